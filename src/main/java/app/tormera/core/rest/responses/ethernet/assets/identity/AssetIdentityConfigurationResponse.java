/*
 * Immutable JSON wrapper for a tenant's configuration sections, built by create() or the builder.
 * The section list is required and is serialized in the order given.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * The asset identity configuration of a tenant: one section per detection, plus retention.
 */
@AutoValue
public abstract class AssetIdentityConfigurationResponse {

    @JsonProperty("sections")
    public abstract List<AssetIdentityConfigurationSectionResponse> sections();

    /**
     * A null list makes the generated setter throw. An empty list is accepted and serialized as an
     * empty sections array.
     */
    public static AssetIdentityConfigurationResponse create(List<AssetIdentityConfigurationSectionResponse> sections) {
        return builder().sections(sections).build();
    }

    public static Builder builder() {
        return new AutoValue_AssetIdentityConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder sections(List<AssetIdentityConfigurationSectionResponse> sections);

        public abstract AssetIdentityConfigurationResponse build();
    }

}

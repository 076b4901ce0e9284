/*
 * Wraps a list of AssetFindingResponse entries in one JSON object under the key "findings", built
 * through an AutoValue builder.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class AssetFindingsResponse {

    @JsonProperty("findings")
    public abstract List<AssetFindingResponse> findings();

    /**
     * The list is required: the generated setter rejects null and build throws if it was never
     * set, so a result with no findings needs an empty list.
     */
    public static AssetFindingsResponse create(List<AssetFindingResponse> findings) {
        return builder().findings(findings).build();
    }

    public static Builder builder() {
        return new AutoValue_AssetFindingsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder findings(List<AssetFindingResponse> findings);
        public abstract AssetFindingsResponse build();
    }

}

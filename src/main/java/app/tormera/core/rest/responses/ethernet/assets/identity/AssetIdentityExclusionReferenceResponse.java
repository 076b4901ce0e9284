/*
 * Immutable JSON reference to an exclusion by UUID and name, built by create() or the builder;
 * both properties are required.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * An enabled exclusion that matches the MAC address of a finding.
 */
@AutoValue
public abstract class AssetIdentityExclusionReferenceResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * A null uuid or name makes the generated setter throw, and build() rejects a builder on which
     * either one was never set.
     */
    public static AssetIdentityExclusionReferenceResponse create(UUID uuid, String name) {
        return builder().uuid(uuid).name(name).build();
    }

    public static Builder builder() {
        return new AutoValue_AssetIdentityExclusionReferenceResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder name(String name);

        public abstract AssetIdentityExclusionReferenceResponse build();
    }

}

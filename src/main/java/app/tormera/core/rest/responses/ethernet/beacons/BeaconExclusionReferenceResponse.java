/*
 * Immutable JSON reference to a matching exclusion that carries only uuid and name, built via
 * create or the builder.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * An exclusion that matches a beacon, by UUID and name only.
 */
@AutoValue
public abstract class BeaconExclusionReferenceResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Both values are required: a null uuid or name makes the generated setter throw
     * NullPointerException, so an exclusion without a name can't be referenced here.
     */
    public static BeaconExclusionReferenceResponse create(UUID uuid, String name) {
        return builder()
                .uuid(uuid)
                .name(name)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconExclusionReferenceResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract BeaconExclusionReferenceResponse build();
    }
}

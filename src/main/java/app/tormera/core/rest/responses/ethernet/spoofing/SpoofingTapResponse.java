/*
 * Immutable JSON record of a tap by UUID and optional name for spoofing responses. uuid is
 * required and rejected when null, while name, unlike in TopologyTapResponse, may be null, so
 * create passes a null name straight through.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

@AutoValue
public abstract class SpoofingTapResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @Nullable
    @JsonProperty("name")
    public abstract String name();

    public static SpoofingTapResponse create(UUID uuid, @Nullable String name) {
        return builder()
                .uuid(uuid)
                .name(name)
                .build();
    }

    /**
     * Each call gives a fresh builder.
     */
    public static Builder builder() {
        return new AutoValue_SpoofingTapResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract SpoofingTapResponse build();
    }

}

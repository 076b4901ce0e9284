/*
 * Response value naming one tap by UUID and name, with an optional location UUID and location
 * name; callers build it in one call with create or piece by piece with the builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

@AutoValue
public abstract class SegmentationTapResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Only the two location properties are marked nullable, so a tap can be reported with just its
     * uuid and name.
     */
    @Nullable
    @JsonProperty("location_uuid")
    public abstract UUID locationUuid();

    @Nullable
    @JsonProperty("location_name")
    public abstract String locationName();

    /**
     * Sets all four properties through the builder in one call, so both ways of constructing this
     * value end in the same build step.
     */
    public static SegmentationTapResponse create(UUID uuid,
                                                 String name,
                                                 UUID locationUuid,
                                                 String locationName) {
        return builder()
                .uuid(uuid)
                .name(name)
                .locationUuid(locationUuid)
                .locationName(locationName)
                .build();
    }

    /**
     * Returns a new builder on every call, so separate callers never share builder state.
     */
    public static Builder builder() {
        return new AutoValue_SegmentationTapResponse.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder locationUuid(UUID locationUuid);
        public abstract Builder locationName(String locationName);
        public abstract SegmentationTapResponse build();
    }

}

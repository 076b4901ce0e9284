/*
 * Carries the number of deleted beacons as deleted_count; it is a primitive long, so it is always
 * present, and zero is an ordinary value.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

@AutoValue
public abstract class BeaconsDeletedResponse {

    @JsonProperty("deleted_count")
    @Schema(description = "Number of beacons that were deleted.")
    public abstract long deletedCount();

    /**
     * The single property is required, so builder().build() without deletedCount throws
     * IllegalStateException.
     */
    public static BeaconsDeletedResponse create(long deletedCount) {
        return builder().deletedCount(deletedCount).build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconsDeletedResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder deletedCount(long deletedCount);
        public abstract BeaconsDeletedResponse build();
    }
}

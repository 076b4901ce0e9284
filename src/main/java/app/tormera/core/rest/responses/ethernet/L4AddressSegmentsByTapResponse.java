/*
 * Immutable JSON response that sums up an address's segment membership across all taps. The two
 * properties can both be set: an address inside a segment on one tap and outside all segments on
 * another has a non-empty list and unassigned true.
 */
package app.tormera.core.rest.responses.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The segments an address is in, over all taps.
 */
@AutoValue
public abstract class L4AddressSegmentsByTapResponse {

    @Schema(description = "The segments the address is in for at least one tap, by name.")
    @JsonProperty("segments")
    public abstract List<L4AddressSegmentResponse> segments();

    @Schema(description = "For at least one tap, the address is in no segment.")
    @JsonProperty("unassigned")
    public abstract boolean unassigned();

    /**
     * Shortcut that goes through the builder, so the null check on segments still applies.
     */
    public static L4AddressSegmentsByTapResponse create(List<L4AddressSegmentResponse> segments, boolean unassigned) {
        return builder()
                .segments(segments)
                .unassigned(unassigned)
                .build();
    }

    public static Builder builder() {
        // Returns the builder in AutoValue_L4AddressSegmentsByTapResponse, whose build() throws
        // IllegalStateException if either property was never set.
        return new AutoValue_L4AddressSegmentsByTapResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder segments(List<L4AddressSegmentResponse> segments);

        public abstract Builder unassigned(boolean unassigned);

        public abstract L4AddressSegmentsByTapResponse build();
    }

}

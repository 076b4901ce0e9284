/*
 * Response pairing one page of segment entries with a separate overall count of matching entries,
 * which lets a client work out how many pages remain.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class SegmentsListResponse {

    @Schema(description = "Number of all entries that pass the filters, of which this is one page.")
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("segments")
    public abstract List<SegmentResponse> segments();

    /**
     * total is not derived from segments: a page of 50 segments out of 230 matching ones is
     * created with total 230, so total may exceed segments().size().
     */
    public static SegmentsListResponse create(long total, List<SegmentResponse> segments) {
        return builder()
                .total(total)
                .segments(segments)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentsListResponse.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder total(long total);
        public abstract Builder segments(List<SegmentResponse> segments);
        public abstract SegmentsListResponse build();
    }

}

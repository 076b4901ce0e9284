/*
 * Immutable JSON record of the topology timeline: every bucket of the time range, the totals and
 * the bucket size.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * All three properties are required, and buckets and totals reject null at their setters.
 */
@AutoValue
public abstract class TopologyTimelineResponse {

    @Schema(description = "All buckets of the time range in order, including empty ones.")
    @JsonProperty("buckets")
    public abstract List<TopologyTimelineBucketResponse> buckets();

    /**
     * Totals are a separate object, so nothing here makes them equal the sum of the buckets.
     */
    @JsonProperty("totals")
    public abstract TopologyTimelineTotalsResponse totals();

    /**
     * Width of each bucket in milliseconds; for example 300000 means five-minute buckets, so a
     * one-hour range would hold 12 of them.
     */
    @JsonProperty("bucket_size_ms")
    public abstract long bucketSizeMs();

    /**
     * bucketSizeMs is a primitive, so create always sets it; only the two references can fail,
     * with a NullPointerException on null.
     */
    public static TopologyTimelineResponse create(List<TopologyTimelineBucketResponse> buckets,
                                                  TopologyTimelineTotalsResponse totals,
                                                  long bucketSizeMs) {
        return builder()
                .buckets(buckets)
                .totals(totals)
                .bucketSizeMs(bucketSizeMs)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TopologyTimelineResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder buckets(List<TopologyTimelineBucketResponse> buckets);

        public abstract Builder totals(TopologyTimelineTotalsResponse totals);

        public abstract Builder bucketSizeMs(long bucketSizeMs);

        public abstract TopologyTimelineResponse build();
    }
}

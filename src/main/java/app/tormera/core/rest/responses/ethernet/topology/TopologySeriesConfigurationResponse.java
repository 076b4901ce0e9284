/*
 * Immutable JSON description of the buckets a time series is split into: bucket i starts at from
 * plus i times bucketSizeMs. With from at 12:00, bucketSizeMs 300000 and count 12, bucket 0 starts
 * at 12:00, bucket 11 at 12:55, and together they cover one hour. create sets all three
 * properties.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import org.joda.time.DateTime;

@AutoValue
public abstract class TopologySeriesConfigurationResponse {

    @Schema(description = "Start of bucket 0.")
    @JsonProperty("from")
    public abstract DateTime from();

    /**
     * Width shared by every bucket, in milliseconds.
     */
    @JsonProperty("bucket_size_ms")
    public abstract long bucketSizeMs();

    /**
     * count times bucketSizeMs is at least the length of the range, so the last bucket can reach
     * past the range end when the range is not a multiple of the bucket size.
     */
    @Schema(description = "Number of buckets that cover the time range.")
    @JsonProperty("count")
    public abstract int count();


    public static TopologySeriesConfigurationResponse create(DateTime from, long bucketSizeMs, int count) {
        return builder()
                .from(from)
                .bucketSizeMs(bucketSizeMs)
                .count(count)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TopologySeriesConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder from(DateTime from);

        public abstract Builder bucketSizeMs(long bucketSizeMs);

        public abstract Builder count(int count);

        public abstract TopologySeriesConfigurationResponse build();
    }
}

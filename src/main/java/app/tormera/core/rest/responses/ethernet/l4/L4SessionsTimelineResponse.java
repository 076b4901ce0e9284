/*
 * Declares the timeline response as a map from DateTime to bucket counters plus a bucket size in
 * milliseconds, built through a Builder or the create shortcut.
 */
package app.tormera.core.rest.responses.ethernet.l4;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.Map;

import org.joda.time.DateTime;

@AutoValue
public abstract class L4SessionsTimelineResponse {

    @JsonProperty(value = "buckets")
    public abstract Map<DateTime, L4SessionsTimelineBucketResponse> buckets();

    @JsonProperty(value = "bucket_size_ms")
    public abstract long bucketSizeMs();

    /**
     * Throws NullPointerException when buckets is null; the builder's buckets setter raises it
     * before build is reached.
     */
    public static L4SessionsTimelineResponse create(Map<DateTime, L4SessionsTimelineBucketResponse> buckets, long bucketSizeMs) {
        return builder()
                .buckets(buckets)
                .bucketSizeMs(bucketSizeMs)
                .build();
    }

    /**
     * Every call returns a fresh, empty builder.
     */
    public static Builder builder() {
        return new AutoValue_L4SessionsTimelineResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder buckets(Map<DateTime, L4SessionsTimelineBucketResponse> buckets);
        public abstract Builder bucketSizeMs(long bucketSizeMs);
        public abstract L4SessionsTimelineResponse build();
    }

}

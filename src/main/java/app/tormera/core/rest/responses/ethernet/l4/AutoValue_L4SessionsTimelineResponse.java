/*
 * Packages an L4 session timeline for a REST response: a map from DateTime to per-bucket counters,
 * plus the bucket width in milliseconds. The Builder requires a non-null map and an explicitly set
 * width before build creates the immutable value. equals and hashCode cover both properties.
 */
package app.tormera.core.rest.responses.ethernet.l4;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_L4SessionsTimelineResponse extends L4SessionsTimelineResponse {

  /**
   * Holds the map reference passed to the builder without copying it, so its ordering and contents
   * are whatever the caller supplied.
   */
  private final Map<DateTime, L4SessionsTimelineBucketResponse> buckets;

  private final long bucketSizeMs;

  private AutoValue_L4SessionsTimelineResponse(
      Map<DateTime, L4SessionsTimelineBucketResponse> buckets,
      long bucketSizeMs) {
    this.buckets = buckets;
    this.bucketSizeMs = bucketSizeMs;
  }

  @JsonProperty(value = "buckets")
  @Override
  public Map<DateTime, L4SessionsTimelineBucketResponse> buckets() {
    return buckets;
  }

  @JsonProperty(value = "bucket_size_ms")
  @Override
  public long bucketSizeMs() {
    return bucketSizeMs;
  }

  @Override
  public String toString() {
    return "L4SessionsTimelineResponse{"
         + "buckets=" + buckets + ", "
         + "bucketSizeMs=" + bucketSizeMs
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4SessionsTimelineResponse) {
      L4SessionsTimelineResponse that = (L4SessionsTimelineResponse) o;
      // Map equality depends only on the entries, so two timelines with the same DateTime keys and
      // equal bucket values match regardless of map type or iteration order.
      return this.buckets.equals(that.buckets())
          && this.bucketSizeMs == that.bucketSizeMs();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.buckets.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((this.bucketSizeMs >>> 32) ^ this.bucketSizeMs);
    return h$;
  }

  static final class Builder extends L4SessionsTimelineResponse.Builder {
    private @Nullable Map<DateTime, L4SessionsTimelineBucketResponse> buckets;
    private long bucketSizeMs;
    // Bit flags marking which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public L4SessionsTimelineResponse.Builder buckets(Map<DateTime, L4SessionsTimelineBucketResponse> buckets) {
      // An empty map is accepted; only null is rejected here.
      if (buckets == null) {
        throw new NullPointerException("Null buckets");
      }
      this.buckets = buckets;
      return this;
    }
    @Override
    public L4SessionsTimelineResponse.Builder bucketSizeMs(long bucketSizeMs) {
      this.bucketSizeMs = bucketSizeMs;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public L4SessionsTimelineResponse build() {
      // bucketSizeMs is the only long, so its flag alone must be set (set$0 == 1); a width of 0
      // passes as long as it was set explicitly.
      if (set$0 != 1
          || buckets == null) {
        StringBuilder missing = new StringBuilder();
        if (buckets == null) {
          missing.append(" buckets");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" bucketSizeMs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4SessionsTimelineResponse(
          this.buckets,
          this.bucketSizeMs);
    }
  }

}

/*
 * Holds one immutable timeline answer: the buckets, their totals and the bucket width in
 * milliseconds, which Jackson writes under the names in the JsonProperty annotations. The
 * constructor is private, so the nested Builder is the only way to get an instance. Its setters
 * collect the three values, and build() checks that all of them were given before it calls that
 * constructor. equals and hashCode cover the same three values, so two responses with equal
 * buckets, totals and width are interchangeable as map keys.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_TopologyTimelineResponse extends TopologyTimelineResponse {

  /**
   * Never null here, because the builder refuses a null list before build() can reach the
   * constructor.
   */
  private final List<TopologyTimelineBucketResponse> buckets;
  private final TopologyTimelineTotalsResponse totals;
  private final long bucketSizeMs;

  private AutoValue_TopologyTimelineResponse(
      List<TopologyTimelineBucketResponse> buckets,
      TopologyTimelineTotalsResponse totals,
      long bucketSizeMs) {
    this.buckets = buckets;
    this.totals = totals;
    this.bucketSizeMs = bucketSizeMs;
  }

  @Override
  @JsonProperty(value = "buckets")
  @Schema(description = "All buckets of the time range in order, including empty ones.")
  public List<TopologyTimelineBucketResponse> buckets() {
    return buckets;
  }

  @Override
  @JsonProperty(value = "totals")
  public TopologyTimelineTotalsResponse totals() {
    return totals;
  }

  @Override
  @JsonProperty(value = "bucket_size_ms")
  public long bucketSizeMs() {
    return bucketSizeMs;
  }

  @Override
  public String toString() {
    return "TopologyTimelineResponse{"
        + "buckets=" + buckets + ", "
        + "totals=" + totals + ", "
        + "bucketSizeMs=" + bucketSizeMs
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The other object is read through its accessors, so any TopologyTimelineResponse with the
    // same values counts as equal, not only instances of this class.
    if (o instanceof TopologyTimelineResponse) {
      TopologyTimelineResponse that = (TopologyTimelineResponse) o;
      return this.buckets.equals(that.buckets())
          && this.totals.equals(that.totals())
          && this.bucketSizeMs == that.bucketSizeMs();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= buckets.hashCode();
    h$ *= 1000003;
    h$ ^= totals.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low halves; for a width of 60000 ms the
    // high half is 0, so 60000 itself is mixed in.
    h$ ^= (int) ((bucketSizeMs >>> 32) ^ bucketSizeMs);
    return h$;
  }

  static final class Builder extends TopologyTimelineResponse.Builder {
    private @Nullable List<TopologyTimelineBucketResponse> buckets;
    private @Nullable TopologyTimelineTotalsResponse totals;
    private long bucketSizeMs;
    /**
     * Bit 1 records whether bucketSizeMs was set, because a long starts at 0 and 0 is also a valid
     * width; the reference properties use null for this instead.
     */
    private byte set$0;
    @Override
    public TopologyTimelineResponse.Builder buckets(List<TopologyTimelineBucketResponse> buckets) {
      // A null argument fails right here at its setter rather than later in build().
      if (buckets == null) {
        throw new NullPointerException("Null buckets");
      }
      this.buckets = buckets;
      return this;
    }
    @Override
    public TopologyTimelineResponse.Builder totals(TopologyTimelineTotalsResponse totals) {
      if (totals == null) {
        throw new NullPointerException("Null totals");
      }
      this.totals = totals;
      return this;
    }
    @Override
    public TopologyTimelineResponse.Builder bucketSizeMs(long bucketSizeMs) {
      this.bucketSizeMs = bucketSizeMs;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologyTimelineResponse build() {
      // Every missing property goes into one message; with totals and the width left out it reads
      // "Missing required properties: totals bucketSizeMs".
      if (set$0 != 1
          || this.buckets == null
          || this.totals == null) {
        StringBuilder missing = new StringBuilder();
        if (this.buckets == null) {
          missing.append(" buckets");
        }
        if (this.totals == null) {
          missing.append(" totals");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" bucketSizeMs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologyTimelineResponse(
          this.buckets,
          this.totals,
          this.bucketSizeMs);
    }
  }

}

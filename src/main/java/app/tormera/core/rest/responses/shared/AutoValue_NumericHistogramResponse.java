/*
 * Immutable histogram made of a map from DateTime keys to Integer values and a long bucket size,
 * which Jackson writes as buckets and bucket_size_ms. The nested Builder requires both fields:
 * buckets is checked for null in its setter and again at build, while bucketSizeMs, being a
 * primitive, is tracked by a set flag.
 */
package app.tormera.core.rest.responses.shared;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_NumericHistogramResponse extends NumericHistogramResponse {

  private final Map<DateTime, Integer> buckets;

  private final long bucketSizeMs;

  private AutoValue_NumericHistogramResponse(
      Map<DateTime, Integer> buckets,
      long bucketSizeMs) {
    // The map reference is kept as passed, not copied, so later changes to the caller's map show
    // up in this response and in its equals and hashCode.
    this.buckets = buckets;
    this.bucketSizeMs = bucketSizeMs;
  }

  @Override
  @JsonProperty(value = "buckets")
  public Map<DateTime, Integer> buckets() {
    return buckets;
  }

  @Override
  @JsonProperty(value = "bucket_size_ms")
  public long bucketSizeMs() {
    return bucketSizeMs;
  }

  @Override
  public String toString() {
    return "NumericHistogramResponse{"
        + "buckets=" + buckets + ", "
        + "bucketSizeMs=" + bucketSizeMs
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NumericHistogramResponse) {
      NumericHistogramResponse that = (NumericHistogramResponse) o;
      return this.buckets.equals(that.buckets())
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
    // Folds the long into an int by XORing its upper 32 bits with its lower 32 bits.
    h$ ^= (int) ((bucketSizeMs >>> 32) ^ bucketSizeMs);
    return h$;
  }

  static final class Builder extends NumericHistogramResponse.Builder {
    private @Nullable Map<DateTime, Integer> buckets;
    private long bucketSizeMs;
    private byte set$0;
    Builder() {
    }
    @Override
    public NumericHistogramResponse.Builder buckets(Map<DateTime, Integer> buckets) {
      if (buckets == null) {
        throw new NullPointerException("Null buckets");
      }
      this.buckets = buckets;
      return this;
    }
    @Override
    public NumericHistogramResponse.Builder bucketSizeMs(long bucketSizeMs) {
      this.bucketSizeMs = bucketSizeMs;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public NumericHistogramResponse build() {
      // set$0 becomes 1 only after bucketSizeMs was called, even if it was called with 0; if both
      // fields are missing the message reads "Missing required properties: buckets bucketSizeMs".
      if (set$0 != 1
          || this.buckets == null) {
        StringBuilder missing = new StringBuilder();
        if (this.buckets == null) {
          missing.append(" buckets");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" bucketSizeMs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NumericHistogramResponse(
          this.buckets,
          this.bucketSizeMs);
    }
  }

}

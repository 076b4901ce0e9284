/*
 * Immutable value for one histogram bucket of timeline activity: a bucket time, a total count and
 * a map of counts keyed by event type string. It is built only through the nested Builder. The
 * Builder rejects null for the object properties and tracks the primitive total with a bit flag,
 * because a long cannot be null. equals and hashCode cover all three properties.
 */
package app.tormera.core.timelines.db;

import java.util.Map;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TimelineActivityHistogramBucket extends TimelineActivityHistogramBucket {

  private final DateTime bucket;

  private final long total;

  /**
   * Held by reference exactly as passed to the builder; neither the builder nor build() relates
   * these counts to total.
   */
  private final Map<String, Long> countsByEventType;

  private AutoValue_TimelineActivityHistogramBucket(
      DateTime bucket,
      long total,
      Map<String, Long> countsByEventType) {
    this.bucket = bucket;
    this.total = total;
    this.countsByEventType = countsByEventType;
  }

  @Override
  public DateTime bucket() {
    return bucket;
  }

  @Override
  public long total() {
    return total;
  }

  @Override
  public Map<String, Long> countsByEventType() {
    return countsByEventType;
  }

  @Override
  public String toString() {
    return "TimelineActivityHistogramBucket{"
        + "bucket=" + bucket + ", "
        + "total=" + total + ", "
        + "countsByEventType=" + countsByEventType
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TimelineActivityHistogramBucket) {
      TimelineActivityHistogramBucket that = (TimelineActivityHistogramBucket) o;
      // total is compared with ==, and the maps are compared by Map.equals, which looks at entries
      // regardless of iteration order.
      return this.bucket.equals(that.bucket())
          && this.total == that.total()
          && this.countsByEventType.equals(that.countsByEventType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucket.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit total into 32 bits by XORing its high and low halves; for example, total 5
    // contributes 5 and total 2^32 contributes 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= countsByEventType.hashCode();
    return h$;
  }

  static final class Builder extends TimelineActivityHistogramBucket.Builder {
    private @Nullable DateTime bucket;
    private long total;
    private @Nullable Map<String, Long> countsByEventType;
    /**
     * Bit 1 records that total(long) was called; without it an unset total could not be told apart
     * from a real zero.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TimelineActivityHistogramBucket.Builder bucket(DateTime bucket) {
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public TimelineActivityHistogramBucket.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TimelineActivityHistogramBucket.Builder countsByEventType(Map<String, Long> countsByEventType) {
      if (countsByEventType == null) {
        throw new NullPointerException("Null countsByEventType");
      }
      this.countsByEventType = countsByEventType;
      return this;
    }
    @Override
    public TimelineActivityHistogramBucket build() {
      // Only bit 1 of set$0 is ever used, so a value other than 1 means total was never set.
      if (set$0 != 1
          || bucket == null
          || countsByEventType == null) {
        StringBuilder missing = new StringBuilder();
        if (bucket == null) {
          missing.append(" bucket");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (countsByEventType == null) {
          missing.append(" countsByEventType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TimelineActivityHistogramBucket(
          bucket,
          total,
          countsByEventType);
    }
  }

}

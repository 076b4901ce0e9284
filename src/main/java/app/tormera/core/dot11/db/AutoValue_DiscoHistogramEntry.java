/*
 * Immutable histogram bucket: a timestamp plus total, deauthentication, disassociation and
 * broadcast frame counts. `Builder` requires all five values before `build()` returns an instance.
 * `equals` and `hashCode` use every field, so buckets can serve as map keys or be compared
 * directly.
 */
package app.tormera.core.dot11.db;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * The constructor is private, so instances come only from `Builder.build()`, which guarantees
 * `bucket` is non-null.
 */
final class AutoValue_DiscoHistogramEntry extends DiscoHistogramEntry {
  private final DateTime bucket;

  private final long frameCount;

  private final long deauthenticationCount;

  private final long disassociationCount;

  private final long broadcastCount;

  private AutoValue_DiscoHistogramEntry(
      DateTime bucket, 
      long frameCount, 
      long deauthenticationCount, 
      long disassociationCount, 
      long broadcastCount) {
    this.bucket = bucket;
    this.frameCount = frameCount;
    this.deauthenticationCount = deauthenticationCount;
    this.disassociationCount = disassociationCount;
    this.broadcastCount = broadcastCount;
  }

  @Override
  public DateTime bucket() {
    return bucket;
  }

  @Override
  public long frameCount() {
    return frameCount;
  }

  @Override
  public long deauthenticationCount() {
    return deauthenticationCount;
  }

  @Override
  public long disassociationCount() {
    return disassociationCount;
  }

  @Override
  public long broadcastCount() {
    return broadcastCount;
  }

  @Override
  public String toString() {
    return "DiscoHistogramEntry{"
        + "bucket=" + bucket + ", "
        + "frameCount=" + frameCount + ", "
        + "deauthenticationCount=" + deauthenticationCount + ", "
        + "disassociationCount=" + disassociationCount + ", "
        + "broadcastCount=" + broadcastCount
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoHistogramEntry that) {
      // `bucket` is compared with `.equals`, so the two `DateTime` values must match as
      // `DateTime.equals` defines it, not just their instant. The four counts are compared by
      // value.
      return this.bucket.equals(that.bucket())
          && this.frameCount == that.frameCount()
          && this.deauthenticationCount == that.deauthenticationCount()
          && this.disassociationCount == that.disassociationCount()
          && this.broadcastCount == that.broadcastCount();
    }
    return false;
  }

  /**
   * Same scheme as the other value types here: multiply by 1000003 and XOR each field in turn.
   * Each long count is folded by XOR-ing its halves.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= bucket.hashCode();
    h *= 1000003;
    h ^= (int) ((frameCount >>> 32) ^ frameCount);
    h *= 1000003;
    h ^= (int) ((deauthenticationCount >>> 32) ^ deauthenticationCount);
    h *= 1000003;
    h ^= (int) ((disassociationCount >>> 32) ^ disassociationCount);
    h *= 1000003;
    h ^= (int) ((broadcastCount >>> 32) ^ broadcastCount);
    return h;
  }

  static final class Builder extends DiscoHistogramEntry.Builder {
    private @Nullable DateTime bucket;
    private long frameCount;
    private long deauthenticationCount;
    private long disassociationCount;
    private long broadcastCount;
    /**
     * Bits 1, 2, 4 and 8 mark frameCount, deauthenticationCount, disassociationCount and
     * broadcastCount. 15 means all four were set.
     */
    private byte set$0;
    @Override
    public DiscoHistogramEntry.Builder bucket(DateTime bucket) {
      // Rejecting null here keeps the null check in `build()` only for the case where `bucket` was
      // never set.
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public DiscoHistogramEntry.Builder frameCount(long frameCount) {
      this.frameCount = frameCount;
      set$0 |= 1;
      return this;
    }
    @Override
    public DiscoHistogramEntry.Builder deauthenticationCount(long deauthenticationCount) {
      this.deauthenticationCount = deauthenticationCount;
      set$0 |= 2;
      return this;
    }
    @Override
    public DiscoHistogramEntry.Builder disassociationCount(long disassociationCount) {
      this.disassociationCount = disassociationCount;
      set$0 |= 4;
      return this;
    }
    @Override
    public DiscoHistogramEntry.Builder broadcastCount(long broadcastCount) {
      this.broadcastCount = broadcastCount;
      set$0 |= 8;
      return this;
    }
    @Override
    public DiscoHistogramEntry build() {
      // Both conditions are needed: the mask covers the four counts, and the null check covers
      // `bucket`.
      if (set$0 != 15
          || this.bucket == null) {
        // Lists every missing property. Example: with only `bucket` and `frameCount` set, the mask
        // is 1 and the message ends with " deauthenticationCount disassociationCount
        // broadcastCount".
        StringBuilder missing = new StringBuilder();
        if (this.bucket == null) {
          missing.append(" bucket");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" frameCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" deauthenticationCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" disassociationCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" broadcastCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when all five values are present. The builder keeps its values, so a later
      // `build()` gives an equal but separate entry.
      return new AutoValue_DiscoHistogramEntry(
          this.bucket,
          this.frameCount,
          this.deauthenticationCount,
          this.disassociationCount,
          this.broadcastCount);
    }
  }

}

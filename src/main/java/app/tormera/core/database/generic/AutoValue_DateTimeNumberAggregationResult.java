/*
 * Immutable pair of a Joda DateTime bucket and a long count, created only through the nested
 * Builder. The builder needs both values before build succeeds. Equality and hashing use both
 * fields.
 */
package app.tormera.core.database.generic;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_DateTimeNumberAggregationResult extends DateTimeNumberAggregationResult {

  private final DateTime bucket;

  private final long count;

  private AutoValue_DateTimeNumberAggregationResult(
      DateTime bucket,
      long count) {
    this.bucket = bucket;
    this.count = count;
  }

  @Override
  public DateTime bucket() {
    return bucket;
  }

  @Override
  public long count() {
    return count;
  }

  @Override
  public String toString() {
    return "DateTimeNumberAggregationResult{"
        + "bucket=" + bucket + ", "
        + "count=" + count
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DateTimeNumberAggregationResult) {
      DateTimeNumberAggregationResult that = (DateTimeNumberAggregationResult) o;
      // Bucket equality relies on DateTime.equals, which in Joda also compares chronology and time
      // zone. The same instant in two different zones is therefore unequal.
      return this.bucket.equals(that.bucket())
          && this.count == that.count();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucket.hashCode();
    h$ *= 1000003;
    // Before each field the hash is multiplied by the same constant and the field is then XOR-ed
    // in. As a result, the order of the fields affects the hash.
    h$ ^= (int) ((count >>> 32) ^ count);
    return h$;
  }

  static final class Builder extends DateTimeNumberAggregationResult.Builder {
    private @Nullable DateTime bucket;
    private long count;
    /**
     * Bit 1 marks count as set. Bucket needs no bit because null already means it is unset.
     */
    private byte set$0;
    @Override
    public DateTimeNumberAggregationResult.Builder bucket(DateTime bucket) {
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public DateTimeNumberAggregationResult.Builder count(long count) {
      this.count = count;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DateTimeNumberAggregationResult build() {
      // Fails with every absent property named. For example, with only bucket set the message is
      // "Missing required properties: count".
      if (set$0 != 1
          || this.bucket == null) {
        StringBuilder missing = new StringBuilder();
        if (this.bucket == null) {
          missing.append(" bucket");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" count");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DateTimeNumberAggregationResult(
          this.bucket,
          this.count);
    }
  }

}

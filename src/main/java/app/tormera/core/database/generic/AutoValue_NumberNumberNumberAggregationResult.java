/*
 * Immutable holder of three longs: a key and two values, created through the nested Builder. No
 * field can be null, so the builder keeps one bit per field. Build succeeds only once all three
 * bits are set. Equality compares the three numbers, and hashing folds each of them into a running
 * hash.
 */
package app.tormera.core.database.generic;

import org.jspecify.annotations.Nullable;

final class AutoValue_NumberNumberNumberAggregationResult extends NumberNumberNumberAggregationResult {

  private final long key;

  private final long value1;

  private final long value2;

  private AutoValue_NumberNumberNumberAggregationResult(
      long key,
      long value1,
      long value2) {
    this.key = key;
    this.value1 = value1;
    this.value2 = value2;
  }

  @Override
  public long key() {
    return key;
  }

  @Override
  public long value1() {
    return value1;
  }

  @Override
  public long value2() {
    return value2;
  }

  @Override
  public String toString() {
    return "NumberNumberNumberAggregationResult{"
        + "key=" + key + ", "
        + "value1=" + value1 + ", "
        + "value2=" + value2
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NumberNumberNumberAggregationResult) {
      NumberNumberNumberAggregationResult that = (NumberNumberNumberAggregationResult) o;
      // Compares only primitives. The match holds against any NumberNumberNumberAggregationResult
      // implementation whose accessors return equal numbers.
      return this.key == that.key()
          && this.value1 == that.value1()
          && this.value2 == that.value2();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Example fold: a key of 4294967297 has high and low halves of 1, which XOR to 0. It therefore
    // adds nothing beyond the multiply.
    h$ ^= (int) ((key >>> 32) ^ key);
    h$ *= 1000003;
    h$ ^= (int) ((value1 >>> 32) ^ value1);
    h$ *= 1000003;
    h$ ^= (int) ((value2 >>> 32) ^ value2);
    return h$;
  }

  static final class Builder extends NumberNumberNumberAggregationResult.Builder {
    private long key;
    private long value1;
    private long value2;
    /**
     * Bits 1, 2 and 4 stand for key, value1 and value2, so a value of 7 means all three are set.
     */
    private byte set$0;
    @Override
    public NumberNumberNumberAggregationResult.Builder key(long key) {
      this.key = key;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public NumberNumberNumberAggregationResult.Builder value1(long value1) {
      this.value1 = value1;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public NumberNumberNumberAggregationResult.Builder value2(long value2) {
      this.value2 = value2;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public NumberNumberNumberAggregationResult build() {
      // Example: with key and value2 set, set$0 is 1 | 4 = 5, not 7, so the exception reads
      // "Missing required properties: value1".
      if (set$0 != 7) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" key");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" value1");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" value2");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NumberNumberNumberAggregationResult(
          this.key,
          this.value1,
          this.value2);
    }
  }

}

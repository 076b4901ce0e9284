/*
 * An immutable value pairing a non-null string key with two long numbers. It can only be made
 * through the nested Builder, because the constructor is private and build() refuses to construct
 * until every property has been supplied. equals accepts any StringNumberNumberAggregationResult
 * and compares the three values, while hashCode mixes them with a multiply-and-XOR scheme, so
 * equal values always hash alike.
 */
package app.tormera.core.database.generic;

import org.jspecify.annotations.Nullable;

final class AutoValue_StringNumberNumberAggregationResult extends StringNumberNumberAggregationResult {

  @SuppressWarnings("Immutable")
  private final String key;

  private final long value1;

  private final long value2;

  private AutoValue_StringNumberNumberAggregationResult(String key, long value1, long value2) {
    this.key = key;
    this.value1 = value1;
    this.value2 = value2;
  }

  @Override
  public String key() {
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
    return "StringNumberNumberAggregationResult{"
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
    if (o instanceof StringNumberNumberAggregationResult) {
      StringNumberNumberAggregationResult that = (StringNumberNumberAggregationResult) o;
      // The key is never null once built, so calling equals on it directly cannot throw.
      return this.key.equals(that.key())
          && this.value1 == that.value1()
          && this.value2 == that.value2();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit long into 32 bits by XORing the high half into the low half. For example,
    // value1 = 2^32 + 5 gives 1 ^ (2^32 + 5), and the int cast leaves 4.
    h$ ^= (int) ((value1 >>> 32) ^ value1);
    h$ *= 1000003;
    h$ ^= (int) ((value2 >>> 32) ^ value2);
    return h$;
  }

  static final class Builder extends StringNumberNumberAggregationResult.Builder {
    private @Nullable String key;
    private long value1;
    private long value2;
    /**
     * Bit 1 marks value1 as set and bit 2 marks value2. This is needed because primitive longs
     * default to 0, so an unset value cannot be told apart from an explicit 0.
     */
    private byte set$0;
    @Override
    public StringNumberNumberAggregationResult.Builder key(String key) {
      // Null is rejected here, so a null key at build time can only mean key() was never called.
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public StringNumberNumberAggregationResult.Builder value1(long value1) {
      this.value1 = value1;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public StringNumberNumberAggregationResult.Builder value2(long value2) {
      this.value2 = value2;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public StringNumberNumberAggregationResult build() {
      // Both bits must be present (set$0 == 3) along with a key. The message names every gap; a
      // builder given only key fails with "Missing required properties: value1 value2".
      if (set$0 != 3
          || this.key == null) {
        StringBuilder missing = new StringBuilder();
        if (this.key == null) {
          missing.append(" key");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" value1");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" value2");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StringNumberNumberAggregationResult(
          this.key,
          this.value1,
          this.value2);
    }
  }

}

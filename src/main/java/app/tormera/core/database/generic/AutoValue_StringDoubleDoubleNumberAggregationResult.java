/*
 * Immutable triple of a String key and two doubles, built through the nested Builder. The key is
 * checked for null in its setter, and the doubles are tracked by bits. Build throws
 * IllegalStateException naming each property still absent. Equality uses string content for the
 * key and bit patterns for the doubles.
 */
package app.tormera.core.database.generic;

import org.jspecify.annotations.Nullable;

final class AutoValue_StringDoubleDoubleNumberAggregationResult extends StringDoubleDoubleNumberAggregationResult {

  private final String key;

  private final double value1;

  private final double value2;

  private AutoValue_StringDoubleDoubleNumberAggregationResult(
      String key,
      double value1,
      double value2) {
    this.key = key;
    this.value1 = value1;
    this.value2 = value2;
  }

  @Override
  public String key() {
    return key;
  }

  @Override
  public double value1() {
    return value1;
  }

  @Override
  public double value2() {
    return value2;
  }

  @Override
  public String toString() {
    return "StringDoubleDoubleNumberAggregationResult{"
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
    if (o instanceof StringDoubleDoubleNumberAggregationResult) {
      StringDoubleDoubleNumberAggregationResult that = (StringDoubleDoubleNumberAggregationResult) o;
      // Because the doubles compare by doubleToLongBits, a NaN value matches another NaN, and 0.0
      // does not match -0.0.
      return this.key.equals(that.key())
          && java.lang.Double.doubleToLongBits(this.value1) == java.lang.Double.doubleToLongBits(that.value1())
          && java.lang.Double.doubleToLongBits(this.value2) == java.lang.Double.doubleToLongBits(that.value2());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    // Each double is first turned into its 64-bit pattern, then folded like a long by XOR-ing its
    // halves.
    h$ ^= (int) ((java.lang.Double.doubleToLongBits(value1) >>> 32) ^ java.lang.Double.doubleToLongBits(value1));
    h$ *= 1000003;
    h$ ^= (int) ((java.lang.Double.doubleToLongBits(value2) >>> 32) ^ java.lang.Double.doubleToLongBits(value2));
    return h$;
  }

  static final class Builder extends StringDoubleDoubleNumberAggregationResult.Builder {
    private @Nullable String key;
    private double value1;
    private double value2;
    /**
     * Bit 1 tracks value1 and bit 2 tracks value2. The key's own null state shows whether it was
     * set.
     */
    private byte set$0;
    @Override
    public StringDoubleDoubleNumberAggregationResult.Builder key(String key) {
      // Rejects null at the call itself. Build still checks the key again, which covers the case
      // where key was never called.
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public StringDoubleDoubleNumberAggregationResult.Builder value1(double value1) {
      this.value1 = value1;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public StringDoubleDoubleNumberAggregationResult.Builder value2(double value2) {
      this.value2 = value2;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public StringDoubleDoubleNumberAggregationResult build() {
      // Example: with key and value1 set, set$0 stays at 1, so the message is "Missing required
      // properties: value2".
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
      return new AutoValue_StringDoubleDoubleNumberAggregationResult(
          this.key,
          this.value1,
          this.value2);
    }
  }

}

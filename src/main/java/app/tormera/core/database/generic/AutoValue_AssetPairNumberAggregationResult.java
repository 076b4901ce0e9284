/*
 * Immutable value holding two strings, mac1 and mac2, and a long value. It is built through the
 * nested Builder, which rejects null strings and refuses to build until all three properties are
 * given. Equality, hashing and toString all cover the three fields.
 */
package app.tormera.core.database.generic;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetPairNumberAggregationResult extends AssetPairNumberAggregationResult {

  private final String mac1;

  private final String mac2;

  private final long value;

  /**
   * Private, so instances come only from Builder.build, which has already checked that neither
   * string is null.
   */
  private AutoValue_AssetPairNumberAggregationResult(
      String mac1,
      String mac2,
      long value) {
    this.mac1 = mac1;
    this.mac2 = mac2;
    this.value = value;
  }

  @Override
  public String mac1() {
    return mac1;
  }

  @Override
  public String mac2() {
    return mac2;
  }

  @Override
  public long value() {
    return value;
  }

  @Override
  public String toString() {
    return "AssetPairNumberAggregationResult{"
        + "mac1=" + mac1 + ", "
        + "mac2=" + mac2 + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any AssetPairNumberAggregationResult, not just this class, by comparing through the
    // accessors. The strings are compared by content.
    if (o instanceof AssetPairNumberAggregationResult) {
      AssetPairNumberAggregationResult that = (AssetPairNumberAggregationResult) o;
      return this.mac1.equals(that.mac1())
          && this.mac2.equals(that.mac2())
          && this.value == that.value();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= mac1.hashCode();
    h$ *= 1000003;
    h$ ^= mac2.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit value into 32 bits by XOR-ing its two halves. For example, 4294967297 has
    // high half 1 and low half 1, so it folds to 0.
    h$ ^= (int) ((value >>> 32) ^ value);
    return h$;
  }

  static final class Builder extends AssetPairNumberAggregationResult.Builder {
    private @Nullable String mac1;
    private @Nullable String mac2;
    private long value;
    /**
     * Bit 1 records whether value was set, because a primitive long cannot mark its absence with
     * null the way the strings do.
     */
    private byte set$0;
    @Override
    public AssetPairNumberAggregationResult.Builder mac1(String mac1) {
      if (mac1 == null) {
        throw new NullPointerException("Null mac1");
      }
      this.mac1 = mac1;
      return this;
    }
    @Override
    public AssetPairNumberAggregationResult.Builder mac2(String mac2) {
      if (mac2 == null) {
        throw new NullPointerException("Null mac2");
      }
      this.mac2 = mac2;
      return this;
    }
    @Override
    public AssetPairNumberAggregationResult.Builder value(long value) {
      this.value = value;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetPairNumberAggregationResult build() {
      // Names every absent property. For example, with only mac2 set the message is "Missing
      // required properties: mac1 value".
      if (set$0 != 1
          || this.mac1 == null
          || this.mac2 == null) {
        StringBuilder missing = new StringBuilder();
        if (this.mac1 == null) {
          missing.append(" mac1");
        }
        if (this.mac2 == null) {
          missing.append(" mac2");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" value");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetPairNumberAggregationResult(
          this.mac1,
          this.mac2,
          this.value);
    }
  }

}

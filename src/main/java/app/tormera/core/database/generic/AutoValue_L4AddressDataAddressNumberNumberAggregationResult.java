/*
 * Immutable record of an L4AddressData key and two long values, built through the nested Builder.
 * The builder tracks the two primitives in a bitmask and the key through its null state. Build
 * throws IllegalStateException naming whatever is still missing. Equality and hashing cover all
 * three fields.
 */
package app.tormera.core.database.generic;

import app.tormera.core.ethernet.l4.db.L4AddressData;

import org.jspecify.annotations.Nullable;

final class AutoValue_L4AddressDataAddressNumberNumberAggregationResult extends L4AddressDataAddressNumberNumberAggregationResult {

  private final L4AddressData key;

  private final long value1;

  private final long value2;

  private AutoValue_L4AddressDataAddressNumberNumberAggregationResult(
      L4AddressData key,
      long value1,
      long value2) {
    this.key = key;
    this.value1 = value1;
    this.value2 = value2;
  }

  @Override
  public L4AddressData key() {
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
    return "L4AddressDataAddressNumberNumberAggregationResult{"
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
    if (o instanceof L4AddressDataAddressNumberNumberAggregationResult) {
      L4AddressDataAddressNumberNumberAggregationResult that = (L4AddressDataAddressNumberNumberAggregationResult) o;
      // Key comparison relies on L4AddressData.equals, so this object's equality is only as strict
      // as that method.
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
    // Each long is folded by XOR-ing its upper and lower 32 bits. For example, a value1 of
    // 4294967296 folds to 1.
    h$ ^= (int) ((value1 >>> 32) ^ value1);
    h$ *= 1000003;
    h$ ^= (int) ((value2 >>> 32) ^ value2);
    return h$;
  }

  static final class Builder extends L4AddressDataAddressNumberNumberAggregationResult.Builder {
    private @Nullable L4AddressData key;
    private long value1;
    private long value2;
    /**
     * Bit 1 stands for value1 and bit 2 for value2. Build requires both, meaning set$0 must equal
     * 3.
     */
    private byte set$0;
    @Override
    public L4AddressDataAddressNumberNumberAggregationResult.Builder key(L4AddressData key) {
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public L4AddressDataAddressNumberNumberAggregationResult.Builder value1(long value1) {
      // A setter may be called again; the last value wins and the bit stays set.
      this.value1 = value1;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public L4AddressDataAddressNumberNumberAggregationResult.Builder value2(long value2) {
      this.value2 = value2;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public L4AddressDataAddressNumberNumberAggregationResult build() {
      // Example: with key and value2 set, set$0 is 2, so the message is "Missing required
      // properties: value1".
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
      return new AutoValue_L4AddressDataAddressNumberNumberAggregationResult(
          this.key,
          this.value1,
          this.value2);
    }
  }

}

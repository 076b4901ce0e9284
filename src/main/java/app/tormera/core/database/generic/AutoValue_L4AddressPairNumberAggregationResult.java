/*
 * Immutable triple of two L4AddressData endpoints and a long value, assembled through the nested
 * Builder. The address setters reject null at once, value is tracked by one bit, and build refuses
 * to construct until all three are present. Order matters: address1 and address2 are separate
 * fields, so a pair with its addresses swapped is unequal.
 */
package app.tormera.core.database.generic;

import app.tormera.core.ethernet.l4.db.L4AddressData;

import org.jspecify.annotations.Nullable;

final class AutoValue_L4AddressPairNumberAggregationResult extends L4AddressPairNumberAggregationResult {

  private final L4AddressData address1;

  private final L4AddressData address2;

  private final long value;

  private AutoValue_L4AddressPairNumberAggregationResult(
      L4AddressData address1,
      L4AddressData address2,
      long value) {
    this.address1 = address1;
    this.address2 = address2;
    this.value = value;
  }

  @Override
  public L4AddressData address1() {
    return address1;
  }

  @Override
  public L4AddressData address2() {
    return address2;
  }

  @Override
  public long value() {
    return value;
  }

  @Override
  public String toString() {
    return "L4AddressPairNumberAggregationResult{"
        + "address1=" + address1 + ", "
        + "address2=" + address2 + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4AddressPairNumberAggregationResult) {
      L4AddressPairNumberAggregationResult that = (L4AddressPairNumberAggregationResult) o;
      // Compares field by field in position. So (A, B, 10) and (B, A, 10) are unequal unless A
      // equals B. Any L4AddressPairNumberAggregationResult implementation with equal accessor
      // results can match.
      return this.address1.equals(that.address1())
          && this.address2.equals(that.address2())
          && this.value == that.value();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies and XORs in that field's hash. A swap of the two
    // addresses therefore normally changes the hash as well.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= address1.hashCode();
    h$ *= 1000003;
    h$ ^= address2.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((value >>> 32) ^ value);
    return h$;
  }

  static final class Builder extends L4AddressPairNumberAggregationResult.Builder {
    private @Nullable L4AddressData address1;
    private @Nullable L4AddressData address2;
    private long value;
    private byte set$0;
    @Override
    public L4AddressPairNumberAggregationResult.Builder address1(L4AddressData address1) {
      // Null is rejected here rather than at build, so the exception is raised at the setter call
      // that received it.
      if (address1 == null) {
        throw new NullPointerException("Null address1");
      }
      this.address1 = address1;
      return this;
    }
    @Override
    public L4AddressPairNumberAggregationResult.Builder address2(L4AddressData address2) {
      if (address2 == null) {
        throw new NullPointerException("Null address2");
      }
      this.address2 = address2;
      return this;
    }
    @Override
    public L4AddressPairNumberAggregationResult.Builder value(long value) {
      this.value = value;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public L4AddressPairNumberAggregationResult build() {
      // Value has no null state, so its bit decides whether it was set. With nothing set at all,
      // the message is "Missing required properties: address1 address2 value".
      if (set$0 != 1
          || this.address1 == null
          || this.address2 == null) {
        StringBuilder missing = new StringBuilder();
        if (this.address1 == null) {
          missing.append(" address1");
        }
        if (this.address2 == null) {
          missing.append(" address2");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" value");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4AddressPairNumberAggregationResult(
          this.address1,
          this.address2,
          this.value);
    }
  }

}

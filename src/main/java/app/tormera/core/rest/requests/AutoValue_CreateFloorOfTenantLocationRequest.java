/*
 * Describes a floor as an immutable request: a long number, an optional name and a float path loss
 * exponent, created through the nested Builder. number and pathLossExponent are primitives that
 * cannot be null, so the Builder records which of them were set as bits in set$0. build() refuses
 * to continue until both bits are on. The name may stay null and is handled null-aware in equals
 * and hashCode.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

final class AutoValue_CreateFloorOfTenantLocationRequest extends CreateFloorOfTenantLocationRequest {

  private final long number;

  private final @Nullable String name;

  private final @Min(0) float pathLossExponent;

  private AutoValue_CreateFloorOfTenantLocationRequest(
      long number,
      @Nullable String name,
      @Min(0) float pathLossExponent) {
    this.number = number;
    this.name = name;
    this.pathLossExponent = pathLossExponent;
  }

  @Override
  public long number() {
    return number;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Min(0)
  @Override
  public float pathLossExponent() {
    return pathLossExponent;
  }

  @Override
  public String toString() {
    return "CreateFloorOfTenantLocationRequest{"
        + "number=" + number + ", "
        + "name=" + name + ", "
        + "pathLossExponent=" + pathLossExponent
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateFloorOfTenantLocationRequest) {
      CreateFloorOfTenantLocationRequest that = (CreateFloorOfTenantLocationRequest) o;
      // Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ. This
      // keeps equals in step with hashCode, which uses the same bits.
      return this.number == that.number()
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && Float.floatToIntBits(this.pathLossExponent) == Float.floatToIntBits(that.pathLossExponent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit number into 32 bits by XOR-ing its high and low halves. For example, number
    // 1 gives 1, and 1L<<32 also gives 1.
    h ^= (int) ((number >>> 32) ^ number);
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(pathLossExponent);
    return h;
  }

  static final class Builder extends CreateFloorOfTenantLocationRequest.Builder {
    private long number;
    private String name;
    private @Min(0) float pathLossExponent;
    /**
     * Bit 1 records a call to number() and bit 2 a call to pathLossExponent(). A value of 3 means
     * both were called, even if the values passed were 0.
     */
    private byte set$0;
    @Override
    public CreateFloorOfTenantLocationRequest.Builder number(long number) {
      this.number = number;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public CreateFloorOfTenantLocationRequest.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public CreateFloorOfTenantLocationRequest.Builder pathLossExponent(@NotEmpty float pathLossExponent) {
      this.pathLossExponent = pathLossExponent;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public CreateFloorOfTenantLocationRequest build() {
      // For example, with only number set, set$0 is 1, bit 2 is clear, and the message is "Missing
      // required properties: pathLossExponent". name is optional and is not tracked.
      if (set$0 != (byte) 3) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" number");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" pathLossExponent");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateFloorOfTenantLocationRequest(
          number,
          name,
          pathLossExponent);
    }
  }

}

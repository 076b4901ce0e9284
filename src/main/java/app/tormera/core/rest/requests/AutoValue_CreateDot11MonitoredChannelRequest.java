/*
 * Holds one required frequency as a primitive long. A long cannot be null, so the Builder records
 * in set$0 whether the setter ran, and build() refuses to construct until it has. Equality
 * compares the two longs, and hashing folds the 64 bits into an int.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.Min;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateDot11MonitoredChannelRequest extends CreateDot11MonitoredChannelRequest {

  private final @Min(0L) long frequency;

  private AutoValue_CreateDot11MonitoredChannelRequest(
      @Min(0L) long frequency) {
    this.frequency = frequency;
  }

  @Override
  public @Min(0L) long frequency() {
    return frequency;
  }

  @Override
  public String toString() {
    return "CreateDot11MonitoredChannelRequest{"
        + "frequency=" + frequency
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateDot11MonitoredChannelRequest) {
      CreateDot11MonitoredChannelRequest that = (CreateDot11MonitoredChannelRequest) o;
      return this.frequency == that.frequency();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the high and low 32 bits together. For example, frequency 2412 has zero high bits, so
    // the fold gives 2412 and the result is 1000003 ^ 2412.
    h$ ^= (int) ((frequency >>> 32) ^ frequency);
    return h$;
  }

  static final class Builder extends CreateDot11MonitoredChannelRequest.Builder {
    private @Min(0L) long frequency;
    /**
     * Bit 0 records that frequency was set, since otherwise the default 0 could not be told apart
     * from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public CreateDot11MonitoredChannelRequest.Builder frequency(long frequency) {
      this.frequency = frequency;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public CreateDot11MonitoredChannelRequest build() {
      // Compares against 1, the only bit in use. Calling the frequency setter again keeps the flag
      // at 1 and just overwrites the value.
      if (set$0 != 1) {
        String missing = " frequency";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateDot11MonitoredChannelRequest(
          this.frequency);
    }
  }

}

/*
 * Immutable value holding the segments an address is in across taps, plus a flag for taps where it
 * is in none. A nested builder collects the two properties and checks both before the private
 * constructor runs. Values compare equal to any L4AddressSegmentsByTapResponse with equal
 * properties. The JSON names and schema text on the accessors decide how the value is serialized.
 */
package app.tormera.core.rest.responses.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_L4AddressSegmentsByTapResponse extends L4AddressSegmentsByTapResponse {

  private final List<L4AddressSegmentResponse> segments;

  private final boolean unassigned;

  /**
   * Private, so instances come only from Builder.build(), which has already rejected a null
   * segments list.
   */
  private AutoValue_L4AddressSegmentsByTapResponse(
      List<L4AddressSegmentResponse> segments,
      boolean unassigned) {
    this.segments = segments;
    this.unassigned = unassigned;
  }

  @JsonProperty(value = "segments")
  @Schema(description = "The segments the address is in for at least one tap, by name.")
  @Override
  public List<L4AddressSegmentResponse> segments() {
    return segments;
  }

  @JsonProperty(value = "unassigned")
  @Schema(description = "For at least one tap, the address is in no segment.")
  @Override
  public boolean unassigned() {
    return unassigned;
  }

  @Override
  public String toString() {
    return "L4AddressSegmentsByTapResponse{"
        + "segments=" + segments + ", "
        + "unassigned=" + unassigned
        + "}";
  }

  /**
   * Accepts any L4AddressSegmentsByTapResponse, not only this class, and compares through the
   * accessors.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4AddressSegmentsByTapResponse) {
      L4AddressSegmentsByTapResponse that = (L4AddressSegmentsByTapResponse) o;
      return this.segments.equals(that.segments())
          && (this.unassigned == that.unassigned());
    }
    return false;
  }

  /**
   * Mixes both properties with the multiplier 1000003 and lets the int wrap. For an empty list
   * (hash 1) the value is 1000003 ^ 1 = 1000002 before the second multiply. The flag then adds
   * 1231 for true or 1237 for false.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= segments.hashCode();
    h$ *= 1000003;
    h$ ^= this.unassigned ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends L4AddressSegmentsByTapResponse.Builder {
    private @Nullable List<L4AddressSegmentResponse> segments;
    private boolean unassigned;
    /**
     * Bit 1 records that unassigned was set, since a primitive boolean cannot show "unset" through
     * null the way segments does.
     */
    private byte set$0;

    @Override
    public L4AddressSegmentsByTapResponse.Builder segments(List<L4AddressSegmentResponse> segments) {
      // A null list fails here at once rather than later at build().
      if (segments == null) {
        throw new NullPointerException("Null segments");
      }
      this.segments = segments;
      return this;
    }

    @Override
    public L4AddressSegmentsByTapResponse.Builder unassigned(boolean unassigned) {
      this.unassigned = unassigned;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public L4AddressSegmentsByTapResponse build() {
      // Lists every missing property in one message. Calling only segments(...) gives "Missing
      // required properties: unassigned".
      if (set$0 != 1 || segments == null) {
        StringBuilder missing = new StringBuilder();
        if (segments == null) {
          missing.append(" segments");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" unassigned");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4AddressSegmentsByTapResponse(
          segments,
          unassigned);
    }
  }

}

/*
 * Immutable context for an address: a required list of network contexts plus an optional segment
 * and an optional per-tap segment breakdown, exposed to Jackson as networks, segment and
 * segment_by_tap. The Builder demands a non-null networks list before build and lets the two
 * segment fields be null. equals and hashCode combine all three fields and treat two nulls as
 * equal.
 */
package app.tormera.core.rest.responses.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_L4AddressContextResponse extends L4AddressContextResponse {

  /**
   * Stored as the reference the caller passed, with no copy in the Builder or the constructor, so
   * later changes to that list show through networks(), equals and hashCode.
   */
  private final List<L4AddressNetworkContextResponse> networks;

  private final @Nullable L4AddressSegmentResponse segment;

  private final @Nullable L4AddressSegmentsByTapResponse segmentByTap;

  private AutoValue_L4AddressContextResponse(
      List<L4AddressNetworkContextResponse> networks,
      @Nullable L4AddressSegmentResponse segment,
      @Nullable L4AddressSegmentsByTapResponse segmentByTap) {
    this.networks = networks;
    this.segment = segment;
    this.segmentByTap = segmentByTap;
  }

  @JsonProperty(value = "networks")
  @Override public List<L4AddressNetworkContextResponse> networks() {
    return networks;
  }

  @JsonProperty(value = "segment")
  @Schema(description = "The segment or external network the address is in. Not set if it is in none, or if that depends on the tap that recorded the address.")
  @Override public @Nullable L4AddressSegmentResponse segment() {
    return segment;
  }

  @JsonProperty(value = "segment_by_tap")
  @Schema(description = "Only set if segments are limited to taps and the taps of the tenant do not agree on the segment of the address. The address is shown without knowing which tap recorded it, so no single segment can be named.")
  @Override public @Nullable L4AddressSegmentsByTapResponse segmentByTap() {
    return segmentByTap;
  }

  @Override
  public String toString() {
    return "L4AddressContextResponse{"
        + "networks=" + networks + ", "
        + "segment=" + segment + ", "
        + "segmentByTap=" + segmentByTap
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4AddressContextResponse) {
      L4AddressContextResponse that = (L4AddressContextResponse) o;
      // List.equals compares element by element in order, so the same networks in a different
      // order make two contexts unequal.
      return this.networks.equals(that.networks())
          && (this.segment == null ? that.segment() == null : this.segment.equals(that.segment()))
          && (this.segmentByTap == null ? that.segmentByTap() == null : this.segmentByTap.equals(that.segmentByTap()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.networks.hashCode();
    h$ *= 1000003;
    // A null segment adds 0 while the multiply still runs, so a null segment and a null
    // segmentByTap still land in different positions of the hash.
    h$ ^= (segment == null) ? 0 : this.segment.hashCode();
    h$ *= 1000003;
    h$ ^= (segmentByTap == null) ? 0 : this.segmentByTap.hashCode();
    return h$;
  }

  static final class Builder extends L4AddressContextResponse.Builder {
    private @Nullable List<L4AddressNetworkContextResponse> networks;
    private @Nullable L4AddressSegmentResponse segment;
    private @Nullable L4AddressSegmentsByTapResponse segmentByTap;
    @Override
    public L4AddressContextResponse.Builder networks(List<L4AddressNetworkContextResponse> networks) {
      // Only null is rejected; an empty list is accepted and Jackson writes it as an empty array.
      if (networks == null) {
        throw new NullPointerException("Null networks");
      }
      this.networks = networks;
      return this;
    }
    @Override
    public L4AddressContextResponse.Builder segment(@Nullable L4AddressSegmentResponse segment) {
      // Both segment setters overwrite without checks, so the two fields can be set together or
      // left both unset; nothing here makes them exclusive.
      this.segment = segment;
      return this;
    }
    @Override
    public L4AddressContextResponse.Builder segmentByTap(@Nullable L4AddressSegmentsByTapResponse segmentByTap) {
      this.segmentByTap = segmentByTap;
      return this;
    }
    @Override
    public L4AddressContextResponse build() {
      // Fails if networks() was never called. For example, a builder given only a segment throws
      // "Missing required properties: networks".
      if (this.networks == null) {
        String missing = " networks";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4AddressContextResponse(
          this.networks,
          this.segment,
          this.segmentByTap);
    }
  }

}

/*
 * Immutable value holding an int limit, a truncated flag and a list of BeaconCheckinPointResponse
 * items, which Jackson writes as limit, truncated and points. The nested Builder must receive all
 * three before build calls the private constructor. The two primitives are tracked in a bit mask,
 * because their defaults, 0 and false, look the same as explicitly set values.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BeaconCheckinPointsResponse extends BeaconCheckinPointsResponse {

  private final int limit;
  private final boolean truncated;
  private final List<BeaconCheckinPointResponse> points;

  private AutoValue_BeaconCheckinPointsResponse(
      final int limit,
      final boolean truncated,
      final List<BeaconCheckinPointResponse> points) {
    this.limit = limit;
    this.truncated = truncated;
    this.points = points;
  }

  @Override
  @JsonProperty("limit")
  public int limit() {
    return limit;
  }

  @Override
  @JsonProperty("truncated")
  public boolean truncated() {
    return truncated;
  }

  @Override
  @JsonProperty("points")
  public List<BeaconCheckinPointResponse> points() {
    return points;
  }

  @Override
  public String toString() {
    return "BeaconCheckinPointsResponse{"
        + "limit=" + limit + ", "
        + "truncated=" + truncated + ", "
        + "points=" + points
        + "}";
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconCheckinPointsResponse) {
      BeaconCheckinPointsResponse that = (BeaconCheckinPointsResponse) o;
      return this.limit == that.limit()
          && this.truncated == that.truncated()
          && this.points.equals(that.points());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The int limit is mixed in as it is, since it needs no folding.
    h$ ^= limit;
    h$ *= 1000003;
    // Booleans hash to 1231 for true and 1237 for false, the same constants Boolean.hashCode uses.
    h$ ^= truncated ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.points.hashCode();
    return h$;
  }

  static final class Builder extends BeaconCheckinPointsResponse.Builder {
    private int limit;
    private boolean truncated;
    private @Nullable List<BeaconCheckinPointResponse> points;
    /**
     * Bit 0 is set by limit and bit 1 by truncated, so the mask equals 3 only when both setters
     * were called.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public BeaconCheckinPointsResponse.Builder limit(final int limit) {
      this.limit = limit;
      this.set$0 |= 1;
      return this;
    }
    @Override
    public BeaconCheckinPointsResponse.Builder truncated(final boolean truncated) {
      this.truncated = truncated;
      this.set$0 |= 1 << 1;
      return this;
    }
    @Override
    public BeaconCheckinPointsResponse.Builder points(final List<BeaconCheckinPointResponse> points) {
      // Null is rejected here rather than in build, so the error surfaces at the call that passed
      // it.
      if (points == null) {
        throw new NullPointerException("Null points");
      }
      this.points = points;
      return this;
    }
    @Override
    public BeaconCheckinPointsResponse build() {
      // If only truncated was called, the mask is 2, so the check fails; the message names limit,
      // and also points if that list is still null.
      if (this.set$0 != 3
          || this.points == null) {
        StringBuilder missing = new StringBuilder();
        if ((this.set$0 & 1) == 0) {
          missing.append(" limit");
        }
        if ((this.set$0 & (1 << 1)) == 0) {
          missing.append(" truncated");
        }
        if (this.points == null) {
          missing.append(" points");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BeaconCheckinPointsResponse(
          this.limit,
          this.truncated,
          this.points);
    }
  }

}

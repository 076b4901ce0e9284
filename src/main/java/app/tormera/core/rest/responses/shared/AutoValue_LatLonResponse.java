/*
 * Immutable latitude/longitude pair that Jackson writes as lat and lon, created through the nested
 * Builder, which uses a bit mask to track which coordinates were set and refuses to build until
 * both are.
 */
package app.tormera.core.rest.responses.shared;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_LatLonResponse extends LatLonResponse {

  private final double lat;

  private final double lon;

  private AutoValue_LatLonResponse(
      double lat,
      double lon) {
    this.lat = lat;
    this.lon = lon;
  }

  @Override
  @JsonProperty(value = "lat")
  public double lat() {
    return lat;
  }

  @Override
  @JsonProperty(value = "lon")
  public double lon() {
    return lon;
  }

  @Override
  public String toString() {
    return "LatLonResponse{"
        + "lat=" + lat + ", "
        + "lon=" + lon
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LatLonResponse) {
      LatLonResponse that = (LatLonResponse) o;
      // Compares bit patterns rather than using ==, so NaN equals NaN while 0.0 and -0.0 differ,
      // which keeps equals consistent with hashCode.
      return Double.doubleToLongBits(this.lat) == Double.doubleToLongBits(that.lat())
          && Double.doubleToLongBits(this.lon) == Double.doubleToLongBits(that.lon());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit pattern of each double into an int by XORing its upper and lower halves.
    h$ ^= (int) ((Double.doubleToLongBits(lat) >>> 32) ^ Double.doubleToLongBits(lat));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(lon) >>> 32) ^ Double.doubleToLongBits(lon));
    return h$;
  }

  static final class Builder extends LatLonResponse.Builder {
    private double lat;
    private double lon;
    /**
     * Bit 1 records that lat was set and bit 2 that lon was set, because a double field cannot
     * show absence; an explicitly set 0.0 still counts.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public LatLonResponse.Builder lat(double lat) {
      this.lat = lat;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LatLonResponse.Builder lon(double lon) {
      this.lon = lon;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public LatLonResponse build() {
      // For example, calling only lat leaves set$0 at 1, so the message becomes "Missing required
      // properties: lon".
      if (set$0 != 3) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" lat");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" lon");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LatLonResponse(
          this.lat,
          this.lon);
    }
  }

}

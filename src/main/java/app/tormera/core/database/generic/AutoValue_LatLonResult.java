/*
 * Immutable latitude and longitude pair of doubles, built through a Builder that records each
 * coordinate in a bit. The builder throws until both coordinates are set. Equality and hashing
 * work on the raw bit patterns of the doubles.
 */
package app.tormera.core.database.generic;

import org.jspecify.annotations.Nullable;

final class AutoValue_LatLonResult extends LatLonResult {

  private final double lat;

  private final double lon;

  private AutoValue_LatLonResult(
      double lat,
      double lon) {
    this.lat = lat;
    this.lon = lon;
  }

  @Override
  public double lat() {
    return lat;
  }

  @Override
  public double lon() {
    return lon;
  }

  @Override
  public String toString() {
    // Renders with Java's default double formatting, for example LatLonResult{lat=1.5, lon=2.0}.
    return "LatLonResult{"
        + "lat=" + lat + ", "
        + "lon=" + lon
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LatLonResult) {
      LatLonResult that = (LatLonResult) o;
      // Comparing bit patterns means NaN equals NaN while 0.0 and -0.0 differ, unlike ==. This
      // keeps equals consistent with hashCode.
      return java.lang.Double.doubleToLongBits(this.lat) == java.lang.Double.doubleToLongBits(that.lat())
          && java.lang.Double.doubleToLongBits(this.lon) == java.lang.Double.doubleToLongBits(that.lon());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((java.lang.Double.doubleToLongBits(lat) >>> 32) ^ java.lang.Double.doubleToLongBits(lat));
    h$ *= 1000003;
    h$ ^= (int) ((java.lang.Double.doubleToLongBits(lon) >>> 32) ^ java.lang.Double.doubleToLongBits(lon));
    return h$;
  }

  static final class Builder extends LatLonResult.Builder {
    private double lat;
    private double lon;
    /**
     * Bit 1 stands for lat and bit 2 for lon. Since 0.0 is a legal coordinate, only these bits
     * show whether a value was given.
     */
    private byte set$0;
    @Override
    public LatLonResult.Builder lat(double lat) {
      this.lat = lat;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LatLonResult.Builder lon(double lon) {
      this.lon = lon;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public LatLonResult build() {
      // Example: with only lon set, set$0 stays at 2, so build throws "Missing required
      // properties: lat".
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
      return new AutoValue_LatLonResult(
          this.lat,
          this.lon);
    }
  }

}

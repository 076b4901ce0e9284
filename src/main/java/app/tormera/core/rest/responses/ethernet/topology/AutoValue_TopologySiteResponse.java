/*
 * Holds one map site of the ethernet topology as an immutable value and writes it to JSON with
 * snake_case keys. A site has a name, a coordinate pair, an optional location UUID and the list of
 * taps placed there. The nested Builder gathers the fields, and build() refuses to create the
 * value until id, name, latitude, longitude and taps are all given. The coordinates are primitive
 * doubles that cannot be null, so the builder records their presence in a bitmask instead of a
 * null check. equals and hashCode compare by content through the base type's accessors.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

final class AutoValue_TopologySiteResponse extends TopologySiteResponse {

  private final String id;

  private final String name;

  private final double latitude;

  private final double longitude;

  private final @Nullable UUID locationUuid;

  private final List<TopologyTapResponse> taps;

  private AutoValue_TopologySiteResponse(
      String id,
      String name,
      double latitude,
      double longitude,
      @Nullable UUID locationUuid,
      List<TopologyTapResponse> taps) {
    this.id = id;
    this.name = name;
    this.latitude = latitude;
    this.longitude = longitude;
    this.locationUuid = locationUuid;
    // The taps list is kept as the very reference the builder received. Later changes to that list
    // by its owner therefore show up in taps(), equals and hashCode.
    this.taps = taps;
  }

  @JsonProperty(value = "id")
  @Override
  public String id() {
    return id;
  }

  @JsonProperty(value = "name")
  @Schema(
      description = "Name of the location, or of the tap if the site is a tap with its own coordinates.")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty(value = "latitude")
  @Override
  public double latitude() {
    return latitude;
  }

  @JsonProperty(value = "longitude")
  @Override
  public double longitude() {
    return longitude;
  }

  @JsonProperty(value = "location_uuid")
  @Override
  public @Nullable UUID locationUuid() {
    return locationUuid;
  }

  @JsonProperty(value = "taps")
  @Schema(
      description = "Selected taps at this site.")
  @Override
  public List<TopologyTapResponse> taps() {
    return taps;
  }

  @Override
  public String toString() {
    return "TopologySiteResponse{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude + ", "
        + "locationUuid=" + locationUuid + ", "
        + "taps=" + taps
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopologySiteResponse) {
      TopologySiteResponse that = (TopologySiteResponse) o;
      // Coordinates are compared by their bit patterns rather than with ==. As a result, two NaN
      // values count as equal, while 0.0 and -0.0 do not.
      return this.id.equals(that.id())
          && this.name.equals(that.name())
          && Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude())
          && Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude())
          && (this.locationUuid == null ? that.locationUuid() == null : this.locationUuid.equals(that.locationUuid()))
          && this.taps.equals(that.taps());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // The 64-bit pattern of each coordinate is folded to an int by xoring its high 32 bits into
    // its low ones, the same folding Double.hashCode uses.
    h$ ^= (int) ((Double.doubleToLongBits(latitude) >>> 32) ^ Double.doubleToLongBits(latitude));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(longitude) >>> 32) ^ Double.doubleToLongBits(longitude));
    h$ *= 1000003;
    h$ ^= (locationUuid == null) ? 0 : locationUuid.hashCode();
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    return h$;
  }

  static final class Builder extends TopologySiteResponse.Builder {
    private @Nullable String id;
    private @Nullable String name;
    private double latitude;
    private double longitude;
    private @Nullable UUID locationUuid;
    private List<TopologyTapResponse> taps;
    /**
     * Bit 1 is set once latitude() has been called and bit 2 once longitude() has, so both
     * together give 3. A coordinate of 0.0 is a valid value, so the field alone could not show
     * whether it was given.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TopologySiteResponse.Builder id(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public TopologySiteResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public TopologySiteResponse.Builder latitude(double latitude) {
      this.latitude = latitude;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologySiteResponse.Builder longitude(double longitude) {
      this.longitude = longitude;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologySiteResponse.Builder locationUuid(@Nullable UUID locationUuid) {
      this.locationUuid = locationUuid;
      return this;
    }
    @Override
    public TopologySiteResponse.Builder taps(List<TopologyTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public TopologySiteResponse build() {
      // Any single gap lands here, and the message then names every missing field in declaration
      // order. Example: with only id, name and latitude set, set$0 is 1 and taps is null, so the
      // message reads "Missing required properties: longitude taps".
      if (set$0 != 3
          || this.id == null
          || this.name == null
          || this.taps == null) {
        StringBuilder missing = new StringBuilder();
        if (this.id == null) {
          missing.append(" id");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" latitude");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" longitude");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologySiteResponse(
          this.id,
          this.name,
          this.latitude,
          this.longitude,
          this.locationUuid,
          this.taps);
    }
  }

}

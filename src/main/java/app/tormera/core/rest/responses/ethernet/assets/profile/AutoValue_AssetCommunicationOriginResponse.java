/*
 * Holds an immutable origin point for asset communication: a latitude and longitude, the tap UUID
 * and tap name, and an optional location name. It is assembled through a nested builder whose
 * build() requires both coordinates to have been set and the tap fields to be non-null before
 * calling the private constructor. The accessors expose the values to Jackson under snake_case
 * keys. equals and hashCode compare the coordinates by their bit patterns, so the two stay
 * consistent.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import javax.annotation.Nullable;

final class AutoValue_AssetCommunicationOriginResponse extends AssetCommunicationOriginResponse {

  private final double latitude;

  private final double longitude;

  private final UUID tapUuid;

  private final String tapName;

  private final @Nullable String locationName;

  private AutoValue_AssetCommunicationOriginResponse(
      double latitude,
      double longitude,
      UUID tapUuid,
      String tapName,
      @Nullable String locationName) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.tapUuid = tapUuid;
    this.tapName = tapName;
    this.locationName = locationName;
  }

  @JsonProperty("latitude")
  @Override public double latitude() {
    return latitude;
  }

  @JsonProperty("longitude")
  @Override public double longitude() {
    return longitude;
  }

  @JsonProperty("tap_uuid")
  @Override public UUID tapUuid() {
    return tapUuid;
  }

  @JsonProperty("tap_name")
  @Override public String tapName() {
    return tapName;
  }

  /**
   * Location name is the only optional property and may be serialized as null.
   */
  @JsonProperty("location_name")
  @Override public @Nullable String locationName() {
    return locationName;
  }

  @Override
  public String toString() {
    return "AssetCommunicationOriginResponse{"
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude + ", "
        + "tapUuid=" + tapUuid + ", "
        + "tapName=" + tapName + ", "
        + "locationName=" + locationName
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetCommunicationOriginResponse) {
      AssetCommunicationOriginResponse that = (AssetCommunicationOriginResponse) o;
      // Comparing doubleToLongBits instead of using == makes NaN equal to NaN and keeps 0.0
      // distinct from -0.0, matching how hashCode treats the same values.
      return Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude())
          && Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude())
          && this.tapUuid.equals(that.tapUuid())
          && this.tapName.equals(that.tapName())
          && (this.locationName == null ? that.locationName() == null : this.locationName.equals(that.locationName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit pattern of each coordinate into an int by XORing its halves, using the same
    // bits that equals compares.
    h$ ^= (int) ((Double.doubleToLongBits(latitude) >>> 32) ^ Double.doubleToLongBits(latitude));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(longitude) >>> 32) ^ Double.doubleToLongBits(longitude));
    h$ *= 1000003;
    h$ ^= this.tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.tapName.hashCode();
    h$ *= 1000003;
    h$ ^= (locationName == null) ? 0 : this.locationName.hashCode();
    return h$;
  }

  static final class Builder extends AssetCommunicationOriginResponse.Builder {
    private double latitude;
    private double longitude;
    private @org.jspecify.annotations.Nullable UUID tapUuid;
    private @org.jspecify.annotations.Nullable String tapName;
    private String locationName;
    /**
     * Bit 1 records latitude and bit 2 records longitude. These flags are needed because 0.0 is
     * both the default and a valid coordinate.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetCommunicationOriginResponse.Builder latitude(double latitude) {
      this.latitude = latitude;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetCommunicationOriginResponse.Builder longitude(double longitude) {
      this.longitude = longitude;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetCommunicationOriginResponse.Builder tapUuid(UUID tapUuid) {
      // The tap setters reject null immediately, so the failure appears at the call that passed
      // it.
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public AssetCommunicationOriginResponse.Builder tapName(String tapName) {
      if (tapName == null) {
        throw new NullPointerException("Null tapName");
      }
      this.tapName = tapName;
      return this;
    }
    @Override
    public AssetCommunicationOriginResponse.Builder locationName(String locationName) {
      // Accepts null and overwrites any earlier value, which leaves the location name absent in
      // the built object.
      this.locationName = locationName;
      return this;
    }
    @Override
    public AssetCommunicationOriginResponse build() {
      // Both coordinate flags together make 1|2 = 3. Any other value, or a null tap field, sends
      // build() to the error path.
      if (set$0 != 3
          || tapUuid == null
          || tapName == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" latitude");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" longitude");
        }
        if (tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (tapName == null) {
          missing.append(" tapName");
        }
        // With only longitude and tapName unset, the message reads "Missing required properties:
        // longitude tapName".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetCommunicationOriginResponse(
          this.latitude,
          this.longitude,
          this.tapUuid,
          this.tapName,
          this.locationName);
    }
  }

}

/*
 * Value class with final fields behind TopologyGeoFlowResponse, carrying one aggregated flow
 * between a tap's internal side and an external geographic position. It holds the observing tap
 * and its site, the direction, the external coordinates, city and country code, session and byte
 * totals, the first and last sighting, and a per-bucket series. Instances come only from the
 * nested Builder, whose setters may be called in any order before build() checks that every
 * required property was supplied. Accessors return the stored references unchanged under their
 * JSON names, and equals and hashCode cover every property.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_TopologyGeoFlowResponse extends TopologyGeoFlowResponse {

  /**
   * Only site, latitude, longitude, city and countryCode may be null here; build() rejects null
   * for every other object field before construction.
   */
  private final @Nullable String site;

  private final UUID tapUuid;

  private final String direction;

  private final @Nullable Double latitude;

  private final @Nullable Double longitude;

  private final @Nullable String city;

  private final @Nullable String countryCode;

  /**
   * The three counters are primitives and so can never be null; the Builder tracks whether each
   * one was set with a bit mask rather than a null check.
   */
  private final long sessions;

  private final long bytesTx;

  private final long bytesRx;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Each array is one bucket row. The list is stored as passed, so later changes made through
   * another reference to it show through this object.
   */
  private final List<long[]> series;

  /**
   * Private, so Builder.build() is the only way to create an instance, and it runs only after the
   * required properties have been checked.
   */
  private AutoValue_TopologyGeoFlowResponse(
      @Nullable String site,
      UUID tapUuid,
      String direction,
      @Nullable Double latitude,
      @Nullable Double longitude,
      @Nullable String city,
      @Nullable String countryCode,
      long sessions,
      long bytesTx,
      long bytesRx,
      DateTime firstSeen,
      DateTime lastSeen,
      List<long[]> series) {
    this.site = site;
    this.tapUuid = tapUuid;
    this.direction = direction;
    this.latitude = latitude;
    this.longitude = longitude;
    this.city = city;
    this.countryCode = countryCode;
    this.sessions = sessions;
    this.bytesTx = bytesTx;
    this.bytesRx = bytesRx;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.series = series;
  }

  @JsonProperty("site")
  @Schema(description = "ID of the site the observing tap belongs to. Not set if the tap has no known position.")
  @Override
  public @Nullable String site() {
    return site;
  }

  @JsonProperty("tap_uuid")
  @Override
  public UUID tapUuid() {
    return tapUuid;
  }

  @JsonProperty("direction")
  @Schema(description = "OUTBOUND if the internal side initiated the sessions, INBOUND if the external side did.")
  @Override
  public String direction() {
    return direction;
  }

  @JsonProperty("latitude")
  @Schema(description = "Coordinates of the external addresses, rounded to two decimals. Not set "
      + "if GeoIP knows no coordinates.")
  @Override
  public @Nullable Double latitude() {
    return latitude;
  }

  @JsonProperty("longitude")
  @Override
  public @Nullable Double longitude() {
    return longitude;
  }

  @JsonProperty("city")
  @Override
  public @Nullable String city() {
    return city;
  }

  @JsonProperty("country_code")
  @Override
  public @Nullable String countryCode() {
    return countryCode;
  }

  @JsonProperty("sessions")
  @Override
  public long sessions() {
    return sessions;
  }

  @JsonProperty("bytes_tx")
  @Schema(description = "Bytes the internal side sent.")
  @Override
  public long bytesTx() {
    return bytesTx;
  }

  @JsonProperty("bytes_rx")
  @Schema(description = "Bytes the internal side received.")
  @Override
  public long bytesRx() {
    return bytesRx;
  }

  @JsonProperty("first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty("last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @JsonProperty("series")
  @Schema(description = "The flow over time, one entry per bucket with traffic: bucket index, "
      + "sessions, bytes sent, bytes received, new sessions. A session counts in every bucket it "
      + "was open in, with its bytes split over them by the time it was open in each. The new "
      + "sessions are those that were not open in the bucket before, so adding them up counts "
      + "every session once.")
  @Override
  public List<long[]> series() {
    return series;
  }

  /**
   * Strings, numbers and dates print their values, but the long[] elements of series print through
   * Object.toString, as a type and hash code rather than their contents.
   */
  @Override
  public String toString() {
    return "TopologyGeoFlowResponse{"
        + "site=" + site + ", "
        + "tapUuid=" + tapUuid + ", "
        + "direction=" + direction + ", "
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude + ", "
        + "city=" + city + ", "
        + "countryCode=" + countryCode + ", "
        + "sessions=" + sessions + ", "
        + "bytesTx=" + bytesTx + ", "
        + "bytesRx=" + bytesRx + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "series=" + series
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TopologyGeoFlowResponse and compares through its accessors, so equality does not
    // depend on the concrete class. Nullable properties are compared null-safely, while required
    // ones call equals directly because build() never lets them be null here.
    if (o instanceof TopologyGeoFlowResponse) {
      TopologyGeoFlowResponse that = (TopologyGeoFlowResponse) o;
      // Double.equals compares bit patterns, so two NaN latitudes are equal while 0.0 and -0.0 are
      // not. series uses List.equals, which compares the long[] elements by reference, so two
      // flows with identical bucket numbers held in different arrays are unequal.
      return (this.site == null ? that.site() == null : this.site.equals(that.site()))
          && this.tapUuid.equals(that.tapUuid())
          && this.direction.equals(that.direction())
          && (this.latitude == null ? that.latitude() == null : this.latitude.equals(that.latitude()))
          && (this.longitude == null ? that.longitude() == null : this.longitude.equals(that.longitude()))
          && (this.city == null ? that.city() == null : this.city.equals(that.city()))
          && (this.countryCode == null ? that.countryCode() == null : this.countryCode.equals(that.countryCode()))
          && this.sessions == that.sessions()
          && this.bytesTx == that.bytesTx()
          && this.bytesRx == that.bytesRx()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.series.equals(that.series());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property in declaration order multiplies the running value and
    // XORs in that property's hash, with null contributing 0. Reordering the steps would change
    // every hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= site == null ? 0 : site.hashCode();
    h$ *= 1000003;
    h$ ^= tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= direction.hashCode();
    h$ *= 1000003;
    h$ ^= latitude == null ? 0 : latitude.hashCode();
    h$ *= 1000003;
    h$ ^= longitude == null ? 0 : longitude.hashCode();
    h$ *= 1000003;
    h$ ^= city == null ? 0 : city.hashCode();
    h$ *= 1000003;
    h$ ^= countryCode == null ? 0 : countryCode.hashCode();
    h$ *= 1000003;
    // A long is folded into an int by XOR-ing its upper and lower 32 bits; for example, sessions
    // 0x1_0000_0001 gives 1 ^ 1 = 0.
    h$ ^= (int) (sessions >>> 32 ^ sessions);
    h$ *= 1000003;
    h$ ^= (int) (bytesTx >>> 32 ^ bytesTx);
    h$ *= 1000003;
    h$ ^= (int) (bytesRx >>> 32 ^ bytesRx);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    // List.hashCode uses each array's identity hash, which matches the reference comparison of
    // series in equals.
    h$ ^= series.hashCode();
    return h$;
  }

  /**
   * Mutable and without synchronization. The jspecify-annotated object fields are required
   * properties that stay null until set, while the unannotated ones are optional.
   */
  static final class Builder extends TopologyGeoFlowResponse.Builder {
    private String site;
    private @org.jspecify.annotations.Nullable UUID tapUuid;
    private @org.jspecify.annotations.Nullable String direction;
    private Double latitude;
    private Double longitude;
    private String city;
    private String countryCode;
    private long sessions;
    private long bytesTx;
    private long bytesRx;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable List<long[]> series;
    /**
     * Bit mask of the primitive counters that have been set: 1 for sessions, 2 for bytesTx and 4
     * for bytesRx. It is needed because a primitive's default of zero cannot tell an unset counter
     * from a real 0.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Optional setters store whatever they receive, including null, without any check.
     */
    @Override
    public TopologyGeoFlowResponse.Builder site(String site) {
      this.site = site;
      return this;
    }
    /**
     * Required object setters fail fast with NullPointerException on null, so the error surfaces
     * at the setter call rather than at build().
     */
    @Override
    public TopologyGeoFlowResponse.Builder tapUuid(UUID tapUuid) {
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder direction(String direction) {
      if (direction == null) {
        throw new NullPointerException("Null direction");
      }
      this.direction = direction;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder city(String city) {
      this.city = city;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder countryCode(String countryCode) {
      this.countryCode = countryCode;
      return this;
    }
    /**
     * Setting a counter also records its bit, so an explicit 0 still counts as supplied.
     */
    @Override
    public TopologyGeoFlowResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      set$0 |= 1;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder bytesTx(long bytesTx) {
      this.bytesTx = bytesTx;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder bytesRx(long bytesRx) {
      this.bytesRx = bytesRx;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public TopologyGeoFlowResponse.Builder series(List<long[]> series) {
      if (series == null) {
        throw new NullPointerException("Null series");
      }
      this.series = series;
      return this;
    }
    /**
     * Can be called more than once; each call builds a new instance from the current values, and
     * those instances share the same list.
     */
    @Override
    public TopologyGeoFlowResponse build() {
      // When all three counters are set, set$0 == 7; any lower value, or a null required field,
      // sends build() into the error path.
      if (set$0 != 7
          || tapUuid == null
          || direction == null
          || firstSeen == null
          || lastSeen == null
          || series == null) {
        // Names every missing property, not just the first. For example, with only sessions and
        // bytesRx set, set$0 is 5 and bit 2 is clear, so the message reads "Missing required
        // properties: bytesTx", plus any required object fields that are still null.
        StringBuilder missing = new StringBuilder();
        if (tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (direction == null) {
          missing.append(" direction");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" sessions");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" bytesTx");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" bytesRx");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        if (series == null) {
          missing.append(" series");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologyGeoFlowResponse(
          this.site,
          this.tapUuid,
          this.direction,
          this.latitude,
          this.longitude,
          this.city,
          this.countryCode,
          this.sessions,
          this.bytesTx,
          this.bytesRx,
          this.firstSeen,
          this.lastSeen,
          this.series);
    }
  }

}

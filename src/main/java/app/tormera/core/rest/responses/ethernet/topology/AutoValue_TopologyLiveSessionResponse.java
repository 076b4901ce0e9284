/*
 * Holds one live network session as an immutable value for the REST layer, serialized to JSON
 * under the snake_case names given on each accessor. Instances come only from the nested Builder:
 * callers set fields in any order, then build() checks that every required field was supplied and
 * hands them all to the private constructor. The four location fields are optional and may stay
 * null, and every other field must be present. equals and hashCode cover all sixteen fields, so
 * two responses match only when every field matches, including the byte counters and both
 * timestamps.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Package-private, and its constructor is private, so the nested Builder is the only way to get an
 * instance. Each accessor overrides an abstract one from the parent type.
 */
final class AutoValue_TopologyLiveSessionResponse extends TopologyLiveSessionResponse {

  private final String sessionKey;

  private final UUID tapUuid;

  private final String l4Type;

  private final String source;

  private final String target;

  private final String sourceAddress;

  private final String destinationAddress;

  private final int destinationPort;

  private final DateTime startTime;

  private final DateTime mostRecentSegmentTime;

  private final long bytesTx;

  private final long bytesRx;

  /**
   * Null when no location is known. equals treats two null values as equal, and hashCode adds 0
   * for them.
   */
  private final @Nullable Double latitude;

  private final @Nullable Double longitude;

  private final @Nullable String city;

  private final @Nullable String countryCode;

  /**
   * Does no null checks of its own. It relies on build() having already rejected any missing
   * required field, which is what lets equals and hashCode dereference those fields directly.
   */
  private AutoValue_TopologyLiveSessionResponse(
      String sessionKey,
      UUID tapUuid,
      String l4Type,
      String source,
      String target,
      String sourceAddress,
      String destinationAddress,
      int destinationPort,
      DateTime startTime,
      DateTime mostRecentSegmentTime,
      long bytesTx,
      long bytesRx,
      @Nullable Double latitude,
      @Nullable Double longitude,
      @Nullable String city,
      @Nullable String countryCode) {
    this.sessionKey = sessionKey;
    this.tapUuid = tapUuid;
    this.l4Type = l4Type;
    this.source = source;
    this.target = target;
    this.sourceAddress = sourceAddress;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.startTime = startTime;
    this.mostRecentSegmentTime = mostRecentSegmentTime;
    this.bytesTx = bytesTx;
    this.bytesRx = bytesRx;
    this.latitude = latitude;
    this.longitude = longitude;
    this.city = city;
    this.countryCode = countryCode;
  }

  @JsonProperty(value = "session_key")
  @Schema(description = "Identifies the session across requests, together with the tap and the transport.")
  @Override
  public String sessionKey() {
    return sessionKey;
  }

  @JsonProperty(value = "tap_uuid")
  @Override
  public UUID tapUuid() {
    return tapUuid;
  }

  @JsonProperty(value = "l4_type")
  @Schema(description = "TCP or UDP.")
  @Override
  public String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "source")
  @Schema(description = "ID of the node that initiated the session.")
  @Override
  public String source() {
    return source;
  }

  @JsonProperty(value = "target")
  @Schema(description = "ID of the node that accepted the session.")
  @Override
  public String target() {
    return target;
  }

  @JsonProperty(value = "source_address")
  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @JsonProperty(value = "destination_address")
  @Override
  public String destinationAddress() {
    return destinationAddress;
  }

  @JsonProperty(value = "destination_port")
  @Override
  public int destinationPort() {
    return destinationPort;
  }

  @JsonProperty(value = "start_time")
  @Override
  public DateTime startTime() {
    return startTime;
  }

  @JsonProperty(value = "most_recent_segment_time")
  @Override
  public DateTime mostRecentSegmentTime() {
    return mostRecentSegmentTime;
  }

  /**
   * A long, so counters past the int range are kept without overflow.
   */
  @JsonProperty(value = "bytes_tx")
  @Schema(description = "Bytes the source sent since the session started.")
  @Override
  public long bytesTx() {
    return bytesTx;
  }

  @JsonProperty(value = "bytes_rx")
  @Schema(description = "Bytes the source received since the session started.")
  @Override
  public long bytesRx() {
    return bytesRx;
  }

  /**
   * The rounding that the schema text describes is not done in this class. The value is returned
   * exactly as it was passed to the Builder.
   */
  @JsonProperty(value = "latitude")
  @Schema(description = "Coordinates of the external address, rounded to two decimals. Only set for sessions"
      + " with exactly one internal endpoint, and if GeoIP knows coordinates.")
  @Nullable
  @Override
  public Double latitude() {
    return latitude;
  }

  @JsonProperty(value = "longitude")
  @Nullable
  @Override
  public Double longitude() {
    return longitude;
  }

  @JsonProperty(value = "city")
  @Schema(description = "City of the external address. Only set for sessions with exactly one internal endpoint.")
  @Nullable
  @Override
  public String city() {
    return city;
  }

  @JsonProperty(value = "country_code")
  @Schema(description = "Country of the external address. Only set for sessions with exactly one internal"
      + " endpoint.")
  @Nullable
  @Override
  public String countryCode() {
    return countryCode;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order. Absent optional fields print as "null".
    return "TopologyLiveSessionResponse{"
        + "sessionKey=" + sessionKey + ", "
        + "tapUuid=" + tapUuid + ", "
        + "l4Type=" + l4Type + ", "
        + "source=" + source + ", "
        + "target=" + target + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "startTime=" + startTime + ", "
        + "mostRecentSegmentTime=" + mostRecentSegmentTime + ", "
        + "bytesTx=" + bytesTx + ", "
        + "bytesRx=" + bytesRx + ", "
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude + ", "
        + "city=" + city + ", "
        + "countryCode=" + countryCode
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TopologyLiveSessionResponse and reads the other side through its accessors, so
    // it also works against another implementation of the parent type.
    if (o instanceof TopologyLiveSessionResponse) {
      TopologyLiveSessionResponse that = (TopologyLiveSessionResponse) o;
      // Required fields are compared with equals() without null guards because build() proves them
      // non-null. The three primitives are compared with ==.
      return this.sessionKey.equals(that.sessionKey())
          && this.tapUuid.equals(that.tapUuid())
          && this.l4Type.equals(that.l4Type())
          && this.source.equals(that.source())
          && this.target.equals(that.target())
          && this.sourceAddress.equals(that.sourceAddress())
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.startTime.equals(that.startTime())
          && this.mostRecentSegmentTime.equals(that.mostRecentSegmentTime())
          && this.bytesTx == that.bytesTx()
          && this.bytesRx == that.bytesRx()
          && (this.latitude == null ? that.latitude() == null : this.latitude.equals(that.latitude()))
          && (this.longitude == null ? that.longitude() == null : this.longitude.equals(that.longitude()))
          && (this.city == null ? that.city() == null : this.city.equals(that.city()))
          && (this.countryCode == null ? that.countryCode() == null : this.countryCode.equals(that.countryCode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field multiplies by 1000003 and then XORs in that field's hash,
    // with int overflow wrapping silently. For a sessionKey of "a" (hash 97), the first step gives
    // 1 * 1000003 = 1000003, and 1000003 ^ 97 = 999970.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sessionKey.hashCode();
    h$ *= 1000003;
    h$ ^= tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= source.hashCode();
    h$ *= 1000003;
    h$ ^= target.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationPort;
    h$ *= 1000003;
    h$ ^= startTime.hashCode();
    h$ *= 1000003;
    h$ ^= mostRecentSegmentTime.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low 32 bits. For bytesTx = 2^32 + 5, the
    // high half is 1 and the low half is 5, so it contributes 1 ^ 5 = 4.
    h$ ^= (int) ((bytesTx >>> 32) ^ bytesTx);
    h$ *= 1000003;
    h$ ^= (int) ((bytesRx >>> 32) ^ bytesRx);
    h$ *= 1000003;
    // A null optional field contributes 0, which keeps the hash consistent with equals treating
    // two nulls as equal.
    h$ ^= (latitude == null) ? 0 : latitude.hashCode();
    h$ *= 1000003;
    h$ ^= (longitude == null) ? 0 : longitude.hashCode();
    h$ *= 1000003;
    h$ ^= (city == null) ? 0 : city.hashCode();
    h$ *= 1000003;
    h$ ^= (countryCode == null) ? 0 : countryCode.hashCode();
    return h$;
  }

  /**
   * Mutable holder that collects values across setter calls. Every setter returns this for
   * chaining, and calling a setter again overwrites the earlier value.
   */
  static final class Builder extends TopologyLiveSessionResponse.Builder {
    private @org.jspecify.annotations.Nullable String sessionKey;
    private @org.jspecify.annotations.Nullable UUID tapUuid;
    private @org.jspecify.annotations.Nullable String l4Type;
    private @org.jspecify.annotations.Nullable String source;
    private @org.jspecify.annotations.Nullable String target;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int destinationPort;
    private @org.jspecify.annotations.Nullable DateTime startTime;
    private @org.jspecify.annotations.Nullable DateTime mostRecentSegmentTime;
    private long bytesTx;
    private long bytesRx;
    private Double latitude;
    private Double longitude;
    private String city;
    private String countryCode;
    /**
     * Bit mask for the three primitive fields, which have no null to mark them as unset. Bit 1 is
     * destinationPort, 2 is bytesTx and 4 is bytesRx, so the mask equals 7 only once all three
     * have been set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TopologyLiveSessionResponse.Builder sessionKey(String sessionKey) {
      // A null is rejected as soon as it is set, with an exception naming the field, instead of
      // surfacing later in build().
      if (sessionKey == null) {
        throw new NullPointerException("Null sessionKey");
      }
      this.sessionKey = sessionKey;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder tapUuid(UUID tapUuid) {
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder l4Type(String l4Type) {
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder source(String source) {
      if (source == null) {
        throw new NullPointerException("Null source");
      }
      this.source = source;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder target(String target) {
      if (target == null) {
        throw new NullPointerException("Null target");
      }
      this.target = target;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      // The bit is set whatever the value, so a port of 0 still counts as supplied.
      set$0 |= 1;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder startTime(DateTime startTime) {
      if (startTime == null) {
        throw new NullPointerException("Null startTime");
      }
      this.startTime = startTime;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder bytesTx(long bytesTx) {
      this.bytesTx = bytesTx;
      set$0 |= 2;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder bytesRx(long bytesRx) {
      this.bytesRx = bytesRx;
      set$0 |= 4;
      return this;
    }
    /**
     * The optional setters accept null and leave set$0 alone. Never calling one leaves its field
     * null in the built object.
     */
    @Override
    public TopologyLiveSessionResponse.Builder latitude(@Nullable Double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder longitude(@Nullable Double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder city(@Nullable String city) {
      this.city = city;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse.Builder countryCode(@Nullable String countryCode) {
      this.countryCode = countryCode;
      return this;
    }
    @Override
    public TopologyLiveSessionResponse build() {
      // Fails if any primitive bit is missing or any required reference is still null. For
      // example, if everything except bytesRx was set, set$0 is 1|2 = 3, which is not 7, and the
      // message reads "Missing required properties: bytesRx".
      if (set$0 != 7
          || this.sessionKey == null
          || this.tapUuid == null
          || this.l4Type == null
          || this.source == null
          || this.target == null
          || this.sourceAddress == null
          || this.destinationAddress == null
          || this.startTime == null
          || this.mostRecentSegmentTime == null) {
        // Collects every missing name, each with a leading space, so a single exception reports
        // all gaps at once.
        StringBuilder missing = new StringBuilder();
        if (this.sessionKey == null) {
          missing.append(" sessionKey");
        }
        if (this.tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (this.l4Type == null) {
          missing.append(" l4Type");
        }
        if (this.source == null) {
          missing.append(" source");
        }
        if (this.target == null) {
          missing.append(" target");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if (this.destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" destinationPort");
        }
        if (this.startTime == null) {
          missing.append(" startTime");
        }
        if (this.mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" bytesTx");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" bytesRx");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after this call, so calling build() again returns another
      // instance equal to the first.
      return new AutoValue_TopologyLiveSessionResponse(
          this.sessionKey,
          this.tapUuid,
          this.l4Type,
          this.source,
          this.target,
          this.sourceAddress,
          this.destinationAddress,
          this.destinationPort,
          this.startTime,
          this.mostRecentSegmentTime,
          this.bytesTx,
          this.bytesRx,
          this.latitude,
          this.longitude,
          this.city,
          this.countryCode);
    }
  }

}

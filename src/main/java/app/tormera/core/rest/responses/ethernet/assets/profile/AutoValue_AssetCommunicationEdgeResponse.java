/*
 * Holds one immutable communication edge between an asset and a peer for a REST response, and
 * assembles it through a nested mutable builder. Callers set properties on the builder in any
 * order. build() then checks that every required reference is non-null and every primitive counter
 * was set, and passes all values to the private constructor in declaration order. The annotated
 * accessors give Jackson the snake_case keys used when the object is serialized. equals, hashCode
 * and toString all cover the same twenty-one properties, so two edges with equal values act as one
 * key in sets and maps.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Instances come only from the nested Builder, the one caller of the private constructor, so every
 * field below has passed build()'s checks.
 */
final class AutoValue_AssetCommunicationEdgeResponse extends AssetCommunicationEdgeResponse {

  private final String direction;

  private final String l4Type;

  private final String peerType;

  private final String peerKey;

  /**
   * peerMac through peer may be null and are optional on the builder. equals, hashCode and
   * toString treat null as a value of its own, while the unmarked references are never null once
   * build() has run.
   */
  private final @Nullable String peerMac;

  private final @Nullable String peerAddress;

  private final @Nullable AssetPeerAssetResponse peerAsset;

  private final @Nullable Integer peerAsnNumber;

  private final @Nullable String peerAsnName;

  private final @Nullable String peerCountryCode;

  private final @Nullable String peerCity;

  private final @Nullable Double peerLatitude;

  private final @Nullable Double peerLongitude;

  private final @Nullable L4AddressResponse peer;

  /**
   * port, sessions, bytesRx and bytesTx are primitives, so they cannot signal "unset" by null. The
   * builder tracks them with bits in set$0 instead.
   */
  private final int port;

  private final String protocol;

  private final long sessions;

  private final long bytesRx;

  private final long bytesTx;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Stores the arguments as given, with no checks of its own. The call in build() must list them
   * in exactly this order, because many neighbours share a type (String, long) and a swapped pair
   * would still compile.
   */
  private AutoValue_AssetCommunicationEdgeResponse(
      String direction,
      String l4Type,
      String peerType,
      String peerKey,
      @Nullable String peerMac,
      @Nullable String peerAddress,
      @Nullable AssetPeerAssetResponse peerAsset,
      @Nullable Integer peerAsnNumber,
      @Nullable String peerAsnName,
      @Nullable String peerCountryCode,
      @Nullable String peerCity,
      @Nullable Double peerLatitude,
      @Nullable Double peerLongitude,
      @Nullable L4AddressResponse peer,
      int port,
      String protocol,
      long sessions,
      long bytesRx,
      long bytesTx,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.direction = direction;
    this.l4Type = l4Type;
    this.peerType = peerType;
    this.peerKey = peerKey;
    this.peerMac = peerMac;
    this.peerAddress = peerAddress;
    this.peerAsset = peerAsset;
    this.peerAsnNumber = peerAsnNumber;
    this.peerAsnName = peerAsnName;
    this.peerCountryCode = peerCountryCode;
    this.peerCity = peerCity;
    this.peerLatitude = peerLatitude;
    this.peerLongitude = peerLongitude;
    this.peer = peer;
    this.port = port;
    this.protocol = protocol;
    this.sessions = sessions;
    this.bytesRx = bytesRx;
    this.bytesTx = bytesTx;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * Each accessor carries the JSON key Jackson writes for that property, so renaming a Java method
   * does not change the wire format, but editing the annotation does.
   */
  @JsonProperty("direction")
  @Override public String direction() {
    return direction;
  }

  @JsonProperty("l4_type")
  @Override public String l4Type() {
    return l4Type;
  }

  @JsonProperty("peer_type")
  @Override public String peerType() {
    return peerType;
  }

  @JsonProperty("peer_key")
  @Override public String peerKey() {
    return peerKey;
  }

  @JsonProperty("peer_mac")
  @Override public @Nullable String peerMac() {
    return peerMac;
  }

  @JsonProperty("peer_address")
  @Override public @Nullable String peerAddress() {
    return peerAddress;
  }

  @JsonProperty("peer_asset")
  @Override public @Nullable AssetPeerAssetResponse peerAsset() {
    return peerAsset;
  }

  @JsonProperty("peer_asn_number")
  @Override public @Nullable Integer peerAsnNumber() {
    return peerAsnNumber;
  }

  @JsonProperty("peer_asn_name")
  @Override public @Nullable String peerAsnName() {
    return peerAsnName;
  }

  @JsonProperty("peer_country_code")
  @Override public @Nullable String peerCountryCode() {
    return peerCountryCode;
  }

  @JsonProperty("peer_city")
  @Override public @Nullable String peerCity() {
    return peerCity;
  }

  @JsonProperty("peer_latitude")
  @Override public @Nullable Double peerLatitude() {
    return peerLatitude;
  }

  @JsonProperty("peer_longitude")
  @Override public @Nullable Double peerLongitude() {
    return peerLongitude;
  }

  @JsonProperty("peer")
  @Override public @Nullable L4AddressResponse peer() {
    return peer;
  }

  @JsonProperty("port")
  @Override public int port() {
    return port;
  }

  @JsonProperty("protocol")
  @Override public String protocol() {
    return protocol;
  }

  @JsonProperty("sessions")
  @Override public long sessions() {
    return sessions;
  }

  @JsonProperty("bytes_rx")
  @Override public long bytesRx() {
    return bytesRx;
  }

  @JsonProperty("bytes_tx")
  @Override public long bytesTx() {
    return bytesTx;
  }

  @JsonProperty("first_seen")
  @Override public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty("last_seen")
  @Override public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    // String concatenation prints absent optional values as the text null instead of failing.
    return "AssetCommunicationEdgeResponse{"
        + "direction=" + direction + ", "
        + "l4Type=" + l4Type + ", "
        + "peerType=" + peerType + ", "
        + "peerKey=" + peerKey + ", "
        + "peerMac=" + peerMac + ", "
        + "peerAddress=" + peerAddress + ", "
        + "peerAsset=" + peerAsset + ", "
        + "peerAsnNumber=" + peerAsnNumber + ", "
        + "peerAsnName=" + peerAsnName + ", "
        + "peerCountryCode=" + peerCountryCode + ", "
        + "peerCity=" + peerCity + ", "
        + "peerLatitude=" + peerLatitude + ", "
        + "peerLongitude=" + peerLongitude + ", "
        + "peer=" + peer + ", "
        + "port=" + port + ", "
        + "protocol=" + protocol + ", "
        + "sessions=" + sessions + ", "
        + "bytesRx=" + bytesRx + ", "
        + "bytesTx=" + bytesTx + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // Identity shortcut that skips the field-by-field comparison when an object is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // Tests against the abstract type and reads the other side through its accessors, so any other
    // subclass with the same values compares equal. A null argument fails instanceof and yields
    // false.
    if (o instanceof AssetCommunicationEdgeResponse) {
      AssetCommunicationEdgeResponse that = (AssetCommunicationEdgeResponse) o;
      // Required fields are dereferenced directly because build() never lets them be null. Each
      // nullable field uses the ternary so that two nulls match, and null against a value does
      // not.
      return this.direction.equals(that.direction())
          && this.l4Type.equals(that.l4Type())
          && this.peerType.equals(that.peerType())
          && this.peerKey.equals(that.peerKey())
          && (this.peerMac == null ? that.peerMac() == null : this.peerMac.equals(that.peerMac()))
          && (this.peerAddress == null ? that.peerAddress() == null : this.peerAddress.equals(that.peerAddress()))
          && (this.peerAsset == null ? that.peerAsset() == null : this.peerAsset.equals(that.peerAsset()))
          && (this.peerAsnNumber == null ? that.peerAsnNumber() == null : this.peerAsnNumber.equals(that.peerAsnNumber()))
          && (this.peerAsnName == null ? that.peerAsnName() == null : this.peerAsnName.equals(that.peerAsnName()))
          && (this.peerCountryCode == null ? that.peerCountryCode() == null : this.peerCountryCode.equals(that.peerCountryCode()))
          && (this.peerCity == null ? that.peerCity() == null : this.peerCity.equals(that.peerCity()))
          && (this.peerLatitude == null ? that.peerLatitude() == null : this.peerLatitude.equals(that.peerLatitude()))
          && (this.peerLongitude == null ? that.peerLongitude() == null : this.peerLongitude.equals(that.peerLongitude()))
          && (this.peer == null ? that.peer() == null : this.peer.equals(that.peer()))
          && this.port == that.port()
          && this.protocol.equals(that.protocol())
          && this.sessions == that.sessions()
          && this.bytesRx == that.bytesRx()
          && this.bytesTx == that.bytesTx()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in the same order as equals, multiplies the running value
    // by a fixed constant and XORs in that property's hash. Null optional fields contribute 0, so
    // objects that equals treats as equal always hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.direction.hashCode();
    h$ *= 1000003;
    h$ ^= this.l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= this.peerType.hashCode();
    h$ *= 1000003;
    h$ ^= this.peerKey.hashCode();
    h$ *= 1000003;
    h$ ^= (peerMac == null) ? 0 : this.peerMac.hashCode();
    h$ *= 1000003;
    h$ ^= (peerAddress == null) ? 0 : this.peerAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (peerAsset == null) ? 0 : this.peerAsset.hashCode();
    h$ *= 1000003;
    h$ ^= (peerAsnNumber == null) ? 0 : this.peerAsnNumber.hashCode();
    h$ *= 1000003;
    h$ ^= (peerAsnName == null) ? 0 : this.peerAsnName.hashCode();
    h$ *= 1000003;
    h$ ^= (peerCountryCode == null) ? 0 : this.peerCountryCode.hashCode();
    h$ *= 1000003;
    h$ ^= (peerCity == null) ? 0 : this.peerCity.hashCode();
    h$ *= 1000003;
    h$ ^= (peerLatitude == null) ? 0 : this.peerLatitude.hashCode();
    h$ *= 1000003;
    h$ ^= (peerLongitude == null) ? 0 : this.peerLongitude.hashCode();
    h$ *= 1000003;
    h$ ^= (peer == null) ? 0 : this.peer.hashCode();
    h$ *= 1000003;
    // The int port is folded in as its own value.
    h$ ^= this.port;
    h$ *= 1000003;
    h$ ^= this.protocol.hashCode();
    h$ *= 1000003;
    // A long is folded to an int by XORing its upper 32 bits into the lower ones. For example,
    // sessions = 2^32 + 5 gives 1 ^ (2^32 + 5) = 2^32 + 4, which casts to 4.
    h$ ^= (int) ((this.sessions >>> 32) ^ this.sessions);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytesRx >>> 32) ^ this.bytesRx);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytesTx >>> 32) ^ this.bytesTx);
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable accumulator. Reference fields start as null and primitives as 0 until their setters
   * run.
   */
  static final class Builder extends AssetCommunicationEdgeResponse.Builder {
    private @org.jspecify.annotations.Nullable String direction;
    private @org.jspecify.annotations.Nullable String l4Type;
    private @org.jspecify.annotations.Nullable String peerType;
    private @org.jspecify.annotations.Nullable String peerKey;
    /**
     * These optional fields carry no null checks, so leaving them unset passes null to the object.
     */
    private String peerMac;
    private String peerAddress;
    private AssetPeerAssetResponse peerAsset;
    private Integer peerAsnNumber;
    private String peerAsnName;
    private String peerCountryCode;
    private String peerCity;
    private Double peerLatitude;
    private Double peerLongitude;
    private L4AddressResponse peer;
    private int port;
    private @org.jspecify.annotations.Nullable String protocol;
    private long sessions;
    private long bytesRx;
    private long bytesTx;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bit flags recording which primitive setters have run: port 1, sessions 2, bytesRx 4, bytesTx
     * 8. They are needed because 0 is both the field default and a legal value.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder direction(String direction) {
      // Required setters reject null at once, so the exception points at the offending call
      // instead of surfacing later in build().
      if (direction == null) {
        throw new NullPointerException("Null direction");
      }
      this.direction = direction;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder l4Type(String l4Type) {
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerType(String peerType) {
      if (peerType == null) {
        throw new NullPointerException("Null peerType");
      }
      this.peerType = peerType;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerKey(String peerKey) {
      if (peerKey == null) {
        throw new NullPointerException("Null peerKey");
      }
      this.peerKey = peerKey;
      return this;
    }
    /**
     * Optional setters accept null and simply overwrite any earlier value.
     */
    @Override
    public AssetCommunicationEdgeResponse.Builder peerMac(String peerMac) {
      this.peerMac = peerMac;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerAddress(String peerAddress) {
      this.peerAddress = peerAddress;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerAsset(AssetPeerAssetResponse peerAsset) {
      this.peerAsset = peerAsset;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerAsnNumber(Integer peerAsnNumber) {
      this.peerAsnNumber = peerAsnNumber;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerAsnName(String peerAsnName) {
      this.peerAsnName = peerAsnName;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerCountryCode(String peerCountryCode) {
      this.peerCountryCode = peerCountryCode;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerCity(String peerCity) {
      this.peerCity = peerCity;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerLatitude(Double peerLatitude) {
      this.peerLatitude = peerLatitude;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peerLongitude(Double peerLongitude) {
      this.peerLongitude = peerLongitude;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder peer(L4AddressResponse peer) {
      this.peer = peer;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder port(int port) {
      this.port = port;
      // Marks port as set even when the value is 0, which a check on the field itself could not
      // tell apart from never calling the setter.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder protocol(String protocol) {
      if (protocol == null) {
        throw new NullPointerException("Null protocol");
      }
      this.protocol = protocol;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder bytesRx(long bytesRx) {
      this.bytesRx = bytesRx;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder bytesTx(long bytesTx) {
      this.bytesTx = bytesTx;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public AssetCommunicationEdgeResponse build() {
      // All four primitive flags together make 1|2|4|8 = 15. Any smaller value, or any null
      // required reference, means at least one property is missing.
      if (set$0 != 15
          || direction == null
          || l4Type == null
          || peerType == null
          || peerKey == null
          || protocol == null
          || firstSeen == null
          || lastSeen == null) {
        // Collects every missing property in declaration order, each preceded by a space, so one
        // failure reports all gaps at once.
        StringBuilder missing = new StringBuilder();
        if (direction == null) {
          missing.append(" direction");
        }
        if (l4Type == null) {
          missing.append(" l4Type");
        }
        if (peerType == null) {
          missing.append(" peerType");
        }
        if (peerKey == null) {
          missing.append(" peerKey");
        }
        // Flags are tested one bit at a time. For example, set$0 = 3 (port and sessions called)
        // leaves bits 4 and 8 clear, adding " bytesRx bytesTx".
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        if (protocol == null) {
          missing.append(" protocol");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessions");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" bytesRx");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" bytesTx");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        // With only port and bytesTx unset, the message reads "Missing required properties: port
        // bytesTx".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each call creates a new instance from the current builder state. The builder keeps its
      // values, so it can be changed and built again.
      return new AutoValue_AssetCommunicationEdgeResponse(
          this.direction,
          this.l4Type,
          this.peerType,
          this.peerKey,
          this.peerMac,
          this.peerAddress,
          this.peerAsset,
          this.peerAsnNumber,
          this.peerAsnName,
          this.peerCountryCode,
          this.peerCity,
          this.peerLatitude,
          this.peerLongitude,
          this.peer,
          this.port,
          this.protocol,
          this.sessions,
          this.bytesRx,
          this.bytesTx,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

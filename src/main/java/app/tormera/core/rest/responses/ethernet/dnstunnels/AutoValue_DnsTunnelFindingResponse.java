/*
 * Holds one finding as an immutable record of 24 values, which Jackson serializes under the
 * snake_case names on each accessor. The values cover the client address with optional address
 * details, MAC and MAC details, the domain, server addresses, indicators, query and name
 * statistics, record type counts, sample names, taps, exclusion references, and first and last
 * seen times. The nested Builder gathers values in any order: reference setters reject null at
 * once for required properties, and primitive setters mark themselves in a bit mask. build()
 * checks the mask and the required references together, then either constructs the object or
 * throws, naming every missing property. equals and hashCode cover all 24 values.
 */
package app.tormera.core.rest.responses.ethernet.dnstunnels;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DnsTunnelFindingResponse extends DnsTunnelFindingResponse {

  private final UUID uuid;

  private final String clientAddress;

  /**
   * Optional, and may stay null when the builder never sets it or sets it to null. equals,
   * hashCode and toString handle null here, and the same holds for clientMac and clientMacData.
   */
  private final @Nullable L4AddressResponse clientAddressData;

  private final @Nullable String clientMac;

  private final @Nullable EthernetMacAddressResponse clientMacData;

  private final String domain;

  private final List<String> serverAddresses;

  private final List<String> indicators;

  /**
   * The three long counters, the three doubles, and the int, boolean and int values below are
   * primitives, so an unset builder value would silently be 0, 0.0 or false. Only the builder's
   * bit mask guarantees that each one was set.
   */
  private final long queryCount;

  private final long distinctNameCount;

  private final long negativeCount;

  private final double averageEntropy;

  private final double maximumEntropy;

  private final double averageNameLength;

  private final int maximumNameLength;

  private final Map<String, Long> recordTypes;

  private final List<String> names;

  private final int nameCount;

  private final boolean recent;

  private final int windowMinutes;

  private final List<DnsTunnelTapResponse> taps;

  private final List<DnsTunnelExclusionReferenceResponse> exclusions;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Assigns without any checks, because Builder.build() has already ensured every required
   * reference is non-null; the accessors, equals and hashCode rely on that. Lists, the map and the
   * dates are kept as the same references the builder received, with no copy. A caller who changes
   * such a list after build() therefore also changes what equals and hashCode return.
   */
  private AutoValue_DnsTunnelFindingResponse(
      UUID uuid,
      String clientAddress,
      @Nullable L4AddressResponse clientAddressData,
      @Nullable String clientMac,
      @Nullable EthernetMacAddressResponse clientMacData,
      String domain,
      List<String> serverAddresses,
      List<String> indicators,
      long queryCount,
      long distinctNameCount,
      long negativeCount,
      double averageEntropy,
      double maximumEntropy,
      double averageNameLength,
      int maximumNameLength,
      Map<String, Long> recordTypes,
      List<String> names,
      int nameCount,
      boolean recent,
      int windowMinutes,
      List<DnsTunnelTapResponse> taps,
      List<DnsTunnelExclusionReferenceResponse> exclusions,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.uuid = uuid;
    this.clientAddress = clientAddress;
    this.clientAddressData = clientAddressData;
    this.clientMac = clientMac;
    this.clientMacData = clientMacData;
    this.domain = domain;
    this.serverAddresses = serverAddresses;
    this.indicators = indicators;
    this.queryCount = queryCount;
    this.distinctNameCount = distinctNameCount;
    this.negativeCount = negativeCount;
    this.averageEntropy = averageEntropy;
    this.maximumEntropy = maximumEntropy;
    this.averageNameLength = averageNameLength;
    this.maximumNameLength = maximumNameLength;
    this.recordTypes = recordTypes;
    this.names = names;
    this.nameCount = nameCount;
    this.recent = recent;
    this.windowMinutes = windowMinutes;
    this.taps = taps;
    this.exclusions = exclusions;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * The JsonProperty value sets the JSON key, not the method name. Renaming an accessor keeps the
   * output stable, but editing the string changes what clients receive.
   */
  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "client_address")
  @Override
  public String clientAddress() {
    return clientAddress;
  }

  /**
   * Returns null when no address detail was supplied, so callers must check before use.
   */
  @JsonProperty(value = "client_address_data")
  @Override
  public @Nullable L4AddressResponse clientAddressData() {
    return clientAddressData;
  }

  @JsonProperty(value = "client_mac")
  @Override
  public @Nullable String clientMac() {
    return clientMac;
  }

  @JsonProperty(value = "client_mac_data")
  @Override
  public @Nullable EthernetMacAddressResponse clientMacData() {
    return clientMacData;
  }

  @JsonProperty(value = "domain")
  @Override
  public String domain() {
    return domain;
  }

  @JsonProperty(value = "server_addresses")
  @Override
  public List<String> serverAddresses() {
    return serverAddresses;
  }

  @JsonProperty(value = "indicators")
  @Override
  public List<String> indicators() {
    return indicators;
  }

  @JsonProperty(value = "query_count")
  @Override
  public long queryCount() {
    return queryCount;
  }

  @JsonProperty(value = "distinct_name_count")
  @Override
  public long distinctNameCount() {
    return distinctNameCount;
  }

  @JsonProperty(value = "negative_count")
  @Override
  public long negativeCount() {
    return negativeCount;
  }

  @JsonProperty(value = "average_entropy")
  @Override
  public double averageEntropy() {
    return averageEntropy;
  }

  @JsonProperty(value = "maximum_entropy")
  @Override
  public double maximumEntropy() {
    return maximumEntropy;
  }

  @JsonProperty(value = "average_name_length")
  @Override
  public double averageNameLength() {
    return averageNameLength;
  }

  @JsonProperty(value = "maximum_name_length")
  @Override
  public int maximumNameLength() {
    return maximumNameLength;
  }

  /**
   * Maps a record type name to a count. equals and hashing go through Map.equals and Map.hashCode,
   * so entry order does not matter here, unlike for the lists.
   */
  @JsonProperty(value = "record_types")
  @Override
  public Map<String, Long> recordTypes() {
    return recordTypes;
  }

  @JsonProperty(value = "names")
  @Override
  public List<String> names() {
    return names;
  }

  @JsonProperty(value = "name_count")
  @Override
  public int nameCount() {
    return nameCount;
  }

  @JsonProperty(value = "recent")
  @Override
  public boolean recent() {
    return recent;
  }

  @JsonProperty(value = "window_minutes")
  @Override
  public int windowMinutes() {
    return windowMinutes;
  }

  @JsonProperty(value = "taps")
  @Override
  public List<DnsTunnelTapResponse> taps() {
    return taps;
  }

  @JsonProperty(value = "exclusions")
  @Override
  public List<DnsTunnelExclusionReferenceResponse> exclusions() {
    return exclusions;
  }

  @JsonProperty(value = "first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  /**
   * Prints every value, including the nullable ones, which appear as the text null. Lists and the
   * map use their own toString.
   */
  @Override
  public String toString() {
    return "DnsTunnelFindingResponse{"
        + "uuid=" + uuid + ", "
        + "clientAddress=" + clientAddress + ", "
        + "clientAddressData=" + clientAddressData + ", "
        + "clientMac=" + clientMac + ", "
        + "clientMacData=" + clientMacData + ", "
        + "domain=" + domain + ", "
        + "serverAddresses=" + serverAddresses + ", "
        + "indicators=" + indicators + ", "
        + "queryCount=" + queryCount + ", "
        + "distinctNameCount=" + distinctNameCount + ", "
        + "negativeCount=" + negativeCount + ", "
        + "averageEntropy=" + averageEntropy + ", "
        + "maximumEntropy=" + maximumEntropy + ", "
        + "averageNameLength=" + averageNameLength + ", "
        + "maximumNameLength=" + maximumNameLength + ", "
        + "recordTypes=" + recordTypes + ", "
        + "names=" + names + ", "
        + "nameCount=" + nameCount + ", "
        + "recent=" + recent + ", "
        + "windowMinutes=" + windowMinutes + ", "
        + "taps=" + taps + ", "
        + "exclusions=" + exclusions + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Accepts any DnsTunnelFindingResponse, not just this class, and reads the other side only
   * through its accessors.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsTunnelFindingResponse that) {
      // Required references use equals directly because they are never null here, while the three
      // nullable ones use a null-safe ternary. Doubles are compared by their bit patterns from
      // Double.doubleToLongBits, so NaN equals NaN and 0.0 differs from -0.0. This keeps equals
      // consistent with hashCode, which hashes those same bits.
      return this.uuid.equals(that.uuid())
          && this.clientAddress.equals(that.clientAddress())
          && (this.clientAddressData == null ? that.clientAddressData() == null : this.clientAddressData.equals(that.clientAddressData()))
          && (this.clientMac == null ? that.clientMac() == null : this.clientMac.equals(that.clientMac()))
          && (this.clientMacData == null ? that.clientMacData() == null : this.clientMacData.equals(that.clientMacData()))
          && this.domain.equals(that.domain())
          && this.serverAddresses.equals(that.serverAddresses())
          && this.indicators.equals(that.indicators())
          && this.queryCount == that.queryCount()
          && this.distinctNameCount == that.distinctNameCount()
          && this.negativeCount == that.negativeCount()
          && Double.doubleToLongBits(this.averageEntropy) == Double.doubleToLongBits(that.averageEntropy())
          && Double.doubleToLongBits(this.maximumEntropy) == Double.doubleToLongBits(that.maximumEntropy())
          && Double.doubleToLongBits(this.averageNameLength) == Double.doubleToLongBits(that.averageNameLength())
          && this.maximumNameLength == that.maximumNameLength()
          && this.recordTypes.equals(that.recordTypes())
          && this.names.equals(that.names())
          && this.nameCount == that.nameCount()
          && this.recent == that.recent()
          && this.windowMinutes == that.windowMinutes()
          && this.taps.equals(that.taps())
          && this.exclusions.equals(that.exclusions())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each value in declaration order multiplies by 1000003 and XORs in that
    // value's hash. The result therefore depends on order: swapping two same-typed values with
    // different hashes changes the final number.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.clientAddress.hashCode();
    h$ *= 1000003;
    // A null optional contributes 0, matching equals, which treats two nulls as equal.
    h$ ^= (this.clientAddressData == null) ? 0 : this.clientAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (this.clientMac == null) ? 0 : this.clientMac.hashCode();
    h$ *= 1000003;
    h$ ^= (this.clientMacData == null) ? 0 : this.clientMacData.hashCode();
    h$ *= 1000003;
    h$ ^= this.domain.hashCode();
    h$ *= 1000003;
    h$ ^= this.serverAddresses.hashCode();
    h$ *= 1000003;
    h$ ^= this.indicators.hashCode();
    h$ *= 1000003;
    // A long is folded to 32 bits by XOR of its high and low halves, as Long.hashCode does. For
    // example, queryCount 4294967297 has high half 1 and low half 1, so it contributes 0.
    h$ ^= (int) ((this.queryCount >>> 32) ^ this.queryCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.distinctNameCount >>> 32) ^ this.distinctNameCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.negativeCount >>> 32) ^ this.negativeCount);
    h$ *= 1000003;
    // Doubles are hashed through their raw long bits and folded the same way, which matches
    // Double.hashCode.
    h$ ^= (int) ((Double.doubleToLongBits(this.averageEntropy) >>> 32) ^ Double.doubleToLongBits(this.averageEntropy));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.maximumEntropy) >>> 32) ^ Double.doubleToLongBits(this.maximumEntropy));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.averageNameLength) >>> 32) ^ Double.doubleToLongBits(this.averageNameLength));
    h$ *= 1000003;
    // Ints are XORed in directly, with no folding.
    h$ ^= this.maximumNameLength;
    h$ *= 1000003;
    h$ ^= this.recordTypes.hashCode();
    h$ *= 1000003;
    h$ ^= this.names.hashCode();
    h$ *= 1000003;
    h$ ^= this.nameCount;
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the values Boolean.hashCode returns.
    h$ ^= this.recent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.windowMinutes;
    h$ *= 1000003;
    h$ ^= this.taps.hashCode();
    h$ *= 1000003;
    h$ ^= this.exclusions.hashCode();
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    return h$;
  }

  /**
   * Collects values before build(). Reference fields are nullable here because null means not yet
   * set, while primitives rely on setFlags instead. A builder can be reused: setters overwrite
   * earlier values, and each build() makes a new object from the current state.
   */
  static final class Builder extends DnsTunnelFindingResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String clientAddress;
    private @Nullable L4AddressResponse clientAddressData;
    private @Nullable String clientMac;
    private @Nullable EthernetMacAddressResponse clientMacData;
    private @org.jspecify.annotations.Nullable String domain;
    private @org.jspecify.annotations.Nullable List<String> serverAddresses;
    private @org.jspecify.annotations.Nullable List<String> indicators;
    private long queryCount;
    private long distinctNameCount;
    private long negativeCount;
    private double averageEntropy;
    private double maximumEntropy;
    private double averageNameLength;
    private int maximumNameLength;
    private @org.jspecify.annotations.Nullable Map<String, Long> recordTypes;
    private @org.jspecify.annotations.Nullable List<String> names;
    private int nameCount;
    private boolean recent;
    private int windowMinutes;
    private @org.jspecify.annotations.Nullable List<DnsTunnelTapResponse> taps;
    private @org.jspecify.annotations.Nullable List<DnsTunnelExclusionReferenceResponse> exclusions;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * One bit per primitive property: queryCount 1, distinctNameCount 2, negativeCount 4,
     * averageEntropy 8, maximumEntropy 16, averageNameLength 32, maximumNameLength 64, nameCount
     * 128, recent 256, windowMinutes 512. Ten bits need a short, since a byte holds only eight.
     */
    private short setFlags;
    @Override
    public DnsTunnelFindingResponse.Builder uuid(UUID uuid) {
      // A required reference fails here with NullPointerException, so null never reaches the
      // field. build() then only has to detect properties that were never set.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder clientAddress(String clientAddress) {
      if (clientAddress == null) {
        throw new NullPointerException("Null clientAddress");
      }
      this.clientAddress = clientAddress;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder clientAddressData(@Nullable L4AddressResponse clientAddressData) {
      // Optional, so null is accepted and stored and no flag is set; leaving it unset is not an
      // error at build().
      this.clientAddressData = clientAddressData;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder clientMac(@Nullable String clientMac) {
      this.clientMac = clientMac;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder clientMacData(@Nullable EthernetMacAddressResponse clientMacData) {
      this.clientMacData = clientMacData;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder domain(String domain) {
      if (domain == null) {
        throw new NullPointerException("Null domain");
      }
      this.domain = domain;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder serverAddresses(List<String> serverAddresses) {
      if (serverAddresses == null) {
        throw new NullPointerException("Null serverAddresses");
      }
      this.serverAddresses = serverAddresses;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder indicators(List<String> indicators) {
      if (indicators == null) {
        throw new NullPointerException("Null indicators");
      }
      this.indicators = indicators;
      return this;
    }
    /**
     * The bit is set even for a value of 0, which is what lets build() tell an explicit zero from
     * a forgotten call.
     */
    @Override
    public DnsTunnelFindingResponse.Builder queryCount(long queryCount) {
      this.queryCount = queryCount;
      setFlags |= 1;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder distinctNameCount(long distinctNameCount) {
      this.distinctNameCount = distinctNameCount;
      setFlags |= 2;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder negativeCount(long negativeCount) {
      this.negativeCount = negativeCount;
      setFlags |= 4;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder averageEntropy(double averageEntropy) {
      this.averageEntropy = averageEntropy;
      setFlags |= 8;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder maximumEntropy(double maximumEntropy) {
      this.maximumEntropy = maximumEntropy;
      setFlags |= 16;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder averageNameLength(double averageNameLength) {
      this.averageNameLength = averageNameLength;
      setFlags |= 32;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder maximumNameLength(int maximumNameLength) {
      this.maximumNameLength = maximumNameLength;
      setFlags |= 64;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder recordTypes(Map<String, Long> recordTypes) {
      if (recordTypes == null) {
        throw new NullPointerException("Null recordTypes");
      }
      this.recordTypes = recordTypes;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder names(List<String> names) {
      if (names == null) {
        throw new NullPointerException("Null names");
      }
      this.names = names;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder nameCount(int nameCount) {
      this.nameCount = nameCount;
      setFlags |= 128;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder recent(boolean recent) {
      this.recent = recent;
      setFlags |= 256;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder windowMinutes(int windowMinutes) {
      this.windowMinutes = windowMinutes;
      setFlags |= 512;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder taps(List<DnsTunnelTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder exclusions(List<DnsTunnelExclusionReferenceResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DnsTunnelFindingResponse build() {
      // 1023 is the sum of all ten bits (2 to the 10th, minus 1), so any unset primitive leaves
      // setFlags smaller and sends control to the error branch. The null checks cover the required
      // references.
      if (setFlags != 1023
          || this.uuid == null
          || this.clientAddress == null
          || this.domain == null
          || this.serverAddresses == null
          || this.indicators == null
          || this.recordTypes == null
          || this.names == null
          || this.taps == null
          || this.exclusions == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Builds the message in declaration order with a space before each name. For example, with
        // only uuid and recent missing, the exception text is "Missing required properties: uuid
        // recent".
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.clientAddress == null) {
          missing.append(" clientAddress");
        }
        if (this.domain == null) {
          missing.append(" domain");
        }
        if (this.serverAddresses == null) {
          missing.append(" serverAddresses");
        }
        if (this.indicators == null) {
          missing.append(" indicators");
        }
        if ((setFlags & 1) == 0) {
          missing.append(" queryCount");
        }
        if ((setFlags & 2) == 0) {
          missing.append(" distinctNameCount");
        }
        if ((setFlags & 4) == 0) {
          missing.append(" negativeCount");
        }
        if ((setFlags & 8) == 0) {
          missing.append(" averageEntropy");
        }
        if ((setFlags & 16) == 0) {
          missing.append(" maximumEntropy");
        }
        if ((setFlags & 32) == 0) {
          missing.append(" averageNameLength");
        }
        if ((setFlags & 64) == 0) {
          missing.append(" maximumNameLength");
        }
        if (this.recordTypes == null) {
          missing.append(" recordTypes");
        }
        if (this.names == null) {
          missing.append(" names");
        }
        if ((setFlags & 128) == 0) {
          missing.append(" nameCount");
        }
        if ((setFlags & 256) == 0) {
          missing.append(" recent");
        }
        if ((setFlags & 512) == 0) {
          missing.append(" windowMinutes");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        if (this.exclusions == null) {
          missing.append(" exclusions");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes values in the constructor's parameter order. Adding a property means adding it to
      // the fields, constructor, accessor, equals, hashCode, toString, setter and this check
      // together.
      return new AutoValue_DnsTunnelFindingResponse(
          this.uuid,
          this.clientAddress,
          this.clientAddressData,
          this.clientMac,
          this.clientMacData,
          this.domain,
          this.serverAddresses,
          this.indicators,
          this.queryCount,
          this.distinctNameCount,
          this.negativeCount,
          this.averageEntropy,
          this.maximumEntropy,
          this.averageNameLength,
          this.maximumNameLength,
          this.recordTypes,
          this.names,
          this.nameCount,
          this.recent,
          this.windowMinutes,
          this.taps,
          this.exclusions,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

/*
 * Holds one immutable summary record of ICMP packets and the builder that creates it. Callers set
 * values on Builder. Its build checks that every required value was supplied and then passes all
 * of them to the private constructor. The resulting object exposes them only through accessors,
 * whose JsonProperty annotations fix the snake_case JSON keys. Required references are rejected as
 * null by their setters, required primitives are tracked in a bitmask, and the @Nullable values
 * may be left unset. equals, hashCode and toString all cover the same twenty-five values, so two
 * records built from the same inputs compare and hash alike.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * All fields are final and no method reassigns them, so a record keeps the values it was built
 * with.
 */
final class AutoValue_IcmpPacketResponse extends IcmpPacketResponse {

  /**
   * Never null in an object made by Builder.build, which checks it; equals and hashCode
   * dereference it without a null check.
   */
  private final UUID tapUuid;

  private final String sourceAddress;

  /**
   * Optional: stays null if its builder setter was never called or was given null. equals and
   * hashCode handle that null explicitly.
   */
  private final @Nullable L4AddressResponse sourceAddressData;

  private final @Nullable EthernetMacAddressResponse sourceMac;

  private final String destinationAddress;

  private final @Nullable L4AddressResponse destinationAddressData;

  private final @Nullable EthernetMacAddressResponse destinationMac;

  /**
   * A primitive cannot show whether it was set, so the builder tracks it in setFlags and refuses
   * to build until it has been set, even to 0. A 0 here is therefore a supplied value, not a
   * default.
   */
  private final int icmpType;

  private final String icmpTypeName;

  private final int icmpCode;

  private final boolean isError;

  /**
   * Held as a long; hashCode folds its high and low 32 bits into one int.
   */
  private final long packetCount;

  private final int bytesMin;

  private final int bytesMax;

  private final int ipTtl;

  private final int ipTos;

  private final boolean ipDf;

  /**
   * This value and the five quoted values below are all optional and are null unless given to the
   * builder; the quoted numbers are boxed Integers so that null can stand for absent.
   */
  private final @Nullable String redirectGateway;

  private final @Nullable Integer quotedProtocol;

  private final @Nullable String quotedSourceAddress;

  private final @Nullable String quotedDestinationAddress;

  private final @Nullable Integer quotedSourcePort;

  private final @Nullable Integer quotedDestinationPort;

  /**
   * Required like firstSeen; both are compared with DateTime equality and hashed with
   * DateTime.hashCode.
   */
  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private, so instances come from Builder.build, which has already validated the required
   * values. The constructor stores each argument as given, with no checks and no copies.
   */
  private AutoValue_IcmpPacketResponse(
      UUID tapUuid,
      String sourceAddress,
      @Nullable L4AddressResponse sourceAddressData,
      @Nullable EthernetMacAddressResponse sourceMac,
      String destinationAddress,
      @Nullable L4AddressResponse destinationAddressData,
      @Nullable EthernetMacAddressResponse destinationMac,
      int icmpType,
      String icmpTypeName,
      int icmpCode,
      boolean isError,
      long packetCount,
      int bytesMin,
      int bytesMax,
      int ipTtl,
      int ipTos,
      boolean ipDf,
      @Nullable String redirectGateway,
      @Nullable Integer quotedProtocol,
      @Nullable String quotedSourceAddress,
      @Nullable String quotedDestinationAddress,
      @Nullable Integer quotedSourcePort,
      @Nullable Integer quotedDestinationPort,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.tapUuid = tapUuid;
    this.sourceAddress = sourceAddress;
    this.sourceAddressData = sourceAddressData;
    this.sourceMac = sourceMac;
    this.destinationAddress = destinationAddress;
    this.destinationAddressData = destinationAddressData;
    this.destinationMac = destinationMac;
    this.icmpType = icmpType;
    this.icmpTypeName = icmpTypeName;
    this.icmpCode = icmpCode;
    this.isError = isError;
    this.packetCount = packetCount;
    this.bytesMin = bytesMin;
    this.bytesMax = bytesMax;
    this.ipTtl = ipTtl;
    this.ipTos = ipTos;
    this.ipDf = ipDf;
    this.redirectGateway = redirectGateway;
    this.quotedProtocol = quotedProtocol;
    this.quotedSourceAddress = quotedSourceAddress;
    this.quotedDestinationAddress = quotedDestinationAddress;
    this.quotedSourcePort = quotedSourcePort;
    this.quotedDestinationPort = quotedDestinationPort;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * Each accessor carries an explicit JsonProperty name, so Jackson writes this record with keys
   * such as tap_uuid. Renaming a key changes the JSON that clients receive.
   */
  @JsonProperty(value = "tap_uuid")
  @Override
  public UUID tapUuid() {
    return tapUuid;
  }

  @JsonProperty(value = "source_address")
  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  /**
   * May return null. Callers must check for it, just as equals and hashCode do.
   */
  @JsonProperty(value = "source_address_data")
  @Override
  public @Nullable L4AddressResponse sourceAddressData() {
    return sourceAddressData;
  }

  @JsonProperty(value = "source_mac")
  @Override
  public @Nullable EthernetMacAddressResponse sourceMac() {
    return sourceMac;
  }

  @JsonProperty(value = "destination_address")
  @Override
  public String destinationAddress() {
    return destinationAddress;
  }

  @JsonProperty(value = "destination_address_data")
  @Override
  public @Nullable L4AddressResponse destinationAddressData() {
    return destinationAddressData;
  }

  @JsonProperty(value = "destination_mac")
  @Override
  public @Nullable EthernetMacAddressResponse destinationMac() {
    return destinationMac;
  }

  @JsonProperty(value = "icmp_type")
  @Override
  public int icmpType() {
    return icmpType;
  }

  @JsonProperty(value = "icmp_type_name")
  @Override
  public String icmpTypeName() {
    return icmpTypeName;
  }

  @JsonProperty(value = "icmp_code")
  @Override
  public int icmpCode() {
    return icmpCode;
  }

  /**
   * The explicit name pins the key as is_error, whatever name Jackson would otherwise derive from
   * an is-prefixed boolean accessor.
   */
  @JsonProperty(value = "is_error")
  @Override
  public boolean isError() {
    return isError;
  }

  @JsonProperty(value = "packet_count")
  @Override
  public long packetCount() {
    return packetCount;
  }

  @JsonProperty(value = "bytes_min")
  @Override
  public int bytesMin() {
    return bytesMin;
  }

  @JsonProperty(value = "bytes_max")
  @Override
  public int bytesMax() {
    return bytesMax;
  }

  @JsonProperty(value = "ip_ttl")
  @Override
  public int ipTtl() {
    return ipTtl;
  }

  @JsonProperty(value = "ip_tos")
  @Override
  public int ipTos() {
    return ipTos;
  }

  @JsonProperty(value = "ip_df")
  @Override
  public boolean ipDf() {
    return ipDf;
  }

  /**
   * Null unless set on the builder, like every quoted value that follows.
   */
  @JsonProperty(value = "redirect_gateway")
  @Override
  public @Nullable String redirectGateway() {
    return redirectGateway;
  }

  @JsonProperty(value = "quoted_protocol")
  @Override
  public @Nullable Integer quotedProtocol() {
    return quotedProtocol;
  }

  @JsonProperty(value = "quoted_source_address")
  @Override
  public @Nullable String quotedSourceAddress() {
    return quotedSourceAddress;
  }

  @JsonProperty(value = "quoted_destination_address")
  @Override
  public @Nullable String quotedDestinationAddress() {
    return quotedDestinationAddress;
  }

  @JsonProperty(value = "quoted_source_port")
  @Override
  public @Nullable Integer quotedSourcePort() {
    return quotedSourcePort;
  }

  @JsonProperty(value = "quoted_destination_port")
  @Override
  public @Nullable Integer quotedDestinationPort() {
    return quotedDestinationPort;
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
   * Lists every value in field order with its field name. Null optional values print as the text
   * null through string concatenation.
   */
  @Override
  public String toString() {
    return "IcmpPacketResponse{"
        + "tapUuid=" + tapUuid + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourceAddressData=" + sourceAddressData + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationAddressData=" + destinationAddressData + ", "
        + "destinationMac=" + destinationMac + ", "
        + "icmpType=" + icmpType + ", "
        + "icmpTypeName=" + icmpTypeName + ", "
        + "icmpCode=" + icmpCode + ", "
        + "isError=" + isError + ", "
        + "packetCount=" + packetCount + ", "
        + "bytesMin=" + bytesMin + ", "
        + "bytesMax=" + bytesMax + ", "
        + "ipTtl=" + ipTtl + ", "
        + "ipTos=" + ipTos + ", "
        + "ipDf=" + ipDf + ", "
        + "redirectGateway=" + redirectGateway + ", "
        + "quotedProtocol=" + quotedProtocol + ", "
        + "quotedSourceAddress=" + quotedSourceAddress + ", "
        + "quotedDestinationAddress=" + quotedDestinationAddress + ", "
        + "quotedSourcePort=" + quotedSourcePort + ", "
        + "quotedDestinationPort=" + quotedDestinationPort + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Accepts any IcmpPacketResponse, not only this class, and reads the other side through its
   * accessors. Nullable values match only when both are null or when equals holds. Required
   * references are dereferenced directly because build guarantees that they are non-null.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IcmpPacketResponse) {
      IcmpPacketResponse that = (IcmpPacketResponse) o;
      // && stops at the first mismatch, in field order. Joda DateTime equality also compares
      // chronology, so the same instant in two time zones counts as different.
      return tapUuid.equals(that.tapUuid())
          && sourceAddress.equals(that.sourceAddress())
          && (sourceAddressData == null ? that.sourceAddressData() == null : sourceAddressData.equals(that.sourceAddressData()))
          && (sourceMac == null ? that.sourceMac() == null : sourceMac.equals(that.sourceMac()))
          && destinationAddress.equals(that.destinationAddress())
          && (destinationAddressData == null ? that.destinationAddressData() == null : destinationAddressData.equals(that.destinationAddressData()))
          && (destinationMac == null ? that.destinationMac() == null : destinationMac.equals(that.destinationMac()))
          && icmpType == that.icmpType()
          && icmpTypeName.equals(that.icmpTypeName())
          && icmpCode == that.icmpCode()
          && isError == that.isError()
          && packetCount == that.packetCount()
          && bytesMin == that.bytesMin()
          && bytesMax == that.bytesMax()
          && ipTtl == that.ipTtl()
          && ipTos == that.ipTos()
          && ipDf == that.ipDf()
          && (redirectGateway == null ? that.redirectGateway() == null : redirectGateway.equals(that.redirectGateway()))
          && (quotedProtocol == null ? that.quotedProtocol() == null : quotedProtocol.equals(that.quotedProtocol()))
          && (quotedSourceAddress == null ? that.quotedSourceAddress() == null : quotedSourceAddress.equals(that.quotedSourceAddress()))
          && (quotedDestinationAddress == null ? that.quotedDestinationAddress() == null : quotedDestinationAddress.equals(that.quotedDestinationAddress()))
          && (quotedSourcePort == null ? that.quotedSourcePort() == null : quotedSourcePort.equals(that.quotedSourcePort()))
          && (quotedDestinationPort == null ? that.quotedDestinationPort() == null : quotedDestinationPort.equals(that.quotedDestinationPort()))
          && firstSeen.equals(that.firstSeen())
          && lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  /**
   * Multiplies the running hash by 1000003, then XORs in each field, over the same fields and in
   * the same order as equals, so equal records hash equally. For example, h$ starts at 1, becomes
   * 1000003, then takes tapUuid's hash. int overflow simply wraps.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    // A null optional value contributes 0, matching equals, which treats two nulls as equal.
    h$ ^= (sourceAddressData == null) ? 0 : sourceAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationAddressData == null) ? 0 : destinationAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= icmpType;
    h$ *= 1000003;
    h$ ^= icmpTypeName.hashCode();
    h$ *= 1000003;
    h$ ^= icmpCode;
    h$ *= 1000003;
    // Booleans map to 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= isError ? 1231 : 1237;
    h$ *= 1000003;
    // Folds the long into an int by XOR-ing its halves. For packetCount 4294967297 (2^32 + 1), the
    // high half 1 XOR the whole value gives 2^32, which casts to 0.
    h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
    h$ *= 1000003;
    h$ ^= bytesMin;
    h$ *= 1000003;
    h$ ^= bytesMax;
    h$ *= 1000003;
    h$ ^= ipTtl;
    h$ *= 1000003;
    h$ ^= ipTos;
    h$ *= 1000003;
    // ipDf is folded the same way as isError.
    h$ ^= ipDf ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (redirectGateway == null) ? 0 : redirectGateway.hashCode();
    h$ *= 1000003;
    h$ ^= (quotedProtocol == null) ? 0 : quotedProtocol.hashCode();
    h$ *= 1000003;
    h$ ^= (quotedSourceAddress == null) ? 0 : quotedSourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (quotedDestinationAddress == null) ? 0 : quotedDestinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (quotedSourcePort == null) ? 0 : quotedSourcePort.hashCode();
    h$ *= 1000003;
    h$ ^= (quotedDestinationPort == null) ? 0 : quotedDestinationPort.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable builder with chained setters: each returns this, and a later call overwrites an
   * earlier one. Nothing is checked across fields until build.
   */
  static final class Builder extends IcmpPacketResponse.Builder {
    /**
     * Required values start null here so that build can detect which ones were never supplied.
     */
    private @org.jspecify.annotations.Nullable UUID tapUuid;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    /**
     * Optional values start null and stay null unless set; build does not check them.
     */
    private L4AddressResponse sourceAddressData;
    private EthernetMacAddressResponse sourceMac;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private L4AddressResponse destinationAddressData;
    private EthernetMacAddressResponse destinationMac;
    private int icmpType;
    private @org.jspecify.annotations.Nullable String icmpTypeName;
    private int icmpCode;
    private boolean isError;
    private long packetCount;
    private int bytesMin;
    private int bytesMax;
    private int ipTtl;
    private int ipTos;
    private boolean ipDf;
    private String redirectGateway;
    private Integer quotedProtocol;
    private String quotedSourceAddress;
    private String quotedDestinationAddress;
    private Integer quotedSourcePort;
    private Integer quotedDestinationPort;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Holds one bit per required primitive, in field order: icmpType 1, icmpCode 2, isError 4,
     * packetCount 8, bytesMin 16, bytesMax 32, ipTtl 64, ipTos 128, ipDf 256. All nine together
     * make 511, which fits in a short.
     */
    private short setFlags;
    /**
     * Starts with every setFlags bit clear and every reference null.
     */
    Builder() {
    }
    /**
     * Required references fail fast here with a NullPointerException naming the property, so a
     * null one never reaches build.
     */
    @Override
    public IcmpPacketResponse.Builder tapUuid(UUID tapUuid) {
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    /**
     * Optional setters accept null, which clears any value set earlier.
     */
    @Override
    public IcmpPacketResponse.Builder sourceAddressData(L4AddressResponse sourceAddressData) {
      this.sourceAddressData = sourceAddressData;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder sourceMac(EthernetMacAddressResponse sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder destinationAddressData(L4AddressResponse destinationAddressData) {
      this.destinationAddressData = destinationAddressData;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder destinationMac(EthernetMacAddressResponse destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }
    /**
     * Stores the value and sets bit 1. Setting it again, even to the same value, leaves the bit
     * set.
     */
    @Override
    public IcmpPacketResponse.Builder icmpType(int icmpType) {
      this.icmpType = icmpType;
      setFlags |= (short) 1;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder icmpTypeName(String icmpTypeName) {
      if (icmpTypeName == null) {
        throw new NullPointerException("Null icmpTypeName");
      }
      this.icmpTypeName = icmpTypeName;
      return this;
    }
    /**
     * Sets bit 2, the flag build checks for icmpCode.
     */
    @Override
    public IcmpPacketResponse.Builder icmpCode(int icmpCode) {
      this.icmpCode = icmpCode;
      setFlags |= (short) 2;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder isError(boolean isError) {
      this.isError = isError;
      setFlags |= (short) 4;
      return this;
    }
    /**
     * Sets bit 8; the value itself may be any long.
     */
    @Override
    public IcmpPacketResponse.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      setFlags |= (short) 8;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder bytesMin(int bytesMin) {
      this.bytesMin = bytesMin;
      setFlags |= (short) 16;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder bytesMax(int bytesMax) {
      this.bytesMax = bytesMax;
      setFlags |= (short) 32;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder ipTtl(int ipTtl) {
      this.ipTtl = ipTtl;
      setFlags |= (short) 64;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder ipTos(int ipTos) {
      this.ipTos = ipTos;
      setFlags |= (short) 128;
      return this;
    }
    /**
     * Sets bit 256, the highest flag; without it setFlags cannot reach 511.
     */
    @Override
    public IcmpPacketResponse.Builder ipDf(boolean ipDf) {
      this.ipDf = ipDf;
      setFlags |= (short) 256;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder redirectGateway(String redirectGateway) {
      this.redirectGateway = redirectGateway;
      return this;
    }
    /**
     * Takes a boxed Integer, so null is allowed and means absent.
     */
    @Override
    public IcmpPacketResponse.Builder quotedProtocol(Integer quotedProtocol) {
      this.quotedProtocol = quotedProtocol;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder quotedSourceAddress(String quotedSourceAddress) {
      this.quotedSourceAddress = quotedSourceAddress;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder quotedDestinationAddress(String quotedDestinationAddress) {
      this.quotedDestinationAddress = quotedDestinationAddress;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder quotedSourcePort(Integer quotedSourcePort) {
      this.quotedSourcePort = quotedSourcePort;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder quotedDestinationPort(Integer quotedDestinationPort) {
      this.quotedDestinationPort = quotedDestinationPort;
      return this;
    }
    /**
     * firstSeen and lastSeen are null-checked here as well as in build.
     */
    @Override
    public IcmpPacketResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public IcmpPacketResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    /**
     * Validates first and constructs second, so no partly filled record is ever created.
     */
    @Override
    public IcmpPacketResponse build() {
      // One combined test lets a fully set builder skip building a message. setFlags must equal
      // exactly 511, meaning all nine primitive bits are present.
      if (setFlags != 511
          || tapUuid == null
          || sourceAddress == null
          || destinationAddress == null
          || icmpTypeName == null
          || firstSeen == null
          || lastSeen == null) {
        // Collects every missing name, not just the first, each preceded by a space. If only
        // icmpCode and ipDf were never set, setFlags is 511 - 2 - 256 = 253, and the message reads
        // "Missing required properties: icmpCode ipDf".
        StringBuilder missing = new StringBuilder();
        if (tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if (destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((setFlags & (short) 1) == 0) {
          missing.append(" icmpType");
        }
        if (icmpTypeName == null) {
          missing.append(" icmpTypeName");
        }
        if ((setFlags & (short) 2) == 0) {
          missing.append(" icmpCode");
        }
        if ((setFlags & (short) 4) == 0) {
          missing.append(" isError");
        }
        if ((setFlags & (short) 8) == 0) {
          missing.append(" packetCount");
        }
        if ((setFlags & (short) 16) == 0) {
          missing.append(" bytesMin");
        }
        if ((setFlags & (short) 32) == 0) {
          missing.append(" bytesMax");
        }
        if ((setFlags & (short) 64) == 0) {
          missing.append(" ipTtl");
        }
        if ((setFlags & (short) 128) == 0) {
          missing.append(" ipTos");
        }
        if ((setFlags & (short) 256) == 0) {
          missing.append(" ipDf");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes values in constructor parameter order. The builder keeps its state, so calling
      // build again yields a separate, equal record.
      return new AutoValue_IcmpPacketResponse(
          this.tapUuid,
          this.sourceAddress,
          this.sourceAddressData,
          this.sourceMac,
          this.destinationAddress,
          this.destinationAddressData,
          this.destinationMac,
          this.icmpType,
          this.icmpTypeName,
          this.icmpCode,
          this.isError,
          this.packetCount,
          this.bytesMin,
          this.bytesMax,
          this.ipTtl,
          this.ipTos,
          this.ipDf,
          this.redirectGateway,
          this.quotedProtocol,
          this.quotedSourceAddress,
          this.quotedDestinationAddress,
          this.quotedSourcePort,
          this.quotedDestinationPort,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

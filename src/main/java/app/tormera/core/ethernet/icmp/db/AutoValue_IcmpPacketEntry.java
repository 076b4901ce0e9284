/*
 * Holds one immutable ICMP record behind the IcmpPacketEntry accessors: tap id, MAC and IP
 * addresses, ICMP type and code, packet and byte counters, IP header values, optional redirect and
 * quoted-packet details, and first and last seen times. Callers fill the nested Builder, whose
 * build() checks that every required property was set before passing all 23 values to the private
 * constructor. After that the instance never changes. equals, hashCode and toString all cover the
 * same 23 fields, so equal entries always hash alike.
 */
package app.tormera.core.ethernet.icmp.db;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Declared final with a private constructor, so instances come only from code in this class, in
 * practice through Builder.build().
 */
final class AutoValue_IcmpPacketEntry extends IcmpPacketEntry {

  /**
   * Required fields have no null check here; Builder.build() has already rejected a missing
   * tapUuid, sourceAddress, destinationAddress, firstSeen or lastSeen.
   */
  private final long id;
  private final UUID tapUuid;
  /**
   * May be null when no source MAC was given; equals and hashCode handle the null case explicitly.
   */
  @Nullable
  private final String sourceMac;
  @Nullable
  private final String destinationMac;
  private final String sourceAddress;
  private final String destinationAddress;
  private final int icmpType;
  private final int icmpCode;
  private final long packetCount;
  private final int bytesMin;
  private final int bytesMax;
  private final int ipTtl;
  private final int ipTos;
  private final boolean ipDf;
  /**
   * Optional like the quoted fields below: left null when the builder never sets it.
   */
  @Nullable
  private final String redirectGateway;
  /**
   * The quoted values are boxed Integers so that "absent" is null rather than being mistaken for a
   * real 0 port, protocol or TTL.
   */
  @Nullable
  private final Integer quotedProtocol;
  @Nullable
  private final String quotedSourceAddress;
  @Nullable
  private final String quotedDestinationAddress;
  @Nullable
  private final Integer quotedSourcePort;
  @Nullable
  private final Integer quotedDestinationPort;
  @Nullable
  private final Integer quotedTtl;
  /**
   * Required Joda DateTime values; Joda DateTime is immutable, so holding the reference cannot
   * expose later changes.
   */
  private final DateTime firstSeen;
  private final DateTime lastSeen;

  /**
   * Stores each argument as given, with no validation or copying; it relies on Builder.build()
   * having checked the required values.
   */
  private AutoValue_IcmpPacketEntry(
      long id,
      java.util.UUID tapUuid,
      @Nullable String sourceMac,
      @Nullable String destinationMac,
      String sourceAddress,
      String destinationAddress,
      int icmpType,
      int icmpCode,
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
      @Nullable Integer quotedTtl,
      org.joda.time.DateTime firstSeen,
      org.joda.time.DateTime lastSeen) {
    this.id = id;
    this.tapUuid = tapUuid;
    this.sourceMac = sourceMac;
    this.destinationMac = destinationMac;
    this.sourceAddress = sourceAddress;
    this.destinationAddress = destinationAddress;
    this.icmpType = icmpType;
    this.icmpCode = icmpCode;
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
    this.quotedTtl = quotedTtl;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public UUID tapUuid() {
    return tapUuid;
  }

  @Override
  @Nullable
  public String sourceMac() {
    return sourceMac;
  }

  @Override
  @Nullable
  public String destinationMac() {
    return destinationMac;
  }

  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  public String destinationAddress() {
    return destinationAddress;
  }

  @Override
  public int icmpType() {
    return icmpType;
  }

  @Override
  public int icmpCode() {
    return icmpCode;
  }

  @Override
  public long packetCount() {
    return packetCount;
  }

  @Override
  public int bytesMin() {
    return bytesMin;
  }

  @Override
  public int bytesMax() {
    return bytesMax;
  }

  @Override
  public int ipTtl() {
    return ipTtl;
  }

  @Override
  public int ipTos() {
    return ipTos;
  }

  @Override
  public boolean ipDf() {
    return ipDf;
  }

  @Override
  @Nullable
  public String redirectGateway() {
    return redirectGateway;
  }

  @Override
  @Nullable
  public Integer quotedProtocol() {
    return quotedProtocol;
  }

  @Override
  @Nullable
  public String quotedSourceAddress() {
    return quotedSourceAddress;
  }

  @Override
  @Nullable
  public String quotedDestinationAddress() {
    return quotedDestinationAddress;
  }

  @Override
  @Nullable
  public Integer quotedSourcePort() {
    return quotedSourcePort;
  }

  @Override
  @Nullable
  public Integer quotedDestinationPort() {
    return quotedDestinationPort;
  }

  @Override
  @Nullable
  public Integer quotedTtl() {
    return quotedTtl;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    // Nullable fields print as "null" through string concatenation; the order matches the field
    // declarations.
    return "IcmpPacketEntry{"
        + "id=" + id + ", "
        + "tapUuid=" + tapUuid + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationMac=" + destinationMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "icmpType=" + icmpType + ", "
        + "icmpCode=" + icmpCode + ", "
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
        + "quotedTtl=" + quotedTtl + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IcmpPacketEntry that) {
      // Each nullable field uses the pattern "both null, or equals" so a null on this side never
      // throws. Joda DateTime.equals also compares the chronology, so the same instant stored with
      // different time zones is not equal.
      return this.id == that.id()
          && this.tapUuid.equals(that.tapUuid())
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.destinationAddress.equals(that.destinationAddress())
          && this.icmpType == that.icmpType()
          && this.icmpCode == that.icmpCode()
          && this.packetCount == that.packetCount()
          && this.bytesMin == that.bytesMin()
          && this.bytesMax == that.bytesMax()
          && this.ipTtl == that.ipTtl()
          && this.ipTos == that.ipTos()
          && this.ipDf == that.ipDf()
          && (this.redirectGateway == null ? that.redirectGateway() == null : this.redirectGateway.equals(that.redirectGateway()))
          && (this.quotedProtocol == null ? that.quotedProtocol() == null : this.quotedProtocol.equals(that.quotedProtocol()))
          && (this.quotedSourceAddress == null ? that.quotedSourceAddress() == null : this.quotedSourceAddress.equals(that.quotedSourceAddress()))
          && (this.quotedDestinationAddress == null ? that.quotedDestinationAddress() == null : this.quotedDestinationAddress.equals(that.quotedDestinationAddress()))
          && (this.quotedSourcePort == null ? that.quotedSourcePort() == null : this.quotedSourcePort.equals(that.quotedSourcePort()))
          && (this.quotedDestinationPort == null ? that.quotedDestinationPort() == null : this.quotedDestinationPort.equals(that.quotedDestinationPort()))
          && (this.quotedTtl == null ? that.quotedTtl() == null : this.quotedTtl.equals(that.quotedTtl()))
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme for every field: multiply the running value by 1000003, then XOR in that field's
    // hash. The fields and their order match equals, which keeps hashCode consistent with it.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low halves. For id = 0x1_0000_0002: id >>>
    // 32 is 1, 1 ^ id is 0x1_0000_0003, and the int cast keeps 3.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= tapUuid.hashCode();
    h$ *= 1000003;
    // A null optional field adds 0, so absent and present-but-zero-hashing values only differ
    // through the other fields.
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= icmpType;
    h$ *= 1000003;
    h$ ^= icmpCode;
    h$ *= 1000003;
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
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so a boolean field
    // hashes as a Boolean would.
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
    h$ ^= (quotedTtl == null) ? 0 : quotedTtl.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable collector for the 23 properties. Setters return this for chaining, and only build()
   * produces an entry.
   */
  static final class Builder extends IcmpPacketEntry.Builder {
    private long id;
    /**
     * For reference-typed required properties, null means "not set yet"; the setters reject null,
     * so null can only mean the property was never assigned.
     */
    private @org.jspecify.annotations.Nullable UUID tapUuid;
    /**
     * Optional properties start null and stay null if never set; build() accepts that and passes
     * null on.
     */
    private String sourceMac;
    private String destinationMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int icmpType;
    private int icmpCode;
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
    private Integer quotedTtl;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    // One bit per required primitive property that has been set.
    private short set$0;

    /**
     * Package-private, so builders are created from within this package, in practice through
     * IcmpPacketEntry.
     */
    Builder() {
    }

    @Override
    public IcmpPacketEntry.Builder id(long id) {
      this.id = id;
      // id owns bit 1 of set$0. Calling the setter again only overwrites the value, and the bit
      // stays set.
      set$0 |= (short) 1;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder tapUuid(java.util.UUID tapUuid) {
      // Null is rejected at the setter, not deferred to build(), so the failure points at the
      // caller that passed it.
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder sourceMac(@Nullable String sourceMac) {
      // No null check: sourceMac is optional, and passing null clears any earlier value.
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder destinationMac(@Nullable String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder icmpType(int icmpType) {
      this.icmpType = icmpType;
      // icmpType owns bit 2; the nine primitive setters use the bits 1, 2, 4, ..., 256 in
      // declaration order.
      set$0 |= (short) 2;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder icmpCode(int icmpCode) {
      this.icmpCode = icmpCode;
      set$0 |= (short) 4;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      // packetCount owns bit 8. Any long is accepted here, including zero or negative counts.
      set$0 |= (short) 8;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder bytesMin(int bytesMin) {
      this.bytesMin = bytesMin;
      // bytesMin and bytesMax (bit 32) are stored independently; nothing here compares them with
      // each other.
      set$0 |= (short) 16;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder bytesMax(int bytesMax) {
      this.bytesMax = bytesMax;
      set$0 |= (short) 32;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder ipTtl(int ipTtl) {
      this.ipTtl = ipTtl;
      set$0 |= (short) 64;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder ipTos(int ipTos) {
      this.ipTos = ipTos;
      set$0 |= (short) 128;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder ipDf(boolean ipDf) {
      this.ipDf = ipDf;
      // ipDf owns bit 256, the highest. 1 + 2 + 4 + ... + 256 = 511, the value build() requires,
      // so adding another primitive property means a new bit and a new target (1023).
      set$0 |= (short) 256;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder redirectGateway(@Nullable String redirectGateway) {
      // Optional like the quoted setters below: null is allowed and overwrites any earlier value.
      this.redirectGateway = redirectGateway;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder quotedProtocol(@Nullable Integer quotedProtocol) {
      this.quotedProtocol = quotedProtocol;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder quotedSourceAddress(@Nullable String quotedSourceAddress) {
      this.quotedSourceAddress = quotedSourceAddress;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder quotedDestinationAddress(
        @Nullable String quotedDestinationAddress) {
      this.quotedDestinationAddress = quotedDestinationAddress;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder quotedSourcePort(@Nullable Integer quotedSourcePort) {
      this.quotedSourcePort = quotedSourcePort;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder quotedDestinationPort(@Nullable Integer quotedDestinationPort) {
      this.quotedDestinationPort = quotedDestinationPort;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder quotedTtl(@Nullable Integer quotedTtl) {
      this.quotedTtl = quotedTtl;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder firstSeen(org.joda.time.DateTime firstSeen) {
      // firstSeen and lastSeen are required; nothing here checks their order relative to each
      // other.
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public IcmpPacketEntry.Builder lastSeen(org.joda.time.DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public IcmpPacketEntry build() {
      // One combined test covers all the required properties. For example, if everything is set
      // except ipTos, set$0 is 511 - 128 = 383, the test fails, and the block below reports it.
      if (set$0 != 511
          || tapUuid == null
          || sourceAddress == null
          || destinationAddress == null
          || firstSeen == null
          || lastSeen == null) {
        // Lists every missing property, not just the first, in declaration order, each name with a
        // leading space. That gives messages like "Missing required properties: ipTos lastSeen".
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if (destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" icmpType");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" icmpCode");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" packetCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" bytesMin");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" bytesMax");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" ipTtl");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" ipTos");
        }
        if ((set$0 & 256) == 0) {
          missing.append(" ipDf");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        // IllegalStateException signals that the builder is incomplete, not that a passed argument
        // was bad; bad arguments were already rejected with NullPointerException by the setters.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Copies the builder's current values into a new entry. The builder keeps its state, so
      // later setter calls do not affect this entry, and calling build() again returns another,
      // equal entry.
      return
          new AutoValue_IcmpPacketEntry(
              this.id,
              this.tapUuid,
              this.sourceMac,
              this.destinationMac,
              this.sourceAddress,
              this.destinationAddress,
              this.icmpType,
              this.icmpCode,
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
              this.quotedTtl,
              this.firstSeen,
              this.lastSeen);
    }
  }

}

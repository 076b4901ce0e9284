/*
 * Immutable record of one ICMP error observation: MAC and network addresses, ICMP type and code,
 * IP TTL, an optional redirect gateway, optional quoted-packet details and a timestamp. The nested
 * Builder takes optional properties as given, null included, but throws at once on a null
 * sourceAddress, destinationAddress or timestamp. Its build() throws until those three and the
 * three int properties have all been set. equals and hashCode cover all fifteen properties,
 * treating two nulls as equal and hashing null as 0.
 */
package app.tormera.core.rest.resources.taps.reports.tables.icmp;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_IcmpErrorReport extends IcmpErrorReport {

  /**
   * Nullable: the Builder stores whatever it is given here, and an unset value stays null; the
   * other nullable fields below follow the same rule.
   */
  private final @Nullable String sourceMac;

  private final @Nullable String destinationMac;

  /**
   * Never null in a built instance, since the setter rejects null and build() requires it; equals
   * and hashCode dereference it directly.
   */
  private final String sourceAddress;

  private final String destinationAddress;

  /**
   * Primitive, so it always has a value once built. build() uses a set$0 bit rather than a null
   * check to know it was supplied, because 0 is a legitimate value.
   */
  private final int icmpType;

  private final int icmpCode;

  private final int ipTtl;

  private final @Nullable String redirectGateway;

  /**
   * Boxed so that absence can be told apart from 0. equals compares via Integer.equals, so reports
   * with the same quoted values are equal even when the Integer objects differ.
   */
  private final @Nullable Integer quotedProtocol;

  private final @Nullable String quotedSourceAddress;

  private final @Nullable String quotedDestinationAddress;

  private final @Nullable Integer quotedSourcePort;

  private final @Nullable Integer quotedDestinationPort;

  private final @Nullable Integer quotedTtl;

  private final DateTime timestamp;

  /**
   * Private and reached only from Builder.build(), which has already checked the required
   * properties, so no validation is repeated here.
   */
  private AutoValue_IcmpErrorReport(
      @Nullable String sourceMac,
      @Nullable String destinationMac,
      String sourceAddress,
      String destinationAddress,
      int icmpType,
      int icmpCode,
      int ipTtl,
      @Nullable String redirectGateway,
      @Nullable Integer quotedProtocol,
      @Nullable String quotedSourceAddress,
      @Nullable String quotedDestinationAddress,
      @Nullable Integer quotedSourcePort,
      @Nullable Integer quotedDestinationPort,
      @Nullable Integer quotedTtl,
      DateTime timestamp) {
    this.sourceMac = sourceMac;
    this.destinationMac = destinationMac;
    this.sourceAddress = sourceAddress;
    this.destinationAddress = destinationAddress;
    this.icmpType = icmpType;
    this.icmpCode = icmpCode;
    this.ipTtl = ipTtl;
    this.redirectGateway = redirectGateway;
    this.quotedProtocol = quotedProtocol;
    this.quotedSourceAddress = quotedSourceAddress;
    this.quotedDestinationAddress = quotedDestinationAddress;
    this.quotedSourcePort = quotedSourcePort;
    this.quotedDestinationPort = quotedDestinationPort;
    this.quotedTtl = quotedTtl;
    this.timestamp = timestamp;
  }

  @Override
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @Override
  public @Nullable String destinationMac() {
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
  public int ipTtl() {
    return ipTtl;
  }

  @Override
  public @Nullable String redirectGateway() {
    return redirectGateway;
  }

  @Override
  public @Nullable Integer quotedProtocol() {
    return quotedProtocol;
  }

  @Override
  public @Nullable String quotedSourceAddress() {
    return quotedSourceAddress;
  }

  @Override
  public @Nullable String quotedDestinationAddress() {
    return quotedDestinationAddress;
  }

  @Override
  public @Nullable Integer quotedSourcePort() {
    return quotedSourcePort;
  }

  @Override
  public @Nullable Integer quotedDestinationPort() {
    return quotedDestinationPort;
  }

  @Override
  public @Nullable Integer quotedTtl() {
    return quotedTtl;
  }

  @Override
  public DateTime timestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    // Null properties print as the text null through string concatenation, and the timestamp
    // prints via DateTime's own toString.
    return "IcmpErrorReport{"
        + "sourceMac=" + sourceMac + ", "
        + "destinationMac=" + destinationMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "icmpType=" + icmpType + ", "
        + "icmpCode=" + icmpCode + ", "
        + "ipTtl=" + ipTtl + ", "
        + "redirectGateway=" + redirectGateway + ", "
        + "quotedProtocol=" + quotedProtocol + ", "
        + "quotedSourceAddress=" + quotedSourceAddress + ", "
        + "quotedDestinationAddress=" + quotedDestinationAddress + ", "
        + "quotedSourcePort=" + quotedSourcePort + ", "
        + "quotedDestinationPort=" + quotedDestinationPort + ", "
        + "quotedTtl=" + quotedTtl + ", "
        + "timestamp=" + timestamp
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any IcmpErrorReport through its accessors. Nullable fields use a null-safe
    // pattern, so both null counts as equal and only one null as unequal. Required fields and ints
    // are compared directly.
    if (o instanceof IcmpErrorReport) {
      IcmpErrorReport that = (IcmpErrorReport) o;
      return (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.destinationAddress.equals(that.destinationAddress())
          && this.icmpType == that.icmpType()
          && this.icmpCode == that.icmpCode()
          && this.ipTtl == that.ipTtl()
          && (this.redirectGateway == null ? that.redirectGateway() == null : this.redirectGateway.equals(that.redirectGateway()))
          && (this.quotedProtocol == null ? that.quotedProtocol() == null : this.quotedProtocol.equals(that.quotedProtocol()))
          && (this.quotedSourceAddress == null ? that.quotedSourceAddress() == null : this.quotedSourceAddress.equals(that.quotedSourceAddress()))
          && (this.quotedDestinationAddress == null ? that.quotedDestinationAddress() == null : this.quotedDestinationAddress.equals(that.quotedDestinationAddress()))
          && (this.quotedSourcePort == null ? that.quotedSourcePort() == null : this.quotedSourcePort.equals(that.quotedSourcePort()))
          && (this.quotedDestinationPort == null ? that.quotedDestinationPort() == null : this.quotedDestinationPort.equals(that.quotedDestinationPort()))
          && (this.quotedTtl == null ? that.quotedTtl() == null : this.quotedTtl.equals(that.quotedTtl()))
          && this.timestamp.equals(that.timestamp());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order: multiply by 1000003, then XOR in the next field's
    // hash, using 0 for null and an int field's own value. For example, icmpType 3 contributes
    // just 3 at its step. Int overflow wraps silently. Equal reports always reach the same value,
    // since the fields and order match equals.
    int h$ = 1;
    h$ *= 1000003;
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
    h$ ^= ipTtl;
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
    h$ ^= timestamp.hashCode();
    return h$;
  }

  static final class Builder extends IcmpErrorReport.Builder {
    /**
     * Optional properties start as null and their setters have no check, so passing null
     * explicitly is the same as never calling the setter.
     */
    private String sourceMac;
    private String destinationMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    /**
     * Defaults to 0 when unset, which is why build() consults set$0 instead of this value.
     */
    private int icmpType;
    private int icmpCode;
    private int ipTtl;
    private String redirectGateway;
    private Integer quotedProtocol;
    private String quotedSourceAddress;
    private String quotedDestinationAddress;
    private Integer quotedSourcePort;
    private Integer quotedDestinationPort;
    private Integer quotedTtl;
    private @org.jspecify.annotations.Nullable DateTime timestamp;
    // Bitmask of the primitive properties that have been set (icmpType, icmpCode, ipTtl).
    private byte set$0;
    Builder() {
    }
    @Override
    public IcmpErrorReport.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder destinationMac(String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder icmpType(int icmpType) {
      this.icmpType = icmpType;
      // Marks bit 1; bits 2 and 4 belong to icmpCode and ipTtl, so all three set gives 7.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder icmpCode(int icmpCode) {
      this.icmpCode = icmpCode;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder ipTtl(int ipTtl) {
      this.ipTtl = ipTtl;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder redirectGateway(String redirectGateway) {
      this.redirectGateway = redirectGateway;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder quotedProtocol(Integer quotedProtocol) {
      this.quotedProtocol = quotedProtocol;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder quotedSourceAddress(String quotedSourceAddress) {
      this.quotedSourceAddress = quotedSourceAddress;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder quotedDestinationAddress(String quotedDestinationAddress) {
      this.quotedDestinationAddress = quotedDestinationAddress;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder quotedSourcePort(Integer quotedSourcePort) {
      this.quotedSourcePort = quotedSourcePort;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder quotedDestinationPort(Integer quotedDestinationPort) {
      this.quotedDestinationPort = quotedDestinationPort;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder quotedTtl(Integer quotedTtl) {
      this.quotedTtl = quotedTtl;
      return this;
    }
    @Override
    public IcmpErrorReport.Builder timestamp(DateTime timestamp) {
      if (timestamp == null) {
        throw new NullPointerException("Null timestamp");
      }
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public IcmpErrorReport build() {
      // Fast path: set$0 == 7 means all three int setters ran. Calling only icmpType and ipTtl
      // leaves 1|4 = 5, so this check fails and the message below names icmpCode among anything
      // else missing.
      if (set$0 != 7
          || this.sourceAddress == null
          || this.destinationAddress == null
          || this.timestamp == null) {
        // Gathers all missing names before throwing, so one failed build() reports every gap at
        // once, e.g. "Missing required properties: sourceAddress timestamp".
        StringBuilder missing = new StringBuilder();
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if (this.destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" icmpType");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" icmpCode");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" ipTtl");
        }
        if (this.timestamp == null) {
          missing.append(" timestamp");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes fields in the constructor's parameter order. Several neighbours share a type
      // (String or Integer), so swapping two of them here would still compile and would silently
      // mix up the values.
      return new AutoValue_IcmpErrorReport(
          this.sourceMac,
          this.destinationMac,
          this.sourceAddress,
          this.destinationAddress,
          this.icmpType,
          this.icmpCode,
          this.ipTtl,
          this.redirectGateway,
          this.quotedProtocol,
          this.quotedSourceAddress,
          this.quotedDestinationAddress,
          this.quotedSourcePort,
          this.quotedDestinationPort,
          this.quotedTtl,
          this.timestamp);
    }
  }

}

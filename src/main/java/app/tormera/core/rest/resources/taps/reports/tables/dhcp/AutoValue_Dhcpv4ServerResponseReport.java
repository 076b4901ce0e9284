/*
 * Holds one summarized DHCPv4 server response: its message type, the server's MAC, address and
 * identifier, the offered address and network settings, the lease time, a count, and when it was
 * first and last seen. Instances are made only by the nested Builder. Its build() checks that
 * messageType, serverAddress, routers, dnsServers, count, firstSeen and lastSeen were all set,
 * while the other six values may stay null. equals and hashCode walk every field in the same order
 * and treat two nulls as equal, so equal reports hash alike.
 */
package app.tormera.core.rest.resources.taps.reports.tables.dhcp;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_Dhcpv4ServerResponseReport extends Dhcpv4ServerResponseReport {

  private final String messageType;

  @Nullable
  private final String serverMac;

  private final String serverAddress;

  @Nullable
  private final String serverIdentifier;

  @Nullable
  private final String offeredAddress;

  @Nullable
  private final String subnetMask;

  private final List<String> routers;

  private final List<String> dnsServers;

  @Nullable
  private final String domainName;

  /**
   * Boxed so that an unknown lease time can be null, unlike count, which is a primitive and always
   * has a value.
   */
  @Nullable
  private final Long leaseTimeSeconds;

  private final long count;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private and free of null checks, because the Builder is the only caller and has already
   * rejected nulls in the required values before calling it.
   */
  private AutoValue_Dhcpv4ServerResponseReport(
      String messageType,
      @Nullable String serverMac,
      String serverAddress,
      @Nullable String serverIdentifier,
      @Nullable String offeredAddress,
      @Nullable String subnetMask,
      List<String> routers,
      List<String> dnsServers,
      @Nullable String domainName,
      @Nullable Long leaseTimeSeconds,
      long count,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.messageType = messageType;
    this.serverMac = serverMac;
    this.serverAddress = serverAddress;
    this.serverIdentifier = serverIdentifier;
    this.offeredAddress = offeredAddress;
    this.subnetMask = subnetMask;
    this.routers = routers;
    this.dnsServers = dnsServers;
    this.domainName = domainName;
    this.leaseTimeSeconds = leaseTimeSeconds;
    this.count = count;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public String messageType() {
    return messageType;
  }

  @Nullable
  @Override
  public String serverMac() {
    return serverMac;
  }

  @Override
  public String serverAddress() {
    return serverAddress;
  }

  @Nullable
  @Override
  public String serverIdentifier() {
    return serverIdentifier;
  }

  @Nullable
  @Override
  public String offeredAddress() {
    return offeredAddress;
  }

  @Nullable
  @Override
  public String subnetMask() {
    return subnetMask;
  }

  @Override
  public List<String> routers() {
    return routers;
  }

  @Override
  public List<String> dnsServers() {
    return dnsServers;
  }

  @Nullable
  @Override
  public String domainName() {
    return domainName;
  }

  @Nullable
  @Override
  public Long leaseTimeSeconds() {
    return leaseTimeSeconds;
  }

  @Override
  public long count() {
    return count;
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
    return "Dhcpv4ServerResponseReport{"
         + "messageType=" + messageType + ", "
         + "serverMac=" + serverMac + ", "
         + "serverAddress=" + serverAddress + ", "
         + "serverIdentifier=" + serverIdentifier + ", "
         + "offeredAddress=" + offeredAddress + ", "
         + "subnetMask=" + subnetMask + ", "
         + "routers=" + routers + ", "
         + "dnsServers=" + dnsServers + ", "
         + "domainName=" + domainName + ", "
         + "leaseTimeSeconds=" + leaseTimeSeconds + ", "
         + "count=" + count + ", "
         + "firstSeen=" + firstSeen + ", "
         + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches against the Dhcpv4ServerResponseReport type and reads the other side through its
    // accessors, so any implementation holding the same values compares equal.
    if (o instanceof Dhcpv4ServerResponseReport) {
      Dhcpv4ServerResponseReport that = (Dhcpv4ServerResponseReport) o;
      // Nullable fields use a null-aware test, where two nulls match and a null against a value
      // does not. Required fields call equals directly because build() guarantees they are
      // non-null, and count is compared with == as a primitive.
      return this.messageType.equals(that.messageType())
          && (this.serverMac == null ? that.serverMac() == null : this.serverMac.equals(that.serverMac()))
          && this.serverAddress.equals(that.serverAddress())
          && (this.serverIdentifier == null ? that.serverIdentifier() == null : this.serverIdentifier.equals(that.serverIdentifier()))
          && (this.offeredAddress == null ? that.offeredAddress() == null : this.offeredAddress.equals(that.offeredAddress()))
          && (this.subnetMask == null ? that.subnetMask() == null : this.subnetMask.equals(that.subnetMask()))
          && this.routers.equals(that.routers())
          && this.dnsServers.equals(that.dnsServers())
          && (this.domainName == null ? that.domainName() == null : this.domainName.equals(that.domainName()))
          && (this.leaseTimeSeconds == null ? that.leaseTimeSeconds() == null : this.leaseTimeSeconds.equals(that.leaseTimeSeconds()))
          && this.count == that.count()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes fields in the order equals checks them. Each step multiplies the running value by
    // 1000003 and XORs in the next field's hash, and a null optional field adds 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.messageType.hashCode();
    h$ *= 1000003;
    h$ ^= (serverMac == null) ? 0 : this.serverMac.hashCode();
    h$ *= 1000003;
    h$ ^= this.serverAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (serverIdentifier == null) ? 0 : this.serverIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= (offeredAddress == null) ? 0 : this.offeredAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (subnetMask == null) ? 0 : this.subnetMask.hashCode();
    h$ *= 1000003;
    h$ ^= this.routers.hashCode();
    h$ *= 1000003;
    h$ ^= this.dnsServers.hashCode();
    h$ *= 1000003;
    h$ ^= (domainName == null) ? 0 : this.domainName.hashCode();
    h$ *= 1000003;
    h$ ^= (leaseTimeSeconds == null) ? 0 : this.leaseTimeSeconds.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into an int by XORing its high and low halves. A count of 1 gives 1,
    // and a count of 4294967296 (high half 1, low half 0) also gives 1.
    h$ ^= (int) ((this.count >>> 32) ^ this.count);
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends Dhcpv4ServerResponseReport.Builder {
    /**
     * Required values start null and are checked in build(); optional ones simply stay null when
     * never set.
     */
    private @org.jspecify.annotations.Nullable String messageType;
    private String serverMac;
    private @org.jspecify.annotations.Nullable String serverAddress;
    private String serverIdentifier;
    private String offeredAddress;
    private String subnetMask;
    private @org.jspecify.annotations.Nullable List<String> routers;
    private @org.jspecify.annotations.Nullable List<String> dnsServers;
    private String domainName;
    private Long leaseTimeSeconds;
    private long count;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bit flags for primitive properties, which cannot show that they are unset by being null.
     * Only bit 1 is used, and it records whether count() has been called, so an explicit count of
     * 0 still counts as set.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Required setters throw NullPointerException at once on null, so the fault surfaces at the
     * call site rather than later in build().
     */
    @Override
    public Dhcpv4ServerResponseReport.Builder messageType(String messageType) {
      if (messageType == null) {
        throw new NullPointerException("Null messageType");
      }
      this.messageType = messageType;
      return this;
    }
    /**
     * Optional setters store the argument as given, null included, and leaving them uncalled also
     * yields null.
     */
    @Override
    public Dhcpv4ServerResponseReport.Builder serverMac(@Nullable String serverMac) {
      this.serverMac = serverMac;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder serverAddress(String serverAddress) {
      if (serverAddress == null) {
        throw new NullPointerException("Null serverAddress");
      }
      this.serverAddress = serverAddress;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder serverIdentifier(@Nullable String serverIdentifier) {
      this.serverIdentifier = serverIdentifier;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder offeredAddress(@Nullable String offeredAddress) {
      this.offeredAddress = offeredAddress;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder subnetMask(@Nullable String subnetMask) {
      this.subnetMask = subnetMask;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder routers(List<String> routers) {
      if (routers == null) {
        throw new NullPointerException("Null routers");
      }
      this.routers = routers;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder dnsServers(List<String> dnsServers) {
      if (dnsServers == null) {
        throw new NullPointerException("Null dnsServers");
      }
      this.dnsServers = dnsServers;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder domainName(@Nullable String domainName) {
      this.domainName = domainName;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder leaseTimeSeconds(@Nullable Long leaseTimeSeconds) {
      this.leaseTimeSeconds = leaseTimeSeconds;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder count(long count) {
      this.count = count;
      // Uses OR rather than assignment, so calling count() again keeps the flag set; build()
      // requires set$0 to equal exactly 1.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public Dhcpv4ServerResponseReport build() {
      // Checks every required value in one condition; the detailed message below is assembled only
      // when this test fails.
      if (set$0 != 1
          || this.messageType == null
          || this.serverAddress == null
          || this.routers == null
          || this.dnsServers == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Names each missing value in the order messageType, serverAddress, routers, dnsServers,
        // count, firstSeen, lastSeen. A builder given only messageType and count fails with
        // "Missing required properties: serverAddress routers dnsServers firstSeen lastSeen".
        StringBuilder missing = new StringBuilder();
        if (this.messageType == null) {
          missing.append(" messageType");
        }
        if (serverAddress == null) {
          missing.append(" serverAddress");
        }
        if (routers == null) {
          missing.append(" routers");
        }
        if (dnsServers == null) {
          missing.append(" dnsServers");
        }
        // count is reported missing through its flag bit, since the long field holds 0 whether or
        // not it was set.
        if ((set$0 & 1) == 0) {
          missing.append(" count");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's list references straight through, so the report holds the same
      // routers and dnsServers lists the caller supplied. The builder is not reset, so a later
      // build() reuses every value already set.
      return new AutoValue_Dhcpv4ServerResponseReport(
          this.messageType,
          this.serverMac,
          this.serverAddress,
          this.serverIdentifier,
          this.offeredAddress,
          this.subnetMask,
          this.routers,
          this.dnsServers,
          this.domainName,
          this.leaseTimeSeconds,
          this.count,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

/*
 * Describes one immutable STUN discovery exchange: its transport, the source and destination
 * endpoints, the mapped addresses it returned, whether error or success responses were seen, and
 * the first and last activity times. Instances come from the nested Builder. Its setters for
 * reference types reject null, except sourceMac. The four primitive properties are tracked in the
 * set$0 bit mask, because an unset int or boolean cannot be told from 0 or false. build() requires
 * every property except sourceMac. toString, equals and hashCode cover all eleven fields.
 */
package app.tormera.core.rest.resources.taps.reports.tables.nat;

import app.tormera.core.rest.resources.taps.reports.tables.SocketAddressReport;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_StunDiscoveryReport extends StunDiscoveryReport {

  private final String transport;

  /**
   * sourceMac is the only optional property. It may be null here, and equals and hashCode treat
   * null as a value of its own.
   */
  @Nullable
  private final String sourceMac;

  private final String sourceAddress;

  private final int sourcePort;

  private final String destinationAddress;

  private final int destinationPort;

  private final List<SocketAddressReport> mappedAddresses;

  private final boolean sawErrorResponse;

  private final boolean sawSuccessResponse;

  private final DateTime firstSeen;

  private final DateTime lastActivity;

  private AutoValue_StunDiscoveryReport(
      String transport,
      @Nullable String sourceMac,
      String sourceAddress,
      int sourcePort,
      String destinationAddress,
      int destinationPort,
      List<SocketAddressReport> mappedAddresses,
      boolean sawErrorResponse,
      boolean sawSuccessResponse,
      DateTime firstSeen,
      DateTime lastActivity) {
    this.transport = transport;
    this.sourceMac = sourceMac;
    this.sourceAddress = sourceAddress;
    this.sourcePort = sourcePort;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    // The mapped address list is stored by reference and not copied, so later changes to the
    // caller's list show up in this value and its hash.
    this.mappedAddresses = mappedAddresses;
    this.sawErrorResponse = sawErrorResponse;
    this.sawSuccessResponse = sawSuccessResponse;
    this.firstSeen = firstSeen;
    this.lastActivity = lastActivity;
  }

  @Override
  public String transport() {
    return transport;
  }

  @Nullable
  @Override
  public String sourceMac() {
    return sourceMac;
  }

  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  public int sourcePort() {
    return sourcePort;
  }

  @Override
  public String destinationAddress() {
    return destinationAddress;
  }

  @Override
  public int destinationPort() {
    return destinationPort;
  }

  @Override
  public List<SocketAddressReport> mappedAddresses() {
    return mappedAddresses;
  }

  @Override
  public boolean sawErrorResponse() {
    return sawErrorResponse;
  }

  @Override
  public boolean sawSuccessResponse() {
    return sawSuccessResponse;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastActivity() {
    return lastActivity;
  }

  @Override
  public String toString() {
    return "StunDiscoveryReport{"
        + "transport=" + transport + ", "
        + "sourceMac=" + sourceMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourcePort=" + sourcePort + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "mappedAddresses=" + mappedAddresses + ", "
        + "sawErrorResponse=" + sawErrorResponse + ", "
        + "sawSuccessResponse=" + sawSuccessResponse + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastActivity=" + lastActivity
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StunDiscoveryReport) {
      StunDiscoveryReport that = (StunDiscoveryReport) o;
      // Only sourceMac needs a null-safe comparison. Every other reference field is non-null
      // because build() checks them. Ports and flags are compared by value. Any
      // StunDiscoveryReport can be equal to this one, not only this class.
      return this.transport.equals(that.transport())
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.sourcePort == that.sourcePort()
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.mappedAddresses.equals(that.mappedAddresses())
          && this.sawErrorResponse == that.sawErrorResponse()
          && this.sawSuccessResponse == that.sawSuccessResponse()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastActivity.equals(that.lastActivity());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transport.hashCode();
    h$ *= 1000003;
    // A null sourceMac adds 0 to the hash, which keeps the result consistent with equals treating
    // two nulls as equal.
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    // The int ports are XOR-ed in directly as their own hash. For example, sourcePort 3478
    // contributes 3478 after the multiply.
    h$ ^= sourcePort;
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationPort;
    h$ *= 1000003;
    h$ ^= mappedAddresses.hashCode();
    h$ *= 1000003;
    // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= sawErrorResponse ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sawSuccessResponse ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastActivity.hashCode();
    return h$;
  }

  static final class Builder extends StunDiscoveryReport.Builder {
    private @org.jspecify.annotations.Nullable String transport;
    /**
     * No null check guards this field, so leaving sourceMac unset, or setting it to null, passes
     * null into the built value.
     */
    private String sourceMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private int sourcePort;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int destinationPort;
    private @org.jspecify.annotations.Nullable List<SocketAddressReport> mappedAddresses;
    private boolean sawErrorResponse;
    private boolean sawSuccessResponse;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastActivity;
    /**
     * set$0 records which primitive properties were set explicitly. Bit 1 is sourcePort, 2 is
     * destinationPort, 4 is sawErrorResponse and 8 is sawSuccessResponse, so 15 means all four
     * were given.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public StunDiscoveryReport.Builder transport(String transport) {
      if (transport == null) {
        throw new NullPointerException("Null transport");
      }
      this.transport = transport;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder sourceMac(String sourceMac) {
      // Unlike the other reference setters, this one accepts null, and calling it with null clears
      // an earlier value.
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder sourcePort(int sourcePort) {
      this.sourcePort = sourcePort;
      // The bit is set even when the port is 0, so an explicit 0 counts as provided. Calling the
      // setter again leaves the bit on.
      set$0 |= 1;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      // Marks destinationPort as set for build(). Without this bit, a port left at its default 0
      // would be reported as missing.
      set$0 |= 2;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder mappedAddresses(List<SocketAddressReport> mappedAddresses) {
      if (mappedAddresses == null) {
        throw new NullPointerException("Null mappedAddresses");
      }
      this.mappedAddresses = mappedAddresses;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder sawErrorResponse(boolean sawErrorResponse) {
      this.sawErrorResponse = sawErrorResponse;
      // The flag is marked as set even when it is false, so an explicit false is not reported as
      // missing.
      set$0 |= 4;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder sawSuccessResponse(boolean sawSuccessResponse) {
      this.sawSuccessResponse = sawSuccessResponse;
      set$0 |= 8;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public StunDiscoveryReport.Builder lastActivity(DateTime lastActivity) {
      if (lastActivity == null) {
        throw new NullPointerException("Null lastActivity");
      }
      this.lastActivity = lastActivity;
      return this;
    }
    @Override
    public StunDiscoveryReport build() {
      // build() needs the mask at exactly 15 (1|2|4|8) and every required reference non-null. For
      // example, if everything is set except sawSuccessResponse, set$0 is 7, the check fails, and
      // the message reads "Missing required properties: sawSuccessResponse".
      if (set$0 != 15
          || this.transport == null
          || this.sourceAddress == null
          || this.destinationAddress == null
          || this.mappedAddresses == null
          || this.firstSeen == null
          || this.lastActivity == null) {
        // Each missing name is appended with a leading space in declaration order, so several gaps
        // appear together in one exception.
        StringBuilder missing = new StringBuilder();
        if (this.transport == null) {
          missing.append(" transport");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        // A clear bit in set$0 means that primitive setter was never called, whatever default the
        // field currently holds.
        if ((set$0 & 1) == 0) {
          missing.append(" sourcePort");
        }
        if (this.destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" destinationPort");
        }
        if (this.mappedAddresses == null) {
          missing.append(" mappedAddresses");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sawErrorResponse");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" sawSuccessResponse");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastActivity == null) {
          missing.append(" lastActivity");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // At this point all required fields are known to be set. sourceMac is passed through as is
      // and may be null.
      return new AutoValue_StunDiscoveryReport(
          this.transport,
          this.sourceMac,
          this.sourceAddress,
          this.sourcePort,
          this.destinationAddress,
          this.destinationPort,
          this.mappedAddresses,
          this.sawErrorResponse,
          this.sawSuccessResponse,
          this.firstSeen,
          this.lastActivity);
    }
  }

}

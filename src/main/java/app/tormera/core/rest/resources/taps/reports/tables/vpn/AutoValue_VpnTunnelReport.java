/*
 * Holds one VPN tunnel record in eighteen final fields, filled once through the nested Builder,
 * whose build() is the only caller of the private constructor. Builder setters reject null for
 * required properties at the moment of the call and leave the six nullable ones unchecked. They
 * record the three primitive properties in a bit mask so build() can tell a deliberately set zero
 * from an unset one. equals, hashCode and toString all walk every property in the same declaration
 * order, and equals compares against any VpnTunnelReport through its accessors.
 */
package app.tormera.core.rest.resources.taps.reports.tables.vpn;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

final class AutoValue_VpnTunnelReport extends VpnTunnelReport {

  private final String vpnType;

  private final String transport;

  private final String handshakeStatus;

  /**
   * Holds the same list reference the builder was given, so if the caller later changes that list,
   * the change shows in messageTypes(), equals and hashCode.
   */
  private final List<String> messageTypes;

  private final @Nullable String provider;

  private final @Nullable String serverName;

  private final @Nullable Map<String, String> details;

  private final String connectionStatus;

  /**
   * No range check is made here or in the builder, so negative values are stored as given.
   */
  private final long tunneledBytes;

  private final @Nullable String sourceMac;

  private final @Nullable String destinationMac;

  private final String sourceAddress;

  /**
   * Ports are plain ints with no range check; any value, including 0 or a negative, is accepted as
   * long as the setter was called.
   */
  private final int sourcePort;

  private final String destinationAddress;

  private final int destinationPort;

  private final DateTime establishedAt;

  private final @Nullable DateTime terminatedAt;

  private final DateTime mostRecentSegmentTime;

  /**
   * Assigns without validation; it relies on build() having already checked every required
   * property.
   */
  private AutoValue_VpnTunnelReport(
      String vpnType,
      String transport,
      String handshakeStatus,
      List<String> messageTypes,
      @Nullable String provider,
      @Nullable String serverName,
      @Nullable Map<String, String> details,
      String connectionStatus,
      long tunneledBytes,
      @Nullable String sourceMac,
      @Nullable String destinationMac,
      String sourceAddress,
      int sourcePort,
      String destinationAddress,
      int destinationPort,
      DateTime establishedAt,
      @Nullable DateTime terminatedAt,
      DateTime mostRecentSegmentTime) {
    this.vpnType = vpnType;
    this.transport = transport;
    this.handshakeStatus = handshakeStatus;
    this.messageTypes = messageTypes;
    this.provider = provider;
    this.serverName = serverName;
    this.details = details;
    this.connectionStatus = connectionStatus;
    this.tunneledBytes = tunneledBytes;
    this.sourceMac = sourceMac;
    this.destinationMac = destinationMac;
    this.sourceAddress = sourceAddress;
    this.sourcePort = sourcePort;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.establishedAt = establishedAt;
    this.terminatedAt = terminatedAt;
    this.mostRecentSegmentTime = mostRecentSegmentTime;
  }

  @Override
  public String vpnType() {
    return vpnType;
  }

  @Override
  public String transport() {
    return transport;
  }

  @Override
  public String handshakeStatus() {
    return handshakeStatus;
  }

  @Override
  public List<String> messageTypes() {
    return messageTypes;
  }

  @Override
  public @Nullable String provider() {
    return provider;
  }

  @Override
  public @Nullable String serverName() {
    return serverName;
  }

  @Override
  public @Nullable Map<String, String> details() {
    return details;
  }

  @Override
  public String connectionStatus() {
    return connectionStatus;
  }

  @Override
  public long tunneledBytes() {
    return tunneledBytes;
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
  public DateTime establishedAt() {
    return establishedAt;
  }

  @Override
  public @Nullable DateTime terminatedAt() {
    return terminatedAt;
  }

  @Override
  public DateTime mostRecentSegmentTime() {
    return mostRecentSegmentTime;
  }

  /**
   * Null fields print as "null", and the list and map use their own toString, so the output
   * follows the field order used everywhere else.
   */
  @Override
  public String toString() {
    return "VpnTunnelReport{"
        + "vpnType=" + vpnType + ", "
        + "transport=" + transport + ", "
        + "handshakeStatus=" + handshakeStatus + ", "
        + "messageTypes=" + messageTypes + ", "
        + "provider=" + provider + ", "
        + "serverName=" + serverName + ", "
        + "details=" + details + ", "
        + "connectionStatus=" + connectionStatus + ", "
        + "tunneledBytes=" + tunneledBytes + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationMac=" + destinationMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourcePort=" + sourcePort + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "establishedAt=" + establishedAt + ", "
        + "terminatedAt=" + terminatedAt + ", "
        + "mostRecentSegmentTime=" + mostRecentSegmentTime
        + "}";
  }

  /**
   * Accepts any VpnTunnelReport, not only this class, and reads the other side through its
   * accessors.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VpnTunnelReport) {
      VpnTunnelReport that = (VpnTunnelReport) o;
      // Required fields call equals directly, since build() guarantees they are non-null. Nullable
      // fields use a null-aware check in which two nulls match, and primitives compare with ==.
      // Evaluation stops at the first difference.
      return this.vpnType.equals(that.vpnType())
          && this.transport.equals(that.transport())
          && this.handshakeStatus.equals(that.handshakeStatus())
          && this.messageTypes.equals(that.messageTypes())
          && (this.provider == null ? that.provider() == null : this.provider.equals(that.provider()))
          && (this.serverName == null ? that.serverName() == null : this.serverName.equals(that.serverName()))
          && (this.details == null ? that.details() == null : this.details.equals(that.details()))
          && this.connectionStatus.equals(that.connectionStatus())
          && this.tunneledBytes == that.tunneledBytes()
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.sourcePort == that.sourcePort()
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.establishedAt.equals(that.establishedAt())
          && (this.terminatedAt == null ? that.terminatedAt() == null : this.terminatedAt.equals(that.terminatedAt()))
          && this.mostRecentSegmentTime.equals(that.mostRecentSegmentTime());
    }
    return false;
  }

  /**
   * Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs in
   * that property's hash, with null counting as 0; int overflow wraps silently. Because order
   * matters, swapping the values of two same-typed fields usually changes the result.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= vpnType.hashCode();
    h$ *= 1000003;
    h$ ^= transport.hashCode();
    h$ *= 1000003;
    h$ ^= handshakeStatus.hashCode();
    h$ *= 1000003;
    h$ ^= messageTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (provider == null) ? 0 : provider.hashCode();
    h$ *= 1000003;
    h$ ^= (serverName == null) ? 0 : serverName.hashCode();
    h$ *= 1000003;
    h$ ^= (details == null) ? 0 : details.hashCode();
    h$ *= 1000003;
    h$ ^= connectionStatus.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low halves; for example, 4294967297 has
    // high half 1 and low half 1, so the fold gives 0.
    h$ ^= (int) ((tunneledBytes >>> 32) ^ tunneledBytes);
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    // The int ports are XORed in directly, without calling any hash method.
    h$ ^= sourcePort;
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationPort;
    h$ *= 1000003;
    h$ ^= establishedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (terminatedAt == null) ? 0 : terminatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= mostRecentSegmentTime.hashCode();
    return h$;
  }

  /**
   * Mutable, chainable builder. If a setter is called twice, the later value wins, and the same
   * builder can be used to build again after a failure.
   */
  static final class Builder extends VpnTunnelReport.Builder {
    private @org.jspecify.annotations.Nullable String vpnType;
    private @org.jspecify.annotations.Nullable String transport;
    private @org.jspecify.annotations.Nullable String handshakeStatus;
    private @org.jspecify.annotations.Nullable List<String> messageTypes;
    /**
     * Unset optional properties stay null and need no tracking, because null is a valid final
     * value for them.
     */
    private String provider;
    private String serverName;
    private Map<String, String> details;
    private @org.jspecify.annotations.Nullable String connectionStatus;
    /**
     * A primitive defaults to 0, which is also a legal value, so whether it was set is tracked
     * separately in set$0.
     */
    private long tunneledBytes;
    private String sourceMac;
    private String destinationMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private int sourcePort;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int destinationPort;
    private @org.jspecify.annotations.Nullable DateTime establishedAt;
    private DateTime terminatedAt;
    private @org.jspecify.annotations.Nullable DateTime mostRecentSegmentTime;
    /**
     * Bit 1 marks tunneledBytes, 2 marks sourcePort and 4 marks destinationPort; build() needs all
     * three, which is the value 7.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public VpnTunnelReport.Builder vpnType(String vpnType) {
      // Fails right at the call, naming the property. The field keeps whatever it held before, so
      // an earlier valid value survives.
      if (vpnType == null) {
        throw new NullPointerException("Null vpnType");
      }
      this.vpnType = vpnType;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder transport(String transport) {
      if (transport == null) {
        throw new NullPointerException("Null transport");
      }
      this.transport = transport;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder handshakeStatus(String handshakeStatus) {
      if (handshakeStatus == null) {
        throw new NullPointerException("Null handshakeStatus");
      }
      this.handshakeStatus = handshakeStatus;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder messageTypes(List<String> messageTypes) {
      if (messageTypes == null) {
        throw new NullPointerException("Null messageTypes");
      }
      this.messageTypes = messageTypes;
      return this;
    }
    /**
     * No null check: passing null clears a value set earlier, and the report then carries null for
     * provider.
     */
    @Override
    public VpnTunnelReport.Builder provider(String provider) {
      this.provider = provider;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder serverName(String serverName) {
      this.serverName = serverName;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder details(Map<String, String> details) {
      this.details = details;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder connectionStatus(String connectionStatus) {
      if (connectionStatus == null) {
        throw new NullPointerException("Null connectionStatus");
      }
      this.connectionStatus = connectionStatus;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder tunneledBytes(long tunneledBytes) {
      this.tunneledBytes = tunneledBytes;
      // Sets only the bit, so calling this again keeps the mask unchanged while replacing the
      // value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder destinationMac(String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder sourcePort(int sourcePort) {
      this.sourcePort = sourcePort;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder establishedAt(DateTime establishedAt) {
      if (establishedAt == null) {
        throw new NullPointerException("Null establishedAt");
      }
      this.establishedAt = establishedAt;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder terminatedAt(DateTime terminatedAt) {
      this.terminatedAt = terminatedAt;
      return this;
    }
    @Override
    public VpnTunnelReport.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }
    @Override
    public VpnTunnelReport build() {
      // Any missing flag bit or null required reference sends control into the error branch. For
      // example, setting only the two ports leaves set$0 at 6, which fails the check.
      if (set$0 != 7
          || this.vpnType == null
          || this.transport == null
          || this.handshakeStatus == null
          || this.messageTypes == null
          || this.connectionStatus == null
          || this.sourceAddress == null
          || this.destinationAddress == null
          || this.establishedAt == null
          || this.mostRecentSegmentTime == null) {
        // Collects the missing names in declaration order, each with a leading space. With only
        // the ports and every reference set, the message reads "Missing required properties:
        // tunneledBytes".
        StringBuilder missing = new StringBuilder();
        if (this.vpnType == null) {
          missing.append(" vpnType");
        }
        if (this.transport == null) {
          missing.append(" transport");
        }
        if (this.handshakeStatus == null) {
          missing.append(" handshakeStatus");
        }
        if (this.messageTypes == null) {
          missing.append(" messageTypes");
        }
        if (this.connectionStatus == null) {
          missing.append(" connectionStatus");
        }
        // A clear bit 1 means tunneledBytes() was never called, even if the value would have been
        // 0.
        if ((set$0 & 1) == 0) {
          missing.append(" tunneledBytes");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sourcePort");
        }
        if (this.destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" destinationPort");
        }
        if (this.establishedAt == null) {
          missing.append(" establishedAt");
        }
        if (this.mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        // The builder's state is left as it was, so the caller can set the missing properties and
        // call build() again.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's references straight through. Building twice from the same builder
      // yields two reports sharing the same list, map and DateTime objects.
      return new AutoValue_VpnTunnelReport(
          this.vpnType,
          this.transport,
          this.handshakeStatus,
          this.messageTypes,
          this.provider,
          this.serverName,
          this.details,
          this.connectionStatus,
          this.tunneledBytes,
          this.sourceMac,
          this.destinationMac,
          this.sourceAddress,
          this.sourcePort,
          this.destinationAddress,
          this.destinationPort,
          this.establishedAt,
          this.terminatedAt,
          this.mostRecentSegmentTime);
    }
  }

}

/*
 * Carries the full description of one tunnel entry for JSON output: two endpoints, identifying
 * strings, message types, a string map of details, a byte count, three timestamps and a duration.
 * Callers fill a Builder, whose setters reject null for required reference values. Its build
 * checks that every required value, including the two longs, was supplied before it invokes the
 * private constructor. The resulting object exposes each value through an accessor with a
 * snake_case JSON name, and it compares, hashes and prints by value across all sixteen fields.
 */
package app.tormera.core.rest.responses.ethernet.vpn;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

final class AutoValue_VpnTunnelDetailsResponse extends VpnTunnelDetailsResponse {

  /**
   * Required, like server; build fails if either endpoint was never given, so both are non-null in
   * every built instance.
   */
  private final L4AddressResponse client;

  private final L4AddressResponse server;

  private final String sessionKey;

  private final String l4Type;

  private final String vpnType;

  private final String handshakeStatus;

  /**
   * Kept by reference as passed to the builder, so changes to the caller's list after build also
   * change this object's equality and hash.
   */
  private final List<String> messageTypes;

  /**
   * One of only three fields that may be null. provider, serverName and terminatedAt are neither
   * checked by their setters nor required by build, and they stay null when never set.
   */
  @Nullable
  private final String provider;

  @Nullable
  private final String serverName;

  /**
   * Like messageTypes, held by reference rather than copied by this class.
   */
  private final Map<String, String> details;

  private final String connectionStatus;

  /**
   * No range check is applied; any long, including a negative one, passes through unchanged.
   */
  private final long tunneledBytes;

  private final DateTime establishedAt;

  @Nullable
  private final DateTime terminatedAt;

  private final DateTime mostRecentSegmentTime;

  /**
   * Supplied on its own through the builder; nothing here derives it from establishedAt or
   * terminatedAt or checks it against them.
   */
  private final long durationMs;

  /**
   * Private and unchecked. Only Builder.build calls it, after build has verified every required
   * value, so null can arrive only in the three nullable slots.
   */
  private AutoValue_VpnTunnelDetailsResponse(
      L4AddressResponse client,
      L4AddressResponse server,
      String sessionKey,
      String l4Type,
      String vpnType,
      String handshakeStatus,
      List<String> messageTypes,
      @Nullable String provider,
      @Nullable String serverName,
      Map<String, String> details,
      String connectionStatus,
      long tunneledBytes,
      DateTime establishedAt,
      @Nullable DateTime terminatedAt,
      DateTime mostRecentSegmentTime,
      long durationMs) {
    this.client = client;
    this.server = server;
    this.sessionKey = sessionKey;
    this.l4Type = l4Type;
    this.vpnType = vpnType;
    this.handshakeStatus = handshakeStatus;
    this.messageTypes = messageTypes;
    this.provider = provider;
    this.serverName = serverName;
    this.details = details;
    this.connectionStatus = connectionStatus;
    this.tunneledBytes = tunneledBytes;
    this.establishedAt = establishedAt;
    this.terminatedAt = terminatedAt;
    this.mostRecentSegmentTime = mostRecentSegmentTime;
    this.durationMs = durationMs;
  }

  @JsonProperty(value = "client")
  @Override
  public L4AddressResponse client() {
    return client;
  }

  @JsonProperty(value = "server")
  @Override
  public L4AddressResponse server() {
    return server;
  }

  @JsonProperty(value = "session_key")
  @Override
  public String sessionKey() {
    return sessionKey;
  }

  @JsonProperty(value = "l4_type")
  @Override
  public String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "vpn_type")
  @Override
  public String vpnType() {
    return vpnType;
  }

  @JsonProperty(value = "handshake_status")
  @Override
  public String handshakeStatus() {
    return handshakeStatus;
  }

  @JsonProperty(value = "message_types")
  @Override
  public List<String> messageTypes() {
    return messageTypes;
  }

  @JsonProperty(value = "provider")
  @Nullable
  @Override
  public String provider() {
    return provider;
  }

  @JsonProperty(value = "server_name")
  @Nullable
  @Override
  public String serverName() {
    return serverName;
  }

  @JsonProperty(value = "details")
  @Override
  public Map<String, String> details() {
    return details;
  }

  @JsonProperty(value = "connection_status")
  @Override
  public String connectionStatus() {
    return connectionStatus;
  }

  @JsonProperty(value = "tunneled_bytes")
  @Override
  public long tunneledBytes() {
    return tunneledBytes;
  }

  @JsonProperty(value = "established_at")
  @Override
  public DateTime establishedAt() {
    return establishedAt;
  }

  @JsonProperty(value = "terminated_at")
  @Nullable
  @Override
  public DateTime terminatedAt() {
    // Returns null when terminatedAt was never set on the builder or was set to null.
    return terminatedAt;
  }

  @JsonProperty(value = "most_recent_segment_time")
  @Override
  public DateTime mostRecentSegmentTime() {
    return mostRecentSegmentTime;
  }

  @JsonProperty(value = "duration_ms")
  @Override
  public long durationMs() {
    return durationMs;
  }

  @Override
  public String toString() {
    // Prints all sixteen fields in declaration order, writing absent nullable values as "null" and
    // lists, maps and timestamps through their own toString.
    return "VpnTunnelDetailsResponse{"
        + "client=" + client + ", "
        + "server=" + server + ", "
        + "sessionKey=" + sessionKey + ", "
        + "l4Type=" + l4Type + ", "
        + "vpnType=" + vpnType + ", "
        + "handshakeStatus=" + handshakeStatus + ", "
        + "messageTypes=" + messageTypes + ", "
        + "provider=" + provider + ", "
        + "serverName=" + serverName + ", "
        + "details=" + details + ", "
        + "connectionStatus=" + connectionStatus + ", "
        + "tunneledBytes=" + tunneledBytes + ", "
        + "establishedAt=" + establishedAt + ", "
        + "terminatedAt=" + terminatedAt + ", "
        + "mostRecentSegmentTime=" + mostRecentSegmentTime + ", "
        + "durationMs=" + durationMs
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VpnTunnelDetailsResponse) {
      VpnTunnelDetailsResponse that = (VpnTunnelDetailsResponse) o;
      // Required fields are dereferenced directly because build guarantees they are non-null. The
      // three nullable fields use a null-aware test, so two nulls count as equal. Joda DateTime
      // equality also compares chronology, so the same instant in two time zones is unequal.
      return this.client.equals(that.client())
          && this.server.equals(that.server())
          && this.sessionKey.equals(that.sessionKey())
          && this.l4Type.equals(that.l4Type())
          && this.vpnType.equals(that.vpnType())
          && this.handshakeStatus.equals(that.handshakeStatus())
          && this.messageTypes.equals(that.messageTypes())
          && (this.provider == null ? that.provider() == null : this.provider.equals(that.provider()))
          && (this.serverName == null ? that.serverName() == null : this.serverName.equals(that.serverName()))
          && this.details.equals(that.details())
          && this.connectionStatus.equals(that.connectionStatus())
          && this.tunneledBytes == that.tunneledBytes()
          && this.establishedAt.equals(that.establishedAt())
          && (this.terminatedAt == null ? that.terminatedAt() == null : this.terminatedAt.equals(that.terminatedAt()))
          && this.mostRecentSegmentTime.equals(that.mostRecentSegmentTime())
          && this.durationMs == that.durationMs();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // the field's hash, so the field order affects the result. Null nullable fields contribute 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= client.hashCode();
    h$ *= 1000003;
    h$ ^= server.hashCode();
    h$ *= 1000003;
    h$ ^= sessionKey.hashCode();
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= vpnType.hashCode();
    h$ *= 1000003;
    h$ ^= handshakeStatus.hashCode();
    h$ *= 1000003;
    h$ ^= messageTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (provider == null) ? 0 : provider.hashCode();
    h$ *= 1000003;
    h$ ^= (serverName == null) ? 0 : serverName.hashCode();
    h$ *= 1000003;
    h$ ^= details.hashCode();
    h$ *= 1000003;
    h$ ^= connectionStatus.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low halves; for example, 1L << 32 gives 1,
    // the same as a byte count of 1.
    h$ ^= (int) ((tunneledBytes >>> 32) ^ tunneledBytes);
    h$ *= 1000003;
    h$ ^= establishedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (terminatedAt == null) ? 0 : terminatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= mostRecentSegmentTime.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((durationMs >>> 32) ^ durationMs);
    return h$;
  }

  /**
   * Reference values track "not yet set" by staying null, while the two long values need the set$0
   * mask because 0 is a legitimate value.
   */
  static final class Builder extends VpnTunnelDetailsResponse.Builder {
    private @org.jspecify.annotations.Nullable L4AddressResponse client;
    private @org.jspecify.annotations.Nullable L4AddressResponse server;
    private @org.jspecify.annotations.Nullable String sessionKey;
    private @org.jspecify.annotations.Nullable String l4Type;
    private @org.jspecify.annotations.Nullable String vpnType;
    private @org.jspecify.annotations.Nullable String handshakeStatus;
    private @org.jspecify.annotations.Nullable List<String> messageTypes;
    private @Nullable String provider;
    private @Nullable String serverName;
    private @org.jspecify.annotations.Nullable Map<String, String> details;
    private @org.jspecify.annotations.Nullable String connectionStatus;
    private long tunneledBytes;
    private @org.jspecify.annotations.Nullable DateTime establishedAt;
    private @Nullable DateTime terminatedAt;
    private @org.jspecify.annotations.Nullable DateTime mostRecentSegmentTime;
    private long durationMs;
    /**
     * Bit 1 records tunneledBytes and bit 2 records durationMs; build requires the value 3,
     * meaning both setters ran.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public VpnTunnelDetailsResponse.Builder client(L4AddressResponse client) {
      if (client == null) {
        throw new NullPointerException("Null client");
      }
      this.client = client;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder server(L4AddressResponse server) {
      if (server == null) {
        throw new NullPointerException("Null server");
      }
      this.server = server;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder sessionKey(String sessionKey) {
      if (sessionKey == null) {
        throw new NullPointerException("Null sessionKey");
      }
      this.sessionKey = sessionKey;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder l4Type(String l4Type) {
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder vpnType(String vpnType) {
      if (vpnType == null) {
        throw new NullPointerException("Null vpnType");
      }
      this.vpnType = vpnType;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder handshakeStatus(String handshakeStatus) {
      if (handshakeStatus == null) {
        throw new NullPointerException("Null handshakeStatus");
      }
      this.handshakeStatus = handshakeStatus;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder messageTypes(List<String> messageTypes) {
      if (messageTypes == null) {
        throw new NullPointerException("Null messageTypes");
      }
      this.messageTypes = messageTypes;
      return this;
    }
    /**
     * Accepts null and simply overwrites any earlier value, since provider is optional.
     */
    @Override
    public VpnTunnelDetailsResponse.Builder provider(@Nullable String provider) {
      this.provider = provider;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder serverName(@Nullable String serverName) {
      this.serverName = serverName;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder details(Map<String, String> details) {
      if (details == null) {
        throw new NullPointerException("Null details");
      }
      this.details = details;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder connectionStatus(String connectionStatus) {
      if (connectionStatus == null) {
        throw new NullPointerException("Null connectionStatus");
      }
      this.connectionStatus = connectionStatus;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder tunneledBytes(long tunneledBytes) {
      this.tunneledBytes = tunneledBytes;
      // Marks bit 1 even when the value is 0, which is how build tells an explicit zero from an
      // unset count.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder establishedAt(DateTime establishedAt) {
      if (establishedAt == null) {
        throw new NullPointerException("Null establishedAt");
      }
      this.establishedAt = establishedAt;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder terminatedAt(@Nullable DateTime terminatedAt) {
      this.terminatedAt = terminatedAt;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse.Builder durationMs(long durationMs) {
      this.durationMs = durationMs;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public VpnTunnelDetailsResponse build() {
      // A single combined test keeps the common path short; the per-property message is assembled
      // only after this fails.
      if (set$0 != 3
          || this.client == null
          || this.server == null
          || this.sessionKey == null
          || this.l4Type == null
          || this.vpnType == null
          || this.handshakeStatus == null
          || this.messageTypes == null
          || this.details == null
          || this.connectionStatus == null
          || this.establishedAt == null
          || this.mostRecentSegmentTime == null) {
        // Lists each missing property in declaration order; for example, if only client and
        // durationMs are unset, the message is "Missing required properties: client durationMs".
        StringBuilder missing = new StringBuilder();
        if (this.client == null) {
          missing.append(" client");
        }
        if (this.server == null) {
          missing.append(" server");
        }
        if (this.sessionKey == null) {
          missing.append(" sessionKey");
        }
        if (this.l4Type == null) {
          missing.append(" l4Type");
        }
        if (this.vpnType == null) {
          missing.append(" vpnType");
        }
        if (this.handshakeStatus == null) {
          missing.append(" handshakeStatus");
        }
        if (this.messageTypes == null) {
          missing.append(" messageTypes");
        }
        if (this.details == null) {
          missing.append(" details");
        }
        if (this.connectionStatus == null) {
          missing.append(" connectionStatus");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" tunneledBytes");
        }
        if (this.establishedAt == null) {
          missing.append(" establishedAt");
        }
        if (this.mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" durationMs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // build may be called again; each call creates a new instance that shares the same list, map
      // and DateTime references held by the builder.
      return new AutoValue_VpnTunnelDetailsResponse(
          this.client,
          this.server,
          this.sessionKey,
          this.l4Type,
          this.vpnType,
          this.handshakeStatus,
          this.messageTypes,
          this.provider,
          this.serverName,
          this.details,
          this.connectionStatus,
          this.tunneledBytes,
          this.establishedAt,
          this.terminatedAt,
          this.mostRecentSegmentTime,
          this.durationMs);
    }
  }

}

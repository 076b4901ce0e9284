/*
 * Holds an immutable traffic summary for one destination port and transport type, written to JSON
 * under snake_case keys. It carries session, source and byte counters plus first-seen and
 * last-seen times. All nine properties are required. The Builder null-checks the three reference
 * properties in their setters and records each of the six primitive ones as a bit of set$0.
 * build() creates an instance only when all nine are present, and equals, hashCode and toString
 * cover every field.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_BeaconDestinationConnectionResponse extends BeaconDestinationConnectionResponse {
  private final String l4Type;

  private final int destinationPort;

  private final boolean isBeaconPort;

  private final long sessionCount;

  private final long sourceCount;

  private final long bytesRx;

  private final long bytesTx;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private and reached only through Builder.build(), which has already confirmed that every
   * property was supplied.
   */
  private AutoValue_BeaconDestinationConnectionResponse(
      String l4Type,
      int destinationPort,
      boolean isBeaconPort,
      long sessionCount,
      long sourceCount,
      long bytesRx,
      long bytesTx,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.l4Type = l4Type;
    this.destinationPort = destinationPort;
    this.isBeaconPort = isBeaconPort;
    this.sessionCount = sessionCount;
    this.sourceCount = sourceCount;
    this.bytesRx = bytesRx;
    this.bytesTx = bytesTx;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "l4_type")
  @Override public String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "destination_port")
  @Override public int destinationPort() {
    return destinationPort;
  }

  @JsonProperty(value = "is_beacon_port")
  @Override public boolean isBeaconPort() {
    return isBeaconPort;
  }

  @JsonProperty(value = "session_count")
  @Override public long sessionCount() {
    return sessionCount;
  }

  @JsonProperty(value = "source_count")
  @Override public long sourceCount() {
    return sourceCount;
  }

  @JsonProperty(value = "bytes_rx")
  @Override public long bytesRx() {
    return bytesRx;
  }

  @JsonProperty(value = "bytes_tx")
  @Override public long bytesTx() {
    return bytesTx;
  }

  @JsonProperty(value = "first_seen")
  @Override public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "BeaconDestinationConnectionResponse{"
        + "l4Type=" + l4Type + ", "
        + "destinationPort=" + destinationPort + ", "
        + "isBeaconPort=" + isBeaconPort + ", "
        + "sessionCount=" + sessionCount + ", "
        + "sourceCount=" + sourceCount + ", "
        + "bytesRx=" + bytesRx + ", "
        + "bytesTx=" + bytesTx + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconDestinationConnectionResponse) {
      BeaconDestinationConnectionResponse that = (BeaconDestinationConnectionResponse) o;
      // Reference fields are compared with equals() and primitives with ==. No null checks are
      // needed, because build() refuses any missing reference.
      return this.l4Type.equals(that.l4Type())
          && this.destinationPort == that.destinationPort()
          && this.isBeaconPort == that.isBeaconPort()
          && this.sessionCount == that.sessionCount()
          && this.sourceCount == that.sourceCount()
          && this.bytesRx == that.bytesRx()
          && this.bytesTx == that.bytesTx()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    // The int port is used as its own hash.
    h$ ^= destinationPort;
    h$ *= 1000003;
    // A boolean hashes to 1231 or 1237, the same values Boolean.hashCode uses.
    h$ ^= isBeaconPort ? 1231 : 1237;
    h$ *= 1000003;
    // Each long is folded to an int by XORing its two 32-bit halves. For example, 4294967297 (2^32
    // + 1) has halves 1 and 1 and so contributes 0.
    h$ ^= (int) ((sessionCount >>> 32) ^ sessionCount);
    h$ *= 1000003;
    h$ ^= (int) ((sourceCount >>> 32) ^ sourceCount);
    h$ *= 1000003;
    h$ ^= (int) ((bytesRx >>> 32) ^ bytesRx);
    h$ *= 1000003;
    h$ ^= (int) ((bytesTx >>> 32) ^ bytesTx);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable collector whose setters return this for chaining. A repeated call to a setter
   * overwrites the earlier value and leaves that property's bit set.
   */
  static final class Builder extends BeaconDestinationConnectionResponse.Builder {
    private @Nullable String l4Type;
    /**
     * The primitive properties default to 0 or false, which are legal values. So set$0, not the
     * field itself, tells whether each setter ran.
     */
    private int destinationPort;
    private boolean isBeaconPort;
    private long sessionCount;
    private long sourceCount;
    private long bytesRx;
    private long bytesTx;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    // One bit per primitive property that has been set; all six set gives 63.
    private byte set$0;
    Builder() {
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder l4Type(String l4Type) {
      // A required reference, so null is refused here rather than left for build() to report.
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      // The bits run 1, 2, 4, 8, 16 and 32 across destinationPort, isBeaconPort, sessionCount,
      // sourceCount, bytesRx and bytesTx, in that order.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder isBeaconPort(boolean isBeaconPort) {
      this.isBeaconPort = isBeaconPort;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder sessionCount(long sessionCount) {
      this.sessionCount = sessionCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder sourceCount(long sourceCount) {
      this.sourceCount = sourceCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder bytesRx(long bytesRx) {
      this.bytesRx = bytesRx;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder bytesTx(long bytesTx) {
      this.bytesTx = bytesTx;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public BeaconDestinationConnectionResponse build() {
      // Example: a builder with l4Type, firstSeen, lastSeen, destinationPort, isBeaconPort and
      // sessionCount set has set$0 = 1|2|4 = 7, not 63. The message then lists sourceCount,
      // bytesRx and bytesTx.
      if (set$0 != 63
          || l4Type == null
          || firstSeen == null
          || lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if (l4Type == null) {
          missing.append(" l4Type");
        }
        // Each check appends one missing name in property order, so a single exception reports
        // every absent property, not just the first one found.
        if ((set$0 & 1) == 0) {
          missing.append(" destinationPort");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" isBeaconPort");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sessionCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" sourceCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" bytesRx");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" bytesTx");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BeaconDestinationConnectionResponse(
          this.l4Type,
          this.destinationPort,
          this.isBeaconPort,
          this.sessionCount,
          this.sourceCount,
          this.bytesRx,
          this.bytesTx,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

/*
 * Holds one aggregated connection between a source side and a destination side as eleven final
 * fields, which Jackson writes under the snake_case keys named on the accessors. Every property is
 * required. Each object setter throws NullPointerException on null, and build() checks that every
 * property has a value before the private constructor runs. equals and hashCode cover all eleven
 * fields in declaration order.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_FlowResponse extends FlowResponse {

  /**
   * Each side is a FlowSideResponse and is compared by its own equals, so both types must agree on
   * equality for flows to match.
   */
  private final FlowSideResponse source;

  private final FlowSideResponse destination;

  private final String l4Type;

  private final int port;

  /**
   * Required and non-null here, while the finding target response allows no protocol.
   */
  private final String protocol;

  private final String outcome;

  private final long sessions;

  /**
   * A second counter alongside sessions, required and tracked by its own builder bit.
   */
  private final long continued;

  /**
   * Compared and hashed like the other fields, so the same flow seen on two taps gives two unequal
   * responses.
   */
  private final UUID tapUuid;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private AutoValue_FlowResponse(
      FlowSideResponse source,
      FlowSideResponse destination,
      String l4Type,
      int port,
      String protocol,
      String outcome,
      long sessions,
      long continued,
      UUID tapUuid,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.source = source;
    this.destination = destination;
    this.l4Type = l4Type;
    this.port = port;
    this.protocol = protocol;
    this.outcome = outcome;
    this.sessions = sessions;
    this.continued = continued;
    this.tapUuid = tapUuid;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "source")
  @Override
  public FlowSideResponse source() {
    return source;
  }

  @JsonProperty(value = "destination")
  @Override
  public FlowSideResponse destination() {
    return destination;
  }

  @JsonProperty(value = "l4_type")
  @Override
  public String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "port")
  @Override
  public int port() {
    return port;
  }

  @JsonProperty(value = "protocol")
  @Override
  public String protocol() {
    return protocol;
  }

  @Schema(description = "CONNECTED, REJECTED or NO_REPLY, or SENT for what went to a broadcast or multicast address.")
  @JsonProperty(value = "outcome")
  @Override
  public String outcome() {
    return outcome;
  }

  @JsonProperty(value = "sessions")
  @Override
  public long sessions() {
    return sessions;
  }

  @JsonProperty(value = "continued")
  @Override
  public long continued() {
    return continued;
  }

  @JsonProperty(value = "tap_uuid")
  @Override
  public UUID tapUuid() {
    return tapUuid;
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

  @Override
  public String toString() {
    return "FlowResponse{"
        + "source=" + source + ", "
        + "destination=" + destination + ", "
        + "l4Type=" + l4Type + ", "
        + "port=" + port + ", "
        + "protocol=" + protocol + ", "
        + "outcome=" + outcome + ", "
        + "sessions=" + sessions + ", "
        + "continued=" + continued + ", "
        + "tapUuid=" + tapUuid + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FlowResponse) {
      FlowResponse that = (FlowResponse) o;
      // No null guards are needed, because build() guarantees that every object field is non-null.
      return this.source.equals(that.source())
           && this.destination.equals(that.destination())
           && this.l4Type.equals(that.l4Type())
           && this.port == that.port()
           && this.protocol.equals(that.protocol())
           && this.outcome.equals(that.outcome())
           && this.sessions == that.sessions()
           && this.continued == that.continued()
           && this.tapUuid.equals(that.tapUuid())
           && this.firstSeen.equals(that.firstSeen())
           && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= source.hashCode();
    h$ *= 1000003;
    h$ ^= destination.hashCode();
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= port;
    h$ *= 1000003;
    h$ ^= protocol.hashCode();
    h$ *= 1000003;
    h$ ^= outcome.hashCode();
    h$ *= 1000003;
    // Both counters use the Long.hashCode fold; a value below 2^32, such as 7, contributes itself
    // unchanged.
    h$ ^= (int) ((sessions >>> 32) ^ sessions);
    h$ *= 1000003;
    h$ ^= (int) ((continued >>> 32) ^ continued);
    h$ *= 1000003;
    h$ ^= tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Every field starts null or zero. Object fields count as set once non-null, and the three
   * primitives are tracked in set$0.
   */
  static final class Builder extends FlowResponse.Builder {
    private @Nullable FlowSideResponse source;
    private @Nullable FlowSideResponse destination;
    private @Nullable String l4Type;
    private int port;
    private @Nullable String protocol;
    private @Nullable String outcome;
    private long sessions;
    private long continued;
    private @Nullable UUID tapUuid;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bit 1 marks port, bit 2 sessions and bit 4 continued, so a complete builder holds 7.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public FlowResponse.Builder source(FlowSideResponse source) {
      // Rejecting null at the setter lets build() treat any null field as simply never set.
      if (source == null) {
        throw new NullPointerException("Null source");
      }
      this.source = source;
      return this;
    }
    @Override
    public FlowResponse.Builder destination(FlowSideResponse destination) {
      if (destination == null) {
        throw new NullPointerException("Null destination");
      }
      this.destination = destination;
      return this;
    }
    @Override
    public FlowResponse.Builder l4Type(String l4Type) {
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public FlowResponse.Builder port(int port) {
      this.port = port;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FlowResponse.Builder protocol(String protocol) {
      if (protocol == null) {
        throw new NullPointerException("Null protocol");
      }
      this.protocol = protocol;
      return this;
    }
    @Override
    public FlowResponse.Builder outcome(String outcome) {
      if (outcome == null) {
        throw new NullPointerException("Null outcome");
      }
      this.outcome = outcome;
      return this;
    }
    @Override
    public FlowResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FlowResponse.Builder continued(long continued) {
      this.continued = continued;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public FlowResponse.Builder tapUuid(UUID tapUuid) {
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public FlowResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public FlowResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public FlowResponse build() {
      // For example, a builder missing only continued has set$0 equal to 3, so this branch runs
      // even if all object fields are present.
      if (set$0 != 7
          || this.source == null
          || this.destination == null
          || this.l4Type == null
          || this.protocol == null
          || this.outcome == null
          || this.tapUuid == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Names are appended in declaration order, each with a leading space. Missing source and
        // continued gives "Missing required properties: source continued".
        StringBuilder missing = new StringBuilder();
        if (this.source == null) {
          missing.append(" source");
        }
        if (this.destination == null) {
          missing.append(" destination");
        }
        if (this.l4Type == null) {
          missing.append(" l4Type");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        if (this.protocol == null) {
          missing.append(" protocol");
        }
        if (this.outcome == null) {
          missing.append(" outcome");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessions");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" continued");
        }
        if (this.tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder is not reset afterwards, so it can be changed and built again for a related
      // flow.
      return new AutoValue_FlowResponse(
          this.source,
          this.destination,
          this.l4Type,
          this.port,
          this.protocol,
          this.outcome,
          this.sessions,
          this.continued,
          this.tapUuid,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

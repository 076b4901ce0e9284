/*
 * Holds one link between two topology nodes for a JSON response: the two node IDs, an optional
 * service, session counts per transport, byte totals, first and last sighting, and a series of
 * per-bucket rows. Values enter only through the nested Builder. Its build() checks that every
 * required property was given, then calls the private constructor. After that, the values cannot
 * be reassigned, and Jackson reads them through the accessors under the snake_case names in their
 * annotations. equals and hashCode work by value over all eleven properties.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_TopologyLinkResponse extends TopologyLinkResponse {

  private final String source;

  private final String target;

  /**
   * The only field that may hold null. The Builder neither checks nor requires it, so a link built
   * without calling service() carries null here.
   */
  private final @Nullable String service;

  /**
   * Nothing in this class checks that sessionsTcp plus sessionsUdp equals sessions, or that any
   * count is non-negative. The three values are stored exactly as the Builder received them.
   */
  private final long sessions;

  private final long sessionsTcp;

  private final long sessionsUdp;

  private final long bytesTx;

  private final long bytesRx;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Kept by reference, not copied, so later changes the caller makes to the list or to its arrays
   * show through series(). Each array follows the five-slot layout described on the accessor.
   */
  private final List<long[]> series;

  /**
   * Private, so instances come only from Builder.build(). It assigns without checks because
   * build() has already rejected missing required values.
   */
  private AutoValue_TopologyLinkResponse(
      String source,
      String target,
      @Nullable String service,
      long sessions,
      long sessionsTcp,
      long sessionsUdp,
      long bytesTx,
      long bytesRx,
      DateTime firstSeen,
      DateTime lastSeen,
      List<long[]> series) {
    this.source = source;
    this.target = target;
    this.service = service;
    this.sessions = sessions;
    this.sessionsTcp = sessionsTcp;
    this.sessionsUdp = sessionsUdp;
    this.bytesTx = bytesTx;
    this.bytesRx = bytesRx;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.series = series;
  }

  @Schema(description = "ID of the node that initiated the sessions.")
  @JsonProperty(value = "source")
  @Override public String source() {
    return source;
  }

  @Schema(description = "ID of the node that accepted the sessions.")
  @JsonProperty(value = "target")
  @Override public String target() {
    return target;
  }

  @Schema(description = "ID of the service, if links were requested by service.")
  @JsonProperty(value = "service")
  @Override public @Nullable String service() {
    return service;
  }

  @JsonProperty(value = "sessions")
  @Override public long sessions() {
    return sessions;
  }

  @JsonProperty(value = "sessions_tcp")
  @Override public long sessionsTcp() {
    return sessionsTcp;
  }

  @JsonProperty(value = "sessions_udp")
  @Override public long sessionsUdp() {
    return sessionsUdp;
  }

  @Schema(description = "Bytes the source sent.")
  @JsonProperty(value = "bytes_tx")
  @Override public long bytesTx() {
    return bytesTx;
  }

  @Schema(description = "Bytes the source received.")
  @JsonProperty(value = "bytes_rx")
  @Override public long bytesRx() {
    return bytesRx;
  }

  @JsonProperty(value = "first_seen")
  @Override public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override public DateTime lastSeen() {
    return lastSeen;
  }

  @Schema(description = "The link over time, one entry per bucket with traffic: bucket index, sessions, bytes sent, bytes received, new sessions. A session counts in every bucket it was open in, with its bytes split over them by the time it was open in each. The new sessions are those that were not open in the bucket before, so adding them up counts every session once.")
  @JsonProperty(value = "series")
  @Override public List<long[]> series() {
    return series;
  }

  @Override
  public String toString() {
    return "TopologyLinkResponse{"
        + "source=" + source + ", "
        + "target=" + target + ", "
        + "service=" + service + ", "
        + "sessions=" + sessions + ", "
        + "sessionsTcp=" + sessionsTcp + ", "
        + "sessionsUdp=" + sessionsUdp + ", "
        + "bytesTx=" + bytesTx + ", "
        + "bytesRx=" + bytesRx + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "series=" + series
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopologyLinkResponse) {
      TopologyLinkResponse that = (TopologyLinkResponse) o;
      // Accepts any TopologyLinkResponse and reads the other side through its accessors, so
      // another implementation with the same values counts as equal. service is compared
      // null-safely because it alone may be null; every other reference field is known to be
      // non-null.
      return this.source.equals(that.source())
          && this.target.equals(that.target())
          && (this.service == null ? that.service() == null : this.service.equals(that.service()))
          && this.sessions == that.sessions()
          && this.sessionsTcp == that.sessionsTcp()
          && this.sessionsUdp == that.sessionsUdp()
          && this.bytesTx == that.bytesTx()
          && this.bytesRx == that.bytesRx()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.series.equals(that.series());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash. A long is folded to an int by XORing its high and low halves, the same result
    // as Long.hashCode. For example, sessions = 4294967297 (2^32 + 1) has halves 1 and 1 and
    // contributes 0. A null service also contributes 0. Because the same fields feed equals, equal
    // objects always get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.source.hashCode();
    h$ *= 1000003;
    h$ ^= this.target.hashCode();
    h$ *= 1000003;
    h$ ^= (this.service == null) ? 0 : this.service.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((this.sessions >>> 32) ^ this.sessions);
    h$ *= 1000003;
    h$ ^= (int) ((this.sessionsTcp >>> 32) ^ this.sessionsTcp);
    h$ *= 1000003;
    h$ ^= (int) ((this.sessionsUdp >>> 32) ^ this.sessionsUdp);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytesTx >>> 32) ^ this.bytesTx);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytesRx >>> 32) ^ this.bytesRx);
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.series.hashCode();
    return h$;
  }

  /**
   * Mutable collector of values that is not meant to be shared while it is being filled. Required
   * reference fields are checked as they are set. Primitive fields are tracked in set$0, because a
   * long left at its default of 0 looks the same as an explicit 0.
   */
  static final class Builder extends TopologyLinkResponse.Builder {
    private @org.jspecify.annotations.Nullable String source;
    private @org.jspecify.annotations.Nullable String target;
    private String service;
    private long sessions;
    private long sessionsTcp;
    private long sessionsUdp;
    private long bytesTx;
    private long bytesRx;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable List<long[]> series;
    /**
     * One bit per primitive property: 1 sessions, 2 sessionsTcp, 4 sessionsUdp, 8 bytesTx, 16
     * bytesRx. All five set gives 31.
     */
    private byte set$0;
    @Override
    public TopologyLinkResponse.Builder source(String source) {
      // Throws at the call site, so a null required value fails where it was passed in rather than
      // later in build().
      if (source == null) {
        throw new NullPointerException("Null source");
      }
      this.source = source;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder target(String target) {
      if (target == null) {
        throw new NullPointerException("Null target");
      }
      this.target = target;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder service(String service) {
      // No null check: passing null clears a service set earlier, and build() accepts the result.
      this.service = service;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      // The bit is marked even for a value of 0, so an explicit zero still counts as given.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder sessionsTcp(long sessionsTcp) {
      this.sessionsTcp = sessionsTcp;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder sessionsUdp(long sessionsUdp) {
      this.sessionsUdp = sessionsUdp;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder bytesTx(long bytesTx) {
      this.bytesTx = bytesTx;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder bytesRx(long bytesRx) {
      this.bytesRx = bytesRx;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public TopologyLinkResponse.Builder series(List<long[]> series) {
      if (series == null) {
        throw new NullPointerException("Null series");
      }
      this.series = series;
      return this;
    }
    @Override
    public TopologyLinkResponse build() {
      // Passes only when set$0 is exactly 31 and the five required references are non-null. For
      // example, if sessions and bytesRx were never set, set$0 is 2+4+8 = 14 and the exception
      // reads "Missing required properties: sessions bytesRx".
      if (set$0 != 31
          || this.source == null
          || this.target == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.series == null) {
        // Collects every missing property in declaration order, so one exception names them all
        // instead of only the first.
        StringBuilder missing = new StringBuilder();
        if (this.source == null) {
          missing.append(" source");
        }
        if (this.target == null) {
          missing.append(" target");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" sessions");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessionsTcp");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sessionsUdp");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" bytesTx");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" bytesRx");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        if (this.series == null) {
          missing.append(" series");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder stays usable afterwards. A second build() gives a new instance that shares the
      // same series list reference.
      return new AutoValue_TopologyLinkResponse(
          this.source,
          this.target,
          this.service,
          this.sessions,
          this.sessionsTcp,
          this.sessionsUdp,
          this.bytesTx,
          this.bytesRx,
          this.firstSeen,
          this.lastSeen,
          this.series);
    }
  }

}

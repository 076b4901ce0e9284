/*
 * Holds one immutable per-day row of counts, with the day given as a String, and serializes it to
 * JSON with snake_case keys through Jackson. The nested Builder gathers the eight properties,
 * rejects a null day as soon as it is set, and its build step checks that every property was
 * supplied before it calls the private constructor. equals and hashCode then compare all eight
 * properties by value against any AssetActivityDayResponse.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetActivityDayResponse extends AssetActivityDayResponse {

  /**
   * Never null: the only constructor call is in build, which refuses to proceed while day is null,
   * so equals and hashCode dereference it without a check.
   */
  private final String day;

  private final long events;

  private final long bytes;

  private final long arpPackets;

  private final long dhcpTransactions;

  private final long dnsQueries;

  private final long tcpSessions;

  private final long udpSessions;

  private AutoValue_AssetActivityDayResponse(
      String day,
      long events,
      long bytes,
      long arpPackets,
      long dhcpTransactions,
      long dnsQueries,
      long tcpSessions,
      long udpSessions) {
    this.day = day;
    this.events = events;
    this.bytes = bytes;
    this.arpPackets = arpPackets;
    this.dhcpTransactions = dhcpTransactions;
    this.dnsQueries = dnsQueries;
    this.tcpSessions = tcpSessions;
    this.udpSessions = udpSessions;
  }

  /**
   * The day string goes to JSON unchanged; this class imposes no date format on it.
   */
  @JsonProperty(value = "day")
  @Override
  public String day() {
    return day;
  }

  @JsonProperty(value = "events")
  @Override
  public long events() {
    return events;
  }

  @JsonProperty(value = "bytes")
  @Override
  public long bytes() {
    return bytes;
  }

  @JsonProperty(value = "arp_packets")
  @Override
  public long arpPackets() {
    return arpPackets;
  }

  @JsonProperty(value = "dhcp_transactions")
  @Override
  public long dhcpTransactions() {
    return dhcpTransactions;
  }

  @JsonProperty(value = "dns_queries")
  @Override
  public long dnsQueries() {
    return dnsQueries;
  }

  @JsonProperty(value = "tcp_sessions")
  @Override
  public long tcpSessions() {
    return tcpSessions;
  }

  @JsonProperty(value = "udp_sessions")
  @Override
  public long udpSessions() {
    return udpSessions;
  }

  @Override
  public String toString() {
    return "AssetActivityDayResponse{"
        + "day=" + day + ", "
        + "events=" + events + ", "
        + "bytes=" + bytes + ", "
        + "arpPackets=" + arpPackets + ", "
        + "dhcpTransactions=" + dhcpTransactions + ", "
        + "dnsQueries=" + dnsQueries + ", "
        + "tcpSessions=" + tcpSessions + ", "
        + "udpSessions=" + udpSessions
        + "}";
  }

  /**
   * day is compared with String.equals and the seven counts with ==; reading the other side
   * through accessors lets any subtype of AssetActivityDayResponse compare equal.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetActivityDayResponse) {
      AssetActivityDayResponse that = (AssetActivityDayResponse) o;
      return this.day.equals(that.day())
          && this.events == that.events()
          && this.bytes == that.bytes()
          && this.arpPackets == that.arpPackets()
          && this.dhcpTransactions == that.dhcpTransactions()
          && this.dnsQueries == that.dnsQueries()
          && this.tcpSessions == that.tcpSessions()
          && this.udpSessions == that.udpSessions();
    }
    return false;
  }

  /**
   * Multiplies by 1000003 and then XORs in day.hashCode() and each long folded as its high half
   * XOR its low half, e.g. bytes = 5 contributes 5 because its high half is 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= day.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((events >>> 32) ^ events);
    h$ *= 1000003;
    h$ ^= (int) ((bytes >>> 32) ^ bytes);
    h$ *= 1000003;
    h$ ^= (int) ((arpPackets >>> 32) ^ arpPackets);
    h$ *= 1000003;
    h$ ^= (int) ((dhcpTransactions >>> 32) ^ dhcpTransactions);
    h$ *= 1000003;
    h$ ^= (int) ((dnsQueries >>> 32) ^ dnsQueries);
    h$ *= 1000003;
    h$ ^= (int) ((tcpSessions >>> 32) ^ tcpSessions);
    h$ *= 1000003;
    h$ ^= (int) ((udpSessions >>> 32) ^ udpSessions);
    return h$;
  }

  static final class Builder extends AssetActivityDayResponse.Builder {
    /**
     * Unlike the counts, day has no flag bit; null itself marks it as unset, which works because
     * the setter never stores null.
     */
    private @Nullable String day;
    private long events;
    private long bytes;
    private long arpPackets;
    private long dhcpTransactions;
    private long dnsQueries;
    private long tcpSessions;
    private long udpSessions;
    /**
     * The seven count flags occupy bits 0 to 6 and fit in a byte; all of them set gives 127.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Throws NullPointerException right away instead of waiting for build, so the stack trace
     * points at the caller that passed null.
     */
    @Override
    public AssetActivityDayResponse.Builder day(String day) {
      if (day == null) {
        throw new NullPointerException("Null day");
      }
      this.day = day;
      return this;
    }
    /**
     * Each count setter ORs its own bit into set$0 and returns this for chaining; a repeated call
     * overwrites the stored value.
     */
    @Override
    public AssetActivityDayResponse.Builder events(long events) {
      this.events = events;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetActivityDayResponse.Builder bytes(long bytes) {
      this.bytes = bytes;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public AssetActivityDayResponse.Builder arpPackets(long arpPackets) {
      this.arpPackets = arpPackets;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public AssetActivityDayResponse.Builder dhcpTransactions(long dhcpTransactions) {
      this.dhcpTransactions = dhcpTransactions;
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public AssetActivityDayResponse.Builder dnsQueries(long dnsQueries) {
      this.dnsQueries = dnsQueries;
      set$0 |= (byte) (1 << 4);
      return this;
    }
    @Override
    public AssetActivityDayResponse.Builder tcpSessions(long tcpSessions) {
      this.tcpSessions = tcpSessions;
      set$0 |= (byte) (1 << 5);
      return this;
    }
    @Override
    public AssetActivityDayResponse.Builder udpSessions(long udpSessions) {
      this.udpSessions = udpSessions;
      set$0 |= (byte) (1 << 6);
      return this;
    }
    /**
     * Both conditions are needed because day is tracked by null and the counts by bits; e.g. with
     * day set and every count except udpSessions set, set$0 is 63 and the message names only
     * udpSessions.
     */
    @Override
    public AssetActivityDayResponse build() {
      if (set$0 != 127
          || this.day == null) {
        StringBuilder missing = new StringBuilder();
        if (this.day == null) {
          missing.append(" day");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" events");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" bytes");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" arpPackets");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" dhcpTransactions");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" dnsQueries");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" tcpSessions");
        }
        if ((set$0 & (1 << 6)) == 0) {
          missing.append(" udpSessions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are passed by position and must follow the constructor's order, with day first.
      return new AutoValue_AssetActivityDayResponse(
          this.day,
          this.events,
          this.bytes,
          this.arpPackets,
          this.dhcpTransactions,
          this.dnsQueries,
          this.tcpSessions,
          this.udpSessions);
    }
  }

}

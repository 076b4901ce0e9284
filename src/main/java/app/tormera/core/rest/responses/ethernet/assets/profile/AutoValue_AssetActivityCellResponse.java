/*
 * Holds one immutable cell of counts keyed by a day-of-week and hour pair, and serializes it to
 * JSON with snake_case keys through Jackson. Instances come only from the nested Builder, whose
 * build step checks that all nine properties were set before it calls the private constructor.
 * Equality and hashing compare every property by value against any AssetActivityCellResponse, so
 * two cells with the same numbers are interchangeable as map keys or in list comparisons.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetActivityCellResponse extends AssetActivityCellResponse {

  /**
   * dayOfWeek and hour are stored exactly as the builder received them; no range is checked here,
   * so any int passes through to the JSON output.
   */
  private final int dayOfWeek;

  private final int hour;

  private final long events;

  private final long bytes;

  private final long arpPackets;

  private final long dhcpTransactions;

  private final long dnsQueries;

  private final long tcpSessions;

  private final long udpSessions;

  /**
   * Private, so the Builder's build method is the only way in and its completeness check always
   * runs first.
   */
  private AutoValue_AssetActivityCellResponse(
      int dayOfWeek,
      int hour,
      long events,
      long bytes,
      long arpPackets,
      long dhcpTransactions,
      long dnsQueries,
      long tcpSessions,
      long udpSessions) {
    this.dayOfWeek = dayOfWeek;
    this.hour = hour;
    this.events = events;
    this.bytes = bytes;
    this.arpPackets = arpPackets;
    this.dhcpTransactions = dhcpTransactions;
    this.dnsQueries = dnsQueries;
    this.tcpSessions = tcpSessions;
    this.udpSessions = udpSessions;
  }

  /**
   * Each accessor carries a JsonProperty name, so the JSON key differs from the Java name only by
   * underscores, e.g. dayOfWeek is written as day_of_week.
   */
  @JsonProperty(value = "day_of_week")
  @Override
  public int dayOfWeek() {
    return dayOfWeek;
  }

  @JsonProperty(value = "hour")
  @Override
  public int hour() {
    return hour;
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
    return "AssetActivityCellResponse{"
        + "dayOfWeek=" + dayOfWeek + ", "
        + "hour=" + hour + ", "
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
   * The other object is read through its accessors rather than its fields, so any implementation
   * of the abstract type can compare equal; a null argument fails the instanceof test and yields
   * false.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetActivityCellResponse) {
      AssetActivityCellResponse that = (AssetActivityCellResponse) o;
      return this.dayOfWeek == that.dayOfWeek()
          && this.hour == that.hour()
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
   * Starts at 1 and, for each property in declaration order, multiplies by 1000003 and then XORs
   * the value in, letting int overflow wrap, so the order of properties changes the result. Each
   * long is folded to an int by XORing its high and low 32 bits; e.g. events = 1L << 32 has high
   * half 1 and low half 0, so it contributes 1.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dayOfWeek;
    h$ *= 1000003;
    h$ ^= hour;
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

  /**
   * Collects values through chained setters, and each setter records a bit in set$0, because
   * primitive fields start at 0 whether or not they were set and an explicit zero must still count
   * as set.
   */
  static final class Builder extends AssetActivityCellResponse.Builder {
    private int dayOfWeek;
    private int hour;
    private long events;
    private long bytes;
    private long arpPackets;
    private long dhcpTransactions;
    private long dnsQueries;
    private long tcpSessions;
    private long udpSessions;
    /**
     * Nine flags in bits 0 to 8 need more than a byte's eight bits, hence a short; it reaches 511
     * (nine one-bits) once every setter has run. Calling a setter twice only overwrites the value,
     * and its bit stays set.
     */
    private short set$0;
    Builder() {
    }
    @Override
    public AssetActivityCellResponse.Builder dayOfWeek(int dayOfWeek) {
      this.dayOfWeek = dayOfWeek;
      set$0 |= (short) 1;
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder hour(int hour) {
      this.hour = hour;
      set$0 |= (short) (1 << 1);
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder events(long events) {
      this.events = events;
      set$0 |= (short) (1 << 2);
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder bytes(long bytes) {
      this.bytes = bytes;
      set$0 |= (short) (1 << 3);
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder arpPackets(long arpPackets) {
      this.arpPackets = arpPackets;
      set$0 |= (short) (1 << 4);
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder dhcpTransactions(long dhcpTransactions) {
      this.dhcpTransactions = dhcpTransactions;
      set$0 |= (short) (1 << 5);
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder dnsQueries(long dnsQueries) {
      this.dnsQueries = dnsQueries;
      set$0 |= (short) (1 << 6);
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder tcpSessions(long tcpSessions) {
      this.tcpSessions = tcpSessions;
      set$0 |= (short) (1 << 7);
      return this;
    }
    @Override
    public AssetActivityCellResponse.Builder udpSessions(long udpSessions) {
      this.udpSessions = udpSessions;
      set$0 |= (short) (1 << 8);
      return this;
    }
    /**
     * Throws IllegalStateException naming every unset property in declaration order; e.g. with
     * only dayOfWeek and hour set, set$0 is 3 and the message lists events through udpSessions.
     * The builder state is left untouched, so build can be called again after more setters.
     */
    @Override
    public AssetActivityCellResponse build() {
      if (set$0 != 511) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" dayOfWeek");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" hour");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" events");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" bytes");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" arpPackets");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" dhcpTransactions");
        }
        if ((set$0 & (1 << 6)) == 0) {
          missing.append(" dnsQueries");
        }
        if ((set$0 & (1 << 7)) == 0) {
          missing.append(" tcpSessions");
        }
        if ((set$0 & (1 << 8)) == 0) {
          missing.append(" udpSessions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Values are handed over by position, so the argument order must match the constructor's
      // parameter order; swapping two longs would compile and silently mislabel counts.
      return new AutoValue_AssetActivityCellResponse(
          this.dayOfWeek,
          this.hour,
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

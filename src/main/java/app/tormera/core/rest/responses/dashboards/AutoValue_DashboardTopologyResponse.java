/*
 * Wraps a topology feed for a dashboard together with its age in milliseconds and a redaction
 * flag, written by Jackson as age_ms, redacted and feed. The feed is optional: the Builder's feed
 * setter accepts null, and build only checks that ageMs and redacted were given, each recorded in
 * a bit of set$0. equals and hashCode treat a missing feed as a value of its own.
 */
package app.tormera.core.rest.responses.dashboards;

import app.tormera.core.rest.responses.ethernet.topology.TopologyLiveResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

final class AutoValue_DashboardTopologyResponse extends DashboardTopologyResponse {

  private final long ageMs;

  private final boolean redacted;

  private final @Nullable TopologyLiveResponse feed;

  /**
   * Private, so only Builder.build creates instances; feed may arrive as null.
   */
  private AutoValue_DashboardTopologyResponse(
      long ageMs,
      boolean redacted,
      @Nullable TopologyLiveResponse feed) {
    this.ageMs = ageMs;
    this.redacted = redacted;
    this.feed = feed;
  }

  @JsonProperty("age_ms")
  @Schema(
      description = "How long ago the feed was built, in milliseconds. The time of the feed plus this is the current time of the node.")
  @Override
  public long ageMs() {
    return ageMs;
  }

  @JsonProperty("redacted")
  @Schema(
      description = "True if addresses and names were removed. Node IDs, session keys, addresses and tap UUIDs are then replaced by stable stand-ins, and a node only carries its type, its level, the name of its tap and, for a country, its country code.")
  @Override
  public boolean redacted() {
    return redacted;
  }

  @JsonProperty("feed")
  @Schema(
      description = "The sessions that were active in the last seconds, like the live sessions of the topology, without sites. Missing if the Ethernet subsystem is disabled or the feed could not be built.")
  @Override
  public @Nullable TopologyLiveResponse feed() {
    return feed;
  }

  @Override
  public String toString() {
    return "DashboardTopologyResponse{"
        + "ageMs=" + ageMs + ", "
        + "redacted=" + redacted + ", "
        + "feed=" + feed
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DashboardTopologyResponse) {
      DashboardTopologyResponse that = (DashboardTopologyResponse) o;
      // A null feed equals only another null feed; otherwise the feeds' own equals decides.
      return this.ageMs == that.ageMs()
          && this.redacted == that.redacted()
          && (this.feed == null ? that.feed() == null : this.feed.equals(that.feed()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long age into an int by XOR of its halves. For example, 1500 stays 1500 because
    // its upper half is zero.
    h$ ^= (int) ((this.ageMs >>> 32) ^ this.ageMs);
    h$ *= 1000003;
    h$ ^= this.redacted ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (this.feed == null) ? 0 : this.feed.hashCode();
    return h$;
  }

  static final class Builder extends DashboardTopologyResponse.Builder {
    private long ageMs;
    private boolean redacted;
    /**
     * Left null unless the setter is called with a value, and build passes it through unchecked.
     */
    private TopologyLiveResponse feed;
    // One bit per primitive property that has been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public DashboardTopologyResponse.Builder ageMs(long ageMs) {
      this.ageMs = ageMs;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DashboardTopologyResponse.Builder redacted(boolean redacted) {
      this.redacted = redacted;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DashboardTopologyResponse.Builder feed(TopologyLiveResponse feed) {
      this.feed = feed;
      return this;
    }
    @Override
    public DashboardTopologyResponse build() {
      // 3 means both bits are set. With only ageMs given, set$0 is 1 and the message is "Missing
      // required properties: redacted".
      if (set$0 != 3) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" ageMs");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" redacted");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardTopologyResponse(
          this.ageMs,
          this.redacted,
          this.feed);
    }
  }

}

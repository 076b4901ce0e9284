/*
 * Value class with final fields behind TopologyGeoResponse, holding the whole geographic topology
 * answer. It carries the sites of the selected taps, the taps that cannot be placed, the flows
 * with their overall totals, the limit and the series configuration. The nested Builder collects
 * the values in any order, and build() verifies all eight properties, none of which is optional,
 * before calling the private constructor. Accessors expose the stored references under their JSON
 * names, and equals and hashCode cover every property.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_TopologyGeoResponse extends TopologyGeoResponse {

  private final List<TopologySiteResponse> sites;

  private final List<TopologyTapResponse> unplacedTaps;

  private final List<TopologyGeoFlowResponse> flows;

  /**
   * The totals are set independently of the flows list, so nothing here ties totalFlows to
   * flows().size() or ties limit to either of them.
   */
  private final long totalFlows;

  private final long totalSessions;

  private final long totalBytes;

  private final int limit;

  /**
   * Holds a configuration object rather than bucket data; its own equals decides equality for this
   * property.
   */
  private final TopologySeriesConfigurationResponse series;

  /**
   * Private, so Builder.build() is the only caller. The lists are kept as passed, not copied.
   */
  private AutoValue_TopologyGeoResponse(
      List<TopologySiteResponse> sites,
      List<TopologyTapResponse> unplacedTaps,
      List<TopologyGeoFlowResponse> flows,
      long totalFlows,
      long totalSessions,
      long totalBytes,
      int limit,
      TopologySeriesConfigurationResponse series) {
    this.sites = sites;
    this.unplacedTaps = unplacedTaps;
    this.flows = flows;
    this.totalFlows = totalFlows;
    this.totalSessions = totalSessions;
    this.totalBytes = totalBytes;
    this.limit = limit;
    this.series = series;
  }

  @JsonProperty("sites")
  @Schema(description = "Positions of the selected taps. Taps of one location form one site.")
  @Override
  public List<TopologySiteResponse> sites() {
    return sites;
  }

  @JsonProperty("unplaced_taps")
  @Schema(description = "Selected taps without coordinates and without a location that has coordinates.")
  @Override
  public List<TopologyTapResponse> unplacedTaps() {
    return unplacedTaps;
  }

  @JsonProperty("flows")
  @Schema(description = "Flows ordered by bytes, descending.")
  @Override
  public List<TopologyGeoFlowResponse> flows() {
    return flows;
  }

  @JsonProperty("total_flows")
  @Override
  public long totalFlows() {
    return totalFlows;
  }

  @JsonProperty("total_sessions")
  @Override
  public long totalSessions() {
    return totalSessions;
  }

  @JsonProperty("total_bytes")
  @Override
  public long totalBytes() {
    return totalBytes;
  }

  @JsonProperty("limit")
  @Override
  public int limit() {
    return limit;
  }

  @JsonProperty("series")
  @Override
  public TopologySeriesConfigurationResponse series() {
    return series;
  }

  @Override
  public String toString() {
    return "TopologyGeoResponse{"
        + "sites=" + sites + ", "
        + "unplacedTaps=" + unplacedTaps + ", "
        + "flows=" + flows + ", "
        + "totalFlows=" + totalFlows + ", "
        + "totalSessions=" + totalSessions + ", "
        + "totalBytes=" + totalBytes + ", "
        + "limit=" + limit + ", "
        + "series=" + series
        + "}";
  }

  /**
   * Compares with any TopologyGeoResponse through its accessors, and needs no null checks because
   * build() rejects every null. flows is compared element by element, so equality depends on each
   * flow's own equals, including its reference-based comparison of series.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopologyGeoResponse) {
      TopologyGeoResponse that = (TopologyGeoResponse) o;
      return this.sites.equals(that.sites())
          && this.unplacedTaps.equals(that.unplacedTaps())
          && this.flows.equals(that.flows())
          && this.totalFlows == that.totalFlows()
          && this.totalSessions == that.totalSessions()
          && this.totalBytes == that.totalBytes()
          && this.limit == that.limit()
          && this.series.equals(that.series());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-then-XOR scheme over the eight properties in declaration order. The
    // longs are folded by XOR-ing their halves, and limit is already an int, so it is XORed in
    // directly; for example, a limit of 100 contributes 100.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sites.hashCode();
    h$ *= 1000003;
    h$ ^= unplacedTaps.hashCode();
    h$ *= 1000003;
    h$ ^= flows.hashCode();
    h$ *= 1000003;
    h$ ^= (int) (totalFlows >>> 32 ^ totalFlows);
    h$ *= 1000003;
    h$ ^= (int) (totalSessions >>> 32 ^ totalSessions);
    h$ *= 1000003;
    h$ ^= (int) (totalBytes >>> 32 ^ totalBytes);
    h$ *= 1000003;
    h$ ^= limit;
    h$ *= 1000003;
    h$ ^= series.hashCode();
    return h$;
  }

  /**
   * All four object properties are required, so every object field is nullable-annotated and
   * starts null; this Builder has no optional setters.
   */
  static final class Builder extends TopologyGeoResponse.Builder {
    private @Nullable List<TopologySiteResponse> sites;
    private @Nullable List<TopologyTapResponse> unplacedTaps;
    private @Nullable List<TopologyGeoFlowResponse> flows;
    private long totalFlows;
    private long totalSessions;
    private long totalBytes;
    private int limit;
    private @Nullable TopologySeriesConfigurationResponse series;
    /**
     * Records which primitives have been set: 1 for totalFlows, 2 for totalSessions, 4 for
     * totalBytes and 8 for limit. All four together give 15.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Object setters reject null immediately with NullPointerException, so build() only sees null
     * for a property that was never set.
     */
    @Override
    public TopologyGeoResponse.Builder sites(List<TopologySiteResponse> sites) {
      if (sites == null) {
        throw new NullPointerException("Null sites");
      }
      this.sites = sites;
      return this;
    }
    @Override
    public TopologyGeoResponse.Builder unplacedTaps(List<TopologyTapResponse> unplacedTaps) {
      if (unplacedTaps == null) {
        throw new NullPointerException("Null unplacedTaps");
      }
      this.unplacedTaps = unplacedTaps;
      return this;
    }
    @Override
    public TopologyGeoResponse.Builder flows(List<TopologyGeoFlowResponse> flows) {
      if (flows == null) {
        throw new NullPointerException("Null flows");
      }
      this.flows = flows;
      return this;
    }
    /**
     * Each primitive setter ORs in its bit, so setting the same one twice leaves the mask
     * unchanged, and setting it to 0 still counts as supplied.
     */
    @Override
    public TopologyGeoResponse.Builder totalFlows(long totalFlows) {
      this.totalFlows = totalFlows;
      set$0 |= 1;
      return this;
    }
    @Override
    public TopologyGeoResponse.Builder totalSessions(long totalSessions) {
      this.totalSessions = totalSessions;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologyGeoResponse.Builder totalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologyGeoResponse.Builder limit(int limit) {
      this.limit = limit;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public TopologyGeoResponse.Builder series(TopologySeriesConfigurationResponse series) {
      if (series == null) {
        throw new NullPointerException("Null series");
      }
      this.series = series;
      return this;
    }
    @Override
    public TopologyGeoResponse build() {
      // Any mask below 15, or a null list or series, triggers the error path. For example, with
      // only totalFlows and limit set, set$0 is 9 (1 | 8).
      if (set$0 != 15
          || sites == null
          || unplacedTaps == null
          || flows == null
          || series == null) {
        // Collects every missing name in declaration order, so the example above yields "Missing
        // required properties: totalSessions totalBytes", plus any object properties that were
        // never set.
        StringBuilder missing = new StringBuilder();
        if (sites == null) {
          missing.append(" sites");
        }
        if (unplacedTaps == null) {
          missing.append(" unplacedTaps");
        }
        if (flows == null) {
          missing.append(" flows");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" totalFlows");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" totalSessions");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" totalBytes");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" limit");
        }
        if (series == null) {
          missing.append(" series");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each build() call makes a new instance from the current values, and repeated calls share
      // the same list objects.
      return new AutoValue_TopologyGeoResponse(
          this.sites,
          this.unplacedTaps,
          this.flows,
          this.totalFlows,
          this.totalSessions,
          this.totalBytes,
          this.limit,
          this.series);
    }
  }

}

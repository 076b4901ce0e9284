/*
 * Holds an immutable pair of maps keyed by UUID, one of node metrics reports and one of tap
 * metrics reports, and exposes them to Jackson as the JSON properties "nodes" and "taps".
 * Instances come only from the nested Builder, which refuses null maps and will not build until
 * both maps are set. Equality and hashing go by map contents, and equals accepts any
 * ConnectMetricsReport.
 */
package app.tormera.core.connect.reports;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_ConnectMetricsReport extends ConnectMetricsReport {

  /**
   * Kept as the same reference passed to the builder, with no copy, so a caller that later changes
   * that map also changes what nodes(), equals and hashCode see.
   */
  private final Map<UUID, ConnectNodeMetricsReport> nodes;

  private final Map<UUID, ConnectTapMetricsReport> taps;

  private AutoValue_ConnectMetricsReport(
      Map<UUID, ConnectNodeMetricsReport> nodes,
      Map<UUID, ConnectTapMetricsReport> taps) {
    this.nodes = nodes;
    this.taps = taps;
  }

  @JsonProperty(value = "nodes")
  @Override
  public Map<UUID, ConnectNodeMetricsReport> nodes() {
    return nodes;
  }

  @JsonProperty(value = "taps")
  @Override
  public Map<UUID, ConnectTapMetricsReport> taps() {
    return taps;
  }

  @Override
  public String toString() {
    return "ConnectMetricsReport{"
        + "nodes=" + nodes + ", "
        + "taps=" + taps
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectMetricsReport) {
      ConnectMetricsReport that = (ConnectMetricsReport) o;
      return this.nodes.equals(that.nodes())
          && this.taps.equals(that.taps());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in order, multiplies by 1000003 and XORs in that field's
    // hash, so swapping the contents of nodes and taps generally gives a different hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nodes.hashCode();
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    return h$;
  }

  static final class Builder extends ConnectMetricsReport.Builder {
    private @Nullable Map<UUID, ConnectNodeMetricsReport> nodes;
    private @Nullable Map<UUID, ConnectTapMetricsReport> taps;
    Builder() {
    }
    @Override
    public ConnectMetricsReport.Builder nodes(Map<UUID, ConnectNodeMetricsReport> nodes) {
      if (nodes == null) {
        throw new NullPointerException("Null nodes");
      }
      this.nodes = nodes;
      return this;
    }
    @Override
    public ConnectMetricsReport.Builder taps(Map<UUID, ConnectTapMetricsReport> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public ConnectMetricsReport build() {
      // Both setters already reject null, so a null here only means a setter was never called;
      // setting only nodes yields "Missing required properties: taps".
      if (nodes == null
          || taps == null) {
        StringBuilder missing = new StringBuilder();
        if (nodes == null) {
          missing.append(" nodes");
        }
        if (taps == null) {
          missing.append(" taps");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectMetricsReport(
          nodes,
          taps);
    }
  }

}

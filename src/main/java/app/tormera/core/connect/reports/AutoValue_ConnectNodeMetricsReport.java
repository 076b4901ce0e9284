/*
 * Holds an immutable pair of maps keyed by name: gauges mapping to Double values and timers
 * mapping to ConnectNodeTimerReport entries, serialized as the JSON properties "gauges" and
 * "timers". Only the nested Builder creates instances. Its setters reject null with
 * NullPointerException, and build throws IllegalStateException listing whichever map was never
 * set. equals and hashCode go by the contents of both maps, so two reports are equal when their
 * entries are.
 */
package app.tormera.core.connect.reports;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import org.jspecify.annotations.Nullable;

final class AutoValue_ConnectNodeMetricsReport extends ConnectNodeMetricsReport {

  /**
   * Stored as the builder's reference without a copy; only the map itself is checked for null, and
   * its keys and values are not examined.
   */
  private final Map<String, Double> gauges;

  private final Map<String, ConnectNodeTimerReport> timers;

  private AutoValue_ConnectNodeMetricsReport(
      Map<String, Double> gauges,
      Map<String, ConnectNodeTimerReport> timers) {
    this.gauges = gauges;
    this.timers = timers;
  }

  @JsonProperty(value = "gauges")
  @Override
  public Map<String, Double> gauges() {
    return gauges;
  }

  @JsonProperty(value = "timers")
  @Override
  public Map<String, ConnectNodeTimerReport> timers() {
    return timers;
  }

  @Override
  public String toString() {
    return "ConnectNodeMetricsReport{"
        + "gauges=" + gauges + ", "
        + "timers=" + timers
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectNodeMetricsReport) {
      ConnectNodeMetricsReport that = (ConnectNodeMetricsReport) o;
      return this.gauges.equals(that.gauges())
          && this.timers.equals(that.timers());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= gauges.hashCode();
    h$ *= 1000003;
    h$ ^= timers.hashCode();
    return h$;
  }

  static final class Builder extends ConnectNodeMetricsReport.Builder {
    private @Nullable Map<String, Double> gauges;
    private @Nullable Map<String, ConnectNodeTimerReport> timers;
    Builder() {
    }
    @Override
    public ConnectNodeMetricsReport.Builder gauges(Map<String, Double> gauges) {
      if (gauges == null) {
        throw new NullPointerException("Null gauges");
      }
      this.gauges = gauges;
      return this;
    }
    @Override
    public ConnectNodeMetricsReport.Builder timers(Map<String, ConnectNodeTimerReport> timers) {
      if (timers == null) {
        throw new NullPointerException("Null timers");
      }
      this.timers = timers;
      return this;
    }
    @Override
    public ConnectNodeMetricsReport build() {
      // Both setters already reject null, so a null here only means the setter was never called;
      // for example, setting only gauges yields "Missing required properties: timers".
      if (gauges == null
          || timers == null) {
        StringBuilder missing = new StringBuilder();
        if (gauges == null) {
          missing.append(" gauges");
        }
        if (timers == null) {
          missing.append(" timers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectNodeMetricsReport(
          gauges,
          timers);
    }
  }

}

/*
 * Describes what a dashboard can be scoped to and what it may show. It holds whether all taps are
 * allowed, the selectable locations and taps, the metric options, whether alerts can be shown, and
 * a list of subsystem names. Jackson writes these under snake_case keys such as all_taps and
 * can_show_alerts. The nested Builder gathers values in any order; its setters refuse null lists,
 * set$0 records that the two flags were given, and build throws until all six properties are
 * present.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DashboardScopeOptionsResponse extends DashboardScopeOptionsResponse {

  private final boolean allTaps;

  private final List<DashboardScopeItemResponse> locations;

  private final List<DashboardScopeItemResponse> taps;

  private final List<DashboardMetricOptionResponse> metrics;

  private final boolean canShowAlerts;

  private final List<String> subsystems;

  /**
   * Private, so only Builder.build constructs it. The four lists are kept as the references passed
   * in, with no copy.
   */
  private AutoValue_DashboardScopeOptionsResponse(
      boolean allTaps,
      List<DashboardScopeItemResponse> locations,
      List<DashboardScopeItemResponse> taps,
      List<DashboardMetricOptionResponse> metrics,
      boolean canShowAlerts,
      List<String> subsystems) {
    this.allTaps = allTaps;
    this.locations = locations;
    this.taps = taps;
    this.metrics = metrics;
    this.canShowAlerts = canShowAlerts;
    this.subsystems = subsystems;
  }

  @JsonProperty("all_taps")
  @Override
  public boolean allTaps() {
    return allTaps;
  }

  @JsonProperty("locations")
  @Override
  public List<DashboardScopeItemResponse> locations() {
    return locations;
  }

  @JsonProperty("taps")
  @Override
  public List<DashboardScopeItemResponse> taps() {
    return taps;
  }

  @JsonProperty("metrics")
  @Override
  public List<DashboardMetricOptionResponse> metrics() {
    return metrics;
  }

  @JsonProperty("can_show_alerts")
  @Override
  public boolean canShowAlerts() {
    return canShowAlerts;
  }

  @JsonProperty("subsystems")
  @Override
  public List<String> subsystems() {
    return subsystems;
  }

  @Override
  public String toString() {
    return "DashboardScopeOptionsResponse{"
        + "allTaps=" + allTaps + ", "
        + "locations=" + locations + ", "
        + "taps=" + taps + ", "
        + "metrics=" + metrics + ", "
        + "canShowAlerts=" + canShowAlerts + ", "
        + "subsystems=" + subsystems
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DashboardScopeOptionsResponse) {
      DashboardScopeOptionsResponse that = (DashboardScopeOptionsResponse) o;
      // The flags are compared with ==, and the lists through List.equals, which is
      // order-sensitive. The same locations in a different order therefore make two responses
      // unequal.
      return this.allTaps == that.allTaps()
          && this.locations.equals(that.locations())
          && this.taps.equals(that.taps())
          && this.metrics.equals(that.metrics())
          && this.canShowAlerts == that.canShowAlerts()
          && this.subsystems.equals(that.subsystems());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, as Boolean.hashCode does; each field
    // is multiplied in by 1000003 first.
    h$ ^= this.allTaps ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.locations.hashCode();
    h$ *= 1000003;
    h$ ^= this.taps.hashCode();
    h$ *= 1000003;
    h$ ^= this.metrics.hashCode();
    h$ *= 1000003;
    h$ ^= this.canShowAlerts ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.subsystems.hashCode();
    return h$;
  }

  static final class Builder extends DashboardScopeOptionsResponse.Builder {
    /**
     * Defaults to false, so only bit 1 of set$0 can tell a deliberate false from a flag never set.
     */
    private boolean allTaps;
    private @Nullable List<DashboardScopeItemResponse> locations;
    private @Nullable List<DashboardScopeItemResponse> taps;
    private @Nullable List<DashboardMetricOptionResponse> metrics;
    private boolean canShowAlerts;
    private @Nullable List<String> subsystems;
    // One bit per primitive property that has been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public DashboardScopeOptionsResponse.Builder allTaps(boolean allTaps) {
      this.allTaps = allTaps;
      // Bit 1 records allTaps. Calling this again keeps the bit and replaces the value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DashboardScopeOptionsResponse.Builder locations(List<DashboardScopeItemResponse> locations) {
      if (locations == null) {
        throw new NullPointerException("Null locations");
      }
      this.locations = locations;
      return this;
    }
    @Override
    public DashboardScopeOptionsResponse.Builder taps(List<DashboardScopeItemResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public DashboardScopeOptionsResponse.Builder metrics(List<DashboardMetricOptionResponse> metrics) {
      if (metrics == null) {
        throw new NullPointerException("Null metrics");
      }
      this.metrics = metrics;
      return this;
    }
    @Override
    public DashboardScopeOptionsResponse.Builder canShowAlerts(boolean canShowAlerts) {
      this.canShowAlerts = canShowAlerts;
      // Bit 2 records canShowAlerts, so both flags together give set$0 the value 3.
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DashboardScopeOptionsResponse.Builder subsystems(List<String> subsystems) {
      if (subsystems == null) {
        throw new NullPointerException("Null subsystems");
      }
      this.subsystems = subsystems;
      return this;
    }
    @Override
    public DashboardScopeOptionsResponse build() {
      // Fails unless both flag bits are set and no list is null. If both flags and every list but
      // subsystems were given, the message ends in " subsystems".
      if (set$0 != 3
          || this.locations == null
          || this.taps == null
          || this.metrics == null
          || this.subsystems == null) {
        StringBuilder missing = new StringBuilder();
        // The flag checks are interleaved with the list checks so that missing names come out in
        // declaration order.
        if ((set$0 & 1) == 0) {
          missing.append(" allTaps");
        }
        if (this.locations == null) {
          missing.append(" locations");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        if (this.metrics == null) {
          missing.append(" metrics");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" canShowAlerts");
        }
        if (this.subsystems == null) {
          missing.append(" subsystems");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardScopeOptionsResponse(
          this.allTaps,
          this.locations,
          this.taps,
          this.metrics,
          this.canShowAlerts,
          this.subsystems);
    }
  }

}

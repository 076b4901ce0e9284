/*
 * Reports the dashboards configuration as a single entry, dashboardsEnabled, which Jackson writes
 * under dashboards_enabled. The Builder rejects a null entry at once, and build refuses to create
 * an instance until the entry has been given. equals and hashCode rest on the entry's own equals
 * and hashCode.
 */
package app.tormera.core.rest.responses.dashboards;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_DashboardsConfigurationResponse extends DashboardsConfigurationResponse {

  private final ConfigurationEntryResponse dashboardsEnabled;

  /**
   * Private, so only Builder.build constructs it, after confirming the entry is present.
   */
  private AutoValue_DashboardsConfigurationResponse(
      ConfigurationEntryResponse dashboardsEnabled) {
    this.dashboardsEnabled = dashboardsEnabled;
  }

  @JsonProperty("dashboards_enabled")
  @Override
  public ConfigurationEntryResponse dashboardsEnabled() {
    return dashboardsEnabled;
  }

  @Override
  public String toString() {
    return "DashboardsConfigurationResponse{"
        + "dashboardsEnabled=" + dashboardsEnabled
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DashboardsConfigurationResponse) {
      DashboardsConfigurationResponse that = (DashboardsConfigurationResponse) o;
      return this.dashboardsEnabled.equals(that.dashboardsEnabled());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is (1 × 1000003) XOR the entry's hash, so it changes only with the entry.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dashboardsEnabled.hashCode();
    return h$;
  }

  static final class Builder extends DashboardsConfigurationResponse.Builder {
    /**
     * With no primitive property there is no set$0; the null check in build alone decides
     * completeness.
     */
    private @Nullable ConfigurationEntryResponse dashboardsEnabled;
    Builder() {
    }
    @Override
    public DashboardsConfigurationResponse.Builder dashboardsEnabled(ConfigurationEntryResponse dashboardsEnabled) {
      if (dashboardsEnabled == null) {
        throw new NullPointerException("Null dashboardsEnabled");
      }
      this.dashboardsEnabled = dashboardsEnabled;
      return this;
    }
    @Override
    public DashboardsConfigurationResponse build() {
      if (dashboardsEnabled == null) {
        String missing = " dashboardsEnabled";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardsConfigurationResponse(
          this.dashboardsEnabled);
    }
  }

}

/*
 * Immutable JSON row for one location in the locations widget. It holds the location name, its tap
 * totals, its active alert count, an optional time zone and an optional environment object that
 * reuses the briefing response type. Values are set through create or the builder and serialized
 * under snake_case names.
 */
package app.tormera.core.rest.responses.dashboards;

import app.tormera.core.rest.responses.briefing.BriefingLocationEnvironmentResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class LocationsWidgetLocationResponse {

    @JsonProperty("name")
    public abstract String name();

    /**
     * tapsTotal and tapsOnline are independent ints, and nothing here enforces tapsOnline <=
     * tapsTotal.
     */
    @JsonProperty("taps_total")
    public abstract int tapsTotal();

    @JsonProperty("taps_online")
    public abstract int tapsOnline();

    @JsonProperty("active_alerts")
    public abstract long activeAlerts();

    /**
     * timeZone may be null; the string is passed through without being parsed.
     */
    @Nullable
    @JsonProperty("time_zone")
    public abstract String timeZone();

    /**
     * environment may be null, in which case build accepts the row without any environment data.
     */
    @Nullable
    @JsonProperty("environment")
    public abstract BriefingLocationEnvironmentResponse environment();

    /**
     * name is the only required String here, so passing null for it makes build throw, while null
     * is accepted for timeZone and environment.
     */
    public static LocationsWidgetLocationResponse create(String name, int tapsTotal, int tapsOnline, long activeAlerts,
                                                         String timeZone,
                                                         BriefingLocationEnvironmentResponse environment) {
        return builder()
                .name(name)
                .tapsTotal(tapsTotal)
                .tapsOnline(tapsOnline)
                .activeAlerts(activeAlerts)
                .timeZone(timeZone)
                .environment(environment)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_LocationsWidgetLocationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder tapsTotal(int tapsTotal);
        public abstract Builder tapsOnline(int tapsOnline);
        public abstract Builder activeAlerts(long activeAlerts);
        public abstract Builder timeZone(String timeZone);
        public abstract Builder environment(BriefingLocationEnvironmentResponse environment);
        public abstract LocationsWidgetLocationResponse build();
    }

}

/*
 * Immutable JSON status for the status widget. It holds a level string, an optional active alert
 * count and the tap counts online and total, built through create or the builder.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class StatusWidgetResponse {

    /**
     * level is a required free string, and no set of allowed values is checked here.
     */
    @JsonProperty("level")
    public abstract String level();

    @Nullable
    @JsonProperty("active_alerts")
    public abstract Long activeAlerts();

    /**
     * Longs here, while the location-level widgets use ints for tap counts; nothing enforces
     * tapsOnline <= tapsTotal.
     */
    @JsonProperty("taps_online")
    public abstract long tapsOnline();

    @JsonProperty("taps_total")
    public abstract long tapsTotal();

    /**
     * A primitive long passed as activeAlerts is autoboxed, and null is accepted.
     */
    public static StatusWidgetResponse create(String level, Long activeAlerts, long tapsOnline, long tapsTotal) {
        return builder()
                .level(level)
                .activeAlerts(activeAlerts)
                .tapsOnline(tapsOnline)
                .tapsTotal(tapsTotal)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_StatusWidgetResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder level(String level);
        public abstract Builder activeAlerts(Long activeAlerts);
        public abstract Builder tapsOnline(long tapsOnline);
        public abstract Builder tapsTotal(long tapsTotal);
        public abstract StatusWidgetResponse build();
    }

}

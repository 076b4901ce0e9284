/*
 * Immutable JSON details of one tap in the taps widget: its state with the reason, its last report
 * and clock drift, and its capture and alert figures.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * The required properties are name, state and the four primitive figures, and build() throws if
 * any of them was never set. locationName, reason, lastReport and clockDriftMs default to null.
 */
@AutoValue
public abstract class TapsWidgetTapResponse {

    @JsonProperty("name")
    public abstract String name();

    @Nullable
    @JsonProperty("location_name")
    public abstract String locationName();

    /**
     * The state is free text here, not an enum. reason is nullable, so a state may come without
     * one.
     */
    @JsonProperty("state")
    public abstract String state();

    @Nullable
    @JsonProperty("reason")
    public abstract String reason();

    @Nullable
    @JsonProperty("last_report")
    public abstract DateTime lastReport();

    /**
     * Boxed so that an unknown drift is null. A primitive would turn it into 0, which reads as no
     * drift.
     */
    @Nullable
    @JsonProperty("clock_drift_ms")
    public abstract Long clockDriftMs();

    /**
     * Primitive long: unlike clock drift, a missing figure has no null form, so it must be passed
     * as a number.
     */
    @JsonProperty("dropped")
    public abstract long dropped();

    /**
     * The running and total capture counts are separate ints. Nothing here checks that
     * capturesRunning is at most capturesTotal.
     */
    @JsonProperty("captures_running")
    public abstract int capturesRunning();

    @JsonProperty("captures_total")
    public abstract int capturesTotal();

    @JsonProperty("active_alerts")
    public abstract long activeAlerts();

    /**
     * Ten positional arguments, several of them sharing a type: name and state are Strings,
     * dropped and activeAlerts are longs, and there are two capture ints. A swap among these
     * compiles without error, so check the order against the properties.
     */
    public static TapsWidgetTapResponse create(String name, @Nullable String locationName, String state,
                                               @Nullable String reason, @Nullable DateTime lastReport,
                                               @Nullable Long clockDriftMs, long dropped, int capturesRunning,
                                               int capturesTotal, long activeAlerts) {
        return builder()
                .name(name)
                .locationName(locationName)
                .state(state)
                .reason(reason)
                .lastReport(lastReport)
                .clockDriftMs(clockDriftMs)
                .dropped(dropped)
                .capturesRunning(capturesRunning)
                .capturesTotal(capturesTotal)
                .activeAlerts(activeAlerts)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TapsWidgetTapResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder locationName(@Nullable String locationName);
        public abstract Builder state(String state);
        public abstract Builder reason(@Nullable String reason);
        public abstract Builder lastReport(@Nullable DateTime lastReport);
        public abstract Builder clockDriftMs(@Nullable Long clockDriftMs);
        public abstract Builder dropped(long dropped);
        public abstract Builder capturesRunning(int capturesRunning);
        public abstract Builder capturesTotal(int capturesTotal);
        public abstract Builder activeAlerts(long activeAlerts);
        public abstract TapsWidgetTapResponse build();
    }

}

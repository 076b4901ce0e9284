/*
 * Immutable JSON value for one tap in a briefing's monitoring section, as held in
 * BriefingMonitoringResponse's taps list. It carries identity, an optional location name, an
 * online flag, the last report time, a version string, clock drift, an active alert count and a
 * capture list. Instances come from create or the builder. The required properties are uuid, name,
 * online, activeAlerts and captures, and the rest may be null.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BriefingTapResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    @JsonProperty("location_name")
    @Nullable
    public abstract String locationName();

    /**
     * Primitive, so it is always present. It is set per tap, independently of the tapsOnline count
     * that BriefingMonitoringResponse stores.
     */
    @JsonProperty("online")
    public abstract boolean online();

    @JsonProperty("last_report")
    @Nullable
    public abstract DateTime lastReport();

    @JsonProperty("version")
    @Nullable
    public abstract String version();

    /**
     * Boxed Long rather than long, so a null value stays distinct from a drift of 0 ms.
     */
    @JsonProperty("clock_drift_ms")
    @Nullable
    public abstract Long clockDriftMs();

    /**
     * Primitive long, so the builder must receive it or build throws IllegalStateException. A
     * count of zero is written as 0.
     */
    @JsonProperty("active_alerts")
    public abstract long activeAlerts();

    @JsonProperty("captures")
    public abstract List<BriefingTapCaptureResponse> captures();

    public static BriefingTapResponse create(final UUID uuid, final String name, final String locationName,
                                             final boolean online, final DateTime lastReport,
                                             final String version, final Long clockDriftMs,
                                             final long activeAlerts,
                                             final List<BriefingTapCaptureResponse> captures) {
        return builder()
                .uuid(uuid)
                .name(name)
                .locationName(locationName)
                .online(online)
                .lastReport(lastReport)
                .version(version)
                .clockDriftMs(clockDriftMs)
                .activeAlerts(activeAlerts)
                .captures(captures)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingTapResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder locationName(String locationName);
        public abstract Builder online(boolean online);
        public abstract Builder lastReport(DateTime lastReport);
        public abstract Builder version(String version);
        public abstract Builder clockDriftMs(Long clockDriftMs);
        public abstract Builder activeAlerts(long activeAlerts);
        public abstract Builder captures(List<BriefingTapCaptureResponse> captures);
        public abstract BriefingTapResponse build();
    }

}

/*
 * Immutable JSON value for the monitoring section of a briefing. It holds the tap list with online
 * and total counts, the check list, and an optional map of health indicators. Callers either pass
 * all five values to create, which forwards them through the builder, or fill the builder
 * themselves. AutoValue validates the values when build runs.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class BriefingMonitoringResponse {

    @JsonProperty("taps")
    public abstract List<BriefingTapResponse> taps();

    /**
     * Stored exactly as passed. Nothing here derives it from taps() or compares it with tapsTotal,
     * so a caller passing 3 and 5 gets those numbers in the JSON whatever the list holds.
     */
    @JsonProperty("taps_online")
    public abstract long tapsOnline();

    @JsonProperty("taps_total")
    public abstract long tapsTotal();

    @JsonProperty("checks")
    public abstract List<BriefingCheckResponse> checks();

    /**
     * Only this property may be null. A null for any other reference field makes build throw
     * NullPointerException.
     */
    @JsonProperty("health_indicators")
    @Nullable
    public abstract Map<String, String> healthIndicators();

    public static BriefingMonitoringResponse create(final List<BriefingTapResponse> taps,
                                                    final long tapsOnline, final long tapsTotal,
                                                    final List<BriefingCheckResponse> checks,
                                                    final Map<String, String> healthIndicators) {
        return builder()
                .taps(taps)
                .tapsOnline(tapsOnline)
                .tapsTotal(tapsTotal)
                .checks(checks)
                .healthIndicators(healthIndicators)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingMonitoringResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder taps(List<BriefingTapResponse> taps);
        public abstract Builder tapsOnline(long tapsOnline);
        public abstract Builder tapsTotal(long tapsTotal);
        public abstract Builder checks(List<BriefingCheckResponse> checks);
        public abstract Builder healthIndicators(Map<String, String> healthIndicators);
        public abstract BriefingMonitoringResponse build();
    }

}

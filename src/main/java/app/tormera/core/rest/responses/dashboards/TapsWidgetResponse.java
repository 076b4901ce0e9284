/*
 * Immutable JSON summary of the taps widget: counts by state, the per-location rows, the optional
 * per-tap cells and the list of taps that are not fine.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * Every property except cells is required. build() throws if any of them is unset, including the
 * five primitive counts, and the list setters reject null, so callers pass empty lists rather than
 * null.
 */
@AutoValue
public abstract class TapsWidgetResponse {

    /**
     * The five counts are independent longs. Nothing here checks that online, offline, degraded
     * and alerting add up to total, or that any count is non-negative.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("online")
    public abstract long online();

    @JsonProperty("offline")
    public abstract long offline();

    @JsonProperty("degraded")
    public abstract long degraded();

    @JsonProperty("alerting")
    public abstract long alerting();

    /**
     * Required even when there are no locations; an empty list is accepted.
     */
    @JsonProperty("locations")
    public abstract List<TapsWidgetLocationResponse> locations();

    /**
     * Null when there are too many taps to list each one.
     */
    @Nullable
    @JsonProperty("cells")
    public abstract List<TapsWidgetCellResponse> cells();

    /**
     * Unlike cells, this list is required, so the taps that are not fine are still listed when
     * cells is null.
     */
    @JsonProperty("problems")
    public abstract List<TapsWidgetTapResponse> problems();

    /**
     * The arguments follow the property order. The five counts share one type, so swapping two of
     * them compiles and silently mislabels the figures.
     */
    public static TapsWidgetResponse create(long total, long online, long offline, long degraded, long alerting,
                                            List<TapsWidgetLocationResponse> locations,
                                            @Nullable List<TapsWidgetCellResponse> cells,
                                            List<TapsWidgetTapResponse> problems) {
        return builder()
                .total(total)
                .online(online)
                .offline(offline)
                .degraded(degraded)
                .alerting(alerting)
                .locations(locations)
                .cells(cells)
                .problems(problems)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TapsWidgetResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder online(long online);
        public abstract Builder offline(long offline);
        public abstract Builder degraded(long degraded);
        public abstract Builder alerting(long alerting);
        public abstract Builder locations(List<TapsWidgetLocationResponse> locations);
        public abstract Builder cells(@Nullable List<TapsWidgetCellResponse> cells);
        public abstract Builder problems(List<TapsWidgetTapResponse> problems);
        public abstract TapsWidgetResponse build();
    }

}

/*
 * Immutable JSON result for one metric widget. It holds the metric key, title, optional unit,
 * aggregation name, the current value, an optional previous value and a list of histogram buckets,
 * reusing the briefing bucket type. The builder assembles it, and create forwards its seven
 * arguments in order.
 */
package app.tormera.core.rest.responses.dashboards;

import app.tormera.core.rest.responses.briefing.BriefingHistogramBucketResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

@AutoValue
public abstract class MetricWidgetResponse {

    @JsonProperty("metric")
    public abstract String metric();

    @JsonProperty("title")
    public abstract String title();

    /**
     * unit may be null for a metric that has no unit.
     */
    @Nullable
    @JsonProperty("unit")
    public abstract String unit();

    @JsonProperty("aggregation")
    public abstract String aggregation();

    /**
     * A primitive double, so a current value is always present. previous beside it is a boxed
     * Double that may be null, which keeps "no previous value" distinct from 0.0.
     */
    @JsonProperty("current")
    public abstract double current();

    @Nullable
    @JsonProperty("previous")
    public abstract Double previous();

    /**
     * Required list, so pass an empty list when there are no samples.
     */
    @JsonProperty("samples")
    public abstract List<BriefingHistogramBucketResponse> samples();

    /**
     * A primitive double passed for previous is autoboxed, so create(..., 4.0, 3.5, samples)
     * stores previous as Double 3.5, while passing null leaves it null.
     */
    public static MetricWidgetResponse create(String metric, String title, String unit, String aggregation,
                                              double current, Double previous,
                                              List<BriefingHistogramBucketResponse> samples) {
        return builder()
                .metric(metric)
                .title(title)
                .unit(unit)
                .aggregation(aggregation)
                .current(current)
                .previous(previous)
                .samples(samples)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_MetricWidgetResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder metric(String metric);
        public abstract Builder title(String title);
        public abstract Builder unit(String unit);
        public abstract Builder aggregation(String aggregation);
        public abstract Builder current(double current);
        public abstract Builder previous(Double previous);
        public abstract Builder samples(List<BriefingHistogramBucketResponse> samples);
        public abstract MetricWidgetResponse build();
    }

}

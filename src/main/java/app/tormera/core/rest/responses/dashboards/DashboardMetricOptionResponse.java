/*
 * Describes one metric a dashboard could show: its identifier, its display title and whether it is
 * available, serialized under those three JSON keys. create fills all three through the builder,
 * which requires each to be set and none to be null.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DashboardMetricOptionResponse {

    @JsonProperty("metric")
    public abstract String metric();

    @JsonProperty("title")
    public abstract String title();

    /**
     * A metric can be listed with available set to false instead of being left out.
     */
    @JsonProperty("available")
    public abstract boolean available();

    public static DashboardMetricOptionResponse create(String metric, String title, boolean available) {
        return builder()
                .metric(metric)
                .title(title)
                .available(available)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DashboardMetricOptionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder metric(String metric);
        public abstract Builder title(String title);
        public abstract Builder available(boolean available);

        public abstract DashboardMetricOptionResponse build();
    }

}

/*
 * Describes the rendered contents of a dashboard: when it was generated, its time window, the
 * scope and how many items and taps it covers, whether values were redacted, an overall condition,
 * the widget layout and a map of widget data. The create factory sets every property through the
 * builder in a single call. The AutoValue builder returned by builder() then produces the
 * immutable instance that Jackson serializes under the snake_case names shown.
 */
package app.tormera.core.rest.responses.dashboards;

import app.tormera.core.dashboards.DashboardWidget;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

@AutoValue
public abstract class DashboardContentResponse {

    @JsonProperty("generated_at")
    public abstract DateTime generatedAt();

    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    @JsonProperty("scope_type")
    public abstract String scopeType();

    @JsonProperty("scope_count")
    public abstract int scopeCount();

    @JsonProperty("redacted")
    public abstract boolean redacted();

    @JsonProperty("tap_count")
    public abstract int tapCount();

    @JsonProperty("condition")
    public abstract StatusWidgetResponse condition();

    @JsonProperty("widgets")
    public abstract List<DashboardWidget> widgets();

    /**
     * Values are plain Objects, so Jackson serializes each one by its runtime type; the keys are
     * whatever strings the caller chose.
     */
    @JsonProperty("data")
    public abstract Map<String, Object> data();

    public static DashboardContentResponse create(DateTime generatedAt,
                                                  int windowMinutes,
                                                  String scopeType,
                                                  int scopeCount,
                                                  boolean redacted,
                                                  int tapCount,
                                                  StatusWidgetResponse condition,
                                                  List<DashboardWidget> widgets,
                                                  Map<String, Object> data) {
        return builder()
                .generatedAt(generatedAt)
                .windowMinutes(windowMinutes)
                .scopeType(scopeType)
                .scopeCount(scopeCount)
                .redacted(redacted)
                .tapCount(tapCount)
                .condition(condition)
                .widgets(widgets)
                .data(data)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DashboardContentResponse.Builder();
    }

    /**
     * Each setter returns the builder for chaining, and build must come last, once every property
     * has a value.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder generatedAt(DateTime generatedAt);
        public abstract Builder windowMinutes(int windowMinutes);
        public abstract Builder scopeType(String scopeType);
        public abstract Builder scopeCount(int scopeCount);
        public abstract Builder redacted(boolean redacted);
        public abstract Builder tapCount(int tapCount);
        public abstract Builder condition(StatusWidgetResponse condition);
        public abstract Builder widgets(List<DashboardWidget> widgets);
        public abstract Builder data(Map<String, Object> data);

        public abstract DashboardContentResponse build();
    }

}

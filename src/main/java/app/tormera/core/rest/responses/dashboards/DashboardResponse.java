/*
 * Describes one stored dashboard as returned over REST: its identity, name and description, scope
 * type with the resolved scope items, time window, widget layout, a display count, and creation
 * and update times. create passes every value through the builder in one call, and Jackson
 * serializes the immutable result under the snake_case keys shown.
 */
package app.tormera.core.rest.responses.dashboards;

import app.tormera.core.dashboards.DashboardWidget;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DashboardResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    @Nullable
    @JsonProperty("description")
    public abstract String description();

    @JsonProperty("scope_type")
    public abstract String scopeType();

    /**
     * Each entry carries an id, a name and an optional detail.
     */
    @JsonProperty("scope")
    public abstract List<DashboardScopeItemResponse> scope();

    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    @JsonProperty("widgets")
    public abstract List<DashboardWidget> widgets();

    @JsonProperty("display_count")
    public abstract long displayCount();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    /**
     * Arguments map one to one onto the builder setters, in the order the properties are declared.
     */
    public static DashboardResponse create(UUID uuid,
                                           String name,
                                           String description,
                                           String scopeType,
                                           List<DashboardScopeItemResponse> scope,
                                           int windowMinutes,
                                           List<DashboardWidget> widgets,
                                           long displayCount,
                                           DateTime createdAt,
                                           DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .scopeType(scopeType)
                .scope(scope)
                .windowMinutes(windowMinutes)
                .widgets(widgets)
                .displayCount(displayCount)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DashboardResponse.Builder();
    }

    /**
     * Chainable setters, one per property; call build last.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder scopeType(String scopeType);
        public abstract Builder scope(List<DashboardScopeItemResponse> scope);
        public abstract Builder windowMinutes(int windowMinutes);
        public abstract Builder widgets(List<DashboardWidget> widgets);
        public abstract Builder displayCount(long displayCount);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract DashboardResponse build();
    }

}

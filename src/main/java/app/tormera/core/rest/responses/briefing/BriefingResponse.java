/*
 * Immutable top-level JSON value for a briefing. It combines a type label, a generation time, the
 * time window, attention items, the monitoring section, change groups, a free-form activity map,
 * subsystem names and locations. Nested parts are themselves AutoValue responses that are built
 * first and passed in, and create forwards all nine values into the builder. No property is marked
 * Nullable, so every part, including each list and the map, must be supplied non-null.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

@AutoValue
public abstract class BriefingResponse {

    @JsonProperty("briefing_type")
    public abstract String briefingType();

    @JsonProperty("generated_at")
    public abstract DateTime generatedAt();

    @JsonProperty("window")
    public abstract BriefingWindowResponse window();

    @JsonProperty("attention")
    public abstract List<BriefingAttentionItemResponse> attention();

    @JsonProperty("monitoring")
    public abstract BriefingMonitoringResponse monitoring();

    @JsonProperty("changes")
    public abstract List<BriefingChangeGroupResponse> changes();

    /**
     * Values are typed as Object, so how each entry is written is decided by Jackson at
     * serialization time from the value's runtime type, not by this class.
     */
    @JsonProperty("activity")
    public abstract Map<String, Object> activity();

    @JsonProperty("subsystems")
    public abstract List<String> subsystems();

    @JsonProperty("locations")
    public abstract List<BriefingLocationResponse> locations();

    /**
     * A null for any argument makes build throw NullPointerException, because none of the
     * accessors carries Nullable. An empty list or map is how a caller expresses a section with no
     * content.
     */
    public static BriefingResponse create(final String briefingType,
                                          final DateTime generatedAt,
                                          final BriefingWindowResponse window,
                                          final List<BriefingAttentionItemResponse> attention,
                                          final BriefingMonitoringResponse monitoring,
                                          final List<BriefingChangeGroupResponse> changes,
                                          final Map<String, Object> activity,
                                          final List<String> subsystems,
                                          final List<BriefingLocationResponse> locations) {
        return builder()
                .briefingType(briefingType)
                .generatedAt(generatedAt)
                .window(window)
                .attention(attention)
                .monitoring(monitoring)
                .changes(changes)
                .activity(activity)
                .subsystems(subsystems)
                .locations(locations)
                .build();
    }

    /**
     * Every setter on the returned builder must be called before build. A property left unset
     * makes build throw IllegalStateException naming that property.
     */
    public static Builder builder() {
        return new AutoValue_BriefingResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder briefingType(String briefingType);
        public abstract Builder generatedAt(DateTime generatedAt);
        public abstract Builder window(BriefingWindowResponse window);
        public abstract Builder attention(List<BriefingAttentionItemResponse> attention);
        public abstract Builder monitoring(BriefingMonitoringResponse monitoring);
        public abstract Builder changes(List<BriefingChangeGroupResponse> changes);
        public abstract Builder activity(Map<String, Object> activity);
        public abstract Builder subsystems(List<String> subsystems);
        public abstract Builder locations(List<BriefingLocationResponse> locations);
        public abstract BriefingResponse build();
    }

}

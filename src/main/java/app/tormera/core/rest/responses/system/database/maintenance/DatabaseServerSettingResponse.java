/*
 * One server setting check for the health view. It holds the setting's name, its current and
 * recommended values, whether it is acceptable, severity, scope, a description, optional
 * configuration lines and whether a restart is pending. DatabaseHealthResponse carries a list of
 * these.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class DatabaseServerSettingResponse {

    @JsonProperty("name")
    public abstract String name();

    /**
     * Values are strings, so numeric and unit-suffixed settings pass through as text and are never
     * compared here.
     */
    @JsonProperty("current_value")
    public abstract String currentValue();

    @JsonProperty("recommended_value")
    public abstract String recommendedValue();

    /**
     * Set by the caller; this class does not compute it from currentValue and recommendedValue.
     */
    @JsonProperty("ok")
    public abstract boolean ok();

    /**
     * Free-form strings with no enumeration here, so any non-null text is accepted.
     */
    @JsonProperty("severity")
    public abstract String severity();

    @JsonProperty("scope")
    public abstract String scope();

    @JsonProperty("description")
    public abstract String description();

    /**
     * The only nullable string here and is written as null when absent; the setter requires every
     * other string.
     */
    @Nullable
    @JsonProperty("config_lines")
    public abstract String configLines();

    @JsonProperty("pending_restart")
    public abstract boolean pendingRestart();

    /**
     * Parameters run String, String, String, boolean, then four Strings, so argument order must
     * match exactly; swapped strings compile without error.
     */
    public static DatabaseServerSettingResponse create(
            String name,
            String currentValue,
            String recommendedValue,
            boolean ok,
            String severity,
            String scope,
            String description,
            String configLines,
            boolean pendingRestart
    ) {
        return DatabaseServerSettingResponse.builder()
                .name(name)
                .currentValue(currentValue)
                .recommendedValue(recommendedValue)
                .ok(ok)
                .severity(severity)
                .scope(scope)
                .description(description)
                .configLines(configLines)
                .pendingRestart(pendingRestart)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DatabaseServerSettingResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder currentValue(String currentValue);
        public abstract Builder recommendedValue(String recommendedValue);
        public abstract Builder ok(boolean ok);
        public abstract Builder severity(String severity);
        public abstract Builder scope(String scope);
        public abstract Builder description(String description);
        public abstract Builder configLines(String configLines);
        public abstract Builder pendingRestart(boolean pendingRestart);
        public abstract DatabaseServerSettingResponse build();
    }
}

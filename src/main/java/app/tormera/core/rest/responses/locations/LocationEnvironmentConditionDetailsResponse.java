/*
 * Immutable JSON view of the current weather condition at a location and its severity.
 */
package app.tormera.core.rest.responses.locations;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * Both properties are required Strings; build() fails if either is unset and each setter rejects
 * null.
 */
@AutoValue
public abstract class LocationEnvironmentConditionDetailsResponse {

    @JsonProperty("display_name")
    public abstract String displayName();

    /**
     * severity is free text, not an enum, so any String passes and callers must agree on its
     * values.
     */
    @JsonProperty("severity")
    public abstract String severity();

    /**
     * Sets both values through the generated builder rather than calling the AutoValue constructor
     * directly.
     */
    public static LocationEnvironmentConditionDetailsResponse create(String displayName, String severity) {
        return builder()
                .displayName(displayName)
                .severity(severity)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_LocationEnvironmentConditionDetailsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder displayName(String displayName);
        public abstract Builder severity(String severity);
        public abstract LocationEnvironmentConditionDetailsResponse build();
    }

}

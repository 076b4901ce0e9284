/*
 * Immutable JSON row of one active alert in the alerts widget. Details and the tap name may be
 * null: details are dropped for redacted viewers, and an alert may belong to no tap in scope.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Built through create() or the builder. build() throws if title, subsystem, firstSeen or lastSeen
 * was never set, while details and tapName default to null.
 */
@AutoValue
public abstract class AlertsWidgetAlertResponse {

    /**
     * Required, like subsystem: the generated setter rejects a null title.
     */
    @JsonProperty("title")
    public abstract String title();

    @JsonProperty("subsystem")
    public abstract String subsystem();

    @Nullable
    @JsonProperty("details")
    public abstract String details();

    @Nullable
    @JsonProperty("tap_name")
    public abstract String tapName();

    /**
     * Joda DateTime, written to JSON by whatever Joda support the ObjectMapper has registered.
     * Nothing here checks that firstSeen is not after lastSeen.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * The arguments follow the JSON field order. details and tapName are the only parameters that
     * may be null; a null in any of the other four makes the builder throw.
     */
    public static AlertsWidgetAlertResponse create(String title, String subsystem, @Nullable String details,
                                                   @Nullable String tapName, DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .title(title)
                .subsystem(subsystem)
                .details(details)
                .tapName(tapName)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AlertsWidgetAlertResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder title(String title);
        public abstract Builder subsystem(String subsystem);
        public abstract Builder details(@Nullable String details);
        public abstract Builder tapName(@Nullable String tapName);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract AlertsWidgetAlertResponse build();
    }

}

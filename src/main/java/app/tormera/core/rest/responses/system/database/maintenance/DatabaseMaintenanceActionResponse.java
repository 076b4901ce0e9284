/*
 * Describes one database maintenance action as listed by DatabaseHealthResponse, either the
 * running one or one in the queue. It records the action type, an optional target, the initiator,
 * when it was queued and, if it has begun, when it started.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class DatabaseMaintenanceActionResponse {

    @JsonProperty("type")
    public abstract String type();

    /**
     * Nullable, so an action can be built without a target. Null is accepted by the setter and
     * written as null.
     */
    @Nullable
    @JsonProperty("target")
    public abstract String target();

    @JsonProperty("initiator")
    public abstract String initiator();

    @JsonProperty("queued_at")
    public abstract DateTime queuedAt();

    /**
     * A null start time is allowed, since the same type serves both runningAction and
     * queuedActions in DatabaseHealthResponse.
     */
    @Nullable
    @JsonProperty("started_at")
    public abstract DateTime startedAt();

    /**
     * type, initiator and queuedAt are required; null for any of them makes the generated setter
     * throw NullPointerException.
     */
    public static DatabaseMaintenanceActionResponse create(
            String type,
            String target,
            String initiator,
            DateTime queuedAt,
            DateTime startedAt
    ) {
        return DatabaseMaintenanceActionResponse.builder()
                .type(type)
                .target(target)
                .initiator(initiator)
                .queuedAt(queuedAt)
                .startedAt(startedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DatabaseMaintenanceActionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder type(String type);
        public abstract Builder target(String target);
        public abstract Builder initiator(String initiator);
        public abstract Builder queuedAt(DateTime queuedAt);
        public abstract Builder startedAt(DateTime startedAt);
        public abstract DatabaseMaintenanceActionResponse build();
    }
}

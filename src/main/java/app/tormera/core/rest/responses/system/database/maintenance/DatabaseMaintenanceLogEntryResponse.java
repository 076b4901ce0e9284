/*
 * One row of the database maintenance log as sent to a client. It records which node ran which
 * action on what target, who started it, optional details, the outcome, and start and finish
 * times. DatabaseMaintenanceLogListResponse carries a list of these along with a separate total
 * count.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DatabaseMaintenanceLogEntryResponse {

    /**
     * A primitive long, so an id always has to be supplied and can never be null.
     */
    @JsonProperty("id")
    public abstract long id();

    @JsonProperty("node_id")
    public abstract UUID nodeId();

    /**
     * nodeId is required but nodeName may be null, so a row can still be built from the UUID
     * alone.
     */
    @Nullable
    @JsonProperty("node_name")
    public abstract String nodeName();

    @JsonProperty("action")
    public abstract String action();

    @Nullable
    @JsonProperty("target")
    public abstract String target();

    @JsonProperty("initiator")
    public abstract String initiator();

    @Nullable
    @JsonProperty("details")
    public abstract String details();

    @Nullable
    @JsonProperty("success")
    public abstract Boolean success();

    @JsonProperty("started_at")
    public abstract DateTime startedAt();

    /**
     * Nullable while startedAt is required, so a row with a start but no finish can be
     * represented. Nothing here checks that finishedAt is not before startedAt.
     */
    @Nullable
    @JsonProperty("finished_at")
    public abstract DateTime finishedAt();

    /**
     * Five String parameters sit in a row (nodeName, action, target, initiator, details). Argument
     * order must follow this list, because swapped strings compile without error.
     */
    public static DatabaseMaintenanceLogEntryResponse create(
            long id,
            UUID nodeId,
            String nodeName,
            String action,
            String target,
            String initiator,
            String details,
            Boolean success,
            DateTime startedAt,
            DateTime finishedAt
    ) {
        return DatabaseMaintenanceLogEntryResponse.builder()
                .id(id)
                .nodeId(nodeId)
                .nodeName(nodeName)
                .action(action)
                .target(target)
                .initiator(initiator)
                .details(details)
                .success(success)
                .startedAt(startedAt)
                .finishedAt(finishedAt)
                .build();
    }

    /**
     * Returns a fresh builder; id, nodeId, action, initiator and startedAt must all be set before
     * build.
     */
    public static Builder builder() {
        return new AutoValue_DatabaseMaintenanceLogEntryResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder nodeId(UUID nodeId);
        public abstract Builder nodeName(String nodeName);
        public abstract Builder action(String action);
        public abstract Builder target(String target);
        public abstract Builder initiator(String initiator);
        public abstract Builder details(String details);
        public abstract Builder success(Boolean success);
        public abstract Builder startedAt(DateTime startedAt);
        public abstract Builder finishedAt(DateTime finishedAt);
        public abstract DatabaseMaintenanceLogEntryResponse build();
    }
}

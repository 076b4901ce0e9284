/*
 * An immutable value for one log row, generated by AutoValue: the abstract accessors define the
 * fields, and create builds instances through the generated AutoValue_MaintenanceLogEntry.
 * AutoValue supplies equals, hashCode and toString, and rejects null for reference fields not
 * marked @Nullable.
 */
package app.tormera.core.database.maintenance.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One row of database_maintenance_log. success and finishedAt stay null while the action runs.
 */
@AutoValue
public abstract class MaintenanceLogEntry {

    public abstract long id();

    public abstract UUID nodeId();

    public abstract String action();

    @Nullable
    public abstract String target();

    public abstract String initiator();

    @Nullable
    public abstract String details();

    /**
     * A boxed Boolean, so that besides true and false it can hold null.
     */
    @Nullable
    public abstract Boolean success();

    public abstract DateTime startedAt();

    @Nullable
    public abstract DateTime finishedAt();

    public static MaintenanceLogEntry create(long id, UUID nodeId, String action, @Nullable String target,
                                             String initiator, @Nullable String details, @Nullable Boolean success,
                                             DateTime startedAt, @Nullable DateTime finishedAt) {
        // The arguments must follow the order in which the accessors are declared, because the
        // generated constructor takes them in that order.
        return new AutoValue_MaintenanceLogEntry(id, nodeId, action, target, initiator, details, success, startedAt,
                finishedAt);
    }

}

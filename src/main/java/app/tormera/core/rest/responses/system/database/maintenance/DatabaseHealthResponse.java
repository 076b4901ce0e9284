/*
 * Carries one node's database health snapshot to a REST client: server statistics, per-setting
 * checks, table and index details, the running and queued maintenance actions, and the maintenance
 * settings in force. Callers fill it through create or the builder, nesting
 * DatabaseServerResponse, DatabaseServerSettingResponse, DatabaseTableResponse,
 * DatabaseIndexResponse and DatabaseMaintenanceActionResponse values, and Jackson writes each
 * getter under its @JsonProperty name. The AutoValue-generated subclass holds the values, so an
 * instance never changes after build and equals and hashCode compare every property.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * AutoValue generates AutoValue_DatabaseHealthResponse with fields, constructor, equals, hashCode
 * and toString. A new getter without a matching Builder setter fails at compile time. A setter
 * that create never calls makes build throw IllegalStateException at run time.
 */
@AutoValue
public abstract class DatabaseHealthResponse {

    @JsonProperty("node_name")
    public abstract String nodeName();

    @JsonProperty("collected_at")
    public abstract DateTime collectedAt();

    @JsonProperty("server")
    public abstract DatabaseServerResponse server();

    @JsonProperty("settings")
    public abstract List<DatabaseServerSettingResponse> settings();

    @JsonProperty("tables")
    public abstract List<DatabaseTableResponse> tables();

    @JsonProperty("indexes")
    public abstract List<DatabaseIndexResponse> indexes();

    /**
     * The only nullable property here: null means no running action and is accepted. Every other
     * reference property makes the generated setter throw NullPointerException on null.
     */
    @Nullable
    @JsonProperty("running_action")
    public abstract DatabaseMaintenanceActionResponse runningAction();

    /**
     * Unlike runningAction, an empty queue has to be passed as an empty list, because this setter
     * rejects null.
     */
    @JsonProperty("queued_actions")
    public abstract List<DatabaseMaintenanceActionResponse> queuedActions();

    @JsonProperty("in_maintenance_window")
    public abstract boolean inMaintenanceWindow();

    /**
     * The window start hour and length are plain ints copied through with no range check in this
     * class, so whatever the caller passes, such as a start of 23 with 4 hours, reaches the client
     * unchanged.
     */
    @JsonProperty("maintenance_window_start_hour")
    public abstract int maintenanceWindowStartHour();

    @JsonProperty("maintenance_window_hours")
    public abstract int maintenanceWindowHours();

    @JsonProperty("table_tuning_enabled")
    public abstract boolean tableTuningEnabled();

    @JsonProperty("auto_vacuum_enabled")
    public abstract boolean autoVacuumEnabled();

    @JsonProperty("auto_reindex_enabled")
    public abstract boolean autoReindexEnabled();

    /**
     * Whole-number thresholds with no conversion here, so a value of 30 is serialized as 30, not
     * 0.3.
     */
    @JsonProperty("reindex_bloat_threshold_percent")
    public abstract int reindexBloatThresholdPercent();

    @JsonProperty("reindex_minimum_index_mb")
    public abstract int reindexMinimumIndexMb();

    /**
     * Positional factory for all sixteen properties. Several neighbouring parameters share a type:
     * one boolean and two ints, then three booleans, then two ints. A swapped argument still
     * compiles and silently mislabels a setting.
     */
    public static DatabaseHealthResponse create(
            String nodeName,
            DateTime collectedAt,
            DatabaseServerResponse server,
            List<DatabaseServerSettingResponse> settings,
            List<DatabaseTableResponse> tables,
            List<DatabaseIndexResponse> indexes,
            DatabaseMaintenanceActionResponse runningAction,
            List<DatabaseMaintenanceActionResponse> queuedActions,
            boolean inMaintenanceWindow,
            int maintenanceWindowStartHour,
            int maintenanceWindowHours,
            boolean tableTuningEnabled,
            boolean autoVacuumEnabled,
            boolean autoReindexEnabled,
            int reindexBloatThresholdPercent,
            int reindexMinimumIndexMb
    ) {
        // Every property is set before build, so this path never reports a missing property. It
        // still throws NullPointerException when a non-nullable argument is null.
        return DatabaseHealthResponse.builder()
                .nodeName(nodeName)
                .collectedAt(collectedAt)
                .server(server)
                .settings(settings)
                .tables(tables)
                .indexes(indexes)
                .runningAction(runningAction)
                .queuedActions(queuedActions)
                .inMaintenanceWindow(inMaintenanceWindow)
                .maintenanceWindowStartHour(maintenanceWindowStartHour)
                .maintenanceWindowHours(maintenanceWindowHours)
                .tableTuningEnabled(tableTuningEnabled)
                .autoVacuumEnabled(autoVacuumEnabled)
                .autoReindexEnabled(autoReindexEnabled)
                .reindexBloatThresholdPercent(reindexBloatThresholdPercent)
                .reindexMinimumIndexMb(reindexMinimumIndexMb)
                .build();
    }

    /**
     * Returns a fresh builder on each call; calling build before every required property is set
     * throws IllegalStateException naming the missing ones.
     */
    public static Builder builder() {
        return new AutoValue_DatabaseHealthResponse.Builder();
    }

    /**
     * Each setter returns the same builder for chaining, and setting a property twice keeps the
     * last value.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder nodeName(String nodeName);
        public abstract Builder collectedAt(DateTime collectedAt);
        public abstract Builder server(DatabaseServerResponse server);
        public abstract Builder settings(List<DatabaseServerSettingResponse> settings);
        public abstract Builder tables(List<DatabaseTableResponse> tables);
        public abstract Builder indexes(List<DatabaseIndexResponse> indexes);
        public abstract Builder runningAction(DatabaseMaintenanceActionResponse runningAction);
        public abstract Builder queuedActions(List<DatabaseMaintenanceActionResponse> queuedActions);
        public abstract Builder inMaintenanceWindow(boolean inMaintenanceWindow);
        public abstract Builder maintenanceWindowStartHour(int maintenanceWindowStartHour);
        public abstract Builder maintenanceWindowHours(int maintenanceWindowHours);
        public abstract Builder tableTuningEnabled(boolean tableTuningEnabled);
        public abstract Builder autoVacuumEnabled(boolean autoVacuumEnabled);
        public abstract Builder autoReindexEnabled(boolean autoReindexEnabled);
        public abstract Builder reindexBloatThresholdPercent(int reindexBloatThresholdPercent);
        public abstract Builder reindexMinimumIndexMb(int reindexMinimumIndexMb);
        public abstract DatabaseHealthResponse build();
    }
}

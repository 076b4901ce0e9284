/*
 * Wraps a MaintenanceAction so it can travel through the tasks queue as a DATABASE_MAINTENANCE
 * task. parameters() flattens the action into enum names and the target under the keys "type",
 * "target" and "initiator", and fromParameters rebuilds it from the same keys, so both sides must
 * agree on keys and enum constants.
 */
package app.tormera.core.database.maintenance;

import app.tormera.core.distributed.tasksqueue.Task;
import app.tormera.plugin.distributed.tasksqueue.TaskType;

import java.util.HashMap;
import java.util.Map;

/**
 * A database maintenance action travelling through the tasks queue. Its parameters hold the action
 * type, the target (absent for actions without one) and the initiator.
 */
public class DatabaseMaintenanceTask implements Task {

    private final DatabaseMaintenance.MaintenanceAction action;

    public DatabaseMaintenanceTask(DatabaseMaintenance.MaintenanceAction action) {
        this.action = action;
    }

    @Override
    public TaskType type() {
        return TaskType.DATABASE_MAINTENANCE;
    }

    @Override
    public Map<String, Object> parameters() {
        // A HashMap is used because Map.of rejects null values, and the target can be absent.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("type", action.type().name());
        parameters.put("target", action.target());
        parameters.put("initiator", action.initiator().name());
        return parameters;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that is not a constant, and
     * NullPointerException when the key is missing.
     */
    public static DatabaseMaintenance.MaintenanceAction fromParameters(Map<String, Object> parameters) {
        return new DatabaseMaintenance.MaintenanceAction(
                DatabaseMaintenance.ActionType.valueOf((String) parameters.get("type")),
                (String) parameters.get("target"),
                DatabaseMaintenance.Initiator.valueOf((String) parameters.get("initiator"))
        );
    }

}

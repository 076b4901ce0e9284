package app.tormera.core.distributed.tasksqueue;

import app.tormera.plugin.Database;
import app.tormera.plugin.distributed.tasksqueue.TaskType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * The cluster-wide tasks queue in the tasks_queue table. A published task is NEW. A node that takes
 * it marks it ACK, and when done DONE, or NEW_RETRY to have it taken again later.
 */
public class TasksQueue {

    public record QueuedTask(long id, TaskType type, Map<String, Object> parameters) {}

    private final Database database;
    private final ObjectMapper om = JsonMapper.builder().build();

    public TasksQueue(Database database) {
        this.database = database;
    }

    public void publish(Task task) {
        String parameters = om.writeValueAsString(task.parameters());
        database.useHandle(handle -> handle.createUpdate("INSERT INTO tasks_queue(type, parameters, status, created_at) " +
                        "VALUES(:type, CAST(:parameters AS JSONB), 'NEW', NOW())")
                .bind("type", task.type().name())
                .bind("parameters", parameters)
                .execute());
    }

    /**
     * The ids of the tasks waiting to be taken, oldest first.
     */
    public List<Long> findWaitingTaskIds() {
        return database.withHandle(handle -> handle.createQuery("SELECT id FROM tasks_queue " +
                        "WHERE status IN ('NEW', 'NEW_RETRY') ORDER BY id")
                .mapTo(Long.class)
                .list());
    }

    /**
     * Takes the task for this node, unless another node took it first.
     */
    public Optional<QueuedTask> acknowledge(long id) {
        return database.withHandle(handle -> handle.createQuery("UPDATE tasks_queue SET status = 'ACK', last_acked_at = NOW() " +
                        "WHERE id = :id AND status IN ('NEW', 'NEW_RETRY') RETURNING type, parameters")
                .bind("id", id)
                .map((rs, ctx) -> new QueuedTask(id, TaskType.valueOf(rs.getString("type")),
                        om.readValue(rs.getString("parameters"), new TypeReference<HashMap<String, Object>>() { })))
                .findOne());
    }

    public void finish(long id, boolean done) {
        database.useHandle(handle -> handle.createUpdate("UPDATE tasks_queue SET status = :status WHERE id = :id")
                .bind("status", done ? "DONE" : "NEW_RETRY")
                .bind("id", id)
                .execute());
    }

}

package app.tormera.core.distributed.tasksqueue;

import app.tormera.plugin.distributed.tasksqueue.TaskType;

import java.util.Map;

/**
 * A unit of work that any node of the cluster may take from the tasks queue. Its parameters are
 * stored as JSON.
 */
public interface Task {

    TaskType type();

    Map<String, Object> parameters();

}

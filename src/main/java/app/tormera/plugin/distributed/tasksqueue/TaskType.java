package app.tormera.plugin.distributed.tasksqueue;

/**
 * Kinds of tasks that travel through the tasks queue. The name is stored in tasks_queue.type.
 */
public enum TaskType {

    DATABASE_MAINTENANCE

}

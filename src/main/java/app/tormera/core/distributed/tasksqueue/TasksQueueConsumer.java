/*
 * Periodical that drains the tasks queue. It lists the waiting ids and tries to acknowledge each
 * one, running only the tasks this node won, since acknowledge is empty when another node took the
 * task first. The handler's boolean, or false on any exception, goes to finish, so an unfinished
 * task becomes NEW_RETRY and is listed again on a later run.
 */
package app.tormera.core.distributed.tasksqueue;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.maintenance.DatabaseMaintenanceTask;
import app.tormera.core.periodicals.Periodical;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Takes every task waiting in the tasks queue, hands it to its handler and puts back for a retry
 * the tasks whose handler did not finish them.
 */
public class TasksQueueConsumer extends Periodical {

    private static final Logger LOG = LogManager.getLogger(TasksQueueConsumer.class);

    private final TormeraNode tormera;

    public TasksQueueConsumer(TormeraNode tormera) {
        this.tormera = tormera;
    }

    @Override
    protected void execute() {
        TasksQueue queue = tormera.getTasksQueue();
        for (long id : queue.findWaitingTaskIds()) {
            Optional<TasksQueue.QueuedTask> task = queue.acknowledge(id);
            if (task.isEmpty()) {
                continue;
            }

            boolean done;
            try {
                // The switch expression has no default, so each TaskType needs a case here or the
                // code does not compile.
                done = switch (task.get().type()) {
                    case DATABASE_MAINTENANCE -> tormera.getDatabaseMaintenance()
                            .execute(DatabaseMaintenanceTask.fromParameters(task.get().parameters()));
                };
            } catch (Exception e) {
                LOG.error("Could not handle task [{}] of type [{}].", id, task.get().type(), e);
                done = false;
            }

            queue.finish(id, done);
        }
    }

    @Override
    public String getName() {
        return "TasksQueueConsumer";
    }

}

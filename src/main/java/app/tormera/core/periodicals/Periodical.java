package app.tormera.core.periodicals;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A job that the node runs again and again on its scheduler. A failing run is logged and the next
 * run happens as scheduled.
 */
public abstract class Periodical implements Runnable {

    private static final Logger LOG = LogManager.getLogger(Periodical.class);

    protected abstract void execute();

    public abstract String getName();

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            LOG.error("Periodical [{}] failed.", getName(), t);
        }
    }

}

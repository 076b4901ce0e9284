package app.tormera.core.database.maintenance;

import app.tormera.core.TormeraNode;
import app.tormera.core.periodicals.Periodical;

/**
 * Runs the database maintenance cycle of this node: statistics, bloated indexes and at most one
 * queued action.
 */
public class DatabaseMaintenanceThread extends Periodical {

    private final TormeraNode tormera;

    public DatabaseMaintenanceThread(TormeraNode tormera) {
        this.tormera = tormera;
    }

    @Override
    protected void execute() {
        tormera.getDatabaseMaintenance().run();
    }

    @Override
    public String getName() {
        return "DatabaseMaintenanceThread";
    }

}

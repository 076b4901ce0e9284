/*
 * Grades transaction health from two server figures, transaction ID age and the age of the oldest
 * open transaction. Whichever figure is worse decides the colour.
 */
package app.tormera.core.monitoring.health.indicators;

import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.database.maintenance.DatabaseStatistics;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.monitoring.health.Indicator;
import app.tormera.core.monitoring.health.db.IndicatorStatus;

import java.util.Optional;

public class DatabaseTransactionsIndicator extends Indicator {

    public static final long ORANGE_XID_AGE = 1_000_000_000L;
    public static final long RED_XID_AGE = 1_500_000_000L;

    /**
     * One hour and six hours, expressed in seconds as 3,600 and 21,600.
     */
    public static final long ORANGE_TRANSACTION_SECONDS = 60 * 60;
    public static final long RED_TRANSACTION_SECONDS = 6 * 60 * 60;

    private final DatabaseMaintenance maintenance;

    public DatabaseTransactionsIndicator(DatabaseMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    @Override
    protected IndicatorStatus doRun() {
        Optional<DatabaseStatistics> stats = maintenance.getStatistics();
        if (stats.isEmpty()) {
            return NO_RESULT;
        }

        DatabaseStatistics.ServerStatistics s = stats.get().server();

        // Either figure alone is enough; red is tested before orange because each red limit is
        // higher than its orange one.
        if (s.xidAge() >= RED_XID_AGE || s.oldestTransactionSeconds() >= RED_TRANSACTION_SECONDS) {
            return IndicatorStatus.red(this);
        }

        // Example: an ID age of 1.2 billion with a 30-second oldest transaction gives orange,
        // while the same age with a seven-hour transaction would already have returned red.
        if (s.xidAge() >= ORANGE_XID_AGE || s.oldestTransactionSeconds() >= ORANGE_TRANSACTION_SECONDS) {
            return IndicatorStatus.orange(this);
        }

        return IndicatorStatus.green(this);
    }

    @Override
    public String getId() {
        return "db_transactions";
    }

    @Override
    public String getName() {
        return "Database Transactions";
    }

    @Override
    public SystemEventType getSystemEventType() {
        return SystemEventType.HEALTH_INDICATOR_DB_TRANSACTIONS_TOGGLED;
    }

}

/*
 * Scans per-table statistics for the share of dead rows and reports red, orange or green. Only
 * tables of at least 100 MiB are considered.
 */
package app.tormera.core.monitoring.health.indicators;

import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.database.maintenance.DatabaseStatistics;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.monitoring.health.Indicator;
import app.tormera.core.monitoring.health.db.IndicatorStatus;

import java.util.Optional;

public class DatabaseVacuumIndicator extends Indicator {

    // Tables smaller than this are ignored.
    public static final long MINIMUM_TABLE_BYTES = 100L * 1024 * 1024;
    /**
     * Dead row percentages: at least 20 but under 50 gives orange, and 50 or more gives red.
     */
    public static final int ORANGE_DEAD_PERCENT = 20;
    public static final int RED_DEAD_PERCENT = 50;

    private final DatabaseMaintenance maintenance;

    public DatabaseVacuumIndicator(DatabaseMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    @Override
    protected IndicatorStatus doRun() {
        Optional<DatabaseStatistics> stats = maintenance.getStatistics();
        if (stats.isEmpty()) {
            return NO_RESULT;
        }

        boolean orange = false;
        for (DatabaseStatistics.TableStatistics t : stats.get().tables()) {
            // Example: a 50 MiB table at 90 percent dead is skipped, so small tables never affect
            // the result.
            if (t.totalBytes() < MINIMUM_TABLE_BYTES) {
                continue;
            }

            // One large table at 50 percent or more is enough for red, so the scan stops there.
            if (t.deadRatioPercent() >= RED_DEAD_PERCENT) {
                return IndicatorStatus.red(this);
            }

            // Orange is remembered but the scan continues, since a later table may still be red. A
            // single 200 MiB table at 25 percent gives orange.
            if (t.deadRatioPercent() >= ORANGE_DEAD_PERCENT) {
                orange = true;
            }
        }

        return orange ? IndicatorStatus.orange(this) : IndicatorStatus.green(this);
    }

    @Override
    public String getId() {
        return "db_vacuum";
    }

    @Override
    public String getName() {
        return "Database Vacuum";
    }

    @Override
    public SystemEventType getSystemEventType() {
        return SystemEventType.HEALTH_INDICATOR_DB_VACUUM_TOGGLED;
    }

}

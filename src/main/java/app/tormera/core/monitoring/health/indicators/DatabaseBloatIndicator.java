/*
 * Rates database index bloat from the maintenance statistics. The result is green when no rebuild
 * candidate is overdue, red when any overdue index is at least RED_BLOAT_PERCENT bloated, and
 * orange otherwise.
 */
package app.tormera.core.monitoring.health.indicators;

import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.database.maintenance.DatabaseStatistics;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.monitoring.health.Indicator;
import app.tormera.core.monitoring.health.db.IndicatorStatus;

import java.util.List;
import java.util.Optional;

public class DatabaseBloatIndicator extends Indicator {

    public static final int RED_BLOAT_PERCENT = 85;

    private final DatabaseMaintenance maintenance;

    public DatabaseBloatIndicator(DatabaseMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    @Override
    protected IndicatorStatus doRun() {
        Optional<DatabaseStatistics> stats = maintenance.getStatistics();
        // Without statistics there is nothing to judge, so the inherited NO_RESULT is returned
        // instead of a colour.
        if (stats.isEmpty()) {
            return NO_RESULT;
        }

        List<DatabaseStatistics.IndexStatistics> overdue = maintenance.findOverdueRebuildCandidates(stats.get());
        if (overdue.isEmpty()) {
            return IndicatorStatus.green(this);
        }

        // Only overdue candidates count here: one overdue index at 85 percent makes the result
        // red, while overdue indexes all at 84 or below stay orange.
        return overdue.stream().anyMatch(i -> i.bloatPercent() >= RED_BLOAT_PERCENT)
                ? IndicatorStatus.red(this)
                : IndicatorStatus.orange(this);
    }

    @Override
    public String getId() {
        return "db_bloat";
    }

    @Override
    public String getName() {
        return "Database Index Bloat";
    }

    @Override
    public SystemEventType getSystemEventType() {
        return SystemEventType.HEALTH_INDICATOR_DB_BLOAT_TOGGLED;
    }

}

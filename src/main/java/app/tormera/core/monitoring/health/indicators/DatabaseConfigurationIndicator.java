/*
 * Checks the server settings in the maintenance statistics and grades how serious any unmet
 * required setting is.
 */
package app.tormera.core.monitoring.health.indicators;

import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.database.maintenance.DatabaseStatistics;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.monitoring.health.Indicator;
import app.tormera.core.monitoring.health.db.IndicatorStatus;

import java.util.Optional;

public class DatabaseConfigurationIndicator extends Indicator {

    private final DatabaseMaintenance maintenance;

    public DatabaseConfigurationIndicator(DatabaseMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    @Override
    protected IndicatorStatus doRun() {
        Optional<DatabaseStatistics> stats = maintenance.getStatistics();
        if (stats.isEmpty()) {
            return NO_RESULT;
        }

        boolean requiredMissing = false;
        for (DatabaseStatistics.ServerSetting s : stats.get().settings()) {
            // Settings that are satisfied or not marked REQUIRED never affect the result.
            if (s.ok() || s.severity() != DatabaseStatistics.SettingSeverity.REQUIRED) {
                continue;
            }

            // A failing required autovacuum setting ends the scan at once with red, whatever the
            // other settings say.
            if (s.name().equals("autovacuum")) {
                return IndicatorStatus.red(this);
            }

            // Any other failing required setting only marks orange, and the loop continues in case
            // autovacuum fails later in the list.
            requiredMissing = true;
        }

        // Green only when no required setting failed.
        return requiredMissing ? IndicatorStatus.orange(this) : IndicatorStatus.green(this);
    }

    @Override
    public String getId() {
        return "db_configuration";
    }

    @Override
    public String getName() {
        return "Database Configuration";
    }

    @Override
    public SystemEventType getSystemEventType() {
        return SystemEventType.HEALTH_INDICATOR_DB_CONFIGURATION_TOGGLED;
    }

}

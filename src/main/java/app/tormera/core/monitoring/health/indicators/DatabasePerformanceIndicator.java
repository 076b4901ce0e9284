/*
 * Grades database performance from server statistics over a recent window, using cache hit ratio,
 * temporary file bytes, requested checkpoints and I/O wait. Only a low cache hit ratio can produce
 * red; every other signal can at most produce orange.
 */
package app.tormera.core.monitoring.health.indicators;

import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.database.maintenance.DatabaseStatistics;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.monitoring.health.Indicator;
import app.tormera.core.monitoring.health.db.IndicatorStatus;

import java.util.Optional;

public class DatabasePerformanceIndicator extends Indicator {

    public static final int ORANGE_CACHE_HIT_PERCENT = 90;
    public static final int RED_CACHE_HIT_PERCENT = 70;
    /**
     * 100 MiB, which is 104,857,600 bytes of temporary files per minute.
     */
    public static final long ORANGE_TEMP_BYTES_PER_MINUTE = 100L * 1024 * 1024;
    public static final int ORANGE_REQUESTED_CHECKPOINT_PERCENT = 50;
    public static final int MINIMUM_CHECKPOINTS = 3;
    public static final double ORANGE_IO_WAIT_MS_PER_MINUTE = 30_000; // 30 seconds spent waiting on I/O per minute.

    private final DatabaseMaintenance maintenance;

    public DatabasePerformanceIndicator(DatabaseMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    @Override
    protected IndicatorStatus doRun() {
        Optional<DatabaseStatistics> stats = maintenance.getStatistics();
        if (stats.isEmpty()) {
            return NO_RESULT;
        }

        DatabaseStatistics.ServerStatistics s = stats.get().server();
        if (s.windowMinutes() < 5) {
            // Window too short to evaluate rates and ratios.
            return NO_RESULT;
        }

        // While the statistics are warming up, the indicator reports unavailable rather than a
        // colour.
        if (s.isWarmingUp()) {
            return IndicatorStatus.unavailable(this);
        }

        // A negative cache hit ratio is skipped by both this check and the orange one, so it never
        // raises the level.
        if (s.cacheHitRatioRecent() >= 0 && s.cacheHitRatioRecent() < RED_CACHE_HIT_PERCENT) {
            return IndicatorStatus.red(this);
        }

        boolean orange = s.cacheHitRatioRecent() >= 0 && s.cacheHitRatioRecent() < ORANGE_CACHE_HIT_PERCENT;
        orange = orange || s.tempBytesPerMinute() >= ORANGE_TEMP_BYTES_PER_MINUTE;
        // Requested checkpoints count only when there are at least three recent ones: 4
        // checkpoints at 60 percent requested turn orange, but 2 at 100 percent do not.
        orange = orange || (s.checkpointsRecent() >= MINIMUM_CHECKPOINTS && s.checkpointsRequestedRatioRecent() >= ORANGE_REQUESTED_CHECKPOINT_PERCENT);
        // I/O wait counts only when timing is enabled, and read and write wait are summed: 20,000
        // plus 12,000 ms per minute reaches the 30,000 limit.
        orange = orange || (s.ioTimingEnabled() && (s.ioReadWaitMsPerMinute() + s.ioWriteWaitMsPerMinute()) >= ORANGE_IO_WAIT_MS_PER_MINUTE);

        return orange ? IndicatorStatus.orange(this) : IndicatorStatus.green(this);
    }

    @Override
    public String getId() {
        return "db_performance";
    }

    @Override
    public String getName() {
        return "Database Performance";
    }

    @Override
    public SystemEventType getSystemEventType() {
        return SystemEventType.HEALTH_INDICATOR_DB_PERFORMANCE_TOGGLED;
    }

}

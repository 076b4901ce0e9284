/*
 * An immutable record of one snapshot, with nested records for server-wide figures, checked
 * settings, tables and indexes, plus two enums that classify settings. Two methods hold logic:
 * ServerStatistics.isWarmingUp compares the start time with the current clock, and
 * ServerSetting.withPendingRestart copies a setting with one field changed. Everything else only
 * carries values.
 */
package app.tormera.core.database.maintenance;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * One snapshot of the PostgreSQL server, its settings, tables and indexes, as collected by
 * DatabaseMaintenance.
 */
public record DatabaseStatistics(
        DateTime collectedAt,
        ServerStatistics server,
        List<ServerSetting> settings,
        List<TableStatistics> tables,
        List<IndexStatistics> indexes
) {

    /**
     * After a server start the cache is still cold, so its hit ratio says little for this long.
     */
    public static final int WARM_UP_MINUTES = 30;

    public enum SettingSeverity {
        REQUIRED, RECOMMENDED
    }

    public enum SettingScope {
        SERVER, SESSION, TABLE
    }

    /**
     * Rates and ratios cover the last windowMinutes. Ratios are -1 when there was nothing to divide
     * by.
     */
    public record ServerStatistics(
            String version,
            int versionNumber,
            long databaseSizeBytes,
            long heapBytes,
            long indexBytes,
            int connections,
            int maxConnections,
            double cacheHitRatioRecent,
            double cacheHitRatioTotal,
            long tempBytesPerMinute,
            double tempFilesPerMinute,
            double checkpointsRequestedRatioRecent,
            long checkpointsRecent,
            double deadlocksPerMinute,
            double hotUpdateRatioRecent,
            long xidAge,
            long oldestTransactionSeconds,
            boolean ioTimingEnabled,
            double ioReadWaitMsPerMinute,
            double ioWriteWaitMsPerMinute,
            @Nullable DateTime statisticsSince,
            DateTime serverStartedAt,
            int windowMinutes
    ) {
        /**
         * The check reads DateTime.now() on each call, so the same record changes answer over
         * time. For a server started at 10:00, it returns true at 10:20 and false at 10:31; at
         * exactly 10:30 isAfter is false, so the server no longer counts as warming up.
         */
        public boolean isWarmingUp() {
            return serverStartedAt.isAfter(DateTime.now().minusMinutes(WARM_UP_MINUTES));
        }
    }

    public record ServerSetting(
            String name,
            String currentValue,
            String recommendedValue,
            boolean ok,
            SettingSeverity severity,
            SettingScope scope,
            String description,
            @Nullable String configLines,
            boolean pendingRestart
    ) {
        /**
         * A convenience constructor for the common case: it passes false for pendingRestart.
         */
        public ServerSetting(String name, String currentValue, String recommendedValue, boolean ok,
                             SettingSeverity severity, SettingScope scope, String description,
                             @Nullable String configLines) {
            this(name, currentValue, recommendedValue, ok, severity, scope, description, configLines, false);
        }

        /**
         * The record is immutable, so this returns a copy that differs only in pendingRestart.
         */
        public ServerSetting withPendingRestart(boolean pendingRestart) {
            return new ServerSetting(name, currentValue, recommendedValue, ok, severity, scope, description,
                    configLines, pendingRestart);
        }
    }

    public record TableStatistics(
            String name,
            @Nullable TableClass tableClass,
            long heapBytes,
            long indexBytes,
            long totalBytes,
            long liveTuples,
            long deadTuples,
            double deadRatioPercent,
            @Nullable DateTime lastVacuum,
            @Nullable DateTime lastAnalyze,
            long insertsTotal,
            long updatesTotal,
            long hotUpdatesTotal,
            long deletesTotal,
            long vacuumCount
    ) { }

    /**
     * bloatPercent is a boxed Double and may be null, while bloatBytes is a primitive long that
     * always holds a number.
     */
    public record IndexStatistics(
            String name,
            String table,
            long bytes,
            long scans,
            boolean primary,
            boolean unique,
            boolean valid,
            @Nullable Double bloatPercent,
            long bloatBytes
    ) { }

}

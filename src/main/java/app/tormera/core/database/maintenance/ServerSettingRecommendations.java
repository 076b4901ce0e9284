/*
 * Turns a snapshot of PostgreSQL server settings into display rows, each carrying the current
 * value, a recommendation, a pass flag, a severity, a scope and, for failing server-scope rows, a
 * configuration line to apply. A caller reads the names in SETTING_NAMES from pg_settings into
 * Setting records and bundles them with the version, optional host memory and tormera's tuning flags
 * in an Input. evaluate reads every value through parsing helpers that fall back to a default and
 * scale unit-suffixed values. It then formats the numbers back into short strings and finally
 * marks rows whose live setting awaits a restart.
 */
package app.tormera.core.database.maintenance;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalLong;

/**
 * Evaluation of the PostgreSQL settings that the operator can change. Every value is compared against
 * a recommendation for the workload tormera produces.
 */
public class ServerSettingRecommendations {

    /**
     * Numeric version form, where the major release is this value divided by 10000. Within
     * evaluate it appears only in the explanation text; the pass check compares against
     * RECOMMENDED_VERSION.
     */
    public static final int REQUIRED_VERSION = 140000;

    /**
     * versionNumber must be at least this for the server_version row to pass.
     */
    public static final int RECOMMENDED_VERSION = 150000;

    /**
     * Binary units shared by all byte conversion and formatting. They are declared long so
     * products such as 4 * GB or 128 * MB are computed in long arithmetic rather than int.
     */
    public static final long GB = 1024L * 1024L * 1024L;
    public static final long MB = 1024L * 1024L;

    /**
     * Integer division drops the minor part, so 150000 gives "15" and 140005 gives "14".
     */
    public static String majorVersion(final int versionNumber) {
        return String.valueOf(versionNumber / 10000);
    }

    /** Names that must be read from pg_settings. */
    public static final List<String> SETTING_NAMES = List.of(
            "autovacuum",
            "shared_buffers",
            "effective_cache_size", "maintenance_work_mem", "work_mem",
            "autovacuum_vacuum_cost_delay", "autovacuum_vacuum_cost_limit", "vacuum_cost_limit",
            "autovacuum_max_workers",
            "max_wal_size", "checkpoint_timeout",
            "random_page_cost",
            "track_io_timing", "jit", "max_connections"
    );

    /**
     * One pg_settings row: setting is the raw text, unit is the unit string or null, and source is
     * what the effective_cache_size check inspects.
     */
    public record Setting(String name, String setting, @Nullable String unit, String source, boolean pendingRestart) {
        /**
         * For rows where pending_restart isn't known it defaults to false, so the restart marking
         * in evaluate leaves them as built.
         */
        public Setting(final String name, final String setting, @Nullable final String unit, final String source) {
            this(name, setting, unit, source, false);
        }
    }

    /** Everything the evaluation depends on. */
    public record Input(
            Map<String, Setting> settings,
            int versionNumber,
            String version,
            OptionalLong hostMemoryBytes,
            boolean sessionTuningEnabled,
            int sessionWorkMemMb,
            boolean tableTuningEnabled
    ) {
    }

    /**
     * Rows are built in a fixed display order. A missing or unparseable row is judged at the
     * helper's fallback, so an absent shared_buffers counts as 128MB and fails. Failing
     * server-scope rows carry a config snippet as their last argument; passing rows and all
     * session and table rows carry null.
     */
    public static List<DatabaseStatistics.ServerSetting> evaluate(final Input in) {
        final List<DatabaseStatistics.ServerSetting> result = new ArrayList<>();

        // Passes only from RECOMMENDED_VERSION on, so a 140005 server fails this row even though
        // it meets the stated minimum. No snippet is given because the version is not a setting.
        result.add(new DatabaseStatistics.ServerSetting(
                "server_version",
                in.version(),
                "PostgreSQL " + majorVersion(RECOMMENDED_VERSION) + " or newer",
                in.versionNumber() >= RECOMMENDED_VERSION,
                DatabaseStatistics.SettingSeverity.REQUIRED,
                DatabaseStatistics.SettingScope.SERVER,
                "Releases older than " + majorVersion(RECOMMENDED_VERSION) + " are at or past the end of upstream support. "
                        + "Tormera requires at least " + majorVersion(REQUIRED_VERSION) + ".",
                null));

        // --- vacuum, memory and planner base settings

        final boolean autovacuum = bool(in, "autovacuum", true);
        // A missing row counts as on; the snippet appears only when the value reads as off.
        result.add(new DatabaseStatistics.ServerSetting(
                "autovacuum",
                autovacuum ? "on" : "off",
                "on",
                autovacuum,
                DatabaseStatistics.SettingSeverity.REQUIRED,
                DatabaseStatistics.SettingScope.SERVER,
                "Reclaims the space of updated and deleted rows and keeps planner statistics current. Required.",
                autovacuum ? null : "autovacuum = on"));

        // bytes scales by unit: a raw 16384 with unit 8kB becomes 16384 * 8192 = 128MB.
        final long sharedBuffers = bytes(in, "shared_buffers", 128 * MB);
        // With host memory known, a quarter of it rounded to whole GB: a 16GB host gives 4GB, and
        // a 2GB host gives 0.5GB, which rounds up to 1GB. Without host memory the suggestion is
        // 1GB.
        final long recommendedSharedBuffers = in.hostMemoryBytes().isPresent()
                ? Math.max(1 * GB, roundToGb(in.hostMemoryBytes().getAsLong() / 4))
                : 1 * GB;
        // The pass check uses the fixed 1GB floor rather than the host-based suggestion, so 2GB on
        // a 32GB host passes while the text suggests 8GB.
        final boolean sharedBuffersOk = sharedBuffers >= 1 * GB;
        result.add(new DatabaseStatistics.ServerSetting(
                "shared_buffers",
                human(sharedBuffers),
                in.hostMemoryBytes().isPresent()
                        ? human(recommendedSharedBuffers) + " (a quarter of the " + human(in.hostMemoryBytes().getAsLong()) + " of this machine)"
                        : "A quarter of the memory of the database server, at least 1GB",
                sharedBuffersOk,
                DatabaseStatistics.SettingSeverity.REQUIRED,
                DatabaseStatistics.SettingScope.SERVER,
                "Memory for caching table and index pages. The cache hit ratio should stay above 95 percent. "
                        + "Requires a PostgreSQL restart.",
                sharedBuffersOk ? null : "shared_buffers = " + humanConfig(recommendedSharedBuffers)));

        // Kept as a raw row because the pass check looks at its source rather than its size.
        final Setting ecs = in.settings().get("effective_cache_size");
        final long effectiveCacheSize = bytes(in, "effective_cache_size", 4 * GB);
        // Passes whenever source is anything other than "default", whatever the size, and fails
        // when the row is missing. A failing value is displayed with a "(default)" suffix.
        final boolean ecsOk = ecs != null && !"default".equals(ecs.source());
        // Three quarters of host memory rounded to GB, so a 16GB host gives 12GB; 3GB when host
        // memory is unknown.
        final long recommendedEcs = in.hostMemoryBytes().isPresent()
                ? Math.max(1 * GB, roundToGb(in.hostMemoryBytes().getAsLong() * 3 / 4))
                : 3 * GB;
        result.add(new DatabaseStatistics.ServerSetting(
                "effective_cache_size",
                human(effectiveCacheSize) + (ecsOk ? "" : " (default)"),
                in.hostMemoryBytes().isPresent()
                        ? human(recommendedEcs) + " (three quarters of the memory of this machine)"
                        : "Half to three quarters of the memory of the database server",
                ecsOk,
                DatabaseStatistics.SettingSeverity.RECOMMENDED,
                DatabaseStatistics.SettingScope.SERVER,
                "Planner estimate of the data cached by the operating system. Does not allocate memory. "
                        + "Too low a value makes the planner avoid indexes.",
                ecsOk ? null : "effective_cache_size = " + humanConfig(recommendedEcs)));

        // Passes at 256MB, below the displayed 512MB to 1GB range. The 64MB fallback fails.
        final long mwm = bytes(in, "maintenance_work_mem", 64 * MB);
        final boolean mwmOk = mwm >= 256 * MB;
        result.add(new DatabaseStatistics.ServerSetting(
                "maintenance_work_mem", human(mwm), "512MB to 1GB", mwmOk,
                DatabaseStatistics.SettingSeverity.REQUIRED, DatabaseStatistics.SettingScope.SERVER,
                "Memory for a single vacuum or index build. Too low a value makes vacuum scan the indexes "
                        + "of large tables several times per run.",
                mwmOk ? null : "maintenance_work_mem = 512MB"));

        // Converted to milliseconds by unit, so 2000 with unit us becomes 2 and 0.5 with unit s
        // becomes 500.
        final double costDelayMs = millis(in, "autovacuum_vacuum_cost_delay", 2);
        // The -1 fallback means "not set" and leads to the vacuum_cost_limit branch below.
        final long autovacuumCostLimit = number(in, "autovacuum_vacuum_cost_limit", -1);
        // Any value of zero or below defers to vacuum_cost_limit, which falls back to 200. This
        // follows PostgreSQL's convention that -1 inherits the general vacuum limit.
        final long effectiveCostLimit = autovacuumCostLimit > 0
                ? autovacuumCostLimit
                : number(in, "vacuum_cost_limit", 200);
        // Either a short pause or a large budget passes: 2ms with limit 200 fails, 2ms with limit
        // 2000 passes, and 1ms with limit 200 passes. The snippet sets both values.
        final boolean throttleOk = costDelayMs <= 1 || effectiveCostLimit >= 1000;
        result.add(new DatabaseStatistics.ServerSetting(
                "autovacuum_vacuum_cost_delay",
                formatMillis(costDelayMs) + " delay, cost limit " + effectiveCostLimit,
                "1ms or less, or a cost limit of 1000 or more",
                throttleOk,
                DatabaseStatistics.SettingSeverity.REQUIRED, DatabaseStatistics.SettingScope.SERVER,
                "Throttling of autovacuum. The defaults pause it every few pages. Tormera requires it to run at nearly full speed.",
                throttleOk ? null : "autovacuum_vacuum_cost_delay = 1ms\nautovacuum_vacuum_cost_limit = 2000"));

        // The fallback of 3 fails the at-least-4 check; the snippet proposes the top of the 4 to 6
        // range.
        final long workers = number(in, "autovacuum_max_workers", 3);
        final boolean workersOk = workers >= 4;
        result.add(new DatabaseStatistics.ServerSetting(
                "autovacuum_max_workers", String.valueOf(workers), "4 to 6", workersOk,
                DatabaseStatistics.SettingSeverity.REQUIRED, DatabaseStatistics.SettingScope.SERVER,
                "Number of tables autovacuum cleans at the same time. Requires a PostgreSQL restart.",
                workersOk ? null : "autovacuum_max_workers = 6"));

        // --- WAL and query planner

        final long maxWal = bytes(in, "max_wal_size", 1 * GB);
        // The 1GB fallback fails; 4GB is the smallest passing value.
        final boolean maxWalOk = maxWal >= 4 * GB;
        result.add(new DatabaseStatistics.ServerSetting(
                "max_wal_size", human(maxWal), "4GB to 8GB", maxWalOk,
                DatabaseStatistics.SettingSeverity.REQUIRED, DatabaseStatistics.SettingScope.SERVER,
                "Write-ahead log volume that forces a checkpoint. Too low a value causes constant "
                        + "checkpoints under Tormera write load. The share of forced checkpoints should stay below 10 percent.",
                maxWalOk ? null : "max_wal_size = 8GB"));

        // Converted to seconds by unit: 5 with unit min gives 300 and fails, while 900 seconds
        // passes and is displayed as 15min.
        final double checkpointTimeout = seconds(in, "checkpoint_timeout", 300);
        final boolean checkpointOk = checkpointTimeout >= 900;
        result.add(new DatabaseStatistics.ServerSetting(
                "checkpoint_timeout", formatSeconds(checkpointTimeout), "15min", checkpointOk,
                DatabaseStatistics.SettingSeverity.RECOMMENDED, DatabaseStatistics.SettingScope.SERVER,
                "Maximum time between two checkpoints. Longer intervals reduce repeated writes of hot "
                        + "pages and increase crash recovery time.",
                checkpointOk ? null : "checkpoint_timeout = 15min"));

        // Parsed as a plain number with no unit; unparseable text falls back to 4. Values of 1.5
        // or less pass, so 1.1 passes and 2 fails.
        final double rpc = decimal(in, "random_page_cost", 4);
        final boolean rpcOk = rpc <= 1.5;
        result.add(new DatabaseStatistics.ServerSetting(
                "random_page_cost", formatDecimal(rpc), "1.1 on SSD storage", rpcOk,
                DatabaseStatistics.SettingSeverity.RECOMMENDED, DatabaseStatistics.SettingScope.SERVER,
                "Planner cost of a random disk read relative to a sequential read. The default of 4 "
                        + "describes spinning disks. Keep 4 on spinning disks.",
                rpcOk ? null : "random_page_cost = 1.1"));

        // A missing row counts as off and therefore fails.
        final boolean trackIo = bool(in, "track_io_timing", false);
        result.add(new DatabaseStatistics.ServerSetting(
                "track_io_timing", trackIo ? "on" : "off", "on", trackIo,
                DatabaseStatistics.SettingSeverity.RECOMMENDED, DatabaseStatistics.SettingScope.SERVER,
                "Measures time spent waiting for disk. Required for the disk wait metric and the "
                        + "Database Performance indicator.",
                trackIo ? null : "track_io_timing = on"));

        // Always reported as passing, because the needed value depends on the pool sizes of every
        // node, which Input doesn't carry. The row is informational.
        final long maxConnections = number(in, "max_connections", 100);
        result.add(new DatabaseStatistics.ServerSetting(
                "max_connections", String.valueOf(maxConnections),
                "Larger than the sum of the connection pool sizes of all Tormera nodes, plus a margin of 20",
                true,
                DatabaseStatistics.SettingSeverity.RECOMMENDED, DatabaseStatistics.SettingScope.SERVER,
                "Number of connections the server accepts. Each Tormera node opens up to its configured database pool size.",
                null));

        // --- recommended: defaults that tormera overrides itself

        final long workMem = bytes(in, "work_mem", 4 * MB);
        // Session scope: passes whenever tormera tunes its own connections, otherwise only when the
        // server value is at least 32MB, with 64MB shown as the target. It never carries a
        // snippet.
        result.add(new DatabaseStatistics.ServerSetting(
                "work_mem",
                human(workMem) + " on the server, "
                        + (in.sessionTuningEnabled() ? in.sessionWorkMemMb() + "MB on Tormera connections" : "not changed by Tormera"),
                in.sessionTuningEnabled() ? in.sessionWorkMemMb() + "MB on Tormera connections" : "64MB",
                in.sessionTuningEnabled() || workMem >= 32 * MB,
                DatabaseStatistics.SettingSeverity.RECOMMENDED, DatabaseStatistics.SettingScope.SESSION,
                "Memory for a single sort or hash operation before it spills to temporary files. "
                        + "Set by Tormera on its own connections. Raise it in the database settings if temporary file volume is high.",
                null));

        // A missing row counts as on.
        final boolean jit = bool(in, "jit", true);
        // Passes if tormera disables jit on its connections or the server already has it off.
        result.add(new DatabaseStatistics.ServerSetting(
                "jit",
                (jit ? "on" : "off") + " on the server, "
                        + (in.sessionTuningEnabled() ? "off on Tormera connections" : "not changed by Tormera"),
                "off on Tormera connections",
                in.sessionTuningEnabled() || !jit,
                DatabaseStatistics.SettingSeverity.RECOMMENDED, DatabaseStatistics.SettingScope.SESSION,
                "Just-in-time compilation of query expressions. Slows down short queries. Disabled by Tormera on its own connections.",
                null));

        // Has no pg_settings counterpart and reflects only tableTuningEnabled. Because settings
        // has no entry under this name, the restart pass leaves it unmarked.
        result.add(new DatabaseStatistics.ServerSetting(
                "table storage parameters",
                in.tableTuningEnabled() ? "managed by Tormera" : "disabled in the maintenance settings",
                "managed by Tormera",
                in.tableTuningEnabled(),
                DatabaseStatistics.SettingSeverity.RECOMMENDED, DatabaseStatistics.SettingScope.TABLE,
                "Autovacuum thresholds and page fill factors per table class. Applied by Tormera.",
                null));

        // Marking runs after every row exists and matches rows to live settings by display name.
        // Rows without an entry in settings stay as built.
        final List<DatabaseStatistics.ServerSetting> marked = new ArrayList<>();
        for (DatabaseStatistics.ServerSetting s : result) {
            final Setting live = in.settings().get(s.name());
            marked.add(live != null && live.pendingRestart() ? s.withPendingRestart(true) : s);
        }
        return marked;
    }

    // --- parsing pg_settings

    private static boolean bool(final Input in, final String name, final boolean defaultValue) {
        // Only "on" or "true" (case-insensitive) read as true; other text such as "1" reads as
        // false. The default applies only to a missing row.
        final Setting s = in.settings().get(name);
        if (s == null) return defaultValue;
        return "on".equalsIgnoreCase(s.setting()) || "true".equalsIgnoreCase(s.setting());
    }

    /**
     * Integer parse with no unit scaling. A fractional or empty value falls back to the default,
     * the same as a missing row.
     */
    private static long number(final Input in, final String name, final long defaultValue) {
        final Setting s = in.settings().get(name);
        if (s == null) return defaultValue;
        try {
            return Long.parseLong(s.setting());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Like number but accepts fractions, for unitless settings such as random_page_cost.
     */
    private static double decimal(final Input in, final String name, final double defaultValue) {
        final Setting s = in.settings().get(name);
        if (s == null) return defaultValue;
        try {
            return Double.parseDouble(s.setting());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns bytes. A null or unlisted unit leaves the raw number unchanged, so only the units in
     * the switch are scaled.
     */
    public static long bytes(final Input in, final String name, final long defaultValue) {
        final Setting s = in.settings().get(name);
        if (s == null) return defaultValue;
        final long value;
        try {
            value = Long.parseLong(s.setting());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        if (s.unit() == null) return value;
        return switch (s.unit()) {
            case "B" -> value;
            // kB is 1024 bytes, in line with PostgreSQL's binary memory units.
            case "kB" -> value * 1024;
            case "MB" -> value * MB;
            case "GB" -> value * GB;
            case "TB" -> value * GB * 1024;
            // Page-count unit: each unit is one 8192-byte block, so 8192 becomes 64MB.
            case "8kB" -> value * 8 * 1024;
            default -> value;
        };
    }

    /**
     * Returns milliseconds. Microseconds divide, so 500 with unit us gives 0.5; unlisted units
     * pass through unchanged.
     */
    public static double millis(final Input in, final String name, final double defaultValue) {
        final Setting s = in.settings().get(name);
        if (s == null) return defaultValue;
        final double value;
        try {
            value = Double.parseDouble(s.setting());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        if (s.unit() == null) return value;
        return switch (s.unit()) {
            case "ms" -> value;
            case "s" -> value * 1000;
            case "us" -> value / 1000;
            case "min" -> value * 60 * 1000;
            default -> value;
        };
    }

    /**
     * Returns seconds: 2 with unit h gives 7200 and 1500 with unit ms gives 1.5.
     */
    public static double seconds(final Input in, final String name, final double defaultValue) {
        final Setting s = in.settings().get(name);
        if (s == null) return defaultValue;
        final double value;
        try {
            value = Double.parseDouble(s.setting());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        if (s.unit() == null) return value;
        return switch (s.unit()) {
            case "ms" -> value / 1000;
            case "s" -> value;
            case "min" -> value * 60;
            case "h" -> value * 3600;
            case "d" -> value * 86400;
            default -> value;
        };
    }

    // --- formatting

    /** Rounds a byte count to whole gigabytes, never below one gigabyte. */
    private static long roundToGb(final long bytes) {
        // Math.round rounds halves up, so 2.5GB becomes 3GB and 1.4GB becomes 1GB; anything under
        // half a gigabyte is lifted to 1GB by the outer max.
        return Math.max(1 * GB, Math.round(bytes / (double) GB) * GB);
    }

    /**
     * Uses the largest unit the value reaches. Whole gigabytes print without a decimal (4GB),
     * others with one decimal and a dot via Locale.ROOT (1.5GB). MB and kB are truncated, so 1.5MB
     * prints 1MB and 1023 bytes prints 0kB.
     */
    public static String human(final long bytes) {
        if (bytes >= GB) {
            final double gb = bytes / (double) GB;
            return gb == Math.floor(gb) ? (long) gb + "GB" : String.format(Locale.ROOT, "%.1fGB", gb);
        }
        if (bytes >= MB) {
            return (bytes / MB) + "MB";
        }
        return (bytes / 1024) + "kB";
    }

    /**
     * Snippet values use the same formatting as displayed values, so the two always read alike.
     */
    private static String humanConfig(final long bytes) {
        return human(bytes);
    }

    /**
     * 2.0 prints 2ms and 0.5 prints 0.5ms.
     */
    private static String formatMillis(final double ms) {
        return ms == Math.floor(ms) ? (long) ms + "ms" : String.format(Locale.ROOT, "%.1fms", ms);
    }

    /**
     * Whole minutes print as min (900 gives 15min); anything else truncates to whole seconds, so
     * 90 prints 90s and 0.5 prints 0s.
     */
    private static String formatSeconds(final double seconds) {
        if (seconds >= 60 && seconds % 60 == 0) {
            return (long) (seconds / 60) + "min";
        }
        return (long) seconds + "s";
    }

    /**
     * 4.0 prints 4 and 1.1 prints 1.1; extra digits are rounded to one decimal place.
     */
    private static String formatDecimal(final double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.1f", d);
    }

}

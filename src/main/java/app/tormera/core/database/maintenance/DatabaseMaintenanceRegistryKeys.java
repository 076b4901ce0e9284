/*
 * Defines the configuration registry entries for automatic database maintenance: nine fixed
 * node-wide switches and numbers, plus four storage parameters per TableClass that are built on
 * demand from that class's own defaults. Every entry comes from booleanKey or numberKey, which
 * attach a boolean or min/max range constraint and store the default as a string. allKeys gathers
 * the fixed entries and the generated ones for every TableClass value, so it returns 9 plus 4
 * times the number of table classes.
 */
package app.tormera.core.database.maintenance;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * The node-wide settings of the automatic database maintenance, and the storage parameters of every
 * table class.
 */
public class DatabaseMaintenanceRegistryKeys {

    public static final RegistryKey TABLE_TUNING_ENABLED =
            booleanKey("database_maintenance_table_tuning_enabled", true, false);
    public static final RegistryKey AUTO_VACUUM_ENABLED =
            booleanKey("database_maintenance_auto_vacuum_enabled", true, false);
    public static final RegistryKey AUTO_REINDEX_ENABLED =
            booleanKey("database_maintenance_auto_reindex_enabled", true, false);
    /**
     * SESSION_TUNING_ENABLED and SESSION_WORK_MEM_MB are the only keys created with
     * requiresRestart set to true; every other key, the per-class ones included, passes false.
     */
    public static final RegistryKey SESSION_TUNING_ENABLED =
            booleanKey("database_maintenance_session_tuning_enabled", true, true);
    public static final RegistryKey SESSION_WORK_MEM_MB =
            numberKey("database_maintenance_session_work_mem_mb", 1, 2048, 64, true);
    public static final RegistryKey REINDEX_BLOAT_THRESHOLD_PERCENT =
            numberKey("database_maintenance_reindex_bloat_threshold_percent", 10, 90, 30, false);
    /**
     * The upper bound 1024 * 1024 is 1,048,576 megabytes; the default minimum index size is 100
     * MB.
     */
    public static final RegistryKey REINDEX_MINIMUM_INDEX_MB =
            numberKey("database_maintenance_reindex_minimum_index_mb", 1, 1024 * 1024, 100, false);
    /**
     * Hours are UTC.
     */
    public static final RegistryKey MAINTENANCE_WINDOW_START_HOUR =
            numberKey("database_maintenance_window_start_hour", 0, 23, 2, false);
    /**
     * With the defaults, start hour 2 and 4 hours, the window begins at 02:00 UTC and lasts four
     * hours.
     */
    public static final RegistryKey MAINTENANCE_WINDOW_HOURS =
            numberKey("database_maintenance_window_hours", 1, 24, 4, false);

    /**
     * Each call builds a new RegistryKey, named by classKey and defaulting to the value the
     * TableClass supplies; the same applies to the other three per-class methods.
     */
    public static RegistryKey vacuumScalePercent(TableClass c) {
        return numberKey(classKey(c, "vacuum_scale_percent"), 0, 100, c.getDefaultVacuumScalePercent(), false);
    }

    public static RegistryKey vacuumThreshold(TableClass c) {
        return numberKey(classKey(c, "vacuum_threshold"), 0, 1_000_000, c.getDefaultVacuumThreshold(), false);
    }

    public static RegistryKey analyzeScalePercent(TableClass c) {
        return numberKey(classKey(c, "analyze_scale_percent"), 0, 100, c.getDefaultAnalyzeScalePercent(), false);
    }

    /**
     * PostgreSQL accepts table fill factors from 10 to 100.
     */
    public static RegistryKey fillfactor(TableClass c) {
        return numberKey(classKey(c, "fillfactor"), 10, 100, c.getDefaultFillfactor(), false);
    }

    public static Collection<RegistryKey> allKeys() {
        List<RegistryKey> keys = new ArrayList<>(List.of(
                TABLE_TUNING_ENABLED, AUTO_VACUUM_ENABLED, AUTO_REINDEX_ENABLED, SESSION_TUNING_ENABLED,
                SESSION_WORK_MEM_MB, REINDEX_BLOAT_THRESHOLD_PERCENT, REINDEX_MINIMUM_INDEX_MB,
                MAINTENANCE_WINDOW_START_HOUR, MAINTENANCE_WINDOW_HOURS
        ));
        // Order of the result: the fixed keys first, then for each TableClass in declaration order
        // its vacuum scale, vacuum threshold, analyze scale and fillfactor keys.
        for (TableClass c : TableClass.values()) {
            keys.addAll(List.of(vacuumScalePercent(c), vacuumThreshold(c), analyzeScalePercent(c), fillfactor(c)));
        }
        return keys;
    }

    private static String classKey(TableClass c, String parameter) {
        // For a class whose getKey() returns "x", the parameter "fillfactor" gives
        // "database_maintenance_class_x_fillfactor".
        return "database_maintenance_class_" + c.getKey() + "_" + parameter;
    }

    private static RegistryKey booleanKey(String key, boolean defaultValue, boolean requiresRestart) {
        return RegistryKey.create(
                key,
                Optional.of(List.of(ConfigurationEntryConstraint.createSimpleBooleanConstraint())),
                Optional.of(String.valueOf(defaultValue)),
                requiresRestart
        );
    }

    /**
     * The default becomes its decimal string, for example 64 becomes "64"; it is not checked here
     * against min and max.
     */
    private static RegistryKey numberKey(String key, int min, int max, int defaultValue, boolean requiresRestart) {
        return RegistryKey.create(
                key,
                Optional.of(List.of(ConfigurationEntryConstraint.createNumberRangeConstraint(min, max))),
                Optional.of(String.valueOf(defaultValue)),
                requiresRestart
        );
    }

}

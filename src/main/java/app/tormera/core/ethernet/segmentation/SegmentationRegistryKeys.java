/*
 * Declares the tenant-level registry keys for segmentation. Each has one validation constraint and
 * a default stored as a string, which Segmentation.getConfiguration parses back into typed values.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.util.ArrayList;
import java.util.Optional;

public class SegmentationRegistryKeys {

    public static final RegistryKey ENABLED = booleanKey("ethernet_segmentation_enabled", true);
    /**
     * Arguments are key, minimum, maximum and default: settle time must lie between 60 and 900
     * seconds and defaults to 120.
     */
    public static final RegistryKey SETTLE_SECONDS = numberKey("ethernet_segmentation_settle_seconds", 60, 900, 120);
    /**
     * A minimum of 0 allows turning initial backfill off; the maximum of 168 hours is one week.
     */
    public static final RegistryKey INITIAL_BACKFILL_HOURS = numberKey("ethernet_segmentation_initial_backfill_hours", 0, 168, 24);
    public static final RegistryKey FLOW_RETENTION_TIME_DAYS = numberKey("ethernet_segmentation_flow_retention_time_days", 1, 365, 30);
    public static final RegistryKey FINDING_RETENTION_TIME_DAYS = numberKey("ethernet_segmentation_finding_retention_time_days", 1, 3650, 365);

    private static RegistryKey booleanKey(String key, boolean defaultValue) {
        // Double-brace initialisation creates an anonymous ArrayList subclass holding exactly one
        // constraint.
        return RegistryKey.create(key, Optional.of(new ArrayList<>() {{
            add(ConfigurationEntryConstraint.createSimpleBooleanConstraint());
        }}), Optional.of(String.valueOf(defaultValue)), false);
    }

    private static RegistryKey numberKey(String key, int min, int max, int defaultValue) {
        return RegistryKey.create(key, Optional.of(new ArrayList<>() {{
            add(ConfigurationEntryConstraint.createNumberRangeConstraint(min, max));
        }}), Optional.of(String.valueOf(defaultValue)), false);
    }

}

/*
 * Defines the per-tenant registry keys that tune duplicate-MAC detection, identity-change
 * detection, successor detection and retention. Each key gets one validation constraint and a
 * default stored as a string. Boolean keys carry a boolean constraint. Numeric keys carry a
 * min/max range constraint. ALL gathers every key into one array so callers can go through the
 * full set.
 */
package app.tormera.core.assets.identity;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.util.ArrayList;
import java.util.Optional;

public class AssetIdentityRegistryKeys {

    public static final RegistryKey DUPLICATE_DETECTION_ENABLED = booleanKey("assets_identity_duplicate_detection_enabled", true);
    /**
     * Bounded from 1 to 24 * 60 = 1440 minutes, one day, with a default of 15.
     */
    public static final RegistryKey DUPLICATE_WINDOW_MINUTES = numberKey("assets_identity_duplicate_window_minutes", 1, 24 * 60, 15); // 15 minutes
    public static final RegistryKey DUPLICATE_MINIMUM_SESSIONS = numberKey("assets_identity_duplicate_minimum_sessions", 1, 100_000, 3);
    public static final RegistryKey DUPLICATE_REQUIRE_STRONG_DIFFERENCE = booleanKey("assets_identity_duplicate_require_strong_difference", true);
    public static final RegistryKey DUPLICATE_ALERT_ON_NEW = booleanKey("assets_identity_duplicate_alert_on_new", true);

    public static final RegistryKey CHANGE_DETECTION_ENABLED = booleanKey("assets_identity_change_detection_enabled", true);
    /**
     * The upper bound 30 * 24 = 720 hours allows a window of up to 30 days.
     */
    public static final RegistryKey CHANGE_WINDOW_HOURS = numberKey("assets_identity_change_window_hours", 1, 30 * 24, 24); // 24 hours
    /**
     * The minimum age may be 0, unlike the other durations, which start at 1. The cap is 365 * 24
     * = 8760 hours.
     */
    public static final RegistryKey CHANGE_MINIMUM_ASSET_AGE_HOURS = numberKey("assets_identity_change_minimum_asset_age_hours", 0, 365 * 24, 24); // 24 hours
    public static final RegistryKey CHANGE_SCORE_THRESHOLD = numberKey("assets_identity_change_score_threshold", 1, 500, 50);
    public static final RegistryKey CHANGE_ALERT_ON_NEW = booleanKey("assets_identity_change_alert_on_new", true);

    public static final RegistryKey SUCCESSOR_DETECTION_ENABLED = booleanKey("assets_identity_successor_detection_enabled", true);
    public static final RegistryKey SUCCESSOR_LOOKBACK_HOURS = numberKey("assets_identity_successor_lookback_hours", 1, 30 * 24, 72); // 72 hours
    /**
     * The upper bound 7 * 24 * 60 = 10080 minutes allows up to one week.
     */
    public static final RegistryKey SUCCESSOR_QUIET_MINUTES = numberKey("assets_identity_successor_quiet_minutes", 1, 7 * 24 * 60, 30); // 30 minutes
    public static final RegistryKey SUCCESSOR_MINIMUM_CONFIDENCE = numberKey("assets_identity_successor_minimum_confidence", 1, 100, 50);
    /**
     * This is the only alert-on-new flag that defaults to false, so successor findings do not
     * alert until the flag is turned on.
     */
    public static final RegistryKey SUCCESSOR_ALERT_ON_NEW = booleanKey("assets_identity_successor_alert_on_new", false);

    /**
     * Accepts 1 to 10 * 365 = 3650 days, with a default of 365.
     */
    public static final RegistryKey RETENTION_TIME_DAYS = numberKey("assets_identity_retention_time_days", 1, 10 * 365, 365); // ~1 year

    /**
     * A newly added key must also be appended here, or it will not be part of ALL.
     */
    public static final RegistryKey[] ALL = {
            DUPLICATE_DETECTION_ENABLED,
            DUPLICATE_WINDOW_MINUTES,
            DUPLICATE_MINIMUM_SESSIONS,
            DUPLICATE_REQUIRE_STRONG_DIFFERENCE,
            DUPLICATE_ALERT_ON_NEW,

            CHANGE_DETECTION_ENABLED,
            CHANGE_WINDOW_HOURS,
            CHANGE_MINIMUM_ASSET_AGE_HOURS,
            CHANGE_SCORE_THRESHOLD,
            CHANGE_ALERT_ON_NEW,

            SUCCESSOR_DETECTION_ENABLED,
            SUCCESSOR_LOOKBACK_HOURS,
            SUCCESSOR_QUIET_MINUTES,
            SUCCESSOR_MINIMUM_CONFIDENCE,
            SUCCESSOR_ALERT_ON_NEW,

            RETENTION_TIME_DAYS,
    };

    /**
     * Stores the default as String.valueOf output ("true" or "false") next to a single boolean
     * constraint. The double-brace initializer creates an anonymous ArrayList subclass holding
     * that one constraint.
     */
    private static RegistryKey booleanKey(String key, boolean defaultValue) {
        return RegistryKey.create(
                key,
                Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{ add(ConfigurationEntryConstraint.createSimpleBooleanConstraint()); }}),
                Optional.of(String.valueOf(defaultValue)),
                false
        );
    }

    /**
     * min and max go straight into the range constraint, and the default is never checked against
     * them here. Keep each default inside its range, for example 15 within 1..1440.
     */
    private static RegistryKey numberKey(String key, int min, int max, int defaultValue) {
        return RegistryKey.create(
                key,
                Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{ add(ConfigurationEntryConstraint.createNumberRangeConstraint(min, max)); }}),
                Optional.of(String.valueOf(defaultValue)),
                false
        );
    }

}

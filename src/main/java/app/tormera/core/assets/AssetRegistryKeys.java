/*
 * Declares five asset registry settings, each with a key name, a list holding one validation
 * constraint, a default given as a string, and a final false flag passed to RegistryKey.create.
 * Four are day counts, and one is a boolean switch.
 */
package app.tormera.core.assets;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.util.ArrayList;
import java.util.Optional;

public class AssetRegistryKeys {

    public static final RegistryKey ASSETS_STATISTICS_RETENTION_TIME_DAYS = RegistryKey.create(
            "assets_statistics_retention_time_days",
            Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{
                // An instance initializer fills each anonymous ArrayList subclass with a single
                // range constraint. The range starts at 0, so zero is an accepted value. Each
                // retention key repeats the same constraint and differs only in its name and
                // default.
                add(ConfigurationEntryConstraint.createNumberRangeConstraint(0, Integer.MAX_VALUE));
            }}),
            Optional.of("365"),
            false
    );

    public static final RegistryKey ASSETS_ACTIVITY_RETENTION_TIME_DAYS = RegistryKey.create(
            "assets_activity_retention_time_days",
            Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{
                add(ConfigurationEntryConstraint.createNumberRangeConstraint(0, Integer.MAX_VALUE));
            }}),
            Optional.of("365"),
            false
    );

    public static final RegistryKey ASSETS_ATTRIBUTES_RETENTION_TIME_DAYS = RegistryKey.create(
            "assets_attributes_retention_time_days",
            Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{
                add(ConfigurationEntryConstraint.createNumberRangeConstraint(0, Integer.MAX_VALUE));
            }}),
            Optional.of("730"),
            false
    );

    /**
     * The 90-day default here is shorter than the 365 and 730 days used by the other retention
     * keys.
     */
    public static final RegistryKey ASSETS_COMMUNICATION_RETENTION_TIME_DAYS = RegistryKey.create(
            "assets_communication_retention_time_days",
            Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{
                add(ConfigurationEntryConstraint.createNumberRangeConstraint(0, Integer.MAX_VALUE));
            }}),
            Optional.of("90"),
            false
    );

    public static final RegistryKey DHCP_FINGERPRINT_MONITORING_ENABLED = RegistryKey.create(
            "assets_dhcp_fingerprint_monitoring_enabled",
            Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{
                // Unlike the retention keys, this key is constrained as a boolean rather than as a
                // number range.
                add(ConfigurationEntryConstraint.createSimpleBooleanConstraint());
            }}),
            Optional.of("true"),
            false
    );

}

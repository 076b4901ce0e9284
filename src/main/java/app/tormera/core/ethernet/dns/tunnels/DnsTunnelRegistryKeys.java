/*
 * Declares the configuration keys for DNS tunnel detection. Each key has a default stored as a
 * string and a single validation constraint, either a boolean check or a numeric range. Both
 * factories wrap the constraint in a one-element list and the default in an Optional before
 * passing them to RegistryKey.create.
 */
package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.util.ArrayList;
import java.util.Optional;

public class DnsTunnelRegistryKeys {

    public static final RegistryKey DETECTION_ENABLED = booleanKey(
            "ethernet_dns_tunnel_detection_enabled",
            true
    );

    /**
     * Every numeric default in this class lies inside its own range, for example 10 within 1 to
     * 1440 here and 365 within 1 to 3650 below.
     */
    public static final RegistryKey DETECTION_WINDOW_MINUTES = numberKey(
            "ethernet_dns_tunnel_detection_window_minutes",
            1, 1440,
            10
    );

    public static final RegistryKey MINIMUM_DISTINCT_NAMES = numberKey(
            "ethernet_dns_tunnel_minimum_distinct_names",
            1, 100_000,
            50
    );

    public static final RegistryKey ENTROPY_THRESHOLD_TENTHS = numberKey(
            "ethernet_dns_tunnel_entropy_threshold_tenths",
            1, 80,
            35
    );

    public static final RegistryKey NAME_LENGTH_THRESHOLD = numberKey(
            "ethernet_dns_tunnel_name_length_threshold",
            1, 253,
            30
    );

    public static final RegistryKey RECORD_TYPE_SHARE_THRESHOLD = numberKey(
            "ethernet_dns_tunnel_record_type_share_threshold",
            1, 100,
            50
    );

    public static final RegistryKey RETENTION_TIME_DAYS = numberKey(
            "ethernet_dns_tunnel_retention_time_days",
            1, 3650,
            365
    );

    public static final RegistryKey ALERT_ON_NEW = booleanKey(
            "ethernet_dns_tunnel_alert_on_new",
            true
    );

    private static RegistryKey booleanKey(String key, boolean defaultValue) {
        // The double-brace initializer builds a list holding only the boolean constraint; the
        // default becomes the string "true" or "false".
        return RegistryKey.create(key, Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{
            add(ConfigurationEntryConstraint.createSimpleBooleanConstraint());
        }}), Optional.of(String.valueOf(defaultValue)), false);
    }

    /**
     * Same shape as booleanKey, but with a min-to-max range constraint and the integer default
     * turned into text by String.valueOf, so 50 becomes "50".
     */
    private static RegistryKey numberKey(String key, int min, int max, int defaultValue) {
        return RegistryKey.create(key, Optional.of(new ArrayList<ConfigurationEntryConstraint>() {{
            add(ConfigurationEntryConstraint.createNumberRangeConstraint(min, max));
        }}), Optional.of(String.valueOf(defaultValue)), false);
    }

}

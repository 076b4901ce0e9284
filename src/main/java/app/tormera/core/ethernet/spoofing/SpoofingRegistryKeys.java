/*
 * Defines the configuration registry keys for the four spoofing detectors (ARP, DHCP, name
 * resolution, DNS): on/off switches, detection windows, lookbacks, thresholds, retention periods
 * and alert toggles. Each constant comes from one of two private factories, which attach a boolean
 * or number-range constraint and store the default as a string. Units follow the key names:
 * minutes, hours or days.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Every default shown lies inside its range, since numberKey itself does not compare the default
 * against min and max.
 */
public class SpoofingRegistryKeys {

    public static final RegistryKey ARP_DETECTION_ENABLED = booleanKey(
            "ethernet_spoofing_arp_detection_enabled", true
    );
    /**
     * A window range of 1 to 1440 minutes spans one minute to one day; this default is 10.
     */
    public static final RegistryKey ARP_DETECTION_WINDOW_MINUTES = numberKey(
            "ethernet_spoofing_arp_detection_window_minutes", 1, 1440, 10
    );
    public static final RegistryKey ARP_OWNER_LOOKBACK_HOURS = numberKey(
            "ethernet_spoofing_arp_owner_lookback_hours", 1, 720, 24
    );
    /**
     * Has the widest range of any key here, up to 1000000.
     */
    public static final RegistryKey ARP_MINIMUM_CLAIMS = numberKey(
            "ethernet_spoofing_arp_minimum_claims", 1, 1000000, 3
    );
    public static final RegistryKey ARP_RETENTION_TIME_DAYS = numberKey(
            "ethernet_spoofing_arp_retention_time_days", 1, 3650, 365
    );
    public static final RegistryKey DHCP_DETECTION_ENABLED = booleanKey(
            "ethernet_spoofing_dhcp_detection_enabled", true
    );
    /**
     * The only number key whose range starts at 0 rather than 1.
     */
    public static final RegistryKey DHCP_LEARNING_PERIOD_HOURS = numberKey(
            "ethernet_spoofing_dhcp_learning_period_hours", 0, 720, 24
    );
    public static final RegistryKey DHCP_DETECTION_WINDOW_MINUTES = numberKey(
            "ethernet_spoofing_dhcp_detection_window_minutes", 1, 1440, 60
    );
    public static final RegistryKey DHCP_RETENTION_TIME_DAYS = numberKey(
            "ethernet_spoofing_dhcp_retention_time_days", 1, 3650, 365
    );
    public static final RegistryKey NAMERES_DETECTION_ENABLED = booleanKey(
            "ethernet_spoofing_nameres_detection_enabled", true
    );
    public static final RegistryKey NAMERES_DETECTION_WINDOW_MINUTES = numberKey(
            "ethernet_spoofing_nameres_detection_window_minutes", 1, 1440, 15
    );
    /**
     * Each name-resolution protocol has its own threshold; mDNS defaults to 5 while LLMNR and
     * NBT-NS default to 3.
     */
    public static final RegistryKey NAMERES_LLMNR_NAME_THRESHOLD = numberKey(
            "ethernet_spoofing_nameres_llmnr_name_threshold", 1, 100000, 3
    );
    public static final RegistryKey NAMERES_NBTNS_NAME_THRESHOLD = numberKey(
            "ethernet_spoofing_nameres_nbtns_name_threshold", 1, 100000, 3
    );
    public static final RegistryKey NAMERES_MDNS_NAME_THRESHOLD = numberKey(
            "ethernet_spoofing_nameres_mdns_name_threshold", 1, 100000, 5
    );
    public static final RegistryKey NAMERES_RETENTION_TIME_DAYS = numberKey(
            "ethernet_spoofing_nameres_retention_time_days", 1, 3650, 365
    );
    /**
     * Defaults to 1 day, far below the 365-day default of the findings retention keys.
     */
    public static final RegistryKey NAMERES_RESPONSES_RETENTION_TIME_DAYS = numberKey(
            "ethernet_spoofing_nameres_responses_retention_time_days", 1, 3650, 1
    );
    public static final RegistryKey DNS_DETECTION_ENABLED = booleanKey(
            "ethernet_spoofing_dns_detection_enabled", true
    );
    public static final RegistryKey DNS_DETECTION_WINDOW_MINUTES = numberKey(
            "ethernet_spoofing_dns_detection_window_minutes", 1, 1440, 10
    );
    public static final RegistryKey DNS_OWNER_LOOKBACK_HOURS = numberKey(
            "ethernet_spoofing_dns_owner_lookback_hours", 1, 720, 24
    );
    public static final RegistryKey DNS_MINIMUM_FORGED_REPLIES = numberKey(
            "ethernet_spoofing_dns_minimum_forged_replies", 1, 100000, 3
    );
    public static final RegistryKey DNS_RETENTION_TIME_DAYS = numberKey(
            "ethernet_spoofing_dns_retention_time_days", 1, 3650, 365
    );
    /**
     * All five alert toggles default to true.
     */
    public static final RegistryKey ARP_ALERT_ON_NEW = booleanKey(
            "ethernet_spoofing_arp_alert_on_new", true
    );
    public static final RegistryKey DHCP_ALERT_ON_ROGUE_SERVER = booleanKey(
            "ethernet_spoofing_dhcp_alert_on_rogue_server", true
    );
    public static final RegistryKey DHCP_ALERT_ON_PARAMETERS_CHANGED = booleanKey(
            "ethernet_spoofing_dhcp_alert_on_parameters_changed", true
    );
    public static final RegistryKey NAMERES_ALERT_ON_NEW = booleanKey(
            "ethernet_spoofing_nameres_alert_on_new", true
    );
    public static final RegistryKey DNS_ALERT_ON_NEW = booleanKey(
            "ethernet_spoofing_dns_alert_on_new", true
    );

    /**
     * String.valueOf turns the default into "true" or "false". The anonymous ArrayList subclass
     * with an initializer block carries exactly one constraint.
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
     * The default is stored as its decimal string, so 365 becomes "365".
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

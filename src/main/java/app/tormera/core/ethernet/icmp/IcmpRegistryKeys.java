/*
 * Declares the configuration registry keys for ICMP detection: boolean switches for each detection
 * and its alert, and bounded integers for the detection window, traceroute router minimum, tunnel
 * payload and packet minimums, and retention days. Every key carries exactly one constraint and a
 * default stored as a string, and the two helpers differ only in which constraint they attach.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.util.ArrayList;
import java.util.Optional;

public class IcmpRegistryKeys {

    public static final RegistryKey REDIRECT_DETECTION_ENABLED = booleanKey(
            "ethernet_icmp_redirect_detection_enabled",
            true
    );

    public static final RegistryKey TRACEROUTE_DETECTION_ENABLED = booleanKey(
            "ethernet_icmp_traceroute_detection_enabled",
            true
    );

    public static final RegistryKey TUNNEL_DETECTION_ENABLED = booleanKey(
            "ethernet_icmp_tunnel_detection_enabled",
            true
    );

    /**
     * Accepts 5 to 1440 minutes, so the window is at most one day; the default is 30.
     */
    public static final RegistryKey DETECTION_WINDOW_MINUTES = numberKey(
            "ethernet_icmp_detection_window_minutes",
            5, 1440, 30
    );

    public static final RegistryKey TRACEROUTE_MINIMUM_ROUTERS = numberKey(
            "ethernet_icmp_traceroute_minimum_routers",
            1, 255, 2
    );

    /**
     * The default of 128 lies inside the accepted range of 16 to 65535 bytes.
     */
    public static final RegistryKey TUNNEL_MINIMUM_PAYLOAD_BYTES = numberKey(
            "ethernet_icmp_tunnel_minimum_payload_bytes",
            16, 65535, 128
    );

    public static final RegistryKey TUNNEL_MINIMUM_PACKETS = numberKey(
            "ethernet_icmp_tunnel_minimum_packets",
            1, 1000000, 10
    );

    /**
     * Accepts 1 to 3650 days; the default is 365.
     */
    public static final RegistryKey DETECTION_RETENTION_TIME_DAYS = numberKey(
            "ethernet_icmp_detection_retention_time_days",
            1, 3650, 365
    );

    public static final RegistryKey ALERT_ON_REDIRECT = booleanKey(
            "ethernet_icmp_alert_on_redirect",
            true
    );

    public static final RegistryKey ALERT_ON_TRACEROUTE = booleanKey(
            "ethernet_icmp_alert_on_traceroute",
            false
    );

    public static final RegistryKey ALERT_ON_TUNNEL = booleanKey(
            "ethernet_icmp_alert_on_tunnel",
            false
    );

    /**
     * The default goes through String.valueOf, so true is stored as "true"; the constraint list is
     * built with double-brace initialization, which creates an anonymous ArrayList subclass.
     */
    private static RegistryKey booleanKey(final String key, final boolean defaultValue) {
        return RegistryKey.create(key,
                Optional.of(new ArrayList<>() {{
                    add(ConfigurationEntryConstraint.createSimpleBooleanConstraint());
                }}),
                Optional.of(String.valueOf(defaultValue)),
                false);
    }

    /**
     * The range is passed through unchecked, so each caller's default must lie within min and max,
     * as every key above does (for example 2 within 1 to 255).
     */
    private static RegistryKey numberKey(final String key, final int min, final int max, final int defaultValue) {
        return RegistryKey.create(key,
                Optional.of(new ArrayList<>() {{
                    add(ConfigurationEntryConstraint.createNumberRangeConstraint(min, max));
                }}),
                Optional.of(String.valueOf(defaultValue)),
                false);
    }

}

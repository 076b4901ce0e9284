/*
 * The kinds of alerts the detectors raise, each with its title and the subsystem it belongs to. The names are stored
 * in detection_alerts.detection_type.
 */
package app.tormera.core.detection.alerts;

import app.tormera.plugin.Subsystem;

public enum DetectionType {

    ASSETS_IDENTITY_CHANGED("Asset identity changed", Subsystem.ETHERNET),
    ASSETS_MAC_CHANGED("Asset MAC address changed", Subsystem.ETHERNET),
    ASSETS_DUPLICATE_MAC("Duplicate MAC address", Subsystem.ETHERNET),
    BEACON_NEW("New beacon", Subsystem.ETHERNET),
    BEACON_NEW_SOURCE("New beacon source", Subsystem.ETHERNET),
    BEACON_ACTIVITY_SUSPICIOUS("Activity on suspicious beacon", Subsystem.ETHERNET),
    BEACON_ACTIVITY_MALICIOUS("Activity on malicious beacon", Subsystem.ETHERNET),
    DNS_TUNNEL("DNS tunnel", Subsystem.ETHERNET),
    ICMP_REDIRECT("ICMP redirect", Subsystem.ETHERNET),
    ICMP_TRACEROUTE("Traceroute", Subsystem.ETHERNET),
    ICMP_TUNNEL("ICMP tunnel", Subsystem.ETHERNET),
    RECON_SCAN_NEW("New scan", Subsystem.ETHERNET),
    RECON_FINGERPRINTING_NEW("New fingerprinting", Subsystem.ETHERNET),
    SEGMENTATION_POLICY_CROSSED("Segmentation policy crossed", Subsystem.ETHERNET),
    SEGMENTATION_POLICY_ATTEMPT("Segmentation policy crossing attempted", Subsystem.ETHERNET),
    SPOOFING_ARP_NEW("ARP poisoning", Subsystem.ETHERNET),
    SPOOFING_DHCP_ROGUE_SERVER("Rogue DHCP server", Subsystem.ETHERNET),
    SPOOFING_DHCP_PARAMETERS_CHANGED("DHCP parameters changed", Subsystem.ETHERNET),
    SPOOFING_DNS_NEW("DNS spoofing", Subsystem.ETHERNET),
    SPOOFING_NAME_RESOLUTION_POISONING("Name resolution poisoning", Subsystem.ETHERNET),
    DOT11_MONITOR_BSSID("Unexpected BSSID", Subsystem.DOT11),
    DOT11_MONITOR_CHANNEL("Unexpected channel", Subsystem.DOT11),
    DOT11_MONITOR_SECURITY_SUITE("Unexpected security suite", Subsystem.DOT11),
    DOT11_MONITOR_FINGERPRINT("Unexpected fingerprint", Subsystem.DOT11),
    DOT11_MONITOR_SIGNAL_TRACK("Unexpected signal track", Subsystem.DOT11),
    DOT11_MONITOR_DISCO_ANOMALIES("Disconnection anomalies", Subsystem.DOT11),
    DOT11_MONITOR_SIMILAR_LOOKING_SSID("Similar looking SSID", Subsystem.DOT11),
    DOT11_MONITOR_SSID_SUBSTRING("Restricted SSID substring", Subsystem.DOT11),
    DOT11_UNAPPROVED_CLIENT("Unapproved client", Subsystem.DOT11);

    private final String title;
    private final Subsystem subsystem;

    DetectionType(String title, Subsystem subsystem) {
        this.title = title;
        this.subsystem = subsystem;
    }

    public String getTitle() {
        return title;
    }

    public Subsystem getSubsystem() {
        return subsystem;
    }

}

/*
 * The kinds of alerts the detectors raise, each with its title. The names are stored in
 * detection_alerts.detection_type.
 */
package app.tormera.core.detection.alerts;

/**
 * Alerts are stored under the constant's name(), not its title. Renaming a constant would leave
 * stored rows under the old name, and they would no longer match queries that bind the new one; a
 * title, by contrast, can change freely.
 */
public enum DetectionType {

    ASSETS_IDENTITY_CHANGED("Asset identity changed"),
    ASSETS_MAC_CHANGED("Asset MAC address changed"),
    ASSETS_DUPLICATE_MAC("Duplicate MAC address"),
    BEACON_NEW("New beacon"),
    BEACON_NEW_SOURCE("New beacon source"),
    BEACON_ACTIVITY_SUSPICIOUS("Activity on suspicious beacon"),
    BEACON_ACTIVITY_MALICIOUS("Activity on malicious beacon"),
    DNS_TUNNEL("DNS tunnel"),
    ICMP_REDIRECT("ICMP redirect"),
    ICMP_TRACEROUTE("Traceroute"),
    ICMP_TUNNEL("ICMP tunnel"),
    RECON_SCAN_NEW("New scan"),
    RECON_FINGERPRINTING_NEW("New fingerprinting"),
    SEGMENTATION_POLICY_CROSSED("Segmentation policy crossed"),
    SEGMENTATION_POLICY_ATTEMPT("Segmentation policy crossing attempted"),
    SPOOFING_ARP_NEW("ARP poisoning"),
    SPOOFING_DHCP_ROGUE_SERVER("Rogue DHCP server"),
    SPOOFING_DHCP_PARAMETERS_CHANGED("DHCP parameters changed"),
    SPOOFING_DNS_NEW("DNS spoofing"),
    SPOOFING_NAME_RESOLUTION_POISONING("Name resolution poisoning");

    private final String title;

    DetectionType(String title) {
        this.title = title;
    }

    /**
     * Returns the display title fixed for the constant at construction; it is never part of what
     * gets stored.
     */
    public String getTitle() {
        return title;
    }

}

package app.tormera.core.ethernet.spoofing;

/**
 * The spoofing detections an exclusion can apply to. The declaration order is the order in which
 * the types of an exclusion are stored.
 */
public enum SpoofingType {

    ARP,
    DHCP,
    NAME_RESOLUTION,
    DNS

}

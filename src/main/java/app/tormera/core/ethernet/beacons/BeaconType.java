package app.tormera.core.ethernet.beacons;

/**
 * The protocol a beacon was detected in. The declaration order is the order in which the types
 * are listed and stored, for example in the beacon_types of an exclusion.
 */
public enum BeaconType {

    TLS("TLS beacon"),
    HTTP("HTTP beacon"),
    SSH("SSH beacon"),
    SOCKS("SOCKS beacon"),
    DNS("DNS beacon"),
    TCP("TCP beacon"),
    UDP("UDP beacon");

    private final String humanReadable;

    BeaconType(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

}

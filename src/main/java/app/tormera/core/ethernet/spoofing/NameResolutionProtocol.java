/*
 * The name resolution protocols the detector knows, each with the display label used in alert
 * messages.
 */
package app.tormera.core.ethernet.spoofing;

public enum NameResolutionProtocol {

    LLMNR("LLMNR"),
    MDNS("mDNS"),
    NBTNS("NBT-NS");

    private final String humanReadable;

    NameResolutionProtocol(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

}

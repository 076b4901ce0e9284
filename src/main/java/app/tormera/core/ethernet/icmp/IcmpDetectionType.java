/*
 * Lists the three ICMP detection kinds (redirect, traceroute and tunnel), each with a display
 * label returned by getHumanReadable.
 */
package app.tormera.core.ethernet.icmp;

public enum IcmpDetectionType {

    REDIRECT("Redirect"),
    TRACEROUTE("Traceroute"),
    TUNNEL("Tunnel");

    private final String humanReadable;

    IcmpDetectionType(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

}

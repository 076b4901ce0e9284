package app.tormera.core.ethernet.dns.tunnels;

/**
 * The indicators that lead to a DNS tunnel finding.
 */
public enum DnsTunnelIndicator {

    /**
     * Each constant carries a display label. Use name() for identity and the label only for
     * display.
     */
    HIGH_ENTROPY("High entropy"),
    LONG_NAMES("Long names"),
    UNUSUAL_RECORD_TYPES("Unusual record types");

    private final String humanReadable;

    DnsTunnelIndicator(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

}

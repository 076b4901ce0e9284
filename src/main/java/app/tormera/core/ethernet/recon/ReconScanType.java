package app.tormera.core.ethernet.recon;

/**
 * The kinds of scans the recon detector reports. The name is stored in recon_scans.type.
 */
public enum ReconScanType {

    TCP_PORT_SCAN("TCP port scan"),
    TCP_HOST_SWEEP("TCP host sweep"),
    UDP_PORT_SCAN("UDP port scan"),
    UDP_HOST_SWEEP("UDP host sweep"),
    ARP_SWEEP("ARP sweep"),
    ICMP_SWEEP("ICMP ping sweep"),
    DNS_REVERSE_SWEEP("Reverse DNS sweep"),
    SLOW_SCAN("Slow scan"),
    OS_FINGERPRINTING("OS fingerprinting");

    private final String humanReadable;

    ReconScanType(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

    /**
     * Many ports of one host.
     */
    public boolean isPortScan() {
        return this == TCP_PORT_SCAN || this == UDP_PORT_SCAN;
    }

    /**
     * TCP and UDP port scans and sweeps, the scans built from the L4 probes that also feed the
     * probe history.
     */
    public boolean isL4() {
        return this == TCP_PORT_SCAN || this == TCP_HOST_SWEEP || this == UDP_PORT_SCAN || this == UDP_HOST_SWEEP;
    }

    public boolean isFingerprinting() {
        return this == OS_FINGERPRINTING;
    }

}

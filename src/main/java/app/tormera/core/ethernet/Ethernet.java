package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.dhcp.DHCP;
import app.tormera.core.ethernet.icmp.ICMP;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;

    private final ICMP icmp;
    private final DHCP dhcp;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;

        this.icmp = new ICMP(tormera);
        this.dhcp = new DHCP(tormera);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public ICMP icmp() {
        return icmp;
    }

    public DHCP dhcp() {
        return dhcp;
    }

}

package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.dhcp.DHCP;
import app.tormera.core.ethernet.icmp.ICMP;
import app.tormera.core.ethernet.topology.Topology;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;
    private final Topology topology;

    private final ICMP icmp;
    private final DHCP dhcp;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;
        this.topology = new Topology(this);

        this.icmp = new ICMP(tormera);
        this.dhcp = new DHCP(tormera);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public Topology topology() {
        return topology;
    }

    public ICMP icmp() {
        return icmp;
    }

    public DHCP dhcp() {
        return dhcp;
    }

}

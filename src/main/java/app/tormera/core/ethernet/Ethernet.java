/*
 * Holds one instance of each Ethernet analysis part, all created in the constructor, and hands
 * them out through plain accessors. Each part except Topology receives the node itself. Topology
 * receives this Ethernet instance, which reaches the other parts through these accessors and the
 * node through getTormera.
 */
package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.beacons.Beacons;
import app.tormera.core.ethernet.dhcp.DHCP;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnels;
import app.tormera.core.ethernet.icmp.ICMP;
import app.tormera.core.ethernet.recon.Recon;
import app.tormera.core.ethernet.segmentation.Segmentation;
import app.tormera.core.ethernet.spoofing.Spoofing;
import app.tormera.core.ethernet.topology.Topology;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;
    private final Beacons beacons;
    private final Recon recon;
    private final Topology topology;
    private final DnsTunnels dnsTunnels;
    private final Spoofing spoofing;
    private final ICMP icmp;
    private final DHCP dhcp;
    private final Segmentation segmentation;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;
        this.beacons = new Beacons(tormera);
        this.recon = new Recon(tormera);
        // Topology is built while this constructor still runs, before dnsTunnels, spoofing, icmp,
        // dhcp and segmentation are assigned. Those accessors therefore return null during
        // Topology's own construction, and can be used from it only after Ethernet is fully built.
        this.topology = new Topology(this);
        this.dnsTunnels = new DnsTunnels(tormera);
        this.spoofing = new Spoofing(tormera);
        this.icmp = new ICMP(tormera);
        this.dhcp = new DHCP(tormera);
        this.segmentation = new Segmentation(tormera);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public Beacons beacons() {
        return beacons;
    }

    public Recon recon() {
        return recon;
    }

    public Topology topology() {
        return topology;
    }

    public DnsTunnels dnsTunnels() {
        return dnsTunnels;
    }

    public Spoofing spoofing() {
        return spoofing;
    }

    public ICMP icmp() {
        return icmp;
    }

    public DHCP dhcp() {
        return dhcp;
    }

    public Segmentation segmentation() {
        return segmentation;
    }

}

package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.beacons.Beacons;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnels;
import app.tormera.core.ethernet.segmentation.Segmentation;
import app.tormera.core.ethernet.topology.Topology;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;
    private final Beacons beacons;
    private final Topology topology;
    private final DnsTunnels dnsTunnels;
    private final Segmentation segmentation;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;
        this.beacons = new Beacons(tormera);
        this.topology = new Topology(this);
        this.dnsTunnels = new DnsTunnels(tormera);
        this.segmentation = new Segmentation(tormera);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public Beacons beacons() {
        return beacons;
    }

    public Topology topology() {
        return topology;
    }

    public DnsTunnels dnsTunnels() {
        return dnsTunnels;
    }

    public Segmentation segmentation() {
        return segmentation;
    }

}

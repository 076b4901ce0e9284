package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnels;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;

    private final DnsTunnels dnsTunnels;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;

        this.dnsTunnels = new DnsTunnels(tormera);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public DnsTunnels dnsTunnels() {
        return dnsTunnels;
    }

}

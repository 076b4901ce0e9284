package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.beacons.Beacons;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;
    private final Beacons beacons;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;
        this.beacons = new Beacons(tormera);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public Beacons beacons() {
        return beacons;
    }

}

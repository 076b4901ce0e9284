package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.spoofing.Spoofing;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;
    private final Spoofing spoofing;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;
        this.spoofing = new Spoofing(tormera);
    }

    public Spoofing spoofing() {
        return spoofing;
    }

    public TormeraNode getTormera() {
        return tormera;
    }

}

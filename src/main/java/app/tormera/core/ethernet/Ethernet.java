package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;
    }

    public TormeraNode getTormera() {
        return tormera;
    }

}

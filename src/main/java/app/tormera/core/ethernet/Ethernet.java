package app.tormera.core.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.segmentation.Segmentation;

/**
 * The Ethernet subsystem: one instance of each of its parts, created with the node.
 */
public class Ethernet {

    private final TormeraNode tormera;
    private final Segmentation segmentation;

    public Ethernet(TormeraNode tormera) {
        this.tormera = tormera;
        this.segmentation = new Segmentation(tormera);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public Segmentation segmentation() {
        return segmentation;
    }

}

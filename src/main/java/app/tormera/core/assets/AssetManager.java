package app.tormera.core.assets;

import app.tormera.core.TormeraNode;

/**
 * The assets of all tenants and their parts, created with the node.
 */
public class AssetManager {

    private final TormeraNode tormera;

    public AssetManager(TormeraNode tormera) {
        this.tormera = tormera;
    }

}

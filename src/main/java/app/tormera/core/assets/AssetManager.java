package app.tormera.core.assets;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.tags.AssetTags;

/**
 * The assets of all tenants and their parts, created with the node.
 */
public class AssetManager {

    private final TormeraNode tormera;
    private final AssetTags tags;

    public AssetManager(TormeraNode tormera) {
        this.tormera = tormera;
        this.tags = new AssetTags(tormera);
    }

    public AssetTags tags() {
        return tags;
    }

}

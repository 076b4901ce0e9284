/*
 * Reads single assets of a tenant by UUID or by MAC address: each lookup appends a WHERE clause to
 * ASSET_SELECT and maps the row through asset. The constructor also builds the tag and identity
 * parts, each handed the node. ipAddressClaimed is public so other queries can apply the same
 * ARP-source filter that ASSET_SELECT uses.
 */
package app.tormera.core.assets;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.assets.identity.AssetIdentity;
import app.tormera.core.assets.tags.AssetTags;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;

/**
 * The assets of all tenants and their parts, created with the node.
 */
public class AssetManager {

    /**
     * The source of an asset's IP address record when the asset claimed the address by ARP.
     */
    private static final String CLAIM_SOURCE = "Arp";

    /**
     * The asset row with its hostnames and claimed IP addresses, each distinct and most recently
     * seen first.
     */
    private static final String ASSET_SELECT = "SELECT a.id, a.uuid, a.organization_id, a.tenant_id, a.mac, a.is_active, " +
            "COALESCE((SELECT array_agg(h.hostname ORDER BY h.last_seen DESC) FROM " +
            "(SELECT hostname, MAX(last_seen) AS last_seen FROM assets_hostnames WHERE asset_id = a.id GROUP BY hostname) AS h), " +
            "'{}') AS hostnames, " +
            "COALESCE((SELECT array_agg(host(i.address) ORDER BY i.last_seen DESC) FROM " +
            "(SELECT ip.address, MAX(ip.last_seen) AS last_seen FROM assets_ip_addresses AS ip " +
            "WHERE ip.asset_id = a.id AND " + ipAddressClaimed("ip") + "GROUP BY ip.address) AS i), " +
            "'{}') AS ip_addresses " +
            "FROM assets AS a ";

    private final TormeraNode tormera;
    private final AssetTags tags;
    private final AssetIdentity identity;

    /**
     * AssetTags and AssetIdentity each receive the node; callers reach them through tags() and
     * identity().
     */
    public AssetManager(TormeraNode tormera) {
        this.tormera = tormera;
        this.tags = new AssetTags(tormera);
        this.identity = new AssetIdentity(tormera);
    }

    public AssetTags tags() {
        return tags;
    }

    public AssetIdentity identity() {
        return identity;
    }

    /**
     * The UUID, organization and tenant must all match, so an asset of another tenant is never
     * returned. Jdbi's findOne gives an empty Optional on no row and throws if more than one row
     * matches.
     */
    public Optional<AssetEntry> findAsset(UUID assetUuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(ASSET_SELECT +
                                "WHERE a.uuid = :uuid AND a.organization_id = :organization_id AND a.tenant_id = :tenant_id")
                        .bind("uuid", assetUuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((rs, ctx) -> asset(rs))
                        .findOne()
        );
    }

    /**
     * The MAC is compared as an exact string, so it must be written in the same form as the one
     * stored in assets.mac.
     */
    public Optional<AssetEntry> findAssetByMac(String mac, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(ASSET_SELECT +
                                "WHERE a.mac = :mac AND a.organization_id = :organization_id AND a.tenant_id = :tenant_id")
                        .bind("mac", mac)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((rs, ctx) -> asset(rs))
                        .findOne()
        );
    }

    /**
     * SQL condition, followed by a space, that the assets_ip_addresses row of the given alias
     * records an address the asset claimed by ARP.
     */
    public static String ipAddressClaimed(String alias) {
        // For alias "ip" this returns "ip.source = 'Arp' ". The trailing space lets callers append
        // the next clause directly, as ASSET_SELECT does with "GROUP BY".
        return alias + ".source = '" + CLAIM_SOURCE + "' ";
    }

    /**
     * The COALESCE to '{}' in ASSET_SELECT makes an asset with no hostnames or addresses yield an
     * empty list instead of a null array here. Both arrays are text, since host() turns each
     * address into a string, which lets the String[] cast succeed.
     */
    private static AssetEntry asset(ResultSet rs) throws SQLException {
        return AssetEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("mac"),
                rs.getBoolean("is_active"),
                Arrays.asList((String[]) rs.getArray("hostnames").getArray()),
                Arrays.asList((String[]) rs.getArray("ip_addresses").getArray())
        );
    }

}

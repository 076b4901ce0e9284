package app.tormera.core.rest;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.AssetManager;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.context.db.MacAddressContextEntry;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.l4.db.L4AddressData;
import app.tormera.core.rest.responses.ethernet.EthernetMacAddressContextResponse;
import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressMacRoleResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressTypeResponse;

import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Optional;
import java.util.UUID;

/**
 * Builds the MAC address and address responses the resources share.
 */
public class RestHelpers {

    private RestHelpers() {
    }

    /**
     * What a MAC address is to the IP address it was recorded with. For a private IPv4 address:
     * DEVICE if an asset of the tenant with that MAC address claimed the address by ARP, else
     * UNCLAIMED. PUBLIC for a public IPv4 address, UNKNOWN for every other address.
     */
    public static L4AddressMacRoleResponse macRole(TormeraNode tormera,
                                                   String mac,
                                                   InetAddress address,
                                                   UUID organizationId,
                                                   UUID tenantId) {
        if (!(address instanceof Inet4Address)) {
            return L4AddressMacRoleResponse.UNKNOWN;
        }

        if (address.isSiteLocalAddress()) {
            final boolean claimed = tormera.getDatabase().withHandle(handle ->
                    handle.createQuery("SELECT EXISTS (SELECT 1 FROM assets AS a " +
                                    "JOIN assets_ip_addresses AS i ON i.asset_id = a.id " +
                                    "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id " +
                                    "AND a.mac = :mac AND i.address = :address::inet AND " +
                                    AssetManager.ipAddressClaimed("i") + ")")
                            .bind("organization_id", organizationId)
                            .bind("tenant_id", tenantId)
                            .bind("mac", mac)
                            .bind("address", address.getHostAddress())
                            .mapTo(Boolean.class)
                            .one()
            );

            return claimed ? L4AddressMacRoleResponse.DEVICE : L4AddressMacRoleResponse.UNCLAIMED;
        }

        if (address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isMulticastAddress()
                || address.isAnyLocalAddress()) {
            return L4AddressMacRoleResponse.UNKNOWN;
        }

        return L4AddressMacRoleResponse.PUBLIC;
    }

    /**
     * A MAC address as recorded next to an address it does not own: with its manufacturer and role,
     * without asset and context.
     */
    public static EthernetMacAddressResponse recordedMacResponse(TormeraNode tormera,
                                                                 String mac,
                                                                 L4AddressMacRoleResponse role) {
        return EthernetMacAddressResponse.builder()
                .address(mac)
                .oui(tormera.getOuiService().lookup(mac).orElse(null))
                .role(role)
                .build();
    }

    @Nullable
    public static EthernetMacAddressContextResponse macContextEntryToResponse(Optional<MacAddressContextEntry> context) {
        return context.map(c -> EthernetMacAddressContextResponse.create(c.name(), c.description())).orElse(null);
    }

    /**
     * The address response of recorded address data. Its MAC address, if any, comes with its role
     * to the address and, unless that role is one without asset, with the asset and context of the
     * tenant.
     */
    public static L4AddressResponse L4AddressDataToResponse(TormeraNode tormera,
                                                            UUID organizationId,
                                                            UUID tenantId,
                                                            L4Type l4Type,
                                                            L4AddressData data) {
        EthernetMacAddressResponse mac = null;
        if (data.mac() != null) {
            final L4AddressMacRoleResponse role = macRole(tormera, data.mac(), InetAddresses.forString(data.address()),
                    organizationId, tenantId);

            if (role.withoutAsset()) {
                mac = recordedMacResponse(tormera, data.mac(), role);
            } else {
                final Optional<AssetEntry> asset = tormera.getAssetsManager()
                        .findAssetByMac(data.mac(), organizationId, tenantId);
                mac = EthernetMacAddressResponse.builder()
                        .address(data.mac())
                        .oui(tormera.getOuiService().lookup(data.mac()).orElse(null))
                        .assetId(asset.map(AssetEntry::uuid).orElse(null))
                        .assetIsActive(asset.map(AssetEntry::isActive).orElse(null))
                        .context(macContextEntryToResponse(tormera.getContextService()
                                .findMacAddressContext(data.mac(), organizationId, tenantId)))
                        .role(role)
                        .build();
            }
        }

        return L4AddressResponse.create(
                L4AddressTypeResponse.valueOf(l4Type.name()),
                mac,
                data.address(),
                data.port(),
                data.geo(),
                data.attributes()
        );
    }

}

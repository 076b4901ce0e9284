/*
 * Turns raw MAC and IP strings from recon results into response objects, returning null instead of
 * throwing whenever an input is missing or unusable, so callers can pass optional fields straight
 * through. The two public macResponse overloads both end in macWithRole, which either takes the
 * recorded-MAC path or combines OUI, asset and context lookups scoped to the organization and
 * tenant. addressResponse works on its own: it resolves the address, optionally attaches GeoIP and
 * address-class attributes, and hands the result to RestHelpers for conversion. The only state is
 * the node reference, so one instance can serve every row of a request.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.context.db.MacAddressContextEntry;
import app.tormera.core.ethernet.GeoData;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.beacons.BeaconDetector;
import app.tormera.core.ethernet.l4.db.L4AddressAttributes;
import app.tormera.core.ethernet.l4.db.L4AddressData;
import app.tormera.core.integrations.geoip.GeoIpLookupResult;
import app.tormera.core.rest.RestHelpers;
import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressMacRoleResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The device and address context the recon views attach to their findings: MAC records with
 * manufacturer, asset, context and role, address records enriched with GeoIP data.
 */
public class ReconAddressResponses {

    private static final Logger LOG = LogManager.getLogger(ReconAddressResponses.class);

    private final TormeraNode tormera;

    public ReconAddressResponses(final TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * Role-less variant: the result carries no role and always goes through the asset and context
     * lookups. A null MAC gives null.
     */
    @Nullable
    public EthernetMacAddressResponse macResponse(@Nullable final String mac,
                                                  final UUID organizationUuid,
                                                  final UUID tenantUuid) {
        return macWithRole(mac, null, organizationUuid, tenantUuid);
    }

    @Nullable
    public EthernetMacAddressResponse macResponse(@Nullable final String mac,
                                                  @Nullable final String address,
                                                  final UUID organizationUuid,
                                                  final UUID tenantUuid) {
        // A role is computed only when both values are present and the address parses as an IP
        // literal. Otherwise the call falls back to the role-less overload, so a malformed address
        // still yields a MAC response instead of an error.
        if (mac != null && address != null && InetAddresses.isInetAddress(address)) {
            final L4AddressMacRoleResponse role = RestHelpers.macRole(tormera, mac,
                    InetAddresses.forString(address), organizationUuid, tenantUuid);

            return macWithRole(mac, role, organizationUuid, tenantUuid);
        }

        return macResponse(mac, organizationUuid, tenantUuid);
    }

    @Nullable
    private EthernetMacAddressResponse macWithRole(@Nullable final String mac,
                                                   @Nullable final L4AddressMacRoleResponse role,
                                                   final UUID organizationUuid,
                                                   final UUID tenantUuid) {
        // Null MAC short-circuits before any service call, so callers may pass optional MAC
        // columns unchecked.
        if (mac == null) {
            return null;
        }

        // A role without an attached asset: use the recorded MAC response instead of the asset lookup.
        if (role != null && role.withoutAsset()) {
            return RestHelpers.recordedMacResponse(tormera, mac, role);
        }

        // Both lookups are scoped to the organization and tenant, so the same MAC can map to
        // different assets and context in different tenants. A missing asset leaves assetId and
        // assetIsActive null rather than false.
        final Optional<AssetEntry> asset = tormera.getAssetsManager()
                .findAssetByMac(mac, organizationUuid, tenantUuid);
        final Optional<MacAddressContextEntry> context = tormera.getContextService()
                .findMacAddressContext(mac, organizationUuid, tenantUuid);

        return EthernetMacAddressResponse.builder()
                .address(mac)
                .oui(tormera.getOuiService().lookup(mac).orElse(null))
                .assetId(asset.map(AssetEntry::uuid).orElse(null))
                .assetIsActive(asset.map(AssetEntry::isActive).orElse(null))
                .context(RestHelpers.macContextEntryToResponse(context))
                .role(role)
                .build();
    }

    @Nullable
    public L4AddressResponse addressResponse(@Nullable final String address,
                                             @Nullable final Integer port,
                                             @Nullable final String mac,
                                             final L4Type l4Type,
                                             final UUID organizationUuid,
                                             final UUID tenantUuid) {
        // Addresses that fail the validity check, and null addresses, produce null rather than an
        // error. Resolution failures also return null.
        if (address != null && BeaconDetector.isValidAddress(address)) {
            final InetAddress inet;
            try {
                inet = InetAddress.getByName(address);
            } catch (UnknownHostException e) {
                return null;
            }

            // geo stays null unless the lookup returned at least an ASN or a location. Each half
            // is null-guarded separately, so a result with only an ASN still yields GeoData whose
            // city, country and coordinates are null.
            GeoData geo = null;
            final Optional<GeoIpLookupResult> lookup = tormera.getGeoIpService().lookup(inet);
            if (lookup.isPresent() && (lookup.get().asn() != null || lookup.get().geo() != null)) {
                final GeoIpLookupResult r = lookup.get();

                geo = GeoData.create(
                        r.asn() == null ? null : r.asn().number(),
                        r.asn() == null ? null : r.asn().name(),
                        r.asn() == null ? null : r.asn().domain(),
                        r.geo() == null ? null : r.geo().city(),
                        r.geo() == null ? null : r.geo().countryCode(),
                        r.geo() == null ? null : r.geo().latitude(),
                        r.geo() == null ? null : r.geo().longitude()
                );
            }

            final L4AddressAttributes attributes = L4AddressAttributes.create(
                    inet.isSiteLocalAddress(), inet.isLoopbackAddress(), inet.isMulticastAddress()
            );

            // Any failure while building or converting is logged with the address and turned into
            // null. A single bad row therefore leaves the list endpoints returning all other rows.
            try {
                final L4AddressData data = L4AddressData.create(mac, address, port, geo, attributes);

                return RestHelpers.L4AddressDataToResponse(tormera, organizationUuid, tenantUuid, l4Type, data);
            } catch (Exception e) {
                LOG.warn("Could not build address data for recon address [{}].", address, e);
                return null;
            }
        }
        return null;
    }

}

/*
 * Runs lookups of a started TestNode against data seeded once for the class: one asset with the
 * MAC below, two hostname rows and two IP rows from different sources, and a context record naming
 * that MAC. The tests read the asset back per tenant, turn layer-4 addresses into REST responses
 * that report the MAC's role, raise detection alerts and count them with direct queries, and load
 * an OUI registry from a temporary CSV. The node and the asset UUID are static, so start must run
 * before any test, and stop closes the node after all of them.
 */
package app.tormera.core.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.detection.alerts.db.DetectionAlertEntry;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.l4.db.L4AddressAttributes;
import app.tormera.core.ethernet.l4.db.L4AddressData;
import app.tormera.core.oui.OUIService;
import app.tormera.core.rest.RestHelpers;
import app.tormera.core.rest.responses.ethernet.L4AddressMacRoleResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;
import app.tormera.plugin.Subsystem;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

class SharedLookupsTest {

    /**
     * The one MAC of the seeded asset; address() reports every layer-4 address as seen from this
     * MAC, so the role under test varies only with the address and the tenant.
     */
    private static final String MAC = "AA:BB:CC:00:00:01";

    private static TestNode test;
    private static UUID asset;

    @BeforeAll
    static void start() throws Exception {
        // Every later SQL statement and service call goes through this node, so it must be started
        // before the inserts below.
        test = TestNode.start();

        asset = UUID.randomUUID();
        test.sql("INSERT INTO assets(uuid, organization_id, tenant_id, mac, is_active, first_seen, last_seen) " +
                "VALUES(?, ?, ?, ?, TRUE, NOW() - INTERVAL '1 day', NOW())", asset, TestNode.ORGANIZATION, TestNode.TENANT, MAC);
        // The same hostname comes from two sources, DHCP and DNS; the asset test expects it only
        // once in hostnames(), so the lookup collapses the duplicate.
        test.sql("INSERT INTO assets_hostnames(asset_id, hostname, source, first_seen, last_seen) " +
                "SELECT id, 'printer', 'Dhcp', NOW() - INTERVAL '1 day', NOW() - INTERVAL '1 hour' FROM assets WHERE uuid = ?", asset);
        test.sql("INSERT INTO assets_hostnames(asset_id, hostname, source, first_seen, last_seen) " +
                "SELECT id, 'printer', 'Dns', NOW() - INTERVAL '1 day', NOW() FROM assets WHERE uuid = ?", asset);
        test.sql("INSERT INTO assets_ip_addresses(asset_id, address, source, first_seen, last_seen) " +
                "SELECT id, '10.0.0.5'::inet, 'Arp', NOW() - INTERVAL '1 day', NOW() FROM assets WHERE uuid = ?", asset);
        test.sql("INSERT INTO assets_ip_addresses(asset_id, address, source, first_seen, last_seen) " +
                "SELECT id, '10.0.0.6'::inet, 'Dhcp', NOW() - INTERVAL '1 day', NOW() FROM assets WHERE uuid = ?", asset);
        // Gives the MAC a context name and description, which a DEVICE role response carries as
        // context().name().
        test.sql("INSERT INTO context_mac_addresses(uuid, mac_address, name, description, organization_id, tenant_id) " +
                "VALUES(?, ?, 'Office printer', 'Second floor', ?, ?)", UUID.randomUUID(), MAC, TestNode.ORGANIZATION, TestNode.TENANT);
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    @Test
    void raiseAlertUpdatesTheAlertWithTheSameKeysAndCreatesOneForOtherKeys() {
        // Fresh finding UUIDs keep this test's alerts apart from any others in the shared
        // database.
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();

        // Both raises have the same type and finding_uuid, the only key passed, so the second
        // updates the first: one alert, holding the latest details, with one timeline stretch.
        raise(DetectionType.DNS_TUNNEL, "first", a);
        raise(DetectionType.DNS_TUNNEL, "second", a);
        assertEquals(1, alerts(a).size());
        assertEquals("second", alerts(a).get(0).details());
        assertEquals(1, timeline(a));

        // Other key values, or another type with the same key values, are other alerts.
        raise(DetectionType.DNS_TUNNEL, "other finding", b);
        raise(DetectionType.ICMP_TUNNEL, "other type", a);
        // The finding a now has a DNS_TUNNEL and an ICMP_TUNNEL alert; b has one of its own.
        assertEquals(2, alerts(a).size());
        assertEquals(1, alerts(b).size());

        // An alert that went quiet is raised again as the same alert, with a new stretch on its
        // timeline.
        test.sql("UPDATE detection_alerts SET last_seen = NOW() - INTERVAL '10 minutes' WHERE detection_type = 'DNS_TUNNEL'");
        raise(DetectionType.DNS_TUNNEL, "again", a);
        assertEquals(2, alerts(a).size());
        // timeline() counts only DNS_TUNNEL rows, so the ICMP_TUNNEL alert of the same finding
        // does not add to the count of 2.
        assertEquals(2, timeline(a));

        // A resolved alert is not reopened: the raise creates a new one.
        test.sql("UPDATE detection_alerts SET is_resolved = TRUE WHERE detection_type = 'DNS_TUNNEL'");
        raise(DetectionType.DNS_TUNNEL, "after resolving", a);
        // alerts() returns the newest first, so index 0 is the alert just created after resolving.
        assertEquals(3, alerts(a).size());
        assertEquals(Subsystem.ETHERNET.name(), alerts(a).get(0).subsystem());
    }

    @Test
    void assetsAreFoundOnlyWithinTheirTenant() {
        // Found with the seeding organization and tenant; the same lookups with OTHER_TENANT below
        // must come back empty.
        AssetEntry found = test.node.getAssetsManager().findAsset(asset, TestNode.ORGANIZATION, TestNode.TENANT).orElseThrow();
        assertEquals(MAC, found.mac());
        assertTrue(found.isActive());
        // Two hostname rows with the same name give a single entry.
        assertEquals(List.of("printer"), found.hostnames());
        // Only the address the asset claimed by ARP.
        assertEquals(List.of("10.0.0.5"), found.ipAddresses());

        assertEquals(asset, test.node.getAssetsManager().findAssetByMac(MAC, TestNode.ORGANIZATION, TestNode.TENANT).orElseThrow().uuid());

        // Lookups by UUID and by MAC are both scoped by tenant: the right organization with
        // another tenant finds nothing.
        assertTrue(test.node.getAssetsManager().findAsset(asset, TestNode.ORGANIZATION, TestNode.OTHER_TENANT).isEmpty());
        assertTrue(test.node.getAssetsManager().findAssetByMac(MAC, TestNode.ORGANIZATION, TestNode.OTHER_TENANT).isEmpty());
    }

    @Test
    void addressResponsesTellTheRoleOfTheMacAddress() throws Exception {
        L4AddressResponse owned = address("10.0.0.5", TestNode.TENANT);
        assertEquals(L4AddressMacRoleResponse.DEVICE, owned.mac().role());
        assertEquals(asset, owned.mac().assetId());
        assertEquals("Office printer", owned.mac().context().name());

        // Round-trips the response through a plain JsonMapper to check the serialized form:
        // snake_case keys such as asset_id and is_site_local, and enum values written as their
        // names.
        JsonNode json = JsonMapper.builder().build().readTree(JsonMapper.builder().build().writeValueAsString(owned));
        assertEquals("TCP", json.get("type").asString());
        assertEquals("DEVICE", json.get("mac").get("role").asString());
        assertEquals(asset.toString(), json.get("mac").get("asset_id").asString());
        assertTrue(json.get("attributes").get("is_site_local").asBoolean());

        // The MAC address of a router that forwarded traffic of an address it did not claim.
        L4AddressResponse unknown = address("10.0.0.99", TestNode.TENANT);
        // Site-local, but claimed by no asset of the tenant, so the role is UNCLAIMED, with no
        // asset id and no context.
        assertEquals(L4AddressMacRoleResponse.UNCLAIMED, unknown.mac().role());
        assertNull(unknown.mac().assetId());
        assertNull(unknown.mac().context());

        assertEquals(L4AddressMacRoleResponse.PUBLIC, address("192.0.2.10", TestNode.TENANT).mac().role());
        assertEquals(L4AddressMacRoleResponse.UNKNOWN, address("fe80::1", TestNode.TENANT).mac().role());
        // The claim of another tenant's asset counts for nothing.
        assertEquals(L4AddressMacRoleResponse.UNCLAIMED, address("10.0.0.5", TestNode.OTHER_TENANT).mac().role());
    }

    @Test
    void ouiRegistryIsReadLongestAssignmentFirst() throws Exception {
        // The registry is a throwaway file, deleted in the finally block even when an assertion
        // fails.
        Path registry = Files.createTempFile("oui", ".csv");
        try {
            // A header row, two CSV rows with quoted names (one holding a comma, one with doubled
            // quotes that must read as single quotes), and a line in the tab-separated hex layout,
            // which also yields a 70-B3-D5 block.
            Files.writeString(registry, "Registry,Assignment,Organization Name,Organization Address\n" +
                    "MA-L,00000C,\"Cisco Systems, Inc\",170 West Tasman Drive San Jose CA US 95134\n" +
                    "MA-S,70B3D5F2F,\"Example \"\"Sensors\"\"\",Somewhere\n" +
                    "70-B3-D5   (hex)\t\tIEEE Registration Authority\n");
            OUIService oui = new OUIService(Optional.of(registry.toString()));

            // Lower-case input still matches the upper-case assignment 00000C.
            assertEquals(Optional.of("Cisco Systems, Inc"), oui.lookup("00:00:0c:12:34:56"));
            // The longest assignment wins over the block it lies in.
            assertEquals(Optional.of("Example \"Sensors\""), oui.lookup("70:B3:D5:F2:F0:01"));
            // Outside the nine-digit assignment 70B3D5F2F, the six-digit block 70-B3-D5 from the
            // tab-separated line applies.
            assertEquals(Optional.of("IEEE Registration Authority"), oui.lookup("70:B3:D5:00:00:01"));
            // No assignment covers this prefix, so the result is empty.
            assertFalse(oui.lookup("12:34:56:78:9A:BC").isPresent());
        } finally {
            Files.delete(registry);
        }
    }

    /**
     * getByName on an IP literal parses it without a name lookup; its site-local, loopback and
     * multicast flags become the attributes of a TCP entry on port 443 from MAC, converted as the
     * REST layer does for the given tenant.
     */
    private static L4AddressResponse address(String address, UUID tenant) throws Exception {
        InetAddress inet = InetAddress.getByName(address);
        return RestHelpers.L4AddressDataToResponse(test.node, TestNode.ORGANIZATION, tenant, L4Type.TCP,
                L4AddressData.create(MAC, address, 443, null,
                        L4AddressAttributes.create(inet.isSiteLocalAddress(), inet.isLoopbackAddress(), inet.isMulticastAddress())));
    }

    private static void raise(DetectionType type, String details, UUID finding) {
        // The attributes carry finding_uuid and domain, but only finding_uuid is in the key set,
        // so raises with equal findings and different details meet the same alert.
        test.node.getDetectionAlertService().raiseAlert(TestNode.ORGANIZATION, TestNode.TENANT, null, null, type,
                Subsystem.ETHERNET, details, Map.of("finding_uuid", finding.toString(), "domain", "example.org"),
                Set.of("finding_uuid"));
    }

    /**
     * The alerts whose finding_uuid attribute is the given one, newest first.
     */
    private static List<DetectionAlertEntry> alerts(UUID finding) {
        // Joins on the finding_uuid attribute, so alerts of every detection type with that finding
        // come back; ordering by id descending gives the newest first as the tests use it.
        return test.node.getDatabase().withHandle(handle -> handle.createQuery("SELECT da.* FROM detection_alerts AS da " +
                        "JOIN detection_alert_attributes AS aa ON aa.detection_alert_id = da.id " +
                        "WHERE aa.attribute_key = 'finding_uuid' AND aa.attribute_value = :finding ORDER BY da.id DESC")
                .bind("finding", finding.toString())
                .mapTo(DetectionAlertEntry.class)
                .list());
    }

    private static long timeline(UUID finding) {
        // Counts timeline rows of DNS_TUNNEL alerts only, so a new stretch of such an alert shows
        // up as one more row while other types never add to the count.
        return test.node.getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM detection_alert_timeline AS t " +
                        "JOIN detection_alerts AS da ON da.id = t.detection_alert_id " +
                        "JOIN detection_alert_attributes AS aa ON aa.detection_alert_id = da.id " +
                        "WHERE da.detection_type = 'DNS_TUNNEL' AND aa.attribute_key = 'finding_uuid' AND aa.attribute_value = :finding")
                .bind("finding", finding.toString())
                .mapTo(Long.class)
                .one());
    }

}

/*
 * Exercises the DHCP fingerprint exclusion HTTP endpoints on one started TestNode: previews that
 * count a tenant's assets under a full MAC or a vendor prefix, validation of MACs, names and
 * transaction types, and the create, list, show, update, enable toggle and delete cycle. Both
 * tests share the node and the four assets seeded once before them. Reads put organization and
 * tenant in query parameters, while writes put them in path segments.
 */
package app.tormera.core.ethernet.dhcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

class DHCPFingerprintExclusionsTest {

    private static final String BASE = "api/ethernet/dhcp/fingerprints/exclusions";
    /**
     * Query string that scopes reads (list and show) to the test tenant.
     */
    private static final String TENANT = "organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.TENANT;
    /**
     * Write URLs carry organization and tenant as path segments under BASE, with sub-paths such as
     * /preview or /show/{uuid} appended.
     */
    private static final String WRITE = BASE + "/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;

    /**
     * Kept fixed so the tests can check the uuid an exclusion or preview reports; the other assets
     * get random ids because only their counts matter.
     */
    private static final UUID ASSET_1 = UUID.randomUUID();

    private static TestNode test;

    @BeforeAll
    static void start() throws Exception {
        test = TestNode.start();
        // Two of the tenant's assets share one vendor prefix and one has another vendor. The
        // fourth has the same prefix but belongs to OTHER_TENANT, so a count of 2 under that
        // prefix shows that other tenants' assets are left out.
        asset(ASSET_1, TestNode.TENANT, "AA:BB:CC:00:00:01");
        asset(UUID.randomUUID(), TestNode.TENANT, "AA:BB:CC:00:00:02");
        asset(UUID.randomUUID(), TestNode.TENANT, "DD:EE:FF:00:00:01");
        asset(UUID.randomUUID(), TestNode.OTHER_TENANT, "AA:BB:CC:00:00:03");
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    /**
     * Writes the row directly into the assets table with first_seen and last_seen set to now. The
     * organization is always TestNode.ORGANIZATION, and only the tenant varies.
     */
    private static void asset(UUID uuid, UUID tenant, String mac) {
        test.sql("INSERT INTO assets(uuid, organization_id, tenant_id, mac, first_seen, last_seen) VALUES(?, ?, ?, ?, NOW(), NOW())",
                uuid, TestNode.ORGANIZATION, tenant, mac);
    }

    /**
     * Keeps element order, so the assertions also check the order in which the server returns
     * values.
     */
    private static List<String> texts(JsonNode array) {
        List<String> result = new ArrayList<>();
        array.forEach(n -> result.add(n.asString()));
        return result;
    }

    @Test
    void previewCoversAssetsByVendorPrefixAndRefusesMalformedMac() {
        // A lowercase, dash-separated three-octet value is taken as a vendor prefix, not refused.
        TestNode.Reply preview = test.post(WRITE + "/preview", "{\"mac\":\"aa-bb-cc\"}");
        assertEquals(200, preview.status(), preview.body());
        // Only the tenant's own assets below the prefix.
        assertEquals(2, preview.json().get("matching_assets").asInt());
        // The first listed asset is ASSET_1. Its mac object gives the address in uppercase colon
        // form together with the id of the asset that owns it.
        JsonNode first = preview.json().get("assets").get(0);
        assertEquals(ASSET_1.toString(), first.get("uuid").asString());
        assertEquals("AA:BB:CC:00:00:01", first.get("mac").get("address").asString());
        assertEquals(ASSET_1.toString(), first.get("mac").get("asset_id").asString());

        // Five octets are neither a full address nor a prefix, so the request gets 422, and the
        // error body repeats the rejected value.
        TestNode.Reply malformed = test.post(WRITE + "/preview", "{\"mac\":\"AA:BB:CC:00:00\"}");
        assertEquals(422, malformed.status());
        assertTrue(malformed.json().toString().contains("AA:BB:CC:00:00"), malformed.body());
        // Create applies the same MAC check as preview: seven octets get 422.
        assertEquals(422, test.post(WRITE, "{\"name\":\"Bad\",\"mac\":\"AA:BB:CC:00:00:01:02\"}").status());
        // A prefix with the single type Release is refused. The same prefix with Initial, Renew,
        // Reboot and Rebind is accepted below, so Release alone causes the 422.
        assertEquals(422, test.post(WRITE, "{\"name\":\"Bad\",\"mac\":\"AA:BB:CC\",\"transaction_types\":[\"Release\"]}").status());
        // A name that is only whitespace counts as missing.
        assertEquals(422, test.post(WRITE, "{\"name\":\"  \",\"mac\":\"AA:BB:CC\"}").status());
    }

    @Test
    void createListShowUpdateToggleAndDelete() {
        // The name is trimmed, the MAC is uppercased, and the types are deduplicated without
        // regard to case while keeping first-seen order: renew, Initial, RENEW becomes Renew,
        // Initial.
        TestNode.Reply created = test.post(WRITE, "{\"name\":\" Dual boot \",\"mac\":\"aa:bb:cc:00:00:01\"," +
                "\"transaction_types\":[\"renew\",\"Initial\",\"RENEW\"]}");
        assertEquals(201, created.status(), created.body());
        JsonNode exclusion = created.json();
        String uuid = exclusion.get("uuid").asString();
        assertEquals("Dual boot", exclusion.get("name").asString());
        assertEquals("AA:BB:CC:00:00:01", exclusion.get("mac").asString());
        assertFalse(exclusion.get("mac_is_prefix").asBoolean());
        assertEquals(List.of("Renew", "Initial"), texts(exclusion.get("transaction_types")));
        assertTrue(exclusion.get("enabled").asBoolean());
        assertEquals("User", exclusion.get("created_by_name").asString());
        // A full address matches only ASSET_1, so the impact is 1.
        assertEquals(1, exclusion.get("impact").get("matching_assets").asInt());

        // Every transaction type is the same as none.
        TestNode.Reply vendor = test.post(WRITE, "{\"name\":\"Vendor\",\"mac\":\"AA-BB-CC\",\"enabled\":false," +
                "\"transaction_types\":[\"Initial\",\"Renew\",\"Reboot\",\"Rebind\"]}");
        assertEquals(201, vendor.status(), vendor.body());
        // The dash-separated three-octet value is stored as a prefix. The four types collapse to
        // an empty list, and the impact counts the tenant's two assets under the prefix.
        assertTrue(vendor.json().get("mac_is_prefix").asBoolean());
        assertEquals(List.of(), texts(vendor.json().get("transaction_types")));
        assertEquals(2, vendor.json().get("impact").get("matching_assets").asInt());

        // Sorted by mac in descending order, the full-address exclusion comes before the prefix
        // one.
        TestNode.Reply list = test.get(BASE + "?" + TENANT + "&order_column=mac&order_direction=desc&limit=10&offset=0");
        assertEquals(200, list.status(), list.body());
        assertEquals(2, list.json().get("total").asLong());
        assertEquals("Dual boot", list.json().get("exclusions").get(0).get("name").asString());
        // Filters are URL-encoded JSON that maps a field to a list of operator/value conditions.
        // Here only Vendor matches, because it was created with enabled false.
        String filters = URLEncoder.encode("{\"enabled\":[{\"operator\":\"EQUALS\",\"value\":\"false\"}]}", StandardCharsets.UTF_8);
        TestNode.Reply disabled = test.get(BASE + "?" + TENANT + "&filters=" + filters + "&limit=10&offset=0");
        assertEquals(1, disabled.json().get("total").asLong(), disabled.body());
        assertEquals("Vendor", disabled.json().get("exclusions").get(0).get("name").asString());
        // An order column the endpoint does not know gets 400, not an unordered list.
        assertEquals(400, test.get(BASE + "?" + TENANT + "&order_column=fingerprint&order_direction=asc&limit=10&offset=0").status());

        assertEquals(200, test.get(BASE + "/show/" + uuid + "?" + TENANT).status());
        // Another tenant's exclusion is not found there.
        assertEquals(404, test.get(BASE + "/show/" + uuid + "?organization_id=" + TestNode.ORGANIZATION +
                "&tenant_id=" + TestNode.OTHER_TENANT).status());

        // The update replaces the MAC and name. Transaction types left out of the body come back
        // empty, and enabled stays true.
        TestNode.Reply updated = test.put(WRITE + "/show/" + uuid, "{\"name\":\"Dual boot laptop\",\"mac\":\"DD:EE:FF:00:00:01\"}");
        assertEquals(200, updated.status(), updated.body());
        assertEquals("DD:EE:FF:00:00:01", updated.json().get("mac").asString());
        assertEquals(List.of(), texts(updated.json().get("transaction_types")));
        assertTrue(updated.json().get("enabled").asBoolean());
        // Updating an id the tenant does not own gets 404.
        assertEquals(404, test.put(WRITE + "/show/" + UUID.randomUUID(), "{\"name\":\"X\",\"mac\":\"AA:BB:CC\"}").status());

        // Enabling and disabling go through a path segment with no body.
        assertEquals(200, test.put(WRITE + "/show/" + uuid + "/enabled/false", null).status());
        assertFalse(test.get(BASE + "/show/" + uuid + "?" + TENANT).json().get("enabled").asBoolean());

        assertEquals(200, test.delete(WRITE + "/show/" + uuid).status());
        // A second delete of the same id gets 404, so repeating a delete is reported rather than
        // ignored.
        assertEquals(404, test.delete(WRITE + "/show/" + uuid).status());
        assertEquals(404, test.get(BASE + "/show/" + uuid + "?" + TENANT).status());
    }

}

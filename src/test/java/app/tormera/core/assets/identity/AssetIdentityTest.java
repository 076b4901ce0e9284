/*
 * Tests asset identity detection end to end against a single TestNode shared by every test in the
 * class. Each test writes session, asset, attribute, hostname and address rows directly with sql,
 * then runs AssetIdentityThread.execute in the test thread. It reads the results back through the
 * REST API and counts alerts in the detection_alerts tables. The database is not reset between
 * tests, so each test uses its own MACs, and the MAC filters keep one test's findings out of
 * another's lists.
 */
package app.tormera.core.assets.identity;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

class AssetIdentityTest {

    /**
     * Read endpoints take the scope from the TENANT query string, while write endpoints take it
     * from the WRITE path segment.
     */
    private static final String BASE = "api/ethernet/assets/identity";
    private static final String TENANT = "organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.TENANT;
    private static final String WRITE = "/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;

    // SYN option layouts: Linux (mss,sok,ts,nop,ws), Linux without timestamps (mss,sok,nop,ws),
    // Windows (mss,nop,ws,nop,nop,sok).
    private static final String LINUX = "[2,4,8,1,3]";
    /**
     * The LINUX layout without option 8, the timestamp option.
     */
    private static final String LINUX_NO_TS = "[2,4,1,3]";
    private static final String WINDOWS = "[2,1,3,1,1,4]";

    private static TestNode test;

    @BeforeAll
    static void start() throws Exception {
        test = TestNode.start();
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    /**
     * count TCP sessions of a MAC in the last minutes, with the SYN as a tap records it.
     */
    private static void sessions(String mac, int count, int ttl, String options, int mss, int windowScale) {
        // generate_series yields count rows numbered g = 1..count. A random prefix plus '-' plus g
        // keeps session_key unique across repeated calls for the same MAC, and source_port is
        // 40000 + g. With count 4, the ports run from 40001 to 40004. Every session starts five
        // minutes ago and was last seen one minute ago, well inside a 60-minute range.
        test.sql("INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, state, source_mac, source_address, source_port, " +
                        "destination_address, destination_port, bytes_tx_count, bytes_rx_count, ip_ttl, ip_tos, ip_df, ip_id, " +
                        "tcp_syn_window_size, tcp_syn_maximum_segment_size, tcp_syn_window_scale, tcp_syn_options, " +
                        "tcp_syn_ece, tcp_syn_cwr, start_time, most_recent_segment_time) " +
                        "SELECT ? || '-' || g, ?, 'TCP', 'ESTABLISHED', ?, '10.0.0.9'::inet, 40000 + g, '93.184.216.34'::inet, " +
                        "443, 100, 900, ?, 0, TRUE, 7, 64240, ?, ?, ?::jsonb, FALSE, FALSE, NOW() - INTERVAL '5 minutes', " +
                        "NOW() - INTERVAL '1 minute' FROM generate_series(1, ?) g",
                UUID.randomUUID().toString(), TestNode.TAP_1, mac, ttl, mss, windowScale, options, count);
    }

    private static UUID asset(String mac, String firstSeen, String lastSeen) {
        UUID uuid = UUID.randomUUID();
        // firstSeen and lastSeen are PostgreSQL interval strings subtracted from NOW(). "10 days"
        // puts first_seen ten days back, and "0 minutes" means now.
        test.sql("INSERT INTO assets(uuid, organization_id, tenant_id, mac, is_active, first_seen, last_seen) " +
                "VALUES(?, ?, ?, ?, TRUE, NOW() - ?::interval, NOW() - ?::interval)",
                uuid, TestNode.ORGANIZATION, TestNode.TENANT, mac, firstSeen, lastSeen);
        return uuid;
    }

    private static void attribute(String mac, String dimension, String value, String firstSeen, String lastSeen) {
        // Writes one attribute row for the MAC with count 1 and bytes 0, seen over the given
        // interval.
        test.sql("INSERT INTO assets_attributes(organization_id, tenant_id, mac, dimension, value, count, first_seen, " +
                        "last_seen, bytes) VALUES(?, ?, ?, ?, ?, 1, NOW() - ?::interval, NOW() - ?::interval, 0)",
                TestNode.ORGANIZATION, TestNode.TENANT, mac, dimension, value, firstSeen, lastSeen);
    }

    private static void claim(UUID asset, String hostname, String address, String lastSeen) {
        // Looks up the asset by UUID so the row gets its internal id. It reuses the asset's
        // first_seen and moves last_seen back by the given interval: one hostname from Dhcp here
        // and one address from Arp below.
        test.sql("INSERT INTO assets_hostnames(asset_id, hostname, source, first_seen, last_seen) " +
                "SELECT id, ?, 'Dhcp', first_seen, NOW() - ?::interval FROM assets WHERE uuid = ?", hostname, lastSeen, asset);
        test.sql("INSERT INTO assets_ip_addresses(asset_id, address, source, first_seen, last_seen) " +
                "SELECT id, ?::inet, 'Arp', first_seen, NOW() - ?::interval FROM assets WHERE uuid = ?", address, lastSeen, asset);
    }

    /**
     * An asset whose TCP stack was replaced an hour ago: an identity change of score 50.
     */
    private static void stackReplaced(String mac) {
        // The old fingerprint was last seen two days ago and the new one first seen an hour ago.
        // Compare the second asset in replacedTcpStackBecomesAnIdentityChangeFinding, whose old
        // stack is still seen and is only an addition.
        asset(mac, "10 days", "0 minutes");
        attribute(mac, "TCP_STACK", "64:1:0:mss,sok,ts,nop,ws:-", "5 days", "2 days");
        attribute(mac, "TCP_STACK", "128:1:0:mss,nop,ws,nop,nop,sok:-", "1 hour", "0 minutes");
    }

    private static void detect() {
        // Runs one detection pass synchronously, so the results can be asserted right after it
        // returns.
        new AssetIdentityThread(test.node).execute();
    }

    private static String filters(String field, String operator, String value) {
        // For example, filters("mac", "EQUALS", "x") encodes
        // {"mac":[{"operator":"EQUALS","value":"x"}]}. The value is inserted without JSON
        // escaping, so it must contain no quotes or backslashes.
        return URLEncoder.encode("{\"" + field + "\":[{\"operator\":\"" + operator + "\",\"value\":\"" + value + "\"}]}",
                StandardCharsets.UTF_8);
    }

    private static JsonNode list(String path, String field, String value) {
        // Always asks for the last 60 minutes with limit 10 and offset 0. The assertion message
        // carries the body so a failure shows the server's answer.
        TestNode.Reply reply = test.get(BASE + path + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60) +
                "&filters=" + filters(field, "EQUALS", value) + "&limit=10&offset=0");
        assertEquals(200, reply.status(), reply.body());
        return reply.json();
    }

    private static long alerts(String type, String mac) {
        // Counts alerts of the given type whose mac attribute equals the argument exactly.
        // PostgreSQL compares the text case-sensitively, so callers pass the MAC as it was
        // inserted.
        return test.node.getDatabase().withHandle(h -> h.createQuery(
                        "SELECT COUNT(*) FROM detection_alerts a JOIN detection_alert_attributes aa ON aa.detection_alert_id = a.id " +
                                "WHERE a.detection_type = :type AND aa.attribute_key = 'mac' AND aa.attribute_value = :mac")
                .bind("type", type).bind("mac", mac).mapTo(Long.class).one());
    }

    private static void configure(String key, String value) {
        // The value is raw JSON, so numbers and booleans go unquoted. configure("k", "false")
        // sends {"change":{"k":false}}.
        assertEquals(200, test.put(BASE + WRITE + "/configuration", "{\"change\":{\"" + key + "\":" + value + "}}").status());
    }

    @Test
    void twoDirectlyAttachedStacksOnOneMacBecomeOneDuplicateFinding() {
        // Three Linux sessions with TTL 64 and four Windows sessions with TTL 128 give two stacks
        // and seven sessions in total.
        sessions("AA:BB:CC:00:01:01", 3, 64, LINUX, 1460, 7);
        sessions("AA:BB:CC:00:01:01", 4, 128, WINDOWS, 1460, 8);

        detect();
        // A second run updates the finding instead of creating another one.
        detect();

        // The filter uses lower case while the sessions were stored in upper case. Finding the one
        // finding anyway shows the MAC filter ignores case.
        JsonNode list = list("/duplicates", "mac", "aa:bb:cc:00:01:01");
        assertEquals(1, list.get("total").asLong());
        JsonNode finding = list.get("findings").get(0);
        assertEquals(2, finding.get("stack_count").asInt());
        assertEquals(7, finding.get("session_count").asLong());
        assertTrue(finding.get("recent").asBoolean());
        assertEquals("tap-1", finding.get("taps").get(0).get("name").asString());
        // The first stack listed is the one with four sessions, the Windows one, so its source
        // ports are 40001 to 40004 from generate_series.
        JsonNode stack = finding.get("stacks").get(0);
        assertEquals(4, stack.get("sessions").asLong());
        assertEquals(8, stack.get("fingerprint_id").asString().length());
        assertEquals(40001, stack.get("source_port_min").asInt());
        assertEquals(40004, stack.get("source_port_max").asInt());
        assertEquals(1, stack.get("destination_count").asLong());
        assertEquals(4, stack.get("destinations").get(0).get("sessions").asLong());
        assertEquals(1, alerts("ASSETS_DUPLICATE_MAC", "AA:BB:CC:00:01:01"));

        String uuid = finding.get("uuid").asString();
        TestNode.Reply show = test.get(BASE + "/duplicates/show/" + uuid + "?" + TENANT);
        assertEquals(200, show.status());
        assertEquals("AA:BB:CC:00:01:01", show.json().get("mac").asString());
        // An unknown UUID is answered 404, not an empty body.
        assertEquals(404, test.get(BASE + "/duplicates/show/" + UUID.randomUUID() + "?" + TENANT).status());

        assertEquals(200, test.delete(BASE + "/duplicates" + WRITE + "/show/" + uuid).status());
        assertEquals(404, test.get(BASE + "/duplicates/show/" + uuid + "?" + TENANT).status());
        // A second delete of the same finding is 404, not another 200.
        assertEquals(404, test.delete(BASE + "/duplicates" + WRITE + "/show/" + uuid).status());
    }

    @Test
    void stacksThatAreForwardedTooFewOrOnlyWeaklyDifferentAreNoDuplicates() {
        // Windows traffic routed through this MAC arrives with TTL 127: not a stack attached to it.
        sessions("AA:BB:CC:00:02:01", 3, 64, LINUX, 1460, 7);
        sessions("AA:BB:CC:00:02:01", 3, 127, WINDOWS, 1460, 8);
        // Two sessions are fewer than the minimum of three per stack.
        sessions("AA:BB:CC:00:02:02", 3, 64, LINUX, 1460, 7);
        sessions("AA:BB:CC:00:02:02", 2, 128, WINDOWS, 1460, 8);
        // One Linux stack with and without timestamps, another MSS and window scale.
        sessions("AA:BB:CC:00:02:03", 3, 64, LINUX, 1460, 7);
        sessions("AA:BB:CC:00:02:03", 3, 64, LINUX_NO_TS, 1400, 6);

        detect();
        // Under default settings, none of the three MACs produces a finding.
        assertEquals(0, list("/duplicates", "mac", "AA:BB:CC:00:02:01").get("total").asLong());
        assertEquals(0, list("/duplicates", "mac", "AA:BB:CC:00:02:02").get("total").asLong());
        assertEquals(0, list("/duplicates", "mac", "AA:BB:CC:00:02:03").get("total").asLong());

        // Without the strong difference the two fingerprints are two stacks.
        configure("assets_identity_duplicate_require_strong_difference", "false");
        // The finally block restores the shared setting even if detect throws, so later tests in
        // this class see the default.
        try {
            detect();
        } finally {
            configure("assets_identity_duplicate_require_strong_difference", "true");
        }
        assertEquals(2, list("/duplicates", "mac", "AA:BB:CC:00:02:03").get("findings").get(0).get("stack_count").asInt());
        // The TTL 127 MAC stays without a finding even with the strong difference turned off.
        assertEquals(0, list("/duplicates", "mac", "AA:BB:CC:00:02:01").get("total").asLong());

        // Filtered delete removes what the list shows.
        assertEquals(200, test.put(BASE + "/duplicates" + WRITE + "/filtered/delete?time_range=" + TestNode.lastMinutes(60) +
                "&filters=" + filters("mac", "EQUALS", "AA:BB:CC:00:02:03"), "{}").status());
        // The filtered delete removed the finding the filter matched, so the same filtered list is
        // now empty.
        assertEquals(0, list("/duplicates", "mac", "AA:BB:CC:00:02:03").get("total").asLong());
    }

    @Test
    void replacedTcpStackBecomesAnIdentityChangeFinding() {
        // Per stackReplaced, the old stack is no longer seen, which the assertions below expect to
        // score 50.
        stackReplaced("AA:BB:CC:00:03:01");
        // A new stack next to the old one that is still seen is only an addition, which scores
        // nothing here.
        asset("AA:BB:CC:00:03:02", "10 days", "0 minutes");
        attribute("AA:BB:CC:00:03:02", "TCP_STACK", "64:1:0:mss,sok,ts,nop,ws:-", "5 days", "0 minutes");
        attribute("AA:BB:CC:00:03:02", "TCP_STACK", "128:1:0:mss,nop,ws,nop,nop,sok:-", "1 hour", "0 minutes");

        detect();

        // A 24-hour range here, wider than the 60 minutes list uses.
        String window = "&time_range=" + TestNode.lastMinutes(24 * 60);
        TestNode.Reply reply = test.get(BASE + "/changes?" + TENANT + window + "&filters=" +
                filters("mac", "EQUALS", "AA:BB:CC:00:03:01") + "&limit=10&offset=0");
        assertEquals(200, reply.status(), reply.body());
        assertEquals(1, reply.json().get("total").asLong());
        JsonNode finding = reply.json().get("findings").get(0);
        assertEquals(50, finding.get("score").asInt());
        assertEquals("64:1:0:mss,sok,ts,nop,ws:-", finding.get("previous_fingerprint").asString());
        assertEquals("128:1:0:mss,nop,ws,nop,nop,sok:-", finding.get("new_fingerprint").asString());
        assertEquals("TCP_STACK_REPLACED", finding.get("changes").get(0).get("signal").asString());
        // Exactly one alert of this type is raised for the replaced MAC.
        assertEquals(1, alerts("ASSETS_IDENTITY_CHANGED", "AA:BB:CC:00:03:01"));
        // The MAC whose old stack is still seen yields no change finding.
        assertEquals(0, test.get(BASE + "/changes?" + TENANT + window + "&filters=" +
                filters("mac", "EQUALS", "AA:BB:CC:00:03:02") + "&limit=10&offset=0").json().get("total").asLong());

        String uuid = finding.get("uuid").asString();
        assertEquals(200, test.get(BASE + "/changes/show/" + uuid + "?" + TENANT).status());
        // Bulk delete skips unknown UUIDs.
        assertEquals(200, test.put(BASE + "/changes" + WRITE + "/many/delete",
                "{\"uuids\":[\"" + uuid + "\",\"" + UUID.randomUUID() + "\"]}").status());
        assertEquals(404, test.get(BASE + "/changes/show/" + uuid + "?" + TENANT).status());
    }

    @Test
    void newAssetWithTheHostnameAndAddressOfASilentOneIsLinkedAsItsSuccessor() {
        // The predecessor was last seen two hours ago and the successor first seen one hour ago.
        // Both claim the same hostname and address.
        UUID predecessor = asset("00:11:22:00:04:01", "3 days", "2 hours");
        claim(predecessor, "laptop-alice", "10.0.4.20", "2 hours");
        UUID successor = asset("00:11:22:00:04:02", "1 hour", "0 minutes");
        claim(successor, "laptop-alice", "10.0.4.20", "0 minutes");

        detect();

        TestNode.Reply reply = test.get(BASE + "/links?" + TENANT + "&time_range=" + TestNode.lastMinutes(60) +
                "&filters=" + filters("successor_mac", "EQUALS", "00:11:22:00:04:02") + "&limit=10&offset=0");
        assertEquals(200, reply.status(), reply.body());
        assertEquals(1, reply.json().get("total").asLong());
        JsonNode link = reply.json().get("links").get(0);
        assertEquals("00:11:22:00:04:01", link.get("predecessor_mac").asString());
        assertEquals("SUCCESSOR", link.get("kind").asString());
        assertEquals("OPEN", link.get("status").asString());
        // Hostname 40, IP address 30 and vendor prefix 5.
        assertEquals(75, link.get("confidence").asInt());
        List<String> signals = new ArrayList<>();
        link.get("evidence").forEach(e -> signals.add(e.get("signal").asString()));
        // The evidence comes back in this order, and the test depends on it.
        assertEquals(List.of("HOSTNAME", "IP_ADDRESS", "VENDOR_PREFIX"), signals);

        String uuid = link.get("uuid").asString();
        String show = BASE + "/links/show/" + uuid + "?" + TENANT;
        // An empty body suffices because the new status is taken from the path.
        assertEquals(200, test.put(BASE + "/links" + WRITE + "/show/" + uuid + "/status/confirmed", "").status());
        assertEquals("CONFIRMED", test.get(show).json().get("status").asString());
        assertEquals(400, test.put(BASE + "/links" + WRITE + "/show/" + uuid + "/status/closed", "").status());
        // An unknown link is 404 even though the requested status, open, is valid.
        assertEquals(404, test.put(BASE + "/links" + WRITE + "/show/" + UUID.randomUUID() + "/status/open", "").status());

        // The summary of either asset lists the link.
        JsonNode summary = test.get(BASE + "/asset/" + predecessor + "?" + TENANT).json();
        // Asked through the predecessor, the summary shows the same link.
        assertEquals(uuid, summary.get("links").get(0).get("uuid").asString());

        assertEquals(200, test.delete(BASE + "/links" + WRITE + "/show/" + uuid).status());
        assertEquals(404, test.get(show).status());
    }

    @Test
    void assetSummaryListsFindingsOfTheLast30DaysWithTheirTotals() {
        stackReplaced("AA:BB:CC:00:05:01");
        // stackReplaced returns nothing, so the asset's UUID is looked up by MAC within the
        // tenant.
        UUID asset = test.node.getAssetsManager().findAssetByMac("AA:BB:CC:00:05:01", TestNode.ORGANIZATION, TestNode.TENANT)
                .orElseThrow().uuid();
        // The same MAC also gets two directly attached stacks, so a single pass yields one
        // duplicate finding and one change finding.
        sessions("AA:BB:CC:00:05:01", 3, 64, LINUX, 1460, 7);
        sessions("AA:BB:CC:00:05:01", 3, 128, WINDOWS, 1460, 8);

        detect();

        TestNode.Reply reply = test.get(BASE + "/asset/" + asset + "?" + TENANT);
        assertEquals(200, reply.status(), reply.body());
        JsonNode summary = reply.json();
        assertEquals(1, summary.get("duplicates").size());
        assertEquals(1, summary.get("duplicates_total").asLong());
        assertEquals(1, summary.get("changes").size());
        assertEquals(1, summary.get("changes_total").asLong());
        // No links, since this asset claims no hostname or address.
        assertEquals(0, summary.get("links").size());
        assertEquals(30, summary.get("days").asInt());

        assertEquals(404, test.get(BASE + "/asset/" + UUID.randomUUID() + "?" + TENANT).status());
        // The asset exists, but the request names another tenant of the same organization and gets
        // 404.
        assertEquals(404, test.get(BASE + "/asset/" + asset + "?organization_id=" + TestNode.ORGANIZATION +
                "&tenant_id=" + TestNode.OTHER_TENANT).status());
    }

    @Test
    void configurationIsReadAndWrittenAndRefusedOutOfRange() {
        String path = BASE + WRITE + "/configuration";
        // Sections come back in this order, and the value at sections[0].detection[1] starts at
        // 15.
        JsonNode sections = test.get(path).json().get("sections");
        List<String> keys = new ArrayList<>();
        sections.forEach(s -> keys.add(s.get("key").asString()));
        assertEquals(List.of("duplicate", "change", "successor", "retention"), keys);
        assertEquals(15, sections.get(0).get("detection").get(1).get("value").asInt());

        // Out of range, unknown key or empty: nothing is written.
        assertEquals(422, test.put(path, "{\"change\":{\"assets_identity_duplicate_window_minutes\":1441}}").status());
        // A valid value in the same change does not save it: the whole request is refused with
        // 422.
        assertEquals(422, test.put(path, "{\"change\":{\"assets_identity_duplicate_window_minutes\":30," +
                "\"assets_identity_change_score_threshold\":0}}").status());
        assertEquals(422, test.put(path, "{\"change\":{\"unknown_key\":1}}").status());
        assertEquals(422, test.put(path, "{\"change\":{}}").status());
        // The value still reads 15, so none of the four refused requests wrote anything.
        assertEquals(15, test.get(path).json().get("sections").get(0).get("detection").get(1).get("value").asInt());

        configure("assets_identity_retention_time_days", "30");
        // Retention is the fourth section, and its first entry now reads the 30 just written.
        assertEquals(30, test.get(path).json().get("sections").get(3).get("detection").get(0).get("value").asInt());

        // Another tenant's configuration is not accessible.
        assertEquals(404, test.get(BASE + "/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.OTHER_TENANT +
                "/configuration").status());
    }

}

/*
 * Runs the dashboards REST API against one TestNode that is started once for the whole class.
 * start seeds rows the way the detectors and taps would write them: alerts, asset activity,
 * captures, throughput gauges, WiFi BSSIDs, Bluetooth devices, a live session and a user limited
 * to tap 1. The tests then read those rows back through dashboard content, dashboard CRUD,
 * displays and the refusal paths. Request bodies are built by string concatenation in dashboard,
 * widget and metric, and create posts a one-widget dashboard and returns its uuid. The database is
 * shared by every test, so counts that other tests could change are checked only as lower bounds.
 */
package app.tormera.core.dashboards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;
import app.tormera.core.security.authentication.BearerTokens;

import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

/**
 * Dashboards and displays through the REST API, with alerts, assets, captures, gauges, WiFi,
 * Bluetooth and session rows inserted as the detectors and taps would write them.
 */
class DashboardsResourceTest {

    /**
     * TENANT is appended as a query string to GET requests. WRITE carries the organization and
     * tenant in the path for writes.
     */
    private static final String TENANT = "organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.TENANT;
    private static final String WRITE = "api/dashboards/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;
    /**
     * Displays have their own path prefix. The show, token and delete calls append "/show/{uuid}"
     * to it.
     */
    private static final String DISPLAYS = "api/dashboards/displays/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;
    /**
     * The location gets a new uuid on each run. It is stored as Berlin and assigned to tap 1, so
     * it appears in the taps and locations widgets and can be given to a display.
     */
    private static final UUID LOCATION = UUID.randomUUID();
    /**
     * Only BearerTokens.hash of this value is stored, in the session row inserted in start.
     * Requests send the raw value through test.send.
     */
    private static final String LIMITED_TOKEN = "limited-user-token";

    private static TestNode test;

    @BeforeAll
    static void start() throws Exception {
        test = TestNode.start();
        // The location row must exist before the UPDATE below points tap 1 at its uuid.
        test.sql("INSERT INTO auth_tenants_locations(uuid, organization_id, tenant_id, name, latitude, longitude) VALUES(?, ?, ?, 'Berlin', 52.5, 13.4)",
                LOCATION, TestNode.ORGANIZATION, TestNode.TENANT);
        test.sql("UPDATE taps SET location_id = ? WHERE uuid = ?", LOCATION, TestNode.TAP_1);

        // One active alert on tap 1, one resolved and one from before the window.
        alert(TestNode.TAP_1, "DNS_TUNNEL", "Tunnel to example.org", false, "10 minutes", "0 minutes");
        // This alert is created inside the 60-minute window but is resolved. It counts toward
        // ALERTS_NEW (current 2) but not toward the active alerts widget (total 1).
        alert(TestNode.TAP_1, "BEACON_NEW", "Beacon", true, "30 minutes", "0 minutes");
        // Created 90 minutes ago, this alert falls in the window before the current one and gives
        // ALERTS_NEW previous = 1.
        alert(TestNode.TAP_2, "RECON_SCAN_NEW", "Scan", false, "90 minutes", "80 minutes");

        // Two MACs in the current hour bucket on tap 1 make ETHERNET_ACTIVE_ASSETS current = 2.
        for (String mac : new String[]{"AA:00:00:00:00:01", "AA:00:00:00:00:02"}) {
            test.sql("INSERT INTO assets_activity(organization_id, tenant_id, mac, tap_uuid, bucket, arp_packets, dhcp_transactions, "
                    + "dns_queries, tcp_sessions, udp_sessions, bytes_rx, bytes_tx) VALUES(?, ?, ?, ?, date_trunc('hour', NOW()), 1, 0, 0, 0, 0, 0, 0)",
                    TestNode.ORGANIZATION, TestNode.TENANT, mac, TestNode.TAP_1);
        }
        // Tap 2 runs one of its two captures.
        test.sql("INSERT INTO tap_captures(tap_uuid, interface_name, capture_type, is_running, updated_at) VALUES(?, 'eth0', 'Ethernet', TRUE, NOW()), (?, 'eth1', 'Ethernet', FALSE, NOW())",
                TestNode.TAP_2, TestNode.TAP_2);
        // Both gauges are stamped at the same truncated minute, and the THROUGHPUT metric is
        // expected to add them: 1000 + 3000 = 4000.
        test.sql("INSERT INTO tap_metrics_gauges(tap_uuid, metric_name, metric_value, created_at) VALUES(?, 'captures.throughput_bit_sec', 1000, date_trunc('minute', NOW()) - INTERVAL '5 minutes'), (?, 'captures.throughput_bit_sec', 3000, date_trunc('minute', NOW()) - INTERVAL '5 minutes')",
                TestNode.TAP_1, TestNode.TAP_2);
        // Each pass uses a CTE to insert a BSSID and, in the same statement, an SSID row that
        // refers to the generated id. Two BSSIDs give DOT11_BSSIDS = 2.
        for (String bssid : new String[]{"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            test.sql("WITH b AS (INSERT INTO dot11_bssids(tap_uuid, bssid, created_at) VALUES(?, ?, date_trunc('minute', NOW()) - INTERVAL '5 minutes') RETURNING id, created_at) "
                    + "INSERT INTO dot11_ssids(bssid_id, ssid, created_at) SELECT id, 'corp', created_at FROM b", TestNode.TAP_1, bssid);
        }
        // There are three rows but only two distinct MACs, since B0:00:00:00:00:01 is seen by both
        // taps. BLUETOOTH_DEVICES is expected to count it once, giving 2.
        test.sql("INSERT INTO bluetooth_devices(tap_uuid, mac, last_seen) VALUES(?, 'B0:00:00:00:00:01', date_trunc('minute', NOW()) - INTERVAL '3 minutes'), "
                + "(?, 'B0:00:00:00:00:01', date_trunc('minute', NOW()) - INTERVAL '3 minutes'), (?, 'B0:00:00:00:00:02', date_trunc('minute', NOW()) - INTERVAL '3 minutes')",
                TestNode.TAP_1, TestNode.TAP_2, TestNode.TAP_1);
        // The last segment was 5 seconds ago. This is the one session the topology feed is
        // expected to return.
        test.sql("INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, source_address, source_port, source_address_is_site_local, "
                + "destination_address, destination_port, destination_address_is_site_local, bytes_tx_count, bytes_rx_count, start_time, "
                + "most_recent_segment_time) VALUES ('live', ?, 'TCP', '10.0.0.3', 50000, TRUE, '10.0.0.1', 80, TRUE, 7, 8, "
                + "NOW() - INTERVAL '20 seconds', NOW() - INTERVAL '5 seconds')", TestNode.TAP_1);

        // A user who may manage dashboards but only reaches tap 1 and may not view alerts.
        UUID limited = UUID.randomUUID();
        // The only feature permission is dashboards_manage. The tap permission row restricts the
        // user to tap 1, and the session expires one day from now.
        test.sql("INSERT INTO auth_users(uuid, organization_id, tenant_id, email, name, feature_permissions) VALUES(?, ?, ?, 'limited@example.org', 'Limited', ARRAY['dashboards_manage'])",
                limited, TestNode.ORGANIZATION, TestNode.TENANT);
        test.sql("INSERT INTO auth_users_tap_permissions(user_id, tap_id) VALUES(?, ?)", limited, TestNode.TAP_1);
        test.sql("INSERT INTO auth_sessions(user_id, token_hash, expires_at) VALUES(?, ?, NOW() + INTERVAL '1 day')", limited, BearerTokens.hash(LIMITED_TOKEN));
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    /**
     * createdAgo and seenAgo are interval strings, cast with ?::interval and subtracted from
     * NOW(). The subsystem is always ETHERNET.
     */
    private static void alert(UUID tap, String type, String details, boolean resolved, String createdAgo, String seenAgo) {
        test.sql("INSERT INTO detection_alerts(uuid, organization_id, tenant_id, tap_id, detection_type, subsystem, details, is_resolved, created_at, last_seen) "
                        + "VALUES(?, ?, ?, ?, ?, 'ETHERNET', ?, ?, NOW() - ?::interval, NOW() - ?::interval)",
                UUID.randomUUID(), TestNode.ORGANIZATION, TestNode.TENANT, tap, type, details, resolved, createdAgo, seenAgo);
    }

    /**
     * Runs a scalar query straight through the node's database handle, bypassing the REST API.
     * one() requires the query to return exactly one row.
     */
    private static long count(String sql, Object... parameters) {
        return test.node.getDatabase().withHandle(handle -> handle.select(sql, parameters).mapTo(Long.class).one());
    }

    /**
     * Always sends scope ALL and a 60-minute window. The widgets argument is a comma-joined list
     * of widget objects, spliced into the array as given.
     */
    private static String dashboard(String name, String widgets) {
        return "{\"name\":\"" + name + "\",\"scope_type\":\"ALL\",\"window_minutes\":60,\"widgets\":[" + widgets + "]}";
    }

    /**
     * x and y place the widget on the grid and w and h size it. options is the inner text of the
     * options object, so "" sends {}.
     */
    private static String widget(String id, String type, int x, int y, int w, int h, String options) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"h\":" + h
                + ",\"options\":{" + options + "}}";
    }

    /**
     * A 2x1 METRIC widget whose options name the metric to show.
     */
    private static String metric(String id, int x, int y, String metric) {
        return widget(id, "METRIC", x, y, 2, 1, "\"metric\":\"" + metric + "\"");
    }

    /**
     * Posts a dashboard with a single STATUS widget and fails the test unless it gets 201, with
     * the body as the message. Returns the new uuid.
     */
    private static String create(String name) {
        TestNode.Reply created = test.post(WRITE, dashboard(name, widget("s", "STATUS", 0, 0, 2, 1, "")));
        assertEquals(201, created.status(), created.body());
        return created.json().get("uuid").asString();
    }

    @Test
    void contentOfAlertMetricTapsLocationsAndTopologyWidgets() {
        // Each widget id becomes a key of the content's data object, for example data.assets and
        // data.throughput.
        TestNode.Reply created = test.post(WRITE, dashboard("Operations", String.join(",",
                widget("alerts", "ALERTS", 0, 0, 3, 1, ""),
                metric("assets", 3, 0, "ETHERNET_ACTIVE_ASSETS"),
                widget("taps", "TAPS", 5, 0, 2, 1, ""),
                widget("locations", "LOCATIONS", 7, 0, 4, 1, ""),
                widget("topology", "TOPOLOGY", 0, 1, 4, 2, ""),
                metric("new", 4, 1, "ALERTS_NEW"),
                metric("throughput", 6, 1, "THROUGHPUT"),
                metric("bssids", 8, 1, "DOT11_BSSIDS"),
                metric("bluetooth", 10, 1, "BLUETOOTH_DEVICES"),
                widget("segmentation", "SEGMENTATION", 0, 3, 3, 1, ""))));
        assertEquals(201, created.status(), created.body());
        String uuid = created.json().get("uuid").asString();

        TestNode.Reply content = test.get("api/dashboards/show/" + uuid + "/content?" + TENANT);
        assertEquals(200, content.status(), content.body());
        JsonNode data = content.json().get("data");
        // The test expects the overall condition at ALERT level, with tap 1's active alert in
        // scope.
        assertEquals("ALERT", content.json().get("condition").get("level").asString());

        JsonNode alerts = data.get("alerts");
        // Only the DNS_TUNNEL alert is unresolved and inside the window, so the total is 1. Its
        // title is the display form of the type, while details carries the inserted text.
        assertEquals(1, alerts.get("total").asLong());
        assertEquals("DNS tunnel", alerts.get("alerts").get(0).get("title").asString());
        assertEquals("tap-1", alerts.get("alerts").get(0).get("tap_name").asString());
        assertEquals("Tunnel to example.org", alerts.get("alerts").get(0).get("details").asString());

        assertEquals(2, data.get("assets").get("current").asDouble());
        assertEquals(2, data.get("new").get("current").asDouble());
        assertEquals(1, data.get("new").get("previous").asDouble());
        assertEquals(4000, data.get("throughput").get("current").asDouble());
        assertEquals(2, data.get("bssids").get("current").asDouble());
        assertEquals(2, data.get("bluetooth").get("current").asDouble());

        // Tap 1 has an active alert, tap 2 a stopped capture.
        JsonNode taps = data.get("taps");
        // Tap 1 is alerting and tap 2 is degraded. The problems list is expected with tap 1 first
        // and tap 2 second.
        assertEquals(2, taps.get("total").asLong());
        assertEquals(1, taps.get("alerting").asLong());
        assertEquals(1, taps.get("degraded").asLong());
        assertEquals("tap-1", taps.get("problems").get(0).get("name").asString());
        assertEquals("Berlin", taps.get("problems").get(0).get("location_name").asString());
        assertEquals("CAPTURES_STOPPED", taps.get("problems").get(1).get("reason").asString());
        // One of tap 2's two captures is running, so it is reported with the reason
        // CAPTURES_STOPPED and captures_running = 1.
        assertEquals(1, taps.get("problems").get(1).get("captures_running").asInt());

        // The tenant has no segmentation policies.
        assertEquals(0, data.get("segmentation").get("crossed").asLong());
        assertEquals(0, data.get("segmentation").get("policies").size());

        JsonNode locations = data.get("locations");
        // Only the Berlin location exists. Its active_alerts is 1, from tap 1's unresolved alert.
        assertEquals(1, locations.get("total").asLong());
        assertEquals("Berlin", locations.get("locations").get(0).get("name").asString());
        assertEquals(1, locations.get("locations").get(0).get("active_alerts").asLong());

        // The topology widget has its own feed, with the live session of tap 1.
        assertTrue(data.get("topology").isNull());
        TestNode.Reply feed = test.get("api/dashboards/show/" + uuid + "/widgets/topology/topology?" + TENANT);
        assertEquals(200, feed.status(), feed.body());
        assertEquals(1, feed.json().get("feed").get("sessions").size());
        // Feeds are looked up by widget id and feed type, so asking for a topology feed on the
        // TAPS widget gives 404.
        assertEquals(404, test.get("api/dashboards/show/" + uuid + "/widgets/taps/topology?" + TENANT).status());
    }

    @Test
    void dashboardsAreListedShownUpdatedAndDeleted() {
        String uuid = create("Lobby");

        // The list requires limit and offset, and omitting them gives 400. The total is only
        // checked as at least 1 because other tests may add dashboards to the shared database.
        TestNode.Reply list = test.get("api/dashboards?" + TENANT + "&limit=250&offset=0");
        assertEquals(200, list.status());
        assertTrue(list.json().get("total").asLong() >= 1);
        assertEquals(400, test.get("api/dashboards?" + TENANT).status());

        // PUT replaces the name and widgets. window_minutes stays 60 because dashboard() always
        // sends 60.
        assertEquals(200, test.put(WRITE + "/show/" + uuid, dashboard("Lobby screen", widget("s", "STATUS", 0, 0, 2, 1, ""))).status());
        TestNode.Reply shown = test.get("api/dashboards/show/" + uuid + "?" + TENANT);
        assertEquals("Lobby screen", shown.json().get("name").asString());
        assertEquals(60, shown.json().get("window_minutes").asInt());

        // Under the default token the scope options report all_taps and list both taps.
        TestNode.Reply options = test.get("api/dashboards/scope/options?" + TENANT);
        assertEquals(200, options.status());
        assertTrue(options.json().get("all_taps").asBoolean());
        assertEquals(2, options.json().get("taps").size());

        // After delete, show returns 404 for the same uuid.
        assertEquals(200, test.delete(WRITE + "/show/" + uuid).status());
        assertEquals(404, test.get("api/dashboards/show/" + uuid + "?" + TENANT).status());
    }

    @Test
    void displayTokenIsShownOnceAndReplaced() {
        String dashboard = create("Wall");
        // The display is created with the Berlin location and one dashboard. The reply carries the
        // plaintext token, and this is the only time it is returned.
        TestNode.Reply created = test.post(DISPLAYS, "{\"name\":\"Hall\",\"location_id\":\"" + LOCATION + "\",\"dashboards\":[\"" + dashboard + "\"]}");
        assertEquals(201, created.status(), created.body());
        String display = created.json().get("uuid").asString();
        String token = created.json().get("token").asString();
        assertTrue(token.startsWith(DisplayTokens.PREFIX));
        // The row stores only the token's hash, so looking it up with BearerTokens.hash(token)
        // finds exactly one row.
        assertEquals(1, count("SELECT COUNT(*) FROM dashboard_displays WHERE token_hash = ?", BearerTokens.hash(token)));

        TestNode.Reply shown = test.get("api/dashboards/displays/show/" + display + "?" + TENANT);
        assertEquals(200, shown.status());
        // The show reply must not contain the token.
        assertFalse(shown.body().contains(token));
        assertEquals("Berlin", shown.json().get("location_name").asString());
        assertEquals("Wall", shown.json().get("dashboards").get(0).get("name").asString());
        // The display is reported offline because nothing has used its token.
        assertFalse(shown.json().get("online").asBoolean());

        // POST with no body issues a new token. The old hash stops matching, the new one matches,
        // and two SYSTEM token events are recorded: one for creation and one for replacement.
        TestNode.Reply replaced = test.post(DISPLAYS + "/show/" + display + "/token", null);
        assertEquals(200, replaced.status());
        String newToken = replaced.json().get("token").asString();
        assertNotEquals(token, newToken);
        assertEquals(0, count("SELECT COUNT(*) FROM dashboard_displays WHERE token_hash = ?", BearerTokens.hash(token)));
        assertEquals(1, count("SELECT COUNT(*) FROM dashboard_displays WHERE token_hash = ?", BearerTokens.hash(newToken)));
        assertEquals(2, count("SELECT COUNT(*) FROM events WHERE event_type = 'SYSTEM' AND reference = 'DASHBOARD_DISPLAY_TOKEN_CREATED' AND tenant_id = ?", TestNode.TENANT));

        // The dashboard_id filter lists only displays that show this dashboard.
        TestNode.Reply filtered = test.get("api/dashboards/displays?" + TENANT + "&dashboard_id=" + dashboard + "&limit=10&offset=0");
        assertEquals(1, filtered.json().get("total").asLong());
        // A display that names an unknown dashboard is refused with 422. An empty dashboards list
        // with the LIGHT theme is accepted.
        assertEquals(422, test.put(DISPLAYS + "/show/" + display, "{\"name\":\"Hall\",\"dashboards\":[\"" + UUID.randomUUID() + "\"]}").status());
        assertEquals(200, test.put(DISPLAYS + "/show/" + display, "{\"name\":\"Hall\",\"theme\":\"LIGHT\",\"dashboards\":[]}").status());
        assertEquals("LIGHT", test.get("api/dashboards/displays/show/" + display + "?" + TENANT).json().get("theme").asString());

        // Deleting the dashboard keeps the display, and deleting the display takes its token with
        // it.
        assertEquals(200, test.put(DISPLAYS + "/show/" + display, "{\"name\":\"Hall\",\"dashboards\":[\"" + dashboard + "\"]}").status());
        assertEquals(200, test.delete(WRITE + "/show/" + dashboard).status());
        // Deleting the dashboard removes it from the display's list but leaves the display in
        // place.
        assertEquals(0, test.get("api/dashboards/displays/show/" + display + "?" + TENANT).json().get("dashboards").size());
        assertEquals(200, test.delete(DISPLAYS + "/show/" + display).status());
        assertEquals(0, count("SELECT COUNT(*) FROM dashboard_displays WHERE token_hash = ?", BearerTokens.hash(newToken)));
    }

    @Test
    void quotaScopeAndSwitchRefusals() {
        // Quota: the tenant may have as many dashboards as it has now.
        test.sql("INSERT INTO registry(key, value, organization_id, tenant_id) SELECT 'quota_dashboards', COUNT(*)::text, ?, ? FROM dashboards WHERE tenant_id = ?",
                TestNode.ORGANIZATION, TestNode.TENANT, TestNode.TENANT);
        // The quota now equals the current count, so one more dashboard is refused with 422 and
        // the body mentions the quota.
        TestNode.Reply refused = test.post(WRITE, dashboard("Too many", ""));
        assertEquals(422, refused.status());
        assertTrue(refused.body().contains("quota"));
        // The quota row is removed so that the creates later in this test are not refused.
        test.sql("DELETE FROM registry WHERE key = 'quota_dashboards'");

        // Scope: a user who reaches only tap 1 can put only tap 1 on a dashboard, and without
        // alerts.
        TestNode.Reply all = test.send("POST", WRITE, dashboard("All", ""), LIMITED_TOKEN);
        // Under the limited token, scope ALL is refused because it reaches taps the user cannot
        // access.
        assertEquals(422, all.status());
        assertTrue(all.body().contains("taps you cannot access"), all.body());
        // A TAPS scope that names tap 2 is refused as well.
        assertEquals(422, test.send("POST", WRITE, "{\"name\":\"Tap 2\",\"scope_type\":\"TAPS\",\"scope_ids\":[\"" + TestNode.TAP_2 + "\"]}", LIMITED_TOKEN).status());
        String tap1 = "{\"name\":\"Tap 1\",\"scope_type\":\"TAPS\",\"scope_ids\":[\"" + TestNode.TAP_1 + "\"],\"widgets\":[";
        // With scope on tap 1 only, an ALERTS widget is refused, but the same dashboard with a
        // TAPS widget is created (201).
        assertEquals(422, test.send("POST", WRITE, tap1 + widget("a", "ALERTS", 0, 0, 3, 1, "") + "]}", LIMITED_TOKEN).status());
        assertEquals(201, test.send("POST", WRITE, tap1 + widget("t", "TAPS", 0, 0, 2, 1, "") + "]}", LIMITED_TOKEN).status());
        // A 120-minute window is refused with 422 even under the default token.
        assertEquals(422, test.post(WRITE, "{\"name\":\"Window\",\"window_minutes\":120}").status());

        // Dashboards switched off for a tenant.
        test.sql("INSERT INTO registry(key, value, organization_id, tenant_id) VALUES('dashboards_enabled', 'false', ?, ?)",
                TestNode.ORGANIZATION, TestNode.OTHER_TENANT);
        // dashboards_enabled = false is set only for OTHER_TENANT. Both the list and the create
        // there return 403, even with the superadmin token.
        assertEquals(403, test.send("GET", "api/dashboards?organization_id=" + TestNode.ORGANIZATION + "&tenant_id="
                + TestNode.OTHER_TENANT + "&limit=10&offset=0", null, TestNode.SUPERADMIN_TOKEN).status());
        assertEquals(403, test.send("POST", "api/dashboards/organization/" + TestNode.ORGANIZATION + "/tenant/"
                + TestNode.OTHER_TENANT, dashboard("Off", ""), TestNode.SUPERADMIN_TOKEN).status());
    }

}

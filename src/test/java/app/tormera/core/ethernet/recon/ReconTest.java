/*
 * Tests recon detection through the REST API. @BeforeAll inserts TCP sessions and one stealth FIN
 * probe as taps would, creates an exclusion, and runs the recon thread twice. Six ordered tests
 * then read and change the same shared state in turn, so each depends on the ones before it. Order
 * 4 deletes and disables exclusions and runs the thread again, order 5 changes configuration, and
 * order 6 deletes scans. The helpers build read URLs from the tenant query and a 60-minute time
 * range.
 */
package app.tormera.core.ethernet.recon;

import static app.tormera.core.TestNode.ORGANIZATION;
import static app.tormera.core.TestNode.TAP_1;
import static app.tormera.core.TestNode.TAP_2;
import static app.tormera.core.TestNode.TENANT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import tools.jackson.databind.JsonNode;

/**
 * Recon through the REST API: TCP sessions inserted as the taps would, one run of the recon thread,
 * then the scans, probed hosts, exclusions and configuration.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReconTest {

    /**
     * Read endpoints take organization and tenant as query parameters. Write endpoints take them
     * as path segments, which is what MANAGE supplies.
     */
    private static final String TENANT_QUERY = "organization_id=" + ORGANIZATION + "&tenant_id=" + TENANT;
    private static final String SCANS = "api/ethernet/recon/scans";
    private static final String EXCLUSIONS = "api/ethernet/recon/scans/exclusions";
    private static final String MANAGE = "/organization/" + ORGANIZATION + "/tenant/" + TENANT;

    private static TestNode test;

    @BeforeAll
    static void detect() throws Exception {
        test = TestNode.start();

        // Port scan of 10.0.1.10 from 10.0.0.5 on 20-30 and 80: 22 and 80 answer, 23-25 refuse, 7
        // ports stay unanswered. Port 22 was also seen by the second tap.
        for (int i = 20; i < 32; i++) {
            // Index 31 is mapped to port 80, giving twelve sessions: ports 20 to 30 and 80.
            int port = i == 31 ? 80 : i;
            // Ports 23 to 25 are refused. Every other port is left in SYNSENT.
            String state = port >= 23 && port <= 25 ? "REFUSED" : "SYNSENT";
            // Only ports 22 and 80 receive bytes (120), which the assertions treat as open. The
            // other seven SYNSENT ports receive none and count as unanswered.
            session(TAP_1, "10.0.0.5", "10.0.1.10", port, state, port == 22 || port == 80 ? 120 : 0);
        }
        // A second row for port 22 from the other tap. The scan lists two taps, yet its targets
        // still total 13 and port 22 has a probe count of 1.
        session(TAP_2, "10.0.0.5", "10.0.1.10", 22, "SYNSENT", 120);
        // A stealth FIN probe of port 443 that got no reply counts as one more unanswered target.
        test.sql("INSERT INTO tcp_probes(tap_uuid, source_mac, source_address, source_address_is_site_local, " +
                "destination_address, destination_address_is_site_local, destination_port, flag_fin, packet_count, " +
                "reply_count, first_seen, last_seen) VALUES(?, 'AA:BB:CC:00:00:05', '10.0.0.5', TRUE, '10.0.1.10', TRUE, " +
                "443, TRUE, 3, 0, NOW() - INTERVAL '2 minutes', NOW() - INTERVAL '1 minute')", TAP_1);

        // Host sweep of port 22 over 10.0.2.1-12 from 10.0.0.6: two answer, two refuse, eight stay
        // unanswered.
        for (int host = 1; host <= 12; host++) {
            // Hosts 1 and 2 receive bytes, 3 and 4 refuse, and hosts 5 to 12 (eight) stay
            // unanswered.
            session(TAP_1, "10.0.0.6", "10.0.2." + host, 22, host == 3 || host == 4 ? "REFUSED" : "SYNSENT",
                    host <= 2 ? 120 : 0);
        }

        // A single probe, no scan: its target is a probed host.
        session(TAP_1, "10.0.0.7", "10.0.3.3", 445, "SYNSENT", 0);

        // A port scan from 10.0.0.8, suppressed by an exclusion created before the run.
        for (int port = 1; port <= 10; port++) {
            // Ten unanswered ports on one host: a port scan that only the exclusion created next
            // keeps out.
            session(TAP_1, "10.0.0.8", "10.0.1.20", port, "SYNSENT", 0);
        }
        // The name is sent with surrounding spaces and the scan type in lower case. The reply
        // checked below shows the name trimmed and the type in upper case.
        TestNode.Reply created = test.post(EXCLUSIONS + MANAGE,
                "{\"name\":\" Scanner \",\"source_cidr\":\"10.0.0.8\",\"scan_types\":[\"tcp_port_scan\"]}");
        assertEquals(201, created.status());
        assertEquals("Scanner", created.json().get("name").asString());
        assertEquals("[\"TCP_PORT_SCAN\"]", created.json().get("scan_types").toString());

        // A second run finds the same scans again and updates them instead of adding new ones.
        ReconThread thread = new ReconThread(test.node);
        // The same thread object runs twice. The tests expect two scans and an exclusion
        // match_count of 2, one match per run.
        thread.execute();
        thread.execute();
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    private static void session(UUID tap, String source, String destination, int port, String state, long rx) {
        test.sql("INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, state, source_mac, source_address, " +
                        "source_port, source_address_is_site_local, destination_address, destination_port, " +
                        "destination_address_is_site_local, bytes_tx_count, bytes_rx_count, segments_count, ip_ttl, " +
                        "start_time, most_recent_segment_time) VALUES(?, ?, 'TCP', ?, ?, ?::inet, 40000, TRUE, ?::inet, ?, TRUE, " +
                        "60, ?, 2, 64, NOW() - INTERVAL '2 minutes', NOW() - INTERVAL '1 minute')",
                UUID.randomUUID().toString(), tap, state, "AA:BB:CC:00:00:0" + source.substring(source.length() - 1),
                source, destination, port, rx);
    }

    private static JsonNode scans(String query) {
        // query must start with "&" because it is appended after the fixed parameters. Any status
        // other than 200 fails the calling test here.
        TestNode.Reply reply = test.get(SCANS + "?" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60)
                + "&limit=50&offset=0" + query);
        assertEquals(200, reply.status());
        return reply.json();
    }

    private static JsonNode scan(String type) {
        // Returns the first scan of the type in the unfiltered list, or throws AssertionError if
        // there is none.
        for (JsonNode scan : scans("").get("scans")) {
            if (scan.get("type").asString().equals(type)) {
                return scan;
            }
        }
        throw new AssertionError("No scan of type " + type);
    }

    private static List<String> values(JsonNode array, String field) {
        List<String> result = new ArrayList<>();
        // Reads the field as a string from each element, keeping array order.
        array.forEach(node -> result.add(node.get(field).asString()));
        return result;
    }

    @Test
    @Order(1)
    void detectsPortScanAndHostSweep() {
        JsonNode list = scans("");
        assertEquals(2, list.get("total").asLong());
        assertEquals(1, list.get("counts_by_type").get("TCP_PORT_SCAN").asLong());
        assertEquals(1, list.get("counts_by_type").get("TCP_HOST_SWEEP").asLong());
        assertEquals(0, list.get("counts_by_type").get("UDP_PORT_SCAN").asLong());
        // Zero counts appear for types that have none, as UDP_PORT_SCAN shows, but
        // OS_FINGERPRINTING has no key at all.
        assertFalse(list.get("counts_by_type").has("OS_FINGERPRINTING"));

        JsonNode portScan = scan("TCP_PORT_SCAN");
        assertEquals("10.0.0.5", portScan.get("source_address").asString());
        assertEquals("10.0.1.10", portScan.get("target_address").asString());
        assertTrue(portScan.get("is_port_scan").asBoolean());
        // 12 sessions plus the FIN probe make 13. Open is ports 22 and 80, closed is 23 to 25, and
        // unanswered is the 7 silent ports plus the probe.
        assertEquals(13, portScan.get("probe_count").asLong());
        assertEquals(2, portScan.get("open_count").asLong());
        assertEquals(3, portScan.get("closed_count").asLong());
        assertEquals(8, portScan.get("unanswered_count").asLong());
        assertEquals(2, portScan.get("taps").size());
        // The characteristics of the scanning machine.
        assertEquals(64, portScan.get("enrichment").get("ip_ttl").asInt());
        // 3 is packet_count of the tcp_probes row, and its set flag gives "FIN".
        assertEquals(3, portScan.get("enrichment").get("stealth_probe_count").asInt());
        assertEquals("FIN", portScan.get("enrichment").get("stealth_flags").asString());

        JsonNode sweep = scan("TCP_HOST_SWEEP");
        assertEquals("10.0.0.6", sweep.get("source_address").asString());
        assertEquals(12, sweep.get("host_count").asInt());
        assertEquals("12 hosts", sweep.get("target").asString());
        // Every sweep session came from the first tap, so only its name appears.
        assertEquals(List.of("tap-1"), values(sweep.get("taps"), "name"));

        TestNode.Reply one = test.get(SCANS + "/show/" + sweep.get("uuid").asString() + "?" + TENANT_QUERY);
        assertEquals(200, one.status());
        assertEquals(8, one.json().get("unanswered_count").asLong());
        // A well-formed but unknown scan UUID answers 404.
        assertEquals(404, test.get(SCANS + "/show/" + UUID.randomUUID() + "?" + TENANT_QUERY).status());

        // Filters and categories narrow the list, an unknown category is refused.
        String filter = java.net.URLEncoder.encode("{\"source_address\":[{\"operator\":\"EQUALS\",\"value\":\"10.0.0.6\"}]}",
                java.nio.charset.StandardCharsets.UTF_8);
        // The filter JSON is URL-encoded before it goes into the query string. Filtering on the
        // sweep's source leaves only the sweep.
        assertEquals(List.of("TCP_HOST_SWEEP"), values(scans("&filters=" + filter).get("scans"), "type"));
        assertEquals(0, scans("&category=FINGERPRINTING").get("total").asLong());
        // A category outside the accepted set is refused with 400 rather than giving an empty
        // list.
        assertEquals(400, test.get(SCANS + "?" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60)
                + "&category=OTHER").status());

        // Both scans were active in the last hour.
        TestNode.Reply histogram = test.get(SCANS + "/histogram/active?" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60));
        assertEquals(200, histogram.status());
        int max = 0;
        for (JsonNode bucket : histogram.json()) {
            max = Math.max(max, bucket.asInt());
        }
        // The largest bucket is 2 because both scans overlap in time: all sessions span from 2 to
        // 1 minutes ago.
        assertEquals(2, max);
    }

    @Test
    @Order(2)
    void targetsAndSummary() {
        String portScan = SCANS + "/show/" + scan("TCP_PORT_SCAN").get("uuid").asString();

        // Answered targets come first by default. The session seen by both taps counts once.
        JsonNode targets = test.get(portScan + "/targets?" + TENANT_QUERY + "&limit=50&offset=0").json();
        assertEquals(13, targets.get("total").asLong());
        // The default ordering puts answered targets first: two OPEN and then three CLOSED among
        // the 13.
        assertEquals(List.of("OPEN", "OPEN", "CLOSED", "CLOSED", "CLOSED"), values(targets.get("targets"), "outcome").subList(0, 5));
        // Index 12 is the last of the 13 targets.
        assertEquals("UNANSWERED", values(targets.get("targets"), "outcome").get(12));
        assertEquals(22, targets.get("targets").get(0).get("target_port").asInt());
        // Port 22 was recorded by both taps but counts as one probe.
        assertEquals(1, targets.get("targets").get(0).get("probe_count").asLong());
        String unanswered = java.net.URLEncoder.encode("{\"outcome\":[{\"operator\":\"EQUALS\",\"value\":\"UNANSWERED\"}]}",
                java.nio.charset.StandardCharsets.UTF_8);
        assertEquals(8, test.get(portScan + "/targets?" + TENANT_QUERY + "&limit=50&offset=0&filters=" + unanswered)
                .json().get("total").asLong());

        JsonNode summary = test.get(portScan + "/summary?" + TENANT_QUERY).json();
        // Only the two answered ports are listed, and the eight unanswered ones are given as a
        // total.
        assertEquals(List.of("22", "80"), values(summary.get("answered_ports"), "port"));
        assertEquals(8, summary.get("unanswered_ports_total").asLong());
        assertEquals("WELL_KNOWN", summary.get("port_ranges").get(0).get("range").asString());
        // All 13 probed ports fall in the well-known range, since the highest is 443.
        assertEquals(13, summary.get("port_ranges").get(0).get("probed").asLong());
        // A port scan has one target host, so its summary has no answered-hosts list, just as a
        // sweep's summary has no answered-ports list.
        assertTrue(summary.get("answered_hosts").isNull());
        assertEquals("minute", summary.get("timeline_bucket").asString());

        JsonNode sweep = test.get(SCANS + "/show/" + scan("TCP_HOST_SWEEP").get("uuid").asString() + "/summary?" + TENANT_QUERY).json();
        assertEquals(2, sweep.get("answered_hosts_total").asLong());
        assertEquals(List.of("10.0.2.1", "10.0.2.2"), values(sweep.get("answered_hosts"), "address"));
        // The sweep's answered hosts are grouped by /24 network.
        assertEquals("10.0.2.0/24", sweep.get("networks").get(0).get("network").asString());
        assertEquals(2, sweep.get("networks").get(0).get("answered_hosts").asLong());
        assertTrue(sweep.get("answered_ports").isNull());
    }

    @Test
    @Order(3)
    void probedHosts() {
        String hosts = "api/ethernet/recon/hosts";
        String query = "?" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60);

        // The targets of the three scanners (one of them excluded) only show up with them.
        JsonNode list = test.get(hosts + query + "&limit=50&offset=0").json();
        assertEquals(1, list.get("total").asLong());
        assertEquals("10.0.3.3", list.get("hosts").get(0).get("address").asString());
        assertEquals(15, test.get(hosts + query + "&include_scanners=true&limit=50&offset=0").json().get("total").asLong());

        JsonNode host = test.get(hosts + "/show/10.0.3.3" + query).json();
        assertEquals("10.0.0.7", host.get("sources").get(0).get("address").asString());
        assertEquals(445, host.get("ports").get(0).get("port").asInt());
        assertFalse(host.get("ports").get(0).get("answered").asBoolean());

        // A malformed address answers 400, while a valid but unseen one answers 404.
        assertEquals(400, test.get(hosts + "/show/not-an-address" + query).status());
        assertEquals(404, test.get(hosts + "/show/10.9.9.9" + query).status());
    }

    @Test
    @Order(4)
    void exclusions() {
        // The exclusion created before the run kept the scan from 10.0.0.8 out and counted its
        // matches.
        JsonNode list = test.get(EXCLUSIONS + "?" + TENANT_QUERY + "&limit=50&offset=0").json();
        assertEquals(1, list.get("total").asLong());
        JsonNode scanner = list.get("exclusions").get(0);
        // 2 from the two runs in @BeforeAll.
        assertEquals(2, scanner.get("match_count").asLong());
        // Its scan was never stored, so no current scan matches it.
        assertEquals(0, scanner.get("impact").get("matching_scans").asInt());
        String scannerPath = EXCLUSIONS + MANAGE + "/show/" + scanner.get("uuid").asString();

        // Preview matches without saving, invalid criteria are refused with the reason.
        TestNode.Reply preview = test.post(EXCLUSIONS + MANAGE + "/preview", "{\"target_cidr\":\"10.0.2.0/24\"}");
        assertEquals(1, preview.json().get("matching_scans").asInt());
        assertEquals("10.0.0.6", preview.json().get("scans").get(0).get("source").asString());
        TestNode.Reply invalid = test.post(EXCLUSIONS + MANAGE + "/preview", "{\"source_cidr\":\"10.0.0.5/8\"}");
        assertEquals(422, invalid.status());
        assertTrue(invalid.body().contains("host bits set"));
        assertEquals(422, test.post(EXCLUSIONS + MANAGE + "/preview", "{}").status());
        // A body with only a MAC is refused as well.
        assertEquals(422, test.post(EXCLUSIONS + MANAGE, "{\"source_mac\":\"AA:BB:CC:00:00:05\"}").status());

        // Created with apply to existing scans, the exclusion deletes the sweep right away.
        TestNode.Reply sweeper = test.post(EXCLUSIONS + MANAGE,
                "{\"name\":\"Sweeper\",\"source_mac\":\"aa-bb-cc-00-00-06\",\"apply_to_existing_scans\":true}");
        // The MAC is sent with dashes in lower case and returned with colons in upper case.
        // apply_to_existing_scans removes the stored sweep at once, leaving only the port scan.
        assertEquals(201, sweeper.status());
        assertEquals("AA:BB:CC:00:00:06", sweeper.json().get("source_mac").asString());
        assertEquals(List.of("TCP_PORT_SCAN"), values(scans("").get("scans"), "type"));
        String sweeperPath = EXCLUSIONS + MANAGE + "/show/" + sweeper.json().get("uuid").asString();

        // Update, disable, apply and delete.
        TestNode.Reply updated = test.put(scannerPath, "{\"name\":\"Port scanner\",\"source_cidr\":\"10.0.0.5\"}");
        assertEquals(200, updated.status());
        assertEquals("10.0.0.5", updated.json().get("source_cidr").asString());
        assertEquals(1, updated.json().get("impact").get("matching_scans").asInt());
        // Disabled here, yet still applied on request below.
        assertEquals(200, test.put(scannerPath + "/enabled/false", null).status());
        JsonNode shown = test.get(EXCLUSIONS + "/show/" + scanner.get("uuid").asString() + "?" + TENANT_QUERY).json();
        assertEquals("Port scanner", shown.get("name").asString());
        assertFalse(shown.get("enabled").asBoolean());
        // The update replaced every criterion, so the exclusion now covers all scan types.
        assertTrue(shown.get("scan_types").isNull());

        // A disabled exclusion still applies on request.
        TestNode.Reply applied = test.post(scannerPath + "/apply", null);
        // Applying deletes the matching port scan, which leaves no scans.
        assertEquals(200, applied.status());
        assertEquals(1, applied.json().get("matching_scans").asInt());
        assertEquals(0, scans("").get("total").asLong());

        assertEquals(200, test.delete(sweeperPath).status());
        // Deleting again answers 404, and the total drops to one exclusion.
        assertEquals(404, test.delete(sweeperPath).status());
        assertEquals(1, test.get(EXCLUSIONS + "?" + TENANT_QUERY + "&limit=50&offset=0").json().get("total").asLong());

        // With one exclusion deleted and the other disabled, the next run finds all three scans.
        new ReconThread(test.node).execute();
        assertEquals(3, scans("").get("total").asLong());
    }

    @Test
    @Order(5)
    void configuration() {
        String path = SCANS + MANAGE + "/configuration";

        JsonNode configuration = test.get(path).json();
        // The test treats index 3 of detection as the window in minutes and alerting index 0 as
        // alert on new scan.
        assertEquals(12, configuration.get("detection").size());
        assertEquals(6, configuration.get("sources").size());
        assertEquals("30", configuration.get("detection").get(3).get("value").toString());

        // Out of range, unknown keys and empty changes are refused as a whole.
        assertEquals(422, test.put(path, "{\"change\":{\"ethernet_recon_detection_window_minutes\":4}}").status());
        // Window 60 is valid, but 101 percent is not, so the whole change is refused and the
        // window stays 30, as checked below.
        assertEquals(422, test.put(path, "{\"change\":{\"ethernet_recon_detection_window_minutes\":60, " +
                "\"ethernet_recon_minimum_failure_percent\":101}}").status());
        // A key of another module is refused here.
        assertEquals(422, test.put(path, "{\"change\":{\"ethernet_beacons_detection_enabled\":true}}").status());
        assertEquals(422, test.put(path, "{\"change\":{}}").status());
        assertEquals("30", test.get(path).json().get("detection").get(3).get("value").toString());

        // A valid change of two keys applies both.
        assertEquals(200, test.put(path, "{\"change\":{\"ethernet_recon_detection_window_minutes\":60, " +
                "\"ethernet_recon_alert_on_new_scan\":false}}").status());
        configuration = test.get(path).json();
        assertEquals("60", configuration.get("detection").get(3).get("value").toString());
        assertEquals("false", configuration.get("alerting").get(0).get("value").toString());
    }

    @Test
    @Order(6)
    void deleteOneAndAll() {
        String uuid = scan("TCP_PORT_SCAN").get("uuid").asString();
        assertEquals(200, test.delete(SCANS + MANAGE + "/show/" + uuid).status());
        assertEquals(404, test.delete(SCANS + MANAGE + "/show/" + uuid).status());
        // Targets of a deleted scan answer 404 too.
        assertEquals(404, test.get(SCANS + "/show/" + uuid + "/targets?" + TENANT_QUERY).status());

        TestNode.Reply deleted = test.delete(SCANS + MANAGE);
        assertEquals(200, deleted.status());
        // Three scans existed after order 4; one is deleted above, so 2 remain.
        assertEquals(2, deleted.json().get("deleted").asInt());
        assertEquals(0, scans("").get("total").asLong());
    }

}

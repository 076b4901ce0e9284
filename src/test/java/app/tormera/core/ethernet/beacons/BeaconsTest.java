/*
 * Drives beacon detection by inserting L4, SOCKS, TLS and DNS rows as a tap would record them,
 * calling BeaconThread.execute directly, and reading the results through the beacons REST API.
 * clean runs before each test and deletes beacons, exclusions, source rows, beacon registry
 * settings and alerts, so each test starts with no beacons and the default configuration. The
 * tests cover detection of regular against irregular timing, incremental runs, SOCKS, TLS and DNS
 * grouping, notes, renaming, classification and deletion, configuration, alerts and exclusions.
 */
package app.tormera.core.ethernet.beacons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

class BeaconsTest {

    /**
     * Every read endpoint here takes organization, tenant and a time_range. Here it is
     * TestNode.lastMinutes(120), which covers the oldest inserted row (2751 seconds ago).
     */
    private static final String READ = "?organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.TENANT
            + "&time_range=" + TestNode.lastMinutes(120);
    private static final String WRITE = "api/ethernet/beacons/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;
    private static final String EXCLUSIONS = "api/ethernet/beacons/exclusions/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;

    /**
     * Ten connections a minute apart, the last 90 seconds ago.
     */
    private static final int[] REGULAR = {630, 570, 510, 450, 390, 330, 270, 210, 150, 90};

    private static TestNode test;

    @BeforeAll
    static void start() throws Exception {
        test = TestNode.start();
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    @BeforeEach
    void clean() {
        test.sql("DELETE FROM beacons");
        test.sql("DELETE FROM beacon_exclusions");
        test.sql("DELETE FROM l4_sessions");
        test.sql("DELETE FROM socks_tunnels");
        test.sql("DELETE FROM tls_sessions");
        test.sql("DELETE FROM certificates");
        test.sql("DELETE FROM dns_log");
        test.sql("DELETE FROM registry WHERE key LIKE 'ethernet_beacons_%'");
        test.sql("DELETE FROM detection_alerts");
    }

    /**
     * One TCP session from the source to the destination a given number of seconds ago, as a tap
     * records it.
     */
    private static String session(String source, String destination, int port, String tags, int secondsAgo) {
        // Each session gets a fresh key. It starts secondsAgo seconds back and its last segment is
        // one second later. It carries 300 + 1200 bytes, which is the 1500 later expected per
        // check-in.
        String key = UUID.randomUUID().toString();
        test.sql("INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, source_mac, source_address, source_port, " +
                        "destination_address, destination_port, bytes_tx_count, bytes_rx_count, tags, start_time, " +
                        "most_recent_segment_time) VALUES(?, ?, 'TCP', 'AA:BB:CC:00:00:01', ?::inet, 50000, ?::inet, ?, " +
                        "300, 1200, ?::jsonb, NOW() - (? * INTERVAL '1 second'), NOW() - (? * INTERVAL '1 second'))",
                key, TestNode.TAP_1, source, destination, port, tags, secondsAgo, secondsAgo - 1);
        return key;
    }

    /**
     * Inserts one untagged session for each offset.
     */
    private static void sessions(String source, String destination, int port, int... secondsAgo) {
        for (int s : secondsAgo) {
            session(source, destination, port, "[]", s);
        }
    }

    /**
     * Uses a new BeaconThread on each call. The incremental check in the first test reuses one
     * thread instead.
     */
    private static void detect() {
        new BeaconThread(test.node).execute();
    }

    private static JsonNode list() {
        TestNode.Reply reply = test.get("api/ethernet/beacons" + READ + "&limit=50&offset=0");
        assertEquals(200, reply.status());
        return reply.json();
    }

    /**
     * Fails unless exactly one beacon is listed, then returns it.
     */
    private static JsonNode onlyBeacon() {
        JsonNode list = list();
        assertEquals(1, list.get("total").asInt());
        return list.get("beacons").get(0);
    }

    /**
     * Filters travel as URL-encoded JSON in the query string.
     */
    private static String encode(String json) {
        return URLEncoder.encode(json, StandardCharsets.UTF_8);
    }

    @Test
    void detectsRegularConnectionsAndNotIrregularOnes() {
        // Nine gaps of exactly 60 seconds between the ten sessions to 8443.
        sessions("10.0.0.5", "203.0.113.10", 8443, REGULAR);
        // Same number of connections, at irregular gaps of 31 s to 20 minutes.
        sessions("10.0.0.6", "203.0.113.20", 9000, 2751, 2720, 2320, 2230, 1030, 985, 285, 135);

        // The thread is kept so that the second execute below runs on the same instance.
        BeaconThread thread = new BeaconThread(test.node);
        thread.execute();

        JsonNode beacon = onlyBeacon();
        assertEquals("TCP", beacon.get("type").asString());
        assertEquals("203.0.113.10", beacon.get("destination_address").asString());
        assertEquals(8443, beacon.get("destination_port").asInt());
        assertEquals(1, beacon.get("source_count").asInt());
        assertEquals(10, beacon.get("checkin_count").asInt());
        // The interval is expected at 60 seconds within 0.5. The beacon is UNKNOWN until someone
        // classifies it.
        assertEquals(60.0, beacon.get("interval_seconds").asDouble(), 0.5);
        assertEquals("UNKNOWN", beacon.get("classification").asString());
        assertEquals(1, list().get("classification_counts").get("UNKNOWN").asInt());
        String show = "api/ethernet/beacons/show/" + beacon.get("uuid").asString();

        assertEquals(beacon.get("name").asString(), test.get(show + READ).json().get("name").asString());
        assertEquals(404, test.get("api/ethernet/beacons/show/" + UUID.randomUUID() + READ).status());

        JsonNode sources = test.get(show + "/sources" + READ + "&limit=10&offset=0").json();
        assertEquals(1, sources.get("total").asInt());
        assertEquals("10.0.0.5", sources.get("sources").get(0).get("source_address").asString());
        // Perfectly even gaps give regularity 1.0 for the single source.
        assertEquals(1.0, sources.get("sources").get(0).get("regularity").asDouble());

        JsonNode checkins = test.get(show + "/checkins" + READ + "&limit=100&offset=0").json();
        assertEquals(10, checkins.get("total").asInt());
        JsonNode checkin = checkins.get("checkins").get(0);
        assertEquals("203.0.113.10", checkin.get("destination_address").asString());
        assertEquals(8443, checkin.get("destination").get("port").asInt());
        // bytes_total is tx plus rx: 300 + 1200 = 1500.
        assertEquals(1500, checkin.get("bytes_total").asInt());
        assertEquals("tap-1", checkin.get("tap_name").asString());

        JsonNode points = test.get(show + "/checkins/points" + READ).json().get("points");
        assertEquals(10, points.size());
        assertEquals(60.0, points.get(0).get("interval_seconds").asDouble(), 0.01);

        // The bucket counts of the check-in histogram must add up to the ten check-ins.
        int histogramTotal = 0;
        for (JsonNode bucket : test.get(show + "/checkins/histogram" + READ).json()) {
            histogramTotal += bucket.asInt();
        }
        assertEquals(10, histogramTotal);
        // Each bytes bucket is expected at 1500, the bytes of one check-in.
        for (JsonNode bucket : test.get(show + "/checkins/histogram/bytes" + READ).json()) {
            assertEquals(1500, bucket.asInt());
        }
        assertTrue(test.get("api/ethernet/beacons/histogram/active" + READ).json().size() > 0);

        JsonNode connections = test.get(show + "/destination/connections" + READ).json();
        assertEquals("203.0.113.10", connections.get("destination_address").asString());
        assertEquals(1, connections.get("connections").size());
        // The destination's single connection group is flagged as the beacon port and holds all
        // ten sessions.
        assertTrue(connections.get("connections").get(0).get("is_beacon_port").asBoolean());
        assertEquals(10, connections.get("connections").get(0).get("session_count").asInt());

        // The next run of the same thread only adds the new check-in, and counts none twice.
        sessions("10.0.0.5", "203.0.113.10", 8443, 30);
        // The second run is expected to add only the new session, taking the count to 11, not 21.
        thread.execute();
        assertEquals(11, onlyBeacon().get("checkin_count").asInt());
        assertEquals(11, test.get(show + "/checkins" + READ + "&limit=100&offset=0").json().get("total").asInt());
    }

    @Test
    void socksCheckinNamesTheProxyWithoutTheTunneledPort() {
        // Eight sessions 120 seconds apart. Each session key is joined to a socks_tunnels row that
        // names the tunneled host and port.
        for (int s : new int[]{960, 840, 720, 600, 480, 360, 240, 120}) {
            // The TCP session to the proxy carries the SOCKS tag, so it is no TCP beacon of its
            // own.
            String key = session("10.0.0.7", "198.51.100.7", 1080, "[\"SOCKS\"]", s);
            test.sql("INSERT INTO socks_tunnels(tap_uuid, tcp_session_key, socks_type, tunneled_destination_host, " +
                    "tunneled_destination_port, tunneled_bytes, established_at) " +
                    "VALUES(?, ?, 'SOCKS5', 'c2.example.net', 443, 800, NOW() - (? * INTERVAL '1 second'))", TestNode.TAP_1, key, s);
        }

        detect();

        JsonNode beacon = onlyBeacon();
        assertEquals("SOCKS", beacon.get("type").asString());
        // The SOCKS beacon is named after the tunneled target as host:port, not the proxy address.
        assertEquals("c2.example.net:443", beacon.get("destination").asString());

        JsonNode checkin = test.get("api/ethernet/beacons/show/" + beacon.get("uuid").asString() + "/checkins" + READ
                + "&limit=1&offset=0").json().get("checkins").get(0);
        // The check-in keeps the proxy address with a null port. bytes_total comes from
        // tunneled_bytes (800), not from the session's 1500.
        assertEquals("198.51.100.7", checkin.get("destination").get("address").asString());
        assertTrue(checkin.get("destination").get("port").isNull());
        assertEquals(800, checkin.get("bytes_total").asInt());
    }

    @Test
    void tlsBeaconByServerNameAndDnsBeaconByDomain() {
        // The TLS sessions below point at this certificate through the same sha256 value, which is
        // how the issuer reaches the beacon's enrichment.
        test.sql("INSERT INTO certificates(sha256, der, first_seen, last_seen, common_name, issuer) " +
                "VALUES(decode('ab01', 'hex'), decode('00', 'hex'), NOW(), NOW(), 'updates.example.com', 'CN=Example CA')");
        int i = 0;
        // i++ % 2 alternates the address between .40 and .41. Because i is incremented in that
        // expression, the DNS names use i from 1 to 10.
        for (int s : REGULAR) {
            // The server name stays while the address behind it changes.
            test.sql("INSERT INTO tls_sessions(uuid, tap_uuid, tcp_session_key, source_address, source_port, " +
                            "destination_address, destination_port, server_name, ja4, bytes_count, server_leaf_sha256, " +
                            "established_at) VALUES(?, ?, ?, '10.0.0.8', 50000, ?::inet, 443, 'updates.example.com', " +
                            "'t13d1516h2_8daaf6152771_02713d6af862', 4000, decode('ab01', 'hex'), NOW() - (? * INTERVAL '1 second'))",
                    UUID.randomUUID(), TestNode.TAP_2, UUID.randomUUID().toString(), "203.0.113." + (40 + i++ % 2), s);
            // DNS beacons are grouped by registered domain; reverse lookups are never beacons.
            for (String name : new String[]{"a" + i + ".telemetry.example.org", "10.113.0.203.in-addr.arpa"}) {
                // The DNS queries are spaced at twice the TLS gaps, 120 seconds. The
                // reverse-lookup names have a null registered domain.
                test.sql("INSERT INTO dns_log(tap_uuid, dns_type, client_address, client_port, server_address, server_port, " +
                                "data_type, data_value, data_value_etld, timestamp) VALUES(?, 'query', '10.0.0.9', 40000, " +
                                "'10.0.0.1', 53, 'A', ?, ?, NOW() - (? * INTERVAL '1 second'))",
                        TestNode.TAP_1, name, name.endsWith(".arpa") ? null : "example.org", s * 2);
            }
        }

        detect();

        JsonNode beacons = list().get("beacons");
        // No l4_sessions are inserted, so only a TLS beacon and a DNS beacon are expected.
        assertEquals(2, beacons.size());
        for (JsonNode beacon : beacons) {
            if (beacon.get("type").asString().equals("TLS")) {
                // The TLS key is the server name plus the port, so the changing address does not
                // split the beacon.
                assertEquals("sni:updates.example.com:443", beacon.get("destination_key").asString());
                assertEquals("CN=Example CA", beacon.get("enrichment").get("server_leaf_issuer").asString());
                assertEquals(10, beacon.get("checkin_count").asInt());
            } else {
                assertEquals("DNS", beacon.get("type").asString());
                assertEquals("dns:example.org", beacon.get("destination_key").asString());
                assertTrue(beacon.get("destination_port").isNull());
                // Ten distinct names under example.org are counted in the DNS beacon's enrichment.
                assertEquals(10, beacon.get("enrichment").get("distinct_name_count").asInt());
            }
        }
    }

    @Test
    void notes() {
        sessions("10.0.0.5", "203.0.113.10", 8443, REGULAR);
        detect();
        String uuid = onlyBeacon().get("uuid").asString();

        // The note is stored trimmed. A blank note is refused with 422, and a note on an unknown
        // beacon gets 404.
        assertEquals(201, test.post(WRITE + "/show/" + uuid + "/notes", "{\"note\": \" Calls home. \"}").status());
        assertEquals(422, test.post(WRITE + "/show/" + uuid + "/notes", "{\"note\": \"   \"}").status());
        assertEquals(404, test.post(WRITE + "/show/" + UUID.randomUUID() + "/notes", "{\"note\": \"x\"}").status());

        JsonNode notes = test.get("api/ethernet/beacons/show/" + uuid + "/notes" + READ).json().get("notes");
        assertEquals(1, notes.size());
        assertEquals("Calls home.", notes.get(0).get("note").asString());
        // author_name is that of the user behind the default token.
        assertEquals("User", notes.get(0).get("author_name").asString());

        String note = WRITE + "/show/" + uuid + "/notes/" + notes.get(0).get("uuid").asString();
        // The first delete returns 204 and a repeat returns 404.
        assertEquals(204, test.delete(note).status());
        assertEquals(404, test.delete(note).status());
        assertEquals(0, test.get("api/ethernet/beacons/show/" + uuid + "/notes" + READ).json().get("notes").size());
    }

    @Test
    void renameClassifyAndDelete() {
        sessions("10.0.0.5", "203.0.113.10", 8443, REGULAR);
        sessions("10.0.0.5", "203.0.113.30", 443, REGULAR);
        detect();
        JsonNode beacons = list().get("beacons");
        assertEquals(2, beacons.size());
        // first is the beacon to port 8443, second the one to port 443.
        int i = beacons.get(0).get("destination_port").asInt() == 8443 ? 0 : 1;
        // first is the beacon to port 8443 and second the one to port 443, whichever order the
        // list used.
        String first = beacons.get(i).get("uuid").asString();
        String second = beacons.get(1 - i).get("uuid").asString();

        // The name is stored trimmed.
        assertEquals(200, test.put(WRITE + "/show/" + first, "{\"name\": \" updater \", \"description\": \"Vendor updates\"}").status());
        JsonNode shown = test.get("api/ethernet/beacons/show/" + first + READ).json();
        assertEquals("updater", shown.get("name").asString());
        assertEquals("Vendor updates", shown.get("description").asString());
        // Giving second the name of first conflicts with 409. An empty body gives 400. Renaming
        // first to its own name is accepted.
        assertEquals(409, test.put(WRITE + "/show/" + second, "{\"name\": \"updater\"}").status());
        assertEquals(400, test.put(WRITE + "/show/" + second, "{}").status());
        assertEquals(200, test.put(WRITE + "/show/" + first, "{\"name\": \"updater\"}").status());

        // The classification in the path is accepted in lower case and stored upper case. An
        // unknown value gives 400.
        assertEquals(200, test.put(WRITE + "/show/" + first + "/classify/malicious", null).status());
        assertEquals("MALICIOUS", test.get("api/ethernet/beacons/show/" + first + READ).json().get("classification").asString());
        assertEquals(400, test.put(WRITE + "/show/" + first + "/classify/harmless", null).status());

        // Bulk classification changes only the beacons matching the filters and not yet in the
        // classification.
        String port443 = encode("{\"destination_port\": [{\"operator\": \"EQUALS_NUMERIC\", \"value\": 443}]}");
        // The filter is EQUALS_NUMERIC on port 443. The first call updates one beacon; the second
        // updates none because it is already BENIGN.
        assertEquals(1, test.put(WRITE + "/classify/benign?filters=" + port443, null).json().get("updated_count").asInt());
        assertEquals(0, test.put(WRITE + "/classify/benign?filters=" + port443, null).json().get("updated_count").asInt());
        JsonNode counts = list().get("classification_counts");
        assertEquals(1, counts.get("MALICIOUS").asInt());
        assertEquals(1, counts.get("BENIGN").asInt());

        // After first is deleted, a DELETE on WRITE removes the one remaining beacon.
        assertEquals(200, test.delete(WRITE + "/show/" + first).status());
        assertEquals(404, test.get("api/ethernet/beacons/show/" + first + READ).status());
        assertEquals(1, test.delete(WRITE).json().get("deleted_count").asInt());
        assertEquals(0, list().get("total").asInt());
    }

    @Test
    void configuration() {
        // The configuration has three top-level groups: detection has 9 entries and sources has 7.
        JsonNode configuration = test.get(WRITE + "/configuration").json();
        assertEquals(3, configuration.size());
        assertEquals(9, configuration.get("detection").size());
        assertEquals(7, configuration.get("sources").size());

        // Out of range, unknown key or empty: nothing is stored.
        assertEquals(422, test.put(WRITE + "/configuration", "{\"change\": {\"ethernet_beacons_minimum_checkins\": 2}}").status());
        // One unknown key refuses the whole change, even though its valid value would have been
        // accepted on its own.
        assertEquals(422, test.put(WRITE + "/configuration", "{\"change\": {\"ethernet_beacons_minimum_checkins\": 12, \"unknown\": 1}}").status());
        assertEquals(422, test.put(WRITE + "/configuration", "{\"change\": {}}").status());
        assertEquals(200, test.put(WRITE + "/configuration", "{\"change\": {\"ethernet_beacons_minimum_checkins\": 12}}").status());

        for (JsonNode entry : test.get(WRITE + "/configuration").json().get("detection")) {
            if (entry.get("key").asString().equals("ethernet_beacons_minimum_checkins")) {
                assertEquals(12, entry.get("value").asInt());
            }
        }

        // Ten check-ins no longer make a beacon.
        sessions("10.0.0.5", "203.0.113.10", 8443, REGULAR);
        detect();
        // With the minimum raised to 12, ten check-ins make no beacon.
        assertEquals(0, list().get("total").asInt());
    }

    @Test
    void alertsOnNewBeaconAndOnActivityOfMaliciousBeacon() {
        // Boolean settings are accepted both as JSON true and as the string "TRUE".
        assertEquals(200, test.put(WRITE + "/configuration", "{\"change\": {\"ethernet_beacons_alert_on_new_beacon\": true, " +
                "\"ethernet_beacons_alert_on_malicious_activity\": \"TRUE\"}}").status());
        sessions("10.0.0.5", "203.0.113.10", 8443, REGULAR);
        detect();
        assertEquals(1, alerts("BEACON_NEW"));

        // Classification accepts the upper-case form in the path.
        assertEquals(200, test.put(WRITE + "/show/" + onlyBeacon().get("uuid").asString() + "/classify/MALICIOUS", null).status());
        detect();
        // No new check-in, no activity.
        assertEquals(0, alerts("BEACON_ACTIVITY_MALICIOUS"));
        sessions("10.0.0.5", "203.0.113.10", 8443, 30);
        // The new check-in 30 seconds ago on a malicious beacon raises one activity alert.
        // BEACON_NEW stays at 1 because the beacon is not new again.
        detect();
        assertEquals(1, alerts("BEACON_ACTIVITY_MALICIOUS"));
        assertEquals(1, alerts("BEACON_NEW"));
    }

    private static int alerts(String type) {
        // Counts alerts of one type straight from the table.
        return test.node.getDatabase().withHandle(h -> h.createQuery("SELECT COUNT(*) FROM detection_alerts WHERE detection_type = :t")
                .bind("t", type).mapTo(Integer.class).one());
    }

    @Test
    void exclusionSuppressesBeacon() {
        sessions("10.0.0.5", "203.0.113.10", 8443, REGULAR);
        sessions("10.0.0.5", "203.0.113.30", 443, REGULAR);
        detect();
        assertEquals(2, list().get("total").asInt());

        // The preview is expected to report one matching beacon, also counted as complete. A /24
        // prefix and an empty body are both refused with 422.
        JsonNode preview = test.post(EXCLUSIONS + "/preview", "{\"destination_cidr\": \"203.0.113.10\"}").json();
        assertEquals(1, preview.get("matching_beacons").asInt());
        assertEquals(1, preview.get("complete_beacons").asInt());
        assertEquals(422, test.post(EXCLUSIONS + "/preview", "{\"destination_cidr\": \"203.0.113.10/24\"}").status());
        assertEquals(422, test.post(EXCLUSIONS + "/preview", "{}").status());

        // The type given as lower-case "tcp" comes back as TCP. apply_to_existing_beacons removes
        // the matching beacon at once, leaving only 203.0.113.30.
        TestNode.Reply created = test.post(EXCLUSIONS, "{\"name\": \"Updates\", \"destination_cidr\": \"203.0.113.10\", " +
                "\"beacon_types\": [\"tcp\"], \"apply_to_existing_beacons\": true}");
        assertEquals(201, created.status());
        String exclusion = created.json().get("uuid").asString();
        assertEquals("TCP", created.json().get("beacon_types").get(0).asString());
        assertEquals("203.0.113.30", onlyBeacon().get("destination_address").asString());

        JsonNode exclusions = test.get("api/ethernet/beacons/exclusions" + READ + "&limit=10&offset=0").json();
        assertEquals(1, exclusions.get("total").asInt());
        assertEquals("Updates", test.get("api/ethernet/beacons/exclusions/show/" + exclusion + READ).json().get("name").asString());

        // Detection skips the excluded destination and counts the match.
        detect();
        assertEquals(1, list().get("total").asInt());
        JsonNode shown = test.get("api/ethernet/beacons/exclusions/show/" + exclusion + READ).json();
        // One detection run that skipped the excluded destination sets match_count to 1.
        assertEquals(1, shown.get("match_count").asInt());

        // A disabled exclusion no longer suppresses; applying it removes the beacon again.
        assertEquals(200, test.put(EXCLUSIONS + "/show/" + exclusion + "/enabled/false", null).status());
        // While the exclusion is disabled, detection brings the beacon back. Applying the
        // exclusion removes it again.
        detect();
        assertEquals(2, list().get("total").asInt());
        JsonNode applied = test.post(EXCLUSIONS + "/show/" + exclusion + "/apply", null).json();
        assertEquals(1, applied.get("matching_beacons").asInt());
        assertEquals(1, list().get("total").asInt());

        // The host pattern is stored lower case without its trailing dot. destination_cidr becomes
        // null because the update omits it, and enabled stays false.
        TestNode.Reply updated = test.put(EXCLUSIONS + "/show/" + exclusion, "{\"name\": \"Updates\", \"destination_host\": \"*.Example.com.\"}");
        assertEquals(200, updated.status());
        assertEquals("*.example.com", updated.json().get("destination_host").asString());
        assertTrue(updated.json().get("destination_cidr").isNull());
        assertTrue(updated.json().get("enabled").asBoolean() == false);

        // After delete, show returns 404 for the exclusion.
        assertEquals(200, test.delete(EXCLUSIONS + "/show/" + exclusion).status());
        assertEquals(404, test.get("api/ethernet/beacons/exclusions/show/" + exclusion + READ).status());
    }

}

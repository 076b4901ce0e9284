/*
 * Tests segmentation through the REST API and the segmentation thread: segments and their
 * exclusions, policies with scopes and allowed rules, findings, the traffic matrix, asset tags and
 * configuration. All tests share one node whose initial backfill is cut to one hour in @BeforeAll.
 * The tests run in no fixed order, so each one uses its own networks and policy names and reads
 * findings per policy. sessions and sweep insert l4_sessions rows stamped just after the engine's
 * watermark. evaluate then runs the thread until the watermark passes them, so each test sees its
 * own traffic judged. The remaining helpers build JSON bodies by string concatenation and read
 * fields from replies.
 */
package app.tormera.core.ethernet.segmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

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

class SegmentationTest {

    private static final String BASE = "api/ethernet/segmentation";
    private static final String TAGS = "api/ethernet/assets/tags";
    /**
     * Reads pass organization and tenant as query parameters. Writes put them in the path through
     * WRITE.
     */
    private static final String TENANT = "organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.TENANT;
    private static final String WRITE = "/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;

    private static TestNode test;

    @BeforeAll
    static void start() throws Exception {
        // Set before any test inserts sessions, so a first engine run does not read a day back.
        test = TestNode.start();
        // The first run reads one hour back instead of a day.
        assertEquals(200, test.put(BASE + WRITE + "/configuration",
                "{\"change\":{\"ethernet_segmentation_initial_backfill_hours\":1}}").status());
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    /**
     * TCP sessions from one address to another, as a tap records them: answered, or refused with a
     * reset, created just after what the engine has evaluated so far, so that its next run reads
     * them.
     */
    private static void sessions(String source, String destination, int port, int count, boolean answered) {
        // Makes count rows through generate_series. Each key combines the row number with one
        // random UUID, and the source port is 40000 plus the row number. Answered rows are
        // CLOSEDFIN with 800 bytes received and a SYN-ACK TTL of 64. Refused rows are REFUSED with
        // 40 bytes and a null TTL. created_at is one millisecond past the largest watermark, or
        // past five minutes ago while no engine state exists.
        test.sql("INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, state, source_mac, source_address, source_port, " +
                        "source_address_is_site_local, destination_mac, destination_address, destination_port, " +
                        "destination_address_is_site_local, bytes_tx_count, bytes_rx_count, segments_count, " +
                        "segments_count_client_to_server, tcp_synack_ip_ttl, start_time, most_recent_segment_time, created_at) " +
                        "SELECT 'k' || g || ?, ?, 'TCP', ?, 'AA:BB:CC:00:00:01', ?::inet, 40000 + g, TRUE, 'AA:BB:CC:00:00:02', ?::inet, ?, TRUE, " +
                        "500, ?, 10, 5, ?, NOW() - INTERVAL '4 minutes', NOW() - INTERVAL '3 minutes', " +
                        "COALESCE((SELECT MAX(watermark) FROM segmentation_engine_state), NOW() - INTERVAL '5 minutes') + INTERVAL '1 millisecond' " +
                        "FROM generate_series(1, ?) g",
                UUID.randomUUID().toString(), TestNode.TAP_1, answered ? "CLOSEDFIN" : "REFUSED", source, destination, port,
                answered ? 800 : 40, answered ? 64 : null, count);
    }

    /**
     * One answered session from the source to each of the addresses 10.41.0.first to 10.41.0.last,
     * port 80.
     */
    private static void sweep(String source, int first, int last) {
        // Destination 10.41.0.g for g from first to last, each answered on port 80. g has to stay
        // at or below 255 for the text to cast to inet.
        test.sql("INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, state, source_address, source_port, " +
                        "source_address_is_site_local, destination_address, destination_port, destination_address_is_site_local, " +
                        "bytes_tx_count, bytes_rx_count, tcp_synack_ip_ttl, start_time, most_recent_segment_time, created_at) " +
                        "SELECT 's' || g, ?, 'TCP', 'CLOSEDFIN', ?::inet, 40000 + g, TRUE, ('10.41.0.' || g)::inet, 80, TRUE, " +
                        "500, 800, 64, NOW() - INTERVAL '4 minutes', NOW() - INTERVAL '3 minutes', " +
                        "COALESCE((SELECT MAX(watermark) FROM segmentation_engine_state), NOW() - INTERVAL '5 minutes') + INTERVAL '1 millisecond' " +
                        "FROM generate_series(?, ?) g",
                TestNode.TAP_1, source, first, last);
    }

    /**
     * Runs the thread until the engine has evaluated every stored session (a scheduled run may hold
     * the tenant's lock at the moment).
     */
    private static void evaluate() {
        // Up to 20 runs. A run may do nothing when another run holds the tenant's lock.
        for (int i = 0; i < 20; i++) {
            new SegmentationThread(test.node).execute();
            // True once the watermark is later than the newest created_at. COALESCE turns a
            // missing engine state into false, so the loop runs again.
            boolean done = test.node.getDatabase().withHandle(h -> h.createQuery(
                    "SELECT COALESCE((SELECT watermark FROM segmentation_engine_state) > (SELECT MAX(created_at) FROM l4_sessions), FALSE)")
                    .mapTo(Boolean.class).one());
            if (done) {
                return;
            }
        }
        fail("The engine did not evaluate the stored sessions.");
    }

    private static long count(String sql, Object... parameters) {
        // The parameters are bound by position to the ? marks in sql.
        return test.node.getDatabase().withHandle(h -> h.select(sql, parameters).mapTo(Long.class).one());
    }

    private static String segment(String name, String network) {
        // An INTERNAL segment with one CIDR member. A status other than 201 fails with the reply
        // body as the message.
        TestNode.Reply reply = test.post(BASE + WRITE + "/segments",
                "{\"kind\":\"INTERNAL\",\"name\":\"" + name + "\",\"members\":[{\"type\":\"CIDR\",\"network\":\"" + network + "\"}]}");
        assertEquals(201, reply.status(), reply.body());
        return reply.json().get("uuid").asString();
    }

    private static String selector(String type, String value) {
        // selector("SEGMENT", "x") gives {"type":"SEGMENT","value":"x"}, and a null value leaves
        // out the value key.
        return "{\"type\":\"" + type + "\"" + (value == null ? "" : ",\"value\":\"" + value + "\"") + "}";
    }

    private static String rule(String source, String destination, String services) {
        // Each argument is placed inside its array, so an empty services string gives
        // "services":[].
        return "{\"sources\":[" + source + "],\"destinations\":[" + destination + "],\"services\":[" + services + "]}";
    }

    private static String policy(String name, String scope, String allowed) {
        // An ACTIVE policy that alerts on crossings and not on attempts. scope is a rule object,
        // and allowed is the inner content of the allowed array.
        TestNode.Reply reply = test.post(BASE + WRITE + "/policies", "{\"name\":\"" + name + "\",\"status\":\"ACTIVE\"," +
                "\"alert_on_connected\":true,\"alert_on_attempted\":false,\"scope\":" + scope + ",\"allowed\":[" + allowed + "]}");
        assertEquals(201, reply.status(), reply.body());
        return reply.json().get("uuid").asString();
    }

    private static JsonNode findings(String policy) {
        // Lists findings of one policy over the last hour, so findings of policies from other
        // tests never count.
        TestNode.Reply reply = test.get(BASE + "/findings?" + TENANT + "&time_range=" + TestNode.lastMinutes(60) + "&policy=" + policy);
        assertEquals(200, reply.status(), reply.body());
        return reply.json();
    }

    private static String filters(String field, String value) {
        return URLEncoder.encode("{\"" + field + "\":[{\"operator\":\"EQUALS\",\"value\":\"" + value + "\"}]}", StandardCharsets.UTF_8);
    }

    private static String uuids(String... uuids) {
        // uuids("a", "b") gives {"uuids":["a","b"]}.
        return "{\"uuids\":[\"" + String.join("\",\"", uuids) + "\"]}";
    }

    private static List<String> texts(JsonNode array, String field) {
        List<String> result = new ArrayList<>();
        // A null field reads each element itself as a string, which suits arrays of plain values.
        array.forEach(n -> result.add(field == null ? n.asString() : n.get(field).asString()));
        return result;
    }

    private static long groupOf(JsonNode matrix, String segmentUuid) {
        // The matrix names sides by group id, so a segment's UUID is mapped to its group before
        // cells and flows are looked up.
        for (JsonNode group : matrix.get("groups")) {
            if (segmentUuid.equals(group.get("segment_uuid").asString())) {
                return group.get("id").asLong();
            }
        }
        throw new AssertionError("No group of segment " + segmentUuid);
    }

    @Test
    void configurationIsReadAndSetAndRefusedOutOfRange() {
        // 90 is accepted, while 10 is refused as below the 60-second minimum.
        assertEquals(200, test.put(BASE + WRITE + "/configuration", "{\"change\":{\"ethernet_segmentation_settle_seconds\":90}}").status());
        // Below the minimum of 60 seconds, an unknown key, and an empty change.
        assertEquals(422, test.put(BASE + WRITE + "/configuration", "{\"change\":{\"ethernet_segmentation_settle_seconds\":10}}").status());
        assertEquals(422, test.put(BASE + WRITE + "/configuration", "{\"change\":{\"nonsense\":1}}").status());
        // An unknown key and an empty change are both refused with 422.
        assertEquals(422, test.put(BASE + WRITE + "/configuration", "{\"change\":{}}").status());

        TestNode.Reply config = test.get(BASE + WRITE + "/configuration");
        assertEquals(200, config.status(), config.body());
        assertTrue(config.body().contains("\"ethernet_segmentation_settle_seconds\""));
        JsonNode status = test.get(BASE + "/status?" + TENANT).json();
        // The status reports the value accepted first, because the refused changes left it alone.
        assertEquals(90, status.get("settle_seconds").asInt());
        assertTrue(status.get("enabled").asBoolean());

        // Another tenant's data is not reachable.
        assertEquals(404, test.get(BASE + "/status?organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.OTHER_TENANT).status());
    }

    @Test
    void segmentsAndExclusionsAreKeptAndRefusedWhileReferenced() {
        // Each network here is used by no other test, so the overlap check only meets these
        // segments.
        String lab = segment("lab", "10.20.0.0/16");
        String guests = segment("guests", "10.21.0.0/16");
        // A network of another segment, and a network of every address, are refused with the
        // reason.
        TestNode.Reply overlap = test.post(BASE + WRITE + "/segments",
                "{\"kind\":\"INTERNAL\",\"name\":\"lab2\",\"members\":[{\"type\":\"CIDR\",\"network\":\"10.20.0.0/16\"}]}");
        // The network is already a member of "lab". The refusal answers 400 and names that
        // segment.
        assertEquals(400, overlap.status());
        assertTrue(overlap.body().contains("lab"), overlap.body());
        assertEquals(400, test.post(BASE + WRITE + "/segments",
                "{\"kind\":\"INTERNAL\",\"name\":\"all\",\"members\":[{\"type\":\"CIDR\",\"network\":\"0.0.0.0/0\"}]}").status());

        // The PUT sends the full definition: name, description and members.
        assertEquals(200, test.put(BASE + WRITE + "/segments/show/" + lab,
                "{\"name\":\"lab\",\"description\":\"Laboratory\",\"members\":[{\"type\":\"CIDR\",\"network\":\"10.20.0.0/16\"}]}").status());
        JsonNode shown = test.get(BASE + "/segments/show/" + lab + "?" + TENANT).json();
        assertEquals("Laboratory", shown.get("description").asString());
        assertEquals("10.20.0.0/16", shown.get("members").get(0).get("network").asString());

        // The name filter finds only "guests".
        JsonNode listed = test.get(BASE + "/segments?" + TENANT + "&filters=" + filters("name", "guests")).json();
        assertEquals(1, listed.get("total").asLong());
        assertEquals(guests, listed.get("segments").get(0).get("uuid").asString());

        // Exclusions of a segment: added, listed and removed.
        TestNode.Reply exclusion = test.post(BASE + WRITE + "/segments/show/" + lab + "/exclusions",
                "{\"destination\":\"10.21.0.9\",\"note\":\"Printer\"}");
        // An exclusion names a destination inside another segment, with a note.
        assertEquals(201, exclusion.status(), exclusion.body());
        JsonNode exclusions = test.get(BASE + "/segments/show/" + lab + "/exclusions?" + TENANT).json().get("exclusions");
        assertEquals(List.of("Printer"), texts(exclusions, "note"));
        assertEquals(200, test.delete(BASE + WRITE + "/segments/show/" + lab + "/exclusions/show/" +
                exclusion.json().get("uuid").asString()).status());
        assertEquals(0, test.get(BASE + "/segments/show/" + lab + "/exclusions?" + TENANT).json().get("exclusions").size());

        // A segment a policy refers to is neither deleted alone nor in bulk.
        String policy = policy("lab-out", rule(selector("SEGMENT", lab), selector("SEGMENT", guests), ""), "");
        // The segment shows the policy that refers to it.
        assertEquals(List.of("lab-out"), texts(test.get(BASE + "/segments/show/" + lab + "?" + TENANT).json().get("policies"), "name"));
        assertEquals(400, test.delete(BASE + WRITE + "/segments/show/" + lab).status());
        // Bulk delete answers 200 but affects none and lists the referenced segment under skipped.
        JsonNode bulk = test.put(BASE + WRITE + "/segments/many/delete", uuids(lab)).json();
        assertEquals(0, bulk.get("affected").asLong());
        assertEquals(lab, bulk.get("skipped").get(0).get("uuid").asString());

        assertEquals(200, test.delete(BASE + WRITE + "/policies/show/" + policy).status());
        // With the policy gone, bulk deletion and deletion by filter both succeed.
        assertEquals(1, test.put(BASE + WRITE + "/segments/many/delete", uuids(lab)).json().get("affected").asLong());
        assertEquals(1, test.put(BASE + WRITE + "/segments/filtered/delete?filters=" + filters("name", "guests"), null).json().get("affected").asLong());
        assertEquals(404, test.get(BASE + "/segments/show/" + guests + "?" + TENANT).status());
    }

    @Test
    void threadTurnsDisallowedCrossingIntoFindingShownInMatrix() {
        String office = segment("office", "10.1.0.0/16");
        String servers = segment("servers", "10.2.0.0/16");
        String allowedHttps = rule(selector("SEGMENT", office), selector("SEGMENT", servers), "{\"l4_type\":\"TCP\",\"port_from\":443}");
        // The scope covers all traffic from office to servers, with an empty services list. Only
        // TCP 443 is allowed.
        String policy = policy("office-servers", rule(selector("SEGMENT", office), selector("SEGMENT", servers), ""), allowedHttps);

        // HTTPS is allowed, SSH is not, and an unanswered attempt at SSH is a separate class that
        // this policy does not alert on.
        sessions("10.1.0.5", "10.2.0.10", 443, 3, true);
        // One answered SSH session from .5: a crossing.
        sessions("10.1.0.5", "10.2.0.10", 22, 1, true);
        // Two refused SSH sessions from .6: an attempt, which this policy does not alert on.
        sessions("10.1.0.6", "10.2.0.10", 22, 2, false);
        evaluate();

        JsonNode list = findings(policy);
        // Two findings: the crossing by .5 on port 22 and the attempt by .6. The three HTTPS
        // sessions are allowed and make none.
        assertEquals(2, list.get("total").asLong());
        JsonNode crossed = null;
        for (JsonNode finding : list.get("findings")) {
            if (finding.get("finding_class").asString().equals("CROSSED")) {
                crossed = finding;
            } else {
                assertEquals("ATTEMPTED", finding.get("finding_class").asString());
                assertEquals("10.1.0.6", finding.get("source_address").get("address").asString());
                assertEquals("REJECTED", finding.get("targets").get(0).get("outcome").asString());
            }
        }
        assertEquals("10.1.0.5", crossed.get("source_address").get("address").asString());
        assertEquals("office", crossed.get("source_segment_name").asString());
        assertEquals(1, crossed.get("target_count").asLong());
        // One session: the single SSH session. The allowed HTTPS sessions are not in it.
        assertEquals(1, crossed.get("session_count").asLong());
        assertEquals(22, crossed.get("targets").get(0).get("port").asInt());
        // False because the policy is ACTIVE and not in AUDIT.
        assertFalse(crossed.get("audit").asBoolean());

        String uuid = crossed.get("uuid").asString();
        assertEquals("office-servers", test.get(BASE + "/findings/show/" + uuid + "?" + TENANT).json().get("policy_name").asString());
        JsonNode targets = test.get(BASE + "/findings/show/" + uuid + "/targets?" + TENANT).json();
        assertEquals(1, targets.get("total").asLong());
        assertEquals("servers", targets.get("targets").get(0).get("segment_name").asString());

        // Only the crossing alerts: one alert for the policy.
        String alerts = "SELECT COUNT(*) FROM detection_alerts AS a JOIN detection_alert_attributes AS t ON t.detection_alert_id = a.id " +
                "WHERE t.attribute_key = 'policy_uuid' AND t.attribute_value = ? AND a.detection_type = ?";
        // alert_on_connected is true and alert_on_attempted false, so the crossing alerts once and
        // the attempt not at all.
        assertEquals(1, count(alerts, policy, "SEGMENTATION_POLICY_CROSSED"));
        assertEquals(0, count(alerts, policy, "SEGMENTATION_POLICY_ATTEMPT"));

        // The matrix shows the crossing with all its sessions, the flows behind it and the
        // addresses of a side.
        JsonNode matrix = test.get(BASE + "/matrix?" + TENANT + "&time_range=" + TestNode.lastMinutes(60)).json();
        long from = groupOf(matrix, office);
        long to = groupOf(matrix, servers);
        JsonNode cell = null;
        for (JsonNode c : matrix.get("cells")) {
            if (c.get("source_group").asLong() == from && c.get("destination_group").asLong() == to) {
                cell = c;
            }
        }
        // Connected 4 is 3 HTTPS + 1 SSH session, and rejected 2 is the refused SSH sessions.
        assertEquals(4, cell.get("connected").asLong());
        assertEquals(2, cell.get("rejected").asLong());
        assertEquals(1, cell.get("crossed_findings").asLong());
        assertEquals(1, cell.get("attempted_findings").asLong());
        assertEquals(List.of(policy), texts(cell.get("policy_uuids"), null));

        JsonNode flows = test.get(BASE + "/matrix/flows?" + TENANT + "&source_group=" + from + "&destination_group=" + to +
                "&time_range=" + TestNode.lastMinutes(60)).json();
        // Three flows: .5 to 443, .5 to 22 and .6 to 22. The first, with 3 sessions, is the HTTPS
        // flow.
        assertEquals(3, flows.get("total").asLong());
        JsonNode busiest = flows.get("flows").get(0);
        assertEquals(443, busiest.get("port").asInt());
        assertEquals(3, busiest.get("sessions").asLong());
        assertEquals("10.1.0.5", busiest.get("source").get("address").get("address").asString());

        JsonNode addresses = test.get(BASE + "/matrix/addresses?" + TENANT + "&group=" + to + "&time_range=" + TestNode.lastMinutes(60)).json();
        assertEquals(1, addresses.get("total").asLong());
        assertEquals(6, addresses.get("addresses").get(0).get("sessions_to").asLong());

        JsonNode status = test.get(BASE + "/status?" + TENANT).json();
        assertFalse(status.get("watermark").isNull());
        // At least 2 because other tests on the shared node may have made segments as well.
        assertTrue(status.get("segment_count").asLong() >= 2);

        // The attempt is dismissed by hand, and allowing SSH clears the finding of the crossing.
        for (JsonNode finding : list.get("findings")) {
            // Deletes every finding except the crossing, which here is the attempt.
            if (!finding.get("uuid").asString().equals(uuid)) {
                assertEquals(200, test.delete(BASE + WRITE + "/findings/show/" + finding.get("uuid").asString()).status());
            }
        }
        assertEquals(1, findings(policy).get("total").asLong());
        assertEquals(200, test.post(BASE + WRITE + "/policies/show/" + policy + "/allowed",
                "{\"rule\":" + rule(selector("SEGMENT", office), selector("SEGMENT", servers), "{\"l4_type\":\"TCP\",\"port_from\":22}") + "}").status());
        // Adding TCP 22 as allowed clears the crossing's finding, so it answers 404 and the policy
        // has no findings left.
        assertEquals(404, test.get(BASE + "/findings/show/" + uuid + "?" + TENANT).status());
        assertEquals(0, findings(policy).get("total").asLong());
    }

    @Test
    void findingCountsNewTargetsBeyondTheStoredOnes() {
        String source = segment("scanner", "10.40.0.0/16");
        String targets = segment("targets", "10.41.0.0/16");
        // No allowed rules: every session from scanner to targets crosses.
        String policy = policy("no-scans", rule(selector("SEGMENT", source), selector("SEGMENT", targets), ""), "");

        sweep("10.40.0.1", 1, 105);
        evaluate();
        JsonNode finding = findings(policy).get("findings").get(0);
        // 105 targets are counted, but only 100 are kept per finding.
        assertEquals(105, finding.get("target_count").asLong());
        assertEquals(100, finding.get("targets_limit").asInt());

        // With 100 of 105 targets stored, five new ones still count.
        sweep("10.40.0.1", 106, 110);
        // These five destinations are new. They count even though the finding's stored targets are
        // already at the limit.
        evaluate();
        finding = findings(policy).get("findings").get(0);
        // 105 + 5 = 110 targets, one session each.
        assertEquals(110, finding.get("target_count").asLong());
        assertEquals(110, finding.get("session_count").asLong());
        // Stored targets stay at 100.
        assertEquals(100, test.get(BASE + "/findings/show/" + finding.get("uuid").asString() + "/targets?" + TENANT)
                .json().get("total").asLong());
    }

    @Test
    void tagOfAnAssetScopesAPolicyJudgedOverStoredSessions() {
        String vault = segment("vault", "10.9.0.0/16");
        UUID asset = UUID.randomUUID();
        // The tag is assigned by asset UUID, while the policy matches addresses, so the asset also
        // gets an address row.
        test.sql("INSERT INTO assets(uuid, organization_id, tenant_id, mac, first_seen, last_seen) VALUES(?, ?, ?, 'AA:BB:CC:00:00:07', NOW(), NOW())",
                asset, TestNode.ORGANIZATION, TestNode.TENANT);
        // The address row finds the asset's internal id through the UUID just inserted.
        test.sql("INSERT INTO assets_ip_addresses(asset_id, address, source, first_seen, last_seen) " +
                "SELECT id, '10.8.0.7', 'Arp', NOW() - INTERVAL '1 hour', NOW() FROM assets WHERE uuid = ?", asset);

        // Tags: created, a duplicate name refused, renamed, listed and assigned.
        TestNode.Reply created = test.post(TAGS + WRITE, "{\"name\":\"kiosks\",\"description\":\"Kiosk PCs\"}");
        assertEquals(201, created.status(), created.body());
        String tag = created.json().get("uuid").asString();
        // "KIOSKS" differs from "kiosks" only in case and is refused as a duplicate.
        assertEquals(400, test.post(TAGS + WRITE, "{\"name\":\"KIOSKS\"}").status());
        // A name that starts with a hyphen is refused.
        assertEquals(400, test.post(TAGS + WRITE, "{\"name\":\"-bad name\"}").status());
        assertEquals(200, test.put(TAGS + WRITE + "/show/" + tag, "{\"name\":\"kiosk-pcs\",\"description\":\"Kiosks\"}").status());
        assertEquals(200, test.put(TAGS + WRITE + "/show/" + tag + "/assets/" + asset, null).status());
        // Assigning to an unknown asset answers 404.
        assertEquals(404, test.put(TAGS + WRITE + "/show/" + tag + "/assets/" + UUID.randomUUID(), null).status());

        JsonNode tags = test.get(TAGS + "?" + TENANT + "&filters=" + filters("name", "kiosk-pcs")).json();
        assertEquals(1, tags.get("total").asLong());
        assertEquals(1, tags.get("tags").get(0).get("asset_count").asLong());
        assertEquals("Kiosks", test.get(TAGS + "/show/" + tag + "?" + TENANT).json().get("description").asString());
        assertEquals(List.of("AA:BB:CC:00:00:07"), texts(test.get(TAGS + "/show/" + tag + "/assets?" + TENANT).json().get("assets"), "mac"));
        assertEquals(List.of("kiosk-pcs"), texts(test.get(TAGS + "/asset/" + asset + "?" + TENANT).json().get("tags"), "name"));
        JsonNode selectors = test.get(BASE + "/selectors?" + TENANT).json();
        assertTrue(selectors.get("tags").toString().contains(tag), selectors.toString());

        // The kiosk's traffic is evaluated before the policy exists; the policy then judges the
        // stored sessions.
        sessions("10.8.0.7", "10.9.0.3", 3389, 2, true);
        // The same traffic from an untagged address. It must not appear in the tagged policy's
        // finding.
        sessions("10.8.0.8", "10.9.0.3", 3389, 2, true);
        // Runs before the policy exists, so the policy can only learn of this traffic by judging
        // stored sessions.
        evaluate();
        // The kiosks' network is in no segment yet, so it is suggested as one.
        JsonNode suggested = null;
        for (JsonNode suggestion : test.get(BASE + "/segments/suggestions?" + TENANT).json().get("suggestions")) {
            if (suggestion.get("network").asString().equals("10.8.0.0/24")) {
                suggested = suggestion;
            }
        }
        assertEquals("OBSERVED", suggested.get("source").asString());
        assertEquals(2, suggested.get("hosts").asLong());
        String policy = policy("kiosks-vault", rule(selector("TAG", tag), selector("SEGMENT", vault), ""), "");
        JsonNode found = null;
        // Up to 20 runs until the policy has a finding from the stored sessions.
        for (int i = 0; i < 20 && (found == null || found.get("total").asLong() == 0); i++) {
            new SegmentationThread(test.node).execute();
            found = findings(policy);
        }
        assertEquals(1, found.get("total").asLong());
        assertEquals("10.8.0.7", found.get("findings").get(0).get("source_address").get("address").asString());
        assertEquals(2, found.get("findings").get(0).get("session_count").asLong());
        assertFalse(test.get(BASE + "/policies/show/" + policy + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60)).json().get("backfill_pending").asBoolean());

        // The tag is not deleted while the policy refers to it.
        assertEquals(400, test.delete(TAGS + WRITE + "/show/" + tag).status());
        // Bulk deletion skips the referenced tag, and the reason names the policy.
        JsonNode bulk = test.put(TAGS + WRITE + "/many/delete", uuids(tag)).json();
        assertEquals(0, bulk.get("affected").asLong());
        assertTrue(bulk.get("skipped").get(0).get("reason").asString().contains("kiosks-vault"));

        // The findings of the policy are dismissed by filters.
        assertEquals(1, test.put(BASE + WRITE + "/findings/filtered/delete?time_range=" + TestNode.lastMinutes(60) +
                "&policy=" + policy, null).json().get("affected").asLong());
        // Deleting by policy filter removed the one finding.
        assertEquals(0, findings(policy).get("total").asLong());

        // Unassigned, the tag can go, and the policy is refused a tag that no longer exists.
        assertEquals(200, test.delete(TAGS + WRITE + "/show/" + tag + "/assets/" + asset).status());
        // After unassigning, the tag has no assets, and the policy is deleted next so nothing
        // refers to the tag.
        assertEquals(0, test.get(TAGS + "/show/" + tag + "/assets?" + TENANT).json().get("total").asLong());
        assertEquals(200, test.delete(BASE + WRITE + "/policies/show/" + policy).status());
        assertEquals(200, test.delete(TAGS + WRITE + "/show/" + tag).status());
        TestNode.Reply refused = test.post(BASE + WRITE + "/policies", "{\"name\":\"gone\",\"scope\":" +
                rule(selector("TAG", tag), selector("SEGMENT", vault), "") + ",\"allowed\":[]}");
        assertEquals(400, refused.status());
        // A policy that names the deleted tag is refused with this reason.
        assertTrue(refused.body().contains("tag that does not exist"), refused.body());
    }

    @Test
    void tagsAreSuggestedAssignedInBulkAndDeleted() {
        UUID asset = UUID.randomUUID();
        test.sql("INSERT INTO assets(uuid, organization_id, tenant_id, mac, first_seen, last_seen) VALUES(?, ?, ?, 'AA:BB:CC:00:00:55', NOW(), NOW())",
                asset, TestNode.ORGANIZATION, TestNode.TENANT);
        // Two inbound ports for the asset's MAC: TCP/5432 seen 12 times and TCP/3306 seen 3 times.
        test.sql("INSERT INTO assets_attributes(organization_id, tenant_id, mac, dimension, value, count, first_seen, last_seen, bytes) " +
                "VALUES(?, ?, 'AA:BB:CC:00:00:55', 'INBOUND_PORT', 'TCP/5432', 12, NOW(), NOW(), 0), " +
                "(?, ?, 'AA:BB:CC:00:00:55', 'INBOUND_PORT', 'TCP/3306', 3, NOW(), NOW(), 0)",
                TestNode.ORGANIZATION, TestNode.TENANT, TestNode.ORGANIZATION, TestNode.TENANT);

        // Served database ports suggest db-servers; the port seen too rarely does not count.
        JsonNode suggestions = test.get(TAGS + "/suggestions?" + TENANT).json().get("suggestions");
        // One suggestion, and only 5432 supports it. The port seen 3 times is expected to fall
        // short.
        assertEquals(1, suggestions.size());
        assertEquals("db-servers", suggestions.get(0).get("tag").asString());
        assertEquals(List.of("TCP/5432"), texts(suggestions.get(0).get("ports"), null));

        String tag = test.post(TAGS + WRITE, "{\"name\":\"db-servers\"}").json().get("uuid").asString();
        assertEquals(200, test.put(TAGS + WRITE + "/show/" + tag + "/assets/" + asset, null).status());
        // A suggestion already carried out is not made again.
        assertEquals(0, test.get(TAGS + "/suggestions?" + TENANT).json().get("suggestions").size());

        // Removes the asset by list, then assigns it again for the remove-all case.
        assertEquals(1, test.put(TAGS + WRITE + "/show/" + tag + "/assets/many/remove", uuids(asset.toString())).json().get("affected").asLong());
        assertEquals(200, test.put(TAGS + WRITE + "/show/" + tag + "/assets/" + asset, null).status());
        assertEquals(1, test.put(TAGS + WRITE + "/show/" + tag + "/assets/all/remove", null).json().get("affected").asLong());

        // Deleting a tag removes its assignments along with it.
        assertEquals(200, test.put(TAGS + WRITE + "/show/" + tag + "/assets/" + asset, null).status());
        // Deletes the tag by name filter while the asset is still assigned.
        assertEquals(1, test.put(TAGS + WRITE + "/filtered/delete?filters=" + filters("name", "db-servers"), null).json().get("affected").asLong());
        assertEquals(0, test.get(TAGS + "/asset/" + asset + "?" + TENANT).json().get("tags").size());
        // Reads the assignment table itself, to show that no rows remain for the asset.
        assertEquals(0, count("SELECT COUNT(*) FROM assets_tag_assignments AS g JOIN assets AS a ON a.id = g.asset_id WHERE a.uuid = ?", asset));
    }

    @Test
    void policiesAreChangedInBulkAndPreviewed() {
        String app = segment("app", "10.30.0.0/16");
        String data = segment("data", "10.31.0.0/16");
        String scope = rule(selector("SEGMENT", app), selector("SEGMENT", data), "");
        String first = policy("bulk-one", scope, "");
        // Both policies share the same scope, so one crossing gives each of them a finding.
        String second = policy("bulk-two", scope, "");

        // Invalid definitions answer 400 with the reason.
        TestNode.Reply invalid = test.post(BASE + WRITE + "/policies", "{\"name\":\"x\",\"scope\":" + rule("", "", "") + ",\"allowed\":[]}");
        // A scope with no sources and no destinations is refused with the reason.
        assertEquals(400, invalid.status());
        assertTrue(invalid.body().contains("must name a source or a destination"), invalid.body());
        // An unknown status answers 400.
        assertEquals(400, test.put(BASE + WRITE + "/policies/many/status/SLEEPING", uuids(first)).status());

        // Both policies are paused by list.
        assertEquals(2, test.put(BASE + WRITE + "/policies/many/status/PAUSED", uuids(first, second)).json().get("affected").asLong());
        assertEquals("PAUSED", test.get(BASE + "/policies/show/" + first + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60)).json().get("status").asString());
        // Only "bulk-two" matches the filter, so it alone is moved to AUDIT.
        assertEquals(1, test.put(BASE + WRITE + "/policies/filtered/status/AUDIT?time_range=" + TestNode.lastMinutes(60) + "&filters=" + filters("name", "bulk-two"), null).json().get("affected").asLong());
        assertEquals("AUDIT", test.get(BASE + "/policies/show/" + second + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60)).json().get("status").asString());

        // Only "bulk-one" is changed here.
        assertEquals(1, test.put(BASE + WRITE + "/policies/many/alerts/attempted/true", uuids(first)).json().get("affected").asLong());
        assertTrue(test.get(BASE + "/policies/show/" + first + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60)).json().get("alert_on_attempted").asBoolean());
        assertEquals(1, test.put(BASE + WRITE + "/policies/filtered/alerts/connected/false?time_range=" + TestNode.lastMinutes(60) + "&filters=" + filters("name", "bulk-two"), null).json().get("affected").asLong());
        assertFalse(test.get(BASE + "/policies/show/" + second + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60)).json().get("alert_on_connected").asBoolean());
        // "sometimes" is not an alert kind and is refused.
        assertEquals(400, test.put(BASE + WRITE + "/policies/many/alerts/sometimes/true", uuids(first)).status());

        // The replacement also sets status ACTIVE, which takes "bulk-one" out of PAUSED. That is
        // why its finding later has audit false.
        assertEquals(200, test.put(BASE + WRITE + "/policies/show/" + first, "{\"name\":\"bulk-one\",\"description\":\"Renamed\"," +
                "\"status\":\"ACTIVE\",\"scope\":" + scope + ",\"allowed\":[]}").status());
        JsonNode listed = test.get(BASE + "/policies?" + TENANT + "&time_range=" + TestNode.lastMinutes(60) + "&filters=" + filters("name", "bulk-one")).json();
        assertEquals(1, listed.get("total").asLong());
        assertEquals("Renamed", listed.get("policies").get(0).get("description").asString());

        // The preview judges recorded flows without saving anything.
        sessions("10.30.0.1", "10.31.0.1", 5432, 2, true);
        // Ensures the two sessions are stored and judged before the preview reads them.
        evaluate();
        TestNode.Reply preview = test.post(BASE + WRITE + "/policies/preview?time_range=" + TestNode.lastMinutes(60),
                "{\"scope\":" + scope + ",\"allowed\":[]}");
        assertEquals(200, preview.status(), preview.body());
        // Both 5432 sessions cross, because the scope allows nothing.
        assertEquals(2, preview.json().get("crossed_sessions").asLong());
        assertEquals("VIOLATION", preview.json().get("rows").get(0).get("verdict").asString());

        // Both policies recorded the crossing, the one in audit as such; findings are dismissed by
        // list.
        JsonNode audited = findings(second).get("findings");
        assertEquals(1, audited.size());
        // "bulk-two" is in AUDIT, so its finding is marked as audit.
        assertTrue(audited.get(0).get("audit").asBoolean());
        JsonNode active = findings(first).get("findings");
        assertFalse(active.get(0).get("audit").asBoolean());
        // Both findings are dismissed by list in one call.
        assertEquals(2, test.put(BASE + WRITE + "/findings/many/delete",
                uuids(active.get(0).get("uuid").asString(), audited.get(0).get("uuid").asString())).json().get("affected").asLong());

        assertEquals(1, test.put(BASE + WRITE + "/policies/many/delete", uuids(first)).json().get("affected").asLong());
        assertEquals(1, test.put(BASE + WRITE + "/policies/filtered/delete?time_range=" + TestNode.lastMinutes(60) + "&filters=" + filters("name", "bulk-two"), null).json().get("affected").asLong());
        // After deletion by filter, the policy answers 404.
        assertEquals(404, test.get(BASE + "/policies/show/" + second + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60)).status());
    }

}

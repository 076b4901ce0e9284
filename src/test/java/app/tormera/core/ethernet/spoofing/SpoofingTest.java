/*
 * Integration tests for spoofing detection over ARP, DHCP, DNS and name resolution. Each test
 * writes rows straight into the capture tables (arp_packets, dhcp_transactions, dns_log,
 * name_resolution_responses), runs one detection pass with detect(), and then reads, changes and
 * deletes findings, DHCP servers, configuration and exclusions through the REST API. One TestNode
 * is started for the whole class and shared by every test. Before each test, clean() empties the
 * detection tables and the ethernet_spoofing_ registry keys, so no test depends on what an earlier
 * one stored or changed.
 */
package app.tormera.core.ethernet.spoofing;

import static app.tormera.core.TestNode.ORGANIZATION;
import static app.tormera.core.TestNode.OTHER_TENANT;
import static app.tormera.core.TestNode.TAP_1;
import static app.tormera.core.TestNode.TAP_2;
import static app.tormera.core.TestNode.TENANT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;

import java.util.UUID;

import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

/**
 * Spoofing detection and its API: traffic rows are inserted as the taps would write them, the
 * spoofing thread runs once, and the results are read through the REST API.
 */
class SpoofingTest {

    /**
     * Read endpoints take the organization and tenant as query parameters. Write endpoints (PUT,
     * POST, DELETE) take them as path segments through MANAGE instead.
     */
    private static final String TENANT_QUERY = "?organization_id=" + ORGANIZATION + "&tenant_id=" + TENANT;
    /**
     * Every row the tests insert lies within the last few hours, so the 24-hour range and a first
     * page of 50 return all findings of a test.
     */
    private static final String LIST = TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(24 * 60) + "&limit=50&offset=0";
    private static final String MANAGE = "organization/" + ORGANIZATION + "/tenant/" + TENANT;

    /**
     * These fixed MACs are compared as strings with the MACs the API returns, so the API has to
     * report them in this lower-case, colon-separated form.
     */
    private static final String OWNER = "02:00:00:00:00:01";
    private static final String SPOOFER = "02:00:00:00:00:66";
    private static final String VICTIM = "02:00:00:00:00:20";

    /**
     * Created once in start() and closed in stop(). Tests share its database and node, which is
     * why clean() runs before each one.
     */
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
        // With CASCADE, PostgreSQL also empties the tables whose foreign keys point at these. Rows
        // derived from findings, such as victims, are therefore cleared too.
        test.sql("TRUNCATE arp_packets, dhcp_transactions, dns_log, name_resolution_responses, spoofing_arp_findings, " +
                "spoofing_dhcp_findings, spoofing_dhcp_servers, spoofing_dhcp_detection_state, spoofing_nameres_findings, " +
                "spoofing_dns_findings, spoofing_exclusions, detection_alerts CASCADE");
        // Configuration changes, such as the ARP window or the DHCP learning period set by some
        // tests, would otherwise carry over to later tests.
        test.sql("DELETE FROM registry WHERE key LIKE 'ethernet_spoofing_%'");
    }

    private static void detect() {
        // Runs one pass synchronously on the caller's thread, so everything the pass stores is
        // visible to the assertions that follow.
        new SpoofingThread(test.node).execute();
    }

    private static JsonNode get(String path) {
        TestNode.Reply reply = test.get(path);
        // The reply body is passed as the failure message, so a failing status shows what the
        // server answered.
        assertEquals(200, reply.status(), reply.body());
        return reply.json();
    }

    /**
     * Every packet is recorded as seen by TAP_1. Addresses are cast to inet in SQL, while MACs are
     * stored as given.
     */
    private static void arp(DateTime at, String operation, String senderMac, String senderAddress, String targetMac, String targetAddress) {
        test.sql("INSERT INTO arp_packets(tap_uuid, timestamp, operation, arp_sender_mac, arp_sender_address, " +
                "arp_target_mac, arp_target_address) VALUES(?, ?, ?, ?, ?::inet, ?, ?::inet)",
                TAP_1, at, operation, senderMac, senderAddress, targetMac, targetAddress);
    }

    /**
     * The owner claims 10.0.0.1 since 20 minutes and still does, the spoofer sends three
     * unsolicited replies for it to the victim.
     */
    private static void arpConflict(DateTime now) {
        arp(now.minusMinutes(20), "Reply", OWNER, "10.0.0.1", VICTIM, "10.0.0.20");
        arp(now.minusMinutes(2), "Reply", OWNER, "10.0.0.1", VICTIM, "10.0.0.20");
        // Counts down from 5 to 3, which gives spoofer replies at 5, 4 and 3 minutes ago. These
        // three claims fall between the owner's claims at 20 and 2 minutes ago.
        for (int i = 5; i >= 3; i--) {
            arp(now.minusMinutes(i), "Reply", SPOOFER, "10.0.0.1", VICTIM, "10.0.0.20");
        }
    }

    @Test
    void configurationIsReadAndChangedAndRefusedOutOfRange() {
        String path = "api/ethernet/spoofing/" + MANAGE + "/configuration";
        String key = "ethernet_spoofing_arp_detection_window_minutes";

        // The assertions rely on the section order: arp comes first and dns is fourth. In the arp
        // section, the second detection entry is the window setting, whose default is 10.
        JsonNode sections = get(path).path("sections");
        assertEquals("arp", sections.get(0).path("key").asString());
        assertEquals("dns", sections.get(3).path("key").asString());
        assertEquals(10, sections.get(0).path("detection").get(1).path("value").asInt());

        // A change is a JSON object of registry keys and new values, wrapped in "change".
        assertEquals(200, test.put(path, "{\"change\":{\"" + key + "\":15}}").status());
        assertEquals(15, get(path).path("sections").get(0).path("detection").get(1).path("value").asInt());
        // Checks that the stored value reaches the configuration the detection service reads, not
        // only the API reply.
        assertEquals(15, test.node.getEthernet().spoofing().getConfiguration(ORGANIZATION, TENANT).arpDetectionWindowMinutes());

        // Out of range, an unknown key and an empty change are refused, and nothing is stored.
        assertEquals(422, test.put(path, "{\"change\":{\"" + key + "\":0}}").status());
        // This body holds a valid value of 5 next to an unknown key. The check that follows still
        // reads 15, so a refused change stores none of its entries.
        assertEquals(422, test.put(path, "{\"change\":{\"" + key + "\":5,\"nothing\":1}}").status());
        assertEquals(422, test.put(path, "{\"change\":{}}").status());
        assertEquals(15, test.node.getEthernet().spoofing().getConfiguration(ORGANIZATION, TENANT).arpDetectionWindowMinutes());

        // Another tenant's configuration is out of the user's reach.
        assertEquals(404, test.get("api/ethernet/spoofing/organization/" + ORGANIZATION + "/tenant/" + OTHER_TENANT + "/configuration").status());
    }

    @Test
    void arpClaimConflictBecomesFindingWithVictims() {
        // All packet times are relative to this one instant, so the windows and minimum counts
        // apply the same way whenever the test runs.
        DateTime now = DateTime.now();
        arpConflict(now);
        // A second address with only one claimant is no conflict, nor is a third one claimed by
        // another MAC fewer times than the minimum of three.
        arp(now.minusMinutes(4), "Reply", "02:00:00:00:00:02", "10.0.0.2", VICTIM, "10.0.0.20");
        arp(now.minusMinutes(9), "Reply", "02:00:00:00:00:03", "10.0.0.3", VICTIM, "10.0.0.20");
        arp(now.minusMinutes(1), "Reply", "02:00:00:00:00:03", "10.0.0.3", VICTIM, "10.0.0.20");
        arp(now.minusMinutes(4), "Reply", SPOOFER, "10.0.0.3", VICTIM, "10.0.0.20");
        arp(now.minusMinutes(3), "Reply", SPOOFER, "10.0.0.3", VICTIM, "10.0.0.20");
        detect();

        JsonNode list = get("api/ethernet/spoofing/arp" + LIST);
        assertEquals(1, list.path("total").asInt());
        JsonNode finding = list.path("findings").get(0);
        assertEquals("10.0.0.1", finding.path("address").asString());
        assertEquals(SPOOFER, finding.path("spoofer_mac").asString());
        assertEquals(OWNER, finding.path("owner_mac").asString());
        // Three spoofer replies, none preceded by a request, give both a claim count and an
        // unsolicited count of 3.
        assertEquals(3, finding.path("claim_count").asInt());
        assertEquals(3, finding.path("unsolicited_count").asInt());
        // The owner's claim after the spoofer's last one waits for a run that counts past it.
        assertEquals(1, finding.path("owner_claim_count").asInt());
        assertEquals(1, finding.path("victim_count").asInt());
        assertTrue(finding.path("recent").asBoolean());
        assertEquals(TAP_1.toString(), finding.path("taps").get(0).path("uuid").asString());
        // The tap name comes from the TestNode setup, not from the inserted rows.
        assertEquals("tap-1", finding.path("taps").get(0).path("name").asString());

        // A later run counts only new packets: one more spoofer reply, solicited by a request of
        // the victim.
        arp(now.minusSeconds(31), "Request", VICTIM, "10.0.0.20", "00:00:00:00:00:00", "10.0.0.1");
        arp(now.minusSeconds(30), "Reply", SPOOFER, "10.0.0.1", VICTIM, "10.0.0.20");
        detect();

        String uuid = finding.path("uuid").asString();
        JsonNode details = get("api/ethernet/spoofing/arp/show/" + uuid + TENANT_QUERY);
        // Claims go from 3 to 4 after the solicited reply, while the unsolicited count stays at 3.
        // The owner's claim from 2 minutes ago is now counted, so the owner's count becomes 2.
        assertEquals(4, details.path("finding").path("claim_count").asInt());
        assertEquals(3, details.path("finding").path("unsolicited_count").asInt());
        assertEquals(2, details.path("finding").path("owner_claim_count").asInt());
        assertEquals(VICTIM, details.path("victims").get(0).path("mac").asString());
        assertEquals("10.0.0.20", details.path("victims").get(0).path("address").asString());
        // The victim's packet count equals the four spoofer replies sent to it.
        assertEquals(4, details.path("victims").get(0).path("packet_count").asInt());
        assertFalse(details.path("claim_timeline").isEmpty());
        // Only the run that created the finding raised an alert.
        assertEquals(1L, count("SELECT COUNT(*) FROM detection_alerts WHERE detection_type = 'SPOOFING_ARP_NEW'"));
        // Findings of the tenant are not found under another tenant, and an unknown sort column is
        // refused.
        assertEquals(404, test.get("api/ethernet/spoofing/arp/show/" + uuid + "?organization_id=" + ORGANIZATION +
                "&tenant_id=" + OTHER_TENANT).status());
        // An unknown sort column answers 400, while a finding of another tenant answers 404.
        assertEquals(400, test.get("api/ethernet/spoofing/arp" + LIST + "&order_column=nothing&order_direction=asc").status());

        JsonNode histogram = get("api/ethernet/spoofing/arp/histogram/active" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60));
        // A loose text check: the serialized histogram must contain ":1" somewhere, as a bucket
        // holding one active finding would.
        assertTrue(histogram.toString().contains(":1"), histogram.toString());

        // Delete one; the ongoing conflict is found again as a new finding, then delete all.
        assertEquals(200, test.delete("api/ethernet/spoofing/arp/" + MANAGE + "/show/" + uuid).status());
        assertEquals(404, test.get("api/ethernet/spoofing/arp/show/" + uuid + TENANT_QUERY).status());
        // The row count returned by test.sql is 0, which shows that deleting the finding left no
        // victim rows behind.
        assertEquals(0, test.sql("DELETE FROM spoofing_arp_victims"));
        detect();
        // A count of 1 shows the run after the deletion created exactly one new finding.
        assertEquals(1, deleteAll("arp"));
        assertEquals(0, get("api/ethernet/spoofing/arp" + LIST).path("total").asInt());
    }

    private static void dhcp(UUID tap, long transactionId, DateTime at, String serverMac, String serverAddress,
                             String dnsServer) {
        // The selected server's Offer and its Ack: one transaction.
        String reply = "\"server_mac\":\"" + serverMac + "\",\"server_address\":\"" +
                serverAddress + "\",\"server_identifier\":\"" + serverAddress + "\",\"offered_address\":\"10.0.0.77\"," +
                "\"subnet_mask\":\"255.255.255.0\",\"routers\":[\"" + serverAddress + "\"],\"dns_servers\":[\"" + dnsServer +
                "\"],\"domain_name\":\"example.org\",\"lease_time_seconds\":3600,\"count\":1,\"first_seen\":\"" + at +
                "\",\"last_seen\":\"" + at + "\"}";
        // Each response object is opened here with its message type and closed by the brace at the
        // end of reply. The result is a two-element JSON array holding an Offer and an Ack.
        String response = "[{\"message_type\":\"Offer\"," + reply + ",{\"message_type\":\"Ack\"," + reply + "]";
        // Setting selected_server_address records that the client accepted this server's offer.
        test.sql("INSERT INTO dhcp_transactions(tap_uuid, transaction_id, client_mac, first_packet, latest_packet, " +
                "server_responses, selected_server_address) VALUES(?, ?, ?, ?, ?, ?::jsonb, ?::inet)",
                tap, transactionId, VICTIM, at, at, response, serverAddress);
    }

    @Test
    void rogueDhcpServerAfterLearningBecomesFindingWithVictims() {
        DateTime now = DateTime.now();
        // A one-hour learning period means the transaction three hours back falls inside learning,
        // and the ones from the last ten minutes come after it.
        assertEquals(200, test.put("api/ethernet/spoofing/" + MANAGE + "/configuration",
                "{\"change\":{\"ethernet_spoofing_dhcp_learning_period_hours\":1}}").status());

        // The legitimate server answers first and is learned with its configuration as baseline.
        dhcp(TAP_1, 1, now.minusHours(3), OWNER, "10.0.0.254", "10.0.0.254");
        detect();
        // A server seen only during learning is learned as a baseline and produces no finding.
        assertEquals(0, get("api/ethernet/spoofing/dhcp" + LIST).path("total").asInt());

        // After the learning hour, a rogue server answers, seen by both taps of the tenant, and the
        // learned server hands out another DNS server. The watermark is set back so that the next
        // run reads these rows, as it would read the rows of the next minutes.
        dhcp(TAP_1, 2, now.minusMinutes(10), SPOOFER, "10.0.0.66", "6.6.6.6");
        dhcp(TAP_2, 2, now.minusMinutes(10), SPOOFER, "10.0.0.66", "6.6.6.6");
        dhcp(TAP_1, 3, now.minusMinutes(9), OWNER, "10.0.0.254", "8.8.8.8");
        test.sql("UPDATE spoofing_dhcp_detection_state SET processed_until = processed_until - INTERVAL '1 hour'");
        detect();

        // Sorting by first_seen in ascending order puts the learned server (seen 3 hours ago)
        // first and the rogue server (10 minutes ago) second.
        JsonNode servers = get("api/ethernet/spoofing/dhcp/servers" + TENANT_QUERY + "&limit=50&offset=0&order_column=first_seen&order_direction=asc");
        assertEquals(2, servers.path("total").asInt());
        JsonNode learned = servers.path("servers").get(0);
        JsonNode rogue = servers.path("servers").get(1);
        assertEquals(OWNER, learned.path("mac").asString());
        assertTrue(learned.path("trusted").asBoolean());
        assertEquals("LEARNED", learned.path("trust_source").asString());
        assertEquals("10.0.0.254", learned.path("baseline").path("dns_servers").get(0).asString());
        assertFalse(rogue.path("trusted").asBoolean());
        // Copies of one transaction seen by two taps count once: its Offer and its Ack.
        assertEquals(2, rogue.path("response_count").asInt());
        assertEquals(2, rogue.path("taps").size());
        assertFalse(servers.path("learning_period_active").asBoolean());

        // Sorting by type in descending order puts ROGUE_SERVER before PARAMETERS_CHANGED, because
        // R comes after P. That is why the rogue finding is at index 0.
        JsonNode list = get("api/ethernet/spoofing/dhcp" + LIST + "&order_column=type&order_direction=desc");
        assertEquals(2, list.path("total").asInt());
        JsonNode changed = list.path("findings").get(1);
        assertEquals("PARAMETERS_CHANGED", changed.path("type").asString());
        assertEquals("8.8.8.8", changed.path("offered").path("dns_servers").get(0).asString());
        assertEquals("10.0.0.254", changed.path("expected").path("dns_servers").get(0).asString());
        assertTrue(changed.path("server_trusted").asBoolean());
        assertFalse(changed.path("offered_accepted").asBoolean());
        JsonNode finding = list.path("findings").get(0);
        assertEquals("ROGUE_SERVER", finding.path("type").asString());
        assertEquals("10.0.0.66", finding.path("server_address").asString());
        assertEquals("6.6.6.6", finding.path("offered").path("dns_servers").get(0).asString());
        // The two copies of the Ack from both taps count as one Ack.
        assertEquals(1, finding.path("ack_count").asInt());
        assertEquals(1, finding.path("victim_count").asInt());
        assertFalse(finding.path("server_trusted").asBoolean());

        String uuid = finding.path("uuid").asString();
        JsonNode details = get("api/ethernet/spoofing/dhcp/show/" + uuid + TENANT_QUERY);
        assertEquals(VICTIM, details.path("victims").get(0).path("mac").asString());
        // The assigned address is the offered_address written by dhcp().
        assertEquals("10.0.0.77", details.path("victims").get(0).path("assigned_address").asString());
        assertEquals(1, details.path("victims").get(0).path("lease_count").asInt());
        assertEquals(1, details.path("victims").get(0).path("transaction_count").asInt());
        assertFalse(get("api/ethernet/spoofing/dhcp/histogram/active" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60)).isEmpty());

        // Trusting the server takes its latest configuration as baseline; the finding then shows it
        // trusted.
        String rogueUuid = rogue.path("uuid").asString();
        String serverPath = "api/ethernet/spoofing/dhcp/servers/" + MANAGE + "/show/" + rogueUuid;
        assertEquals(200, test.put(serverPath + "/trusted/true", null).status());
        JsonNode trusted = get("api/ethernet/spoofing/dhcp/servers/show/" + rogueUuid + TENANT_QUERY);
        assertEquals("USER", trusted.path("trust_source").asString());
        // Once the user marks the server trusted, its baseline becomes its latest configuration,
        // here DNS server 6.6.6.6.
        assertEquals("6.6.6.6", trusted.path("baseline").path("dns_servers").get(0).asString());
        // The rogue finding now reports its offer as accepted.
        assertTrue(get("api/ethernet/spoofing/dhcp/show/" + uuid + TENANT_QUERY).path("finding").path("offered_accepted").asBoolean());
        // Takes the baseline again from the server's latest configuration. Only the status is
        // checked here.
        assertEquals(200, test.put(serverPath + "/baseline", null).status());
        assertEquals(200, test.delete(serverPath).status());
        assertEquals(404, test.get("api/ethernet/spoofing/dhcp/servers/show/" + rogueUuid + TENANT_QUERY).status());

        // Learning restarts now and a user ends it before its hour is over.
        assertEquals(200, test.put("api/ethernet/spoofing/dhcp/servers/" + MANAGE + "/learning/restart", null).status());
        servers = get("api/ethernet/spoofing/dhcp/servers" + TENANT_QUERY + "&limit=50&offset=0");
        // Right after a restart, learning is active again, because the one-hour period has just
        // begun.
        assertTrue(servers.path("learning_period_active").asBoolean());
        assertFalse(servers.path("learning_period_ended_by_user").asBoolean());
        assertEquals(200, test.put("api/ethernet/spoofing/dhcp/servers/" + MANAGE + "/learning/end", null).status());
        servers = get("api/ethernet/spoofing/dhcp/servers" + TENANT_QUERY + "&limit=50&offset=0");
        assertFalse(servers.path("learning_period_active").asBoolean());
        // Learning ended early is reported as over and flagged as ended by a user.
        assertTrue(servers.path("learning_period_ended_by_user").asBoolean());

        assertEquals(200, test.delete("api/ethernet/spoofing/dhcp/" + MANAGE + "/show/" + uuid).status());
        assertEquals(404, test.get("api/ethernet/spoofing/dhcp/show/" + uuid + TENANT_QUERY).status());
        // One finding is left, the PARAMETERS_CHANGED finding, since the rogue finding was deleted
        // above.
        assertEquals(1, deleteAll("dhcp"));
    }

    @Test
    void dhcpServerThatFailsToBeStoredLeavesTheOthersOfTheRun() {
        // A learning period of 0 hours leaves no learning phase, so both servers below are judged
        // at once and each can become a finding.
        assertEquals(200, test.put("api/ethernet/spoofing/" + MANAGE + "/configuration",
                "{\"change\":{\"ethernet_spoofing_dhcp_learning_period_hours\":0}}").status());
        DateTime now = DateTime.now();
        dhcp(TAP_1, 1, now.minusMinutes(10), SPOOFER, "10.0.0.66", "6.6.6.6");
        dhcp(TAP_1, 2, now.minusMinutes(9), OWNER, "10.0.0.254", "10.0.0.254");
        test.sql("ALTER TABLE spoofing_dhcp_findings ADD CONSTRAINT refuse_one CHECK (server_address <> '10.0.0.66')");
        try {
            detect();
        } finally {
            test.sql("ALTER TABLE spoofing_dhcp_findings DROP CONSTRAINT refuse_one");
        }

        JsonNode list = get("api/ethernet/spoofing/dhcp" + LIST);
        assertEquals(1, list.path("total").asInt());
        assertEquals("10.0.0.254", list.path("findings").get(0).path("server_address").asString());
    }

    private static void dns(DateTime at, String type, String serverMac, int port, int transactionId, String value) {
        test.sql("INSERT INTO dns_log(tap_uuid, dns_type, server_address, server_port, server_mac, " +
                "server_address_is_multicast, client_address, client_port, client_mac, transaction_id, data_value, " +
                "timestamp) VALUES(?, ?, '10.0.0.53'::inet, 53, ?, false, '10.0.0.20'::inet, ?, ?, ?, ?, ?)",
                TAP_1, type, serverMac, port, VICTIM, transactionId, value, at);
    }

    @Test
    void dnsAnswerConflictBecomesFindingWithVictims() {
        DateTime now = DateTime.now();
        // The resolver's own MAC answers first; then the spoofer answers three queries, twice
        // before the resolver and once without any answer of the resolver.
        dns(now.minusMinutes(8), "query", null, 4000, 100, "example.org");
        // This first query is answered only by the owner, 20 ms after it was sent, so it yields no
        // forged reply.
        dns(now.minusMinutes(8).plusMillis(20), "response", OWNER, 4000, 100, "93.184.216.34");
        for (int i = 1; i <= 3; i++) {
            // For i = 1, 2, 3 the queries are 5, 4 and 3 minutes ago. The spoofer answers after 10
            // ms, and the owner after 50 ms for the first two only. That gives 3 forged, 2 won and
            // 1 unanswered.
            DateTime at = now.minusMinutes(6 - i);
            dns(at, "query", null, 4000 + i, i, "example.org");
            dns(at.plusMillis(10), "response", SPOOFER, 4000 + i, i, "6.6.6.6");
            if (i < 3) {
                dns(at.plusMillis(50), "response", OWNER, 4000 + i, i, "93.184.216.34");
            }
        }
        detect();

        JsonNode list = get("api/ethernet/spoofing/dns" + LIST);
        assertEquals(1, list.path("total").asInt());
        JsonNode finding = list.path("findings").get(0);
        // The finding is keyed on the resolver's address, while the spoofer and owner are told
        // apart by MAC.
        assertEquals("10.0.0.53", finding.path("server_address").asString());
        assertEquals(SPOOFER, finding.path("spoofer_mac").asString());
        assertEquals(OWNER, finding.path("owner_mac").asString());
        assertEquals(3, finding.path("forged_count").asInt());
        assertEquals(2, finding.path("won_count").asInt());
        assertEquals(1, finding.path("unanswered_count").asInt());
        assertEquals("example.org", finding.path("names").get(0).asString());
        assertEquals("6.6.6.6", finding.path("answers").get(0).asString());

        String uuid = finding.path("uuid").asString();
        JsonNode victim = get("api/ethernet/spoofing/dns/show/" + uuid + TENANT_QUERY).path("victims").get(0);
        assertEquals(VICTIM, victim.path("mac").asString());
        assertEquals(3, victim.path("forged_count").asInt());
        assertFalse(get("api/ethernet/spoofing/dns/histogram/active" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60)).isEmpty());

        // A second run finds no new replies and changes nothing.
        detect();
        assertEquals(3, get("api/ethernet/spoofing/dns/show/" + uuid + TENANT_QUERY).path("finding").path("forged_count").asInt());

        assertEquals(200, test.delete("api/ethernet/spoofing/dns/" + MANAGE + "/show/" + uuid).status());
        assertEquals(404, test.get("api/ethernet/spoofing/dns/show/" + uuid + TENANT_QUERY).status());
        // deleteAll returning 1 shows that this run, after the deletion, produced the finding
        // again.
        detect();
        assertEquals(1, deleteAll("dns"));
    }

    /**
     * Inserts one LLMNR response row that stands for 2 responses, both unicast, sent to VICTIM
     * between 5 and 1 minutes ago.
     */
    private static void nameResolution(DateTime now, String responderMac, String responderAddress, String name,
                                       String answer) {
        String victims = "[{\"mac\":\"" + VICTIM + "\",\"address\":\"10.0.0.20\",\"count\":2,\"first_seen\":\"" +
                now.minusMinutes(5) + "\",\"last_seen\":\"" + now.minusMinutes(1) + "\"}]";
        test.sql("INSERT INTO name_resolution_responses(tap_uuid, protocol, responder_mac, responder_address, name, " +
                "answer_addresses, response_count, unicast_count, victims, first_seen, last_seen) " +
                "VALUES(?, 'LLMNR', ?, ?::inet, ?, ?::jsonb, 2, 2, ?::jsonb, ?, ?)",
                TAP_1, responderMac, responderAddress, name, "[\"" + answer + "\"]", victims,
                now.minusMinutes(5), now.minusMinutes(1));
    }

    @Test
    void nameResolutionResponderBecomesFindingWithVictims() {
        DateTime now = DateTime.now();
        // The spoofer answers three names with its own address, reaching the LLMNR threshold; a
        // normal host answers only its own name.
        for (String name : new String[]{"wpad", "fileserver", "printer"}) {
            // Three names at 2 responses each give the finding's response count of 6 and the
            // victim's count of 6.
            nameResolution(now, SPOOFER, "10.0.0.66", name, "10.0.0.66");
        }
        // A host that answers only its own name with its own address stays below the threshold.
        nameResolution(now, OWNER, "10.0.0.5", "desk-5", "10.0.0.5");
        detect();

        JsonNode list = get("api/ethernet/spoofing/nameres" + LIST);
        assertEquals(1, list.path("total").asInt());
        JsonNode finding = list.path("findings").get(0);
        assertEquals(SPOOFER, finding.path("responder_mac").asString());
        assertEquals(3, finding.path("name_count").asInt());
        assertEquals(6, finding.path("response_count").asInt());
        assertEquals(1, finding.path("victim_count").asInt());

        String uuid = finding.path("uuid").asString();
        JsonNode victim = get("api/ethernet/spoofing/nameres/show/" + uuid + TENANT_QUERY).path("victims").get(0);
        assertEquals(VICTIM, victim.path("mac").asString());
        assertEquals(6, victim.path("response_count").asInt());
        assertEquals(3, victim.path("names").size());
        assertFalse(get("api/ethernet/spoofing/nameres/histogram/active" + TENANT_QUERY + "&time_range=" + TestNode.lastMinutes(60)).isEmpty());

        JsonNode responders = get("api/ethernet/spoofing/nameres/responders" + LIST);
        // The responder list holds both responders, including the one without a finding. The
        // spoofer is listed first.
        assertEquals(2, responders.path("total").asInt());
        assertEquals(SPOOFER, responders.path("responders").get(0).path("mac").asString());

        assertEquals(200, test.delete("api/ethernet/spoofing/nameres/" + MANAGE + "/show/" + uuid).status());
        assertEquals(404, test.get("api/ethernet/spoofing/nameres/show/" + uuid + TENANT_QUERY).status());
        detect();
        assertEquals(1, deleteAll("nameres"));
    }

    @Test
    void exclusionSuppressesFindingAndIsManaged() {
        String base = "api/ethernet/spoofing/exclusions";
        // The name is padded with spaces and the MAC uses dashes. The reply shows them stored
        // trimmed, in colon form, with the type in upper case.
        TestNode.Reply created = test.post(base + "/" + MANAGE,
                "{\"name\":\" Lab \",\"types\":[\"arp\"],\"mac\":\"02-00-00-00-00-66\"}");
        assertEquals(201, created.status(), created.body());
        assertEquals("Lab", created.json().path("name").asString());
        assertEquals("ARP", created.json().path("types").get(0).asString());
        assertEquals(SPOOFER, created.json().path("mac").asString());
        String uuid = created.json().path("uuid").asString();

        // The excluded conflict makes no finding and counts as a match.
        DateTime now = DateTime.now();
        arpConflict(now);
        detect();
        assertEquals(0, get("api/ethernet/spoofing/arp" + LIST).path("total").asInt());
        // The suppressed ARP conflict is counted once on the exclusion.
        assertEquals(1, get(base + "/show/" + uuid + TENANT_QUERY).path("match_count").asInt());

        // Refused criteria and names answer 422 with the reason.
        assertEquals("At least one criterion is required.", test.post(base + "/" + MANAGE, "{\"name\":\"x\"}").json().path("message").asString());
        assertEquals(422, test.post(base + "/" + MANAGE, "{\"name\":\"x\",\"mac\":\"zz\"}").status());
        assertEquals(422, test.post(base + "/" + MANAGE, "{\"name\":\"x\",\"types\":[\"BOGUS\"]}").status());
        // Here the address has bits set outside its /8 prefix.
        assertEquals(422, test.post(base + "/" + MANAGE, "{\"name\":\"x\",\"address_cidr\":\"10.0.0.1/8\"}").status());
        assertEquals(422, test.post(base + "/" + MANAGE, "{\"name\":\" \",\"mac\":\"" + SPOOFER + "\"}").status());

        // Disabled, it no longer applies; the list still shows what it would match.
        assertEquals(200, test.put(base + "/" + MANAGE + "/show/" + uuid + "/enabled/false", null).status());
        detect();
        // With the exclusion disabled, the still-present conflict becomes one finding.
        assertEquals(1, get("api/ethernet/spoofing/arp" + LIST).path("total").asInt());
        JsonNode exclusions = get(base + TENANT_QUERY + "&limit=50&offset=0");
        assertEquals(1, exclusions.path("total").asInt());
        assertFalse(exclusions.path("exclusions").get(0).path("enabled").asBoolean());
        // Impact counts the findings the exclusion would match even while it is disabled.
        assertEquals(1, exclusions.path("exclusions").get(0).path("impact").path("matching_findings").asInt());

        // A preview matches by address and saves nothing; applying deletes the matched findings.
        JsonNode preview = test.post(base + "/" + MANAGE + "/preview", "{\"address_cidr\":\"10.0.0.0/24\",\"types\":[\"DNS\"]}").json();
        // A DNS-only preview matches nothing, since the one finding is an ARP finding.
        assertEquals(0, preview.path("matching_findings").asInt());
        preview = test.post(base + "/" + MANAGE + "/preview", "{\"address_cidr\":\"10.0.0.0/24\"}").json();
        assertEquals("ARP", preview.path("findings").get(0).path("type").asString());
        // Applying works on the disabled exclusion and deletes the ARP finding its MAC criterion
        // matches.
        TestNode.Reply applied = test.post(base + "/" + MANAGE + "/show/" + uuid + "/apply", null);
        assertEquals(1, applied.json().path("matching_findings").asInt(), applied.body());
        assertEquals(0, get("api/ethernet/spoofing/arp" + LIST).path("total").asInt());

        // Created with apply, a second exclusion deletes the finding found again at once.
        detect();
        created = test.post(base + "/" + MANAGE, "{\"name\":\"Net\",\"address_cidr\":\"10.0.0.1/32\",\"apply_to_existing_findings\":true}");
        assertEquals(201, created.status(), created.body());
        // A /32 range is reported as the bare address.
        assertEquals("10.0.0.1", created.json().path("address_cidr").asString());
        assertEquals(0, get("api/ethernet/spoofing/arp" + LIST).path("total").asInt());

        // Update replaces the criteria; delete removes the exclusion.
        TestNode.Reply updated = test.put(base + "/" + MANAGE + "/show/" + uuid, "{\"name\":\"Lab DNS\",\"types\":[\"DNS\"]}");
        assertEquals(200, updated.status(), updated.body());
        assertEquals("DNS", updated.json().path("types").get(0).asString());
        // The update replaces all criteria, so the MAC it leaves out becomes null. The enabled
        // flag keeps its earlier false value.
        assertTrue(updated.json().path("mac").isNull());
        assertFalse(updated.json().path("enabled").asBoolean());
        assertEquals(200, test.delete(base + "/" + MANAGE + "/show/" + uuid).status());
        assertEquals(404, test.get(base + "/show/" + uuid + TENANT_QUERY).status());
        // The "Net" exclusion created above remains.
        assertEquals(1, get(base + TENANT_QUERY + "&limit=50&offset=0").path("total").asInt());
    }

    private static long count(String query) {
        // Runs raw SQL on the node's database through a Jdbi handle. one() expects exactly one
        // row, such as the result of a COUNT(*).
        return test.node.getDatabase().withHandle(handle -> handle.createQuery(query).mapTo(Long.class).one());
    }

    private static int deleteAll(String type) {
        // A DELETE on a type's tenant path removes all of that tenant's findings of the type. The
        // reply reports how many were deleted in "deleted".
        TestNode.Reply reply = test.delete("api/ethernet/spoofing/" + type + "/" + MANAGE);
        assertEquals(200, reply.status(), reply.body());
        return reply.json().path("deleted").asInt();
    }

}

/*
 * Drives DNS tunnel detection end to end: queries and NXDOMAIN replies are written straight into
 * dns_log, DnsTunnelThread is run directly on the test node to turn them into findings, and those
 * findings are read back over HTTP with filters, time ranges, show, a histogram and deletes. Other
 * tests cover per-tenant configuration limits, the exclusion endpoints and how exclusions change
 * later runs, and 404 replies for another tenant. All tests share one node and database. Each test
 * therefore uses its own client addresses and domains and counts findings through a domain filter,
 * not through overall totals.
 */
package app.tormera.core.ethernet.dns.tunnels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

class DnsTunnelsTest {

    private static final String BASE = "api/ethernet/dns/tunnels";
    private static final String TENANT = "organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.TENANT;
    /**
     * Holds no BASE, so it is appended either to BASE or to BASE plus /exclusions.
     */
    private static final String WRITE = "/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.TENANT;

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
     * Queries of one client below one domain, two minutes ago, as a tap records them: count
     * distinct names of the given record type, entropy and length, and a NXDOMAIN reply to each of
     * the first nxdomain queries.
     */
    private static void queries(String client, String domain, int count, String type, String label, double entropy, int nxdomain) {
        // Each series value g gives one query with transaction id g and client port 40000 + g. Its
        // name is the label with '#' replaced by g, then a dot and the domain: label www#, g = 7
        // and domain cdn.example give www7.cdn.example. The domain also goes into data_value_etld,
        // and timestamps are truncated to milliseconds.
        test.sql("INSERT INTO dns_log(tap_uuid, dns_type, transaction_id, client_mac, client_address, client_port, " +
                        "server_address, server_port, data_type, data_value, data_value_etld, data_value_entropy, timestamp) " +
                        "SELECT ?, 'query', g, 'AA:BB:CC:00:00:01', ?::inet, 40000 + g, '10.0.0.1', 53, ?, " +
                        "replace(?, '#', g::text) || '.' || ?, ?, ?, date_trunc('milliseconds', NOW()) - INTERVAL '2 minutes' " +
                        "FROM generate_series(1, ?) g",
                TestNode.TAP_1, client, type, label, domain, domain, entropy, count);
        // Replies reuse transaction id g and port 40000 + g for g from 1 to nxdomain, one second
        // after the queries, so they line up with the first nxdomain queries. With nxdomain 3 this
        // gives a negative_count of 3.
        test.sql("INSERT INTO dns_log(tap_uuid, dns_type, transaction_id, client_address, client_port, server_address, " +
                        "server_port, response_code, timestamp) " +
                        "SELECT ?, 'response', g, ?::inet, 40000 + g, '10.0.0.1', 53, 'NXDOMAIN', " +
                        "date_trunc('milliseconds', NOW()) - INTERVAL '2 minutes' + INTERVAL '1 second' " +
                        "FROM generate_series(1, ?) g",
                TestNode.TAP_1, client, nxdomain);
    }

    /**
     * 60 TXT queries with long, random looking names, which shows all three indicators.
     */
    private static void tunnel(String client, String domain) {
        // The label is about forty characters before the counter and is paired with entropy 4.2
        // and TXT records, which gives the three indicators checked below. Three NXDOMAIN replies
        // are added.
        queries(client, domain, 60, "TXT", "a9f3k2m8q1z7x4c6v0b5n2l8p3o9i7u1y6t4r2e#", 4.2, 3);
    }

    private static void detect() {
        // Runs one detection pass at once and in the test thread, so findings exist as soon as
        // this returns.
        new DnsTunnelThread(test.node).execute();
    }

    /**
     * The value is placed into the JSON without escaping, so it must not contain quotes or
     * backslashes.
     */
    private static String filters(String field, String operator, String value) {
        return URLEncoder.encode("{\"" + field + "\":[{\"operator\":\"" + operator + "\",\"value\":\"" + value + "\"}]}",
                StandardCharsets.UTF_8);
    }

    private static JsonNode findingsOfDomain(String domain) {
        // A sixty-minute range covers the rows, which are stamped two minutes in the past.
        TestNode.Reply reply = test.get(BASE + "?" + TENANT + "&time_range=" + TestNode.lastMinutes(60) +
                "&filters=" + filters("domain", "EQUALS", domain) + "&limit=10&offset=0");
        assertEquals(200, reply.status(), reply.body());
        return reply.json();
    }

    private static List<String> texts(JsonNode array) {
        List<String> result = new ArrayList<>();
        array.forEach(n -> result.add(n.asString()));
        return result;
    }

    @Test
    void threadTurnsDnsLogIntoOneFindingListedWithFilterAndTimeRange() {
        tunnel("10.0.0.5", "tunnel.example");
        // Many distinct names alone, short and plain A lookups, are no tunnel.
        queries("10.0.0.6", "cdn.example", 60, "A", "www#", 2.0, 0);

        detect();
        // A second run over the same window adds nothing: it resumes after the finding's last
        // activity.
        detect();

        JsonNode list = findingsOfDomain("tunnel.example");
        // Two runs over the same rows still leave exactly one finding.
        assertEquals(1, list.get("total").asLong());
        JsonNode finding = list.get("findings").get(0);
        assertEquals("10.0.0.5", finding.get("client_address").asString());
        assertEquals("AA:BB:CC:00:00:01", finding.get("client_mac").asString());
        assertEquals(60, finding.get("query_count").asLong());
        assertEquals(3, finding.get("negative_count").asLong());
        assertEquals(List.of("HIGH_ENTROPY", "LONG_NAMES", "UNUSUAL_RECORD_TYPES"), texts(finding.get("indicators")));
        assertEquals(60, finding.get("record_types").get("TXT").asLong());
        assertEquals("tap-1", finding.get("taps").get(0).get("name").asString());
        // The last activity, two minutes ago, makes the finding count as recent.
        assertTrue(finding.get("recent").asBoolean());

        // Sixty distinct names of the short, low-entropy A kind produce no finding at all.
        assertEquals(0, findingsOfDomain("cdn.example").get("total").asLong());

        // A time range before the finding leaves it out.
        String past = URLEncoder.encode("{\"type\":\"absolute\",\"from\":\"2020-01-01T00:00:00Z\",\"to\":\"2020-01-02T00:00:00Z\"}",
                StandardCharsets.UTF_8);
        assertEquals(0, test.get(BASE + "?" + TENANT + "&time_range=" + past + "&filters=" +
                filters("domain", "EQUALS", "tunnel.example") + "&limit=10&offset=0").json().get("total").asLong());

        String uuid = finding.get("uuid").asString();
        TestNode.Reply show = test.get(BASE + "/show/" + uuid + "?" + TENANT);
        assertEquals(200, show.status());
        assertEquals("tunnel.example", show.json().get("domain").asString());

        // The histogram comes back as an object of bucket values. A maximum of 1 means the finding
        // is counted once per bucket, not once per query.
        TestNode.Reply histogram = test.get(BASE + "/histogram/active?" + TENANT + "&time_range=" + TestNode.lastMinutes(60) +
                "&filters=" + filters("domain", "EQUALS", "tunnel.example"));
        assertEquals(200, histogram.status());
        int active = 0;
        for (JsonNode bucket : histogram.json().values()) {
            active = Math.max(active, bucket.asInt());
        }
        assertEquals(1, active);

        // The new finding raised one alert.
        assertEquals(1, (int) test.node.getDatabase().withHandle(h -> h.createQuery(
                        "SELECT COUNT(*) FROM detection_alerts a JOIN detection_alert_attributes aa ON aa.detection_alert_id = a.id " +
                                "WHERE a.detection_type = 'DNS_TUNNEL' AND aa.attribute_key = 'finding_uuid' AND aa.attribute_value = :uuid")
                .bind("uuid", uuid).mapTo(Integer.class).one()));
    }

    @Test
    void candidateThatFailsToBeStoredLeavesTheOthersOfTheRun() {
        tunnel("10.0.4.5", "refused.example");
        tunnel("10.0.4.6", "kept.example");
        // The CHECK constraint makes storing the finding for one domain fail. The finally block
        // drops it even if detect throws, so later tests on the shared table are not affected.
        test.sql("ALTER TABLE dns_tunnel_findings ADD CONSTRAINT refuse_one CHECK (domain <> 'refused.example')");
        try {
            detect();
        } finally {
            test.sql("ALTER TABLE dns_tunnel_findings DROP CONSTRAINT refuse_one");
        }

        // The refused candidate is missing, while the other candidate of the same run is still
        // stored.
        assertEquals(0, findingsOfDomain("refused.example").get("total").asLong());
        assertEquals(1, findingsOfDomain("kept.example").get("total").asLong());
    }

    @Test
    void deleteOneAndAll() {
        tunnel("10.0.1.5", "delete-one.example");
        tunnel("10.0.1.6", "delete-all.example");
        detect();

        String uuid = findingsOfDomain("delete-one.example").get("findings").get(0).get("uuid").asString();
        assertEquals(200, test.delete(BASE + WRITE + "/show/" + uuid).status());
        // A second delete of the same finding gets 404.
        assertEquals(404, test.delete(BASE + WRITE + "/show/" + uuid).status());
        assertEquals(404, test.get(BASE + "/show/" + uuid + "?" + TENANT).status());
        assertEquals(0, findingsOfDomain("delete-one.example").get("total").asLong());

        // Deletes every finding of the tenant. The count is only checked as at least one, because
        // findings of other tests in the shared database can be included.
        TestNode.Reply all = test.delete(BASE + WRITE);
        assertEquals(200, all.status());
        assertTrue(all.json().get("deleted").asInt() >= 1);
        assertEquals(0, findingsOfDomain("delete-all.example").get("total").asLong());
    }

    @Test
    void configurationTakesValuesInRangeOnly() {
        String path = BASE + WRITE + "/configuration";
        String key = "ethernet_dns_tunnel_minimum_distinct_names";

        // 40 is within range and accepted. 0 is out of range and gets 422, and an empty change
        // also gets 422.
        assertEquals(200, test.put(path, "{\"change\":{\"" + key + "\":40}}").status());
        assertEquals(422, test.put(path, "{\"change\":{\"" + key + "\":0}}").status());
        assertEquals(422, test.put(path, "{\"change\":{}}").status());

        TestNode.Reply reply = test.get(path);
        assertEquals(200, reply.status());
        // The new value is visible in the detection entries of the dns_tunnels section.
        JsonNode section = reply.json().get("sections").get(0);
        assertEquals("dns_tunnels", section.get("key").asString());
        for (JsonNode entry : section.get("detection")) {
            if (entry.get("key").asString().equals(key)) {
                assertEquals(40, entry.get("value").asInt());
            }
        }
        // The change applies only to the tenant that was written: OTHER_TENANT still reads 50.
        assertEquals(40, test.node.getEthernet().dnsTunnels()
                .getConfiguration(TestNode.ORGANIZATION, TestNode.TENANT).minimumDistinctNames());
        assertEquals(50, test.node.getEthernet().dnsTunnels()
                .getConfiguration(TestNode.ORGANIZATION, TestNode.OTHER_TENANT).minimumDistinctNames());
    }

    @Test
    void exclusionPreviewedCreatedAppliedAndKeepsTheFindingAway() {
        String exclusions = BASE + "/exclusions";
        tunnel("10.0.2.5", "exfil.corp");
        tunnel("10.0.3.5", "other.corp");
        detect();

        // Criteria are checked: the network address is required.
        TestNode.Reply invalid = test.post(exclusions + WRITE + "/preview", "{\"client_address_cidr\":\"10.0.2.5/24\"}");
        assertEquals(422, invalid.status());
        // A CIDR with bits set below its mask is refused, and the message mentions host bits.
        assertTrue(invalid.json().get("message").asString().contains("host bits"));

        // The domain is matched without regard to case and with the trailing dot removed. A
        // preview only counts, so the finding still exists afterwards.
        TestNode.Reply preview = test.post(exclusions + WRITE + "/preview", "{\"domain\":\"EXFIL.corp.\",\"client_address_cidr\":\"10.0.2.0/24\"}");
        assertEquals(200, preview.status());
        assertEquals(1, preview.json().get("matching_findings").asInt());
        assertEquals(1, findingsOfDomain("exfil.corp").get("total").asLong());

        // Name and domain are stored normalised: trimmed, lowercased and without the trailing dot.
        TestNode.Reply created = test.post(exclusions + WRITE, "{\"name\":\" Backup \",\"domain\":\"EXFIL.corp.\",\"client_address_cidr\":\"10.0.2.0/24\"}");
        assertEquals(201, created.status(), created.body());
        assertEquals("Backup", created.json().get("name").asString());
        assertEquals("exfil.corp", created.json().get("domain").asString());
        assertEquals(1, created.json().get("impact").get("matching_findings").asInt());
        String uuid = created.json().get("uuid").asString();

        // Listed findings name the exclusions that match them.
        assertEquals(uuid, findingsOfDomain("exfil.corp").get("findings").get(0).get("exclusions").get(0).get("uuid").asString());

        // Applying an exclusion removes the existing findings it matches and reports how many it
        // matched: 1, after which the domain lists 0 findings.
        TestNode.Reply applied = test.post(exclusions + WRITE + "/show/" + uuid + "/apply", null);
        assertEquals(200, applied.status());
        assertEquals(1, applied.json().get("matching_findings").asInt());
        assertEquals(0, findingsOfDomain("exfil.corp").get("total").asLong());

        // The next run skips the excluded client and domain and counts the match.
        detect();
        assertEquals(0, findingsOfDomain("exfil.corp").get("total").asLong());
        TestNode.Reply shown = test.get(exclusions + "/show/" + uuid + "?" + TENANT);
        assertEquals(200, shown.status());
        // The match counted during the detection run is stored on the exclusion as match_count.
        assertEquals(1, shown.json().get("match_count").asLong());

        // Disabled, it no longer keeps the finding away.
        assertEquals(200, test.put(exclusions + WRITE + "/show/" + uuid + "/enabled/false", null).status());
        // Once the exclusion is disabled, the dns_log rows, still inside the window, yield the
        // finding again.
        detect();
        assertEquals(1, findingsOfDomain("exfil.corp").get("total").asLong());

        // Update the criteria, then create another exclusion that is applied on creation.
        TestNode.Reply updated = test.put(exclusions + WRITE + "/show/" + uuid, "{\"name\":\"Backup\",\"enabled\":true,\"domain\":\"corp\"}");
        assertEquals(200, updated.status());
        // The domain corp now matches both exfil.corp and other.corp, so the impact is 2.
        assertEquals(2, updated.json().get("impact").get("matching_findings").asInt());
        // With apply_to_existing_findings set, the exclusion is applied as it is created. Its
        // reported impact is therefore 0 and other.corp lists no findings.
        TestNode.Reply withApply = test.post(exclusions + WRITE, "{\"name\":\"Other\",\"domain\":\"other.corp\",\"apply_to_existing_findings\":true}");
        assertEquals(201, withApply.status());
        assertEquals(0, withApply.json().get("impact").get("matching_findings").asInt());
        assertEquals(0, findingsOfDomain("other.corp").get("total").asLong());

        // Exclusions are listed with the same filters syntax as findings, here filtered by name.
        TestNode.Reply list = test.get(exclusions + "?" + TENANT + "&filters=" + filters("name", "EQUALS", "Other") + "&limit=10&offset=0");
        assertEquals(1, list.json().get("total").asLong());

        assertEquals(200, test.delete(exclusions + WRITE + "/show/" + uuid).status());
        assertEquals(404, test.get(exclusions + "/show/" + uuid + "?" + TENANT).status());
    }

    @Test
    void refusesCallsForOtherTenants() {
        String other = "organization_id=" + TestNode.ORGANIZATION + "&tenant_id=" + TestNode.OTHER_TENANT;
        String otherWrite = "/organization/" + TestNode.ORGANIZATION + "/tenant/" + TestNode.OTHER_TENANT;
        // Listing, deleting all, reading configuration and creating exclusions for OTHER_TENANT
        // each get 404.
        assertEquals(404, test.get(BASE + "?" + other + "&time_range=" + TestNode.lastMinutes(60)).status());
        assertEquals(404, test.delete(BASE + otherWrite).status());
        assertEquals(404, test.get(BASE + otherWrite + "/configuration").status());
        assertEquals(404, test.post(BASE + "/exclusions" + otherWrite, "{\"name\":\"x\",\"domain\":\"example.org\"}").status());
    }

}

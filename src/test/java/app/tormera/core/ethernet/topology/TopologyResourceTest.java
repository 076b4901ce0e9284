/*
 * Exercises the Ethernet topology HTTP endpoints of one test node against a fixed set of
 * l4_sessions rows. One node is started for the whole class, the rows are inserted before any test
 * runs, and every test reads through the get and json helpers. Those helpers add the tenant, all
 * taps and a one hour window unless a test passes its own taps or time_range. Some tests also
 * write assets, a location or segment times into the same database, so that data is shared by
 * every test in the class. Expected figures are sums of the inserted byte counts or counts of
 * distinct addresses, networks and countries.
 */
package app.tormera.core.ethernet.topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

/**
 * The topology endpoints over l4_sessions rows as the taps write them: internal, outbound, inbound
 * and external sessions on tap 1, one outbound session that both taps recorded, a loopback session
 * and a live one.
 */
class TopologyResourceTest {

    /**
     * Parameterised insert with 22 placeholders in the order session() passes them. Addresses are
     * cast to inet and tags to jsonb. The last two values are interval strings subtracted from
     * NOW(), so "30 minutes" puts the start half an hour before the insert, and every row lands
     * inside the default last hour.
     */
    private static final String SESSION = "INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, "
            + "source_address, source_port, source_address_is_site_local, source_address_geo_asn_number, source_address_geo_country_code, "
            + "destination_address, destination_port, destination_address_is_site_local, destination_address_geo_asn_number, "
            + "destination_address_geo_asn_name, destination_address_geo_country_code, destination_address_geo_city, "
            + "destination_address_geo_latitude, destination_address_geo_longitude, bytes_tx_count, bytes_rx_count, tags, "
            + "start_time, most_recent_segment_time) VALUES (?, ?, ?, ?::inet, ?, ?, ?, ?, ?::inet, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?::jsonb, "
            + "NOW() - ?::interval, NOW() - ?::interval)";

    /**
     * Node shared by all tests; created in start and closed in stop.
     */
    private static TestNode test;

    @BeforeAll
    static void start() throws Exception {
        // The node must be up before any row is written, since every session call goes through it.
        test = TestNode.start();
        // internal
        session("k1", TestNode.TAP_1, "TCP", "10.0.0.1", true, null, null, "10.0.0.2", 445, true, null, null, null, null, null, null, 100, 200, null, "10 minutes", "9 minutes");
        // outbound, recorded by both taps
        session("k2", TestNode.TAP_1, "TCP", "10.0.0.1", true, null, null, "93.184.216.34", 443, false, 15133, "EDGECAST", "US", "Los Angeles", 34.05, -118.24, 1000, 5000, "[\"TLS\"]", "30 minutes", "7 minutes");
        // Same key and endpoints as the row above but with 900 and 4000 bytes. The timeline test
        // uses it to check that a session seen by two taps is counted once with the larger
        // figures, and the geo test to check that each tap keeps its own flow.
        session("k2", TestNode.TAP_2, "TCP", "10.0.0.1", true, null, null, "93.184.216.34", 443, false, 15133, "EDGECAST", "US", "Los Angeles", 34.05, -118.24, 900, 4000, "[\"TLS\"]", "30 minutes", "7 minutes");
        // Outbound UDP row with no city or coordinates; its 50 + 80 bytes are the 130 added to k2
        // in the outbound total.
        session("k3", TestNode.TAP_1, "UDP", "10.0.0.2", true, null, null, "8.8.8.8", 53, false, 15169, "GOOGLE", "US", null, null, null, 50, 80, "[\"DNS\"]", "6 minutes", "6 minutes");
        // inbound
        session("k4", TestNode.TAP_1, "TCP", "203.0.113.5", false, 64500, "DE", "10.0.0.2", 22, true, null, null, null, null, null, null, 300, 400, null, "5 minutes", "90 seconds");
        // external
        session("k5", TestNode.TAP_1, "TCP", "198.51.100.1", false, 64501, "FR", "198.51.100.2", 80, false, null, null, "FR", null, null, null, 10, 20, null, "100 seconds", "100 seconds");
        // live
        session("k6", TestNode.TAP_1, "TCP", "10.0.0.3", true, null, null, "10.0.0.1", 80, true, null, null, null, null, null, null, 7, 8, null, "20 seconds", "5 seconds");
        // loopback, never part of the topology
        test.sql("INSERT INTO l4_sessions(session_key, tap_uuid, l4_type, source_address, source_port, source_address_is_loopback, "
                + "destination_address, destination_port, destination_address_is_loopback, bytes_tx_count, bytes_rx_count, start_time, "
                + "most_recent_segment_time) VALUES ('k7', ?, 'TCP', '127.0.0.1', 1, TRUE, '127.0.0.1', 2, TRUE, 1, 1, NOW() - INTERVAL '2 minutes', "
                + "NOW() - INTERVAL '10 seconds')", TestNode.TAP_1);
    }

    @AfterAll
    static void stop() {
        // Closes the node after the last test.
        test.close();
    }

    /**
     * Writes one row through SESSION; start and last are how long before now, as strings such as
     * "90 seconds". The boxed parameters may be null for the geo columns a site-local side leaves
     * empty.
     */
    private static void session(String key, UUID tap, String type, String source, boolean sourceLocal, Integer sourceAsn,
                                String sourceCountry, String destination, int port, boolean destinationLocal, Integer asn,
                                String asnName, String country, String city, Double latitude, Double longitude, long tx, long rx,
                                String tags, String start, String last) {
        // The source port is fixed at 50000 for every row, so only the destination port tells
        // services apart at PORT level.
        test.sql(SESSION, key, tap, type, source, 50000, sourceLocal, sourceAsn, sourceCountry, destination, port, destinationLocal,
                asn, asnName, country, city, latitude, longitude, tx, rx, tags, start, last);
    }

    /**
     * The endpoint under /api/ethernet/topology for the tenant, all taps and the last hour, with
     * more parameters as name and value pairs.
     */
    private static TestNode.Reply get(String endpoint, String... parameters) {
        // Organization and tenant are always the test ones; the other-tenant request is built by
        // hand instead.
        StringBuilder path = new StringBuilder("api/ethernet/topology/" + endpoint + "?organization_id=" + TestNode.ORGANIZATION
                + "&tenant_id=" + TestNode.TENANT);
        // Collects each given name followed by a comma, so the checks below can tell whether the
        // caller already set taps or time_range. Parameters must come in name and value pairs, or
        // parameters[i + 1] runs past the end of the array.
        String given = "";
        for (int i = 0; i < parameters.length; i += 2) {
            given += parameters[i] + ",";
            // Only values are URL-encoded, since they carry JSON, quotes and spaces; names are
            // appended as written.
            path.append('&').append(parameters[i]).append('=').append(URLEncoder.encode(parameters[i + 1], StandardCharsets.UTF_8));
        }
        if (!given.contains("taps,")) {
            path.append("&taps=*");
        }
        // The live endpoint gets no time range because it takes its window from the seconds
        // parameter.
        if (!given.contains("time_range,") && !endpoint.equals("live")) {
            path.append("&time_range=").append(TestNode.lastMinutes(60));
        }
        return test.get(path.toString());
    }

    /**
     * The reply body is the failure message, so a wrong status shows the server's reason.
     */
    private static JsonNode json(String endpoint, String... parameters) {
        TestNode.Reply reply = get(endpoint, parameters);
        assertEquals(200, reply.status(), reply.body());
        return reply.json();
    }

    /**
     * Compares the four distinct counts of a summary reply, each read as a long.
     */
    private static void assertSummary(JsonNode summary, long internal, long external, long networks, long countries) {
        assertEquals(internal, summary.get("internal_hosts").asLong());
        assertEquals(external, summary.get("external_hosts").asLong());
        assertEquals(networks, summary.get("external_networks").asLong());
        assertEquals(countries, summary.get("external_countries").asLong());
    }

    @Test
    void summaryCountsDistinctEndpointsOfTheSelection() {
        // 198.51.100.2 has no ASN and counts as host and country only; the loopback session is left
        // out.
        assertSummary(json("summary"), 3, 5, 4, 3);

        // Inbound is only k4, so one internal host, one external host, AS 64500 and DE. Scope
        // values are accepted in lower case too, and the internal scope sees the three site-local
        // hosts and nothing external.
        assertSummary(json("summary", "scope", "INBOUND"), 1, 1, 1, 1);
        assertSummary(json("summary", "scope", "internal"), 3, 0, 0, 0);
        // Both nodes must be on the session, each on either side.
        assertSummary(json("summary", "nodes", "[\"host:10.0.0.2\", \"cc:US\"]"), 1, 1, 1, 1);
        assertSummary(json("summary", "exclude_nodes", "[\"host:10.0.0.1\"]"), 1, 4, 3, 3);
        // Duration is a per session condition here, and the other fields come from the sessions
        // list.
        assertSummary(json("summary", "filters", "{\"duration\": [{\"operator\": \"GREATER_THAN\", \"value\": 600000}]}"), 1, 1, 1, 1);
        // Only k2 passes the duration filter above, open 23 minutes against 600000 ms. Port 443
        // together with a TLS tag also match k2 alone, so both give one internal host, one
        // external host, one AS and one country.
        assertSummary(json("summary", "filters", "{\"destination_port\": [{\"operator\": \"EQUALS_NUMERIC\", \"value\": 443}], "
                + "\"tags\": [{\"operator\": \"CONTAINS\", \"value\": \"TLS\"}]}"), 1, 1, 1, 1);
    }

    @Test
    void timelineSplitsByDirectionAndCountsTrafficOfSeveralTapsOnce() {
        JsonNode timeline = json("timeline");
        JsonNode totals = timeline.get("totals");
        // Internal is k1 and k6, outbound k2 and k3, inbound k4 and external k5. k2 counts once
        // although two taps recorded it, and the loopback k7 is in none of them.
        assertEquals(2, totals.get("sessions_internal").asLong());
        assertEquals(2, totals.get("sessions_outbound").asLong());
        assertEquals(1, totals.get("sessions_inbound").asLong());
        assertEquals(1, totals.get("sessions_external").asLong());
        // k1 with 100 + 200, plus k6 with 7 + 8.
        assertEquals(315, totals.get("bytes_internal").asLong());
        // k2 counts with the larger numbers of the two taps: 1000 + 5000, plus k3.
        assertEquals(6130, totals.get("bytes_outbound").asLong());
        assertEquals(700, totals.get("bytes_inbound").asLong());
        assertEquals(30, totals.get("bytes_external").asLong());
        // One minute buckets across the sixty minute range.
        assertEquals(60000, timeline.get("bucket_size_ms").asLong());

        // Every bucket of the hour is there, and the bytes of k2, spread over the 23 minutes it was
        // open, add up.
        long outbound = 0;
        long active = 0;
        for (JsonNode bucket : timeline.get("buckets")) {
            outbound += bucket.get("bytes_outbound").asLong();
            active = Math.max(active, bucket.get("sessions_outbound").asLong());
        }
        // At least one bucket for each minute of the hour. The loop above summed all of them, so
        // bytes spread over buckets must add back to the total.
        assertTrue(timeline.get("buckets").size() >= 60);
        assertEquals(6130, outbound);
        // k2 ended seven minutes ago and k3 started six minutes ago, so no bucket holds both and
        // the outbound peak stays at one session.
        assertEquals(1, active);

        // One tap alone keeps its own numbers.
        assertEquals(4900, json("timeline", "taps", TestNode.TAP_2.toString()).get("totals").get("bytes_outbound").asLong());
    }

    @Test
    void linksListTheTopLinksWithTheirNodesAndServices() {
        // The asset that claimed 10.0.0.1 by ARP in the time range, with its hostname and context
        // name.
        test.sql("INSERT INTO assets(uuid, organization_id, tenant_id, mac, first_seen, last_seen) VALUES (?, ?, ?, 'AA:BB:CC:00:00:01', "
                + "NOW() - INTERVAL '1 day', NOW())", UUID.randomUUID(), TestNode.ORGANIZATION, TestNode.TENANT);
        // Ties every row of assets to 10.0.0.1. The asset above is the only one this class
        // inserts, so exactly one address row is added.
        test.sql("INSERT INTO assets_ip_addresses(asset_id, address, source, first_seen, last_seen) SELECT id, '10.0.0.1', 'Arp', "
                + "NOW() - INTERVAL '1 day', NOW() FROM assets");
        test.sql("INSERT INTO assets_hostnames(asset_id, hostname, source, first_seen, last_seen) SELECT id, 'workstation', 'Dhcp', "
                + "NOW() - INTERVAL '1 hour', NOW() FROM assets");
        // Context entry keyed by the asset's MAC; its name is what the host node reports as the
        // asset name.
        test.sql("INSERT INTO context_mac_addresses(uuid, mac_address, name, description, organization_id, tenant_id) "
                + "VALUES (?, 'AA:BB:CC:00:00:01', 'Alice', 'Laptop', ?, ?)", UUID.randomUUID(), TestNode.ORGANIZATION, TestNode.TENANT);

        // PORT level names each service by protocol and destination port. Limit 2 keeps two links,
        // while the totals still count all six, with k2 once.
        JsonNode links = json("links", "service_level", "PORT", "limit", "2");
        assertEquals(6, links.get("total_links").asLong());
        assertEquals(6, links.get("total_sessions").asLong());
        assertEquals(2, links.get("limit").asInt());
        assertEquals(2, links.get("links").size());

        JsonNode top = links.get("links").get(0);
        assertEquals("host:10.0.0.1", top.get("source").asString());
        assertEquals("asn:15133", top.get("target").asString());
        assertEquals("port:TCP/443", top.get("service").asString());
        assertEquals(1, top.get("sessions").asLong());
        // k2 as tap 1 recorded it, 1000 + 5000, the larger of the two taps.
        assertEquals(6000, top.get("bytes_tx").asLong() + top.get("bytes_rx").asLong());
        // Second is k4 with 700 bytes; its external side is grouped by network and is the source.
        assertEquals("asn:64500", links.get("links").get(1).get("source").asString());

        JsonNode host = node(links.get("nodes"), "host:10.0.0.1");
        assertEquals("INTERNAL", host.get("type").asString());
        assertEquals("AA:BB:CC:00:00:01", host.get("asset").get("mac").asString());
        assertEquals("Alice", host.get("asset").get("name").asString());
        assertEquals("workstation", host.get("hostname").asString());
        JsonNode network = node(links.get("nodes"), "asn:15133");
        assertEquals("EXTERNAL", network.get("type").asString());
        assertEquals("NETWORK", network.get("level").asString());
        assertEquals("EDGECAST", network.get("asn_name").asString());
        assertEquals("US", network.get("country_code").asString());
        assertEquals("TLS", node(links.get("services"), "port:TCP/443").get("protocol").asString());

        // Grouped by subnet and country: 10.0.0.0/24 to itself, to US, from DE, and FR to FR.
        JsonNode grouped = json("links", "internal_level", "SUBNET", "external_level", "COUNTRY");
        // k1 and k6 fold into one subnet-to-itself link, k2 and k3 into one to US, k4 comes from
        // DE, and k5 runs FR to FR.
        assertEquals(4, grouped.get("total_links").asLong());
        // node returns null for an id not in the list, so these checks test presence only.
        assertTrue(node(grouped.get("nodes"), "subnet:10.0.0.0/24") != null);
        assertTrue(node(grouped.get("nodes"), "cc:US") != null);
    }

    @Test
    void geoListsFlowsPerTapBetweenSitesAndPlaces() {
        UUID location = UUID.randomUUID();
        // The site is given to tap 1 alone, so tap 2 is reported as unplaced.
        test.sql("INSERT INTO auth_tenants_locations(uuid, organization_id, tenant_id, name, latitude, longitude) VALUES (?, ?, ?, 'HQ', 52.5, 13.4)",
                location, TestNode.ORGANIZATION, TestNode.TENANT);
        test.sql("UPDATE taps SET location_id = ? WHERE uuid = ?", location, TestNode.TAP_1);

        JsonNode geo = json("geo");
        assertEquals("location:" + location, geo.get("sites").get(0).get("id").asString());
        assertEquals("tap-2", geo.get("unplaced_taps").get(0).get("name").asString());

        // Each tap keeps the flow it recorded; bytes are counted from the internal side.
        JsonNode top = geo.get("flows").get(0);
        assertEquals("location:" + location, top.get("site").asString());
        assertEquals("OUTBOUND", top.get("direction").asString());
        assertEquals(34.05, top.get("latitude").asDouble());
        // Tap 1's k2 row: the internal host is the source, so its sent bytes are the row's tx of
        // 1000.
        assertEquals(1000, top.get("bytes_tx").asLong());
        JsonNode inbound = flow(geo.get("flows"), "INBOUND");
        assertEquals("DE", inbound.get("country_code").asString());
        assertEquals(400, inbound.get("bytes_tx").asLong());
        // k2 twice, k3 and k4; the internal and external sessions have no flow.
        assertEquals(4, geo.get("total_flows").asLong());
    }

    @Test
    void liveListsTheSessionsOfTheLastSeconds() {
        // As the taps would update them just now.
        test.sql("UPDATE l4_sessions SET most_recent_segment_time = NOW() - CASE session_key WHEN 'k6' THEN INTERVAL '5 seconds' "
                + "ELSE INTERVAL '90 seconds' END WHERE session_key IN ('k4', 'k5', 'k6')");
        // Thirty seconds take in only k6, whose last segment is five seconds old.
        JsonNode live = json("live", "seconds", "30");
        assertEquals(1, live.get("sessions").size());
        JsonNode session = live.get("sessions").get(0);
        assertEquals("k6", session.get("session_key").asString());
        assertEquals("host:10.0.0.3", session.get("source").asString());
        assertEquals("host:10.0.0.1", session.get("target").asString());
        // The hosts at either end of k6.
        assertEquals(2, live.get("nodes").size());
        assertFalse(live.get("limited").asBoolean());
        assertTrue(live.get("merge_taps").asBoolean());

        // Over two minutes k4 and k5 come in too, newest first, and the cap says more exist.
        JsonNode capped = json("live", "seconds", "500", "limit", "2");
        // A seconds value over 120 comes back as 120, so k4 and k5, both 90 seconds old, fall
        // inside. With limit 2 only the newest two are returned.
        assertEquals(120, capped.get("seconds").asInt());
        assertEquals(2, capped.get("sessions").size());
        assertEquals("k6", capped.get("sessions").get(0).get("session_key").asString());
        assertTrue(capped.get("limited").asBoolean());
    }

    @Test
    void rankingRanksNodesAndServicesWithTheirPeersAndPages() {
        // Ranks the three site-local hosts by how many sessions each took part in.
        JsonNode ranking = json("ranking", "dimension", "INTERNAL_HOST", "order_column", "SESSIONS");
        assertEquals(3, ranking.get("total").asLong());
        JsonNode first = ranking.get("rows").get(0);
        // 10.0.0.1 initiated k1 and k2 and accepted k6; it leads by bytes among the two with three
        // sessions.
        assertEquals("host:10.0.0.1", first.get("node").get("id").asString());
        assertEquals(3, first.get("sessions").asLong());
        assertEquals(2, first.get("sessions_initiated").asLong());
        assertEquals(3, first.get("peers").asLong());
        assertEquals(100 + 1000 + 8, first.get("bytes_sent").asLong());
        assertEquals(200 + 5000 + 7, first.get("bytes_received").asLong());

        // A page past the end still reports the total.
        JsonNode past = json("ranking", "dimension", "INTERNAL_HOST", "offset", "10");
        // Offset 10 is past the three rows, so the page is empty rather than an error.
        assertEquals(0, past.get("rows").size());
        assertEquals(3, past.get("total").asLong());

        JsonNode countries = json("ranking", "dimension", "external_country", "order_column", "PEERS", "order_direction", "ASC", "limit", "1");
        assertEquals(3, countries.get("total").asLong());
        assertEquals(1, countries.get("rows").get(0).get("peers").asLong());

        JsonNode services = json("ranking", "dimension", "SERVICE_PROTOCOL");
        assertEquals("proto:TLS", services.get("rows").get(0).get("service").get("id").asString());
        assertEquals(1, services.get("rows").get(0).get("clients").asLong());
    }

    @Test
    void malformedParametersAnswer400AndOtherTenants404() {
        // An incomplete JSON time range and plain text are both refused.
        assertEquals(400, get("summary", "time_range", "{\"type\":\"relative\"}").status());
        assertEquals(400, get("timeline", "time_range", "last week").status());
        assertEquals(400, get("summary", "scope", "SIDEWAYS").status());
        assertEquals(400, get("summary", "nodes", "[\"host:not-an-address\"]").status());
        // Two nodes pass in the summary test, but five are refused.
        assertEquals(400, get("summary", "nodes", "[\"cc:AA\", \"cc:BB\", \"cc:CC\", \"cc:DD\", \"cc:EE\"]").status());
        // A filter on an unknown field is refused rather than ignored.
        assertEquals(400, get("summary", "filters", "{\"nothing\": [{\"operator\": \"EQUALS\", \"value\": \"x\"}]}").status());
        // ranking answers 400 when no dimension is given.
        assertEquals(400, get("ranking").status());
        assertEquals(400, get("links", "internal_level", "BUILDING").status());

        // Written out in full because get always uses the test tenant; the other tenant answers
        // 404.
        assertEquals(404, test.get("api/ethernet/topology/summary?organization_id=" + TestNode.ORGANIZATION + "&tenant_id="
                + TestNode.OTHER_TENANT + "&taps=*&time_range=" + TestNode.lastMinutes(60)).status());
    }

    /**
     * Linear search by id over a node or service array; returns null when none matches.
     */
    private static JsonNode node(JsonNode nodes, String id) {
        for (JsonNode node : nodes) {
            if (node.get("id").asString().equals(id)) {
                return node;
            }
        }
        return null;
    }

    /**
     * First flow with the given direction, or null. There is one inbound session, so there is just
     * one inbound flow to find.
     */
    private static JsonNode flow(JsonNode flows, String direction) {
        for (JsonNode flow : flows) {
            if (flow.get("direction").asString().equals(direction)) {
                return flow;
            }
        }
        return null;
    }

}

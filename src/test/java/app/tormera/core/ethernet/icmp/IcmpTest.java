/*
 * Checks the ICMP detection thread end to end: aggregated packet rows go into icmp_packets, the
 * thread runs, and the stored redirects, traceroutes and tunnels, the alerts, the exclusion match
 * counts and retention are read back. One TestNode is shared by every helper: packet writes a row,
 * read runs a query on a short-lived database handle, and alerts counts stored alerts by type. The
 * test depends on its order of steps. All rows, the exclusion, the aged redirect and the tunnel
 * alert setting must exist before the first two runs, and the later redirect packet only after
 * them, so that the third run shows what it adds.
 */
package app.tormera.core.ethernet.icmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;
import app.tormera.core.ethernet.icmp.db.IcmpRedirectEntry;
import app.tormera.core.ethernet.icmp.db.IcmpTracerouteEntry;
import app.tormera.core.ethernet.icmp.db.IcmpTunnelEntry;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IcmpTest {

    /**
     * Started once before the tests and closed after them. Every insert and lookup goes through
     * it, so all of them see the same database.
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

    /**
     * One aggregated icmp_packets row as a tap reports it (times in milliseconds), seen until the
     * given minutes ago.
     */
    private static void packet(UUID tap, String source, String destination, String destinationMac, int type, int code,
                               long packets, Integer bytesMax, String gateway, Integer quotedProtocol,
                               String quotedDestination, Integer quotedPort, int minutesAgo) {
        // Each row spans one minute and ends the given minutes ago, truncated to milliseconds.
        // With minutesAgo 5, first_seen is 6 minutes ago and last_seen 5 minutes ago. minutesAgo
        // is bound twice because both timestamps need it. The source MAC and bytes_min are fixed
        // for every row.
        test.sql("INSERT INTO icmp_packets(tap_uuid, source_mac, source_address, destination_mac, destination_address, " +
                        "icmp_type, icmp_code, packet_count, bytes_min, bytes_max, redirect_gateway, quoted_protocol, " +
                        "quoted_destination_address, quoted_destination_port, first_seen, last_seen) " +
                        "VALUES(?, 'AA:BB:CC:00:00:01', ?::inet, ?, ?::inet, ?, ?, ?, 64, ?, ?::inet, ?, ?::inet, ?, " +
                        "date_trunc('milliseconds', NOW()) - make_interval(mins => ? + 1), " +
                        "date_trunc('milliseconds', NOW()) - make_interval(mins => ?))",
                tap, source, destinationMac, destination, type, code, packets, bytesMax, gateway, quotedProtocol,
                quotedDestination, quotedPort, minutesAgo, minutesAgo);
    }

    private static <T> T read(Function<Handle, T> reader) {
        // withHandle opens a handle for this one reader call and returns the reader's result.
        return test.node.getDatabase().withHandle(reader::apply);
    }

    private static int alerts(String type) {
        // Counts alerts of the type in the whole table, not per tenant, so the expected numbers
        // assume no other alerts of these types exist.
        return read(h -> h.createQuery("SELECT COUNT(*) FROM detection_alerts WHERE detection_type = :type")
                .bind("type", type).mapTo(Integer.class).one());
    }

    @Test
    void threadStoresRedirectTracerouteAndTunnelOnceHonouringExclusionsAndRetention() {
        UUID org = TestNode.ORGANIZATION;
        UUID tenant = TestNode.TENANT;
        ICMP icmp = test.node.getEthernet().icmp();
        // Lower bound for the active traceroute and tunnel lookups. One hour back covers rows that
        // ended five minutes ago.
        DateTime since = DateTime.now().minusHours(1);

        // A router tells 10.0.0.50 to reach 8.8.8.8 through 10.0.0.254.
        packet(TestNode.TAP_1, "10.0.0.1", "10.0.0.50", "AA:BB:CC:00:00:50", 5, 1, 3, null, "10.0.0.254", null, "8.8.8.8", null, 5);
        // Three routers report TTL expiry of UDP traceroute probes from 10.0.0.60, and the target
        // answers port unreachable.
        for (String router : List.of("10.0.0.1", "192.0.2.1", "198.51.100.1")) {
            // ICMP type 11 code 0 is time exceeded. Each router quotes a UDP (protocol 17) probe
            // to port 33434 of the target, one packet each.
            packet(TestNode.TAP_1, router, "10.0.0.60", "AA:BB:CC:00:00:60", 11, 0, 1, null, null, 17, "203.0.113.9", 33434, 5);
        }
        // Type 3 code 3 (port unreachable) sent by the traceroute target itself, which the
        // traceroute is expected to mark as destination reached. The packet count below stays 3,
        // the three time-exceeded rows.
        packet(TestNode.TAP_1, "203.0.113.9", "10.0.0.60", "AA:BB:CC:00:00:60", 3, 3, 1, null, null, 17, "203.0.113.9", 33436, 5);
        // Large echo requests from 10.0.0.70 seen by both taps, and the same from an excluded
        // monitoring host.
        packet(TestNode.TAP_1, "10.0.0.70", "203.0.113.20", null, 8, 0, 30, 1000, null, null, null, null, 5);
        // The same pair seen by the second tap. The tunnel is expected to sum 30 + 20 = 50
        // packets, keep the larger byte maximum (1000 over 900) and list both taps.
        packet(TestNode.TAP_2, "10.0.0.70", "203.0.113.20", null, 8, 0, 20, 900, null, null, null, null, 5);
        // Source of the exclusion inserted next, which names the TUNNEL type and this single
        // address as its source CIDR.
        packet(TestNode.TAP_1, "10.0.0.71", "203.0.113.20", null, 8, 0, 50, 1000, null, null, null, null, 5);
        test.sql("INSERT INTO icmp_exclusions(uuid, organization_id, tenant_id, name, enabled, detection_types, source_cidr) " +
                "VALUES(?, ?, ?, 'Monitoring host', TRUE, 'TUNNEL', '10.0.0.71')", UUID.randomUUID(), org, tenant);
        // A redirect older than the retention time.
        test.sql("INSERT INTO icmp_redirects(uuid, organization_id, tenant_id, sender_address, gateway_address, target_address, " +
                "first_seen, last_seen) VALUES(?, ?, ?, '10.9.9.1', '10.9.9.254', '10.9.9.50', NOW() - INTERVAL '400 days', " +
                "NOW() - INTERVAL '400 days')", UUID.randomUUID(), org, tenant);
        // Tunnel alerts are switched on for the tenant before any run, so the new tunnel raises
        // one alert.
        test.node.getDatabaseCoreRegistry().setValue(IcmpRegistryKeys.ALERT_ON_TUNNEL.key(), "true", org, tenant);

        // Two runs over the same, overlapping window count every packet once.
        new IcmpThread(test.node).execute();
        // The second run reads the same rows again. The counts asserted below equal a single pass,
        // for example 3 redirect packets and not 6.
        new IcmpThread(test.node).execute();

        IcmpRedirectEntry redirect = read(h -> icmp.findRedirectByIdentity(h, org, tenant, "10.0.0.1", "10.0.0.254", "10.0.0.50")).orElseThrow();
        // 3 comes from packet_count of the one redirect row.
        assertEquals(3, redirect.packetCount());
        assertEquals(List.of("8.8.8.8"), redirect.redirectedDestinations());
        assertEquals("AA:BB:CC:00:00:01", redirect.senderMac());
        assertEquals("AA:BB:CC:00:00:50", redirect.targetMac());

        IcmpTracerouteEntry traceroute = read(h -> icmp.findActiveTraceroute(h, org, tenant, "10.0.0.60", "203.0.113.9", since)).orElseThrow();
        assertEquals(Set.of("10.0.0.1", "192.0.2.1", "198.51.100.1"), Set.copyOf(traceroute.routers()));
        // Four single-packet rows share source and target, but the count is 3, the time-exceeded
        // replies only.
        assertEquals(3, traceroute.packetCount());
        assertTrue(traceroute.destinationReached());
        assertEquals(Integer.valueOf(17), traceroute.protocol());
        assertEquals("AA:BB:CC:00:00:60", traceroute.sourceMac());

        IcmpTunnelEntry tunnel = read(h -> icmp.findActiveTunnel(h, org, tenant, "10.0.0.70", "203.0.113.20", since)).orElseThrow();
        assertEquals(50, tunnel.packetCount());
        assertEquals(1000, tunnel.maxPayloadBytes());
        assertEquals(Set.of(TestNode.TAP_1, TestNode.TAP_2), Set.copyOf(tunnel.tapUuids()));

        // The excluded host is no tunnel; its exclusion counted one match per run.
        Optional<IcmpTunnelEntry> excluded = read(h -> icmp.findActiveTunnel(h, org, tenant, "10.0.0.71", "203.0.113.20", since));
        assertTrue(excluded.isEmpty());
        long matches = read(h -> h.createQuery("SELECT match_count FROM icmp_exclusions WHERE name = 'Monitoring host'")
                .mapTo(Long.class).one());
        // One match per run, over two runs.
        assertEquals(2, matches);

        // Alerts on creation only: redirects alert by default, tunnels once enabled, traceroutes
        // not by default.
        assertEquals(1, alerts("ICMP_REDIRECT"));
        assertEquals(1, alerts("ICMP_TUNNEL"));
        assertEquals(0, alerts("ICMP_TRACEROUTE"));

        // The redirect last seen 400 days ago is gone after the runs, removed as older than the
        // retention time.
        assertTrue(read(h -> icmp.findRedirectByIdentity(h, org, tenant, "10.9.9.1", "10.9.9.254", "10.9.9.50")).isEmpty());

        // Later redirect packets add to the stored redirect and its destinations.
        packet(TestNode.TAP_2, "10.0.0.1", "10.0.0.50", "AA:BB:CC:00:00:50", 5, 1, 2, null, "10.0.0.254", null, "1.1.1.1", null, 1);
        // The new row is from the second tap, one minute ago, with 2 packets and a new
        // destination.
        new IcmpThread(test.node).execute();

        redirect = read(h -> icmp.findRedirectByIdentity(h, org, tenant, "10.0.0.1", "10.0.0.254", "10.0.0.50")).orElseThrow();
        // 3 earlier packets plus 2 new ones.
        assertEquals(5, redirect.packetCount());
        assertEquals(Set.of("8.8.8.8", "1.1.1.1"), Set.copyOf(redirect.redirectedDestinations()));
        assertEquals(Set.of(TestNode.TAP_1, TestNode.TAP_2), Set.copyOf(redirect.tapUuids()));
        // Still one alert: updating an existing redirect raises no new alert.
        assertEquals(1, alerts("ICMP_REDIRECT"));
    }

}

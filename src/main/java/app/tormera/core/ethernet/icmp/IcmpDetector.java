/*
 * Turns aggregated rows from icmp_packets and l4_sessions into stored ICMP redirect, traceroute
 * and tunnel detections for one tenant at a time, and raises an alert for each newly created one
 * when that is configured. runForTenant loads the configuration, applies retention and takes a
 * PostgreSQL transaction-scoped advisory lock. It then runs the enabled detectors in a fixed order
 * inside one transaction, giving each detector a savepoint and each candidate a nested one. All
 * detectors share the compiled exclusions and an in-memory map of exclusion hits, which is written
 * out after the last detector. Traceroute detection reads TCP TTL ramps first, lets ICMP
 * candidates claim matching ramps, then stores the unclaimed ramps as TCP traceroutes.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.icmp.db.IcmpExclusionEntry;
import app.tormera.core.ethernet.icmp.db.IcmpRedirectEntry;
import app.tormera.core.ethernet.icmp.db.IcmpTracerouteEntry;
import app.tormera.core.ethernet.icmp.db.IcmpTunnelEntry;
import app.tormera.core.taps.Tap;
import app.tormera.plugin.Subsystem;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.sql.Array;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;

/**
 * Detects ICMP redirects, traceroutes and possible ICMP tunnels from already-aggregated ICMP packets and TCP sessions.
 */
public class IcmpDetector {

    private static final Logger LOG = LogManager.getLogger(IcmpDetector.class);

    /**
     * Caps the distinct quoted destinations one redirect candidate passes to storage. Nulls are
     * filtered out before the cap, so they take no slot.
     */
    private static final int MAXIMUM_REDIRECTED_DESTINATIONS = 100;
    /**
     * Caps the router list of one ICMP traceroute candidate at 64 addresses, counted after nulls
     * are dropped.
     */
    private static final int MAXIMUM_ROUTERS = 64;
    /**
     * Inclusive bounds for a SQL BETWEEN on the UDP destination port quoted in time-exceeded
     * messages. Any hit marks the candidate as a UDP traceroute, even when it has fewer routers
     * than the minimum.
     */
    private static final int TRACEROUTE_PORT_START = 33434;
    private static final int TRACEROUTE_PORT_END = 33534;
    /**
     * A TCP source/destination pair counts as a ramp only with at least this many distinct TTLs.
     * For example, TTLs 1, 2, 3 qualify, but 1, 1, 2 give only two distinct values and do not.
     */
    private static final int TTL_RAMP_MINIMUM_DISTINCT = 3;
    /**
     * The lowest TTL in a ramp must be at most this. TTLs 5, 6, 7 are rejected even though three
     * of them are distinct.
     */
    private static final int TTL_RAMP_MAXIMUM_START = 2;
    /**
     * Sessions with a higher TTL are filtered out before grouping. A session with TTL 128
     * therefore adds neither to session_count nor to the distinct TTLs.
     */
    private static final int TTL_RAMP_MAXIMUM_TTL = 64;

    /**
     * One TCP TTL ramp per source/destination pair, as built by readTcpTtlRamps.
     * destinationAnswered is true when any session of the pair left the unanswered states or
     * received bytes. taps holds the distinct tap UUIDs seen for the pair.
     */
    private record TtlRamp(String sourceAddress,
                           @Nullable String sourceMac,
                           String destinationAddress,
                           long sessionCount,
                           boolean destinationAnswered,
                           Set<UUID> taps,
                           DateTime firstSeen,
                           DateTime lastSeen) { }

    private final TormeraNode tormera;
    private final ICMP icmp;

    public IcmpDetector(TormeraNode tormera) {
        this.tormera = tormera;
        // The ICMP service is resolved once here and reused for every tenant run, so the node's
        // Ethernet component must be available when the detector is constructed.
        this.icmp = tormera.getEthernet().icmp();
    }

    /**
     * Runs retention and then every enabled detector for one tenant. It returns early, writing no
     * detections, when all detectors are disabled, when the tenant has no taps, or when another
     * runner holds the tenant's lock.
     */
    public void runForTenant(final UUID organizationId, final UUID tenantId) {
        IcmpConfiguration config = this.icmp.getConfiguration(organizationId, tenantId);

        // Maintenance housekeeping.
        this.icmp.retentionCleanDetections(organizationId, tenantId,
                DateTime.now().minusDays(config.detectionRetentionTimeDays()));

        // Retention runs before this check, so old detections are still cleaned for tenants with
        // every detector switched off. For example, 30 retention days give a cutoff of now minus
        // 30 days.
        if (!config.redirectDetectionEnabled() && !config.tracerouteDetectionEnabled() && !config.tunnelDetectionEnabled()) {
            return;
        }

        // Only the tap UUIDs are kept. Every detection query below binds them as its IN list,
        // which is what scopes the rows to this tenant.
        List<UUID> taps = this.tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId)
                .stream().map(Tap::uuid).collect(Collectors.toList());
        // Every query uses this list in an IN clause, so a tenant without taps is skipped before
        // any transaction is opened.
        if (taps.isEmpty()) {
            return;
        }

        // until is fixed once and shared by all three detectors so they read the same window. For
        // example, a 15-minute window evaluated at 12:00 gives since 11:45, and the ICMP queries
        // read rows with last_seen between 11:45 and 12:00 inclusive.
        DateTime until = DateTime.now();
        DateTime since = until.minusMinutes(config.detectionWindowMinutes());

        // All writes below share one transaction: candidate writes from every detector and the
        // exclusion counters commit together, and the advisory lock is held until the transaction
        // ends.
        this.tormera.getDatabase().useTransaction(handle -> {
            // Single-runner guard across nodes/workers.
            boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                    .bind("key", "icmp_detection:" + organizationId + ":" + tenantId)
                    .mapTo(Boolean.class)
                    .one();
            // pg_try_advisory_xact_lock returns false without waiting when another transaction
            // already holds the lock for the same hashed key. A concurrent run for the same tenant
            // therefore turns this one into a no-op. The lock is released automatically at commit
            // or rollback.
            if (!locked) {
                return;
            }

            // Candidates matching an enabled exclusion are skipped and counted per exclusion.
            Map<IcmpExclusionEntry, IcmpExclusionMatcher> exclusions =
                    this.icmp.exclusions().compileEnabled(handle, organizationId, tenantId);
            // Keyed by exclusion id. Each skipped candidate adds 1, and the counts accumulate
            // across all three detectors before being written once.
            Map<Long, Long> exclusionMatches = new HashMap<>();

            if (config.redirectDetectionEnabled()) {
                // Each detector runs under its own savepoint. If it throws, only its writes are
                // undone, and the later detectors and the counter flush still run in the same
                // transaction.
                handle.savepoint("icmp_redirect_detection");
                try {
                    detectRedirects(handle, config, taps, since, until, organizationId, tenantId, exclusions, exclusionMatches);
                    handle.release("icmp_redirect_detection");
                } catch (Exception e) {
                    LOG.error("Could not run ICMP redirect detection for tenant [{}/{}].", organizationId, tenantId, e);
                    // Rolling back to the savepoint keeps the transaction usable. In PostgreSQL a
                    // failed statement otherwise leaves the whole transaction aborted and rejects
                    // every later statement.
                    handle.rollbackToSavepoint("icmp_redirect_detection");
                }
            }

            // Traceroute detection uses the same exclusion map and counter map as the redirect
            // pass.
            if (config.tracerouteDetectionEnabled()) {
                handle.savepoint("icmp_traceroute_detection");
                try {
                    detectTraceroutes(handle, config, taps, since, until, organizationId, tenantId, exclusions, exclusionMatches);
                    handle.release("icmp_traceroute_detection");
                } catch (Exception e) {
                    LOG.error("Could not run ICMP traceroute detection for tenant [{}/{}].", organizationId, tenantId, e);
                    handle.rollbackToSavepoint("icmp_traceroute_detection");
                }
            }

            // Tunnel detection runs last. A failure here cannot undo redirect or traceroute
            // writes, because those savepoints were already released.
            if (config.tunnelDetectionEnabled()) {
                handle.savepoint("icmp_tunnel_detection");
                try {
                    detectTunnels(handle, config, taps, since, until, organizationId, tenantId, exclusions, exclusionMatches);
                    handle.release("icmp_tunnel_detection");
                } catch (Exception e) {
                    LOG.error("Could not run ICMP tunnel detection for tenant [{}/{}].", organizationId, tenantId, e);
                    handle.rollbackToSavepoint("icmp_tunnel_detection");
                }
            }

            // Record exclusion match counters once per exclusion after all detections ran.
            for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
                // One write per exclusion with the summed count. For example, two skipped
                // redirects and one skipped tunnel for exclusion 7 give a single call with 3. The
                // map lives in memory, so counts added by a detector that was later rolled back
                // are still recorded.
                this.icmp.exclusions().recordMatches(handle, match.getKey(), match.getValue());
            }
        });
    }

    /**
     * Groups ICMP redirect packets (type 5) in the window by sender, advised gateway and
     * redirected host. Each group is a candidate that is either counted against an exclusion,
     * merged into the stored redirect with the same identity, or created as a new redirect with an
     * optional alert.
     */
    private void detectRedirects(Handle handle,
                                 IcmpConfiguration config,
                                 List<UUID> taps,
                                 DateTime since,
                                 DateTime until,
                                 UUID organizationId,
                                 UUID tenantId,
                                 Map<IcmpExclusionEntry, IcmpExclusionMatcher> exclusions,
                                 Map<Long, Long> exclusionMatches) {
        // The most frequent MAC per group stands for sender and target. redirected_destinations
        // collects the distinct addresses quoted from the original packets that caused each
        // redirect. host() returns addresses as text without the netmask.
        handle.createQuery("SELECT host(source_address) AS sender_address, " +
                        "mode() WITHIN GROUP (ORDER BY source_mac) AS sender_mac, " +
                        "host(redirect_gateway) AS gateway_address, host(destination_address) AS target_address, " +
                        "mode() WITHIN GROUP (ORDER BY destination_mac) AS target_mac, " +
                        "SUM(packet_count) AS packet_count, array_agg(DISTINCT host(quoted_destination_address)) AS redirected_destinations, " +
                        "array_agg(DISTINCT tap_uuid::text) AS taps, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, MAX(id) AS max_id " +
                        "FROM icmp_packets " +
                        "WHERE tap_uuid IN (<taps>) AND icmp_type = 5 AND redirect_gateway IS NOT NULL " +
                        "AND last_seen >= :since AND last_seen <= :until " +
                        "GROUP BY source_address, redirect_gateway, destination_address")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .mapToMap()
                .forEach(row -> {
                    // Per-candidate savepoint nested inside the detector's savepoint. Every exit
                    // path either releases it or rolls back to it, so one bad row leaves the
                    // writes of earlier candidates intact.
                    handle.savepoint("icmp_redirect_candidate");
                    try {
                        String senderAddress = (String) row.get("sender_address");
                        String gatewayAddress = (String) row.get("gateway_address");
                        String targetAddress = (String) row.get("target_address");
                        String senderMac = (String) row.get("sender_mac");

                        // Redirect exclusions match on sender address, sender MAC and gateway
                        // address. A match is only counted; nothing is stored or alerted.
                        IcmpExclusionEntry exclusion = this.icmp.exclusions().findMatching(
                                exclusions, IcmpDetectionType.REDIRECT, senderAddress, senderMac, gatewayAddress);
                        if (exclusion != null) {
                            exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                            handle.release("icmp_redirect_candidate");
                            return;
                        }

                        // Nulls are removed before the cap. For example, 120 addresses of which 5
                        // are null still yield 100 destinations.
                        List<String> destinations = stringArray(row.get("redirected_destinations")).stream()
                                .filter(Objects::nonNull).limit(MAXIMUM_REDIRECTED_DESTINATIONS).toList();
                        Set<UUID> tapUuids = uuidArray(row.get("taps"));
                        long packetCount = ((Number) row.get("packet_count")).longValue();
                        DateTime firstSeen = new DateTime(row.get("first_seen"));
                        DateTime lastSeen = new DateTime(row.get("last_seen"));

                        // The identity lookup takes sender, gateway and target but no time bound,
                        // unlike the tunnel and traceroute lookups, which also pass since.
                        Optional<IcmpRedirectEntry> existing = this.icmp.findRedirectByIdentity(
                                handle, organizationId, tenantId, senderAddress, gatewayAddress, targetAddress);
                        if (existing.isPresent()) {
                            // Only packets seen after the stored last_seen count, so packets inside the overlapping
                            // window are not counted twice.
                            long newPackets = countRedirectPacketsAfter(handle, taps, senderAddress, gatewayAddress,
                                    targetAddress, existing.get().lastSeen(), until);
                            // An existing redirect receives the packets counted after its stored
                            // last_seen instead of the window sum, together with the current
                            // destinations, taps and last_seen. Updates never raise alerts.
                            this.icmp.updateRedirect(handle, existing.get().id(), destinations, newPackets, tapUuids, lastSeen);
                            handle.release("icmp_redirect_candidate");
                            return;
                        }

                        // Alerts come only from this creation path, so a redirect alerts once,
                        // when its identity is first stored.
                        IcmpRedirectEntry created = this.icmp.createRedirect(handle, organizationId, tenantId,
                                senderAddress, senderMac, gatewayAddress, targetAddress, (String) row.get("target_mac"),
                                destinations, packetCount, tapUuids, firstSeen, lastSeen);

                        if (config.alertOnRedirect()) {
                            raiseRedirectAlert(created, organizationId, tenantId);
                        }
                        handle.release("icmp_redirect_candidate");
                    } catch (Exception e) {
                        LOG.error("Could not process ICMP redirect candidate.", e);
                        // The failure is logged and this candidate's writes are undone, and
                        // forEach continues with the next grouped row.
                        handle.rollbackToSavepoint("icmp_redirect_candidate");
                    }
                });
    }

    /**
     * Sums packet_count for one sender/gateway/target triple where last_seen is strictly after the
     * stored value and no later than until. For example, a stored 10:05 with rows at 10:03 (12
     * packets) and 10:07 (4 packets) returns 4. COALESCE turns an empty match into 0 rather than
     * null.
     */
    private long countRedirectPacketsAfter(Handle handle,
                                           List<UUID> taps,
                                           String sender,
                                           String gateway,
                                           String target,
                                           DateTime after,
                                           DateTime until) {
        // The addresses arrive as host() text, so they are cast back to inet to compare against
        // the stored columns.
        return handle.createQuery("SELECT COALESCE(SUM(packet_count), 0) FROM icmp_packets " +
                        "WHERE tap_uuid IN (<taps>) AND icmp_type = 5 " +
                        "AND source_address = :sender::inet AND redirect_gateway = :gateway::inet AND destination_address = :target::inet " +
                        "AND last_seen > :after AND last_seen <= :until")
                .bindList("taps", taps)
                .bind("sender", sender)
                .bind("gateway", gateway)
                .bind("target", target)
                .bind("after", after)
                .bind("until", until)
                .mapTo(Long.class)
                .one();
    }


    /**
     * Finds traceroutes from three signals: ICMP time-exceeded messages grouped per tracing host
     * and target, replies from the target, and TCP TTL ramps from l4_sessions. ICMP candidates are
     * processed first and claim any ramp for the same pair. Remaining ramps are then stored as TCP
     * traceroutes. Both paths either update the stored traceroute for the pair or create one and
     * optionally alert.
     */
    private void detectTraceroutes(Handle handle,
                                   IcmpConfiguration config,
                                   List<UUID> taps,
                                   DateTime since,
                                   DateTime until,
                                   UUID organizationId,
                                   UUID tenantId,
                                   Map<IcmpExclusionEntry, IcmpExclusionMatcher> exclusions,
                                   Map<Long, Long> exclusionMatches) {
        // TCP traceroutes show up as a ramp: several TCP sessions from one source to one destination with a number of
        // distinct, low TTLs. Those ramps are read from l4_sessions first, so the ICMP pass below can merge them into
        // its pairs. Ramps not claimed by the ICMP pass are handled afterwards.
        Map<String, TtlRamp> ramps = readTcpTtlRamps(handle, taps, since, until);
        // Holds the source/destination keys claimed by ICMP candidates. The key format matches
        // readTcpTtlRamps, so lookups in both maps line up.
        Set<String> handled = Sets.newHashSet();
        // In a time-exceeded message (type 11) the router is the sender and the tracing host is
        // the receiver. The packet's destination is therefore reported as the trace source, the
        // distinct senders become the routers, and the quoted destination is the traced target.
        handle.createQuery("SELECT host(destination_address) AS source_address, " +
                        "mode() WITHIN GROUP (ORDER BY destination_mac) AS source_mac, host(quoted_destination_address) AS traced_destination, " +
                        "mode() WITHIN GROUP (ORDER BY quoted_protocol) AS protocol, array_agg(DISTINCT host(source_address)) AS routers, " +
                        "SUM(packet_count) AS packet_count, array_agg(DISTINCT tap_uuid::text) AS taps, " +
                        "bool_or(quoted_protocol = 17 AND quoted_destination_port BETWEEN :port_start AND :port_end) AS udp_traceroute_ports, " +
                        "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                        "FROM icmp_packets " +
                        "WHERE tap_uuid IN (<taps>) AND icmp_type = 11 AND quoted_destination_address IS NOT NULL " +
                        "AND last_seen >= :since AND last_seen <= :until " +
                        "GROUP BY destination_address, quoted_destination_address")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("port_start", TRACEROUTE_PORT_START)
                .bind("port_end", TRACEROUTE_PORT_END)
                .mapToMap()
                .forEach(row -> {
                    // Per-candidate savepoint, so a failing pair rolls back only its own
                    // traceroute write.
                    handle.savepoint("icmp_traceroute_candidate");
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String destinationAddress = (String) row.get("traced_destination");
                        // The most frequent quoted protocol. It stays null when no grouped row
                        // carried one.
                        Integer protocol = row.get("protocol") == null ? null : ((Number) row.get("protocol")).intValue();
                        List<String> routers = stringArray(row.get("routers")).stream()
                                .filter(Objects::nonNull).limit(MAXIMUM_ROUTERS).toList();
                        Set<UUID> tapUuids = uuidArray(row.get("taps"));
                        long packetCount = ((Number) row.get("packet_count")).longValue();
                        DateTime firstSeen = new DateTime(row.get("first_seen"));
                        DateTime lastSeen = new DateTime(row.get("last_seen"));
                        String sourceMac = (String) row.get("source_mac");

                        // Traceroute exclusions match on source address and MAC only, so the
                        // gateway argument is null.
                        IcmpExclusionEntry exclusion = this.icmp.exclusions().findMatching(
                                exclusions, IcmpDetectionType.TRACEROUTE, sourceAddress, sourceMac, null);
                        if (exclusion != null) {
                            exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                            handle.release("icmp_traceroute_candidate");
                            return;
                        }

                        // Uses the same key format as readTcpTtlRamps. host() output contains no
                        // slash, so two different pairs never produce the same key.
                        String pair = sourceAddress + "/" + destinationAddress;
                        TtlRamp ramp = ramps.get(pair);
                        // The destination counts as reached if it answered with port-unreachable or an echo reply,
                        // or if a TCP session of the matching ramp was answered.
                        boolean reached = destinationReached(handle, taps, sourceAddress, destinationAddress, since, until)
                                || (ramp != null && ramp.destinationAnswered());
                        // True when any grouped row quoted UDP to a port in 33434–33534. A null
                        // from bool_or counts as false.
                        boolean udpTraceroutePorts = Boolean.TRUE.equals(row.get("udp_traceroute_ports"));

                        // One signal is enough to keep a candidate: enough routers, a reached
                        // destination, traceroute UDP ports or a matching TCP ramp. For example,
                        // with a minimum of 3, a pair with 2 routers, no reply, other ports and no
                        // ramp is dropped without any write.
                        if (routers.size() < config.tracerouteMinimumRouters() && !reached && !udpTraceroutePorts && ramp == null) {
                            handle.release("icmp_traceroute_candidate");
                            return;
                        }

                        // Claim the pair: the ramp pass must not also raise a TCP detection for the same recon.
                        handled.add(pair);
                        // The pair was claimed just above, before this write. Even if the write
                        // fails, the ramp is not retried later as a TCP-only detection. Merging
                        // unions the ramp's taps and keeps the larger count, so 12 ICMP packets
                        // and a 20-session ramp store 20.
                        if (ramp != null) {
                            tapUuids.addAll(ramp.taps());
                            packetCount = Math.max(packetCount, ramp.sessionCount());
                        }

                        // The window start is passed to the lookup, so the stored traceroute
                        // matched by source and destination for this window is updated rather than
                        // duplicated.
                        Optional<IcmpTracerouteEntry> existing = this.icmp.findActiveTraceroute(
                                handle, organizationId, tenantId, sourceAddress, destinationAddress, since);
                        if (existing.isPresent()) {
                            // Stored routers keep their order and new ones are appended only if
                            // unseen. For example, [a, b] merged with [b, c] gives [a, b, c].
                            Set<String> merged = new LinkedHashSet<>(existing.get().routers());
                            merged.addAll(routers);
                            this.icmp.updateTraceroute(handle, existing.get().id(), Lists.newArrayList(merged),
                                    packetCount, reached, tapUuids, lastSeen);
                            handle.release("icmp_traceroute_candidate");
                            return;
                        }

                        // New traceroutes record the capped ICMP routers, the quoted protocol and
                        // the reached flag. Alerts come only from this creation path.
                        IcmpTracerouteEntry created = this.icmp.createTraceroute(handle, organizationId, tenantId,
                                sourceAddress, sourceMac, destinationAddress, protocol, routers, packetCount, reached,
                                tapUuids, firstSeen, lastSeen);

                        if (config.alertOnTraceroute()) {
                            raiseTracerouteAlert(created, organizationId, tenantId);
                        }
                        handle.release("icmp_traceroute_candidate");
                    } catch (Exception e) {
                        LOG.error("Could not process ICMP traceroute candidate.", e);
                        handle.rollbackToSavepoint("icmp_traceroute_candidate");
                    }
                });

        // TCP ramps that no ICMP traceroute candidate claimed.
        for (Map.Entry<String, TtlRamp> entry : ramps.entrySet()) {
            // Pairs already claimed by an ICMP candidate are skipped, so each pair gets at most
            // one traceroute write in this pass.
            if (handled.contains(entry.getKey())) {
                continue;
            }
            TtlRamp ramp = entry.getValue();
            // A separate savepoint for each ramp keeps one failing ramp from undoing the others.
            handle.savepoint("icmp_tcp_traceroute_candidate");
            try {
                // Ramps go through the same source address and MAC exclusion check as ICMP
                // traceroute candidates.
                IcmpExclusionEntry exclusion = this.icmp.exclusions().findMatching(
                        exclusions, IcmpDetectionType.TRACEROUTE, ramp.sourceAddress(), ramp.sourceMac(), null);
                if (exclusion != null) {
                    exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                    handle.release("icmp_tcp_traceroute_candidate");
                    continue;
                }

                Optional<IcmpTracerouteEntry> existing = this.icmp.findActiveTraceroute(
                        handle, organizationId, tenantId, ramp.sourceAddress(), ramp.destinationAddress(), since);
                // An existing traceroute keeps its stored router list. Only the session count, the
                // answered flag, the taps and last_seen come from the ramp.
                if (existing.isPresent()) {
                    this.icmp.updateTraceroute(handle, existing.get().id(), existing.get().routers(), ramp.sessionCount(),
                            ramp.destinationAnswered(), ramp.taps(), ramp.lastSeen());
                    handle.release("icmp_tcp_traceroute_candidate");
                    continue;
                }

                // Protocol 6 is TCP. The router list is empty because no time-exceeded messages
                // tied any router to this pair.
                IcmpTracerouteEntry created = this.icmp.createTraceroute(handle, organizationId, tenantId,
                        ramp.sourceAddress(), ramp.sourceMac(), ramp.destinationAddress(), 6, Collections.emptyList(),
                        ramp.sessionCount(), ramp.destinationAnswered(), ramp.taps(), ramp.firstSeen(), ramp.lastSeen());

                if (config.alertOnTraceroute()) {
                    raiseTracerouteAlert(created, organizationId, tenantId);
                }
                handle.release("icmp_tcp_traceroute_candidate");
            } catch (Exception e) {
                LOG.error("Could not process TCP traceroute candidate.", e);
                handle.rollbackToSavepoint("icmp_tcp_traceroute_candidate");
            }
        }
    }

    /**
     * Reads TCP sessions that started within the window and keeps the source/destination pairs
     * whose TTLs form a ramp, keyed as "source/destination". This window filters on start_time,
     * while the ICMP queries filter on last_seen. A row that fails to map is logged and left out.
     * No savepoint is used here because nothing is written.
     */
    private Map<String, TtlRamp> readTcpTtlRamps(Handle handle, List<UUID> taps, DateTime since, DateTime until) {
        Map<String, TtlRamp> result = Maps.newHashMap();
        // A pair counts as answered if any session reached a state other than SYNSENT or the two
        // timeout-closed states, or received bytes. For example, three SYN-only probes that all
        // timed out with no received bytes leave the pair unanswered.
        handle.createQuery("SELECT host(source_address) AS source_address, " +
                        "mode() WITHIN GROUP (ORDER BY source_mac) AS source_mac, host(destination_address) AS destination_address, " +
                        "COUNT(*) AS session_count, " +
                        "bool_or(state NOT IN ('SYNSENT', 'CLOSEDTIMEOUT', 'CLOSEDTIMEOUTNODE') OR bytes_rx_count > 0) AS answered, " +
                        "array_agg(DISTINCT tap_uuid::text) AS taps, MIN(start_time) AS first_seen, MAX(most_recent_segment_time) AS last_seen " +
                        "FROM l4_sessions " +
                        "WHERE tap_uuid IN (<taps>) AND l4_type = 'TCP' AND ip_ttl IS NOT NULL AND ip_ttl <= :maximum_ttl " +
                        "AND start_time >= :since AND start_time <= :until " +
                        "GROUP BY source_address, destination_address " +
                        "HAVING COUNT(DISTINCT ip_ttl) >= :minimum_distinct AND MIN(ip_ttl) <= :maximum_start")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("maximum_ttl", TTL_RAMP_MAXIMUM_TTL)
                .bind("minimum_distinct", TTL_RAMP_MINIMUM_DISTINCT)
                .bind("maximum_start", TTL_RAMP_MAXIMUM_START)
                .mapToMap()
                .forEach(row -> {
                    try {
                        String source = (String) row.get("source_address");
                        String destination = (String) row.get("destination_address");
                        // GROUP BY yields one row per address pair, so each key is put once.
                        result.put(source + "/" + destination, new TtlRamp(source, (String) row.get("source_mac"), destination,
                                ((Number) row.get("session_count")).longValue(),
                                Boolean.TRUE.equals(row.get("answered")),
                                uuidArray(row.get("taps")),
                                new DateTime(row.get("first_seen")),
                                new DateTime(row.get("last_seen"))));
                    } catch (Exception e) {
                        LOG.error("Could not read TCP TTL ramp candidate.", e);
                    }
                });
        return result;
    }

    /**
     * Counts replies travelling from the traced destination back to the source within the same
     * window. Any count above 0 means the destination was reached.
     */
    private boolean destinationReached(Handle handle,
                                       List<UUID> taps,
                                       String source,
                                       String destination,
                                       DateTime since,
                                       DateTime until) {
        // Port-unreachable (type 3, code 3) or an echo reply (type 0) sent back by the destination itself means it answered.
        return handle.createQuery("SELECT COUNT(*) FROM icmp_packets " +
                        "WHERE tap_uuid IN (<taps>) AND source_address = :destination::inet AND destination_address = :source::inet " +
                        "AND ((icmp_type = 3 AND icmp_code = 3) OR icmp_type = 0) " +
                        "AND last_seen >= :since AND last_seen <= :until")
                .bindList("taps", taps)
                .bind("source", source)
                .bind("destination", destination)
                .bind("since", since)
                .bind("until", until)
                .mapTo(Long.class)
                .one() > 0;
    }

    /**
     * Builds string attributes from the stored redirect. sender_mac is added only when present,
     * because the MAC mode is null when no grouped row carried a MAC.
     */
    private void raiseRedirectAlert(IcmpRedirectEntry redirect, UUID organizationId, UUID tenantId) {
        Map<String, String> attributes = Maps.newHashMap();
        attributes.put("redirect_uuid", redirect.uuid().toString());
        attributes.put("sender_address", redirect.senderAddress());
        if (redirect.senderMac() != null) {
            attributes.put("sender_mac", redirect.senderMac());
        }
        attributes.put("gateway_address", redirect.gatewayAddress());
        attributes.put("target_address", redirect.targetAddress());
        attributes.put("packet_count", String.valueOf(redirect.packetCount()));

        this.tormera.getDetectionAlertService().raiseAlert(organizationId, tenantId, null, null,
                DetectionType.ICMP_REDIRECT, Subsystem.ETHERNET,
                "ICMP redirect from [" + redirect.senderAddress() + "] telling [" + redirect.targetAddress() +
                        "] to route via [" + redirect.gatewayAddress() + "] detected.",
                attributes, Set.of("sender_address", "gateway_address", "target_address"));
    }

    /**
     * Groups echo requests (type 8) by source and destination. HAVING keeps a pair only when its
     * largest bytes_max reaches the payload minimum and its packet sum reaches the packet minimum.
     * For example, with minimums of 500 bytes and 50 packets, a pair with 1200 bytes and 80
     * packets is kept, and one with 1200 bytes and 30 packets is dropped.
     */
    private void detectTunnels(Handle handle,
                               IcmpConfiguration config,
                               List<UUID> taps,
                               DateTime since,
                               DateTime until,
                               UUID organizationId,
                               UUID tenantId,
                               Map<IcmpExclusionEntry, IcmpExclusionMatcher> exclusions,
                               Map<Long, Long> exclusionMatches) {
        // Echo requests between one pair with large payloads and enough packets are tunnel candidates.
        handle.createQuery("SELECT host(source_address) AS source_address, " +
                        "mode() WITHIN GROUP (ORDER BY source_mac) AS source_mac, host(destination_address) AS destination_address, " +
                        "mode() WITHIN GROUP (ORDER BY destination_mac) AS destination_mac, " +
                        "MAX(bytes_max) AS max_payload, SUM(packet_count) AS packet_count, " +
                        "array_agg(DISTINCT tap_uuid::text) AS taps, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                        "FROM icmp_packets " +
                        "WHERE tap_uuid IN (<taps>) AND icmp_type = 8 AND last_seen >= :since AND last_seen <= :until " +
                        "GROUP BY source_address, destination_address " +
                        "HAVING MAX(bytes_max) >= :min_payload AND SUM(packet_count) >= :min_packets")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("min_payload", config.tunnelMinimumPayloadBytes())
                .bind("min_packets", config.tunnelMinimumPackets())
                .mapToMap()
                .forEach(row -> {
                    // Per-candidate savepoint, so one failing pair rolls back only its own tunnel
                    // write.
                    handle.savepoint("icmp_tunnel_candidate");
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String sourceMac = (String) row.get("source_mac");
                        String destinationAddress = (String) row.get("destination_address");

                        // Tunnel exclusions match on source address and MAC only.
                        IcmpExclusionEntry exclusion = this.icmp.exclusions().findMatching(
                                exclusions, IcmpDetectionType.TUNNEL, sourceAddress, sourceMac, null);
                        if (exclusion != null) {
                            exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                            handle.release("icmp_tunnel_candidate");
                            return;
                        }

                        // These values are parsed only after the exclusion check, so excluded
                        // candidates are never read further.
                        long maxPayload = ((Number) row.get("max_payload")).longValue();
                        long packetCount = ((Number) row.get("packet_count")).longValue();
                        Set<UUID> tapUuids = uuidArray(row.get("taps"));
                        DateTime firstSeen = new DateTime(row.get("first_seen"));
                        DateTime lastSeen = new DateTime(row.get("last_seen"));

                        Optional<IcmpTunnelEntry> existing = this.icmp.findActiveTunnel(
                                handle, organizationId, tenantId, sourceAddress, destinationAddress, since);
                        if (existing.isPresent()) {
                            // The update receives the window's full packet sum and largest payload
                            // as read, unlike the redirect path, which counts only packets after
                            // the stored last_seen. Updates never alert.
                            this.icmp.updateTunnel(handle, existing.get().id(), maxPayload, packetCount, tapUuids, lastSeen);
                            handle.release("icmp_tunnel_candidate");
                            return;
                        }

                        // Alerts come only from this creation path.
                        IcmpTunnelEntry created = this.icmp.createTunnel(handle, organizationId, tenantId,
                                sourceAddress, sourceMac, destinationAddress, (String) row.get("destination_mac"),
                                maxPayload, packetCount, tapUuids, firstSeen, lastSeen);

                        if (config.alertOnTunnel()) {
                            raiseTunnelAlert(created, organizationId, tenantId);
                        }
                        handle.release("icmp_tunnel_candidate");
                    } catch (Exception e) {
                        LOG.error("Could not process ICMP tunnel candidate.", e);
                        handle.rollbackToSavepoint("icmp_tunnel_candidate");
                    }
                });
    }

    /**
     * Builds string attributes from the stored tunnel. source_mac is added only when present.
     */
    private void raiseTunnelAlert(IcmpTunnelEntry tunnel, UUID organizationId, UUID tenantId) {
        Map<String, String> attributes = Maps.newHashMap();
        attributes.put("tunnel_uuid", tunnel.uuid().toString());
        attributes.put("source_address", tunnel.sourceAddress());
        if (tunnel.sourceMac() != null) {
            attributes.put("source_mac", tunnel.sourceMac());
        }
        attributes.put("destination_address", tunnel.destinationAddress());
        attributes.put("max_payload_bytes", String.valueOf(tunnel.maxPayloadBytes()));

        this.tormera.getDetectionAlertService().raiseAlert(organizationId, tenantId, null, null,
                DetectionType.ICMP_TUNNEL, Subsystem.ETHERNET,
                "Possible ICMP tunnel from [" + tunnel.sourceAddress() + "] to [" + tunnel.destinationAddress() +
                        "] with echo payloads up to " + tunnel.maxPayloadBytes() + " bytes detected.",
                attributes, Set.of("tunnel_uuid"));
    }

    /**
     * The router count comes from the stored router list. For traceroutes created from a TCP ramp
     * alone that list is empty, so the message reads "through 0 routers".
     */
    private void raiseTracerouteAlert(IcmpTracerouteEntry traceroute, UUID organizationId, UUID tenantId) {
        Map<String, String> attributes = Maps.newHashMap();
        attributes.put("traceroute_uuid", traceroute.uuid().toString());
        attributes.put("source_address", traceroute.sourceAddress());
        if (traceroute.sourceMac() != null) {
            attributes.put("source_mac", traceroute.sourceMac());
        }
        attributes.put("destination_address", traceroute.destinationAddress());
        attributes.put("router_count", String.valueOf(traceroute.routers().size()));

        this.tormera.getDetectionAlertService().raiseAlert(organizationId, tenantId, null, null,
                DetectionType.ICMP_TRACEROUTE, Subsystem.ETHERNET,
                "Traceroute from [" + traceroute.sourceAddress() + "] to [" + traceroute.destinationAddress() +
                        "] through " + traceroute.routers().size() + " routers detected.",
                attributes, Set.of("traceroute_uuid"));
    }

    /**
     * Unwraps a java.sql.Array produced by array_agg into strings and keeps null elements, so
     * callers decide how to filter them. A null column value yields an empty list, never null.
     */
    private static List<String> stringArray(Object value) throws SQLException {
        List<String> result = Lists.newArrayList();
        if (value == null) {
            return result;
        }
        for (Object o : (Object[]) ((Array) value).getArray()) {
            result.add(o == null ? null : o.toString());
        }
        return result;
    }

    /**
     * Parses the text produced by array_agg(tap_uuid::text) and skips nulls. The returned HashSet
     * is mutable, which lets detectTraceroutes add ramp taps to it. A malformed string throws
     * IllegalArgumentException, which the calling candidate's handler catches.
     */
    private static Set<UUID> uuidArray(Object value) throws SQLException {
        Set<UUID> result = Sets.newHashSet();
        for (String s : stringArray(value)) {
            if (s != null) {
                result.add(UUID.fromString(s));
            }
        }
        return result;
    }

}

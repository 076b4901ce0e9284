/*
 * Finds MAC addresses that several directly attached TCP stacks used at the same time. runForTenant
 * takes a tenant-wide advisory lock inside one transaction and reads the TCP sessions of the
 * tenant's taps that were active inside the detection window. The SYN of each session is rebuilt
 * into a TcpSignature; only sessions from a usable MAC whose SYN arrived with an initial TTL
 * (no hops, so not forwarded by a router or NAT) count. The sessions of each MAC are grouped into
 * stacks, stacks with fewer sessions than the configured minimum are dropped, and a MAC with two
 * or more stacks left that no exclusion covers gets a new or updated finding.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry;
import app.tormera.core.assets.identity.db.DuplicateMacDestination;
import app.tormera.core.assets.identity.db.DuplicateMacFindingEntry;
import app.tormera.core.assets.identity.db.DuplicateMacStack;
import app.tormera.core.assets.profile.AssetProfileBatch;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.l4.tcp.TcpSignature;
import app.tormera.core.util.Tools;
import app.tormera.plugin.Subsystem;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public class DuplicateMacDetector {

    private static final Logger LOG = LogManager.getLogger(DuplicateMacDetector.class);

    /**
     * Destinations kept per stack as a sample, busiest first. destination_count holds the total.
     */
    private static final int MAXIMUM_DESTINATIONS = 10;

    private static final ObjectMapper OM = JsonMapper.builder().build();

    private final TormeraNode tormera;
    private final AssetIdentity identity;

    public DuplicateMacDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.identity = tormera.getAssetsManager().identity();
    }

    /**
     * Evaluates the TCP stacks behind every MAC address of one tenant.
     *
     * @param organizationId Organization of the tenant.
     * @param tenantId       Tenant to process.
     * @param config         Effective configuration of the tenant.
     */
    public void runForTenant(UUID organizationId, UUID tenantId, AssetIdentityConfiguration config) {
        if (!config.duplicateDetectionEnabled()) {
            LOG.debug("Duplicate MAC detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            return;
        }

        final List<UUID> taps = Tools.getTapUuids(tormera, organizationId, tenantId);
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping duplicate MAC detection.", organizationId, tenantId);
            return;
        }

        final DateTime until = DateTime.now();
        final DateTime since = until.minusMinutes(config.duplicateWindowMinutes());

        tormera.getDatabase().useTransaction(handle -> {
            // Only one node processes a tenant at a time. The lock ends with the transaction.
            final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                    .bind("key", "assets_identity_duplicate:" + organizationId + ":" + tenantId)
                    .mapTo(Boolean.class)
                    .one();
            if (!locked) {
                LOG.debug("Duplicate MAC detection for tenant [{}/{}] is running on another node. Skipping.",
                        organizationId, tenantId);
                return;
            }

            final Map<String, List<Session>> sessions = readSessions(handle, taps, since, until);
            if (sessions.isEmpty()) {
                return;
            }

            // A finding still active inside the window is updated; otherwise a new one is created.
            final Map<String, DuplicateMacFindingEntry> activeFindings = Maps.newHashMap();
            for (DuplicateMacFindingEntry finding : identity.findActiveDuplicateFindingsOfTenant(handle, organizationId, tenantId, since)) {
                activeFindings.put(finding.mac(), finding);
            }

            final Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions =
                    identity.exclusions().compileEnabled(handle, organizationId, tenantId);
            final Map<Long, Long> exclusionMatches = Maps.newHashMap();

            for (Map.Entry<String, List<Session>> entry : sessions.entrySet()) {
                final String mac = entry.getKey();
                handle.savepoint("duplicate_mac");
                try {
                    final List<Stack> stacks = stacks(entry.getValue(), config.duplicateRequireStrongDifference()).stream()
                            .filter(s -> s.sessions.size() >= config.duplicateMinimumSessions())
                            .sorted(Comparator.comparingInt((Stack s) -> s.sessions.size()).reversed())
                            .collect(Collectors.toList());
                    if (stacks.size() < 2) {
                        continue;
                    }

                    final AssetIdentityExclusionEntry exclusion = AssetIdentityExclusions.findMatching(
                            exclusions, mac, AssetIdentityType.DUPLICATE_MAC
                    );
                    if (exclusion != null) {
                        exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                        continue;
                    }

                    final List<DuplicateMacStack> stored = stacks.stream().map(Stack::toStored).collect(Collectors.toList());
                    final long sessionCount = stacks.stream().mapToLong(s -> s.sessions.size()).sum();
                    final List<UUID> findingTaps = stacks.stream()
                            .flatMap(s -> s.taps.stream())
                            .collect(Collectors.toCollection(TreeSet::new)).stream()
                            .map(UUID::fromString)
                            .collect(Collectors.toList());
                    final DateTime firstSeen = stacks.stream().map(Stack::firstSeen).min(Comparator.naturalOrder()).orElseThrow();
                    final DateTime lastSeen = stacks.stream().map(Stack::lastSeen).max(Comparator.naturalOrder()).orElseThrow();

                    final DuplicateMacFindingEntry finding = activeFindings.get(mac);
                    if (finding == null) {
                        final DuplicateMacFindingEntry created = identity.createDuplicateFinding(
                                handle, organizationId, tenantId, mac, stored, stored.size(), sessionCount,
                                findingTaps, firstSeen, lastSeen
                        );
                        if (config.duplicateAlertOnNew()) {
                            raiseNewFindingAlert(created, organizationId, tenantId);
                        }
                    } else {
                        identity.updateDuplicateFinding(
                                handle, finding.id(), stored, stored.size(), sessionCount, findingTaps, lastSeen
                        );
                    }
                } catch (Exception e) {
                    // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                    handle.rollbackToSavepoint("duplicate_mac");
                    handle.savepoint("duplicate_mac");
                    LOG.error("Could not process duplicate MAC detection of asset [{}] of tenant [{}/{}]. Skipping.",
                            mac, organizationId, tenantId, e);
                } finally {
                    handle.release("duplicate_mac");
                }
            }

            for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
                identity.exclusions().recordMatches(handle, match.getKey(), match.getValue());
            }
        });
    }

    /**
     * Reads the TCP sessions of the taps that were active inside the window and whose SYN was
     * recorded, keeps those of usable MACs sent by a directly attached stack, and groups them by
     * source MAC.
     */
    private Map<String, List<Session>> readSessions(Handle handle, List<UUID> taps, DateTime since, DateTime until) {
        final Map<String, List<Session>> result = new TreeMap<>();

        handle.createQuery("SELECT session_key, tap_uuid, source_mac, host(source_address) AS source_address, " +
                        "source_port, host(destination_address) AS destination_address, destination_port, " +
                        "COALESCE(bytes_rx_count, 0) + COALESCE(bytes_tx_count, 0) AS bytes, " +
                        "start_time, most_recent_segment_time, ip_ttl, ip_tos, ip_df, ip_id, tcp_syn_cwr, tcp_syn_ece, " +
                        "tcp_syn_window_size, tcp_syn_maximum_segment_size, tcp_syn_window_scale, tcp_syn_options, " +
                        "tcp_syn_options_truncated, tcp_syn_timestamp_value, tcp_syn_timestamp_echo " +
                        "FROM l4_sessions " +
                        "WHERE tap_uuid IN (<taps>) AND l4_type = 'TCP' " +
                        "AND most_recent_segment_time >= :since AND start_time <= :until " +
                        "AND source_mac IS NOT NULL AND ip_ttl IS NOT NULL AND tcp_syn_window_size IS NOT NULL")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .map((rs, ctx) -> new Session(
                        rs.getString("session_key"),
                        rs.getString("tap_uuid"),
                        rs.getString("source_mac"),
                        rs.getString("source_address"),
                        rs.getInt("source_port"),
                        rs.getString("destination_address"),
                        rs.getInt("destination_port"),
                        rs.getLong("bytes"),
                        new DateTime(rs.getTimestamp("start_time")),
                        new DateTime(rs.getTimestamp("most_recent_segment_time")),
                        new TcpSignature(
                                rs.getInt("ip_ttl"),
                                rs.getInt("ip_tos"),
                                rs.getBoolean("ip_df"),
                                // IPv6 has no IP ID. -1 never counts as the zero IP ID quirk.
                                rs.getObject("ip_id") == null ? -1 : rs.getInt("ip_id"),
                                rs.getBoolean("tcp_syn_cwr"),
                                rs.getBoolean("tcp_syn_ece"),
                                rs.getInt("tcp_syn_window_size"),
                                rs.getObject("tcp_syn_maximum_segment_size", Integer.class),
                                rs.getObject("tcp_syn_window_scale", Integer.class),
                                options(rs.getString("tcp_syn_options")),
                                rs.getBoolean("tcp_syn_options_truncated"),
                                rs.getObject("tcp_syn_timestamp_value", Long.class),
                                rs.getObject("tcp_syn_timestamp_echo", Long.class)
                        )
                ))
                .forEach(session -> {
                    // Routed and NATed traffic carries a decremented TTL: its stack is not the one
                    // attached to this MAC.
                    if (AssetProfileBatch.isUsableMac(session.mac) && session.signature.isNative()) {
                        result.computeIfAbsent(session.mac, k -> Lists.newArrayList()).add(session);
                    }
                });

        return result;
    }

    @Nullable
    private static List<Integer> options(@Nullable String json) {
        return json == null ? null : OM.readValue(json, new TypeReference<List<Integer>>() {});
    }

    /**
     * Groups the sessions of one MAC into stacks. With requireStrongDifference, sessions whose
     * stacks differ only in window scale, MSS, ECN or timestamps share one stack: they are grouped
     * by comparison key, and a stack with timestamps is folded into the stack without them that
     * has the same timestamp-less key. Otherwise they are grouped by fingerprint.
     */
    private static List<Stack> stacks(List<Session> sessions, boolean requireStrongDifference) {
        final Map<String, Stack> stacks = new LinkedHashMap<>();
        for (Session session : sessions) {
            final String key = requireStrongDifference
                    ? TcpSignature.comparisonKey(session.signature.stack())
                    : session.signature.fingerprint();
            stacks.computeIfAbsent(key, Stack::new).add(session);
        }

        if (requireStrongDifference) {
            // timestamp-less key -> stack without timestamps
            final Map<String, Stack> plain = Maps.newHashMap();
            for (Stack stack : stacks.values()) {
                if (!TcpSignature.hasTimestamps(stack.fingerprint)) {
                    plain.putIfAbsent(TcpSignature.timestamplessKey(stack.fingerprint), stack);
                }
            }
            for (String key : Lists.newArrayList(stacks.keySet())) {
                if (!TcpSignature.hasTimestamps(key)) {
                    continue;
                }
                final Stack target = plain.get(TcpSignature.timestamplessKey(key));
                if (target != null) {
                    final Stack folded = stacks.remove(key);
                    folded.sessions.values().forEach(target::add);
                    target.taps.addAll(folded.taps);
                }
            }
        }

        return Lists.newArrayList(stacks.values());
    }

    private void raiseNewFindingAlert(DuplicateMacFindingEntry finding, UUID organizationId, UUID tenantId) {
        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("finding_uuid", finding.uuid().toString());
        attributes.put("mac", finding.mac());
        attributes.put("stack_count", String.valueOf(finding.stackCount()));
        attributes.put("session_count", String.valueOf(finding.sessionCount()));

        tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                DetectionType.ASSETS_DUPLICATE_MAC,
                Subsystem.ETHERNET,
                "Asset \"" + finding.mac() + "\" is used by " + finding.stackCount() + " TCP stacks at the same time.",
                attributes,
                Set.of("finding_uuid")
        );
    }

    /**
     * One TCP session of a MAC, with the signature rebuilt from its SYN.
     */
    private record Session(String key, String tap, String mac, String sourceAddress, int sourcePort,
                           String destinationAddress, int destinationPort, long bytes,
                           DateTime startTime, DateTime mostRecentSegmentTime, TcpSignature signature) {}

    /**
     * The sessions of one stack, each session once even when several taps recorded it.
     */
    private static final class Stack {

        private final String fingerprint;
        private final Map<String, Session> sessions = new LinkedHashMap<>();
        private final Set<String> taps = new TreeSet<>();

        private Stack(String fingerprint) {
            this.fingerprint = fingerprint;
        }

        private void add(Session session) {
            sessions.putIfAbsent(session.key, session);
            taps.add(session.tap);
        }

        private DateTime firstSeen() {
            return sessions.values().stream().map(Session::startTime).min(Comparator.naturalOrder()).orElseThrow();
        }

        private DateTime lastSeen() {
            return sessions.values().stream().map(Session::mostRecentSegmentTime).max(Comparator.naturalOrder()).orElseThrow();
        }

        private DuplicateMacStack toStored() {
            final Map<String, DuplicateMacDestination> destinations = new LinkedHashMap<>();
            for (Session s : sessions.values()) {
                destinations.merge(s.destinationAddress + "|" + s.destinationPort,
                        new DuplicateMacDestination(s.destinationAddress, s.destinationPort, 1, s.bytes),
                        (a, b) -> new DuplicateMacDestination(a.address(), a.port(), a.sessions() + b.sessions(), a.bytes() + b.bytes()));
            }

            return new DuplicateMacStack(
                    fingerprint,
                    sessions.values().stream().map(s -> s.signature.signature()).distinct().sorted().collect(Collectors.toList()),
                    sessions.size(),
                    firstSeen().toString(),
                    lastSeen().toString(),
                    sessions.values().stream().map(Session::sourceAddress).distinct().sorted().collect(Collectors.toList()),
                    destinations.values().stream()
                            .sorted(Comparator.comparingLong(DuplicateMacDestination::sessions)
                                    .thenComparingLong(DuplicateMacDestination::bytes).reversed())
                            .limit(MAXIMUM_DESTINATIONS)
                            .collect(Collectors.toList()),
                    destinations.size(),
                    sessions.values().stream().mapToInt(Session::sourcePort).min().orElseThrow(),
                    sessions.values().stream().mapToInt(Session::sourcePort).max().orElseThrow(),
                    Lists.newArrayList(taps)
            );
        }

    }

}

/*
 * Finds DNS tunnel channels for a tenant in the captured DNS log: a channel is a client address
 * plus registrable domain that queries many distinct subdomains, and it becomes a finding once its
 * queries cross the configured thresholds. runForTenant cleans old findings, takes a
 * transaction-scoped advisory lock and reads candidate channels. processCandidates then handles
 * each candidate: it reads the queries made since the stored finding's last activity, aggregates
 * them, evaluates indicators and stores the activity. Each candidate runs in its own savepoint, so
 * a failure rolls back only that candidate's writes. Exclusion hit counts are gathered in memory
 * and written after the loop.
 */
package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelExclusionEntry;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelFindingEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * Holds only final references, so each cycle's state lives in locals of runForTenant and the
 * helpers it calls.
 */
public class DnsTunnelDetector {

    private static final Logger LOG = LogManager.getLogger(DnsTunnelDetector.class);

    // Queries younger than this are not analyzed yet, in order to let replies catch up.
    private static final int SETTLE_SECONDS = 30;

    // A reply other than NOERROR arriving within this many seconds of the original query counts
    // as a negative reply.
    private static final int REPLY_WINDOW_SECONDS = 5;

    // Caps to keep the aggregated data of a channel reasonably bounded.
    private static final int NAMES_LIMIT = 100;
    /**
     * Both caps apply after merging with the stored finding, so once a finding holds 25 server
     * addresses, later windows add none; counts and entropy still use every query.
     */
    private static final int SERVER_ADDRESSES_LIMIT = 25;

    /**
     * Limits the names attribute of an alert; with 40 stored names only the first 10 are sent.
     */
    private static final int ALERT_SAMPLE = 10;

    // Record types that are counted together as one share against the configured threshold.
    private static final Set<String> UNUSUAL_RECORD_TYPES = Set.of("TXT", "NULL", "CNAME", "MX", "KEY", "SRV");

    /**
     * This and NULL_MAC are treated as no usable MAC when aggregate picks the client MAC.
     */
    private static final String BROADCAST_MAC = "FF:FF:FF:FF:FF:FF";
    private static final String NULL_MAC = "00:00:00:00:00:00";

    private final TormeraNode tormera;
    private final DnsTunnels tunnels;

    /**
     * Measures the whole transaction in runForTenant, including runs that stop because another
     * node holds the lock.
     */
    private final Timer runTimer;

    public DnsTunnelDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.tunnels = tormera.getEthernet().dnsTunnels();

        this.runTimer = tormera.getMetrics().timer(MetricNames.DNS_TUNNEL_DETECTION_RUN_TIMER);
    }

    /**
     * Runs one detection cycle for a single tenant.
     */
    public void runForTenant(UUID organizationId, UUID tenantId) {
        // Read before the cleanup because the retention cutoff is now minus retentionTimeDays of
        // this configuration.
        final DnsTunnelConfiguration config = tunnels.getConfiguration(organizationId, tenantId);

        // Retention cleaning runs even when detection is disabled.
        tunnels.retentionCleanFindings(organizationId, tenantId, DateTime.now().minusDays(config.retentionTimeDays()));

        // Placed after the cleanup, so a disabled tenant still loses expired findings.
        if (!config.detectionEnabled()) {
            LOG.debug("DNS tunnel detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            return;
        }

        final List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());

        // Every query binds this list into an IN clause, and Jdbi's bindList rejects an empty list
        // by default, so this check has to come first.
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping DNS tunnel detection.", organizationId, tenantId);
            return;
        }

        // Leave the most recent queries out to let their replies settle.
        final DateTime until = DateTime.now().minusSeconds(SETTLE_SECONDS);
        // Example: at 12:00:30 with a 15-minute window, until is 12:00:00 and since is 11:45:00;
        // the queries use the half-open range (since, until].
        final DateTime since = until.minusMinutes(config.detectionWindowMinutes());

        try (final Timer.Context ignored = runTimer.time()) {
            // Lock, reads, new findings, activity and exclusion counts all commit together when
            // the lambda returns.
            tormera.getDatabase().useTransaction(handle -> {
                // Makes sure that even in multi-node clusters only one node runs the detection
                // for this tenant at a time.
                final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                        .bind("key", "dns_tunnel_detection:" + organizationId + ":" + tenantId)
                        .mapTo(Boolean.class)
                        .one();

                if (!locked) {
                    LOG.debug("DNS tunnel detection for tenant [{}/{}] is running on another node. Skipping.",
                            organizationId, tenantId);
                    // Returning here commits an empty transaction; the next cycle tries the lock
                    // again.
                    return;
                }

                final List<Candidate> candidates = readCandidates(handle, taps, config, since, until);
                LOG.debug("Analyzing [{}] DNS tunnel candidates of tenant [{}/{}].",
                        candidates.size(), organizationId, tenantId);

                processCandidates(handle, taps, candidates, config, since, until, organizationId, tenantId);
            });
        }
    }

    /**
     * Returns one row per client and registrable domain whose queries in the window include at
     * least minimumDistinctNames distinct full names below that domain. With a minimum of 50, a
     * client asking for 60 different names under one domain qualifies, while 1000 queries for the
     * same name do not. Queries for the bare domain and multicast traffic are left out. host()
     * yields the address without a mask, which readQueries casts back to inet.
     */
    private List<Candidate> readCandidates(Handle handle,
                                           List<UUID> taps,
                                           DnsTunnelConfiguration config,
                                           DateTime since,
                                           DateTime until) {
        return handle.createQuery("""
                        SELECT host(client_address) AS client_address, data_value_etld AS domain
                        FROM dns_log
                        WHERE tap_uuid IN (<taps>)
                          AND dns_type = 'query'
                          AND timestamp > :since
                          AND timestamp <= :until
                          AND data_value_etld IS NOT NULL
                          AND data_value IS NOT NULL
                          AND data_value <> data_value_etld
                          AND data_value LIKE ('%.' || data_value_etld)
                          AND client_address_is_multicast = false
                          AND server_address_is_multicast = false
                        GROUP BY client_address, data_value_etld
                        HAVING COUNT(DISTINCT data_value) >= :minimum_distinct_names
                        """)
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("minimum_distinct_names", config.minimumDistinctNames())
                .map((rs, ctx) -> new Candidate(rs.getString("client_address"), rs.getString("domain")))
                .list();
    }

    /**
     * Must run inside the locked transaction because it relies on savepoints. Existing findings
     * get new activity whenever rows exist. A new finding is created only when at least one
     * indicator fires.
     */
    private void processCandidates(Handle handle,
                                   List<UUID> taps,
                                   List<Candidate> candidates,
                                   DnsTunnelConfiguration config,
                                   DateTime since,
                                   DateTime until,
                                   UUID organizationId,
                                   UUID tenantId) {
        // Skips loading findings and compiling exclusions when nothing qualified.
        if (candidates.isEmpty()) {
            return;
        }

        // Current active finding per (client, domain), preloaded once per cycle.
        final Map<String, DnsTunnelFindingEntry> activeFindings = Maps.newHashMap();
        // Keyed with identity() so the loop can look findings up by the same client text and
        // domain the candidate query returns.
        for (DnsTunnelFindingEntry finding : tunnels.findActiveFindingsOfTenant(handle, organizationId, tenantId, since)) {
            activeFindings.put(identity(finding.clientAddress(), finding.domain()), finding);
        }

        // When several exclusions match a candidate, the first in this map's iteration order is
        // credited.
        final Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> exclusions = tunnels.exclusions()
                .compileEnabled(handle, organizationId, tenantId);
        // Exclusion id to the number of candidates it suppressed this cycle, written once per
        // exclusion after the loop.
        final Map<Long, Long> exclusionMatches = Maps.newHashMap();

        for (Candidate candidate : candidates) {
            // Each candidate's writes sit behind this savepoint, so an error undoes only its own
            // finding and activity.
            handle.savepoint("dns_tunnel_candidate");
            try {
                // Exclusion lists immediately stop an active finding from growing further.
                final DnsTunnelExclusionEntry exclusion = findMatchingExclusion(exclusions, candidate);
                if (exclusion != null) {
                    exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                    // The finally block still runs on continue, so the savepoint is released on
                    // every path.
                    continue;
                }

                DnsTunnelFindingEntry finding = activeFindings.get(identity(candidate.clientAddress, candidate.domain));

                // Resuming right after the last stored activity avoids counting volume twice.
                final DateTime after = finding == null ? since : finding.lastSeen();

                // No rows means the finding is already up to date for this window.
                final List<QueryRow> rows = readQueries(handle, taps, candidate, after, until);
                if (rows.isEmpty()) {
                    continue;
                }

                // Names, servers and record types are merged with the stored finding's values;
                // counts, entropy, lengths and times cover only these rows.
                final Stats stats = aggregate(rows, finding);

                // Accumulated indicators plus the ones of this window are stored afterwards.
                final Set<String> indicators = Sets.newLinkedHashSet();
                // Indicators only accumulate; one stored on a finding is never dropped by a
                // quieter window.
                if (finding != null) {
                    indicators.addAll(finding.indicators());
                }
                // The record type share is computed over the merged counts, including earlier
                // windows, while entropy and length reflect this window alone.
                indicators.addAll(evaluateIndicators(stats, config));

                boolean newFinding = false;
                if (finding == null) {
                    if (indicators.isEmpty()) {
                        // The minimum distinct name criterion alone does not create a finding.
                        continue;
                    }

                    // The finding starts with this window's first and last query times and the
                    // last usable client MAC.
                    finding = tunnels.createFinding(handle,
                            organizationId,
                            tenantId,
                            candidate.clientAddress,
                            stats.clientMac,
                            candidate.domain,
                            stats.firstSeen,
                            stats.lastSeen);
                    // Keeps the map current with the finding created here.
                    activeFindings.put(identity(candidate.clientAddress, candidate.domain), finding);
                    newFinding = true;
                }

                // Uses the same (after, until] range as readQueries, so replies are counted for
                // the same queries.
                final long negativeCount = readNegativeReplyCount(handle, taps, candidate, after, until);

                // Union of the taps already stored and the taps that saw this window's queries, in
                // insertion order.
                final Set<UUID> allTaps = Sets.newLinkedHashSet(finding.tapUuids());
                allTaps.addAll(stats.taps);

                // Window counts go in as they are; the names, servers, record types and indicators
                // passed along are already merged.
                tunnels.addFindingActivity(handle, finding.id(), new DnsTunnels.Activity(
                        stats.queryCount,
                        stats.distinctNameCount,
                        negativeCount,
                        stats.averageEntropy,
                        stats.maximumEntropy,
                        stats.averageNameLength,
                        stats.maximumNameLength,
                        stats.recordTypes,
                        stats.names,
                        Lists.newArrayList(indicators),
                        stats.serverAddresses,
                        stats.clientMac,
                        allTaps,
                        stats.lastSeen
                ));

                // Alerts only when a finding is created. It re-reads the finding so the alert
                // carries the totals after this activity was added.
                if (newFinding && config.alertOnNew()) {
                    tunnels.findFindingById(handle, finding.id()).ifPresent(refreshed ->
                            raiseNewFindingAlert(refreshed, organizationId, tenantId));
                }
            } catch (Exception e) {
                // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                handle.rollbackToSavepoint("dns_tunnel_candidate");
                handle.savepoint("dns_tunnel_candidate");
                // The loop continues with the next candidate, and the other candidates' writes
                // still commit.
                LOG.error("Could not process DNS tunnel candidate [{}/{}] of tenant [{}/{}]. Skipping.",
                        candidate.clientAddress, candidate.domain, organizationId, tenantId, e);
            } finally {
                // Releasing keeps savepoints from piling up in the transaction over many
                // candidates.
                handle.release("dns_tunnel_candidate");
            }
        }

        // Runs outside the per-candidate savepoints, so an exception here propagates out of
        // useTransaction.
        for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
            tunnels.exclusions().recordMatches(handle, match.getKey(), match.getValue());
        }
    }

    /**
     * Returns the candidate's queries in (after, until], oldest first. subdomain_length is the
     * name length minus the domain length minus the joining dot: for abc.example.com under
     * example.com that is 15 - 11 - 1 = 3. getInt and getFloat return 0 for SQL NULL, so the
     * nullable columns are checked with getObject first.
     */
    private List<QueryRow> readQueries(Handle handle,
                                       List<UUID> taps,
                                       Candidate candidate,
                                       DateTime after,
                                       DateTime until) {
        return handle.createQuery("""
                        SELECT tap_uuid,
                               client_mac,
                               client_port,
                               transaction_id,
                               host(server_address) AS server_address,
                               data_value,
                               data_type,
                               data_value_entropy,
                               length(data_value) - length(data_value_etld) - 1 AS subdomain_length,
                               timestamp
                        FROM dns_log
                        WHERE tap_uuid IN (<taps>)
                          AND dns_type = 'query'
                          AND timestamp > :after
                          AND timestamp <= :until
                          AND client_address = :client_address::inet
                          AND data_value_etld = :domain
                          AND data_value IS NOT NULL
                          AND data_value <> data_value_etld
                          AND data_value LIKE ('%.' || data_value_etld)
                        ORDER BY timestamp ASC
                        """)
                .bindList("taps", taps)
                .bind("after", after)
                .bind("until", until)
                .bind("client_address", candidate.clientAddress)
                .bind("domain", candidate.domain)
                .map((rs, ctx) -> new QueryRow(
                        UUID.fromString(rs.getString("tap_uuid")),
                        rs.getString("client_mac"),
                        rs.getInt("client_port"),
                        rs.getObject("transaction_id") == null ? null : rs.getInt("transaction_id"),
                        rs.getString("server_address"),
                        rs.getString("data_value"),
                        rs.getString("data_type"),
                        rs.getObject("data_value_entropy") == null ? null : rs.getFloat("data_value_entropy"),
                        rs.getInt("subdomain_length"),
                        new DateTime(rs.getTimestamp("timestamp"))
                ))
                .list();
    }

    /**
     * Counts the distinct queries of this window that were answered with a reply other than
     * NOERROR within the reply window.
     */
    private long readNegativeReplyCount(Handle handle,
                                        List<UUID> taps,
                                        Candidate candidate,
                                        DateTime after,
                                        DateTime until) {
        // Joins each query to responses on the same tap, client address and port whose transaction
        // id is equal or both null. A response counts if it arrives within REPLY_WINDOW_SECONDS,
        // bound as the text "5 seconds" and cast to an interval, and carries a code other than
        // NOERROR. A query at 10:00:00 answered at 10:00:03 counts; one answered at 10:00:07 does
        // not. The distinct tuple keeps a query with several such replies, or one captured twice,
        // from counting more than once.
        return handle.createQuery("""
                        SELECT COUNT(DISTINCT (q.client_port, q.transaction_id, q.data_value))
                        FROM dns_log q
                        JOIN dns_log r ON r.tap_uuid = q.tap_uuid
                                        AND r.dns_type = 'response'
                                        AND r.client_address = q.client_address
                                        AND r.client_port = q.client_port
                                        AND r.transaction_id IS NOT DISTINCT FROM q.transaction_id
                                        AND r.timestamp >= q.timestamp
                                        AND r.timestamp <= q.timestamp + :reply_window::interval
                                        AND r.response_code IS NOT NULL
                                        AND r.response_code <> 'NOERROR'
                        WHERE q.tap_uuid IN (<taps>)
                          AND q.dns_type = 'query'
                          AND q.timestamp > :after
                          AND q.timestamp <= :until
                          AND q.client_address = :client_address::inet
                          AND q.data_value_etld = :domain
                          AND q.data_value IS NOT NULL
                          AND q.data_value <> q.data_value_etld
                        """)
                .bindList("taps", taps)
                .bind("reply_window", REPLY_WINDOW_SECONDS + " seconds")
                .bind("after", after)
                .bind("until", until)
                .bind("client_address", candidate.clientAddress)
                .bind("domain", candidate.domain)
                .mapTo(Long.class)
                .one();
    }

    /**
     * Collapses rows seen by several taps into one query each, but collects taps from every row.
     * Starts names, servers and record type counts from the stored finding and adds this window's
     * values. Example: entropies 3.0, 4.0 and null average 3.5 over two rows, while lengths 10, 20
     * and 30 average 20 over all three.
     */
    private static Stats aggregate(List<QueryRow> rows, @Nullable DnsTunnelFindingEntry finding) {
        // Individual queries are identified by client port, transaction id and name.
        final Map<String, QueryRow> unique = Maps.newLinkedHashMap();
        final Set<UUID> taps = Sets.newLinkedHashSet();
        String clientMac = null;
        for (QueryRow row : rows) {
            // Key such as 53211/4711/abc.example.com; a missing transaction id becomes the text
            // null, so such rows still group by port and name.
            unique.putIfAbsent(row.clientPort + "/" + row.transactionId + "/" + row.name, row);
            taps.add(row.tap);
            // Rows are ascending by time, so the latest usable MAC wins.
            if (row.clientMac != null && !row.clientMac.equals(NULL_MAC) && !row.clientMac.equals(BROADCAST_MAC)) {
                clientMac = row.clientMac;
            }
        }

        final Set<String> names = Sets.newLinkedHashSet(finding == null ? Collections.<String>emptyList() : finding.names());
        final Set<String> servers = Sets.newLinkedHashSet(finding == null ? Collections.<String>emptyList() : finding.serverAddresses());
        final Map<String, Long> recordTypes = Maps.newLinkedHashMap(finding == null ? Collections.<String, Long>emptyMap() : finding.recordTypes());

        // Counts only this window's names, unlike names, which also holds stored ones.
        final Set<String> distinctNames = Sets.newHashSet();
        double entropySum = 0;
        long entropyCount = 0;
        double maximumEntropy = 0;
        long lengthSum = 0;
        int maximumLength = 0;
        DateTime firstSeen = null;
        DateTime lastSeen = null;

        for (QueryRow row : unique.values()) {
            distinctNames.add(row.name);

            // The cap is checked before adding, so the set never grows past the limit; new names
            // are simply not kept.
            if (names.size() < NAMES_LIMIT) {
                names.add(row.name);
            }
            if (servers.size() < SERVER_ADDRESSES_LIMIT) {
                servers.add(row.serverAddress);
            }

            recordTypes.merge(row.dataType, 1L, Long::sum);

            // Rows without entropy are left out of the entropy average but still count toward the
            // length average.
            if (row.entropy != null) {
                entropySum += row.entropy;
                entropyCount++;
                maximumEntropy = Math.max(maximumEntropy, row.entropy);
            }

            lengthSum += row.subdomainLength;
            maximumLength = Math.max(maximumLength, row.subdomainLength);

            firstSeen = firstSeen == null || row.timestamp.isBefore(firstSeen) ? row.timestamp : firstSeen;
            lastSeen = lastSeen == null || row.timestamp.isAfter(lastSeen) ? row.timestamp : lastSeen;
        }

        // Never zero, because rows is not empty, but the guards below keep the divisions defined
        // anyway.
        final long queryCount = unique.size();
        return new Stats(
                queryCount,
                distinctNames.size(),
                entropyCount == 0 ? 0 : entropySum / entropyCount,
                maximumEntropy,
                queryCount == 0 ? 0 : (double) lengthSum / queryCount,
                maximumLength,
                recordTypes,
                Lists.newArrayList(names),
                Lists.newArrayList(servers),
                clientMac,
                taps,
                firstSeen,
                lastSeen
        );
    }

    /**
     * @return The indicators this window suggests. Will be stored accumulated.
     */
    private static List<String> evaluateIndicators(Stats stats, DnsTunnelConfiguration config) {
        // Thresholds are inclusive. Example: 8 TXT out of 10 counted record types is 80 percent,
        // so it meets a share threshold of 80.
        final List<String> indicators = Lists.newArrayList();
        if (stats.queryCount == 0) {
            return indicators;
        }

        if (stats.averageEntropy >= config.entropyThreshold()) {
            indicators.add(DnsTunnelIndicator.HIGH_ENTROPY.name());
        }

        if (stats.averageNameLength >= config.nameLengthThreshold()) {
            indicators.add(DnsTunnelIndicator.LONG_NAMES.name());
        }

        long unusual = 0;
        long total = 0;
        for (Map.Entry<String, Long> type : stats.recordTypes.entrySet()) {
            total += type.getValue();
            if (UNUSUAL_RECORD_TYPES.contains(type.getKey())) {
                unusual += type.getValue();
            }
        }
        // The total check keeps an empty record type map from dividing by zero.
        if (total > 0 && (unusual * 100.0 / total) >= config.recordTypeShareThreshold()) {
            indicators.add(DnsTunnelIndicator.UNUSUAL_RECORD_TYPES.name());
        }

        return indicators;
    }

    /**
     * Returns the first exclusion whose matcher accepts the candidate's domain and client address,
     * or null if none does.
     */
    @Nullable
    private static DnsTunnelExclusionEntry findMatchingExclusion(Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> exclusions,
                                                                 Candidate candidate) {
        for (Map.Entry<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> e : exclusions.entrySet()) {
            if (e.getValue().matches(candidate.domain, candidate.clientAddress)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * All attributes are strings. A missing MAC becomes an empty string. Locale.ROOT keeps a dot
     * as the decimal separator, so 3.14159 is sent as 3.14.
     */
    private void raiseNewFindingAlert(DnsTunnelFindingEntry finding, UUID organizationId, UUID tenantId) {
        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("finding_uuid", finding.uuid().toString());
        attributes.put("client_address", finding.clientAddress());
        attributes.put("client_mac", finding.clientMac() == null ? "" : finding.clientMac());
        attributes.put("domain", finding.domain());
        attributes.put("indicators", String.join(",", finding.indicators()));
        attributes.put("query_count", String.valueOf(finding.queryCount()));
        attributes.put("distinct_name_count", String.valueOf(finding.distinctNameCount()));
        attributes.put("average_entropy", String.format(Locale.ROOT, "%.2f", finding.averageEntropy()));
        attributes.put("average_name_length", String.format(Locale.ROOT, "%.1f", finding.averageNameLength()));
        // With 4 stored names all 4 are joined; with 40, only the first ALERT_SAMPLE.
        attributes.put("names", String.join(",", finding.names().subList(0, Math.min(ALERT_SAMPLE, finding.names().size()))));
        attributes.put("server_addresses", String.join(",", finding.serverAddresses()));

        // Deduplicated by finding.
        tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                DetectionType.DNS_TUNNEL,
                Subsystem.ETHERNET,
                "DNS tunnel from [" + finding.clientAddress() + "] to domain [" + finding.domain()
                        + "] detected. Indicators: " + String.join(", ", finding.indicators()) + ".",
                attributes,
                Set.of("finding_uuid")
        );
    }

    /**
     * Builds the map key for activeFindings; both sides must pass the client text and domain in
     * the same form.
     */
    private static String identity(String clientAddress, String domain) {
        return clientAddress + "/" + domain;
    }

    /**
     * Client address as text from host() and registrable domain from data_value_etld.
     */
    private record Candidate(String clientAddress, String domain) {
    }

    /**
     * One query row from dns_log; name is the full queried name.
     */
    private record QueryRow(UUID tap,
                            @Nullable String clientMac,
                            int clientPort,
                            @Nullable Integer transactionId,
                            String serverAddress,
                            String name,
                            String dataType,
                            @Nullable Float entropy,
                            int subdomainLength,
                            DateTime timestamp) {
    }

    /**
     * Window values, except names, serverAddresses and recordTypes, which include the stored
     * finding's values.
     */
    private record Stats(long queryCount,
                         long distinctNameCount,
                         double averageEntropy,
                         double maximumEntropy,
                         double averageNameLength,
                         int maximumNameLength,
                         Map<String, Long> recordTypes,
                         List<String> names,
                         List<String> serverAddresses,
                         @Nullable String clientMac,
                         Set<UUID> taps,
                         DateTime firstSeen,
                         DateTime lastSeen) {
    }

}

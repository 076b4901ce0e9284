/*
 * Turns the DHCP transactions recorded for a tenant into tracked DHCP servers, spoofing findings
 * and alerts. runForTenant trims old raw data, takes a per-tenant advisory transaction lock and
 * picks a time range from the stored processed-until mark. readTransactions loads the range and
 * aggregate groups every response by server (mac plus address) and by offered configuration.
 * processServers then creates or trusts server entries, applies exclusions and baseline
 * comparison, and calls recordFinding, which may raise an alert. All of this runs inside one
 * database transaction, and the processed-until mark is written last within it.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.dhcp.db.DHCPServerResponseEntry;
import app.tormera.core.ethernet.dhcp.db.DHCPServerResponses;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingServerEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * All per-run state lives in local variables, so one instance can process several tenants one
 * after another; only the node, the spoofing subsystem and the timer are kept.
 */
public class DhcpSpoofingDetector {

    private static final Logger LOG = LogManager.getLogger(DhcpSpoofingDetector.class);

    // DHCP processing trails the wall clock by this long so that all responses of a transaction have been written into the database.
    private static final int SETTLE_MINUTES = 2;
    // On the very first run for a tenant look back this far instead of processing the complete history.
    private static final int INITIAL_LOOKBACK_HOURS = 24;

    // How trust was established. Used for servers learned during the learning period.
    private static final String TRUST_SOURCE_LEARNED = "LEARNED";

    // An observed dhcp transaction with all of its server responses.
    private record Transaction(long transactionId,
                               String clientMac,
                               List<DHCPServerResponseEntry> responses,
                               @Nullable String selectedServerAddress,
                               DateTime latestPacket,
                               Set<UUID> taps) {}

    // The clients that were observed to be answered with a configuration.
    private static class Victims {
        // keyed by client mac, so repeatedly answered clients are only counted once
        final Map<String, Spoofing.DhcpVictimRecord> byMac = Maps.newHashMap();

        /**
         * The new record starts with firstSeen and lastSeen both set to the seen time, so merge
         * widens that span when the client appears again.
         */
        void record(final String clientMac,
                    @Nullable final String assignedAddress,
                    final boolean newTransaction,
                    final boolean ack,
                    final DateTime seen) {
            // A call counts one transaction only for the first response of that transaction, and
            // one lease only when it was an Ack.
            merge(new Spoofing.DhcpVictimRecord(clientMac, assignedAddress, newTransaction ? 1 : 0,
                    ack ? 1 : 0, seen, seen));
        }

        /**
         * The first record for a mac is stored as is. Later records add their counts, widen the
         * seen span and replace the assigned address only when they carry one. For example,
         * existing (1 transaction, 0 leases, 10:00 to 10:00) merged with (0 transactions, 1 lease,
         * 10:05) gives 1 transaction, 1 lease, 10:00 to 10:05.
         */
        void merge(final Spoofing.DhcpVictimRecord victim) {
            final Spoofing.DhcpVictimRecord existing = byMac.get(victim.mac());
            if (existing == null) {
                byMac.put(victim.mac(), victim);
                return;
            }

            byMac.put(victim.mac(), new Spoofing.DhcpVictimRecord(
                    victim.mac(),
                    victim.assignedAddress() != null ? victim.assignedAddress() : existing.assignedAddress(),
                    existing.transactionCount() + victim.transactionCount(),
                    existing.leaseCount() + victim.leaseCount(),
                    (existing.firstSeen().isBefore(victim.firstSeen()) ? existing.firstSeen() : victim.firstSeen()),
                    (existing.lastSeen().isAfter(victim.lastSeen()) ? existing.lastSeen() : victim.lastSeen())));
        }
    }

    // Activity of one configuration of one dhcp server. One configuration groups all packets of a server that offered the same parameters.
    private static class ConfigurationActivity {
        /**
         * Set once from the first response that produced this configuration key; later responses
         * with the same key share it.
         */
        final DhcpOfferedParameters parameters;
        long responseCount = 0;
        long offerCount = 0;
        long ackCount = 0;
        /**
         * A set of transaction ids, so several responses within one transaction count as one
         * transaction.
         */
        final Set<Long> transactions = Sets.newHashSet();
        final Victims victims = new Victims();
        /**
         * Null until aggregate records the first response; it is widened through earliest and
         * latest.
         */
        DateTime firstSeen;
        DateTime lastSeen;

        ConfigurationActivity(final DhcpOfferedParameters parameters) {
            this.parameters = parameters;
        }

        /**
         * The transaction count is the number of distinct ids, not the number of responses.
         */
        Spoofing.DhcpActivityCounts counts() {
            return new Spoofing.DhcpActivityCounts(responseCount, offerCount, ackCount, transactions.size());
        }
    }

    // Observed activity of one dhcp server, keyed by its mac address and ip address.
    private static class ServerActivity {
        final String mac;
        final String address;
        /**
         * Holds the last non-null server identifier met in processing order.
         */
        String serverIdentifier;
        // keyed by the configuration key, in insertion order
        final Map<String, ConfigurationActivity> configurations = new LinkedHashMap<>();
        final Set<UUID> taps = Sets.newLinkedHashSet();
        DateTime firstSeen;
        DateTime lastSeen;
        // The parameters of the packet observed most recently. Stored as the baseline when the server turns out to be trustworthy.
        DhcpOfferedParameters latest;
        /**
         * Time of the response that set latest; a later response with the same time does not
         * replace it, because isAfter is false on ties.
         */
        DateTime latestAt;

        ServerActivity(final String mac, final String address) {
            this.mac = mac;
            this.address = address;
        }

        /**
         * Sums the per-configuration counters and unions the transaction ids, so a transaction
         * whose responses fall into two configurations counts once in the total.
         */
        Spoofing.DhcpActivityCounts totalCounts() {
            long responses = 0;
            long offers = 0;
            long acks = 0;
            final Set<Long> transactions = Sets.newHashSet();
            for (final ConfigurationActivity configuration : configurations.values()) {
                responses += configuration.responseCount;
                offers += configuration.offerCount;
                acks += configuration.ackCount;
                transactions.addAll(configuration.transactions);
            }
            return new Spoofing.DhcpActivityCounts(responses, offers, acks, transactions.size());
        }

        /**
         * Merges each configuration's victims by mac into a new Victims, so a client configured by
         * several configurations appears once with summed counts and the widest seen span.
         */
        Victims allVictims() {
            final Victims all = new Victims();
            for (final ConfigurationActivity configuration : configurations.values()) {
                for (final Spoofing.DhcpVictimRecord victim : configuration.victims.byMac.values()) {
                    all.merge(victim);
                }
            }
            return all;
        }
    }

    private final TormeraNode tormera;
    private final Spoofing spoofing;
    private final Timer runTimer;

    /**
     * The spoofing subsystem and the run timer are looked up once here and reused on every run.
     */
    public DhcpSpoofingDetector(final TormeraNode tormera) {
        this.tormera = tormera;
        this.spoofing = tormera.getEthernet().spoofing();
        this.runTimer = tormera.getMetrics().timer(MetricNames.SPOOFING_DHCP_DETECTION_RUN_TIMER);
    }

    public void runForTenant(final UUID organizationUuid, final UUID tenantUuid) {
        final SpoofingConfiguration configuration = spoofing.getConfiguration(organizationUuid, tenantUuid);

        // Keep the raw dhcp data manageable, independent of whether detection is enabled or not.
        spoofing.retentionCleanDhcp(organizationUuid, tenantUuid, DateTime.now().minusDays(configuration.dhcpRetentionTimeDays()));

        if (!configuration.dhcpDetectionEnabled()) {
            LOG.debug("DHCP spoofing detection disabled for tenant [{}/{}]. Skipping.", organizationUuid, tenantUuid);
            return;
        }

        // Without taps nothing can be read; this early return, like the disabled case, leaves the
        // processed-until mark unchanged.
        final List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationUuid, tenantUuid).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping DHCP spoofing detection.", organizationUuid, tenantUuid);
            return;
        }

        // The timer covers the whole database transaction, including the lock attempt and the runs
        // that skip early.
        try (Timer.Context ignored = runTimer.time()) {
            tormera.getDatabase().useTransaction(handle -> {
                // Only one tormera node processes a given tenant at a time.
                final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                        .bind("key", "spoofing_dhcp_detection:" + organizationUuid + ":" + tenantUuid)
                        .mapTo(Boolean.class)
                        .one();
                // pg_try_advisory_xact_lock does not wait and is released when the transaction
                // ends. A node that fails to get it returns without touching the processed-until
                // mark.
                if (!locked) {
                    LOG.debug("DHCP spoofing detection for tenant [{}/{}] is running on another node. Skipping.", organizationUuid, tenantUuid);
                    return;
                }

                // Example: at 12:00 the range ends at 11:58. Without a stored mark the run starts
                // at 11:58 the day before.
                final DateTime until = DateTime.now().minusMinutes(SETTLE_MINUTES);
                final DateTime after = spoofing.findDhcpProcessedUntil(handle, organizationUuid, tenantUuid)
                        .orElse(until.minusHours(INITIAL_LOOKBACK_HOURS));
                // The range is empty when the stored mark is not before until, for example when a
                // run follows the previous one within the same minute. Returning here writes
                // nothing.
                if (!until.isAfter(after)) {
                    // Nothing new to process yet.
                    return;
                }

                // Read the raw transactions dated into the time range.
                final List<Transaction> transactions = readTransactions(handle, taps, after, until);
                LOG.debug("Analyzing [{}] DHCP transactions with server responses of tenant [{}/{}].", transactions.size(), organizationUuid, tenantUuid);

                final Map<String, ServerActivity> activity = aggregate(transactions);
                processServers(handle, activity, configuration, until, organizationUuid, tenantUuid);

                // Written as the last step of the same transaction, so the mark commits together
                // with the servers and findings of this range. If an exception escapes,
                // useTransaction rolls it all back and the same range is read again on the next
                // run.
                spoofing.setDhcpProcessedUntil(handle, organizationUuid, tenantUuid, until);
            });
        }
    }

    private List<Transaction> readTransactions(final Handle handle,
                                               final List<UUID> taps,
                                               final DateTime after,
                                               final DateTime until) {
        final List<Transaction> transactions = Lists.newArrayList();
        // Rows are grouped by transaction id and by a 10-second bucket of first_packet, so rows of
        // one transaction seen by different taps merge into one Transaction. Example: first
        // packets at epoch 1005 and 1012 fall into buckets 100 and 101 and stay separate. The
        // response arrays of merged rows are collected with jsonb_agg and parsed by
        // DHCPServerResponses.fromJson. Rows without responses are excluded, and the oldest latest
        // packet comes first.
        handle.createQuery("""
                        SELECT transaction_id, MIN(client_mac) AS client_mac,
                               FLOOR(EXTRACT(EPOCH FROM first_packet)::numeric / 10) AS time_bucket,
                               jsonb_agg(server_responses) AS server_responses,
                               MIN(selected_server_address) AS selected_server_address,
                               MAX(latest_packet) AS latest_packet,
                               string_agg(DISTINCT tap_uuid::text, ',') AS taps
                          FROM dhcp_transactions
                         WHERE tap_uuid IN (<taps>)
                           AND latest_packet > :after AND latest_packet <= :until
                           AND server_responses <> '[]'::jsonb
                         GROUP BY transaction_id, time_bucket
                         ORDER BY latest_packet ASC
                        """)
                .bindList("taps", taps)
                .bind("after", after)
                .bind("until", until)
                .map((rs, ctx) -> new Transaction(
                        rs.getLong("transaction_id"),
                        rs.getString("client_mac"),
                        DHCPServerResponses.fromJson(rs.getString("server_responses")),
                        rs.getString("selected_server_address"),
                        new DateTime(rs.getTimestamp("latest_packet")),
                        parseTaps(rs.getString("taps"))))
                .forEach(transactions::add);
        return transactions;
    }

    /**
     * Builds one ServerActivity per server identity, kept in the order servers were first met, and
     * fills its per-configuration counters, transactions and victims from each response.
     */
    private Map<String, ServerActivity> aggregate(final List<Transaction> transactions) {
        final Map<String, ServerActivity> servers = new LinkedHashMap<>();

        for (final Transaction transaction : transactions) {
            // The configurations that already recorded this transaction's client as a victim.
            final Set<ConfigurationActivity> recorded = Sets.newHashSet();
            for (final DHCPServerResponseEntry response : transaction.responses()) {
                // Responses without a server mac or address are dropped entirely and count toward
                // no server, configuration or victim.
                if (response.serverMac() == null || response.serverAddress() == null) {
                    continue;
                }

                // identity upper-cases the mac, so the same server reported in a different case
                // lands in the same entry.
                final String serverKey = identity(response.serverMac(), response.serverAddress());
                final ServerActivity server = servers.computeIfAbsent(serverKey, k -> new ServerActivity(
                        response.serverMac(), response.serverAddress()));
                if (response.serverIdentifier() != null) {
                    server.serverIdentifier = response.serverIdentifier();
                }
                server.taps.addAll(transaction.taps());
                server.firstSeen = earliest(server.firstSeen, response.firstSeen());
                server.lastSeen = latest(server.lastSeen, response.lastSeen());

                final DhcpOfferedParameters parameters = DhcpOfferedParameters.fromResponse(response);
                // Keeps the parameters of the response with the newest lastSeen; processServers
                // uses them as the baseline or as the offered parameters.
                if (server.latestAt == null || response.lastSeen().isAfter(server.latestAt)) {
                    server.latest = parameters;
                    server.latestAt = response.lastSeen();
                }

                // Responses whose parameters give the same configuration key share one
                // ConfigurationActivity that holds the first parameters seen.
                final ConfigurationActivity configuration = server.configurations.computeIfAbsent(
                        parameters.configurationKey(), k -> new ConfigurationActivity(parameters));

                // The message type is compared without regard to case. Any type other than Ack,
                // including a missing one, is counted as an offer.
                final boolean ack = "Ack".equalsIgnoreCase(response.messageType());
                // count() is added rather than 1, so a response entry that stands for several
                // packets raises the counters by that many.
                configuration.responseCount += response.count();
                if (ack) {
                    configuration.ackCount += response.count();
                } else {
                    configuration.offerCount += response.count();
                }
                configuration.transactions.add(transaction.transactionId());
                configuration.firstSeen = earliest(configuration.firstSeen, response.firstSeen());
                configuration.lastSeen = latest(configuration.lastSeen, response.lastSeen());

                // A client victim is a client that was configured with these parameters. Offers that were not selected by the client are not counted.
                final boolean selected = transaction.selectedServerAddress() != null
                        && (transaction.selectedServerAddress().equals(response.serverAddress()) || transaction.selectedServerAddress().equals(response.serverIdentifier()));
                // An Ack always makes the client a victim. An offer does so only when the client
                // selected this server, matched either on its address or on its server identifier.
                if (ack || selected) {
                    configuration.victims.record(transaction.clientMac(), response.offeredAddress(),
                            recorded.add(configuration), ack, response.lastSeen());
                }
            }
        }

        return servers;
    }

    private void processServers(final Handle handle,
                                final Map<String, ServerActivity> activity,
                                final SpoofingConfiguration configuration,
                                final DateTime until,
                                final UUID organizationUuid,
                                final UUID tenantUuid) {
        // With no activity no server data is read; runForTenant still advances the processed-until
        // mark.
        if (activity.isEmpty()) {
            return;
        }

        // All known dhcp servers of this tenant, keyed by their mac address and ip address.
        final Map<String, DhcpSpoofingServerEntry> servers = Maps.newHashMap();
        DateTime earliestServer = null;
        // Also finds the earliest first-seen time of all stored servers, which starts learning
        // when no restart time is stored.
        for (final DhcpSpoofingServerEntry server : spoofing.findAllDhcpServersOfTenant(handle, organizationUuid, tenantUuid)) {
            servers.put(identity(server.mac(), server.address()), server);
            earliestServer = earliest(earliestServer, server.firstSeen());
        }

        // The learning period starts when learning is restarted or, otherwise, with the first observed dhcp server.
        final DateTime learningRestartedAt = spoofing.findDhcpLearningStartedAt(handle, organizationUuid, tenantUuid).orElse(null);
        DateTime learningStart = learningRestartedAt != null ? learningRestartedAt : earliestServer;
        final DateTime learningEndedAt = spoofing.findDhcpLearningEndedAt(handle, organizationUuid, tenantUuid).orElse(null);

        // Existing active findings are updated instead of producing duplicates.
        final DateTime since = until.minusMinutes(configuration.dhcpDetectionWindowMinutes());
        final Map<String, DhcpSpoofingFindingEntry> activeFindings = Maps.newHashMap();
        for (final DhcpSpoofingFindingEntry finding : spoofing.findActiveDhcpFindingsOfTenant(handle, organizationUuid, tenantUuid, since)) {
            activeFindings.put(findingIdentity(finding.type(), finding.serverMac(), finding.serverAddress()), finding);
        }

        // Compiled once per run and checked against every server below.
        final Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions = spoofing.exclusions().compileEnabled(handle, organizationUuid, tenantUuid);
        final Map<Long, Long> exclusionMatches = Maps.newHashMap(); // exclusion id -> matched servers

        // Process servers in the order of their first appearance, so the learning period replays the observed history.
        final List<ServerActivity> ordered = Lists.newArrayList(activity.values());
        // Sorting by first appearance means the first new server of a tenant without servers sets
        // learningStart, and later servers in the same run are judged against that start.
        ordered.sort(Comparator.comparing(server -> server.firstSeen));

        for (final ServerActivity server : ordered) {
            // Each server gets its own savepoint, so a failure rolls back only that server's
            // writes and the loop goes on with the next one.
            handle.savepoint("dhcp_server");
            try {
                DhcpSpoofingServerEntry serverEntry = servers.get(identity(server.mac, server.address));
                // learningStart is a loop variable outside the loop, so once set here it stays set
                // for the rest of this run.
                if (serverEntry == null && learningStart == null) {
                    // Learning starts with the first server activity of a tenant that has none yet.
                    learningStart = server.firstSeen;
                }

                // The learning period ends at start plus the configured hours, or earlier when a
                // stored end time comes first. Example: start 08:00 and 24 hours gives 08:00 the
                // next day; a stored end at 10:00 gives 10:00.
                final DateTime learningEnd = (learningStart == null ? null
                        : earliest(learningStart.plusHours(configuration.dhcpLearningPeriodHours()), learningEndedAt));
                // A server is in the learning period when its observed span overlaps from start
                // (inclusive) to end (exclusive). A period of zero hours turns learning off.
                // learningEnd is only used when learningStart is set, so the null check comes
                // first.
                final boolean inLearningPeriod = configuration.dhcpLearningPeriodHours() > 0
                        && learningStart != null
                        && !server.lastSeen.isBefore(learningStart)
                        && server.firstSeen.isBefore(learningEnd);

                if (serverEntry == null) {
                    // First observation of this server. Trusted, with the observed parameters as baseline, if seen during the learning period.
                    final boolean trusted = inLearningPeriod;
                    serverEntry = spoofing.createDhcpServer(handle, organizationUuid, tenantUuid, server.mac, server.address,
                            server.serverIdentifier, trusted, trusted ? TRUST_SOURCE_LEARNED : null,
                            trusted ? server.latest : null, server.firstSeen, server.lastSeen);
                    servers.put(identity(server.mac, server.address), serverEntry);
                } else if (!serverEntry.trusted() && learningRestartedAt != null && inLearningPeriod) {
                    // Learning was restarted and this server was seen while doing so.
                    spoofing.setDhcpServerLearned(handle, serverEntry.id());
                    spoofing.setDhcpServerBaseline(handle, serverEntry.id(), server.latest);
                    // Read again so the trusted flag and the baseline checked below reflect the
                    // updates; if the read finds nothing, the old entry is kept.
                    serverEntry = spoofing.findDhcpServerById(handle, serverEntry.id()).orElse(serverEntry);
                    servers.put(identity(server.mac, server.address), serverEntry);
                }

                // Activity is recorded for every server, excluded ones included, before any
                // finding logic.
                spoofing.addDhcpServerActivity(handle, serverEntry.id(), server.totalCounts(), server.latest, server.serverIdentifier,
                        serverEntry.tapUuids(), server.taps, server.firstSeen, server.lastSeen);

                // An excluded server does not trigger any findings.
                final SpoofingExclusionEntry exclusion = findMatchingExclusion(exclusions, server);
                // The match is counted per exclusion id and written once after the loop.
                if (exclusion != null) {
                    exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                    continue;
                }

                // Untrusted servers report all of their activity and victims as a rogue-server
                // finding, with no expected parameters.
                if (!serverEntry.trusted()) {
                    recordFinding(handle, DhcpSpoofingFindingType.ROGUE_SERVER, server, server.totalCounts(),
                            server.latest, null, server.allVictims(), server.firstSeen, server.lastSeen,
                            activeFindings, configuration, organizationUuid, tenantUuid);
                    continue;
                }

                // A trusted server without a baseline gets its latest parameters as baseline. Otherwise, all configurations that deviate from the stored baseline are reported.
                final DhcpOfferedParameters baseline = serverEntry.baseline();
                // The baseline is set from the latest parameters, and no deviation is reported in
                // this run.
                if (baseline == null) {
                    spoofing.setDhcpServerBaseline(handle, serverEntry.id(), server.latest);
                    continue;
                }

                // The transaction count stays 0 in this running sum; the distinct count from
                // deviatingTransactions takes its place when the finding is recorded.
                Spoofing.DhcpActivityCounts deviatingCounts = new Spoofing.DhcpActivityCounts(0, 0, 0, 0);
                final Victims deviatingVictims = new Victims();
                DhcpOfferedParameters deviatingLatest = null;
                DateTime deviatingLatestAt = null;
                DateTime deviatingFirst = null;
                DateTime deviatingLast = null;
                final Set<Long> deviatingTransactions = Sets.newHashSet();
                for (final ConfigurationActivity observed : server.configurations.values()) {
                    // Configurations matching the stored baseline are left out; only deviating
                    // ones add to the counts, victims and seen span.
                    if (observed.parameters.sameConfigurationAs(baseline)) {
                        continue;
                    }

                    deviatingCounts = new Spoofing.DhcpActivityCounts(
                            deviatingCounts.responseCount() + observed.responseCount,
                            deviatingCounts.offerCount() + observed.offerCount,
                            deviatingCounts.ackCount() + observed.ackCount,
                            0);
                    deviatingTransactions.addAll(observed.transactions);
                    for (final Spoofing.DhcpVictimRecord victim : observed.victims.byMac.values()) {
                        deviatingVictims.merge(victim);
                    }
                    // The offered parameters of the finding come from the most recently seen
                    // deviating configuration.
                    if (deviatingLatestAt == null || observed.lastSeen.isAfter(deviatingLatestAt)) {
                        deviatingLatest = observed.parameters;
                        deviatingLatestAt = observed.lastSeen;
                    }
                    deviatingFirst = earliest(deviatingFirst, observed.firstSeen);
                    deviatingLast = latest(deviatingLast, observed.lastSeen);
                }

                // deviatingLatest is set by the first deviating configuration, so null means every
                // configuration matched the baseline.
                if (deviatingLatest == null) {
                    // No deviating configuration observed.
                    continue;
                }

                recordFinding(handle, DhcpSpoofingFindingType.PARAMETERS_CHANGED,
                        server, new Spoofing.DhcpActivityCounts(deviatingCounts.responseCount(), deviatingCounts.offerCount(),
                                deviatingCounts.ackCount(), deviatingTransactions.size()),
                        deviatingLatest, baseline, deviatingVictims, deviatingFirst, deviatingLast,
                        activeFindings, configuration, organizationUuid, tenantUuid);
            } catch (final Exception e) {
                LOG.error("Could not process DHCP server [{}/{}] of tenant [{}/{}]. Skipping.",
                        server.mac, server.address, organizationUuid, tenantUuid, e);
                // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                handle.rollbackToSavepoint("dhcp_server");
                handle.savepoint("dhcp_server");
            } finally {
                // Runs on both paths; after a failure it releases the savepoint set again in the
                // catch block.
                handle.release("dhcp_server");
            }
        }

        // Written after the loop, outside the per-server savepoints, with one call per exclusion
        // and the number of servers it matched in this run.
        for (final Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
            spoofing.exclusions().recordMatches(handle, match.getKey(), match.getValue());
        }
    }

    /**
     * Reuses the active finding for this type and server, or creates one. It then upserts the
     * victims and adds the activity. An alert is raised only for a finding created in this call,
     * and only when the configuration enables alerts for its type.
     */
    private void recordFinding(final Handle handle,
                               final DhcpSpoofingFindingType type,
                               final ServerActivity server,
                               final Spoofing.DhcpActivityCounts counts,
                               @Nullable final DhcpOfferedParameters offered,
                               @Nullable final DhcpOfferedParameters expected,
                               final Victims victims,
                               final DateTime firstSeen,
                               final DateTime lastSeen,
                               final Map<String, DhcpSpoofingFindingEntry> activeFindings,
                               final SpoofingConfiguration configuration,
                               final UUID organizationUuid,
                               final UUID tenantUuid) {
        final String findingIdentity = findingIdentity(type, server.mac, server.address);
        DhcpSpoofingFindingEntry finding = activeFindings.get(findingIdentity);
        boolean newFinding = false;

        if (finding == null) {
            finding = spoofing.createDhcpFinding(handle, organizationUuid, tenantUuid, type, server.mac, server.address,
                    server.serverIdentifier, offered, expected, firstSeen, lastSeen);
            // Putting the new finding into the map means a second call for the same type and
            // server in this run updates it instead of creating another.
            activeFindings.put(findingIdentity, finding);
            newFinding = true;
        }

        spoofing.upsertDhcpVictims(handle, finding.id(), victims.byMac.values());
        spoofing.addDhcpFindingActivity(handle, finding.id(), counts, offered, server.serverIdentifier,
                finding.tapUuids(), server.taps, lastSeen);

        final boolean alert = type == DhcpSpoofingFindingType.ROGUE_SERVER
                ? configuration.dhcpAlertOnRogueServer() : configuration.dhcpAlertOnParametersChanged();
        if (newFinding && alert) {
            // Read again after the writes above, so the alert carries the stored victim and
            // transaction counts; if the read finds nothing, no alert is raised.
            spoofing.findDhcpFindingById(handle, finding.id())
                    .ifPresent(refreshed -> raiseAlert(refreshed, organizationUuid, tenantUuid));
        }
    }

    /**
     * Returns the first exclusion, in map iteration order, whose matcher accepts DHCP with this
     * server's address and mac, or null if none does.
     */
    @Nullable
    private static SpoofingExclusionEntry findMatchingExclusion(final Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions,
                                                                final ServerActivity server) {
        for (final Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusion : exclusions.entrySet()) {
            if (exclusion.getValue().matches(SpoofingType.DHCP, server.address, server.mac)) {
                return exclusion.getKey();
            }
        }
        return null;
    }

    /**
     * Builds string attributes from the stored finding and sends one alert whose detection type
     * and text depend on the finding type.
     */
    private void raiseAlert(final DhcpSpoofingFindingEntry finding,
                            final UUID organizationUuid,
                            final UUID tenantUuid) {
        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("finding_uuid", finding.uuid().toString());
        attributes.put("finding_type", finding.type().name());
        attributes.put("server_mac", finding.serverMac());
        attributes.put("server_address", finding.serverAddress());
        attributes.put("victim_count", String.valueOf(finding.victimCount()));
        attributes.put("transaction_count", String.valueOf(finding.transactionCount()));
        // Lists are joined with commas, and a missing domain name becomes an empty string.
        // Expected values exist only for findings that have a baseline.
        if (finding.offered() != null) {
            attributes.put("routers", String.join(",", finding.offered().routers()));
            attributes.put("dns_servers", String.join(",", finding.offered().dnsServers()));
            attributes.put("domain_name", finding.offered().domainName() == null ? "" : finding.offered().domainName());
        }
        if (finding.expected() != null) {
            attributes.put("expected_routers", String.join(",", finding.expected().routers()));
            attributes.put("expected_dns_servers", String.join(",", finding.expected().dnsServers()));
            attributes.put("expected_domain_name", finding.expected().domainName() == null ? "" : finding.expected().domainName());
        }

        final DetectionType detectionType;
        final String details;
        if (finding.type() == DhcpSpoofingFindingType.ROGUE_SERVER) {
            detectionType = DetectionType.SPOOFING_DHCP_ROGUE_SERVER;
            details = "Untrusted DHCP server [" + finding.serverAddress() + "] (" + finding.serverMac()
                    + ") is answering clients" + offeredSummary(finding.offered()) + ".";
        } else {
            detectionType = DetectionType.SPOOFING_DHCP_PARAMETERS_CHANGED;
            details = "Trusted DHCP server [" + finding.serverAddress() + "] (" + finding.serverMac()
                    + ") is handing out a changed configuration" + offeredSummary(finding.offered()) + ".";
        }

        tormera.getDetectionAlertService().raiseAlert(organizationUuid, tenantUuid, null, null,
                detectionType, Subsystem.ETHERNET, details, attributes, Set.of("finding_uuid"));
    }

    private static String offeredSummary(@Nullable final DhcpOfferedParameters offered) {
        if (offered == null) {
            return "";
        }

        final List<String> parts = Lists.newArrayList();
        if (!offered.routers().isEmpty()) {
            parts.add("gateway " + String.join(", ", offered.routers()));
        }
        if (!offered.dnsServers().isEmpty()) {
            parts.add("DNS " + String.join(", ", offered.dnsServers()));
        }
        return parts.isEmpty() ? "" : " with " + String.join(" and ", parts);
    }

    private static String identity(final String mac, final String address) {
        return mac.toUpperCase() + "/" + address;
    }

    /**
     * The type name comes first, so a rogue-server finding and a parameters-changed finding for
     * the same server get different keys.
     */
    private static String findingIdentity(final DhcpSpoofingFindingType type,
                                          final String mac,
                                          final String address) {
        return type.name() + "/" + identity(mac, address);
    }

    /**
     * Null-tolerant minimum: null only when both are null, and on equal times the right value is
     * returned.
     */
    @Nullable
    private static DateTime earliest(@Nullable final DateTime left, @Nullable final DateTime right) {
        if (left == null) {
            return right;
        }
        if (right == null) {
            return left;
        }
        return left.isBefore(right) ? left : right;
    }

    /**
     * Null-tolerant maximum with the same null handling as earliest.
     */
    @Nullable
    private static DateTime latest(@Nullable final DateTime left, @Nullable final DateTime right) {
        if (left == null) {
            return right;
        }
        if (right == null) {
            return left;
        }
        return left.isAfter(right) ? left : right;
    }

    /**
     * Splits the comma-joined tap list from the query. Entries that are not valid UUIDs are
     * skipped, and null or blank input gives an empty set.
     */
    private static Set<UUID> parseTaps(@Nullable final String taps) {
        final Set<UUID> result = Sets.newLinkedHashSet();
        if (taps == null || taps.isBlank()) {
            return result;
        }
        for (final String tap : taps.split(",")) {
            try {
                result.add(UUID.fromString(tap.trim()));
            } catch (IllegalArgumentException ignore) {
                // not a tap uuid
            }
        }
        return result;
    }

}

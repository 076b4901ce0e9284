/*
 * Finds DNS server addresses whose responses on a tenant's taps come from more than one MAC
 * address, and records each one as a finding with counts, names, answers and victims. runForTenant
 * purges old findings, checks the configuration and the taps, and works out the window and the
 * owner lookback. Then, inside one transaction, it takes a PostgreSQL advisory lock before it
 * calls readConflicts and processConflicts. readConflicts turns dns_log rows into one Conflict per
 * server address and spoofer MAC, merged across taps. processConflicts skips excluded conflicts,
 * creates or reuses a finding, reads the spoofer's replies through readForgedReplies, groups them
 * into races, one per query, and writes the totals, each conflict under its own savepoint.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.sql.Array;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;

/**
 * Detects DNS spoofing by looking for DNS server addresses whose replies come from more than one MAC address
 * within the detection window.
 *
 * The MAC address that replied first from a server address within the owner lookback is treated as the owner of
 * that address, any other replying MAC address as a spoofer.
 *
 * A spoofer's reply counts as won if it arrived before the owner's reply to the same query, and as unanswered if
 * the owner did not reply to that query within the race window.
 */
public class DnsSpoofingDetector {

    private static final Logger LOG = LogManager.getLogger(DnsSpoofingDetector.class);

    /**
     * Seconds by which an owner reply or a query may lie apart from a spoofer reply and still
     * belong to the same exchange; it also widens the range that readForgedReplies reads on both
     * sides.
     */
    private static final int RACE_WINDOW_SECONDS = 5;
    private static final int SETTLE_SECONDS = 30;
    /**
     * Upper bound on names kept per finding; names already stored on the finding count toward it.
     */
    private static final int NAMES_LIMIT = 500;
    /**
     * Upper bound on answer values kept per finding, checked before each answer is added.
     */
    private static final int ANSWERS_LIMIT = 50;
    /**
     * Upper bound on names kept per victim within one run.
     */
    private static final int VICTIM_NAMES_LIMIT = 50;
    /**
     * Number of names and of answers sampled into the alert attributes.
     */
    private static final int ALERT_SAMPLE = 10;

    /**
     * Server replies from the all-ones or all-zero MAC are dropped in the conflict queries, and
     * races whose client has either MAC create no victim.
     */
    private static final String BROADCAST_MAC = "FF:FF:FF:FF:FF:FF";
    private static final String NULL_MAC = "00:00:00:00:00:00";

    private final TormeraNode tormera;
    private final Spoofing spoofing;
    /**
     * Times the whole transactional pass, including passes that stop because another transaction
     * holds the lock.
     */
    private final Timer runTimer;

    public DnsSpoofingDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.spoofing = tormera.getEthernet().spoofing();
        this.runTimer = tormera.getMetrics().timer(MetricNames.SPOOFING_DNS_DETECTION_RUN_TIMER);
    }

    /**
     * One tap and server address that replied with more than one MAC within the window; the
     * per-address owner query runs only for these.
     */
    private record Candidate(UUID tap, String serverAddress) {}

    /**
     * One spoofer MAC against one server address, merged over taps; taps is a mutable set carried
     * along on merge, and firstSeen and lastSeen are the earliest and latest spoofer replies
     * within the lookback on the taps merged so far.
     */
    private record Conflict(String serverAddress, String spooferMac, String ownerMac, Set<UUID> taps,
                            DateTime firstSeen, DateTime lastSeen) {}

    /**
     * One spoofer reply; ownerTimestamp is the earliest owner reply to the same tap, client, port
     * and transaction within the race window, and name is the latest matching query value; either
     * is null when no such row exists.
     */
    private record ForgedReply(UUID tap, String clientAddress, int clientPort, @Nullable String clientMac,
                               @Nullable Integer transactionId, DateTime timestamp, List<String> answers,
                               @Nullable DateTime ownerTimestamp, @Nullable String name) {}

    /**
     * Collects every spoofer reply to one client query across taps; answered is set when any reply
     * has an owner reply within the race window, and won when one of those owner replies came
     * later than the spoofer's.
     */
    private static class Race {
        String clientAddress;
        String clientMac;
        String name;
        final Set<String> answers = Sets.newLinkedHashSet();
        final Set<UUID> taps = Sets.newLinkedHashSet();
        DateTime timestamp;
        boolean won = false;
        boolean answered = false;
    }

    /**
     * Totals per client MAC for one conflict in one run, later turned into a DnsVictimRecord.
     */
    private static class Victim {
        String address;
        final Set<String> names = Sets.newLinkedHashSet();
        long forgedCount;
        long wonCount;
        long unansweredCount;
        DateTime firstSeen;
        DateTime lastSeen;
    }

    /**
     * Returns before opening a transaction when detection is disabled or the tenant has no taps;
     * old findings are purged in both cases.
     */
    public void runForTenant(UUID organizationId, UUID tenantId) {
        final SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);

        // Clean up old findings regardless of whether detection is enabled.
        spoofing.retentionCleanDnsFindings(organizationId, tenantId,
                DateTime.now().minusDays(config.dnsRetentionTimeDays()));

        if (!config.dnsDetectionEnabled()) {
            LOG.debug("DNS spoofing detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            return;
        }

        final List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping DNS spoofing detection.", organizationId, tenantId);
            return;
        }

        // Leave a settle gap between the end of the window and now.
        final DateTime until = DateTime.now().minusSeconds(SETTLE_SECONDS);
        // Example: with a 10 minute window and a 24 hour lookback, a run at 12:00:00 uses until
        // 11:59:30, since 11:49:30 and lookbackSince 11:59:30 of the day before.
        final DateTime since = until.minusMinutes(config.dnsDetectionWindowMinutes());
        final DateTime lookbackSince = until.minusHours(config.dnsOwnerLookbackHours());

        // The whole pass shares one transaction, so the advisory lock is held until every finding
        // of this tenant is written, and it is released on commit or rollback.
        try (Timer.Context ignored = runTimer.time()) {
            tormera.getDatabase().useTransaction(handle -> {
                // Make sure only one node runs the detection for this tenant at a time.
                final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                        .bind("key", "spoofing_dns_detection:" + organizationId + ":" + tenantId)
                        .mapTo(Boolean.class)
                        .one();
                // pg_try_advisory_xact_lock returns false at once rather than waiting when another
                // transaction holds the lock on the same hashed key, so the tenant is skipped for
                // this run.
                if (!locked) {
                    LOG.debug("DNS spoofing detection for tenant [{}/{}] is running on another node. Skipping.",
                            organizationId, tenantId);
                    return;
                }

                final List<Conflict> conflicts = readConflicts(handle, taps, config, since, until, lookbackSince);
                LOG.debug("Analyzing [{}] DNS reply conflicts of tenant [{}/{}].", conflicts.size(), organizationId, tenantId);
                processConflicts(handle, conflicts, config, since, until, lookbackSince, organizationId, tenantId);
            });
        }
    }

    /**
     * Finds DNS reply conflicts within the window: server address and spoofer MAC address pairs, where both the
     * spoofer MAC address and the owner MAC address replied from the same server address. The owner is the MAC
     * address that first replied from the server address within the owner lookback.
     */
    private List<Conflict> readConflicts(Handle handle, List<UUID> taps, SpoofingConfiguration config,
                                         DateTime since, DateTime until, DateTime lookbackSince) {
        // First pass: keeps only the tap and server address pairs that saw more than one usable
        // server MAC on port 53 within the window.
        final List<Candidate> candidates = handle.createQuery("" +
                        "SELECT tap_uuid, host(server_address) AS server_address " +
                        "FROM dns_log " +
                        "WHERE tap_uuid IN (<taps>) " +
                        "AND dns_type = 'response' " +
                        "AND server_port = 53 " +
                        "AND server_mac IS NOT NULL " +
                        "AND server_mac NOT IN (:null_mac, :broadcast_mac) " +
                        "AND server_address_is_multicast = false " +
                        "AND timestamp >= :since " +
                        "AND timestamp <= :until " +
                        "GROUP BY tap_uuid, server_address " +
                        "HAVING COUNT(DISTINCT server_mac) > 1")
                .bindList("taps", taps)
                .bind("null_mac", NULL_MAC)
                .bind("broadcast_mac", BROADCAST_MAC)
                .bind("since", since)
                .bind("until", until)
                .map((rs, ctx) -> new Candidate(UUID.fromString(rs.getString("tap_uuid")), rs.getString("server_address")))
                .list();

        // Keyed by identity, so one server address and spoofer seen on several taps becomes a
        // single Conflict; the linked map keeps the order of the candidates.
        final Map<String, Conflict> conflicts = Maps.newLinkedHashMap();
        // The replies CTE covers the whole lookback, while window_count counts only rows from the
        // window start onward, with rows that share client address, port, transaction id and
        // timestamp counted once; a tie on first_seen goes to the lower MAC, so the owner choice
        // is stable.
        for (Candidate candidate : candidates) {
            // The owner is whichever MAC address replied first from the server address within the owner
            // lookback. Every other MAC address that replied from it is a possible spoofer.
            handle.createQuery("" +
                            "WITH replies AS (" +
                            "  SELECT server_mac, MIN(timestamp) AS first_seen, MAX(timestamp) AS last_seen, " +
                            "         COUNT(DISTINCT (client_address, client_port, transaction_id, timestamp)) " +
                            "         FILTER (WHERE timestamp >= :since) AS window_count " +
                            "  FROM dns_log " +
                            "  WHERE tap_uuid = :tap " +
                            "  AND dns_type = 'response' " +
                            "  AND server_port = 53 " +
                            "  AND server_address = :server_address::inet " +
                            "  AND server_mac IS NOT NULL " +
                            "  AND server_mac NOT IN (:null_mac, :broadcast_mac) " +
                            "  AND timestamp >= :lookback_since " +
                            "  AND timestamp <= :until " +
                            "  GROUP BY server_mac" +
                            "), " +
                            "owner AS (" +
                            "  SELECT server_mac, last_seen FROM replies" +
                            "  ORDER BY first_seen ASC, server_mac ASC " +
                            "  LIMIT 1" +
                            ") " +
                            "SELECT r.server_mac AS spoofer_mac, o.server_mac AS owner_mac, " +
                            "r.first_seen, r.last_seen " +
                            "FROM replies r, owner o " +
                            "WHERE r.server_mac <> o.server_mac " +
                            // Both the spoofer and the owner must have replied within the current window.
                            "AND r.last_seen >= :since " +
                            "AND o.last_seen >= :since " +
                            // The owner must still have replied after the spoofer first appeared, and the spoofer
                            // must have sent at least the configured minimum of replies within the window.
                            "AND o.last_seen > r.first_seen " +
                            "AND r.window_count >= :minimum_forged " +
                            "ORDER BY r.first_seen")
                    .bind("tap", candidate.tap)
                    .bind("server_address", candidate.serverAddress)
                    .bind("null_mac", NULL_MAC)
                    .bind("broadcast_mac", BROADCAST_MAC)
                    .bind("since", since)
                    .bind("until", until)
                    .bind("lookback_since", lookbackSince)
                    .bind("minimum_forged", config.dnsMinimumForgedReplies())
                    .mapToMap()
                    .forEach(row -> {
                        final String spooferMac = (String) row.get("spoofer_mac");
                        // These times describe the spoofer MAC over the whole lookback, not just
                        // the window.
                        final DateTime firstSeen = new DateTime(row.get("first_seen"));
                        final DateTime lastSeen = new DateTime(row.get("last_seen"));

                        // Example: a spoofer seen on tap A from 10:00 to 10:20 and on tap B from
                        // 09:50 to 10:10 becomes one Conflict over both taps, spanning 09:50 to
                        // 10:20 and keeping the owner MAC found on tap A.
                        final Conflict existing = conflicts.get(identity(candidate.serverAddress, spooferMac));
                        if (existing == null) {
                            final Set<UUID> conflictTaps = Sets.newLinkedHashSet();
                            conflictTaps.add(candidate.tap);
                            conflicts.put(identity(candidate.serverAddress, spooferMac),
                                    new Conflict(candidate.serverAddress, spooferMac, (String) row.get("owner_mac"),
                                            conflictTaps, firstSeen, lastSeen));
                        } else {
                            // The record is immutable, so it is rebuilt with the widened times;
                            // the same taps set is mutated and carried over.
                            existing.taps.add(candidate.tap);
                            conflicts.put(identity(candidate.serverAddress, spooferMac), new Conflict(
                                    existing.serverAddress, existing.spooferMac, existing.ownerMac, existing.taps,
                                    firstSeen.isBefore(existing.firstSeen) ? firstSeen : existing.firstSeen,
                                    lastSeen.isAfter(existing.lastSeen) ? lastSeen : existing.lastSeen));
                        }
                    });
        }

        return Lists.newArrayList(conflicts.values());
    }

    /**
     * Turns each conflict into finding activity; every write goes through the caller's handle, and
     * so through its transaction.
     */
    private void processConflicts(Handle handle, List<Conflict> conflicts, SpoofingConfiguration config,
                                  DateTime since, DateTime until, DateTime lookbackSince,
                                  UUID organizationId, UUID tenantId) {
        // With no conflicts there is no finding lookup, no exclusion compilation and no match
        // recording.
        if (conflicts.isEmpty()) {
            return;
        }

        // Index the tenant's active findings by their identity.
        final Map<String, DnsSpoofingFindingEntry> activeFindings = Maps.newHashMap();
        // Findings are indexed by the same server address and spoofer MAC identity as conflicts,
        // so a conflict adds to a finding that is already returned here rather than creating a
        // second one.
        for (DnsSpoofingFindingEntry finding : spoofing.findActiveDnsFindingsOfTenant(handle, organizationId, tenantId, since)) {
            activeFindings.put(identity(finding.serverAddress(), finding.spooferMac()), finding);
        }

        final Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions =
                spoofing.exclusions().compileEnabled(handle, organizationId, tenantId);
        // Matches are counted per exclusion id and written once, after the loop.
        final Map<Long, Long> exclusionMatches = Maps.newHashMap();

        for (Conflict conflict : conflicts) {
            // Each conflict gets its own savepoint, so a failure rolls back only that conflict's
            // writes while the transaction and its lock carry on; the finally block releases the
            // savepoint on every path, the continue statements included.
            handle.savepoint("dns_conflict");
            try {
                // An excluded conflict creates no finding and reads no replies; only the match is
                // counted.
                final SpoofingExclusionEntry matchingExclusion = findMatchingExclusion(exclusions, conflict);
                if (matchingExclusion != null) {
                    exclusionMatches.merge(matchingExclusion.id(), 1L, Long::sum);
                    continue;
                }

                DnsSpoofingFindingEntry finding = activeFindings.get(identity(conflict.serverAddress, conflict.spooferMac));
                final boolean newFinding;
                // countAfter is exclusive because readForgedReplies keeps only replies strictly
                // after it; subtracting one millisecond from lookbackSince lets a reply exactly at
                // the start of the lookback count.
                final DateTime countAfter;
                if (finding == null) {
                    finding = spoofing.createDnsFinding(handle, organizationId, tenantId, conflict.serverAddress,
                            conflict.spooferMac, conflict.ownerMac, conflict.firstSeen, conflict.lastSeen);
                    activeFindings.put(identity(conflict.serverAddress, conflict.spooferMac), finding);
                    newFinding = true;
                    // Count from the start of the owner lookback for a new finding.
                    countAfter = lookbackSince.minusMillis(1);
                } else {
                    newFinding = false;
                    // Count only the replies after the finding was last seen.
                    countAfter = finding.lastSeen();
                }

                // The owner MAC comes from the finding, so owner timing is measured against the
                // owner stored with the finding rather than against this run's choice.
                final List<ForgedReply> replies = readForgedReplies(handle, Lists.newArrayList(conflict.taps), conflict,
                        finding.ownerMac(), countAfter, until);
                // If the spoofer sent no replies after countAfter, nothing is written for this
                // conflict, not even a new last-seen time.
                if (replies.isEmpty()) {
                    continue;
                }

                // Group the replies into races, one per client query.
                final Map<String, Race> races = Maps.newLinkedHashMap();
                for (ForgedReply reply : replies) {
                    final String key = reply.clientAddress + "/" + reply.clientPort + "/" + reply.transactionId + "/"
                            + reply.name;
                    final Race race = races.computeIfAbsent(key, k -> new Race());

                    race.clientAddress = reply.clientAddress;
                    // The first non-null client MAC is kept; later replies do not replace it.
                    if (race.clientMac == null) {
                        race.clientMac = reply.clientMac;
                    }
                    race.name = reply.name;
                    race.answers.addAll(reply.answers);
                    race.taps.add(reply.tap);
                    // A race's time is the time of its earliest spoofer reply.
                    race.timestamp = race.timestamp == null || reply.timestamp.isBefore(race.timestamp)
                            ? reply.timestamp : race.timestamp;
                    // Example: a spoofer reply at 10:00:00.100 and an owner reply at 10:00:00.300
                    // mark the race answered and won; an owner reply at 09:59:59.900 marks it
                    // answered only; with no owner reply within 5 seconds the race stays
                    // unanswered.
                    if (reply.ownerTimestamp != null) {
                        race.answered = true;
                        if (reply.ownerTimestamp.isAfter(reply.timestamp)) {
                            // The spoofer's reply arrived before the owner's.
                            race.won = true;
                        }
                    }
                }

                // forgedCount counts races, not rows, so a query the spoofer answered three times
                // adds one.
                long forgedCount = 0;
                long wonCount = 0;
                long unansweredCount = 0;
                DateTime lastSeen = null;
                final Set<UUID> taps = Sets.newLinkedHashSet();
                // Names and answers start from the finding's stored values, so the limits apply to
                // the combined set and nothing new is added once a limit is reached.
                final Set<String> names = Sets.newLinkedHashSet(finding.names());
                final Set<String> answers = Sets.newLinkedHashSet(finding.answers());
                final Map<String, Victim> victims = Maps.newLinkedHashMap();

                for (Race race : races.values()) {
                    forgedCount++;
                    final boolean won = race.answered && race.won;
                    final boolean unanswered = !race.answered;
                    wonCount = won ? wonCount + 1 : wonCount;
                    unansweredCount = unanswered ? unansweredCount + 1 : unansweredCount;
                    taps.addAll(race.taps);
                    lastSeen = lastSeen == null || race.timestamp.isAfter(lastSeen) ? race.timestamp : lastSeen;

                    if (race.name != null && names.size() < NAMES_LIMIT) {
                        names.add(race.name);
                    }
                    // Once the combined set holds 50 answers, the rest of this race's answers and
                    // every later race's answers are dropped.
                    for (String answer : race.answers) {
                        if (answers.size() >= ANSWERS_LIMIT) {
                            break;
                        }
                        answers.add(answer);
                    }

                    // A race without a usable client MAC still counts toward the finding's totals
                    // but creates no victim.
                    if (race.clientMac == null
                            || race.clientMac.equals(NULL_MAC) || race.clientMac.equals(BROADCAST_MAC)) {
                        continue;
                    }

                    // Victims are keyed by client MAC; the address from the first race seen for
                    // that MAC is kept even if later races show another one.
                    final Victim victim = victims.computeIfAbsent(race.clientMac, k -> new Victim());
                    if (victim.address == null) {
                        victim.address = race.clientAddress;
                    }
                    if (race.name != null && victim.names.size() < VICTIM_NAMES_LIMIT) {
                        victim.names.add(race.name);
                    }
                    victim.forgedCount++;
                    if (won) {
                        victim.wonCount++;
                    }
                    if (unanswered) {
                        victim.unansweredCount++;
                    }
                    victim.firstSeen = victim.firstSeen == null || race.timestamp.isBefore(victim.firstSeen)
                            ? race.timestamp : victim.firstSeen;
                    victim.lastSeen = victim.lastSeen == null || race.timestamp.isAfter(victim.lastSeen)
                            ? race.timestamp : victim.lastSeen;
                }

                final List<Spoofing.DnsVictimRecord> victimRecords = Lists.newArrayList();
                for (Map.Entry<String, Victim> v : victims.entrySet()) {
                    victimRecords.add(new Spoofing.DnsVictimRecord(v.getKey(), v.getValue().address,
                            Lists.newArrayList(v.getValue().names), v.getValue().forgedCount, v.getValue().wonCount,
                            v.getValue().unansweredCount, v.getValue().firstSeen, v.getValue().lastSeen));
                }

                // Victims and activity are written before any alert, so the finding re-read for
                // the alert includes this run's writes.
                spoofing.upsertDnsVictims(handle, finding.id(), victimRecords);
                // Both the finding's stored taps and this run's taps are passed; the time is the
                // latest race time, with the conflict's last-seen time as a fallback.
                spoofing.addDnsFindingActivity(handle, finding.id(), forgedCount, wonCount, unansweredCount,
                        Lists.newArrayList(names), Lists.newArrayList(answers), finding.tapUuids(), taps,
                        lastSeen == null ? conflict.lastSeen : lastSeen);

                // Only a finding created in this run raises an alert; it is re-read by id so the
                // attributes come from the stored row after the writes above, and no alert is
                // raised if the lookup finds nothing.
                if (newFinding && config.dnsAlertOnNew()) {
                    spoofing.findDnsFindingById(handle, finding.id())
                            .ifPresent(refreshed -> raiseNewFindingAlert(refreshed, organizationId, tenantId));
                }
            } catch (Exception e) {
                // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                handle.rollbackToSavepoint("dns_conflict");
                handle.savepoint("dns_conflict");
                LOG.error("Could not process DNS spoofing conflict [{}/{}] of tenant [{}/{}]. Skipping.",
                        conflict.serverAddress, conflict.spooferMac, organizationId, tenantId, e);
            } finally {
                handle.release("dns_conflict");
            }
        }

        // Update the exclusion match statistics.
        for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
            // Exclusion counts are written after all conflicts, outside any per-conflict
            // savepoint, so a conflict that failed cannot roll them back.
            spoofing.exclusions().recordMatches(handle, match.getKey(), match.getValue());
        }
    }

    /**
     * Reads the replies sent with the spoofer's MAC address from the server address within the window, together
     * with the time the owner MAC address first replied to the same query within the race window and the queried
     * name.
     */
    private List<ForgedReply> readForgedReplies(Handle handle, List<UUID> taps, Conflict conflict,
                                                String ownerMac, DateTime after, DateTime until) {
        // CTE r groups rows that share tap, client, transaction id, timestamp and server MAC into
        // one reply with a deduplicated answers array, reading both MACs over a range widened by
        // the race window so owner replies just outside after and until can still be paired. The
        // outer query keeps only spoofer replies in (after, until] and matches null transaction
        // ids to each other through IS NOT DISTINCT FROM.
        return handle.createQuery("" +
                        "WITH r AS (" +
                        "  SELECT tap_uuid, client_address, client_port, client_mac, transaction_id, timestamp, " +
                        "         server_mac, array_remove(array_agg(DISTINCT data_value), NULL) AS answers " +
                        "  FROM dns_log " +
                        "  WHERE tap_uuid IN (<taps>) " +
                        "  AND dns_type = 'response' " +
                        "  AND server_port = 53 " +
                        "  AND server_address = :server_address::inet " +
                        "  AND server_mac IN (:spoofer_mac, :owner_mac) " +
                        "  AND timestamp > :after::timestamptz - :race_window::interval " +
                        "  AND timestamp <= :until::timestamptz + :race_window::interval " +
                        "  GROUP BY tap_uuid, client_address, client_port, client_mac, transaction_id, " +
                        "           timestamp, server_mac" +
                        ") " +
                        "SELECT f.tap_uuid, host(f.client_address) AS client_address, f.client_port, " +
                        "f.client_mac, f.transaction_id, f.timestamp, f.answers, " +
                        "(SELECT MIN(o.timestamp) FROM r o " +
                        "WHERE o.server_mac = :owner_mac " +
                        "AND o.tap_uuid = f.tap_uuid " +
                        "AND o.client_address = f.client_address " +
                        "AND o.client_port = f.client_port " +
                        "AND o.transaction_id IS NOT DISTINCT FROM f.transaction_id " +
                        "AND o.timestamp >= f.timestamp - :race_window::interval " +
                        "AND o.timestamp <= f.timestamp + :race_window::interval) AS owner_timestamp, " +
                        "(SELECT q.data_value FROM dns_log q " +
                        "WHERE q.tap_uuid = f.tap_uuid " +
                        "AND q.dns_type = 'query' " +
                        "AND q.client_address = f.client_address " +
                        "AND q.client_port = f.client_port " +
                        "AND q.transaction_id IS NOT DISTINCT FROM f.transaction_id " +
                        "AND q.timestamp >= f.timestamp - :race_window::interval " +
                        "AND q.timestamp <= f.timestamp " +
                        "ORDER BY q.timestamp DESC LIMIT 1) AS name " +
                        "FROM r f " +
                        "WHERE f.server_mac = :spoofer_mac " +
                        "AND f.timestamp > :after " +
                        "AND f.timestamp <= :until " +
                        "ORDER BY f.timestamp ASC")
                .bindList("taps", taps)
                .bind("server_address", conflict.serverAddress)
                .bind("spoofer_mac", conflict.spooferMac)
                .bind("owner_mac", ownerMac)
                .bind("race_window", RACE_WINDOW_SECONDS + " seconds")
                .bind("after", after)
                .bind("until", until)
                .map((rs, ctx) -> {
                    // array_remove drops NULL answers, and a null array still becomes an empty
                    // list.
                    final Array answers = rs.getArray("answers");
                    final Timestamp ownerTimestamp = rs.getTimestamp("owner_timestamp");
                    // getInt returns 0 for SQL NULL, so getObject is checked first to keep a
                    // missing transaction id as null rather than 0.
                    final Integer transactionId = rs.getObject("transaction_id") == null
                            ? null : rs.getInt("transaction_id");
                    return new ForgedReply(UUID.fromString(rs.getString("tap_uuid")),
                            rs.getString("client_address"), rs.getInt("client_port"), rs.getString("client_mac"),
                            transactionId, new DateTime(rs.getTimestamp("timestamp")),
                            answers == null ? Collections.emptyList() : Arrays.asList((String[]) answers.getArray()),
                            ownerTimestamp == null ? null : new DateTime(ownerTimestamp),
                            rs.getString("name"));
                })
                .list();
    }

    /**
     * Returns the enabled exclusion that excludes the conflict, if any.
     */
    @Nullable
    private static SpoofingExclusionEntry findMatchingExclusion(
            Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions, Conflict conflict) {
        // Returns the first match in the map's iteration order; each matcher is asked with the DNS
        // type, the server address and the spoofer MAC.
        for (Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> e : exclusions.entrySet()) {
            if (e.getValue().matches(SpoofingType.DNS, conflict.serverAddress, conflict.spooferMac)) {
                return e.getKey();
            }
        }

        return null;
    }

    /**
     * Names and answers are cut to the first ALERT_SAMPLE entries and joined with commas, so a
     * finding with 25 stored names puts 10 in names while name_count still carries the stored
     * count.
     */
    private void raiseNewFindingAlert(DnsSpoofingFindingEntry finding, UUID organizationId, UUID tenantId) {
        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("finding_uuid", finding.uuid().toString());
        attributes.put("server_address", finding.serverAddress());
        attributes.put("spoofer_mac", finding.spooferMac());
        attributes.put("owner_mac", finding.ownerMac());
        attributes.put("forged_count", String.valueOf(finding.forgedCount()));
        attributes.put("won_count", String.valueOf(finding.wonCount()));
        attributes.put("unanswered_count", String.valueOf(finding.unansweredCount()));
        attributes.put("name_count", String.valueOf(finding.nameCount()));
        attributes.put("names", String.join(",", finding.names().subList(0,
                Math.min(ALERT_SAMPLE, finding.names().size()))));
        attributes.put("answers", String.join(",", finding.answers().subList(0,
                Math.min(ALERT_SAMPLE, finding.answers().size()))));
        attributes.put("victim_count", String.valueOf(finding.victimCount()));

        tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                DetectionType.SPOOFING_DNS_NEW,
                Subsystem.ETHERNET,
                "DNS spoofing of resolver [" + finding.serverAddress() + "] by [" + finding.spooferMac()
                        + "] detected. The resolver's replies normally come from [" + finding.ownerMac() + "].",
                attributes,
                Set.of("finding_uuid")
        );
    }

    private static String identity(String serverAddress, String spooferMac) {
        return serverAddress + "/" + spooferMac;
    }

}

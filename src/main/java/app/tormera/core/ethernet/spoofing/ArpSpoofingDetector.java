/*
 * Detects ARP spoofing for one tenant by reading captured ARP packets from the database and
 * finding IPv4 addresses that more than one MAC claims. Each conflict becomes a stored finding
 * with counts that grow from run to run, plus a list of victims. runForTenant first cleans up old
 * findings and checks the configuration and taps. It then opens one transaction, takes a
 * per-tenant advisory lock, reads the conflicts and processes each one under its own savepoint.
 * Processing checks exclusions, then creates or reuses the active finding for the address and
 * spoofer MAC. It counts only evidence newer than what was already counted, stores victims and
 * counts, and may raise an alert for a new finding.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.sql.Timestamp;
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
 * All fields are final and set in the constructor; everything about one run lives in locals, so a
 * run leaves no state behind on the instance.
 */
public class ArpSpoofingDetector {

    private static final Logger LOG = LogManager.getLogger(ArpSpoofingDetector.class);

    // A reply counts as solicited if a matching request was seen within this many seconds before it.
    private static final int SOLICITATION_WINDOW_SECONDS = 5;

    /**
     * Sender MACs with either value are dropped from conflict detection, and target MACs with
     * either value are dropped from victims, because neither identifies a real host.
     */
    private static final String BROADCAST_MAC = "FF:FF:FF:FF:FF:FF";
    private static final String NULL_MAC = "00:00:00:00:00:00";

    private final TormeraNode tormera;
    private final Spoofing spoofing;
    /**
     * Times the whole locked transaction, including runs that stop early because another node
     * holds the lock.
     */
    private final Timer runTimer;

    /**
     * Resolves the spoofing service and the timer once from the node, so every run reuses them.
     */
    public ArpSpoofingDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.spoofing = tormera.getEthernet().spoofing();
        this.runTimer = tormera.getMetrics().timer(MetricNames.SPOOFING_ARP_DETECTION_RUN_TIMER);
    }

    /**
     * One address claimed by spooferMac while ownerMac was its earliest claimant in the lookback
     * window; the first and last seen times are the spoofer's, taken over the whole lookback
     * window.
     */
    private record Conflict(String address, String spooferMac, String ownerMac,
                            DateTime spooferFirstSeen, DateTime spooferLastSeen) {
    }

    /**
     * Evidence gathered in one run for one finding; taps holds only taps where the spoofer was
     * seen, and lastSeen is null when no spoofer packet fell in the counted range.
     */
    private record Increment(long claimCount, long replyCount, long unsolicitedCount, long broadcastCount,
                             long ownerClaimCount, Set<UUID> taps, @Nullable DateTime lastSeen) {
    }

    /**
     * Retention cleanup happens before the enabled check, so old findings still expire while
     * detection is switched off; the disabled and no-taps cases return without opening a
     * transaction.
     */
    public void runForTenant(final UUID organizationId,
                             final UUID tenantId) {
        final SpoofingConfiguration config = this.spoofing.getConfiguration(organizationId, tenantId);

        // Remove findings older than the configured retention time.
        this.spoofing.retentionCleanArpFindings(organizationId, tenantId,
                DateTime.now().minusDays(config.arpRetentionTimeDays()));

        if (!config.arpDetectionEnabled()) {
            LOG.debug("ARP spoofing detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            return;
        }

        final List<UUID> taps = this.tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());
        // Every query binds this list into an IN clause, so a tenant without taps is skipped
        // before any SQL runs.
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping ARP spoofing detection.", organizationId, tenantId);
            return;
        }

        // All three bounds derive from one until, so they share the same end point; with a 10
        // minute window and 24 hour lookback at 12:00, since is 11:50 and lookbackSince is 12:00
        // the day before.
        final DateTime until = DateTime.now();
        final DateTime since = until.minusMinutes(config.arpDetectionWindowMinutes());
        final DateTime lookbackSince = until.minusHours(config.arpOwnerLookbackHours());

        try (Timer.Context ignored = this.runTimer.time()) {
            this.tormera.getDatabase().useTransaction(handle -> {
                // Only a single node may analyze the ARP traffic of a tenant at a time.
                final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                        .bind("key", "spoofing_arp_detection:" + organizationId + ":" + tenantId)
                        .mapTo(Boolean.class)
                        .one();

                // pg_try_advisory_xact_lock holds the lock until this transaction ends, so it is
                // freed on commit or rollback; false means another transaction holds it and this
                // run reads nothing.
                if (!locked) {
                    LOG.debug("ARP spoofing detection for tenant [{}/{}] is running on another node. Skipping.",
                            organizationId, tenantId);
                    return;
                }

                // Conflicts are read and processed in the same transaction that holds the lock, so
                // no other node can change this tenant's findings in between.
                final List<Conflict> conflicts = readConflicts(handle, taps, config, since, until, lookbackSince);
                LOG.debug("Analyzing [{}] ARP conflicts of tenant [{}/{}].",
                        conflicts.size(), organizationId, tenantId);
                processConflicts(handle, conflicts, config, taps, since, until, lookbackSince, organizationId, tenantId);
            });
        }
    }

    /**
     * Finds all IP-to-MAC conflicts within the lookback window. The owner is the MAC that claimed an address
     * first within the lookback window, which is not necessarily the legitimate holder, as the first claimant
     * may be the spoofer itself. Only claimants seen within the detection window with enough claims are returned.
     */
    private List<Conflict> readConflicts(final Handle handle,
                                         final List<UUID> taps,
                                         final SpoofingConfiguration config,
                                         final DateTime since,
                                         final DateTime until,
                                         final DateTime lookbackSince) {
        final List<Conflict> result = Lists.newArrayList();

        handle.createQuery("with claims as (" +
                        "select arp_sender_address as address, arp_sender_mac as mac, " +
                        "count(*) filter (where timestamp >= :since) as window_claim_count, " +
                        "min(timestamp) as first_seen, max(timestamp) as last_seen " +
                        "from arp_packets " +
                        "where tap_uuid in (<taps>) " +
                        "and timestamp >= :lookback_since and timestamp <= :until " +
                        "and family(arp_sender_address) = 4 and arp_sender_address <> '0.0.0.0'::inet " +
                        "and arp_sender_mac not in (:null_mac, :broadcast_mac) " +
                        "group by arp_sender_address, arp_sender_mac" +
                        "), owners as (" +
                        "select distinct on (address) address, mac, first_seen, last_seen " +
                        "from claims " +
                        "order by address, first_seen ASC, mac ASC" +
                        ") select host(c.address) as address, c.mac as spoofer_mac, o.mac as owner_mac, " +
                        "c.first_seen as spoofer_first_seen, c.last_seen as spoofer_last_seen " +
                        "from claims c " +
                        "join owners o on o.address = c.address and o.mac <> c.mac " +
                        "where c.last_seen >= :since and o.last_seen >= :since and o.last_seen > c.first_seen " +
                        "and c.window_claim_count >= :minimum_claims " +
                        "order by c.address, c.first_seen")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("lookback_since", lookbackSince)
                .bind("null_mac", NULL_MAC)
                .bind("broadcast_mac", BROADCAST_MAC)
                .bind("minimum_claims", config.arpMinimumClaims())
                .mapToMap()
                .forEach(row -> result.add(new Conflict(
                        (String) row.get("address"),
                        (String) row.get("spoofer_mac"),
                        (String) row.get("owner_mac"),
                        new DateTime(row.get("spoofer_first_seen")),
                        new DateTime(row.get("spoofer_last_seen")))));

        // Rows come ordered by address and then by the spoofer's first sighting, which sets the
        // order in which processConflicts handles them.
        return result;
    }

    /**
     * Handles conflicts in order; a failure on one conflict rolls back only that conflict's
     * writes, and the rest of the transaction goes on.
     */
    private void processConflicts(final Handle handle,
                                  final List<Conflict> conflicts,
                                  final SpoofingConfiguration config,
                                  final List<UUID> taps,
                                  final DateTime since,
                                  final DateTime until,
                                  final DateTime lookbackSince,
                                  final UUID organizationId,
                                  final UUID tenantId) {
        // Nothing is loaded when no conflicts were found, so the findings and exclusion lookups
        // are only paid for when needed.
        if (conflicts.isEmpty()) {
            return;
        }

        // Active findings of the tenant, keyed by address and spoofer MAC.
        final Map<String, ArpSpoofingFindingEntry> activeFindings = Maps.newHashMap();
        // Keys are compared as plain strings, so a stored finding matches a conflict only when its
        // address and MAC text equal the text the conflict query returned.
        for (ArpSpoofingFindingEntry finding : this.spoofing.findActiveArpFindingsOfTenant(handle, organizationId, tenantId, since)) {
            activeFindings.put(identity(finding.address(), finding.spooferMac()), finding);
        }

        // Compiled once per run and reused for every conflict.
        final Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions =
                this.spoofing.exclusions().compileEnabled(handle, organizationId, tenantId);
        // Maps an exclusion id to the number of conflicts it suppressed in this run, so each
        // exclusion gets a single recordMatches call after the loop.
        final Map<Long, Long> exclusionMatches = Maps.newHashMap();

        for (Conflict conflict : conflicts) {
            // The savepoint bounds one conflict's writes; the finally block releases it on every
            // path, including the continue taken for excluded conflicts.
            handle.savepoint("arp_conflict");
            try {
                // Excluded conflicts are skipped and only counted as exclusion matches.
                final SpoofingExclusionEntry exclusion = findMatchingExclusion(exclusions, conflict);
                if (exclusion != null) {
                    exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                    continue;
                }

                ArpSpoofingFindingEntry finding = activeFindings.get(identity(conflict.address, conflict.spooferMac));
                boolean newFinding = false;
                final DateTime countAfter;

                if (finding == null) {
                    finding = this.spoofing.createArpFinding(handle, organizationId, tenantId, conflict.address,
                            conflict.spooferMac, conflict.ownerMac, conflict.spooferFirstSeen, conflict.spooferLastSeen);
                    // Kept in the map so lookups by address and spoofer MAC stay consistent with
                    // what is now stored.
                    activeFindings.put(identity(conflict.address, conflict.spooferMac), finding);
                    newFinding = true;
                    // A new finding counts all evidence within the lookback window.
                    countAfter = lookbackSince.minusMillis(1);
                } else {
                    // Only count evidence after the last counted packet.
                    countAfter = finding.lastSeen();
                }

                // Owner claims are counted for the owner stored on the finding, not the owner this
                // run's conflict names, so the owner stays fixed once a finding exists.
                final Increment increment = readIncrement(handle, taps, conflict, finding, countAfter, until);
                // Victims are read over the same (countAfter, until] range as the counts, so both
                // describe the same packets.
                final List<Spoofing.VictimRecord> victims = readVictims(handle, taps, conflict, countAfter, until);

                // Victim rows are written before the counts are added, inside the same savepoint,
                // so both are kept or both are rolled back together.
                this.spoofing.upsertArpVictims(handle, finding.id(), victims);

                this.spoofing.addArpFindingCounts(handle, finding.id(),
                        increment.claimCount,
                        increment.replyCount,
                        increment.unsolicitedCount,
                        increment.broadcastCount,
                        increment.ownerClaimCount,
                        finding.tapUuids(),
                        increment.taps,
                        // Fall back to the conflict's last seen time if no new spoofer packets were counted.
                        increment.lastSeen == null ? conflict.spooferLastSeen : increment.lastSeen);

                // Alerts fire only once, for a finding created in this run, and only when the
                // configuration asks for them.
                if (newFinding && config.arpAlertOnNew()) {
                    // Reload the finding so the alert carries its updated counts.
                    this.spoofing.findArpFindingById(handle, finding.id()).ifPresent(refreshed ->
                            raiseNewFindingAlert(refreshed, organizationId, tenantId));
                }
            } catch (Exception e) {
                // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                handle.rollbackToSavepoint("arp_conflict");
                handle.savepoint("arp_conflict");
                // The error is logged and the loop moves on, so one bad conflict does not stop the
                // others.
                LOG.error("Could not process ARP conflict [{}/{}] of tenant [{}/{}]. Skipping.",
                        conflict.address, conflict.spooferMac, organizationId, tenantId, e);
            } finally {
                handle.release("arp_conflict");
            }
        }

        // Written after the loop and outside any savepoint, so matches are recorded even when some
        // conflicts failed.
        for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
            this.spoofing.exclusions().recordMatches(handle, match.getKey(), match.getValue());
        }
    }

    /**
     * Counts the spoofer's packets for the address in (after, until] and the owner's up to the
     * spoofer's last packet, which the next run counts after. The query is
     * an aggregate with no grouping, so it always yields exactly one row. With no packets, the
     * counts are zero and taps and last_seen are null.
     */
    private Increment readIncrement(final Handle handle,
                                    final List<UUID> taps,
                                    final Conflict conflict,
                                    final ArpSpoofingFindingEntry finding,
                                    final DateTime after,
                                    final DateTime until) {
        // A reply is unsolicited when its target MAC sent no request for this address in the 5
        // seconds up to it; a reply at 12:00:05 after a request at 12:00:01 is solicited, but not
        // after one at 11:59:59. Replies to the broadcast MAC are counted separately and never
        // checked for solicitation.
        return handle.createQuery("select " +
                        "count(*) filter (where arp_sender_mac = :spoofer_mac) as claim_count, " +
                        "count(*) filter (where arp_sender_mac = :spoofer_mac and operation = 'Reply') as reply_count, " +
                        "count(*) filter (where arp_sender_mac = :spoofer_mac and operation = 'Reply' " +
                        "and arp_target_mac <> :broadcast_mac " +
                        // A reply is unsolicited if its target sent no matching request shortly before it.
                        "and not exists (select 1 from arp_packets r " +
                        "where r.tap_uuid in (<taps>) and r.operation = 'Request' " +
                        "and r.arp_sender_mac = p.arp_target_mac " +
                        "and r.arp_target_address = p.arp_sender_address " +
                        "and r.timestamp >= p.timestamp - :solicitation_window::interval " +
                        "and r.timestamp <= p.timestamp)) as unsolicited_count, " +
                        "count(*) filter (where arp_sender_mac = :spoofer_mac and operation = 'Reply' " +
                        "and arp_target_mac = :broadcast_mac) as broadcast_count, " +
                        "count(*) filter (where arp_sender_mac = :owner_mac and timestamp <= :spoofer_last_seen) as owner_claim_count, " +
                        "string_agg(distinct tap_uuid::text, ',') filter (where arp_sender_mac = :spoofer_mac) as taps, " +
                        "max(timestamp) filter (where arp_sender_mac = :spoofer_mac) as last_seen " +
                        "from arp_packets p " +
                        "where p.tap_uuid in (<taps>) and p.arp_sender_address = :address::inet " +
                        "and p.arp_sender_mac in (:spoofer_mac, :owner_mac) " +
                        "and p.timestamp > :after and p.timestamp <= :until")
                .bindList("taps", taps)
                .bind("address", conflict.address)
                .bind("spoofer_mac", conflict.spooferMac)
                .bind("owner_mac", finding.ownerMac())
                .bind("spoofer_last_seen", conflict.spooferLastSeen)
                .bind("broadcast_mac", BROADCAST_MAC)
                .bind("solicitation_window", SOLICITATION_WINDOW_SECONDS + " seconds")
                .bind("after", after)
                .bind("until", until)
                .map((rs, ctx) -> {
                    // last_seen only considers spoofer packets, so it is null when only owner
                    // packets, or none, fell in the range.
                    final Timestamp lastSeen = rs.getTimestamp("last_seen");

                    // The tap list comes back as one comma-joined string, or null when the spoofer
                    // had no packets, which parseTaps turns into an empty set.
                    return new Increment(
                            rs.getLong("claim_count"),
                            rs.getLong("reply_count"),
                            rs.getLong("unsolicited_count"),
                            rs.getLong("broadcast_count"),
                            rs.getLong("owner_claim_count"),
                            parseTaps(rs.getString("taps")),
                            lastSeen == null ? null : new DateTime(lastSeen));
                })
                .one();
    }

    private List<Spoofing.VictimRecord> readVictims(final Handle handle,
                                           final List<UUID> taps,
                                           final Conflict conflict,
                                           final DateTime after,
                                           final DateTime until) {
        return handle.createQuery("select arp_target_mac as mac, " +
                        "mode() within group (order by host(arp_target_address)) " +
                        "filter (where arp_target_address <> '0.0.0.0'::inet) as address, " +
                        "count(*) as packet_count, " +
                        "count(*) filter (where not exists (select 1 from arp_packets r " +
                        "where r.tap_uuid in (<taps>) and r.operation = 'Request' " +
                        "and r.arp_sender_mac = p.arp_target_mac " +
                        "and r.arp_target_address = p.arp_sender_address " +
                        "and r.timestamp >= p.timestamp - :solicitation_window::interval " +
                        "and r.timestamp <= p.timestamp)) as unsolicited_count, " +
                        "min(timestamp) as first_seen, max(timestamp) as last_seen " +
                        "from arp_packets p " +
                        "where p.tap_uuid in (<taps>) and p.operation = 'Reply' " +
                        "and p.arp_sender_address = :address::inet " +
                        "and p.arp_sender_mac = :spoofer_mac " +
                        "and p.arp_target_mac not in (:null_mac, :broadcast_mac) " +
                        "and p.timestamp > :after and p.timestamp <= :until " +
                        "group by arp_target_mac")
                .bindList("taps", taps)
                .bind("address", conflict.address)
                .bind("spoofer_mac", conflict.spooferMac)
                .bind("null_mac", NULL_MAC)
                .bind("broadcast_mac", BROADCAST_MAC)
                .bind("solicitation_window", SOLICITATION_WINDOW_SECONDS + " seconds")
                .bind("after", after)
                .bind("until", until)
                .map((rs, ctx) -> new Spoofing.VictimRecord(
                        rs.getString("mac"),
                        rs.getString("address"),
                        rs.getLong("packet_count"),
                        rs.getLong("unsolicited_count"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list();
    }

    @Nullable
    private static SpoofingExclusionEntry findMatchingExclusion(final Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions,
                                                                final Conflict conflict) {
        // Returns the first matching entry in the map's iteration order, or null when none match
        // or the map is empty; only type, address and spoofer MAC are checked, never the owner
        // MAC.
        for (Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> e : exclusions.entrySet()) {
            if (e.getValue().matches(SpoofingType.ARP, conflict.address, conflict.spooferMac)) {
                return e.getKey();
            }
        }

        return null;
    }

    private void raiseNewFindingAlert(final ArpSpoofingFindingEntry finding,
                                      final UUID organizationId,
                                      final UUID tenantId) {
        // All attribute values are strings, so counts are written out with String.valueOf; they
        // come from the reloaded finding, so they include this run's counts.
        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("finding_uuid", finding.uuid().toString());
        attributes.put("address", finding.address());
        attributes.put("spoofer_mac", finding.spooferMac());
        attributes.put("owner_mac", finding.ownerMac());
        attributes.put("claim_count", String.valueOf(finding.claimCount()));
        attributes.put("unsolicited_count", String.valueOf(finding.unsolicitedCount()));
        attributes.put("victim_count", String.valueOf(finding.victimCount()));

        this.tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                DetectionType.SPOOFING_ARP_NEW,
                Subsystem.ETHERNET,
                "ARP poisoning of [" + finding.address() + "] by [" + finding.spooferMac() + "] detected. " +
                        "The address belongs to [" + finding.ownerMac() + "].",
                attributes,
                Set.of("finding_uuid")
        );
    }

    private static String identity(final String address, final String spooferMac) {
        return address + "/" + spooferMac;
    }

    /**
     * Turns the comma-joined tap list into a set; null or blank gives an empty set, entries are
     * trimmed, entries that are not UUIDs are dropped, and the linked set keeps the first-seen
     * order while dropping repeats.
     */
    private static Set<UUID> parseTaps(@Nullable final String taps) {
        final Set<UUID> result = Sets.newLinkedHashSet();

        if (taps == null || taps.isBlank()) {
            return result;
        }

        for (String t : taps.split(",")) {
            try {
                result.add(UUID.fromString(t.trim()));
            } catch (IllegalArgumentException ignored) {
            }
        }

        return result;
    }

}

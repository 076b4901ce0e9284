/*
 * Runs name resolution poisoning detection for one tenant. It prunes old findings and responses,
 * then reads the tenant's recent response rows under a per-tenant database lock and groups them by
 * responder MAC and then by queried name. A responder whose names reach a per-protocol threshold,
 * and which no enabled exclusion matches, gets a finding created or updated with merged counts,
 * names, addresses, taps and victims. The whole run shares one transaction, and each responder is
 * wrapped in a savepoint so that one failure does not discard the others. Exclusion match counts
 * are written at the end, and new findings can raise an alert.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.rest.resources.taps.reports.tables.nameres.NameResolutionVictimReport;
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
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * Holds no per-run state; everything a run needs is built inside runForTenant and passed down.
 */
public class NameResolutionSpoofingDetector {

    private static final Logger LOG = LogManager.getLogger(NameResolutionSpoofingDetector.class);

    /**
     * Cap on the names a finding keeps; names already stored count toward it first, so once 500
     * are held no new names are added.
     */
    private static final int NAMES_LIMIT = 500;
    /**
     * Cap on the names recorded per victim in one update.
     */
    private static final int VICTIM_NAMES_LIMIT = 50;
    /**
     * How many names, taken from the start of the finding's name list, go into an alert's
     * attributes.
     */
    private static final int ALERT_NAMES_SAMPLE = 10;

    private final TormeraNode tormera;
    private final Spoofing spoofing;
    private final Timer runTimer;

    public NameResolutionSpoofingDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.spoofing = tormera.getEthernet().spoofing();

        this.runTimer = tormera.getMetrics().timer(MetricNames.SPOOFING_NAMERES_DETECTION_RUN_TIMER);
    }

    /**
     * A response row read from name_resolution_responses, with its answer-address and victim JSON
     * columns already parsed.
     */
    private record Row(
            String protocol,
            String responderMac,
            String responderAddress,
            String name,
            List<String> answerAddresses,
            long responseCount,
            long unicastCount,
            List<NameResolutionVictimReport> victims,
            DateTime firstSeen,
            DateTime lastSeen,
            UUID tap
    ) {}

    /**
     * Everything one responder answered for one name: the union of protocols and answer addresses,
     * plus the contributing rows, all kept in insertion order.
     */
    private static class NameActivity {
        final Set<String> protocols = Sets.newLinkedHashSet();
        final Set<String> answerAddresses = Sets.newLinkedHashSet();
        final List<Row> rows = Lists.newArrayList();
    }

    /**
     * Per-MAC grouping; ownAddresses are the IP addresses the responder itself used, which decide
     * whether an answer points back at the responder.
     */
    private static class ResponderActivity {
        final String mac;
        final Set<String> ownAddresses = Sets.newLinkedHashSet();
        final Map<String, NameActivity> names = Maps.newLinkedHashMap();

        ResponderActivity(String mac) {
            this.mac = mac;
        }
    }

    /**
     * Accumulates one victim MAC within a single finding update; the address is the first one
     * seen, and responseCount is filled in only after the per-tap maxima are taken.
     */
    private static class Victim {
        String address;
        final Set<String> names = Sets.newLinkedHashSet();
        long responseCount;
        DateTime firstSeen;
        DateTime lastSeen;
    }

    /**
     * Order matters here: finding retention runs even for tenants without taps, response retention
     * needs the tap list, and both happen before the detection flag is checked.
     */
    public void runForTenant(UUID organizationId, UUID tenantId) {
        final SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);

        // Retention runs regardless of the detection flag.
        spoofing.retentionCleanNameResolutionFindings(
                organizationId,
                tenantId,
                DateTime.now().minusDays(config.nameresRetentionTimeDays())
        );

        final List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping name resolution spoofing detection.",
                    organizationId, tenantId);
            return;
        }

        spoofing.retentionCleanNameResolutionResponses(
                taps,
                DateTime.now().minusDays(config.nameresResponsesRetentionTimeDays())
        );

        if (!config.nameresDetectionEnabled()) {
            LOG.debug("Name resolution spoofing detection disabled for tenant [{}/{}]. Skipping.",
                    organizationId, tenantId);
            return;
        }

        // The window ends now; for example, a 15 minute window run at 10:00 covers rows whose
        // last_seen falls between 09:45 and 10:00 inclusive.
        final DateTime until = DateTime.now();
        final DateTime since = until.minusMinutes(config.nameresDetectionWindowMinutes());

        try (Timer.Context ignored = runTimer.time()) {
            tormera.getDatabase().useTransaction(handle -> {
                // Nodes sharing one database run the detection independently; coordinate
                // per tenant and pass on the ones another node currently holds.
                final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                        .bind("key", "spoofing_nameres_detection:" + organizationId + ":" + tenantId)
                        .mapTo(Boolean.class)
                        .one();
                // pg_try_advisory_xact_lock returns at once instead of waiting and is released at
                // transaction end, so a busy tenant is simply left for a later run.
                if (!locked) {
                    LOG.debug("Name resolution spoofing detection for tenant [{}/{}] is running on another node. Skipping.",
                            organizationId, tenantId);
                    return;
                }

                // Rows arrive oldest first by last_seen, which fixes the insertion order of the
                // responders and names in the maps built next.
                final List<Row> rows = readRows(handle, taps, since, until);
                final Map<String, ResponderActivity> responders = aggregate(rows);

                LOG.debug("Analyzing [{}] name resolution responders of tenant [{}/{}].",
                        responders.size(), organizationId, tenantId);

                processResponders(handle, responders, config, since, organizationId, tenantId);
            });
        }
    }

    /**
     * Selects rows from the given taps whose last_seen lies in [since, until], both ends
     * inclusive; host() renders the responder address as text without a prefix length.
     * runForTenant returns before calling this when the tap list is empty.
     */
    private List<Row> readRows(Handle handle, List<UUID> taps, DateTime since, DateTime until) {
        return handle.createQuery("SELECT protocol, responder_mac, host(responder_address) AS responder_address, " +
                        "name, answer_addresses, response_count, unicast_count, victims, " +
                        "first_seen, last_seen, tap_uuid FROM name_resolution_responses WHERE tap_uuid IN (<taps>) " +
                        "AND last_seen >= :since AND last_seen <= :until ORDER BY last_seen ASC")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .map((rs, ctx) -> new Row(
                        rs.getString("protocol"),
                        rs.getString("responder_mac"),
                        rs.getString("responder_address"),
                        rs.getString("name"),
                        NameResolutionJson.parseStrings(rs.getString("answer_addresses")),
                        rs.getLong("response_count"),
                        rs.getLong("unicast_count"),
                        NameResolutionJson.parseVictims(rs.getString("victims")),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen")),
                        UUID.fromString(rs.getString("tap_uuid"))
                ))
                .list();
    }

    /**
     * Groups rows by responder MAC and then by name; rows for one name from different protocols or
     * taps fall into the same NameActivity, and each responder collects every address it was seen
     * using.
     */
    private static Map<String, ResponderActivity> aggregate(List<Row> rows) {
        final Map<String, ResponderActivity> responders = Maps.newLinkedHashMap();

        for (Row row : rows) {
            final ResponderActivity responder = responders.computeIfAbsent(row.responderMac, ResponderActivity::new);
            responder.ownAddresses.add(row.responderAddress);

            final NameActivity name = responder.names.computeIfAbsent(row.name, k -> new NameActivity());
            name.protocols.add(row.protocol);
            name.answerAddresses.addAll(row.answerAddresses);
            name.rows.add(row);
        }

        return responders;
    }

    /**
     * Every write goes through the caller's handle and therefore joins the run's transaction.
     */
    private void processResponders(Handle handle,
                                   Map<String, ResponderActivity> responders,
                                   SpoofingConfiguration config,
                                   DateTime since,
                                   UUID organizationId,
                                   UUID tenantId) {
        if (responders.isEmpty()) {
            return;
        }

        // Keyed by responder MAC, so a responder seen again updates its open finding; if the
        // lookup returned two findings for one MAC, the later one wins.
        final Map<String, NameResolutionSpoofingFindingEntry> activeFindings = Maps.newHashMap();
        for (NameResolutionSpoofingFindingEntry finding :
                spoofing.findActiveNameResolutionFindingsOfTenant(handle, organizationId, tenantId, since)) {
            activeFindings.put(finding.responderMac(), finding);
        }

        final Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions =
                spoofing.exclusions().compileEnabled(handle, organizationId, tenantId);
        // Counts how many responders each exclusion id suppressed in this run; the counts are
        // written once, after the loop.
        final Map<Long, Long> exclusionMatches = Maps.newHashMap();

        for (ResponderActivity responder : responders.values()) {
            // A failure is caught per responder and rolled back to its savepoint, so the remaining
            // responders are still processed.
            handle.savepoint("nameres_responder");
            try {
                // A continue inside the try still runs the finally block, so the savepoint is
                // released on those paths too.
                final Map<String, NameActivity> poisoned = poisonedNames(responder, config);
                if (poisoned.isEmpty()) {
                    continue;
                }

                // Exclusions are checked only for responders that would otherwise produce a
                // finding, so a match count reflects suppressed detections.
                final SpoofingExclusionEntry exclusion = findMatchingExclusion(exclusions, responder);
                if (exclusion != null) {
                    exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                    continue;
                }

                // Earliest first-seen and latest last-seen over all rows of the poisoned names;
                // these seed a new finding and become the finding's new last-seen.
                DateTime firstSeen = null;
                DateTime lastSeen = null;
                for (NameActivity activity : poisoned.values()) {
                    for (Row row : activity.rows) {
                        firstSeen = firstSeen == null || row.firstSeen.isBefore(firstSeen) ? row.firstSeen : firstSeen;
                        lastSeen = lastSeen == null || row.lastSeen.isAfter(lastSeen) ? row.lastSeen : lastSeen;
                    }
                }

                NameResolutionSpoofingFindingEntry finding = activeFindings.get(responder.mac);
                final boolean newFinding;
                final DateTime countAfter;
                // A new finding counts the whole window: since minus one millisecond lets the
                // isAfter test accept rows whose last_seen equals since. An existing finding
                // counts only rows newer than its stored last-seen, so rows counted in an earlier
                // run are not added again.
                if (finding == null) {
                    finding = spoofing.createNameResolutionFinding(
                            handle, organizationId, tenantId, responder.mac, firstSeen, lastSeen
                    );
                    activeFindings.put(responder.mac, finding);
                    newFinding = true;
                    countAfter = since.minusMillis(1);
                } else {
                    newFinding = false;
                    countAfter = finding.lastSeen();
                }

                // Only rows seen after the finding's last-seen watermark count as new activity.
                // Per name, counts are summed per tap and the highest tap total is taken, as
                // several taps may have seen the same responses.
                long responseCount = 0;
                long unicastCount = 0;
                final Set<UUID> taps = Sets.newLinkedHashSet();
                final Set<String> protocols = Sets.newLinkedHashSet(finding.protocols());
                final Map<String, Victim> victims = Maps.newLinkedHashMap();

                for (Map.Entry<String, NameActivity> entry : poisoned.entrySet()) {
                    protocols.addAll(entry.getValue().protocols);

                    final Map<UUID, long[]> countsPerTap = Maps.newHashMap();
                    final Map<String, Map<UUID, Long>> victimCountsPerTap = Maps.newHashMap();

                    for (Row row : entry.getValue().rows) {
                        if (!row.lastSeen.isAfter(countAfter)) {
                            continue;
                        }
                        // counts[0] holds responses and counts[1] unicast responses, each summed
                        // over one tap's rows for this name.
                        final long[] counts = countsPerTap.computeIfAbsent(row.tap, k -> new long[2]);
                        counts[0] += row.responseCount;
                        counts[1] += row.unicastCount;
                        taps.add(row.tap);

                        for (NameResolutionVictimReport v : row.victims) {
                            // Victims are keyed by MAC across all poisoned names of this
                            // responder.
                            final Victim victim = victims.computeIfAbsent(v.mac(), k -> new Victim());
                            if (victim.address == null) {
                                victim.address = v.address();
                            }
                            // Bounded: the first observed names are kept.
                            if (victim.names.size() < VICTIM_NAMES_LIMIT) {
                                victim.names.add(entry.getKey());
                            }
                            // Victim counts are also kept per tap, so the same per-tap maximum
                            // rule applies to them.
                            victimCountsPerTap.computeIfAbsent(v.mac(), k -> Maps.newHashMap())
                                    .merge(row.tap, v.count(), Long::sum);
                            victim.firstSeen = victim.firstSeen == null || v.firstSeen().isBefore(victim.firstSeen)
                                    ? v.firstSeen() : victim.firstSeen;
                            victim.lastSeen = victim.lastSeen == null || v.lastSeen().isAfter(victim.lastSeen)
                                    ? v.lastSeen() : victim.lastSeen;
                        }
                    }

                    // Takes the busiest tap rather than the sum. For example, if tap A saw 30
                    // responses for a name and tap B saw 25, the total grows by 30; a name with no
                    // new rows adds 0.
                    responseCount += countsPerTap.values().stream().mapToLong(c -> c[0]).max().orElse(0);
                    unicastCount += countsPerTap.values().stream().mapToLong(c -> c[1]).max().orElse(0);

                    for (Map.Entry<String, Map<UUID, Long>> v : victimCountsPerTap.entrySet()) {
                        // The get cannot return null, because each key in victimCountsPerTap was
                        // put into victims in the same loop. Within a name the busiest tap counts,
                        // and across names the counts add up.
                        victims.get(v.getKey()).responseCount += v.getValue().values().stream()
                                .mapToLong(Long::longValue).max().orElse(0);
                    }
                }

                // Stored names keep their order and count toward NAMES_LIMIT; a name that is
                // already present is added again without effect.
                final Set<String> names = Sets.newLinkedHashSet(finding.names());
                for (String name : poisoned.keySet()) {
                    if (names.size() >= NAMES_LIMIT) {
                        break;
                    }
                    names.add(name);
                }

                // Addresses only grow: the stored ones are kept and this run's are added.
                final Set<String> addresses = Sets.newLinkedHashSet(finding.responderAddresses());
                addresses.addAll(responder.ownAddresses);

                // Only victims from rows newer than countAfter are included.
                final List<Spoofing.NameResolutionVictimRecord> victimRecords = Lists.newArrayList();
                for (Map.Entry<String, Victim> v : victims.entrySet()) {
                    victimRecords.add(new Spoofing.NameResolutionVictimRecord(
                            v.getKey(),
                            v.getValue().address,
                            Lists.newArrayList(v.getValue().names),
                            v.getValue().responseCount,
                            v.getValue().firstSeen,
                            v.getValue().lastSeen
                    ));
                }
                spoofing.upsertNameResolutionVictims(handle, finding.id(), victimRecords);

                // The counts passed here cover only rows newer than countAfter; the stored tap
                // UUIDs and this run's taps are passed separately.
                spoofing.addNameResolutionFindingActivity(
                        handle,
                        finding.id(),
                        Lists.newArrayList(addresses),
                        Lists.newArrayList(protocols),
                        Lists.newArrayList(names),
                        responseCount,
                        unicastCount,
                        finding.tapUuids(),
                        taps,
                        lastSeen
                );

                // The finding is read back after the writes so the alert shows the updated values;
                // updates to existing findings never raise this alert.
                if (newFinding && config.nameresAlertOnNew()) {
                    spoofing.findNameResolutionFindingById(handle, finding.id())
                            .ifPresent(refreshed -> raiseNewFindingAlert(refreshed, organizationId, tenantId));
                }
            } catch (Exception e) {
                // Any failure for this responder, including one from a database call, is logged,
                // and its writes are undone back to the savepoint.
                LOG.error("Could not process name resolution responder [{}] of tenant [{}/{}]. Skipping.",
                        responder.mac, organizationId, tenantId, e);
                // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                handle.rollbackToSavepoint("nameres_responder");
                handle.savepoint("nameres_responder");
            } finally {
                // Runs on every path, so each savepoint is released before the next responder sets
                // one.
                handle.release("nameres_responder");
            }
        }

        // Runs after all responders, so each exclusion gets one call with its total for this run.
        for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
            spoofing.exclusions().recordMatches(handle, match.getKey(), match.getValue());
        }
    }

    /**
     * Picks the names that count as poisoned. First, per protocol, it collects names whose answers
     * include one of the responder's own addresses, and a protocol keeps all of them once their
     * count reaches its threshold. For example, with an LLMNR threshold of 3 and an mDNS threshold
     * of 5, four self-pointing LLMNR names and one self-pointing mDNS name yield the four LLMNR
     * names.
     */
    private static Map<String, NameActivity> poisonedNames(ResponderActivity responder,
                                                           SpoofingConfiguration config) {
        final Map<String, Map<String, NameActivity>> selfPointingByProtocol = Maps.newHashMap();
        final Map<String, Map<String, NameActivity>> allByProtocol = Maps.newHashMap();
        final Set<String> distinctAnswers = Sets.newHashSet();

        for (Map.Entry<String, NameActivity> entry : responder.names.entrySet()) {
            final NameActivity activity = entry.getValue();
            distinctAnswers.addAll(activity.answerAddresses);
            // A name is self-pointing when at least one of its answer addresses is an address the
            // responder itself used.
            final boolean selfPointing = !Collections.disjoint(activity.answerAddresses, responder.ownAddresses);

            // A name answered over several protocols counts toward each of them.
            for (String protocol : activity.protocols) {
                allByProtocol.computeIfAbsent(protocol, k -> Maps.newLinkedHashMap()).put(entry.getKey(), activity);
                if (selfPointing) {
                    selfPointingByProtocol.computeIfAbsent(protocol, k -> Maps.newLinkedHashMap())
                            .put(entry.getKey(), activity);
                }
            }
        }

        final Map<String, NameActivity> result = Maps.newLinkedHashMap();

        for (Map.Entry<String, Map<String, NameActivity>> entry : selfPointingByProtocol.entrySet()) {
            if (entry.getValue().size() >= threshold(entry.getKey(), config)) {
                result.putAll(entry.getValue());
            }
        }

        // Without self-pointing names, names answered with other addresses only count
        // if the responder gave at most two distinct answer addresses across all names.
        if (result.isEmpty() && distinctAnswers.size() <= 2) {
            // The fallback counts every name per protocol, self-pointing or not, against the same
            // thresholds; for example, a responder that answered ten names, all with one address
            // that is not its own, can still be flagged.
            for (Map.Entry<String, Map<String, NameActivity>> entry : allByProtocol.entrySet()) {
                if (entry.getValue().size() >= threshold(entry.getKey(), config)) {
                    result.putAll(entry.getValue());
                }
            }
        }

        return result;
    }

    /**
     * Matches the stored protocol string against the enum constant names (LLMNR, MDNS, NBTNS), not
     * the display labels. An unknown string gets Integer.MAX_VALUE, which no name count reaches,
     * so that protocol never qualifies.
     */
    private static int threshold(String protocol, SpoofingConfiguration config) {
        try {
            return switch (NameResolutionProtocol.valueOf(protocol)) {
                case LLMNR -> config.nameresLlmnrNameThreshold();
                case NBTNS -> config.nameresNbtnsNameThreshold();
                case MDNS -> config.nameresMdnsNameThreshold();
            };
        } catch (IllegalArgumentException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns the first exclusion, in the map's iteration order, whose matcher accepts the
     * responder's addresses and MAC; null means the responder is not excluded.
     */
    @Nullable
    private static SpoofingExclusionEntry findMatchingExclusion(
            Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions,
            ResponderActivity responder) {
        for (Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> e : exclusions.entrySet()) {
            if (SpoofingExclusions.matchesNameResolutionResponder(e.getValue(), responder.ownAddresses, responder.mac)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Protocol labels fall back to the raw stored string when it is not an enum constant name. The
     * attributes carry raw values and at most ALERT_NAMES_SAMPLE names, while the message uses the
     * display labels.
     */
    private void raiseNewFindingAlert(NameResolutionSpoofingFindingEntry finding,
                                      UUID organizationId,
                                      UUID tenantId) {
        final List<String> protocols = finding.protocols().stream()
                .map(p -> {
                    try {
                        return NameResolutionProtocol.valueOf(p).getHumanReadable();
                    } catch (IllegalArgumentException e) {
                        return p;
                    }
                })
                .toList();

        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("finding_uuid", finding.uuid().toString());
        attributes.put("responder_mac", finding.responderMac());
        attributes.put("responder_addresses", String.join(",", finding.responderAddresses()));
        attributes.put("protocols", String.join(",", finding.protocols()));
        attributes.put("name_count", String.valueOf(finding.nameCount()));
        // The min keeps subList in range when the finding holds fewer than ten names.
        attributes.put("names", String.join(",", finding.names().subList(
                0, Math.min(ALERT_NAMES_SAMPLE, finding.names().size())
        )));
        attributes.put("response_count", String.valueOf(finding.responseCount()));
        attributes.put("victim_count", String.valueOf(finding.victimCount()));

        tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                DetectionType.SPOOFING_NAME_RESOLUTION_POISONING,
                Subsystem.ETHERNET,
                "Name resolution poisoning by [" + finding.responderMac() + "] detected. It answered [" +
                        finding.nameCount() + "] names over " + String.join(", ", protocols) + ".",
                attributes,
                Set.of("finding_uuid")
        );
    }

}

/*
 * Detects network reconnaissance for one tenant by turning captured traffic into scan candidates
 * and storing them as scans. runForTenant ages out old data, then runDetection opens one
 * transaction, takes a cluster-wide advisory lock and reads each enabled data source into
 * Candidate objects, each source inside its own savepoint. TCP and UDP read shared temporary
 * tables that buildProbesTable creates first; ARP, ICMP, reverse DNS and fingerprinting query the
 * raw tables. processCandidates matches candidates to active scans by identity key, applies the
 * noise filter and exclusions, stores targets up to a per-scan cap, updates aggregates and may
 * raise an alert for each new scan. A second pass then combines unattributed TCP/UDP probe history
 * over a longer horizon into slow-scan candidates.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.recon.db.ReconExclusionEntry;
import app.tormera.core.ethernet.recon.db.ReconScanEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.sql.Array;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;
import org.joda.time.Duration;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

public class ReconDetector {

    private static final Logger LOG = LogManager.getLogger(ReconDetector.class);

    /**
     * Hard cap on stored scan targets per scan. The detector computes the remaining headroom before
     * storing a batch of targets and flags the scan as truncated once the cap is reached.
     */
    static final int MAXIMUM_STORED_TARGETS = 25000;

    /**
     * UDP port scan detection considers only sessions to destination ports below this boundary.
     */
    static final int UDP_DYNAMIC_PORT_START = 32768;

    /**
     * UDP sessions tagged with one of these app-layer protocols are excluded from UDP port scans.
     */
    static final List<String> EXCLUDED_UDP_TAGS = List.of(
            "DNS", "NTP", "STUN", "TURN", "DHCP4", "RTP", "WebRTC", "DTLS"
    );

    /**
     * Node facade through which each run reaches the taps, the database, the metrics registry and
     * the detection alert service.
     */
    private final TormeraNode tormera;
    /**
     * Recon service taken once from the node's ethernet subsystem; it supplies configuration, scan
     * persistence, probe history and exclusions for every step below.
     */
    private final Recon recon;
    /**
     * Jackson mapper used only by serializeEnrichment to turn candidate enrichment maps into JSON
     * text.
     */
    private final ObjectMapper om;
    /**
     * Times the whole runDetection call of a tenant; runForTenant starts it only after the
     * disabled and no-tap checks pass, so skipped runs are never timed.
     */
    private final Timer runTimer;

    /**
     * Times only the data source reads, including the temporary table build, and not candidate
     * processing or the slow-scan pass.
     */
    private final Timer candidateDiscoveryTimer;

    /**
     * detectSlowScans passes recordProbeHistory the window end minus this many minutes, e.g. a
     * window ending at minute 60 passes minute 55.
     */
    private static final int PROBE_HISTORY_LOOKBACK_MINUTES = 5;

    /**
     * SQL expression rendering the set TCP flags of a `tcp_probes` row as a label ("SYN", "ACK/RST", ...),
     * or 'NULL' if none of them is set.
     */
    private static final String TCP_FLAGS_LABEL = "COALESCE(NULLIF(concat_ws('/', " +
            "CASE WHEN flag_syn THEN 'SYN' END, CASE WHEN flag_ack THEN 'ACK' END, CASE WHEN flag_fin THEN 'FIN' END, " +
            "CASE WHEN flag_rst THEN 'RST' END, CASE WHEN flag_psh THEN 'PSH' END, CASE WHEN flag_urg THEN 'URG' END), '')" +
            ", 'NULL')";

    /** ICMP request types that solicit an answer: echo, timestamp, address mask. */
    private static final String ICMP_REQUEST_TYPES = "8, 13, 17";

    /** ICMP reply types that answer those requests. */
    private static final String ICMP_REPLY_TYPES = "0, 14, 18";

    /*
     * Recon fingerprint signature labels, produced by the fingerprinting query.
     */
    static final String SIGNATURE_ECHO_NONZERO_CODE = "ECHO_NONZERO_CODE";
    static final String SIGNATURE_ECHO_TOS_4 = "ECHO_TOS_4";
    static final String SIGNATURE_INFORMATION_REQUEST = "INFORMATION_REQUEST";
    /**
     * Timestamp and address mask requests get labels but are not in STRONG_SIGNATURES, so on their
     * own they never qualify a fingerprinting pair.
     */
    static final String SIGNATURE_TIMESTAMP_REQUEST = "TIMESTAMP_REQUEST";
    static final String SIGNATURE_ADDRESS_MASK_REQUEST = "ADDRESS_MASK_REQUEST";
    /**
     * Not a strong signature: a pair carrying only this label qualifies only once at least two
     * distinct sequence shapes were seen for it.
     */
    static final String SIGNATURE_TCP_SEQ_PROBES = "TCP_SEQ_PROBES";
    static final String SIGNATURE_TCP_ECN_PROBE = "TCP_ECN_PROBE";
    static final String SIGNATURE_TCP_T3_PROBE = "TCP_T3_PROBE";
    static final String SIGNATURE_TCP_T5_PROBE = "TCP_T5_PROBE";
    static final String SIGNATURE_TCP_T2_PROBE = "TCP_T2_PROBE";
    static final String SIGNATURE_TCP_T4_PROBE = "TCP_T4_PROBE";
    static final String SIGNATURE_TCP_T6_PROBE = "TCP_T6_PROBE";
    static final String SIGNATURE_TCP_T7_PROBE = "TCP_T7_PROBE";
    /**
     * Assigned to every UDP session of one segment with UDP_U1_PROBE_BYTES sent and nothing
     * received; not strong, so it needs another qualifying label beside it.
     */
    static final String SIGNATURE_UDP_U1_PROBE = "UDP_U1_PROBE";

    /**
     * Transmitted bytes of the UDP "U1" fingerprinting probe: a single datagram that gets no answer.
     */
    static final int UDP_U1_PROBE_BYTES = 342;

    /**
     * Resolves the recon service, the mapper and both timers once; the node must already expose
     * its ethernet subsystem and metrics registry when this runs.
     */
    public ReconDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.recon = tormera.getEthernet().recon();
        this.om = new ObjectMapper();

        this.runTimer = tormera.getMetrics().timer(MetricNames.RECON_DETECTION_RUN_TIMER);
        this.candidateDiscoveryTimer = tormera.getMetrics().timer(MetricNames.RECON_CANDIDATE_DISCOVERY_TIMER);
    }

    /**
     * A detected scan pattern, as returned by one of the data source queries.
     */
    static class Candidate {

        /**
         * Drives identity, whether the noise filter applies (fingerprinting skips it), whether the
         * source is recorded as L4-attributed and which alert type is raised.
         */
        final ReconScanType type;
        @Nullable final String sourceAddress;
        @Nullable final String sourceMac;
        /**
         * Set only for per-host kinds (port scans, fingerprinting); sweeps leave it null and are
         * described by hostCount instead.
         */
        @Nullable final String targetAddress;
        final int hostCount;
        final int portCount;
        /**
         * Its unit depends on the source: recon_probes rows for L4, distinct targets for ICMP, ARP
         * and DNS sweeps, the highest per-tap packet total for fingerprinting, history rows for
         * slow scans.
         */
        final long probeCount;
        /**
         * For L4 and slow-scan candidates open, closed and unanswered together equal probeCount;
         * ICMP, ARP and DNS sweeps fill only open and unanswered and keep closed at zero.
         */
        final long openCount;
        final long closedCount;
        final long unansweredCount;
        final DateTime firstSeen;
        final DateTime lastSeen;
        /**
         * Taps that saw the activity, parsed from comma lists; slow scans pass an empty set
         * because history rows carry no tap.
         */
        final Set<UUID> tapUuids;
        /**
         * Source-specific details, serialized to JSON by serializeEnrichment and written with the
         * scan aggregates.
         */
        final Map<String, Object> enrichment;

        /** Loads up to the given number of scan targets of this candidate, most interesting first. */
        final Function<Integer, List<Recon.TargetRecord>> targetLoader;

        /**
         * Stores every value unchanged; the target loader runs only later, inside
         * processCandidate, so its query executes on the same handle once the stored-target
         * headroom is known.
         */
        Candidate(ReconScanType type,
                  String sourceAddress,
                  String sourceMac,
                  String targetAddress,
                  int hostCount,
                  int portCount,
                  long probeCount,
                  long openCount,
                  long closedCount,
                  long unansweredCount,
                  DateTime firstSeen,
                  DateTime lastSeen,
                  Set<UUID> tapUuids,
                  Map<String, Object> enrichment,
                  Function<Integer, List<Recon.TargetRecord>> targetLoader) {
            this.type = type;
            this.sourceAddress = sourceAddress;
            this.sourceMac = sourceMac;
            this.targetAddress = targetAddress;
            this.hostCount = hostCount;
            this.portCount = portCount;
            this.probeCount = probeCount;
            this.openCount = openCount;
            this.closedCount = closedCount;
            this.unansweredCount = unansweredCount;
            this.firstSeen = firstSeen;
            this.lastSeen = lastSeen;
            this.tapUuids = tapUuids;
            this.enrichment = enrichment;
            this.targetLoader = targetLoader;
        }

        /**
         * Share of probes that were closed or unanswered, e.g. 100 probes with 30 closed and 50
         * unanswered give 0.8; processCandidate drops non-fingerprinting candidates below
         * minimumFailurePercent / 100.
         */
        double failureShare() {
            // Zero probes yield 0 instead of a division by zero, so such a candidate fails any
            // positive failure threshold.
            if (probeCount == 0) {
                return 0;
            }
            return (double) (closedCount + unansweredCount) / probeCount;
        }

        /**
         * Key into the active-scan map; it must agree with the key processCandidates builds from
         * stored ReconScanEntry values, which is why both go through scanIdentity.
         */
        String identity() {
            return ReconDetector.scanIdentity(type.name(), sourceAddress, sourceMac, targetAddress);
        }
    }

    /**
     * Runs the recon detection for one tenant: cleans up old scans and probe history, aggregates
     * the observation window into scan candidates and persists them.
     */
    public void runForTenant(UUID organizationId, UUID tenantId) {
        ReconConfiguration config = recon.getConfiguration(organizationId, tenantId);

        // Retention cleanup and history decay run before the enabled check, so old scans and
        // history still age out for tenants with detection switched off or without taps.
        recon.retentionCleanScans(organizationId, tenantId, DateTime.now().minusDays(config.scanRetentionTimeDays()));
        // The decay cutoff is measured from the current time, while detectSlowScans measures its
        // memory horizon from the window end.
        recon.decayProbeHistory(organizationId, tenantId, DateTime.now().minusDays(config.slowScanMemoryDays()));

        if (!config.detectionEnabled()) {
            LOG.debug("Recon detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            return;
        }

        // Only tap UUIDs are needed: every source query filters its table with this list through
        // the <taps> binding.
        List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId)
                .stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());

        // With no taps no query could match a row, so the run stops before opening a transaction
        // or taking the lock.
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping recon detection.", organizationId, tenantId);
            return;
        }

        // The window is [until - detectionWindowMinutes, until] with both ends inclusive in the
        // queries, e.g. 15 minutes ending at minute 60 covers minutes 45 to 60.
        DateTime until = DateTime.now();
        DateTime since = until.minusMinutes(config.detectionWindowMinutes());

        // try-with-resources stops the timer even when runDetection throws.
        try (Timer.Context ignored = this.runTimer.time()) {
            runDetection(config, taps, since, until, organizationId, tenantId);
        }
    }

    private void runDetection(ReconConfiguration config,
                              List<UUID> taps,
                              DateTime since,
                              DateTime until,
                              UUID organizationId,
                              UUID tenantId) {
        // Everything below shares one transaction: the advisory lock, the temporary tables, all
        // savepoints and every scan write commit or roll back together.
        tormera.getDatabase().useTransaction(handle -> {
            // Transaction-scoped advisory lock: only one node of the cluster runs the detection for
            // a tenant at a time - the lock is released automatically when the transaction commits
            // or rolls back.
            boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                    .bind("key", "recon_detection:" + organizationId + ":" + tenantId)
                    .mapTo(Boolean.class)
                    .one();
            // pg_try_advisory_xact_lock returns false at once when another session holds the same
            // hashed key, so a busy tenant is skipped for this run instead of waiting.
            if (!locked) {
                LOG.debug("Recon detection for tenant [{}/{}] is running on another node. Skipping.",
                        organizationId, tenantId);
                return;
            }

            // Each data source is read inside its own savepoint below, so a failing single source
            // is logged and skipped without aborting the whole detection.
            List<Candidate> candidates = Lists.newArrayList();

            // Sources are read in a fixed order and their candidates appended in that order, which
            // is also the order processCandidates handles them in.
            try (Timer.Context ignoredContext = candidateDiscoveryTimer.time()) {
                // Aggregate all sessions and probes once into shared temporary tables - the TCP and
                // UDP candidates read from them.
                if (config.sourceTcpEnabled() || config.sourceUdpEnabled()) {
                    // recon_probes and recon_sweep_ports must exist before readL4Candidates runs;
                    // this call has no savepoint of its own, so an exception here propagates out
                    // of the transaction callback.
                    buildProbesTable(handle, taps, since, until, config);
                }

                // TCP and UDP read the same temporary tables and differ only in the l4_type
                // filter.
                if (config.sourceTcpEnabled()) {
                    readSource(handle, "TCP", candidates,
                            () -> readL4Candidates(handle, taps, "TCP", since, until, config));
                }

                if (config.sourceUdpEnabled()) {
                    readSource(handle, "UDP", candidates,
                            () -> readL4Candidates(handle, taps, "UDP", since, until, config));
                }

                // ARP, ICMP, DNS and fingerprinting query raw capture tables and do not depend on
                // the temporary tables.
                if (config.sourceArpEnabled()) {
                    readSource(handle, "ARP", candidates,
                            () -> readArpCandidates(handle, taps, since, until, config));
                }

                if (config.sourceIcmpEnabled()) {
                    readSource(handle, "ICMP", candidates,
                            () -> readIcmpCandidates(handle, taps, since, until, config));
                }

                if (config.sourceDnsEnabled()) {
                    readSource(handle, "DNS", candidates,
                            () -> readReverseDnsCandidates(handle, taps, since, until, config));
                }

                if (config.fingerprintingEnabled()) {
                    readSource(handle, "FINGERPRINTING", candidates,
                            () -> readFingerprintingCandidates(handle, taps, since, until, config));
                }
            }

            LOG.debug("Analyzing [{}] recon candidates of tenant [{}/{}].", candidates.size(), organizationId, tenantId);

            // The returned keys are the L4 sources that passed the noise filter in this window;
            // detectSlowScans uses them to attribute their probe history.
            Set<String> attributedSources = processCandidates(handle, candidates, config, since, organizationId, tenantId);

            // Slow scans: update the probe history, then combine everything that is still
            // unattributed over the long memory horizon.
            if (config.slowScanEnabled() && (config.sourceTcpEnabled() || config.sourceUdpEnabled())) {
                detectSlowScans(handle, attributedSources, config, since, until, organizationId, tenantId);
            }
        });
    }

    /**
     * Must run after the regular pass: history is written and attributed first, otherwise sources
     * just reported as ordinary scans would be counted again as slow scans.
     */
    private void detectSlowScans(Handle handle,
                                 Set<String> attributedSources,
                                 ReconConfiguration config,
                                 DateTime since,
                                 DateTime until,
                                 UUID organizationId,
                                 UUID tenantId) {
        // The horizon is measured from the window end, e.g. with 7 memory days only history whose
        // last sighting is within 7 days before until is combined.
        DateTime memorySince = until.minusDays(config.slowScanMemoryDays());

        // Both history steps share one savepoint, so a failure in either undoes both together.
        handle.savepoint("recon_probe_history");
        try {
            recon.recordProbeHistory(handle, organizationId, tenantId,
                    until.minusMinutes(PROBE_HISTORY_LOOKBACK_MINUTES));

            // Attribute the sources the plain analysis just attributed, so their history does not feed
            // the combined analysis again.
            recon.attributeProbeHistory(handle, organizationId, tenantId, attributedSources, since);
        } catch (Exception e) {
            // A failing history maintenance only skips the slow scan analysis of this run.
            LOG.error("Could not update recon probe history of tenant [{}/{}].", organizationId, tenantId, e);
            // Jdbi forgets the savepoint on rollback; it is set again for the release below.
            handle.rollbackToSavepoint("recon_probe_history");
            // After the rollback the history is back to its state before recordProbeHistory, and
            // returning skips the slow-scan read for this run.
            handle.savepoint("recon_probe_history");
            return;
        } finally {
            // Runs on both paths; after a failure it releases the savepoint re-created in the
            // catch block.
            handle.release("recon_probe_history");
        }

        // Slow-scan candidates get their own pass, with the memory horizon instead of the window
        // start as the active-scan cutoff.
        List<Candidate> candidates = Lists.newArrayList();

        readSource(handle, "SLOW_SCAN", candidates,
                () -> readSlowScanCandidates(handle, config, memorySince, organizationId, tenantId));

        // The set of attributed sources returned by this pass is not used further.
        processCandidates(handle, candidates, config, memorySince, organizationId, tenantId);
    }

    /**
     * Wraps one data source in a named savepoint, e.g. name TCP gives recon_source_tcp, so an SQL
     * error undoes only that source's work; candidates are appended only when the reader returns
     * normally.
     */
    private void readSource(Handle handle, String name, List<Candidate> target, Supplier<List<Candidate>> reader) {
        String savepoint = "recon_source_" + name.toLowerCase();

        handle.savepoint(savepoint);
        try {
            target.addAll(reader.get());
            handle.release(savepoint);
        } catch (Exception e) {
            LOG.error("Could not read [{}] recon candidates. Skipping this data source.", name, e);
            // In PostgreSQL a failed statement aborts the transaction until a rollback to a
            // savepoint, so this rollback is what lets the later sources still run.
            handle.rollbackToSavepoint(savepoint);
        }
    }

    /**
     * Persists the candidates of one analysis pass and raises alerts for new scans. Returns the
     * probe history keys (see {@link Recon#probeHistorySourceKey}) of all L4 sources whose
     * candidates passed the noise filter.
     */
    private Set<String> processCandidates(Handle handle,
                                          List<Candidate> candidates,
                                          ReconConfiguration config,
                                          DateTime activeSince,
                                          UUID organizationId,
                                          UUID tenantId) {
        // Active scans are keyed by the same identity string Candidate.identity() produces, so a
        // candidate updates an ongoing scan instead of creating a second one.
        Map<String, ReconScanEntry> activeScans = Maps.newHashMap();
        // activeSince is the window start in the regular pass and the memory horizon in the
        // slow-scan pass.
        for (ReconScanEntry scan : recon.findActiveScansOfTenant(handle, organizationId, tenantId, activeSince)) {
            activeScans.put(scanIdentity(scan.type(), scan.sourceAddress(), scan.sourceMac(), scan.targetAddress()), scan);
        }

        Set<String> attributedSources = Sets.newHashSet();

        // Enabled exclusions are compiled once per pass and reused for every candidate.
        Map<ReconExclusionEntry, ReconExclusionMatcher> exclusions =
                recon.exclusions().compileEnabled(handle, organizationId, tenantId);
        // Exclusion id to the number of candidates it suppressed in this pass, e.g. two suppressed
        // candidates of exclusion 5 leave 5 mapped to 2.
        Map<Long, Long> exclusionMatches = Maps.newHashMap();

        // A scan created for one candidate is put into activeScans, so a later candidate with the
        // same identity in this pass updates it.
        for (Candidate candidate : candidates) {
            processCandidate(handle, candidate, config, activeScans, organizationId, tenantId, attributedSources, exclusions, exclusionMatches);
        }

        // Record the collected exclusion match counts once, at the end of the pass.
        for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
            // One write per matched exclusion rather than one per suppressed candidate.
            recon.exclusions().recordMatches(handle, match.getKey(), match.getValue());
        }

        return attributedSources;
    }

    private void processCandidate(Handle handle,
                                  Candidate candidate,
                                  ReconConfiguration config,
                                  Map<String, ReconScanEntry> activeScans,
                                  UUID organizationId,
                                  UUID tenantId,
                                  Set<String> attributedSources,
                                  Map<ReconExclusionEntry, ReconExclusionMatcher> exclusions,
                                  Map<Long, Long> exclusionMatches) {
        // Each candidate runs in the recon_candidate savepoint, in this order: noise filter,
        // attribution, headroom, target loading, exclusion, scan creation, target upsert,
        // aggregates, alert.
        handle.savepoint("recon_candidate");
        try {
            // Example: minimumFailurePercent 70 gives 0.7; a candidate with failure share 0.65
            // returns here before anything is written, and its source is not attributed.
            if (!candidate.type.isFingerprinting() && candidate.failureShare() < config.minimumFailurePercent() / 100.0) {
                // Noise filter.
                return;
            }

            // Attribution happens before the exclusion check, so an excluded L4 source is still
            // marked attributed and its history is not reconsidered as a slow scan.
            if (candidate.type.isL4() && candidate.sourceAddress != null) {
                attributedSources.add(Recon.probeHistorySourceKey(candidate.sourceAddress, candidate.sourceMac));
            }

            ReconScanEntry scan = activeScans.get(candidate.identity());

            // Remaining headroom of the persisted target storage for this scan.
            int limit = MAXIMUM_STORED_TARGETS;
            // Example: a scan with 24,990 stored targets leaves a limit of 10; one with 25,000 or
            // more leaves 0, the max keeping the limit from going negative.
            if (scan != null) {
                limit = (int) Math.max(0, MAXIMUM_STORED_TARGETS - recon.countStoredTargets(handle, scan.id()));
            }

            // At least one target is loaded even with no headroom, so exclusions with target
            // criteria can still be checked; every loader puts the best outcome first, then the
            // most recent.
            List<Recon.TargetRecord> targets = candidate.targetLoader.apply(Math.max(limit, 1));

            // Only the loaded targets, at most the headroom, are compared against target criteria.
            ReconExclusionEntry exclusion = findMatchingExclusion(exclusions, candidate, targets);
            if (exclusion != null) {
                // Excluded candidates create no scan and store nothing; only the match count is
                // kept.
                exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                return;
            }

            boolean newScan = false;
            // A new scan takes the candidate's first and last sighting as its initial times.
            if (scan == null) {
                scan = recon.createScan(handle, organizationId, tenantId,
                        candidate.type, candidate.sourceAddress, candidate.sourceMac, candidate.targetAddress,
                        candidate.firstSeen, candidate.lastSeen);
                // Registered at once so later candidates of this pass with the same identity find
                // it.
                activeScans.put(candidate.identity(), scan);
                newScan = true;
            }

            // Result used when nothing is stored: zero inserted and no newest first-seen time.
            Recon.TargetUpsertResult stored = new Recon.TargetUpsertResult(0, null);
            // With a limit of 0 nothing is upserted; the subList cut applies only when a loader
            // returns more targets than the limit it was given.
            if (limit > 0) {
                stored = recon.upsertTargets(handle, scan.id(),
                        targets.size() > limit ? targets.subList(0, limit) : targets);
            }

            // Truncated when more probes exist than the cap, when the storage is already full, or
            // when more targets came back than fit, e.g. limit 0 with 12 probes marks the scan
            // truncated.
            boolean truncated = candidate.probeCount > MAXIMUM_STORED_TARGETS
                    || (limit == 0 && candidate.probeCount > 0)
                    || targets.size() > limit;

            // Progress is the first sighting of the newest stored target, or the candidate's last
            // sighting if the target storage of the scan is full.
            DateTime progressedAt = null;
            // Example: a batch that inserts three new targets passes the first-seen time of the
            // newest of them as progress.
            if (stored.inserted() > 0) {
                progressedAt = stored.latestNewTargetFirstSeen();
            } else if (limit == 0 && candidate.probeCount > 0) {
                progressedAt = candidate.lastSeen;
            }

            // Aggregates are written even when no target was stored; progressedAt stays null when
            // nothing new was inserted and the storage was not full.
            recon.updateScanAggregates(handle, scan.id(),
                    candidate.probeCount, candidate.openCount, candidate.closedCount, candidate.unansweredCount,
                    candidate.hostCount, candidate.portCount, truncated,
                    serializeEnrichment(candidate.enrichment),
                    candidate.tapUuids, candidate.firstSeen, progressedAt);

            // Fingerprinting and the other scan types have separate alert switches, and only scans
            // created in this call alert.
            boolean alert = candidate.type.isFingerprinting() ? config.alertOnNewFingerprinting() : config.alertOnNewScan();
            if (newScan && alert) {
                // The scan is read again so the alert carries the aggregates just written instead
                // of the values from creation.
                recon.findScanById(handle, scan.id())
                        .ifPresent(refreshed -> raiseNewScanAlert(refreshed, organizationId, tenantId));
            }
        } catch (Exception e) {
            // A failing single candidate must not abort the processing of the remaining candidates.
            LOG.error("Could not process recon candidate [{}/{}] of tenant [{}/{}]. Skipping.",
                    candidate.type, candidate.sourceAddress, organizationId, tenantId, e);
            // Jdbi forgets the savepoint on rollback; it is set again for the release below.
            handle.rollbackToSavepoint("recon_candidate");
            // The savepoint is set again so the release in the finally block always finds one.
            handle.savepoint("recon_candidate");
        } finally {
            handle.release("recon_candidate");
        }
    }

    /**
     * Returns the first enabled exclusion that matches the candidate, or null. The target addresses
     * are only collected once a matching exclusion carries target criteria.
     */
    @Nullable
    private static ReconExclusionEntry findMatchingExclusion(Map<ReconExclusionEntry, ReconExclusionMatcher> exclusions,
                                                             Candidate candidate,
                                                             List<Recon.TargetRecord> targets) {
        // With no exclusions the targets are never inspected.
        if (exclusions.isEmpty()) {
            return null;
        }

        // Distinct target addresses, built only when the first exclusion with target criteria is
        // reached and shared by all later ones in this call.
        List<String> targetAddresses = null;

        // The map's iteration order decides which exclusion is returned and counted when several
        // match the same candidate.
        for (var e : exclusions.entrySet()) {
            ReconExclusionMatcher matcher = e.getValue();

            // Type and source checks come first because they need no target data.
            if (!matcher.matchesType(candidate.type.name())) {
                continue;
            }
            if (!matcher.matchesSource(candidate.sourceAddress, candidate.sourceMac)) {
                continue;
            }
            // An exclusion without target criteria matches on type and source alone.
            if (!matcher.hasTargetCriteria()) {
                return e.getKey();
            }

            if (targetAddresses == null) {
                // Only addresses are compared; ports and outcomes of the loaded targets play no
                // part.
                targetAddresses = targets.stream().map(Recon.TargetRecord::address).distinct().toList();
            }
            if (matcher.matchesTargets(candidate.targetAddress, targetAddresses)) {
                return e.getKey();
            }
        }

        return null;
    }

    /**
     * Builds three transaction-scoped temporary tables in dependency order: ICMP
     * port-unreachables, the per-probe outcome table that joins them, and the sweep ports derived
     * from that table.
     */
    private void buildProbesTable(Handle handle, List<UUID> taps, DateTime since, DateTime until, ReconConfiguration config) {
        // These conditions use the site-local flag columns of l4_sessions, while the ICMP queries
        // use the address ranges of siteLocalCondition.
        String sourceCondition = config.includeExternalSources()
                ? ""
                : "AND s.source_address_is_site_local = true ";

        // Besides these address conditions, the main query leaves non-UDP rows alone and keeps UDP
        // sessions only below UDP_DYNAMIC_PORT_START and without any EXCLUDED_UDP_TAGS tag, a
        // missing tag list counting as empty.
        String targetCondition = config.includeExternalTargets()
                ? ""
                : "AND s.destination_address_is_site_local = true ";

        // A closed UDP port yields an ICMP port-unreachable. Those are collected so they can be
        // correlated with UDP sessions.
        handle.execute("DROP TABLE IF EXISTS recon_udp_unreachable");
        // Type 3 code 3 quoting protocol 17 keeps only unreachables for UDP datagrams; the quoted
        // addresses are those of the original datagram, so they join on the session's own source
        // and destination, and DISTINCT keeps the join from duplicating sessions.
        handle.createUpdate("CREATE TEMPORARY TABLE recon_udp_unreachable ON COMMIT DROP AS " +
                        "SELECT DISTINCT quoted_source_address AS source_address, quoted_destination_address AS destination_address, quoted_destination_port AS destination_port " +
                        "FROM icmp_packets " +
                        "WHERE tap_uuid IN (<taps>) AND icmp_type = 3 AND icmp_code = 3 AND quoted_protocol = 17 " +
                        "AND quoted_destination_port IS NOT NULL " +
                        "AND last_seen >= :since AND last_seen <= :until")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .execute();
        // Index on exactly the three columns the LEFT JOIN in recon_probes matches on.
        handle.execute("CREATE INDEX ON recon_udp_unreachable (source_address, destination_address, destination_port)");

        // Sessions and probes are aggregated per tap first and then to one outcome per protocol,
        // source, target and port over all taps.
        String stealthProbes = "";
        // Stealth rows enter only with TCP enabled; a probe that drew a reply ranks 1 and one
        // without ranks 0, never 2, and packet_count counts both as sessions and as stealth
        // probes.
        if (config.sourceTcpEnabled()) {
            // Stealth probes from tcp_probes count as probes, too.
            stealthProbes =
                    "UNION ALL " +
                    "SELECT 'TCP' AS l4_type, host(p.source_address) AS source_address, p.source_mac, host(p.destination_address) AS destination_address, p.destination_port, " +
                            "CASE WHEN p.reply_count > 0 THEN 1 ELSE 0 END AS outcome, p.packet_count AS session_count, p.packet_count AS stealth_count, p.first_seen, p.last_seen, p.tap_uuid::text AS taps " +
                    "FROM tcp_probes p WHERE p.tap_uuid IN (<taps>) AND p.last_seen >= :since AND p.last_seen <= :until " +
                    (config.includeExternalSources() ? "" : "AND p.source_address_is_site_local = true ") +
                    (config.includeExternalTargets() ? "" : "AND p.destination_address_is_site_local = true ");
        }

        handle.execute("DROP TABLE IF EXISTS recon_probes");
        // Outcome ranks: 1 for a refused session, 2 for one that received bytes, 1 for a UDP
        // session with a matching unreachable, else 0; the CASE order ranks a refused session 1
        // even if bytes arrived. The inner group sums per tap, the outer takes the maximum over
        // taps, e.g. 3 sessions seen on each of two taps give session_count 3, not 6.
        handle.createUpdate("CREATE TEMPORARY TABLE recon_probes ON COMMIT DROP AS " +
                "SELECT l4_type, source_address, source_mac, destination_address, destination_port, " +
                "MAX(outcome) AS outcome, MAX(session_count) AS session_count, MAX(stealth_count) AS stealth_count, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, " +
                "string_agg(DISTINCT taps, ',') AS taps " +
                "FROM (" +
                "SELECT l4_type, source_address, source_mac, destination_address, destination_port, taps, " +
                "MAX(outcome) AS outcome, SUM(session_count)::bigint AS session_count, SUM(stealth_count)::bigint AS stealth_count, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                "FROM (" +
                "SELECT s.l4_type, host(s.source_address) AS source_address, s.source_mac, host(s.destination_address) AS destination_address, s.destination_port, " +
                        "CASE WHEN s.state = 'REFUSED' THEN 1 WHEN s.bytes_rx_count > 0 THEN 2 WHEN u.destination_port IS NOT NULL THEN 1 ELSE 0 END AS outcome, " +
                        "1::bigint AS session_count, 0::bigint AS stealth_count, s.start_time AS first_seen, s.most_recent_segment_time AS last_seen, s.tap_uuid::text AS taps " +
                "FROM l4_sessions s " +
                        "LEFT JOIN recon_udp_unreachable u ON s.l4_type = 'UDP' AND u.source_address = s.source_address AND u.destination_address = s.destination_address AND u.destination_port = s.destination_port " +
                "WHERE s.tap_uuid IN (<taps>) AND s.start_time >= :since AND s.start_time <= :until " +
                        "AND s.destination_address_is_multicast = false AND s.source_address_is_multicast = false " +
                sourceCondition +
                targetCondition +
                        "AND (s.l4_type <> 'UDP' OR (s.destination_port < :udp_dynamic_port_start AND NOT jsonb_exists_any(" +
                                "COALESCE(s.tags, '[]'::jsonb), string_to_array(:excluded_udp_tags, ',')))) " +
                stealthProbes +
                ") probes GROUP BY l4_type, source_address, source_mac, destination_address, destination_port, taps" +
                ") per_tap GROUP BY l4_type, source_address, source_mac, destination_address, destination_port")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("udp_dynamic_port_start", UDP_DYNAMIC_PORT_START)
                .bind("excluded_udp_tags", String.join(",", EXCLUDED_UDP_TAGS))
                .execute();
        // Covers the columns readL4Candidates and the target loaders filter and join on.
        handle.execute("CREATE INDEX ON recon_probes (l4_type, source_address, source_mac, destination_address)");

        // Host sweep ports: ports that one source probed on at least the minimum number of hosts,
        // with a sufficient share of failed probes.
        handle.execute("DROP TABLE IF EXISTS recon_sweep_ports");
        // Example: with minimum_hosts 10 and 70 percent, a port probed on 12 hosts with 9 failures
        // (outcome below 2) passes since 900 >= 840; multiplying avoids rounding a percentage.
        handle.createUpdate("CREATE TEMPORARY TABLE recon_sweep_ports ON COMMIT DROP AS " +
                        "SELECT l4_type, source_address, source_mac, destination_port " +
                        "FROM recon_probes " +
                        "GROUP BY l4_type, source_address, source_mac, destination_port " +
                        "HAVING COUNT(DISTINCT destination_address) >= :minimum_hosts " +
                        "AND COUNT(*) FILTER (WHERE outcome < 2) * 100 >= :minimum_failure_percent * COUNT(*)")
                .bind("minimum_hosts", config.hostSweepMinimumHosts())
                .bind("minimum_failure_percent", config.minimumFailurePercent())
                .execute();
        // Index matching the join recon_probes makes against this table.
        handle.execute("CREATE INDEX ON recon_sweep_ports (l4_type, source_address, source_mac, destination_port)");
    }

    /**
     * Reconstructs host sweeps (one source, sweep ports on many hosts) and port scans (one source,
     * many ports, one host) of a transport protocol. A source that sweeps and scans is reported with
     * two candidates.
     */
    private List<Candidate> readL4Candidates(Handle handle,
                                             List<UUID> taps,
                                             String l4Type,
                                             DateTime since,
                                             DateTime until,
                                             ReconConfiguration config) {
        List<Candidate> result = Lists.newArrayList();

        // One method serves TCP and UDP; only the scan type labels and the l4_type filter differ.
        ReconScanType sweepType = "UDP".equals(l4Type) ? ReconScanType.UDP_HOST_SWEEP : ReconScanType.TCP_HOST_SWEEP;
        ReconScanType portScanType = "UDP".equals(l4Type) ? ReconScanType.UDP_PORT_SCAN : ReconScanType.TCP_PORT_SCAN;

        // Host sweeps: only probes on the source's host sweep ports (recon_sweep_ports) count.
        handle.createQuery("SELECT p.source_address, p.source_mac, COUNT(DISTINCT p.destination_address) AS host_count, " +
                        "COUNT(DISTINCT p.destination_port) AS port_count, COUNT(*) AS probe_count, " +
                        "COUNT(*) FILTER (WHERE p.outcome = 2) AS open_count, " +
                        "COUNT(*) FILTER (WHERE p.outcome = 1) AS closed_count, " +
                        "COUNT(*) FILTER (WHERE p.outcome = 0) AS unanswered_count, " +
                        "MIN(p.first_seen) AS first_seen, MAX(p.last_seen) AS last_seen, string_agg(p.taps, ',') AS taps " +
                "FROM recon_probes p " +
                        "JOIN recon_sweep_ports sp ON sp.l4_type = p.l4_type AND sp.source_address = p.source_address " +
                        "AND sp.source_mac IS NOT DISTINCT FROM p.source_mac AND sp.destination_port = p.destination_port " +
                "WHERE p.l4_type = :l4_type " +
                "GROUP BY p.source_address, p.source_mac")
                .bind("l4_type", l4Type)
                .mapToMap()
                .forEach(row -> {
                    // A row that fails to convert is logged and skipped here, so the exception
                    // never reaches readSource and the other rows of this source still count.
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String sourceMac = (String) row.get("source_mac");

                        // host_count counts distinct hosts on sweep ports only; taps is a joined
                        // comma list that can repeat UUIDs, which parseTaps collapses, and the
                        // enrichment queries run right away for each row.
                        result.add(new Candidate(sweepType,
                                sourceAddress, sourceMac, null,
                                ((Number) row.get("host_count")).intValue(),
                                ((Number) row.get("port_count")).intValue(),
                                ((Number) row.get("probe_count")).longValue(),
                                ((Number) row.get("open_count")).longValue(),
                                ((Number) row.get("closed_count")).longValue(),
                                ((Number) row.get("unanswered_count")).longValue(),
                                new DateTime(row.get("first_seen")),
                                new DateTime(row.get("last_seen")),
                                parseTaps((String) row.get("taps")),
                                readL4Enrichment(handle, taps, l4Type, sourceAddress, sourceMac, null, since, until),
                                limit -> loadL4SweepTargets(handle, l4Type, sourceAddress, sourceMac, limit)));
                    } catch (Exception e) {
                        LOG.error("Could not read [{}] host sweep candidate.", l4Type, e);
                    }
                });

        // Port scans: a source that probed at least the minimum number of ports of one host, of which
        // less than half are host sweep ports.
        handle.createQuery("SELECT p.source_address, p.source_mac, p.destination_address, " +
                        "COUNT(*) AS probe_count, COUNT(*) FILTER (WHERE p.outcome = 2) AS open_count, " +
                        "COUNT(*) FILTER (WHERE p.outcome = 1) AS closed_count, " +
                        "COUNT(*) FILTER (WHERE p.outcome = 0) AS unanswered_count, " +
                        "MIN(p.first_seen) AS first_seen, MAX(p.last_seen) AS last_seen, string_agg(p.taps, ',') AS taps " +
                "FROM recon_probes p " +
                "LEFT JOIN recon_sweep_ports sp ON sp.l4_type = p.l4_type AND sp.source_address = p.source_address " +
                        "AND sp.source_mac IS NOT DISTINCT FROM p.source_mac AND sp.destination_port = p.destination_port " +
                "WHERE p.l4_type = :l4_type " +
                "GROUP BY p.source_address, p.source_mac, p.destination_address " +
                "HAVING COUNT(*) >= :minimum_ports AND COUNT(sp.destination_port) * 2 < COUNT(*)")
                .bind("l4_type", l4Type)
                .bind("minimum_ports", config.portScanMinimumPorts())
                .mapToMap()
                .forEach(row -> {
                    // Example of the HAVING clause: 20 probed ports of which 9 are sweep ports
                    // pass (18 < 20); with 10 sweep ports they fail (20 < 20 is false).
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String sourceMac = (String) row.get("source_mac");
                        String targetAddress = (String) row.get("destination_address");
                        // Each recon_probes row here is one port of this host, so the row count
                        // serves as both portCount and probeCount and hostCount is fixed at 1.
                        int ports = ((Number) row.get("probe_count")).intValue();

                        result.add(new Candidate(portScanType,
                                sourceAddress, sourceMac, targetAddress,
                                1, ports, ports,
                                ((Number) row.get("open_count")).longValue(),
                                ((Number) row.get("closed_count")).longValue(),
                                ((Number) row.get("unanswered_count")).longValue(),
                                new DateTime(row.get("first_seen")),
                                new DateTime(row.get("last_seen")),
                                parseTaps((String) row.get("taps")),
                                readL4Enrichment(handle, taps, l4Type, sourceAddress, sourceMac, targetAddress, since, until),
                                limit -> loadL4Targets(handle, l4Type, sourceAddress, sourceMac, targetAddress, limit)));
                    } catch (Exception e) {
                        LOG.error("Could not read [{}] port scan candidate.", l4Type, e);
                    }
                });

        return result;
    }

    /**
     * Loads a host sweep's targets from the sweep ports only, open first then most recent, capped
     * by limit; IS NOT DISTINCT FROM lets a null MAC match a null MAC.
     */
    private List<Recon.TargetRecord> loadL4SweepTargets(Handle handle,
                                                        String l4Type,
                                                        String sourceAddress,
                                                        @Nullable String sourceMac,
                                                        int limit) {
        return handle.createQuery("SELECT p.destination_address, p.destination_port, p.outcome, p.session_count, p.first_seen, p.last_seen " +
                        "FROM recon_probes p " +
                        "JOIN recon_sweep_ports sp ON sp.l4_type = p.l4_type AND sp.source_address = p.source_address " +
                        "AND sp.source_mac IS NOT DISTINCT FROM p.source_mac AND sp.destination_port = p.destination_port " +
                        "WHERE p.l4_type = :l4_type AND p.source_address = :source_address " +
                        "AND p.source_mac IS NOT DISTINCT FROM :source_mac " +
                        "ORDER BY p.outcome DESC, p.last_seen DESC LIMIT :limit")
                .bind("l4_type", l4Type)
                .bind("source_address", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("limit", limit)
                .map((rs, ctx) -> new Recon.TargetRecord(
                        rs.getString("destination_address"),
                        rs.getInt("destination_port"),
                        ReconTargetOutcome.fromRank(rs.getInt("outcome")),
                        rs.getLong("session_count"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list();
    }

    /**
     * Same as loadL4SweepTargets for one port-scan host but without the sweep-port join, so every
     * probed port of that host can be stored.
     */
    private List<Recon.TargetRecord> loadL4Targets(Handle handle,
                                                   String l4Type,
                                                   String sourceAddress,
                                                   @Nullable String sourceMac,
                                                   String targetAddress,
                                                   int limit) {
        return handle.createQuery("SELECT destination_address, destination_port, outcome, session_count, first_seen, last_seen " +
                        "FROM recon_probes " +
                        "WHERE l4_type = :l4_type AND source_address = :source_address " +
                        "AND source_mac IS NOT DISTINCT FROM :source_mac AND destination_address = :target_address " +
                        "ORDER BY outcome DESC, last_seen DESC LIMIT :limit")
                .bind("l4_type", l4Type)
                .bind("source_address", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("target_address", targetAddress)
                .bind("limit", limit)
                .map((rs, ctx) -> new Recon.TargetRecord(
                        rs.getString("destination_address"),
                        rs.getInt("destination_port"),
                        ReconTargetOutcome.fromRank(rs.getInt("outcome")),
                        rs.getLong("session_count"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list();
    }

    /**
     * Builds an L4 candidate's enrichment from two queries, each in its own savepoint, so an error
     * leaves whatever was gathered and keeps the transaction usable; sweeps (null target) restrict
     * both to sweep ports, port scans to the target host.
     */
    private Map<String, Object> readL4Enrichment(Handle handle,
                                                 List<UUID> taps,
                                                 String l4Type,
                                                 String sourceAddress,
                                                 @Nullable String sourceMac,
                                                 @Nullable String targetAddress,
                                                 DateTime since,
                                                 DateTime until) {
        Map<String, Object> enrichment = Maps.newHashMap();
        enrichment.put("l4_type", l4Type);

        // Stealth probes of the scan targets, TCP only.
        if ("TCP".equals(l4Type)) {
            // Same split as the session query below: one target host for port scans, the source's
            // sweep ports for host sweeps.
            String stealthCondition = targetAddress != null
                    ? "AND destination_address = :target_address::inet "
                    : "AND EXISTS (SELECT 1 FROM recon_sweep_ports sp " +
                      "WHERE sp.l4_type = 'TCP' AND sp.source_address = host(tcp_probes.source_address) " +
                      "AND sp.source_mac IS NOT DISTINCT FROM tcp_probes.source_mac " +
                      "AND sp.destination_port = tcp_probes.destination_port) ";

            handle.savepoint("recon_enrichment");
            try {
                // Stealth packets are summed per tap and the largest tap total is reported, as
                // recon_probes does against double counting; the flags are the most frequent among
                // the per-tap most frequent labels.
                handle.createQuery("SELECT MAX(stealth_probe_count) AS stealth_probe_count, " +
                        "mode() WITHIN GROUP (ORDER BY stealth_flags) AS stealth_flags " +
                        "FROM (SELECT tap_uuid, SUM(packet_count) AS stealth_probe_count, " +
                        "mode() WITHIN GROUP (ORDER BY " + TCP_FLAGS_LABEL + ") AS stealth_flags " +
                        "FROM tcp_probes WHERE tap_uuid IN (<taps>) AND source_address = :source_address::inet " +
                        "AND source_mac IS NOT DISTINCT FROM :source_mac " +
                        "AND last_seen >= :since AND last_seen <= :until " +
                        stealthCondition +
                        "GROUP BY tap_uuid) per_tap")
                        .bindList("taps", taps)
                        .bind("source_address", sourceAddress)
                        .bind("source_mac", sourceMac)
                        .bind("target_address", targetAddress)
                        .bind("since", since)
                        .bind("until", until)
                        .mapToMap()
                        .findOne()
                        .ifPresent(row -> {
                            // An aggregate without GROUP BY returns one row even over no input, so
                            // this null check, not findOne, decides whether stealth data exists.
                            if (row.get("stealth_probe_count") != null) {
                                enrichment.put("stealth_probe_count", ((Number) row.get("stealth_probe_count")).longValue());
                                putIfNotNull(enrichment, "stealth_flags", row.get("stealth_flags"));
                            }
                        });
            } catch (Exception e) {
                LOG.debug("Could not read stealth probe enrichment for [{}].", sourceAddress, e);
                // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                handle.rollbackToSavepoint("recon_enrichment");
                handle.savepoint("recon_enrichment");
            } finally {
                handle.release("recon_enrichment");
            }
        }

        // Restricted to the scan targets.
        String probeCondition = targetAddress != null
                ? "AND destination_address = :target_address::inet "
                : "AND EXISTS (SELECT 1 FROM recon_sweep_ports sp " +
                  "WHERE sp.l4_type = l4_sessions.l4_type AND sp.source_address = host(l4_sessions.source_address) " +
                  "AND sp.source_mac IS NOT DISTINCT FROM l4_sessions.source_mac " +
                  "AND sp.destination_port = l4_sessions.destination_port) ";

        handle.savepoint("recon_enrichment");
        try {
            // The most frequent values are the characteristics of the scanning machine.
            handle.createQuery("SELECT mode() WITHIN GROUP (ORDER BY ip_ttl) AS ip_ttl, " +
                            "mode() WITHIN GROUP (ORDER BY ip_df) AS ip_df, " +
                            "mode() WITHIN GROUP (ORDER BY tcp_syn_window_size) AS window_size, " +
                            "mode() WITHIN GROUP (ORDER BY tcp_syn_maximum_segment_size) AS mss, " +
                            "mode() WITHIN GROUP (ORDER BY tcp_syn_options::text) AS options, " +
                            "mode() WITHIN GROUP (ORDER BY fingerprint) AS fingerprint, " +
                            "COUNT(DISTINCT fingerprint) AS fingerprint_count " +
                            "FROM l4_sessions " +
                            "WHERE l4_type = :l4_type AND source_address = :source_address::inet " +
                            "AND source_mac IS NOT DISTINCT FROM :source_mac " +
                            "AND start_time >= :since AND start_time <= :until " +
                            probeCondition)
                    .bind("l4_type", l4Type)
                    .bind("source_address", sourceAddress)
                    .bind("source_mac", sourceMac)
                    .bind("target_address", targetAddress)
                    .bind("since", since)
                    .bind("until", until)
                    .mapToMap()
                    .findOne()
                    .ifPresent(row -> {
                        // This aggregate also returns one row when no session matched;
                        // putIfNotNull then leaves the null columns out.
                        putIfNotNull(enrichment, "ip_ttl", row.get("ip_ttl"));
                        putIfNotNull(enrichment, "ip_df", row.get("ip_df"));
                        // Window size, MSS and options come from TCP SYNs, so UDP enrichment skips
                        // them.
                        if ("TCP".equals(l4Type)) {
                            putIfNotNull(enrichment, "tcp_window_size", row.get("window_size"));
                            putIfNotNull(enrichment, "tcp_mss", row.get("mss"));
                            putIfNotNull(enrichment, "tcp_options", row.get("options"));
                        }
                        putIfNotNull(enrichment, "fingerprint", row.get("fingerprint"));
                        // COUNT never yields null, so fingerprint_count is present whenever the
                        // query succeeds, 0 when no session matched.
                        putIfNotNull(enrichment, "fingerprint_count", row.get("fingerprint_count"));
                    });
        } catch (Exception e) {
            // A failing enrichment does not prevent the scan itself from being persisted.
            LOG.debug("Could not read recon enrichment for [{}].", sourceAddress, e);
            // Jdbi forgets the savepoint on rollback; it is set again for the release below.
            handle.rollbackToSavepoint("recon_enrichment");
            handle.savepoint("recon_enrichment");
        } finally {
            handle.release("recon_enrichment");
        }

        return enrichment;
    }

    /**
     * Reconstructs ping sweeps: one source sends echo, timestamp or address mask requests to many
     * hosts. A target counts as replied if it answered the source.
     */
    private List<Candidate> readIcmpCandidates(Handle handle,
                                               List<UUID> taps,
                                               DateTime since,
                                               DateTime until,
                                               ReconConfiguration config) {
        // Requests are aggregated per tap first and then per source and target.
        List<Candidate> result = Lists.newArrayList();

        // Per-tap request sums are reduced with MAX across taps, e.g. 4 requests seen on each of
        // two taps count as 4. A target counts as replied when any type in ICMP_REPLY_TYPES went
        // from it back to the source, whatever request type was sent.
        handle.createQuery("WITH per_tap AS (SELECT source_address, source_mac, destination_address, tap_uuid, " +
                        "SUM(packet_count) AS packets, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, " +
                        "MIN(bytes_min) AS bytes_min, MAX(bytes_max) AS bytes_max, " +
                        "mode() WITHIN GROUP (ORDER BY ip_ttl) AS ip_ttl " +
                        "FROM icmp_packets WHERE tap_uuid IN (<taps>) AND icmp_type IN (" + ICMP_REQUEST_TYPES + ") " +
                        "AND last_seen >= :since AND last_seen <= :until " +
                        siteLocalCondition("source_address", config.includeExternalSources()) +
                        siteLocalCondition("destination_address", config.includeExternalTargets()) +
                        "GROUP BY source_address, source_mac, destination_address, tap_uuid), " +
                        "requests AS (SELECT source_address, source_mac, destination_address, MAX(packets) AS packets, " +
                        "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, " +
                        "string_agg(DISTINCT tap_uuid::text, ',') AS taps, " +
                        "MIN(bytes_min) AS bytes_min, MAX(bytes_max) AS bytes_max, " +
                        "mode() WITHIN GROUP (ORDER BY ip_ttl) AS ip_ttl " +
                        "FROM per_tap GROUP BY source_address, source_mac, destination_address), " +
                        "replies AS (SELECT DISTINCT source_address AS replier, destination_address AS requester " +
                        "FROM icmp_packets WHERE tap_uuid IN (<taps>) AND icmp_type IN (" + ICMP_REPLY_TYPES + ") " +
                        "AND last_seen >= :since AND last_seen <= :until) " +
                        "SELECT host(r.source_address) AS source_address, r.source_mac, COUNT(*) AS host_count, " +
                        "COUNT(p.replier) AS replied_count, SUM(r.packets) AS request_count, " +
                        "MIN(r.first_seen) AS first_seen, MAX(r.last_seen) AS last_seen, " +
                        "string_agg(r.taps, ',') AS taps, " +
                        "MIN(r.bytes_min) AS bytes_min, MAX(r.bytes_max) AS bytes_max, " +
                        "mode() WITHIN GROUP (ORDER BY r.ip_ttl) AS ip_ttl " +
                        "FROM requests r LEFT JOIN replies p ON p.replier = r.destination_address AND p.requester = r.source_address " +
                        "GROUP BY r.source_address, r.source_mac " +
                        "HAVING COUNT(*) >= :minimum_hosts")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("minimum_hosts", config.hostSweepMinimumHosts())
                .mapToMap()
                .forEach(row -> {
                    // As in the L4 readers, a row that fails to convert is logged and skipped
                    // without failing the whole source.
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String sourceMac = (String) row.get("source_mac");
                        // hosts is the number of distinct targets; it serves as hostCount and
                        // probeCount, while the raw request total only goes into the enrichment.
                        int hosts = ((Number) row.get("host_count")).intValue();
                        // Counts targets rather than reply packets, because replies holds distinct
                        // replier and requester pairs.
                        long replied = ((Number) row.get("replied_count")).longValue();

                        Map<String, Object> enrichment = Maps.newHashMap();
                        enrichment.put("l4_type", "ICMP");
                        enrichment.put("request_count", ((Number) row.get("request_count")).longValue());
                        putIfNotNull(enrichment, "ip_ttl", row.get("ip_ttl"));
                        putIfNotNull(enrichment, "payload_bytes_min", row.get("bytes_min"));
                        putIfNotNull(enrichment, "payload_bytes_max", row.get("bytes_max"));

                        // Example: 50 hosts with 10 replies give open 10, unanswered 40 and a
                        // failure share of 0.8; portCount and closedCount stay 0.
                        result.add(new Candidate(ReconScanType.ICMP_SWEEP,
                                sourceAddress, sourceMac, null,
                                hosts, 0, hosts,
                                replied, 0, hosts - replied,
                                new DateTime(row.get("first_seen")),
                                new DateTime(row.get("last_seen")),
                                parseTaps((String) row.get("taps")),
                                enrichment,
                                limit -> loadIcmpTargets(handle, taps, sourceAddress, sourceMac, since, until, config, limit)));
                    } catch (Exception e) {
                        LOG.error("Could not read ping sweep candidate.", e);
                    }
                });

        return result;
    }

    /**
     * Mirrors the candidate query for one source, keeping its per-tap MAX and target site-local
     * check; replied targets come first, then the most recent, capped by limit.
     */
    private List<Recon.TargetRecord> loadIcmpTargets(Handle handle,
                                                     List<UUID> taps,
                                                     String sourceAddress,
                                                     @Nullable String sourceMac,
                                                     DateTime since,
                                                     DateTime until,
                                                     ReconConfiguration config,
                                                     int limit) {
        // Aggregated per tap first, as in readIcmpCandidates.
        return handle.createQuery("WITH per_tap AS (SELECT destination_address, tap_uuid, " +
                        "SUM(packet_count) AS packets, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                        "FROM icmp_packets WHERE tap_uuid IN (<taps>) AND icmp_type IN (" + ICMP_REQUEST_TYPES + ") " +
                        "AND source_address = :source_address::inet AND source_mac IS NOT DISTINCT FROM :source_mac " +
                        "AND last_seen >= :since AND last_seen <= :until " +
                        siteLocalCondition("destination_address", config.includeExternalTargets()) +
                        "GROUP BY destination_address, tap_uuid), " +
                        "requests AS (SELECT destination_address, MAX(packets) AS packets, " +
                        "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                        "FROM per_tap GROUP BY destination_address), " +
                        "replies AS (SELECT DISTINCT source_address AS replier " +
                        "FROM icmp_packets WHERE tap_uuid IN (<taps>) AND icmp_type IN (" + ICMP_REPLY_TYPES + ") " +
                        "AND destination_address = :source_address::inet " +
                        "AND last_seen >= :since AND last_seen <= :until) " +
                        "SELECT host(r.destination_address) AS address, r.packets, " +
                        "r.first_seen, r.last_seen, (p.replier IS NOT NULL) AS replied " +
                        "FROM requests r LEFT JOIN replies p ON p.replier = r.destination_address " +
                        "ORDER BY replied DESC, r.last_seen DESC LIMIT :limit")
                .bindList("taps", taps)
                .bind("source_address", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("since", since)
                .bind("until", until)
                .bind("limit", limit)
                .map((rs, ctx) -> new Recon.TargetRecord(
                        rs.getString("address"),
                        null,
                        rs.getBoolean("replied") ? ReconTargetOutcome.OPEN : ReconTargetOutcome.UNANSWERED,
                        rs.getLong("packets"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list();
    }

    /**
     * Signatures that qualify a fingerprinting candidate on their own.
     */
    static final List<String> STRONG_SIGNATURES = List.of(
            SIGNATURE_ECHO_NONZERO_CODE, SIGNATURE_ECHO_TOS_4, SIGNATURE_INFORMATION_REQUEST,
            SIGNATURE_TCP_ECN_PROBE, SIGNATURE_TCP_T2_PROBE, SIGNATURE_TCP_T3_PROBE,
            SIGNATURE_TCP_T4_PROBE, SIGNATURE_TCP_T5_PROBE, SIGNATURE_TCP_T6_PROBE,
            SIGNATURE_TCP_T7_PROBE
    );

    /*
     * SQL predicates for the TCP SYN probe shapes of l4_sessions, used by the fingerprinting query.
     */
    private static final String TCP_SEQ_SHAPE_CONDITION =
            "((tcp_syn_window_size = 1 AND tcp_syn_options = '[3,1,2,8,4]'::jsonb) " +
            "OR (tcp_syn_window_size = 63 AND tcp_syn_options = '[2,3,4,8,0]'::jsonb) " +
            "OR (tcp_syn_window_size = 4 AND tcp_syn_options = '[8,1,1,3,1,2]'::jsonb) " +
            "OR (tcp_syn_window_size = 4 AND tcp_syn_options = '[4,8,3,0]'::jsonb) " +
            "OR (tcp_syn_window_size = 16 AND tcp_syn_options = '[2,4,8,3,0]'::jsonb) " +
            "OR (tcp_syn_window_size = 512 AND tcp_syn_options = '[2,4,8]'::jsonb))";

    /**
     * Checked first in the fingerprinting CASE, so a SYN matching it is labelled as the ECN probe
     * even if a later branch would also match.
     */
    private static final String TCP_ECN_SHAPE_CONDITION =
            "(tcp_syn_ece = true AND tcp_syn_cwr = true AND tcp_syn_window_size = 3 " +
            "AND tcp_syn_options = '[3,1,2,4,1,1]'::jsonb)";

    /**
     * The T3 and T5 SYN shapes differ only in window size; both labels are strong, and the
     * tcp_probes T3 predicate below yields the same T3 label.
     */
    private static final String TCP_T3_SHAPE_CONDITION =
            "(tcp_syn_window_size = 256 AND tcp_syn_maximum_segment_size = 265 " +
            "AND tcp_syn_options = '[3,1,2,8,4]'::jsonb)";

    private static final String TCP_T5_SHAPE_CONDITION =
            "(tcp_syn_window_size = 31337 AND tcp_syn_maximum_segment_size = 265 " +
            "AND tcp_syn_options = '[3,1,2,8,4]'::jsonb)";

    /** Maximum segment size and options shared by the probes T2-T7. */
    private static final String PROBE_NMAP_OPTIONS_CONDITION =
            "maximum_segment_size = 265 AND options = '[3,1,2,8,4]'::jsonb";

    /*
     * SQL predicates for the TCP probes T2-T7 of tcp_probes, used by the fingerprinting query.
     */
    private static final String PROBE_T2_CONDITION =
            "(NOT flag_syn AND NOT flag_ack AND NOT flag_fin AND NOT flag_rst " +
            "AND NOT flag_psh AND NOT flag_urg AND window_size = 128 AND " + PROBE_NMAP_OPTIONS_CONDITION + ")";

    /**
     * The T2-T7 predicates are told apart by flag combinations and window size; T4 and T6 share
     * their flags and differ only in window.
     */
    private static final String PROBE_T3_CONDITION =
            "(flag_syn AND flag_fin AND flag_psh AND flag_urg AND NOT flag_ack " +
            "AND window_size = 256 AND " + PROBE_NMAP_OPTIONS_CONDITION + ")";

    private static final String PROBE_T4_CONDITION =
            "(flag_ack AND NOT flag_syn AND NOT flag_fin AND NOT flag_rst " +
            "AND NOT flag_psh AND NOT flag_urg AND window_size = 1024 AND " + PROBE_NMAP_OPTIONS_CONDITION + ")";

    private static final String PROBE_T6_CONDITION =
            "(flag_ack AND NOT flag_syn AND NOT flag_fin AND NOT flag_rst " +
            "AND NOT flag_psh AND NOT flag_urg AND window_size = 32768 AND " + PROBE_NMAP_OPTIONS_CONDITION + ")";

    private static final String PROBE_T7_CONDITION =
            "(flag_fin AND flag_psh AND flag_urg AND NOT flag_syn AND NOT flag_ack " +
            "AND window_size = 65535 AND " + PROBE_NMAP_OPTIONS_CONDITION + ")";

    /**
     * Reverse DNS sweeps are built from PTR queries for IN-ADDR.ARPA names. Matches such a name.
     */
    private static final String REVERSE_NAME_PATTERN = "^([0-9]{1,3}\\.){4}in-addr\\.arpa$";

    /**
     * Reverses the four octets of a matching name into an inet, e.g. d.c.b.a.in-addr.arpa becomes
     * a.b.c.d; reverseDnsQueriesCte writes the same expression inline.
     */
    private static final String REVERSE_NAME_ADDRESS =
            "(split_part(data_value, '.', 4) || '.' || split_part(data_value, '.', 3) || '.' || " +
            "split_part(data_value, '.', 2) || '.' || split_part(data_value, '.', 1))::inet";

    /**
     * Labels single probes from ICMP packets, TCP sessions, TCP probes and UDP sessions, groups
     * them per source and target host, and turns each qualifying pair into one OS_FINGERPRINTING
     * candidate with a single-target loader.
     */
    private List<Candidate> readFingerprintingCandidates(Handle handle,
                                                         List<UUID> taps,
                                                         DateTime since,
                                                         DateTime until,
                                                         ReconConfiguration config) {
        // Fingerprinting probes are classified per source and target host from ICMP packets, TCP
        // sessions, TCP probes and UDP sessions.
        List<Candidate> result = Lists.newArrayList();

        // These flag-based conditions cover the l4_sessions and tcp_probes parts; the ICMP part
        // uses the address ranges of siteLocalCondition.
        String l4SourceCondition = config.includeExternalSources() ? "" : "AND source_address_is_site_local = true ";
        String l4TargetCondition = config.includeExternalTargets() ? "" : "AND destination_address_is_site_local = true ";

        // Quoted, comma-separated list for the IN of the HAVING clause, built from the constant
        // labels.
        String strongSignatures = STRONG_SIGNATURES.stream().map(s -> "'" + s + "'")
                .collect(Collectors.joining(", "));

        // In each CASE the first matching WHEN wins, so branch order decides the label when a
        // probe fits several; unlabelled rows are dropped before grouping. seq_shape is set only
        // for sequence shapes, so COUNT(DISTINCT seq_shape) counts different sequence probes.
        // Example: a pair with only TIMESTAMP_REQUEST and UDP_U1_PROBE labels is dropped; one with
        // any strong label, or two different sequence shapes, is kept.
        handle.createQuery("WITH probes AS (" +
                        // ICMP requests: echo quirks, timestamp/information/address mask requests
                        "SELECT 'ICMP' AS protocol, source_address, source_mac, destination_address, NULL::integer AS destination_port, " +
                        "CASE WHEN icmp_type = 8 AND icmp_code <> 0 THEN '" + SIGNATURE_ECHO_NONZERO_CODE + "' " +
                        "WHEN icmp_type = 8 AND ip_tos = 4 THEN '" + SIGNATURE_ECHO_TOS_4 + "' " +
                        "WHEN icmp_type = 15 THEN '" + SIGNATURE_INFORMATION_REQUEST + "' " +
                        "WHEN icmp_type = 13 THEN '" + SIGNATURE_TIMESTAMP_REQUEST + "' " +
                        "WHEN icmp_type = 17 THEN '" + SIGNATURE_ADDRESS_MASK_REQUEST + "' END AS signature, " +
                        "NULL::text AS seq_shape, packet_count AS probe_count, " +
                        "first_seen, last_seen, tap_uuid, ip_ttl, bytes_max, false AS replied " +
                        "FROM icmp_packets WHERE tap_uuid IN (<taps>) AND last_seen >= :since AND last_seen <= :until " +
                        "AND ((icmp_type = 8 AND (icmp_code <> 0 OR ip_tos = 4)) OR icmp_type IN (13, 15, 17)) " +
                        siteLocalCondition("source_address", config.includeExternalSources()) +
                        siteLocalCondition("destination_address", config.includeExternalTargets()) +
                        // TCP SYN probes: ECN, T3 and T5 shapes and the sequence probe shapes (window+options)
                        "UNION ALL SELECT 'TCP' AS protocol, source_address, source_mac, destination_address, destination_port, " +
                        "CASE WHEN " + TCP_ECN_SHAPE_CONDITION + " THEN '" + SIGNATURE_TCP_ECN_PROBE + "' " +
                        "WHEN " + TCP_T5_SHAPE_CONDITION + " THEN '" + SIGNATURE_TCP_T5_PROBE + "' " +
                        "WHEN " + TCP_T3_SHAPE_CONDITION + " THEN '" + SIGNATURE_TCP_T3_PROBE + "' " +
                        "WHEN " + TCP_SEQ_SHAPE_CONDITION + " THEN '" + SIGNATURE_TCP_SEQ_PROBES + "' END AS signature, " +
                        "CASE WHEN " + TCP_SEQ_SHAPE_CONDITION + " THEN " +
                        "tcp_syn_window_size::text || '/' || tcp_syn_options::text END AS seq_shape, " +
                        "1 AS probe_count, start_time AS first_seen, most_recent_segment_time AS last_seen, " +
                        "tap_uuid, ip_ttl, NULL::integer AS bytes_max, bytes_rx_count > 0 AS replied " +
                        "FROM l4_sessions WHERE tap_uuid IN (<taps>) AND l4_type = 'TCP' " +
                        "AND start_time >= :since AND start_time <= :until " +
                        "AND source_address_is_multicast = false AND destination_address_is_multicast = false " +
                        l4SourceCondition + l4TargetCondition +
                        "AND (" + TCP_SEQ_SHAPE_CONDITION + " OR " + TCP_ECN_SHAPE_CONDITION + " OR " + TCP_T3_SHAPE_CONDITION + " OR " + TCP_T5_SHAPE_CONDITION + ") " +
                        // TCP probes T2-T7: flag combinations with fixed window sizes, MSS and options
                        "UNION ALL SELECT 'TCP' AS protocol, source_address, source_mac, destination_address, destination_port, " +
                        "CASE WHEN " + PROBE_T2_CONDITION + " THEN '" + SIGNATURE_TCP_T2_PROBE + "' " +
                        "WHEN " + PROBE_T3_CONDITION + " THEN '" + SIGNATURE_TCP_T3_PROBE + "' " +
                        "WHEN " + PROBE_T4_CONDITION + " THEN '" + SIGNATURE_TCP_T4_PROBE + "' " +
                        "WHEN " + PROBE_T6_CONDITION + " THEN '" + SIGNATURE_TCP_T6_PROBE + "' " +
                        "WHEN " + PROBE_T7_CONDITION + " THEN '" + SIGNATURE_TCP_T7_PROBE + "' END AS signature, " +
                        "NULL::text AS seq_shape, packet_count AS probe_count, first_seen, last_seen, tap_uuid, ip_ttl, " +
                        "NULL::integer AS bytes_max, false AS replied " +
                        "FROM tcp_probes WHERE tap_uuid IN (<taps>) AND last_seen >= :since AND last_seen <= :until " +
                        l4SourceCondition + l4TargetCondition +
                        "AND (" + PROBE_T2_CONDITION + " OR " + PROBE_T3_CONDITION + " OR " + PROBE_T4_CONDITION + " OR " + PROBE_T6_CONDITION + " OR " + PROBE_T7_CONDITION + ") " +
                        // UDP probe U1: a single unanswered datagram of the U1 size
                        "UNION ALL SELECT 'UDP' AS protocol, source_address, source_mac, destination_address, destination_port, " +
                        "'" + SIGNATURE_UDP_U1_PROBE + "' AS signature, " +
                        "NULL::text AS seq_shape, 1 AS probe_count, start_time AS first_seen, most_recent_segment_time AS last_seen, " +
                        "tap_uuid, ip_ttl, NULL::integer AS bytes_max, bytes_rx_count > 0 AS replied " +
                        "FROM l4_sessions WHERE tap_uuid IN (<taps>) AND l4_type = 'UDP' " +
                        "AND start_time >= :since AND start_time <= :until " +
                        "AND source_address_is_multicast = false AND destination_address_is_multicast = false " +
                        l4SourceCondition + l4TargetCondition +
                        "AND segments_count = 1 AND bytes_tx_count = :u1_bytes AND bytes_rx_count = 0" +
                        "), replies AS (" +
                        // Echo, timestamp, information and address mask replies
                        "SELECT DISTINCT source_address AS replier, destination_address AS requester " +
                        "FROM icmp_packets WHERE tap_uuid IN (<taps>) AND icmp_type IN (0, 14, 16, 18) " +
                        "AND last_seen >= :since AND last_seen <= :until), " +
                        // Probe counts per source, target and tap - the highest tap count is reported.
                        "per_tap AS (SELECT source_address, source_mac, destination_address, tap_uuid, SUM(probe_count) AS probe_count " +
                        "FROM probes WHERE signature IS NOT NULL GROUP BY source_address, source_mac, destination_address, tap_uuid) " +
                        "SELECT host(p.source_address) AS source_address, p.source_mac, host(p.destination_address) AS target_address, " +
                        "array_agg(DISTINCT p.signature) AS signatures, array_agg(DISTINCT p.protocol) AS protocols, " +
                        "array_agg(DISTINCT p.destination_port) FILTER (WHERE p.protocol = 'TCP') AS tcp_ports, " +
                        "COUNT(DISTINCT p.seq_shape) AS tcp_seq_probes, " +
                        "MAX(t.probe_count) AS probe_count, " +
                        "MIN(p.first_seen) AS first_seen, MAX(p.last_seen) AS last_seen, " +
                        "string_agg(DISTINCT p.tap_uuid::text, ',') AS taps, " +
                        "mode() WITHIN GROUP (ORDER BY p.ip_ttl) FILTER (WHERE p.ip_ttl IS NOT NULL) AS ip_ttl, " +
                        "MAX(p.bytes_max) AS bytes_max, bool_or(p.replied OR r.replier IS NOT NULL) AS replied " +
                        "FROM probes p " +
                        "LEFT JOIN replies r ON r.replier = p.destination_address AND r.requester = p.source_address " +
                        "JOIN per_tap t ON t.source_address = p.source_address AND t.source_mac IS NOT DISTINCT FROM p.source_mac " +
                        "AND t.destination_address = p.destination_address AND t.tap_uuid = p.tap_uuid " +
                        "WHERE p.signature IS NOT NULL " +
                        "GROUP BY p.source_address, p.source_mac, p.destination_address " +
                        // A pair qualifies with a strong signature or at least two distinct sequence
                        // probe shapes.
                        "HAVING bool_or(p.signature IN (" + strongSignatures + ")) OR COUNT(DISTINCT p.seq_shape) >= 2")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("u1_bytes", UDP_U1_PROBE_BYTES)
                .mapToMap()
                .forEach(row -> {
                    // A row that fails to convert is logged and skipped; the other pairs still
                    // become candidates.
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String sourceMac = (String) row.get("source_mac");
                        String targetAddress = (String) row.get("target_address");
                        // True when a session of the pair received bytes or the target sent an
                        // ICMP reply of types 0, 14, 16 or 18 to the source; a null reads as
                        // false.
                        boolean replied = Boolean.TRUE.equals(row.get("replied"));
                        // The highest per-tap probe total of the pair, so probes seen on several
                        // taps are not counted once per tap.
                        long probeCount = ((Number) row.get("probe_count")).longValue();

                        List<String> signatures = stringArray(row.get("signatures"));
                        List<String> protocols = stringArray(row.get("protocols"));
                        // tcp_ports is NULL when the pair had no TCP probes, because the filtered
                        // array_agg gets no input; stringArray then returns an empty list.
                        List<String> tcpPorts = stringArray(row.get("tcp_ports"));
                        long tcpSeqProbes = ((Number) row.get("tcp_seq_probes")).longValue();

                        Map<String, Object> enrichment = Maps.newHashMap();
                        // A single protocol becomes the l4_type, e.g. only TCP gives TCP; two or
                        // more give MIXED.
                        enrichment.put("l4_type", protocols.size() == 1 ? protocols.get(0) : "MIXED");
                        enrichment.put("protocols", protocols);
                        enrichment.put("signatures", signatures);
                        if (!tcpPorts.isEmpty()) {
                            // The ports came back as strings from stringArray and are turned back
                            // into integers for the JSON.
                            enrichment.put("tcp_ports", tcpPorts.stream().map(Integer::parseInt).toList());
                        }
                        if (tcpSeqProbes > 0) {
                            enrichment.put("tcp_seq_probes", tcpSeqProbes);
                        }
                        putIfNotNull(enrichment, "ip_ttl", row.get("ip_ttl"));
                        putIfNotNull(enrichment, "payload_bytes_max", row.get("bytes_max"));

                        DateTime firstSeen = new DateTime(row.get("first_seen"));
                        DateTime lastSeen = new DateTime(row.get("last_seen"));
                        Set<UUID> tapUuids = parseTaps((String) row.get("taps"));

                        // hostCount is 1 and portCount the number of distinct TCP ports; the host
                        // counts as one open or one unanswered target, and processCandidate skips
                        // the noise filter for fingerprinting types.
                        result.add(new Candidate(ReconScanType.OS_FINGERPRINTING,
                                sourceAddress, sourceMac, targetAddress,
                                1, tcpPorts.size(), probeCount,
                                replied ? 1 : 0, 0, replied ? 0 : 1,
                                firstSeen, lastSeen, tapUuids,
                                enrichment,
                                // The only target is the candidate's target host.
                                limit -> List.of(new Recon.TargetRecord(
                                        targetAddress, null,
                                        replied ? ReconTargetOutcome.OPEN : ReconTargetOutcome.UNANSWERED,
                                        probeCount, firstSeen, lastSeen))));
                    } catch (Exception e) {
                        LOG.error("Could not read OS fingerprinting candidate.", e);
                    }
                });

        return result;
    }

    /**
     * Returns an SQL fragment keeping addresses inside the three private IPv4 ranges, or an empty
     * string when external addresses are allowed; addresses outside those ranges, IPv6 included,
     * are dropped. The column name is inlined into the SQL, so callers pass fixed column names.
     */
    private static String siteLocalCondition(String column, boolean includeExternal) {
        if (includeExternal) {
            return "";
        }
        return "AND (" + column + " << '10.0.0.0/8'::inet OR " + column + " << '172.16.0.0/12'::inet " +
                "OR " + column + " << '192.168.0.0/16'::inet) ";
    }

    /**
     * Converts a JDBC SQL array column to strings, dropping null elements; a null column value
     * yields an empty list.
     */
    private static List<String> stringArray(Object value) throws SQLException {
        List<String> result = Lists.newArrayList();
        if (value == null) {
            return result;
        }

        // Element types differ by column (text labels, integer ports), and toString makes them
        // uniform.
        Object[] array = (Object[]) ((Array) value).getArray();
        for (Object o : array) {
            if (o != null) {
                result.add(o.toString());
            }
        }
        return result;
    }

    /**
     * Shared prefix of the reverse DNS candidate and target queries defining the queries and
     * targets CTEs; callers append a final SELECT and must bind taps, since, until and
     * reverse_name_pattern. The ~ match is case-sensitive, so only lower-case reverse names count,
     * and each target groups one client and queried address, counting distinct transaction ids.
     */
    private String reverseDnsQueriesCte(ReconConfiguration config) {
        // PTR queries for reverse names, and their targets per querying client.
        return "WITH queries AS (SELECT q.client_address, q.client_mac, q.server_address, q.tap_uuid, q.transaction_id, q.timestamp, " +
                // Reverses the octets of the IN-ADDR.ARPA name into the queried address.
                "(split_part(data_value, '.', 4) || '.' || split_part(data_value, '.', 3) || '.' || " +
                "split_part(data_value, '.', 2) || '.' || split_part(data_value, '.', 1))::inet AS address, " +
                // Answered: a PTR response with the same transaction id between the same client and
                // server within 10 seconds.
                "EXISTS (SELECT 1 FROM dns_log r WHERE r.dns_type = 'response' AND r.data_type = 'PTR' " +
                "AND r.data_value IS NOT NULL AND r.transaction_id = q.transaction_id " +
                "AND r.client_address = q.client_address AND r.server_address = q.server_address " +
                "AND r.timestamp >= q.timestamp AND r.timestamp <= q.timestamp + interval '10 seconds') AS answered " +
                "FROM dns_log q WHERE q.tap_uuid IN (<taps>) AND q.timestamp >= :since AND q.timestamp <= :until " +
                "AND q.dns_type = 'query' AND q.data_type = 'PTR' AND q.data_value ~ :reverse_name_pattern " +
                "AND q.server_address_is_multicast = false " +
                (config.includeExternalSources() ? "" : "AND q.client_address_is_site_local = true ") +
                // Skips queries of clients that were themselves asked for the same name as a server.
                "AND NOT EXISTS (SELECT 1 FROM dns_log f WHERE f.dns_type = 'query' AND f.data_type = 'PTR' " +
                "AND f.server_address = q.client_address AND f.data_value = q.data_value " +
                "AND f.timestamp >= :since AND f.timestamp <= :until)), " +
                "targets AS (SELECT client_address, client_mac, address, bool_or(answered) AS answered, " +
                "COUNT(DISTINCT transaction_id) AS query_count, MIN(timestamp) AS first_seen, MAX(timestamp) AS last_seen " +
                "FROM queries WHERE true " + siteLocalCondition("address", config.includeExternalTargets()) +
                // One target per client and queried address.
                "GROUP BY client_address, client_mac, address) ";
    }

    /**
     * A client with at least hostSweepMinimumHosts distinct queried addresses becomes a
     * DNS_REVERSE_SWEEP candidate; taps, the most frequent resolver and the resolver count come
     * from subqueries over all of the client's queries, not only those kept as targets.
     */
    private List<Candidate> readReverseDnsCandidates(Handle handle,
                                                     List<UUID> taps,
                                                     DateTime since,
                                                     DateTime until,
                                                     ReconConfiguration config) {
        List<Candidate> result = Lists.newArrayList();

        handle.createQuery(reverseDnsQueriesCte(config) +
                        "SELECT host(t.client_address) AS source_address, t.client_mac, COUNT(*) AS host_count, " +
                        "COUNT(*) FILTER (WHERE t.answered) AS answered_count, " +
                        "SUM(t.query_count) AS query_count, COUNT(DISTINCT network(set_masklen(t.address, 24))) AS network_count, " +
                        "MIN(t.first_seen) AS first_seen, MAX(t.last_seen) AS last_seen, " +
                        "(SELECT string_agg(DISTINCT q.tap_uuid::text, ',') FROM queries q WHERE q.client_address = t.client_address AND q.client_mac IS NOT DISTINCT FROM t.client_mac) AS taps, " +
                        "(SELECT mode() WITHIN GROUP (ORDER BY host(q.server_address)) FROM queries q WHERE q.client_address = t.client_address AND q.client_mac IS NOT DISTINCT FROM t.client_mac) AS resolver, " +
                        "(SELECT COUNT(DISTINCT q.server_address) FROM queries q WHERE q.client_address = t.client_address AND q.client_mac IS NOT DISTINCT FROM t.client_mac) AS resolver_count " +
                        "FROM targets t " +
                        "GROUP BY t.client_address, t.client_mac " +
                        "HAVING COUNT(*) >= :minimum_hosts")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("reverse_name_pattern", REVERSE_NAME_PATTERN)
                .bind("minimum_hosts", config.hostSweepMinimumHosts())
                .mapToMap()
                .forEach(row -> {
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String sourceMac = (String) row.get("client_mac");
                        // hosts is the number of distinct queried addresses, used as hostCount and
                        // probeCount.
                        int hosts = ((Number) row.get("host_count")).intValue();
                        long answered = ((Number) row.get("answered_count")).longValue();
                        // Number of distinct /24 networks among the queried addresses.
                        long networks = ((Number) row.get("network_count")).longValue();

                        Map<String, Object> enrichment = Maps.newHashMap();
                        enrichment.put("l4_type", "DNS");
                        enrichment.put("query_count", ((Number) row.get("query_count")).longValue());
                        enrichment.put("network_count", networks);
                        // Coverage assumes 254 hosts per /24, e.g. 127 hosts in 1 network give 50
                        // and 600 hosts in 2 networks give 118, capped to 100; network_count is at
                        // least 1 because every group has a target.
                        enrichment.put("range_coverage_percent", Math.min(100, Math.round(hosts * 100.0 / (networks * 254.0))));
                        putIfNotNull(enrichment, "resolver", row.get("resolver"));
                        putIfNotNull(enrichment, "resolver_count", row.get("resolver_count"));

                        // Answered addresses count as open and the rest as unanswered, so
                        // failureShare is the share of names that got no PTR response.
                        result.add(new Candidate(ReconScanType.DNS_REVERSE_SWEEP,
                                sourceAddress, sourceMac, null,
                                hosts, 0, hosts,
                                answered, 0, hosts - answered,
                                new DateTime(row.get("first_seen")),
                                new DateTime(row.get("last_seen")),
                                parseTaps((String) row.get("taps")),
                                enrichment,
                                limit -> loadReverseDnsTargets(handle, taps, sourceAddress, sourceMac, since, until, config, limit)));
                    } catch (Exception e) {
                        LOG.error("Could not read reverse DNS sweep candidate.", e);
                    }
                });

        return result;
    }

    /**
     * Re-runs the shared CTEs and picks this client's targets, answered first then most recent,
     * capped by limit; query_count becomes the record's session count.
     */
    private List<Recon.TargetRecord> loadReverseDnsTargets(Handle handle,
                                                           List<UUID> taps,
                                                           String sourceAddress,
                                                           @Nullable String sourceMac,
                                                           DateTime since,
                                                           DateTime until,
                                                           ReconConfiguration config,
                                                           int limit) {
        return handle.createQuery(reverseDnsQueriesCte(config) +
                        "SELECT host(address) AS address, answered, query_count, first_seen, last_seen " +
                        "FROM targets WHERE client_address = :source_address::inet AND client_mac IS NOT DISTINCT FROM :source_mac " +
                        "ORDER BY answered DESC, last_seen DESC LIMIT :limit")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("reverse_name_pattern", REVERSE_NAME_PATTERN)
                .bind("source_address", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("limit", limit)
                .map((rs, ctx) -> new Recon.TargetRecord(
                        rs.getString("address"),
                        null,
                        rs.getBoolean("answered") ? ReconTargetOutcome.OPEN : ReconTargetOutcome.UNANSWERED,
                        rs.getLong("query_count"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list();
    }

    /**
     * Combines unattributed history rows newer than memorySince per source; HAVING needs at least
     * slowScanMinimumTargets failed rows (outcome below 2), e.g. 30 rows with 5 open pass a
     * minimum of 20 because 25 failed.
     */
    private List<Candidate> readSlowScanCandidates(Handle handle,
                                                   ReconConfiguration config,
                                                   DateTime memorySince,
                                                   UUID organizationId,
                                                   UUID tenantId) {
        List<Candidate> result = Lists.newArrayList();

        // Combines the unattributed probe history of the memory horizon per source.
        handle.createQuery("SELECT host(source_address) AS source_address, source_mac, " +
                        "COUNT(*) AS pair_count, " +
                        "COUNT(*) FILTER (WHERE outcome = 2) AS open_count, " +
                        "COUNT(*) FILTER (WHERE outcome = 1) AS closed_count, " +
                        "COUNT(*) FILTER (WHERE outcome = 0) AS unanswered_count, " +
                        "COUNT(DISTINCT target_address) AS host_count, " +
                        "COUNT(DISTINCT target_port) AS port_count, " +
                        "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, " +
                        "array_agg(DISTINCT l4_type) AS l4_types " +
                        "FROM recon_probe_history " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND attributed = false AND last_seen >= :memory_since " +
                        "GROUP BY source_address, source_mac " +
                        "HAVING COUNT(*) FILTER (WHERE outcome < 2) >= :minimum_targets")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("memory_since", memorySince)
                .bind("minimum_targets", config.slowScanMinimumTargets())
                .mapToMap()
                .forEach(row -> {
                    try {
                        String sourceAddress = (String) row.get("source_address");
                        String sourceMac = (String) row.get("source_mac");
                        // Distinct transport types in this source's history, read from an SQL
                        // array.
                        List<String> l4Types = stringArray(row.get("l4_types"));
                        DateTime firstSeen = new DateTime(row.get("first_seen"));
                        DateTime lastSeen = new DateTime(row.get("last_seen"));

                        // Example for active_days: 36 hours between first and last probe give
                        // ceil(1.5) = 2; probes at the same instant give 0, which the max raises
                        // to 1.
                        Map<String, Object> enrichment = Maps.newHashMap();
                        enrichment.put("l4_type", l4Types.size() == 1 ? l4Types.get(0) : "MIXED");
                        enrichment.put("memory_days", config.slowScanMemoryDays());
                        // Days between the first and the last probe, at least one.
                        enrichment.put("active_days", Math.max(1, (int) Math.ceil(
                                (lastSeen.getMillis() - firstSeen.getMillis()) / (double) Duration.standardDays(1).getMillis())));

                        // pair_count (history rows) is the probe count; tapUuids is empty because
                        // history rows carry no tap, and the loader reads the same unattributed
                        // rows.
                        result.add(new Candidate(ReconScanType.SLOW_SCAN,
                                sourceAddress, sourceMac, null,
                                ((Number) row.get("host_count")).intValue(),
                                ((Number) row.get("port_count")).intValue(),
                                ((Number) row.get("pair_count")).longValue(),
                                ((Number) row.get("open_count")).longValue(),
                                ((Number) row.get("closed_count")).longValue(),
                                ((Number) row.get("unanswered_count")).longValue(),
                                firstSeen, lastSeen,
                                Set.of(),
                                enrichment,
                                limit -> loadSlowScanTargets(handle, sourceAddress, sourceMac, memorySince, organizationId, tenantId, limit)));
                    } catch (Exception e) {
                        LOG.error("Could not read slow scan candidate.", e);
                    }
                });

        return result;
    }

    /**
     * Each history row becomes one target with a session count of 1, ordered by outcome then
     * recency and capped by limit.
     */
    private List<Recon.TargetRecord> loadSlowScanTargets(Handle handle,
                                                         String sourceAddress,
                                                         @Nullable String sourceMac,
                                                         DateTime memorySince,
                                                         UUID organizationId,
                                                         UUID tenantId,
                                                         int limit) {
        return handle.createQuery("SELECT host(target_address) AS target_address, target_port, outcome, first_seen, last_seen " +
                        "FROM recon_probe_history WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND source_address = :source_address::inet AND source_mac IS NOT DISTINCT FROM :source_mac " +
                        "AND attributed = false AND last_seen >= :memory_since " +
                        "ORDER BY outcome DESC, last_seen DESC LIMIT :limit")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("source_address", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("memory_since", memorySince)
                .bind("limit", limit)
                .map((rs, ctx) -> new Recon.TargetRecord(
                        rs.getString("target_address"),
                        rs.getInt("target_port"),
                        ReconTargetOutcome.fromRank(rs.getInt("outcome")),
                        1,
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list();
    }

    private List<Candidate> readArpCandidates(Handle handle,
                                              List<UUID> taps,
                                              DateTime since,
                                              DateTime until,
                                              ReconConfiguration config) {
        // ARP sweeps: one candidate per requesting MAC.
        List<Candidate> result = Lists.newArrayList();

        // A target counts as replied when a Reply in the window went to the requesting MAC from
        // that target address; replied_count counts such targets per MAC, and the host threshold
        // is arpSweepMinimumHosts rather than the IP sweep threshold.
        handle.createQuery("WITH requests AS (" +
                        "SELECT arp_sender_mac, arp_sender_address, arp_target_address, timestamp, tap_uuid " +
                        "FROM arp_packets WHERE tap_uuid IN (<taps>) AND operation = 'Request' " +
                        "AND timestamp >= :since AND timestamp <= :until " +
                        "AND arp_target_address <> arp_sender_address " +
                        "AND arp_sender_mac <> '00:00:00:00:00:00'), " +
                        "targets AS (SELECT r.arp_sender_mac, r.arp_target_address, " +
                        "bool_or(p.id IS NOT NULL) AS replied " +
                        "FROM requests r " +
                        "LEFT JOIN arp_packets p ON p.tap_uuid IN (<taps>) AND p.operation = 'Reply' " +
                        "AND p.arp_target_mac = r.arp_sender_mac AND p.arp_sender_address = r.arp_target_address " +
                        "AND p.timestamp >= :since AND p.timestamp <= :until " +
                        "GROUP BY r.arp_sender_mac, r.arp_target_address) " +
                        "SELECT r.arp_sender_mac AS source_mac, " +
                        "mode() WITHIN GROUP (ORDER BY host(r.arp_sender_address)) " +
                        "FILTER (WHERE NOT r.arp_sender_address = '0.0.0.0'::inet) AS source_address, " +
                        "COUNT(DISTINCT r.arp_target_address) AS host_count, " +
                        "COUNT(*) AS request_count, " +
                        "MIN(r.timestamp) AS first_seen, MAX(r.timestamp) AS last_seen, " +
                        "string_agg(DISTINCT r.tap_uuid::text, ',') AS taps, " +
                        "(SELECT COUNT(*) FROM targets t WHERE t.arp_sender_mac = r.arp_sender_mac AND t.replied) AS replied_count " +
                        "FROM requests r " +
                        "GROUP BY r.arp_sender_mac " +
                        "HAVING COUNT(DISTINCT r.arp_target_address) >= :minimum_hosts")
                .bindList("taps", taps)
                .bind("since", since)
                .bind("until", until)
                .bind("minimum_hosts", config.arpSweepMinimumHosts())
                .mapToMap()
                .forEach(row -> {
                    try {
                        String sourceMac = (String) row.get("source_mac");
                        String sourceAddress = (String) row.get("source_address");
                        // Distinct target addresses, used as hostCount and probeCount.
                        int hosts = ((Number) row.get("host_count")).intValue();
                        long replied = ((Number) row.get("replied_count")).longValue();

                        Map<String, Object> enrichment = Maps.newHashMap();
                        // request_count includes repeated requests to the same target, unlike the
                        // host count.
                        enrichment.put("request_count", ((Number) row.get("request_count")).longValue());

                        // As with ICMP, failureShare becomes the share of targets that never
                        // replied, e.g. 40 hosts with 4 replies give 0.9.
                        result.add(new Candidate(ReconScanType.ARP_SWEEP,
                                sourceAddress, sourceMac, null,
                                hosts, 0, hosts,
                                replied, 0, hosts - replied,
                                new DateTime(row.get("first_seen")),
                                new DateTime(row.get("last_seen")),
                                parseTaps((String) row.get("taps")),
                                enrichment,
                                limit -> loadArpTargets(handle, taps, sourceMac, since, until, limit)));
                    } catch (Exception e) {
                        LOG.error("Could not read ARP sweep candidate.", e);
                    }
                });

        return result;
    }

    /**
     * Keyed only by the requesting MAC; replies are matched by their destination MAC and sender
     * address, and answered targets come first, then the most recent, capped by limit.
     */
    private List<Recon.TargetRecord> loadArpTargets(Handle handle,
                                                    List<UUID> taps,
                                                    String sourceMac,
                                                    DateTime since,
                                                    DateTime until,
                                                    int limit) {
        return handle.createQuery("WITH targets AS (SELECT arp_target_address AS address, " +
                        "COUNT(*) AS request_count, MIN(timestamp) AS first_seen, MAX(timestamp) AS last_seen " +
                        "FROM arp_packets WHERE tap_uuid IN (<taps>) AND operation = 'Request' " +
                        "AND arp_sender_mac = :source_mac AND timestamp >= :since AND timestamp <= :until " +
                        "AND arp_target_address <> arp_sender_address " +
                        "GROUP BY arp_target_address), " +
                        "replies AS (SELECT DISTINCT arp_sender_address AS address " +
                        "FROM arp_packets WHERE tap_uuid IN (<taps>) AND operation = 'Reply' " +
                        "AND arp_target_mac = :source_mac AND timestamp >= :since AND timestamp <= :until) " +
                        "SELECT host(t.address) AS address, t.request_count, t.first_seen, t.last_seen, " +
                        "(r.address IS NOT NULL) AS replied " +
                        "FROM targets t LEFT JOIN replies r ON r.address = t.address " +
                        "ORDER BY replied DESC, t.last_seen DESC LIMIT :limit")
                .bindList("taps", taps)
                .bind("source_mac", sourceMac)
                .bind("since", since)
                .bind("until", until)
                .bind("limit", limit)
                .map((rs, ctx) -> new Recon.TargetRecord(
                        rs.getString("address"),
                        null,
                        rs.getBoolean("replied") ? ReconTargetOutcome.OPEN : ReconTargetOutcome.UNANSWERED,
                        rs.getLong("request_count"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list();
    }

    /**
     * The stored type name must be a ReconScanType constant, since valueOf throws otherwise;
     * fingerprinting scans raise RECON_FINGERPRINTING_NEW and all others RECON_SCAN_NEW.
     */
    private void raiseNewScanAlert(ReconScanEntry scan, UUID organizationId, UUID tenantId) {
        Map<String, String> attributes = scanAttributes(scan);
        ReconScanType type = ReconScanType.valueOf(scan.type());

        // Message example for a sweep: type text, then from [source] against [12 hosts] detected.;
        // the two null arguments and the scan_uuid key set are passed through as given.
        this.tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                type.isFingerprinting() ? DetectionType.RECON_FINGERPRINTING_NEW : DetectionType.RECON_SCAN_NEW,
                Subsystem.ETHERNET,
                type.getHumanReadable() + " from [" + sourceDescription(scan) + "] against ["
                        + targetDescription(scan) + "] detected.",
                attributes,
                Set.of("scan_uuid")
        );
    }

    /**
     * Flat string attributes for the alert; nullable identity fields are left out rather than
     * stored as null, and counts are rendered as decimal strings.
     */
    private static Map<String, String> scanAttributes(ReconScanEntry scan) {
        Map<String, String> attributes = Maps.newHashMap();
        attributes.put("scan_uuid", scan.uuid().toString());
        attributes.put("scan_type", scan.type());
        attributes.put("source", sourceDescription(scan));
        attributes.put("target", targetDescription(scan));
        if (scan.sourceAddress() != null) {
            attributes.put("source_address", scan.sourceAddress());
        }
        if (scan.sourceMac() != null) {
            attributes.put("source_mac", scan.sourceMac());
        }
        if (scan.targetAddress() != null) {
            attributes.put("target_address", scan.targetAddress());
        }
        attributes.put("host_count", String.valueOf(scan.hostCount()));
        attributes.put("port_count", String.valueOf(scan.portCount()));
        attributes.put("probe_count", String.valueOf(scan.probeCount()));
        attributes.put("open_count", String.valueOf(scan.openCount()));
        return attributes;
    }

    /**
     * Falls back from address to MAC to the text unknown, so an ARP sweep without a sender address
     * shows its MAC.
     */
    public static String sourceDescription(ReconScanEntry scan) {
        if (scan.sourceAddress() != null) {
            return scan.sourceAddress();
        }
        return scan.sourceMac() == null ? "unknown" : scan.sourceMac();
    }

    /**
     * Per-host scans show the target address; sweeps show the host count, e.g. 12 hosts.
     */
    public static String targetDescription(ReconScanEntry scan) {
        if (scan.targetAddress() != null) {
            return scan.targetAddress();
        }
        return scan.hostCount() + " hosts";
    }

    /**
     * Null parts become empty segments and the MAC is upper-cased, so a lower-case MAC still finds
     * the stored scan, e.g. an ARP sweep with only a MAC gives ARP_SWEEP//<MAC>/. Addresses are
     * not normalized, so two spellings of one address give two keys.
     */
    static String scanIdentity(String type,
                               @Nullable String sourceAddress,
                               @Nullable String sourceMac,
                               @Nullable String targetAddress) {
        return type + "/"
                + (sourceAddress == null ? "" : sourceAddress) + "/"
                + (sourceMac == null ? "" : sourceMac.toUpperCase()) + "/"
                + (targetAddress == null ? "" : targetAddress);
    }

    /**
     * Splits a comma list from string_agg into UUIDs; null gives an empty set, blank and
     * unparsable parts are skipped, and repeats collapse, which matters because several queries
     * join per-row lists that can repeat a tap.
     */
    private static Set<UUID> parseTaps(@Nullable String csv) {
        Set<UUID> result = Sets.newHashSet();
        if (csv == null) {
            return result;
        }
        for (String part : csv.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                try {
                    result.add(UUID.fromString(trimmed));
                } catch (IllegalArgumentException ignored) {
                    // corrupt tap identifiers are skipped - the rest of the set stays usable
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null or empty map and when serialization fails, so a bad enrichment only
     * loses its JSON and the scan update still goes through.
     */
    @Nullable
    private String serializeEnrichment(Map<String, Object> enrichment) {
        if (enrichment == null || enrichment.isEmpty()) {
            return null;
        }
        try {
            return om.writeValueAsString(enrichment);
        } catch (JacksonException e) {
            LOG.error("Could not serialize recon enrichment.", e);
            return null;
        }
    }

    /**
     * Keeps optional aggregate columns that came back null out of the enrichment map, so those
     * keys are simply absent from the stored JSON.
     */
    private static void putIfNotNull(Map<String, Object> map, String key, @Nullable Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

}

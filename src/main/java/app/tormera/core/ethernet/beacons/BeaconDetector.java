/*
 * Finds source/destination pairs in a tenant's recorded traffic whose connections repeat at
 * regular intervals, and stores them as beacons with sources and check-ins. runForTenant computes
 * the analysis window and an activity cutoff. runDetection then takes a per-tenant advisory lock
 * inside one transaction and reads candidates from the TLS, SOCKS, DNS and L4 tables, each under
 * its own savepoint. processCandidates works in three passes: interval analysis with creation of
 * beacons and sources, chunked reading of the matching connections to record check-ins, then
 * aggregate refresh and activity alerts. The only state kept between calls is the per-tenant time
 * of the last completed run, which narrows which pairs are re-examined but never the analysed
 * window.
 */
package app.tormera.core.ethernet.beacons;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.beacons.db.BeaconEntry;
import app.tormera.core.ethernet.beacons.db.BeaconExclusionEntry;
import app.tormera.core.ethernet.beacons.db.BeaconSourceEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;
import org.joda.time.Duration;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * One instance serves all tenants. Per-tenant state lives only in lastRuns; everything else is
 * either read from the database on each run or built fresh for it.
 */
public class BeaconDetector {

    private static final Logger LOG = LogManager.getLogger(BeaconDetector.class);

    /**
     * L4 sessions with any of these tags are not L4 beacon candidates. TLS, SOCKS and DNS have their own
     * candidate sources.
     */
    private static final List<String> EXCLUDED_L4_TAGS = List.of(
            "TLS", "SOCKS", "DNS", "NTP", "STUN", "TURN", "DHCP4", "RTP", "WebRTC", "DTLS", "WireGuard", "OpenVPN", "DERP"
    );

    /**
     * Upper bound of the window in which the interval analysis collapses close timestamps.
     */
    private static final Duration MAXIMUM_COLLAPSE_WINDOW = Duration.standardSeconds(5);

    /**
     * Safety margin when determining which source/destination pairs had activity since the last run.
     */
    private static final Duration ACTIVITY_MARGIN = Duration.standardMinutes(5);

    /**
     * Number of pending candidates whose connections are read in one query in the second pass.
     * Each candidate adds six named bind parameters, so a chunk of 100 binds 600 of them plus the
     * fixed ones. Each chunk also gets its own savepoint, so a failing query loses the check-ins
     * of at most this many candidates.
     */
    private static final int DETAIL_CHUNK_SIZE = 100;

    private final TormeraNode tormera;
    private final Beacons beacons;
    /**
     * Turns candidate enrichment maps into JSON strings, both when a beacon is created and on
     * every aggregate refresh.
     */
    private final ObjectMapper om;

    /**
     * Times a whole runDetection call, including the lock attempt and runs that end because
     * another node holds the lock.
     */
    private final Timer runTimer;
    /**
     * Times only the candidate queries of the enabled sources, not the analysis or the writes.
     */
    private final Timer candidateDiscoveryTimer;

    /**
     * Keyed "organizationId/tenantId" and holding the until time of the last run that got the lock
     * and completed. It is a concurrent map, so updates for different tenants need no outside
     * locking. Because it is kept only in memory, the first run after startup uses the full window
     * as its activity cutoff.
     */
    private final Map<String, DateTime> lastRuns = Maps.newConcurrentMap();

    /**
     * Resolves the beacon store of the Ethernet subsystem once and registers both timers by their
     * metric names, so later runs only record into them.
     */
    public BeaconDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.beacons = tormera.getEthernet().beacons();
        this.om = new ObjectMapper();

        this.runTimer = tormera.getMetrics().timer(MetricNames.BEACON_DETECTION_RUN_TIMER);
        this.candidateDiscoveryTimer = tormera.getMetrics().timer(MetricNames.BEACON_CANDIDATE_DISCOVERY_TIMER);
    }

    /**
     * Origin table from which a candidate's individual connections are read. TCP, UDP, HTTP and
     * SSH candidates all map to L4 because they come from the same session table. As the key of an
     * EnumMap, it fixes the order in which the second pass handles the tables.
     */
    private enum DetailSource {
        L4,
        TLS,
        SOCKS,
        DNS
    }

    private static class Candidate {
        final BeaconType type;
        final String destinationKey;
        @Nullable final String destinationHost;
        @Nullable final String destinationAddress;
        @Nullable final Integer destinationPort;
        final boolean siteLocal;
        final String sourceAddress;
        @Nullable final String sourceMac;
        // host used to match the per-connection details: the address for L4, the server name or address for TLS,
        // the tunneled host for SOCKS and the domain for DNS
        final String groupHost;
        /**
         * Port used to match connection details. It is null for DNS, where the detail query never
         * compares ports.
         */
        @Nullable final Integer groupPort;
        /**
         * "TCP" for TLS and SOCKS, "UDP" for DNS, and the session's own type for L4. It is only
         * joined on in the L4 detail query, but it is stored on every check-in record.
         */
        @Nullable final String l4Type;
        /**
         * Ascending, because every candidate query aggregates with ORDER BY. Null entries are
         * dropped by timestampArray.
         */
        final List<DateTime> timestamps;
        /**
         * Only non-null values are put in by most readers. An empty map is stored as no enrichment
         * by serializeEnrichment.
         */
        final Map<String, Object> enrichment;

        Candidate(BeaconType type, String destinationKey, @Nullable String destinationHost, @Nullable String destinationAddress, @Nullable Integer destinationPort, boolean siteLocal, String sourceAddress, @Nullable String sourceMac, String groupHost, @Nullable Integer groupPort, @Nullable String l4Type, List<DateTime> timestamps, Map<String, Object> enrichment) {
            this.type = type;
            this.destinationKey = destinationKey;
            this.destinationHost = destinationHost;
            this.destinationAddress = destinationAddress;
            this.destinationPort = destinationPort;
            this.siteLocal = siteLocal;
            this.sourceAddress = sourceAddress;
            this.sourceMac = sourceMac;
            this.groupHost = groupHost;
            this.groupPort = groupPort;
            this.l4Type = l4Type;
            this.timestamps = timestamps;
            this.enrichment = enrichment;
        }

        /**
         * Every type that is not TLS, SOCKS or DNS falls to the default, so the four L4 types
         * share one detail query.
         */
        DetailSource detailSource() {
            switch (type) {
                case TLS: return DetailSource.TLS;
                case SOCKS: return DetailSource.SOCKS;
                case DNS: return DetailSource.DNS;
                default: return DetailSource.L4;
            }
        }
    }

    /**
     * One connection row returned by readDetails. Byte counts are null where the origin table has
     * none: L4 has no total, SOCKS only a tunneled total, and DNS none at all.
     */
    private record Detail(DateTime timestamp,
                          @Nullable String destinationAddress,
                          @Nullable String destinationMac,
                          @Nullable String tapUuid,
                          @Nullable String sessionKey,
                          @Nullable Long bytesRx,
                          @Nullable Long bytesTx,
                          @Nullable Long bytesTotal) {
    }

    /**
     * A candidate that, after the first pass, has both a beacon and a source. detailSince is the
     * lower bound for the connections and check-ins to record. For a new source it is the window
     * start; for a known source it is just before that source's last seen time, so check-ins
     * stored by earlier runs are not read again.
     */
    private record Pending(Candidate candidate,
                           long beaconId,
                           long sourceId,
                           IntervalAnalysis.Result analysis,
                           DateTime detailSince) {
    }

    /**
     * Runs detection for one tenant. It returns without touching lastRuns when detection is
     * disabled, no source type is enabled, the tenant has no taps, or another node holds the lock.
     * An exception from runDetection propagates, and lastRuns is not updated in that case either.
     */
    public void runForTenant(UUID organizationId, UUID tenantId) {
        BeaconsConfiguration config = beacons.getConfiguration(organizationId, tenantId);

        // runs no matter if detection is enabled, so a disabled configuration still cleans up old data
        beacons.retentionCleanCheckins(organizationId, tenantId, DateTime.now().minusDays(config.checkinRetentionTimeDays()));

        if (!config.detectionEnabled() || config.enabledSources().isEmpty()) {
            LOG.debug("Beacon detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            return;
        }

        // Only the tap UUIDs are kept, because every query limits its rows with tap_uuid IN
        // (<taps>).
        var taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());

        // An empty tap list would leave an empty IN list in every query, so the run stops here
        // instead.
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping beacon detection.", organizationId, tenantId);
            return;
        }

        // The analysed window always spans the full detection window before now. For example, 60
        // minutes at 12:00 gives 11:00 to 12:00, so interval analysis sees the whole history even
        // when only recent activity selected the pair.
        DateTime until = DateTime.now();
        DateTime since = until.minusMinutes(config.detectionWindowMinutes());

        String runKey = organizationId + "/" + tenantId;
        DateTime lastRun = lastRuns.get(runKey);
        // only source/destination pairs that had activity since the last run are candidates
        DateTime activitySince = lastRun == null ? since : later(since, lastRun.minus(ACTIVITY_MARGIN));

        // last runs are kept in memory only
        boolean completed;
        try (Timer.Context ignored = runTimer.time()) {
            completed = runDetection(config, taps, since, activitySince, until, organizationId, tenantId);
        }
        // A run that did not get the lock keeps the earlier last-run time. The next run's activity
        // cutoff then still reaches back over the skipped interval.
        if (completed) {
            lastRuns.put(runKey, until);
        }
    }

    /**
     * Everything happens in one transaction, so the candidate reads, the beacon, source and
     * check-in writes, and the lock share one lifetime. It returns false only when the lock is
     * held elsewhere, which tells runForTenant not to record this run.
     */
    private boolean runDetection(BeaconsConfiguration config, List<UUID> taps, DateTime since, DateTime activitySince, DateTime until, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().inTransaction(handle -> {
            // only one node runs the detection of a tenant at a time. The advisory lock is released
            // automatically when the transaction ends
            boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                    .bind("key", "beacon_detection:" + organizationId + ":" + tenantId)
                    .mapTo(Boolean.class)
                    .one();
            if (!locked) {
                LOG.debug("Beacon detection for tenant [{}/{}] is running on another node. Skipping.", organizationId, tenantId);
                return false;
            }

            // Sources are read in a fixed order: TLS, SOCKS, DNS, then L4. A TLS candidate without
            // a server name has the same "ip:" key form as an L4 candidate. So when both exist,
            // the beacon is first created as TLS, and a later TCP or UDP candidate never changes
            // it, because isMoreSpecificType only upgrades the generic types.
            List<Candidate> candidates = Lists.newArrayList();

            try (Timer.Context ignored = candidateDiscoveryTimer.time()) {
                if (config.enabledSources().contains(BeaconType.TLS)) {
                    readSource(handle, "TLS", candidates,
                            () -> readTlsCandidates(handle, taps, since, activitySince, until, config));
                }
                if (config.enabledSources().contains(BeaconType.SOCKS)) {
                    readSource(handle, "SOCKS", candidates,
                            () -> readSocksCandidates(handle, taps, since, activitySince, until, config));
                }
                if (config.enabledSources().contains(BeaconType.DNS)) {
                    readSource(handle, "DNS", candidates,
                            () -> readDnsCandidates(handle, taps, since, activitySince, until, config));
                }
                // L4 rows are read once if any of the four L4 types is enabled. Each row gets its
                // type from its tags, and the first pass then drops rows whose type is not
                // enabled; for example, with only TCP enabled, HTTP-tagged pairs are discarded
                // there.
                if (config.enabledSources().contains(BeaconType.TCP)
                        || config.enabledSources().contains(BeaconType.UDP)
                        || config.enabledSources().contains(BeaconType.HTTP)
                        || config.enabledSources().contains(BeaconType.SSH)) {
                    readSource(handle, "L4", candidates,
                            () -> readL4Candidates(handle, taps, since, activitySince, until, config));
                }
            }

            LOG.debug("Analyzing [{}] beacon candidates of tenant [{}/{}].", candidates.size(), organizationId, tenantId);

            // This also runs with an empty candidate list. Known beacons and exclusions are still
            // loaded, and the later passes simply find nothing to do.
            processCandidates(handle, candidates, config, taps, since, until, organizationId, tenantId);

            return true;
        });
    }

    /**
     * Wraps one source query in a savepoint. A failing query aborts the PostgreSQL transaction;
     * rolling back to the savepoint keeps the transaction usable for the other sources and the
     * writes that follow. The candidates are appended only after the reader returns, so a failed
     * source contributes none.
     */
    private void readSource(Handle handle, String name, List<Candidate> target, Supplier<List<Candidate>> reader) {
        String savepoint = "beacon_source_" + name.toLowerCase();
        handle.savepoint(savepoint);
        try {
            target.addAll(reader.get());
            handle.release(savepoint);
        } catch (Exception e) {
            LOG.error("Could not read [{}] beacon candidates. Skipping this data source.", name, e);
            handle.rollbackToSavepoint(savepoint);
        }
    }

    /**
     * The first pass handles each candidate in its own try block: filtering, interval analysis,
     * creating the beacon and source, and alerts on new beacons and sources. The second pass reads
     * connections and records check-ins per chunk, each under a savepoint. The third pass stores
     * exclusion match counts, refreshes beacon aggregates and raises activity alerts.
     */
    private void processCandidates(Handle handle,
                                   List<Candidate> candidates,
                                   BeaconsConfiguration config,
                                   List<UUID> taps,
                                   DateTime since,
                                   DateTime until,
                                   UUID organizationId,
                                   UUID tenantId) {
        // Updated whenever a beacon is created or retyped, so later candidates with the same
        // destination key join that beacon instead of creating a second one.
        Map<String, BeaconEntry> knownBeacons = Maps.newHashMap();
        for (BeaconEntry beacon : beacons.findAllBeaconsOfTenant(handle, organizationId, tenantId)) {
            knownBeacons.put(beacon.destinationKey(), beacon);
        }

        // The key upper-cases the MAC, so a source stored with a lower-case MAC is still found for
        // an upper-case candidate.
        Map<String, BeaconSourceEntry> knownSources = Maps.newHashMap();
        for (BeaconSourceEntry source : beacons.findAllSourcesOfBeacons(handle, knownBeacons.values().stream().map(BeaconEntry::id).collect(Collectors.toList()))) {
            knownSources.put(sourceKey(source.beaconId(), source.sourceAddress(), source.sourceMac()), source);
        }

        // The configured percentages become fractions, for example 20 becoming 0.2 and 75 becoming
        // 0.75, as the interval analysis expects them.
        double tolerance = config.maximumJitterPercent() / 100.0;
        double minimumRegularity = config.minimumRegularityPercent() / 100.0;

        // Exclusions are compiled once per run. exclusionMatches counts matches per exclusion id,
        // and these counts are written only in the third pass.
        Map<BeaconExclusionEntry, BeaconExclusionMatcher> exclusions = beacons.exclusions().compileEnabled(handle, organizationId, tenantId);
        Map<Long, Long> exclusionMatches = Maps.newHashMap();

        // Maps each beacon id to the last candidate processed for it. When a beacon has several
        // sources in this run, the last one's destination address and enrichment are used for the
        // aggregate refresh.
        Map<Long, Candidate> touchedBeacons = Maps.newHashMap();
        Set<Long> beaconsWithNewCheckins = new HashSet<>();

        // 1st pass: analysis, beacon/source handling and collection of the connection details to read
        Map<DetailSource, List<Pending>> pending = new EnumMap<>(DetailSource.class);

        for (Candidate candidate : candidates) {
            handle.savepoint("beacon_candidate");
            try {
                // This check matters mostly for L4 rows, which are read together for all four L4
                // types.
                if (!config.enabledSources().contains(candidate.type)) {
                    continue;
                }
                // The L4 query already leaves out local destinations when they are not included,
                // but the TLS, SOCKS and DNS queries do not, so those are dropped here. For DNS,
                // siteLocal means a local domain name, not a local address.
                if (candidate.siteLocal && !config.includeSiteLocalDestinations()) {
                    continue;
                }
                // isMulticast is false for null or for anything that is not an IP literal, so DNS
                // candidates and SOCKS candidates without an address always pass.
                if (isMulticast(candidate.destinationAddress)) {
                    continue;
                }

                // Matched candidates are counted and then skipped before any analysis, so they
                // never create beacons, sources or check-ins.
                BeaconExclusionEntry exclusion = findMatchingExclusion(exclusions, candidate);
                if (exclusion != null) {
                    exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                    continue;
                }

                // DNS candidates have their own minimum interval. It also limits their collapse
                // window below.
                int minimumInterval = candidate.type == BeaconType.DNS
                        ? config.dnsMinimumIntervalSeconds()
                        : config.minimumIntervalSeconds();
                // The window is the smaller of five seconds and half the minimum interval. A
                // minimum interval of 60 s gives min(5000, 30000) = 5000 ms; one of 4 s gives
                // min(5000, 2000) = 2000 ms.
                Duration collapseWindow = Duration.millis(Math.min(
                        MAXIMUM_COLLAPSE_WINDOW.getMillis(),
                        minimumInterval * 1000L / 2
                ));

                // The analysis runs for every candidate. Its isBeacon result only decides whether
                // a pair without a source is created; a known source gets its check-ins and
                // statistics recorded even when the current window is not regular.
                IntervalAnalysis.Result analysis = IntervalAnalysis.analyze(candidate.timestamps, collapseWindow, tolerance);
                boolean isBeacon = IntervalAnalysis.isBeacon(analysis, config.minimumCheckins(), minimumInterval, minimumRegularity);

                // plain TCP or UDP beacon that turned out to be HTTP, SSH or TLS
                BeaconEntry beacon = knownBeacons.get(candidate.destinationKey);
                // The type is written first and the beacon is then read back, so knownBeacons and
                // any alert see the new type. If the read returns nothing, the old entry is kept.
                if (beacon != null && isMoreSpecificType(candidate.type, beacon.type())) {
                    beacons.updateBeaconType(handle, beacon.id(), candidate.type);
                    beacon = beacons.findBeaconById(handle, beacon.id()).orElse(beacon);
                    knownBeacons.put(beacon.destinationKey(), beacon);
                }

                // Sources are looked up per beacon. The same host talking to two destinations
                // therefore has two separate sources.
                BeaconSourceEntry source = beacon == null ? null : knownSources.get(sourceKey(beacon.id(), candidate.sourceAddress, candidate.sourceMac));
                boolean newBeacon = false;
                boolean newSource = false;
                DateTime detailSince = since;

                // Without a source, a pair that is not a beacon is skipped before anything is
                // written. A new beacon takes its first and last seen times from this analysis.
                if (source == null) {
                    if (!isBeacon) {
                        continue;
                    }
                    if (beacon == null) {
                        beacon = beacons.createBeacon(
                                handle, organizationId, tenantId, candidate.type, candidate.destinationKey,
                                candidate.destinationHost, candidate.destinationAddress, candidate.destinationPort,
                                candidate.siteLocal,
                                serializeEnrichment(candidate.enrichment),
                                analysis.firstSeen(), analysis.lastSeen()
                        );
                        knownBeacons.put(beacon.destinationKey(), beacon);
                        newBeacon = true;
                    }

                    source = beacons.createSource(handle, beacon.id(), candidate.sourceAddress, candidate.sourceMac, analysis);
                    knownSources.put(sourceKey(beacon.id(), source.sourceAddress(), source.sourceMac()), source);
                    newSource = true;
                } else {
                    // Worked case: window start 11:00 and source last seen at 11:58:30 give
                    // 11:58:25. Going back by the maximum collapse window re-reads the connections
                    // around the last recorded check-in. recordCheckins then drops check-ins
                    // earlier than this point.
                    detailSince = later(since, source.lastSeen().minus(MAXIMUM_COLLAPSE_WINDOW));
                }

                // Pending entries are grouped by origin table, so the second pass can read each
                // table's details in chunked queries.
                pending.computeIfAbsent(candidate.detailSource(), k -> Lists.newArrayList())
                        .add(new Pending(candidate, beacon.id(), source.id(), analysis, detailSince));
                touchedBeacons.put(beacon.id(), candidate);

                // At most one alert is raised per candidate. A new beacon always comes with a new
                // source, so the new-beacon alert takes precedence, and the new-source alert is
                // raised only when the beacon already existed.
                if (newBeacon && config.alertOnNewBeacon()) {
                    raiseNewBeaconAlert(beacon, candidate, organizationId, tenantId);
                } else if (newSource && config.alertOnNewSource()) {
                    raiseNewSourceAlert(beacon, source, organizationId, tenantId);
                }
            } catch (Exception e) {
                LOG.error("Could not process beacon candidate [{}/{}] of tenant [{}/{}]. Skipping.",
                        candidate.type, candidate.destinationKey, organizationId, tenantId, e);
                // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                handle.rollbackToSavepoint("beacon_candidate");
                handle.savepoint("beacon_candidate");
            } finally {
                handle.release("beacon_candidate");
            }
        }

        // 2nd pass: read the individual connections per origin table, one query per chunk
        for (Map.Entry<DetailSource, List<Pending>> entry : pending.entrySet()) {
            // Lists.partition yields consecutive sublists of at most 100 entries. The position of
            // each entry within its chunk is the index that readDetails puts into the v.i column.
            for (List<Pending> chunk : Lists.partition(entry.getValue(), DETAIL_CHUNK_SIZE)) {
                String savepoint = "beacon_details_" + entry.getKey().name().toLowerCase();
                handle.savepoint(savepoint);
                try {
                    // The returned map is keyed by that chunk index. Candidates without any
                    // matching connection have no entry at all.
                    Map<Integer, List<Detail>> details = readDetails(handle, entry.getKey(), chunk, taps, until);

                    for (int i = 0; i < chunk.size(); i++) {
                        Pending p = chunk.get(i);
                        // A missing entry becomes an empty list, so check-ins are still recorded,
                        // only without connections attached.
                        int newCheckins = recordCheckins(handle, p, details.getOrDefault(i, List.of()));
                        // Source statistics are updated for every pending source, even when no new
                        // check-in was inserted.
                        beacons.updateSourceStatistics(handle, p.sourceId(), p.analysis(), newCheckins);
                        if (newCheckins > 0) {
                            beaconsWithNewCheckins.add(p.beaconId());
                        }
                    }

                    handle.release(savepoint);
                } catch (Exception e) {
                    LOG.error("Could not record [{}] beacon check-ins of tenant [{}/{}]. Skipping.",
                            entry.getKey(), organizationId, tenantId, e);
                    // The rollback undoes the check-ins and statistics of the whole chunk. Beacons
                    // and sources created in the first pass, and the alerts already raised,
                    // remain.
                    handle.rollbackToSavepoint(savepoint);
                }
            }
        }

        // 3rd pass: statistics, classification and suspicious/malicious activity alerts
        for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
            // Each exclusion gets one write per run, carrying the number of candidates it matched.
            beacons.exclusions().recordMatches(handle, match.getKey(), match.getValue());
        }

        for (Map.Entry<Long, Candidate> touched : touchedBeacons.entrySet()) {
            Candidate candidate = touched.getValue();
            // The aggregates are refreshed for every beacon touched in the first pass, including
            // beacons whose chunk failed or that got no new check-ins.
            beacons.refreshBeaconAggregates(handle, touched.getKey(), candidate.destinationAddress, serializeEnrichment(candidate.enrichment));

            if (!beaconsWithNewCheckins.contains(touched.getKey())) {
                // activity alerts only for beacons with new check-ins
                continue;
            }

            // The beacon is read again so the classification checked is the one stored after the
            // aggregate refresh.
            Optional<BeaconEntry> refreshed = beacons.findBeaconById(handle, touched.getKey());
            if (refreshed.isEmpty()) {
                continue;
            }

            BeaconClassification classification;
            try {
                // The classification is stored as a string. A value that is not a
                // BeaconClassification name is logged and skips only this beacon's alert.
                classification = BeaconClassification.valueOf(refreshed.get().classification());
            } catch (IllegalArgumentException e) {
                LOG.error("Unknown classification [{}] of beacon [{}].", refreshed.get().classification(), refreshed.get().uuid());
                continue;
            }

            if (classification == BeaconClassification.SUSPICIOUS && config.alertOnSuspiciousActivity()) {
                raiseActivityAlert(refreshed.get(), DetectionType.BEACON_ACTIVITY_SUSPICIOUS, organizationId, tenantId);
            } else if (classification == BeaconClassification.MALICIOUS && config.alertOnMaliciousActivity()) {
                raiseActivityAlert(refreshed.get(), DetectionType.BEACON_ACTIVITY_MALICIOUS, organizationId, tenantId);
            }
        }
    }

    /**
     * Returns the first exclusion in the map's iteration order whose matcher accepts the
     * candidate, or null when none does. The type is passed by its enum name, for example "TLS".
     */
    @Nullable
    private static BeaconExclusionEntry findMatchingExclusion(Map<BeaconExclusionEntry, BeaconExclusionMatcher> exclusions, Candidate candidate) {
        for (Map.Entry<BeaconExclusionEntry, BeaconExclusionMatcher> e : exclusions.entrySet()) {
            if (e.getValue().matches(
                    candidate.type.name(),
                    candidate.destinationHost,
                    candidate.destinationAddress,
                    candidate.destinationPort,
                    candidate.sourceAddress,
                    candidate.sourceMac
            )) {
                return e.getKey();
            }
        }

        return null;
    }

    /**
     * Keeps the analysed check-ins at or after detailSince and makes one record each. It then
     * attaches every connection to the latest check-in that is not after it, and returns the count
     * reported by insertCheckins. Worked case: check-ins 10:00, 10:05 and 10:10 with a connection
     * at 10:06 move j to 1, because 10:05 is not after 10:06 but 10:10 is, so the connection joins
     * 10:05. A connection at 09:59 is skipped, and one after 10:10 joins 10:10.
     */
    private int recordCheckins(Handle handle, Pending pending, List<Detail> details) {
        List<DateTime> checkins = pending.analysis().checkins().stream()
                .filter(c -> !c.isBefore(pending.detailSince()))
                .collect(Collectors.toList());
        // When no check-in falls in the range, nothing is inserted and the connections are
        // ignored.
        if (checkins.isEmpty()) {
            return 0;
        }

        List<BeaconCheckinRecord> records = Lists.newArrayList();
        for (DateTime checkin : checkins) {
            records.add(new BeaconCheckinRecord(checkin, pending.candidate().l4Type));
        }

        // connections are sorted by their timestamp, one pointer loop keeps this O(n + m)
        int j = 0;
        for (Detail detail : details) {
            if (detail.timestamp().isBefore(checkins.get(0))) {
                continue;
            }
            // The pointer only moves forward, so this depends on both lists being ascending. The
            // details come ordered by their query.
            while (j + 1 < checkins.size() && !checkins.get(j + 1).isAfter(detail.timestamp())) {
                j++;
            }

            records.get(j).addConnection(
                    detail.destinationAddress(),
                    detail.destinationMac(),
                    detail.tapUuid(),
                    detail.sessionKey(),
                    detail.bytesRx(),
                    detail.bytesTx(),
                    detail.bytesTotal()
            );
        }

        return beacons.insertCheckins(handle, pending.beaconId(), pending.sourceId(), records);
    }

    /**
     * Returns the later of the two times. On a tie it returns b, which is equal anyway.
     */
    private static DateTime later(DateTime a, DateTime b) {
        return a.isAfter(b) ? a : b;
    }

    /**
     * Returns the earlier of the two times. On a tie it returns b, which is equal anyway.
     */
    private static DateTime earlier(DateTime a, DateTime b) {
        return a.isBefore(b) ? a : b;
    }

    /**
     * The alias is either empty or a table prefix ending in a dot, such as "s.". The excluded tags
     * are bound as one comma-joined string and split in SQL, so the statement text stays the same.
     * COALESCE turns missing tags into an empty array, so untagged sessions are kept.
     */
    private static String l4TagCondition(String alias) {
        return "AND NOT jsonb_exists_any(COALESCE(" + alias + "tags, '[]'::jsonb), string_to_array(:excluded_tags, ',')) ";
    }

    /**
     * The active CTE finds the five-column pairs with any session since activitySince. The main
     * query then aggregates every session of those pairs over the full window. Rows that fail to
     * convert are logged and skipped without affecting the other rows.
     */
    private List<Candidate> readL4Candidates(Handle handle, List<UUID> taps, DateTime since, DateTime activitySince, DateTime until, BeaconsConfiguration config) {
        // Multicast destinations are always left out. Site-local and loopback destinations are
        // left out only when the configuration excludes them. The condition applies in the CTE,
        // and since the join requires the same destination address, it also holds for every
        // aggregated row.
        String destinationCondition = "AND destination_address_is_multicast = false "
                + (config.includeSiteLocalDestinations() ? "" : "AND destination_address_is_site_local = false AND destination_address_is_loopback = false ");

        List<Candidate> result = Lists.newArrayList();

        // the minimum check-ins threshold is applied in the aggregation, so only candidates that can qualify
        // are transferred
        handle.createQuery(
                        "WITH active AS (" +
                                "SELECT DISTINCT l4_type, source_address, source_mac, destination_address, destination_port " +
                                "FROM l4_sessions " +
                                "WHERE tap_uuid IN (<taps>) AND start_time >= :activity_since AND start_time <= :until " +
                                destinationCondition +
                                l4TagCondition("") +
                                ") " +
                                "SELECT s.l4_type, host(s.source_address) AS source_address, s.source_mac, " +
                                "host(s.destination_address) AS destination_address, s.destination_port, " +
                                "bool_or(s.destination_address_is_site_local) AS site_local, " +
                                "bool_or(jsonb_exists(COALESCE(s.tags, '[]'::jsonb), 'HTTP')) AS has_http, " +
                                "bool_or(jsonb_exists(COALESCE(s.tags, '[]'::jsonb), 'SSH')) AS has_ssh, " +
                                "(array_agg(s.fingerprint ORDER BY s.start_time DESC))[1] AS fingerprint, " +
                                "array_agg(s.start_time ORDER BY s.start_time) AS timestamps " +
                                "FROM l4_sessions s " +
                                "JOIN active a ON a.l4_type = s.l4_type AND a.source_address = s.source_address " +
                                "AND a.source_mac IS NOT DISTINCT FROM s.source_mac " +
                                "AND a.destination_address = s.destination_address " +
                                "AND a.destination_port = s.destination_port " +
                                "WHERE s.tap_uuid IN (<taps>) AND s.start_time >= :since AND s.start_time <= :until " +
                                l4TagCondition("s.") +
                                "GROUP BY s.l4_type, s.source_address, s.source_mac, s.destination_address, s.destination_port " +
                                "HAVING COUNT(*) >= :minimum_checkins"
                )
                .bindList("taps", taps)
                .bind("since", since)
                .bind("activity_since", activitySince)
                .bind("until", until)
                .bind("excluded_tags", String.join(",", EXCLUDED_L4_TAGS))
                .bind("minimum_checkins", config.minimumCheckins())
                .mapToMap()
                .forEach(row -> {
                    try {
                        BeaconType type;
                        // Precedence is SSH, then HTTP, then UDP, and TCP otherwise. A single
                        // SSH-tagged or HTTP-tagged session in the window changes the type of the
                        // whole pair.
                        if (Boolean.TRUE.equals(row.get("has_ssh"))) {
                            type = BeaconType.SSH;
                        } else if (Boolean.TRUE.equals(row.get("has_http"))) {
                            type = BeaconType.HTTP;
                        } else if ("UDP".equals(row.get("l4_type"))) {
                            type = BeaconType.UDP;
                        } else {
                            type = BeaconType.TCP;
                        }

                        String destinationAddress = (String) row.get("destination_address");
                        int destinationPort = (int) row.get("destination_port");

                        Map<String, Object> enrichment = Maps.newHashMap();
                        enrichment.put("l4_type", row.get("l4_type"));
                        if (row.get("fingerprint") != null) {
                            enrichment.put("fingerprint", row.get("fingerprint"));
                        }

                        // L4 candidates are keyed by destination address and port
                        result.add(new Candidate(
                                type,
                                "ip:" + destinationAddress + ":" + destinationPort,
                                null,
                                destinationAddress,
                                destinationPort,
                                Boolean.TRUE.equals(row.get("site_local")),
                                (String) row.get("source_address"),
                                (String) row.get("source_mac"),
                                destinationAddress,
                                destinationPort,
                                (String) row.get("l4_type"),
                                timestampArray(row.get("timestamps")),
                                enrichment
                        ));
                    } catch (Exception e) {
                        LOG.error("Could not read L4 beacon candidate.", e);
                    }
                });

        return result;
    }

    /**
     * The destination is the TLS server name, or the destination address text when there is none.
     * So one candidate can span several IP addresses behind one name: destination_addresses
     * collects all of them for the site-local check, while destination_address is only the newest.
     * All session and certificate fields are taken from the newest session.
     */
    private List<Candidate> readTlsCandidates(Handle handle, List<UUID> taps, DateTime since, DateTime activitySince, DateTime until, BeaconsConfiguration config) {
        List<Candidate> result = Lists.newArrayList();

        // session and certificate details are taken from the most recent session of each candidate
        handle.createQuery(
                        "WITH active AS (" +
                                "SELECT DISTINCT source_address, source_mac, COALESCE(server_name, host(destination_address)) AS destination_host, destination_port " +
                                "FROM tls_sessions " +
                                "WHERE tap_uuid IN (<taps>) AND established_at >= :activity_since AND established_at <= :until" +
                                ") " +
                                "SELECT host(t.source_address) AS source_address, t.source_mac, " +
                                "COALESCE(t.server_name, host(t.destination_address)) AS destination_host, t.destination_port, " +
                                "bool_or(t.server_name IS NOT NULL) AS has_server_name, " +
                                "(array_agg(host(t.destination_address) ORDER BY t.established_at DESC))[1] AS destination_address, " +
                                "(array_agg(t.ja4 ORDER BY t.established_at DESC))[1] AS ja4, " +
                                "(array_agg(t.version ORDER BY t.established_at DESC))[1] AS version, " +
                                "(array_agg(t.alpn_selected ORDER BY t.established_at DESC))[1] AS alpn_selected, " +
                                "(array_agg(encode(t.server_leaf_sha256, 'hex') ORDER BY t.established_at DESC))[1] AS server_leaf_sha256, " +
                                "(array_agg(cert.common_name ORDER BY t.established_at DESC))[1] AS server_leaf_common_name, " +
                                "(array_agg(cert.issuer ORDER BY t.established_at DESC))[1] AS server_leaf_issuer, " +
                                "(array_agg(t.server_leaf_self_signed ORDER BY t.established_at DESC))[1] AS server_leaf_self_signed, " +
                                "(array_agg(t.chain_trusted ORDER BY t.established_at DESC))[1] AS chain_trusted, " +
                                "(array_agg(t.sni_matches_certificate ORDER BY t.established_at DESC))[1] AS sni_matches_certificate, " +
                                "array_agg(DISTINCT host(t.destination_address)) AS destination_addresses, " +
                                "array_agg(t.established_at ORDER BY t.established_at) AS timestamps " +
                                "FROM tls_sessions t " +
                                "JOIN active a ON a.source_address = t.source_address " +
                                "AND a.source_mac IS NOT DISTINCT FROM t.source_mac " +
                                "AND a.destination_host = COALESCE(t.server_name, host(t.destination_address)) " +
                                "AND a.destination_port = t.destination_port " +
                                "LEFT JOIN certificates cert ON cert.sha256 = t.server_leaf_sha256 " +
                                "WHERE t.tap_uuid IN (<taps>) AND t.established_at >= :since AND t.established_at <= :until " +
                                "GROUP BY t.source_address, t.source_mac, " +
                                "COALESCE(t.server_name, host(t.destination_address)), t.destination_port " +
                                "HAVING COUNT(*) >= :minimum_checkins"
                )
                .bindList("taps", taps)
                .bind("since", since)
                .bind("activity_since", activitySince)
                .bind("until", until)
                .bind("minimum_checkins", config.minimumCheckins())
                .mapToMap()
                .forEach(row -> {
                    try {
                        // has_server_name is true if any session in the group carried a server
                        // name. It decides both the key prefix and whether a destination host is
                        // stored.
                        boolean hasServerName = Boolean.TRUE.equals(row.get("has_server_name"));
                        String destinationHost = (String) row.get("destination_host");
                        int destinationPort = (int) row.get("destination_port");

                        Map<String, Object> enrichment = Maps.newHashMap();
                        // The server name is recorded only when a real one was seen. Otherwise
                        // destinationHost is just the address.
                        putIfNotNull(enrichment, "server_name", hasServerName ? destinationHost : null);
                        putIfNotNull(enrichment, "ja4", row.get("ja4"));
                        putIfNotNull(enrichment, "version", row.get("version"));
                        putIfNotNull(enrichment, "alpn_selected", row.get("alpn_selected"));
                        putIfNotNull(enrichment, "server_leaf_sha256", row.get("server_leaf_sha256"));
                        putIfNotNull(enrichment, "server_leaf_common_name", row.get("server_leaf_common_name"));
                        putIfNotNull(enrichment, "server_leaf_issuer", row.get("server_leaf_issuer"));
                        putIfNotNull(enrichment, "server_leaf_self_signed", row.get("server_leaf_self_signed"));
                        putIfNotNull(enrichment, "chain_trusted", row.get("chain_trusted"));
                        putIfNotNull(enrichment, "sni_matches_certificate", row.get("sni_matches_certificate"));

                        // destinations without a server name are keyed by their IP address
                        result.add(new Candidate(
                                BeaconType.TLS,
                                (hasServerName ? "sni:" : "ip:") + destinationHost + ":" + destinationPort,
                                hasServerName ? destinationHost : null,
                                (String) row.get("destination_address"),
                                destinationPort,
                                anySiteLocal(stringArray(row.get("destination_addresses"))),
                                (String) row.get("source_address"),
                                (String) row.get("source_mac"),
                                destinationHost,
                                destinationPort,
                                "TCP",
                                timestampArray(row.get("timestamps")),
                                enrichment
                        ));
                    } catch (Exception e) {
                        LOG.error("Could not read TLS beacon candidate.", e);
                    }
                });

        return result;
    }

    /**
     * The tunnels CTE joins each SOCKS tunnel to its TCP session with the same tap and session
     * key, which supplies the client address and MAC and the proxy address, port and MAC. The
     * destination is the tunneled host, or the tunneled address when no host is known, and tunnels
     * with neither are dropped. Timestamps are tunnel establishment times.
     */
    private List<Candidate> readSocksCandidates(Handle handle, List<UUID> taps, DateTime since, DateTime activitySince, DateTime until, BeaconsConfiguration config) {
        List<Candidate> result = Lists.newArrayList();

        // tunnels are joined with their TCP sessions to get the client and the proxy
        handle.createQuery(
                        "WITH tunnels AS (" +
                                "SELECT l.source_address, l.source_mac, l.destination_address AS proxy_address, " +
                                "l.destination_port AS proxy_port, l.destination_mac AS proxy_mac, " +
                                "COALESCE(s.tunneled_destination_host, host(s.tunneled_destination_address)) AS destination_host, " +
                                "host(s.tunneled_destination_address) AS destination_address, " +
                                "s.tunneled_destination_port AS destination_port, s.socks_type, s.username, " +
                                "s.established_at, s.tap_uuid, s.tcp_session_key, s.tunneled_bytes " +
                                "FROM socks_tunnels s " +
                                "JOIN l4_sessions l ON l.tap_uuid = s.tap_uuid AND l.session_key = s.tcp_session_key AND l.l4_type = 'TCP' " +
                                "WHERE s.tap_uuid IN (<taps>) AND s.established_at >= :since AND s.established_at <= :until " +
                                "AND COALESCE(s.tunneled_destination_host, host(s.tunneled_destination_address)) IS NOT NULL" +
                                ") , " +
                                "active AS (" +
                                "SELECT DISTINCT source_address, source_mac, destination_host, destination_port " +
                                "FROM tunnels WHERE established_at >= :activity_since" +
                                ") " +
                                "SELECT host(t.source_address) AS source_address, t.source_mac, " +
                                "t.destination_host, t.destination_port, " +
                                "(array_agg(t.destination_address ORDER BY t.established_at DESC))[1] AS destination_address, " +
                                "(array_agg(host(t.proxy_address) ORDER BY t.established_at DESC))[1] AS proxy_address, " +
                                "(array_agg(t.proxy_port ORDER BY t.established_at DESC))[1] AS proxy_port, " +
                                "(array_agg(t.socks_type ORDER BY t.established_at DESC))[1] AS socks_type, " +
                                "(array_agg(t.username ORDER BY t.established_at DESC))[1] AS username, " +
                                "array_agg(t.established_at ORDER BY t.established_at) AS timestamps " +
                                "FROM tunnels t " +
                                "JOIN active a ON a.source_address = t.source_address " +
                                "AND a.source_mac IS NOT DISTINCT FROM t.source_mac " +
                                "AND a.destination_host = t.destination_host " +
                                "AND a.destination_port = t.destination_port " +
                                "GROUP BY t.source_address, t.source_mac, t.destination_host, t.destination_port " +
                                "HAVING COUNT(*) >= :minimum_checkins"
                )
                .bindList("taps", taps)
                .bind("since", since)
                .bind("activity_since", activitySince)
                .bind("until", until)
                .bind("minimum_checkins", config.minimumCheckins())
                .mapToMap()
                .forEach(row -> {
                    try {
                        String destinationHost = (String) row.get("destination_host");
                        String destinationAddress = (String) row.get("destination_address");
                        int destinationPort = (int) row.get("destination_port");
                        String proxyAddress = (String) row.get("proxy_address");

                        boolean siteLocal;
                        if (destinationAddress != null && isValidAddress(destinationAddress)) {
                            siteLocal = isSiteLocal(destinationAddress);
                        } else {
                            siteLocal = isSiteLocal(proxyAddress);
                        }

                        Map<String, Object> enrichment = Maps.newHashMap();
                        putIfNotNull(enrichment, "socks_type", row.get("socks_type"));
                        putIfNotNull(enrichment, "username", row.get("username"));
                        putIfNotNull(enrichment, "proxy_address", proxyAddress);
                        putIfNotNull(enrichment, "proxy_port", row.get("proxy_port"));
                        putIfNotNull(enrichment, "tunneled_destination_host", row.get("destination_host"));

                        // The key uses the tunneled host and port, not the proxy, so tunnels to
                        // the same destination through different proxies share one beacon. The
                        // address is kept only when it is a valid IP literal.
                        result.add(new Candidate(
                                BeaconType.SOCKS,
                                "socks:" + destinationHost + ":" + destinationPort,
                                destinationHost,
                                destinationAddress != null && isValidAddress(destinationAddress) ? destinationAddress : null,
                                destinationPort,
                                siteLocal,
                                (String) row.get("source_address"),
                                (String) row.get("source_mac"),
                                destinationHost,
                                destinationPort,
                                "TCP",
                                timestampArray(row.get("timestamps")),
                                enrichment
                        ));
                    } catch (Exception e) {
                        LOG.error("Could not read SOCKS beacon candidate.", e);
                    }
                });

        return result;
    }

    /**
     * Only query rows are used. The domain is the eTLD value when it is present and the full name
     * otherwise, so many subdomains of one domain form a single candidate, while names keeps the
     * distinct full names.
     */
    private List<Candidate> readDnsCandidates(Handle handle, List<UUID> taps, DateTime since, DateTime activitySince, DateTime until, BeaconsConfiguration config) {
        List<Candidate> result = Lists.newArrayList();

        handle.createQuery(
                        "WITH active AS (" +
                                "SELECT DISTINCT client_address, client_mac, COALESCE(data_value_etld, data_value) AS domain " +
                                "FROM dns_log " +
                                "WHERE tap_uuid IN (<taps>) AND dns_type = 'query' " +
                                "AND timestamp >= :activity_since AND timestamp <= :until " +
                                "AND data_value IS NOT NULL" +
                                ") " +
                                "SELECT host(d.client_address) AS source_address, d.client_mac AS source_mac, " +
                                "COALESCE(d.data_value_etld, d.data_value) AS domain, " +
                                "array_agg(DISTINCT d.data_type) AS dns_types, " +
                                "array_agg(DISTINCT host(d.server_address)) AS servers, " +
                                "array_agg(DISTINCT d.data_value) AS names, " +
                                "array_agg(d.timestamp ORDER BY d.timestamp) AS timestamps " +
                                "FROM dns_log d " +
                                "JOIN active a ON a.client_address = d.client_address " +
                                "AND a.client_mac IS NOT DISTINCT FROM d.client_mac " +
                                "AND a.domain = COALESCE(d.data_value_etld, d.data_value) " +
                                "WHERE d.tap_uuid IN (<taps>) AND d.dns_type = 'query' " +
                                "AND d.timestamp >= :since AND d.timestamp <= :until " +
                                "GROUP BY d.client_address, d.client_mac, COALESCE(d.data_value_etld, d.data_value) " +
                                "HAVING COUNT(*) >= :minimum_checkins"
                )
                .bindList("taps", taps)
                .bind("since", since)
                .bind("activity_since", activitySince)
                .bind("until", until)
                .bind("minimum_checkins", config.minimumCheckins())
                .mapToMap()
                .forEach(row -> {
                    try {
                        String domain = (String) row.get("domain");
                        // A row without a domain yields no candidate, since the domain is the
                        // whole destination key.
                        if (domain == null || domain.isEmpty()) {
                            return;
                        }
                        if (isReverseLookupName(domain)) {
                            // reverse lookups are skipped
                            return;
                        }

                        List<String> names = stringArray(row.get("names"));

                        Map<String, Object> enrichment = Maps.newHashMap();
                        enrichment.put("dns_types", stringArray(row.get("dns_types")));
                        enrichment.put("dns_servers", stringArray(row.get("servers")));
                        // The count covers all distinct names, while the stored list below is cut
                        // to at most 25 of them.
                        enrichment.put("distinct_name_count", names.size());
                        // sample of at most 25 names
                        enrichment.put("names", names.stream().limit(25).collect(Collectors.toList()));

                        // DNS candidates have no address or port. siteLocal comes from the domain
                        // name, the detail host is the domain, and groupPort is null.
                        result.add(new Candidate(
                                BeaconType.DNS,
                                "dns:" + domain,
                                domain,
                                null,
                                null,
                                isLocalDomainName(domain),
                                (String) row.get("source_address"),
                                (String) row.get("source_mac"),
                                domain,
                                null,
                                "UDP",
                                timestampArray(row.get("timestamps")),
                                enrichment
                        ));
                    } catch (Exception e) {
                        LOG.error("Could not read DNS beacon candidate.", e);
                    }
                });

        return result;
    }

    /**
     * Reads the individual connections of a chunk of candidates from one origin table, in one query.
     */
    private Map<Integer, List<Detail>> readDetails(Handle handle, DetailSource source, List<Pending> chunk, List<UUID> taps, DateTime until) {
        StringBuilder values = new StringBuilder();
        DateTime minimumSince = null;
        for (int i = 0; i < chunk.size(); i++) {
            if (i > 0) {
                values.append(", ");
            }
            values.append("(").append(i)
                    .append(", CAST(:src").append(i).append(" AS inet)")
                    .append(", CAST(:mac").append(i).append(" AS text)")
                    .append(", CAST(:host").append(i).append(" AS text)")
                    .append(", CAST(:port").append(i).append(" AS integer)")
                    .append(", CAST(:l4type").append(i).append(" AS text)")
                    .append(", CAST(:since").append(i).append(" AS timestamptz))");

            DateTime since = chunk.get(i).detailSince();
            minimumSince = minimumSince == null ? since : earlier(minimumSince, since);
        }

        String candidates = "(VALUES " + values + ") AS v(i, source_address, source_mac, destination_host, destination_port, l4_type, since) ";

        String sql;
        switch (source) {
            // For L4, destination_host holds the destination address as text and is cast back to
            // inet for the join. Joining on l4_type keeps TCP and UDP sessions apart, and the same
            // tag exclusion as in the candidate query keeps excluded sessions out of the
            // connections.
            case L4:
                sql = "SELECT v.i, s.start_time AS ts, host(s.destination_address) AS destination_address, " +
                        "s.destination_mac, s.tap_uuid::text AS tap_uuid, s.session_key, " +
                        "s.bytes_rx_count AS bytes_rx, s.bytes_tx_count AS bytes_tx, NULL::bigint AS bytes_total " +
                        "FROM " + candidates +
                        "JOIN l4_sessions s ON s.l4_type = v.l4_type " +
                        "AND s.source_address = v.source_address " +
                        "AND s.source_mac IS NOT DISTINCT FROM v.source_mac " +
                        "AND s.destination_address = v.destination_host::inet " +
                        "AND s.destination_port = v.destination_port " +
                        "WHERE s.tap_uuid IN (<taps>) AND s.start_time >= :minimum_since AND s.start_time >= v.since AND s.start_time <= :until " +
                        l4TagCondition("s.") +
                        "ORDER BY s.start_time";
                break;
            // For TLS, the destination matches by the same COALESCE of server name and address
            // used to group the candidates. The received and sent bytes are the application-data
            // byte counts of server and client.
            case TLS:
                sql = "SELECT v.i, t.established_at AS ts, host(t.destination_address) AS destination_address, " +
                        "t.destination_mac, t.tap_uuid::text AS tap_uuid, t.tcp_session_key AS session_key, " +
                        "t.server_app_data_bytes AS bytes_rx, t.client_app_data_bytes AS bytes_tx, " +
                        "t.bytes_count AS bytes_total " +
                        "FROM " + candidates +
                        "JOIN tls_sessions t ON t.source_address = v.source_address " +
                        "AND t.source_mac IS NOT DISTINCT FROM v.source_mac " +
                        "AND COALESCE(t.server_name, host(t.destination_address)) = v.destination_host " +
                        "AND t.destination_port = v.destination_port " +
                        "WHERE t.tap_uuid IN (<taps>) AND t.established_at >= :minimum_since AND t.established_at >= v.since " +
                        "AND t.established_at <= :until " +
                        "ORDER BY t.established_at";
                break;
            // For SOCKS, the tunnels CTE is repeated, and its :since parameter is bound to the
            // chunk's earliest detailSince. That lower bound plus the per-row v.since limit the
            // tunnels, so this query has no :minimum_since.
            case SOCKS:
                // the connection destination of tunneled traffic is the proxy
                sql = "WITH tunnels AS (" +
                        "SELECT l.source_address, l.source_mac, l.destination_address AS proxy_address, " +
                        "l.destination_port AS proxy_port, l.destination_mac AS proxy_mac, " +
                        "COALESCE(s.tunneled_destination_host, host(s.tunneled_destination_address)) AS destination_host, " +
                        "host(s.tunneled_destination_address) AS destination_address, " +
                        "s.tunneled_destination_port AS destination_port, s.socks_type, s.username, " +
                        "s.established_at, s.tap_uuid, s.tcp_session_key, s.tunneled_bytes " +
                        "FROM socks_tunnels s " +
                        "JOIN l4_sessions l ON l.tap_uuid = s.tap_uuid AND l.session_key = s.tcp_session_key AND l.l4_type = 'TCP' " +
                        "WHERE s.tap_uuid IN (<taps>) AND s.established_at >= :since AND s.established_at <= :until " +
                        "AND COALESCE(s.tunneled_destination_host, host(s.tunneled_destination_address)) IS NOT NULL" +
                        ") " +
                        "SELECT v.i, t.established_at AS ts, host(t.proxy_address) AS destination_address, " +
                        "t.proxy_mac AS destination_mac, t.tap_uuid::text AS tap_uuid, t.tcp_session_key AS session_key, " +
                        "NULL::bigint AS bytes_rx, NULL::bigint AS bytes_tx, t.tunneled_bytes AS bytes_total " +
                        "FROM " + candidates +
                        "JOIN tunnels t ON t.source_address = v.source_address " +
                        "AND t.source_mac IS NOT DISTINCT FROM v.source_mac " +
                        "AND t.destination_host = v.destination_host " +
                        "AND t.destination_port = v.destination_port " +
                        "WHERE t.established_at >= v.since " +
                        "ORDER BY t.established_at";
                break;
            // For DNS, the port is not used and the connection's destination is the DNS server
            // that was asked.
            case DNS:
            default:
                sql = "SELECT v.i, d.timestamp AS ts, host(d.server_address) AS destination_address, " +
                        "d.server_mac AS destination_mac, d.tap_uuid::text AS tap_uuid, NULL::text AS session_key, " +
                        "NULL::bigint AS bytes_rx, NULL::bigint AS bytes_tx, NULL::bigint AS bytes_total " +
                        "FROM " + candidates +
                        "JOIN dns_log d ON d.client_address = v.source_address " +
                        "AND d.client_mac IS NOT DISTINCT FROM v.source_mac " +
                        "AND COALESCE(d.data_value_etld, d.data_value) = v.destination_host " +
                        "WHERE d.tap_uuid IN (<taps>) AND d.dns_type = 'query' " +
                        "AND d.timestamp >= :minimum_since AND d.timestamp >= v.since AND d.timestamp <= :until " +
                        "ORDER BY d.timestamp";
                break;
        }

        var query = handle.createQuery(sql)
                .bindList("taps", taps)
                .bind("until", until);

        // Each query's text names different fixed parameters, so only the matching ones are bound.
        // The SOCKS query receives minimumSince under the name "since".
        switch (source) {
            case L4:
                query.bind("minimum_since", minimumSince).bind("excluded_tags", String.join(",", EXCLUDED_L4_TAGS));
                break;
            case SOCKS:
                query.bind("since", minimumSince);
                break;
            case TLS:
            case DNS:
            default:
                query.bind("minimum_since", minimumSince);
                break;
        }

        // A null MAC is bound as null, and the IS NOT DISTINCT FROM joins then match sessions that
        // have no MAC either.
        for (int i = 0; i < chunk.size(); i++) {
            Candidate c = chunk.get(i).candidate();
            query.bind("src" + i, c.sourceAddress)
                    .bind("mac" + i, c.sourceMac)
                    .bind("host" + i, c.groupHost)
                    .bind("port" + i, c.groupPort)
                    .bind("l4type" + i, c.l4Type)
                    .bind("since" + i, chunk.get(i).detailSince());
        }

        Map<Integer, List<Detail>> result = Maps.newHashMap();

        // The index column is read through Number, so the mapping does not depend on which integer
        // class the driver returns.
        query.mapToMap().forEach(row -> {
            int i = ((Number) row.get("i")).intValue();
            result.computeIfAbsent(i, k -> Lists.newArrayList()).add(new Detail(
                    toDateTime(row.get("ts")),
                    (String) row.get("destination_address"),
                    (String) row.get("destination_mac"),
                    (String) row.get("tap_uuid"),
                    (String) row.get("session_key"),
                    toLong(row.get("bytes_rx")),
                    toLong(row.get("bytes_tx")),
                    toLong(row.get("bytes_total"))
            ));
        });

        return result;
    }

    /**
     * Converts a JDBC Timestamp or an OffsetDateTime to a Joda DateTime by epoch milliseconds. Any
     * other value is handed to Joda's generic object constructor.
     */
    private static DateTime toDateTime(Object value) {
        if (value instanceof Timestamp) {
            return new DateTime(((Timestamp) value).getTime());
        } else if (value instanceof OffsetDateTime) {
            return new DateTime(((OffsetDateTime) value).toInstant().toEpochMilli());
        } else {
            return new DateTime(value);
        }
    }

    /**
     * Keeps null as null and converts any numeric JDBC value to a long.
     */
    @Nullable
    private static Long toLong(@Nullable Object value) {
        return value == null ? null : ((Number) value).longValue();
    }

    /**
     * The source address comes from the candidate, because the beacon itself holds no source. The
     * message reads, for example, New <type> "name" to [example.com:443] detected.
     */
    private void raiseNewBeaconAlert(BeaconEntry beacon, Candidate candidate, UUID organizationId, UUID tenantId) {
        Map<String, String> attributes = beaconAttributes(beacon);
        attributes.put("source_address", candidate.sourceAddress);

        tormera.getDetectionAlertService().raiseAlert(
                organizationId, tenantId, null, null,
                DetectionType.BEACON_NEW,
                Subsystem.ETHERNET,
                "New " + BeaconType.valueOf(beacon.type()).getHumanReadable() + " \"" + beacon.name() + "\" to [" + destinationDescription(beacon) + "] detected.",
                attributes,
                Set.of("beacon_uuid")
        );
    }

    /**
     * The MAC is added only when the source has one. Unlike the new-beacon alert, the source
     * address is also in the set passed with the alert.
     */
    private void raiseNewSourceAlert(BeaconEntry beacon, BeaconSourceEntry source, UUID organizationId, UUID tenantId) {
        Map<String, String> attributes = beaconAttributes(beacon);
        attributes.put("source_address", source.sourceAddress());
        if (source.sourceMac() != null) {
            attributes.put("source_mac", source.sourceMac());
        }

        tormera.getDetectionAlertService().raiseAlert(
                organizationId, tenantId, null, null,
                DetectionType.BEACON_NEW_SOURCE,
                Subsystem.ETHERNET,
                "New device [" + source.sourceAddress() + "] joined " + BeaconType.valueOf(beacon.type()).getHumanReadable() + " \"" + beacon.name() + "\" to [" + destinationDescription(beacon) + "].",
                attributes,
                Set.of("beacon_uuid", "source_address")
        );
    }

    /**
     * The message uses the lower-cased stored classification, so a MALICIOUS beacon reads as
     * "Activity on malicious …". The detection type is chosen by the caller.
     */
    private void raiseActivityAlert(BeaconEntry beacon, DetectionType type, UUID organizationId, UUID tenantId) {
        tormera.getDetectionAlertService().raiseAlert(
                organizationId, tenantId, null, null,
                type,
                Subsystem.ETHERNET,
                "Activity on " + beacon.classification().toLowerCase() + " " + BeaconType.valueOf(beacon.type()).getHumanReadable() + " \"" + beacon.name() + "\" to [" + destinationDescription(beacon) + "] detected.",
                beaconAttributes(beacon),
                Set.of("beacon_uuid")
        );
    }

    /**
     * Returns a mutable HashMap so callers can add source fields. Destination host, address and
     * port are added only when they are not null, and the port is added as a string.
     */
    private Map<String, String> beaconAttributes(BeaconEntry beacon) {
        Map<String, String> attributes = Maps.newHashMap();

        attributes.put("beacon_uuid", beacon.uuid().toString());
        attributes.put("beacon_name", beacon.name());
        attributes.put("beacon_type", beacon.type());
        attributes.put("classification", beacon.classification());
        attributes.put("destination", destinationDescription(beacon));
        if (beacon.destinationHost() != null) {
            attributes.put("destination_host", beacon.destinationHost());
        }
        if (beacon.destinationAddress() != null) {
            attributes.put("destination_address", beacon.destinationAddress());
        }
        if (beacon.destinationPort() != null) {
            attributes.put("destination_port", String.valueOf(beacon.destinationPort()));
        }

        return attributes;
    }

    /**
     * Prefers the host name over the address and appends the port only when there is one. A DNS
     * beacon gives "example.com", and a TLS beacon gives "example.com:443".
     */
    public static String destinationDescription(BeaconEntry beacon) {
        String host = beacon.destinationHost() != null ? beacon.destinationHost() : beacon.destinationAddress();
        if (beacon.destinationPort() == null) {
            return host;
        } else {
            return host + ":" + beacon.destinationPort();
        }
    }

    /**
     * True only when the existing type is TCP or UDP and the candidate is HTTP, SSH or TLS. For
     * example, (TLS, "TCP") is true, while (HTTP, "TLS") and (TCP, "TCP") are false, so a type is
     * never downgraded or moved between specific types.
     */
    static boolean isMoreSpecificType(BeaconType candidateType, String existingType) {
        boolean existingIsGeneric = BeaconType.TCP.name().equals(existingType) || BeaconType.UDP.name().equals(existingType);
        boolean candidateIsSpecific = candidateType == BeaconType.HTTP || candidateType == BeaconType.SSH || candidateType == BeaconType.TLS;

        return existingIsGeneric && candidateIsSpecific;
    }

    private static String sourceKey(long beaconId, String address, @Nullable String mac) {
        return beaconId + "/" + address + "/" + (mac == null ? "" : mac.toUpperCase());
    }

    /**
     * Returns null for a null or empty map and when serialization fails. The failure is logged,
     * and the beacon is then stored or refreshed without enrichment.
     */
    @Nullable
    private String serializeEnrichment(Map<String, Object> enrichment) {
        if (enrichment == null || enrichment.isEmpty()) {
            return null;
        }

        try {
            return om.writeValueAsString(enrichment);
        } catch (JacksonException e) {
            LOG.error("Could not serialize beacon enrichment.", e);
            return null;
        }
    }

    private static void putIfNotNull(Map<String, Object> map, String key, @Nullable Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Reads a java.sql.Array produced by array_agg whose elements are JDBC Timestamps. A null
     * array gives an empty list and null elements are skipped. getArray can throw SQLException,
     * which the calling row handlers catch and log.
     */
    private static List<DateTime> timestampArray(Object value) throws SQLException {
        List<DateTime> result = Lists.newArrayList();
        if (value == null) {
            return result;
        }

        for (Object o : (Object[]) ((Array) value).getArray()) {
            if (o != null) {
                result.add(new DateTime(((Timestamp) o).getTime()));
            }
        }

        return result;
    }

    /**
     * Unlike timestampArray, this keeps null elements as null entries. Callers that check elements
     * must allow for that.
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
     * True if any address in the list is local by isSiteLocal. Null entries and anything that is
     * not an IP literal count as not local.
     */
    private static boolean anySiteLocal(List<String> addresses) {
        for (String address : addresses) {
            if (address != null && isSiteLocal(address)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        // only IP address literals, no host names
        return address.matches("^[0-9a-fA-F:.]+$") && (address.contains(":") || address.chars().filter(c -> c == '.').count() == 3);
    }

    /**
     * Returns false for null, for non-literals and when the literal cannot be parsed. Only values
     * that pass isValidAddress reach InetAddress.
     */
    public static boolean isMulticast(@Nullable String address) {
        if (!isValidAddress(address)) {
            return false;
        }

        try {
            return InetAddress.getByName(address).isMulticastAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Broader than private ranges alone: loopback, link-local and the any-local address also count
     * as local. Non-literals and unparsable values count as not local.
     */
    public static boolean isSiteLocal(String address) {
        if (!isValidAddress(address)) {
            return false;
        }

        try {
            InetAddress a = InetAddress.getByName(address);
            return a.isSiteLocalAddress() || a.isLoopbackAddress() || a.isLinkLocalAddress() || a.isAnyLocalAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Whether the name is a reverse DNS lookup name (in-addr.arpa or ip6.arpa).
     */
    public static boolean isReverseLookupName(String name) {
        // The check ignores case and accepts both names inside the reverse zones and the bare zone
        // names themselves.
        String lower = name.toLowerCase();
        return lower.endsWith(".in-addr.arpa") || lower.endsWith(".ip6.arpa")
                || lower.equals("in-addr.arpa") || lower.equals("ip6.arpa");
    }

    /**
     * Whether the name is a single-label name or ends in a local or private domain.
     */
    public static boolean isLocalDomainName(String name) {
        // The check ignores case, and a name without any dot counts as local. Because ".arpa" is
        // also listed, every name under arpa counts as local, including those ending in
        // ".home.arpa".
        String lower = name.toLowerCase();
        return !lower.contains(".")
                || lower.endsWith(".local") || lower.endsWith(".localdomain")
                || lower.endsWith(".lan") || lower.endsWith(".home") || lower.endsWith(".internal")
                || lower.endsWith(".home.arpa") || lower.endsWith(".arpa")
                || lower.endsWith(".corp") || lower.endsWith(".intranet") || lower.endsWith(".private");
    }

}

/*
 * Evaluates a tenant's layer-4 sessions against its segmentation policies, then stores the
 * resulting flows and findings and raises alerts. runForTenant first re-resolves stored flows if
 * memberships changed and builds one Definitions snapshot. It then processes five-minute chunks
 * from the stored watermark up to the settle horizon, each chunk in its own transaction under a
 * non-blocking advisory lock, and ends with a pass over long-lived open sessions. backfill uses
 * the same snapshot and evaluation path but walks backwards over time that was already evaluated,
 * for policies that have a pending backfill. The database state row holds the watermark, the
 * carry-over bucket and the restamp flag that every path checks under the lock, while the
 * in-memory watermarks map only feeds the lag gauge.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.profile.AssetProfileBatch;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelJson;
import app.tormera.core.util.MetricNames;
import app.tormera.core.util.TenantCacheKey;
import app.tormera.core.util.Tools;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Meter;
import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.jdbi.v3.core.statement.Update;
import org.joda.time.DateTime;

/**
 * Instances hold no per-run state apart from the watermarks map. Everything a run needs is passed
 * through parameters or read from the engine state row under the advisory lock, so several nodes
 * can call the same tenant and only the lock holder makes progress.
 */
public class SegmentationEngine {

    private static final Logger LOG = LogManager.getLogger(SegmentationEngine.class);

    /**
     * Width of every forward and backfill chunk. For example, a watermark of 10:00 gives the chunk
     * [10:00, 10:05), unless the settle horizon is earlier, in which case the chunk is cut there.
     */
    private static final int CHUNK_MINUTES = 5;
    /**
     * Used in the SQL LEFT() calls of GROUPED_COLUMNS, so ASN names and domains longer than 255
     * characters are cut before they reach Group and the stored flows.
     */
    private static final int ASN_DETAIL_MAX_LENGTH = 255;
    /**
     * Checked only after a chunk has finished, so a run can overrun this budget by the length of
     * one chunk, plus the carry-over pass that always follows.
     */
    private static final int RUN_BUDGET_SECONDS = 40;

    /**
     * LIMIT on the grouped reads. Rows beyond it are never read, yet the watermark still moves
     * past the chunk, so those sessions stay unevaluated; markLimitReached only records that this
     * happened.
     */
    public static final int MAX_GROUPS_PER_CHUNK = 1_000_000;
    /**
     * Widens the ICMP window on both sides, because the unreachable message can be stamped a
     * little before or after the session it answers. For the chunk [10:00, 10:05), ICMP rows from
     * 09:58 to 10:07 inclusive are read.
     */
    private static final int ICMP_MARGIN_SECONDS = 120;
    /**
     * Caps the distinct ICMP rows read per chunk. A NO_REPLY group whose key falls outside the
     * rows read simply stays NO_REPLY.
     */
    private static final int MAX_UNREACHABLES_PER_CHUNK = 250_000;
    // Distinct ports above which the unanswered flows of a pair are merged without ports.
    public static final int MAX_PORTS_PER_PAIR = 32;
    // Unanswered rows kept exact per source, highest volume (sessions + continued) first.
    // The internal and broadcast rest is merged per segment with ports collapsed.
    public static final int MAX_ATTEMPT_ROWS_PER_SOURCE = 256;
    /**
     * Per policy and chunk, sources past this count are not recorded; ViolationCollector counts
     * them as dropped, and evaluate then logs them and marks the limit as reached.
     */
    public static final int MAX_FINDINGS_PER_POLICY_PER_CHUNK = 1000;

    // Loopback traffic and multicast sources are never evaluated.
    private static final String EXCLUSIONS =
            "AND NOT source_address_is_loopback " +
            "AND NOT destination_address_is_loopback " +
            "AND NOT source_address_is_multicast ";

    /**
     * True for multicast destinations, the limited broadcast address and the all-ones MAC.
     * COALESCE turns a NULL MAC comparison into false, so sessions without a MAC are judged on the
     * address alone.
     */
    private static final String BROADCAST =
            "(destination_address_is_multicast OR destination_address = '255.255.255.255'::inet " +
            "OR COALESCE(destination_mac = 'FF:FF:FF:FF:FF:FF', false))";

    // Outcome of a session. A TCP session without a SYN-ACK that only got a few small
    // replies back counts as rejected.
    private static final String OUTCOME =
            "CASE WHEN l4_type = 'TCP' THEN " +
                    "CASE WHEN tcp_synack_ip_ttl IS NOT NULL THEN 'CONNECTED' " +
                    "WHEN COALESCE(bytes_rx_count, 0) = 0 THEN 'NO_REPLY' " +
                    "WHEN state = 'REFUSED' THEN 'REJECTED' " +
                    "WHEN segments_count_client_to_server IS NOT NULL " +
                    "AND segments_count - segments_count_client_to_server <= 3 " +
                    "AND bytes_rx_count <= 250 THEN 'REJECTED' " +
                    "ELSE 'CONNECTED' END " +
                    "ELSE CASE WHEN COALESCE(bytes_rx_count, 0) > 0 THEN 'CONNECTED' ELSE 'NO_REPLY' END " +
            "END";

    // Sessions oriented from client to server. UDP sessions that look like replies are reversed.
    private static final String ORIENTED =
            "SELECT tap_uuid, start_time, most_recent_segment_time, l4_type, tags, " +
                    "CASE WHEN reversed THEN destination_address ELSE source_address END AS src, " +
                    "CASE WHEN reversed THEN source_address ELSE destination_address END AS dst, " +
                    "CASE WHEN reversed THEN destination_address_is_site_local ELSE source_address_is_site_local END AS src_local, " +
                    "CASE WHEN reversed THEN source_address_is_site_local ELSE destination_address_is_site_local END AS dst_local, " +
                    "CASE WHEN reversed THEN destination_address_geo_asn_number ELSE source_address_geo_asn_number END AS src_asn, " +
                    "CASE WHEN reversed THEN source_address_geo_asn_number ELSE destination_address_geo_asn_number END AS dst_asn, " +
                    "CASE WHEN reversed THEN destination_address_geo_asn_name ELSE source_address_geo_asn_name END AS src_asn_name, " +
                    "CASE WHEN reversed THEN source_address_geo_asn_name ELSE destination_address_geo_asn_name END AS dst_asn_name, " +
                    "CASE WHEN reversed THEN destination_address_geo_asn_domain ELSE source_address_geo_asn_domain END AS src_asn_domain, " +
                    "CASE WHEN reversed THEN source_address_geo_asn_domain ELSE destination_address_geo_asn_domain END AS dst_asn_domain, " +
                    "CASE WHEN reversed THEN destination_address_geo_country_code ELSE source_address_geo_country_code END AS src_cc, " +
                    "CASE WHEN reversed THEN source_address_geo_country_code ELSE destination_address_geo_country_code END AS dst_cc, " +
                    "CASE WHEN reversed THEN source_port ELSE destination_port END AS port, " +
                    "CASE WHEN broadcast THEN 'SENT' WHEN reversed THEN 'CONNECTED' ELSE " + OUTCOME + " END AS outcome, " +
                    "broadcast " +
            "FROM (SELECT *, " + BROADCAST + " AS broadcast, " +
                    "(NOT " + BROADCAST + " AND l4_type = 'UDP' AND (" +
                        "(source_port < 1024 AND destination_port >= 1024) OR " +
                        "(source_port = 67 AND destination_port = 68) OR " +
                        "(source_port < 32768 AND destination_port >= 32768 AND COALESCE(bytes_rx_count, 0) = 0))) AS reversed " +
            "FROM l4_sessions WHERE ";

    // Columns shared by the grouped reads, with ASN details cut to the stored length.
    private static final String GROUPED_COLUMNS =
            "tap_uuid, l4_type, host(src) AS src, host(dst) AS dst, " +
            "COALESCE(src_local, false) AS src_local, COALESCE(dst_local, false) AS dst_local, " +
            "src_asn, src_cc, dst_asn, dst_cc, port, tags::text AS tags, outcome, broadcast, " +
            "COUNT(*) AS sessions, MAX(most_recent_segment_time) AS last_seen, " +
            "LEFT(MAX(src_asn_name), " + ASN_DETAIL_MAX_LENGTH + ") AS src_asn_name, " +
            "LEFT(MAX(src_asn_domain), " + ASN_DETAIL_MAX_LENGTH + ") AS src_asn_domain, " +
            "LEFT(MAX(dst_asn_name), " + ASN_DETAIL_MAX_LENGTH + ") AS dst_asn_name, " +
            "LEFT(MAX(dst_asn_domain), " + ASN_DETAIL_MAX_LENGTH + ") AS dst_asn_domain";

    /**
     * One row of a grouped read. bucket is the hour of start_time for chunk reads and the previous
     * hour for carry-over. port is the server port after orientation, sessions is the number of
     * sessions merged into the row, and firstSeen is the minimum start_time, or the bucket itself
     * for carry-over.
     */
    private record Group(
            UUID tap, DateTime bucket, String l4Type,
            String source, String destination,
            boolean sourceLocal, boolean destinationLocal,
            @Nullable Long sourceAsn, @Nullable String sourceAsnName, @Nullable String sourceAsnDomain,
            @Nullable String sourceCountryCode,
            @Nullable Long destinationAsn, @Nullable String destinationAsnName, @Nullable String destinationAsnDomain,
            @Nullable String destinationCountryCode,
            int port, @Nullable String tags, Outcome outcome, boolean broadcast,
            long sessions, DateTime firstSeen, DateTime lastSeen
    ) {}

    // One alert per policy and finding class and chunk with the sources as aggregation.
    private record Alert(Policy policy, FindingClass findingClass, long sources, long sessions, Findings.Violation example, boolean broadcastOnly) {}

    /**
     * progressed=false ends the chunk loop in runForTenant. none() is returned when the lock is
     * taken, when the definitions are stale, when nothing is left to read, or when evaluate gets
     * no groups.
     */
    private record Result(boolean progressed, long sessions, long flows, long findings, List<Alert> alerts) {
        static Result none() { return new Result(false, 0L, 0L, 0L, Collections.emptyList()); }
    }

    /**
     * Snapshot built once per runForTenant or backfill call. The two version strings are compared
     * again under the lock in every chunk, and a mismatch makes the chunk return no progress, so a
     * changed policy or exclusion set is only used after the next call rebuilds this object.
     */
    private static class Definitions {
        final MembershipResolver resolver;
        final List<PolicyMatcher> matchers;
        final String policiesVersion;
        /**
         * Exclusions grouped per key as returned by findAllPerSegment, and consulted through
         * Exclusions.excluding for attempted flows only.
         */
        final Map<Long, List<Exclusion>> exclusions;
        final String exclusionsVersion;

        Definitions(MembershipResolver resolver, List<PolicyMatcher> matchers, String policiesVersion,
                    Map<Long, List<Exclusion>> exclusions, String exclusionsVersion) {
            this.resolver = resolver;
            this.matchers = matchers;
            this.policiesVersion = policiesVersion;
            this.exclusions = exclusions;
            this.exclusionsVersion = exclusionsVersion;
        }
    }

    private final TormeraNode tormera;
    private final Segmentation segmentation;

    private final Timer runTimer;
    private final Timer chunkTimer;
    private final Timer restampTimer;
    private final Timer backfillTimer;
    private final Meter sessionsMeter;
    private final Meter flowsMeter;
    private final Meter findingsMeter;
    private final Meter alertsMeter;

    // Last known watermark per tenant, for the lag gauge.
    private final Map<TenantCacheKey, Long> watermarks = new ConcurrentHashMap<>();

    /**
     * The segmentation service is fetched once here and used by every path. Timers and meters come
     * from the node's shared metric registry.
     */
    public SegmentationEngine(TormeraNode tormera) {
        this.tormera = tormera;
        this.segmentation = tormera.getEthernet().segmentation();

        this.runTimer = tormera.getMetrics().timer(MetricNames.SEGMENTATION_RUN_TIMER);
        this.chunkTimer = tormera.getMetrics().timer(MetricNames.SEGMENTATION_CHUNK_TIMER);
        this.restampTimer = tormera.getMetrics().timer(MetricNames.SEGMENTATION_RESTAMP_TIMER);
        this.backfillTimer = tormera.getMetrics().timer(MetricNames.SEGMENTATION_BACKFILL_TIMER);
        this.sessionsMeter = tormera.getMetrics().meter(MetricNames.SEGMENTATION_SESSIONS_METER);
        this.flowsMeter = tormera.getMetrics().meter(MetricNames.SEGMENTATION_FLOWS_METER);
        this.findingsMeter = tormera.getMetrics().meter(MetricNames.SEGMENTATION_FINDINGS_METER);
        this.alertsMeter = tormera.getMetrics().meter(MetricNames.SEGMENTATION_ALERTS_METER);
        // The lag gauge is registered only when no gauge of that name exists yet. Its lambda
        // captures this instance, so when more than one engine exists, the gauge reports the
        // watermarks of the one that registered it first.
        if (!tormera.getMetrics().getGauges().containsKey(MetricNames.SEGMENTATION_LAG_SECONDS)) {
            tormera.getMetrics().gauge(MetricNames.SEGMENTATION_LAG_SECONDS, () -> this::maximumLagSeconds);
        }
    }

    /**
     * Age of the oldest unevaluated data across all tenants.
     */
    public long maximumLagSeconds() {
        // Takes each tenant's watermark age in whole seconds and returns the largest. A watermark
        // in the future clamps to 0, and an empty map gives 0. Example: watermarks 90 s and 30 s
        // old give 90.
        long now = DateTime.now().getMillis();
        return watermarks.values().stream()
                .mapToLong(watermark -> Math.max(0, (now - watermark) / 1000))
                .max().orElse(0L);
    }

    /**
     * Evaluate everything since the watermark up to the settle horizon in chunks, then the sessions
     * carried over from earlier hours. Stops after RUN_BUDGET_SECONDS; the remainder is evaluated
     * in the next run.
     */
    public void runForTenant(UUID organizationId, UUID tenantId) {
        // Configuration is read outside any transaction. A disabled tenant is dropped from the lag
        // map, so the gauge stops reporting lag for it.
        SegmentationConfiguration config = segmentation.getConfiguration(organizationId, tenantId);
        if (!config.enabled()) {
            LOG.debug("Segmentation is disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            watermarks.remove(TenantCacheKey.create(organizationId, tenantId));
            return;
        }

        // Without taps the IN (<taps>) lists of the reads would be empty, so the tenant is skipped
        // and removed from the lag map.
        List<UUID> taps = Tools.getTapUuids(tormera, organizationId, tenantId);
        if (taps.isEmpty()) {
            LOG.debug("Tenant [{}/{}] has no taps. Skipping segmentation.", organizationId, tenantId);
            watermarks.remove(TenantCacheKey.create(organizationId, tenantId));
            return;
        }

        // until is the settle horizon: sessions created after it are left for a later run.
        // Example: settleSeconds 300 and a start at 12:00:00 give until 11:55:00 and a deadline of
        // 12:00:40.
        DateTime started = DateTime.now();
        DateTime deadline = started.plusSeconds(RUN_BUDGET_SECONDS);
        DateTime until = started.minusSeconds(config.settleSeconds());

        long sessions = 0;
        long flows = 0;
        long findings = 0;
        // Becomes true only when a forward chunk made progress. Carry-over alone does not set it,
        // so the statistics row is updated only after a run in which a chunk progressed.
        boolean ran = false;

        // Times the whole run, including restamp, definition building, all chunks and carry-over.
        try (var ignored = runTimer.time()) {
            // Stored flows are re-resolved first if memberships changed.
            restamp(organizationId, tenantId);
            // Definitions are built from unlocked reads. A change racing this run is caught by the
            // version check in each chunk.
            Definitions definitions = tormera.getDatabase().withHandle(handle -> definitions(handle, organizationId, tenantId));

            // Each iteration commits one chunk before the next starts, so a failure loses at most
            // the current chunk and the watermark never moves past work that was not stored.
            while (true) {
                Result result;
                try (var ignoredChunk = chunkTimer.time()) {
                    // Load, evaluation and flush run in one transaction.
                    result = tormera.getDatabase().inTransaction(handle ->
                            processChunk(handle, organizationId, tenantId, taps, config, until, definitions));
                }
                // Alerts are raised outside the transaction that stored their findings, so a
                // failure while raising cannot roll back flows, findings or the watermark. A
                // result without progress carries no alerts.
                raise(result.alerts(), organizationId, tenantId);
                if (!result.progressed()) break;

                ran = true;
                sessions += result.sessions();
                flows += result.flows();
                findings += result.findings();

                // The deadline is checked only after a chunk has committed, so an overrun leaves
                // the watermark at the end of the last finished chunk.
                if (DateTime.now().isAfter(deadline)) {
                    LOG.info("Segmentation of tenant [{}/{}] is behind and continues in the next run.", organizationId, tenantId);
                    break;
                }
            }

            // Sessions created before the previous hour that are still open.
            Result carried = tormera.getDatabase().inTransaction(handle ->
                    carryOver(handle, organizationId, tenantId, taps, definitions));
            // Carried sessions are not added to the run's session total. Their rows are stored in
            // the continued column, because the sessions were counted when their chunk was first
            // evaluated.
            raise(carried.alerts(), organizationId, tenantId);
            flows += carried.flows();
            findings += carried.findings();
        }

        // The totals are copied into effectively final locals because the useHandle lambda below
        // cannot capture the reassigned counters.
        long duration = DateTime.now().getMillis() - started.getMillis();
        long finalSessions = sessions;
        long finalFlows = flows;
        long finalFindings = findings;
        boolean finalRan = ran;

        tormera.getDatabase().useHandle(handle -> {
            // Reads the stored watermark after all chunks and refreshes the lag map even when no
            // chunk progressed, for example when another node held the lock.
            EngineState state = segmentation.state(handle, organizationId, tenantId, false);
            if (state.watermark() != null) {
                watermarks.put(TenantCacheKey.create(organizationId, tenantId), state.watermark().getMillis());
            }
            // Only runs that evaluated at least one chunk overwrite the last-run statistics, so an
            // idle run keeps the previous run's numbers.
            if (!finalRan) return;

            handle.createUpdate(
                    "UPDATE segmentation_engine_state " +
                    "SET last_run_at = NOW(), last_run_duration_ms = :duration, last_run_sessions = :sessions, " +
                        "last_run_flows = :flows, last_run_findings = :findings, updated_at = NOW() " +
                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                    .bind("duration", duration)
                    .bind("sessions", finalSessions)
                    .bind("flows", finalFlows)
                    .bind("findings", finalFindings)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .execute();
        });
    }

    /**
     * Both versions are read before the policies and exclusions themselves. If a change lands
     * after these reads, the later check in each chunk sees a newer version, and the chunk aborts
     * instead of running on a mix of old and new definitions.
     */
    private Definitions definitions(Handle handle, UUID organizationId, UUID tenantId) {
        String policiesVersion = policiesVersion(handle, organizationId, tenantId);
        String exclusionsVersion = Exclusions.version(handle, organizationId, tenantId);
        List<Policy> policies = segmentation.policies().findAll(handle, organizationId, tenantId);
        // The resolver is built from all policies, paused ones included, while matchers below are
        // built only for policies that are not paused.
        MembershipResolver resolver = segmentation.buildResolver(handle, organizationId, tenantId, policies, null);
        List<PolicyMatcher> matchers = Lists.newArrayList();

        // A policy whose matcher cannot be built is logged and left out, so one broken policy does
        // not stop the others from being evaluated.
        for (Policy policy : policies) {
            if (policy.status() == PolicyStatus.PAUSED) continue;
            try {
                matchers.add(new PolicyMatcher(policy));
            } catch (Exception e) {
                LOG.error("Could not prepare segmentation policy [{}]. Skipping it.", policy.uuid(), e);
            }
        }

        return new Definitions(resolver, matchers, policiesVersion,
                segmentation.exclusions().findAllPerSegment(handle, organizationId, tenantId), exclusionsVersion);
    }

    // Changes whenever a policy is added, removed or updated.
    private static String policiesVersion(Handle handle, UUID organizationId, UUID tenantId) {
        // The version string is the policy count joined to the latest updated_at, for example "3:"
        // followed by a timestamp, and "0:" for a tenant without policies. Deleting a policy
        // changes the count, and an edit changes the maximum timestamp.
        return handle.createQuery(
                "SELECT COUNT(*) || ':' || COALESCE(MAX(updated_at)::text, '') FROM segmentation_policies " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(String.class).one();
    }

    /**
     * Transaction-scoped try lock on a hash of the tenant key. It returns false at once instead of
     * waiting when another transaction holds it, and it is released at commit or rollback, so each
     * caller must run inside a transaction.
     */
    private static boolean lock(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                .bind("key", Segmentation.lockKey(organizationId, tenantId))
                .mapTo(Boolean.class).one();
    }

    /**
     * Runs one forward chunk. It must be called inside a transaction, because the lock, the state
     * read, the evaluation and the watermark update have to commit together.
     */
    private Result processChunk(Handle handle, UUID organizationId, UUID tenantId, List<UUID> taps,
                               SegmentationConfiguration config, DateTime until, Definitions definitions) {
        // Another node or run holds the tenant; no progress ends this run's loop.
        if (!lock(handle, organizationId, tenantId)) return Result.none();

        // The state is re-read under the lock, so the watermark used here cannot have been moved
        // by a concurrent transaction.
        EngineState state = segmentation.state(handle, organizationId, tenantId, true);
        // A pending restamp or changed definitions mean the snapshot is stale; the chunk returns
        // no progress and the next run rebuilds the definitions.
        if (!state.restampPending()
                && definitions.policiesVersion.equals(policiesVersion(handle, organizationId, tenantId))
                && definitions.exclusionsVersion.equals(Exclusions.version(handle, organizationId, tenantId))) {
            // On the first run the evaluation starts initialBackfillHours before the horizon.
            // Example: until 11:55 with 24 hours starts at 11:55 one day earlier.
            DateTime from = state.watermark() == null
                    ? until.minusHours(config.initialBackfillHours())
                    : state.watermark();
            // Caught up. When there is no watermark and the window is empty, for example with
            // initialBackfillHours 0, the watermark is set to until so later runs start from
            // there.
            if (!from.isBefore(until)) {
                if (state.watermark() == null) setWatermark(handle, organizationId, tenantId, until);
                return Result.none();
            }

            // The chunk is clamped to the horizon. Example: from 11:52 with until 11:55 gives to
            // 11:55, not 11:57.
            DateTime to = from.plusMinutes(CHUNK_MINUTES);
            if (to.isAfter(until)) to = until;

            List<Group> groups = readGroups(handle, organizationId, tenantId, taps, from, to);

            // The ICMP read is skipped when the chunk has no sessions, because nothing could be
            // upgraded.
            Set<String> unreachable = groups.isEmpty() ? Collections.emptySet() : readUnreachables(handle, taps, from, to);
            // Forward evaluation uses the snapshot's matchers with no previous-version filter,
            // stores rows as new sessions (continued=false), and writes flows (again=false).
            Result result = evaluate(handle, organizationId, tenantId, groups, unreachable, definitions, definitions.matchers, Collections.emptyMap(), false, false);

            // The watermark advances even for an empty chunk or a chunk cut off by the group
            // limit, so the loop always moves forward.
            setWatermark(handle, organizationId, tenantId, to);
            return new Result(true, result.sessions(), result.flows(), result.findings(), result.alerts());
        }

        return Result.none();
    }

    /**
     * Sessions are selected by created_at, so each session is evaluated once, but they are
     * bucketed by the hour of their start_time, so one chunk can write rows into more than one
     * hour bucket.
     */
    private List<Group> readGroups(Handle handle, UUID organizationId, UUID tenantId, List<UUID> taps, DateTime from, DateTime to) {
        // Sessions created in [from, to), grouped per hour bucket of their start time.
        List<Group> groups = handle.createQuery(
                "SELECT date_trunc('hour', start_time, 'UTC') AS bucket, MIN(start_time) AS first_seen, " + GROUPED_COLUMNS + " FROM (" +
                ORIENTED + "tap_uuid IN (<taps>) AND created_at >= :from AND created_at < :to " + EXCLUSIONS +
                ") AS s) AS o GROUP BY bucket, tap_uuid, l4_type, src, dst, src_local, dst_local, src_asn, src_cc, " +
                "dst_asn, dst_cc, port, tags, outcome, broadcast LIMIT :limit")
                .bindList("taps", taps)
                .bind("from", from)
                .bind("to", to)
                .bind("limit", MAX_GROUPS_PER_CHUNK)
                .map((rs, ctx) -> group(rs, new DateTime(rs.getTimestamp("bucket")), new DateTime(rs.getTimestamp("first_seen"))))
                .list();
        // Reaching the limit exactly is also treated as truncation, because the query cannot tell
        // whether more rows existed.
        if (groups.size() >= MAX_GROUPS_PER_CHUNK) {
            LOG.warn("Segmentation window [{} - {}] of tenant [{}/{}] has more than [{}] distinct flows. The rest is not evaluated.",
                    from, to, organizationId, tenantId, MAX_GROUPS_PER_CHUNK);
            markLimitReached(handle, organizationId, tenantId);
        }
        return groups;
    }

    /**
     * Evaluate policies with a pending backfill over already evaluated time, walking backwards in
     * CHUNK_MINUTES chunks until the deadline and resuming in the next call.
     */
    public void backfill(UUID organizationId, UUID tenantId, DateTime deadline) {
        // Called repeatedly until the deadline; each call resumes from the cursors stored on the
        // policies.
        SegmentationConfiguration config = segmentation.getConfiguration(organizationId, tenantId);
        List<UUID> taps = Tools.getTapUuids(tormera, organizationId, tenantId);
        // Without an enabled configuration or taps no chunk could run, so the pending backfills
        // are cancelled rather than left waiting.
        if (!config.enabled() || taps.isEmpty()) {
            // Nothing to evaluate against. Pending backfills are cancelled.
            tormera.getDatabase().useHandle(handle ->
                    segmentation.policies().cancelBackfills(handle, organizationId, tenantId));
            return;
        }

        // One snapshot serves all backfill chunks of this call; the version checks in
        // backfillChunk stop the loop once it is stale.
        Definitions definitions = tormera.getDatabase().withHandle(handle -> definitions(handle, organizationId, tenantId));
        // Like the forward loop, the deadline is only checked between chunks, so the last chunk
        // may end after it.
        while (DateTime.now().isBefore(deadline)) {
            boolean progressed;
            try (var ignored = backfillTimer.time()) {
                // One lock acquisition and one observed revision per transaction.
                progressed = tormera.getDatabase().inTransaction(handle ->
                        backfillChunk(handle, organizationId, tenantId, taps, definitions));
            }
            // No progress covers a taken lock, stale definitions, a pending restamp and nothing
            // left to backfill; all of them end this call.
            if (!progressed) return;
        }
    }

    /**
     * Each call either places unplaced policies or evaluates one chunk for one batch of policies,
     * and always returns true unless it was blocked or nothing was pending.
     */
    private boolean backfillChunk(Handle handle, UUID organizationId, UUID tenantId, List<UUID> taps, Definitions definitions) {
        // Needs the same lock as the forward chunks, so backfill never interleaves with forward
        // evaluation or a restamp of the same tenant.
        if (!lock(handle, organizationId, tenantId)) return false;

        EngineState state = segmentation.state(handle, organizationId, tenantId, true);
        // Without a watermark nothing has been evaluated yet, so there is nothing to backfill.
        if (state.watermark() == null || state.restampPending()
                || !definitions.policiesVersion.equals(policiesVersion(handle, organizationId, tenantId))
                || !definitions.exclusionsVersion.equals(Exclusions.version(handle, organizationId, tenantId))) {
            return false;
        }

        List<Policy> pending = segmentation.policies().findAllWithPendingBackfill(handle, organizationId, tenantId);
        if (pending.isEmpty()) return false;

        // Policies without a cursor or range are placed first, or completed when there is nothing to read.
        List<Policy> unplaced = pending.stream().filter(p -> p.backfillCursor() == null || p.backfillFrom() == null).collect(Collectors.toList());
        // Placement happens in its own transaction and returns true, so the reading for these
        // policies starts on the next loop iteration.
        if (!unplaced.isEmpty()) {
            // The lower bound is the later of the earliest stored flow bucket and the oldest
            // session still stored. Example: flows from 08:00 and sessions from 09:30 give 09:30,
            // because nothing older can be read again. It is null when either value is missing.
            DateTime evaluated = segmentation.flows().earliestBucket(handle, organizationId, tenantId);
            DateTime stored = oldestSession(handle, taps);
            DateTime from = evaluated != null && stored != null
                    ? (stored.isAfter(evaluated) ? stored : evaluated)
                    : null;
            for (Policy policy : unplaced) {
                // A policy that already has findings but no cursor is completed without reading.
                boolean unknown = policy.backfillCursor() == null && segmentation.findings().exist(handle, policy);
                // With nothing to read, or with findings that were recorded without a cursor, the
                // backfill is completed immediately.
                if (from == null || unknown) {
                    segmentation.policies().completeBackfill(handle, List.of(policy));
                } else {
                    // Unless the policy now forbids more than its previous version, it starts where
                    // that version was evaluated until.
                    DateTime policyFrom = from;
                    // A policy that does not forbid more than its previous version only needs the
                    // span after previousUntil, so its lower bound moves up to that time. A policy
                    // that forbids more keeps the full range.
                    if (policy.backfillPreviousScope() != null
                            && policy.backfillPreviousUntil() != null
                            && policy.backfillPreviousUntil().isAfter(from)
                            && !Policies.forbidsMore(policy.scope(), policy.allowed(), policy.backfillPreviousScope(), policy.backfillPreviousAllowed())) {
                        policyFrom = policy.backfillPreviousUntil();
                    }
                    // A new cursor starts at the current watermark, the newest evaluated time, and
                    // the walk goes backwards toward policyFrom.
                    segmentation.policies().setBackfill(handle, List.of(policy),
                            policy.backfillCursor() == null ? state.watermark() : policy.backfillCursor(), policyFrom);
                }
            }
            return true;
        }

        // Policies at the same cursor and range are backfilled together.
        Policy first = pending.get(0);
        // Batching by equal cursor and lower bound lets one grouped read serve several policies.
        // The first pending policy decides which batch runs, and the others wait for later calls.
        List<Policy> batch = pending.stream()
                .filter(p -> p.backfillCursor().isEqual(first.backfillCursor()) && p.backfillFrom().isEqual(first.backfillFrom()))
                .collect(Collectors.toList());

        // The chunk ends at the cursor and reaches five minutes back, clamped to the lower bound.
        // Example: cursor 10:00 with lower bound 09:57 gives [09:57, 10:00).
        DateTime to = first.backfillCursor();
        DateTime from = to.minusMinutes(CHUNK_MINUTES);
        if (from.isBefore(first.backfillFrom())) from = first.backfillFrom();

        // A chunk stops at a boundary up to which a previous version of a policy was evaluated.
        for (Policy policy : batch) {
            DateTime until = policy.backfillPreviousUntil();
            if (until != null && until.isAfter(from) && until.isBefore(to)) from = until;
        }

        // from equals to when the cursor already sits on the lower bound; nothing is read and the
        // batch is completed below.
        if (from.isBefore(to)) {
            List<PolicyMatcher> matchers = Lists.newArrayList();
            Map<Long, PolicyMatcher> previous = Maps.newHashMap();
            for (Policy policy : batch) {
                try {
                    // Within the span the previous version covered, only what it did not flag is new.
                    boolean evaluatedBefore = policy.backfillPreviousScope() != null && (policy.backfillPreviousUntil() == null || !to.isAfter(policy.backfillPreviousUntil()));
                    // A previous-version matcher is built only when the chunk lies within the span
                    // that version covered. Example: previousUntil 09:58 and to 10:00 gives no
                    // filter, so every violation counts; to 09:58 gives a filter.
                    PolicyMatcher before = !evaluatedBefore ? null : new PolicyMatcher(null, policy.backfillPreviousScope(), policy.backfillPreviousAllowed());
                    matchers.add(new PolicyMatcher(policy));
                    if (before != null) previous.put(policy.id(), before);
                } catch (Exception e) {
                    LOG.error("Could not prepare segmentation policy [{}]. Skipping it.", policy.uuid(), e);
                }
            }

            // Backfill reads the same grouped sessions as a forward chunk, including the group
            // limit and ICMP upgrades.
            List<Group> groups = readGroups(handle, organizationId, tenantId, taps, from, to);
            Set<String> unreachable = groups.isEmpty() ? Collections.emptySet() : readUnreachables(handle, taps, from, to);
            // Run with again=true: findings are recorded, but flows and exclusion matches are not
            // written again, and the returned alerts are discarded, so backfilled findings raise
            // no alerts.
            evaluate(handle, organizationId, tenantId, groups, unreachable, definitions, matchers, previous, false, true);
        }

        // The cursor moves back to the chunk start; once it reaches the lower bound, the whole
        // batch is marked complete.
        if (from.isAfter(first.backfillFrom())) {
            segmentation.policies().setBackfill(handle, batch, from, first.backfillFrom());
        } else {
            segmentation.policies().completeBackfill(handle, batch);
        }
        return true;
    }

    /**
     * Returns null when no tap has any stored session, which makes the backfill placement complete
     * the policies without reading.
     */
    private static @Nullable DateTime oldestSession(Handle handle, List<UUID> taps) {
        // Oldest session creation time across all taps, looked up per tap.
        return handle.createQuery(
                "SELECT MIN(oldest) AS oldest FROM unnest(ARRAY[<taps>]::uuid[]) AS t(tap) " +
                "CROSS JOIN LATERAL (SELECT MIN(created_at) AS oldest FROM l4_sessions WHERE tap_uuid = t.tap) AS s")
                .bindList("taps", taps)
                .map((rs, ctx) -> Optional.ofNullable(rs.getTimestamp("oldest")).map(DateTime::new)).one().orElse(null);
    }

    /**
     * Only records when a cap was hit; it neither stops evaluation nor undoes it.
     */
    private static void markLimitReached(Handle handle, UUID organizationId, UUID tenantId) {
        handle.createUpdate(
                "UPDATE segmentation_engine_state SET limit_reached_at = NOW() " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .execute();
    }

    /**
     * Must run in the same transaction as the chunk's writes, so a rolled-back chunk leaves the
     * old watermark in place.
     */
    private static void setWatermark(Handle handle, UUID organizationId, UUID tenantId, DateTime watermark) {
        handle.createUpdate(
                "UPDATE segmentation_engine_state SET watermark = :watermark, updated_at = NOW() " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("watermark", watermark)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .execute();
    }

    /**
     * Revisits sessions created before the previous hour that were still open and active in it. It
     * runs after the forward loop, under the same lock, in its own transaction.
     */
    private Result carryOver(Handle handle, UUID organizationId, UUID tenantId, List<UUID> taps, Definitions definitions) {
        if (!lock(handle, organizationId, tenantId)) return Result.none();

        EngineState state = segmentation.state(handle, organizationId, tenantId, true);
        // Only the exclusions version is compared here, so a changed exclusion set skips this pass
        // without recording the bucket, and it is retried on the next run.
        if (!definitions.exclusionsVersion.equals(Exclusions.version(handle, organizationId, tenantId))) return Result.none();

        // Start of the previous hour.
        DateTime bucket = Flows.bucketOf(DateTime.now()).minusHours(1);

        // Stays none() when this hour was already handled, so runForTenant then adds zero flows
        // and findings.
        Result result = Result.none();
        // Runs at most once per hour, and never on the first run, which only records the bucket.
        // Example: at 14:20 the bucket is 13:00; a stored 12:00 triggers the pass, and a stored
        // 13:00 skips it.
        if (state.carryoverBucket() != null && state.carryoverBucket().isBefore(bucket)) {
            // Open TCP and UDP sessions created before the bucket with a segment since then. The
            // grouping has no hour column, so every row is stamped with the bucket as both bucket
            // and firstSeen.
            List<Group> groups = handle.createQuery(
                    "SELECT " + GROUPED_COLUMNS + " FROM (" + ORIENTED +
                    "tap_uuid IN (<taps>) AND l4_type IN ('TCP', 'UDP') " +
                    "AND most_recent_segment_time >= :bucket " +
                    "AND state NOT IN ('CLOSED', 'CLOSEDNODE', 'CLOSEDFIN', 'CLOSEDRST', 'CLOSEDTIMEOUT', 'CLOSEDTIMEOUTNODE', 'REFUSED') " +
                    "AND created_at < :bucket " + EXCLUSIONS + ") AS s) AS o GROUP BY tap_uuid, l4_type, src, dst, " +
                    "src_local, dst_local, src_asn, src_cc, dst_asn, dst_cc, port, tags, outcome, broadcast LIMIT :limit")
                    .bindList("taps", taps)
                    .bind("bucket", bucket)
                    .bind("limit", MAX_GROUPS_PER_CHUNK)
                    .map((rs, ctx) -> group(rs, bucket, bucket))
                    .list();
            // The limit is recorded here without a log line, unlike the forward read.
            if (groups.size() >= MAX_GROUPS_PER_CHUNK) {
                markLimitReached(handle, organizationId, tenantId);
            }

            // Evaluated as continued, so their sessions are not counted again.
            result = evaluate(handle, organizationId, tenantId, groups, Collections.emptySet(), definitions, definitions.matchers, Collections.emptyMap(), true, false);
        }

        // The bucket is recorded whether or not anything was evaluated, which also seeds it on the
        // first run.
        if (state.carryoverBucket() == null || state.carryoverBucket().isBefore(bucket)) {
            handle.createUpdate(
                    "UPDATE segmentation_engine_state SET carryover_bucket = :bucket, updated_at = NOW() " +
                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                    .bind("bucket", bucket)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .execute();
        }

        // Holds whatever evaluate returned. Its sessions are left out of the run totals by
        // runForTenant.
        return result;
    }

    /**
     * getLong returns 0 for SQL NULL, so wasNull tells a missing ASN (null) from a real ASN of 0.
     */
    private static Group group(ResultSet rs, DateTime bucket, DateTime firstSeen) throws SQLException {
        long sourceAsn = rs.getLong("src_asn");
        Long sa = rs.wasNull() ? null : sourceAsn;
        long destinationAsn = rs.getLong("dst_asn");
        Long da = rs.wasNull() ? null : destinationAsn;
        // Outcome.valueOf accepts only the labels produced by the OUTCOME and ORIENTED
        // expressions: CONNECTED, NO_REPLY, REJECTED and SENT.
        return new Group(
                UUID.fromString(rs.getString("tap_uuid")), bucket, rs.getString("l4_type"),
                rs.getString("src"), rs.getString("dst"),
                rs.getBoolean("src_local"), rs.getBoolean("dst_local"),
                sa, rs.getString("src_asn_name"), rs.getString("src_asn_domain"), rs.getString("src_cc"),
                da, rs.getString("dst_asn_name"), rs.getString("dst_asn_domain"), rs.getString("dst_cc"),
                rs.getInt("port"), rs.getString("tags"), Outcome.valueOf(rs.getString("outcome")),
                rs.getBoolean("broadcast"), rs.getLong("sessions"), firstSeen, new DateTime(rs.getTimestamp("last_seen"))
        );
    }

    /**
     * The quoted addresses are those of the original packet that the ICMP message answers, so they
     * follow the same client-to-server direction as the oriented groups. Protocol 6 maps to TCP
     * and protocol 17 to UDP.
     */
    private Set<String> readUnreachables(Handle handle, List<UUID> taps, DateTime from, DateTime to) {
        // ICMP destination unreachable messages quoting TCP or UDP, with a margin around the window.
        return handle.createQuery(
                "SELECT DISTINCT host(quoted_source_address) AS src, host(quoted_destination_address) AS dst, " +
                        "quoted_protocol, quoted_destination_port " +
                "FROM icmp_packets WHERE tap_uuid IN (<taps>) " +
                "AND last_seen >= :from AND last_seen <= :to " +
                "AND icmp_type = 3 AND quoted_protocol IN (6, 17) " +
                "AND quoted_source_address IS NOT NULL AND quoted_destination_address IS NOT NULL " +
                "AND quoted_destination_port IS NOT NULL LIMIT :limit")
                .bindList("taps", taps)
                .bind("from", from.minusSeconds(ICMP_MARGIN_SECONDS))
                .bind("to", to.plusSeconds(ICMP_MARGIN_SECONDS))
                .bind("limit", MAX_UNREACHABLES_PER_CHUNK)
                .map((rs, ctx) -> unreachableKey(rs.getString("src"), rs.getString("dst"),
                        rs.getInt("quoted_protocol") == 6 ? "TCP" : "UDP", rs.getInt("quoted_destination_port")))
                .list()
                .stream().collect(Collectors.toSet());
    }

    private static String unreachableKey(String source, String destination, String l4Type, int port) {
        return source + "|" + destination + "|" + l4Type + "|" + port;
    }

    /**
     * matchers may be a backfill batch instead of the snapshot's matchers. previous maps a policy
     * id to its prior-version matcher, whose violations are skipped. continued moves sessions into
     * the continued column, where they add nothing to finding counts. again means backfill:
     * nothing is stored except findings, and no alerts are returned.
     */
    private Result evaluate(
            Handle handle, UUID organizationId, UUID tenantId,
            List<Group> groups, Set<String> unreachable, Definitions definitions,
            List<PolicyMatcher> matchers, Map<Long, PolicyMatcher> previous, boolean continued, boolean again
    ) {
        // Returns none() for an empty chunk, so no flows, exclusion matches or findings are
        // written.
        if (groups.isEmpty()) return Result.none();

        // Caches parsed addresses within one call, because many groups repeat the same source or
        // destination.
        final Map<String, InetAddress> addresses = Maps.newHashMap();
        List<Flow> flows = Lists.newArrayListWithCapacity(groups.size());
        ViolationCollector violations = new ViolationCollector();
        Map<Long, Map<UUID, Long>> excluded = Maps.newHashMap();
        long sessions = 0;

        for (Group group : groups) {
            InetAddress sourceAddress;
            InetAddress destinationAddress;
            // A row whose text is not a parsable address is skipped silently.
            try {
                sourceAddress = addresses.computeIfAbsent(group.source(), InetAddresses::forString);
                destinationAddress = addresses.computeIfAbsent(group.destination(), InetAddresses::forString);
            } catch (Exception e) {
                continue;
            }
            // Traffic from an address to itself crosses no boundary and is ignored.
            if (sourceAddress.equals(destinationAddress)) continue;

            // Resolution is per tap, so the same address can land in different segments on
            // different taps.
            Endpoint source = definitions.resolver.resolve(group.tap(), sourceAddress, group.sourceLocal(), group.sourceAsn(), group.sourceCountryCode())
                    .withAsnDetails(group.sourceAsnName(), group.sourceAsnDomain());
            // Broadcast and multicast destinations are not resolved to a segment; they become a
            // broadcast endpoint.
            Endpoint destination = group.broadcast()
                    ? Endpoint.broadcast(destinationAddress)
                    : definitions.resolver.resolve(group.tap(), destinationAddress, group.destinationLocal(), group.destinationAsn(), group.destinationCountryCode())
                            .withAsnDetails(group.destinationAsnName(), group.destinationAsnDomain());

            // Both external is the internet, not a boundary crossing.
            if (!source.internal() && !destination.internal()) continue;

            Outcome outcome = group.outcome();
            if (outcome == Outcome.NO_REPLY && unreachable.contains(
                    unreachableKey(group.source(), group.destination(), group.l4Type(), group.port()))) {
                outcome = Outcome.REJECTED;
            }

            // Exclusions only suppress attempts. Anything that got through is still evaluated.
            if (outcome.findingClass() == FindingClass.ATTEMPTED) {
                Exclusion exclusion = Exclusions.excluding(definitions.exclusions, source, destination);
                if (exclusion != null) {
                    // Excluded sessions are summed per exclusion and per tap, and later the
                    // largest tap total is taken. Example: tap A with 5 and tap B with 3 records
                    // 5, not 8, because both taps may have seen the same sessions.
                    excluded.computeIfAbsent(exclusion.id(), k -> Maps.newHashMap()).merge(group.tap(), group.sessions(), Long::sum);
                    continue;
                }
            }

            String protocol = AssetProfileBatch.protocolOf(DnsTunnelJson.parseStrings(group.tags()));
            // Counted after the internet and exclusion filters but before policy matching, so the
            // total covers every evaluated session, whether it violated a policy or not.
            sessions += group.sessions();

            // Every policy is checked, so one group can add violations to several policies.
            for (PolicyMatcher matcher : matchers) {
                // What the previous version of the policy already flagged is skipped.
                if (matcher.evaluate(source, destination, group.l4Type(), group.port(), protocol) != PolicyMatcher.Verdict.VIOLATION) continue;
                // A violation that the previous version would also have flagged is skipped, so
                // only what the change newly forbids is recorded during backfill.
                PolicyMatcher before = previous.get(matcher.policy().id());
                if (before != null && before.evaluate(source, destination, group.l4Type(), group.port(), protocol) == PolicyMatcher.Verdict.VIOLATION) continue;
                violations.add(matcher.policy(), source, destination, group, outcome, protocol, continued);
            }

            // A backfill re-evaluates spans whose flows are already stored.
            if (again) continue;

            // New sessions go to the sessions column and carried ones to the continued column,
            // never both in one row.
            flows.add(new Flow(
                    group.tap(), group.bucket(),
                    source, destination, Flows.key(source), Flows.key(destination),
                    group.l4Type(), group.port(), protocol, outcome,
                    continued ? 0 : group.sessions(), continued ? group.sessions() : 0,
                    group.firstSeen(), group.lastSeen()
            ));
        }

        // Folding only shrinks attempt rows; connected rows pass unchanged. It is also run in
        // backfill mode, but its result is not stored there.
        List<Flow> folded = fold(flows);
        if (!again) {
            segmentation.flows().write(handle, organizationId, tenantId, folded);
            Map<Long, Long> matches = Maps.newHashMap();
            // A per-exclusion total of matched sessions, the maximum across taps, is handed to
            // recordMatches.
            excluded.forEach((exclusionId, perTap) -> matches.put(exclusionId, Collections.max(perTap.values())));
            segmentation.exclusions().recordMatches(handle, matches);
        }

        // Findings are built after all groups have been seen, so outcome strength can be compared
        // across taps before anything is recorded.
        List<Findings.Violation> found = violations.violations(MAX_FINDINGS_PER_POLICY_PER_CHUNK);
        if (violations.dropped() > 0) {
            LOG.warn("Segmentation of tenant [{}/{}] found more sources per policy than are recorded per window. [{}] were left out.",
                    organizationId, tenantId, violations.dropped());
            markLimitReached(handle, organizationId, tenantId);
        }
        // record returns the number of findings it opened, which is what the meter and the result
        // count.
        int opened = segmentation.findings().record(handle, organizationId, tenantId, found);
        findingsMeter.mark(opened);
        // Backfill results report no flows and no alerts, and the session and flow meters are not
        // marked.
        if (again) {
            return new Result(true, sessions, 0, opened, Collections.emptyList());
        }
        sessionsMeter.mark(sessions);
        flowsMeter.mark(folded.size());

        // flows counts the folded rows actually written, which is fewer than the groups evaluated
        // when folding merged rows.
        return new Result(true, sessions, folded.size(), opened, alerts(found));
    }

    /**
     * Example: three violations of one policy and class with 2, 5 and 1 sessions give one alert
     * with 3 sources and 8 sessions. The first violation is the example, and broadcastOnly holds
     * only if every source sent only broadcast.
     */
    private static List<Alert> alerts(List<Findings.Violation> violations) {
        // One alert per policy and finding class, not one per source.
        Map<String, Alert> alerts = Maps.newLinkedHashMap();
        for (Findings.Violation violation : violations) {
            // Violations of a class that the policy does not alert on are still stored as
            // findings, just without an alert.
            if (!violation.policy().alertsOn(violation.findingClass())) continue;
            // Broadcast-only alerts get their own wording.
            boolean broadcastOnly = violation.targets().stream().allMatch(t -> t.outcome() == Outcome.SENT);
            String key = violation.policy().id() + "|" + violation.findingClass();
            Alert existing = alerts.get(key);
            if (existing == null) {
                alerts.put(key, new Alert(violation.policy(), violation.findingClass(), 1, violation.sessions(), violation, broadcastOnly));
            } else {
                alerts.put(key, new Alert(existing.policy(), existing.findingClass(), existing.sources() + 1, existing.sessions() + violation.sessions(), existing.example(), existing.broadcastOnly() && broadcastOnly));
            }
        }
        return Lists.newArrayList(alerts.values());
    }

    /**
     * Chooses the most specific label available: the internal address, then the first sample
     * address, then the AS number, then the country code, and "Internet" when nothing is known.
     */
    static String exampleSource(Findings.Violation violation) {
        if (violation.sourceAddress() != null) return violation.sourceAddress();
        // External sources carry sample addresses.
        if (!violation.sourceAddresses().isEmpty()) return violation.sourceAddresses().iterator().next();
        if (violation.sourceAsn() != null) return "AS" + violation.sourceAsn();
        return violation.sourceCountryCode() != null ? violation.sourceCountryCode() : "Internet";
    }

    /**
     * Alerts are raised one by one, so a failure for one policy does not stop the alerts of the
     * others.
     */
    private void raise(List<Alert> alerts, UUID organizationId, UUID tenantId) {
        // Raised after the transaction. An alert that fails to raise is logged and skipped;
        // the finding itself is already stored.
        for (Alert alert : alerts) {
            try {
                boolean crossed = alert.findingClass() == FindingClass.CROSSED;
                Findings.Violation example = alert.example();
                Map<String, String> attributes = Maps.newHashMap();
                attributes.put("policy_uuid", alert.policy().uuid().toString());
                attributes.put("policy_name", alert.policy().name());
                attributes.put("finding_class", alert.findingClass().name());
                attributes.put("example_source", exampleSource(example));
                // The example's first target supplies the destination, the service as l4Type/port,
                // and the outcome.
                if (!example.targets().isEmpty()) {
                    Finding.Target target = example.targets().get(0);
                    attributes.put("example_destination", target.address());
                    attributes.put("example_service", target.l4Type() + "/" + target.port());
                    attributes.put("example_outcome", target.outcome().name());
                }

                // Wording follows the finding class: CROSSED reads as connected, or as sent
                // broadcast when every source only broadcast; ATTEMPTED reads as attempted.
                String sources = alert.sources() == 1 ? "One source" : alert.sources() + " sources";
                String details;
                if (crossed && alert.broadcastOnly()) {
                    details = sources + " sent broadcast or multicast traffic across segmentation policy \"" + alert.policy().name() + "\".";
                } else if (crossed) {
                    details = sources + " connected across segmentation policy \"" + alert.policy().name() + "\".";
                } else {
                    details = sources + " attempted to connect across segmentation policy \"" + alert.policy().name() + "\".";
                }

                // The detection type follows the finding class, so crossings and attempts are
                // raised as separate alert types.
                tormera.getDetectionAlertService().raiseAlert(
                        organizationId, tenantId, null, null,
                        crossed ? DetectionType.SEGMENTATION_POLICY_CROSSED : DetectionType.SEGMENTATION_POLICY_ATTEMPT,
                        Subsystem.ETHERNET, details, attributes, Set.of("policy_uuid"));
                alertsMeter.mark();
            } catch (Exception e) {
                LOG.error("Could not raise segmentation alert for policy [{}].", alert.policy().uuid(), e);
            }
        }
    }

    /**
     * Connected flows are kept as they are. Unanswered flows of a pair with too many ports are
     * merged without ports, and per source only the busiest MAX_ATTEMPT_ROWS_PER_SOURCE rows stay
     * exact; the internal and broadcast rest is merged per segment.
     */
    static List<Flow> fold(List<Flow> flows) {
        // Output order: connected rows first, then attempt rows source by source in the order they
        // first appeared.
        List<Flow> result = Lists.newArrayList();
        Map<String, List<Flow>> perPair = Maps.newLinkedHashMap();
        for (Flow flow : flows) {
            // Connected flows are never merged, so each crossing keeps its exact port and
            // protocol.
            if (flow.outcome() == Outcome.CONNECTED) {
                result.add(flow);
                continue;
            }
            // Pairs are keyed per bucket, tap, source, destination and l4Type, without the port,
            // so a port sweep of one host gathers into one list.
            String pair = flow.bucket().getMillis() + "|" + flow.tap() + "|" + flow.sourceKey()
                    + "|" + flow.destinationKey() + "|" + flow.l4Type();
            perPair.computeIfAbsent(pair, k -> Lists.newArrayList()).add(flow);
        }

        Map<String, List<Flow>> perSource = Maps.newLinkedHashMap();
        for (List<Flow> pair : perPair.values()) {
            List<Flow> kept = pair;
            // Example: 40 distinct ports answered with NO_REPLY and REJECTED collapse to two rows,
            // one per outcome, each with port -1. Exactly 32 ports stay exact.
            if (distinctPorts(pair) > MAX_PORTS_PER_PAIR) {
                // Likely a port scan. Merged per outcome without ports.
                kept = merge(pair, null);
            }
            for (Flow flow : kept) {
                // After port merging, rows are regrouped by bucket, tap and source, so the
                // per-source cap sees merged rows as single rows.
                String source = flow.bucket().getMillis() + "|" + flow.tap() + "|" + flow.sourceKey();
                perSource.computeIfAbsent(source, k -> Lists.newArrayList()).add(flow);
            }
        }

        for (List<Flow> source : perSource.values()) {
            // A source with at most 256 rows keeps them all unchanged.
            if (source.size() <= MAX_ATTEMPT_ROWS_PER_SOURCE) {
                result.addAll(source);
                continue;
            }
            // The busiest rows stay exact. External rows of the rest are kept, internal and
            // broadcast rows are merged per segment.
            source.sort(Comparator.comparingLong((Flow f) -> f.sessions() + f.continued()).reversed());
            result.addAll(source.subList(0, MAX_ATTEMPT_ROWS_PER_SOURCE));
            Map<String, List<Flow>> perSegment = Maps.newLinkedHashMap();
            for (Flow flow : source.subList(MAX_ATTEMPT_ROWS_PER_SOURCE, source.size())) {
                // External destinations in the remainder are kept as they are. Only internal and
                // broadcast rows are merged.
                if (!flow.destination().internal() && !flow.destination().broadcast()) {
                    result.add(flow);
                    continue;
                }
                // Rows are merged per l4Type and the key that Flow.group gives for the
                // destination, so different protocols never share a merged row.
                perSegment.computeIfAbsent(flow.l4Type() + "|" + Flow.group(flow.destination()), k -> Lists.newArrayList()).add(flow);
            }
            for (List<Flow> segment : perSegment.values()) {
                Endpoint destination = segment.get(0).destination();
                // The shared destination carries no address, so the merged row stands for the
                // whole segment, or for broadcast in general, rather than for any one host.
                result.addAll(merge(segment, destination.broadcast()
                        ? Endpoint.broadcast(null)
                        : new Endpoint(null, true, destination.segment(), Collections.emptySet(), null, null, null)));
            }
        }

        return result;
    }

    /**
     * Counts ports across every outcome in the list, so NO_REPLY and REJECTED rows of one pair add
     * up toward the port limit.
     */
    private static int distinctPorts(List<Flow> flows) {
        Set<Integer> ports = Sets.newHashSet();
        for (Flow flow : flows) ports.add(flow.port());
        return ports.size();
    }

    // Merges flows into one per outcome without port and protocol, optionally onto a shared destination.
    private static List<Flow> merge(List<Flow> flows, @Nullable Endpoint destination) {
        // Keyed by outcome, so outcomes are never mixed. Port -1 and an empty protocol mark a
        // merged row. With a shared destination the destination key is recomputed from it;
        // otherwise each row keeps its own.
        Map<Outcome, Flow> merged = Maps.newLinkedHashMap();
        for (Flow flow : flows) {
            Endpoint target = destination == null ? flow.destination() : destination;
            Flow folded = new Flow(
                    flow.tap(), flow.bucket(), flow.source(), target,
                    flow.sourceKey(), destination == null ? flow.destinationKey() : Flows.key(target),
                    flow.l4Type(), -1, "", flow.outcome(), flow.sessions(), flow.continued(),
                    flow.firstSeen(), flow.lastSeen()
            );
            // Combines session and continued counts by summing, and widens the time range to the
            // earliest firstSeen and the latest lastSeen.
            merged.merge(flow.outcome(), folded, (a, b) -> a.withSessions(
                    a.sessions() + b.sessions(), a.continued() + b.continued(),
                    a.firstSeen().isBefore(b.firstSeen()) ? a.firstSeen() : b.firstSeen(),
                    a.lastSeen().isAfter(b.lastSeen()) ? a.lastSeen() : b.lastSeen()));
        }
        return Lists.newArrayList(merged.values());
    }

    /**
     * Strength order used when outcomes are compared: CONNECTED > REJECTED > NO_REPLY > SENT.
     */
    private static int rank(Outcome outcome) {
        return switch (outcome) {
            case CONNECTED -> 3;
            case REJECTED -> 2;
            case NO_REPLY -> 1;
            case SENT -> 0;
        };
    }

    /**
     * An outcome seen on a tap is overruled when another tap saw a stronger outcome for the same
     * connection and this tap did not. SENT is never overruled.
     */
    static boolean overruled(Outcome outcome, UUID tap, Map<UUID, Outcome> strongestPerTap) {
        // Example: tap A saw NO_REPLY and tap B saw CONNECTED for the same connection, so A's
        // NO_REPLY is overruled. If A itself saw something stronger than this outcome, this
        // outcome is kept.
        if (outcome == Outcome.SENT) return false;
        Outcome own = strongestPerTap.get(tap);
        // A tap whose own strongest outcome beats this target's keeps the target, so a weaker
        // outcome is dropped only when the only stronger evidence came from other taps.
        if (own != null && rank(own) > rank(outcome)) return false;
        for (Map.Entry<UUID, Outcome> other : strongestPerTap.entrySet()) {
            if (!other.getKey().equals(tap) && rank(other.getValue()) > rank(outcome)) return true;
        }
        return false;
    }

    // Collects violations per policy, finding class and source.
    private static class ViolationCollector {
        /**
         * Accumulates one future finding: a policy, a finding class and a source, with its
         * targets, taps, sample addresses and time range.
         */
        private static class Pending {
            Policy policy;
            FindingClass findingClass;
            String sourceKey;
            String sourceAddress;
            boolean sourceInternal;
            Long sourceAsn;
            String sourceCountryCode;
            final Set<String> sourceAddresses = Sets.newLinkedHashSet();
            final Set<UUID> taps = Sets.newLinkedHashSet();
            final Map<String, Finding.Target> targets = Maps.newLinkedHashMap();
            final Map<String, Map<UUID, Long>> sessionsPerTap = Maps.newHashMap();
            DateTime firstSeen;
            DateTime lastSeen;
        }

        /**
         * Keyed by policy id, finding class and source key, in first-seen order, which later
         * decides which sources fall past the per-policy cap.
         */
        private final Map<String, Pending> pending = Maps.newLinkedHashMap();
        // Strongest outcome per connection and tap.
        private final Map<String, Map<UUID, Outcome>> strongest = Maps.newHashMap();
        /**
         * Sources left out by the per-policy cap across all policies, reported through dropped().
         */
        private long dropped = 0;

        /**
         * Called once per group and violated policy. The per-tap session counts and the strongest
         * outcomes are resolved later, in violations().
         */
        void add(Policy policy, Endpoint source, Endpoint destination, Group group, Outcome outcome, String protocol, boolean continued) {
            FindingClass findingClass = outcome.findingClass();
            String sourceKey = Flows.key(source);
            // The source details are taken from the first group seen for this key and are not
            // updated by later groups.
            Pending p = pending.computeIfAbsent(
                    policy.id() + "|" + findingClass + "|" + sourceKey,
                    k -> {
                        Pending created = new Pending();
                        created.policy = policy;
                        created.findingClass = findingClass;
                        created.sourceKey = sourceKey;
                        // Only internal sources keep a single address; external sources are
                        // described by ASN, country and up to 20 sample addresses.
                        created.sourceAddress = source.internal() ? group.source() : null;
                        created.sourceInternal = source.internal();
                        created.sourceAsn = source.asn();
                        created.sourceCountryCode = source.countryCode();
                        created.firstSeen = group.firstSeen();
                        created.lastSeen = group.lastSeen();
                        return created;
                    });

            // Up to 20 sample addresses of an external source.
            if (!source.internal() && p.sourceAddresses.size() < 20) p.sourceAddresses.add(group.source());
            // Every tap that saw the source is recorded, so taps can be compared in violations().
            p.taps.add(group.tap());
            if (group.firstSeen().isBefore(p.firstSeen)) p.firstSeen = group.firstSeen();
            if (group.lastSeen().isAfter(p.lastSeen)) p.lastSeen = group.lastSeen();

            // Sessions start at 0 here; the real count is worked out per tap in violations().
            Finding.Target target = new Finding.Target(
                    group.destination(), destination.internal(), destination.asn(), destination.countryCode(),
                    group.l4Type(), group.port(), protocol.isEmpty() ? null : protocol, outcome,
                    0, group.firstSeen().getMillis(), group.lastSeen().getMillis());
            // Targets with the same identity are merged, keeping the first target's details and
            // widening its time range.
            Finding.Target known = p.targets.get(target.identity());
            if (known == null) {
                p.targets.put(target.identity(), target);
            } else {
                p.targets.put(target.identity(), new Finding.Target(
                        known.address(), known.internal(), known.asn(), known.countryCode(),
                        known.l4Type(), known.port(), known.protocol(), known.outcome(), 0,
                        Math.min(known.firstSeen(), target.firstSeen()),
                        Math.max(known.lastSeen(), target.lastSeen())));
            }
            // A continued row carries connections that were counted in an earlier cycle, so they
            // add no sessions here. Only evidence.
            p.sessionsPerTap.computeIfAbsent(target.identity(), k -> Maps.newHashMap())
                    .merge(group.tap(), continued ? 0L : group.sessions(), Long::sum);
            // For each connection and tap, only the strongest outcome seen is kept. The connection
            // key omits the outcome, so targets with different outcomes for one service share an
            // entry.
            strongest.computeIfAbsent(connection(policy, sourceKey, target), k -> Maps.newHashMap())
                    .merge(group.tap(), outcome, (a, b) -> rank(a) >= rank(b) ? a : b);
        }

        // Identifies a connection of a source to a target service under a policy.
        private static String connection(Policy policy, String sourceKey, Finding.Target target) {
            // Policy id, source key, address, l4Type and port, which together identify one attempt
            // to reach one service.
            return policy.id() + "|" + sourceKey + "|" + target.address() + "|" + target.l4Type() + "|" + target.port();
        }

        long dropped() { return dropped; }

        /**
         * Per target, sessions become the largest count of any tap that was not overruled, not the
         * sum, because two taps can see the same sessions. Example: tap A with 4 and tap B with 6
         * for one CONNECTED target gives 6.
         */
        List<Findings.Violation> violations(int maximumPerPolicy) {
            Map<Long, Integer> perPolicy = Maps.newHashMap();
            List<Findings.Violation> result = Lists.newArrayList();

            for (Pending p : pending.values()) {
                List<Finding.Target> targets = Lists.newArrayList();
                for (Finding.Target target : p.targets.values()) {
                    Map<UUID, Outcome> perTap = strongest.get(connection(p.policy, p.sourceKey, target));
                    // -1 marks "every tap overruled": the target is then dropped. A continued-only
                    // target ends at 0, not -1, and is kept.
                    long sessions = -1;
                    for (Map.Entry<UUID, Long> counted : p.sessionsPerTap.get(target.identity()).entrySet()) {
                        if (!overruled(target.outcome(), counted.getKey(), perTap)) sessions = Math.max(sessions, counted.getValue());
                    }
                    if (sessions < 0) continue;
                    targets.add(new Finding.Target(
                            target.address(), target.internal(), target.asn(), target.countryCode(),
                            target.l4Type(), target.port(), target.protocol(), target.outcome(), sessions,
                            target.firstSeen(), target.lastSeen()));
                }
                // A source whose every target was overruled yields no finding and does not count
                // against the cap.
                if (targets.isEmpty()) continue;

                // Sources are counted per policy in insertion order; those past the maximum are
                // counted as dropped instead of being recorded.
                int count = perPolicy.merge(p.policy.id(), 1, Integer::sum);
                if (count > maximumPerPolicy) {
                    dropped++;
                    continue;
                }
                result.add(new Findings.Violation(
                        p.policy, p.findingClass, p.sourceKey, p.sourceAddress, p.sourceInternal,
                        p.sourceAsn, p.sourceCountryCode, p.sourceAddresses, targets, p.taps,
                        p.firstSeen, p.lastSeen));
            }
            return result;
        }
    }

    /**
     * Re-resolve the stored endpoints after membership changes. Stored segment ids go stale when
     * memberships change.
     */
    private void restamp(UUID organizationId, UUID tenantId) {
        // Read before locking so runs without changes take no lock. The flag is read again under
        // the lock.
        EngineState before = segmentation.state(organizationId, tenantId);
        // The common case returns here without a transaction or a lock.
        if (!before.restampPending()) return;

        // The whole restamp runs in one transaction, so readers never see a half-restamped table.
        try (var ignored = restampTimer.time()) {
            tormera.getDatabase().useTransaction(handle -> {
                // If another node holds the lock, nothing is restamped now and the flag stays
                // pending; forward chunks keep returning no progress until it is done.
                if (!lock(handle, organizationId, tenantId)) return;

                // Re-read under the lock, since another node may have finished the restamp in the
                // meantime.
                EngineState state = segmentation.state(handle, organizationId, tenantId, true);
                if (!state.restampPending()) return;

                // Fresh build from current membership, not the cached resolver.
                MembershipResolver resolver = segmentation.buildResolver(handle, organizationId, tenantId, Collections.emptyList(), null);
                // Address rows are stamped first, then rows without an address, each for the
                // source and the destination side.
                restampAddresses(handle, organizationId, tenantId, resolver, "source");
                restampAddresses(handle, organizationId, tenantId, resolver, "destination");
                restampNetworks(handle, organizationId, tenantId, resolver, "source");
                restampNetworks(handle, organizationId, tenantId, resolver, "destination");

                // Unanswered flows toward excluded destinations are deleted per segment.
                segmentation.exclusions().findAllPerSegment(handle, organizationId, tenantId).forEach((segment, exclusions) -> {
                    // Unanswered flows that an exclusion now covers are removed from storage,
                    // matching how evaluate drops excluded attempts.
                    for (Exclusion exclusion : exclusions) {
                        segmentation.flows().deleteUnanswered(handle, organizationId, tenantId, segment, exclusion.destination());
                    }
                });

                // Crossings are rebuilt after all stamps are final, since they depend on the
                // segment ids written above.
                segmentation.flows().rebuildCrossings(handle, organizationId, tenantId);

                // Records completion inside the same transaction, so it commits only together with
                // the restamped rows.
                handle.createUpdate(
                        "UPDATE segmentation_engine_state SET restamp_completed_at = NOW(), updated_at = NOW() " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute();
            });
        }

        // The cached resolver is dropped whenever a restamp was pending at the first read, even
        // when the lock was not obtained or nothing was changed.
        segmentation.invalidateResolver(organizationId, tenantId);
    }

    /**
     * The stored stamp of one tap and address, compared against what the resolver gives now.
     */
    private record Stamp(UUID tap, String address, boolean internal, @Nullable Long segmentId) {}

    /**
     * side is always "source" or "destination" and is spliced into the column names. Rows whose
     * key starts with bc: are never restamped.
     */
    private void restampAddresses(Handle handle, UUID organizationId, UUID tenantId, MembershipResolver resolver, String side) {
        List<Stamp> stamps = handle.createQuery(
                "SELECT DISTINCT tap_uuid, host(" + side + "_address) AS address, " + side + "_internal AS internal, " + side + "_segment_id AS segment_id " +
                "FROM segmentation_flows WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                "AND " + side + "_address IS NOT NULL AND " + side + "_key NOT LIKE 'bc:%'")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> {
                    // getLong gives 0 for NULL, so wasNull separates a row without a segment from
                    // segment id 0.
                    long segmentId = rs.getLong("segment_id");
                    return new Stamp(UUID.fromString(rs.getString("tap_uuid")), rs.getString("address"),
                            rs.getBoolean("internal"), rs.wasNull() ? null : segmentId);
                })
                .list();

        PreparedBatch batch = handle.prepareBatch(
                "UPDATE segmentation_flows SET " + side + "_segment_id = :segment_id, " + side + "_internal = :internal " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                "AND " + side + "_address = :address::inet AND tap_uuid = :tap_uuid AND " + side + "_key NOT LIKE 'bc:%'");

        // One update per tap and address.
        Set<String> updated = Sets.newHashSet();
        // Each distinct stored stamp is resolved again against the current memberships.
        for (Stamp stamp : stamps) {
            InetAddress address = InetAddresses.forString(stamp.address());
            Segment segment = resolver.segmentOf(stamp.tap(), address);
            Long segmentId = segment == null ? null : segment.id();
            boolean internal = segment == null ? address.isSiteLocalAddress() : segment.kind() == SegmentKind.INTERNAL;
            // Unchanged stamps need no update.
            if (Objects.equals(segmentId, stamp.segmentId()) && internal == stamp.internal()) continue;
            // The DISTINCT read can return one tap and address several times with different stored
            // stamps; one update already rewrites all of its rows, so repeats are skipped.
            if (!updated.add(stamp.tap() + "|" + stamp.address())) continue;

            batch.bind("segment_id", segmentId)
                    .bind("internal", internal)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("address", stamp.address())
                    .bind("tap_uuid", stamp.tap())
                    .add();
        }
        // The batch is executed only when at least one update was added.
        if (batch.size() > 0) batch.execute();
    }

    /**
     * Restamp rows without an address: stamps of segments that no longer exist are cleared, and
     * external rows are assigned to the external segment of their ASN.
     */
    private void restampNetworks(Handle handle, UUID organizationId, UUID tenantId, MembershipResolver resolver, String side) {
        // Segments come from the freshly built resolver, so they reflect the current memberships.
        Collection<Segment> segments = resolver.segments();
        List<Long> ids = segments.stream().map(Segment::id).collect(Collectors.toList());
        // With no segments at all, the NOT IN clause is left out, so every stamped row without an
        // address is cleared.
        String known = ids.isEmpty() ? "" : "AND " + side + "_segment_id NOT IN (<ids>) ";

        Update forget = handle.createUpdate(
                "UPDATE segmentation_flows SET " + side + "_segment_id = NULL " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                "AND " + side + "_address IS NULL AND " + side + "_segment_id IS NOT NULL " + known)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId);
        // The <ids> placeholder only exists when the clause was added, so the list is bound only
        // in that case.
        if (!ids.isEmpty()) forget = forget.bindList("ids", ids);
        // Clears stamps of segments that no longer exist before the external rows are reassigned
        // below.
        forget.execute();

        // External rows not keyed by a segment are cleared and reclassified below.
        handle.createUpdate(
                "UPDATE segmentation_flows SET " + side + "_segment_id = NULL " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                "AND " + side + "_address IS NULL AND NOT " + side + "_internal AND " + side + "_segment_id IS NOT NULL " +
                "AND " + side + "_key NOT LIKE 'seg:%'")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .execute();

        // Stamp unassigned external rows with the external segment of their ASN.
        for (Segment segment : segments) {
            // Only external segments take over rows without an address, and only through their ASN
            // members.
            if (segment.kind() != SegmentKind.EXTERNAL) continue;
            for (Segment.Member member : segment.members()) {
                // Members of other types, or ASN members without a number, cannot match a row's
                // stored ASN.
                if (member.type() != Segment.MemberType.ASN || member.asn() == null) continue;
                // Each update fills only rows whose stamp is still NULL, so when two external
                // segments list the same ASN, the first one in the loop keeps the rows.
                handle.createUpdate(
                        "UPDATE segmentation_flows SET " + side + "_segment_id = :segment_id " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND " + side + "_address IS NULL AND NOT " + side + "_internal " +
                        "AND " + side + "_segment_id IS NULL AND " + side + "_asn = :asn")
                        .bind("segment_id", segment.id())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("asn", member.asn())
                        .execute();
            }
        }
    }

}

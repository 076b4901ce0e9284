/*
 * Segmentation builds the segmentation collaborators and passes itself to most of them. It creates
 * the engine lazily and caches, per tenant, a membership resolver and the tenant's tap list for 15
 * seconds each. It queues background judging of stored sessions on one daemon thread, with at most
 * one waiting task per tenant. It reads tenant settings from the registry, falling back to key
 * defaults. It also reads and writes the tenant's row in segmentation_engine_state, which can be
 * locked FOR UPDATE.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.util.TenantCacheKey;
import app.tormera.core.util.Tools;
import app.tormera.plugin.RegistryKey;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * Ethernet segmentation: segments, exclusions, policies, findings, flows and the engine that judges
 * sessions against the policies.
 */
public class Segmentation {

    private static final Logger LOG = LogManager.getLogger(Segmentation.class);

    /**
     * Time budget of one asynchronous run judging a tenant's stored sessions.
     */
    private static final int BACKFILL_SECONDS = 30;

    private final TormeraNode tormera;
    private final Segments segments;
    private final Exclusions exclusions;
    private final Policies policies;
    private final Findings findings;
    private final Flows flows;
    private final SegmentationViews views;

    /**
     * Null until engine() first runs; it is only read or written inside the synchronized engine(),
     * so every caller shares one instance.
     */
    private SegmentationEngine engine;

    /**
     * Single background thread judging stored sessions, so callers return immediately.
     */
    private final ExecutorService backfills = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder().setNameFormat("segmentation-backfill-%d").setDaemon(true).build()
    );
    /**
     * Tenants whose backfill task is submitted but not yet started, which stops repeated calls
     * from stacking duplicate tasks on the single backfill thread.
     */
    private final Set<TenantCacheKey> queuedBackfills = ConcurrentHashMap.newKeySet();

    // Request-path caches, 15 seconds each.
    private final Cache<TenantCacheKey, MembershipResolver> resolvers = CacheBuilder.newBuilder()
            .maximumSize(500)
            .expireAfterWrite(15, TimeUnit.SECONDS)
            .build();
    /**
     * Tap UUIDs per tenant, used only by segmentOfAddress; a tap added to a tenant can stay
     * invisible there for up to 15 seconds.
     */
    private final Cache<TenantCacheKey, List<UUID>> taps = CacheBuilder.newBuilder()
            .maximumSize(500)
            .expireAfterWrite(15, TimeUnit.SECONDS)
            .build();

    public Segmentation(TormeraNode tormera) {
        this.tormera = tormera;
        // These constructors receive this before the later fields are assigned; at this point
        // exclusions, policies, findings, flows, views and engine are still null.
        this.segments = new Segments(tormera, this);
        this.exclusions = new Exclusions(tormera, this);
        this.policies = new Policies(tormera, this);
        this.findings = new Findings(tormera, this);
        this.flows = new Flows(tormera);
        this.views = new SegmentationViews(tormera, this);
    }

    public Segments segments() {
        return segments;
    }

    public Exclusions exclusions() {
        return exclusions;
    }

    public Policies policies() {
        return policies;
    }

    public Findings findings() {
        return findings;
    }

    public Flows flows() {
        return flows;
    }

    public SegmentationViews views() {
        return views;
    }

    /**
     * The engine, created on first use.
     */
    public synchronized SegmentationEngine engine() {
        // The check and the creation run under the object's monitor, so two threads calling at
        // once cannot create two engines.
        if (engine == null) {
            engine = new SegmentationEngine(tormera);
        }
        return engine;
    }

    /** Queue judging a tenant's stored sessions on the pool; does nothing if the tenant is already queued. */
    public void judgeStoredSessions(UUID organizationId, UUID tenantId) {
        final TenantCacheKey tenant = TenantCacheKey.create(organizationId, tenantId);
        // add on the concurrent key set is atomic and returns false when the tenant is already
        // present, so a second call while a task waits returns without submitting.
        if (!queuedBackfills.add(tenant)) {
            return;
        }

        backfills.submit(() -> {
            // The tenant is removed before the run starts, not after it. A request that arrives
            // during a run therefore queues one more pass instead of being dropped.
            queuedBackfills.remove(tenant);
            try {
                // The deadline is computed when the task starts, so time spent waiting in the
                // queue does not shorten the 30-second budget.
                engine().backfill(organizationId, tenantId, DateTime.now().plusSeconds(BACKFILL_SECONDS));
            } catch (Exception e) {
                // Caught and logged here because submit keeps a thrown exception in the returned
                // Future, which is discarded, so it would otherwise go unseen.
                LOG.error("Could not judge stored sessions of tenant [{}/{}]. The engine continues.",
                        organizationId, tenantId, e);
            }
        });
    }

    public SegmentationConfiguration getConfiguration(UUID organizationId, UUID tenantId) {
        // Boolean.parseBoolean yields false for any text other than "true" in any case.
        // Integer.parseInt throws NumberFormatException on non-numeric text, so one bad stored
        // number makes the whole call fail.
        return new SegmentationConfiguration(
                Boolean.parseBoolean(value(SegmentationRegistryKeys.ENABLED, organizationId, tenantId)),
                Integer.parseInt(value(SegmentationRegistryKeys.SETTLE_SECONDS, organizationId, tenantId)),
                Integer.parseInt(value(SegmentationRegistryKeys.INITIAL_BACKFILL_HOURS, organizationId, tenantId)),
                Integer.parseInt(value(SegmentationRegistryKeys.FLOW_RETENTION_TIME_DAYS, organizationId, tenantId)),
                Integer.parseInt(value(SegmentationRegistryKeys.FINDING_RETENTION_TIME_DAYS, organizationId, tenantId))
        );
    }

    private String value(RegistryKey key, UUID organizationId, UUID tenantId) {
        // A value stored for the organization and tenant wins; otherwise the key's default string
        // applies, which every key in SegmentationRegistryKeys defines.
        return tormera.getDatabaseCoreRegistry().getValue(key.key(), organizationId, tenantId)
                .orElseGet(() -> key.defaultValue().orElseThrow());
    }

    /** Cached membership resolver of a tenant. */
    public MembershipResolver resolver(UUID organizationId, UUID tenantId) {
        final TenantCacheKey key = TenantCacheKey.create(organizationId, tenantId);
        // Check-then-put is not atomic: two concurrent misses both build a resolver, and the later
        // put replaces the earlier one.
        final MembershipResolver cached = resolvers.getIfPresent(key);
        if (cached != null) {
            return cached;
        }

        // Built from all of the tenant's policies with no additional assets, so tag resolution
        // covers only assets those policies reference.
        final MembershipResolver resolver = tormera.getDatabase().withHandle(handle -> buildResolver(
                handle, organizationId, tenantId,
                policies.findAll(handle, organizationId, tenantId), null
        ));
        resolvers.put(key, resolver);
        return resolver;
    }

    /**
     * The segment an address resolves to across all taps of the tenant. Broadcast, loopback and wildcard
     * addresses resolve to none.
     */
    public MembershipResolver.AnyTap segmentOfAddress(UUID organizationId,
                                                      UUID tenantId,
                                                      InetAddress address,
                                                      @Nullable Long asn) {
        // Broadcast, loopback and wildcard addresses return before any cache or database access.
        if (PolicyMatcher.isBroadcastAddress(address) || address.isLoopbackAddress() || address.isAnyLocalAddress()) {
            return MembershipResolver.AnyTap.NONE;
        }

        final TenantCacheKey key = TenantCacheKey.create(organizationId, tenantId);
        List<UUID> tenantTaps = taps.getIfPresent(key);
        if (tenantTaps == null) {
            tenantTaps = Tools.getTapUuids(tormera, organizationId, tenantId);
            taps.put(key, tenantTaps);
        }

        // The resolver also comes from its 15-second cache, so changes to segments or policies may
        // show here only after expiry or invalidateResolver.
        return resolver(organizationId, tenantId).resolveForAnyTap(tenantTaps, address, asn);
    }

    /**
     * Build a membership resolver from the current segments and a policy set. Tag resolution covers the
     * assets the given policies reference plus any additional assets.
     */
    public MembershipResolver buildResolver(Handle handle,
                                            UUID organizationId,
                                            UUID tenantId,
                                            Collection<Policy> policies,
                                            @Nullable Set<UUID> additionalAssets) {
        final List<Segment> all = segments.findAll(handle, organizationId, tenantId);

        // The assets referenced by the policies become the base set; null additionalAssets adds
        // nothing.
        final Set<UUID> assets = Policies.referencedAssets(policies);
        if (additionalAssets != null) {
            assets.addAll(additionalAssets);
        }

        // The resolver receives every segment of the tenant, with tag addresses resolved only for
        // the collected asset set.
        return new MembershipResolver(all, tormera.getAssetsManager().tags()
                .resolveAddresses(handle, organizationId, tenantId, assets));
    }

    /**
     * Drop the cached resolver of a tenant.
     */
    public void invalidateResolver(UUID organizationId, UUID tenantId) {
        // The next resolver() call rebuilds from the database; the taps cache is not touched and
        // expires on its own.
        resolvers.invalidate(TenantCacheKey.create(organizationId, tenantId));
    }

    /**
     * Record a restamp request in the tenant's engine state.
     */
    public void requestRestamp(Handle handle, UUID organizationId, UUID tenantId) {
        // This is an upsert on (organization_id, tenant_id). In PostgreSQL, clock_timestamp() is
        // the wall-clock time of the statement, while NOW() is the transaction start, so the
        // request time stays exact even inside a long transaction.
        handle.createUpdate(
                        "INSERT INTO segmentation_engine_state(organization_id, tenant_id, restamp_requested_at, updated_at) " +
                        "VALUES(:organization_id, :tenant_id, clock_timestamp(), NOW()) " +
                        "ON CONFLICT (organization_id, tenant_id) " +
                        "DO UPDATE SET restamp_requested_at = clock_timestamp(), updated_at = NOW()")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .execute();
    }

    /** Lock key of one tenant's segmentation engine. */
    public static String lockKey(UUID organizationId, UUID tenantId) {
        // For example, organization and tenant UUIDs give "segmentation:" followed by the
        // organization UUID, a colon and the tenant UUID, so each tenant has its own key.
        return "segmentation:" + organizationId + ":" + tenantId;
    }

    /** Engine bookkeeping of one tenant. */
    public EngineState state(UUID organizationId, UUID tenantId) {
        // Reads without locking on a fresh handle; a tenant with no row gets an all-null state.
        return tormera.getDatabase().withHandle(handle -> state(handle, organizationId, tenantId, false));
    }

    /** @param lock create the state row if missing and lock it FOR UPDATE */
    public EngineState state(Handle handle, UUID organizationId, UUID tenantId, boolean lock) {
        if (lock) {
            // The row is inserted first so that FOR UPDATE always has a row to lock and concurrent
            // lockers queue on it. DO NOTHING leaves existing values intact.
            handle.createUpdate(
                            "INSERT INTO segmentation_engine_state(organization_id, tenant_id, updated_at) " +
                            "VALUES(:organization_id, :tenant_id, NOW()) " +
                            "ON CONFLICT (organization_id, tenant_id) DO NOTHING")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .execute();
        }

        // A FOR UPDATE lock lasts until the surrounding transaction ends, so the lock flag only
        // serialises callers who run inside a transaction on this handle.
        return handle.createQuery("SELECT * FROM segmentation_engine_state " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id" + (lock ? " FOR UPDATE" : ""))
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> new EngineState(
                        dateTime(rs, "watermark"),
                        dateTime(rs, "carryover_bucket"),
                        dateTime(rs, "restamp_requested_at"),
                        dateTime(rs, "restamp_completed_at"),
                        dateTime(rs, "last_run_at"),
                        number(rs, "last_run_duration_ms"),
                        number(rs, "last_run_sessions"),
                        number(rs, "last_run_flows"),
                        number(rs, "last_run_findings"),
                        dateTime(rs, "limit_reached_at")
                ))
                .findOne()
                .orElse(new EngineState(null, null, null, null, null, null, null, null, null, null));
    }

    public record Progress(UUID organizationId, UUID tenantId, DateTime watermark, DateTime updatedAt) {
    }

    /** The engine progress of all enabled tenants with recently reporting taps. */
    public List<Progress> progress() {
        // Rows without a watermark are skipped, so tenants whose engine has never set one do not
        // appear.
        final List<Progress> all = tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT s.organization_id, s.tenant_id, s.watermark, s.updated_at " +
                        "FROM segmentation_engine_state AS s " +
                        "WHERE s.watermark IS NOT NULL " +
                        // Only tenants with a tap that reported in the last five minutes
                        "AND EXISTS (SELECT 1 FROM taps AS t " +
                        "WHERE t.organization_id = s.organization_id AND t.tenant_id = s.tenant_id " +
                        "AND t.last_report > NOW() - INTERVAL '5 minutes')")
                .map((rs, ctx) -> new Progress(
                        UUID.fromString(rs.getString("organization_id")),
                        UUID.fromString(rs.getString("tenant_id")),
                        new DateTime(rs.getTimestamp("watermark")),
                        new DateTime(rs.getTimestamp("updated_at"))))
                .list());

        // Only enabled tenants
        return all.stream()
                .filter(p -> getConfiguration(p.organizationId(), p.tenantId()).enabled())
                .collect(Collectors.toList());
    }

    @Nullable
    static DateTime dateTime(ResultSet rs, String column) throws SQLException {
        // getTimestamp returns null for SQL NULL, which maps to a null DateTime instead of an
        // exception.
        final Timestamp timestamp = rs.getTimestamp(column);
        return timestamp == null ? null : new DateTime(timestamp);
    }

    @Nullable
    private static Long number(ResultSet rs, String column) throws SQLException {
        // getLong returns 0 for SQL NULL, so wasNull separates a stored 0 from a missing value;
        // for example, last_run_sessions NULL gives null, not 0.
        final long value = rs.getLong(column);
        return rs.wasNull() ? null : value;
    }

}

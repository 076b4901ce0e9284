/*
 * Stores and queries network reconnaissance data in three tables: detected scans in recon_scans,
 * one row per probed target of a scan in recon_scan_targets, and per-source probe observations
 * merged into recon_probe_history. A scan is written in three steps: createScan inserts it with
 * zero counts, upsertTargets merges its targets, and updateScanAggregates derives the scan totals
 * from those stored targets. Methods that take a Handle run inside the caller's transaction, while
 * the others open their own handle through the node's database. Listing, counting and histogram
 * queries are scoped by organization and tenant, and can be narrowed by tap, time range and filter
 * fragments. Probe-history reads share the scanner and probe CTE strings, so those queries bind
 * the same named parameters.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.recon.db.ReconScanEntry;
import app.tormera.core.ethernet.recon.db.ReconScanTargetEntry;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.RegistryKey;

import jakarta.annotation.Nullable;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.jdbi.v3.core.statement.SqlStatement;
import org.joda.time.DateTime;
import org.joda.time.Duration;

public class Recon {

    /**
     * Node that supplies both the database handle factory and the core registry used for
     * configuration lookups.
     */
    private final TormeraNode tormera;
    /**
     * Exclusion manager built once in the constructor and handed this instance, so it can call
     * back into these queries.
     */
    private final ReconExclusions exclusions;

    /**
     * Sort keys for scan listings; each name is placed verbatim into ORDER BY through define, so
     * every value must be a real recon_scans column.
     */
    public enum OrderColumn {
        TYPE("type"),
        SOURCE_ADDRESS("source_address"),
        SOURCE_MAC("source_mac"),
        TARGET_ADDRESS("target_address"),
        HOST_COUNT("host_count"),
        PORT_COUNT("port_count"),
        PROBE_COUNT("probe_count"),
        OPEN_COUNT("open_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        OrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Sort keys for a scan's targets; OUTCOME sorts by the numeric outcome_rank column, so
     * outcomes order by rank rather than alphabetically by name.
     */
    public enum TargetOrderColumn {
        TARGET_ADDRESS("target_address"),
        TARGET_PORT("target_port"),
        OUTCOME("outcome_rank"),
        PROBE_COUNT("probe_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        TargetOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Sort keys for the probed-host listing; the names refer to columns of the hosts CTE and are
     * concatenated straight into the SQL text by findProbedHosts.
     */
    public enum ProbedHostOrderColumn {
        ADDRESS("address"),
        SOURCE_COUNT("source_count"),
        PORT_COUNT("port_count"),
        FAILED_PORT_COUNT("failed_port_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        ProbedHostOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Creates the exclusion manager with a reference to this object, so exclusions always works
     * against the same node.
     */
    public Recon(TormeraNode tormera) {
        this.tormera = tormera;
        this.exclusions = new ReconExclusions(tormera, this);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    public ReconExclusions exclusions() {
        return exclusions;
    }

    /**
     * Reads every recon setting for one organization and tenant, each through its own registry
     * lookup; the arguments are positional, so swapping two booleans or two ints would still
     * compile but mix up settings.
     */
    public ReconConfiguration getConfiguration(UUID organizationId, UUID tenantId) {
        return ReconConfiguration.create(
                booleanValue(ReconRegistryKeys.DETECTION_ENABLED, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.SOURCE_TCP_ENABLED, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.SOURCE_UDP_ENABLED, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.SOURCE_ARP_ENABLED, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.SOURCE_ICMP_ENABLED, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.SOURCE_DNS_ENABLED, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.FINGERPRINTING_ENABLED, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.INCLUDE_EXTERNAL_SOURCES, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.INCLUDE_EXTERNAL_TARGETS, organizationId, tenantId),
                intValue(ReconRegistryKeys.DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(ReconRegistryKeys.PORT_SCAN_MINIMUM_PORTS, organizationId, tenantId),
                intValue(ReconRegistryKeys.HOST_SWEEP_MINIMUM_HOSTS, organizationId, tenantId),
                intValue(ReconRegistryKeys.ARP_SWEEP_MINIMUM_HOSTS, organizationId, tenantId),
                intValue(ReconRegistryKeys.MINIMUM_FAILURE_PERCENT, organizationId, tenantId),
                intValue(ReconRegistryKeys.SCAN_RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.SLOW_SCAN_ENABLED, organizationId, tenantId),
                intValue(ReconRegistryKeys.SLOW_SCAN_MEMORY_DAYS, organizationId, tenantId),
                intValue(ReconRegistryKeys.SLOW_SCAN_MINIMUM_TARGETS, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.ALERT_ON_NEW_SCAN, organizationId, tenantId),
                booleanValue(ReconRegistryKeys.ALERT_ON_NEW_FINGERPRINTING, organizationId, tenantId)
        );
    }

    /**
     * Returns the stored registry value for this organization and tenant, falling back to the
     * key's default; when neither exists, orElseThrow raises NoSuchElementException.
     */
    public String stringValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return tormera.getDatabaseCoreRegistry()
                .getValue(key.key(), organizationId, tenantId)
                .orElseGet(() -> key.defaultValue().orElseThrow());
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so any other stored
     * text reads as false instead of failing.
     */
    public boolean booleanValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Boolean.parseBoolean(stringValue(key, organizationId, tenantId));
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored text is not a plain integer,
     * so a malformed setting fails the whole configuration read.
     */
    public int intValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Integer.parseInt(stringValue(key, organizationId, tenantId));
    }

    // Tap scoping: entries seen by any of the selected taps pass, entries without taps stay
    // visible. {@code null} disables the scope entirely, an empty list matches nothing.
    private static String tapsCondition(@Nullable List<UUID> taps, String tableAlias) {
        // No scoping: contributes no SQL at all, so callers never need to bind a taps list in this
        // case.
        if (taps == null) {
            return "";
        }
        // An empty selection matches no rows; the fragment holds no <taps> placeholder, which is
        // why bindTaps skips binding for an empty list too.
        if (taps.isEmpty()) {
            return "AND false ";
        }

        // Qualifies the column when the query joins tables, as activeScansHistogram does with
        // alias "s".
        String column = tableAlias == null || tableAlias.isEmpty()
                ? "tap_uuids"
                : tableAlias + ".tap_uuids";

        // A row passes when its tap list is null or empty, or when any of its tap UUID strings is
        // in the bound list; the list is compared as text because jsonb_array_elements_text yields
        // strings.
        return "AND (jsonb_array_length(COALESCE(" + column + ", '[]'::jsonb)) = 0"
                + " OR EXISTS (SELECT 1 FROM jsonb_array_elements_text(" + column + ") AS tap"
                + " WHERE tap IN (<taps>))) ";
    }

    /**
     * Binds the taps list only when tapsCondition emitted the <taps> placeholder, that is for a
     * non-null, non-empty list; the generic type lets the caller keep chaining binds on the same
     * statement.
     */
    private static <T extends SqlStatement<T>> T bindTaps(T query, @Nullable List<UUID> taps) {
        if (taps != null && !taps.isEmpty()) {
            query.bindList("taps", taps.stream().map(UUID::toString).toList());
        }

        return query;
    }

    public long countScans(Filters filters, ReconScanCategory category, @Nullable List<UUID> taps, TimeRange timeRange, UUID organizationId, UUID tenantId) {
        // Filter SQL is appended after the fixed conditions, and its named bindings are merged in
        // with bindMap.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconScanFilters());

        // Counts scans whose lifetime overlaps the time range: a scan from 09:00 to 11:00 matches
        // a range of 10:00 to 12:00 because it starts before the range ends and ends after the
        // range starts.
        return tormera.getDatabase().withHandle(handle -> bindTaps(handle.createQuery("SELECT COUNT(*) FROM recon_scans " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND type IN (<types>) " +
                        "AND first_seen <= :tr_to AND last_seen >= :tr_from " +
                        tapsCondition(taps, null) +
                        filterFragment.whereSql()), taps)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bindList("types", category.types())
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one()
        );
    }

    public List<ReconScanEntry> findAllScans(Filters filters, ReconScanCategory category,
                                             @Nullable List<UUID> taps, TimeRange timeRange,
                                             OrderColumn orderColumn, OrderDirection orderDirection,
                                             int limit, int offset,
                                             UUID organizationId, UUID tenantId) {
        // Uses the same WHERE clause as countScans, so a page count derived from countScans
        // matches the rows this method pages through.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconScanFilters());

        // last_seen DESC breaks ties in the chosen order so LIMIT/OFFSET paging stays stable, and
        // NULLS LAST keeps scans without a source or target address at the end in either
        // direction.
        return tormera.getDatabase().withHandle(handle -> bindTaps(handle.createQuery("SELECT * FROM recon_scans " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND type IN (<types>) " +
                        "AND first_seen <= :tr_to AND last_seen >= :tr_from " +
                        tapsCondition(taps, null) +
                        filterFragment.whereSql() +
                        "ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC " +
                        "LIMIT :limit OFFSET :offset"), taps)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bindList("types", category.types())
                .bindMap(filterFragment.bindings())
                .bind("limit", limit)
                .bind("offset", offset)
                .define("order_column", orderColumn.getColumnName())
                .define("order_direction", orderDirection)
                .mapTo(ReconScanEntry.class)
                .list()
        );
    }

    public Map<String, Long> countScansByType(Filters filters, ReconScanCategory category,
                                              @Nullable List<UUID> taps, TimeRange timeRange,
                                              UUID organizationId, UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconScanFilters());
        // Every type of the category starts at zero, so types without any matching scan still show
        // up in the result with a count of 0.
        Map<String, Long> result = new HashMap<>();
        for (String t : category.types()) {
            result.put(t, 0L);
        }

        // Rows returned by the grouped query overwrite the zero defaults; COUNT(*) comes back as a
        // bigint, which is why the count can be cast to Long.
        tormera.getDatabase().useHandle(handle -> bindTaps(handle.createQuery("SELECT type, COUNT(*) AS count FROM recon_scans " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND type IN (<types>) " +
                        "AND first_seen <= :tr_to AND last_seen >= :tr_from " +
                        tapsCondition(taps, null) +
                        filterFragment.whereSql() +
                        "GROUP BY type"), taps)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bindList("types", category.types())
                .bindMap(filterFragment.bindings())
                .mapToMap()
                .forEach(row -> result.put((String) row.get("type"), (Long) row.get("count")))
        );

        return result;
    }

    /**
     * Loads every scan of the tenant without a time bound, using the caller's handle.
     */
    public List<ReconScanEntry> findAllScansOfTenant(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM recon_scans WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(ReconScanEntry.class)
                .list();
    }

    /**
     * Scans whose last activity is at or after since, read inside the caller's transaction.
     */
    public List<ReconScanEntry> findActiveScansOfTenant(Handle handle, UUID organizationId, UUID tenantId, DateTime since) {
        return handle.createQuery("SELECT * FROM recon_scans " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND last_seen >= :since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("since", since)
                .mapTo(ReconScanEntry.class)
                .list();
    }

    /**
     * Looks a scan up by its public UUID, and only within the given organization and tenant, so a
     * UUID belonging to another tenant yields empty.
     */
    public Optional<ReconScanEntry> findScan(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM recon_scans WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(ReconScanEntry.class)
                        .findOne());
    }

    /**
     * Looks a scan up by its internal numeric id with no tenant check, inside the caller's
     * transaction.
     */
    public Optional<ReconScanEntry> findScanById(Handle handle, long id) {
        return handle.createQuery("SELECT * FROM recon_scans WHERE id = :id")
                .bind("id", id)
                .mapTo(ReconScanEntry.class)
                .findOne();
    }

    /**
     * Inserts a new scan with a random UUID, all counts at zero, no enrichment and an empty tap
     * list; RETURNING * hands back the generated id and defaults, which the later target and
     * aggregate calls need.
     */
    public ReconScanEntry createScan(Handle handle,
                                     UUID organizationId,
                                     UUID tenantId,
                                     ReconScanType type,
                                     @Nullable String sourceAddress,
                                     @Nullable String sourceMac,
                                     @Nullable String targetAddress,
                                     DateTime firstSeen,
                                     DateTime lastSeen) {
        // The address parameters are cast to inet, so a null binds as a NULL address and any other
        // value must be text that PostgreSQL can parse as an inet.
        return handle.createQuery("INSERT INTO recon_scans(" +
                        "  uuid, organization_id, tenant_id, type" +
                        ", source_address, source_mac, target_address, host_count" +
                        ", port_count, probe_count, open_count, closed_count, unanswered_count" +
                        ", targets_truncated, enrichment, tap_uuids, first_seen, last_seen, created_at, updated_at" +
                        ") VALUES(" +
                        "  :uuid, :organization_id, :tenant_id, :type" +
                        ", :source_address::inet, :source_mac, :target_address::inet, 0" +
                        ", 0, 0, 0, 0, 0" +
                        ", false, NULL, '[]'::jsonb, :first_seen, :last_seen, NOW(), NOW()" +
                        ") RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("type", type.name())
                .bind("source_address", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("target_address", targetAddress)
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(ReconScanEntry.class)
                .one();
    }

    /**
     * Overwrites the scan's totals with the larger of the stored target counts and the window
     * counts passed in, and merges the flag, enrichment, taps and timestamps so repeated calls
     * never shrink what was recorded.
     */
    public void updateScanAggregates(Handle handle,
                                     long scanId,
                                     long windowProbeCount,
                                     long windowOpenCount,
                                     long windowClosedCount,
                                     long windowUnansweredCount,
                                     int windowHostCount,
                                     int windowPortCount,
                                     boolean targetsTruncated,
                                     @Nullable String enrichment,
                                     Collection<UUID> tapUuids,
                                     DateTime firstSeen,
                                     @Nullable DateTime progressedAt) {
        // Counts never drop below the already persisted target totals of the scan.
        TargetCounts stored = targetCounts(handle, scanId);

        // targets_truncated only ever turns on; a null enrichment keeps the previous one;
        // first_seen can only move earlier, and last_seen only later, and only when progressedAt
        // is given.
        handle.createUpdate("UPDATE recon_scans SET " +
                        "probe_count = :probe_count, open_count = :open_count, " +
                        "closed_count = :closed_count, unanswered_count = :unanswered_count, " +
                        "host_count = :host_count, port_count = :port_count, " +
                        "targets_truncated = targets_truncated OR :targets_truncated, " +
                        "enrichment = COALESCE(:enrichment::jsonb, enrichment), " +
                        "tap_uuids = (SELECT COALESCE(jsonb_agg(DISTINCT t), '[]'::jsonb) " +
                        "FROM jsonb_array_elements_text(tap_uuids || :tap_uuids::jsonb) AS t), " +
                        "first_seen = LEAST(first_seen, :first_seen), " +
                        "last_seen = GREATEST(last_seen, COALESCE(:progressed_at, last_seen)), " +
                        "updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", scanId)
                .bind("probe_count", Math.max(stored.total(), windowProbeCount))
                .bind("open_count", Math.max(stored.open(), windowOpenCount))
                .bind("closed_count", Math.max(stored.closed(), windowClosedCount))
                .bind("unanswered_count", Math.max(stored.unanswered(), windowUnansweredCount))
                .bind("host_count", (int) Math.max(stored.hosts(), windowHostCount))
                .bind("port_count", (int) Math.max(stored.ports(), windowPortCount))
                .bind("targets_truncated", targetsTruncated)
                .bind("enrichment", enrichment)
                .bind("tap_uuids", tapUuidsJson(tapUuids))
                .bind("first_seen", firstSeen)
                .bind("progressed_at", progressedAt)
                .execute();
    }

    /**
     * Builds a JSON array of quoted UUID strings, for example two taps give ["<uuid1>","<uuid2>"]
     * and an empty collection gives []; UUID text contains no quote characters, so no escaping is
     * needed.
     */
    private static String tapUuidsJson(Collection<UUID> tapUuids) {
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (UUID uuid : tapUuids) {
            // A comma goes before every element except the first, so the array has no trailing
            // separator.
            if (!first) {
                sb.append(",");
            }
            sb.append("\"").append(uuid).append("\"");
            first = false;
        }

        return sb.append("]").toString();
    }

    /**
     * Deletes by public UUID only within the given tenant, so a UUID that belongs to another
     * tenant deletes nothing.
     */
    public void deleteScan(UUID uuid, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM recon_scans WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Returns the number of deleted scan rows.
     */
    public int deleteAllScans(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createUpdate("DELETE FROM recon_scans WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Deletes by internal id inside the caller's transaction, with no tenant condition.
     */
    public void deleteScanById(Handle handle, long id) {
        handle.createUpdate("DELETE FROM recon_scans WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    /**
     * Removes scans whose last activity is strictly before the cutoff; a scan last seen exactly at
     * the cutoff is kept.
     */
    public void retentionCleanScans(UUID organizationId, UUID tenantId, DateTime cutoff) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM recon_scans WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id AND last_seen < :cutoff")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("cutoff", cutoff)
                        .execute()
        );
    }

    /**
     * Produces one count per time bucket of scans active in that bucket; a scan spanning several
     * buckets is counted in each of them.
     */
    public List<GenericIntegerHistogramEntry> activeScansHistogram(Filters filters,
                                                                    ReconScanCategory category,
                                                                    @Nullable List<UUID> taps,
                                                                    UUID organizationId,
                                                                    UUID tenantId,
                                                                    TimeRange timeRange,
                                                                    Bucketing.BucketingConfiguration bucketing) {
        // The filters are built for alias "s" because their SQL ends up inside the join condition
        // on recon_scans s.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconScanFilters("s"));
        // The interval text becomes, for example, "1 hour", and is cast to an interval in SQL to
        // step the series and bound each bucket.
        String step = "1 " + bucketing.type().getDateTruncName();

        // Filters and tap conditions sit in the LEFT JOIN's ON clause, not in a WHERE, so buckets
        // without matching scans survive with COUNT(s.id) = 0.
        return tormera.getDatabase().withHandle(handle ->
                bindTaps(handle.createQuery("SELECT b.bucket AS bucket, " +
                                                "COUNT(s.id)::integer AS value " +
                                                "FROM generate_series(" +
                                                "  date_trunc(:date_trunc, :tr_from::timestamptz), " +
                                                "  :tr_to::timestamptz, " +
                                                "  :step::interval) AS b(bucket) " +
                                                "LEFT JOIN recon_scans s ON " +
                                                "  s.organization_id = :organization_id AND s.tenant_id = :tenant_id " +
                                                "  AND s.first_seen < b.bucket + :step::interval AND s.last_seen >= b.bucket " +
                                                "  AND s.type IN (<types>) " +
                                                tapsCondition(taps, "s") +
                                                filterFragment.whereSql() +
                                                "GROUP BY b.bucket " +
                                                "ORDER BY b.bucket DESC"), taps)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindList("types", category.types())
                        .bindMap(filterFragment.bindings())
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("step", step)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * A per-target observation. A target's port may be {@code null}.
     */
    public record TargetRecord(String address, @Nullable Integer port, ReconTargetOutcome outcome,
                               long probeCount, DateTime firstSeen, DateTime lastSeen) {

    }

    /**
     * Stored target counts of a scan.
     */
    public record TargetCounts(long total, long open, long closed, long unanswered, long hosts, long ports) {

    }

    /**
     * Result of one batched target upsert. {@code inserted} counts the targets that were new to
     * the scan, {@code latestNewTargetFirstSeen} is the latest first-seen time of the newly
     * inserted targets.
     */
    public record TargetUpsertResult(int inserted, @Nullable DateTime latestNewTargetFirstSeen) {

    }

    /**
     * Inserts or updates a batch of targets of a single scan in one roundtrip, merging overlapping
     * keys to the higher ranked outcome.
     */
    public TargetUpsertResult upsertTargets(Handle handle, long scanId, List<TargetRecord> targets) {
        // An empty list returns right away with nothing inserted and no first-seen time, without
        // touching the database.
        if (targets.isEmpty()) {
            return new TargetUpsertResult(0, null);
        }

        // The conflict key maps a null port to -1, so targets without a port also merge with one
        // another instead of piling up as duplicates.
        PreparedBatch batch = handle.prepareBatch("INSERT INTO recon_scan_targets(" +
                        "scan_id, target_address, target_port, outcome, outcome_rank" +
                        ", probe_count, first_seen, last_seen" +
                        ") VALUES(" +
                        ":scan_id, :target_address::inet, :target_port, :outcome, :outcome_rank" +
                        ", :probe_count, :first_seen, :last_seen" +
                        ") ON CONFLICT (scan_id, target_address, COALESCE(target_port, -1)) DO UPDATE SET " +
                        "outcome = CASE WHEN EXCLUDED.outcome_rank > recon_scan_targets.outcome_rank " +
                        "THEN EXCLUDED.outcome ELSE recon_scan_targets.outcome END, " +
                        "outcome_rank = GREATEST(recon_scan_targets.outcome_rank, EXCLUDED.outcome_rank), " +
                        "probe_count = GREATEST(recon_scan_targets.probe_count, EXCLUDED.probe_count), " +
                        "first_seen = LEAST(recon_scan_targets.first_seen, EXCLUDED.first_seen), " +
                        "last_seen = GREATEST(recon_scan_targets.last_seen, EXCLUDED.last_seen) " +
                        "RETURNING (xmax = 0) AS inserted, first_seen");

        // Binding order does not matter, but add() must follow each set of binds to close that
        // statement of the batch.
        for (TargetRecord target : targets) {
            batch.bind("scan_id", scanId)
                    .bind("target_address", target.address())
                    .bind("target_port", target.port())
                    .bind("outcome", target.outcome().name())
                    .bind("outcome_rank", target.outcome().getRank())
                    .bind("probe_count", target.probeCount())
                    .bind("first_seen", target.firstSeen())
                    .bind("last_seen", target.lastSeen())
                    .add();
        }

        // Example: a batch adds port 22 of a new address first seen 10:05 and updates an existing
        // target, giving inserted = 1 and a latest time of 10:05.
        int inserted = 0;
        DateTime latest = null;
        for (Map<String, Object> row : batch.executePreparedBatch("inserted", "first_seen").mapToMap()) {
            if (Boolean.TRUE.equals(row.get("inserted"))) {
                inserted++;
                // For an inserted row the returned first_seen equals the bound value, since there
                // was no earlier row for LEAST to compare against.
                DateTime firstSeen = new DateTime(row.get("first_seen"));
                if (latest == null || firstSeen.isAfter(latest)) {
                    latest = firstSeen;
                }
            }
        }

        return new TargetUpsertResult(inserted, latest);
    }

    /**
     * Counts every stored target row of the scan, including rows without a port.
     */
    public long countStoredTargets(Handle handle, long scanId) {
        return handle.createQuery("SELECT COUNT(*) FROM recon_scan_targets WHERE scan_id = :scan_id")
                .bind("scan_id", scanId)
                .mapTo(Long.class)
                .one();
    }

    /**
     * Stored target counts of a scan, aggregated in DB.
     */
    public TargetCounts targetCounts(Handle handle, long scanId) {
        // An aggregate without GROUP BY always returns one row, so a scan with no targets yields
        // all zeros; COUNT(DISTINCT target_port) skips NULL ports, so ports counts only the
        // targets that have a port.
        return handle.createQuery("SELECT COUNT(*) AS total, " +
                        "COUNT(*) FILTER (WHERE outcome = 'OPEN') AS open, " +
                        "COUNT(*) FILTER (WHERE outcome = 'CLOSED') AS closed, " +
                        "COUNT(*) FILTER (WHERE outcome = 'UNANSWERED') AS unanswered, " +
                        "COUNT(DISTINCT target_address) AS hosts, COUNT(DISTINCT target_port) AS ports " +
                        "FROM recon_scan_targets WHERE scan_id = :scan_id")
                .bind("scan_id", scanId)
                .map((rs, ctx) -> new TargetCounts(
                        rs.getLong("total"),
                        rs.getLong("open"),
                        rs.getLong("closed"),
                        rs.getLong("unanswered"),
                        rs.getLong("hosts"),
                        rs.getLong("ports")))
                .one();
    }

    /**
     * Uses the same scan and filter conditions as findTargets, so the two agree for paging.
     */
    public long countTargets(long scanId, Filters filters) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconScanTargetFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM recon_scan_targets " +
                                "WHERE scan_id = :scan_id " + filterFragment.whereSql())
                        .bind("scan_id", scanId)
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * target_address and target_port break ties after the chosen column, so pages stay stable when
     * many targets share a value such as the same outcome.
     */
    public List<ReconScanTargetEntry> findTargets(long scanId, Filters filters,
                                                  TargetOrderColumn orderColumn, OrderDirection orderDirection,
                                                  int limit, int offset) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconScanTargetFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM recon_scan_targets " +
                                "WHERE scan_id = :scan_id " + filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, " +
                                "target_address ASC, target_port ASC LIMIT :limit OFFSET :offset")
                        .bind("scan_id", scanId)
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(ReconScanTargetEntry.class)
                        .list()
        );
    }

    /**
     * Answered ports of one host, in ascending order; the list is empty when the host answered
     * only on targets without a port.
     */
    public record AnsweredHost(String address, List<Integer> ports) {

    }

    /**
     * Per-port aggregate across all of a scan's targets; findUnansweredPorts uses the same shape
     * for unanswered ports.
     */
    public record AnsweredPort(int port, long probeCount, DateTime firstSeen, DateTime lastSeen) {

    }

    /**
     * Target outcomes of a time bucket.
     */
    public record TimelineBucket(DateTime bucket, long open, long closed, long unanswered) {

    }

    /**
     * Target addresses grouped by their network (/24 IPv4, /64 IPv6).
     */
    public record TargetNetwork(String network, long hosts, long answeredHosts, long ports) {

    }

    /**
     * Probed vs. answered target ports per IANA range (IANA well-known: 0-1023,
     * registered: 1024-49151, dynamic/private: 49152-65535).
     */
    public record PortRange(String range, long probed, long answered) {

    }

    /**
     * Groups OPEN targets by port across all hosts: probe counts are summed, and the time span
     * runs from the earliest first_seen to the latest last_seen.
     */
    public List<AnsweredPort> findAnsweredPorts(long scanId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT target_port, SUM(probe_count) AS probe_count, " +
                                "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                                "FROM recon_scan_targets WHERE scan_id = :scan_id " +
                                "AND outcome = 'OPEN' AND target_port IS NOT NULL " +
                                "GROUP BY target_port ORDER BY target_port ASC LIMIT :limit")
                        .bind("scan_id", scanId)
                        .bind("limit", limit)
                        .map((rs, ctx) -> new AnsweredPort(
                                rs.getInt("target_port"),
                                rs.getLong("probe_count"),
                                new DateTime(rs.getTimestamp("first_seen")),
                                new DateTime(rs.getTimestamp("last_seen"))))
                        .list()
        );
    }

    /**
     * Same aggregation as findAnsweredPorts, restricted to the UNANSWERED outcome.
     */
    public List<AnsweredPort> findUnansweredPorts(long scanId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT target_port, SUM(probe_count) AS probe_count, " +
                                "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                                "FROM recon_scan_targets WHERE scan_id = :scan_id " +
                                "AND outcome = 'UNANSWERED' AND target_port IS NOT NULL " +
                                "GROUP BY target_port ORDER BY target_port ASC LIMIT :limit")
                        .bind("scan_id", scanId)
                        .bind("limit", limit)
                        .map((rs, ctx) -> new AnsweredPort(
                                rs.getInt("target_port"),
                                rs.getLong("probe_count"),
                                new DateTime(rs.getTimestamp("first_seen")),
                                new DateTime(rs.getTimestamp("last_seen"))))
                        .list()
        );
    }

    /**
     * Counts ports with at least one UNANSWERED target; a port can also count in
     * countAnsweredPorts when another host answered on it.
     */
    public long countUnansweredPorts(long scanId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(DISTINCT target_port) FROM recon_scan_targets " +
                                "WHERE scan_id = :scan_id AND outcome = 'UNANSWERED' AND target_port IS NOT NULL")
                        .bind("scan_id", scanId)
                        .mapTo(Long.class)
                        .one()
        );
    }

    public long countAnsweredPorts(long scanId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(DISTINCT target_port) FROM recon_scan_targets " +
                                "WHERE scan_id = :scan_id AND outcome = 'OPEN' AND target_port IS NOT NULL")
                        .bind("scan_id", scanId)
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * host() renders the address without a mask, and array_remove drops the NULL entries that
     * targets without a port add to the aggregated port array.
     */
    public List<AnsweredHost> findAnsweredHosts(long scanId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT host(target_address) AS address, " +
                                "array_remove(array_agg(target_port ORDER BY target_port), NULL) AS ports " +
                                "FROM recon_scan_targets WHERE scan_id = :scan_id AND outcome = 'OPEN' " +
                                "GROUP BY target_address ORDER BY target_address ASC LIMIT :limit")
                        .bind("scan_id", scanId)
                        .bind("limit", limit)
                        .map((rs, ctx) -> {
                            // A NULL array or NULL elements produce an empty or shorter list
                            // rather than an exception; elements go through Number because the
                            // driver's array element type is not fixed here.
                            List<Integer> ports = new ArrayList<>();
                            Array array = rs.getArray("ports");
                            if (array != null) {
                                for (Object o : (Object[]) array.getArray()) {
                                    if (o != null) {
                                        ports.add(((Number) o).intValue());
                                    }
                                }
                            }

                            return new AnsweredHost(rs.getString("address"), ports);
                        })
                        .list()
        );
    }

    /**
     * Counts distinct hosts with at least one OPEN target, including OPEN targets without a port.
     */
    public long countAnsweredHosts(long scanId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(DISTINCT target_address) FROM recon_scan_targets " +
                                "WHERE scan_id = :scan_id AND outcome = 'OPEN'")
                        .bind("scan_id", scanId)
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Targets over time, bucketed per minute for scans spanning at most a day, otherwise per
     * hour. Empty buckets are omitted.
     */
    public List<TimelineBucket> targetTimeline(long scanId, DateTime firstSeen, DateTime lastSeen) {
        // getStandardHours truncates, so a span of 24 hours 59 minutes still gives 24 and minute
        // buckets, while a span of 30 hours switches to hour buckets.
        String truncate = new Duration(firstSeen, lastSeen).getStandardHours() <= 24 ? "minute" : "hour";

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT date_trunc(:truncate, first_seen) AS bucket, " +
                                "COUNT(*) FILTER (WHERE outcome = 'OPEN') AS open, " +
                                "COUNT(*) FILTER (WHERE outcome = 'CLOSED') AS closed, " +
                                "COUNT(*) FILTER (WHERE outcome = 'UNANSWERED') AS unanswered " +
                                "FROM recon_scan_targets WHERE scan_id = :scan_id " +
                                "GROUP BY bucket ORDER BY bucket ASC")
                        .bind("scan_id", scanId)
                        .bind("truncate", truncate)
                        .map((rs, ctx) -> new TimelineBucket(
                                new DateTime(rs.getTimestamp("bucket")),
                                rs.getLong("open"),
                                rs.getLong("closed"),
                                rs.getLong("unanswered")))
                        .list()
        );
    }

    /**
     * Top networks by host count. IPv4 groups on /24, IPv6 on /64.
     */
    public List<TargetNetwork> targetNetworks(long scanId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT (CASE WHEN family(target_address) = 4 " +
                                "THEN network(set_masklen(target_address, 24)) " +
                                "ELSE network(set_masklen(target_address, 64)) END)::text AS network, " +
                                "COUNT(DISTINCT target_address) AS hosts, " +
                                "COUNT(DISTINCT target_address) FILTER (WHERE outcome = 'OPEN') AS answered_hosts, " +
                                "COUNT(DISTINCT target_port) AS ports " +
                                "FROM recon_scan_targets WHERE scan_id = :scan_id " +
                                "GROUP BY 1 ORDER BY hosts DESC, network ASC LIMIT :limit")
                        .bind("scan_id", scanId)
                        .bind("limit", limit)
                        .map((rs, ctx) -> new TargetNetwork(
                                rs.getString("network"),
                                rs.getLong("hosts"),
                                rs.getLong("answered_hosts"),
                                rs.getLong("ports")))
                        .list()
        );
    }

    /**
     * Probed vs. answered ports per IANA range — only counts targets with a port.
     */
    public List<PortRange> portRanges(long scanId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT CASE " +
                                "WHEN target_port < 1024 THEN 'WELL_KNOWN' " +
                                "WHEN target_port < 49152 THEN 'REGISTERED' " +
                                "ELSE 'DYNAMIC' END AS range, " +
                                "COUNT(*) AS probed, " +
                                "COUNT(*) FILTER (WHERE outcome = 'OPEN') AS answered " +
                                "FROM recon_scan_targets WHERE scan_id = :scan_id " +
                                "AND target_port IS NOT NULL " +
                                "GROUP BY 1 ORDER BY MIN(target_port) ASC")
                        .bind("scan_id", scanId)
                        .map((rs, ctx) -> new PortRange(
                                rs.getString("range"),
                                rs.getLong("probed"),
                                rs.getLong("answered")))
                        .list()
        );
    }

    /**
     * Returns up to limit distinct host addresses; the query has no ORDER BY, so which addresses
     * come back past the limit is not fixed.
     */
    public List<String> findTargetAddresses(Handle handle, long scanId, int limit) {
        return handle.createQuery("SELECT DISTINCT host(target_address) AS address " +
                        "FROM recon_scan_targets WHERE scan_id = :scan_id LIMIT :limit")
                .bind("scan_id", scanId)
                .bind("limit", limit)
                .mapTo(String.class)
                .list();
    }

    /**
     * Copies every probe observed at or after since into the history under the given organization
     * and tenant; re-running over an overlapping window leaves the merged rows unchanged, because
     * GREATEST and LEAST give the same result when applied again.
     */
    public void recordProbeHistory(Handle handle, UUID organizationId, UUID tenantId, DateTime since) {
        // Merges recent probes into recon_probe_history: per pair, the worst probe outcome and
        // the union of the observation timespans are kept.
        handle.createUpdate("INSERT INTO recon_probe_history(" +
                        "organization_id, tenant_id, source_address, source_mac, l4_type" +
                        ", target_address, target_port, outcome, first_seen, last_seen) " +
                        "SELECT :organization_id, :tenant_id, source_address::inet, source_mac, l4_type" +
                        ", destination_address::inet, destination_port, outcome, first_seen, last_seen " +
                        "FROM recon_probes " +
                        "WHERE last_seen >= :since " +
                        "ON CONFLICT (organization_id, tenant_id, source_address" +
                        ", (COALESCE(source_mac, '')), l4_type, target_address, target_port) " +
                        "DO UPDATE SET " +
                        "outcome = GREATEST(recon_probe_history.outcome, EXCLUDED.outcome), " +
                        "first_seen = LEAST(recon_probe_history.first_seen, EXCLUDED.first_seen), " +
                        "last_seen = GREATEST(recon_probe_history.last_seen, EXCLUDED.last_seen)")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("since", since)
                .execute();
    }

    /**
     * Marks the history rows of the given sources as attributed, which the scanner CTE then uses
     * to recognize scan sources.
     */
    public void attributeProbeHistory(Handle handle,
                                      UUID organizationId,
                                      UUID tenantId,
                                      Collection<String> sourceKeys,
                                      DateTime since) {
        // An empty IN list is not valid SQL, so an empty key set returns without running the
        // update.
        if (sourceKeys.isEmpty()) {
            return;
        }

        // The key expression rebuilds the same text as probeHistorySourceKey, so keys must carry
        // the host form of the address without a mask; already attributed rows and rows older than
        // since are left as they are.
        handle.createUpdate("UPDATE recon_probe_history SET attributed = true " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND attributed = false AND last_seen >= :since " +
                        "AND host(source_address) || '/' || COALESCE(source_mac, '') IN (<keys>)")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("since", since)
                .bindList("keys", List.copyOf(sourceKeys))
                .execute();
    }

    public static String probeHistorySourceKey(String sourceAddress, @Nullable String sourceMac) {
        return sourceAddress + "/" + (sourceMac == null ? "" : sourceMac);
    }

    /**
     * Convenience form that opens its own handle, for callers outside a transaction.
     */
    public void decayProbeHistory(UUID organizationId, UUID tenantId, DateTime cutoff) {
        tormera.getDatabase().useHandle(handle -> decayProbeHistory(handle, organizationId, tenantId, cutoff));
    }

    /**
     * Deletes history rows last seen strictly before the cutoff, using the caller's handle.
     */
    public void decayProbeHistory(Handle handle, UUID organizationId, UUID tenantId, DateTime cutoff) {
        handle.createUpdate("DELETE FROM recon_probe_history " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND last_seen < :cutoff")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("cutoff", cutoff)
                .execute();
    }

    /**
     * Per-host probe history rollup: who has been probing a host (across all L4 types).
     * Derived from probe history — scan independent.
     */
    public record ProbedHost(String address,
                             long sourceCount,
                             long portCount,
                             long failedPortCount,
                             long pairCount,
                             DateTime firstSeen,
                             DateTime lastSeen) {

    }

    /**
     * Answered state of one (L4 type, target port) slot of a probed host.
     */
    public record ProbedHostPort(String l4Type, int port, long sourceCount, boolean answered,
                                 DateTime firstSeen, DateTime lastSeen) {

    }

    /**
     * One probing source of a host; scanner is true when the source's address and MAC appear among
     * the attributed sources of the window, and both counts refer to (L4 type, port) slots on that
     * host.
     */
    public record ProbedHostSource(String address,
                                   @Nullable String mac,
                                   boolean scanner,
                                   List<String> l4Types,
                                   long portCount,
                                   long failedPortCount,
                                   DateTime firstSeen,
                                   DateTime lastSeen) {

    }

    /**
     * Distinct (source address, MAC) pairs attributed to a scan within the probe-history window.
     */
    private static final String SCANNERS_CTE = "scanners AS (" +
            "SELECT DISTINCT source_address, COALESCE(source_mac, '') AS source_mac " +
            "FROM recon_probe_history " +
            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
            "AND last_seen >= :from AND last_seen <= :to AND attributed = true), ";

    /**
     * Probe-history entries of the window; unless scanners are included, entries of attributed
     * sources are excluded.
     */
    private static final String PROBES_CTE = "probes AS (" +
            "SELECT h.target_address, h.l4_type, h.target_port, h.source_address, h.source_mac, " +
            "h.outcome, h.first_seen, h.last_seen " +
            "FROM recon_probe_history h " +
            "WHERE h.organization_id = :organization_id AND h.tenant_id = :tenant_id " +
            "AND h.last_seen >= :from AND h.last_seen <= :to " +
            "AND (:include_scanners OR NOT EXISTS (" +
            "SELECT 1 FROM scanners s WHERE s.source_address = h.source_address " +
            "AND s.source_mac = COALESCE(h.source_mac, '')))" +
            ")";

    /**
     * ports holds one row per (host, L4 type, port) slot with its highest outcome and its number
     * of probing source rows, sources counts the distinct senders per host, and hosts joins the
     * two so port_count counts slots: TCP 53 and UDP 53 count as two.
     */
    private static final String PROBED_HOSTS_CTE = "WITH " + SCANNERS_CTE + PROBES_CTE + ", " +
            "ports AS (" +
            "SELECT target_address, l4_type, target_port, MAX(outcome) AS outcome, COUNT(*) AS pairs, " +
            "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
            "FROM probes GROUP BY target_address, l4_type, target_port), " +
            "sources AS (" +
            "SELECT target_address, COUNT(DISTINCT (source_address, COALESCE(source_mac, ''))) AS source_count " +
            "FROM probes GROUP BY target_address), " +
            "hosts AS (" +
            "SELECT host(p.target_address) AS address, p.target_address, s.source_count, " +
            "COUNT(*) AS port_count, COUNT(*) FILTER (WHERE p.outcome < 2) AS failed_port_count, " +
            "SUM(p.pairs) AS pair_count, MIN(p.first_seen) AS first_seen, MAX(p.last_seen) AS last_seen " +
            "FROM ports p JOIN sources s ON s.target_address = p.target_address " +
            "GROUP BY p.target_address, s.source_count) ";

    /**
     * "WHERE true" lets the filter fragment be appended the same way as after any other condition.
     */
    public long countProbedHosts(UUID organizationId, UUID tenantId, TimeRange timeRange,
                                 boolean includeScanners, Filters filters) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconProbedHostFilters());

        return tormera.getDatabase().withHandle(handle -> handle.createQuery(PROBED_HOSTS_CTE +
                        "SELECT COUNT(*) FROM hosts WHERE true " + filterFragment.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("from", timeRange.from())
                .bind("to", timeRange.to())
                .bind("include_scanners", includeScanners)
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one()
        );
    }

    /**
     * The order column and direction are concatenated directly into the SQL, and address ASC
     * breaks ties so pages stay stable.
     */
    public List<ProbedHost> findProbedHosts(UUID organizationId, UUID tenantId, TimeRange timeRange,
                                            boolean includeScanners, Filters filters,
                                            ProbedHostOrderColumn orderColumn, OrderDirection orderDirection,
                                            int limit, int offset) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconProbedHostFilters());

        return tormera.getDatabase().withHandle(handle -> handle.createQuery(PROBED_HOSTS_CTE +
                        "SELECT * FROM hosts WHERE true " + filterFragment.whereSql() +
                        "ORDER BY " + orderColumn.getColumnName() + " " + orderDirection + ", " +
                        "address ASC LIMIT :limit OFFSET :offset")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("from", timeRange.from())
                .bind("to", timeRange.to())
                .bind("include_scanners", includeScanners)
                .bindMap(filterFragment.bindings())
                .bind("limit", limit)
                .bind("offset", offset)
                .map((rs, ctx) -> probedHost(rs))
                .list()
        );
    }

    public Optional<ProbedHost> findProbedHost(UUID organizationId, UUID tenantId, String address,
                                               TimeRange timeRange, boolean includeScanners) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(PROBED_HOSTS_CTE +
                        "SELECT * FROM hosts WHERE address = :address")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("from", timeRange.from())
                .bind("to", timeRange.to())
                .bind("include_scanners", includeScanners)
                .bind("address", address)
                .map((rs, ctx) -> probedHost(rs))
                .findOne()
        );
    }

    /**
     * A slot counts as answered when its highest outcome is 2; ordering puts unanswered slots
     * first and then those probed by the most sources.
     */
    public List<ProbedHostPort> findProbedHostPorts(UUID organizationId, UUID tenantId,
                                                    String address, TimeRange timeRange,
                                                    boolean includeScanners, int limit) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("WITH " + SCANNERS_CTE +
                        PROBES_CTE + " " +
                        "SELECT l4_type, target_port, COUNT(DISTINCT (source_address, COALESCE(source_mac, ''))) AS source_count, " +
                        "MAX(outcome) = 2 AS answered, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                        "FROM probes WHERE target_address = :address::inet " +
                        "GROUP BY l4_type, target_port " +
                        "ORDER BY answered ASC, source_count DESC, target_port ASC LIMIT :limit")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("address", address)
                .bind("from", timeRange.from())
                .bind("to", timeRange.to())
                .bind("include_scanners", includeScanners)
                .bind("limit", limit)
                .map((rs, ctx) -> new ProbedHostPort(
                        rs.getString("l4_type"),
                        rs.getInt("target_port"),
                        rs.getLong("source_count"),
                        rs.getBoolean("answered"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list()
        );
    }

    /**
     * Groups by address and raw MAC, so a source with a NULL MAC forms its own group; the scanner
     * flag compares MACs through COALESCE to match how the scanners CTE stores them.
     */
    public List<ProbedHostSource> findProbedHostSources(UUID organizationId, UUID tenantId, String address,
                                                        TimeRange timeRange, boolean includeScanners, int limit) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("WITH " + SCANNERS_CTE +
                        PROBES_CTE + " " +
                        "SELECT host(p.source_address) AS address, p.source_mac, " +
                        "EXISTS (SELECT 1 FROM scanners s WHERE s.source_address = p.source_address " +
                        "AND s.source_mac = COALESCE(p.source_mac, '')) AS scanner, " +
                        "array_agg(DISTINCT p.l4_type) AS l4_types, COUNT(*) AS port_count, " +
                        "COUNT(*) FILTER (WHERE p.outcome < 2) AS failed_port_count, " +
                        "MIN(p.first_seen) AS first_seen, MAX(p.last_seen) AS last_seen " +
                        "FROM probes p WHERE p.target_address = :address::inet " +
                        "GROUP BY p.source_address, p.source_mac " +
                        "ORDER BY failed_port_count DESC, last_seen DESC LIMIT :limit")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("address", address)
                .bind("from", timeRange.from())
                .bind("to", timeRange.to())
                .bind("include_scanners", includeScanners)
                .bind("limit", limit)
                .map((rs, ctx) -> new ProbedHostSource(
                        rs.getString("address"),
                        rs.getString("source_mac"),
                        rs.getBoolean("scanner"),
                        Arrays.asList((String[]) rs.getArray("l4_types").getArray()),
                        rs.getLong("port_count"),
                        rs.getLong("failed_port_count"),
                        new DateTime(rs.getTimestamp("first_seen")),
                        new DateTime(rs.getTimestamp("last_seen"))))
                .list()
        );
    }

    /**
     * Maps one row of the hosts CTE; the column names must stay in step with PROBED_HOSTS_CTE.
     */
    private static ProbedHost probedHost(ResultSet rs) throws SQLException {
        return new ProbedHost(
                rs.getString("address"),
                rs.getLong("source_count"),
                rs.getLong("port_count"),
                rs.getLong("failed_port_count"),
                rs.getLong("pair_count"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")));
    }

}

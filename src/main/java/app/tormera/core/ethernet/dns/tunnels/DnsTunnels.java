/*
 * Stores and reads DNS tunnel findings in the dns_tunnel_findings table, and resolves
 * per-organization, per-tenant detection settings from the core registry, falling back to each
 * key's default. Methods without a Handle parameter open their own handle through
 * tormera.getDatabase(). Methods that take a Handle run on the caller's handle, so several calls
 * can share one connection or transaction. Findings are listed, counted and bucketed by their
 * overlap with a time range. Rows are created with zeroed metrics, and activity batches are then
 * merged into them by internal id. Rows are removed singly, per tenant, or by a last_seen cutoff.
 */
package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelFindingEntry;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.RegistryKey;

import jakarta.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.Update;
import org.joda.time.DateTime;

public class DnsTunnels {

    private final TormeraNode tormera;
    /**
     * Built once per instance in the constructor and handed back unchanged by exclusions().
     */
    private final DnsTunnelExclusions exclusions;

    public DnsTunnels(TormeraNode tormera) {
        this.tormera = tormera;
        // tormera is already assigned at this point, so the exclusions object can reach the node
        // through either reference it receives.
        this.exclusions = new DnsTunnelExclusions(tormera, this);
    }

    public DnsTunnelExclusions exclusions() {
        return this.exclusions;
    }

    /**
     * Each setting is a separate registry lookup, resolved tenant first and then by key default.
     * The int arguments are positional, so swapping two intValue lines still compiles but silently
     * feeds one setting into another's slot of DnsTunnelConfiguration.create.
     */
    public DnsTunnelConfiguration getConfiguration(final UUID organizationId, final UUID tenantId) {
        return DnsTunnelConfiguration.create(
                booleanValue(DnsTunnelRegistryKeys.DETECTION_ENABLED, organizationId, tenantId),
                intValue(DnsTunnelRegistryKeys.DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(DnsTunnelRegistryKeys.MINIMUM_DISTINCT_NAMES, organizationId, tenantId),
                intValue(DnsTunnelRegistryKeys.ENTROPY_THRESHOLD_TENTHS, organizationId, tenantId),
                intValue(DnsTunnelRegistryKeys.NAME_LENGTH_THRESHOLD, organizationId, tenantId),
                intValue(DnsTunnelRegistryKeys.RECORD_TYPE_SHARE_THRESHOLD, organizationId, tenantId),
                intValue(DnsTunnelRegistryKeys.RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(DnsTunnelRegistryKeys.ALERT_ON_NEW, organizationId, tenantId)
        );
    }

    /**
     * Returns the stored registry string for this key and tenant, otherwise the key's default. If
     * neither exists, orElseThrow raises NoSuchElementException, so every key read here needs a
     * default or a stored value.
     */
    public String stringValue(final RegistryKey key, final UUID organizationId, final UUID tenantId) {
        return tormera.getDatabaseCoreRegistry().getValue(key.key(), organizationId, tenantId)
                .orElseGet(() -> key.defaultValue().orElseThrow());
    }

    /**
     * Boolean.parseBoolean never throws: only "true" in any letter case yields true, and any other
     * text, including malformed values, reads as false.
     */
    public boolean booleanValue(final RegistryKey key, final UUID organizationId, final UUID tenantId) {
        return Boolean.parseBoolean(stringValue(key, organizationId, tenantId));
    }

    /**
     * Integer.parseInt throws NumberFormatException for any stored or default value that is not a
     * plain decimal integer, so a bad registry entry makes getConfiguration fail.
     */
    public int intValue(final RegistryKey key, final UUID organizationId, final UUID tenantId) {
        return Integer.parseInt(stringValue(key, organizationId, tenantId));
    }

    /**
     * Sort keys for findAllFindings. Their column names are spliced into the SQL text with define
     * rather than bound as parameters, so only these fixed names can reach the ORDER BY clause. A
     * new constant must name a real column of dns_tunnel_findings.
     */
    public enum OrderColumn {
        CLIENT_ADDRESS("client_address"),
        CLIENT_MAC("client_mac"),
        DOMAIN("domain"),
        QUERY_COUNT("query_count"),
        DISTINCT_NAME_COUNT("distinct_name_count"),
        NEGATIVE_COUNT("negative_count"),
        AVERAGE_ENTROPY("average_entropy"),
        AVERAGE_NAME_LENGTH("average_name_length"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        OrderColumn(final String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Overlap test with both ends inclusive: a finding matches when its lifetime touches the range
     * at all. For a range of 10:00 to 11:00, a finding seen 09:30 to 10:05 matches, while one
     * first seen at 11:30 does not. The leading AND and trailing space let it sit between the
     * tenant clause and the filter fragment.
     */
    private static final String TIME_RANGE_CONDITION = "AND first_seen <= :tr_to AND last_seen >= :tr_from ";

    /**
     * Uses the same tenant, time-range and filter conditions as findAllFindings, so the count
     * matches the total the pages are drawn from.
     */
    public long countFindings(final Filters filters,
                              final TimeRange timeRange,
                              final UUID organizationId,
                              final UUID tenantId) {
        // Translates the caller's filters into extra SQL conditions plus the named parameters they
        // need, which bindMap supplies below.
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsTunnelFindingFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM dns_tunnel_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                TIME_RANGE_CONDITION + filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns one page of tenant findings that overlap the time range. NULLS LAST keeps rows with
     * an empty sort column at the end in either direction, and last_seen DESC breaks ties. For
     * example, limit 50 with offset 100 returns the 101st to 150th rows in that order.
     */
    public List<DnsTunnelFindingEntry> findAllFindings(final Filters filters,
                                                       final TimeRange timeRange,
                                                       final OrderColumn orderColumn,
                                                       final OrderDirection orderDirection,
                                                       final int limit,
                                                       final int offset,
                                                       final UUID organizationId,
                                                       final UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsTunnelFindingFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM dns_tunnel_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                TIME_RANGE_CONDITION + filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(DnsTunnelFindingEntry.class)
                        .list()
        );
    }

    /**
     * Produces one row per bucket, newest first, counting the findings alive during that bucket.
     */
    public List<GenericIntegerHistogramEntry> activeFindingsHistogram(final Filters filters,
                                                                      final UUID organizationId,
                                                                      final UUID tenantId,
                                                                      final TimeRange timeRange,
                                                                      final Bucketing.BucketingConfiguration bucketing) {
        // A DNS tunnel finding is considered "active" for every bucket that overlaps its [first_seen, last_seen]
        // lifetime.
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsTunnelFindingFilters("f"));
        // The bucket width is one unit of the bucketing type, for example "1 hour" when the
        // date_trunc name is hour; the query casts it to an interval.
        final String step = "1 " + bucketing.type().getDateTruncName();
        // generate_series starts at tr_from truncated to the bucket unit and steps until tr_to.
        // The LEFT JOIN keeps buckets with no findings, where COUNT(f.id) gives 0. A finding from
        // 10:20 to 12:05 in hourly buckets counts in 10:00, 11:00 and 12:00, because first_seen is
        // before the bucket's end and last_seen is at or after its start. The filter fragment,
        // built with alias f, joins the ON clause rather than a WHERE, so filtered-out findings
        // only lower counts and never remove buckets.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT b.bucket AS bucket, COUNT(f.id)::integer AS value " +
                                "FROM generate_series(date_trunc(:date_trunc, :tr_from::timestamptz), :tr_to::timestamptz, :step::interval) AS b(bucket) " +
                                "LEFT JOIN dns_tunnel_findings f " +
                                "ON f.organization_id = :organization_id AND f.tenant_id = :tenant_id " +
                                "AND f.first_seen < b.bucket + :step::interval AND f.last_seen >= b.bucket " +
                                filterFragment.whereSql() +
                                "GROUP BY b.bucket ORDER BY b.bucket DESC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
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
     * Looks up a finding by its public uuid inside the given tenant, so a uuid belonging to
     * another tenant yields an empty Optional.
     */
    public Optional<DnsTunnelFindingEntry> findFinding(final UUID uuid,
                                                       final UUID organizationId,
                                                       final UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM dns_tunnel_findings WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(DnsTunnelFindingEntry.class)
                        .findOne()
        );
    }

    /**
     * Looks up by internal id with no tenant check, on the caller's handle; the caller must
     * already know the id belongs to the right tenant.
     */
    public Optional<DnsTunnelFindingEntry> findFindingById(final Handle handle, final long id) {
        return handle.createQuery("SELECT * FROM dns_tunnel_findings WHERE id = :id")
                .bind("id", id)
                .mapTo(DnsTunnelFindingEntry.class)
                .findOne();
    }

    /**
     * Returns every finding of the tenant regardless of age, on the caller's handle.
     */
    public List<DnsTunnelFindingEntry> findAllFindingsOfTenant(final Handle handle,
                                                               final UUID organizationId,
                                                               final UUID tenantId) {
        return handle.createQuery("SELECT * FROM dns_tunnel_findings " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DnsTunnelFindingEntry.class)
                .list();
    }

    /**
     * Keeps findings whose last_seen is at or after activeSince, so one seen exactly at that
     * instant is included.
     */
    public List<DnsTunnelFindingEntry> findActiveFindingsOfTenant(final Handle handle,
                                                                  final UUID organizationId,
                                                                  final UUID tenantId,
                                                                  final DateTime activeSince) {
        return handle.createQuery("SELECT * FROM dns_tunnel_findings " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND last_seen >= :active_since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("active_since", activeSince)
                .mapTo(DnsTunnelFindingEntry.class)
                .list();
    }

    /**
     * Inserts a finding with a fresh random uuid, zero counters and averages, and empty JSON
     * arrays or object. addFindingActivity can then merge into these starting values. The client
     * address is cast to inet, so a string that is not a valid address fails the insert. RETURNING
     * * maps back the whole stored row, including its generated id and timestamps.
     */
    public DnsTunnelFindingEntry createFinding(final Handle handle,
                                               final UUID organizationId,
                                               final UUID tenantId,
                                               final String clientAddress,
                                               final @Nullable String clientMac,
                                               final String domain,
                                               final DateTime firstSeen,
                                               final DateTime lastSeen) {
        return handle.createQuery("INSERT INTO dns_tunnel_findings(" +
                        "uuid, organization_id, tenant_id, client_address, client_mac, domain, " +
                        "server_addresses, indicators, query_count, distinct_name_count, negative_count, " +
                        "average_entropy, maximum_entropy, average_name_length, maximum_name_length, " +
                        "record_types, names, name_count, tap_uuids, first_seen, last_seen, created_at, updated_at) " +
                        "VALUES(:uuid, :organization_id, :tenant_id, :client_address::inet, :client_mac, " +
                        ":domain, '[]'::jsonb, '[]'::jsonb, 0, 0, 0, 0, 0, 0, 0, '{}'::jsonb, '[]'::jsonb, " +
                        "0, '[]'::jsonb, :first_seen, :last_seen, NOW(), NOW()) RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("client_address", clientAddress)
                .bind("client_mac", clientMac)
                .bind("domain", domain)
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(DnsTunnelFindingEntry.class)
                .one();
    }

    /**
     * One batch of observations to merge into a stored finding. Counts and maxima are combined
     * with the stored values, while the collections replace the stored ones outright.
     */
    public record Activity(long queryCount,
                           long distinctNameCount,
                           long negativeCount,
                           double averageEntropy,
                           double maximumEntropy,
                           double averageNameLength,
                           int maximumNameLength,
                           Map<String, Long> recordTypes,
                           List<String> names,
                           List<String> indicators,
                           List<String> serverAddresses,
                           @Nullable String clientMac,
                           Collection<UUID> taps,
                           DateTime lastSeen) {}

    /**
     * In the UPDATE, every right-hand side reads the row's old values, so the averages are
     * weighted by the old query_count no matter where query_count is reassigned. For example, a
     * stored entropy average of 3.0 over 10 queries merged with 4.0 over 30 gives (30 + 120) / 40
     * = 3.75. The CASE returns 0 when both counts are zero, avoiding division by zero. Counts add
     * up, and maxima and last_seen only grow. record_types, names, indicators, server addresses
     * and taps are overwritten, so the Activity must carry their full current contents. A null
     * client MAC keeps the stored one. An unknown id updates no row and raises no error.
     */
    public void addFindingActivity(final Handle handle, final long id, final Activity activity) {
        handle.createUpdate("UPDATE dns_tunnel_findings SET " +
                        "average_entropy = CASE WHEN query_count + :query_count = 0 THEN 0 ELSE (average_entropy * query_count + :average_entropy * :query_count) / (query_count + :query_count) END, " +
                        "average_name_length = CASE WHEN query_count + :query_count = 0 THEN 0 ELSE (average_name_length * query_count + :average_name_length * :query_count) / (query_count + :query_count) END, " +
                        "query_count = query_count + :query_count, " +
                        "distinct_name_count = distinct_name_count + :distinct_name_count, " +
                        "negative_count = negative_count + :negative_count, " +
                        "maximum_entropy = GREATEST(maximum_entropy, :maximum_entropy), " +
                        "maximum_name_length = GREATEST(maximum_name_length, :maximum_name_length), " +
                        "record_types = :record_types::jsonb, " +
                        "names = :names::jsonb, " +
                        "name_count = :name_count, " +
                        "indicators = :indicators::jsonb, " +
                        "server_addresses = :server_addresses::jsonb, " +
                        "client_mac = COALESCE(:client_mac, client_mac), " +
                        "tap_uuids = :tap_uuids::jsonb, " +
                        "last_seen = GREATEST(last_seen, :last_seen), " +
                        "updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("query_count", activity.queryCount())
                .bind("distinct_name_count", activity.distinctNameCount())
                .bind("negative_count", activity.negativeCount())
                .bind("average_entropy", activity.averageEntropy())
                .bind("maximum_entropy", activity.maximumEntropy())
                .bind("average_name_length", activity.averageNameLength())
                .bind("maximum_name_length", activity.maximumNameLength())
                .bind("record_types", DnsTunnelJson.toJson(activity.recordTypes()))
                .bind("names", DnsTunnelJson.toJson(activity.names()))
                .bind("name_count", activity.names().size())
                .bind("indicators", DnsTunnelJson.toJson(activity.indicators()))
                .bind("server_addresses", DnsTunnelJson.toJson(activity.serverAddresses()))
                .bind("client_mac", activity.clientMac())
                .bind("tap_uuids", DnsTunnelJson.toJson(activity.taps().stream()
                        .map(UUID::toString)
                        .toList()))
                .bind("last_seen", activity.lastSeen())
                .execute();
    }

    /**
     * Deletes only within the given tenant; a uuid from another tenant or an absent one deletes
     * nothing and raises no error.
     */
    public void deleteFinding(final UUID uuid, final UUID organizationId, final UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM dns_tunnel_findings WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Deletes by internal id with no tenant check, on the caller's handle.
     */
    public void deleteFindingById(final Handle handle, final long id) {
        handle.createUpdate("DELETE FROM dns_tunnel_findings WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    /**
     * Returns the number of rows removed, which is 0 when the tenant has no findings.
     */
    public int deleteAllFindings(final UUID organizationId, final UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createUpdate("DELETE FROM dns_tunnel_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Removes the tenant's findings whose last_seen is strictly before the cutoff, so a finding
     * last seen exactly at the cutoff is kept.
     */
    public void retentionCleanFindings(final UUID organizationId, final UUID tenantId, final DateTime cutoff) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM dns_tunnel_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                "AND last_seen < :cutoff")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("cutoff", cutoff)
                        .execute()
        );
    }

}

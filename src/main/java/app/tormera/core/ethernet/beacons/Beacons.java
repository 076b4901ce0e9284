/*
 * Stores and queries network beacons for one organization and tenant, along with the sources that
 * check in to each beacon, the individual check-ins, and free-text notes, all in PostgreSQL
 * through Jdbi handles. It also reads per-tenant detection settings from the core registry.
 * Methods that take a Handle run on the caller's handle, so a detection pass can chain them in one
 * transaction: createBeacon or createSource, then insertCheckins, then updateSourceStatistics, and
 * finally refreshBeaconAggregates, which rebuilds the beacon totals from the beacon_sources rows
 * written before it. The other methods open their own handle for each call. Filters become a SQL
 * fragment plus bindings through FilterSql, and the fragment is appended to the WHERE clause.
 */
package app.tormera.core.ethernet.beacons;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.beacons.db.BeaconCheckinEntry;
import app.tormera.core.ethernet.beacons.db.BeaconEntry;
import app.tormera.core.ethernet.beacons.db.BeaconNoteEntry;
import app.tormera.core.ethernet.beacons.db.BeaconSourceEntry;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.RegistryKey;

import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.joda.time.DateTime;

/**
 * Holds no mutable state of its own beyond the three final fields, so each query method depends
 * only on its arguments and the database.
 */
public class Beacons {

    /**
     * Supplies getDatabase() for every query method that opens its own handle, and
     * getDatabaseCoreRegistry() for the configuration lookups in stringValue.
     */
    private final TormeraNode tormera;
    /**
     * Used only by generateUniqueBeaconName, both for the candidate names and for the
     * UUID-suffixed fallback.
     */
    private final BeaconNameGenerator nameGenerator;
    /**
     * Built once in the constructor with this instance, and handed out unchanged by exclusions().
     */
    private final BeaconExclusions exclusions;

    public Beacons(TormeraNode tormera) {
        this.tormera = tormera;
        this.nameGenerator = new BeaconNameGenerator();
        // tormera and nameGenerator are assigned first. The exclusions field is still null while the
        // BeaconExclusions constructor runs with this.
        this.exclusions = new BeaconExclusions(tormera, this);
    }

    public TormeraNode getTormera() {
        return tormera;
    }

    /**
     * Returns the same instance on every call; no new BeaconExclusions is ever built after
     * construction.
     */
    public BeaconExclusions exclusions() {
        return exclusions;
    }

    /**
     * Loads the beacon detection configuration from the database registry for a given tenant.
     */
    public BeaconsConfiguration getConfiguration(UUID organizationId, UUID tenantId) {
        // A source type is enabled only when its registry flag parses as true, so the set holds
        // between zero and seven types. For example, if only the TLS and DNS flags read "true",
        // the set is {TLS, DNS}, and every other type stays off, including when its stored text is
        // something like "yes".
        Set<BeaconType> enabledSources = Sets.newHashSet();
        if (booleanValue(BeaconRegistryKeys.SOURCE_TLS_ENABLED, organizationId, tenantId)) {
            enabledSources.add(BeaconType.TLS);
        }
        if (booleanValue(BeaconRegistryKeys.SOURCE_HTTP_ENABLED, organizationId, tenantId)) {
            enabledSources.add(BeaconType.HTTP);
        }
        if (booleanValue(BeaconRegistryKeys.SOURCE_SSH_ENABLED, organizationId, tenantId)) {
            enabledSources.add(BeaconType.SSH);
        }
        if (booleanValue(BeaconRegistryKeys.SOURCE_SOCKS_ENABLED, organizationId, tenantId)) {
            enabledSources.add(BeaconType.SOCKS);
        }
        if (booleanValue(BeaconRegistryKeys.SOURCE_DNS_ENABLED, organizationId, tenantId)) {
            enabledSources.add(BeaconType.DNS);
        }
        if (booleanValue(BeaconRegistryKeys.SOURCE_TCP_ENABLED, organizationId, tenantId)) {
            enabledSources.add(BeaconType.TCP);
        }
        if (booleanValue(BeaconRegistryKeys.SOURCE_UDP_ENABLED, organizationId, tenantId)) {
            enabledSources.add(BeaconType.UDP);
        }

        // Arguments are positional, so their order has to match BeaconsConfiguration.create
        // exactly; swapping two int settings would still compile. Each value is a separate
        // registry read, which gives twenty getValue calls per configuration load when the seven
        // source flags above are included.
        return BeaconsConfiguration.create(
                booleanValue(BeaconRegistryKeys.DETECTION_ENABLED, organizationId, tenantId),
                enabledSources,
                booleanValue(BeaconRegistryKeys.INCLUDE_SITE_LOCAL_DESTINATIONS, organizationId, tenantId),
                intValue(BeaconRegistryKeys.DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(BeaconRegistryKeys.MINIMUM_CHECKINS, organizationId, tenantId),
                intValue(BeaconRegistryKeys.MINIMUM_INTERVAL_SECONDS, organizationId, tenantId),
                intValue(BeaconRegistryKeys.DNS_MINIMUM_INTERVAL_SECONDS, organizationId, tenantId),
                intValue(BeaconRegistryKeys.MAXIMUM_JITTER_PERCENT, organizationId, tenantId),
                intValue(BeaconRegistryKeys.MINIMUM_REGULARITY_PERCENT, organizationId, tenantId),
                intValue(BeaconRegistryKeys.CHECKIN_RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(BeaconRegistryKeys.ALERT_ON_NEW_BEACON, organizationId, tenantId),
                booleanValue(BeaconRegistryKeys.ALERT_ON_NEW_SOURCE, organizationId, tenantId),
                booleanValue(BeaconRegistryKeys.ALERT_ON_SUSPICIOUS_ACTIVITY, organizationId, tenantId),
                booleanValue(BeaconRegistryKeys.ALERT_ON_MALICIOUS_ACTIVITY, organizationId, tenantId)
        );
    }

    /**
     * A value stored for this organization and tenant wins. Only when none is found is the key's
     * default read, and orElseGet keeps that default lazy. A key with neither a stored value nor a
     * default makes orElseThrow raise NoSuchElementException.
     */
    public String stringValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return this.tormera.getDatabaseCoreRegistry().getValue(key.key(), organizationId, tenantId)
                .orElseGet(() -> key.defaultValue().orElseThrow());
    }

    /**
     * Boolean.parseBoolean never throws. It returns true only for "true" in any letter case, and
     * every other text, including "1", "yes" or an empty string, yields false.
     */
    public boolean booleanValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Boolean.parseBoolean(stringValue(key, organizationId, tenantId));
    }

    /**
     * Integer.parseInt throws NumberFormatException for anything other than a plain integer. For
     * example "5.0", " 5" with a leading space, or an empty string all fail, and the exception
     * escapes to getConfiguration.
     */
    public int intValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Integer.parseInt(stringValue(key, organizationId, tenantId));
    }

    /**
     * Counts beacons whose first_seen to last_seen span overlaps the range, not only those seen
     * entirely inside it. For example, a beacon seen from 10:00 to 12:00 matches a range of 11:00
     * to 13:00 (10:00 <= 13:00 and 12:00 >= 11:00), but not a range of 12:30 to 13:00, because
     * 12:00 is earlier than 12:30.
     */
    public long countBeacons(Filters filters,
                             TimeRange timeRange,
                             UUID organizationId,
                             UUID tenantId) {
        // The fragment is built with the argument-free BeaconFilters because this query reads
        // beacons without an alias, while activeBeaconsHistogram passes "b" to match its own
        // alias. The fragment's bindings are added with bindMap next to the fixed parameters.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconFilters());
        return this.tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM beacons " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        TIME_RANGE_CONDITION +
                        filterFragment.whereSql())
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
     * bytesTotal is null when the stored check-in has no byte total. intervalSeconds is null for
     * the earliest check-in of each source, because lag() has no earlier row to subtract.
     */
    public record CheckinPoint(long sourceId, DateTime timestamp, @Nullable Long bytesTotal, @Nullable Double intervalSeconds) {
    }

    /**
     * The gap to the previous check-in is computed in the inner query over all check-ins of the
     * beacon, before the time range and filters are applied. That way the first point inside the
     * range still gets a real interval. For example, with check-ins at 10:00, 10:05 and 10:10 and
     * a range starting at 10:03, the 10:05 point carries 300 seconds rather than null. A null
     * sourceId matches every source.
     */
    public List<CheckinPoint> findCheckinPoints(long beaconId, @Nullable Long sourceId, Filters filters, TimeRange timeRange, int limit) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconCheckinFilters());
        // destination_address, destination_mac and session_count are not returned by the outer
        // SELECT; they are only reachable from the outer WHERE, where the filter fragment is
        // placed. Since whereSql() is followed directly by ORDER BY, the fragment has to end with
        // its own whitespace.
        return this.tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT c.beacon_source_id, c.timestamp, c.bytes_total, c.interval_seconds FROM" +
                                " (SELECT beacon_source_id, timestamp, destination_address, destination_mac, bytes_total, session_count," +
                                " EXTRACT(EPOCH FROM timestamp - lag(timestamp) OVER (PARTITION BY beacon_source_id ORDER BY timestamp)) AS interval_seconds" +
                                " FROM beacon_checkins WHERE beacon_id = :beacon_id AND (:source_id::bigint IS NULL OR beacon_source_id = :source_id::bigint)) c" +
                                " JOIN beacon_sources s ON s.id = c.beacon_source_id" +
                                " WHERE c.timestamp >= :tr_from AND c.timestamp <= :tr_to " + filterFragment.whereSql() +
                                "ORDER BY c.timestamp DESC LIMIT :limit")
                        .bind("beacon_id", beaconId)
                        .bind("source_id", sourceId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .map((rs, ctx) -> {
                            // ResultSet.getLong returns 0 for SQL NULL, so wasNull() must be read
                            // right after each getter, before any other column is read. Otherwise
                            // a check-in without bytes would look like one with 0 bytes.
                            long bytesTotal = rs.getLong("bytes_total");
                            boolean bytesNull = rs.wasNull();
                            // The same pattern keeps the missing lag() value of a source's first
                            // check-in as null instead of 0.0 seconds.
                            double interval = rs.getDouble("interval_seconds");
                            boolean intervalNull = rs.wasNull();
                            return new CheckinPoint(
                                    rs.getLong("beacon_source_id"),
                                    new DateTime(rs.getTimestamp("timestamp")),
                                    bytesNull ? null : bytesTotal,
                                    intervalNull ? null : interval
                            );
                        })
                        .list()
        );
    }

    /**
     * Uses the same tenant, time-range overlap and filter conditions as countBeacons, so that
     * count gives the total for this page. Ties on the chosen column are broken by name, which
     * keeps LIMIT and OFFSET pages from reshuffling rows that share a sort value.
     */
    public List<BeaconEntry> findAllBeacons(Filters filters,
                                            TimeRange timeRange,
                                            OrderColumn orderColumn,
                                            OrderDirection orderDirection,
                                            int limit,
                                            int offset,
                                            UUID organizationId,
                                            UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconFilters());
        // order_column and order_direction are spliced into the SQL text through define rather
        // than bound as parameters. That is why they come only from the OrderColumn and
        // OrderDirection enums and never from free text.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacons " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                TIME_RANGE_CONDITION +
                                filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction>, name ASC LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(BeaconEntry.class)
                        .list()
        );
    }

    /**
     * Counts beacons grouped by classification. Always returns all classification keys, with
     * zero counts for missing ones.
     */
    public Map<String, Long> countBeaconsByClassification(TimeRange timeRange,
                                                          UUID organizationId,
                                                          UUID tenantId) {
        // Seeding every enum name with 0 guarantees a key for each classification even when the
        // query returns no rows. Database rows then overwrite the seeds, and a stored
        // classification text that is not an enum name would be added as an extra key.
        Map<String, Long> result = new HashMap<>();
        for (BeaconClassification c : BeaconClassification.values()) {
            result.put(c.name(), 0L);
        }

        // Only the tenant and the time-range overlap are applied here, with no Filters. PostgreSQL
        // returns COUNT(*) as bigint, which the driver hands back as Long, so the cast on the
        // count holds.
        tormera.getDatabase().useHandle(handle ->
                handle.createQuery("SELECT classification, COUNT(*) AS count FROM beacons " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                TIME_RANGE_CONDITION +
                                "GROUP BY classification")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapToMap()
                        .forEach(row -> result.put(
                                (String) row.get("classification"),
                                (Long) row.get("count")
                        ))
        );

        return result;
    }

    /**
     * Returns ALL beacons of a tenant, regardless of time overlap.
     */
    public List<BeaconEntry> findAllBeaconsOfTenant(Handle handle, UUID organizationId, UUID tenantId) {
        // Runs on the caller's handle with no time, filter or limit, so the list grows with the
        // tenant's total beacon count.
        return handle.createQuery("SELECT * FROM beacons "
                        + "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(BeaconEntry.class)
                .list();
    }

    /**
     * Matching on organization and tenant as well as the uuid means a uuid belonging to another
     * tenant yields an empty Optional rather than a row.
     */
    public Optional<BeaconEntry> findBeacon(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacons " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(BeaconEntry.class)
                        .findOne()
        );
    }

    /**
     * Looks up by internal id only, with no tenant condition, so the caller must already know the
     * id belongs to the right tenant.
     */
    public Optional<BeaconEntry> findBeaconById(Handle handle, long id) {
        return handle.createQuery("SELECT * FROM beacons WHERE id = :id")
                .bind("id", id)
                .mapTo(BeaconEntry.class)
                .findOne();
    }

    /**
     * Uniqueness is checked per organization and tenant, so the same name may exist in another
     * tenant. It runs on the given handle, so it sees uncommitted beacons from the same
     * transaction.
     */
    public boolean beaconNameExists(Handle handle, String name, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT COUNT(*) FROM beacons "
                        + "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND name = :name")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("name", name)
                .mapTo(Long.class)
                .one() > 0;
    }

    /**
     * This can run up to 100 existence queries on the handle. The fallback appends the first 8
     * characters of a random UUID, which are hex digits from its first group, and it is returned
     * without another existence check.
     */
    public String generateUniqueBeaconName(Handle handle, UUID organizationId, UUID tenantId) {
        // Try a number of generated names; fall back to a UUID-suffixed variant if all are taken.
        for (int i = 0; i < 100; i++) {
            String candidate = nameGenerator.generate();
            if (!beaconNameExists(handle, candidate, organizationId, tenantId)) {
                return candidate;
            }
        }
        return nameGenerator.generate() + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * The name is chosen on the same handle before the insert. The new row starts as UNKNOWN, with
     * a NULL description and classification_changed_at, and with counts, interval and jitter at 0
     * until refreshBeaconAggregates fills them. RETURNING * hands back the generated id and uuid.
     * destinationAddress must be valid inet text and enrichment valid JSON, otherwise the casts
     * fail the insert; null passes through as NULL.
     */
    public BeaconEntry createBeacon(Handle handle,
                                    UUID organizationId,
                                    UUID tenantId,
                                    BeaconType type,
                                    String destinationKey,
                                    @Nullable String destinationHost,
                                    @Nullable String destinationAddress,
                                    @Nullable Integer destinationPort,
                                    boolean destinationIsSiteLocal,
                                    @Nullable String enrichment,
                                    DateTime firstSeen,
                                    DateTime lastSeen) {
        String name = generateUniqueBeaconName(handle, organizationId, tenantId);
        return handle.createQuery("INSERT INTO beacons("
                        + "uuid, organization_id, tenant_id, type, destination_key, "
                        + "destination_host, destination_address, destination_port, "
                        + "destination_is_site_local, name, description, classification, "
                        + "classification_changed_at, source_count, checkin_count, "
                        + "interval_seconds, interval_jitter, "
                        + "enrichment, first_seen, last_seen, created_at, updated_at"
                        + ") VALUES("
                        + ":uuid, :organization_id, :tenant_id, :type, :destination_key, "
                        + ":destination_host, :destination_address::inet, :destination_port, "
                        + ":destination_is_site_local, :name, NULL, :classification, "
                        + "NULL, 0, 0, 0, 0, :enrichment::jsonb, :first_seen, :last_seen, "
                        + "NOW(), NOW()"
                        + ") RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("type", type.name())
                .bind("destination_key", destinationKey)
                .bind("destination_host", destinationHost)
                .bind("destination_address", destinationAddress)
                .bind("destination_port", destinationPort)
                .bind("destination_is_site_local", destinationIsSiteLocal)
                .bind("name", name)
                .bind("classification", BeaconClassification.UNKNOWN.name())
                .bind("enrichment", enrichment)
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(BeaconEntry.class)
                .one();
    }

    /**
     * Call this after the beacon's sources have been written on the same handle, so the subqueries
     * see them. For example, source intervals of 60, 62 and 300 give a median of 62, while 60 and
     * 62 alone interpolate to 61. When no sources remain, the counts and interval values fall back
     * to 0 and first_seen and last_seen keep their current values.
     */
    public void refreshBeaconAggregates(Handle handle,
                                        long beaconId,
                                        @Nullable String latestDestinationAddress,
                                        @Nullable String enrichment) {
        // source_count, checkin_count, interval_seconds and interval_jitter are all derived from
        // the persisted beacon_sources rows:
        //  - interval_seconds is the median source interval
        //  - interval_jitter is the average per-source jitter
        // first_seen / last_seen widen to the union across all sources.
        // destination_address and enrichment are only replaced when a new value is supplied.
        handle.createUpdate("UPDATE beacons SET "
                        + "source_count = (SELECT COUNT(*) FROM beacon_sources WHERE beacon_id = :beacon_id), "
                        + "checkin_count = (SELECT COALESCE(SUM(checkin_count), 0) FROM beacon_sources WHERE beacon_id = :beacon_id), "
                        + "interval_seconds = (SELECT COALESCE(percentile_cont(0.5) WITHIN GROUP (ORDER BY interval_seconds), 0) FROM beacon_sources WHERE beacon_id = :beacon_id), "
                        + "interval_jitter = (SELECT COALESCE(AVG(interval_jitter), 0) FROM beacon_sources WHERE beacon_id = :beacon_id), "
                        + "first_seen = (SELECT COALESCE(MIN(first_seen), beacons.first_seen) FROM beacon_sources WHERE beacon_id = :beacon_id), "
                        + "last_seen = (SELECT COALESCE(MAX(last_seen), beacons.last_seen) FROM beacon_sources WHERE beacon_id = :beacon_id), "
                        + "destination_address = COALESCE(:destination_address::inet, destination_address), "
                        + "enrichment = COALESCE(:enrichment::jsonb, enrichment), "
                        + "updated_at = NOW() "
                        + "WHERE id = :beacon_id")
                .bind("beacon_id", beaconId)
                .bind("destination_address", latestDestinationAddress)
                .bind("enrichment", enrichment)
                .execute();
    }

    /**
     * Name and description are both overwritten, so a null description clears the stored one. A
     * uuid outside the given tenant matches no row and the call completes silently.
     */
    public void updateBeacon(UUID uuid, String name, @Nullable String description, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE beacons "
                                + "SET name = :name, description = :description, updated_at = NOW() "
                                + "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("name", name)
                        .bind("description", description)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Runs on the caller's handle and matches by internal id only. It does not touch the
     * classification or the aggregate columns.
     */
    public void updateBeaconType(Handle handle, long beaconId, BeaconType type) {
        handle.createUpdate("UPDATE beacons SET type = :type, updated_at = NOW() WHERE id = :id")
                .bind("type", type.name())
                .bind("id", beaconId)
                .execute();
    }

    /**
     * classification_changed_at is reset to NOW() even when the beacon already has this
     * classification. That differs from classifyBeacons, which skips rows that would not change.
     */
    public void classifyBeacon(UUID uuid, BeaconClassification classification, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate(
                                "UPDATE beacons SET classification = :classification, classification_changed_at = NOW(), updated_at = NOW() " +
                                        "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("classification", classification.name())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Bulk-classifies every beacon matching the current filter and time range to the given
     * classification, leaving beacons already at that classification untouched. Returns the
     * number of rows actually changed.
     */
    public int classifyBeacons(Filters filters,
                               TimeRange timeRange,
                               BeaconClassification classification,
                               UUID organizationId,
                               UUID tenantId) {
        // Selects the same beacons as findAllBeacons with the same filters and time range, minus
        // paging, and excludes those already at the target. For example, if 10 beacons match and 4
        // are already UNKNOWN, classifying to UNKNOWN updates 6 rows and returns 6, and those 4
        // keep their classification_changed_at.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createUpdate(
                                "UPDATE beacons SET classification = :classification, classification_changed_at = NOW(), updated_at = NOW() " +
                                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                        "AND classification <> :classification " +
                                        TIME_RANGE_CONDITION +
                                        filterFragment.whereSql())
                        .bind("classification", classification.name())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .execute()
        );
    }

    /**
     * Scoped by organization and tenant, so a uuid from another tenant deletes nothing. No count
     * is returned, so a miss cannot be told apart from a hit.
     */
    public void deleteBeacon(UUID uuid, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM beacons "
                                + "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Deletes all beacons of a tenant. Returns the number of deleted rows.
     */
    public int deleteAllBeacons(UUID organizationId, UUID tenantId) {
        // The returned int is the row count reported by execute(), and it is 0 when the tenant has
        // no beacons.
        return tormera.getDatabase().withHandle(handle ->
                handle.createUpdate("DELETE FROM beacons "
                                + "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Runs on the caller's handle with no tenant condition; the id alone selects the row.
     */
    public void deleteBeaconById(Handle handle, long id) {
        handle.createUpdate("DELETE FROM beacons WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    // Source CRUD ----------------------------------------------------------------------------

    public void deleteSources(Handle handle, Collection<Long> sourceIds) {
        // An empty collection cannot form a valid IN (...) list through bindList, so the method
        // returns before building the statement.
        if (sourceIds.isEmpty()) {
            return;
        }
        handle.createUpdate("DELETE FROM beacon_sources WHERE id IN (<ids>)")
                .bindList("ids", sourceIds)
                .execute();
    }

    /**
     * Opens its own handle and applies no time range or ordering, so the row order is whatever the
     * database returns.
     */
    public List<BeaconSourceEntry> findAllSourcesOfBeacon(long beaconId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacon_sources WHERE beacon_id = :beacon_id")
                        .bind("beacon_id", beaconId)
                        .mapTo(BeaconSourceEntry.class)
                        .list()
        );
    }

    /**
     * Returns all sources of the given beacon IDs.
     */
    public List<BeaconSourceEntry> findAllSourcesOfBeacons(Handle handle, Collection<Long> beaconIds) {
        // Same empty guard as deleteSources: no query is sent and an immutable empty list is
        // returned.
        if (beaconIds.isEmpty()) {
            return Collections.emptyList();
        }
        return handle.createQuery("SELECT * FROM beacon_sources WHERE beacon_id IN (<beacon_ids>)")
                .bindList("beacon_ids", beaconIds)
                .mapTo(BeaconSourceEntry.class)
                .list();
    }

    /**
     * Applies the overlap condition to the source's own first_seen and last_seen, and uses the
     * same WHERE clause as findSourcesOfBeacon, so the result is the total behind that method's
     * pages.
     */
    public long countSourcesOfBeacon(long beaconId, TimeRange timeRange) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM beacon_sources "
                                + "WHERE beacon_id = :beacon_id " + TIME_RANGE_CONDITION)
                        .bind("beacon_id", beaconId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Sorts by an enum-supplied column and direction spliced in with define, and breaks ties by
     * source_address so that LIMIT and OFFSET pages stay stable.
     */
    public List<BeaconSourceEntry> findSourcesOfBeacon(long beaconId,
                                                       TimeRange timeRange,
                                                       SourceOrderColumn orderColumn,
                                                       OrderDirection orderDirection,
                                                       int limit,
                                                       int offset) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacon_sources "
                                + "WHERE beacon_id = :beacon_id " + TIME_RANGE_CONDITION
                                + "ORDER BY <order_column> <order_direction>, source_address ASC LIMIT :limit OFFSET :offset")
                        .bind("beacon_id", beaconId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(BeaconSourceEntry.class)
                        .list()
        );
    }

    /**
     * Requiring both the uuid and the beaconId means a source uuid that belongs to another beacon
     * returns empty.
     */
    public Optional<BeaconSourceEntry> findSourceOfBeacon(UUID sourceUuid, long beaconId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacon_sources WHERE uuid = :uuid AND beacon_id = :beacon_id")
                        .bind("uuid", sourceUuid)
                        .bind("beacon_id", beaconId)
                        .mapTo(BeaconSourceEntry.class)
                        .findOne()
        );
    }

    /**
     * checkin_count starts at 0 even though an analysis is present; it only grows through
     * updateSourceStatistics, which adds its newCheckins argument. The interval, jitter,
     * regularity and seen times are taken directly from the analysis. sourceAddress must be valid
     * inet text.
     */
    public BeaconSourceEntry createSource(Handle handle,
                                          long beaconId,
                                          String sourceAddress,
                                          @Nullable String sourceMac,
                                          IntervalAnalysis.Result analysis) {
        return handle.createQuery("INSERT INTO beacon_sources("
                        + "uuid, beacon_id, source_address, source_mac, checkin_count, "
                        + "interval_seconds, interval_jitter, regularity, "
                        + "first_seen, last_seen, created_at, updated_at"
                        + ") VALUES("
                        + ":uuid, :beacon_id, :source_address::inet, :source_mac, 0, "
                        + ":interval_seconds, :interval_jitter, :regularity, "
                        + ":first_seen, :last_seen, NOW(), NOW()"
                        + ") RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("beacon_id", beaconId)
                .bind("source_address", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("interval_seconds", analysis.intervalMedianSeconds())
                .bind("interval_jitter", analysis.jitter())
                .bind("regularity", analysis.regularity())
                .bind("first_seen", analysis.firstSeen())
                .bind("last_seen", analysis.lastSeen())
                .mapTo(BeaconSourceEntry.class)
                .one();
    }

    /**
     * Interval, jitter and regularity are replaced outright by the new analysis, while the seen
     * times only widen and checkin_count accumulates. For example, a stored range of 10:00 to
     * 11:00 combined with an analysis covering 10:30 to 11:30 becomes 10:00 to 11:30. newCheckins
     * is added as given, so it must count only new rows, as insertCheckins returns.
     */
    public void updateSourceStatistics(Handle handle,
                                       long sourceId,
                                       IntervalAnalysis.Result analysis,
                                       int newCheckins) {
        handle.createUpdate("UPDATE beacon_sources SET "
                        + "checkin_count = checkin_count + :new_checkins, "
                        + "interval_seconds = :interval_seconds, "
                        + "interval_jitter = :interval_jitter, "
                        + "regularity = :regularity, "
                        + "first_seen = LEAST(first_seen, :first_seen), "
                        + "last_seen = GREATEST(last_seen, :last_seen), "
                        + "updated_at = NOW() "
                        + "WHERE id = :id")
                .bind("id", sourceId)
                .bind("new_checkins", newCheckins)
                .bind("interval_seconds", analysis.intervalMedianSeconds())
                .bind("interval_jitter", analysis.jitter())
                .bind("regularity", analysis.regularity())
                .bind("first_seen", analysis.firstSeen())
                .bind("last_seen", analysis.lastSeen())
                .execute();
    }

    /**
     * Inserts individual check-ins for a single source. Uses ON CONFLICT on (source, timestamp).
     * On conflict the existing row is preserved, unless it has neither a session_key nor a
     * bytes_total, or it lacks a destination_mac that the candidate carries; in those cases the
     * candidate's session and byte data replace it.
     *
     * Returns the number of NEWLY inserted rows, so conflicts aren't double-counted.
     */
    public int insertCheckins(Handle handle, long beaconId, long sourceId,
                              List<BeaconCheckinRecord> checkins) {
        // Returning early skips preparing and executing a batch that would have no rows to add.
        if (checkins.isEmpty()) {
            return 0;
        }
        // Batched insert with ON CONFLICT; the returned (xmax = 0) flag tells fresh inserts
        // apart from conflict updates so counts aren't inflated.
        PreparedBatch batch = handle.prepareBatch(
                "INSERT INTO beacon_checkins(beacon_id, beacon_source_id, timestamp, "
                        + "destination_address, destination_mac, tap_uuid, session_key, l4_type, "
                        + "session_count, bytes_rx, bytes_tx, bytes_total) "
                        + "VALUES(:beacon_id, :beacon_source_id, :timestamp, :destination_address::inet, "
                        + ":destination_mac, :tap_uuid::uuid, :session_key, :l4_type, "
                        + ":session_count, :bytes_rx, :bytes_tx, :bytes_total) "
                        + "ON CONFLICT (beacon_source_id, timestamp) "
                        // Replace the existing row when EITHER:
                        //  - the existing row has neither a session_key nor a bytes_total, OR
                        //  - the existing row lacks a destination_mac that EXCLUDED carries.
                        + "DO UPDATE SET "
                        + "session_key = EXCLUDED.session_key, "
                        + "destination_mac = EXCLUDED.destination_mac, "
                        + "l4_type = EXCLUDED.l4_type, "
                        + "session_count = EXCLUDED.session_count, "
                        + "bytes_rx = EXCLUDED.bytes_rx, "
                        + "bytes_tx = EXCLUDED.bytes_tx, "
                        + "bytes_total = EXCLUDED.bytes_total "
                        + "WHERE (beacon_checkins.session_key IS NULL AND beacon_checkins.bytes_total IS NULL) "
                        + "OR (beacon_checkins.destination_mac IS NULL AND EXCLUDED.destination_mac IS NOT NULL) "
                        // xmax = 0 means the row was freshly inserted, not updated by ON CONFLICT.
                        + "RETURNING (xmax = 0) AS inserted"
        );

        // Every record in the list is bound to the same beacon and source, and add() closes one
        // parameter set. tap_uuid and destination_address are absent from the DO UPDATE list, so a
        // conflicting row keeps its stored values for those columns even when its session and byte
        // columns are replaced.
        for (BeaconCheckinRecord c : checkins) {
            batch.bind("beacon_id", beaconId)
                    .bind("beacon_source_id", sourceId)
                    .bind("timestamp", c.timestamp())
                    .bind("destination_address", c.destinationAddress())
                    .bind("destination_mac", c.destinationMac())
                    .bind("tap_uuid", c.tapUuid())
                    .bind("session_key", c.sessionKey())
                    .bind("l4_type", c.l4Type())
                    .bind("session_count", c.sessionCount())
                    .bind("bytes_rx", c.bytesRx())
                    .bind("bytes_tx", c.bytesTx())
                    .bind("bytes_total", c.bytesTotal())
                    .add();
        }

        // Each returned `inserted` value is true for fresh INSERTs and false for ON CONFLICT updates.
        int inserted = 0;
        // When the conflict WHERE is false, PostgreSQL neither inserts nor updates, and RETURNING
        // yields no row, so kept duplicates add nothing. For example, 5 records made up of 3 new,
        // 1 replaced and 1 kept return 4 rows, 3 of them true, so the method returns 3.
        for (Boolean row : batch.executePreparedBatch("inserted").mapTo(Boolean.class)) {
            if (Boolean.TRUE.equals(row)) {
                inserted++;
            }
        }
        return inserted;
    }

    /**
     * Returns the average of bytes_total per time-bucket for a beacon's check-ins. Check-ins
     * without payload data (bytes_total IS NULL) are excluded from the AVG.
     */
    public List<GenericIntegerHistogramEntry> checkinBytesHistogram(long beaconId,
                                                                    @Nullable Long sourceId,
                                                                    TimeRange timeRange,
                                                                    Bucketing.BucketingConfiguration bucketing) {
        // The date_trunc unit is bound as a parameter taken from the bucketing type. Buckets with
        // no non-null byte totals are missing rather than zero. For example, values of 100, 150
        // and 170 plus one NULL average to 140, not 105. The ::integer cast fails if a rounded
        // average exceeds 2147483647.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT date_trunc(:date_trunc, timestamp) AS bucket, "
                                + "ROUND(AVG(bytes_total))::integer AS value "
                                + "FROM beacon_checkins "
                                + "WHERE beacon_id = :beacon_id "
                                + "AND (:source_id::bigint IS NULL OR beacon_source_id = :source_id::bigint) "
                                + "AND bytes_total IS NOT NULL "
                                + "AND timestamp >= :tr_from AND timestamp <= :tr_to "
                                + "GROUP BY bucket "
                                + "ORDER BY bucket DESC")
                        .bind("beacon_id", beaconId)
                        .bind("source_id", sourceId)
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * Summary of all observed network sessions to a single destination IP, broken down by
     * (l4_type, destination_port), including how many distinct source IPs talked to it on
     * each port.
     */
    public record DestinationConnectionSummary(
            String l4Type,
            int destinationPort,
            long sessionCount,
            long sourceCount,
            long bytesRx,
            long bytesTx,
            DateTime firstSeen,
            DateTime lastSeen) {}

    /**
     * Reads raw l4_sessions rather than the beacon tables, limited to the given taps. An empty tap
     * list returns an empty list, which also avoids an empty IN list. The range applies to
     * most_recent_segment_time, so a session that started before tr_from but was still active
     * inside the range is counted, and its first_seen may precede tr_from.
     */
    public List<DestinationConnectionSummary> findDestinationConnections(
            String destinationAddress,
            List<UUID> taps,
            TimeRange timeRange
    ) {
        if (taps.isEmpty()) {
            return Collections.emptyList();
        }
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT l4_type, destination_port, "
                                        + "COUNT(*) AS session_count, "
                                        + "COUNT(DISTINCT source_address) AS source_count, "
                                        + "SUM(bytes_rx_count) AS bytes_rx, "
                                        + "SUM(bytes_tx_count) AS bytes_tx, "
                                        + "MIN(start_time) AS first_seen, "
                                        + "MAX(most_recent_segment_time) AS last_seen "
                                        + "FROM l4_sessions "
                                        + "WHERE destination_address = :destination_address::inet "
                                        + "AND tap_uuid IN (<taps>) "
                                        + "AND most_recent_segment_time >= :tr_from "
                                        + "AND most_recent_segment_time <= :tr_to "
                                        + "GROUP BY l4_type, destination_port "
                                        + "ORDER BY session_count DESC, destination_port ASC")
                        .bind("destination_address", destinationAddress)
                        .bindList("taps", taps)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .map((rs, ctx) -> new DestinationConnectionSummary(
                                rs.getString("l4_type"),
                                rs.getInt("destination_port"),
                                rs.getLong("session_count"),
                                rs.getLong("source_count"),
                                rs.getLong("bytes_rx"),
                                rs.getLong("bytes_tx"),
                                new DateTime(rs.getTimestamp("first_seen")),
                                new DateTime(rs.getTimestamp("last_seen"))))
                        .list()
        );
    }

    /**
     * Counts every check-in in each bucket, including those without byte data, unlike
     * checkinBytesHistogram. Buckets with no check-ins are left out. Rows are selected by beacon
     * id only, and a null sourceId means all sources.
     */
    public List<GenericIntegerHistogramEntry> checkinHistogram(long beaconId,
                                                               @Nullable Long sourceId,
                                                               TimeRange timeRange,
                                                               Bucketing.BucketingConfiguration bucketing) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT date_trunc(:date_trunc, timestamp) AS bucket, "
                                + "COUNT(*) AS value "
                                + "FROM beacon_checkins "
                                + "WHERE beacon_id = :beacon_id "
                                + "AND (:source_id::bigint IS NULL OR beacon_source_id = :source_id::bigint) "
                                + "AND timestamp >= :tr_from AND timestamp <= :tr_to "
                                + "GROUP BY bucket "
                                + "ORDER BY bucket DESC")
                        .bind("beacon_id", beaconId)
                        .bind("source_id", sourceId)
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * Returns a per-bucket count of distinct beacons that had at least one check-in within the
     * time range.
     */
    public List<GenericIntegerHistogramEntry> activeBeaconsHistogram(Filters filters,
                                                                     UUID organizationId,
                                                                     UUID tenantId,
                                                                     TimeRange timeRange,
                                                                     Bucketing.BucketingConfiguration bucketing) {
        // Here the time range applies to the check-in timestamps, not to the beacon's first_seen
        // and last_seen overlap. COUNT(DISTINCT c.beacon_id) means a beacon with 50 check-ins in
        // one hour counts once in that bucket. The filter is built with "b" so its conditions
        // refer to the joined beacons alias.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconFilters("b"));
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT date_trunc(:date_trunc, c.timestamp) AS bucket, "
                                + "COUNT(DISTINCT c.beacon_id) AS value "
                                + "FROM beacon_checkins c "
                                + "JOIN beacons b ON b.id = c.beacon_id "
                                + "WHERE b.organization_id = :organization_id AND b.tenant_id = :tenant_id "
                                + "AND c.timestamp >= :tr_from AND c.timestamp <= :tr_to "
                                + filterFragment.whereSql()
                                + "GROUP BY bucket "
                                + "ORDER BY bucket DESC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * Uses the same join, source condition, time bounds and filter fragment as findCheckins, so
     * the result is the total behind that method's pages.
     */
    public long countCheckins(long beaconId, @Nullable Long sourceId, Filters filters, TimeRange timeRange) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconCheckinFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM beacon_checkins c "
                                + "JOIN beacon_sources s ON s.id = c.beacon_source_id "
                                + "WHERE c.beacon_id = :beacon_id "
                                + "AND (:source_id::bigint IS NULL OR c.beacon_source_id = :source_id::bigint) "
                                + "AND c.timestamp >= :tr_from AND c.timestamp <= :tr_to "
                                + filterFragment.whereSql())
                        .bind("beacon_id", beaconId)
                        .bind("source_id", sourceId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns newest check-ins first, ordered by timestamp only, so check-ins from different
     * sources that share a timestamp have no defined relative order across pages.
     */
    public List<BeaconCheckinEntry> findCheckins(long beaconId,
                                                 @Nullable Long sourceId,
                                                 Filters filters,
                                                 TimeRange timeRange,
                                                 int limit,
                                                 int offset) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconCheckinFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT c.* FROM beacon_checkins c "
                                + "JOIN beacon_sources s ON s.id = c.beacon_source_id "
                                + "WHERE c.beacon_id = :beacon_id "
                                + "AND (:source_id::bigint IS NULL OR c.beacon_source_id = :source_id::bigint) "
                                + "AND c.timestamp >= :tr_from AND c.timestamp <= :tr_to "
                                + filterFragment.whereSql()
                                + "ORDER BY c.timestamp DESC LIMIT :limit OFFSET :offset")
                        .bind("beacon_id", beaconId)
                        .bind("source_id", sourceId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .mapTo(BeaconCheckinEntry.class)
                        .list()
        );
    }

    /**
     * Deletes only check-ins strictly older than the cutoff, so one stamped exactly at the cutoff
     * is kept. Beacons and sources are not touched, so their stored checkin_count and seen times
     * may refer to check-ins that no longer exist.
     */
    public void retentionCleanCheckins(UUID organizationId, UUID tenantId, DateTime cutoff) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM beacon_checkins "
                                + "WHERE timestamp < :cutoff AND beacon_id IN ("
                                + "SELECT id FROM beacons WHERE organization_id = :organization_id AND tenant_id = :tenant_id"
                                + ")")
                        .bind("cutoff", cutoff)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    // Notes CRUD -------------------------------------------------------------------------------

    public List<BeaconNoteEntry> findNotesOfBeacon(long beaconId) {
        // Returns newest notes first, ordered by the database-assigned created_at.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacon_notes "
                                + "WHERE beacon_id = :beacon_id ORDER BY created_at DESC")
                        .bind("beacon_id", beaconId)
                        .mapTo(BeaconNoteEntry.class)
                        .list()
        );
    }

    /**
     * Matching on the beacon as well as the uuid keeps a note uuid from another beacon from
     * resolving.
     */
    public Optional<BeaconNoteEntry> findNoteOfBeacon(UUID noteUuid, long beaconId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacon_notes WHERE uuid = :uuid AND beacon_id = :beacon_id")
                        .bind("uuid", noteUuid)
                        .bind("beacon_id", beaconId)
                        .mapTo(BeaconNoteEntry.class)
                        .findOne()
        );
    }

    /**
     * Each author field may be null independently. The uuid is generated here and created_at is
     * set by the database. RETURNING * supplies the internal id that deleteNote takes.
     */
    public BeaconNoteEntry createNote(long beaconId,
                                      @Nullable UUID authorUserId,
                                      @Nullable String authorName,
                                      @Nullable String authorEmail,
                                      String note) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("INSERT INTO beacon_notes("
                                + "uuid, beacon_id, author_user_id, author_name, author_email, note, created_at"
                                + ") VALUES("
                                + ":uuid, :beacon_id, :author_user_id, :author_name, :author_email, :note, NOW()"
                                + ") RETURNING *")
                        .bind("uuid", UUID.randomUUID())
                        .bind("beacon_id", beaconId)
                        .bind("author_user_id", authorUserId)
                        .bind("author_name", authorName)
                        .bind("author_email", authorEmail)
                        .bind("note", note)
                        .mapTo(BeaconNoteEntry.class)
                        .one()
        );
    }

    /**
     * Deletes by internal id with no beacon or tenant condition, so the id has to come from a note
     * already looked up for the right beacon.
     */
    public void deleteNote(long noteId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM beacon_notes WHERE id = :id")
                        .bind("id", noteId)
                        .execute()
        );
    }

    // Query helpers ----------------------------------------------------------------------------

    private static final String TIME_RANGE_CONDITION =
            "AND first_seen <= :tr_to AND last_seen >= :tr_from ";

    public enum OrderColumn {
        NAME("name"),
        TYPE("type"),
        CLASSIFICATION("classification"),
        DESTINATION("COALESCE(destination_host, host(destination_address))"),
        DESTINATION_PORT("destination_port"),
        SOURCE_COUNT("source_count"),
        CHECKIN_COUNT("checkin_count"),
        INTERVAL_SECONDS("interval_seconds"),
        INTERVAL_JITTER("interval_jitter"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        /**
         * Holds the SQL text that getColumnName hands to define in findAllBeacons.
         */
        private final String columnName;

        OrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Used by findSourcesOfBeacon, where each value is spliced into ORDER BY, so every entry must
     * name a beacon_sources column.
     */
    public enum SourceOrderColumn {
        SOURCE_ADDRESS("source_address"),
        SOURCE_MAC("source_mac"),
        CHECKIN_COUNT("checkin_count"),
        INTERVAL_SECONDS("interval_seconds"),
        INTERVAL_JITTER("interval_jitter"),
        REGULARITY("regularity"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        SourceOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }
}

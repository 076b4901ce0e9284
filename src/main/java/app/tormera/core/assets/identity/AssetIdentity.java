/*
 * Reads and writes the three asset-identity tables: duplicate MAC findings, identity change
 * findings and predecessor/successor links. It also reads the per-tenant settings that drive their
 * detection. Every query is scoped by organization and tenant except the id-based lookups, deletes
 * and status changes and the successor backlog, which span all tenants. Methods that take a Handle
 * run on the caller's connection, so a detector can find, create and update rows inside one
 * transaction; the rest open and close their own handle. List, count and bulk methods share one
 * filter fragment and time-range predicate, so a count matches what the list pages through and
 * what a bulk delete removes.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.identity.db.AssetLinkEntry;
import app.tormera.core.assets.identity.db.AssetLinkEvidence;
import app.tormera.core.assets.identity.db.DuplicateMacFindingEntry;
import app.tormera.core.assets.identity.db.DuplicateMacStack;
import app.tormera.core.assets.identity.db.IdentityChange;
import app.tormera.core.assets.identity.db.IdentityChangeFindingEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.RegistryKey;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.Update;
import org.joda.time.DateTime;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * All fields are final and set at construction; tenant scope and, where given, the Handle arrive
 * as arguments on each call rather than living in instance state.
 */
public class AssetIdentity {

    /**
     * Source of both the core registry used for settings and the database whose handles the
     * self-contained methods open.
     */
    private final TormeraNode tormera;
    /**
     * Built once from the same node and handed out unchanged through exclusions(); nothing else in
     * this class consults it.
     */
    private final AssetIdentityExclusions exclusions;
    /**
     * Serializes stacks, tap UUID lists, changes and link evidence to JSON text, which the SQL
     * then casts to jsonb.
     */
    private final ObjectMapper om = JsonMapper.builder().build();

    /**
     * Overlap test for findings: a row qualifies when its active span touches the window at all.
     * Example: a finding seen 10:00 to 12:00 matches a window of 11:00 to 13:00 because 10:00 <=
     * 13:00 and 12:00 >= 11:00, but not a window of 12:30 to 13:00. The trailing space keeps the
     * appended filter SQL from fusing with the last token.
     */
    private static final String TIME_RANGE_CONDITION = "AND first_seen <= :tr_to AND last_seen >= :tr_from ";
    /**
     * Links are point events, so they match only when detected_at falls inside the window, both
     * ends inclusive; a link detected exactly at the window's end is counted.
     */
    private static final String LINK_TIME_RANGE_CONDITION = "AND detected_at >= :tr_from AND detected_at <= :tr_to ";


    /**
     * Nothing is read from the registry here; settings are looked up on every getConfiguration
     * call, so a changed setting takes effect on the next call without rebuilding this object.
     */
    public AssetIdentity(TormeraNode tormera) {
        this.tormera = tormera;
        this.exclusions = new AssetIdentityExclusions(tormera);
    }

    public AssetIdentityExclusions exclusions() {
        return exclusions;
    }


    // ================================================================
    // Configuration
    // ================================================================

    public AssetIdentityConfiguration getConfiguration(UUID organizationId, UUID tenantId) {
        // Each setting is a separate registry lookup for this organization and tenant, falling
        // back to the key's default, so one call performs sixteen reads. A stored value that does
        // not parse as an integer makes intValue throw and the whole configuration fails. A stored
        // boolean other than true, in any letter case, reads as false. The arguments must follow
        // create's parameter order, because all the ints, and all the booleans, are
        // interchangeable by type.
        return AssetIdentityConfiguration.create(
                booleanValue(AssetIdentityRegistryKeys.DUPLICATE_DETECTION_ENABLED, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.DUPLICATE_WINDOW_MINUTES, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.DUPLICATE_MINIMUM_SESSIONS, organizationId, tenantId),
                booleanValue(AssetIdentityRegistryKeys.DUPLICATE_REQUIRE_STRONG_DIFFERENCE, organizationId, tenantId),
                booleanValue(AssetIdentityRegistryKeys.DUPLICATE_ALERT_ON_NEW, organizationId, tenantId),
                booleanValue(AssetIdentityRegistryKeys.CHANGE_DETECTION_ENABLED, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.CHANGE_WINDOW_HOURS, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.CHANGE_MINIMUM_ASSET_AGE_HOURS, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.CHANGE_SCORE_THRESHOLD, organizationId, tenantId),
                booleanValue(AssetIdentityRegistryKeys.CHANGE_ALERT_ON_NEW, organizationId, tenantId),
                booleanValue(AssetIdentityRegistryKeys.SUCCESSOR_DETECTION_ENABLED, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.SUCCESSOR_LOOKBACK_HOURS, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.SUCCESSOR_QUIET_MINUTES, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.SUCCESSOR_MINIMUM_CONFIDENCE, organizationId, tenantId),
                booleanValue(AssetIdentityRegistryKeys.SUCCESSOR_ALERT_ON_NEW, organizationId, tenantId),
                intValue(AssetIdentityRegistryKeys.RETENTION_TIME_DAYS, organizationId, tenantId)
        );
    }

    /**
     * Looks up the raw text stored for this key under the organization and tenant. The key's
     * default is resolved only when nothing is stored; a key without one then throws
     * NoSuchElementException.
     */
    public String stringValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return tormera.getDatabaseCoreRegistry()
                .getValue(key.key(), organizationId, tenantId)
                .orElseGet(() -> key.defaultValue().orElseThrow());
    }

    /**
     * Boolean.parseBoolean never throws: the text true in any letter case gives true, and
     * everything else, including a malformed value, gives false.
     */
    public boolean booleanValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Boolean.parseBoolean(stringValue(key, organizationId, tenantId));
    }

    /**
     * Integer.parseInt rejects blanks, decimals and out-of-range numbers with
     * NumberFormatException, which propagates to getConfiguration's caller; no clamping or range
     * check is applied here.
     */
    public int intValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Integer.parseInt(stringValue(key, organizationId, tenantId));
    }

    /**
     * Shared by every insert and update that writes a jsonb column; the resulting string is bound
     * as text and converted in SQL with ::jsonb.
     */
    public String toJson(Object o) {
        return om.writeValueAsString(o);
    }


    // ================================================================
    // Duplicate findings
    // ================================================================

    public enum DuplicateOrderColumn {
        /**
         * Each constant carries the literal column name that findAllDuplicateFindings splices into
         * its ORDER BY, so only these five names can appear there through this enum.
         */
        MAC("mac"),
        STACK_COUNT("stack_count"),
        SESSION_COUNT("session_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        DuplicateOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Counts the duplicate findings that the list query would page through. It uses the same
     * tenant scope, overlap window and filter fragment, so the total shown beside a page stays
     * consistent with it.
     */
    public long countDuplicateFindings(Filters filters, TimeRange timeRange, UUID organizationId, UUID tenantId) {
        // DuplicateMacFindingFilters maps the filters onto this table's columns. The fragment
        // carries both the SQL text appended to the WHERE clause and the named values bound below
        // with bindMap.
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new DuplicateMacFindingFilters());
        // withHandle opens a handle for this one query and closes it afterwards, so the count runs
        // outside any caller's transaction.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT COUNT(*) FROM assets_identity_duplicate_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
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
     * Returns one page of duplicate findings, sorted by the chosen column and then by newest
     * last_seen first as a tiebreaker. Example: limit 25 and offset 50 return rows 51 through 75
     * of that order.
     */
    public List<DuplicateMacFindingEntry> findAllDuplicateFindings(Filters filters,
                                                                   TimeRange timeRange,
                                                                   DuplicateOrderColumn orderColumn,
                                                                   OrderDirection orderDirection,
                                                                   int limit,
                                                                   int offset,
                                                                   UUID organizationId,
                                                                   UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new DuplicateMacFindingFilters());
        // Column and direction go in through define, which substitutes raw text into the
        // <order_column> and <order_direction> placeholders, because bound parameters cannot stand
        // for identifiers. The enum limits the column to fixed names. NULLS LAST keeps rows with
        // an empty sort value at the end in both directions, and the last_seen DESC tiebreak gives
        // equal sort values a steadier order from page to page.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT * FROM assets_identity_duplicate_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND first_seen <= :tr_to " +
                                "AND last_seen >= :tr_from " +
                                filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC " +
                                "LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(DuplicateMacFindingEntry.class)
                        .list()
        );
    }

    /**
     * Fetches one finding by its public UUID, but only if it belongs to the given organization and
     * tenant, so a UUID from another tenant yields an empty Optional rather than that tenant's
     * row.
     */
    public Optional<DuplicateMacFindingEntry> findDuplicateFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM assets_identity_duplicate_findings " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(DuplicateMacFindingEntry.class)
                        .findOne()
        );
    }

    /**
     * Looks up by the internal numeric id on the caller's handle with no tenant condition, so the
     * caller must already know the id belongs to the tenant it is working on. findOne gives an
     * empty Optional when no row has that id.
     */
    public Optional<DuplicateMacFindingEntry> findDuplicateFindingById(Handle handle, long id) {
        return handle.createQuery("SELECT * FROM assets_identity_duplicate_findings WHERE id = :id")
                .bind("id", id)
                .mapTo(DuplicateMacFindingEntry.class)
                .findOne();
    }

    /**
     * Returns every finding of the tenant whose last_seen is at or after activeSince, unpaged. It
     * runs on the caller's handle, so a detector can match new observations against these rows and
     * then create or update rows in the same transaction. Example: with activeSince set to 60
     * minutes ago, a finding last seen 59 minutes ago is returned and one seen 61 minutes ago is
     * not.
     */
    public List<DuplicateMacFindingEntry> findActiveDuplicateFindingsOfTenant(Handle handle,
                                                                              UUID organizationId,
                                                                              UUID tenantId,
                                                                              DateTime activeSince) {
        return handle.createQuery(
                        "SELECT * FROM assets_identity_duplicate_findings " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND last_seen >= :active_since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("active_since", activeSince)
                .mapTo(DuplicateMacFindingEntry.class)
                .list();
    }

    /**
     * Counts the MAC's findings in the tenant that were still active at or after since. This pairs
     * with findDuplicateFindingsOfMac, whose limit can cut the list short while this total is not
     * capped.
     */
    public long countDuplicateFindingsOfMac(String mac, UUID organizationId, UUID tenantId, DateTime since) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM assets_identity_duplicate_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND mac = :mac " +
                                "AND last_seen >= :since")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("mac", mac)
                        .bind("since", since)
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Newest-first list for one MAC, capped at limit rows; a limit of 0 returns no rows.
     */
    public List<DuplicateMacFindingEntry> findDuplicateFindingsOfMac(String mac,
                                                                     UUID organizationId,
                                                                     UUID tenantId,
                                                                     DateTime since,
                                                                     int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM assets_identity_duplicate_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND mac = :mac " +
                                "AND last_seen >= :since " +
                                "ORDER BY last_seen DESC " +
                                "LIMIT :limit")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("mac", mac)
                        .bind("since", since)
                        .bind("limit", limit)
                        .mapTo(DuplicateMacFindingEntry.class)
                        .list()
        );
    }

    /**
     * Inserts a new finding and returns the stored row, including the generated id and timestamps,
     * by mapping the RETURNING * result. stackCount and sessionCount are stored as given and are
     * not checked against the stacks list, so the caller must keep them consistent.
     */
    public DuplicateMacFindingEntry createDuplicateFinding(Handle handle,
                                                           UUID organizationId,
                                                           UUID tenantId,
                                                           String mac,
                                                           List<DuplicateMacStack> stacks,
                                                           int stackCount,
                                                           long sessionCount,
                                                           List<UUID> taps,
                                                           DateTime firstSeen,
                                                           DateTime lastSeen) {
        // A fresh random UUID becomes the public identifier. created_at and updated_at come from
        // the database clock via NOW(), not from firstSeen or lastSeen. The insert runs on the
        // caller's handle, so it commits or rolls back with the caller's transaction.
        return handle.createQuery(
                        "INSERT INTO assets_identity_duplicate_findings" +
                        "(uuid, organization_id, tenant_id, mac, stacks, stack_count, session_count, tap_uuids, " +
                        "first_seen, last_seen, created_at, updated_at) " +
                        "VALUES(:uuid, :organization_id, :tenant_id, :mac, :stacks::jsonb, :stack_count, " +
                        ":session_count, :tap_uuids::jsonb, :first_seen, :last_seen, NOW(), NOW()) " +
                        "RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("stacks", toJson(stacks))
                .bind("stack_count", stackCount)
                .bind("session_count", sessionCount)
                .bind("tap_uuids", toJson(taps))
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(DuplicateMacFindingEntry.class)
                .one();
    }

    /**
     * Overwrites the stacks, counts and tap list wholesale with the caller's current view; nothing
     * is merged with what is stored. first_seen, uuid and created_at are left untouched.
     */
    public void updateDuplicateFinding(Handle handle,
                                       long id,
                                       List<DuplicateMacStack> stacks,
                                       int stackCount,
                                       long sessionCount,
                                       List<UUID> taps,
                                       DateTime lastSeen) {
        // GREATEST keeps last_seen from moving backwards when observations arrive out of order.
        // Example: if 12:00 is stored and 11:30 is passed, it stays 12:00; if 12:15 is passed, it
        // moves to 12:15. If the id matches no row, the update changes nothing and raises no
        // error.
        handle.createUpdate(
                        "UPDATE assets_identity_duplicate_findings " +
                        "SET stacks = :stacks::jsonb, stack_count = :stack_count, session_count = :session_count, " +
                        "tap_uuids = :tap_uuids::jsonb, last_seen = GREATEST(last_seen, :last_seen), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("stacks", toJson(stacks))
                .bind("stack_count", stackCount)
                .bind("session_count", sessionCount)
                .bind("tap_uuids", toJson(taps))
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Removes a finding by internal id on its own handle, with no tenant condition; deleting an id
     * that does not exist is a no-op.
     */
    public void deleteDuplicateFinding(long id) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_identity_duplicate_findings WHERE id = :id")
                        .bind("id", id)
                        .execute()
        );
    }

    /**
     * Deletes only the listed UUIDs that also belong to the organization and tenant, so UUIDs of
     * other tenants are skipped silently. bindList expands the list into one placeholder per
     * element. Jdbi rejects an empty list there by default, so callers should pass at least one
     * UUID.
     */
    public void deleteDuplicateFindings(List<UUID> uuids, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_identity_duplicate_findings " +
                                "WHERE uuid IN (<uuids>) AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bindList("uuids", uuids)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Bulk delete that mirrors countDuplicateFindings: it removes exactly the rows that the count
     * would report for the same filters and window, not just the current page.
     */
    public void deleteDuplicateFindings(Filters filters, TimeRange timeRange, UUID organizationId, UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new DuplicateMacFindingFilters());
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate(
                                "DELETE FROM assets_identity_duplicate_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND first_seen <= :tr_to " +
                                "AND last_seen >= :tr_from " +
                                filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .execute()
        );
    }


    // ================================================================
    // Identity changes
    // ================================================================

    public enum ChangeOrderColumn {
        /**
         * Sort keys accepted by findAllChangeFindings; as with duplicates, each constant holds the
         * literal column name spliced into the ORDER BY.
         */
        MAC("mac"),
        SCORE("score"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        ChangeOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Counts change findings with the same tenant scope, overlap window and
     * IdentityChangeFindingFilters fragment that findAllChangeFindings and the filtered
     * deleteChangeFindings use.
     */
    public long countChangeFindings(Filters filters, TimeRange timeRange, UUID organizationId, UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new IdentityChangeFindingFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT COUNT(*) FROM assets_identity_change_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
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
     * Pages through change findings the same way as findAllDuplicateFindings. Sort column and
     * direction are substituted as text, empty values go last, and last_seen DESC breaks ties
     * before LIMIT and OFFSET apply. Example: ordering by SCORE descending puts the highest scores
     * first, and of two findings with equal score the more recently seen one comes first.
     */
    public List<IdentityChangeFindingEntry> findAllChangeFindings(Filters filters,
                                                                  TimeRange timeRange,
                                                                  ChangeOrderColumn orderColumn,
                                                                  OrderDirection orderDirection,
                                                                  int limit,
                                                                  int offset,
                                                                  UUID organizationId,
                                                                  UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new IdentityChangeFindingFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT * FROM assets_identity_change_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND first_seen <= :tr_to " +
                                "AND last_seen >= :tr_from " +
                                filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC " +
                                "LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(IdentityChangeFindingEntry.class)
                        .list()
        );
    }

    /**
     * Tenant-scoped lookup by public UUID; a UUID owned by another tenant gives an empty Optional.
     */
    public Optional<IdentityChangeFindingEntry> findChangeFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM assets_identity_change_findings " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(IdentityChangeFindingEntry.class)
                        .findOne()
        );
    }

    /**
     * Unpaged list of the tenant's change findings still active since activeSince. It is read on
     * the caller's handle, so matching and the follow-up create or update share one transaction.
     */
    public List<IdentityChangeFindingEntry> findActiveChangeFindingsOfTenant(Handle handle,
                                                                             UUID organizationId,
                                                                             UUID tenantId,
                                                                             DateTime activeSince) {
        return handle.createQuery(
                        "SELECT * FROM assets_identity_change_findings " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND last_seen >= :active_since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("active_since", activeSince)
                .mapTo(IdentityChangeFindingEntry.class)
                .list();
    }

    /**
     * Total for one MAC since the given time, independent of any limit used when listing.
     */
    public long countChangeFindingsOfMac(String mac, UUID organizationId, UUID tenantId, DateTime since) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM assets_identity_change_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND mac = :mac " +
                                "AND last_seen >= :since")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("mac", mac)
                        .bind("since", since)
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * At most limit change findings for the MAC, newest last_seen first.
     */
    public List<IdentityChangeFindingEntry> findChangeFindingsOfMac(String mac,
                                                                    UUID organizationId,
                                                                    UUID tenantId,
                                                                    DateTime since,
                                                                    int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM assets_identity_change_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND mac = :mac " +
                                "AND last_seen >= :since " +
                                "ORDER BY last_seen DESC " +
                                "LIMIT :limit")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("mac", mac)
                        .bind("since", since)
                        .bind("limit", limit)
                        .mapTo(IdentityChangeFindingEntry.class)
                        .list()
        );
    }

    /**
     * Inserts a change finding and maps the returned row. Either fingerprint may be null and is
     * then stored as SQL NULL, and the changes list is serialized to jsonb. The score is stored
     * exactly as given; no configured threshold is applied here.
     */
    public IdentityChangeFindingEntry createChangeFinding(Handle handle,
                                                          UUID organizationId,
                                                          UUID tenantId,
                                                          String mac,
                                                          int score,
                                                          List<IdentityChange> changes,
                                                          @Nullable String previousFingerprint,
                                                          @Nullable String newFingerprint,
                                                          DateTime firstSeen,
                                                          DateTime lastSeen) {
        // Runs on the caller's handle with a fresh random UUID; NOW() stamps created_at and
        // updated_at from the database clock.
        return handle.createQuery(
                        "INSERT INTO assets_identity_change_findings" +
                        "(uuid, organization_id, tenant_id, mac, score, changes, previous_fingerprint, " +
                        "new_fingerprint, first_seen, last_seen, created_at, updated_at) " +
                        "VALUES(:uuid, :organization_id, :tenant_id, :mac, :score, :changes::jsonb, " +
                        ":previous_fingerprint, :new_fingerprint, :first_seen, :last_seen, NOW(), NOW()) " +
                        "RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("score", score)
                .bind("changes", toJson(changes))
                .bind("previous_fingerprint", previousFingerprint)
                .bind("new_fingerprint", newFingerprint)
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(IdentityChangeFindingEntry.class)
                .one();
    }

    /**
     * Replaces score, changes and both fingerprints with the caller's latest values; passing null
     * sets a fingerprint column to NULL. first_seen is not touched.
     */
    public void updateChangeFinding(Handle handle,
                                    long id,
                                    int score,
                                    List<IdentityChange> changes,
                                    @Nullable String previousFingerprint,
                                    @Nullable String newFingerprint,
                                    DateTime lastSeen) {
        // last_seen only moves forward: GREATEST keeps the stored time when an older lastSeen is
        // passed.
        handle.createUpdate(
                        "UPDATE assets_identity_change_findings " +
                        "SET score = :score, changes = :changes::jsonb, previous_fingerprint = :previous_fingerprint, " +
                        "new_fingerprint = :new_fingerprint, last_seen = GREATEST(last_seen, :last_seen), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("score", score)
                .bind("changes", toJson(changes))
                .bind("previous_fingerprint", previousFingerprint)
                .bind("new_fingerprint", newFingerprint)
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Deletes by internal id on its own handle with no tenant check; an id that does not exist
     * deletes nothing.
     */
    public void deleteChangeFinding(long id) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_identity_change_findings WHERE id = :id")
                        .bind("id", id)
                        .execute()
        );
    }

    /**
     * Deletes the listed UUIDs that belong to this organization and tenant. The list should be
     * non-empty, because bindList expands it into the IN clause.
     */
    public void deleteChangeFindings(List<UUID> uuids, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_identity_change_findings " +
                                "WHERE uuid IN (<uuids>) AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bindList("uuids", uuids)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Removes every change finding that matches the filters and overlaps the window, which is the
     * same set countChangeFindings reports.
     */
    public void deleteChangeFindings(Filters filters, TimeRange timeRange, UUID organizationId, UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new IdentityChangeFindingFilters());
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate(
                                "DELETE FROM assets_identity_change_findings " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND first_seen <= :tr_to " +
                                "AND last_seen >= :tr_from " +
                                filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .execute()
        );
    }

    // ================================================================
    // Successor links
    // ================================================================

    public static final String LINK_KIND_SUCCESSOR = "SUCCESSOR";
    /**
     * Link kinds and statuses are stored as these plain strings. Queries below bind them as
     * parameters rather than inlining them, and upsertLink always inserts new links as OPEN.
     */
    public static final String LINK_KIND_ALTERNATE = "ALTERNATE";

    /**
     * DISMISSED is the only status the code here singles out: upsertLink, the alternate
     * reclassification and findOpenLinksOfMac all skip dismissed links. OPEN and CONFIRMED are
     * treated alike by all three.
     */
    public static final String LINK_STATUS_OPEN = "OPEN";
    public static final String LINK_STATUS_CONFIRMED = "CONFIRMED";
    public static final String LINK_STATUS_DISMISSED = "DISMISSED";

    /**
     * Sort keys for findAllLinks; each names the assets_links column substituted into the ORDER
     * BY.
     */
    public enum LinkOrderColumn {
        PREDECESSOR_MAC("predecessor_mac"),
        SUCCESSOR_MAC("successor_mac"),
        KIND("kind"),
        CONFIDENCE("confidence"),
        STATUS("status"),
        SUCCESSOR_FIRST_SEEN("successor_first_seen"),
        DETECTED_AT("detected_at");

        private final String columnName;

        LinkOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Counts links detected inside the window with the AssetLinkFilters fragment applied. The same
     * conditions are used by findAllLinks, the filtered setLinksStatus and the filtered
     * deleteLinks.
     */
    public long countLinks(Filters filters, TimeRange timeRange, UUID organizationId, UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetLinkFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT COUNT(*) FROM assets_links " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                LINK_TIME_RANGE_CONDITION +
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
     * Pages links by the chosen column, with detected_at DESC as the tiebreaker and empty sort
     * values last. Unlike findings, the window test uses detected_at alone, so a link detected
     * before the window is left out even if one of its MACs was seen during it.
     */
    public List<AssetLinkEntry> findAllLinks(Filters filters,
                                             TimeRange timeRange,
                                             LinkOrderColumn orderColumn,
                                             OrderDirection orderDirection,
                                             int limit,
                                             int offset,
                                             UUID organizationId,
                                             UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetLinkFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT * FROM assets_links " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND detected_at >= :tr_from " +
                                "AND detected_at <= :tr_to " +
                                filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, detected_at DESC " +
                                "LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(AssetLinkEntry.class)
                        .list()
        );
    }

    /**
     * Tenant-scoped lookup of one link by public UUID; a UUID from another tenant gives an empty
     * Optional.
     */
    public Optional<AssetLinkEntry> findLink(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM assets_links " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(AssetLinkEntry.class)
                        .findOne()
        );
    }

    /**
     * Returns links in which the MAC appears on either side, newest detection first, up to limit
     * rows. The status test excludes only DISMISSED, so CONFIRMED links come back along with OPEN
     * ones.
     */
    public List<AssetLinkEntry> findOpenLinksOfMac(String mac,
                                                   UUID organizationId,
                                                   UUID tenantId,
                                                   int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM assets_links " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND (predecessor_mac = :mac OR successor_mac = :mac) " +
                                "AND status <> :dismissed " +
                                "ORDER BY detected_at DESC " +
                                "LIMIT :limit")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("mac", mac)
                        .bind("dismissed", LINK_STATUS_DISMISSED)
                        .bind("limit", limit)
                        .mapTo(AssetLinkEntry.class)
                        .list()
        );
    }

    /**
     * Reads every link of the tenant regardless of kind or status, unpaged, on the caller's
     * handle.
     */
    public List<AssetLinkEntry> findAllLinksOfTenant(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM assets_links " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(AssetLinkEntry.class)
                .list();
    }

    /**
     * Creates a link for the predecessor and successor pair, or refreshes the existing one, and
     * returns the resulting row. An empty Optional means the pair already exists as DISMISSED. In
     * that case the WHERE on the conflict branch blocks the update, RETURNING yields no row, and
     * the dismissal stays in place.
     */
    public Optional<AssetLinkEntry> upsertLink(Handle handle,
                                               UUID organizationId,
                                               UUID tenantId,
                                               String predecessorMac,
                                               String successorMac,
                                               String kind,
                                               int confidence,
                                               List<AssetLinkEvidence> evidence,
                                               DateTime predecessorLastSeen,
                                               DateTime successorFirstSeen) {
        // ON CONFLICT depends on a unique constraint or index over organization, tenant,
        // predecessor MAC and successor MAC. A refresh changes only confidence, evidence,
        // predecessor_last_seen and updated_at, and EXCLUDED is the row this call tried to insert.
        // uuid, kind, status, successor_first_seen and detected_at keep their first values, so an
        // ALTERNATE link is not turned back into SUCCESSOR. Example: detecting A to B at
        // confidence 60 and then at 80 leaves one row with confidence 80 and the original
        // detected_at.
        return handle.createQuery(
                        "INSERT INTO assets_links" +
                        "(uuid, organization_id, tenant_id, predecessor_mac, successor_mac, kind, confidence, " +
                        "evidence, status, predecessor_last_seen, successor_first_seen, detected_at, created_at, updated_at) " +
                        "VALUES(:uuid, :organization_id, :tenant_id, :predecessor_mac, :successor_mac, :kind, " +
                        ":confidence, :evidence::jsonb, :status, :predecessor_last_seen, :successor_first_seen, " +
                        "NOW(), NOW(), NOW()) " +
                        "ON CONFLICT (organization_id, tenant_id, predecessor_mac, successor_mac) DO UPDATE SET " +
                        "confidence = EXCLUDED.confidence, evidence = EXCLUDED.evidence, " +
                        "predecessor_last_seen = EXCLUDED.predecessor_last_seen, updated_at = NOW() " +
                        "WHERE assets_links.status <> :dismissed " +
                        "RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("predecessor_mac", predecessorMac)
                .bind("successor_mac", successorMac)
                .bind("kind", kind)
                .bind("confidence", confidence)
                .bind("evidence", toJson(evidence))
                .bind("status", LINK_STATUS_OPEN)
                .bind("predecessor_last_seen", predecessorLastSeen)
                .bind("successor_first_seen", successorFirstSeen)
                .bind("dismissed", LINK_STATUS_DISMISSED)
                .mapTo(AssetLinkEntry.class)
                .findOne();
    }

    /**
     * Reclassify non-dismissed successor links as alternate when the predecessor was seen again more than
     * quietMinutes after the successor's first appearance.
     */
    public void markReappearedPredecessorsAsAlternate(Handle handle,
                                                      UUID organizationId,
                                                      UUID tenantId,
                                                      int quietMinutes) {
        // Joins each link to the predecessor's asset row in the same organization and tenant, and
        // compares that asset's last_seen with the successor's first appearance plus the quiet
        // period. Example: with a successor first seen at 10:00 and quietMinutes 30, a predecessor
        // last seen at 10:45 turns the link ALTERNATE; at 10:20, or exactly 10:30, it stays
        // SUCCESSOR. Links whose predecessor has no asset row find no join partner and stay
        // unchanged.
        handle.createUpdate(
                        "UPDATE assets_links AS l " +
                        "SET kind = :alternate, updated_at = NOW() " +
                        "FROM assets AS a " +
                        "WHERE a.organization_id = l.organization_id AND a.tenant_id = l.tenant_id " +
                        "AND a.mac = l.predecessor_mac " +
                        "AND l.organization_id = :organization_id " +
                        "AND l.tenant_id = :tenant_id " +
                        "AND l.kind = :successor " +
                        "AND l.status <> :dismissed " +
                        "AND a.last_seen > l.successor_first_seen + make_interval(mins => :quiet_minutes)")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("alternate", LINK_KIND_ALTERNATE)
                .bind("successor", LINK_KIND_SUCCESSOR)
                .bind("dismissed", LINK_STATUS_DISMISSED)
                .bind("quiet_minutes", quietMinutes)
                .execute();
    }

    /**
     * oldestDueSince is null when no check is due, because MIN over zero rows yields NULL while
     * COUNT yields 0.
     */
    public record SuccessorBacklog(long dueChecks, @Nullable DateTime oldestDueSince) {}

    /**
     * Snapshot of the successor-check work queue: how many checks are due (next_check_at elapsed) and
     * the oldest of GREATEST(next_check_at, created_at) among them.
     */
    public SuccessorBacklog successorBacklog() {
        // Counts across every organization and tenant, since the query has no tenant condition.
        // Rows with a null next_check_at are left out, and a row counts only once next_check_at
        // has passed on the database clock. Taking GREATEST with created_at means a check created
        // after its scheduled time is aged from its creation instead. Example: scheduled 09:00 but
        // created 09:05 gives 09:05.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(
                                "SELECT COUNT(*) AS c, MIN(GREATEST(next_check_at, created_at)) AS oldest " +
                                "FROM assets_identity_successor_checks " +
                                "WHERE next_check_at IS NOT NULL AND next_check_at <= NOW()")
                        .map((rs, ctx) -> new SuccessorBacklog(
                                rs.getLong("c"),
                                rs.getTimestamp("oldest") == null ? null : new DateTime(rs.getTimestamp("oldest"))
                        ))
                        .one()
        );
    }

    /**
     * Changes a link's kind by internal id on the caller's handle, without a tenant check and
     * without validating the kind string; updated_at moves to NOW().
     */
    public void setLinkKind(Handle handle, long id, String kind) {
        handle.createUpdate("UPDATE assets_links SET kind = :kind, updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("kind", kind)
                .execute();
    }

    /**
     * Sets any status string by internal id on its own handle; there is no tenant condition and no
     * check that the value is one of the LINK_STATUS constants.
     */
    public void setLinkStatus(long id, String status) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE assets_links SET status = :status, updated_at = NOW() WHERE id = :id")
                        .bind("id", id)
                        .bind("status", status)
                        .execute()
        );
    }

    /**
     * Sets the status on the listed UUIDs that belong to the organization and tenant and skips
     * others silently. A non-empty list is expected for the IN expansion.
     */
    public void setLinksStatus(List<UUID> uuids, String status, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE assets_links SET status = :status, updated_at = NOW() " +
                                "WHERE uuid IN (<uuids>) AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bindList("uuids", uuids)
                        .bind("status", status)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Applies the status to every link that the filters and detection window select, the same set
     * countLinks reports. Dismissed links are not excluded here, so this can also reopen or
     * confirm links that were dismissed.
     */
    public void setLinksStatus(Filters filters,
                               TimeRange timeRange,
                               String status,
                               UUID organizationId,
                               UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetLinkFilters());
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate(
                                "UPDATE assets_links SET status = :status, updated_at = NOW() " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND detected_at >= :tr_from " +
                                "AND detected_at <= :tr_to " +
                                filterFragment.whereSql())
                        .bind("status", status)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .execute()
        );
    }

    /**
     * Deletes one link by internal id with no tenant check. Removing a dismissed link also removes
     * the row that made upsertLink leave that pair alone, so a later detection of the same pair
     * inserts a new OPEN link.
     */
    public void deleteLink(long id) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_links WHERE id = :id")
                        .bind("id", id)
                        .execute()
        );
    }

    /**
     * Deletes the listed UUIDs within the organization and tenant. The list should be non-empty
     * for the IN expansion.
     */
    public void deleteLinks(List<UUID> uuids, UUID organizationId, UUID tenantId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_links " +
                                "WHERE uuid IN (<uuids>) AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bindList("uuids", uuids)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Deletes all links that match the filters and have detected_at inside the window, dismissed
     * ones included. The pairs involved can then be detected again as new OPEN links.
     */
    public void deleteLinks(Filters filters, TimeRange timeRange, UUID organizationId, UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetLinkFilters());
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate(
                                "DELETE FROM assets_links " +
                                "WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id " +
                                "AND detected_at >= :tr_from " +
                                "AND detected_at <= :tr_to " +
                                filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .execute()
        );
    }

}

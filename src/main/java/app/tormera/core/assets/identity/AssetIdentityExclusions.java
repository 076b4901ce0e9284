/*
 * Stores, lists and applies rules that exclude MAC addresses from asset identity detections,
 * scoped per organization and tenant and kept in the assets_identity_exclusions table. Create and
 * update send criteria through Criteria.normalized, so rows hold upper-case, colon-separated
 * addresses and a canonical JSON type list. At detection time a caller loads the enabled rules
 * once with compileEnabled and checks addresses with the static findMatching or
 * findAllMatchingMac. It can then add to a rule's counter with recordMatches on the same handle.
 * calculateImpact counts the stored assets that a matcher would cover and returns a sample of
 * them.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public class AssetIdentityExclusions {

    private static final Logger LOG = LogManager.getLogger(AssetIdentityExclusions.class);

    /**
     * Caps only the sample list returned by calculateImpact, not the total count.
     */
    private static final int IMPACT_SAMPLE_SIZE = 25;

    private final TormeraNode tormera;
    /**
     * Serializes the normalized type list into the JSON text that is cast to jsonb for the types
     * column.
     */
    private final ObjectMapper om = JsonMapper.builder().build();

    public AssetIdentityExclusions(TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * Raw MAC and type criteria as received. Either field may be null until normalized() is
     * called.
     */
    public record Criteria(@Nullable String mac, @Nullable List<String> types) {

        /**
         * Validates and normalizes raw criteria.
         */
        public Criteria normalized() {
            // This matcher is built only for validation. normalizeMac alone returns null for a
            // blank address, but create rejects that case, so normalized() never yields a null
            // mac.
            AssetIdentityExclusionMatcher.create(mac, types);

            return new Criteria(
                    AssetIdentityExclusionMatcher.normalizeMac(mac),
                    AssetIdentityExclusionMatcher.normalizeTypes(types)
            );
        }

        /**
         * Compiles a new matcher on every call and throws IllegalArgumentException when the
         * criteria are invalid.
         */
        public AssetIdentityExclusionMatcher matcher() {
            return AssetIdentityExclusionMatcher.create(mac, types);
        }

    }

    /**
     * Whitelist of sortable columns. findAll inserts the column name with a template define rather
     * than a bound parameter, so only these fixed names ever reach the ORDER BY clause.
     */
    public enum OrderColumn {

        NAME("name"),
        ENABLED("enabled"),
        MAC("mac"),
        LAST_MATCHED_AT("last_matched_at"),
        MATCH_COUNT("match_count"),
        CREATED_AT("created_at"),
        UPDATED_AT("updated_at");

        private final String columnName;

        OrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Every query here is scoped by organization and tenant, and the filter fragment's SQL and
     * bindings are added on top of that condition.
     */
    public long count(final Filters filters, final UUID organizationId, final UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetIdentityExclusionFilters());

        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) " +
                        "FROM assets_identity_exclusions " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        filterFragment.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one());
    }

    public List<AssetIdentityExclusionEntry> findAll(final Filters filters,
                                                     final OrderColumn orderColumn,
                                                     final OrderDirection orderDirection,
                                                     final int limit,
                                                     final int offset,
                                                     final UUID organizationId,
                                                     final UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetIdentityExclusionFilters());

        // NULLS LAST keeps rows with a null sort value, such as never-matched rules under
        // LAST_MATCHED_AT, at the end in either direction. The secondary sort by name gives equal
        // values a fixed order, so LIMIT and OFFSET pages do not overlap. For example, limit 50
        // with offset 100 returns the third page of fifty.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT * FROM assets_identity_exclusions " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        filterFragment.whereSql() +
                        "ORDER BY <order_column> <order_direction> NULLS LAST, name ASC " +
                        "LIMIT :limit OFFSET :offset")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindMap(filterFragment.bindings())
                .bind("limit", limit)
                .bind("offset", offset)
                .define("order_column", orderColumn.getColumnName())
                .define("order_direction", orderDirection)
                .mapTo(AssetIdentityExclusionEntry.class)
                .list()
        );
    }

    /**
     * Runs on the caller's handle so it can share that handle's transaction. Sorting by name fixes
     * the order in which compileEnabled stores the rules, and so decides which rule findMatching
     * reports first.
     */
    public List<AssetIdentityExclusionEntry> findAllEnabled(final Handle handle, final UUID organizationId, final UUID tenantId) {
        return handle.createQuery("SELECT * FROM assets_identity_exclusions " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND enabled = true " +
                        "ORDER BY name ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(AssetIdentityExclusionEntry.class)
                .list();
    }

    /**
     * A uuid that belongs to another organization or tenant yields an empty Optional, not an
     * error.
     */
    public Optional<AssetIdentityExclusionEntry> find(final UUID uuid, final UUID organizationId, final UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT * FROM assets_identity_exclusions " +
                        "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(AssetIdentityExclusionEntry.class)
                .findOne()
        );
    }

    public AssetIdentityExclusionEntry create(final UUID organizationId,
                                              final UUID tenantId,
                                              final String name,
                                              @Nullable final String description,
                                              final boolean enabled,
                                              final Criteria criteria,
                                              @Nullable final UUID createdByUserId,
                                              @Nullable final String createdByName,
                                              @Nullable final String createdByEmail) {
        // Normalizing first means invalid criteria throw IllegalArgumentException before any
        // database work, and the stored mac and types are always in canonical form.
        Criteria c = criteria.normalized();

        // New rows start with a match count of zero and no last match time. An empty type list is
        // written as the JSON array [] and means all types. RETURNING * hands back the row as
        // stored, including the id, which the insert does not supply.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("INSERT INTO assets_identity_exclusions(" +
                        "uuid, organization_id, tenant_id, name, description, enabled, mac, types, " +
                        "match_count, last_matched_at, created_by_user_id, created_by_name, created_by_email, " +
                        "created_at, updated_at" +
                        ") VALUES(" +
                        ":uuid, :organization_id, :tenant_id, :name, :description, :enabled, :mac, :types::jsonb, " +
                        "0, NULL, :created_by_user_id, :created_by_name, :created_by_email, NOW(), NOW()" +
                        ") RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("name", name)
                .bind("description", description)
                .bind("enabled", enabled)
                .bind("mac", c.mac())
                .bind("types", om.writeValueAsString(c.types()))
                .bind("created_by_user_id", createdByUserId)
                .bind("created_by_name", createdByName)
                .bind("created_by_email", createdByEmail)
                .mapTo(AssetIdentityExclusionEntry.class)
                .one()
        );
    }

    /**
     * Replaces the name, description, enabled flag and criteria but leaves match_count,
     * last_matched_at and the creator fields untouched. The row is selected by its numeric id
     * alone, with no organization or tenant condition.
     */
    public void update(final long id,
                       final String name,
                       @Nullable final String description,
                       final boolean enabled,
                       final Criteria criteria) {
        Criteria c = criteria.normalized();

        tormera.getDatabase().useHandle(handle -> handle.createUpdate("UPDATE assets_identity_exclusions SET " +
                        "name = :name, description = :description, enabled = :enabled, mac = :mac, " +
                        "types = :types::jsonb, updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("name", name)
                .bind("description", description)
                .bind("enabled", enabled)
                .bind("mac", c.mac())
                .bind("types", om.writeValueAsString(c.types()))
                .execute()
        );
    }

    /**
     * Changes only the enabled flag and updated_at. The stored criteria are not validated again.
     */
    public void setEnabled(final long id, final boolean enabled) {
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("UPDATE assets_identity_exclusions " +
                        "SET enabled = :enabled, updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("enabled", enabled)
                .execute()
        );
    }

    /**
     * Selects the row by numeric id alone, with no organization or tenant condition.
     */
    public void delete(final long id) {
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("DELETE FROM assets_identity_exclusions WHERE id = :id")
                .bind("id", id)
                .execute()
        );
    }

    /**
     * The counter is increased inside the SQL statement rather than read and written back, so each
     * call adds to the current stored value. For example, a count of 3 on a stored 10 leaves 13.
     * last_matched_at is set to NOW() even when count is 0.
     */
    public void recordMatches(final Handle handle, final long id, final long count) {
        handle.createUpdate("UPDATE assets_identity_exclusions SET " +
                        "match_count = match_count + :count, last_matched_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("count", count)
                .execute();
    }

    /**
     * Compiles all enabled exclusion rules of an organization/tenant into matchers, keyed by their entry.
     */
    public Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> compileEnabled(final Handle handle,
                                                                                          final UUID organizationId,
                                                                                          final UUID tenantId) {
        // The LinkedHashMap keeps the name order from findAllEnabled, and findMatching relies on
        // that order for precedence.
        Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> result = new LinkedHashMap<>();

        for (AssetIdentityExclusionEntry entry : findAllEnabled(handle, organizationId, tenantId)) {
            // Exceptions are caught per entry, so one rule with invalid stored criteria does not
            // stop the remaining rules from being compiled.
            try {
                result.put(entry, AssetIdentityExclusionMatcher.create(entry));
            } catch (IllegalArgumentException e) {
                // Rules with invalid criteria are logged and skipped.
                LOG.error("Asset identity exclusion [{}] of tenant [{}/{}] has invalid criteria and is ignored: {}",
                        entry.uuid(), organizationId, tenantId, e.getMessage());
            }
        }

        return result;
    }

    public Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> compileEnabled(final UUID organizationId,
                                                                                          final UUID tenantId) {
        // Opens its own handle, for callers that are not already working inside one.
        return tormera.getDatabase().withHandle(handle -> compileEnabled(handle, organizationId, tenantId));
    }

    /**
     * Returns the first compiled exclusion rule that matches the given MAC address and detection type, if any.
     */
    @Nullable
    public static AssetIdentityExclusionEntry findMatching(
            final Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> compiled,
            final String mac,
            final AssetIdentityType type) {
        // Iterates in the map's order and stops at the first hit. A null mac matches no rule, so
        // the result is then null.
        for (Map.Entry<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> e : compiled.entrySet()) {
            if (e.getValue().matches(mac, type)) {
                return e.getKey();
            }
        }

        return null;
    }

    /**
     * Returns every compiled exclusion rule whose MAC criteria match the given address, independent of a detection
     * type.
     */
    public static List<AssetIdentityExclusionEntry> findAllMatchingMac(
            final Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> compiled,
            final String mac) {
        // Returns a new mutable list, which is empty when no rule matches. Detection types play no
        // part here.
        List<AssetIdentityExclusionEntry> result = Lists.newArrayList();

        for (Map.Entry<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> e : compiled.entrySet()) {
            if (e.getValue().matchesMac(mac)) {
                result.add(e.getKey());
            }
        }

        return result;
    }

    public record MatchedAsset(UUID uuid, String mac) { }

    /**
     * matchingAssets is the full count capped to an int, while assets holds only the sample of at
     * most IMPACT_SAMPLE_SIZE entries.
     */
    public record Impact(int matchingAssets, List<MatchedAsset> assets) {
        /**
         * Returned when nothing matches: a count of zero with an immutable empty sample.
         */
        public static Impact empty() {
            return new Impact(0, Collections.emptyList());
        }
    }

    /**
     * Calculates how many assets a set of exclusion criteria would cover, together with a sample of them.
     */
    public Impact calculateImpact(final AssetIdentityExclusionMatcher matcher,
                                  final UUID organizationId,
                                  final UUID tenantId) {
        // A prefix becomes a LIKE condition on a pattern ending in ":%". For example, AA:BB:CC
        // gives AA:BB:CC:%, which mirrors the colon rule in matchesMac. A full address is compared
        // for equality.
        String macCondition = matcher.isPrefix() ? "mac LIKE :mac_prefix" : "mac = :mac";

        return tormera.getDatabase().withHandle(handle -> {
            long total = handle.createQuery("SELECT COUNT(*) FROM assets " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND " + macCondition)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", matcher.mac())
                    .bind("mac_prefix", matcher.mac() + ":%")
                    .mapTo(Long.class)
                    .one();

            // With no matches, the sample query is skipped entirely.
            if (total == 0) {
                return Impact.empty();
            }

            // Ordering by mac makes the sample the same between calls. Each uuid is read as text
            // and parsed back with UUID.fromString.
            List<MatchedAsset> sample = handle.createQuery("SELECT uuid, mac FROM assets " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND " + macCondition + " " +
                            "ORDER BY mac ASC LIMIT :limit")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", matcher.mac())
                    .bind("mac_prefix", matcher.mac() + ":%")
                    .bind("limit", IMPACT_SAMPLE_SIZE)
                    .map((rs, ctx) -> new MatchedAsset(UUID.fromString(rs.getString("uuid")), rs.getString("mac")))
                    .list();

            // Clamping before the cast stops a count above Integer.MAX_VALUE from wrapping to a
            // negative int.
            return new Impact((int) Math.min(total, Integer.MAX_VALUE), sample);
        });
    }

}

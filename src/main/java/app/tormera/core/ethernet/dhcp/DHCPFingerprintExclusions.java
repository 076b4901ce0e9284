/*
 * Reads follow one pattern: FilterSql.generate turns the caller's Filters into a WHERE fragment
 * plus bindings through DHCPFingerprintExclusionFilters, and each query is scoped to one
 * organization and tenant. Writes normalize criteria first, so invalid MAC or type input throws
 * IllegalArgumentException before any SQL runs, and the shared ObjectMapper serializes the type
 * list for the jsonb column. update, setEnabled and delete address rows by numeric id only,
 * leaving tenant scoping for them to the caller. calculateImpact runs a count and then an ordered
 * sample on one handle.
 */
package app.tormera.core.ethernet.dhcp;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.dhcp.db.DHCPFingerprintExclusionEntry;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * Stores and lists the DHCP fingerprint exclusions of each organization and tenant, kept in the
 * dhcp_fingerprint_exclusions table. Create and update send criteria through Criteria.normalized,
 * so rows hold upper-case, colon-separated addresses and a canonical JSON transaction type list.
 * calculateImpact counts the stored assets that a matcher covers and returns a sample of them.
 */
public class DHCPFingerprintExclusions {

    /**
     * Caps only the sample list returned by calculateImpact, not the total count.
     */
    private static final int IMPACT_SAMPLE_SIZE = 25;

    private final TormeraNode tormera;
    /**
     * Turns the normalized transaction type list into JSON text for the jsonb cast: ["Initial",
     * "Renew"] becomes ["Initial","Renew"], and the empty list meaning all types becomes [].
     */
    private final ObjectMapper om = JsonMapper.builder().build();

    public DHCPFingerprintExclusions(TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * Raw MAC and transaction type criteria as received.
     */
    public record Criteria(@Nullable String mac, @Nullable List<String> transactionTypes) {

        /**
         * Validates and normalizes raw criteria.
         */
        public Criteria normalized() {
            // Called only for its exceptions: it rejects a blank or missing MAC, which
            // normalizeMac alone would return as null, and any unknown transaction type.
            DHCPFingerprintExclusionMatcher.create(mac, transactionTypes);

            // Example: " aa-bb-cc " becomes AA:BB:CC, and ["renew", "RENEW", "initial"] becomes
            // ["Renew", "Initial"]; all four types together become an empty list.
            return new Criteria(
                    DHCPFingerprintExclusionMatcher.normalizeMac(mac),
                    DHCPFingerprintExclusionMatcher.normalizeTransactionTypes(transactionTypes)
            );
        }

        /**
         * Works on raw values as well as normalized ones, since create normalizes both itself.
         */
        public DHCPFingerprintExclusionMatcher matcher() {
            return DHCPFingerprintExclusionMatcher.create(mac, transactionTypes);
        }

    }

    /**
     * Sortable columns. findAll inserts the column name with a template define, so only these names
     * reach the ORDER BY clause.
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

        /**
         * Raw SQL text for the ORDER BY define; a new sortable column needs a constant here.
         */
        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Uses the same filter provider as findAll, so the count equals the rows findAll pages through
     * for the same filters and tenant.
     */
    public long count(Filters filters, UUID organizationId, UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DHCPFingerprintExclusionFilters());

        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) " +
                        "FROM dhcp_fingerprint_exclusions " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        filterFragment.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one());
    }

    public List<DHCPFingerprintExclusionEntry> findAll(Filters filters,
                                                       OrderColumn orderColumn,
                                                       OrderDirection orderDirection,
                                                       int limit,
                                                       int offset,
                                                       UUID organizationId,
                                                       UUID tenantId) {
        // order_column and order_direction are spliced in as text with define, not bound as
        // parameters; orderDirection contributes its toString value. NULLS LAST keeps rows without
        // last_matched_at, as create inserts them, at the end in both directions.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DHCPFingerprintExclusionFilters());

        // The secondary sort by name gives equal values a fixed order, so LIMIT and OFFSET pages do
        // not overlap.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT * FROM dhcp_fingerprint_exclusions " +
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
                .mapTo(DHCPFingerprintExclusionEntry.class)
                .list());
    }

    /**
     * A uuid that belongs to another organization or tenant yields an empty Optional.
     */
    public Optional<DHCPFingerprintExclusionEntry> find(UUID uuid, UUID organizationId, UUID tenantId) {
        // findOne returns empty when no row matches and fails if more than one does.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT * FROM dhcp_fingerprint_exclusions " +
                        "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DHCPFingerprintExclusionEntry.class)
                .findOne());
    }

    public DHCPFingerprintExclusionEntry create(UUID organizationId,
                                                UUID tenantId,
                                                String name,
                                                @Nullable String description,
                                                boolean enabled,
                                                Criteria criteria,
                                                @Nullable UUID createdByUserId,
                                                @Nullable String createdByName,
                                                @Nullable String createdByEmail) {
        // Normalizing before opening a handle means invalid criteria throw
        // IllegalArgumentException and nothing is inserted.
        Criteria c = criteria.normalized();

        // RETURNING * hands back the stored row, so the result carries the database id, the
        // timestamps set by NOW(), match_count 0 and a null last_matched_at.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("INSERT INTO dhcp_fingerprint_exclusions(" +
                        "uuid, organization_id, tenant_id, name, description, enabled, mac, transaction_types, " +
                        "match_count, last_matched_at, created_by_user_id, created_by_name, created_by_email, " +
                        "created_at, updated_at" +
                        ") VALUES(" +
                        ":uuid, :organization_id, :tenant_id, :name, :description, :enabled, :mac, " +
                        "CAST(:transaction_types AS jsonb), 0, NULL, :created_by_user_id, :created_by_name, " +
                        ":created_by_email, NOW(), NOW()" +
                        ") RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("name", name)
                .bind("description", description)
                .bind("enabled", enabled)
                .bind("mac", c.mac())
                .bind("transaction_types", om.writeValueAsString(c.transactionTypes()))
                .bind("created_by_user_id", createdByUserId)
                .bind("created_by_name", createdByName)
                .bind("created_by_email", createdByEmail)
                .mapTo(DHCPFingerprintExclusionEntry.class)
                .one());
    }

    /**
     * Replaces name, description, enabled flag and criteria; match_count, last_matched_at and the
     * creator fields stay. The row is selected by id alone: callers establish ownership first.
     */
    public void update(long id, String name, @Nullable String description, boolean enabled, Criteria criteria) {
        // Validation runs first, so a rejected MAC or type list leaves the row untouched.
        Criteria c = criteria.normalized();

        tormera.getDatabase().useHandle(handle -> handle.createUpdate("UPDATE dhcp_fingerprint_exclusions SET " +
                        "name = :name, description = :description, enabled = :enabled, mac = :mac, " +
                        "transaction_types = CAST(:transaction_types AS jsonb), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("name", name)
                .bind("description", description)
                .bind("enabled", enabled)
                .bind("mac", c.mac())
                .bind("transaction_types", om.writeValueAsString(c.transactionTypes()))
                .execute());
    }

    /**
     * Touches only the flag and updated_at, so stored criteria are not revalidated; like update
     * and delete it is not limited to a tenant.
     */
    public void setEnabled(long id, boolean enabled) {
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("UPDATE dhcp_fingerprint_exclusions " +
                        "SET enabled = :enabled, updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("enabled", enabled)
                .execute());
    }

    /**
     * An id with no row deletes nothing and raises no error, as the affected row count is ignored.
     */
    public void delete(long id) {
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("DELETE FROM dhcp_fingerprint_exclusions WHERE id = :id")
                .bind("id", id)
                .execute());
    }

    /**
     * One sampled asset, with the uuid and mac as read from the assets table.
     */
    public record MatchedAsset(UUID uuid, String mac) { }

    /**
     * matchingAssets is the full count, assets a sample of at most IMPACT_SAMPLE_SIZE of them.
     */
    public record Impact(int matchingAssets, List<MatchedAsset> assets) {
        /**
         * Returned when no asset matches, so the sample query is skipped.
         */
        public static Impact empty() {
            return new Impact(0, Collections.emptyList());
        }
    }

    /**
     * Counts the known assets of the tenant whose MAC address the matcher covers, and samples them
     * in MAC order.
     */
    public Impact calculateImpact(DHCPFingerprintExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // A prefix AA:BB:CC covers AA:BB:CC:%, as matchesMac does; a full address must be equal.
        String macCondition = matcher.isPrefix() ? "mac LIKE :mac_prefix" : "mac = :mac";

        // Both queries run on one handle with the same WHERE condition, so the sample is drawn
        // from the rows the count covers.
        return tormera.getDatabase().withHandle(handle -> {
            // The comparison is plain SQL text matching and, unlike matchesMac, does not
            // upper-case the stored value, so only assets stored in upper-case colon form are
            // found. Example: prefix AA:BB:CC binds mac_prefix as AA:BB:CC:% and matches
            // AA:BB:CC:01:02:03.
            long total = handle.createQuery("SELECT COUNT(*) FROM assets " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND " + macCondition)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", matcher.mac())
                    .bind("mac_prefix", matcher.mac() + ":%")
                    .mapTo(Long.class)
                    .one();

            if (total == 0) {
                return Impact.empty();
            }

            // Sorting by mac before LIMIT makes the sample the lowest addresses in text order;
            // with 40 matches the result holds 40 and a list of 25.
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

            // total is a long; counts above Integer.MAX_VALUE are reported as Integer.MAX_VALUE
            // instead of wrapping to a negative int.
            return new Impact((int) Math.min(total, Integer.MAX_VALUE), sample);
        });
    }

}

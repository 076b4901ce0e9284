/*
 * Stores tenant-scoped ICMP exclusion rules in the icmp_exclusions table through JDBI and compiles
 * the enabled ones into matchers. Counting and listing add a WHERE fragment, which FilterSql
 * builds through IcmpExclusionFilters, to fixed organization and tenant conditions. create and
 * update normalize the user's Criteria before writing, so stored criteria are validated and
 * canonical; detection types are saved as one comma-joined string. For detection, compileEnabled
 * builds an ordered entry-to-matcher map, findMatching returns the first entry that matches, and
 * recordMatches adds to the counters; compileEnabled and recordMatches run on a Handle the caller
 * supplies rather than opening their own.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.icmp.db.IcmpExclusionEntry;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;

public class IcmpExclusions {

    private static final Logger LOG = LogManager.getLogger(IcmpExclusions.class);

    /**
     * Gives access to the database that every query here runs against.
     */
    private final TormeraNode tormera;

    public IcmpExclusions(final TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * Raw user input for creating/updating an exclusion.
     */
    public record Criteria(@Nullable List<String> detectionTypes,
                           @Nullable String sourceCidr,
                           @Nullable String sourceMac,
                           @Nullable String gatewayCidr) {

        /**
         * Throws IllegalArgumentException for invalid criteria or when none is given; otherwise
         * returns a copy in canonical form.
         */
        public Criteria normalized() {
            // Parse everything first to get nice error messages for invalid input
            IcmpExclusionMatcher.create(detectionTypes, sourceCidr, sourceMac, gatewayCidr);

            List<String> types = null;
            final Set<IcmpDetectionType> parsed = IcmpExclusionMatcher.parseTypes(detectionTypes);
            if (parsed != null) {
                types = Lists.newArrayList();
                // Walking the enum constants instead of the parsed set stores types in declaration
                // order without duplicates, so two requests that list the same types in different
                // orders store the same string.
                for (final IcmpDetectionType t : IcmpDetectionType.values()) {
                    if (parsed.contains(t)) {
                        types.add(t.name());
                    }
                }
            }

            // A single-host CIDR becomes a bare address, the MAC becomes uppercase with colons,
            // and types stay null when none were given.
            return new Criteria(
                    types,
                    IcmpExclusionMatcher.normalizeCidr(sourceCidr),
                    IcmpExclusionMatcher.normalizeMac(sourceMac),
                    IcmpExclusionMatcher.normalizeCidr(gatewayCidr)
            );
        }

    }

    /**
     * The only columns allowed for sorting. The name is put into the SQL text through define
     * rather than bound as a parameter, so only these values can reach the query text.
     */
    public enum OrderColumn {
        NAME("name"),
        ENABLED("enabled"),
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
     * The generated fragment is appended after the tenant conditions, and its values are bound by
     * name next to organization_id and tenant_id.
     */
    public long count(Filters filters, UUID organizationId, UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new IcmpExclusionFilters());
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT COUNT(*) FROM icmp_exclusions WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + filterFragment.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one());
    }

    public List<IcmpExclusionEntry> findAll(Filters filters, OrderColumn orderColumn, OrderDirection orderDirection,
                                            int limit, int offset, UUID organizationId, UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new IcmpExclusionFilters());
        // No space is added before ORDER BY, so this relies on the fragment being empty or ending
        // in whitespace. NULLS LAST keeps rows without a value (for example an unmatched
        // last_matched_at) at the end in both directions, and name ASC breaks ties so limit/offset
        // pages come in a fixed order.
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT * FROM icmp_exclusions WHERE organization_id = :organization_id AND tenant_id = :tenant_id "
                        + filterFragment.whereSql()
                        + "ORDER BY <order_column> <order_direction> NULLS LAST, name ASC LIMIT :limit OFFSET :offset")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindMap(filterFragment.bindings())
                .bind("limit", limit)
                .bind("offset", offset)
                .define("order_column", orderColumn.getColumnName())
                .define("order_direction", orderDirection)
                .mapTo(IcmpExclusionEntry.class)
                .list());
    }

    /**
     * Sorting by name fixes the order in which compileEnabled and findMatching evaluate
     * exclusions.
     */
    public List<IcmpExclusionEntry> findAllEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM icmp_exclusions WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND enabled = true ORDER BY name ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(IcmpExclusionEntry.class)
                .list();
    }

    /**
     * Scoped to the organization and tenant, so a uuid from another tenant gives an empty result.
     */
    public Optional<IcmpExclusionEntry> find(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT * FROM icmp_exclusions WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(IcmpExclusionEntry.class)
                .findOne());
    }

    public IcmpExclusionEntry create(UUID organizationId,
                                     UUID tenantId,
                                     String name,
                                     @Nullable String description,
                                     boolean enabled,
                                     Criteria criteria,
                                     @Nullable UUID createdByUserId,
                                     @Nullable String createdByName,
                                     @Nullable String createdByEmail) {
        // Normalizing first makes invalid criteria throw before a database handle is opened.
        final Criteria c = criteria.normalized();

        // A new row starts with match_count 0 and no last_matched_at; RETURNING * maps the
        // inserted row, as the database stored it, to the result.
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("INSERT INTO icmp_exclusions(" +
                        "uuid, organization_id, tenant_id, name, description, enabled, detection_types, " +
                        "source_cidr, source_mac, gateway_cidr, match_count, last_matched_at, " +
                        "created_by_user_id, created_by_name, created_by_email, created_at, updated_at" +
                        ") VALUES(" +
                        ":uuid, :organization_id, :tenant_id, :name, :description, :enabled, :detection_types, " +
                        ":source_cidr, :source_mac, :gateway_cidr, 0, NULL, " +
                        ":created_by_user_id, :created_by_name, :created_by_email, NOW(), NOW()" +
                        ") RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("name", name)
                .bind("description", description)
                .bind("enabled", enabled)
                .bind("detection_types", c.detectionTypes() == null ? null : String.join(",", c.detectionTypes()))
                .bind("source_cidr", c.sourceCidr())
                .bind("source_mac", c.sourceMac())
                .bind("gateway_cidr", c.gatewayCidr())
                .bind("created_by_user_id", createdByUserId)
                .bind("created_by_name", createdByName)
                .bind("created_by_email", createdByEmail)
                .mapTo(IcmpExclusionEntry.class)
                .one());
    }

    /**
     * Updates by numeric id and leaves match_count, last_matched_at and the creator fields as they
     * are.
     */
    public void update(long id, String name, @Nullable String description, boolean enabled, Criteria criteria) {
        // Invalid criteria throw here, so the stored row stays unchanged.
        final Criteria c = criteria.normalized();

        tormera.getDatabase().useHandle(handle -> handle
                .createUpdate("UPDATE icmp_exclusions SET " +
                        "name = :name, description = :description, enabled = :enabled, " +
                        "detection_types = :detection_types, source_cidr = :source_cidr, " +
                        "source_mac = :source_mac, gateway_cidr = :gateway_cidr, updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("name", name)
                .bind("description", description)
                .bind("enabled", enabled)
                .bind("detection_types", c.detectionTypes() == null ? null : String.join(",", c.detectionTypes()))
                .bind("source_cidr", c.sourceCidr())
                .bind("source_mac", c.sourceMac())
                .bind("gateway_cidr", c.gatewayCidr())
                .execute());
    }

    /**
     * Changes only the enabled flag and updated_at, so no criteria are checked.
     */
    public void setEnabled(long id, boolean enabled) {
        tormera.getDatabase().useHandle(handle -> handle
                .createUpdate("UPDATE icmp_exclusions SET enabled = :enabled, updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("enabled", enabled)
                .execute());
    }

    public void delete(long id) {
        tormera.getDatabase().useHandle(handle -> handle
                .createUpdate("DELETE FROM icmp_exclusions WHERE id = :id")
                .bind("id", id)
                .execute());
    }

    /**
     * The count is added inside the UPDATE, so the caller does not read the current value first;
     * last_matched_at is set even when count is 0.
     */
    public void recordMatches(Handle handle, long id, long count) {
        handle.createUpdate("UPDATE icmp_exclusions SET match_count = match_count + :count, last_matched_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("count", count)
                .execute();
    }

    /**
     * Compiles all enabled exclusions of a tenant. Entries are ordered by name, which is also the
     * order they are evaluated in. Entries with invalid criteria are logged and skipped.
     */
    public Map<IcmpExclusionEntry, IcmpExclusionMatcher> compileEnabled(Handle handle,
                                                                        UUID organizationId,
                                                                        UUID tenantId) {
        // LinkedHashMap keeps the name order from findAllEnabled, and findMatching depends on that
        // order for first-match-wins.
        final Map<IcmpExclusionEntry, IcmpExclusionMatcher> result = new LinkedHashMap<>();
        for (final IcmpExclusionEntry entry : findAllEnabled(handle, organizationId, tenantId)) {
            try {
                // A stored row whose criteria no longer parse is logged and skipped, so the
                // tenant's other exclusions still compile.
                result.put(entry, IcmpExclusionMatcher.create(entry));
            } catch (IllegalArgumentException e) {
                LOG.error("ICMP exclusion [{}] of tenant [{}/{}] has invalid criteria and is ignored: {}",
                        entry.uuid(), organizationId, tenantId, e.getMessage());
            }
        }

        return result;
    }

    /**
     * Finds the first exclusion matching the given indication, or null if none match.
     */
    @Nullable
    public IcmpExclusionEntry findMatching(Map<IcmpExclusionEntry, IcmpExclusionMatcher> exclusions,
                                           IcmpDetectionType type,
                                           @Nullable String sourceAddress,
                                           @Nullable String sourceMac,
                                           @Nullable String gatewayAddress) {
        // Returns the first match in the map's iteration order, which is ascending name for a map
        // from compileEnabled; an empty map gives null.
        for (final Map.Entry<IcmpExclusionEntry, IcmpExclusionMatcher> e : exclusions.entrySet()) {
            if (e.getValue().matches(type, sourceAddress, sourceMac, gatewayAddress)) {
                return e.getKey();
            }
        }

        return null;
    }

}

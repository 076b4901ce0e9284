package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelExclusionEntry;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelFindingEntry;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.Update;

/**
 * CRUD and matching for the user-defined DNS tunnel exclusions.
 */
public class DnsTunnelExclusions {

    private static final Logger LOG = LogManager.getLogger(DnsTunnelExclusions.class);

    /** Maximum number of findings sampled when calculating the impact of an exclusion. */
    private static final int IMPACT_SAMPLE_SIZE = 25;

    private final TormeraNode tormera;
    private final DnsTunnels tunnels;

    public DnsTunnelExclusions(TormeraNode tormera, DnsTunnels tunnels) {
        this.tormera = tormera;
        this.tunnels = tunnels;
    }

    /**
     * The match criteria of an exclusion.
     *
     * @param domain              Domain pattern.
     * @param clientAddressCidr   Client address CIDR.
     */
    public record Criteria(@Nullable String domain, @Nullable String clientAddressCidr) {

        /**
         * Validates and normalizes the criteria.
         */
        public Criteria normalized() {
            // Validate criteria; throws if they are invalid.
            DnsTunnelExclusionMatcher.create(domain, clientAddressCidr);

            // Validation happens before normalizing, so invalid criteria throw before anything is
            // stored. The returned copy holds the canonical forms that get written to the
            // database.
            return new Criteria(
                    DnsTunnelExclusionMatcher.normalizeDomain(domain),
                    DnsTunnelExclusionMatcher.normalizeCidr(clientAddressCidr)
            );
        }

        /**
         * @return A matcher for these criteria.
         */
        public DnsTunnelExclusionMatcher matcher() {
            // Built from the fields as they stand. Call normalized() first if the matcher should
            // see the stored form.
            return DnsTunnelExclusionMatcher.create(domain, clientAddressCidr);
        }
    }

    /**
     * The columns a list of exclusions can be ordered by.
     */
    public enum OrderColumn {
        /**
         * These names are put into the SQL as text, not bound, so only these fixed identifiers can
         * reach ORDER BY. Each constant must name a real column.
         */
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
     * Counts the exclusions of a tenant matching the given filters.
     *
     * @param filters          The filters to apply.
     * @param organizationId   The organization the exclusions belong to.
     * @param tenantId         The tenant the exclusions belong to.
     * @return The number of matching exclusions.
     */
    public long count(Filters filters, UUID organizationId, UUID tenantId) {
        // The fragment is appended right after the tenant condition. A non-empty fragment has to
        // supply its own leading connector.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsTunnelExclusionFilters());

        // Uses the same tenant scope and filters as findAll, so this total matches the pages
        // findAll returns.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM dns_tunnel_exclusions " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns the exclusions of a tenant matching the given filters, ordering and pagination.
     *
     * @param filters          The filters to apply.
     * @param orderColumn      The column to order by.
     * @param orderDirection   The direction to order.
     * @param limit            Maximum number of results to return.
     * @param offset           Skip this many results (pagination).
     * @param organizationId   The organization the exclusions belong to.
     * @param tenantId         The tenant the exclusions belong to.
     * @return A list of exclusions.
     */
    public List<DnsTunnelExclusionEntry> findAll(Filters filters,
                                                 OrderColumn orderColumn,
                                                 OrderDirection orderDirection,
                                                 int limit,
                                                 int offset,
                                                 UUID organizationId,
                                                 UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsTunnelExclusionFilters());

        // Column and direction use define() because identifiers and keywords cannot be bind
        // parameters. NULLS LAST puts never-matched exclusions last in either direction. The name
        // tiebreak keeps pages stable when the sort column has equal values.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM dns_tunnel_exclusions " +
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
                        .mapTo(DnsTunnelExclusionEntry.class)
                        .list()
        );
    }

    /**
     * Returns all enabled exclusions of a tenant.
     *
     * @param organizationId   The organization the exclusions belong to.
     * @param tenantId         The tenant the exclusions belong to.
     * @return All enabled exclusions.
     */
    public List<DnsTunnelExclusionEntry> findAllEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        // Runs on the caller's handle so it can share the caller's transaction. The name ordering
        // becomes the iteration order of compileEnabled.
        return handle.createQuery("SELECT * FROM dns_tunnel_exclusions " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND enabled = true " +
                        "ORDER BY name ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DnsTunnelExclusionEntry.class)
                .list();
    }

    /**
     * Returns a single exclusion.
     *
     * @param uuid             UUID of the exclusion.
     * @param organizationId   The organization the exclusion belongs to.
     * @param tenantId         The tenant the exclusion belongs to.
     * @return The exclusion or {@link Optional#empty()} if not found.
     */
    public Optional<DnsTunnelExclusionEntry> find(UUID uuid, UUID organizationId, UUID tenantId) {
        // Organization and tenant are part of the lookup, so a UUID belonging to another tenant
        // comes back empty.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM dns_tunnel_exclusions " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(DnsTunnelExclusionEntry.class)
                        .findOne());
    }

    /**
     * Creates a new exclusion.
     */
    public DnsTunnelExclusionEntry create(UUID organizationId,
                                          UUID tenantId,
                                          String name,
                                          @Nullable String description,
                                          boolean enabled,
                                          Criteria criteria,
                                          @Nullable UUID createdByUserId,
                                          @Nullable String createdByName,
                                          @Nullable String createdByEmail) {
        // Normalizing before opening a handle makes invalid criteria throw before any database
        // work.
        final Criteria c = criteria.normalized();

        // New rows start with match_count 0 and no last_matched_at. RETURNING * hands back the
        // stored row, including its generated id and timestamps.
        return tormera.getDatabase().withHandle(handle ->
                (DnsTunnelExclusionEntry) handle.createQuery("INSERT INTO dns_tunnel_exclusions(" +
                                "uuid, organization_id, tenant_id, name, description, enabled, " +
                                "domain, client_address_cidr, match_count, last_matched_at, " +
                                "created_by_user_id, created_by_name, created_by_email, " +
                                "created_at, updated_at" +
                                ") VALUES(" +
                                ":uuid, :organization_id, :tenant_id, :name, :description, :enabled, " +
                                ":domain, :client_address_cidr, 0, NULL, " +
                                ":created_by_user_id, :created_by_name, :created_by_email, " +
                                "NOW(), NOW()" +
                                ") RETURNING *")
                        .bind("uuid", UUID.randomUUID())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("name", name)
                        .bind("description", description)
                        .bind("enabled", enabled)
                        .bind("domain", c.domain())
                        .bind("client_address_cidr", c.clientAddressCidr())
                        .bind("created_by_user_id", createdByUserId)
                        .bind("created_by_name", createdByName)
                        .bind("created_by_email", createdByEmail)
                        .mapTo(DnsTunnelExclusionEntry.class)
                        .one());
    }

    /**
     * Updates an existing exclusions.
     *
     * @param id           Database id of the exclusions.
     * @param name         Name.
     * @param description  Description.
     * @param enabled      Is the exclusions enabled?
     * @param criteria     The match criteria.
     */
    public void update(long id,
                       String name,
                       @Nullable String description,
                       boolean enabled,
                       Criteria criteria) {
        // Only name, description, enabled and criteria change. match_count and last_matched_at
        // keep their values even when the criteria change.
        final Criteria c = criteria.normalized();

        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE dns_tunnel_exclusions SET " +
                                "name = :name, description = :description, enabled = :enabled, " +
                                "domain = :domain, client_address_cidr = :client_address_cidr, " +
                                "updated_at = NOW() " +
                                "WHERE id = :id")
                        .bind("id", id)
                        .bind("name", name)
                        .bind("description", description)
                        .bind("enabled", enabled)
                        .bind("domain", c.domain())
                        .bind("client_address_cidr", c.clientAddressCidr())
                        .execute());
    }

    /**
     * Enables or disables a exclusion.
     */
    public void setEnabled(long id, boolean enabled) {
        // Also bumps updated_at. An unknown id updates no rows and raises no error.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE dns_tunnel_exclusions SET enabled = :enabled, updated_at = NOW() " +
                                "WHERE id = :id")
                        .bind("id", id)
                        .bind("enabled", enabled)
                        .execute());
    }

    /**
     * Deletes a exclusion.
     */
    public void delete(long id) {
        // An unknown id deletes nothing and raises no error.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM dns_tunnel_exclusions WHERE id = :id")
                        .bind("id", id)
                        .execute());
    }

    /**
     * Increments the match count of a exclusion and updates the last matched timestamp.
     *
     * @param id     Database id of the exclusion.
     * @param count  Number of matches to add.
     */
    public void recordMatches(Handle handle, long id, long count) {
        // The count is added to the stored total, for example 10 + 3 = 13. last_matched_at is set
        // to now even when count is 0. This uses the caller's handle, so it commits with the
        // caller's transaction.
        handle.createUpdate("UPDATE dns_tunnel_exclusions " +
                        "SET match_count = match_count + :count, last_matched_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("count", count)
                .execute();
    }

    /**
     * Compiles all enabled exclusions of a tenant into matchers. Exclusions that have invalid criteria
     * are skipped.
     *
     * @param organizationId   The organization the exclusions belong to.
     * @param tenantId         The tenant the exclusions belong to.
     * @return Compiled, enabled exclusions mapped to their matcher.
     */
    public Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> compileEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        // LinkedHashMap keeps the name order from findAllEnabled, so findMatchingExclusions
        // returns matches in name order.
        Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> result = new LinkedHashMap<>();

        for (DnsTunnelExclusionEntry entry : findAllEnabled(handle, organizationId, tenantId)) {
            // A stored exclusion whose criteria no longer compile is logged and left out, instead
            // of stopping the whole tenant from compiling.
            try {
                result.put(entry, DnsTunnelExclusionMatcher.create(entry));
            } catch (IllegalArgumentException e) {
                LOG.error("DNS tunnel exclusion [{}] of tenant [{}/{}] has invalid criteria and is ignored: {}",
                        entry.uuid(), organizationId, tenantId, e.getMessage());
            }
        }

        return result;
    }

    public Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> compileEnabled(UUID organizationId, UUID tenantId) {
        // Convenience overload that opens its own handle.
        return tormera.getDatabase().withHandle(handle -> compileEnabled(handle, organizationId, tenantId));
    }

    /**
     * A single DNS tunnel finding that matched the criteria of a exclusion.
     */
    public record MatchedFinding(UUID uuid, String clientAddress, String domain) { }

    /**
     * The impact of an exclusion on the existing finding set.
     *
     * @param matchingFindings  Total number of findings matching the exclusion criteria.
     * @param findings          Sample of matching findings (max. {@link #IMPACT_SAMPLE_SIZE}).
     */
    public record Impact(int matchingFindings, List<MatchedFinding> findings) {

        public static Impact empty() {
            return new Impact(0, Collections.emptyList());
        }

    }

    /**
     * Calculates which existing findings of a tenant would match the given exclusion criteria if the
     * exclusion was added – without removing any finding.
     *
     * @param matcher          Matcher built from the (possibly unsaved) exclusion criteria.
     * @param organizationId   The organization the findings belong to.
     * @param tenantId         The tenant the findings belong to.
     * @return The impact of the exclusion.
     */
    public Impact calculateImpact(DnsTunnelExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // Read-only preview. No finding is changed or deleted.
        return tormera.getDatabase().withHandle(handle -> matchExisting(handle, matcher, organizationId, tenantId));
    }

    /**
     * Applies the exclusion criteria to the existing findings of a tenant and removes all matching
     * findings.
     *
     * @param matcher          Matcher built from the exclusion criteria.
     * @param organizationId   The organization the findings belong to.
     * @param tenantId         The tenant the findings belong to.
     * @return The impact of the exclusion (the matching findings have been removed).
     */
    public Impact applyToExistingFindings(DnsTunnelExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // The impact scan and the deletions run in one transaction. If any delete fails,
        // everything rolls back and no finding is removed.
        return tormera.getDatabase().inTransaction(handle -> {
            final Impact impact = matchExisting(handle, matcher, organizationId, tenantId);

            // Findings are read a second time and matched with the same matcher. Inside the
            // transaction this selects the same findings that were counted in the impact.
            for (DnsTunnelFindingEntry finding : tunnels.findAllFindingsOfTenant(handle, organizationId, tenantId)) {
                if (matchesFinding(matcher, finding)) {
                    tunnels.deleteFindingById(handle, finding.id());
                }
            }

            return impact;
        });
    }

    public static boolean matchesFinding(DnsTunnelExclusionMatcher matcher, DnsTunnelFindingEntry finding) {
        return matcher.matches(finding.domain(), finding.clientAddress());
    }

    /**
     * Scans every finding of the tenant. The count covers all matches, while the list is a sample.
     * For example, 40 matches give matchingFindings 40 and the first 25 by domain, then client
     * address.
     */
    private Impact matchExisting(Handle handle, DnsTunnelExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        final List<MatchedFinding> matched = Lists.newArrayList();
        for (DnsTunnelFindingEntry finding : tunnels.findAllFindingsOfTenant(handle, organizationId, tenantId)) {
            if (!matchesFinding(matcher, finding)) {
                continue;
            }
            matched.add(new MatchedFinding(finding.uuid(), finding.clientAddress(), finding.domain()));
        }

        // With no matches, the result is an empty, unmodifiable list.
        if (matched.isEmpty()) {
            return Impact.empty();
        }

        // Sorting before cutting means the sample is always the same leading entries, whatever
        // order the findings were read in.
        matched.sort(Comparator.comparing(MatchedFinding::domain).thenComparing(MatchedFinding::clientAddress));
        final List<MatchedFinding> sample = matched.size() > IMPACT_SAMPLE_SIZE
                ? matched.subList(0, IMPACT_SAMPLE_SIZE) : matched;

        // subList is a view of matched, so the sample is copied into its own list.
        return new Impact(matched.size(), Lists.newArrayList(sample));
    }

    /**
     * Finds all enabled exclusions of a tenant that match the given finding data.
     *
     * @param finding          The finding to check.
     * @param compiled         Compiled, enabled exclusions (see {@link #compileEnabled(UUID, UUID)}).
     * @return The exclusions that match.
     */
    public List<DnsTunnelExclusionEntry> findMatchingExclusions(
            DnsTunnelFindingEntry finding,
            Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> compiled) {
        // Returns every matching exclusion, not just the first. Returns an empty list if none
        // match or compiled is empty.
        final List<DnsTunnelExclusionEntry> result = Lists.newArrayList();

        for (Map.Entry<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> e : compiled.entrySet()) {
            if (matchesFinding(e.getValue(), finding)) {
                result.add(e.getKey());
            }
        }

        return result;
    }

}

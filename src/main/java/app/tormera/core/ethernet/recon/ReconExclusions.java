/*
 * Stores per-organization and per-tenant recon exclusion rules in the recon_exclusions table and
 * applies them to recorded scans. Criteria are normalized and validated before every insert or
 * update, with scan types saved as one comma-joined string. Stored rows are compiled into
 * ReconExclusionMatcher instances, and matchesScan tests a scan's type, source and target against
 * a matcher, loading target addresses through Recon when needed. The same matching drives a
 * read-only impact preview and a transactional retroactive delete of matching scans.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.recon.db.ReconExclusionEntry;
import app.tormera.core.ethernet.recon.db.ReconScanEntry;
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
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.Update;

public class ReconExclusions {

    private static final Logger LOG = LogManager.getLogger(ReconExclusions.class);

    /**
     * Upper bound on how many matched scans are returned for display in an Impact; the total count
     * is not capped.
     */
    private static final int IMPACT_SAMPLE_SIZE = 25;
    /**
     * Passed as the limit to Recon.findTargetAddresses when a multi-target scan's addresses are
     * loaded for target matching.
     */
    private static final int TARGET_SAMPLE_SIZE = 5000;

    private final TormeraNode tormera;
    private final Recon recon;

    public ReconExclusions(TormeraNode tormera, Recon recon) {
        this.tormera = tormera;
        this.recon = recon;
    }

    /**
     * The raw user input of an exclusion. All normalization and validation happens in {@link #normalized()}.
     */
    public record Criteria(@Nullable List<String> scanTypes,
                           @Nullable String sourceCidr,
                           @Nullable String sourceMac,
                           @Nullable String targetCidr) {

        /**
         * Validates the criteria and returns a normalized form: scan types are sorted into canonical enum order,
         * singular CIDRs lose their prefix and MAC addresses are uppercased. Throws {@link IllegalArgumentException}
         * with a user friendly message when the criteria are invalid (eg. CIDR with host bits set, no criterion at all).
         */
        public Criteria normalized() {
            // Validates everything and throws, if needed.
            ReconExclusionMatcher.create(scanTypes, sourceCidr, sourceMac, targetCidr);

            // The result is built by walking ReconScanType.values() instead of the user's list, so
            // the stored order is always enum declaration order no matter how the input was
            // ordered or duplicated. That keeps equal rules equal as strings.
            List<String> types = null;
            Set<ReconScanType> parsed = ReconExclusionMatcher.parseTypes(scanTypes);
            if (parsed != null) {
                types = Lists.newArrayList();
                for (ReconScanType t : ReconScanType.values()) {
                    if (parsed.contains(t)) {
                        types.add(t.name());
                    }
                }
            }

            // The source and target CIDRs are parsed a second time by normalizeCidr; validation
            // already passed above, so these calls do not throw here.
            return new Criteria(
                    types,
                    ReconExclusionMatcher.normalizeCidr(sourceCidr),
                    ReconExclusionMatcher.normalizeMac(sourceMac),
                    ReconExclusionMatcher.normalizeCidr(targetCidr)
            );
        }

        /**
         * Built from the raw fields, so it works on both raw and normalized Criteria and throws
         * the same IllegalArgumentException for invalid input.
         */
        public ReconExclusionMatcher matcher() {
            return ReconExclusionMatcher.create(scanTypes, sourceCidr, sourceMac, targetCidr);
        }
    }

    /**
     * Only these column names can reach the ORDER BY clause, because findAll inserts them as
     * template text rather than as bound parameters.
     */
    public enum OrderColumn {
        NAME("name"),
        ENABLED("enabled"),
        LAST_MATCHED_AT("last_matched_at"),
        MATCH_COUNT("match_count"),
        CREATED_AT("created_at"),
        UPDATED_AT("updated_at");

        private final String columnName;

        OrderColumn(String s) {
            this.columnName = s;
        }

        public String getColumnName() {
            return this.columnName;
        }
    }

    /**
     * The tenant scope is always applied; the generated filter SQL is appended after it, and its
     * bindings are added alongside.
     */
    public long count(Filters filters, UUID organizationId, UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconExclusionFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM recon_exclusions " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " + filterFragment.whereSql())
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bindMap(filterFragment.bindings())
                    .mapTo(Long.class)
                    .one()
        );
    }

    public List<ReconExclusionEntry> findAll(Filters filters, OrderColumn orderColumn, OrderDirection orderDirection,
                                             int limit, int offset, UUID organizationId, UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ReconExclusionFilters());

        // Sort column and direction go in through define, which substitutes text, because they
        // cannot be bound parameters. "NULLS LAST" keeps never-matched rules at the end, and "name
        // ASC" breaks ties so paging stays stable.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM recon_exclusions " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " + filterFragment.whereSql() +
                        "ORDER BY <order_column> <order_direction> NULLS LAST, name ASC LIMIT :limit OFFSET :offset")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bindMap(filterFragment.bindings())
                    .bind("limit", limit)
                    .bind("offset", offset)
                    .define("order_column", orderColumn.getColumnName())
                    .define("order_direction", orderDirection)
                    .mapTo(ReconExclusionEntry.class)
                    .list()
        );
    }

    /**
     * Takes the caller's handle so it can run inside a transaction the caller has already opened.
     */
    public List<ReconExclusionEntry> findAllEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM recon_exclusions " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND enabled = true ORDER BY name ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(ReconExclusionEntry.class)
                .list();
    }

    /**
     * A row of another organization or tenant yields an empty Optional, even when the uuid exists.
     */
    public Optional<ReconExclusionEntry> find(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT * FROM recon_exclusions " +
                        "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(ReconExclusionEntry.class)
                .findOne()
        );
    }

    public ReconExclusionEntry create(UUID organizationId, UUID tenantId,
                                      String name, @Nullable String description, boolean enabled,
                                      Criteria criteria,
                                      @Nullable UUID createdByUserId, @Nullable String createdByName,
                                      @Nullable String createdByEmail) {
        // Normalization runs first, so invalid criteria throw before any database work. A new row
        // starts with match_count 0 and last_matched_at NULL, and RETURNING * gives back the row
        // exactly as stored.
        Criteria c = criteria.normalized();

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("INSERT INTO recon_exclusions(" +
                        "uuid, organization_id, tenant_id, name, description, enabled, " +
                        "scan_types, source_cidr, source_mac, target_cidr, " +
                        "match_count, last_matched_at, created_by_user_id, created_by_name, created_by_email, created_at, updated_at" +
                        ") VALUES(" +
                        ":uuid, :organization_id, :tenant_id, :name, :description, :enabled, " +
                        ":scan_types, :source_cidr, :source_mac, :target_cidr, " +
                        "0, NULL, :created_by_user_id, :created_by_name, :created_by_email, NOW(), NOW()" +
                        ") RETURNING *")
                    .bind("uuid", UUID.randomUUID())
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("name", name)
                    .bind("description", description)
                    .bind("enabled", enabled)
                    .bind("scan_types", c.scanTypes() == null ? null : String.join(",", c.scanTypes()))
                    .bind("source_cidr", c.sourceCidr())
                    .bind("source_mac", c.sourceMac())
                    .bind("target_cidr", c.targetCidr())
                    .bind("created_by_user_id", createdByUserId)
                    .bind("created_by_name", createdByName)
                    .bind("created_by_email", createdByEmail)
                    .mapTo(ReconExclusionEntry.class)
                    .one()
        );
    }

    public void update(long id, String name, @Nullable String description, boolean enabled, Criteria criteria) {
        // The row is addressed by its numeric id alone. match_count, last_matched_at and the
        // created-by fields are left unchanged.
        Criteria c = criteria.normalized();

        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE recon_exclusions SET " +
                        "name = :name, description = :description, enabled = :enabled, " +
                        "scan_types = :scan_types, source_cidr = :source_cidr, source_mac = :source_mac, target_cidr = :target_cidr, " +
                        "updated_at = NOW() WHERE id = :id")
                    .bind("id", id)
                    .bind("name", name)
                    .bind("description", description)
                    .bind("enabled", enabled)
                    .bind("scan_types", c.scanTypes() == null ? null : String.join(",", c.scanTypes()))
                    .bind("source_cidr", c.sourceCidr())
                    .bind("source_mac", c.sourceMac())
                    .bind("target_cidr", c.targetCidr())
                    .execute()
        );
    }

    public void setEnabled(long id, boolean enabled) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE recon_exclusions SET enabled = :enabled, updated_at = NOW() WHERE id = :id")
                        .bind("id", id)
                        .bind("enabled", enabled)
                        .execute()
        );
    }

    public void delete(long id) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM recon_exclusions WHERE id = :id")
                        .bind("id", id)
                        .execute()
        );
    }

    /**
     * Adds count to the running total instead of overwriting it, and uses the caller's handle so
     * it can join the caller's transaction.
     */
    public void recordMatches(Handle handle, long id, long count) {
        handle.createUpdate("UPDATE recon_exclusions SET match_count = match_count + :count, last_matched_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("count", count)
                .execute();
    }

    /**
     * Compiles all enabled exclusions of a tenant. Exclusions with invalid criteria are logged and ignored.
     */
    public Map<ReconExclusionEntry, ReconExclusionMatcher> compileEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        // LinkedHashMap keeps the name order from findAllEnabled. A stored row that no longer
        // passes validation is logged and left out, so one broken rule does not stop the others
        // from working.
        Map<ReconExclusionEntry, ReconExclusionMatcher> result = new LinkedHashMap<>();
        for (ReconExclusionEntry entry : findAllEnabled(handle, organizationId, tenantId)) {
            try {
                result.put(entry, ReconExclusionMatcher.create(entry));
            } catch (IllegalArgumentException e) {
                LOG.error("Recon exclusion [{}] of tenant [{}/{}] has invalid criteria and is ignored: {}",
                        entry.uuid(), organizationId, tenantId, e.getMessage());
            }
        }
        return result;
    }

    public Map<ReconExclusionEntry, ReconExclusionMatcher> compileEnabled(UUID organizationId, UUID tenantId) {
        // Opens its own handle, unlike the overload above that runs inside the caller's handle.
        return tormera.getDatabase().withHandle(handle -> compileEnabled(handle, organizationId, tenantId));
    }

    /**
     * source and target hold ReconDetector's display descriptions, not raw addresses.
     */
    public record MatchedScan(UUID uuid, String type, String source, String target) {}

    /**
     * @param matchingScans The total amount of existing scans the exclusion would match.
     * @param scans         A sample of the matching scans for display (limited to {@link #IMPACT_SAMPLE_SIZE}).
     */
    public record Impact(int matchingScans, List<MatchedScan> scans) {
        public static Impact empty() {
            return new Impact(0, Collections.emptyList());
        }
    }

    /**
     * Calculates which existing scans match the given compiled exclusion. Nothing is written.
     */
    public Impact calculateImpact(ReconExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> matchExisting(handle, matcher, organizationId, tenantId));
    }

    /**
     * Applies the given compiled exclusion to retroactively delete already recorded scans that match. Runs in one
     * transaction.
     */
    public Impact applyToExistingScans(ReconExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // The impact is computed before anything is deleted, so it describes the scans that this
        // call removes. The scans are then read again and re-matched, and each match is deleted.
        // Jdbi's inTransaction rolls everything back if any step throws.
        return tormera.getDatabase().inTransaction(handle -> {
            Impact impact = matchExisting(handle, matcher, organizationId, tenantId);

            for (ReconScanEntry scan : recon.findAllScansOfTenant(handle, organizationId, tenantId)) {
                if (matchesScan(handle, matcher, scan)) {
                    recon.deleteScanById(handle, scan.id());
                }
            }

            return impact;
        });
    }

    /**
     * @return all exclusions of a given compiled set that match the given scan.
     */
    public List<ReconExclusionEntry> findMatchingExclusions(ReconScanEntry scan, Map<ReconExclusionEntry, ReconExclusionMatcher> compiled) {
        // Uses one handle for all matchers, because matchesScan may query target addresses for
        // each of them.
        return tormera.getDatabase().withHandle(handle -> {
            List<ReconExclusionEntry> result = Lists.newArrayList();
            for (Map.Entry<ReconExclusionEntry, ReconExclusionMatcher> e : compiled.entrySet()) {
                if (matchesScan(handle, e.getValue(), scan)) {
                    result.add(e.getKey());
                }
            }
            return result;
        });
    }

    public boolean matchesScan(Handle handle, ReconExclusionMatcher matcher, ReconScanEntry scan) {
        // The cheap in-memory checks come first, so the target addresses are queried only when
        // type and source already match.
        if (!matcher.matchesType(scan.type()) || !matcher.matchesSource(scan.sourceAddress(), scan.sourceMac())) {
            return false;
        }

        // Without target criteria the rule matches as soon as type and source match, and no target
        // query runs.
        if (!matcher.hasTargetCriteria()) {
            return true;
        }

        // Fast path: a single-target scan only needs to be checked against the recorded host address.
        if (scan.targetAddress() != null) {
            return matcher.matchesTargets(scan.targetAddress(), null);
        }

        // Every loaded address must lie in the target CIDR. If the lookup returns no addresses,
        // matchesTargets returns false, so the scan does not match.
        return matcher.matchesTargets(null, recon.findTargetAddresses(handle, scan.id(), TARGET_SAMPLE_SIZE));
    }

    private Impact matchExisting(Handle handle, ReconExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        List<MatchedScan> matched = Lists.newArrayList();
        for (ReconScanEntry scan : recon.findAllScansOfTenant(handle, organizationId, tenantId)) {
            if (!matchesScan(handle, matcher, scan)) {
                continue;
            }

            matched.add(new MatchedScan(
                    scan.uuid(),
                    scan.type(),
                    ReconDetector.sourceDescription(scan),
                    ReconDetector.targetDescription(scan)
            ));
        }

        if (matched.isEmpty()) {
            return Impact.empty();
        }

        // Sorting by source and then by target makes the sample deterministic. For example, 40
        // matches give matchingScans 40 and the first 25 sorted entries.
        matched.sort(Comparator.comparing(MatchedScan::source).thenComparing(MatchedScan::target));

        List<MatchedScan> sample = matched.size() > IMPACT_SAMPLE_SIZE
                ? matched.subList(0, IMPACT_SAMPLE_SIZE) : matched;

        // The sample is copied because subList is only a view onto the full matched list.
        return new Impact(matched.size(), Lists.newArrayList(sample));
    }

}

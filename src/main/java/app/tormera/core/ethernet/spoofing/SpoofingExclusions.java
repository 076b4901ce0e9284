/*
 * Manages tenant-scoped spoofing exclusion rules stored in the spoofing_exclusions table and tests
 * them against ARP, DHCP, name resolution and DNS findings. Criteria are validated and normalized
 * before every insert and update, and their types are stored as one comma-joined string.
 * compileEnabled turns the enabled rules into matchers, and the resulting map feeds the
 * findMatchingExclusions overloads. calculateImpact previews which existing findings a rule
 * matches, and applyToExistingFindings builds that same preview and then deletes the matches in
 * one transaction. Methods that take a Handle run on the caller's handle; the others open their
 * own through the node's database.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.Collection;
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

/**
 * Holds no mutable state of its own: the node supplies the database, and the Spoofing instance
 * supplies the reads and deletes of findings.
 */
public class SpoofingExclusions {

    private static final Logger LOG = LogManager.getLogger(SpoofingExclusions.class);

    /**
     * Caps only the list returned in an Impact, not its count: 40 matches give matchingFindings 40
     * and a list of the first 25 after sorting.
     */
    private static final int IMPACT_SAMPLE_SIZE = 25;

    private final TormeraNode tormera;
    private final Spoofing spoofing;

    /**
     * Exclusion criteria. The {@code types} list uses {@link SpoofingType} names.
     */
    public record Criteria(@Nullable List<String> types,
                           @Nullable String addressCidr,
                           @Nullable String mac) {

        /**
         * Validates (throws on bad input) and normalizes the criteria into storage form:
         * types ordered by their {@link SpoofingType} declaration order, CIDR and MAC
         * normalized by the matcher.
         */
        public Criteria normalized() {
            // Validate via the matcher factory (throws IllegalArgumentException on bad input).
            SpoofingExclusionMatcher.create(types, addressCidr, mac);

            // Stays null whenever parseTypes returns null, and create and update then bind NULL
            // for the types column.
            List<String> normalizedTypes = null;
            final Set<SpoofingType> parsed = SpoofingExclusionMatcher.parseTypes(types);
            if (parsed != null) {
                normalizedTypes = Lists.newArrayList();
                // Walks the enum rather than the parsed set, so the stored list follows
                // declaration order whatever the input order. Because parsed is a set, repeated
                // names collapse, and inputs naming the same types differently ordered or repeated
                // store the same list.
                for (SpoofingType t : SpoofingType.values()) {
                    if (parsed.contains(t)) {
                        normalizedTypes.add(t.name());
                    }
                }
            }

            // Only normalized values reach the returned record, so two equal rules written in
            // different spellings are stored identically.
            return new Criteria(normalizedTypes,
                    SpoofingExclusionMatcher.normalizeCidr(addressCidr),
                    SpoofingExclusionMatcher.normalizeMac(mac));
        }

        /**
         * Builds from the fields as they stand, so it validates again and can throw
         * IllegalArgumentException if these criteria were never normalized.
         */
        public SpoofingExclusionMatcher matcher() {
            return SpoofingExclusionMatcher.create(types, addressCidr, mac);
        }
    }

    /**
     * Maps each sortable field to a column name that findAll pastes into the SQL text with define,
     * so only these six names can reach its ORDER BY clause.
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

    public SpoofingExclusions(TormeraNode tormera, Spoofing spoofing) {
        this.tormera = tormera;
        this.spoofing = spoofing;
    }

    public long count(Filters filters, UUID organizationId, UUID tenantId) {
        // Uses the same tenant condition and filter translation as findAll, so the count describes
        // the same rows that findAll pages through.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new SpoofingExclusionFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM spoofing_exclusions WHERE " +
                                "organization_id = :organization_id AND tenant_id = :tenant_id " +
                                filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    public List<SpoofingExclusionEntry> findAll(Filters filters,
                                                OrderColumn orderColumn,
                                                OrderDirection orderDirection,
                                                int limit,
                                                int offset,
                                                UUID organizationId,
                                                UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new SpoofingExclusionFilters());

        // Rules that never matched have a NULL last_matched_at; NULLS LAST keeps them at the end
        // in both directions. The trailing name ASC breaks ties so LIMIT and OFFSET pages stay
        // stable.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM spoofing_exclusions WHERE " +
                                "organization_id = :organization_id AND tenant_id = :tenant_id " +
                                filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, name ASC LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(SpoofingExclusionEntry.class)
                        .list()
        );
    }

    /**
     * Runs on the caller's handle so it can share that handle's transaction. It returns only
     * enabled rows, ordered by name, and compileEnabled relies on that order.
     */
    public List<SpoofingExclusionEntry> findAllEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM spoofing_exclusions " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND enabled = true " +
                        "ORDER BY name ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(SpoofingExclusionEntry.class)
                .list();
    }

    public Optional<SpoofingExclusionEntry> find(UUID uuid, UUID organizationId, UUID tenantId) {
        // The tenant columns are part of the WHERE, so a uuid belonging to another tenant yields
        // an empty Optional.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM spoofing_exclusions " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(SpoofingExclusionEntry.class)
                        .findOne()
        );
    }

    public SpoofingExclusionEntry create(UUID organizationId,
                                         UUID tenantId,
                                         String name,
                                         @Nullable String description,
                                         boolean enabled,
                                         Criteria criteria,
                                         @Nullable UUID createdByUserId,
                                         @Nullable String createdByName,
                                         @Nullable String createdByEmail) {
        // Normalizing first means invalid criteria throw IllegalArgumentException before any
        // database work is done.
        final Criteria c = criteria.normalized();

        // The uuid is generated here, the match statistics start at 0 and NULL, and RETURNING *
        // hands back the stored row, including columns the database fills. A types list of ARP and
        // DNS is bound as "ARP,DNS".
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("INSERT INTO spoofing_exclusions(" +
                                "uuid, organization_id, tenant_id, name, description, enabled, types, address_cidr, mac, " +
                                "match_count, last_matched_at, created_by_user_id, created_by_name, created_by_email, " +
                                "created_at, updated_at" +
                                ") VALUES(" +
                                ":uuid, :organization_id, :tenant_id, :name, :description, :enabled, :types, :address_cidr, :mac, " +
                                "0, NULL, :created_by_user_id, :created_by_name, :created_by_email, " +
                                "NOW(), NOW()" +
                                ") RETURNING *")
                        .bind("uuid", UUID.randomUUID())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("name", name)
                        .bind("description", description)
                        .bind("enabled", enabled)
                        .bind("types", c.types() == null ? null : String.join(",", c.types()))
                        .bind("address_cidr", c.addressCidr())
                        .bind("mac", c.mac())
                        .bind("created_by_user_id", createdByUserId)
                        .bind("created_by_name", createdByName)
                        .bind("created_by_email", createdByEmail)
                        .mapTo(SpoofingExclusionEntry.class)
                        .one()
        );
    }

    public void update(long id,
                       String name,
                       @Nullable String description,
                       boolean enabled,
                       Criteria criteria) {
        // Rewrites the rule fields and updated_at but leaves match_count, last_matched_at and the
        // creator columns as they were. The row is chosen by internal id alone.
        final Criteria c = criteria.normalized();

        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE spoofing_exclusions SET " +
                                "name = :name, description = :description, enabled = :enabled, " +
                                "types = :types, address_cidr = :address_cidr, mac = :mac, " +
                                "updated_at = NOW() WHERE id = :id")
                        .bind("id", id)
                        .bind("name", name)
                        .bind("description", description)
                        .bind("enabled", enabled)
                        .bind("types", c.types() == null ? null : String.join(",", c.types()))
                        .bind("address_cidr", c.addressCidr())
                        .bind("mac", c.mac())
                        .execute()
        );
    }

    public void setEnabled(long id, boolean enabled) {
        // Also refreshes updated_at, as update does, so toggling counts as a change.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE spoofing_exclusions SET enabled = :enabled, updated_at = NOW() WHERE id = :id")
                        .bind("id", id)
                        .bind("enabled", enabled)
                        .execute()
        );
    }

    public void delete(long id) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM spoofing_exclusions WHERE id = :id")
                        .bind("id", id)
                        .execute()
        );
    }

    /**
     * Updates the "last match" metadata for a rule that matched {@code count} times.
     */
    public void recordMatches(Handle handle, long id, long count) {
        // Adds to the stored value inside SQL instead of writing a computed total, so separate
        // calls accumulate: match_count 7 with count 3 becomes 10. A count of 0 still refreshes
        // last_matched_at.
        handle.createUpdate("UPDATE spoofing_exclusions SET match_count = match_count + :count, " +
                        "last_matched_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("count", count)
                .execute();
    }

    /**
     * Compiles all enabled rules of the given tenant into matchers. Rules with invalid criteria
     * are skipped with an error log.
     */
    public Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> compileEnabled(Handle handle,
                                                                                UUID organizationId,
                                                                                UUID tenantId) {
        // A LinkedHashMap keeps the by-name order of findAllEnabled, so the findMatchingExclusions
        // results come out in rule-name order.
        final Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> result = new LinkedHashMap<>();

        for (SpoofingExclusionEntry entry : findAllEnabled(handle, organizationId, tenantId)) {
            // Catching per entry means one stored rule that no longer validates is dropped alone
            // while the others still compile. Exceptions other than IllegalArgumentException
            // propagate.
            try {
                result.put(entry, SpoofingExclusionMatcher.create(entry));
            } catch (IllegalArgumentException e) {
                LOG.error("Spoofing exclusion [{}] of tenant [{}/{}] has invalid criteria and is ignored: {}",
                        entry.uuid(), organizationId, tenantId, e.getMessage());
            }
        }

        return result;
    }

    public Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> compileEnabled(UUID organizationId, UUID tenantId) {
        // Same as the Handle overload, but on a handle of its own outside any caller transaction.
        return tormera.getDatabase().withHandle(handle -> compileEnabled(handle, organizationId, tenantId));
    }

    //
    // Exclusion impact: which existing findings a rule matches
    //

    public record MatchedFinding(UUID uuid, String type, String address, String mac) {}

    /**
     * matchingFindings is the full number of matches, while findings holds at most
     * IMPACT_SAMPLE_SIZE of them.
     */
    public record Impact(int matchingFindings, List<MatchedFinding> findings) {
        public static Impact empty() {
            return new Impact(0, Collections.emptyList());
        }
    }

    /**
     * Calculates the impact of a rule: how many existing findings of the tenant match it.
     * Only a sample of the matched findings is returned.
     */
    public Impact calculateImpact(SpoofingExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // Read-only preview: it runs the same matching as applyToExistingFindings but deletes
        // nothing.
        return tormera.getDatabase().withHandle(handle -> matchExisting(handle, matcher, organizationId, tenantId));
    }

    /**
     * Applies a rule: deletes all existing findings of the tenant that match it and returns the
     * impact calculated before the deletion.
     */
    public Impact applyToExistingFindings(SpoofingExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // Running in one transaction means the preview and the deletions see the same rows, and
        // the deletions commit together or not at all. The impact is computed first because the
        // matched findings no longer exist afterwards.
        return tormera.getDatabase().inTransaction(handle -> {
            final Impact impact = matchExisting(handle, matcher, organizationId, tenantId);

            // Each finding type is read again and deleted one row at a time by id, using the same
            // predicate that matchExisting applied.
            for (ArpSpoofingFindingEntry f : spoofing.findAllArpFindingsOfTenant(handle, organizationId, tenantId)) {
                if (matchesArpFinding(matcher, f)) {
                    spoofing.deleteArpFindingById(handle, f.id());
                }
            }

            for (DhcpSpoofingFindingEntry f : spoofing.findAllDhcpFindingsOfTenant(handle, organizationId, tenantId)) {
                if (matchesDhcpFinding(matcher, f)) {
                    spoofing.deleteDhcpFindingById(handle, f.id());
                }
            }

            for (NameResolutionSpoofingFindingEntry f : spoofing.findAllNameResolutionFindingsOfTenant(handle, organizationId, tenantId)) {
                if (matchesNameResolutionFinding(matcher, f)) {
                    spoofing.deleteNameResolutionFindingById(handle, f.id());
                }
            }

            for (DnsSpoofingFindingEntry f : spoofing.findAllDnsFindingsOfTenant(handle, organizationId, tenantId)) {
                if (matchesDnsFinding(matcher, f)) {
                    spoofing.deleteDnsFindingById(handle, f.id());
                }
            }

            return impact;
        });
    }

    // Per-finding-type matching predicates. Name resolution findings carry several responder
    // addresses, so such a finding matches if any one of them matches together with its single
    // responder MAC; without any responder address, only the MAC is matched.

    public static boolean matchesArpFinding(SpoofingExclusionMatcher matcher, ArpSpoofingFindingEntry finding) {
        // ARP findings are tested with the claimed address and the spoofing MAC.
        return matcher.matches(SpoofingType.ARP, finding.address(), finding.spooferMac());
    }

    public static boolean matchesDhcpFinding(SpoofingExclusionMatcher matcher, DhcpSpoofingFindingEntry finding) {
        // DHCP findings are tested with the server's own address and MAC.
        return matcher.matches(SpoofingType.DHCP, finding.serverAddress(), finding.serverMac());
    }

    public static boolean matchesNameResolutionFinding(SpoofingExclusionMatcher matcher, NameResolutionSpoofingFindingEntry finding) {
        return matchesNameResolutionResponder(matcher, finding.responderAddresses(), finding.responderMac());
    }

    public static boolean matchesDnsFinding(SpoofingExclusionMatcher matcher, DnsSpoofingFindingEntry finding) {
        // DNS findings pair the server address with the spoofer MAC rather than a server MAC.
        return matcher.matches(SpoofingType.DNS, finding.serverAddress(), finding.spooferMac());
    }

    public static boolean matchesNameResolutionResponder(SpoofingExclusionMatcher matcher,
                                                         Collection<String> addresses,
                                                         String mac) {
        if (addresses.isEmpty()) {
            return matcher.matches(SpoofingType.NAME_RESOLUTION, null, mac);
        }

        // Returns at the first address that matches: with responders a and b and a rule whose CIDR
        // covers only b, the second iteration returns true.
        for (String address : addresses) {
            if (matcher.matches(SpoofingType.NAME_RESOLUTION, address, mac)) {
                return true;
            }
        }

        return false;
    }

    private Impact matchExisting(Handle handle, SpoofingExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // Collects matches from all four finding types in a fixed order before sorting, so the
        // count spans every type.
        final List<MatchedFinding> matched = Lists.newArrayList();

        for (ArpSpoofingFindingEntry f : spoofing.findAllArpFindingsOfTenant(handle, organizationId, tenantId)) {
            if (!matchesArpFinding(matcher, f)) {
                continue;
            }

            matched.add(new MatchedFinding(f.uuid(), SpoofingType.ARP.name(), f.address(), f.spooferMac()));
        }

        for (DhcpSpoofingFindingEntry f : spoofing.findAllDhcpFindingsOfTenant(handle, organizationId, tenantId)) {
            if (!matchesDhcpFinding(matcher, f)) {
                continue;
            }

            matched.add(new MatchedFinding(f.uuid(), SpoofingType.DHCP.name(), f.serverAddress(), f.serverMac()));
        }

        for (NameResolutionSpoofingFindingEntry f : spoofing.findAllNameResolutionFindingsOfTenant(handle, organizationId, tenantId)) {
            if (!matchesNameResolutionFinding(matcher, f)) {
                continue;
            }

            // Only the first responder address is reported, or an empty string when there is none,
            // even if a later address was the one that matched.
            matched.add(new MatchedFinding(f.uuid(), SpoofingType.NAME_RESOLUTION.name(),
                    f.responderAddresses().isEmpty() ? "" : f.responderAddresses().get(0), f.responderMac()));
        }

        for (DnsSpoofingFindingEntry f : spoofing.findAllDnsFindingsOfTenant(handle, organizationId, tenantId)) {
            if (!matchesDnsFinding(matcher, f)) {
                continue;
            }

            matched.add(new MatchedFinding(f.uuid(), SpoofingType.DNS.name(), f.serverAddress(), f.spooferMac()));
        }

        if (matched.isEmpty()) {
            return Impact.empty();
        }

        matched.sort(Comparator.comparing(MatchedFinding::address).thenComparing(MatchedFinding::mac));

        // subList is a view of the larger list. The copy on the return line keeps the Impact from
        // holding on to that view.
        final List<MatchedFinding> sample = matched.size() > IMPACT_SAMPLE_SIZE
                ? matched.subList(0, IMPACT_SAMPLE_SIZE)
                : matched;

        return new Impact(matched.size(), Lists.newArrayList(sample));
    }

    //
    // Matching helpers: which of the compiled rules match a finding
    //

    public List<SpoofingExclusionEntry> findMatchingExclusions(ArpSpoofingFindingEntry finding,
                                                               Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> compiled) {
        // Collects every compiled rule that matches, not just the first, in map iteration order.
        // It returns an empty list when none match or the map is empty.
        final List<SpoofingExclusionEntry> result = Lists.newArrayList();
        for (Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> e : compiled.entrySet()) {
            if (matchesArpFinding(e.getValue(), finding)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    public List<SpoofingExclusionEntry> findMatchingExclusions(DhcpSpoofingFindingEntry finding,
                                                               Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> compiled) {
        // Same scan as the ARP overload, using the DHCP server address and MAC.
        final List<SpoofingExclusionEntry> result = Lists.newArrayList();
        for (Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> e : compiled.entrySet()) {
            if (matchesDhcpFinding(e.getValue(), finding)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    public List<SpoofingExclusionEntry> findMatchingExclusions(DnsSpoofingFindingEntry finding,
                                                               Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> compiled) {
        // Same scan, using the DNS server address and spoofer MAC.
        final List<SpoofingExclusionEntry> result = Lists.newArrayList();
        for (Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> e : compiled.entrySet()) {
            if (matchesDnsFinding(e.getValue(), finding)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    public List<SpoofingExclusionEntry> findMatchingExclusions(NameResolutionSpoofingFindingEntry finding,
                                                               Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> compiled) {
        // Same scan. A finding matches when any of its responder addresses matches together with
        // the responder MAC.
        final List<SpoofingExclusionEntry> result = Lists.newArrayList();
        for (Map.Entry<SpoofingExclusionEntry, SpoofingExclusionMatcher> e : compiled.entrySet()) {
            if (matchesNameResolutionFinding(e.getValue(), finding)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

}

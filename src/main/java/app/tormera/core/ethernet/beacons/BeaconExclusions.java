/*
 * Manages per-tenant beacon exclusion rules in the beacon_exclusions table: counting, paging,
 * fetching, creating, updating, toggling and deleting them. Both create and update pass criteria
 * through Criteria.normalized, so invalid criteria throw before any SQL runs. compileEnabled turns
 * a tenant's enabled rules into matchers that findMatchingExclusions tests a beacon's destination
 * against, and recordMatches bumps a rule's counters on a caller-supplied handle. calculateImpact
 * and applyToExistingBeacons share matchExisting, which filters beacons by destination, then by
 * source, and summarises the result; the apply path builds that summary before deleting anything
 * in the same transaction. Beacon and source rows are read and removed through the Beacons
 * collaborator.
 */
package app.tormera.core.ethernet.beacons;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.beacons.db.BeaconEntry;
import app.tormera.core.ethernet.beacons.db.BeaconExclusionEntry;
import app.tormera.core.ethernet.beacons.db.BeaconSourceEntry;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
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

public class BeaconExclusions {

    private static final Logger LOG = LogManager.getLogger(BeaconExclusions.class);

    /**
     * Upper bound on the MatchedBeacon entries kept in an Impact; the counts in the Impact still
     * cover every match, not just this sample.
     */
    private static final int IMPACT_SAMPLE_SIZE = 25;

    /**
     * Source of the database for every method that opens its own handle.
     */
    private final TormeraNode tormera;
    /**
     * Collaborator that loads beacons and their sources and deletes or refreshes them during
     * applyToExistingBeacons.
     */
    private final Beacons beacons;

    public BeaconExclusions(TormeraNode tormera, Beacons beacons) {
        this.tormera = tormera;
        this.beacons = beacons;
    }

    /*
     * Raw criteria as submitted by the user. All fields optional, forming one logical rule.
     */
    public record Criteria(@Nullable String destinationCidr,
                           @Nullable String destinationHost,
                           @Nullable String destinationPorts,
                           @Nullable List<String> beaconTypes,
                           @Nullable String sourceCidr,
                           @Nullable String sourceMac) {

        /**
         * Validates the criteria and returns a copy with all values normalized. Throws
         * IllegalArgumentException on invalid criteria.
         */
        public Criteria normalized() {
            // Validation (creates and discards the matcher).
            BeaconExclusionMatcher.create(destinationCidr, destinationHost, destinationPorts, beaconTypes,
                    sourceCidr, sourceMac);

            // types stays null when parseTypes returns null, so an absent type list is stored as
            // NULL rather than as an empty list.
            List<String> types = null;
            Set<BeaconType> parsed = BeaconExclusionMatcher.parseTypes(beaconTypes);
            if (parsed != null) {
                types = Lists.newArrayList();
                // Walking BeaconType.values() instead of the parsed set emits the names in enum
                // declaration order, with duplicates already collapsed by the set, so the same
                // selection always produces the same stored list whatever order the user gave it
                // in.
                for (BeaconType t : BeaconType.values()) {
                    if (parsed.contains(t)) {
                        types.add(t.name());
                    }
                }
            }

            // Each field goes through its own normalizer; the create call above has already thrown
            // on malformed values, so the normalizers only see criteria that passed validation.
            return new Criteria(
                    BeaconExclusionMatcher.normalizeCidr(destinationCidr),
                    BeaconExclusionMatcher.normalizeHostPattern(destinationHost),
                    BeaconExclusionMatcher.normalizePorts(destinationPorts),
                    types,
                    BeaconExclusionMatcher.normalizeCidr(sourceCidr),
                    BeaconExclusionMatcher.normalizeMac(sourceMac)
            );
        }

        /**
         * Builds a matcher from the criteria. Throws IllegalArgumentException on invalid criteria.
         */
        public BeaconExclusionMatcher matcher() {
            return BeaconExclusionMatcher.create(destinationCidr, destinationHost, destinationPorts, beaconTypes,
                    sourceCidr, sourceMac);
        }
    }

    /**
     * Fixed sort options for findAll; the column name is spliced into the SQL as template text, so
     * only these strings can reach the ORDER BY clause.
     */
    public enum OrderColumn {
        NAME("name"),
        ENABLED("enabled"),
        LAST_MATCHED_AT("last_matched_at"),
        MATCH_COUNT("match_count"),
        CREATED_AT("created_at"),
        UPDATED_AT("updated_at"),
        ;

        private final String columnName;

        OrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * The filter fragment's SQL is appended after the tenant conditions and its parameters are
     * bound by name next to them; one() expects exactly one row, which COUNT(*) always returns.
     */
    public long count(Filters filters, UUID organizationId, UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconExclusionFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM beacon_exclusions WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one());
    }

    /**
     * Sort column and direction are defined as template text rather than bound parameters. NULLS
     * LAST pushes rows with no value to the end, for example rules that have never matched and so
     * have a NULL last_matched_at, and name ASC breaks ties so rows with equal sort values keep a
     * fixed order across pages.
     */
    public List<BeaconExclusionEntry> findAll(Filters filters, OrderColumn orderColumn, OrderDirection orderDirection, int limit, int offset,
                                              UUID organizationId, UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new BeaconExclusionFilters());
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacon_exclusions WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, name ASC LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(BeaconExclusionEntry.class)
                        .list());
    }

    /**
     * Runs on the caller's handle so it can take part in a larger transaction; the ORDER BY name
     * is the order compileEnabled's LinkedHashMap keeps.
     */
    public List<BeaconExclusionEntry> findAllEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM beacon_exclusions WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND enabled = true ORDER BY name ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(BeaconExclusionEntry.class)
                .list();
    }

    /**
     * uuid, organization and tenant must all match, so a uuid belonging to another tenant yields
     * an empty Optional.
     */
    public Optional<BeaconExclusionEntry> find(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM beacon_exclusions WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(BeaconExclusionEntry.class)
                        .findOne());
    }

    /**
     * Inserts the rule with a fresh random uuid, a match_count of 0 and a NULL last_matched_at,
     * and returns the stored row through RETURNING. Beacon types are stored as one comma-joined
     * string, so two names a and b become "a,b", and a null list becomes NULL.
     */
    public BeaconExclusionEntry create(UUID organizationId,
                                       UUID tenantId,
                                       String name,
                                       @Nullable String description,
                                       boolean enabled,
                                       Criteria criteria,
                                       @Nullable UUID createdByUserId,
                                       @Nullable String createdByName,
                                       @Nullable String createdByEmail) {
        // Normalizing before the handle opens means invalid criteria throw
        // IllegalArgumentException without a database round trip.
        Criteria c = criteria.normalized();
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("INSERT INTO beacon_exclusions(" +
                                "uuid, organization_id, tenant_id, name, description, enabled, " +
                                "destination_cidr, destination_host, destination_ports, beacon_types, " +
                                "source_cidr, source_mac, match_count, last_matched_at, " +
                                "created_by_user_id, created_by_name, created_by_email, created_at, updated_at" +
                                ") VALUES(" +
                                ":uuid, :organization_id, :tenant_id, :name, :description, :enabled, " +
                                ":destination_cidr, :destination_host, :destination_ports, :beacon_types, " +
                                ":source_cidr, :source_mac, 0, NULL, " +
                                ":created_by_user_id, :created_by_name, :created_by_email, NOW(), NOW()" +
                                ") RETURNING *")
                        .bind("uuid", UUID.randomUUID())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("name", name)
                        .bind("description", description)
                        .bind("enabled", enabled)
                        .bind("destination_cidr", c.destinationCidr())
                        .bind("destination_host", c.destinationHost())
                        .bind("destination_ports", c.destinationPorts())
                        .bind("beacon_types", c.beaconTypes() == null ? null : String.join(",", c.beaconTypes()))
                        .bind("source_cidr", c.sourceCidr())
                        .bind("source_mac", c.sourceMac())
                        .bind("created_by_user_id", createdByUserId)
                        .bind("created_by_name", createdByName)
                        .bind("created_by_email", createdByEmail)
                        .mapTo(BeaconExclusionEntry.class)
                        .one());
    }

    /**
     * Rewrites name, description, enabled flag and every criteria column of the row with this
     * numeric id; match_count, last_matched_at and the creator columns keep their values.
     */
    public void update(long id,
                       String name,
                       @Nullable String description,
                       boolean enabled,
                       Criteria criteria) {
        // Same early validation as in create: invalid criteria throw before the UPDATE is issued.
        Criteria c = criteria.normalized();
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("UPDATE beacon_exclusions SET " +
                        "name = :name, description = :description, enabled = :enabled, " +
                        "destination_cidr = :destination_cidr, destination_host = :destination_host, " +
                        "destination_ports = :destination_ports, beacon_types = :beacon_types, " +
                        "source_cidr = :source_cidr, source_mac = :source_mac, " +
                        "updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("name", name)
                .bind("description", description)
                .bind("enabled", enabled)
                .bind("destination_cidr", c.destinationCidr())
                .bind("destination_host", c.destinationHost())
                .bind("destination_ports", c.destinationPorts())
                .bind("beacon_types", c.beaconTypes() == null ? null : String.join(",", c.beaconTypes()))
                .bind("source_cidr", c.sourceCidr())
                .bind("source_mac", c.sourceMac())
                .execute());
    }

    /**
     * Changes only the enabled flag and updated_at; the criteria and match statistics stay as they
     * were.
     */
    public void setEnabled(long id, boolean enabled) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE beacon_exclusions SET enabled = :enabled, updated_at = NOW() WHERE id = :id")
                        .bind("id", id)
                        .bind("enabled", enabled)
                        .execute());
    }

    /**
     * Deletes by numeric id; an id with no row affects nothing and raises no error.
     */
    public void delete(long id) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM beacon_exclusions WHERE id = :id")
                        .bind("id", id)
                        .execute());
    }

    /**
     * Adds count to the stored total and stamps last_matched_at, for example 5 plus 3 gives 8. It
     * uses the caller's handle, so the update commits or rolls back with the caller's work.
     */
    public void recordMatches(Handle handle, long id, long count) {
        handle.createUpdate("UPDATE beacon_exclusions SET match_count = match_count + :count, last_matched_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("count", count)
                .execute();
    }

    /**
     * Loads all enabled exclusions of a tenant and compiles their matchers. Exclusions with invalid
     * criteria are logged and skipped.
     */
    public Map<BeaconExclusionEntry, BeaconExclusionMatcher> compileEnabled(Handle handle, UUID organizationId, UUID tenantId) {
        // A LinkedHashMap keeps the name order from findAllEnabled, which findMatchingExclusions
        // then preserves in its result.
        Map<BeaconExclusionEntry, BeaconExclusionMatcher> result = new LinkedHashMap<>();

        for (BeaconExclusionEntry entry : findAllEnabled(handle, organizationId, tenantId)) {
            // Catching per entry means one stored rule with criteria that no longer validate is
            // skipped without dropping the remaining rules.
            try {
                result.put(entry, BeaconExclusionMatcher.create(entry));
            } catch (IllegalArgumentException e) {
                LOG.error("Beacon exclusion [{}] of tenant [{}/{}] has invalid criteria and is ignored: {}",
                        entry.uuid(), organizationId, tenantId, e.getMessage());
            }
        }

        return result;
    }

    /**
     * One line of an impact report: how many of a beacon's sources the matcher hits, out of how
     * many the beacon has.
     */
    public record MatchedBeacon(UUID uuid,
                                String name,
                                String type,
                                String destination,
                                int matchingSources,
                                int totalSources) {

        /**
         * Uses >= rather than ==, so a beacon with no sources and no matching sources counts as
         * complete (0 >= 0). matchExisting can produce that case when the matcher has no source
         * criteria.
         */
        public boolean complete() {
            return matchingSources >= totalSources;
        }
    }

    /**
     * matchingBeacons, completeBeacons and matchingSources are totals over every matched beacon,
     * while the beacons list holds at most IMPACT_SAMPLE_SIZE of them.
     */
    public record Impact(int matchingBeacons,
                         int completeBeacons,
                         int matchingSources,
                         List<MatchedBeacon> beacons) {

        /**
         * Returned by matchExisting when no beacon matches by destination.
         */
        public static Impact empty() {
            return new Impact(0, 0, 0, Collections.emptyList());
        }
    }

    /**
     * Calculates which existing beacons of a tenant would be suppressed by the given matcher,
     * without changing anything.
     */
    public Impact calculateImpact(BeaconExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // Runs matchExisting on a plain handle without a transaction; matchExisting only reads.
        return tormera.getDatabase().withHandle(handle -> matchExisting(handle, matcher, organizationId, tenantId));
    }

    /**
     * Applies a matcher to the existing beacons of a tenant: beacons whose every source matches
     * are removed entirely, partially matching beacons get their matching sources removed and their
     * aggregates refreshed. Returns the same impact as calculateImpact, but for the prior state.
     */
    public Impact applyToExistingBeacons(BeaconExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        // inTransaction makes the impact reads and every deletion and refresh commit together, or
        // roll back together if any step throws.
        return tormera.getDatabase().inTransaction(handle -> {
            // Computed before the loop deletes anything, so the returned impact describes the
            // beacons as they were.
            Impact impact = matchExisting(handle, matcher, organizationId, tenantId);

            // If we have no source criteria, complete beacons can be removed as a whole.
            for (BeaconEntry beacon : beacons.findAllBeaconsOfTenant(handle, organizationId, tenantId)) {
                // The loop reloads all beacons and repeats the destination test here instead of
                // reusing matchExisting's list.
                if (!matcher.matchesDestination(beacon.type(), beacon.destinationHost(),
                        beacon.destinationAddress(), beacon.destinationPort())) {
                    continue;
                }

                if (!matcher.hasSourceCriteria()) {
                    beacons.deleteBeaconById(handle, beacon.id());
                    continue;
                }

                // Loads sources one beacon at a time, unlike the single batched query in
                // matchExisting.
                List<BeaconSourceEntry> sources = beacons.findAllSourcesOfBeacons(handle, List.of(beacon.id()));
                List<Long> matching = Lists.newArrayList();
                for (BeaconSourceEntry source : sources) {
                    if (matcher.matchesSource(source.sourceAddress(), source.sourceMac())) {
                        matching.add(source.id());
                    }
                }

                // No matching source leaves the beacon and all its sources untouched.
                if (matching.isEmpty()) {
                    continue;
                }

                // When every source matches, the whole beacon is deleted instead of being left
                // with no sources: 3 of 3 matching deletes the beacon, while 1 of 3 deletes that
                // one source and keeps the beacon.
                if (matching.size() >= sources.size()) {
                    beacons.deleteBeaconById(handle, beacon.id());
                    continue;
                }

                // Aggregates are refreshed after the deletion so they are recomputed for the
                // remaining sources.
                beacons.deleteSources(handle, matching);
                beacons.refreshBeaconAggregates(handle, beacon.id(), null, null);
            }

            return impact;
        });
    }

    /**
     * Filters every beacon of the tenant by destination in memory, then fetches the sources of all
     * survivors in one query and counts the matching sources per beacon.
     */
    private Impact matchExisting(Handle handle, BeaconExclusionMatcher matcher, UUID organizationId, UUID tenantId) {
        List<BeaconEntry> all = beacons.findAllBeaconsOfTenant(handle, organizationId, tenantId);

        List<BeaconEntry> destinationMatches = Lists.newArrayList();
        for (BeaconEntry beacon : all) {
            if (matcher.matchesDestination(beacon.type(), beacon.destinationHost(),
                    beacon.destinationAddress(), beacon.destinationPort())) {
                destinationMatches.add(beacon);
            }
        }

        // The early return skips the source query when no beacon matched.
        if (destinationMatches.isEmpty()) {
            return Impact.empty();
        }

        // Single query for the sources of all matching beacons.
        Map<Long, List<BeaconSourceEntry>> sourcesByBeacon = new HashMap<>();
        for (BeaconSourceEntry source : beacons.findAllSourcesOfBeacons(handle,
                destinationMatches.stream().map(BeaconEntry::id).toList())) {
            // Groups the flat source list by owning beacon so each beacon's sources can be looked
            // up by id.
            sourcesByBeacon.computeIfAbsent(source.beaconId(), k -> Lists.newArrayList()).add(source);
        }

        List<MatchedBeacon> matched = Lists.newArrayList();
        int matchingSources = 0;
        int completeBeacons = 0;

        for (BeaconEntry beacon : destinationMatches) {
            // A beacon without any source rows gets an empty list, so both of its counts are 0.
            List<BeaconSourceEntry> sources = sourcesByBeacon.getOrDefault(beacon.id(), Collections.emptyList());

            int matching;
            // Without source criteria every source counts as matching, so each destination match
            // is reported and complete.
            if (!matcher.hasSourceCriteria()) {
                matching = sources.size();
            } else {
                matching = 0;
                for (BeaconSourceEntry source : sources) {
                    if (matcher.matchesSource(source.sourceAddress(), source.sourceMac())) {
                        matching++;
                    }
                }

                // With source criteria, a beacon whose sources all miss is left out of the report
                // even though its destination matched.
                if (matching == 0) {
                    continue;
                }
            }

            MatchedBeacon mb = new MatchedBeacon(beacon.uuid(), beacon.name(), beacon.type(),
                    BeaconDetector.destinationDescription(beacon), matching, sources.size());
            matched.add(mb);
            // Totals are added up over every matched beacon before the list is cut to the sample
            // size.
            matchingSources += matching;
            if (mb.complete()) {
                completeBeacons++;
            }
        }

        // Show suppressions that hide the whole beacon first, then alphabetically - tie-break by name.
        matched.sort(Comparator.<MatchedBeacon, Boolean>comparing(m -> !m.complete())
                .thenComparing(MatchedBeacon::name));

        // With 30 matches only the first 25 are kept, while matchingBeacons still reports 30.
        List<MatchedBeacon> sample = matched.size() > IMPACT_SAMPLE_SIZE
                ? matched.subList(0, IMPACT_SAMPLE_SIZE)
                : matched;

        // Copying the subList detaches the sample from the larger list it is a view of.
        return new Impact(matched.size(), completeBeacons, matchingSources, Lists.newArrayList(sample));
    }

    /**
     * Determines which of the given exclusions suppress a beacon. Only the destination part is
     * relevant - beacons are always suppressed as a whole.
     */
    public List<BeaconExclusionEntry> findMatchingExclusions(BeaconEntry beacon,
                                                             Map<BeaconExclusionEntry, BeaconExclusionMatcher> compiled) {
        List<BeaconExclusionEntry> result = Lists.newArrayList();
        // Result order follows the map's iteration order, which is name order for maps built by
        // compileEnabled.
        for (Map.Entry<BeaconExclusionEntry, BeaconExclusionMatcher> e : compiled.entrySet()) {
            if (e.getValue().matchesDestination(beacon.type(), beacon.destinationHost(),
                    beacon.destinationAddress(), beacon.destinationPort())) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /**
     * Overload that opens its own handle, for callers without one.
     */
    public Map<BeaconExclusionEntry, BeaconExclusionMatcher> compileEnabled(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> compileEnabled(handle, organizationId, tenantId));
    }

}

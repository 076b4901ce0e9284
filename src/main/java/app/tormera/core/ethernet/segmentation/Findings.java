/*
 * Stores segmentation findings in the database and reads them back. record merges a batch of
 * Violation values into one row per policy, finding class and source key, and caps how many
 * targets and source addresses each row stores. count, findAll, find and the target queries page
 * and filter those rows per organization and tenant. Every row read goes through SELECT and map,
 * so the column aliases in SELECT must match what map reads. reconcile re-checks stored targets
 * against a policy's current form while holding a tenant-wide advisory lock, then prunes or
 * deletes findings that no longer violate.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelJson;
import app.tormera.core.ethernet.segmentation.filters.FindingFilters;
import app.tormera.core.ethernet.segmentation.filters.FindingTargetFilters;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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
import org.joda.time.DateTime;

/**
 * Database access for segmentation findings. Each method either opens its own handle from the
 * node's database or runs on a handle its caller passes in.
 */
public class Findings {

    /**
     * Used only by record, to warn when new sources were skipped because a policy had reached
     * MAX_FINDINGS_PER_POLICY.
     */
    private static final Logger LOG = LogManager.getLogger(Findings.class);

    /**
     * At most this many targets are persisted per finding (most recently active first). The finding
     * counts every target regardless.
     */
    public static final int MAX_TARGETS = 100;

    /** At most this many source addresses are persisted per finding. */
    public static final int MAX_SOURCE_ADDRESSES = 20;

    /** How many findings reconciliation loads per batch. */
    private static final int RECONCILE_BATCH_SIZE = 500;

    /** At most this many findings per policy. */
    public static final int MAX_FINDINGS_PER_POLICY = 10_000;

    /**
     * Shared projection for every query that map reads. host() returns the source address as text
     * without a prefix length. The join supplies policy_uuid and policy_name, so a query built on
     * this string must keep the p alias.
     */
    private static final String SELECT =
            "SELECT f.*, host(f.source_address) AS source_address_host, p.uuid AS policy_uuid, p.name AS policy_name "
            + "FROM segmentation_findings AS f "
            + "JOIN segmentation_policies AS p ON p.id = f.policy_id ";

    /**
     * Gives access to the database; every method that does not receive a Handle opens one through
     * it.
     */
    private final TormeraNode tormera;
    /**
     * Used only by reconcile, to obtain the membership resolver for the policy's organization and
     * tenant.
     */
    private final Segmentation segmentation;

    /** One unjustified conversation, ready to be recorded. */
    public record Violation(Policy policy,
                            FindingClass findingClass,
                            String sourceKey,
                            @Nullable String sourceAddress,
                            boolean sourceInternal,
                            @Nullable Long sourceAsn,
                            @Nullable String sourceCountryCode,
                            Set<String> sourceAddresses,
                            List<Finding.Target> targets,
                            Set<UUID> taps,
                            DateTime firstSeen,
                            DateTime lastSeen) {

        /** The sessions of this violation, summed over its targets. */
        public long sessions() {
            // The sum starts at zero, so a violation without targets reports 0 sessions.
            long sessions = 0;

            for (Finding.Target target : targets) {
                sessions += target.sessions();
            }

            return sessions;
        }
    }

    /**
     * The number of crossed and attempted findings of a policy and when each was last seen.
     */
    public record PolicySummary(long crossedFindings,
                                long attemptedFindings,
                                @Nullable DateTime lastCrossed,
                                @Nullable DateTime lastAttempted) {

        /**
         * Starting value that summarize merges the first row of a policy into. The nulls mean no
         * finding of that class was seen.
         */
        public static PolicySummary empty() {
            return new PolicySummary(0, 0, null, null);
        }
    }

    /**
     * No work happens at construction; all state lives in the database.
     */
    public Findings(final TormeraNode tormera,
                    final Segmentation segmentation) {
        this.tormera = tormera;
        this.segmentation = segmentation;
    }

    /**
     * Sort keys for findAll. Each constant carries a SQL expression that is spliced into ORDER BY
     * through define, so only these fixed expressions can reach the query text. POLICY_NAME sorts
     * without regard to case.
     */
    public enum OrderColumn {
        LAST_SEEN("f.last_seen"),
        FIRST_SEEN("f.first_seen"),
        POLICY_NAME("lower(p.name)"),
        FINDING_CLASS("f.finding_class"),
        SOURCE("f.source_address"),
        SESSION_COUNT("f.session_count"),
        TARGET_COUNT("f.target_count");

        private final String columnName;

        OrderColumn(final String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return this.columnName;
        }
    }

    /**
     * Sort keys for findTargets. They refer to the alias t, the rows that jsonb_to_recordset
     * expands from the stored targets array.
     */
    public enum TargetOrderColumn {
        LAST_SEEN("t.last_seen"),
        FIRST_SEEN("t.first_seen"),
        ADDRESS("t.address"),
        PORT("t.port"),
        OUTCOME("t.outcome"),
        SESSIONS("t.sessions");

        private final String columnName;

        TargetOrderColumn(final String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return this.columnName;
        }
    }

    /**
     * An empty filter set built from an empty map, for callers that need a Filters value but want
     * no filtering.
     */
    public static final Filters NO_FILTERS = Filters.create(Collections.emptyMap());

    /**
     * Scopes findings to the tenant and to findings whose active span overlaps the range. For
     * example, a finding seen from 10:00 to 12:00 matches a range of 11:00 to 13:00, because 10:00
     * <= 13:00 and 12:00 >= 11:00. The policy is bound as text and cast, so binding null selects
     * every policy.
     */
    private static final String IN_RANGE =
            "WHERE f.organization_id = :organization_id AND f.tenant_id = :tenant_id "
            + "AND f.first_seen <= :tr_to AND f.last_seen >= :tr_from "
            + "AND (:policy::uuid IS NULL OR p.uuid = :policy::uuid) ";

    /**
     * Counts the rows that findAll would page through for the same tenant, range, policy and
     * filters, so the two must keep the same WHERE clause.
     */
    public long count(final UUID organizationId,
                      final UUID tenantId,
                      final TimeRange timeRange,
                      @Nullable final UUID policy,
                      final Filters filters) {
        // The filter fragment adds its own SQL and named bindings. Both are appended after
        // IN_RANGE and must be applied together.
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new FindingFilters());

        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT COUNT(*) FROM segmentation_findings AS f "
                        + "JOIN segmentation_policies AS p ON p.id = f.policy_id "
                        + IN_RANGE
                        + filterFragment.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bind("policy", policy == null ? null : policy.toString())
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one());
    }

    /**
     * Returns one page of findings. The primary sort puts nulls last. source_key and then id
     * descending break ties, so rows with equal sort values keep a stable order from page to page.
     */
    public List<Finding> findAll(final UUID organizationId,
                                 final UUID tenantId,
                                 final TimeRange timeRange,
                                 @Nullable final UUID policy,
                                 final Filters filters,
                                 final OrderColumn orderColumn,
                                 final OrderDirection orderDirection,
                                 final int limit,
                                 final int offset) {
        // Built with FindingFilters, so filter keys refer to finding columns rather than target
        // columns.
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new FindingFilters());

        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery(SELECT
                        + IN_RANGE
                        + filterFragment.whereSql()
                        + "ORDER BY <order_column> <order_direction> NULLS LAST, f.source_key ASC, f.id DESC LIMIT :limit OFFSET :offset")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bind("policy", policy == null ? null : policy.toString())
                .bindMap(filterFragment.bindings())
                .bind("limit", limit)
                .bind("offset", offset)
                .define("order_column", orderColumn.getColumnName())
                .define("order_direction", orderDirection)
                .map((rs, ctx) -> map(rs))
                .list());
    }

    /**
     * Counts the stored targets of one finding that match the filters. Only the targets persisted
     * in the JSON array are counted, at most MAX_TARGETS, so the result can be lower than the
     * finding's target_count.
     */
    public long countTargets(final Finding finding, final Filters filters) {
        // FindingTargetFilters produces conditions on the t columns declared in the recordset
        // definition.
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new FindingTargetFilters());

        // The column list given to jsonb_to_recordset fixes the types of the JSON keys. It must
        // match the one in findTargets and the keys written by DnsTunnelJson.toJson.
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT COUNT(*) "
                        + "FROM segmentation_findings AS f, "
                        + "jsonb_to_recordset(f.targets) AS t("
                        + "address inet, internal boolean, asn bigint, country_code text, l4_type text, port int, "
                        + "protocol text, outcome text, sessions bigint, first_seen bigint, last_seen bigint) "
                        + "WHERE f.id = :id "
                        + filterFragment.whereSql())
                .bind("id", finding.id())
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one());
    }

    /**
     * Pages through the stored targets of one finding. Ties are broken by address, port and
     * outcome so that paging stays stable.
     */
    public List<Finding.Target> findTargets(final Finding finding,
                                            final Filters filters,
                                            final TargetOrderColumn orderColumn,
                                            final OrderDirection orderDirection,
                                            final int limit,
                                            final int offset) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new FindingTargetFilters());

        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT host(t.address) AS address, t.internal, t.asn, t.country_code, t.l4_type, t.port, "
                        + "t.protocol, t.outcome, t.sessions, t.first_seen, t.last_seen "
                        + "FROM segmentation_findings AS f, "
                        + "jsonb_to_recordset(f.targets) AS t("
                        + "address inet, internal boolean, asn bigint, country_code text, l4_type text, port int, "
                        + "protocol text, outcome text, sessions bigint, first_seen bigint, last_seen bigint) "
                        + "WHERE f.id = :id "
                        + filterFragment.whereSql()
                        + "ORDER BY <order_column> <order_direction> NULLS LAST, t.address ASC, t.port ASC, t.outcome ASC "
                        + "LIMIT :limit OFFSET :offset")
                .bind("id", finding.id())
                .bindMap(filterFragment.bindings())
                .bind("limit", limit)
                .bind("offset", offset)
                .define("order_column", orderColumn.getColumnName())
                .define("order_direction", orderDirection)
                .map((rs, ctx) -> {
                    // getLong returns 0 for SQL NULL, so wasNull is checked right after to keep a
                    // missing ASN as null instead of 0.
                    final long asn = rs.getLong("asn");
                    final Long asnOrNull = rs.wasNull() ? null : asn;

                    // Outcome.valueOf throws IllegalArgumentException if a stored outcome string
                    // names no constant.
                    return new Finding.Target(
                            rs.getString("address"),
                            rs.getBoolean("internal"),
                            asnOrNull,
                            rs.getString("country_code"),
                            rs.getString("l4_type"),
                            rs.getInt("port"),
                            rs.getString("protocol"),
                            Outcome.valueOf(rs.getString("outcome")),
                            rs.getLong("sessions"),
                            rs.getLong("first_seen"),
                            rs.getLong("last_seen")
                    );
                })
                .list());
    }

    /**
     * Looks up by uuid within the given organization and tenant, so a uuid that belongs to another
     * tenant gives an empty Optional.
     */
    public Optional<Finding> find(final UUID uuid,
                                  final UUID organizationId,
                                  final UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery(SELECT
                        + "WHERE f.uuid = :uuid AND f.organization_id = :organization_id AND f.tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> map(rs))
                .findOne());
    }

    /**
     * Deletes by the finding's database id alone. The caller is expected to have loaded the
     * finding under the right tenant, for example through find.
     */
    public void delete(final Finding finding) {
        tormera.getDatabase().useHandle(handle -> handle
                .createUpdate("DELETE FROM segmentation_findings WHERE id = :id")
                .bind("id", finding.id())
                .execute());
    }

    /** Whether this policy has produced any findings. */
    public boolean exist(final Handle handle, final Policy policy) {
        // Runs on the caller's handle, so it sees uncommitted rows of that transaction.
        return handle.createQuery("SELECT EXISTS(SELECT 1 FROM segmentation_findings WHERE policy_id = :policy_id)")
                .bind("policy_id", policy.id())
                .mapTo(Boolean.class)
                .one();
    }

    /**
     * Deletes findings either by an explicit selection of identifiers or by a filter selection.
     */
    public int delete(final BulkSelection selection,
                      final UUID organizationId,
                      final UUID tenantId,
                      final TimeRange timeRange,
                      @Nullable final UUID policy) {
        // An empty selection deletes nothing and never touches the database.
        if (selection.isEmpty()) {
            return 0;
        }

        // An explicit selection deletes only the listed uuids within the tenant. Time range,
        // policy and filters are ignored on this path.
        if (selection.isChecked()) {
            return tormera.getDatabase().withHandle(handle -> handle
                    .createUpdate("DELETE FROM segmentation_findings "
                            + "WHERE organization_id = :organization_id AND tenant_id = :tenant_id "
                            + "AND uuid IN (<uuids>)")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bindList("uuids", selection.uuids())
                    .execute());
        }

        // Otherwise every finding matching the filters, the range and the optional policy is
        // deleted. The subquery reuses IN_RANGE, so the set deleted here is the same set that
        // count and findAll show.
        final FilterSqlFragment filterFragment = FilterSql.generate(selection.filters(), new FindingFilters());

        return tormera.getDatabase().withHandle(handle -> handle
                .createUpdate("DELETE FROM segmentation_findings WHERE id IN ("
                        + "SELECT f.id FROM segmentation_findings AS f "
                        + "JOIN segmentation_policies AS p ON p.id = f.policy_id "
                        + IN_RANGE
                        + filterFragment.whereSql()
                        + ")")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bind("policy", policy == null ? null : policy.toString())
                .bindMap(filterFragment.bindings())
                .execute());
    }

    /**
     * Builds, per policy id, the number of crossed and attempted findings last seen at or after
     * since, together with the latest last_seen of each class. Policies with no such findings are
     * absent from the map.
     */
    public Map<Long, PolicySummary> summarize(final UUID organizationId,
                                              final UUID tenantId,
                                              final DateTime since) {
        // Filled as a side effect of the row mapper below. The list the query returns is
        // discarded.
        final Map<Long, PolicySummary> result = Maps.newHashMap();

        tormera.getDatabase().useHandle(handle -> handle
                .createQuery("SELECT policy_id, finding_class, COUNT(*) AS findings, MAX(last_seen) AS last_seen "
                        + "FROM segmentation_findings "
                        + "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND last_seen >= :since "
                        + "GROUP BY policy_id, finding_class")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("since", since)
                .map((rs, ctx) -> {
                    final long policyId = rs.getLong("policy_id");
                    // Each policy yields up to two rows, one per finding class, so the second row
                    // has to keep the counts the first row stored.
                    final PolicySummary existing = result.getOrDefault(policyId, PolicySummary.empty());
                    // MAX(last_seen) of this group. Because the grouping includes the class, it is
                    // the latest time per class, not per policy.
                    final DateTime lastSeen = new DateTime(rs.getTimestamp("last_seen"));

                    // Every class other than CROSSED goes into the attempted fields.
                    if (FindingClass.valueOf(rs.getString("finding_class")) == FindingClass.CROSSED) {
                        result.put(policyId, new PolicySummary(
                                rs.getLong("findings"), existing.attemptedFindings(), lastSeen, existing.lastAttempted()));
                    } else {
                        result.put(policyId, new PolicySummary(
                                existing.crossedFindings(), rs.getLong("findings"), existing.lastCrossed(), lastSeen));
                    }

                    // The returned value exists only to drive list(); the work happens in
                    // result.put.
                    return true;
                })
                .list());

        return result;
    }

    /**
     * Records the violations, opening new findings or merging into existing ones. Returns how many
     * findings have been opened.
     */
    public int record(final Handle handle,
                      final UUID organizationId,
                      final UUID tenantId,
                      final Collection<Violation> violations) {
        // opened counts newly inserted findings, and that count is the return value. overLimit
        // counts new sources skipped because their policy was full.
        int opened = 0;
        long overLimit = 0;
        // Loaded lazily, only once a violation needs a new finding, so a batch that only updates
        // existing findings never runs the count query.
        Map<Long, Long> findingsOfPolicies = null;

        // Sorting by policy id, class and source key makes concurrent calls take the FOR UPDATE
        // row locks in the same order.
        final List<Violation> ordered = Lists.newArrayList(violations);
        ordered.sort(Comparator.comparing((Violation v) -> v.policy().id())
                .thenComparing(v -> v.findingClass().name())
                .thenComparing(Violation::sourceKey));

        for (final Violation violation : ordered) {
            // The audit flag follows the policy's status at record time and overwrites the stored
            // flag on every update.
            final boolean audit = violation.policy().status() == PolicyStatus.AUDIT;

            // At most one finding exists per policy, class and source key. FOR UPDATE OF f locks
            // only the finding row, not the joined policy, until the caller's transaction ends.
            final Optional<Finding> existing = handle
                    .createQuery(SELECT
                            + "WHERE f.policy_id = :policy_id AND f.finding_class = :finding_class "
                            + "AND f.source_key = :source_key "
                            + "FOR UPDATE OF f")
                    .bind("policy_id", violation.policy().id())
                    .bind("finding_class", violation.findingClass().name())
                    .bind("source_key", violation.sourceKey())
                    .map((rs, ctx) -> map(rs))
                    .findOne();

            // A new finding is subject to the per-policy limit. Updates to existing findings are
            // never limited.
            if (existing.isEmpty()) {
                if (findingsOfPolicies == null) {
                    findingsOfPolicies = countPerPolicy(handle, organizationId, tenantId);
                }

                // With MAX_FINDINGS_PER_POLICY at 10000, a policy already holding 10000 findings
                // skips this violation and it is counted in overLimit instead.
                if (findingsOfPolicies.getOrDefault(violation.policy().id(), 0L) >= MAX_FINDINGS_PER_POLICY) {
                    overLimit++;
                    continue;
                }

                // Counted before the insert runs, so later violations of the same policy in this
                // batch see the new total.
                findingsOfPolicies.merge(violation.policy().id(), 1L, Long::sum);

                // Only the capped list is stored, but target_count below uses the full number of
                // targets in the violation.
                final List<Finding.Target> targets = cap(violation.targets());

                // The source address and the JSON columns are bound as text and cast in SQL.
                // created_at and updated_at both come from the database clock.
                handle.createUpdate("INSERT INTO segmentation_findings("
                        + "uuid, organization_id, tenant_id, policy_id, finding_class, source_key, "
                        + "source_address, source_internal, source_asn, source_country_code, source_addresses, "
                        + "targets, target_count, session_count, tap_uuids, "
                        + "audit, first_seen, last_seen, created_at, updated_at"
                        + ") VALUES("
                        + ":uuid, :organization_id, :tenant_id, :policy_id, :finding_class, :source_key, "
                        + ":source_address::inet, :source_internal, :source_asn, :source_country_code, :source_addresses::jsonb, "
                        + ":targets::jsonb, :target_count, :session_count, :tap_uuids::jsonb, "
                        + ":audit, :first_seen, :last_seen, NOW(), NOW()"
                        + ")")
                        .bind("uuid", UUID.randomUUID())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("policy_id", violation.policy().id())
                        .bind("finding_class", violation.findingClass().name())
                        .bind("source_key", violation.sourceKey())
                        .bind("source_address", violation.sourceAddress())
                        .bind("source_internal", violation.sourceInternal())
                        .bind("source_asn", violation.sourceAsn())
                        .bind("source_country_code", violation.sourceCountryCode())
                        .bind("source_addresses", DnsTunnelJson.toJson(capAddresses(violation.sourceAddresses())))
                        .bind("targets", DnsTunnelJson.toJson(targets))
                        .bind("target_count", violation.targets().size())
                        .bind("session_count", violation.sessions())
                        .bind("tap_uuids", DnsTunnelJson.toJson(strings(violation.taps())))
                        .bind("audit", audit)
                        .bind("first_seen", violation.firstSeen())
                        .bind("last_seen", violation.lastSeen())
                        .execute();

                // continue skips the merge path, which applies only to findings that already
                // exist.
                opened++;
                continue;
            }

            // The targets merged below are the ones stored in this row, at most MAX_TARGETS of
            // them, not every target the finding has ever had.
            final Finding finding = existing.get();

            // Merge the targets by their identity, never duplicating a conversation. Every target is
            // counted regardless of how many are stored.
            final Map<String, Finding.Target> merged = Maps.newLinkedHashMap();
            for (final Finding.Target target : finding.targets()) {
                // The stored targets go in first, so a new target with a matching identity is
                // combined with the stored one instead of replacing it.
                merged.put(target.identity(), target);
            }
            for (final Finding.Target target : violation.targets()) {
                final Finding.Target known = merged.get(target.identity());
                if (known == null) {
                    merged.put(target.identity(), target);
                } else {
                    // Address, classification and outcome stay as stored. Sessions add up and the
                    // seen times widen: a stored target with 3 sessions from 100 to 200 merged
                    // with 2 sessions from 150 to 300 becomes 5 sessions from 100 to 300.
                    merged.put(target.identity(), new Finding.Target(
                            known.address(), known.internal(), known.asn(), known.countryCode(),
                            known.l4Type(), known.port(), known.protocol(), known.outcome(),
                            known.sessions() + target.sessions(),
                            Math.min(known.firstSeen(), target.firstSeen()),
                            Math.max(known.lastSeen(), target.lastSeen())
                    ));
                }
            }

            // Stored addresses come first in the set, so once capAddresses keeps the first
            // MAX_SOURCE_ADDRESSES, newly seen addresses beyond the limit are the ones dropped.
            final Set<String> sourceAddresses = Sets.newLinkedHashSet(finding.sourceAddresses());
            sourceAddresses.addAll(violation.sourceAddresses());

            final Set<UUID> taps = Sets.newLinkedHashSet(finding.tapUuids());
            taps.addAll(violation.taps());

            // Targets not among the stored ones are added to the recorded total, which also
            // counts targets no longer stored. For example, 100 stored of 105 counted targets
            // plus 5 new ones give 110. Session counts add the violation's sessions. LEAST and
            // GREATEST widen the seen span.
            handle.createUpdate("UPDATE segmentation_findings SET "
                    + "source_addresses = :source_addresses::jsonb, targets = :targets::jsonb, "
                    + "target_count = target_count + :new_targets, session_count = session_count + :sessions, "
                    + "tap_uuids = :tap_uuids::jsonb, audit = :audit, "
                    + "first_seen = LEAST(first_seen, :first_seen), last_seen = GREATEST(last_seen, :last_seen), "
                    + "updated_at = NOW() WHERE id = :id")
                    .bind("id", finding.id())
                    .bind("source_addresses", DnsTunnelJson.toJson(capAddresses(sourceAddresses)))
                    .bind("targets", DnsTunnelJson.toJson(cap(merged.values())))
                    .bind("new_targets", merged.size() - finding.targets().size())
                    .bind("sessions", violation.sessions())
                    .bind("tap_uuids", DnsTunnelJson.toJson(strings(taps)))
                    .bind("audit", audit)
                    .bind("first_seen", violation.firstSeen())
                    .bind("last_seen", violation.lastSeen())
                    .execute();
        }

        // Logged once per call with the total skipped, instead of once per violation.
        if (overLimit > 0) {
            LOG.warn("Policies of tenant [{}/{}] have reached the limit of [{}] findings. "
                            + "[{}] new sources were not recorded.",
                    organizationId, tenantId, MAX_FINDINGS_PER_POLICY, overLimit);
        }

        return opened;
    }

    /** The number of findings of every policy of the tenant. */
    public Map<Long, Long> countPerPolicy(final UUID organizationId, final UUID tenantId) {
        // Opens its own handle, so the counts reflect only committed rows.
        return tormera.getDatabase().withHandle(handle -> countPerPolicy(handle, organizationId, tenantId));
    }

    private static Map<Long, Long> countPerPolicy(final Handle handle,
                                                  final UUID organizationId,
                                                  final UUID tenantId) {
        // Policies without findings are absent from the map. Callers read such policies with a
        // default of 0, as record does.
        final Map<Long, Long> counts = Maps.newHashMap();

        handle.createQuery("SELECT policy_id, COUNT(*) AS findings FROM segmentation_findings "
                + "WHERE organization_id = :organization_id AND tenant_id = :tenant_id "
                + "GROUP BY policy_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> counts.put(rs.getLong("policy_id"), rs.getLong("findings")))
                .list();

        return counts;
    }

    /**
     * Re-evaluates the stored targets of every finding of a policy against its current form.
     *
     * <p>Targets that no longer violate the policy are dropped, and a finding left without any
     * targets is deleted.
     */
    public void reconcile(final Policy policy) {
        // The resolver and matcher are built once before the transaction, so every batch is judged
        // against the same policy form.
        final MembershipResolver resolver = segmentation.resolver(policy.organizationId(), policy.tenantId());
        final PolicyMatcher matcher = new PolicyMatcher(policy);

        // The whole reconciliation runs in one transaction. Deletes and updates become visible
        // together when it commits.
        tormera.getDatabase().useTransaction(handle -> {
            // Serialize with other holders of this tenant's segmentation lock for the transaction.
            handle.createQuery("SELECT pg_advisory_xact_lock(hashtext(:key))")
                    .bind("key", Segmentation.lockKey(policy.organizationId(), policy.tenantId()))
                    .mapToMap()
                    .one();

            // Keyset cursor: each batch reads ids greater than the last id of the previous batch.
            // Rows deleted in a batch therefore cannot shift the next page, as an OFFSET would.
            long after = 0;

            while (true) {
                final List<Finding> batch = handle
                        .createQuery(SELECT + "WHERE f.policy_id = :policy_id AND f.id > :after ORDER BY f.id ASC LIMIT :limit")
                        .bind("policy_id", policy.id())
                        .bind("after", after)
                        .bind("limit", RECONCILE_BATCH_SIZE)
                        .map((rs, ctx) -> map(rs))
                        .list();

                if (batch.isEmpty()) {
                    break;
                }

                // Taken before reconcile changes the batch, so deleting the last finding does not
                // affect the cursor.
                after = batch.get(batch.size() - 1).id();

                reconcile(handle, batch, resolver, matcher);
            }
        });
    }

    /**
     * Evaluates every stored target of each finding against the policy and writes back only
     * findings whose set of targets changed.
     */
    private void reconcile(final Handle handle,
                           final List<Finding> findings,
                           final MembershipResolver resolver,
                           final PolicyMatcher matcher) {
        for (final Finding finding : findings) {
            // Resolve against the first tap of the finding. Without a single source address, every
            // aggregated address is a source, and a target stays if any of them still violates.
            final UUID tap = finding.tapUuids().isEmpty() ? new UUID(0, 0) : finding.tapUuids().get(0);

            final List<Endpoint> sources = Lists.newArrayList();
            if (finding.sourceAddress() != null) {
                sources.add(resolver.resolve(tap, InetAddresses.forString(finding.sourceAddress()),
                        finding.sourceInternal(), finding.sourceAsn(), finding.sourceCountryCode()));
            } else {
                for (final String address : finding.sourceAddresses()) {
                    sources.add(resolver.resolve(tap, InetAddresses.forString(address),
                            finding.sourceInternal(), finding.sourceAsn(), finding.sourceCountryCode()));
                }
            }

            // A finding with neither a source address nor any aggregated address cannot be
            // evaluated, so it is left unchanged.
            if (sources.isEmpty()) {
                continue;
            }

            final List<Finding.Target> remaining = Lists.newArrayList();
            long droppedSessions = 0;

            for (final Finding.Target target : finding.targets()) {
                final Endpoint destination = destination(resolver, tap, target);

                boolean violates = false;
                for (final Endpoint source : sources) {
                    final PolicyMatcher.Verdict verdict = matcher.evaluate(
                            source, destination, target.l4Type(), target.port(), target.protocol());
                    // INDETERMINATE is treated like VIOLATION, so a target is dropped only when
                    // every source gets a verdict that is neither of these two.
                    if (verdict == PolicyMatcher.Verdict.VIOLATION || verdict == PolicyMatcher.Verdict.INDETERMINATE) {
                        violates = true;
                        break;
                    }
                }

                if (violates) {
                    remaining.add(target);
                } else {
                    droppedSessions += target.sessions();
                }
            }

            // Nothing was dropped, so the row is not written and updated_at stays as it was.
            if (remaining.size() == finding.targets().size()) {
                continue;
            }

            // All stored targets were dropped, so the finding is deleted even if target_count had
            // counted targets that were never stored.
            if (remaining.isEmpty()) {
                handle.createUpdate("DELETE FROM segmentation_findings WHERE id = :id")
                        .bind("id", finding.id())
                        .execute();
            } else {
                // dropped and droppedSessions cover only stored targets. The GREATEST bounds keep
                // the counts consistent: target_count 150 with 100 stored and 30 dropped becomes
                // GREATEST(120, 70) = 120, and session_count never goes below 0.
                final long dropped = finding.targets().size() - remaining.size();

                handle.createUpdate("UPDATE segmentation_findings SET targets = :targets::jsonb, "
                        + "target_count = GREATEST(target_count - :dropped, :remaining), "
                        + "session_count = GREATEST(session_count - :dropped_sessions, 0), "
                        + "updated_at = NOW() WHERE id = :id")
                        .bind("id", finding.id())
                        .bind("targets", DnsTunnelJson.toJson(remaining))
                        .bind("dropped", dropped)
                        .bind("remaining", remaining.size())
                        .bind("dropped_sessions", droppedSessions)
                        .execute();
            }
        }
    }

    /** The destination a stored target represents, resolved again from its address. */
    public static Endpoint destination(final MembershipResolver resolver,
                                       final UUID tap,
                                       final Finding.Target target) {
        // InetAddresses.forString throws IllegalArgumentException if the stored address is not an
        // IP literal.
        final InetAddress address = InetAddresses.forString(target.address());

        // Targets with the SENT outcome resolve to a broadcast endpoint by their address alone.
        if (target.outcome() == Outcome.SENT) {
            return Endpoint.broadcast(address);
        }

        // Every other outcome is resolved through the tap and the stored classification of the
        // target, the same way reconcile resolves sources.
        return resolver.resolve(tap, address, target.internal(), target.asn(), target.countryCode());
    }

    /**
     * Keeps the most recently active targets, then the busiest, and drops the rest.
     */
    private static List<Finding.Target> cap(final Collection<Finding.Target> targets) {
        // Sorted by most recent lastSeen, with session count breaking ties. For 130 targets the
        // first 100 of this order are kept and returned as a new list, not as a view of the sorted
        // one.
        final List<Finding.Target> sorted = Lists.newArrayList(targets);
        sorted.sort(Comparator.comparingLong(Finding.Target::lastSeen).reversed()
                .thenComparing(Comparator.comparingLong(Finding.Target::sessions).reversed()));

        return sorted.size() > MAX_TARGETS ? Lists.newArrayList(sorted.subList(0, MAX_TARGETS)) : sorted;
    }

    /**
     * Keeps the first MAX_SOURCE_ADDRESSES addresses in iteration order. Unlike cap, it does not
     * sort, so the caller's order decides which addresses survive.
     */
    private static List<String> capAddresses(final Collection<String> addresses) {
        final List<String> capped = Lists.newArrayList();

        for (final String address : addresses) {
            if (capped.size() >= MAX_SOURCE_ADDRESSES) {
                break;
            }

            capped.add(address);
        }

        return capped;
    }

    /**
     * Converts the tap UUIDs to strings in iteration order so they can be stored as a JSON array.
     */
    private static List<String> strings(final Collection<UUID> uuids) {
        final List<String> strings = Lists.newArrayList();

        for (final UUID uuid : uuids) {
            strings.add(uuid.toString());
        }

        return strings;
    }

    /**
     * Reads one row produced by SELECT. It depends on the aliases source_address_host, policy_uuid
     * and policy_name defined there.
     */
    private static Finding map(final ResultSet rs) throws SQLException {
        // getLong gives 0 for NULL, so wasNull is checked to keep a missing ASN as null.
        final long asnValue = rs.getLong("source_asn");
        final Long asn = rs.wasNull() ? null : asnValue;

        // The tap order is kept, and reconcile relies on it by using the first tap.
        final List<UUID> taps = DnsTunnelJson.parseUuids(rs.getString("tap_uuids"));

        // The constructor arguments are positional and must follow the Finding record's component
        // order. UUID.fromString and FindingClass.valueOf throw if a stored value does not parse.
        return new Finding(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getLong("policy_id"),
                UUID.fromString(rs.getString("policy_uuid")),
                rs.getString("policy_name"),
                FindingClass.valueOf(rs.getString("finding_class")),
                rs.getString("source_key"),
                rs.getString("source_address_host"),
                rs.getBoolean("source_internal"),
                asn,
                rs.getString("source_country_code"),
                DnsTunnelJson.parseStrings(rs.getString("source_addresses")),
                SegmentationJson.parseTargets(rs.getString("targets")),
                rs.getLong("target_count"),
                rs.getLong("session_count"),
                taps,
                rs.getBoolean("audit"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

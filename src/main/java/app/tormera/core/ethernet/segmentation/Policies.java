/*
 * Stores and edits segmentation policies in the segmentation_policies table, always scoped to an
 * organization and tenant. It covers listing with finding summaries, bulk and single edits,
 * validation of rule definitions, and the backfill bookkeeping that makes stored sessions get
 * judged again after rules change. Edits that can change judgement first take the tenant's
 * advisory lock and read the watermark inside the same transaction. They then set the backfill
 * columns: requested_at, cursor, from, and the previous scope, allowed and until. The backfill
 * side claims these rows with findAllWithPendingBackfill, advances them with setBackfill and
 * clears them with completeBackfill or cancelBackfills. After each write the tenant's resolver is
 * invalidated, and status and rule changes also trigger judgeStoredSessions.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelJson;
import app.tormera.core.ethernet.segmentation.filters.PolicyFilters;
import app.tormera.core.util.TenantCacheKey;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.SqlStatement;
import org.jdbi.v3.core.statement.Update;
import org.joda.time.DateTime;

public class Policies {

    /**
     * Checked against the trimmed name in validate, and the trimmed name is what gets stored.
     */
    public final static int NAME_MAX_LENGTH = 64;

    /** Allowed crossings per policy. */
    public final static int MAX_ALLOWED = 250;

    /**
     * Upper bound for the allowed crossings a paused policy remembers. Beyond it, the remembered rules
     * are dropped.
     */
    private final static int MAX_REMEMBERED_ALLOWED = 1000;

    /** Source and destination selectors per rule, and services. */
    public final static int MAX_SELECTORS = 50;
    /**
     * validateRule applies MAX_SELECTORS to sources and destinations separately, so a rule may
     * hold 50 of each. MAX_SERVICES applies to its service list. Both limits are checked for the
     * scope and for every allowed crossing.
     */
    public final static int MAX_SERVICES = 50;

    /**
     * A policy as it shows up in the listing, with a summary of its findings attached.
     */
    public record Listed(Policy policy, Findings.PolicySummary summary) {
    }

    /**
     * Pairs a subquery that selects policy ids with the parameters it needs. The bulk update and
     * delete statements embed it as "id IN (...)" and call bind on their own statement, so one
     * selection works for any statement type.
     */
    private record Targets(String sql, Map<String, Object> bindings, @Nullable List<UUID> uuids) {
        <S extends SqlStatement<S>> S bind(S statement) {
            // Binds organization, tenant and, for filtered selections, since and the filter
            // parameters. These names share one namespace with the outer statement's own
            // parameters, such as status, pausing and enabled.
            statement.bindMap(bindings);
            // Only checked selections carry uuids, because only their SQL contains the <uuids>
            // list placeholder.
            if (uuids != null) {
                statement.bindList("uuids", uuids);
            }
            return statement;
        }
    }

    private final TormeraNode tormera;
    /**
     * Used to invalidate the resolver, to re-judge stored sessions, to look up segments during
     * validation and to read the watermark state.
     */
    private final Segmentation segmentation;

    public Policies(TormeraNode tormera, Segmentation segmentation) {
        this.tormera = tormera;
        this.segmentation = segmentation;
    }

    public List<Policy> findAll(UUID organizationId, UUID tenantId) {
        // Opens its own handle and delegates to the overload that takes one.
        return tormera.getDatabase().withHandle(handle -> findAll(handle, organizationId, tenantId));
    }

    /**
     * Taking a Handle lets a caller run this inside its own transaction. Sorting on lower(name)
     * gives case-insensitive alphabetical order.
     */
    public List<Policy> findAll(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM segmentation_policies " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "ORDER BY lower(name) ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> map(rs))
                .list();
    }

    public long count(Filters filters, UUID organizationId, UUID tenantId, DateTime since) {
        // Builds the same FROM, JOIN and filter WHERE as the paged findAll, so the count matches
        // the pages. since must be bound even here because the joined subquery in LISTED
        // references it.
        FilterSqlFragment filter = FilterSql.generate(filters, new PolicyFilters());
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) " +
                        LISTED +
                        filter.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("since", since)
                .bindMap(filter.bindings())
                .mapTo(Long.class)
                .one());
    }

    /**
     * Each row's summary counts only findings last seen at or after since. The order column and
     * direction are spliced into the SQL with define rather than bound, so only enum values reach
     * the query text. NULLS LAST puts policies without findings at the end. lower(name) and id
     * break ties so that LIMIT/OFFSET paging stays stable.
     */
    public List<Listed> findAll(Filters filters, OrderColumn orderColumn, OrderDirection orderDirection,
                                int limit, int offset, UUID organizationId, UUID tenantId, DateTime since) {
        FilterSqlFragment filter = FilterSql.generate(filters, new PolicyFilters());

        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT p.*, " +
                                "COALESCE(f.crossed_findings, 0) AS crossed_findings, " +
                                "COALESCE(f.attempted_findings, 0) AS attempted_findings, " +
                                "f.last_crossed, f.last_attempted " +
                                LISTED +
                                filter.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, lower(p.name) ASC, p.id ASC " +
                                "LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("since", since)
                        .bindMap(filter.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .map((rs, ctx) -> new Listed(
                                map(rs),
                                new Findings.PolicySummary(
                                        rs.getLong("crossed_findings"),
                                        rs.getLong("attempted_findings"),
                                        rs.getTimestamp("last_crossed") == null
                                                ? null : new DateTime(rs.getTimestamp("last_crossed")),
                                        rs.getTimestamp("last_attempted") == null
                                                ? null : new DateTime(rs.getTimestamp("last_attempted"))
                                )))
                        .list()
        );
    }

    /**
     * Selects the ids of the policies a bulk selection targets: the checked ones, or all that match the
     * selection's filters.
     */
    private static Targets targets(BulkSelection selection, UUID organizationId, UUID tenantId, DateTime since) {
        // A mutable map so the filtered branch can add since and the filter parameters before
        // handing everything to Targets.
        Map<String, Object> bindings = Maps.newHashMap();
        bindings.put("organization_id", organizationId);
        bindings.put("tenant_id", tenantId);

        // Checked selections match on the public uuid and still within organization and tenant.
        // Uuids belonging to another tenant therefore select nothing.
        if (selection.isChecked()) {
            return new Targets(
                    "SELECT p.id FROM segmentation_policies AS p " +
                            "WHERE p.organization_id = :organization_id AND p.tenant_id = :tenant_id AND p.uuid IN (<uuids>)",
                    bindings, selection.uuids()
            );
        } else {
            // Filter-based selections reuse LISTED with the same filters, so they target exactly
            // the rows the listing shows for that since. since is required because LISTED's
            // subquery uses it.
            FilterSqlFragment filter = FilterSql.generate(selection.filters(), new PolicyFilters());
            bindings.put("since", since);
            bindings.putAll(filter.bindings());

            return new Targets(
                    "SELECT p.id " +
                            LISTED + filter.whereSql(),
                    bindings, null
            );
        }
    }

    /**
     * Returns the number of rows updated. An empty selection returns 0 without touching the
     * database, invalidating the resolver or re-judging sessions.
     */
    public int setStatus(BulkSelection selection, PolicyStatus status, UUID organizationId, UUID tenantId, DateTime since) {
        if (selection.isEmpty()) {
            return 0;
        }

        // Only builds SQL and bindings; the ids are selected inside the UPDATE itself.
        Targets targets = targets(selection, organizationId, tenantId, since);

        /*
         * Pausing clears the targets' backfills and, where none is running, remembers their rules up to the
         * watermark. Resuming requests a new backfill, from the watermark if rules were remembered. This
         * runs under the tenant's watermark lock.
         */
        int updated = tormera.getDatabase().inTransaction(handle -> {
            // Runs first in the transaction so the advisory lock is held until commit while the
            // rows change. The watermark may be null, which the REMEMBERED condition tests for.
            DateTime watermark = lockedWatermark(handle, organizationId, tenantId);

            // :pausing is one value for the whole request, but PAUSING and RESUMING also test each
            // row's current status. Rows already in the target state keep their remembered rules.
            // CASE with no ELSE yields NULL, so pausing a row with a running backfill nulls its
            // previous_* columns. Example with watermark W: pausing an active row with no running
            // backfill stores previous_scope = scope, previous_allowed = allowed and
            // previous_until = W. Resuming it sets requested_at = now and cursor = W. A resumed
            // row without previous_until gets cursor NULL. Unlike update, earlier remembered
            // allowances are not merged in.
            return targets.bind(handle.createUpdate(
                            "UPDATE segmentation_policies " +
                                    "SET backfill_requested_at = CASE " +
                                    "    WHEN :pausing THEN NULL " +
                                    "    WHEN " + RESUMING + " THEN clock_timestamp() " +
                                    "    ELSE backfill_requested_at END, " +
                                    "backfill_cursor = CASE " +
                                    "    WHEN :pausing THEN NULL " +
                                    "    WHEN " + RESUMING + " " +
                                    "        THEN CASE WHEN backfill_previous_until IS NOT NULL THEN CAST(:watermark AS timestamptz) END " +
                                    "    ELSE backfill_cursor END, " +
                                    "backfill_from = CASE " +
                                    "    WHEN :pausing OR " + RESUMING + " THEN NULL " +
                                    "    ELSE backfill_from END, " +
                                    "backfill_previous_scope = CASE " +
                                    "    WHEN " + PAUSING + " " +
                                    "        THEN CASE WHEN " + REMEMBERED +
                                    "            THEN scope END " +
                                    "    ELSE backfill_previous_scope END, " +
                                    "backfill_previous_allowed = CASE " +
                                    "    WHEN " + PAUSING + " " +
                                    "        THEN CASE WHEN " + REMEMBERED +
                                    "            THEN allowed END " +
                                    "    ELSE backfill_previous_allowed END, " +
                                    "backfill_previous_until = CASE " +
                                    "    WHEN " + PAUSING + " " +
                                    "        THEN CASE WHEN " + REMEMBERED +
                                    "            THEN CAST(:watermark AS timestamptz) END " +
                                    "    ELSE backfill_previous_until END, " +
                                    "status = :status, updated_at = clock_timestamp() " +
                                    "WHERE id IN (" + targets.sql() + ")"))
                    .bind("status", status.name())
                    .bind("pausing", status == PolicyStatus.PAUSED)
                    .bind("paused", PolicyStatus.PAUSED.name())
                    .bindByType("watermark", watermark, DateTime.class)
                    .execute();
        });

        // A (de)activated policy changes both the resolver's input and how stored sessions are judged.
        segmentation.invalidateResolver(organizationId, tenantId);
        // Runs after the transaction has committed, so the judging sees the new statuses.
        segmentation.judgeStoredSessions(organizationId, tenantId);

        // Counts only rows in this organization and tenant, since the target subquery is scoped to
        // them.
        return updated;
    }

    public int setAlert(BulkSelection selection, FindingClass findingClass, boolean enabled,
                        UUID organizationId, UUID tenantId, DateTime since) {
        if (selection.isEmpty()) {
            return 0;
        }

        // CROSSED maps to alert_on_connected and every other class maps to alert_on_attempted. The
        // column comes from a fixed pair of literals, so the concatenated SQL only ever names one
        // of these two columns.
        String column = findingClass == FindingClass.CROSSED ? "alert_on_connected" : "alert_on_attempted";
        Targets targets = targets(selection, organizationId, tenantId, since);

        // A single statement on a plain handle. No watermark lock is taken and the backfill
        // columns are left alone.
        int updated = tormera.getDatabase().withHandle(handle -> targets.bind(handle.createUpdate(
                        "UPDATE segmentation_policies SET " + column + " = :enabled, updated_at = clock_timestamp() " +
                                "WHERE id IN (" + targets.sql() + ")"))
                .bind("enabled", enabled)
                .execute());

        // Only the resolver is invalidated; an alert change does not re-judge stored sessions.
        segmentation.invalidateResolver(organizationId, tenantId);

        return updated;
    }

    public int delete(BulkSelection selection, UUID organizationId, UUID tenantId, DateTime since) {
        if (selection.isEmpty()) {
            return 0;
        }

        Targets targets = targets(selection, organizationId, tenantId, since);

        // One DELETE whose id subquery resolves the whole selection in the database.
        int deleted = tormera.getDatabase().withHandle(handle -> targets.bind(handle.createUpdate(
                        "DELETE FROM segmentation_policies WHERE id IN (" + targets.sql() + ")")
                ).execute()
        );

        // Stored sessions are not re-judged after a delete; only the resolver is invalidated.
        segmentation.invalidateResolver(organizationId, tenantId);

        return deleted;
    }

    /**
     * Maps every segment the given policies reference to the names of the policies referencing it.
     * Segments that nothing references are absent.
     */
    public static Map<UUID, List<String>> segmentReferences(Collection<Policy> policies) {
        // Walks current and remembered rules, so a paused policy still counts as referencing
        // segments its remembered rules name.
        Map<UUID, List<String>> references = Maps.newHashMap();

        for (Policy policy : policies) {
            for (PolicyRule rule : rules(policy)) {
                for (PolicyRule.Selector selector : selectors(rule)) {
                    // Only segment selectors with a value can name a segment.
                    if (selector.type() != PolicyRule.SelectorType.SEGMENT || selector.value() == null) {
                        continue;
                    }

                    final UUID segmentUuid;
                    try {
                        segmentUuid = UUID.fromString(selector.value());
                    } catch (IllegalArgumentException e) {
                        // Values that are not UUIDs are skipped rather than failing the whole
                        // scan.
                        continue;
                    }

                    List<String> names = references.computeIfAbsent(segmentUuid, k -> Lists.newArrayList());
                    // Each name is added once per segment. For example, policy "A" naming segment
                    // S as scope source and again in an allowed destination yields S → ["A"].
                    if (!names.contains(policy.name())) {
                        names.add(policy.name());
                    }
                }
            }
        }

        return references;
    }

    /**
     * Scoped to organization and tenant, so a uuid from another tenant yields empty.
     */
    public Optional<Policy> find(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT * FROM segmentation_policies " +
                        "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> map(rs))
                .findOne()
        );
    }

    public Policy create(UUID organizationId,
                         UUID tenantId,
                         String name,
                         @Nullable String description,
                         PolicyStatus status,
                         boolean alertOnConnected,
                         boolean alertOnAttempted,
                         PolicyRule scope,
                         List<PolicyRule> allowed) {
        // Validation happens before any database work, so invalid input writes nothing.
        validate(organizationId, tenantId, name, scope, allowed);

        // Generated here so the stored row can be read back by uuid after the insert.
        UUID uuid = UUID.randomUUID();

        tormera.getDatabase().useTransaction(handle -> {
            /*
             * A paused policy requests no backfill. Otherwise the watermark is read under the tenant's
             * lock, and a backfill is requested only if there is one.
             */
            DateTime watermark = status == PolicyStatus.PAUSED
                    ? null
                    : lockedWatermark(handle, organizationId, tenantId);

            // backfill_requested_at is set only when :backfill is true, which needs an active
            // status and a non-null watermark. The cursor starts at the watermark. Example: active
            // with watermark W gives requested_at = now and cursor = W. Paused, or no watermark,
            // leaves both NULL. The name is trimmed, a blank description becomes NULL, and scope
            // and allowed are stored as jsonb.
            handle.createUpdate("INSERT INTO segmentation_policies (" +
                                    "uuid, organization_id, tenant_id, name, description, status, " +
                                    "alert_on_connected, alert_on_attempted, scope, allowed, " +
                                    "created_at, updated_at, backfill_requested_at, backfill_cursor" +
                                    ") VALUES (" +
                                    ":uuid, :organization_id, :tenant_id, :name, :description, :status, " +
                                    ":alert_on_connected, :alert_on_attempted, :scope::jsonb, :allowed::jsonb, " +
                                    "clock_timestamp(), clock_timestamp(), " +
                                    "CASE WHEN :backfill THEN clock_timestamp() END, :watermark" +
                                    ")")
                    .bind("uuid", uuid)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("name", name.trim())
                    .bind("description", Strings.emptyToNull(Strings.nullToEmpty(description).trim()))
                    .bind("status", status.name())
                    .bind("alert_on_connected", alertOnConnected)
                    .bind("alert_on_attempted", alertOnAttempted)
                    .bind("scope", DnsTunnelJson.toJson(scope))
                    .bind("allowed", DnsTunnelJson.toJson(allowed))
                    .bind("backfill", watermark != null)
                    .bindByType("watermark", watermark, DateTime.class)
                    .execute();
        });

        // Invalidated only after the transaction has committed.
        segmentation.invalidateResolver(organizationId, tenantId);
        // Judge the already stored sessions against the new policy.
        segmentation.judgeStoredSessions(organizationId, tenantId);

        // Re-reads the stored row, so the returned policy carries the database id and timestamps.
        return find(uuid, organizationId, tenantId).orElseThrow();
    }

    public Policy update(Policy policy,
                         String name,
                         @Nullable String description,
                         PolicyStatus status,
                         boolean alertOnConnected,
                         boolean alertOnAttempted,
                         PolicyRule scope,
                         List<PolicyRule> allowed) {
        // Validates against the policy's own organization and tenant, which also scope the
        // segment, tag and asset lookups.
        validate(policy.organizationId(), policy.tenantId(), name, scope, allowed);

        // The lock is taken before the row lock (FOR UPDATE below), the same order setStatus and
        // create use for the advisory lock.
        tormera.getDatabase().useTransaction(handle -> {
            // The watermark is read under the tenant's lock.
            DateTime watermark = lockedWatermark(handle, policy.organizationId(), policy.tenantId());

            /*
             * The stored record is read and locked. It, not the passed policy, decides the backfill.
             */
            Optional<Policy> current = handle.createQuery(
                            "SELECT * FROM segmentation_policies WHERE id = :id FOR UPDATE")
                    .bind("id", policy.id())
                    .map((rs, ctx) -> map(rs))
                    .findOne();

            // If the row is gone, nothing is written. The find after the transaction then finds
            // nothing and orElseThrow throws.
            if (current.isEmpty()) {
                return;
            }

            // backfill is appended to the SET list and is either empty or starts with ", ".
            // Invariants: usesCursor is true exactly when the fragment references :watermark.
            // previousScope is non-null exactly when it references :previous_scope and
            // :previous_allowed. Each branch below must keep both in step with its fragment.
            final String backfill;
            PolicyRule previousScope;
            List<PolicyRule> previousAllowed;
            final boolean usesCursor;
            // Active to paused.
            if (status == PolicyStatus.PAUSED && current.get().status() != PolicyStatus.PAUSED) {
                // Pausing: remember the current rules up to the watermark, or clear a running backfill.
                if (current.get().backfillRequestedAt() == null && watermark != null) {
                    // Remembered as in force up to the watermark.
                    previousScope = current.get().scope();
                    // Merges stored and newly submitted allowances. Example: stored [A, B], new
                    // [B, C] → [A, B, C].
                    previousAllowed = remembered(current.get().allowed(), allowed);
                    usesCursor = true;
                    backfill = ", backfill_previous_scope = :previous_scope::jsonb, " +
                            "backfill_previous_allowed = :previous_allowed::jsonb, " +
                            "backfill_previous_until = :watermark";
                } else {
                    // A running backfill or a missing watermark leaves nothing to remember, so all
                    // backfill state is cleared.
                    previousScope = null;
                    previousAllowed = null;
                    usesCursor = false;
                    backfill = ", " + NO_BACKFILL;
                }
            } else if (status == PolicyStatus.PAUSED) {
                // Already paused: add the new allowances to the remembered ones.
                if (current.get().backfillPreviousScope() != null) {
                    // The remembered scope stays as it was; only allowances accumulate while
                    // paused.
                    previousScope = current.get().backfillPreviousScope();
                    // The stored remembered list is merged with the new allowances, without
                    // duplicates.
                    previousAllowed = remembered(current.get().backfillPreviousAllowed(), allowed);
                    usesCursor = false;

                    // Example: 990 remembered plus 20 new distinct rules is 1010, which is over
                    // 1000, so the remembered rules are cleared via NO_BACKFILL.
                    if (previousAllowed.size() > MAX_REMEMBERED_ALLOWED) {
                        // Too many remembered allowances: forget them.
                        previousScope = null;
                        previousAllowed = null;
                        backfill = ", " + NO_BACKFILL;
                    } else {
                        backfill = ", backfill_previous_scope = :previous_scope::jsonb, " +
                                "backfill_previous_allowed = :previous_allowed::jsonb";
                    }
                } else {
                    // A paused policy with nothing remembered: the empty fragment leaves every
                    // backfill column untouched.
                    previousScope = null;
                    previousAllowed = null;
                    usesCursor = false;
                    backfill = "";
                }
            } else if (current.get().status() == PolicyStatus.PAUSED) {
                // Paused to active. Needs both remembered rules (previous_until set) and a current
                // watermark to resume from the watermark.
                if (current.get().backfillPreviousUntil() != null && watermark != null) {
                    // Resuming with remembered rules: backfill from the watermark.
                    previousScope = null;
                    previousAllowed = null;
                    usesCursor = true;
                    // previous_scope and previous_allowed are not in this fragment, so they stay
                    // as stored.
                    backfill = ", backfill_requested_at = clock_timestamp(), backfill_cursor = :watermark, " +
                            "backfill_from = NULL";
                } else {
                    // Nothing remembered: request a backfill without a cursor.
                    previousScope = null;
                    previousAllowed = null;
                    usesCursor = false;
                    // Also clears any remembered rules.
                    backfill = ", " + BACKFILL_WITHOUT_CURSOR;
                }
            } else if (forbidsMore(scope, allowed, current.get().scope(), current.get().allowed())) {
                if (current.get().backfillRequestedAt() != null) {
                    // The exception leaves useTransaction, so the transaction rolls back and
                    // nothing is written.
                    throw new IllegalArgumentException("Stored sessions are still being judged against this " +
                            "policy. Until that has ended, the scope cannot be changed and allowed crossings " +
                            "cannot be removed.");
                }

                if (watermark != null) {
                    // The rules before this edit are kept as previous. previous_until is NULL
                    // because this backfill is not tied to a pause.
                    previousScope = current.get().scope();
                    previousAllowed = current.get().allowed();
                    usesCursor = true;
                    backfill = ", backfill_requested_at = clock_timestamp(), backfill_cursor = :watermark, " +
                            "backfill_from = NULL, backfill_previous_scope = :previous_scope::jsonb, " +
                            "backfill_previous_allowed = :previous_allowed::jsonb, backfill_previous_until = NULL";
                } else {
                    // Without a watermark, no backfill is requested and the stored backfill
                    // columns stay as they are.
                    previousScope = null;
                    previousAllowed = null;
                    usesCursor = false;
                    backfill = "";
                }
            } else {
                // Other edits request no backfill.
                previousScope = null;
                // Covers widening-only changes and edits to name, description or alerts.
                previousAllowed = null;
                usesCursor = false;
                backfill = "";
            }

            // Name and description are normalised the same way as in create.
            Update update = handle.createUpdate(
                            "UPDATE segmentation_policies SET " +
                                    "name = :name, description = :description, status = :status, " +
                                    "alert_on_connected = :alert_on_connected, " +
                                    "alert_on_attempted = :alert_on_attempted, " +
                                    "scope = :scope::jsonb, allowed = :allowed::jsonb, " +
                                    "updated_at = clock_timestamp()" + backfill + " " +
                                    "WHERE id = :id")
                    .bind("id", policy.id())
                    .bind("name", name.trim())
                    .bind("description", Strings.emptyToNull(Strings.nullToEmpty(description).trim()))
                    .bind("status", status.name())
                    .bind("alert_on_connected", alertOnConnected)
                    .bind("alert_on_attempted", alertOnAttempted)
                    .bind("scope", DnsTunnelJson.toJson(scope))
                    .bind("allowed", DnsTunnelJson.toJson(allowed));
            // :watermark is bound only when the fragment references it.
            if (usesCursor) {
                update.bind("watermark", watermark);
            }
            // previousAllowed is non-null whenever previousScope is, so both are bound together.
            if (previousScope != null) {
                update.bind("previous_scope", DnsTunnelJson.toJson(previousScope))
                        .bind("previous_allowed", DnsTunnelJson.toJson(previousAllowed));
            }
            update.execute();
        });

        // Invalidated after commit, so a rebuilt resolver reads the new rules.
        segmentation.invalidateResolver(policy.organizationId(), policy.tenantId());

        Policy updated = find(policy.uuid(), policy.organizationId(), policy.tenantId()).orElseThrow();

        // Scope or allowances changed: reconcile the existing findings.
        if (!policy.scope().equals(scope) || !policy.allowed().equals(allowed)) {
            // The comparison uses the caller's policy, not the row locked inside the transaction.
            // reconcile gets the freshly stored version.
            segmentation.findings().reconcile(updated);
        }
        // Judge the stored sessions against the updated policy.
        segmentation.judgeStoredSessions(policy.organizationId(), policy.tenantId());

        return updated;
    }

    /**
     * Compares with equals and ignores order and duplicates. Example: previous allowed [A, B], new
     * [A] gives true. New [A, B, C] with the same scope gives false.
     */
    static boolean forbidsMore(PolicyRule scope,
                               List<PolicyRule> allowed,
                               PolicyRule previousScope,
                               List<PolicyRule> previousAllowed) {
        boolean scopeChanged = !previousScope.equals(scope);
        // A changed scope or any removed allowance may forbid more.
        return scopeChanged || !allowed.containsAll(previousAllowed);
    }

    private static List<PolicyRule> remembered(List<PolicyRule> previousAllowed, List<PolicyRule> allowed) {
        // The insertion-ordered set keeps earlier allowances first and drops rules that are equal
        // to ones already present.
        Set<PolicyRule> remembered = Sets.newLinkedHashSet(previousAllowed);
        remembered.addAll(allowed);
        return Lists.newArrayList(remembered);
    }

    /**
     * The sources and destinations of a rule.
     */
    private static List<PolicyRule.Selector> selectors(PolicyRule rule) {
        // A new list: sources first, then destinations. Callers may change it freely.
        List<PolicyRule.Selector> selectors = Lists.newArrayList(rule.sources());
        selectors.addAll(rule.destinations());
        return selectors;
    }

    /**
     * The current rules of a policy and, if any are remembered, the remembered ones.
     */
    private static List<PolicyRule> rules(Policy policy) {
        // Remembered rules appear after the current ones. Callers scanning selectors therefore see
        // both without telling them apart.
        List<PolicyRule> rules = rules(policy.scope(), policy.allowed());
        if (policy.backfillPreviousScope() != null) {
            rules.addAll(rules(policy.backfillPreviousScope(), policy.backfillPreviousAllowed()));
        }
        return rules;
    }

    private static List<PolicyRule> rules(PolicyRule scope, List<PolicyRule> allowed) {
        // A new mutable list with the scope first, so rules(policy) can append remembered rules to
        // it.
        List<PolicyRule> rules = Lists.newArrayList(scope);
        rules.addAll(allowed);
        return rules;
    }

    /**
     * Adds the rule to the policy's allowed crossings, unless it is already there, and updates the policy.
     */
    public Policy allow(Policy policy, PolicyRule rule) {
        // Works on a copy, so the passed policy's list is not changed.
        List<PolicyRule> allowed = Lists.newArrayList(policy.allowed());
        if (!allowed.contains(rule)) {
            allowed.add(rule);
        }

        // Goes through update even when the rule is already present, which refreshes updated_at
        // and re-judges sessions. Appending alone never makes forbidsMore true, so an active
        // policy requests no backfill. The MAX_ALLOWED limit is enforced by update's validation.
        return update(policy, policy.name(), policy.description(), policy.status(),
                policy.alertOnConnected(), policy.alertOnAttempted(), policy.scope(), allowed);
    }

    public void delete(Policy policy) {
        // Deletes by internal id only, with no organization or tenant condition.
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("DELETE FROM segmentation_policies " +
                        "WHERE id = :id")
                .bind("id", policy.id())
                .execute());

        segmentation.invalidateResolver(policy.organizationId(), policy.tenantId());
    }

    /**
     * Policies whose current or remembered rules reference the given object.
     */
    public List<Policy> findReferencing(UUID organizationId, UUID tenantId,
                                        PolicyRule.SelectorType type, UUID uuid) {
        // Loads every policy of the tenant and filters them in memory.
        List<Policy> referencing = Lists.newArrayList();

        for (Policy policy : findAll(organizationId, tenantId)) {
            // uuid.toString() is lowercase, and references compares ignoring case, so an uppercase
            // stored value still matches.
            if (references(policy, type, uuid.toString())) {
                referencing.add(policy);
            }
        }

        return referencing;
    }

    /**
     * Assets referenced by any of the given policies.
     */
    public static Set<UUID> referencedAssets(Collection<Policy> policies) {
        // Includes remembered rules; the set removes duplicates across policies.
        Set<UUID> assets = Sets.newHashSet();

        for (Policy policy : policies) {
            for (PolicyRule rule : rules(policy)) {
                for (PolicyRule.Selector selector : selectors(rule)) {
                    if (selector.type() == PolicyRule.SelectorType.ASSET && selector.value() != null) {
                        assets.add(UUID.fromString(selector.value()));
                    }
                }
            }
        }

        return assets;
    }

    /**
     * Assets referenced by a scope and its allowed crossings.
     */
    public static Set<UUID> referencedAssets(PolicyRule scope, List<PolicyRule> allowed) {
        // Only the given scope and allowances; no remembered rules are involved.
        Set<UUID> assets = Sets.newHashSet();

        for (PolicyRule rule : rules(scope, allowed)) {
            for (PolicyRule.Selector selector : selectors(rule)) {
                if (selector.type() == PolicyRule.SelectorType.ASSET && selector.value() != null) {
                    assets.add(UUID.fromString(selector.value()));
                }
            }
        }

        return assets;
    }

    /**
     * Whether a selector of the given type and value appears in the policy's current or remembered rules.
     * Values are compared case-insensitively.
     */
    public static boolean references(Policy policy, PolicyRule.SelectorType type, String value) {
        // Returns at the first match, scanning current rules before remembered ones.
        for (PolicyRule rule : rules(policy)) {
            for (PolicyRule.Selector selector : selectors(rule)) {
                if (selector.type() == type && value.equalsIgnoreCase(selector.value())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void validate(UUID organizationId, UUID tenantId,
                         @Nullable String name, @Nullable PolicyRule scope, @Nullable List<PolicyRule> allowed) {
        // The name is checked after trimming. Example: "  ab  " counts as 2 characters, and
        // whitespace only counts as missing.
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("A name is required.");
        }

        if (name.trim().length() > NAME_MAX_LENGTH) {
            throw new IllegalArgumentException(
                    "The name must not be longer than " + NAME_MAX_LENGTH + " characters.");
        }

        // Checks run in order and the first failure throws, so a caller sees one message at a
        // time.
        validateDefinition(organizationId, tenantId, scope, allowed);
    }

    public void validateDefinition(UUID organizationId, UUID tenantId,
                                   @Nullable PolicyRule scope, @Nullable List<PolicyRule> allowed) {
        if (scope == null) {
            throw new IllegalArgumentException("A scope is required.");
        }

        if (allowed == null) {
            throw new IllegalArgumentException("The list of allowed crossings is missing.");
        }

        // Example: 251 allowances fail here before any rule is inspected.
        if (allowed.size() > MAX_ALLOWED) {
            throw new IllegalArgumentException("No more than " + MAX_ALLOWED + " allowed crossings per policy.");
        }

        // Example: sources [ANY] with destinations [] is rejected; naming one segment on either
        // side passes.
        if (isUnbounded(scope.sources()) && isUnbounded(scope.destinations())) {
            throw new IllegalArgumentException("The scope must name a source or a destination.");
        }

        // Segments and tags that rules reference must exist.
        Set<UUID> segments = Sets.newHashSet();
        // Existing segment and tag uuids are loaded once per validation, not per selector. Assets
        // are instead looked up per selector in validateRule.
        for (Segment segment : segmentation.segments().findAll(organizationId, tenantId)) {
            segments.add(segment.uuid());
        }

        Set<UUID> tags = Sets.newHashSet();
        tormera.getAssetsManager().tags().findAll(organizationId, tenantId).forEach(tag -> tags.add(tag.uuid()));

        validateRule("scope", scope, organizationId, tenantId, segments, tags);

        // One-based, so messages read "allowed crossing 1" for the first entry.
        int index = 1;
        for (PolicyRule rule : allowed) {
            if (rule == null) {
                throw new IllegalArgumentException("Allowed crossing " + index + " is empty.");
            }

            validateRule("allowed crossing " + index, rule, organizationId, tenantId, segments, tags);

            // Example: sources [], destinations [] and no services is rejected. Sources [ANY],
            // destinations [ANY] and no services passes, because it states "everything"
            // explicitly.
            if (allowsEverything(rule) && !saysEverything(rule)) {
                throw new IllegalArgumentException("Allowed crossing " + index + " names no source, " +
                        "destination or service.");
            }

            index++;
        }
    }

    /**
     * A rule that restricts neither side and names no services allows everything.
     */
    static boolean allowsEverything(PolicyRule rule) {
        // Used by validateDefinition, together with saysEverything, to reject allowed crossings
        // that leave everything open without stating it explicitly.
        return isUnbounded(rule.sources()) && isUnbounded(rule.destinations()) && rule.services().isEmpty();
    }

    /**
     * A rule whose sides are each exactly one explicit ANY and that names no services states "everything"
     * deliberately.
     */
    static boolean saysEverything(PolicyRule rule) {
        return isAnything(rule.sources()) && isAnything(rule.destinations()) && rule.services().isEmpty();
    }

    private static boolean isAnything(List<PolicyRule.Selector> selectors) {
        // Exactly one entry: [ANY, X] does not count, even though isUnbounded treats it as
        // unbounded.
        return selectors.size() == 1
                && selectors.get(0) != null
                && selectors.get(0).type() == PolicyRule.SelectorType.ANY;
    }

    /** An empty side or one with "any" matches everything on it. */
    private static boolean isUnbounded(List<PolicyRule.Selector> selectors) {
        // An empty side matches everything.
        if (selectors.isEmpty()) {
            return true;
        }

        for (PolicyRule.Selector selector : selectors) {
            // A single ANY makes the whole side unbounded, whatever else it lists. Null entries
            // are skipped here.
            if (selector != null && selector.type() == PolicyRule.SelectorType.ANY) {
                return true;
            }
        }

        return false;
    }

    private void validateRule(String label, PolicyRule rule, UUID organizationId, UUID tenantId,
                              Set<UUID> segments, Set<UUID> tags) {
        // Size limits are checked before iterating, so oversized lists are rejected cheaply.
        if (rule.sources().size() > MAX_SELECTORS || rule.destinations().size() > MAX_SELECTORS) {
            throw new IllegalArgumentException("Too many sources or destinations in the " + label + ".");
        }

        if (rule.services().size() > MAX_SERVICES) {
            throw new IllegalArgumentException("Too many services in the " + label + ".");
        }

        for (PolicyRule.Selector source : rule.sources()) {
            // BROADCAST is accepted only among destinations.
            if (source != null && source.type() == PolicyRule.SelectorType.BROADCAST) {
                throw new IllegalArgumentException("Broadcast and multicast addresses can only be a " +
                        "destination, not a source in the " + label + ".");
            }
        }

        for (PolicyRule.Selector selector : selectors(rule)) {
            // Null entries pass isUnbounded but fail here, so they never reach storage.
            if (selector == null || selector.type() == null) {
                throw new IllegalArgumentException("A source or destination in the " + label + " has no type.");
            }

            // Types without a value need no further checks.
            if (!selector.type().hasValue()) {
                continue;
            }

            String value = selector.value();
            // Blank values count as missing.
            if (value == null || value.trim().isEmpty()) {
                throw new IllegalArgumentException("A source or destination in the " + label + " has no value.");
            }

            switch (selector.type()) {
                case ADDRESS -> {
                    try {
                        // Any exception from CIDR.parse is turned into one message that quotes the
                        // value.
                        CIDR.parse(value);
                    } catch (Exception e) {
                        throw new IllegalArgumentException("\"" + value + "\" in the " + label + " is not " +
                                "an address or a network in CIDR notation.");
                    }
                }
                case ASN -> {
                    try {
                        // Accepts 1 through 4294967295 (0xFFFFFFFF). "0", "-5" and "4294967296"
                        // fail, as does non-numeric text. The range failure throws
                        // NumberFormatException so it shares the catch and its message.
                        long asn = Long.parseLong(value);
                        if (asn <= 0L || asn > 0xFFFFFFFFL) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("\"" + value + "\" in the " + label + " is not " +
                                "an autonomous system number.");
                    }
                }
                case COUNTRY -> {
                    // Two Unicode letters in any case, so "de" and "DE" both pass. No list of
                    // actual codes is consulted.
                    if (!value.matches("\\p{L}{2}")) {
                        throw new IllegalArgumentException("\"" + value + "\" in the " + label + " is not " +
                                "a two-letter country code.");
                    }
                }
                case SEGMENT -> {
                    // uuid turns a malformed value into a labelled error before the lookup.
                    if (!segments.contains(uuid(value, label))) {
                        throw new IllegalArgumentException("The " + label + " names a segment that does not exist.");
                    }
                }
                case TAG -> {
                    if (!tags.contains(uuid(value, label))) {
                        throw new IllegalArgumentException("The " + label + " names a tag that does not exist.");
                    }
                }
                case ASSET -> {
                    // One asset lookup per asset selector, scoped to organization and tenant.
                    if (tormera.getAssetsManager().findAsset(uuid(value, label), organizationId, tenantId).isEmpty()) {
                        throw new IllegalArgumentException("The " + label + " names an asset that does not exist.");
                    }
                }
                // Types with a value but no specific check are accepted once the value is
                // non-blank.
                default -> {
                }
            }
        }

        for (PolicyRule.Service service : rule.services()) {
            if (service == null) {
                throw new IllegalArgumentException("A service in the " + label + " is empty.");
            }

            // A null l4Type is allowed here; any other value must be exactly "TCP" or "UDP".
            if (service.l4Type() != null && !service.l4Type().equals("TCP") && !service.l4Type().equals("UDP")) {
                throw new IllegalArgumentException("A service in the " + label + " must be TCP or UDP.");
            }

            // An end port without a start port is rejected.
            if (service.portFrom() == null && service.portTo() != null) {
                throw new IllegalArgumentException("A port range in the " + label + " has no start.");
            }

            if (service.portFrom() != null) {
                // A single port is treated as the range from it to itself. Example: 443 alone
                // passes. 8000 to 7000 fails. 0 to 65535 passes.
                int to = service.portTo() == null ? service.portFrom() : service.portTo();
                if (service.portFrom() < 0 || to > 65535 || service.portFrom() > to) {
                    throw new IllegalArgumentException("A port or port range in the " + label + " is invalid.");
                }
            }

            if (service.protocol() != null && service.protocol().isBlank()) {
                throw new IllegalArgumentException("A protocol in the " + label + " is invalid.");
            }

            // A protocol a service names must be one that taps detect.
            if (service.protocol() != null && !PolicyRule.isKnownProtocol(service.protocol())) {
                // The protocol is truncated to 32 characters before being quoted, which keeps the
                // error message short.
                String protocol = service.protocol().length() > 32
                        ? service.protocol().substring(0, 32)
                        : service.protocol();

                throw new IllegalArgumentException("\"" + protocol + "\" in the " + label + " is not a " +
                        "protocol that taps detect. Known are " + String.join(", ", PolicyRule.PROTOCOLS) + ".");
            }

            // A service must name at least a layer-4 type, a port or a protocol.
            if (service.l4Type() == null && service.portFrom() == null && service.protocol() == null) {
                throw new IllegalArgumentException("A service in the " + label + " names no protocol and no port.");
            }
        }
    }

    private static UUID uuid(String value, String label) {
        try {
            // Invalid strings become an IllegalArgumentException carrying the label, without
            // quoting the value.
            return UUID.fromString(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("The " + label + " contains an invalid reference.");
        }
    }

    /**
     * The expressions use the aliases p and f from LISTED, so they only work in queries built on
     * LISTED.
     */
    public enum OrderColumn {
        NAME("lower(p.name)"),
        STATUS("p.status"),
        CROSSED_FINDINGS("COALESCE(f.crossed_findings, 0)"),
        ATTEMPTED_FINDINGS("COALESCE(f.attempted_findings, 0)"),
        /**
         * The latest last_seen among the policy's findings since the cutoff, of either class.
         */
        LAST_FINDING("f.last_finding"),
        CREATED_AT("p.created_at"),
        UPDATED_AT("p.updated_at");

        private final String columnName;

        OrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * The LEFT JOIN keeps policies without findings; their aggregates come back NULL, which the
     * listing turns into 0 counts and null times. Only findings with last_seen at or after :since
     * are counted, grouped per policy. The text ends in a WHERE on p with a trailing space, so
     * callers append the filter SQL and ORDER BY directly.
     */
    private final static String LISTED =
            "FROM segmentation_policies AS p " +
            "LEFT JOIN (" +
                "SELECT policy_id, " +
                "COUNT(*) FILTER (WHERE finding_class = 'CROSSED') AS crossed_findings, " +
                "COUNT(*) FILTER (WHERE finding_class = 'ATTEMPTED') AS attempted_findings, " +
                "MAX(last_seen) FILTER (WHERE finding_class = 'CROSSED') AS last_crossed, " +
                "MAX(last_seen) FILTER (WHERE finding_class = 'ATTEMPTED') AS last_attempted, " +
                "MAX(last_seen) AS last_finding " +
                "FROM segmentation_findings " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                "AND last_seen >= :since " +
                "GROUP BY policy_id" +
            ") AS f ON f.policy_id = p.id " +
            "WHERE p.organization_id = :organization_id AND p.tenant_id = :tenant_id ";

    /** Requests a new backfill without a cursor and clears the remembered rules. */
    private static final String BACKFILL_WITHOUT_CURSOR =
            "backfill_requested_at = clock_timestamp(), backfill_cursor = NULL, backfill_from = NULL, " +
            "backfill_previous_scope = NULL, backfill_previous_allowed = NULL, backfill_previous_until = NULL";

    /** Clears a backfill without requesting a new one. */
    private static final String NO_BACKFILL =
            "backfill_requested_at = NULL, backfill_cursor = NULL, backfill_from = NULL, " +
            "backfill_previous_scope = NULL, backfill_previous_allowed = NULL, backfill_previous_until = NULL";

    /**
     * True only for rows being paused that are not paused yet.
     */
    private static final String PAUSING = "(:pausing AND status <> :paused)";
    /**
     * True only for rows being resumed that are currently paused.
     */
    private static final String RESUMING = "(NOT :pausing AND status = :paused)";
    /**
     * No backfill is running and a watermark exists. The CAST gives the parameter a type in IS NOT
     * NULL, even when it is bound as null.
     */
    private static final String REMEMBERED = "(backfill_requested_at IS NULL AND CAST(:watermark AS timestamptz) IS NOT NULL)";

    /**
     * The remembered scope is parsed only when its column is non-null.
     */
    private static Policy map(ResultSet rs) throws SQLException {
        return new Policy(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("name"),
                rs.getString("description"),
                PolicyStatus.valueOf(rs.getString("status")),
                rs.getBoolean("alert_on_connected"),
                rs.getBoolean("alert_on_attempted"),
                SegmentationJson.parseRule(rs.getString("scope")),
                SegmentationJson.parseRules(rs.getString("allowed")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at")),
                Segmentation.dateTime(rs, "backfill_requested_at"),
                Segmentation.dateTime(rs, "backfill_cursor"),
                Segmentation.dateTime(rs, "backfill_from"),
                rs.getString("backfill_previous_scope") == null
                        ? null : SegmentationJson.parseRule(rs.getString("backfill_previous_scope")),
                SegmentationJson.parseRules(rs.getString("backfill_previous_allowed")),
                Segmentation.dateTime(rs, "backfill_previous_until")
        );
    }

    /**
     * Takes the caller's handle so the row locks last for the caller's transaction. SKIP LOCKED
     * skips rows another transaction holds, for example one that update has locked FOR UPDATE,
     * instead of waiting. The newest requests come first, and paused policies are excluded.
     */
    public List<Policy> findAllWithPendingBackfill(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM segmentation_policies " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND backfill_requested_at IS NOT NULL AND status <> :paused " +
                        "ORDER BY backfill_requested_at DESC, id DESC FOR UPDATE SKIP LOCKED")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("paused", PolicyStatus.PAUSED.name())
                .map((rs, ctx) -> map(rs))
                .list();
    }

    /** Tenants that have active policies with a pending backfill. */
    public List<TenantCacheKey> findTenantsWithPendingBackfill() {
        // Each tenant appears once, in a stable order.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT DISTINCT organization_id, tenant_id " +
                        "FROM segmentation_policies " +
                        "WHERE backfill_requested_at IS NOT NULL AND status <> :paused " +
                        "ORDER BY organization_id, tenant_id")
                .bind("paused", PolicyStatus.PAUSED.name())
                .map((rs, ctx) -> TenantCacheKey.create(
                        UUID.fromString(rs.getString("organization_id")),
                        UUID.fromString(rs.getString("tenant_id"))))
                .list());
    }

    /**
     * Moves cursor and from for a whole batch of policies in one statement.
     */
    public void setBackfill(Handle handle, Collection<Policy> policies, DateTime cursor, DateTime from) {
        handle.createUpdate("UPDATE segmentation_policies " +
                        "SET backfill_cursor = :cursor, backfill_from = :from " +
                        "WHERE id IN (<ids>)")
                .bind("cursor", cursor)
                .bind("from", from)
                .bindList("ids", ids(policies))
                .execute();
    }

    /** Clears the backfill state of the given policies. */
    public void completeBackfill(Handle handle, Collection<Policy> policies) {
        // NO_BACKFILL also clears the remembered rules.
        handle.createUpdate("UPDATE segmentation_policies SET " + NO_BACKFILL + " WHERE id IN (<ids>)")
                .bindList("ids", ids(policies))
                .execute();
    }

    public void cancelBackfills(Handle handle, UUID organizationId, UUID tenantId) {
        // Only rows with a requested backfill change. Paused policies keep their remembered rules,
        // because pausing leaves backfill_requested_at NULL.
        handle.createUpdate("UPDATE segmentation_policies SET " + NO_BACKFILL + " " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND backfill_requested_at IS NOT NULL")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .execute();
    }

    /**
     * Takes the tenant's transaction-scoped advisory lock and returns the watermark read under it.
     */
    private DateTime lockedWatermark(Handle handle, UUID organizationId, UUID tenantId) {
        // pg_advisory_xact_lock waits until the lock is free and releases it when the transaction
        // ends. hashtext maps the tenant key to the lock id, and fetching the single row makes the
        // statement execute.
        handle.createQuery("SELECT pg_advisory_xact_lock(hashtext(:key))")
                .bind("key", Segmentation.lockKey(organizationId, tenantId))
                .mapToMap()
                .one();

        // Read only after the lock is held, so concurrent writers for this tenant see a consistent
        // watermark. The result can be null.
        return segmentation.state(handle, organizationId, tenantId, false).watermark();
    }

    private static List<Long> ids(Collection<Policy> policies) {
        // Internal ids, in the collection's iteration order, for the <ids> list binding.
        List<Long> ids = Lists.newArrayList();
        for (Policy policy : policies) {
            ids.add(policy.id());
        }
        return ids;
    }

}

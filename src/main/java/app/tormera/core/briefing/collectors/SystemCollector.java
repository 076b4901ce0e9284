/*
 * Builds the system section of a briefing in two phases: load() runs every database and health
 * monitor query once and stores the results in private fields, chosen by the viewer's role in ctx.
 * accessGroup, clusterGroup, attention and checks then turn that stored state into response
 * objects without querying again, so load() must run before any of them. Data the viewer may not
 * see stays null, and the accessors test those nulls, or the role, to return null or leave items
 * out. Event counts come from grouped SYSTEM events, sorted into categories by their reference and
 * folded into at most eight breakdown entries.
 */
package app.tormera.core.briefing.collectors;

import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.briefing.BriefingItems;
import app.tormera.core.briefing.BriefingLinks;
import app.tormera.core.briefing.BriefingSeverity;
import app.tormera.core.events.types.SystemEventCategory;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.monitoring.health.IndicatorStatusLevel;
import app.tormera.core.monitoring.health.db.IndicatorStatus;
import app.tormera.core.rest.responses.briefing.BriefingAttentionItemResponse;
import app.tormera.core.rest.responses.briefing.BriefingBreakdownEntryResponse;
import app.tormera.core.rest.responses.briefing.BriefingChangeGroupResponse;
import app.tormera.core.rest.responses.briefing.BriefingChangeTileResponse;
import app.tormera.core.rest.responses.briefing.BriefingCheckResponse;
import app.tormera.core.rest.responses.briefing.BriefingLinkResponse;
import app.tormera.core.rest.responses.briefing.BriefingSampleResponse;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Collects the data about the own system for a briefing: cluster node state, health indicators,
 * user access (logins, sessions, API key usage, authentication events) and whether alerts are
 * delivered anywhere. Access data is only returned for organization administrators and above.
 * Super administrators are not scoped to any organization and therefore do not show up in that
 * data; their own access and all system health indicator data is reported in a separate cluster
 * wide block instead.
 */
public class SystemCollector {

    private static final Logger LOG = LogManager.getLogger(SystemCollector.class);

    private final BriefingContext ctx;

    /**
     * Upper bound on entries in one event breakdown; foldBreakdown keeps one fewer than this and
     * merges the rest into a single entry.
     */
    private static final int MAX_BREAKDOWN_ENTRIES = 8;
    /**
     * Number of most recent login and API key rows kept as samples per access block; the login and
     * key counts still cover every matching row.
     */
    private static final int MAX_SAMPLES = 6;

    /**
     * A TreeMap from indicator id to level name, so attention items come out ordered by id; stays
     * null unless load() ran for a super administrator.
     */
    private Map<String, String> healthIndicators;
    /**
     * Count of DETECTION subscriptions of the context organization; it is loaded for every viewer,
     * but checks only reports it to organization administrators and above.
     */
    private long detectionSubscriptions;
    private List<NodeState> nodes;
    /**
     * Null unless the viewer is an organization administrator or above, in which case accessGroup
     * returns null.
     */
    private AccessData organizationAccess;
    /**
     * Set together with nodes and healthEvents in loadAdministratorData, so clusterGroup can read
     * healthEvents whenever this is non-null.
     */
    private AccessData superAdministratorAccess;
    private EventCategoryCounts healthEvents;

    /**
     * online is fixed when the row is read, relative to the clock at load time, not when the check
     * is built.
     */
    private record NodeState(String name, boolean online, DateTime lastSeen, String version) {}
    private record EventCategoryCounts(long current, long previous, List<BriefingBreakdownEntryResponse> breakdown) {}
    /**
     * logins and apiKeysUsed count all matching rows, while the two sample lists are capped at
     * MAX_SAMPLES.
     */
    private record AccessData(long logins, List<BriefingSampleResponse> loginSamples, long sessions, long apiKeysUsed, List<BriefingSampleResponse> apiKeySamples, EventCategoryCounts authenticationEvents) {}

    public SystemCollector(final BriefingContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Fills the fields for the viewer's role and returns this, so a call chain can go straight on
     * to the accessors.
     */
    public SystemCollector load() {
        if (ctx.isSuperAdministrator()) {
            /* Health indicators are a cluster wide concern and not tied to any organization. */
            healthIndicators = Maps.newTreeMap();
            for (IndicatorStatus status : ctx.tormera().getHealthMonitor().getIndicatorStatus()) {
                // Inactive indicators and UNAVAILABLE results are left out, so they can never
                // become attention items.
                if (!status.active() || status.resultLevel() == IndicatorStatusLevel.UNAVAILABLE) {
                    continue;
                }

                healthIndicators.put(status.indicatorId(), status.resultLevel().name());
            }
        }

        if (ctx.isOrganizationAdministratorOrAbove()) {
            /* Access data is organization scoped and only available to organization administrators and above. */
            organizationAccess = loadAccess(
                    "u.organization_id = :organization_id",
                    q -> q.bind("organization_id", ctx.organizationId()),
                    eventCategoryCounts(ctx.organizationId(), SystemEventCategory.AUTHENTICATION)
            );
        }

        if (ctx.isSuperAdministrator()) {
            loadAdministratorData();
        }

        /* Alert subscriptions are configured per organization. */
        detectionSubscriptions = ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM event_subscriptions " +
                "WHERE organization_id = :organization_id AND event_type = 'DETECTION'")
                .bind("organization_id", ctx.organizationId())
                .mapTo(Long.class)
                .one());

        return this;
    }

    /* indicator id -> level, null if the data is not available to the viewing user */
    @Nullable
    public Map<String, String> healthIndicators() {
        return healthIndicators;
    }

    private void loadAdministratorData() {
        /* nodes are cluster members, not organization scoped */
        nodes = ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery("SELECT name, last_seen, version FROM nodes " +
                "WHERE deleted = false ORDER BY name")
                .map((rs, c) -> {
                    // A null last_seen gives a null lastSeen and an offline node; a node seen 90
                    // seconds ago counts as online, one seen 3 minutes ago as offline.
                    DateTime lastSeen = rs.getTimestamp("last_seen") == null ? null : new DateTime(rs.getTimestamp("last_seen"));

                    return new NodeState(
                            rs.getString("name"),
                            lastSeen != null && lastSeen.isAfter(DateTime.now().minusMinutes(2)),
                            lastSeen,
                            rs.getString("version")
                    );
                })
                .list()
        );

        /* Super administrators are not scoped to any organization; their actions show up
         * in this cluster wide block rather than in the organization scoped access block. */
        superAdministratorAccess = loadAccess(
                "u.is_superadmin = true",
                q -> { },
                eventCategoryCounts(null, SystemEventCategory.AUTHENTICATION)
        );

        // Health events are read from the cluster wide stream with a null organization id, the
        // same stream the super administrator authentication counts above use.
        healthEvents = eventCategoryCounts(null, SystemEventCategory.HEALTH_INDICATOR);
    }

    /**
     * Runs three queries over the same user filter: logins inside the window, sessions, and API
     * keys active inside the window. userScope is a SQL condition on alias u, and binder binds
     * whatever parameters it names; the super administrator scope names none, so its binder does
     * nothing.
     */
    private AccessData loadAccess(final String userScope, final java.util.function.Consumer<org.jdbi.v3.core.statement.Query> binder, final EventCategoryCounts authenticationEvents) {
        List<BriefingSampleResponse> users = ctx.tormera().getDatabase().withHandle(handle -> {
            org.jdbi.v3.core.statement.Query q = handle.createQuery("SELECT u.email, u.name, u.last_login_at FROM auth_users AS u " +
                    "WHERE " + userScope + " AND u.last_login_at >= :from AND u.last_login_at <= :to " +
                    "ORDER BY u.last_login_at DESC")
                    .bind("from", ctx.window().from())
                    .bind("to", ctx.window().to());
            // Runs after from and to are bound so the scope's own parameters land on the same
            // query.
            binder.accept(q);

            return q.map((rs, c) -> BriefingItems.sample(
                            rs.getString("name"),
                            rs.getString("email"),
                            new DateTime(rs.getTimestamp("last_login_at")),
                            null,
                            null
                    ))
                    .list();
        });

        // Sessions are counted for every user in scope with no time window condition, unlike
        // logins and API keys.
        long sessions = ctx.tormera().getDatabase().withHandle(handle -> {
            org.jdbi.v3.core.statement.Query q = handle.createQuery("SELECT COUNT(*) FROM auth_sessions AS s " +
                    "JOIN auth_users AS u ON u.uuid = s.user_id " +
                    "WHERE " + userScope);
            binder.accept(q);

            return q.mapTo(Long.class).one();
        });

        List<BriefingSampleResponse> keys = ctx.tormera().getDatabase().withHandle(handle -> {
            org.jdbi.v3.core.statement.Query q = handle.createQuery("SELECT k.name AS key_name, k.last_activity, u.email FROM auth_users_api_keys AS k " +
                    "JOIN auth_users AS u ON u.uuid = k.user_id " +
                    "WHERE " + userScope + " AND k.last_activity >= :from AND k.last_activity <= :to " +
                    "ORDER BY k.last_activity DESC")
                    .bind("from", ctx.window().from())
                    .bind("to", ctx.window().to());
            binder.accept(q);

            return q.map((rs, c) -> BriefingItems.sample(
                            rs.getString("key_name"),
                            rs.getString("email"),
                            new DateTime(rs.getTimestamp("last_activity")),
                            null,
                            null
                    ))
                    .list();
        });

        // Rows arrive newest first, so the first MAX_SAMPLES are the most recent; 9 matching
        // logins give logins 9 and 6 login samples.
        return new AccessData(users.size(), users.subList(0, Math.min(users.size(), MAX_SAMPLES)), sessions, keys.size(), keys.subList(0, Math.min(keys.size(), MAX_SAMPLES)), authenticationEvents);
    }

    /* null organization id means the cluster wide event stream instead of an organization scoped one */
    private EventCategoryCounts eventCategoryCounts(@Nullable final UUID organizationId, final SystemEventCategory category) {
        // Both windows are queried in full and filtered by category in Java, since the query
        // groups by reference only.
        Map<String, Long> current = countEventsByReference(ctx.window().from(), ctx.window().to(), organizationId);
        Map<String, Long> previous = countEventsByReference(ctx.window().previousFrom(), ctx.window().previousTo(), organizationId);

        long currentTotal = 0;
        List<BriefingBreakdownEntryResponse> breakdown = Lists.newArrayList();
        // Only references of the requested category are summed and listed; the previous window
        // adds just a total and no breakdown.
        for (Map.Entry<String, Long> entry : current.entrySet()) {
            if (categoryOf(entry.getKey()) != category) {
                continue;
            }
            currentTotal += entry.getValue();
            breakdown.add(BriefingItems.breakdownEntry(eventTypeName(entry.getKey(), category), entry.getValue()));
        }

        // previousTotal sums the same category over the previous window, giving the totals for
        // comparing the two periods.
        long previousTotal = previous.entrySet().stream()
                .filter(e -> categoryOf(e.getKey()) == category)
                .mapToLong(Map.Entry::getValue)
                .sum();

        // Sorted by count descending, ties by label ascending, so foldBreakdown keeps the largest
        // types and equal counts always come out in the same order.
        breakdown.sort(Comparator.comparing(BriefingBreakdownEntryResponse::count).reversed()
                .thenComparing(BriefingBreakdownEntryResponse::label));

        // The breakdown is folded only after sorting, so the merged entry always holds the
        // smallest types.
        return new EventCategoryCounts(currentTotal, previousTotal, foldBreakdown(breakdown));
    }

    /* a system event's reference maps either to a system event type, or for health
     * indicator state changes to an indicator name. */
    private Map<String, Long> countEventsByReference(final DateTime from, final DateTime to, @Nullable final UUID organizationId) {
        // Filled from inside the handle callback; a plain HashMap is enough because the callback
        // runs within this call.
        Map<String, Long> counts = Maps.newHashMap();

        ctx.tormera().getDatabase().useHandle(handle -> {
            org.jdbi.v3.core.statement.Query q = handle.createQuery("SELECT reference, COUNT(*) AS count FROM events " +
                    "WHERE event_type = 'SYSTEM' AND created_at >= :from AND created_at <= :to " +
                    (organizationId == null ? "AND organization_id IS NULL " : "AND organization_id = :organization_id ") +
                    "GROUP BY reference")
                    .bind("from", from)
                    .bind("to", to);
            // The cluster wide query text has no :organization_id placeholder, so that parameter
            // is bound only for the organization scoped variant.
            if (organizationId != null) {
                q.bind("organization_id", organizationId);
            }

            // GROUP BY reference yields each reference once, so put never replaces an earlier
            // count.
            q.map((rs, c) -> Map.entry(rs.getString("reference"), rs.getLong("count")))
                    .forEach(e -> counts.put(e.getKey(), e.getValue()));
        });

        return counts;
    }

    /**
     * Returns the list unchanged when it fits; with 10 entries the first 7 are kept and the last 3
     * become one entry labelled "3 other types" carrying their summed count, 8 entries in all.
     */
    private static List<BriefingBreakdownEntryResponse> foldBreakdown(final List<BriefingBreakdownEntryResponse> all) {
        if (all.size() <= MAX_BREAKDOWN_ENTRIES) {
            return all;
        }

        // Copied into a new list because the extra entry is appended, while rest stays a view used
        // only for counting and summing.
        List<BriefingBreakdownEntryResponse> top = Lists.newArrayList(all.subList(0, MAX_BREAKDOWN_ENTRIES - 1));
        List<BriefingBreakdownEntryResponse> rest = all.subList(MAX_BREAKDOWN_ENTRIES - 1, all.size());
        top.add(BriefingItems.breakdownEntry(rest.size() + " other " + BriefingItems.plural(rest.size(), "type", "types"),
                rest.stream().mapToLong(BriefingBreakdownEntryResponse::count).sum()));

        return top;
    }

    @Nullable
    public BriefingChangeGroupResponse accessGroup() {
        if (organizationAccess == null) {
            return null;
        }

        // Every tile in this group and the group itself link to the organization resource of
        // ctx.organizationId().
        BriefingLinkResponse organization = BriefingLinks.to("ORGANIZATION", "uuid", ctx.organizationId().toString());

        AccessData a = organizationAccess;
        List<BriefingChangeTileResponse> tiles = Lists.newArrayList();
        tiles.add(BriefingItems.tile("logins", "Users who logged in", a.logins(), null, null, null, organization, a.loginSamples()));
        // Sessions carry only a count and an empty sample list.
        tiles.add(BriefingItems.tile("sessions", "Active user sessions", a.sessions(), null, null, null, organization, List.of()));
        tiles.add(BriefingItems.tile("api_keys", "API keys used", a.apiKeysUsed(), null, null, null, organization, a.apiKeySamples()));
        // The authentication tile passes both the current and previous window totals along with
        // the folded breakdown.
        tiles.add(BriefingItems.breakdownTile("auth_events", "Authentication events", a.authenticationEvents().current(), a.authenticationEvents().previous(), null, organization, a.authenticationEvents().breakdown()));

        return BriefingItems.group("access", "Users and access", null, organization, tiles,
                "User accounts of the selected organization, across all of its tenants: who logged in, their open sessions, API keys that were used and authentication events. " +
                        "Super administrators are not included here.");
    }

    @Nullable
    public BriefingChangeGroupResponse clusterGroup() {
        if (superAdministratorAccess == null) {
            return null;
        }

        AccessData a = superAdministratorAccess;
        List<BriefingChangeTileResponse> tiles = Lists.newArrayList();
        /* super administrators are not scoped to any organization, so these links go to the global
         * sessions view instead of an organization resource. */
        tiles.add(BriefingItems.tile("superadmin_logins", "Super administrators who logged in", a.logins(), null, null, null, BriefingLinks.to("SESSIONS"), a.loginSamples()));
        tiles.add(BriefingItems.tile("superadmin_sessions", "Super administrator sessions", a.sessions(), null, null, null, BriefingLinks.to("SESSIONS"), List.of()));
        tiles.add(BriefingItems.tile("superadmin_api_keys", "Super administrator API keys used", a.apiKeysUsed(), null, null, null, BriefingLinks.to("SESSIONS"), a.apiKeySamples()));
        // These counts are the cluster wide authentication events with a null organization id.
        tiles.add(BriefingItems.breakdownTile("superadmin_events", "Super administrator events", a.authenticationEvents().current(), a.authenticationEvents().previous(), null, BriefingLinks.to("SYSTEM_EVENTS"), a.authenticationEvents().breakdown()));
        // Only this tile passes true in the position where the other breakdown tiles pass null.
        tiles.add(BriefingItems.breakdownTile("health_events", "Health indicator changes", healthEvents.current(), healthEvents.previous(), true, BriefingLinks.to("SYSTEM_EVENTS"), healthEvents.breakdown()));

        return BriefingItems.group("cluster", "Cluster", null, BriefingLinks.to("CLUSTER"), tiles,
                "Cluster-wide and independent of the selected organization: super administrator accounts and system health indicators.");
    }

    /**
     * A reference that is not a SystemEventType constant name is taken as a health indicator id,
     * so every unknown reference falls into HEALTH_INDICATOR.
     */
    private static SystemEventCategory categoryOf(final String reference) {
        try {
            return SystemEventType.valueOf(reference).getCategory();
        } catch (IllegalArgumentException e) {
            return SystemEventCategory.HEALTH_INDICATOR;
        }
    }

    /**
     * Resolves a label in two ways: references that are SystemEventType constants use the enum's
     * readable name, and any other reference is built from the reference text itself.
     */
    private static String eventTypeName(final String reference, final SystemEventCategory category) {
        String name;
        try {
            name = SystemEventType.valueOf(reference).getHumanReadableName();
        } catch (IllegalArgumentException e) {
            /* health indicator reference */
            String lower = reference.toLowerCase().replace('_', ' ');
            // A reference MY_INDICATOR that is no SystemEventType constant becomes "my indicator"
            // and then "My indicator".
            return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
        }

        /* keep just the quoted indicator name in a breakdown */
        if (category == SystemEventCategory.HEALTH_INDICATOR) {
            // For a readable name such as Indicator "Tap Drop" changed, open and close are the two
            // quote positions and the label becomes Tap Drop; a name without a closing quote is
            // returned whole.
            int open = name.indexOf('"');
            int close = name.indexOf('"', open + 1);
            if (open >= 0 && close > open) {
                return name.substring(open + 1, close);
            }
        }

        return name;
    }

    /**
     * Returns an empty list for viewers without health data, never null.
     */
    public List<BriefingAttentionItemResponse> attention() {
        List<BriefingAttentionItemResponse> items = Lists.newArrayList();

        /* health indicators are only loaded for super administrators */
        if (healthIndicators == null) {
            return items;
        }

        for (var indicator : healthIndicators.entrySet()) {
            // Only RED and ORANGE levels become attention items; any other level name maps to null
            // and is skipped.
            BriefingSeverity severity = switch (indicator.getValue()) {
                case "RED" -> BriefingSeverity.RED;
                case "ORANGE" -> BriefingSeverity.ORANGE;
                default -> null;
            };
            if (severity == null) {
                continue;
            }

            // Each item has count 1 and links to the health page; db_clock at RED gives the title
            // Health indicator "DB Clock" is red.
            items.add(BriefingItems.attention(severity, "health", null,
                    "Health indicator \"" + indicatorName(indicator.getKey()) + "\" is " + indicator.getValue().toLowerCase(),
                    indicatorDescription(indicator.getKey()), 1L, null, BriefingLinks.to("HEALTH")));
        }

        return items;
    }

    /**
     * Switches over the same ids as indicatorName; an id missing here still gets the generic
     * pointer to the health page.
     */
    private static String indicatorDescription(final String id) {
        return switch (id) {
            case "crypto_sync" -> "The PGP keys of the cluster nodes are not in sync.";
            case "db_clock" -> "The database clock deviates from the node clocks.";
            case "node_clock" -> "A node clock deviates from the database clock.";
            case "tap_clock" -> "A tap clock deviates from the node clock.";
            case "node_offline" -> "A cluster node stopped responding.";
            case "tls_exp" -> "A TLS certificate of a node is about to expire or has expired.";
            case "tap_offline" -> "A tap stopped reporting.";
            case "tap_tpx" -> "A tap reports no throughput.";
            case "tap_drop" -> "A tap is dropping frames.";
            case "tap_buffer" -> "A tap's processing buffers are filling up.";
            case "tap_error" -> "A tap reports processing errors.";
            case "tasks_queue_task_stuck" -> "A task in the tasks queue is stuck.";
            case "tasks_queue_task_failure" -> "A task in the tasks queue failed.";
            case "message_bus_message_failure" -> "A message on the message bus failed to process.";
            case "message_bus_message_stuck" -> "A message on the message bus is stuck.";
            case "tap_file_permissions" -> "A tap has files with unsafe permissions.";
            case "node_file_permissions" -> "A node has files with unsafe permissions.";
            case "connect" -> "Connect is enabled but the cluster cannot reach it. Data from Connect is not updated.";
            default -> "See the health page for details.";
        };
    }

    public List<BriefingCheckResponse> checks() {
        List<BriefingCheckResponse> checks = Lists.newArrayList();

        // nodes stays null for viewers other than super administrators, and an empty node table
        // also adds no check.
        if (nodes != null && !nodes.isEmpty()) {
            long online = nodes.stream().filter(NodeState::online).count();
            // With 3 nodes of which node b is offline this gives WARN, "2 of 3 cluster nodes
            // online" and the detail "Offline: b."; when all are online the detail is null.
            checks.add(BriefingItems.check("nodes", online == nodes.size() ? "OK" : "WARN",
                    online + " of " + nodes.size() + " cluster " + BriefingItems.plural(nodes.size(), "node", "nodes") + " online",
                    online == nodes.size() ? null : "Offline: " + String.join(", ",
                            nodes.stream().filter(n -> !n.online()).map(NodeState::name).toList()) + ".",
                    BriefingLinks.to("CLUSTER")));
        }

        if (ctx.isOrganizationAdministratorOrAbove()) {
            // Zero subscriptions gives a warning; one subscription reads "1 alert subscription
            // delivers detections".
            if (detectionSubscriptions == 0) {
                checks.add(BriefingItems.warn("subscriptions", "Alerts are not delivered anywhere",
                        "No alert subscriptions exist for this organization. Alerts are only visible in this web interface.",
                        BriefingLinks.to("ALERT_SUBSCRIPTIONS")));
            } else {
                checks.add(BriefingItems.ok("subscriptions", detectionSubscriptions + " alert "
                        + BriefingItems.plural(detectionSubscriptions, "subscription delivers", "subscriptions deliver") + " detections", null,
                        BriefingLinks.to("ALERT_SUBSCRIPTIONS")));
            }
        }

        return checks;
    }

    /**
     * An id not listed here is shown as the raw id.
     */
    private static String indicatorName(final String id) {
        return switch (id) {
            case "crypto_sync" -> "Crypto Sync";
            case "db_clock" -> "DB Clock";
            case "node_clock" -> "Node Clock";
            case "tap_clock" -> "Tap Clock";
            case "node_offline" -> "Node Offline";
            case "tls_exp" -> "TLS Expiration";
            case "tap_offline" -> "Tap Offline";
            case "tap_tpx" -> "Tap Throughput";
            case "tap_drop" -> "Tap Drop";
            case "tap_buffer" -> "Tap Buffer";
            case "tap_error" -> "Tap Error";
            case "tasks_queue_task_stuck" -> "Task Stuck";
            case "tasks_queue_task_failure" -> "Task Failure";
            case "message_bus_message_failure" -> "Message Failure";
            case "message_bus_message_stuck" -> "Message Stuck";
            case "tap_file_permissions" -> "Tap File Permissions";
            case "node_file_permissions" -> "Node File Permissions";
            case "connect" -> "Connect";
            default -> id;
        };
    }

}

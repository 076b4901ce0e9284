/*
 * Collects alert figures for one briefing window and turns them into attention items. Call load()
 * first: it runs the database queries and fills the fields that every accessor and attention()
 * read, and those return null or fail if load() was skipped. New alerts are kept as full rows,
 * newest first, so attention() can group them per detection type in memory. Reactivated and
 * older-but-active alerts come from separate queries. A null subsystem leaves the subsystem clause
 * out of the SQL, so the queries cover every subsystem.
 */
package app.tormera.core.briefing.collectors;

import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.briefing.BriefingItems;
import app.tormera.core.briefing.BriefingLinks;
import app.tormera.core.briefing.BriefingSeverity;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.detection.alerts.db.DetectionAlertAttributeEntry;
import app.tormera.core.detection.alerts.db.DetectionAlertEntry;
import app.tormera.core.dot11.db.monitoring.MonitoredSSID;
import app.tormera.core.rest.responses.briefing.BriefingAttentionItemResponse;
import app.tormera.plugin.Subsystem;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

/**
 * Gathers the alert information of a briefing window: detections that newly came in, alerts that went quiet
 * for a while and are waking up again, and alerts that are still active but raised earlier.
 *
 * If a subsystem is given, all counts and samples are limited to alerts of that subsystem.
 */
public class AlertsCollector {

    private final BriefingContext ctx;

    /**
     * Null means the collector is not limited to one subsystem; each query adds its subsystem
     * clause and binding only when this is set.
     */
    @Nullable
    private final Subsystem subsystem;

    /**
     * Rows created inside the current window, newest first and capped at 500 by findNewAlerts.
     */
    private List<DetectionAlertEntry> newAlerts;
    /**
     * Count of alerts created in the previous window, from a COUNT query and so not capped.
     */
    private long newAlertsPrevious;
    private List<DetectionAlertEntry> reactivatedAlerts;
    private long activeAlerts;
    /**
     * Active alerts created before the current window started, a subset of activeAlerts.
     */
    private long activeAlertsOlder;

    public AlertsCollector(final BriefingContext ctx, @Nullable final Subsystem subsystem) {
        this.ctx = ctx;
        this.subsystem = subsystem;
    }

    /**
     * Runs five separate queries, so the figures are not read as one consistent snapshot. Returns
     * this so construction and loading can be chained.
     */
    public AlertsCollector load() {
        this.newAlerts = findNewAlerts(ctx.window().from(), ctx.window().to());
        this.newAlertsPrevious = countNewAlerts(ctx.window().previousFrom(), ctx.window().previousTo());
        this.reactivatedAlerts = findReactivatedAlerts();
        this.activeAlerts = countActiveAlerts(null);
        this.activeAlertsOlder = countActiveAlerts(ctx.window().from());
        
        return this;
    }

    public List<DetectionAlertEntry> newAlerts() {
        return newAlerts;
    }

    /**
     * Size of the loaded list, so it tops out at the query's 500-row limit.
     */
    public long newAlertsCount() {
        return newAlerts.size();
    }

    public long newAlertsPreviousCount() {
        return newAlertsPrevious;
    }

    public List<DetectionAlertEntry> reactivatedAlerts() {
        return reactivatedAlerts;
    }

    public long activeAlertsCount() {
        return activeAlerts;
    }

    /**
     * Count the alerts of the current window whose detection type matches the given set.
     */
    public long countNewAlertsOfTypes(final Set<DetectionType> types) {
        // Filters the already loaded list rather than querying again, so it covers the same
        // capped, subsystem-limited rows as newAlerts().
        return newAlerts.stream().filter(a -> types.contains(typeOf(a))).count();
    }

    public long countNewAlertsOfTypesPrevious(final Set<DetectionType> types) {
        // Queries the database for the previous window, because only the current window's rows are
        // held in memory.
        return countNewAlertsOfTypes(ctx.window().previousFrom(), ctx.window().previousTo(), types);
    }

    /**
     * All alert-based attention items, skipping new alerts of detection types the given predicate is true for.
     */
    public List<BriefingAttentionItemResponse> attention(final Predicate<DetectionType> skip) {
        final List<BriefingAttentionItemResponse> items = Lists.newArrayList();

        // Aggregate new alerts per detection type
        final Map<DetectionType, List<DetectionAlertEntry>> byType = new EnumMap<>(DetectionType.class);
        for (final DetectionAlertEntry alert : newAlerts) {
            final DetectionType type = typeOf(alert);
            if (type == null || skip.test(type)) {
                continue;
            }

            byType.computeIfAbsent(type, k -> Lists.newArrayList()).add(alert);
        }

        for (final Map.Entry<DetectionType, List<DetectionAlertEntry>> entry : byType.entrySet()) {
            final DetectionType type = entry.getKey();
            final List<DetectionAlertEntry> alertsOfType = entry.getValue();

            // Because newAlerts is sorted newest first, the maximum here is also the first
            // element; it is computed explicitly so the timestamp does not depend on that
            // ordering.
            final DateTime latestTimestamp = alertsOfType.stream()
                    .map(DetectionAlertEntry::createdAt)
                    .max(AbstractInstant::compareTo)
                    .orElse(null);

            final String subsystemName = type.getSubsystem().name();

            // A single alert links straight to that alert. Several alerts of one type become one
            // item, for example title "X, 3 times" with count 3, linking to the alert list
            // filtered by subsystem and type name.
            if (alertsOfType.size() == 1) {
                final DetectionAlertEntry alert = alertsOfType.get(0);
                items.add(BriefingItems.attention(
                        BriefingSeverity.ALERT, "alert", subsystemName,
                        type.getTitle(), describe(alert), 1L, latestTimestamp,
                        BriefingLinks.alert(alert.uuid().toString())));
            } else {
                // get(0) is the newest alert of this type, because the list keeps the created_at
                // DESC order of newAlerts.
                final String text = alertsOfType.size() + " new alerts of this type. Latest: " + describe(alertsOfType.get(0));
                items.add(BriefingItems.attention(
                        BriefingSeverity.ALERT, "alert", subsystemName,
                        type.getTitle() + ", " + alertsOfType.size() + " times", text, (long) alertsOfType.size(),
                        latestTimestamp, BriefingLinks.alerts(subsystemName, type.name(), null)));
            }
        }

        // Alerts that went quiet and woke up again within this window
        if (!reactivatedAlerts.isEmpty()) {
            final long count = reactivatedAlerts.size();
            // The sample is the first row of findReactivatedAlerts, which orders by alert id, so
            // it is not necessarily the most recently seen alert. Its lastSeen becomes the item
            // timestamp.
            final DetectionAlertEntry sample = reactivatedAlerts.get(0);
            items.add(BriefingItems.attention(
                    BriefingSeverity.ALERT, "alert", subsystem == null ? null : subsystem.name(),
                    count + " " + BriefingItems.plural(count, "alert", "alerts") + " flared up again",
                    count == 1
                            ? "Known alert that went quiet and came back: " + describe(sample)
                            : "Known alerts that went quiet and came back. For example: " + describe(sample),
                    count, sample.lastSeen(),
                    count == 1
                            ? BriefingLinks.alert(sample.uuid().toString())
                            : BriefingLinks.alerts(subsystem == null ? null : subsystem.name(), null, "Active")));
        }

        // Alerts that are still active but were raised before this window
        if (activeAlertsOlder > 0) {
            // The count comes from countActiveAlerts with the window start as cutoff, so alerts
            // raised inside the window are left out. No timestamp is given because the count spans
            // many alerts.
            items.add(BriefingItems.attention(
                    BriefingSeverity.ALERT, "alert", subsystem == null ? null : subsystem.name(),
                    activeAlertsOlder + " older " + BriefingItems.plural(activeAlertsOlder, "alert is", "alerts are") + " still active",
                    "Raised before this briefing window and still being observed right now.",
                    activeAlertsOlder, null,
                    BriefingLinks.alerts(subsystem == null ? null : subsystem.name(), null, "Active")));
        }

        return items;
    }

    /**
     * Maps the stored detection type string onto the enum, returning null when the name is not a
     * constant of DetectionType.
     */
    @Nullable
    public static DetectionType typeOf(final DetectionAlertEntry alert) {
        try {
            return DetectionType.valueOf(alert.detectionType());
        } catch (IllegalArgumentException e) {
            // Detection type no longer known to this version of tormera. Alerts will still be counted but
            // aren't summarized by detection type.
            return null;
        }
    }

    /**
     * Short human readable description of an alert: its details, prefixed with the monitored network
     * if available.
     */
    public String describe(final DetectionAlertEntry alert) {
        // Builds, for example, Network "home": <details> when the alert carries a monitored
        // network id that still resolves to a monitored SSID. If the id does not resolve, only the
        // details are returned, and a null details value yields an empty string.
        final StringBuilder sb = new StringBuilder();
        if (alert.dot11MonitoredNetworkId() != null) {
            final Optional<MonitoredSSID> network = ctx.tormera().getDot11().findMonitoredSSID(alert.dot11MonitoredNetworkId());
            network.ifPresent(n -> sb.append("Network \"").append(n.ssid()).append("\": "));
        }
        sb.append(alert.details() == null ? "" : alert.details().trim());

        return sb.toString();
    }

    /**
     * Loads the alert's attribute rows by alert id into a key/value map; if a key appears twice,
     * the later row wins.
     */
    public Map<String, String> attributesOf(final DetectionAlertEntry alert) {
        final Map<String, String> attributes = Maps.newHashMap();
        for (DetectionAlertAttributeEntry attr : ctx.tormera().getDetectionAlertService().findAlertAttributes(alert.id())) {
            attributes.put(attr.key(), attr.value());
        }

        return attributes;
    }

    private List<DetectionAlertEntry> findNewAlerts(final DateTime from, final DateTime to) {
        // The clause is appended only when a subsystem is set, and the parameter is bound under
        // the same condition, so the named parameters in the SQL always match the bindings.
        final String subsystemSql = subsystem == null ? "" : "AND subsystem = :subsystem ";
        return ctx.tormera().getDatabase().withHandle(handle -> {
            // Both window ends are inclusive, and newest-first ordering with a 500-row limit keeps
            // the most recent alerts when a window has more.
            final var query = handle.createQuery(
                        "SELECT * FROM detection_alerts " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND created_at >= :from AND created_at <= :to " +
                        subsystemSql +
                        "ORDER BY created_at DESC LIMIT 500")
                    .bind("organization_id", ctx.organizationId())
                    .bind("tenant_id", ctx.tenantId())
                    .bind("from", from)
                    .bind("to", to);
            if (subsystem != null) {
                query.bind("subsystem", subsystem.name());
            }

            return query.mapTo(DetectionAlertEntry.class).list();
        });
    }

    private long countNewAlerts(final DateTime from, final DateTime to) {
        final String subsystemSql = subsystem == null ? "" : "AND subsystem = :subsystem ";
        // Same filters as findNewAlerts but returns only a count, with no row limit.
        return ctx.tormera().getDatabase().withHandle(handle -> {
            final var query = handle.createQuery(
                        "SELECT COUNT(*) FROM detection_alerts " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND created_at >= :from AND created_at <= :to " +
                        subsystemSql)
                    .bind("organization_id", ctx.organizationId())
                    .bind("tenant_id", ctx.tenantId())
                    .bind("from", from)
                    .bind("to", to);
            if (subsystem != null) {
                query.bind("subsystem", subsystem.name());
            }

            return query.mapTo(Long.class).one();
        });
    }

    private long countNewAlertsOfTypes(final DateTime from, final DateTime to, final Set<DetectionType> types) {
        // Returns zero early because an empty IN list would not form a valid query. Unlike the
        // other queries, this one has no subsystem clause.
        if (types.isEmpty()) {
            return 0;
        }

        final List<String> names = types.stream().map(Enum::name).toList();
        return ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) FROM detection_alerts " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND created_at >= :from AND created_at <= :to " +
                        "AND detection_type IN (<types>)")
                .bind("organization_id", ctx.organizationId())
                .bind("tenant_id", ctx.tenantId())
                .bind("from", from)
                .bind("to", to)
                .bindList("types", names)
                .mapTo(Long.class)
                .one());
    }

    /**
     * Known alerts that went quiet and woke up again within this window. These are alerts that were created
     * before the window and have a timeline entry starting within the window.
     */
    private List<DetectionAlertEntry> findReactivatedAlerts() {
        // Uses the da alias because the query joins the timeline table. For example, an alert
        // created three days before the window whose timeline has a seen_from inside the window is
        // returned here and not in newAlerts.
        final String subsystemSql = subsystem == null ? "" : "AND da.subsystem = :subsystem ";
        return ctx.tormera().getDatabase().withHandle(handle -> {
            // DISTINCT ON (da.id) returns each alert once even if several of its timeline entries
            // start in the window. PostgreSQL requires the ORDER BY to begin with da.id for this,
            // and the result is capped at 200 rows.
            final var query = handle.createQuery(
                        "SELECT DISTINCT ON (da.id) da.* FROM detection_alerts AS da " +
                        "JOIN detection_alert_timeline AS t ON t.detection_alert_id = da.id " +
                        "WHERE da.organization_id = :organization_id AND da.tenant_id = :tenant_id " +
                        "AND da.created_at < :from " +
                        "AND t.seen_from >= :from AND t.seen_from <= :to " +
                        subsystemSql +
                        "ORDER BY da.id, da.last_seen DESC LIMIT 200")
                    .bind("organization_id", ctx.organizationId())
                    .bind("tenant_id", ctx.tenantId())
                    .bind("from", ctx.window().from())
                    .bind("to", ctx.window().to());
            if (subsystem != null) {
                query.bind("subsystem", subsystem.name());
            }

            return query.mapTo(DetectionAlertEntry.class).list();
        });
    }

    /**
     * A null createdBefore counts every active alert. Passing the window start counts only those
     * created earlier; load() calls it both ways.
     */
    private long countActiveAlerts(@Nullable final DateTime createdBefore) {
        final String subsystemSql = subsystem == null ? "" : "AND subsystem = :subsystem ";
        final String createdSql = createdBefore == null ? "" : "AND created_at < :created_before ";
        return ctx.tormera().getDatabase().withHandle(handle -> {
            // Unresolved alerts not seen within the last five minutes don't count as active
            final var query = handle.createQuery(
                        "SELECT COUNT(*) FROM detection_alerts " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "AND is_resolved = false AND last_seen > :cutoff " +
                        subsystemSql + createdSql)
                    .bind("organization_id", ctx.organizationId())
                    .bind("tenant_id", ctx.tenantId())
                    .bind("cutoff", DateTime.now().minusMinutes(5));
            // Each optional clause has its own binding, guarded by the same null check that added
            // the clause.
            if (subsystem != null) {
                query.bind("subsystem", subsystem.name());
            }
            if (createdBefore != null) {
                query.bind("created_before", createdBefore);
            }

            return query.mapTo(Long.class).one();
        });
    }

}

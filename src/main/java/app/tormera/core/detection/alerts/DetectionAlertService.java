package app.tormera.core.detection.alerts;

import app.tormera.core.TormeraNode;
import app.tormera.core.detection.alerts.db.DetectionAlertEntry;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.plugin.Subsystem;

import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;

/**
 * The alerts the detectors raise. An alert stays one alert while its detector keeps raising it: a
 * raise that finds an unresolved alert of the same type whose identifying attributes carry the same
 * values updates that alert instead of creating another one. Its timeline records the stretches in
 * which it was seen; an alert that was quiet for longer than the active window and is raised again
 * starts a new stretch. The dashboards read the active and the new alerts of a tenant in the scope
 * of their taps.
 */
public class DetectionAlertService {

    /**
     * An unresolved alert counts as active while it was last seen within this many minutes.
     */
    public static final int ACTIVE_MINUTES = 5;

    /**
     * The condition of active alerts, with :active_minutes bound to ACTIVE_MINUTES.
     */
    private static final String ACTIVE = "AND NOT is_resolved AND last_seen > NOW() - make_interval(mins => :active_minutes) ";

    private final TormeraNode tormera;

    public DetectionAlertService(TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * @param keyAttributes the keys of the attributes that identify the alert, such as
     * "finding_uuid"
     */
    public void raiseAlert(UUID organizationId,
                           UUID tenantId,
                           @Nullable UUID dot11MonitoredNetworkId,
                           @Nullable UUID tapId,
                           DetectionType detectionType,
                           Subsystem subsystem,
                           String details,
                           Map<String, String> attributes,
                           Set<String> keyAttributes) {
        tormera.getDatabase().useTransaction(handle -> {
            // One condition per identifying key: the alert has that attribute with the same value,
            // or, where the raise does not carry the key, no such attribute at all.
            final StringBuilder sql = new StringBuilder(
                    "SELECT da.id, da.last_seen > NOW() - make_interval(mins => :active_minutes) AS active " +
                    "FROM detection_alerts AS da " +
                    "WHERE da.organization_id = :organization_id AND da.tenant_id = :tenant_id " +
                    "AND da.detection_type = :detection_type AND NOT da.is_resolved ");
            int i = 0;
            for (final String key : keyAttributes) {
                if (attributes.get(key) == null) {
                    sql.append("AND NOT EXISTS (SELECT 1 FROM detection_alert_attributes AS aa " +
                            "WHERE aa.detection_alert_id = da.id AND aa.attribute_key = :key_").append(i).append(") ");
                } else {
                    sql.append("AND EXISTS (SELECT 1 FROM detection_alert_attributes AS aa " +
                            "WHERE aa.detection_alert_id = da.id AND aa.attribute_key = :key_").append(i)
                            .append(" AND aa.attribute_value = :value_").append(i).append(") ");
                }
                i++;
            }
            sql.append("ORDER BY da.last_seen DESC LIMIT 1");

            final Query query = handle.createQuery(sql.toString())
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("detection_type", detectionType.name())
                    .bind("active_minutes", ACTIVE_MINUTES);
            i = 0;
            for (final String key : keyAttributes) {
                query.bind("key_" + i, key);
                if (attributes.get(key) != null) {
                    query.bind("value_" + i, attributes.get(key));
                }
                i++;
            }

            final Optional<Map.Entry<Long, Boolean>> existing = query
                    .map((rs, ctx) -> Map.entry(rs.getLong("id"), rs.getBoolean("active")))
                    .findOne();

            final long alertId;
            if (existing.isPresent()) {
                alertId = existing.get().getKey();
                handle.createUpdate("UPDATE detection_alerts SET last_seen = NOW(), details = :details WHERE id = :id")
                        .bind("details", details)
                        .bind("id", alertId)
                        .execute();

                if (existing.get().getValue()) {
                    // Still active: the current stretch of the timeline goes on.
                    handle.createUpdate("UPDATE detection_alert_timeline SET seen_to = NOW() WHERE id = " +
                                    "(SELECT id FROM detection_alert_timeline WHERE detection_alert_id = :id " +
                                    "ORDER BY seen_from DESC LIMIT 1)")
                            .bind("id", alertId)
                            .execute();
                } else {
                    startTimeline(handle, alertId);
                }
            } else {
                alertId = handle.createQuery("INSERT INTO detection_alerts(uuid, organization_id, tenant_id, " +
                                "dot11_monitored_network_id, tap_id, detection_type, subsystem, details, is_resolved, " +
                                "created_at, last_seen) VALUES(:uuid, :organization_id, :tenant_id, " +
                                ":dot11_monitored_network_id, :tap_id, :detection_type, :subsystem, :details, FALSE, " +
                                "NOW(), NOW()) RETURNING id")
                        .bind("uuid", UUID.randomUUID())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindByType("dot11_monitored_network_id", dot11MonitoredNetworkId, UUID.class)
                        .bindByType("tap_id", tapId, UUID.class)
                        .bind("detection_type", detectionType.name())
                        .bind("subsystem", subsystem.name())
                        .bind("details", details)
                        .mapTo(Long.class)
                        .one();

                startTimeline(handle, alertId);
            }

            // The attributes carry the latest values of the raise.
            final PreparedBatch batch = handle.prepareBatch("INSERT INTO detection_alert_attributes(detection_alert_id, " +
                    "attribute_key, attribute_value) VALUES(:detection_alert_id, :attribute_key, :attribute_value) " +
                    "ON CONFLICT (detection_alert_id, attribute_key) DO UPDATE SET attribute_value = EXCLUDED.attribute_value");
            for (final Map.Entry<String, String> attribute : attributes.entrySet()) {
                batch.bind("detection_alert_id", alertId)
                        .bind("attribute_key", attribute.getKey())
                        .bind("attribute_value", attribute.getValue())
                        .add();
            }
            if (batch.size() > 0) {
                batch.execute();
            }
        });
    }

    /**
     * Active alerts of the tenant in scope: with allTaps every alert of the tenant, those of no tap
     * included, and otherwise only the alerts of the given taps.
     */
    public long countActiveAlertsInScope(UUID organizationId, UUID tenantId, List<UUID> tapIds, boolean allTaps,
                                         @Nullable Subsystem subsystem) {
        if (!allTaps && tapIds.isEmpty()) {
            return 0;
        }

        return tormera.getDatabase().withHandle(handle -> bindScope(handle.createQuery(
                        "SELECT COUNT(*) FROM detection_alerts " + whereInScope(allTaps, subsystem) + ACTIVE),
                organizationId, tenantId, tapIds, allTaps, subsystem)
                .bind("active_minutes", ACTIVE_MINUTES)
                .mapTo(Long.class)
                .one());
    }

    /**
     * The number of active alerts of each of the given taps that has any.
     */
    public Map<UUID, Long> countActiveAlertsByTap(UUID organizationId, UUID tenantId, List<UUID> tapIds) {
        Map<UUID, Long> result = new HashMap<>();
        if (tapIds.isEmpty()) {
            return result;
        }

        tormera.getDatabase().useHandle(handle -> bindScope(handle.createQuery(
                        "SELECT tap_id, COUNT(*) AS count FROM detection_alerts " + whereInScope(false, null) +
                                ACTIVE + "GROUP BY tap_id"),
                organizationId, tenantId, tapIds, false, null)
                .bind("active_minutes", ACTIVE_MINUTES)
                .map((rs, ctx) -> Map.entry(rs.getObject("tap_id", UUID.class), rs.getLong("count")))
                .forEach(e -> result.put(e.getKey(), e.getValue())));

        return result;
    }

    /**
     * The active alerts in scope (see countActiveAlertsInScope), most recently seen first.
     */
    public List<DetectionAlertEntry> findActiveAlertsInScope(UUID organizationId, UUID tenantId, List<UUID> tapIds,
                                                             boolean allTaps, @Nullable Subsystem subsystem, int limit) {
        if (!allTaps && tapIds.isEmpty()) {
            return List.of();
        }

        return tormera.getDatabase().withHandle(handle -> bindScope(handle.createQuery(
                        "SELECT * FROM detection_alerts " + whereInScope(allTaps, subsystem) + ACTIVE +
                                "ORDER BY last_seen DESC, id DESC LIMIT :limit"),
                organizationId, tenantId, tapIds, allTaps, subsystem)
                .bind("active_minutes", ACTIVE_MINUTES)
                .bind("limit", limit)
                .mapTo(DetectionAlertEntry.class)
                .list());
    }

    /**
     * The alerts in scope (see countActiveAlertsInScope) that were first raised from (inclusive) to
     * (exclusive).
     */
    public long countNewAlertsInScope(UUID organizationId, UUID tenantId, List<UUID> tapIds, boolean allTaps,
                                      @Nullable Subsystem subsystem, DateTime from, DateTime to) {
        if (!allTaps && tapIds.isEmpty()) {
            return 0;
        }

        return tormera.getDatabase().withHandle(handle -> bindScope(handle.createQuery(
                        "SELECT COUNT(*) FROM detection_alerts " + whereInScope(allTaps, subsystem) +
                                "AND created_at >= :from AND created_at < :to"),
                organizationId, tenantId, tapIds, allTaps, subsystem)
                .bind("from", from)
                .bind("to", to)
                .mapTo(Long.class)
                .one());
    }

    /**
     * The alerts of countNewAlertsInScope by the bucket in which they were first raised. Buckets
     * without alerts are left out.
     */
    public List<GenericIntegerHistogramEntry> getNewAlertsHistogramInScope(UUID organizationId, UUID tenantId,
                                                                           List<UUID> tapIds, boolean allTaps,
                                                                           @Nullable Subsystem subsystem,
                                                                           DateTime from, DateTime to,
                                                                           Bucketing.BucketingConfiguration bucketing) {
        if (!allTaps && tapIds.isEmpty()) {
            return List.of();
        }

        return tormera.getDatabase().withHandle(handle -> bindScope(handle.createQuery(
                        "SELECT date_trunc(:trunc, created_at) AS bucket, COUNT(*) AS value FROM detection_alerts " +
                                whereInScope(allTaps, subsystem) + "AND created_at >= :from AND created_at < :to " +
                                "GROUP BY bucket ORDER BY bucket ASC"),
                organizationId, tenantId, tapIds, allTaps, subsystem)
                .bind("trunc", bucketing.type().getDateTruncName())
                .bind("from", from)
                .bind("to", to)
                .mapTo(GenericIntegerHistogramEntry.class)
                .list());
    }

    private static String whereInScope(boolean allTaps, @Nullable Subsystem subsystem) {
        return "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                (allTaps ? "" : "AND tap_id IN (<taps>) ") +
                (subsystem == null ? "" : "AND subsystem = :subsystem ");
    }

    private static Query bindScope(Query query, UUID organizationId, UUID tenantId, List<UUID> tapIds, boolean allTaps,
                                   @Nullable Subsystem subsystem) {
        query.bind("organization_id", organizationId).bind("tenant_id", tenantId);
        if (!allTaps) {
            query.bindList("taps", tapIds);
        }
        if (subsystem != null) {
            query.bind("subsystem", subsystem.name());
        }
        return query;
    }

    private static void startTimeline(Handle handle, long alertId) {
        handle.createUpdate("INSERT INTO detection_alert_timeline(detection_alert_id, seen_from, seen_to) " +
                        "VALUES(:id, NOW(), NOW())")
                .bind("id", alertId)
                .execute();
    }

}

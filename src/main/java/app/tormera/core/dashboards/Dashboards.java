/*
 * Persists dashboards, displays and the ordered assignments between them through Jdbi, with each
 * method opening its own handle from the node's database. Read queries start from shared SELECT
 * prefixes and append WHERE fragments, so dashboards come back with a display count and displays
 * with their location name. Creating or updating a display writes the display row and its
 * assignment rows in one transaction, so a failed assignment insert rolls back the display change
 * too. Lookups by UUID are scoped to organization and tenant, while updates and deletes address a
 * row by its numeric id alone. The two bindSettings overloads bind settings records and serialize
 * list fields to JSON for the jsonb columns.
 */
package app.tormera.core.dashboards;

import app.tormera.core.TormeraNode;
import app.tormera.core.dashboards.db.DashboardEntry;
import app.tormera.core.dashboards.db.DisplayDashboard;
import app.tormera.core.dashboards.db.DisplayEntry;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.SqlStatement;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * Backend of the <i>Dashboards</i> feature: saved dashboards, displays and the assignments between
 * the two.
 */
public class Dashboards {

    public static final int MAXIMUM_DASHBOARDS_PER_DISPLAY = 25;

    /**
     * A correlated subquery counts each dashboard's assignment rows as display_count; the trailing
     * space lets callers append a WHERE clause directly.
     */
    private static final String SELECT_DASHBOARDS =
            "SELECT d.*, (SELECT COUNT(*) FROM dashboard_display_assignments a WHERE a.dashboard_id = d.id) AS " +
                    "display_count FROM dashboards d ";

    /**
     * The LEFT JOIN keeps displays that have no location, or no matching location row, and gives
     * them a null location_name.
     */
    private static final String SELECT_DISPLAYS =
            "SELECT p.*, l.name AS location_name FROM dashboard_displays p " +
                    "LEFT JOIN auth_tenants_locations l ON l.uuid = p.location_id ";

    /**
     * Keeps only displays with at least one assignment to the given dashboard. It starts with AND,
     * so it can only follow a WHERE that already has a condition, and its :dashboard_id is bound
     * by bindDisplayFilters.
     */
    private static final String WITH_DASHBOARD =
            "AND EXISTS (SELECT 1 FROM dashboard_display_assignments a WHERE a.display_id = p.id AND a.dashboard_id = :dashboard_id) ";

    /**
     * Appended and bound under the same null check as WITH_DASHBOARD, so the SQL never names
     * :location_id without a bound value.
     */
    private static final String AT_LOCATION = "AND p.location_id = :location_id ";

    private final TormeraNode tormera;
    /**
     * Used only to turn settings lists into JSON text for the ::jsonb casts.
     */
    private final ObjectMapper om = JsonMapper.builder().build();

    private final DashboardContent content;
    private final DashboardTopology topology;

    public Dashboards(TormeraNode tormera) {
        this.tormera = tormera;
        this.content = new DashboardContent(tormera);
        // Topology receives the content instance, so content must be built first.
        this.topology = new DashboardTopology(tormera, content);
    }

    public DashboardContent content() {
        return content;
    }

    public DashboardTopology topology() {
        return topology;
    }

    /**
     * Reads the flag for this organization and tenant from the registry and falls back to the
     * key's default. parseBoolean yields true only for "true" in any case, so any other stored
     * text disables the feature.
     */
    public boolean isEnabled(UUID organizationId, UUID tenantId) {
        return Boolean.parseBoolean(tormera.getDatabaseCoreRegistry().getValue(
                DashboardsRegistryKeys.DASHBOARDS_ENABLED.key(), organizationId, tenantId
        ).orElse(DashboardsRegistryKeys.DASHBOARDS_ENABLED.defaultValue().get()));
    }

    // Dashboards
    public long countDashboardsOfOrganization(UUID organizationId) {
        // Counts across all tenants of the organization, unlike countDashboards.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) FROM dashboards WHERE organization_id = :organization_id")
                .bind("organization_id", organizationId)
                .mapTo(Long.class)
                .one()
        );
    }

    public long countDashboards(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) FROM dashboards WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(Long.class)
                .one()
        );
    }

    public List<DashboardEntry> findAllDashboards(UUID organizationId, UUID tenantId, int limit, int offset) {
        // Ordering by name with id as tie-breaker keeps page boundaries stable when names repeat,
        // so LIMIT/OFFSET paging neither skips nor repeats rows.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        SELECT_DASHBOARDS + "WHERE d.organization_id = :organization_id AND d.tenant_id = :tenant_id " +
                                "ORDER BY d.name ASC, d.id ASC LIMIT :limit OFFSET :offset")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("limit", limit)
                .bind("offset", offset)
                .mapTo(DashboardEntry.class)
                .list()
        );
    }

    public Optional<DashboardEntry> findDashboard(UUID uuid, UUID organizationId, UUID tenantId) {
        // Scoped by organization and tenant, so a UUID belonging to another tenant yields an empty
        // Optional.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        SELECT_DASHBOARDS + "WHERE d.uuid = :uuid AND d.organization_id = :organization_id AND d.tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DashboardEntry.class)
                .findOne()
        );
    }

    public List<DashboardEntry> findDashboards(List<UUID> uuids, UUID organizationId, UUID tenantId) {
        // An empty IN list can't be rendered as valid SQL, so no query runs; the returned list is
        // a new mutable one.
        if (uuids.isEmpty()) {
            return Lists.newArrayList();
        }

        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        SELECT_DASHBOARDS + "WHERE d.uuid IN (<uuids>) AND d.organization_id = :organization_id AND d.tenant_id = :tenant_id")
                .bindList("uuids", uuids)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DashboardEntry.class)
                .list()
        );
    }

    public DashboardEntry createDashboard(UUID organizationId, UUID tenantId, DashboardSettings settings) {
        // The insert runs as a query so that RETURNING yields the stored row, including the
        // database-assigned id and timestamps. display_count is supplied as 0 because a new
        // dashboard has no assignments yet, which matches the column set SELECT_DASHBOARDS gives
        // the DashboardEntry mapper.
        return tormera.getDatabase().withHandle(handle -> bindSettings(settings, handle.createQuery(
                        "INSERT INTO dashboards(uuid, organization_id, tenant_id, name, description, scope_type, " +
                                "scope_ids, window_minutes, widgets, created_at, updated_at) VALUES(:uuid, " +
                                ":organization_id, :tenant_id, :name, :description, :scope_type, :scope_ids::jsonb, " +
                                ":window_minutes, :widgets::jsonb, NOW(), NOW()) " +
                                "RETURNING *, 0::bigint AS display_count")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
        ).mapTo(DashboardEntry.class).one());
    }

    public void updateDashboard(long id, DashboardSettings settings) {
        // Overwrites every settings column and refreshes updated_at; uuid and created_at keep
        // their values.
        tormera.getDatabase().useHandle(handle -> bindSettings(settings, handle.createUpdate(
                        "UPDATE dashboards SET name = :name, description = :description, scope_type = :scope_type, " +
                                "scope_ids = :scope_ids::jsonb, window_minutes = :window_minutes, " +
                                "widgets = :widgets::jsonb, updated_at = NOW() WHERE id = :id")
                .bind("id", id)
        ).execute());
    }

    public void deleteDashboard(long id) {
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("DELETE FROM dashboards WHERE id = :id")
                .bind("id", id)
                .execute()
        );
    }

    // Displays
    public long countDisplaysOfOrganization(UUID organizationId) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) FROM dashboard_displays WHERE organization_id = :organization_id")
                .bind("organization_id", organizationId)
                .mapTo(Long.class)
                .one()
        );
    }

    public long countDisplays(UUID organizationId, UUID tenantId, @Nullable Long dashboardId,
                              @Nullable UUID locationId) {
        // Builds the same optional filters as findAllDisplays, so the count matches the total
        // behind its pages. For example, with only locationId given, the SQL gets AT_LOCATION and
        // only :location_id is bound.
        return tormera.getDatabase().withHandle(handle -> {
            var query = handle.createQuery(
                    "SELECT COUNT(*) FROM dashboard_displays p WHERE p.organization_id = :organization_id " +
                            "AND p.tenant_id = :tenant_id " +
                            (dashboardId == null ? "" : WITH_DASHBOARD) +
                            (locationId == null ? "" : AT_LOCATION))
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId);
            bindDisplayFilters(query, dashboardId, locationId);
            return query.mapTo(Long.class).one();
        });
    }

    public List<DisplayEntry> findAllDisplays(UUID organizationId, UUID tenantId, @Nullable Long dashboardId,
                                              @Nullable UUID locationId, int limit, int offset) {
        return tormera.getDatabase().withHandle(handle -> {
            var query = handle.createQuery(
                            SELECT_DISPLAYS + "WHERE p.organization_id = :organization_id AND p.tenant_id = :tenant_id " +
                                    (dashboardId == null ? "" : WITH_DASHBOARD) +
                                    (locationId == null ? "" : AT_LOCATION) +
                                    "ORDER BY p.name ASC, p.id ASC LIMIT :limit OFFSET :offset")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("limit", limit)
                    .bind("offset", offset);
            bindDisplayFilters(query, dashboardId, locationId);
            return query.mapTo(DisplayEntry.class).list();
        });
    }

    public Optional<DisplayEntry> findDisplay(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        SELECT_DISPLAYS + "WHERE p.uuid = :uuid AND p.organization_id = :organization_id AND p.tenant_id = :tenant_id")
                .bind("uuid", uuid)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DisplayEntry.class)
                .findOne()
        );
    }

    public Optional<DisplayEntry> findValidDisplayByTokenHash(String tokenHash) {
        // Not scoped by organization or tenant: the token hash alone selects the display. A null
        // expires_at means no expiry, and expiry is compared with the database clock through
        // NOW().
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        SELECT_DISPLAYS + "WHERE p.token_hash = :token_hash AND (p.expires_at IS NULL OR p.expires_at > NOW())")
                .bind("token_hash", tokenHash)
                .mapTo(DisplayEntry.class)
                .findOne()
        );
    }

    public Map<Long, List<DisplayDashboard>> findDashboardsOfDisplays(List<Long> displayIds) {
        Map<Long, List<DisplayDashboard>> result = Maps.newHashMap();
        if (displayIds.isEmpty()) {
            return result;
        }

        // Loads the assignments of many displays in one query. Rows arrive ordered by display,
        // then position, so each list keeps its assigned order; e.g. rows (7,A),(7,B),(9,C) give
        // {7=[A,B], 9=[C]}. Because of the inner join, displays without assignments get no map
        // key.
        tormera.getDatabase().useHandle(handle -> handle.createQuery(
                        "SELECT a.display_id, d.uuid, d.name FROM dashboard_display_assignments a " +
                                "JOIN dashboards d ON d.id = a.dashboard_id WHERE a.display_id IN (<display_ids>) " +
                                "ORDER BY a.display_id ASC, a.position ASC")
                .bindList("display_ids", displayIds)
                .map((rs, ctx) -> Map.entry(
                        rs.getLong("display_id"),
                        new DisplayDashboard(UUID.fromString(rs.getString("uuid")), rs.getString("name"))))
                .forEach(row -> result
                        .computeIfAbsent(row.getKey(), k -> Lists.newArrayList())
                        .add(row.getValue()))
        );

        return result;
    }

    public List<DisplayDashboard> findDashboardsOfDisplay(long displayId) {
        // A missing key means no assignments, returned as an empty list.
        return findDashboardsOfDisplays(List.of(displayId)).getOrDefault(displayId, Lists.newArrayList());
    }

    public DisplayEntry createDisplay(UUID organizationId, UUID tenantId, DisplaySettings settings, String tokenHash,
                                      List<Long> dashboardIds) {
        // The display is inserted in a CTE and joined to its location in the same statement, so
        // the returned entry has the same columns as SELECT_DISPLAYS, location_name included. Only
        // the token hash is stored here.
        return tormera.getDatabase().inTransaction(handle -> {
            DisplayEntry display = bindSettings(settings, handle.createQuery(
                            "WITH p AS (INSERT INTO dashboard_displays(uuid, organization_id, tenant_id, name, " +
                                    "location_id, token_hash, theme, light_from, light_until, time_zone, clock_format, " +
                                    "scale_percent, rotation_seconds, refresh_seconds, allowed_networks, redacted, " +
                                    "hide_cursor, expires_at, created_at, updated_at) VALUES(:uuid, :organization_id, " +
                                    ":tenant_id, :name, :location_id, :token_hash, :theme, :light_from, :light_until, " +
                                    ":time_zone, :clock_format, :scale_percent, :rotation_seconds, " +
                                    ":refresh_seconds, :allowed_networks::jsonb, :redacted, :hide_cursor, " +
                                    ":expires_at, NOW(), NOW()) RETURNING *) " +
                                    "SELECT p.*, l.name AS location_name FROM p " +
                                    "LEFT JOIN auth_tenants_locations l ON l.uuid = p.location_id")
                    .bind("uuid", UUID.randomUUID())
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("token_hash", tokenHash))
                    .mapTo(DisplayEntry.class)
                    .one();

            // Uses the generated id from the returned row. It runs in the same transaction, so a
            // failing assignment insert rolls back the display insert as well.
            assignDashboards(handle, display.id(), dashboardIds);

            return display;
        });
    }

    public void updateDisplay(long id, DisplaySettings settings, List<Long> dashboardIds) {
        // The token hash is not part of this update; replaceDisplayToken changes it.
        tormera.getDatabase().useTransaction(handle -> {
            bindSettings(settings, handle.createUpdate(
                            "UPDATE dashboard_displays SET name = :name, location_id = :location_id, theme = :theme, " +
                                    "light_from = :light_from, light_until = :light_until, time_zone = :time_zone, " +
                                    "clock_format = :clock_format, scale_percent = :scale_percent, " +
                                    "rotation_seconds = :rotation_seconds, refresh_seconds = :refresh_seconds, " +
                                    "allowed_networks = :allowed_networks::jsonb, redacted = :redacted, " +
                                    "hide_cursor = :hide_cursor, expires_at = :expires_at, updated_at = NOW() " +
                                    "WHERE id = :id")
                    .bind("id", id)).execute();

            // Assignments are replaced wholesale: all old rows are deleted, then the new list is
            // inserted with positions 0..n-1, and an empty dashboardIds leaves the display with
            // none. Both steps share the transaction, so a failure keeps the previous assignments.
            handle.createUpdate("DELETE FROM dashboard_display_assignments WHERE display_id = :display_id")
                    .bind("display_id", id)
                    .execute();

            assignDashboards(handle, id, dashboardIds);
        });
    }

    public void replaceDisplayToken(long id, String tokenHash) {
        // Overwrites the stored hash, so findValidDisplayByTokenHash stops matching the previous
        // token immediately.
        tormera.getDatabase().useHandle(handle -> handle.createUpdate(
                        "UPDATE dashboard_displays SET token_hash = :token_hash, updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("token_hash", tokenHash)
                .execute()
        );
    }

    public void recordDisplayContact(long id, @Nullable String remoteAddress, @Nullable String reportedVersion) {
        // Leaves updated_at untouched, so contact tracking doesn't look like a settings change; a
        // null address or version replaces the earlier value with null.
        tormera.getDatabase().useHandle(handle -> handle.createUpdate(
                        "UPDATE dashboard_displays SET last_seen_at = NOW(), last_remote_address = :remote_address, " +
                                "last_reported_version = :reported_version WHERE id = :id")
                .bind("id", id)
                .bind("remote_address", remoteAddress)
                .bind("reported_version", reportedVersion)
                .execute()
        );
    }

    public void deleteDisplay(long id) {
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("DELETE FROM dashboard_displays WHERE id = :id")
                .bind("id", id)
                .execute()
        );
    }

    /**
     * Must mirror the null checks that append WITH_DASHBOARD and AT_LOCATION, so every named
     * parameter in the SQL gets exactly one value.
     */
    private static void bindDisplayFilters(Query query, @Nullable Long dashboardId, @Nullable UUID locationId) {
        if (dashboardId != null) {
            query.bind("dashboard_id", dashboardId);
        }
        if (locationId != null) {
            query.bind("location_id", locationId);
        }
    }

    /**
     * Inserts one row per id with its list index as position, e.g. [12, 5] stores 12 at 0 and 5 at
     * 1. The list is taken as given, without de-duplication.
     */
    private void assignDashboards(Handle handle, long displayId, List<Long> dashboardIds) {
        for (int position = 0; position < dashboardIds.size(); position++) {
            handle.createUpdate("INSERT INTO dashboard_display_assignments(display_id, dashboard_id, position) " +
                            "VALUES(:display_id, :dashboard_id, :position)")
                    .bind("display_id", displayId)
                    .bind("dashboard_id", dashboardIds.get(position))
                    .bind("position", position)
                    .execute();
        }
    }

    /**
     * Generic over SqlStatement, so the same bindings serve the INSERT run as a Query and the
     * UPDATE, and the statement comes back for further chaining. Scope is stored by enum name,
     * while scope ids and widgets become JSON text for the ::jsonb casts.
     */
    private <T extends SqlStatement<T>> T bindSettings(DashboardSettings settings, T statement) {
        return statement
                .bind("name", settings.name())
                .bind("description", settings.description())
                .bind("scope_type", settings.scope().name())
                .bind("scope_ids", om.writeValueAsString(settings.scopeIds()))
                .bind("window_minutes", settings.windowMinutes())
                .bind("widgets", om.writeValueAsString(settings.widgets()));
    }

    /**
     * Binds every column the display insert and update share. Theme and clock format are stored by
     * enum name, allowed networks as a JSON array for the jsonb cast, and the light times as
     * given, which validated leaves null unless the theme is SCHEDULED.
     */
    private <T extends SqlStatement<T>> T bindSettings(DisplaySettings settings, T statement) {
        return statement
                .bind("name", settings.name())
                .bind("location_id", settings.locationId())
                .bind("theme", settings.theme().name())
                .bind("light_from", settings.lightFrom())
                .bind("light_until", settings.lightUntil())
                .bind("time_zone", settings.timeZone())
                .bind("clock_format", settings.clockFormat().name())
                .bind("scale_percent", settings.scalePercent())
                .bind("rotation_seconds", settings.rotationSeconds())
                .bind("refresh_seconds", settings.refreshSeconds())
                .bind("allowed_networks", om.writeValueAsString(settings.allowedNetworks()))
                .bind("redacted", settings.redacted())
                .bind("hide_cursor", settings.hideCursor())
                .bind("expires_at", settings.expiresAt());
    }
}

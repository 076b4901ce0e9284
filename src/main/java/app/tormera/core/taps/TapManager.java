/*
 * Reads taps from the taps table, summarizes their recent captures from tap_captures, and works
 * out which tap ids a user may see. Each method opens its own handle on the shared Database and
 * runs one query; tap rows become Tap values through TAP_MAPPER. Methods that take a list of ids
 * return an empty result without touching the database when the list is empty. Access in
 * allTapUUIDsAccessibleByUser is decided inside SQL from the user's flags and their rows in
 * auth_users_tap_permissions.
 */
package app.tormera.core.taps;

import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.plugin.Database;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.joda.time.DateTime;

/**
 * The taps of all tenants, as stored in the taps table.
 */
public class TapManager {

    /**
     * Shared by every query that selects all tap columns; those queries use SELECT *, so column
     * names here must match the taps table.
     */
    private static final RowMapper<Tap> TAP_MAPPER = (rs, ctx) -> {
        // The null check matters because Joda treats new DateTime(null) as the current time, which
        // would make a tap that never reported look as if it had just reported.
        Timestamp lastReport = rs.getTimestamp("last_report");
        return Tap.create(
                rs.getObject("uuid", UUID.class),
                rs.getString("name"),
                rs.getObject("organization_id", UUID.class),
                rs.getObject("tenant_id", UUID.class),
                rs.getObject("location_id", UUID.class),
                lastReport == null ? null : new DateTime(lastReport),
                rs.getObject("clock_drift_ms", Long.class),
                rs.getObject("latitude", Double.class),
                rs.getObject("longitude", Double.class)
        );
    };

    /**
     * A capture counts as active while its tap reported it within this many minutes.
     */
    private static final int ACTIVE_CAPTURE_MINUTES = 2;

    /**
     * Handles are opened and closed per call; the manager keeps no other state.
     */
    private final Database database;

    public TapManager(Database database) {
        this.database = database;
    }

    /**
     * Scoped to one tenant by both ids and sorted by name.
     */
    public List<Tap> findAllTapsOfTenant(UUID organizationId, UUID tenantId) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT * FROM taps WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id ORDER BY name")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map(TAP_MAPPER)
                        .list()
        );
    }

    /**
     * Looks up by uuid alone, with no organization or tenant condition in the query.
     */
    public Optional<Tap> findTap(UUID tapUuid) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT * FROM taps WHERE uuid = :uuid")
                        .bind("uuid", tapUuid)
                        .map(TAP_MAPPER)
                        .findOne()
        );
    }

    public List<Tap> findAllTapsByUUIDs(List<UUID> uuids) {
        // Jdbi's bindList rejects an empty list by default, so an empty input returns an immutable
        // empty list before any query runs.
        if (uuids.isEmpty()) {
            return List.of();
        }

        return database.withHandle(handle ->
                handle.createQuery("SELECT * FROM taps WHERE uuid IN (<uuids>) ORDER BY name")
                        .bindList("uuids", uuids)
                        .map(TAP_MAPPER)
                        .list()
        );
    }

    /**
     * Filtered only by location_id, not by organization or tenant.
     */
    public List<Tap> findAllTapsAtLocation(UUID locationUuid) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT * FROM taps WHERE location_id = :location_id ORDER BY name")
                        .bind("location_id", locationUuid)
                        .map(TAP_MAPPER)
                        .list()
        );
    }

    /**
     * Summarizes the captures the given taps reported within the last ACTIVE_CAPTURE_MINUTES
     * minutes, by tap. Taps without such captures are left out.
     */
    public Map<UUID, CaptureSummary> summarizeActiveCapturesOfTaps(List<UUID> tapUuids) {
        // Filled inside the handle callback and returned as a mutable HashMap; an empty input
        // returns it empty without a query.
        Map<UUID, CaptureSummary> result = new HashMap<>();
        if (tapUuids.isEmpty()) {
            return result;
        }

        // Each group is one tap's captures updated in the last ACTIVE_CAPTURE_MINUTES minutes; for
        // example three fresh captures, two running and one dropping with 40 dropped, give
        // CaptureSummary(2, 3, 1, 40), and COALESCE turns an all-NULL dropped sum into 0.
        database.useHandle(handle ->
                handle.createQuery("SELECT tap_uuid, COUNT(*) FILTER (WHERE is_running) AS running, " +
                                "COUNT(*) AS total, COUNT(*) FILTER (WHERE dropping) AS dropping, " +
                                "COALESCE(SUM(dropped), 0) AS dropped FROM tap_captures " +
                                "WHERE tap_uuid IN (<taps>) AND updated_at > NOW() - make_interval(mins => :minutes) " +
                                "GROUP BY tap_uuid")
                        .bindList("taps", tapUuids)
                        .bind("minutes", ACTIVE_CAPTURE_MINUTES)
                        .map((rs, ctx) -> Map.entry(rs.getObject("tap_uuid", UUID.class), new CaptureSummary(
                                rs.getInt("running"), rs.getInt("total"), rs.getInt("dropping"), rs.getLong("dropped"))))
                        .forEach(e -> result.put(e.getKey(), e.getValue()))
        );

        return result;
    }

    /**
     * Across all tenants: every tap for super administrators, the taps of their organization for
     * organization administrators, and for other users the taps of their tenant, limited to their
     * single tap permissions where they have any.
     */
    public List<UUID> allTapUUIDsAccessibleByUser(AuthenticatedUser user) {
        // Super administrator is checked first, so a user flagged as both super and organization
        // administrator gets every tap.
        return database.withHandle(handle -> {
            if (user.isSuperAdministrator()) {
                return handle.createQuery("SELECT uuid FROM taps").mapTo(UUID.class).list();
            }
            if (user.isOrganizationAdministrator()) {
                // bindByType with UUID.class gives the driver the parameter type explicitly.
                return handle.createQuery("SELECT uuid FROM taps WHERE organization_id = :organization_id")
                        .bindByType("organization_id", user.getOrganizationId(), UUID.class)
                        .mapTo(UUID.class)
                        .list();
            }

            // Per-tap rows override the all-taps flag: with all_taps true and no rows the user
            // sees the whole tenant, with any rows only those taps of the tenant, and with
            // all_taps false and no rows an empty list.
            return handle.createQuery("SELECT t.uuid FROM taps t " +
                            "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id " +
                            "AND ((:all_taps AND NOT EXISTS (SELECT 1 FROM auth_users_tap_permissions p WHERE p.user_id = :user_id)) " +
                            "OR EXISTS (SELECT 1 FROM auth_users_tap_permissions p WHERE p.user_id = :user_id AND p.tap_id = t.uuid))")
                    .bindByType("organization_id", user.getOrganizationId(), UUID.class)
                    .bindByType("tenant_id", user.getTenantId(), UUID.class)
                    .bind("all_taps", user.isAccessAllTenantTaps())
                    .bind("user_id", user.getUserId())
                    .mapTo(UUID.class)
                    .list();
        });
    }

}

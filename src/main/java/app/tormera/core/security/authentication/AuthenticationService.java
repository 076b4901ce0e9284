/*
 * Reads tenants, tenant locations, per-user tap permissions and the user behind a session from the
 * auth tables, holding no state but the Database. Each method opens its own handle with
 * withHandle, runs one parameterized query and maps the rows, either with the two shared static
 * mappers or with an inline mapper. Nothing is cached, so every call goes to the database. Lookups
 * of one row return an empty Optional when nothing matches. The REST filter turns a presented
 * bearer token into an AuthenticatedUser through findUserOfSession.
 */
package app.tormera.core.security.authentication;

import app.tormera.core.floorplans.db.TenantLocationEntry;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.security.authentication.db.TenantEntry;
import app.tormera.plugin.Database;

import java.sql.Array;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;

/**
 * Organizations, tenants, their locations and users, read from the auth_* tables. Sessions are
 * looked up by the hash of their bearer token.
 */
public class AuthenticationService {

    /**
     * Shared by both tenant queries; the organization_id column becomes the entry's
     * organizationUuid, so those queries must select that exact column name.
     */
    private static final RowMapper<TenantEntry> TENANT_MAPPER = (rs, ctx) -> TenantEntry.create(
            rs.getObject("uuid", UUID.class), rs.getObject("organization_id", UUID.class), rs.getString("name"));

    /**
     * Latitude and longitude are read with getObject(..., Double.class) so that SQL NULL stays
     * null; getDouble would turn a location without coordinates into 0.0, 0.0.
     */
    private static final RowMapper<TenantLocationEntry> LOCATION_MAPPER = (rs, ctx) -> TenantLocationEntry.create(
            rs.getObject("uuid", UUID.class),
            rs.getObject("organization_id", UUID.class),
            rs.getObject("tenant_id", UUID.class),
            rs.getString("name"),
            rs.getObject("latitude", Double.class),
            rs.getObject("longitude", Double.class));

    /**
     * Handles are opened per call from this Database and closed when each lambda returns.
     */
    private final Database database;

    public AuthenticationService(Database database) {
        this.database = database;
    }

    /**
     * Not filtered by organization: every tenant in the table is returned, oldest first by
     * created_at.
     */
    public List<TenantEntry> findAllTenantsOfAllOrganizations() {
        return database.withHandle(handle ->
                handle.createQuery("SELECT uuid, organization_id, name FROM auth_tenants ORDER BY created_at")
                        .map(TENANT_MAPPER)
                        .list()
        );
    }

    /**
     * Jdbi's findOne gives an empty Optional for no row and throws if the query yields more than
     * one.
     */
    public Optional<TenantEntry> findTenant(UUID tenantId) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT uuid, organization_id, name FROM auth_tenants WHERE uuid = :uuid")
                        .bind("uuid", tenantId)
                        .map(TENANT_MAPPER)
                        .findOne()
        );
    }

    /**
     * Both organization and tenant must match, so rows of other tenants are never returned; pages
     * are ordered by name, so limit 20 with offset 40 returns the third page of 20.
     */
    public List<TenantLocationEntry> findAllTenantLocations(UUID organizationId, UUID tenantId, int limit, int offset) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT * FROM auth_tenants_locations " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                "ORDER BY name LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .map(LOCATION_MAPPER)
                        .list()
        );
    }

    /**
     * Also empty when the location exists but belongs to another organization or tenant, since all
     * three ids are in the WHERE clause.
     */
    public Optional<TenantLocationEntry> findTenantLocation(UUID locationId, UUID organizationId, UUID tenantId) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT * FROM auth_tenants_locations WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", locationId)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map(LOCATION_MAPPER)
                        .findOne()
        );
    }

    /**
     * The taps a user is limited to. Empty means the user is not limited to single taps.
     */
    public List<UUID> findTapPermissionsOfUser(UUID userId) {
        // One UUID per permission row; a user with rows for two taps gets a two-element list, and
        // a user with none gets an empty one.
        return database.withHandle(handle ->
                handle.createQuery("SELECT tap_id FROM auth_users_tap_permissions WHERE user_id = :user_id")
                        .bind("user_id", userId)
                        .mapTo(UUID.class)
                        .list()
        );
    }

    /**
     * The user of an unexpired session, found by the hash of its bearer token.
     */
    public Optional<AuthenticatedUser> findUserOfSession(String tokenHash) {
        // Expiry is judged against the database's NOW(), not the JVM clock, so a session whose
        // expires_at has passed yields an empty Optional just like an unknown hash.
        return database.withHandle(handle ->
                handle.createQuery("SELECT u.* FROM auth_sessions s JOIN auth_users u ON u.uuid = s.user_id " +
                                "WHERE s.token_hash = :token_hash AND s.expires_at > NOW()")
                        .bind("token_hash", tokenHash)
                        .map((rs, ctx) -> {
                            // feature_permissions is read as an SQL array and cast to String[], so
                            // the column must hold a text array.
                            Array permissions = rs.getArray("feature_permissions");
                            // The admin and all-taps flags come from getBoolean, which JDBC
                            // returns as false for SQL NULL; permissions go into a HashSet, so
                            // duplicates collapse and order is lost.
                            return new AuthenticatedUser(
                                    rs.getObject("uuid", UUID.class),
                                    rs.getObject("organization_id", UUID.class),
                                    rs.getObject("tenant_id", UUID.class),
                                    rs.getString("name"),
                                    rs.getString("email"),
                                    rs.getBoolean("is_superadmin"),
                                    rs.getBoolean("is_orgadmin"),
                                    rs.getBoolean("access_all_tenant_taps"),
                                    new HashSet<>(Arrays.asList((String[]) permissions.getArray()))
                            );
                        })
                        .findOne()
        );
    }

}

/*
 * Keeps string settings in the registry table under a key plus an optional organization and tenant
 * pair. The public getters and setters only choose the scope, passing both ids as null for
 * node-wide settings. They then hand off to one private lookup and one private upsert, each run on
 * a handle from the Database given to the constructor.
 */
package app.tormera.core.registry;

import app.tormera.plugin.Database;

import jakarta.annotation.Nullable;

import java.util.Optional;
import java.util.UUID;

/**
 * Settings stored in the registry table, either node-wide or for one tenant of one organization.
 * Readers fall back to the default of their RegistryKey when nothing is stored. Values are stored
 * as canonical strings.
 */
public class DatabaseCoreRegistry {

    private final Database database;

    public DatabaseCoreRegistry(Database database) {
        this.database = database;
    }

    public Optional<String> getValue(String key) {
        return find(key, null, null);
    }

    public Optional<String> getValue(String key, UUID organizationId, UUID tenantId) {
        return find(key, organizationId, tenantId);
    }

    public void setValue(String key, String value) {
        store(key, value, null, null);
    }

    public void setValue(String key, String value, UUID organizationId, UUID tenantId) {
        store(key, value, organizationId, tenantId);
    }

    /**
     * IS NOT DISTINCT FROM lets a null id match a stored NULL, which plain equality never would,
     * so node-wide lookups find rows whose organization and tenant are both NULL. bindByType with
     * UUID.class gives a null parameter a type. findOne returns empty when no row matches.
     */
    private Optional<String> find(String key, @Nullable UUID organizationId, @Nullable UUID tenantId) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT value FROM registry WHERE key = :key " +
                                "AND organization_id IS NOT DISTINCT FROM :organization_id " +
                                "AND tenant_id IS NOT DISTINCT FROM :tenant_id")
                        .bind("key", key)
                        .bindByType("organization_id", organizationId, UUID.class)
                        .bindByType("tenant_id", tenantId, UUID.class)
                        .mapTo(String.class)
                        .findOne()
        );
    }

    /**
     * An insert that collides on (key, organization_id, tenant_id) replaces the stored value with
     * the new one instead of failing, so a setter works the same for a new key and an existing
     * one.
     */
    private void store(String key, String value, @Nullable UUID organizationId, @Nullable UUID tenantId) {
        database.useHandle(handle ->
                handle.createUpdate("INSERT INTO registry(key, value, organization_id, tenant_id) " +
                                "VALUES(:key, :value, :organization_id, :tenant_id) " +
                                "ON CONFLICT (key, organization_id, tenant_id) DO UPDATE SET value = EXCLUDED.value")
                        .bind("key", key)
                        .bind("value", value)
                        .bindByType("organization_id", organizationId, UUID.class)
                        .bindByType("tenant_id", tenantId, UUID.class)
                        .execute()
        );
    }

}

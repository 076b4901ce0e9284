/*
 * Immutable value for one auth_tenants row: its id, its organization's id and its name, with
 * AutoValue-generated value equality.
 */
package app.tormera.core.security.authentication.db;

import com.google.auto.value.AutoValue;

import java.util.UUID;

@AutoValue
public abstract class TenantEntry {

    public abstract UUID uuid();

    public abstract UUID organizationUuid();

    public abstract String name();

    public static TenantEntry create(UUID uuid, UUID organizationUuid, String name) {
        return new AutoValue_TenantEntry(uuid, organizationUuid, name);
    }

}

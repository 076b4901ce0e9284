/*
 * Holds a named location of a tenant as an immutable AutoValue record tied to its organization and
 * tenant by UUID. Latitude and longitude are boxed Doubles, so a missing coordinate is null rather
 * than 0.
 */
package app.tormera.core.floorplans.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

@AutoValue
public abstract class TenantLocationEntry {

    public abstract UUID uuid();

    public abstract UUID organizationId();

    public abstract UUID tenantId();

    public abstract String name();

    /**
     * Either coordinate may be null on its own; nothing here requires the two to be set together.
     */
    @Nullable
    public abstract Double latitude();

    @Nullable
    public abstract Double longitude();

    public static TenantLocationEntry create(UUID uuid, UUID organizationId, UUID tenantId, String name,
                                             @Nullable Double latitude, @Nullable Double longitude) {
        return new AutoValue_TenantLocationEntry(uuid, organizationId, tenantId, name, latitude, longitude);
    }

}

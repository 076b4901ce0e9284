package app.tormera.core.util;

import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * Identifies a tenant, as the key of caches and maps kept per tenant.
 */
@AutoValue
public abstract class TenantCacheKey {

    public abstract UUID organization();

    public abstract UUID tenant();

    public static TenantCacheKey create(UUID organizationId, UUID tenantId) {
        return new AutoValue_TenantCacheKey(organizationId, tenantId);
    }

}

/*
 * Limits the number of dashboards and displays of a tenant. A tenant's quota of a type is the
 * registry value "quota_" + the type's name in lower case (for example quota_dashboards) of that
 * tenant, a whole number. A tenant without such a value has no limit.
 */
package app.tormera.core.quota;

import app.tormera.core.TormeraNode;

import java.util.Optional;
import java.util.UUID;

public class QuotaService {

    private final TormeraNode tormera;

    public QuotaService(TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * Whether the tenant may have one more of the given type.
     */
    public boolean isTenantQuotaAvailable(UUID organizationId, UUID tenantId, QuotaType type) {
        Optional<String> quota = tormera.getDatabaseCoreRegistry()
                .getValue("quota_" + type.name().toLowerCase(), organizationId, tenantId);
        if (quota.isEmpty()) {
            return true;
        }

        long used = switch (type) {
            case DASHBOARDS -> tormera.getDashboards().countDashboards(organizationId, tenantId);
            case DASHBOARD_DISPLAYS -> tormera.getDashboards().countDisplays(organizationId, tenantId, null, null);
        };

        return used < Integer.parseInt(quota.get());
    }

}

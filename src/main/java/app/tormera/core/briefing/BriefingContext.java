/*
 * What a briefing is built for: the node, the tenant, the taps the reader may see, the time window
 * and what the reader may see and manage. Collectors read it; the dashboards build one for their
 * scope and window.
 */
package app.tormera.core.briefing;

import app.tormera.core.TormeraNode;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * @param dismissed keys of the briefing items the reader dismissed
 */
public record BriefingContext(TormeraNode tormera,
                              UUID organizationId,
                              UUID tenantId,
                              List<UUID> taps,
                              BriefingWindow window,
                              boolean canViewAlerts,
                              boolean canManageEthernetMonitoring,
                              boolean canManageDot11Monitoring,
                              boolean canManageBluetoothMonitoring,
                              boolean isOrganizationAdministratorOrAbove,
                              boolean isSuperAdministrator,
                              Set<String> dismissed) {
}

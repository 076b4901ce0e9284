/*
 * Runs DNS tunnel detection on a schedule for every tenant of every organization. Each run hands
 * the tenant's organization and tenant UUIDs to one DnsTunnelDetector, which is built with the
 * node in the constructor and reused on every execution.
 */
package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.core.TormeraNode;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.security.authentication.db.TenantEntry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DnsTunnelThread extends Periodical {

    private static final Logger LOG = LogManager.getLogger(DnsTunnelThread.class);

    private final TormeraNode tormera;
    private final DnsTunnelDetector detector;

    public DnsTunnelThread(TormeraNode tormera) {
        this.tormera = tormera;
        this.detector = new DnsTunnelDetector(tormera);
    }

    @Override
    protected void execute() {
        for (TenantEntry tenant : tormera.getAuthenticationService().findAllTenantsOfAllOrganizations()) {
            // Each tenant runs inside its own try block, so an exception for one tenant is logged
            // with its stack trace and the loop goes on with the next tenant.
            try {
                detector.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run DNS tunnel detection for tenant [{}/{}]. Skipping.",
                        tenant.organizationUuid(), tenant.uuid(), e);
            }
        }
    }

    @Override
    public String getName() {
        return "DnsTunnelThread";
    }

}

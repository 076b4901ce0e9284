/*
 * Runs recon detection for every tenant of every organization: each call of execute walks the
 * tenant list from the authentication service and passes each tenant's organization and tenant
 * UUID to one ReconDetector, built once in the constructor and reused.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.TormeraNode;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.security.authentication.db.TenantEntry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReconThread extends Periodical {

    private static final Logger LOG = LogManager.getLogger(ReconThread.class);

    private final TormeraNode tormera;
    private final ReconDetector detector;

    public ReconThread(TormeraNode tormera) {
        this.tormera = tormera;
        this.detector = new ReconDetector(tormera);
    }

    @Override
    protected void execute() {
        for (TenantEntry tenant : tormera.getAuthenticationService().findAllTenantsOfAllOrganizations()) {
            // An Exception from one tenant is logged with its IDs and the loop moves on to the
            // next tenant.
            try {
                detector.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run recon detection for tenant [{}/{}]. Skipping.",
                        tenant.organizationUuid(), tenant.uuid(), e);
            }
        }
    }

    @Override
    public String getName() {
        return "ReconThread";
    }

}

/*
 * Periodic job that, on each run, fetches every tenant of every organization and runs ICMP
 * detection for each in turn with one shared IcmpDetector. A failure for one tenant is logged with
 * its stack trace and the loop moves on, so one tenant's error does not block detection for the
 * others.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.TormeraNode;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.security.authentication.db.TenantEntry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IcmpThread extends Periodical {

    private static final Logger LOG = LogManager.getLogger(IcmpThread.class);

    private final TormeraNode tormera;
    /**
     * Created once and reused for every tenant and every run.
     */
    private final IcmpDetector detector;

    public IcmpThread(final TormeraNode tormera) {
        this.tormera = tormera;
        this.detector = new IcmpDetector(tormera);
    }

    @Override
    protected void execute() {
        // The tenant list is fetched again on each run, so tenants added since the previous run
        // are included.
        for (final TenantEntry tenant : tormera.getAuthenticationService().findAllTenantsOfAllOrganizations()) {
            try {
                detector.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run ICMP detection for tenant [{}/{}]. Skipping.",
                        tenant.organizationUuid(), tenant.uuid(), e);
            }
        }
    }

    @Override
    public String getName() {
        return "IcmpThread";
    }

}

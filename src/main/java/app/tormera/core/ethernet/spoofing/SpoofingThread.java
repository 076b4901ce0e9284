package app.tormera.core.ethernet.spoofing;

import app.tormera.core.TormeraNode;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.security.authentication.db.TenantEntry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs the ARP, DHCP, name resolution and DNS spoofing detection for every tenant. The node
 * schedules it at least as often as the smallest detection window (one minute).
 */
public class SpoofingThread extends Periodical {

    private static final Logger LOG = LogManager.getLogger(SpoofingThread.class);

    private final TormeraNode tormera;
    private final ArpSpoofingDetector arp;
    private final DhcpSpoofingDetector dhcp;
    private final NameResolutionSpoofingDetector nameResolution;
    private final DnsSpoofingDetector dns;

    public SpoofingThread(TormeraNode tormera) {
        this.tormera = tormera;
        // One instance of each detector is reused across all runs and tenants.
        this.arp = new ArpSpoofingDetector(tormera);
        this.dhcp = new DhcpSpoofingDetector(tormera);
        this.nameResolution = new NameResolutionSpoofingDetector(tormera);
        this.dns = new DnsSpoofingDetector(tormera);
    }

    @Override
    protected void execute() {
        // Each tenant and each detection is isolated by its own try/catch, so one failure does not
        // stop the others.
        for (TenantEntry tenant : tormera.getAuthenticationService().findAllTenantsOfAllOrganizations()) {
            try {
                arp.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run ARP spoofing detection for tenant [{}/{}]. Skipping.",
                        tenant.organizationUuid(), tenant.uuid(), e);
            }

            try {
                dhcp.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run DHCP spoofing detection for tenant [{}/{}]. Skipping.",
                        tenant.organizationUuid(), tenant.uuid(), e);
            }

            try {
                nameResolution.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run name resolution spoofing detection for tenant [{}/{}]. Skipping.",
                        tenant.organizationUuid(), tenant.uuid(), e);
            }

            try {
                dns.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run DNS spoofing detection for tenant [{}/{}]. Skipping.",
                        tenant.organizationUuid(), tenant.uuid(), e);
            }
        }
    }

    @Override
    public String getName() {
        return "SpoofingThread";
    }

}

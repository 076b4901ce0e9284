/*
 * On each run, walks every tenant of every organization, loads that tenant's identity
 * configuration and runs duplicate-MAC, identity-change and successor detection in that fixed
 * order. Each detector has its own metrics timer. Failures stay contained: a failed configuration
 * load skips only that tenant, and a failing detector is logged while the next detector still
 * runs. The three detectors and timers are created once and reused across all runs and tenants.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.TormeraNode;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.security.authentication.db.TenantEntry;
import app.tormera.core.util.MetricNames;

import com.codahale.metrics.Timer;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AssetIdentityThread extends Periodical {

    private static final Logger LOG = LogManager.getLogger(AssetIdentityThread.class);

    private final TormeraNode tormera;
    private final DuplicateMacDetector duplicateDetector;
    private final IdentityChangeDetector changeDetector;
    private final AssetSuccessorDetector successorDetector;

    /**
     * One timer per detector, each under a fixed metric name, so every detector's run duration is
     * recorded separately.
     */
    private final Timer duplicateTimer;
    private final Timer changeTimer;
    private final Timer successorTimer;

    public AssetIdentityThread(TormeraNode tormera) {
        this.tormera = tormera;
        this.duplicateDetector = new DuplicateMacDetector(tormera);
        this.changeDetector = new IdentityChangeDetector(tormera);
        this.successorDetector = new AssetSuccessorDetector(tormera);
        this.duplicateTimer = tormera.getMetrics().timer(MetricNames.IDENTITY_DUPLICATE_MAC_DETECTION_RUN_TIMER);
        this.changeTimer = tormera.getMetrics().timer(MetricNames.IDENTITY_CHANGE_DETECTION_RUN_TIMER);
        this.successorTimer = tormera.getMetrics().timer(MetricNames.IDENTITY_SUCCESSOR_DETECTION_RUN_TIMER);
    }

    @Override
    protected void execute() {
        // Tenants are handled one after another in the same run, so a slow tenant delays all the
        // ones after it.
        for (TenantEntry tenant : tormera.getAuthenticationService().findAllTenantsOfAllOrganizations()) {
            UUID organizationId = tenant.organizationUuid();
            UUID tenantId = tenant.uuid();

            AssetIdentityConfiguration config;
            try {
                // The configuration is loaded once per tenant and passed to all three detectors,
                // so they all see the same settings during one run.
                config = tormera.getAssetsManager().identity().getConfiguration(organizationId, tenantId);
            } catch (Exception e) {
                LOG.error("Could not load asset identity configuration of tenant [{}/{}]. Skipping.", organizationId, tenantId, e);
                // Without a configuration none of the detectors can run, so the whole tenant is
                // skipped instead of falling back to defaults.
                continue;
            }

            // try-with-resources closes the timer context even when the detector throws, so failed
            // runs are still timed.
            try (Timer.Context ignored = duplicateTimer.time()) {
                duplicateDetector.runForTenant(organizationId, tenantId, config);
            } catch (Exception e) {
                LOG.error("Could not run duplicate MAC detection for tenant [{}/{}]. Skipping.", organizationId, tenantId, e);
            }

            try (Timer.Context ignored = changeTimer.time()) {
                changeDetector.runForTenant(organizationId, tenantId, config);
            } catch (Exception e) {
                LOG.error("Could not run identity change detection for tenant [{}/{}]. Skipping.", organizationId, tenantId, e);
            }

            try (Timer.Context ignored = successorTimer.time()) {
                successorDetector.runForTenant(organizationId, tenantId, config);
            } catch (Exception e) {
                LOG.error("Could not run MAC change detection for tenant [{}/{}]. Skipping.", organizationId, tenantId, e);
            }
        }
    }

    @Override
    public String getName() {
        return "AssetIdentityThread";
    }

}

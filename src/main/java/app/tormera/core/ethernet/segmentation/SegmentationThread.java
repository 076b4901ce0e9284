/*
 * SegmentationThread is a periodic job. Each cycle runs the engine once for every tenant of every
 * organization, then spends up to 30 seconds judging stored sessions for tenants with a pending
 * backfill. The engine comes from the Segmentation facade, so it is the same instance that
 * judgeStoredSessions uses. Failures are logged per tenant and never end the cycle.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.security.authentication.db.TenantEntry;
import app.tormera.core.util.TenantCacheKey;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

public class SegmentationThread extends Periodical {

    private static final Logger LOG = LogManager.getLogger(SegmentationThread.class);

    /**
     * Wall-clock budget per cycle for catching stored history up.
     */
    private static final int BACKFILL_BUDGET_SECONDS = 30;

    private final TormeraNode tormera;
    private final SegmentationEngine engine;

    /**
     * Rotates the starting tenant of the backfills so the tenant last in line is not always skipped.
     */
    private int backfillTurn = 0;

    public SegmentationThread(TormeraNode tormera) {
        this.tormera = tormera;
        this.engine = tormera.getEthernet().segmentation().engine();
    }

    @Override
    protected void execute() {
        for (TenantEntry tenant : tormera.getAuthenticationService().findAllTenantsOfAllOrganizations()) {
            try {
                // Caught per tenant so one failing tenant does not stop the others from running.
                engine.runForTenant(tenant.organizationUuid(), tenant.uuid());
            } catch (Exception e) {
                LOG.error("Could not run segmentation for tenant [{}/{}]. Skipping.", tenant.organizationUuid(), tenant.uuid(), e);
            }
        }

        // Catch stored history up within the time budget, starting at a rotating tenant.
        final List<TenantCacheKey> pending = tormera.getEthernet().segmentation().policies().findTenantsWithPendingBackfill();
        final DateTime deadline = DateTime.now().plusSeconds(BACKFILL_BUDGET_SECONDS);
        // Advanced once per cycle, so the starting tenant shifts by one. For example, with three
        // pending tenants and backfillTurn now 5, the order is indices 2, 0, 1.
        backfillTurn++;
        // The deadline is checked before each tenant, and all backfills share the same deadline. A
        // tenant started just before it gets only the remaining time, and later tenants wait for
        // the next cycle.
        for (int i = 0; i < pending.size() && DateTime.now().isBefore(deadline); i++) {
            // floorMod keeps the index in range even if backfillTurn overflows to negative. An
            // empty pending list never reaches it because the loop condition fails first.
            final TenantCacheKey tenant = pending.get(Math.floorMod(backfillTurn + i, pending.size()));
            try {
                engine.backfill(tenant.organization(), tenant.tenant(), deadline);
            } catch (Exception e) {
                LOG.error("Could not judge stored sessions of tenant [{}/{}]. Skipping.", tenant.organization(), tenant.tenant(), e);
            }
        }
    }

    @Override
    public String getName() {
        return "SegmentationThread";
    }

}

/*
 * Reports how long the oldest due successor check in the asset identity backlog has been waiting,
 * mapping that age to green, orange or red.
 */
package app.tormera.core.monitoring.health.indicators;

import app.tormera.core.assets.identity.AssetIdentity;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.monitoring.health.Indicator;
import app.tormera.core.monitoring.health.db.IndicatorStatus;

import org.joda.time.DateTime;

/**
 * Watches the <em>oldest due successor</em> check in the MAC-successor backlog: a check that was due
 * a while ago and still hasn't run turns the indicator orange, and later red. Checks that only just
 * became due keep it green.
 */
public class AssetIdentityBacklogIndicator extends Indicator {

    /**
     * A check waiting longer than 15 minutes turns the indicator orange, and longer than 120
     * minutes red.
     */
    private final static int ORANGE_AFTER_MINUTES = 15;
    private final static int RED_AFTER_MINUTES = 120;

    private final AssetIdentity identity;

    public AssetIdentityBacklogIndicator(AssetIdentity identity) {
        this.identity = identity;
    }

    @Override
    protected IndicatorStatus doRun() {
        AssetIdentity.SuccessorBacklog backlog = identity.successorBacklog();

        // An empty backlog, or one with no known oldest due time, counts as healthy.
        if (backlog.dueChecks() == 0 || backlog.oldestDueSince() == null) {
            return IndicatorStatus.green(this);
        }

        DateTime oldestDueSince = backlog.oldestDueSince();

        // Red is tested first because any age past 120 minutes also passes the orange test.
        // Example: a check due since 30 minutes ago is not before now minus 120 but is before now
        // minus 15, so the result is orange.
        if (oldestDueSince.isBefore(DateTime.now().minusMinutes(RED_AFTER_MINUTES))) {
            return IndicatorStatus.red(this);
        }

        if (oldestDueSince.isBefore(DateTime.now().minusMinutes(ORANGE_AFTER_MINUTES))) {
            return IndicatorStatus.orange(this);
        }

        return IndicatorStatus.green(this);
    }

    @Override
    public String getId() {
        return "asset_identity_backlog";
    }

    @Override
    public String getName() {
        return "Asset Identity Backlog";
    }

    @Override
    public SystemEventType getSystemEventType() {
        return SystemEventType.HEALTH_INDICATOR_ASSET_IDENTITY_BACKLOG_TOGGLED;
    }
}

/*
 * Builds one briefing entry per tenant location, taking its taps only from the briefing's visible
 * tap set. Each entry lists the offline taps by name, may carry an active alert count, and
 * attaches current weather conditions when the location has coordinates. `load()` must run before
 * `locations()`, which otherwise returns null. The optional subsystem narrows the alert count to
 * one subsystem.
 */
package app.tormera.core.briefing.collectors;

import app.tormera.core.TormeraNode;
import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.briefing.BriefingLinks;
import app.tormera.core.detection.alerts.DetectionAlertService;
import app.tormera.core.environment.EnvironmentService;
import app.tormera.core.environment.dto.EnvironmentData;
import app.tormera.core.environment.dto.LocationEnvironmentAlertDetails;
import app.tormera.core.floorplans.db.TenantLocationEntry;
import app.tormera.core.rest.responses.briefing.BriefingLocationEnvironmentResponse;
import app.tormera.core.rest.responses.briefing.BriefingLocationResponse;
import app.tormera.core.rest.responses.locations.LocationEnvironmentConditionDetailsResponse;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.Tools;
import app.tormera.plugin.Subsystem;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;

/**
 * The current situation at each location: which of its taps are offline, how many alerts are active on its taps
 * and the local environment conditions.
 */
public class LocationsCollector {

    private final BriefingContext ctx;
    /**
     * Null means alerts from all subsystems are counted.
     */
    @Nullable
    private final Subsystem subsystem;

    private List<BriefingLocationResponse> locations;

    public LocationsCollector(BriefingContext ctx, @Nullable Subsystem subsystem) {
        this.ctx = ctx;
        this.subsystem = subsystem;
    }

    public LocationsCollector load() {
        locations = Lists.newArrayList();

        // A limit of `Integer.MAX_VALUE` at offset 0 fetches every location in one page.
        for (TenantLocationEntry location : ctx.tormera().getAuthenticationService().findAllTenantLocations(ctx.organizationId(), ctx.tenantId(), Integer.MAX_VALUE, 0)) {
            // Taps outside the briefing's tap set are dropped, so all counts describe only visible
            // taps.
            List<Tap> taps = ctx.tormera().getTapManager().findAllTapsAtLocation(location.uuid()).stream()
                    .filter(t -> ctx.taps().contains(t.uuid()))
                    .toList();

            List<String> offline = taps.stream()
                    .filter(t -> !Tools.isTapActive(t.lastReport()))
                    .map(Tap::name)
                    .sorted()
                    .toList();

            // Null instead of zero when the user cannot view alerts, so the response can hide the
            // count rather than show 0.
            Long alertCount = ctx.canViewAlerts() ? countActiveAlerts(taps.stream().map(Tap::uuid).toList()) : null;

            // Online count is total minus offline: 4 taps with 1 offline gives 3.
            locations.add(BriefingLocationResponse.create(
                    location.uuid(), location.name(),
                    taps.size(), taps.size() - offline.size(), offline,
                    alertCount,
                    environment(ctx.tormera(), location),
                    BriefingLinks.to("LOCATION", "uuid", location.uuid().toString())
            ));
        }

        return this;
    }

    public List<BriefingLocationResponse> locations() {
        return locations;
    }

    /**
     * Counts unresolved alerts last seen within the past five minutes on the given taps; an empty
     * tap list returns 0 without touching the database or binding an empty `IN` list.
     */
    private long countActiveAlerts(List<UUID> taps) {
        if (taps.isEmpty()) {
            return 0;
        }

        return ctx.tormera().getDatabase().withHandle(handle -> {
            // The subsystem clause is appended only when a subsystem is set, and the matching bind
            // below must follow the same condition.
            Query q = handle.createQuery("SELECT COUNT(*) FROM detection_alerts " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND is_resolved = false " +
                            "AND last_seen > :cutoff " +
                            "AND tap_id IN (<taps>) " +
                            (subsystem == null ? "" : "AND subsystem = :subsystem"))
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .bind("cutoff", DateTime.now().minusMinutes(DetectionAlertService.ACTIVE_MINUTES));
            q.bindList("taps", taps);

            if (subsystem != null) {
                q.bind("subsystem", subsystem.name());
            }

            return q.mapTo(Long.class).one();
        });
    }

    @Nullable
    public static BriefingLocationEnvironmentResponse environment(TormeraNode tormera, TenantLocationEntry location) {
        if (location.latitude() == null || location.longitude() == null) {
            return null;
        }

        Optional<EnvironmentData> data = tormera.getEnvironmentService().getEnvironmentData(location.uuid());
        if (data.isEmpty()) {
            return null;
        }
        EnvironmentData e = data.get();

        // Only alerts that are still relevant and, if they carry a severity, of severity ordinal 3 or higher.
        List<String> alerts = Lists.newArrayList();
        for (LocationEnvironmentAlertDetails a : e.alerts()) {
            // Alerts with no severity are kept, while those with a severity ordinal below 3 are
            // dropped.
            if (a.severity() != null && EnvironmentService.severityOrdinal(a.severity()) < 3) {
                continue;
            }
            if (!EnvironmentService.alertIsCurrentlyRelevant(a)) {
                continue;
            }

            // A missing event name is shown as "Unknown event" so that the alert still counts in
            // the list.
            alerts.add(a.event() == null ? "Unknown event" : a.event());
        }

        return BriefingLocationEnvironmentResponse.create(
                e.condition() == null ? null : LocationEnvironmentConditionDetailsResponse.create(e.condition().displayName(), e.condition().severity()),
                e.temperature(), e.windSpeed(), e.windGust(), alerts
        );
    }

}

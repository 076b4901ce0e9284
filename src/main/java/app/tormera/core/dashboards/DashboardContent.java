/*
 * Builds the data behind a dashboard: for every configured widget it computes a response object,
 * collects these in a map keyed by widget id, and wraps them with window, scope and status
 * details. get is the entry point. It serves built content from a short-lived cache keyed by
 * dashboard id and last update time, and strips sensitive fields on each call when redaction is
 * requested. Each build creates one Build object that fixes the time window and the taps in scope,
 * and memoizes queries that several widgets share. Non-alert metric widgets are also cached across
 * builds in a longer-lived metric cache, and an entry there is reused only while it is younger
 * than an age that grows with the window length.
 */
package app.tormera.core.dashboards;

import app.tormera.core.TormeraNode;
import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.briefing.BriefingSinceMode;
import app.tormera.core.briefing.BriefingWindow;
import app.tormera.core.briefing.collectors.LocationsCollector;
import app.tormera.core.briefing.collectors.TapsCollector;
import app.tormera.core.dashboards.db.DashboardEntry;
import app.tormera.core.detection.alerts.DetectionAlertService;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.detection.alerts.db.DetectionAlertEntry;
import app.tormera.core.dot11.db.BSSIDAndSSIDCountHistogramEntry;
import app.tormera.core.ethernet.segmentation.PolicyStatus;
import app.tormera.core.ethernet.segmentation.SegmentationViews;
import app.tormera.core.floorplans.db.TenantLocationEntry;
import app.tormera.core.rest.responses.briefing.BriefingHistogramBucketResponse;
import app.tormera.core.rest.responses.dashboards.AlertsWidgetAlertResponse;
import app.tormera.core.rest.responses.dashboards.AlertsWidgetResponse;
import app.tormera.core.rest.responses.dashboards.DashboardContentResponse;
import app.tormera.core.rest.responses.dashboards.LocationsWidgetLocationResponse;
import app.tormera.core.rest.responses.dashboards.LocationsWidgetResponse;
import app.tormera.core.rest.responses.dashboards.MetricWidgetResponse;
import app.tormera.core.rest.responses.dashboards.SegmentationWidgetPolicyResponse;
import app.tormera.core.rest.responses.dashboards.SegmentationWidgetResponse;
import app.tormera.core.rest.responses.dashboards.StatusWidgetResponse;
import app.tormera.core.rest.responses.dashboards.TapsWidgetCellResponse;
import app.tormera.core.rest.responses.dashboards.TapsWidgetLocationResponse;
import app.tormera.core.rest.responses.dashboards.TapsWidgetResponse;
import app.tormera.core.rest.responses.dashboards.TapsWidgetTapResponse;
import app.tormera.core.taps.CaptureSummary;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.MetricNames;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.Tools;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DashboardContent {

    private static final Logger LOG = LogManager.getLogger(DashboardContent.class);

    // Built dashboard content is cached briefly.
    private static final int CACHE_SECONDS = 10;

    /**
     * Also used as the fill step for the assets histogram, so hours without data become
     * zero-valued buckets.
     */
    private static final long ACTIVE_ASSETS_BUCKET_MS = 3_600_000; // Assets activity is bucketed hourly.

    /**
     * Caps only the listed alerts; the reported total still counts every active alert in scope.
     */
    public static final int MAXIMUM_ALERTS = 25;
    /**
     * Above this many taps the per-tap cell list is left null, while counts and location rows are
     * still built.
     */
    public static final int MAXIMUM_TAP_CELLS = 250;
    /**
     * Caps the worst-first list of taps that are not OK.
     */
    public static final int MAXIMUM_TAP_PROBLEMS = 50;
    /**
     * Caps the returned location rows; the reported total is taken before this limit applies.
     */
    public static final int MAXIMUM_LOCATIONS = 100;
    /**
     * Caps the listed crossed or attempted policies; the state counts are not affected.
     */
    public static final int MAXIMUM_SEGMENTATION_POLICIES = 6;
    // Clock drift at or above this marks a tap as degraded.
    private static final long DEGRADED_CLOCK_DRIFT_MS = 5_000;

    /**
     * Each state carries a one-character code, which is used to build the per-location states
     * strings.
     */
    private enum TapState {
        // Declaration order is the display order: OFFLINE is the worst, OK the best.
        OFFLINE('X'), ALERT('A'), DEGRADED('D'), OK('O');

        private final char code;

        TapState(final char code) {
            this.code = code;
        }

        /**
         * Maps a code character back to its ordinal so location groups can be sorted by their
         * first, worst code; an unknown code ranks as 4, after OK.
         */
        private static int rank(final char code) {
            for (final TapState state : values()) {
                if (state.code == code) {
                    return state.ordinal();
                }
            }

            return values().length;
        }
    }

    /**
     * Guava caches reject null values, and a null metric (for example from a disabled subsystem)
     * still needs caching, so it is wrapped; builtAt drives the age check in cachedMetric.
     */
    private record CachedMetric(long builtAt, @Nullable MetricWidgetResponse metric) {
    }

    private final TormeraNode tormera;
    /**
     * Whole-response cache that expires 10 seconds after writing, so polls within that span reuse
     * one build.
     */
    private final Cache<String, DashboardContentResponse> cache;
    /**
     * The 10-minute expiry is only an upper bound; the actual reuse age comes from
     * metricCacheSeconds.
     */
    private final Cache<String, CachedMetric> metricCache;
    private final Timer buildTimer;

    public DashboardContent(final TormeraNode tormera) {
        this.tormera = tormera;
        this.buildTimer = tormera.getMetrics().timer(MetricNames.DASHBOARD_CONTENT_BUILD_TIMER);
        this.cache = CacheBuilder.newBuilder()
                .expireAfterWrite(CACHE_SECONDS, TimeUnit.SECONDS)
                .maximumSize(1000)
                .build();
        this.metricCache = CacheBuilder.newBuilder()
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .maximumSize(10000)
                .build();
    }

    /**
     * Guava loads a missing key once, and concurrent callers for the same key wait for that load.
     * The build timer runs only for actual builds, not for cache hits. Redaction runs on every
     * call, so redacted and full callers share one cached build.
     */
    public DashboardContentResponse get(final DashboardEntry dashboard, final boolean redacted) {
        // The redaction operates on a fresh copy, never on the cached object.
        final DashboardContentResponse content;
        try {
            content = this.cache.get(cacheKey(dashboard), () -> {
                try (final Timer.Context ignored = this.buildTimer.time()) {
                    return build(dashboard);
                }
            });
        } catch (ExecutionException e) {
            // Checked failures from the loader arrive wrapped; the cause is rethrown unchecked.
            throw new RuntimeException("Could not build content of dashboard.", e.getCause());
        }

        return redacted ? redacted(content) : content;
    }

    /**
     * Including the update time gives an edited dashboard a new key at once, so stale content is
     * not served for up to 10 seconds; for example, id 7 updated at millis 1234 gives "7:1234".
     */
    private static String cacheKey(final DashboardEntry dashboard) {
        return dashboard.id() + ":" + dashboard.updatedAt().getMillis();
    }

    /**
     * Maximum reuse age of a cached metric by window length. For example, a 240-minute window
     * reuses a metric for 60 seconds, and anything over a day for 600 seconds, which matches the
     * metric cache expiry.
     */
    private static long metricCacheSeconds(final int windowMinutes) {
        if (windowMinutes <= 60) return 30;
        if (windowMinutes <= 240) return 60;
        if (windowMinutes <= 1440) return 120;
        return 600;
    }

    /**
     * Example: a 240-minute SUM window gives 2 minutes, doubled to 4, which is 240000 ms. A
     * 60-minute SUM window stays at 60000 ms because doubling needs a window over an hour.
     */
    static long sampleSizeMs(final int windowMinutes, final DashboardMetric.Aggregation aggregation) {
        // Sample sizes grow with the window length and are doubled for SUM beyond an hour.
        final long minutes;
        if (windowMinutes <= 60) minutes = 1;
        else if (windowMinutes <= 240) minutes = 2;
        else if (windowMinutes <= 1440) minutes = 10;
        else minutes = 60;

        return (aggregation == DashboardMetric.Aggregation.SUM && windowMinutes > 60 ? minutes * 2 : minutes)
                * 60 * 1000;
    }

    /**
     * Rebuilds the data map. Alert widgets keep their total, titles, subsystems, tap names and
     * times but lose details, which are passed as null. Segmentation keeps only its counts. Other
     * widget data is shared by reference with the cached response.
     */
    private static DashboardContentResponse redacted(final DashboardContentResponse content) {
        final Map<String, Object> data = Maps.newHashMap();
        for (final Map.Entry<String, Object> entry : content.data().entrySet()) {
            if (entry.getValue() instanceof AlertsWidgetResponse alerts) {
                // Alert details are dropped.
                data.put(entry.getKey(), AlertsWidgetResponse.create(alerts.total(), alerts.alerts().stream()
                        .map(a -> AlertsWidgetAlertResponse.create(
                                a.title(), a.subsystem(), null, a.tapName(), a.firstSeen(), a.lastSeen()))
                        .toList()));
            } else if (entry.getValue() instanceof SegmentationWidgetResponse s) {
                // Only the counts remain, the listed policies are dropped.
                data.put(entry.getKey(), SegmentationWidgetResponse.create(s.holding(), s.crossed(),
                        s.attempted(), s.notObservable(), s.audit(), s.paused(), List.of()));
            } else {
                data.put(entry.getKey(), entry.getValue());
            }
        }

        // Widget filter options are dropped.
        final List<DashboardWidget> widgets = content.widgets().stream().map(w -> {
            // Widgets without a filters option are returned as the same object; the others are
            // copied with a new options map, so the cached widget stays unchanged.
            if (w.options() != null && w.options().containsKey("filters")) {
                final Map<String, Object> options = Maps.newHashMap(w.options());
                options.remove("filters");
                return new DashboardWidget(w.id(), w.type(), w.x(), w.y(), w.w(), w.h(), options);
            }
            return w;
        }).toList();

        // The fifth argument marks the response as redacted; every other field is carried over
        // unchanged.
        return DashboardContentResponse.create(
                content.generatedAt(),
                content.windowMinutes(),
                content.scopeType(),
                content.scopeCount(),
                true,
                content.tapCount(),
                content.condition(),
                widgets,
                data
        );
    }

    /**
     * Scope filters the tenant's taps. LOCATIONS keeps taps whose location id is listed, so a tap
     * without a location is never included. TAPS keeps taps whose own UUID is listed. Scope ids
     * that match no tap contribute nothing.
     */
    public List<Tap> tapsInScope(final DashboardEntry dashboard) {
        final DashboardSettings settings = dashboard.settings();
        final List<Tap> taps = this.tormera.getTapManager()
                .findAllTapsOfTenant(dashboard.organizationId(), dashboard.tenantId());

        return switch (settings.scope()) {
            case ALL -> taps;
            case LOCATIONS -> taps.stream()
                    .filter(t -> t.locationId() != null && settings.scopeIds().contains(t.locationId()))
                    .collect(Collectors.toList());
            case TAPS -> taps.stream()
                    .filter(t -> settings.scopeIds().contains(t.uuid()))
                    .collect(Collectors.toList());
        };
    }

    /**
     * All widgets of this dashboard share one Build, so lazily loaded queries run at most once per
     * build. The overall condition includes alerts only when the dashboard settings show alerts.
     */
    private DashboardContentResponse build(final DashboardEntry dashboard) {
        final long started = System.currentTimeMillis();
        final Build build = new Build(dashboard);

        final Map<String, Object> data = Maps.newHashMap();
        for (final DashboardWidget widget : dashboard.settings().widgets()) {
            // Widgets that carry no server-side data put a null value under their id, which
            // HashMap accepts.
            data.put(widget.id(), build.widget(widget));
        }

        // The logged time covers every widget query of this build.
        LOG.debug("Built content of dashboard [{}] in {}ms.",
                dashboard.uuid(), System.currentTimeMillis() - started);

        return DashboardContentResponse.create(
                build.to,
                dashboard.settings().windowMinutes(),
                dashboard.settings().scope().name(),
                build.scopeCount(),
                false,
                build.taps.size(),
                build.status(dashboard.settings().showsAlerts()),
                dashboard.settings().widgets(),
                data
        );
    }

    /** Gathers the data of one dashboard build, running shared queries only once. */
    class Build {

        private final DashboardEntry dashboard;
        private final UUID organizationId;
        private final UUID tenantId;
        private final List<Tap> taps;
        private final List<UUID> tapIds;
        /**
         * Only ALL scope counts as all taps; this gates segmentation and is passed to the alert
         * queries.
         */
        private final boolean allTaps;
        private final DateTime from;
        private final DateTime to;
        /**
         * Start of the equally long window before the current one, used for previous-period
         * comparisons.
         */
        private final DateTime previousFrom;
        /**
         * Spans both windows so that histograms return previous and current buckets in one query;
         * for example, a 60-minute window gives a range from 120 minutes ago to now.
         */
        private final TimeRange combined;
        private final Bucketing.BucketingConfiguration bucketing;

        // Active alert counts, per subsystem filter.
        private final Map<Optional<Subsystem>, Long> activeAlerts = Maps.newHashMap();

        // Loaded lazily.
        private Map<UUID, Long> alertsByTap;

        // The dot11 histogram feeds both the BSSID and the SSID metric.
        private List<BSSIDAndSSIDCountHistogramEntry> bssidAndSsidHistogram;

        private List<TenantLocationEntry> tenantLocations;

        // Several widgets of one type would otherwise build the same grid several times per poll.
        private TapsWidgetResponse tapsWidget;

        private LocationsWidgetResponse locationsWidget;

        /**
         * Null until first computed; an empty Optional means it was computed but is unavailable.
         */
        private Optional<SegmentationWidgetResponse> segmentationWidget;

        private Build(final DashboardEntry dashboard) {
            this.dashboard = dashboard;
            this.organizationId = dashboard.organizationId();
            this.tenantId = dashboard.tenantId();
            this.taps = DashboardContent.this.tapsInScope(dashboard);
            // Tap ids feed every scoped query; when the list is empty, the assets and Bluetooth
            // metrics skip their queries.
            this.tapIds = taps.stream().map(Tap::uuid).collect(Collectors.toList());
            this.allTaps = dashboard.settings().scope() == DashboardSettings.Scope.ALL;
            // The window end is taken once, so every widget of this build shares the same window.
            this.to = DateTime.now();
            this.from = to.minusMinutes(dashboard.settings().windowMinutes());
            this.previousFrom = from.minusMinutes(dashboard.settings().windowMinutes());
            this.combined = TimeRange.create(previousFrom, to, false);
            // Windows up to a day (1440 minutes) are bucketed by minute, longer ones by hour.
            this.bucketing = Bucketing.BucketingConfiguration.create(
                    dashboard.settings().windowMinutes() <= 1440 ? Bucketing.Type.MINUTE : Bucketing.Type.HOUR);
        }

        @Nullable
        private Object widget(final DashboardWidget widget) {
            // TAPS, LOCATIONS and SEGMENTATION results are memoized on first use, so duplicate
            // widgets reuse one object. METRIC requires a metric option naming a DashboardMetric
            // constant; valueOf throws on an unknown or missing name, which fails the whole build.
            return switch (widget.widgetType()) {
                case STATUS -> status(true);
                case ALERTS -> alerts(alertSubsystem(widget));
                case TAPS -> tapsWidget == null ? (tapsWidget = taps()) : tapsWidget;
                case METRIC -> cachedMetric(DashboardMetric.valueOf(widget.option("metric")),
                        alertSubsystem(widget));
                case CLOCK, TEXT, TOPOLOGY -> null; // These widgets carry no server-side data.
                case LOCATIONS -> locationsWidget == null ? (locationsWidget = locations()) : locationsWidget;
                case SEGMENTATION -> (segmentationWidget != null ? segmentationWidget
                        : (segmentationWidget = segmentation())).orElse(null);
            };
        }

        /** Policy state counts since the start of the window, and the crossed or attempted policies.
         *  Only available when the dashboard is scoped to all taps. */
        private Optional<SegmentationWidgetResponse> segmentation() {
            // Any scope other than ALL returns empty, which widget turns into null data.
            if (!this.allTaps) {
                return Optional.empty();
            }

            long holding = 0;
            long crossed = 0;
            long attempted = 0;
            long notObservable = 0;
            long audit = 0;
            long paused = 0;
            List<SegmentationWidgetPolicyResponse> policies = Lists.newArrayList();

            // Policies are evaluated from the current window start only, not over the previous
            // window.
            for (final SegmentationViews.PolicyOverview overview : DashboardContent.this.tormera.getEthernet()
                    .segmentation().views().policies(organizationId, tenantId, this.from)) {
                // Audit policies are counted, never listed.
                if (overview.policy().status() == PolicyStatus.AUDIT) {
                    audit++;

                    continue;
                }

                switch (overview.state()) {
                    case HOLDING -> holding++;
                    case CROSSED -> crossed++;
                    case ATTEMPTED -> attempted++;
                    case NOT_OBSERVABLE -> notObservable++;
                    case PAUSED -> paused++;
                    // Any other state is not counted.
                    default -> { }
                }


                // Only crossed or attempted policies are listed, each with its crossed and
                // attempted finding counts.
                if (overview.state() == SegmentationViews.PolicyState.CROSSED
                        || overview.state() == SegmentationViews.PolicyState.ATTEMPTED) {
                    policies.add(SegmentationWidgetPolicyResponse.create(
                            overview.policy().name(),
                            overview.state().name(),
                            overview.summary().crossedFindings(),
                            overview.summary().attemptedFindings()
                    ));
                }
            }

            // Crossed policies first, then by name.
            policies.sort(Comparator.<SegmentationWidgetPolicyResponse, Boolean>comparing(
                            p -> !p.state().equals(SegmentationViews.PolicyState.CROSSED.name()))
                    .thenComparing(SegmentationWidgetPolicyResponse::name));

            // Crossed policies sort first because false orders before true in the Boolean key.
            // Copying the first six into a new list keeps the response independent of the larger
            // list's view.
            if (policies.size() > MAXIMUM_SEGMENTATION_POLICIES) {
                policies = Lists.newArrayList(policies.subList(0, MAXIMUM_SEGMENTATION_POLICIES));
            }

            return Optional.of(SegmentationWidgetResponse.create(
                    holding, crossed, attempted, notObservable, audit, paused, policies));
        }

        /**
         * Loads all tenant locations once per build with no page limit (Integer.MAX_VALUE, offset
         * 0); scopeCount, taps and locations share this list.
         */
        private List<TenantLocationEntry> tenantLocations() {
            if (this.tenantLocations == null) {
                this.tenantLocations = DashboardContent.this.tormera.getAuthenticationService()
                        .findAllTenantLocations(this.organizationId, this.tenantId, Integer.MAX_VALUE, 0);
            }

            return this.tenantLocations;
        }

        /**
         * ALL reports 0. LOCATIONS counts only scoped ids that still match a tenant location, so
         * three ids where one location was deleted give 2. TAPS counts the taps actually found.
         */
        private int scopeCount() {
            return switch (this.dashboard.settings().scope()) {
                case ALL -> 0;
                case LOCATIONS -> (int) this.tenantLocations().stream()
                        .filter(l -> this.dashboard.settings().scopeIds().contains(l.uuid()))
                        .count();
                case TAPS -> this.taps.size();
            };
        }

        /**
         * Reads the subsystem option. An absent option means no filter; an unknown name makes
         * Subsystem.valueOf throw and fails the build.
         */
        @Nullable
        private Subsystem alertSubsystem(final DashboardWidget widget) {
            final String subsystem = widget.option("subsystem");
            return subsystem == null ? null : Subsystem.valueOf(subsystem);
        }

        /** A subsystem counts as disabled if it is set and not enabled for this tenant. */
        private boolean disabled(@Nullable final Subsystem subsystem) {
            // A null subsystem is never disabled, so unfiltered widgets always proceed.
            return subsystem != null && !DashboardContent.this.tormera.getSubsystems()
                    .isEnabled(subsystem, this.organizationId, this.tenantId);
        }

        /**
         * Unfiltered count, cached under Optional.empty().
         */
        private long activeAlerts() {
            return activeAlerts(null);
        }

        /**
         * Memoizes one count query per subsystem filter for this build, so status, alert and
         * metric widgets share results. The Optional key turns a null filter into its own entry.
         */
        private long activeAlerts(@Nullable final Subsystem subsystem) {
            return this.activeAlerts.computeIfAbsent(Optional.ofNullable(subsystem), s ->
                    DashboardContent.this.tormera.getDetectionAlertService().countActiveAlertsInScope(
                            this.organizationId, this.tenantId, this.tapIds, this.allTaps, subsystem
                    ));
        }

        /**
         * Per-tap counts, loaded once. locations uses them even when the dashboard hides alerts;
         * taps uses them only when alerts are shown.
         */
        private Map<UUID, Long> alertsByTap() {
            if (this.alertsByTap == null) {
                this.alertsByTap = DashboardContent.this.tormera.getDetectionAlertService()
                        .countActiveAlertsByTap(this.organizationId, this.tenantId, this.tapIds);
            }

            return this.alertsByTap;
        }

        /**
         * A tap is online when Tools.isTapActive accepts its last report time.
         */
        private long tapsOnline() {
            return this.taps.stream().filter(t -> Tools.isTapActive(t.lastReport())).count();
        }

        /**
         * Levels by priority: ALERT when alerts are included and any are active; OK when there is
         * at least one tap and all are online; otherwise WARN. A scope with no taps is therefore
         * WARN. The alert count is null when alerts are excluded.
         */
        private StatusWidgetResponse status(final boolean withAlerts) {
            final long online = tapsOnline();
            final String level;

            if (withAlerts && activeAlerts() > 0) {
                level = "ALERT";
            } else if (!this.taps.isEmpty() && online >= this.taps.size()) {
                level = "OK";
            } else {
                level = "WARN";
            }

            return StatusWidgetResponse.create(
                    level, withAlerts ? activeAlerts() : null, online, this.taps.size()
            );
        }

        @Nullable
        private AlertsWidgetResponse alerts(@Nullable final Subsystem subsystem) {
            // A disabled subsystem filter hides the widget entirely by returning null data.
            if (disabled(subsystem)) {
                return null;
            }

            // Collectors.toMap throws on duplicate keys, so the tap UUIDs in scope must be unique.
            final Map<UUID, String> tapNames = this.taps.stream()
                    .collect(Collectors.toMap(Tap::uuid, Tap::name));

            final List<AlertsWidgetAlertResponse> alerts = Lists.newArrayList();
            // At most MAXIMUM_ALERTS alerts are fetched. An alert whose tap is outside the current
            // scope gets a null tap name.
            for (final DetectionAlertEntry alert : DashboardContent.this.tormera.getDetectionAlertService()
                    .findActiveAlertsInScope(this.organizationId, this.tenantId, this.tapIds, this.allTaps,
                            subsystem, MAXIMUM_ALERTS)) {
                // Unknown detection types fall back to the raw type.
                String title;
                try {
                    title = DetectionType.valueOf(alert.detectionType()).getTitle();
                } catch (IllegalArgumentException e) {
                    title = alert.detectionType();
                }

                alerts.add(AlertsWidgetAlertResponse.create(
                        title,
                        alert.subsystem(),
                        alert.details(),
                        alert.tapId() == null ? null : tapNames.get(alert.tapId()),
                        alert.createdAt(),
                        alert.lastSeen()
                ));
            }

            // The total comes from the separate count query, so it can exceed the number of listed
            // alerts.
            return AlertsWidgetResponse.create(activeAlerts(subsystem), alerts);
        }

        private TapsWidgetResponse taps() {
            // When alerts are hidden the map is empty, so no tap can reach the ALERT state.
            final Map<UUID, Long> byTap = this.dashboard.settings().showsAlerts()
                    ? alertsByTap() : Map.<UUID, Long>of();
            final Map<UUID, CaptureSummary> captures = DashboardContent.this.tormera.getTapManager()
                    .summarizeActiveCapturesOfTaps(this.tapIds);
            final Map<UUID, String> locationNames = Maps.newHashMap();
            for (final TenantLocationEntry location : this.tenantLocations()) {
                locationNames.put(location.uuid(), location.name());
            }

            final List<TapsWidgetTapResponse> all = Lists.newArrayList();
            for (final Tap tap : this.taps) {
                // Taps without a capture summary use CaptureSummary.NONE.
                final CaptureSummary capture = captures.getOrDefault(tap.uuid(), CaptureSummary.NONE);
                final long alerts = byTap.getOrDefault(tap.uuid(), 0L);
                final boolean online = Tools.isTapActive(tap.lastReport());

                // The first matching condition wins: offline, then alerts, then stopped captures,
                // drops and clock drift. For example, an online tap with no alerts, all captures
                // running, no drops and a drift of -6000 ms is DEGRADED with reason CLOCK_DRIFT,
                // because the absolute value reaches 5000. OK carries no reason.
                final TapState state;
                String reason = null;
                if (!online) {
                    state = TapState.OFFLINE;
                    reason = "OFFLINE";
                } else if (alerts > 0) {
                    state = TapState.ALERT;
                    reason = "ALERTS";
                } else if (capture.running() < capture.total()) {
                    state = TapState.DEGRADED;
                    reason = "CAPTURES_STOPPED";
                } else if (capture.dropping() > 0) {
                    state = TapState.DEGRADED;
                    reason = "DROPS";
                } else if (tap.clockDriftMs() != null
                        && Math.abs(tap.clockDriftMs()) >= DEGRADED_CLOCK_DRIFT_MS) {
                    state = TapState.DEGRADED;
                    reason = "CLOCK_DRIFT";
                } else {
                    state = TapState.OK;
                }

                all.add(TapsWidgetTapResponse.create(
                        tap.name(),
                        tap.locationId() == null ? null : locationNames.get(tap.locationId()),
                        state.name(),
                        reason,
                        tap.lastReport(),
                        tap.clockDriftMs(),
                        capture.dropped(),
                        capture.running(),
                        capture.total(),
                        alerts
                ));
            }

            // Worst state first, stable by name within a state; this drives the grid order.
            final Comparator<TapsWidgetTapResponse> worstFirst = Comparator
                    .comparing((TapsWidgetTapResponse t) -> TapState.valueOf(t.state()).ordinal())
                    .thenComparing(t -> t.name().toLowerCase());

            // Group taps by location; taps without a known location form one unnamed group at the end.
            final Map<UUID, List<TapsWidgetTapResponse>> byLocation = Maps.newHashMap();
            final List<TapsWidgetTapResponse> withoutLocation = Lists.newArrayList();
            // all was filled in the same order as this.taps, so index i pairs each tap with its
            // response.
            for (int i = 0; i < this.taps.size(); i++) {
                final UUID locationId = this.taps.get(i).locationId();
                // Taps whose location id is not among the tenant locations also join the unnamed
                // group.
                if (locationId == null || !locationNames.containsKey(locationId)) {
                    withoutLocation.add(all.get(i));
                } else {
                    byLocation.computeIfAbsent(locationId, k -> Lists.newArrayList()).add(all.get(i));
                }
            }

            // Named groups are first ordered by lower-cased location name; the sort below then
            // reorders them by state.
            final List<TapsWidgetLocationResponse> locations = byLocation.entrySet().stream()
                    .sorted(Comparator.comparing(e -> locationNames.get(e.getKey()).toLowerCase()))
                    .map(e -> location(locationNames.get(e.getKey()), e.getValue(), worstFirst))
                    .collect(Collectors.toList());

            // The unnamed group is appended last, and the stable sort below keeps it after named
            // groups with the same rank and offline count. That sort ranks each group by the first
            // character of its states string, which is its worst tap, then puts groups with more
            // offline taps first. Only non-empty groups exist, so that character is always
            // present.
            if (!withoutLocation.isEmpty()) {
                locations.add(location(null, withoutLocation, worstFirst));
            }

            // Rows with trouble float up; quiet all-OK rows fall to the bottom.
            locations.sort(Comparator
                    .<TapsWidgetLocationResponse, Integer>comparing(l -> TapState.rank(l.states().charAt(0)))
                    .thenComparing(l -> -(l.total() - l.online())));

            // Cells are only listed for up to MAXIMUM_TAP_CELLS taps.
            List<TapsWidgetCellResponse> cells = null;
            // Above 250 taps the cells stay null; otherwise every tap gets a name-sorted cell for
            // the grid.
            if (all.size() <= MAXIMUM_TAP_CELLS) {
                cells = all.stream()
                        .sorted(Comparator.comparing(t -> t.name().toLowerCase()))
                        .map(t -> TapsWidgetCellResponse.create(t.name(), t.state()))
                        .toList();
            }

            // The counts cover all taps in scope. The problem list holds taps that are not OK,
            // worst first, at most 50.
            return TapsWidgetResponse.create(
                    all.size(),
                    tapsOnline(),
                    all.stream().filter(t -> t.state().equals(TapState.OFFLINE.name())).count(),
                    all.stream().filter(t -> t.state().equals(TapState.DEGRADED.name())).count(),
                    all.stream().filter(t -> t.state().equals(TapState.ALERT.name())).count(),
                    locations,
                    cells,
                    all.stream()
                            .filter(t -> !t.state().equals(TapState.OK.name()))
                            .sorted(worstFirst)
                            .limit(MAXIMUM_TAP_PROBLEMS)
                            .toList()
            );
        }

        /**
         * Encodes the group's taps as one code per tap, worst first; for example, OK, OFFLINE and
         * DEGRADED taps give "XDO". Online counts every tap that is not OFFLINE. Callers pass only
         * non-empty lists.
         */
        private TapsWidgetLocationResponse location(@Nullable final String name,
                                                    final List<TapsWidgetTapResponse> taps,
                                                    final Comparator<TapsWidgetTapResponse> worstFirst) {
            final StringBuilder states = new StringBuilder();
            taps.stream().sorted(worstFirst).forEach(t -> states.append(TapState.valueOf(t.state()).code));

            return TapsWidgetLocationResponse.create(
                    name,
                    taps.size(),
                    (int) taps.stream().filter(t -> !t.state().equals(TapState.OFFLINE.name())).count(),
                    states.toString()
            );
        }

        /**
         * Builds one row per tenant location in scope, counting the scoped taps at it, how many
         * are online, and their active alerts.
         */
        private LocationsWidgetResponse locations() {
            final DashboardSettings settings = this.dashboard.settings();

            final List<LocationRow> rows = Lists.newArrayList();
            for (final TenantLocationEntry location : this.tenantLocations()) {
                // Only taps that are already in scope are matched against the location.
                final List<Tap> tapsAtLocation = this.taps.stream()
                        .filter(t -> location.uuid().equals(t.locationId()))
                        .toList();

                // With TAPS scope, a location is shown if any of the scoped taps is at it.
                final boolean inScope = switch (settings.scope()) {
                    case ALL -> true;
                    case LOCATIONS -> settings.scopeIds().contains(location.uuid());
                    case TAPS -> !tapsAtLocation.isEmpty();
                };

                if (!inScope) {
                    continue;
                }

                // Alerts are summed from the per-tap counts in alertsByTap, which is loaded
                // regardless of the dashboard's alert setting.
                rows.add(new LocationRow(
                        location,
                        tapsAtLocation.size(),
                        (int) tapsAtLocation.stream().filter(t -> Tools.isTapActive(t.lastReport())).count(),
                        tapsAtLocation.stream().mapToLong(t -> alertsByTap().getOrDefault(t.uuid(), 0L)).sum()
                ));
            }

            // The total counts all rows before the 100-row limit. Rows sort by most alerts, then
            // most offline taps, then lower-cased name; for example, a location with 2 alerts
            // precedes one with 0 alerts and 5 offline taps.
            return LocationsWidgetResponse.create(
                    rows.size(),
                    rows.stream()
                            .sorted(Comparator.comparing((LocationRow r) -> -r.alerts())
                                    .thenComparing(r -> -(r.taps() - r.online()))
                                    .thenComparing(r -> r.location().name().toLowerCase()))
                            .limit(MAXIMUM_LOCATIONS)
                            .map(r -> LocationsWidgetLocationResponse.create(
                                    r.location().name(),
                                    r.taps(),
                                    r.online(),
                                    r.alerts(),
                                    timeZone(r.location()),
                                    LocationsCollector.environment(DashboardContent.this.tormera, r.location())
                            ))
                            .toList()
            );
        }

        /**
         * A missing or zero latitude or longitude yields no time zone. Otherwise the environment
         * service is asked with longitude first, and a zone it cannot resolve also yields null.
         */
        @Nullable
        private String timeZone(final TenantLocationEntry location) {
            if (location.latitude() == null || location.longitude() == null
                    || location.latitude() == 0 || location.longitude() == 0) {
                return null;
            }

            return DashboardContent.this.tormera.getEnvironmentService()
                    .getTimezoneAtCoordinates(location.longitude(), location.latitude())
                    .map(ZoneId::getId)
                    .orElse(null);
        }

        /**
         * Alert metrics are built fresh each time with the widget's subsystem filter. Other
         * metrics are cached under the dashboard key plus the metric name and built without an
         * alert filter, so all widgets of one metric on one dashboard share an entry.
         */
        @Nullable
        private MetricWidgetResponse cachedMetric(final DashboardMetric metric,
                                                  @Nullable final Subsystem alertSubsystem) {
            // Alert metrics are never cached.
            if (metric.showsAlerts()) {
                return metric(metric, alertSubsystem);
            }

            final String key = cacheKey(this.dashboard) + ":" + metric.name();
            final CachedMetric cached = DashboardContent.this.metricCache.getIfPresent(key);
            final long maximumAge = metricCacheSeconds(this.dashboard.settings().windowMinutes()) * 1000L;
            // An entry older than the window-dependent age is rebuilt even if Guava still holds
            // it; for example, a 60-minute window reuses an entry only for less than 30 seconds.
            if (cached != null && System.currentTimeMillis() - cached.builtAt() < maximumAge) {
                return cached.metric();
            }

            final MetricWidgetResponse built = metric(metric, null);
            // A null metric is cached as well, so a disabled subsystem is not checked again until
            // the entry ages out.
            DashboardContent.this.metricCache.put(key, new CachedMetric(System.currentTimeMillis(), built));

            return built;
        }

        /**
         * Fetched once per build over the combined range with no filters, and shared by the BSSID
         * and SSID metrics.
         */
        private List<BSSIDAndSSIDCountHistogramEntry> bssidAndSsidHistogram() {
            if (this.bssidAndSsidHistogram == null) {
                this.bssidAndSsidHistogram = DashboardContent.this.tormera.getDot11()
                        .getBSSIDAndSSIDCountHistogram(this.combined, this.bucketing,
                                Filters.create(Maps.newHashMap()), this.tapIds);
            }

            return this.bssidAndSsidHistogram;
        }

        @Nullable
        private MetricWidgetResponse metric(final DashboardMetric metric,
                                            @Nullable final Subsystem alertSubsystem) {
            // Returns null when the metric's own subsystem or the alert filter is disabled for the
            // tenant.
            if (disabled(metric.subsystem()) || disabled(alertSubsystem)) {
                return null;
            }

            final DetectionAlertService alerts = DashboardContent.this.tormera.getDetectionAlertService();
            final Filters noFilters = Filters.create(Maps.newHashMap());

            return switch (metric) {
                // Active alerts have no previous value and no samples.
                case ALERTS_ACTIVE -> response(metric, activeAlerts(alertSubsystem), null, List.of());

                // Counts new alerts in the current and the previous window; the samples come only
                // from the current window's histogram.
                case ALERTS_NEW -> response(
                        metric,
                        alerts.countNewAlertsInScope(this.organizationId, this.tenantId, this.tapIds,
                                this.allTaps, alertSubsystem, this.from, this.to),
                        (double) alerts.countNewAlertsInScope(this.organizationId, this.tenantId, this.tapIds,
                                this.allTaps, alertSubsystem, this.previousFrom, this.from),
                        samples(metric, alerts.getNewAlertsHistogramInScope(this.organizationId, this.tenantId,
                                this.tapIds, this.allTaps, alertSubsystem, this.from, this.to, this.bucketing)
                                .stream()
                                .map(e -> BriefingHistogramBucketResponse.create(e.bucket(), e.value()))
                                .toList())
                );

                case THROUGHPUT -> throughput(metric);

                // Asset counts use hour-floored UTC boundaries, so a window start of 10:47 counts
                // from 10:00. The previous window ends where the current one starts.
                case ETHERNET_ACTIVE_ASSETS -> response(
                        metric,
                        countActiveAssets(hour(this.from), this.to),
                        (double) countActiveAssets(hour(this.previousFrom), hour(this.from)),
                        filled(activeAssetsHistogram(), ACTIVE_ASSETS_BUCKET_MS)
                );

                // Both dot11 metrics read the same memoized histogram and pick different columns.
                case DOT11_BSSIDS -> aggregated(metric, bssidAndSsidHistogram().stream()
                        .map(e -> BriefingHistogramBucketResponse.create(e.bucket(), e.bssidCount())).toList());

                case DOT11_SSIDS -> aggregated(metric, bssidAndSsidHistogram().stream()
                        .map(e -> BriefingHistogramBucketResponse.create(e.bucket(), e.ssidCount())).toList());

                case DOT11_DISCONNECTIONS -> aggregated(metric, DashboardContent.this.tormera.getDot11()
                        .getDiscoHistogram(this.combined, this.bucketing, this.tapIds, noFilters, null).stream()
                        .map(e -> BriefingHistogramBucketResponse.create(e.bucket(), e.frameCount()))
                        .toList());

                // With no taps the Bluetooth query is skipped, and the metric has no buckets.
                case BLUETOOTH_DEVICES -> aggregated(metric, this.tapIds.isEmpty() ? List.of()
                        : DashboardContent.this.tormera.getBluetooth()
                        .getDeviceCountHistogram(this.combined, this.bucketing, noFilters, this.tapIds).stream()
                        .map(e -> BriefingHistogramBucketResponse.create(e.bucket(), e.value()))
                        .toList());
            };
        }

        /** Throughput is only available for windows of up to a day. */
        @Nullable
        private MetricWidgetResponse throughput(final DashboardMetric metric) {
            // Windows over a day yield null, so the widget gets no data.
            if (this.dashboard.settings().windowMinutes() > 1440) {
                return null;
            }

            // The previous window is only included if both windows fit into a day.
            final TimeRange range = this.dashboard.settings().windowMinutes() * 2 <= 1440
                    ? this.combined : TimeRange.create(this.from, this.to, false);

            // Windows up to 720 minutes use the combined range. Longer windows, up to a day,
            // request only the current window, so the previous value comes only from buckets at or
            // before one bucket size before the start, if any. Buckets are truncated by the
            // bucketing type's truncation name.
            return aggregated(metric, new TapsCollector(briefingContext())
                    .throughputHistogram(range, this.bucketing.type().getDateTruncName()));
        }

        /**
         * Splits buckets into current and previous windows, aggregates each, and builds samples
         * from the current buckets only. Example with one-minute buckets and a window start of
         * 10:00:30: the cut-off is 09:59:30, so the 10:00:00 bucket counts as current even though
         * it starts before the window, and 09:59:00 counts as previous.
         */
        private MetricWidgetResponse aggregated(final DashboardMetric metric,
                                                final List<BriefingHistogramBucketResponse> buckets) {
            // Buckets after one bucket size before the window start count as current.
            final long currentFrom = this.from.getMillis() - this.bucketing.bucketSizeMs();
            final List<BriefingHistogramBucketResponse> current = buckets.stream()
                    .filter(b -> b.bucket().getMillis() > currentFrom)
                    .sorted(Comparator.comparing(BriefingHistogramBucketResponse::bucket))
                    .toList();

            // Earlier buckets form the previous window; without any, there is no previous value.
            final List<BriefingHistogramBucketResponse> previous = buckets.stream()
                    .filter(b -> b.bucket().getMillis() <= currentFrom).toList();

            // Null, not 0, signals that no previous data exists.
            final Double previousValue = previous.isEmpty() ? null : aggregate(metric, previous);

            return response(metric, aggregate(metric, current), previousValue, samples(metric, current));
        }

        /**
         * Fills gaps at the bucket size, then groups buckets into samples aligned to epoch
         * multiples of the sample size and aggregates each group; the TreeMap keeps samples in
         * time order. Example: with one-minute buckets and a 240-minute AVERAGE window, the sample
         * size is 2 minutes, so buckets at 10:00 and 10:01 average into one 10:00 sample.
         */
        private List<BriefingHistogramBucketResponse> samples(
                final DashboardMetric metric,
                final List<BriefingHistogramBucketResponse> buckets) {
            // Gaps are filled first, then buckets are merged into samples of the sample size.
            final List<BriefingHistogramBucketResponse> filled = filled(buckets, this.bucketing.bucketSizeMs());
            final long sizeMs = sampleSizeMs(this.dashboard.settings().windowMinutes(),
                    metric.aggregation());
            // When the sample size is not larger than the bucket size, the filled buckets are
            // returned as they are.
            if (sizeMs <= this.bucketing.bucketSizeMs()) {
                return filled;
            }

            final Map<Long, List<BriefingHistogramBucketResponse>> merged = Maps.newTreeMap();
            for (final BriefingHistogramBucketResponse bucket : filled) {
                final long start = bucket.bucket().getMillis()
                        - Math.floorMod(bucket.bucket().getMillis(), sizeMs);
                merged.computeIfAbsent(start, s -> Lists.newArrayList()).add(bucket);
            }

            return merged.entrySet().stream()
                    .map(e -> BriefingHistogramBucketResponse.create(
                            new DateTime(e.getKey()), aggregate(metric, e.getValue())))
                    .toList();
        }

        /** Buckets without data are filled with zero, from the start of the window until now. */
        private List<BriefingHistogramBucketResponse> filled(
                final List<BriefingHistogramBucketResponse> buckets,
                final long sizeMs) {
            // An empty list stays empty; no zero-filled range is produced without at least one
            // bucket to align to.
            if (buckets.isEmpty()) {
                return buckets;
            }

            // Indexes values by bucket start; for a duplicate start the last value wins.
            final Map<Long, Double> values = Maps.newHashMap();
            for (final BriefingHistogramBucketResponse bucket : buckets) {
                values.put(bucket.bucket().getMillis(), bucket.value());
            }

            // Filled buckets are aligned to the offset of the first bucket.
            final long offset = Math.floorMod(buckets.get(0).bucket().getMillis(), sizeMs);
            // first is the latest aligned start that is not after the window start. Example: size
            // 60000 ms, offset 0 and window start 10:07:30 give 10:07:00. Buckets then run in
            // steps up to now, and any input bucket before first is dropped.
            final long first = this.from.getMillis()
                    - Math.floorMod(this.from.getMillis() - offset, sizeMs);

            final List<BriefingHistogramBucketResponse> filled = Lists.newArrayList();
            for (long bucket = first; bucket <= this.to.getMillis(); bucket += sizeMs) {
                filled.add(BriefingHistogramBucketResponse.create(
                        new DateTime(bucket), values.getOrDefault(bucket, 0D)));
            }

            return filled;
        }

        /**
         * Empty lists aggregate to 0. An aggregation other than SUM, AVERAGE or PEAK throws
         * IllegalStateException.
         */
        private double aggregate(final DashboardMetric metric,
                                 final List<BriefingHistogramBucketResponse> buckets) {
            return switch (metric.aggregation()) {
                case SUM -> buckets.stream().mapToDouble(BriefingHistogramBucketResponse::value).sum();
                case AVERAGE -> buckets.stream().mapToDouble(BriefingHistogramBucketResponse::value)
                        .average().orElse(0);
                case PEAK -> buckets.stream().mapToDouble(BriefingHistogramBucketResponse::value)
                        .max().orElse(0);
                default -> throw new IllegalStateException(
                        "Metric [" + metric + "] is not built from buckets.");
            };
        }

        /**
         * Copies the metric's name, title, unit and aggregation name next to the values; previous
         * may be null.
         */
        private MetricWidgetResponse response(final DashboardMetric metric,
                                              final double current,
                                              @Nullable final Double previous,
                                              final List<BriefingHistogramBucketResponse> samples) {
            return MetricWidgetResponse.create(
                    metric.name(),
                    metric.title(),
                    metric.unit(),
                    metric.aggregation().name(),
                    current,
                    previous,
                    samples
            );
        }

        /**
         * Floors to the start of the hour in UTC, so 10:47 becomes 10:00 UTC.
         */
        private static DateTime hour(final DateTime time) {
            return time.withZone(DateTimeZone.UTC).hourOfDay().roundFloorCopy();
        }

        /**
         * Counts distinct MAC addresses seen by the scoped taps of this tenant from start
         * (inclusive) to end (exclusive). With no taps it returns 0 without querying.
         */
        private long countActiveAssets(final DateTime start, final DateTime end) {
            if (this.tapIds.isEmpty()) {
                return 0;
            }

            return DashboardContent.this.tormera.getDatabase().withHandle(handle -> handle
                    .createQuery("SELECT COUNT(*) FROM (SELECT DISTINCT mac FROM assets_activity " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND " +
                            "tap_uuid IN (<taps>) AND bucket >= :start AND bucket < :end) AS seen")
                    .bind("organization_id", this.organizationId)
                    .bind("tenant_id", this.tenantId)
                    .bindList("taps", this.tapIds)
                    .bind("start", start)
                    .bind("end", end)
                    .mapTo(Long.class)
                    .one());
        }

        /**
         * Returns the number of distinct MACs per bucket, from the hour-floored window start to
         * now, in ascending bucket order; the caller zero-fills missing hours.
         */
        private List<BriefingHistogramBucketResponse> activeAssetsHistogram() {
            if (this.tapIds.isEmpty()) {
                return List.of();
            }

            return DashboardContent.this.tormera.getDatabase().withHandle(handle -> handle
                    .createQuery("SELECT bucket, COUNT(*) AS value FROM (SELECT DISTINCT bucket," +
                            " mac FROM assets_activity WHERE organization_id = :organization_id AND" +
                            " tenant_id = :tenant_id AND tap_uuid IN (<taps>) AND bucket >= :start" +
                            " AND bucket < :end) AS seen GROUP BY bucket ORDER BY bucket ASC")
                    .bind("organization_id", this.organizationId)
                    .bind("tenant_id", this.tenantId)
                    .bindList("taps", this.tapIds)
                    .bind("start", hour(this.from))
                    .bind("end", this.to)
                    .map((rs, ctx) -> BriefingHistogramBucketResponse.create(
                            new DateTime(rs.getTimestamp("bucket")), rs.getLong("value")))
                    .list());
        }

        /**
         * Adapts this build's scope and current window into the briefing context that
         * TapsCollector reads; the remaining flags and the empty set are fixed.
         */
        private BriefingContext briefingContext() {
            return new BriefingContext(
                    DashboardContent.this.tormera,
                    this.organizationId,
                    this.tenantId,
                    this.tapIds,
                    new BriefingWindow(
                            BriefingSinceMode.TIME_RANGE, this.from, this.to,
                            false, false, null, null, null
                    ),
                    true,
                    false, false, false, false, false,
                    Set.of()
            );
        }

    }

}

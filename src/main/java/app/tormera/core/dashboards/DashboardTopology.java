/*
 * Serves the data of TOPOLOGY widgets. get finds the widget, then reads a Feed from a cache keyed
 * by dashboard ID, update time and widget ID, building it through build and query when absent.
 * build returns null when Ethernet is disabled and otherwise times query, which selects the live
 * sessions of the dashboard's taps around the database clock. Build failures are remembered in a
 * second cache and answered with an empty response. For redacted requests, redacted makes the
 * pseudonymized copy once per Feed and it is then reused.
 */
package app.tormera.core.dashboards;

import app.tormera.core.TormeraNode;
import app.tormera.core.dashboards.db.DashboardEntry;
import app.tormera.core.ethernet.topology.Topology;
import app.tormera.core.rest.resources.ethernet.TopologyResource;
import app.tormera.core.rest.responses.dashboards.DashboardTopologyResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyLiveResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyLiveSessionResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyNodeResponse;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.plugin.Subsystem;

import com.codahale.metrics.Timer;
import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Machinery behind TOPOLOGY widgets. Every widget queries the live sessions of the last minute
 * before the database clock. A short cache keeps the number of queries independent of how many
 * viewers request the same widget.
 */
public class DashboardTopology {

    private static final Logger LOG = LogManager.getLogger(DashboardTopology.class);

    /**
     * Feeds are rebuilt at most every two seconds per key.
     */
    private static final long CACHE_MS = 2000;

    // How long a widget that failed to build is answered empty before it is built again.
    private static final long FAILURE_CACHE_SECONDS = 30;

    /**
     * Length of the live window in seconds, used in the query and reported in the response.
     */
    public static final int SECONDS = 60;

    /**
     * Session limit passed to the live topology query and reported as the response's limit.
     */
    public static final int MAXIMUM_SESSIONS = 2000;

    /**
     * Bounds the feed cache; evicted entries are rebuilt on their next request.
     */
    private static final int MAXIMUM_CACHED_FEEDS = 250;

    private final TormeraNode tormera;
    private final DashboardContent content;
    private final DashboardPseudonyms pseudonyms;
    /**
     * Both caches use the same key, so a dashboard update starts with a fresh feed and no
     * remembered failure.
     */
    private final Cache<String, Feed> cache;
    private final Cache<String, Boolean> failures;
    private final Timer buildTimer;

    // The redacted response is derived lazily from the live one and cached alongside it.
    private static class Feed {
        private final long builtAt;
        // null if the Ethernet subsystem is disabled for the tenant.
        @Nullable
        private final TopologyLiveResponse live;
        /**
         * Set at most once, under the Feed's lock in get.
         */
        private TopologyLiveResponse redacted;

        private Feed(long builtAt, @Nullable TopologyLiveResponse live) {
            this.builtAt = builtAt;
            this.live = live;
        }
    }

    public DashboardTopology(TormeraNode tormera, DashboardContent content) {
        this.tormera = tormera;
        this.buildTimer = tormera.getMetrics().timer(MetricNames.DASHBOARD_TOPOLOGY_BUILD_TIMER);
        this.content = content;
        this.pseudonyms = new DashboardPseudonyms(tormera);
        this.cache = CacheBuilder.newBuilder()
                .expireAfterWrite(CACHE_MS, TimeUnit.MILLISECONDS)
                .maximumSize(MAXIMUM_CACHED_FEEDS)
                .build();
        this.failures = CacheBuilder.newBuilder()
                .expireAfterWrite(FAILURE_CACHE_SECONDS, TimeUnit.SECONDS)
                .maximumSize(1000)
                .build();
    }

    /**
     * Returns empty only when the dashboard has no TOPOLOGY widget with this ID; every other
     * outcome, a failed build included, gives a response.
     */
    public Optional<DashboardTopologyResponse> get(DashboardEntry dashboard, String widgetId, boolean redacted) {
        Optional<DashboardWidget> widget = dashboard.settings().widgets().stream()
                .filter(w -> w.id().equals(widgetId) && w.widgetType() == DashboardWidget.Type.TOPOLOGY)
                .findFirst();
        if (widget.isEmpty()) {
            return Optional.empty();
        }

        // Including updatedAt makes an edited dashboard miss the entries built from its earlier
        // settings.
        String key = dashboard.id() + ":" + dashboard.updatedAt().getMillis() + ":" + widgetId;
        if (failures.getIfPresent(key) != null) {
            // The widget failed recently, answer empty until the failure cache expires.
            return Optional.of(DashboardTopologyResponse.create(0, redacted, null));
        }
        Feed feed;
        try {
            // Guava runs the loader once per key even for concurrent callers, who wait for its
            // result. A null from build is fine because it is wrapped in a Feed.
            feed = cache.get(key, () -> new Feed(System.currentTimeMillis(), build(dashboard, widget.get())));
        } catch (ExecutionException | RuntimeException e) {
            // Answer empty and remember the failure.
            LOG.warn("Could not build topology of widget [{}] of dashboard [{}]: {}",
                    widgetId, dashboard.uuid(), Throwables.getRootCause(e).getMessage());
            // A failing loader leaves no feed in the cache, so without this entry every request
            // would retry the query for the next 30 seconds.
            failures.put(key, true);
            return Optional.of(DashboardTopologyResponse.create(0, redacted, null));
        }

        TopologyLiveResponse live = feed.live;
        if (redacted && live != null) {
            // Locking the Feed lets concurrent redacted viewers share a single pseudonymized copy.
            synchronized (feed) {
                if (feed.redacted == null) {
                    feed.redacted = redacted(feed.live, pseudonyms.scope(dashboard.uuid().toString()));
                }
                live = feed.redacted;
            }
        }

        // The age is clamped at zero in case the system clock stepped back after the feed was
        // built.
        return Optional.of(DashboardTopologyResponse.create(
                Math.max(0, System.currentTimeMillis() - feed.builtAt),
                redacted,
                live
        ));
    }

    /**
     * A null result is stored in the Feed like any other, so the subsystem check is repeated only
     * after the feed expires.
     */
    @Nullable
    private TopologyLiveResponse build(DashboardEntry dashboard, DashboardWidget widget) {
        // No topology without the Ethernet subsystem.
        if (!tormera.getSubsystems().isEnabled(Subsystem.ETHERNET, dashboard.organizationId(), dashboard.tenantId())) {
            return null;
        }

        try (Timer.Context ignored = buildTimer.time()) {
            return query(dashboard, widget);
        }
    }

    private TopologyLiveResponse query(DashboardEntry dashboard, DashboardWidget widget) {
        // The dashboard's scope decides which taps are queried and which are passed on for
        // building node responses.
        List<Tap> taps = content.tapsInScope(dashboard);
        DateTime now = tormera.getDatabase().getDatabaseClock();
        // The window runs from SECONDS before the database clock to one minute after it.
        Topology.Selection selection = new Topology.Selection(
                TimeRange.create(now.minusSeconds(SECONDS), now.plusMinutes(1), false),
                FilterParser.parseFiltersQueryParameter(widget.option("filters")),
                taps.stream().map(Tap::uuid).collect(Collectors.toList()),
                Topology.Scope.ALL,
                List.of(),
                List.of()
        );

        // The valueOf calls rely on validation having stored both levels by enum name.
        Topology.Live live = tormera.getEthernet().topology().live(
                selection,
                Topology.InternalLevel.valueOf(widget.option("internal_level")),
                Topology.ExternalLevel.valueOf(widget.option("external_level")),
                MAXIMUM_SESSIONS
        );

        // Node details use a separate 15-minute window ending at the same clock reading.
        return TopologyLiveResponse.create(
                now,
                SECONDS,
                TopologyResource.nodeResponses(tormera, live.nodes(), taps, TimeRange.create(now.minusMinutes(TopologyResource.LIVE_ASSET_MINUTES), now, false), dashboard.organizationId(), dashboard.tenantId()),
                List.of(),
                List.of(),
                TopologyResource.liveSessionResponses(live),
                MAXIMUM_SESSIONS,
                live.limited(),
                live.merged()
        );
    }

    /*
     * Pseudonymizes the response: node IDs, tap UUIDs, session keys and addresses are replaced
     * with pseudonyms of the dashboard's scope, the same value getting the same pseudonym within
     * the response. The remaining identifying details of nodes and sessions are dropped, only
     * country nodes keep their country code.
     */
    static TopologyLiveResponse redacted(TopologyLiveResponse live, DashboardPseudonyms.Scope pseudonyms) {
        // Shared by nodes and sessions, so a node ID or address gets the same pseudonym wherever
        // it appears in the response.
        Map<String, String> known = new HashMap<>(); // node IDs and addresses
        Map<UUID, UUID> knownTaps = new HashMap<>();

        // Type, level and tap name are kept, and every field passed as null is dropped.
        List<TopologyNodeResponse> nodes = live.nodes().stream()
                .map(n -> TopologyNodeResponse.create(
                        known.computeIfAbsent(n.id(), pseudonyms::of),
                        n.type(),
                        n.level(),
                        null,
                        null,
                        null,
                        n.tapName(),
                        null,
                        null,
                        null,
                        null,
                        Topology.NodeLevel.COUNTRY.name().equals(n.level()) ? n.countryCode() : null
                ))
                .collect(Collectors.toList());
        // Ports, start and last segment times, and byte counts are kept, while the trailing fields
        // are dropped.
        List<TopologyLiveSessionResponse> sessions = live.sessions().stream()
                .map(s -> TopologyLiveSessionResponse.create(
                        pseudonyms.of(s.sessionKey()),
                        knownTaps.computeIfAbsent(s.tapUuid(), pseudonyms::of),
                        s.l4Type(),
                        known.computeIfAbsent(s.source(), pseudonyms::of),
                        known.computeIfAbsent(s.target(), pseudonyms::of),
                        known.computeIfAbsent(s.sourceAddress(), pseudonyms::of),
                        known.computeIfAbsent(s.destinationAddress(), pseudonyms::of),
                        s.destinationPort(),
                        s.startTime(),
                        s.mostRecentSegmentTime(),
                        s.bytesTx(),
                        s.bytesRx(),
                        null,
                        null,
                        null,
                        null
                ))
                .collect(Collectors.toList());

        // The two lists after nodes stay empty as in query, while the time, window and limit
        // values are copied.
        return TopologyLiveResponse.create(live.now(), live.seconds(), nodes, List.of(), List.of(), sessions, live.limit(), live.limited(), live.mergeTaps());
    }

}

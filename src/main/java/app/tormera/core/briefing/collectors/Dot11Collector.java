/*
 * Builds the WiFi section of a briefing: per-network monitoring state, channel coverage by taps,
 * pending approvals and activity histograms. load() fills the private fields with database and
 * alert lookups, and attention(), checks() and activity() then turn that snapshot into response
 * items. Network and approval data are loaded only when the context allows managing WiFi
 * monitoring, and alert types only when it allows viewing alerts. Otherwise networks stays empty
 * and the approval counts stay zero, so those parts of the output drop out without further checks.
 */
package app.tormera.core.briefing.collectors;

import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.briefing.BriefingItems;
import app.tormera.core.briefing.BriefingLinks;
import app.tormera.core.briefing.BriefingSeverity;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.detection.alerts.db.DetectionAlertEntry;
import app.tormera.core.dot11.Dot11;
import app.tormera.core.dot11.db.BSSIDAndSSIDCountHistogramEntry;
import app.tormera.core.dot11.db.DiscoHistogramEntry;
import app.tormera.core.dot11.db.monitoring.MonitoredBSSID;
import app.tormera.core.dot11.db.monitoring.MonitoredChannel;
import app.tormera.core.dot11.db.monitoring.MonitoredSSID;
import app.tormera.core.dot11.monitoring.ssids.KnownSSIDsRegistryKeys;
import app.tormera.core.rest.responses.briefing.BriefingAttentionItemResponse;
import app.tormera.core.rest.responses.briefing.BriefingCheckResponse;
import app.tormera.core.rest.responses.briefing.BriefingHistogramBucketResponse;
import app.tormera.core.rest.responses.briefing.BriefingLinkResponse;
import app.tormera.core.taps.db.metrics.Dot11FrequencyAndChannelWidthEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * WiFi briefing: configuration of monitored networks, their alerts, channel
 * coverage by taps, pending approvals and BSSID, SSID and disconnection activity.
 */
public class Dot11Collector {

    // Alert types raised by the detections of monitored networks.
    public static final Set<DetectionType> NETWORK_ALERT_TYPES = Sets.newHashSet(
            DetectionType.DOT11_MONITOR_BSSID,
            DetectionType.DOT11_MONITOR_CHANNEL,
            DetectionType.DOT11_MONITOR_SECURITY_SUITE,
            DetectionType.DOT11_MONITOR_FINGERPRINT,
            DetectionType.DOT11_MONITOR_SIGNAL_TRACK,
            DetectionType.DOT11_MONITOR_DISCO_ANOMALIES,
            DetectionType.DOT11_MONITOR_SIMILAR_LOOKING_SSID,
            DetectionType.DOT11_MONITOR_SSID_SUBSTRING,
            DetectionType.DOT11_UNAPPROVED_CLIENT
    );

    /**
     * Snapshot of one monitored network, built once in loadMonitoredNetworks and read by
     * attention, checks and loadChannelCoverage. The alert type sets hold only types whose
     * detection method is switched on for the network. The client counts stay zero unless client
     * monitoring is on.
     */
    private record NetworkState(MonitoredSSID network,
                                List<MonitoredBSSID> bssids,
                                long bssidsWithoutFingerprints,
                                List<MonitoredChannel> channels,
                                long securitySuites,
                                Set<DetectionType> activeTypes,
                                Set<DetectionType> newTypesInWindow,
                                long pendingClients,
                                long newPendingClients) {}

    /**
     * Supplies permissions, organization and tenant, the briefing window, the selected taps and
     * access to the core services.
     */
    private final BriefingContext ctx;
    /**
     * Source of the alerts first seen in the briefing window, matched to networks by their
     * monitored network id.
     */
    private final AlertsCollector alerts;

    /**
     * All of these fields are null until load() runs, and attention() and checks() dereference
     * them without null checks.
     */
    private List<NetworkState> networks;
    private Set<Integer> expectedFrequencies;
    private Set<Integer> scannedFrequencies;
    /**
     * TreeMap keyed by SSID, so coverage items come out in SSID order. Each list is sorted by
     * frequency.
     */
    private Map<String, List<Integer>> missingFrequenciesByNetwork;
    /**
     * Known (not per-network) SSIDs that are neither approved nor ignored: all of them, and those
     * first seen inside the window.
     */
    private long knownNetworksPending;
    private long knownNetworksNew;

    public Dot11Collector(BriefingContext ctx, AlertsCollector alerts) {
        this.ctx = ctx;
        this.alerts = alerts;
    }

    /**
     * The order matters: loadChannelCoverage iterates networks, so loadMonitoredNetworks must run
     * first. Returns this so a caller can chain load() into the output methods.
     */
    public Dot11Collector load() {
        loadMonitoredNetworks();
        loadChannelCoverage();
        loadApprovals();
        return this;
    }

    /**
     * Builds items that need the user's attention: for each network in load order, then pending
     * known SSIDs, then one coverage item per SSID with unscanned channels.
     */
    public List<BriefingAttentionItemResponse> attention() {
        List<BriefingAttentionItemResponse> items = Lists.newArrayList();

        for (NetworkState state : networks) {
            MonitoredSSID network = state.network();
            BriefingLinkResponse link = BriefingLinks.to("DOT11_MONITORED_NETWORK",
                    "uuid", network.uuid().toString());

            // A disabled network yields only this INFO item. The continue skips its alert and
            // pending client items even if the snapshot holds values for them.
            if (!network.isEnabled()) {
                items.add(BriefingItems.attention(BriefingSeverity.INFO, "monitoring", "DOT11",
                        "Monitoring of network \"" + network.ssid() + "\" is switched off",
                        "No detections run for this network until it is enabled again.",
                        1L, null, link));
                continue;
            }

            // Currently active alerts take precedence. The "alerted in this window" item appears
            // only when nothing is active but new alerts of enabled types arrived in the window.
            // The count is the number of distinct types, not the number of alerts.
            if (!state.activeTypes().isEmpty()) {
                items.add(BriefingItems.attention(BriefingSeverity.ALERT, "monitoring", "DOT11",
                        "Network \"" + network.ssid() + "\" is alerting right now",
                        describeTypes(state.activeTypes()),
                        state.activeTypes().size(), null, link));
            } else if (!state.newTypesInWindow().isEmpty()) {
                items.add(BriefingItems.attention(BriefingSeverity.ALERT, "monitoring", "DOT11",
                        "Network \"" + network.ssid() + "\" alerted in this window",
                        "Quiet again now. " + describeTypes(state.newTypesInWindow()),
                        state.newTypesInWindow().size(), null, link));
            }

            // plural picks the verb form from the same count, so 1 gives "1 client ... waits" and
            // 3 gives "3 clients ... wait".
            if (state.pendingClients() > 0) {
                items.add(BriefingItems.attention(BriefingSeverity.NOTICE, "approval", "DOT11",
                        state.pendingClients() + " " + BriefingItems.plural(state.pendingClients(), "client", "clients")
                                + " on \"" + network.ssid() + "\" " + BriefingItems.plural(state.pendingClients(), "waits", "wait")
                                + " for approval",
                        state.newPendingClients() + " of them first seen in this window.",
                        state.pendingClients(), null,
                        BriefingLinks.to("DOT11_MONITORED_CLIENTS", "uuid", network.uuid().toString())));
            }
        }

        // Stays zero without the monitoring permission, because loadApprovals returns early.
        if (knownNetworksPending > 0) {
            items.add(BriefingItems.attention(BriefingSeverity.NOTICE, "approval", "DOT11",
                    knownNetworksPending + " " + BriefingItems.plural(knownNetworksPending, "SSID waits", "SSIDs wait")
                            + " for approval",
                    knownNetworksNew + " of them first seen in this window.",
                    knownNetworksPending, null, BriefingLinks.to("DOT11_KNOWN_NETWORKS")));
        }

        // Filled only for enabled networks that run channel detection and only when at least one
        // tap is selected. With no taps the map stays empty.
        for (Map.Entry<String, List<Integer>> missing : missingFrequenciesByNetwork.entrySet()) {
            List<String> channels = missing.getValue().stream().map(Dot11Collector::describeFrequency).toList();
            items.add(BriefingItems.attention(BriefingSeverity.NOTICE, "coverage", "DOT11",
                    "No tap scans " + BriefingItems.plural(channels.size(), "a channel", "channels")
                            + " expected for \"" + missing.getKey() + "\"",
                    "Not scanned: " + String.join(", ", channels)
                            + ". Unexpected activity there goes unnoticed.",
                    channels.size(), null, BriefingLinks.to("TAPS")));
        }

        return items;
    }

    /**
     * Returns configuration checks, all gated on the WiFi monitoring permission; without it the
     * list is empty.
     */
    public List<BriefingCheckResponse> checks(TapsCollector taps) {
        List<BriefingCheckResponse> checks = Lists.newArrayList();

        if (ctx.canManageDot11Monitoring()) {
            // An empty list means none are configured, given the permission check above, because
            // loadMonitoredNetworks fills networks whenever the permission is present.
            if (networks.isEmpty()) {
                checks.add(BriefingItems.warn("dot11_monitored_networks",
                        "No monitored networks",
                        "Tormera only watches the integrity of WiFi networks it monitors. "
                                + "Add your own networks to be alerted to evil twins, impersonation and unexpected changes.",
                        BriefingLinks.to("DOT11_MONITORING_CREATE")));
            } else {
                // OK only when every network is enabled. For example, 2 of 3 enabled gives INFO
                // with "2 of 3 monitored networks enabled".
                long enabled = networks.stream().filter(n -> n.network().isEnabled()).count();
                checks.add(BriefingItems.check("dot11_monitored_networks",
                        enabled == networks.size() ? "OK" : "INFO",
                        enabled + " of " + networks.size() + " monitored " + BriefingItems.plural(networks.size(), "network", "networks")
                                + " enabled", null,
                        BriefingLinks.to("DOT11_MONITORING")));

                // Per-network checks cover enabled networks only; disabled ones are reported
                // solely by the summary check above.
                for (NetworkState state : networks) {
                    if (!state.network().isEnabled()) {
                        continue;
                    }

                    List<String> gaps = Lists.newArrayList();
                    // A gap counts only when the matching detection method is on. A network with
                    // no expected BSSIDs and BSSID detection off raises no gap here, although the
                    // switched-off method is counted below.
                    if (state.bssids().isEmpty() && state.network().enabledUnexpectedBSSID()) {
                        gaps.add("no expected BSSIDs");
                    }
                    if (state.channels().isEmpty() && state.network().enabledUnexpectedChannel()) {
                        gaps.add("no expected channels");
                    }
                    if (state.securitySuites() == 0 && state.network().enabledUnexpectedSecuritySuites()) {
                        gaps.add("no expected security suites");
                    }
                    // Unlike the other gaps this one counts items: bssidsWithoutFingerprints is
                    // the number of expected BSSIDs that have no stored fingerprint.
                    if (state.bssidsWithoutFingerprints() > 0 && state.network().enabledUnexpectedFingerprint()) {
                        gaps.add(state.bssidsWithoutFingerprints() + " "
                                + BriefingItems.plural(state.bssidsWithoutFingerprints(), "BSSID", "BSSIDs") + " without fingerprints");
                    }

                    // Counts seven method flags. The disconnection monitor and client monitoring
                    // are not part of this count.
                    long disabledMethods = countDisabledMethods(state.network());
                    if (disabledMethods > 0) {
                        gaps.add(disabledMethods + " detection "
                                + BriefingItems.plural(disabledMethods, "method", "methods") + " switched off");
                    }

                    BriefingLinkResponse link = BriefingLinks.to("DOT11_MONITORED_NETWORK",
                            "uuid", state.network().uuid().toString());
                    if (gaps.isEmpty()) {
                        // The check id includes the network UUID, which keeps ids unique per
                        // network even when SSIDs repeat.
                        checks.add(BriefingItems.ok("dot11_network_" + state.network().uuid(),
                                "\"" + state.network().ssid() + "\" is fully configured", null, link));
                    } else {
                        checks.add(BriefingItems.warn("dot11_network_" + state.network().uuid(),
                                "\"" + state.network().ssid() + "\" has configuration gaps",
                                capitalize(String.join(", ", gaps)) + ".",
                                link));
                    }
                }
            }

            // expectedFrequencies holds channels only from enabled networks with channel detection
            // on. Unlike the attention items, this check does not require taps: with no taps
            // selected, scannedFrequencies is empty and every expected channel is listed as
            // missing.
            if (!expectedFrequencies.isEmpty()) {
                List<Integer> missing = expectedFrequencies.stream()
                        .filter(f -> !scannedFrequencies.contains(f))
                        .sorted().toList();
                if (missing.isEmpty()) {
                    checks.add(BriefingItems.ok("dot11_coverage",
                            "All " + expectedFrequencies.size() + " monitored "
                                    + BriefingItems.plural(expectedFrequencies.size(), "channel is", "channels are") + " scanned",
                            null, BriefingLinks.to("TAPS")));
                } else {
                    checks.add(BriefingItems.warn("dot11_coverage",
                            missing.size() + " monitored "
                                    + BriefingItems.plural(missing.size(), "channel is", "channels are") + " not scanned by any tap",
                            String.join(", ", missing.stream().map(Dot11Collector::describeFrequency).toList()) + ".",
                            BriefingLinks.to("TAPS")));
                }
            }

            // The registry stores the flag as text. Boolean.parseBoolean treats any value other
            // than a case-insensitive "true" as false, and a missing value defaults to false.
            boolean knownNetworkMonitoring = ctx.tormera().getDatabaseCoreRegistry()
                    .getValue(KnownSSIDsRegistryKeys.IS_ENABLED.key(), ctx.organizationId(), ctx.tenantId())
                    .map(Boolean::parseBoolean).orElse(false);
            checks.add(BriefingItems.check("dot11_known_networks",
                    knownNetworkMonitoring ? "OK" : "INFO",
                    knownNetworkMonitoring ? "Known network monitoring is on" : "Known network monitoring is off",
                    knownNetworkMonitoring ? null
                            : "New SSIDs showing up in range are not flagged for approval.",
                    BriefingLinks.to("DOT11_KNOWN_NETWORKS")));

            // Counts every monitored network with client monitoring on, including networks whose
            // monitoring is disabled.
            long clientMonitoring = networks.stream().filter(n -> n.network().enabledClientMonitoring()).count();
            checks.add(BriefingItems.check("dot11_client_monitoring",
                    clientMonitoring > 0 ? "OK" : "INFO",
                    clientMonitoring == 0
                            ? "Client monitoring is off for all networks"
                            : "Client monitoring on " + clientMonitoring
                            + " " + BriefingItems.plural(clientMonitoring, "network", "networks"),
                    clientMonitoring == 0
                            ? "Unknown clients joining your networks are not tracked."
                            : null,
                    BriefingLinks.to("DOT11_MONITORING")));
        }

        return checks;
    }

    /**
     * Histograms for the combined briefing time range, bucketed by a configuration derived from
     * that range, limited to the selected taps. Keys are "bssids", "ssids" and "disco".
     */
    public Map<String, Object> activity() {
        Map<String, Object> activity = Maps.newHashMap();

        TimeRange combined = ctx.window().combined();
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(combined);
        Dot11 dot11 = ctx.tormera().getDot11();

        List<BriefingHistogramBucketResponse> bssidHistogram = Lists.newArrayList();
        List<BriefingHistogramBucketResponse> ssidHistogram = Lists.newArrayList();
        // Both BSSID and SSID series come from the same entries, so their buckets line up one to
        // one. The empty filter map applies no filtering.
        for (BSSIDAndSSIDCountHistogramEntry e : dot11.getBSSIDAndSSIDCountHistogram(
                combined, bucketing, Filters.create(Maps.newHashMap()), ctx.taps())) {
            bssidHistogram.add(BriefingHistogramBucketResponse.create(e.bucket(), e.bssidCount()));
            ssidHistogram.add(BriefingHistogramBucketResponse.create(e.bucket(), e.ssidCount()));
        }
        activity.put("bssids", bssidHistogram);
        activity.put("ssids", ssidHistogram);

        List<BriefingHistogramBucketResponse> disco = Lists.newArrayList();
        // Only disconnection frames are counted, reported per bucket as frame counts.
        for (DiscoHistogramEntry e : dot11.getDiscoHistogram(Dot11.DiscoType.DISCONNECTION, combined, bucketing, ctx.taps(), null)) {
            disco.add(BriefingHistogramBucketResponse.create(e.bucket(), e.frameCount()));
        }
        activity.put("disco", disco);

        return activity;
    }

    /**
     * Resets networks first, so without the permission it is an empty list rather than null.
     */
    private void loadMonitoredNetworks() {
        networks = Lists.newArrayList();
        if (!ctx.canManageDot11Monitoring()) {
            return;
        }

        Dot11 dot11 = ctx.tormera().getDot11();
        for (MonitoredSSID network : dot11.findAllMonitoredSSIDs(ctx.organizationId(), ctx.tenantId())) {
            List<MonitoredBSSID> bssids = dot11.findMonitoredBSSIDsOfMonitoredNetwork(network.id());
            // Runs one fingerprint lookup per expected BSSID and counts those with an empty
            // result.
            long withoutFingerprints = bssids.stream()
                    .filter(b -> dot11.findMonitoredFingerprintsOfMonitoredBSSID(b.id()).isEmpty())
                    .count();
            List<MonitoredChannel> channels = dot11.findMonitoredChannelsOfMonitoredNetwork(network.id());
            long suites = dot11.findMonitoredSecuritySuitesOfMonitoredNetwork(network.id()).size();

            Set<DetectionType> activeTypes = Sets.newHashSet();
            if (ctx.canViewAlerts()) {
                for (DetectionAlertEntry alert : ctx.tormera().getDetectionAlertService()
                        .findAllActiveAlertsOfMonitoredNetwork(network.uuid())) {
                    // Alerts whose type can't be resolved (null) are skipped, as are types whose
                    // method is switched off for this network. The set keeps each type once,
                    // however many alerts share it.
                    DetectionType type = AlertsCollector.typeOf(alert);
                    if (type != null && isMethodEnabled(network, type)) {
                        activeTypes.add(type);
                    }
                }
            }

            Set<DetectionType> newTypes = Sets.newHashSet();
            if (ctx.canViewAlerts()) {
                for (DetectionAlertEntry alert : alerts.newAlerts()) {
                    // Comparison is network UUID to alert.dot11MonitoredNetworkId() with the UUID
                    // as receiver, so an alert with a null network id simply does not match.
                    if (network.uuid().equals(alert.dot11MonitoredNetworkId())) {
                        DetectionType type = AlertsCollector.typeOf(alert);
                        if (type != null && isMethodEnabled(network, type)) {
                            newTypes.add(type);
                        }
                    }
                }
            }

            long pendingClients = 0;
            long newPendingClients = 0;
            if (network.enabledClientMonitoring()) {
                // Pending means neither approved nor ignored. The second query narrows the same
                // set to first_seen inside the window, with both bounds inclusive, so
                // newPendingClients is never more than pendingClients taken from the same data.
                pendingClients = ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM dot11_known_clients " +
                                "WHERE monitored_network_id = :id AND is_approved = false AND is_ignored = false")
                        .bind("id", network.id())
                        .mapTo(Long.class)
                        .one());
                newPendingClients = ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM dot11_known_clients " +
                                "WHERE monitored_network_id = :id AND is_approved = false AND is_ignored = false " +
                                "AND first_seen >= :from AND first_seen <= :to")
                        .bind("id", network.id())
                        .bind("from", ctx.window().from())
                        .bind("to", ctx.window().to())
                        .mapTo(Long.class)
                        .one());
            }

            networks.add(new NetworkState(network, bssids, withoutFingerprints, channels, suites,
                    activeTypes, newTypes, pendingClients, newPendingClients));
        }
    }

    /**
     * Fills the three coverage fields from the taps' configured frequencies and the expected
     * channels of the loaded networks.
     */
    private void loadChannelCoverage() {
        expectedFrequencies = Sets.newHashSet();
        scannedFrequencies = Sets.newHashSet();
        missingFrequenciesByNetwork = Maps.newTreeMap();

        // The scanned set is the union over all selected taps; one tap covering a frequency is
        // enough.
        for (UUID tap : ctx.taps()) {
            for (Dot11FrequencyAndChannelWidthEntry f : ctx.tormera().getTapManager().findDot11FrequenciesOfTap(tap)) {
                scannedFrequencies.add(f.frequency());
            }
        }

        for (NetworkState state : networks) {
            // Networks whose channel detection is off are excluded from both expected and missing
            // channels.
            if (!state.network().isEnabled() || !state.network().enabledUnexpectedChannel()) {
                continue;
            }

            List<Integer> missing = Lists.newArrayList();
            for (MonitoredChannel channel : state.channels()) {
                // The channel frequency is narrowed to int so it matches the Integer values in
                // scannedFrequencies. A frequency beyond the int range would not survive this
                // cast.
                int frequency = (int) channel.frequency();
                expectedFrequencies.add(frequency);
                if (!scannedFrequencies.contains(frequency)) {
                    missing.add(frequency);
                }
            }
            // Both conditions are needed: no missing channels means no item, and without taps
            // every channel would be missing.
            if (!missing.isEmpty() && !ctx.taps().isEmpty()) {
                Collections.sort(missing);
                missingFrequenciesByNetwork.put(state.network().ssid(), missing);
            }
        }
    }

    /**
     * Zeroes the counters first, so an early return without the permission leaves them at zero
     * instead of stale values.
     */
    private void loadApprovals() {
        knownNetworksPending = 0;
        knownNetworksNew = 0;
        if (!ctx.canManageDot11Monitoring()) {
            return;
        }

        // Scoped to the context's organization and tenant. The second query adds inclusive window
        // bounds on first_seen.
        knownNetworksPending = ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM dot11_known_networks " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND is_approved = false AND is_ignored = false")
                .bind("organization_id", ctx.organizationId())
                .bind("tenant_id", ctx.tenantId())
                .mapTo(Long.class)
                .one());
        knownNetworksNew = ctx.tormera().getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM dot11_known_networks " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND is_approved = false AND is_ignored = false " +
                        "AND first_seen >= :from AND first_seen <= :to")
                .bind("organization_id", ctx.organizationId())
                .bind("tenant_id", ctx.tenantId())
                .bind("from", ctx.window().from())
                .bind("to", ctx.window().to())
                .mapTo(Long.class)
                .one());
    }

    /**
     * Maps an alert type to the network flag that enables it. Unapproved client alerts need both
     * client monitoring and client eventing. Any other type returns false, so it is dropped from
     * the alert sets.
     */
    private static boolean isMethodEnabled(MonitoredSSID network, DetectionType type) {
        return switch (type) {
            case DOT11_MONITOR_BSSID -> network.enabledUnexpectedBSSID();
            case DOT11_MONITOR_CHANNEL -> network.enabledUnexpectedChannel();
            case DOT11_MONITOR_SECURITY_SUITE -> network.enabledUnexpectedSecuritySuites();
            case DOT11_MONITOR_FINGERPRINT -> network.enabledUnexpectedFingerprint();
            case DOT11_MONITOR_SIGNAL_TRACK -> network.enabledUnexpectedSignalTracks();
            case DOT11_MONITOR_DISCO_ANOMALIES -> network.enabledDiscoMonitor();
            case DOT11_MONITOR_SIMILAR_LOOKING_SSID -> network.enabledSimilarLookingSSID();
            case DOT11_MONITOR_SSID_SUBSTRING -> network.enabledSSIDSubstring();
            case DOT11_UNAPPROVED_CLIENT -> network.enabledClientMonitoring() && network.enabledClientEventing();
            default -> false;
        };
    }

    /**
     * Counts seven flags; the result is 0 to 7.
     */
    private static long countDisabledMethods(MonitoredSSID network) {
        long disabled = 0;
        if (!network.enabledUnexpectedBSSID()) disabled++;
        if (!network.enabledUnexpectedChannel()) disabled++;
        if (!network.enabledUnexpectedSecuritySuites()) disabled++;
        if (!network.enabledUnexpectedFingerprint()) disabled++;
        if (!network.enabledUnexpectedSignalTracks()) disabled++;
        if (!network.enabledSimilarLookingSSID()) disabled++;
        if (!network.enabledSSIDSubstring()) disabled++;
        return disabled;
    }

    /**
     * Names are sorted alphabetically after conversion, so the order is stable. For example,
     * {CHANNEL, BSSID} gives "Unexpected BSSID, unexpected channel."
     */
    private static String describeTypes(Set<DetectionType> types) {
        List<String> names = types.stream()
                .map(Dot11Collector::shortTypeName)
                .sorted()
                .toList();
        return capitalize(String.join(", ", names)) + ".";
    }

    /**
     * Types outside the known list fall back to their lower-cased title.
     */
    private static String shortTypeName(DetectionType type) {
        return switch (type) {
            case DOT11_MONITOR_BSSID -> "unexpected BSSID";
            case DOT11_MONITOR_CHANNEL -> "unexpected channel";
            case DOT11_MONITOR_SECURITY_SUITE -> "unexpected security suite";
            case DOT11_MONITOR_FINGERPRINT -> "unexpected fingerprint";
            case DOT11_MONITOR_SIGNAL_TRACK -> "multiple signal tracks";
            case DOT11_MONITOR_DISCO_ANOMALIES -> "disconnection anomalies";
            case DOT11_MONITOR_SIMILAR_LOOKING_SSID -> "similar looking SSID";
            case DOT11_MONITOR_SSID_SUBSTRING -> "forbidden SSID substring";
            case DOT11_UNAPPROVED_CLIENT -> "unapproved client";
            default -> type.getTitle().toLowerCase();
        };
    }

    /**
     * Public and static so other code can format frequencies the same way, as "channel <n>
     * (<frequency> MHz)".
     */
    public static String describeFrequency(int frequency) {
        return "channel " + Dot11.frequencyToChannel(frequency) + " (" + frequency + " MHz)";
    }

    /**
     * Upper-cases only the first character; an empty string is returned unchanged, avoiding
     * charAt(0) on empty input.
     */
    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

}

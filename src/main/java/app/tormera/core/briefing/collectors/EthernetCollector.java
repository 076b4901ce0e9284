/*
 * Gathers the Ethernet figures for one organization and tenant and turns them into briefing
 * attention items, status checks and an asset activity histogram. `load()` must run first. It
 * fills every field: counting queries share one database handle, and the rest comes from
 * per-tenant configuration lookups. `attention()` and `checks()` only read those fields, so
 * calling them before `load()` fails on the still-null portal integrity collections. `activity()`
 * runs its own query and does not depend on `load()`. `checks()` also takes a `TapsCollector` to
 * decide whether the missing-context-networks hint is worth showing.
 */
package app.tormera.core.briefing.collectors;

import app.tormera.core.assets.identity.AssetIdentityConfiguration;
import app.tormera.core.briefing.BriefingContext;
import app.tormera.core.briefing.BriefingItems;
import app.tormera.core.briefing.BriefingLinks;
import app.tormera.core.briefing.BriefingSeverity;
import app.tormera.core.ethernet.beacons.BeaconsConfiguration;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelConfiguration;
import app.tormera.core.ethernet.icmp.IcmpConfiguration;
import app.tormera.core.ethernet.recon.ReconConfiguration;
import app.tormera.core.ethernet.spoofing.Spoofing;
import app.tormera.core.ethernet.spoofing.SpoofingConfiguration;
import app.tormera.core.rest.responses.briefing.BriefingAttentionItemResponse;
import app.tormera.core.rest.responses.briefing.BriefingCheckResponse;
import app.tormera.core.rest.responses.briefing.BriefingHistogramBucketResponse;
import app.tormera.core.rest.responses.briefing.BriefingLinkResponse;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * Briefing data for the Ethernet subsystem: Ethernet monitors, the Ethernet detection methods, pending
 * classifications and reviews, portal integrity probes and asset activity.
 */
public class EthernetCollector {

    /**
     * Supplies the organization and tenant scope, the visible tap set, the time window and the
     * permission checks that every query and check below relies on.
     */
    private final BriefingContext ctx;
    private final AlertsCollector alerts;

    /**
     * Up to five failed probes inside the briefing window, newest first; each map holds the
     * tap_name, error and probed_at keys that `attention()` reads back, with probed_at stored as a
     * `DateTime`.
     */
    private List<Map<String, Object>> portalIntegrityErrors;
    /**
     * Tap name to latest probe time within the last 24 hours; it is a `TreeMap` so it is ordered
     * by name, and taps sharing a name collapse into one entry because the query groups by name.
     */
    private Map<String, DateTime> portalIntegrityLastReport;

    /**
     * Counts of monitors whose type matches `ETHERNET_%`; `checks()` reports OK only when both are
     * equal.
     */
    private long monitorsTotal;
    private long monitorsEnabled;

    private long contextNetworks;

    /**
     * Names of switched-off detection methods in the order `loadDetectionMethods()` registers
     * them; `totalMethods` counts every registered method, thirteen after a load.
     */
    private List<String> disabledMethods;
    private int totalMethods;

    /**
     * Enabled flags copied from configuration so that `checks()` can skip whole sections without
     * fetching configuration again.
     */
    private boolean beaconDetectionEnabled;
    private long beaconsTotal;
    private long beaconsUnclassified;

    private boolean dhcpDetectionEnabled;
    /**
     * Null when no learning start could be found; otherwise the effective end of the DHCP learning
     * period.
     */
    private DateTime dhcpLearningEnd;
    private boolean dhcpLearningActive;
    private long dhcpServersTrusted;
    private long dhcpServersUntrusted;

    private boolean macChangeDetectionEnabled;
    private long openAssetLinks;

    public EthernetCollector(BriefingContext ctx, AlertsCollector alerts) {
        this.ctx = ctx;
        this.alerts = alerts;
    }

    /**
     * Runs `loadPortalIntegrity()` first so the portal collections are reset even when there are
     * no taps, then runs the counting queries on the same handle. Each `COUNT(*)` always yields
     * exactly one row, which `.one()` requires. Returns this so that construction and loading can
     * be chained.
     */
    public EthernetCollector load() {
        ctx.tormera().getDatabase().useHandle(handle -> {
            loadPortalIntegrity(handle);

            // In SQL `LIKE` the underscore matches any single character, so this counts every type
            // that starts with `ETHERNET` followed by at least one more character.
            monitorsTotal = handle.createQuery("SELECT COUNT(*) FROM monitors WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND type LIKE 'ETHERNET_%'")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();
            monitorsEnabled = handle.createQuery("SELECT COUNT(*) FROM monitors WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND type LIKE 'ETHERNET_%' AND enabled = true")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();

            contextNetworks = handle.createQuery("SELECT COUNT(*) FROM context_networks WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();

            beaconsTotal = handle.createQuery("SELECT COUNT(*) FROM beacons WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();
            // Only rows with classification exactly `UNKNOWN` count as unclassified;
            // `beaconsTotal` includes them.
            beaconsUnclassified = handle.createQuery("SELECT COUNT(*) FROM beacons WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND classification = 'UNKNOWN'")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();

            // In SQL, rows whose trusted column is NULL match neither `= true` nor `= false`, so
            // they fall into neither DHCP count.
            dhcpServersTrusted = handle.createQuery("SELECT COUNT(*) FROM spoofing_dhcp_servers WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND trusted = true")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();
            dhcpServersUntrusted = handle.createQuery("SELECT COUNT(*) FROM spoofing_dhcp_servers WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND trusted = false")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();

            openAssetLinks = handle.createQuery("SELECT COUNT(*) FROM assets_links WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND status = 'OPEN'")
                    .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                    .mapTo(Long.class).one();
        });

        // Runs after the handle is released because the configuration comes from the subsystem
        // services, not from this handle.
        loadDetectionMethods();
        return this;
    }

    /**
     * Resets the list and the counter first, so loading again does not double-count methods.
     */
    private void loadDetectionMethods() {
        disabledMethods = Lists.newArrayList();
        totalMethods = 0;

        BeaconsConfiguration beacons = ctx.tormera().getEthernet().beacons().getConfiguration(ctx.organizationId(), ctx.tenantId());
        ReconConfiguration recon = ctx.tormera().getEthernet().recon().getConfiguration(ctx.organizationId(), ctx.tenantId());
        SpoofingConfiguration spoofing = ctx.tormera().getEthernet().spoofing().getConfiguration(ctx.organizationId(), ctx.tenantId());
        DnsTunnelConfiguration dnsTunnels = ctx.tormera().getEthernet().dnsTunnels().getConfiguration(ctx.organizationId(), ctx.tenantId());
        IcmpConfiguration icmp = ctx.tormera().getEthernet().icmp().getConfiguration(ctx.organizationId(), ctx.tenantId());
        AssetIdentityConfiguration identity = ctx.tormera().getAssetsManager().identity().getConfiguration(ctx.organizationId(), ctx.tenantId());

        // The call order fixes the order of the names in the "Off:" line of the `ethernet_methods`
        // check.
        method("beacons", beacons.detectionEnabled());
        method("recon scans", recon.detectionEnabled());

        method("ARP spoofing", spoofing.arpDetectionEnabled());
        method("rogue DHCP servers", spoofing.dhcpDetectionEnabled());
        method("DNS spoofing", spoofing.dnsDetectionEnabled());
        method("name resolution spoofing", spoofing.nameresDetectionEnabled());

        method("DNS tunnels", dnsTunnels.detectionEnabled());

        method("ICMP redirects", icmp.redirectDetectionEnabled());
        method("ICMP tunnels", icmp.tunnelDetectionEnabled());

        method("duplicate MAC addresses", identity.duplicateDetectionEnabled());
        method("asset identity changes", identity.changeDetectionEnabled());
        method("MAC address changes", identity.successorDetectionEnabled());

        method("segmentation", ctx.tormera().getEthernet().segmentation().getConfiguration(ctx.organizationId(), ctx.tenantId()).enabled());

        // Only these three flags gate later sections; the other methods only feed the
        // disabled-methods summary.
        this.beaconDetectionEnabled = beacons.detectionEnabled();
        this.dhcpDetectionEnabled = spoofing.dhcpDetectionEnabled();
        this.macChangeDetectionEnabled = identity.successorDetectionEnabled();

        // The learning period starts at the recorded learning start, or at the earliest DHCP server first seen
        // if no start was recorded.
        Spoofing spoofingService = ctx.tormera().getEthernet().spoofing();
        // `Optional.or` consults the earliest first-seen server only when no start was recorded;
        // the result is null when neither exists.
        DateTime learningStart = spoofingService.findDhcpLearningStartedAt(ctx.organizationId(), ctx.tenantId())
                .or(() -> spoofingService.findEarliestDhcpServerFirstSeen(ctx.organizationId(), ctx.tenantId()))
                .orElse(null);
        // It ends the configured number of hours after the start, or earlier if an earlier end was recorded.
        Optional<DateTime> learningEndedAt = spoofingService.findDhcpLearningEndedAt(ctx.organizationId(), ctx.tenantId());
        // Example: a start at 10:00 with a 48-hour period gives an end at 10:00 two days later; a
        // recorded end at 11:00 on the first day replaces it. A recorded end later than the
        // computed one is ignored.
        dhcpLearningEnd = learningStart == null ? null : learningStart.plusHours(spoofing.dhcpLearningPeriodHours());
        if (dhcpLearningEnd != null && learningEndedAt.isPresent() && learningEndedAt.get().isBefore(dhcpLearningEnd)) {
            dhcpLearningEnd = learningEndedAt.get();
        }
        // A period of zero or fewer hours never counts as active, even if the computed end happens
        // to lie in the future.
        dhcpLearningActive = dhcpLearningEnd != null
                && spoofing.dhcpLearningPeriodHours() > 0 && dhcpLearningEnd.isAfterNow();
    }

    /**
     * Whole minutes left, rounded down by integer division and never below 1, so a past or
     * imminent end still reads "1 minute". Example: 90 minutes gives "1 hour", 2879 minutes gives
     * "47 hours", 3000 minutes gives 50 hours and therefore "2 days".
     */
    private static String describeRemaining(DateTime until) {
        long minutes = Math.max(1, (until.getMillis() - DateTime.now().getMillis()) / 60000L);
        if (minutes < 60) {
            return minutes + " " + BriefingItems.plural(minutes, "minute", "minutes");
        }

        long hours = minutes / 60;
        if (hours < 48) {
            return hours + " " + BriefingItems.plural(hours, "hour", "hours");
        }

        long days = hours / 24;
        return days + " " + BriefingItems.plural(days, "day", "days");
    }

    /**
     * Counts every call, and records the name only when the method is off.
     */
    private void method(String name, boolean enabled) {
        totalMethods++;
        if (!enabled) {
            disabledMethods.add(name);
        }
    }

    /**
     * One NOTICE item per failed probe, each with count 1 and its probe time as timestamp; the
     * list is empty when there are no taps or no failures in the window.
     */
    public List<BriefingAttentionItemResponse> attention() {
        List<BriefingAttentionItemResponse> items = Lists.newArrayList();

        for (Map<String, Object> error : portalIntegrityErrors) {
            items.add(BriefingItems.attention(BriefingSeverity.NOTICE, "portal", "ETHERNET",
                    "Portal integrity probe on tap \"" + error.get("tap_name") + "\" failed",
                    String.valueOf(error.get("error")), 1L, (DateTime) error.get("probed_at"),
                    BriefingLinks.to("PORTAL_INTEGRITY")));
        }

        return items;
    }

    /**
     * Builds the checks in a fixed section order, each section keyed by its own id. Context
     * networks, monitors and portal integrity are always considered; beacons, DHCP and asset links
     * appear only when their detection is enabled.
     */
    public List<BriefingCheckResponse> checks(TapsCollector taps) {
        List<BriefingCheckResponse> checks = Lists.newArrayList();

        // Context networks

        if (contextNetworks == 0) {
            // With no context networks, the hint appears only if some tap captures Ethernet;
            // otherwise no `context_networks` check is added at all.
            if (taps.capturesType("Ethernet")) {
                checks.add(BriefingItems.info("context_networks",
                        "Add your internal networks for better context",
                        "Tormera uses them to tell internal from external traffic, to identify devices and to enrich findings with network names.",
                        BriefingLinks.to("CONTEXT_NETWORKS")));
            }
        } else {
            checks.add(BriefingItems.ok("context_networks",
                    contextNetworks + " internal " + BriefingItems.plural(contextNetworks, "network", "networks") + " defined",
                    null, BriefingLinks.to("CONTEXT_NETWORKS")));
        }

        // Ethernet monitors

        BriefingLinkResponse monitors = ctx.canManageEthernetMonitoring() ? BriefingLinks.to("ETHERNET_MONITORS") : null;
        // Zero monitors gives an info item. Otherwise the status is OK only when all are enabled:
        // 3 of 4 enabled reads "3 of 4 Ethernet monitors enabled" with status INFO. The link is
        // null for users who cannot manage monitoring.
        if (monitorsTotal == 0) {
            checks.add(BriefingItems.info("ethernet_monitors", "No Ethernet monitors configured",
                    "Monitors alert on custom conditions in your traffic.", monitors));
        } else {
            checks.add(BriefingItems.check("ethernet_monitors", monitorsEnabled == monitorsTotal ? "OK" : "INFO",
                    monitorsEnabled + " of " + monitorsTotal + " Ethernet " + BriefingItems.plural(monitorsTotal, "monitor", "monitors") + " enabled", null,
                    monitors));
        }

        // Detection methods

        if (ctx.canManageEthernetMonitoring() && !disabledMethods.isEmpty()) {
            checks.add(BriefingItems.info("ethernet_methods",
                    disabledMethods.size() + " of " + totalMethods + " Ethernet detection "
                            + BriefingItems.plural(disabledMethods.size(), "method is", "methods are") + " switched off",
                    "Off: " + String.join(", ", disabledMethods) + ".", null));
        }

        // Beacons

        if (beaconDetectionEnabled) {
            // The pluralization follows `beaconsTotal`, not the unclassified count, so 1 of 3
            // reads "1 of 3 beacons wait for classification".
            if (beaconsUnclassified > 0) {
                checks.add(BriefingItems.warn("beacons_classification",
                        beaconsUnclassified + " of " + beaconsTotal + " "
                                + BriefingItems.plural(beaconsTotal, "beacon waits", "beacons wait") + " for classification",
                        "Mark each one benign, suspicious or malicious so Tormera knows which beacons matter.",
                        BriefingLinks.to("BEACONS")));
            } else if (beaconsTotal > 0) {
                checks.add(BriefingItems.ok("beacons_classification",
                        "All " + beaconsTotal + " " + BriefingItems.plural(beaconsTotal, "beacon is", "beacons are") + " classified",
                        null, BriefingLinks.to("BEACONS")));
            } else {
                checks.add(BriefingItems.ok("beacons_classification", "No beacons detected yet",
                        null, BriefingLinks.to("BEACONS")));
            }
        }

        // DHCP

        if (dhcpDetectionEnabled) {
            // Branch order matters: an active learning period outranks everything, then no servers
            // observed, then untrusted servers, and only then the all-trusted OK.
            if (dhcpLearningActive) {
                checks.add(BriefingItems.warn("dhcp_learning",
                        "DHCP server learning period ends in " + describeRemaining(dhcpLearningEnd),
                        "Every DHCP server that answers clients until then is trusted automatically, including rogue ones. "
                                + dhcpServersTrusted + " " + BriefingItems.plural(dhcpServersTrusted, "server", "servers") + " trusted so far.",
                        BriefingLinks.to("SPOOFING_DHCP")));
            } else if (dhcpServersTrusted + dhcpServersUntrusted == 0) {
                checks.add(BriefingItems.info("dhcp_learning", "No DHCP servers observed yet",
                        "Rogue server detection has nothing to compare against until a DHCP server answers a client.",
                        BriefingLinks.to("SPOOFING_DHCP")));
            } else if (dhcpServersUntrusted > 0) {
                checks.add(BriefingItems.warn("dhcp_learning",
                        dhcpServersUntrusted + " untrusted DHCP " + BriefingItems.plural(dhcpServersUntrusted, "server", "servers")
                                + " next to " + dhcpServersTrusted + " trusted",
                        "Learning is complete. Trust the untrusted servers if they are yours, otherwise they are rogue.",
                        BriefingLinks.to("SPOOFING_DHCP")));
            } else {
                checks.add(BriefingItems.ok("dhcp_learning", dhcpServersTrusted + " trusted DHCP "
                        + BriefingItems.plural(dhcpServersTrusted, "server", "servers") + ", learning complete",
                        null, BriefingLinks.to("SPOOFING_DHCP")));
            }
        }

        // Asset identity links

        if (macChangeDetectionEnabled) {
            // Open links are counted regardless of their kind, but the section shows only while
            // MAC change detection is on.
            if (openAssetLinks > 0) {
                checks.add(BriefingItems.info("asset_links_review",
                        openAssetLinks + " MAC address " + BriefingItems.plural(openAssetLinks, "change waits", "changes wait") + " for review",
                        "Each one says a new asset is probably a known device under a new address. "
                                + "Confirm the ones that are, dismiss the rest.",
                        BriefingLinks.to("ASSET_IDENTITY_LINKS")));
            } else {
                checks.add(BriefingItems.ok("asset_links_review", "No MAC address changes wait for review", null,
                        BriefingLinks.to("ASSET_IDENTITY_LINKS")));
            }
        }

        // Portal integrity

        if (!portalIntegrityLastReport.isEmpty()) {
            checks.add(BriefingItems.ok("portal_integrity",
                    "Portal integrity probes report from " + portalIntegrityLastReport.size()
                            + " " + BriefingItems.plural(portalIntegrityLastReport.size(), "tap", "taps"), null,
                    BriefingLinks.to("PORTAL_INTEGRITY")));
        }

        return checks;
    }

    /**
     * Returns a map with a single key, assets, holding the histogram for the combined briefing
     * window; the bucket size comes from `Bucketing` based on that range.
     */
    public Map<String, Object> activity() {
        Map<String, Object> activity = Maps.newHashMap();

        TimeRange combined = ctx.window().combined();
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(combined);

        // Each bucket takes the highest asset count recorded in it, and buckets without statistics
        // rows are absent rather than zero.
        List<BriefingHistogramBucketResponse> assets = ctx.tormera().getDatabase().withHandle(handle -> handle
                .createQuery("SELECT DATE_TRUNC(:date_trunc, timestamp) AS bucket, MAX(asset_count) AS value FROM assets_statistics WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND timestamp >= :from AND timestamp <= :to GROUP BY bucket ORDER BY bucket")
                .bind("date_trunc", bucketing.type().getDateTruncName())
                .bind("organization_id", ctx.organizationId()).bind("tenant_id", ctx.tenantId())
                .bind("from", combined.from()).bind("to", combined.to())
                .map((rs, c) -> BriefingHistogramBucketResponse.create(new DateTime(rs.getTimestamp("bucket")), rs.getLong("value")))
                .list());
        activity.put("assets", assets);

        return activity;
    }

    /**
     * Resets both collections before the tap check, so `attention()` and `checks()` see empty
     * collections rather than null. Returning early avoids binding an empty list into the `IN`
     * clause.
     */
    private void loadPortalIntegrity(Handle handle) {
        portalIntegrityErrors = Lists.newArrayList();
        portalIntegrityLastReport = Maps.newTreeMap();
        if (ctx.taps().isEmpty()) {
            return;
        }

        // Limited to the briefing window and to non-null, non-empty errors; `LIMIT` 5 with
        // descending order keeps the five newest failures.
        handle.createQuery("SELECT r.tap_uuid, t.name AS tap_name, r.error, r.probed_at FROM portal_integrity_reports AS r JOIN taps AS t ON t.uuid = r.tap_uuid WHERE r.tap_uuid IN (<taps>) AND r.probed_at >= :from AND r.probed_at <= :to AND r.error IS NOT NULL AND r.error <> '' ORDER BY r.probed_at DESC LIMIT 5")
                .bindList("taps", ctx.taps()).bind("from", ctx.window().from()).bind("to", ctx.window().to())
                .map((rs, c) -> {
                    Map<String, Object> row = Maps.newHashMap();
                    row.put("tap_name", rs.getString("tap_name"));
                    row.put("error", rs.getString("error"));
                    row.put("probed_at", new DateTime(rs.getTimestamp("probed_at")));
                    return row;
                })
                .forEach(portalIntegrityErrors::add);

        // Uses a fixed 24-hour lookback from now, independent of the briefing window, to decide
        // which taps count as reporting.
        handle.createQuery("SELECT t.name AS tap_name, MAX(r.probed_at) AS last_report FROM portal_integrity_reports AS r JOIN taps AS t ON t.uuid = r.tap_uuid WHERE r.tap_uuid IN (<taps>) AND r.probed_at >= :active_since GROUP BY t.name")
                .bind("active_since", DateTime.now().minusHours(24))
                .bindList("taps", ctx.taps())
                .map((rs, c) -> Map.entry(rs.getString("tap_name"), new DateTime(rs.getTimestamp("last_report"))))
                .forEach(e -> portalIntegrityLastReport.put(e.getKey(), e.getValue()));
    }

}

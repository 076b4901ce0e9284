/*
 * Holds the dotted string keys of the node's metrics, grouped by the subsystem that forms the
 * first segment of each name. Every constant ending in TIMER has a value ending in .timing, the
 * METER constants carry no suffix, and the lag value names its unit. Anything reading the registry
 * finds metrics by these exact strings, so changing a value renames that metric.
 */
package app.tormera.core.util;

/**
 * Names under which the node's timers, meters and gauges are registered in its metric registry.
 */
public class MetricNames {

    /**
     * Beacon timers split candidate discovery from the full detection run, the same split the
     * recon pair uses.
     */
    public static final String BEACON_CANDIDATE_DISCOVERY_TIMER = "beacons.candidate_discovery.timing";
    public static final String BEACON_DETECTION_RUN_TIMER = "beacons.detection_run.timing";

    public static final String DASHBOARD_CONTENT_BUILD_TIMER = "dashboards.content_build.timing";
    public static final String DASHBOARD_TOPOLOGY_BUILD_TIMER = "dashboards.topology_build.timing";

    /**
     * Both database timers measure background work on the database rather than request handling.
     */
    public static final String DATABASE_STATISTICS_COLLECTION_TIMER = "database.statistics_collection.timing";
    public static final String DATABASE_USAGE_CALCULATION_TIMER = "database.usage_calculation.timing";

    public static final String DNS_TUNNEL_DETECTION_RUN_TIMER = "dns_tunnels.detection_run.timing";

    /**
     * Three identity detection runs share the identity prefix and each gets its own timer.
     */
    public static final String IDENTITY_CHANGE_DETECTION_RUN_TIMER = "identity.change_detection_run.timing";
    public static final String IDENTITY_DUPLICATE_MAC_DETECTION_RUN_TIMER = "identity.duplicate_mac_detection_run.timing";
    public static final String IDENTITY_SUCCESSOR_DETECTION_RUN_TIMER = "identity.successor_detection_run.timing";

    public static final String RECON_CANDIDATE_DISCOVERY_TIMER = "recon.candidate_discovery.timing";
    public static final String RECON_DETECTION_RUN_TIMER = "recon.detection_run.timing";

    /**
     * The segmentation group is the only one with meters: alerts, findings, flows and sessions,
     * alongside four timers and one lag value.
     */
    public static final String SEGMENTATION_ALERTS_METER = "segmentation.alerts";
    public static final String SEGMENTATION_BACKFILL_TIMER = "segmentation.backfill.timing";
    public static final String SEGMENTATION_CHUNK_TIMER = "segmentation.chunk.timing";
    public static final String SEGMENTATION_FINDINGS_METER = "segmentation.findings";
    public static final String SEGMENTATION_FLOWS_METER = "segmentation.flows";
    /**
     * Unlike the other names, this one states its unit, seconds, in the key itself.
     */
    public static final String SEGMENTATION_LAG_SECONDS = "segmentation.lag_seconds";
    public static final String SEGMENTATION_RESTAMP_TIMER = "segmentation.restamp.timing";
    public static final String SEGMENTATION_RUN_TIMER = "segmentation.run.timing";
    public static final String SEGMENTATION_SESSIONS_METER = "segmentation.sessions";

    /**
     * Four spoofing detectors each time their own run under the spoofing prefix.
     */
    public static final String SPOOFING_ARP_DETECTION_RUN_TIMER = "spoofing.arp_detection_run.timing";
    public static final String SPOOFING_DHCP_DETECTION_RUN_TIMER = "spoofing.dhcp_detection_run.timing";
    public static final String SPOOFING_DNS_DETECTION_RUN_TIMER = "spoofing.dns_detection_run.timing";
    public static final String SPOOFING_NAMERES_DETECTION_RUN_TIMER = "spoofing.nameres_detection_run.timing";

    /**
     * The tls group has a single timer covering the whole processing of a report.
     */
    public static final String TLS_TOTAL_REPORT_PROCESSING_TIMER = "tls.total_report_processing.timing";

}

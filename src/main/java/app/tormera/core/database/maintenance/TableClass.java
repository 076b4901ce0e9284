/*
 * Sorts tormera's tables into three write-pattern classes and gives each class default autovacuum
 * and storage parameters: vacuum and analyze scale factors as whole percents, a vacuum threshold
 * in rows, a fillfactor, and whether vacuum throttling is disabled. Each constant owns its table
 * list, and ofTable finds a table's class by scanning the constants in declaration order. All
 * state is fixed when the constants are built and is exposed only through getters.
 */
package app.tormera.core.database.maintenance;

import java.util.List;
import java.util.Optional;

/**
 * Groups the tormera tables by the write pattern they see. A class carries the defaults that fit that
 * pattern.
 */
public enum TableClass {

    /**
     * Under PostgreSQL's trigger of threshold plus scale times row count, a 1,000,000-row table is
     * vacuumed after 1000 + 10,000 = 11,000 dead rows. This is the only class with throttling
     * disabled, and its fillfactor of 85 leaves 15% of each page free for updated row versions.
     */
    UPSERT(
            "upsert",
            "Session and ledger tables",
            "Inserted once and updated with every tap report. Vacuumed early and without throttling, "
                    + "with free space on every page for updates.",
            1,      // 1% dead tuples
            1000,   // autovacuum_vacuum_threshold
            2,      // 2% analyze
            85,     // fillfactor
            true,
            List.of(
                    "l4_sessions",
                    "tls_sessions",
                    "nat_traversal_discoveries",
                    "nat_stun_negotiation_flows",
                    "vpn_tunnels",
                    "ssh_sessions",
                    "socks_tunnels",
                    "rtsp_streams",
                    "dhcp_transactions",
                    "webrtc_conversations",
                    "tcp_probes",
                    "assets_attributes",
                    "assets_communication",
                    "assets_activity",
                    "beacon_checkins",
                    "tasks_queue",
                    "recon_probe_history",
                    "segmentation_flows",
                    "segmentation_crossings"
            )
    ),
    /**
     * Fillfactor 100 leaves no free space because rows are not updated. At 5% a 1,000,000-row
     * table waits for 51,000 dead rows, which the bulk deletes supply.
     */
    APPEND(
            "append",
            "Time series tables",
            "Inserted, never updated, and deleted in bulk when they age out. Pages are filled completely.",
            5,      // 5% dead tuples
            1000,   // autovacuum_vacuum_threshold
            2,      // 2% analyze
            100,    // fillfactor
            false,
            List.of(
                    "arp_packets",
                    "icmp_packets",
                    "dns_log",
                    "dns_pairs",
                    "dns_statistics",
                    "l4_statistics",
                    "ntp_transactions",
                    "name_resolution_responses",
                    "portal_integrity_reports",
                    "portal_integrity_hops",
                    "portal_integrity_dhcp_leases",
                    "assets_statistics",
                    "dot11_ssids",
                    "dot11_bssids",
                    "dot11_channels",
                    "dot11_channel_histograms",
                    "dot11_bssid_clients",
                    "dot11_clients",
                    "dot11_client_probereq_ssids",
                    "dot11_disco_frames",
                    "dot11_timeline_events",
                    "bluetooth_devices",
                    "uavs",
                    "uavs_timelines",
                    "uavs_vectors",
                    "tap_metrics_gauges",
                    "tap_metrics_timers",
                    "node_metrics_gauges",
                    "node_metrics_timers",
                    "tap_captures_frequencies",
                    "events",
                    "database_maintenance_log"
            )
    ),
    /**
     * The low threshold dominates for small tables: a 200-row table triggers after 50 + 10 = 60
     * dead rows. Analyze runs at 10%, and fillfactor 50 keeps half of each page free.
     */
    HOT(
            "hot",
            "Small, constantly updated tables",
            "A handful of rows rewritten many times per minute. Half of every page is kept free "
                    + "and the table is vacuumed after a few changes.",
            5,      // 5% dead tuples
            50,     // autovacuum_vacuum_threshold
            10,     // 10% analyze
            50,     // fillfactor
            false,
            List.of(
                    "assets",
                    "assets_hostnames",
                    "assets_ip_addresses",
                    "nodes",
                    "taps",
                    "tap_buses",
                    "tap_captures",
                    "bus_channels",
                    "health_indicators",
                    "registry",
                    "context_mac_addresses",
                    "database_usage_snapshots",
                    "context_mac_addresses_transparent",
                    "auth_users",
                    "dot11_known_networks",
                    "monitors",
                    "beacons",
                    "beacon_sources",
                    "beacon_exclusions",
                    "recon_scan_targets",
                    "recon_scans",
                    "detection_alerts",
                    "detection_alert_attributes",
                    "detection_alert_timeline",
                    "certificates",
                    "spoofing_dhcp_detection_state",
                    "dashboard_displays",
                    "segmentation_findings",
                    "segmentation_engine_state",
                    "segmentation_exclusions"
            )
    );

    /**
     * Short lowercase identifier, distinct from the constant's name(), for example "upsert" for
     * UPSERT.
     */
    private final String key;
    private final String title;
    private final String description;
    /**
     * Whole percents, for example 1 for 1%, rather than the fractions that PostgreSQL scale-factor
     * parameters take.
     */
    private final int defaultVacuumScalePercent;
    private final int defaultVacuumThreshold;
    private final int defaultAnalyzeScalePercent;
    /**
     * Page fill percent; all three values lie inside PostgreSQL's table range of 10 to 100.
     */
    private final int defaultFillfactor;
    /**
     * True only for UPSERT.
     */
    private final boolean disableVacuumCostDelay;
    /**
     * Built with List.of, so it is unmodifiable and getTables can return it directly.
     */
    private final List<String> tables;

    TableClass(final String key,
               final String title,
               final String description,
               final int defaultVacuumScalePercent,
               final int defaultVacuumThreshold,
               final int defaultAnalyzeScalePercent,
               final int defaultFillfactor,
               final boolean disableVacuumCostDelay,
               final List<String> tables) {
        this.key = key;
        this.title = title;
        this.description = description;
        this.defaultVacuumScalePercent = defaultVacuumScalePercent;
        this.defaultVacuumThreshold = defaultVacuumThreshold;
        this.defaultAnalyzeScalePercent = defaultAnalyzeScalePercent;
        this.defaultFillfactor = defaultFillfactor;
        this.disableVacuumCostDelay = disableVacuumCostDelay;
        this.tables = tables;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDefaultVacuumScalePercent() {
        return defaultVacuumScalePercent;
    }

    public int getDefaultVacuumThreshold() {
        return defaultVacuumThreshold;
    }

    public int getDefaultAnalyzeScalePercent() {
        return defaultAnalyzeScalePercent;
    }

    public int getDefaultFillfactor() {
        return defaultFillfactor;
    }

    public boolean isDisableVacuumCostDelay() {
        return disableVacuumCostDelay;
    }

    public List<String> getTables() {
        return tables;
    }

    /**
     * Exact, case-sensitive match, so a schema-qualified or unlisted name yields empty. A name
     * listed in two classes would resolve to the earlier constant.
     */
    public static Optional<TableClass> ofTable(final String tableName) {
        for (TableClass c : values()) {
            if (c.tables.contains(tableName)) {
                return Optional.of(c);
            }
        }
        return Optional.empty();
    }

}

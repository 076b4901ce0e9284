/*
 * Measures how many rows and bytes each data category holds. getSnapshot reads only the newest
 * calculated_at. calculate runs on a handle the caller supplies: it counts each listed table that
 * exists in the public schema and sums its total size. It then upserts one row per category, so
 * getSnapshot stops reporting an estimate only after calculate has written at least once.
 */
package app.tormera.core.database.usage;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.DataCategory;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * How much data each DataCategory holds, in rows and bytes of its tables. calculate() counts them
 * exactly, as a queued database maintenance action, and keeps the result in
 * database_usage_snapshots. Until a first calculation exists, the snapshot is only an estimate.
 */
public class DatabaseUsage {

    /**
     * estimated is true when no calculation row exists; calculatedAt then holds the current time
     * instead of a stored one.
     */
    public record Snapshot(boolean estimated, DateTime calculatedAt) {}

    /**
     * The tables of each category. Tables that do not exist in this database are skipped.
     */
    private static final Map<DataCategory, List<String>> TABLES = Map.ofEntries(
            Map.entry(DataCategory.DOT11, List.of("dot11_ssids", "dot11_bssids", "dot11_channels",
                    "dot11_channel_histograms", "dot11_bssid_clients", "dot11_clients", "dot11_client_probereq_ssids",
                    "dot11_disco_frames")),
            Map.entry(DataCategory.BLUETOOTH, List.of("bluetooth_devices")),
            Map.entry(DataCategory.ETHERNET_L4, List.of("l4_sessions", "l4_statistics")),
            Map.entry(DataCategory.ETHERNET_DNS, List.of("dns_log", "dns_pairs", "dns_statistics")),
            Map.entry(DataCategory.PORTAL_INTEGRITY, List.of("portal_integrity_reports", "portal_integrity_hops",
                    "portal_integrity_dhcp_leases")),
            Map.entry(DataCategory.TLS_CERTIFICATES, List.of("certificates")),
            Map.entry(DataCategory.UAV, List.of("uavs", "uavs_timelines", "uavs_vectors")),
            Map.entry(DataCategory.TIMELINE_EVENTS_DOT11, List.of("dot11_timeline_events")),
            Map.entry(DataCategory.ASSET_ACTIVITY, List.of("assets_activity")),
            Map.entry(DataCategory.ASSET_ATTRIBUTES, List.of("assets_attributes")),
            Map.entry(DataCategory.ASSET_COMMUNICATION, List.of("assets_communication")),
            Map.entry(DataCategory.ASSET_STATISTICS, List.of("assets_statistics")),
            Map.entry(DataCategory.ASSET_IDENTITY, List.of("assets_identity_duplicate_findings",
                    "assets_identity_change_findings", "assets_links"))
    );

    private final TormeraNode tormera;

    public DatabaseUsage(TormeraNode tormera) {
        this.tormera = tormera;
    }

    public Snapshot getSnapshot() {
        // MAX over an empty table yields one NULL row, which JDBI's findOne reports as an empty
        // Optional.
        Optional<DateTime> calculatedAt = tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT MAX(calculated_at) FROM database_usage_snapshots")
                .mapTo(DateTime.class)
                .findOne());

        // With no rows this gives Snapshot(true, now); otherwise it gives Snapshot(false, the
        // latest calculated_at).
        return calculatedAt.map(at -> new Snapshot(false, at)).orElseGet(() -> new Snapshot(true, DateTime.now()));
    }

    /**
     * @return the number of categories counted
     */
    public int calculate(Handle handle) {
        // Only tables in the public schema are considered; the set lets missing tables be skipped
        // instead of making COUNT fail.
        Set<String> existing = handle.createQuery("SELECT tablename FROM pg_tables WHERE schemaname = 'public'")
                .mapTo(String.class)
                .set();

        // Every category is written, even one whose tables all are missing; it then stores 0 rows
        // and 0 bytes. For example, ETHERNET_DNS with only dns_log present sums dns_log alone.
        for (Map.Entry<DataCategory, List<String>> category : TABLES.entrySet()) {
            long rows = 0;
            long bytes = 0;
            for (String table : category.getValue()) {
                if (!existing.contains(table)) {
                    continue;
                }
                // The quoted name serves both as the FROM identifier and as the text cast to
                // regclass.
                String identifier = "\"" + table + "\"";
                // COUNT(*) gives an exact count but reads the whole table.
                rows += handle.createQuery("SELECT COUNT(*) FROM " + identifier).mapTo(Long.class).one();
                // In PostgreSQL, pg_total_relation_size includes the table's indexes and TOAST
                // data.
                bytes += handle.createQuery("SELECT pg_total_relation_size(CAST(:table AS regclass))")
                        .bind("table", identifier)
                        .mapTo(Long.class)
                        .one();
            }

            // ON CONFLICT (category) keeps one row per category, and each run overwrites it. NOW()
            // is the transaction start time, so categories written in one transaction share a
            // timestamp.
            handle.createUpdate("INSERT INTO database_usage_snapshots(category, row_count, size_bytes, calculated_at) " +
                            "VALUES(:category, :row_count, :size_bytes, NOW()) ON CONFLICT (category) DO UPDATE SET " +
                            "row_count = EXCLUDED.row_count, size_bytes = EXCLUDED.size_bytes, calculated_at = NOW()")
                    .bind("category", category.getKey().name())
                    .bind("row_count", rows)
                    .bind("size_bytes", bytes)
                    .execute();
        }

        // The result is the number of mapped categories, 13, however many tables actually existed.
        return TABLES.size();
    }

}

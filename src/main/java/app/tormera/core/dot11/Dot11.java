/*
 * The WiFi (802.11) data that the taps record: the BSSIDs they saw with the SSIDs those advertised
 * (dot11_bssids, dot11_ssids), and the deauthentication and disassociation frames they captured
 * (dot11_disco_frames). Only the histograms that the dashboards read are here.
 */
package app.tormera.core.dot11;

import app.tormera.core.TormeraNode;
import app.tormera.core.dot11.db.BSSIDAndSSIDCountHistogramEntry;
import app.tormera.core.dot11.db.DiscoHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.core.util.filters.GeneratedSql;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Builds the dashboard histogram queries over the tap tables. Each method returns an empty list
 * without touching the database when nothing can match, and otherwise runs one grouped query
 * through the node's Database.
 */
public class Dot11 {

    /**
     * disco_type of the deauthentication and the disassociation frames.
     */
    public static final String DISCO_TYPE_DEAUTHENTICATION = "DEAUTHENTICATION";
    public static final String DISCO_TYPE_DISASSOCIATION = "DISASSOCIATION";

    /**
     * Compared against UPPER(d.receiver), so it must stay upper case for broadcast frames to be
     * counted.
     */
    private static final String BROADCAST_ADDRESS = "FF:FF:FF:FF:FF:FF";

    private final TormeraNode tormera;

    public Dot11(TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * The distinct BSSIDs, and the distinct SSIDs they advertised, that the taps saw in each
     * bucket. Filter fields: bssid, ssid.
     */
    public List<BSSIDAndSSIDCountHistogramEntry> getBSSIDAndSSIDCountHistogram(TimeRange timeRange,
                                                                               Bucketing.BucketingConfiguration bucketing,
                                                                               Filters filters,
                                                                               List<UUID> taps) {
        // Returning early keeps an empty list from reaching bindList and the IN (<taps>) clause.
        if (taps.isEmpty()) {
            return List.of();
        }

        // Turns each filter on bssid or ssid into SQL on the b and s aliases of the query below.
        // Any other field name throws, so a field offered to users must also be added here.
        FilterSqlFragment filterSql = FilterSql.generate(filters, (bindId, fieldName, operator) -> switch (fieldName) {
            case "bssid" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "b.bssid", operator), "");
            case "ssid" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "s.ssid", operator), "");
            default -> throw new IllegalArgumentException("Unknown filter field [" + fieldName + "].");
        });
        // date_trunc groups rows by the bucketing unit. With hourly buckets, a BSSID seen at 10:05
        // and at 10:50 counts once, in the 10:00 bucket. The LEFT JOIN keeps BSSIDs without SSIDs:
        // they add to bssid_count, while COUNT(DISTINCT) skips their null ssid. Both ends of the
        // time range are inclusive.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT date_trunc(:trunc, b.created_at) AS bucket, COUNT(DISTINCT b.bssid) AS bssid_count, " +
                                "COUNT(DISTINCT s.ssid) AS ssid_count FROM dot11_bssids b " +
                                "LEFT JOIN dot11_ssids s ON s.bssid_id = b.id " +
                                "WHERE b.tap_uuid IN (<taps>) AND b.created_at >= :from AND b.created_at <= :to " +
                                filterSql.whereSql() +
                                "GROUP BY bucket ORDER BY bucket ASC")
                .bind("trunc", bucketing.type().getDateTruncName())
                .bindList("taps", taps)
                .bind("from", timeRange.from())
                .bind("to", timeRange.to())
                .bindMap(filterSql.bindings())
                .map((rs, ctx) -> BSSIDAndSSIDCountHistogramEntry.create(
                        new DateTime(rs.getTimestamp("bucket")), rs.getLong("bssid_count"), rs.getLong("ssid_count")))
                .list());
    }

    /**
     * The deauthentication and disassociation frames the taps captured in each bucket. Filter
     * fields: bssid, transmitter, receiver.
     *
     * @param bssids only the frames of these BSSIDs, or all frames if null
     */
    public List<DiscoHistogramEntry> getDiscoHistogram(TimeRange timeRange,
                                                       Bucketing.BucketingConfiguration bucketing,
                                                       List<UUID> taps,
                                                       Filters filters,
                                                       @Nullable List<String> bssids) {
        // A null bssids list means no BSSID restriction. A non-null empty list can match nothing,
        // so it returns empty, as with no taps.
        if (taps.isEmpty() || (bssids != null && bssids.isEmpty())) {
            return List.of();
        }

        // Same scheme over the bssid, transmitter and receiver columns of the frame table. Other
        // fields throw IllegalArgumentException.
        FilterSqlFragment filterSql = FilterSql.generate(filters, (bindId, fieldName, operator) -> switch (fieldName) {
            case "bssid" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "d.bssid", operator), "");
            case "transmitter" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "d.transmitter", operator), "");
            case "receiver" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "d.receiver", operator), "");
            default -> throw new IllegalArgumentException("Unknown filter field [" + fieldName + "].");
        });
        return tormera.getDatabase().withHandle(handle -> {
            // Each FILTER clause sums frame_count over a subset of the bucket's rows, and COALESCE
            // makes a subset with no rows 0. Example: rows of 3 deauthentication frames to the
            // broadcast address and 2 disassociation frames give frame_count 5, deauthentication
            // 3, disassociation 2, broadcast 3. UPPER on receiver lets lower-case stored addresses
            // match.
            var query = handle.createQuery(
                            "SELECT date_trunc(:trunc, d.created_at) AS bucket, SUM(d.frame_count) AS frame_count, " +
                                    "COALESCE(SUM(d.frame_count) FILTER (WHERE d.disco_type = :deauthentication), 0) " +
                                    "AS deauthentication_count, " +
                                    "COALESCE(SUM(d.frame_count) FILTER (WHERE d.disco_type = :disassociation), 0) " +
                                    "AS disassociation_count, " +
                                    "COALESCE(SUM(d.frame_count) FILTER (WHERE UPPER(d.receiver) = :broadcast), 0) " +
                                    "AS broadcast_count FROM dot11_disco_frames d " +
                                    "WHERE d.tap_uuid IN (<taps>) AND d.created_at >= :from AND d.created_at <= :to " +
                                    (bssids == null ? "" : "AND UPPER(d.bssid) IN (<bssids>) ") +
                                    filterSql.whereSql() +
                                    "GROUP BY bucket ORDER BY bucket ASC")
                    .bind("trunc", bucketing.type().getDateTruncName())
                    .bind("deauthentication", DISCO_TYPE_DEAUTHENTICATION)
                    .bind("disassociation", DISCO_TYPE_DISASSOCIATION)
                    .bind("broadcast", BROADCAST_ADDRESS)
                    .bindList("taps", taps)
                    .bind("from", timeRange.from())
                    .bind("to", timeRange.to())
                    .bindMap(filterSql.bindings());
            // Bound only when the IN (<bssids>) clause was appended above. The values are
            // upper-cased to match UPPER(d.bssid), so the caller's letter case does not matter.
            if (bssids != null) {
                query.bindList("bssids", bssids.stream().map(String::toUpperCase).toList());
            }
            return query.map((rs, ctx) -> DiscoHistogramEntry.create(
                            new DateTime(rs.getTimestamp("bucket")),
                            rs.getLong("frame_count"),
                            rs.getLong("deauthentication_count"),
                            rs.getLong("disassociation_count"),
                            rs.getLong("broadcast_count")))
                    .list();
        });
    }

}

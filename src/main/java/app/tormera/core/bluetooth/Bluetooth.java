/*
 * The Bluetooth devices that the taps record in bluetooth_devices, one row a sighting. Only the
 * histogram that the dashboards read is here.
 */
package app.tormera.core.bluetooth;

import app.tormera.core.TormeraNode;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.core.util.filters.GeneratedSql;

import java.util.List;
import java.util.UUID;

public class Bluetooth {

    private final TormeraNode tormera;

    public Bluetooth(TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * The distinct devices the taps saw in each bucket. Filter fields: mac, name.
     */
    public List<GenericIntegerHistogramEntry> getDeviceCountHistogram(TimeRange timeRange,
                                                                      Bucketing.BucketingConfiguration bucketing,
                                                                      Filters filters,
                                                                      List<UUID> taps) {
        // With no taps there is nothing to count. Returning an empty list here skips the query and
        // keeps the IN (<taps>) list from being empty.
        if (taps.isEmpty()) {
            return List.of();
        }

        // The filters become a WHERE fragment with its own named bindings. mac goes through the
        // MAC address matcher and name through a string match, both on bluetooth_devices columns.
        FilterSqlFragment filterSql = FilterSql.generate(filters, (bindId, fieldName, operator) -> switch (fieldName) {
            case "mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "mac", operator), "");
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            // Any other field throws, so an unknown filter fails the whole histogram.
            default -> throw new IllegalArgumentException("Unknown filter field [" + fieldName + "].");
        });
        // Rows are grouped by date_trunc of last_seen at the bucketing's unit, and each bucket
        // counts distinct MACs. With the hour unit, two sightings of one MAC at 10:05 and 10:40
        // count once in the 10:00 bucket. Both ends of the range are inclusive. Buckets without
        // rows are left out, not reported as zero. The filter fragment goes between the time
        // condition and GROUP BY, and its bindings are added with bindMap.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT date_trunc(:trunc, last_seen) AS bucket, COUNT(DISTINCT mac) AS value " +
                                "FROM bluetooth_devices WHERE tap_uuid IN (<taps>) " +
                                "AND last_seen >= :from AND last_seen <= :to " +
                                filterSql.whereSql() +
                                "GROUP BY bucket ORDER BY bucket ASC")
                .bind("trunc", bucketing.type().getDateTruncName())
                .bindList("taps", taps)
                .bind("from", timeRange.from())
                .bind("to", timeRange.to())
                .bindMap(filterSql.bindings())
                .mapTo(GenericIntegerHistogramEntry.class)
                .list());
    }

}

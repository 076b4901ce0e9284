/*
 * Translates a named check-in filter into a SQL condition for beacon check-in queries. Source
 * fields point at columns under alias s, while every other field points at alias c, so the
 * enclosing query must define both aliases. IP, MAC and numeric fields are each handed to the
 * matching FilterSql helper.
 */
package app.tormera.core.ethernet.beacons;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class BeaconCheckinFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String name, FilterOperator filterOperator) {
        return switch (name) {
            case "source_address" -> GeneratedSql.create(
                    FilterSql.ipAddressMatch(bindId, "s.source_address", filterOperator), ""
            );
            case "source_mac" -> GeneratedSql.create(
                    FilterSql.macAddressMatch(bindId, "s.source_mac", filterOperator), ""
            );
            case "destination_address" -> GeneratedSql.create(
                    FilterSql.ipAddressMatch(bindId, "c.destination_address", filterOperator), ""
            );
            case "destination_mac" -> GeneratedSql.create(
                    FilterSql.macAddressMatch(bindId, "c.destination_mac", filterOperator), ""
            );
            case "bytes_total" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, "c.bytes_total", filterOperator), ""
            );
            case "session_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, "c.session_count", filterOperator), ""
            );
            // Names must match exactly, including case. Any other name throws here, and a null
            // name throws NullPointerException from the switch itself.
            default -> throw new RuntimeException("Unknown field name [" + name + "].");
        };
    }

}

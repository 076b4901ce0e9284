/*
 * Maps filter field names for beacons to SQL predicates, choosing string, IP address, numeric or
 * boolean matching per column through FilterSql helpers. An optional table alias is put in front
 * of every column name so the predicates also work in queries that alias the beacon table.
 */
package app.tormera.core.ethernet.beacons;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class BeaconFilters implements SqlFilterProvider {

    /**
     * Either empty or the alias followed by a dot, ready to put before a column name.
     */
    private final String prefix;

    public BeaconFilters() {
        this("");
    }

    public BeaconFilters(String tableAlias) {
        // A null or empty alias gives bare column names; the alias "b" gives "b.name".
        this.prefix = tableAlias == null || tableAlias.isEmpty() ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "description", operator), "");
            case "type" -> GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "type", operator), "");
            case "classification" -> GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "classification", operator), "");
            case "destination_host" -> GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "destination_host", operator), "");
            case "destination_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, prefix + "destination_address", operator), "");
            case "destination_port" -> GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "destination_port", operator), "");
            case "destination_is_site_local" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, prefix + "destination_is_site_local", operator), "");
            case "source_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "source_count", operator), "");
            case "checkin_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "checkin_count", operator), "");
            case "interval_seconds" -> GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "interval_seconds", operator), "");
            // A field outside this list throws instead of being ignored, so building the SQL fails
            // rather than silently dropping the condition.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

/*
 * Translates a filter on an exclusion-entry field into an SQL condition on the column of the same
 * name, picking a string, boolean or numeric comparison by field type. The beacon type field gets
 * its own list-membership condition because that column holds several types in one value.
 */
package app.tormera.core.ethernet.beacons;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class BeaconExclusionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        // Field names are matched exactly; any name not listed here throws instead of being
        // ignored, so a new filterable field needs its own case.
        switch (fieldName) {
            case "name":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            case "description":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "description", operator), "");
            case "enabled":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "enabled", operator), "");
            case "destination_host":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "destination_host", operator), "");
            case "destination_cidr":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "destination_cidr", operator), "");
            case "destination_ports":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "destination_ports", operator), "");
            case "beacon_type":
                return GeneratedSql.create(beaconTypeMatch(bindId, operator), "");
            case "source_cidr":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "source_cidr", operator), "");
            case "source_mac":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "source_mac", operator), "");
            case "match_count":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "match_count", operator), "");
            default:
                throw new RuntimeException("Unknown field name [" + fieldName + "].");
        }
    }

    private static String beaconTypeMatch(String bindId, FilterOperator operator) {
        // Wrapping both the stored list and the bound value in commas makes LIKE match whole list
        // entries only: stored "A,B" becomes ",A,B,", which matches "%,B,%" but not a value that
        // is only a prefix or part of an entry.
        final String contains = "(',' || " + "beacon_types" + " || ',') LIKE ('%,' || :" + bindId + " || ',%')";
        switch (operator) {
            case EQUALS:
                // beacon_types IS NOT NULL keeps rows without any type out of an equality match.
                return "(beacon_types IS NOT NULL AND " + contains + ")";
            case NOT_EQUALS:
                // A NULL beacon_types counts as not containing the type, so such rows are included
                // here rather than dropped by NULL comparison rules.
                return "(beacon_types IS NULL OR NOT " + contains + ")";
            default:
                // Only equality and inequality have a meaning for membership in the list; every
                // other operator is rejected.
                throw new RuntimeException("Invalid operator [" + operator + "] for beacon type field.");
        }
    }

}

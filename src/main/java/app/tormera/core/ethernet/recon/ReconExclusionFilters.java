/*
 * Turns a filter on one recon-exclusion field into an SQL condition string in which the filter
 * value is referenced as the named parameter :bindId. Most fields delegate to the FilterSql
 * helpers for string, boolean or numeric matching on a column of the same name. scan_type is
 * instead matched by scanTypeMatch against a comma-separated scan_types column. Every field passes
 * an empty string as the second argument of GeneratedSql.create.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class ReconExclusionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "name" ->
                    GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            case "description" ->
                    GeneratedSql.create(FilterSql.stringMatch(bindId, "description", operator), "");
            case "enabled" ->
                    GeneratedSql.create(FilterSql.booleanMatch(bindId, "enabled", operator), "");
            // The filter field is singular while the column it reads is scan_types, which holds
            // several comma-separated values.
            case "scan_type" ->
                    GeneratedSql.create(scanTypeMatch(bindId, operator), "");
            case "source_cidr" ->
                    GeneratedSql.create(FilterSql.stringMatch(bindId, "source_cidr", operator), "");
            case "source_mac" ->
                    GeneratedSql.create(FilterSql.stringMatch(bindId, "source_mac", operator), "");
            case "target_cidr" ->
                    GeneratedSql.create(FilterSql.stringMatch(bindId, "target_cidr", operator), "");
            case "match_count" ->
                    GeneratedSql.create(FilterSql.numericMatch(bindId, "match_count", operator), "");
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

    /**
     * Wrapping both sides in commas makes the match exact per element. For example, scan_types
     * 'port_scan,host_sweep' becomes ',port_scan,host_sweep,', which matches '%,host_sweep,%' but
     * not '%,host,%'. Only EQUALS and NOT_EQUALS are supported.
     */
    private static String scanTypeMatch(String bindId, FilterOperator operator) {
        // Checks whether the bound value is one element of the comma-separated scan_types list.
        String containsCheck = "(',' || scan_types || ',') LIKE " +
                "('%,' || :" + bindId + " || ',%')";
        return switch (operator) {
            // A NULL scan_types makes the LIKE evaluate to NULL, so the explicit IS NOT NULL keeps
            // those rows out of an equality match.
            case EQUALS -> "(scan_types IS NOT NULL AND " + containsCheck + ")";
            // Rows with NULL scan_types count as not containing the value and are included,
            // because NOT of a NULL LIKE would otherwise drop them.
            case NOT_EQUALS -> "(scan_types IS NULL OR NOT " + containsCheck + ")";
            // Any other operator, such as a numeric comparison, has no meaning for a membership
            // test and is rejected with RuntimeException.
            default -> throw new RuntimeException("Invalid operator [" + operator + "] for scan type field.");
        };
    }

}

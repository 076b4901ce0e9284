/*
 * Maps each supported filter field to a WHERE fragment on the column of the same name, choosing
 * string, boolean or numeric matching by the column's type.
 */
package app.tormera.core.ethernet.dhcp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Turns a filter field of the DHCP fingerprint exclusion list into SQL on
 * dhcp_fingerprint_exclusions.
 */
public class DHCPFingerprintExclusionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "description", operator), "");
            case "enabled" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "enabled", operator), "");
            case "mac" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "mac", operator), "");
            // Uses numericMatch rather than stringMatch, since match_count is a number column.
            case "match_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "match_count", operator), "");
            // Only the five listed fields are accepted; any other field name aborts filter
            // generation with an unchecked exception.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

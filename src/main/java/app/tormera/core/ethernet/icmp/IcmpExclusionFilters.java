/*
 * Turns a filter field name and operator into an SQL condition on a column of the ICMP exclusion
 * table, using the string, boolean or numeric matcher from FilterSql that fits the column.
 * IcmpExclusions passes an instance to FilterSql.generate for its count and list queries, so only
 * these field names can be filtered on.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class IcmpExclusionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "description", operator), "");
            case "enabled" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "enabled", operator), "");
            case "source_cidr" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "source_cidr", operator), "");
            case "source_mac" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "source_mac", operator), "");
            case "gateway_cidr" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "gateway_cidr", operator), "");
            case "match_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "match_count", operator), "");

            // Any other field name makes the whole filter build fail instead of being ignored, so
            // a new filterable column needs its own case here.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

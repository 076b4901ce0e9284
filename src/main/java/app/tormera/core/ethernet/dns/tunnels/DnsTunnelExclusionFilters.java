/*
 * Turns a filter on an exclusion list field into SQL on the column of the same name, using string,
 * boolean or numeric matching according to the field.
 */
package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class DnsTunnelExclusionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        // Any other field name throws, so only these six columns reach the generated SQL; each
        // case passes an empty second part to GeneratedSql.create.
        switch (fieldName) {
            case "name":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            case "description":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "description", operator), "");
            case "enabled":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "enabled", operator), "");
            case "domain":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "domain", operator), "");
            case "client_address_cidr":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "client_address_cidr", operator), "");
            case "match_count":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "match_count", operator), "");
            default:
                throw new RuntimeException("Unknown field name [" + fieldName + "].");
        }
    }

}

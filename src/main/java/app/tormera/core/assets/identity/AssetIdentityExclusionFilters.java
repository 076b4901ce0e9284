/*
 * Turns a filter field name into SQL for a column of assets_identity_exclusions. It picks the
 * string, boolean or numeric match helper by the column's type and passes the bind id and operator
 * through unchanged. The second value given to GeneratedSql.create is always an empty string.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class AssetIdentityExclusionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "description", operator), "");
            case "enabled" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "enabled", operator), "");
            case "mac" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "mac", operator), "");
            case "match_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "match_count", operator), "");
            // Any field other than the five listed aborts query building with a RuntimeException,
            // so each new filterable column needs its own case.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

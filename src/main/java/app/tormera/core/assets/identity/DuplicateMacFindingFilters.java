/*
 * Turns duplicate-MAC finding filter field names into SQL conditions on the columns of
 * assets_identity_duplicate_findings.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Each field maps to the column of the same name: mac goes through the MAC address matcher, and
 * the two counts through the numeric matcher, so operators such as greater-than work on them.
 */
public class DuplicateMacFindingFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "mac", operator), "");
            case "stack_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "stack_count", operator), "");
            case "session_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "session_count", operator), "");
            // Any other field name throws, so an unknown filter fails the whole query instead of
            // being dropped. A new filterable column needs its own case here.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

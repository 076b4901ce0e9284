/*
 * Maps each address-group filter field to a condition on the unqualified column of the same name.
 * The address goes through the IP matcher and the three counters through the numeric matcher, all
 * in the first SQL part.
 */
package app.tormera.core.ethernet.segmentation.filters;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class GroupAddressFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        return switch (fieldName) {
            case "address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "address", operator), "");
            case "sessions_from" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "sessions_from", operator), "");
            case "sessions_to" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "sessions_to", operator), "");
            case "answered" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "answered", operator), "");
            // Any other name throws and stops the filter from being built.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

/*
 * Maps a finding-target filter field to an SQL condition on the column of the same name under
 * alias t, using the string, numeric or IP matcher that fits its type, so the enclosing query must
 * alias the target table as t.
 */
package app.tormera.core.ethernet.segmentation.filters;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class FindingTargetFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        return switch (fieldName) {
            case "address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "t.address", operator), "");
            case "l4_type" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "t.l4_type", operator), "");
            case "port" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "t.port", operator), "");
            case "protocol" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "t.protocol", operator), "");
            case "outcome" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "t.outcome", operator), "");
            case "sessions" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "t.sessions", operator), "");
            // Unknown field names throw instead of being dropped from the query.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

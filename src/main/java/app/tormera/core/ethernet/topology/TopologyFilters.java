/*
 * Builds topology filter SQL by handling only the duration field itself and passing every other
 * field, along with unknown-field errors, to L4Filters.
 */
package app.tormera.core.ethernet.topology;

import app.tormera.core.ethernet.l4.filters.L4Filters;
import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class TopologyFilters implements SqlFilterProvider {

    private final L4Filters l4Filters = new L4Filters();

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        // Duration is computed per row, with no aggregate, in milliseconds between start_time and
        // most_recent_segment_time, so it goes in the first argument rather than the HAVING slot.
        if ("duration".equals(fieldName)) {
            return GeneratedSql.create(FilterSql.numericMatch(
                    bindId,
                    "(EXTRACT(EPOCH FROM (most_recent_segment_time - start_time)) * 1000)",
                    operator
            ), "");
        }

        return l4Filters.buildSql(bindId, fieldName, operator);
    }

}

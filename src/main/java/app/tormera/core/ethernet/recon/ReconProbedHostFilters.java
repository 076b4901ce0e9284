/*
 * Translates UI filter field names for probed hosts into SQL conditions. The address filter
 * becomes an IP match on target_address, and the three count fields become numeric comparisons on
 * the column of the same name. Any other field name throws, so a filter on a field that does not
 * exist fails instead of being ignored silently.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class ReconProbedHostFilters implements SqlFilterProvider {
    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        switch (fieldName) {
            case "address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "target_address", operator), "");
            case "source_count":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "source_count", operator), "");
            case "port_count":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "port_count", operator), "");
            case "failed_port_count":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "failed_port_count", operator), "");
            default:
                throw new RuntimeException("Unknown field name [" + fieldName + "].");
        }
    }
}

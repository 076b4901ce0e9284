/*
 * Maps the four filterable fields of recon scan targets to FilterSql row conditions on unqualified
 * columns. Each condition goes in the first GeneratedSql argument, and the aggregate part is
 * empty.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Maps filter field names to SQL conditions on recon_scan_targets columns.
 */
public class ReconScanTargetFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "target_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "target_address", operator), "");
            case "outcome" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "outcome", operator), "");
            // Both fields use the field name itself as the column name, so renaming either side
            // breaks the match.
            case "target_port", "probe_count" ->
                    GeneratedSql.create(FilterSql.numericMatch(bindId, fieldName, operator), "");
            // Any other name throws instead of being ignored.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

/*
 * Turns a filter field and operator into a GeneratedSql. The row condition goes in the first
 * argument and the second is left empty. The SQL text comes from FilterSql, and each column is
 * qualified with the optional alias.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Maps filter field names to SQL conditions on recon_scans columns. An optional table alias lets
 * the same filters work in joined queries.
 */
public class ReconScanFilters implements SqlFilterProvider {

    /**
     * Either empty or the alias followed by a dot, fixed at construction. For example, alias "s"
     * turns the type column into "s.type".
     */
    private final String prefix;

    public ReconScanFilters() {
        this(null);
    }

    public ReconScanFilters(String tableAlias) {
        // A null alias and an empty alias both give unqualified columns.
        this.prefix = tableAlias == null || tableAlias.isEmpty() ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "type" -> GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "type", operator), "");
            // These cases reuse fieldName as the column name, so each field name must equal its
            // column exactly.
            case "source_address", "target_address" ->
                    GeneratedSql.create(FilterSql.ipAddressMatch(bindId, prefix + fieldName, operator), "");
            case "source_mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, prefix + "source_mac", operator), "");
            case "host_count", "port_count", "probe_count", "open_count" ->
                    GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + fieldName, operator), "");
            // An unknown name throws rather than being skipped, so a request never runs with one
            // of its conditions dropped.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

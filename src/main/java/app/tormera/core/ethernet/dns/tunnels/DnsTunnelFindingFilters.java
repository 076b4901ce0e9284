/*
 * Maps filter field names on DNS tunnel findings to SQL conditions, so the shared filter code can
 * query findings with column names optionally qualified by a table alias. Most fields go to the
 * typed match helpers on FilterSql, while the indicator field is checked against a JSONB column.
 */
package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filter definitions for DNS tunnel findings.
 */
public class DnsTunnelFindingFilters implements SqlFilterProvider {

    /**
     * Either empty or the alias plus a dot, so it can go in front of every column name; for
     * example, alias "f" turns "domain" into "f.domain".
     */
    private final String prefix;

    public DnsTunnelFindingFilters() {
        this(null);
    }

    public DnsTunnelFindingFilters(String tableAlias) {
        this.prefix = tableAlias == null ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            // IP addresses
            case "client_address" ->
                    GeneratedSql.create(FilterSql.ipAddressMatch(bindId, prefix + "client_address", operator), "");

            // MAC addresses
            case "client_mac" ->
                    GeneratedSql.create(FilterSql.macAddressMatch(bindId, prefix + "client_mac", operator), "");

            // Plain text fields
            case "domain" ->
                    GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "domain", operator), "");

            // Numeric fields
            case "query_count", "distinct_name_count", "negative_count" ->
                    GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + fieldName, operator), "");

            // Indicators (JSONB)
            case "indicator" -> GeneratedSql.create(indicatorMatch(bindId, operator), "");

            // Any field name not listed above throws here, so only these columns can reach the
            // generated SQL.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

    /**
     * For EQUALS and NOT_EQUALS, PostgreSQL's jsonb_exists tests whether the bound value is a
     * top-level key or string element of the indicators column; every other operator falls back to
     * a plain text match on the column cast to text.
     */
    private String indicatorMatch(String bindId, FilterOperator operator) {
        final String contains = "jsonb_exists(" + prefix + "indicators, :" + bindId + ")";
        return switch (operator) {
            case EQUALS -> contains;
            case NOT_EQUALS -> "NOT " + contains;
            default -> FilterSql.stringMatch(bindId, prefix + "indicators::text", operator);
        };
    }

}

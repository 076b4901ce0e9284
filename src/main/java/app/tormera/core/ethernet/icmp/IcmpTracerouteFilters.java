/*
 * Turns one filter condition on an ICMP traceroute row into a SQL fragment wrapped in
 * GeneratedSql. The constructor fixes a table-alias prefix that every column reference is built
 * from. buildSql picks the column and the FilterSql matcher by field name, and the protocol column
 * goes through the local protocolMatch instead. The second argument passed to GeneratedSql.create
 * is an empty string in every case.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filter provider for ICMP traceroute records. Maps filter field names onto
 * table columns, optionally qualified with a table alias.
 */
public class IcmpTracerouteFilters implements SqlFilterProvider {

    /**
     * Either empty or the alias followed by a dot, so alias "t" turns uuid into "t.uuid". A null
     * alias and an empty alias both give unqualified column names.
     */
    private final String prefix;

    public IcmpTracerouteFilters() {
        this("");
    }

    public IcmpTracerouteFilters(String tableAlias) {
        this.prefix = (tableAlias == null || tableAlias.isEmpty()) ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String parameterName, String field, FilterOperator operator) {
        // Field names must match exactly and case-sensitively. A null field makes the string
        // switch throw NullPointerException, and any name not listed throws RuntimeException.
        switch (field) {
            case "uuid":
                return GeneratedSql.create(FilterSql.uuidMatch(parameterName, prefix + "uuid", operator), "");
            case "source_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "source_address", operator), "");
            case "source_mac":
                return GeneratedSql.create(FilterSql.macAddressMatch(parameterName, prefix + "source_mac", operator), "");
            case "destination_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "destination_address", operator), "");
            case "protocol":
                return GeneratedSql.create(protocolMatch(parameterName, prefix + "protocol", operator), "");
            case "destination_reached":
                return GeneratedSql.create(FilterSql.booleanMatch(parameterName, prefix + "destination_reached", operator), "");
            // The prefix goes inside the function call, so alias t yields
            // jsonb_array_length(t.routers) rather than a qualified function name.
            case "router_count":
                // Computed value: the length of the routers JSONB array.
                return GeneratedSql.create(
                        FilterSql.numericMatch(parameterName, "jsonb_array_length(" + prefix + "routers)", operator),
                        ""
                );
            case "packet_count":
                return GeneratedSql.create(FilterSql.numericMatch(parameterName, prefix + "packet_count", operator), "");
            default:
                throw new RuntimeException("Unknown field name [" + field + "].");
        }
    }

    /**
     * Only EQUALS and NOT_EQUALS are accepted, and the bound parameter is cast to integer in SQL.
     * For example, parameter p on column protocol gives "protocol = :p::integer"; any other
     * operator throws RuntimeException.
     */
    private static String protocolMatch(String parameterName, String column, FilterOperator operator) {
        switch (operator) {
            case EQUALS:
                return column + " = :" + parameterName + "::integer";
            case NOT_EQUALS:
                return column + " <> :" + parameterName + "::integer";
            default:
                throw new RuntimeException("Invalid operator [" + operator + "] for protocol field.");
        }
    }

}

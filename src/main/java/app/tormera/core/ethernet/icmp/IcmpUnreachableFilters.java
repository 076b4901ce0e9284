package app.tormera.core.ethernet.icmp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filter provider for ICMP unreachable records.
 *
 * <p>The fields (host / source / protocol / port) are mapped onto the table's
 * columns under shorter names that read more naturally in filter expressions.
 */
public class IcmpUnreachableFilters implements SqlFilterProvider {

    private final String prefix;

    public IcmpUnreachableFilters() {
        this("");
    }

    public IcmpUnreachableFilters(String tableAlias) {
        // A null or empty alias leaves columns unqualified. Alias "u" turns "quoted_protocol" into
        // "u.quoted_protocol".
        this.prefix = (tableAlias == null || tableAlias.isEmpty()) ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String parameterName, String field, FilterOperator operator) {
        switch (field) {
            case "host":
                // Field names and columns are crossed: "host" matches source_address and "source"
                // matches destination_address. Renaming either side changes what existing filter
                // expressions select.
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "source_address", operator), "");
            case "source":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "destination_address", operator), "");
            case "protocol":
                // Protocol and port are read from the quoted_ columns, not from the outer packet's
                // own fields.
                return GeneratedSql.create(protocolMatch(parameterName, prefix + "quoted_protocol", operator), "");
            case "port":
                return GeneratedSql.create(FilterSql.numericMatch(parameterName, prefix + "quoted_destination_port", operator), "");
            default:
                throw new RuntimeException("Unknown field name [" + field + "].");
        }
    }

    // Compares the protocol number column against the bound value cast to integer.
    private static String protocolMatch(String parameterName, String column, FilterOperator operator) {
        // Only EQUALS and NOT_EQUALS are supported, and the bound value is cast to integer. Range
        // operators throw instead of producing SQL.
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

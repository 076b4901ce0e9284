/*
 * Turns one filter condition on an unreachable-host row into a SQL fragment. buildSql maps the
 * exposed field names onto differently named columns under the alias prefix chosen at
 * construction. protocolMatch limits protocol comparisons to equality and inequality against an
 * integer-cast parameter.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filter provider for unreachable host records. Only single leaf conditions
 * reach {@link #buildSql(String, String, FilterOperator)} here.
 */
public class IcmpUnreachableHostFilters implements SqlFilterProvider {

    /**
     * Empty, or the alias plus a dot, so alias h gives h.icmp_code. A null alias behaves like an
     * empty one.
     */
    private final String prefix;

    public IcmpUnreachableHostFilters() {
        this("");
    }

    public IcmpUnreachableHostFilters(String tableAlias) {
        this.prefix = (tableAlias == null || tableAlias.isEmpty()) ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String parameterName, String field, FilterOperator operator) {
        // Fields are not mapped to columns of the same name. unreachable_host reads
        // quoted_destination_address, source reads destination_address, reporting_router reads
        // source_address and code reads icmp_code. An unknown name throws RuntimeException.
        switch (field) {
            case "unreachable_host":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "quoted_destination_address", operator), "");
            case "source":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "destination_address", operator), "");
            case "reporting_router":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "source_address", operator), "");
            case "protocol":
                return GeneratedSql.create(protocolMatch(parameterName, prefix + "quoted_protocol", operator), "");
            case "code":
                return GeneratedSql.create(FilterSql.numericMatch(parameterName, prefix + "icmp_code", operator), "");
            default:
                throw new RuntimeException("Unknown field name [" + field + "].");
        }
    }

    // Compares the protocol number column against the bound value cast to integer.
    private static String protocolMatch(String parameterName, String column, FilterOperator operator) {
        // Any operator other than EQUALS and NOT_EQUALS throws, so range operators on the protocol
        // field fail here before any SQL is produced.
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

/*
 * Turns one filter condition on an ICMP tunnel row into a SQL fragment. buildSql maps the field
 * name to a column under the alias prefix fixed at construction. It then hands the comparison to
 * the FilterSql matcher for that column's kind: UUID, IP address, MAC or numeric. Each result
 * carries an empty second argument to GeneratedSql.create.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filter provider for ICMP tunnel records. Maps filter field names onto
 * table columns, optionally qualified with a table alias.
 */
public class IcmpTunnelFilters implements SqlFilterProvider {

    /**
     * Empty for a null or empty alias, otherwise the alias plus a dot, so alias "x" qualifies
     * packet_count as "x.packet_count".
     */
    private final String prefix;

    public IcmpTunnelFilters() {
        this("");
    }

    public IcmpTunnelFilters(String tableAlias) {
        this.prefix = (tableAlias == null || tableAlias.isEmpty()) ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String parameterName, String field, FilterOperator operator) {
        // Names that are not listed throw RuntimeException rather than being ignored, so a new
        // column needs its own case here before it can be filtered on.
        switch (field) {
            case "uuid":
                return GeneratedSql.create(FilterSql.uuidMatch(parameterName, prefix + "uuid", operator), "");
            case "source_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "source_address", operator), "");
            case "source_mac":
                return GeneratedSql.create(FilterSql.macAddressMatch(parameterName, prefix + "source_mac", operator), "");
            case "destination_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(parameterName, prefix + "destination_address", operator), "");
            case "max_payload_bytes":
                return GeneratedSql.create(FilterSql.numericMatch(parameterName, prefix + "max_payload_bytes", operator), "");
            case "packet_count":
                return GeneratedSql.create(FilterSql.numericMatch(parameterName, prefix + "packet_count", operator), "");
            default:
                throw new RuntimeException("Unknown field name [" + field + "].");
        }
    }

}

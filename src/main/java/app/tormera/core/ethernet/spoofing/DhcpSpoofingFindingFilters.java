/*
 * Turns the field names used to filter DHCP spoofing findings into SQL conditions, choosing the
 * FilterSql matcher by kind of data and qualifying each column with an optional table alias.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class DhcpSpoofingFindingFilters implements SqlFilterProvider {

    private final String prefix;

    public DhcpSpoofingFindingFilters() {
        this(null);
    }

    /**
     * With a null alias columns stay unqualified, so "type" stays "type"; with alias "f" it
     * becomes "f.type".
     */
    public DhcpSpoofingFindingFilters(final String tableAlias) {
        this.prefix = tableAlias == null ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        // Each known field gets a text, mac, ip or numeric matcher and an empty second argument.
        // Any other name throws a RuntimeException.
        return switch (fieldName) {
            case "type" -> GeneratedSql.create(FilterSql.stringMatch(bindId, prefix + "type", operator), "");
            case "server_mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, prefix + "server_mac", operator), "");
            case "server_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, prefix + "server_address", operator), "");
            case "response_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "response_count", operator), "");
            case "transaction_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "transaction_count", operator), "");
            case "victim_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "victim_count", operator), "");
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

/*
 * Maps the five filterable fields of the DHCP servers list to FilterSql conditions on same-named
 * columns. Each condition is a per-row condition in the first GeneratedSql argument, with an empty
 * aggregate part.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filter fields of the DHCP servers list, on the columns of spoofing_dhcp_servers.
 */
public class DhcpSpoofingServerFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "mac", operator), "");
            case "address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "address", operator), "");
            case "trusted" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "trusted", operator), "");
            case "response_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "response_count", operator), "");
            case "transaction_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "transaction_count", operator), "");
            // Any other field name throws, so a request naming an unsupported field fails rather
            // than losing that condition.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

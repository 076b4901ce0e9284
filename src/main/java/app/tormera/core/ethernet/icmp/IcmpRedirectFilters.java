/*
 * Turns filter field names for ICMP redirect records into SQL conditions on the same-named
 * columns, choosing FilterSql's UUID, IP, MAC or numeric matcher for each column. Sender, gateway
 * and target addresses are compared as IPs and the MACs as MAC addresses, so filter values go
 * through those helpers' handling rather than plain string comparison.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class IcmpRedirectFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "uuid" -> GeneratedSql.create(FilterSql.uuidMatch(bindId, "uuid", operator), "");
            case "sender_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "sender_address", operator), "");
            case "sender_mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "sender_mac", operator), "");
            case "gateway_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "gateway_address", operator), "");
            case "target_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "target_address", operator), "");
            case "target_mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "target_mac", operator), "");
            case "packet_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "packet_count", operator), "");

            // Any other field name throws, so the filter build fails instead of dropping the
            // condition.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

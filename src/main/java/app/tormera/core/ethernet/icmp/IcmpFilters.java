/*
 * Turns filter field names for ICMP detection records into SQL conditions on the same-named
 * columns, choosing FilterSql's IP, MAC or numeric matcher for each column. The ICMP type uses its
 * own matcher that supports only equality and inequality. Unknown fields and unsupported type
 * operators throw, so a filter fails instead of quietly losing a condition.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class IcmpFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "source_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "source_address", operator), "");
            case "destination_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "destination_address", operator), "");
            case "source_mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "source_mac", operator), "");
            case "destination_mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "destination_mac", operator), "");
            // Goes through the local helper rather than numericMatch, so only EQUALS and
            // NOT_EQUALS are allowed for this field.
            case "icmp_type" -> GeneratedSql.create(icmpTypeMatch(bindId, operator), "");
            case "icmp_code" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "icmp_code", operator), "");
            case "packet_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "packet_count", operator), "");
            case "redirect_gateway" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "redirect_gateway", operator), "");
            case "quoted_destination_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "quoted_destination_address", operator), "");

            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

    private static String icmpTypeMatch(final String bindId, final FilterOperator operator) {
        return switch (operator) {
            // The PostgreSQL ::integer cast compares the bound value as an integer; for a bindId
            // of "f0" this produces "icmp_type = :f0::integer".
            case EQUALS -> "icmp_type = :" + bindId + "::integer";
            case NOT_EQUALS -> "icmp_type <> :" + bindId + "::integer";
            // Every other FilterOperator is rejected for this field.
            default -> throw new RuntimeException("Invalid operator [" + operator + "] for ICMP type field.");
        };
    }

}

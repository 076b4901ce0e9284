/*
 * Translates one filter field and operator into SQL for VPN session listings, with FilterSql doing
 * the comparison against a fixed column expression for each field. Each case fills exactly one of
 * the two GeneratedSql.create fragments and leaves the other empty. Plain vpn column conditions go
 * in the first slot. Every expression built on MIN, MAX or an aggregate calculation goes in the
 * second, since aggregates only have a value once rows are grouped.
 */
package app.tormera.core.ethernet.vpn;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class VPNFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        switch (fieldName) {
            case "session_key":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "vpn.session_key", operator), "");
            case "client_address":
                // Addresses and MACs are read through MIN so each grouped session yields a single
                // value to compare.
                return GeneratedSql.create("", FilterSql.ipAddressMatch(bindId, "MIN(vpn.source_address)", operator));
            case "client_mac":
                return GeneratedSql.create("", FilterSql.macAddressMatch(bindId, "MIN(vpn.source_mac)", operator));
            case "client_tag":
                // Tags are matched through the client MAC column, so assetTagMatch receives a MAC
                // expression rather than a tag column.
                return GeneratedSql.create("", FilterSql.assetTagMatch(bindId, "MIN(vpn.source_mac)", operator));
            case "server_address":
                return GeneratedSql.create("",
                        FilterSql.ipAddressMatch(bindId, "MIN(vpn.destination_address)", operator));
            case "server_mac":
                return GeneratedSql.create("",
                        FilterSql.macAddressMatch(bindId, "MIN(vpn.destination_mac)", operator));
            case "server_tag":
                return GeneratedSql.create("", FilterSql.assetTagMatch(bindId, "MIN(vpn.destination_mac)", operator));
            case "server_port":
                return GeneratedSql.create("", FilterSql.numericMatch(bindId, "MIN(vpn.destination_port)", operator));
            case "type":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "vpn.vpn_type", operator), "");
            case "transport":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "vpn.l4_type", operator), "");
            case "handshake_status":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "vpn.handshake_status", operator), "");
            case "status":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "vpn.connection_status", operator), "");
            case "message_types":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "vpn.message_types", operator), "");
            case "provider":
                // COALESCE turns a null provider into an empty string, so the string comparison
                // tests a value instead of null.
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "COALESCE(vpn.provider, '')", operator), "");
            case "server_name":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "COALESCE(vpn.server_name, '')", operator), "");
            case "tunneled_bytes":
                return GeneratedSql.create("", FilterSql.numericMatch(bindId, "MAX(vpn.tunneled_bytes)", operator));
            case "duration":
                // Milliseconds from the earliest establishment to the newest segment: 10:00:00 to
                // 10:00:05 gives an epoch interval of 5 seconds, times 1000, so 5000.
                return GeneratedSql.create("",
                        FilterSql.numericMatch(bindId,
                                "(EXTRACT(EPOCH FROM (MAX(vpn.most_recent_segment_time) - MIN(vpn.established_at))) * 1000)",
                                operator));
        }

        // Any field name not listed above, including one with different casing, fails here instead
        // of producing an empty filter.
        throw new RuntimeException("Unknown field name [" + fieldName + "].");
    }

}

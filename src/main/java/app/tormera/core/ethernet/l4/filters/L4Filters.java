/*
 * Turns a filter field name and operator into SQL over the columns of l4_sessions, unaliased, for
 * the fields of the TCP/UDP sessions list. Every field but duration is a condition on one session
 * row and goes in the first argument of GeneratedSql.create. Duration spans the rows of a session
 * and is an aggregate, so it goes in the second. Any unmatched field name throws.
 */
package app.tormera.core.ethernet.l4.filters;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class L4Filters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        switch (fieldName) {
            case "session_key":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "session_key", operator), "");
            case "l4_type":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "l4_type", operator), "");
            case "state":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "state", operator), "");
            case "source_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "source_address", operator), "");
            case "source_mac":
                return GeneratedSql.create(FilterSql.macAddressMatch(bindId, "source_mac", operator), "");
            case "source_tag":
                return GeneratedSql.create(FilterSql.assetTagMatch(bindId, "source_mac", operator), "");
            case "source_port":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "source_port", operator), "");
            case "source_asn_number":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "source_address_geo_asn_number", operator), "");
            case "source_asn_name":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "source_address_geo_asn_name", operator), "");
            case "source_country_code":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "source_address_geo_country_code", operator), "");
            case "destination_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "destination_address", operator), "");
            case "destination_mac":
                return GeneratedSql.create(FilterSql.macAddressMatch(bindId, "destination_mac", operator), "");
            case "destination_tag":
                return GeneratedSql.create(FilterSql.assetTagMatch(bindId, "destination_mac", operator), "");
            case "destination_port":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "destination_port", operator), "");
            case "destination_asn_number":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "destination_address_geo_asn_number", operator), "");
            case "destination_asn_name":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "destination_address_geo_asn_name", operator), "");
            case "destination_country_code":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "destination_address_geo_country_code", operator), "");
            case "bytes":
                return GeneratedSql.create(FilterSql.numericMatch(bindId,
                        "(COALESCE(bytes_tx_count, 0) + COALESCE(bytes_rx_count, 0))", operator), "");
            case "bytes_tx":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "bytes_tx_count", operator), "");
            case "bytes_rx":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "bytes_rx_count", operator), "");
            case "segments":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "segments_count", operator), "");
            case "fingerprint":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "fingerprint", operator), "");
            case "tags":
                return GeneratedSql.create(tagMatch(bindId, operator), "");
            case "duration":
                // Milliseconds from the first start to the newest segment of the session's rows.
                return GeneratedSql.create("", FilterSql.numericMatch(bindId,
                        "(EXTRACT(EPOCH FROM (MAX(most_recent_segment_time) - MIN(start_time))) * 1000)", operator));
        }

        throw new RuntimeException("Unknown field name [" + fieldName + "].");
    }

    /**
     * Protocol tags are a JSON array of names: CONTAINS holds when one of them equals the value
     * exactly, IS_EMPTY when there is none.
     */
    private static String tagMatch(String bindId, FilterOperator operator) {
        String contains = "COALESCE(tags @> jsonb_build_array(:" + bindId + "::text), FALSE)";
        String empty = "COALESCE(tags IN ('[]'::jsonb, 'null'::jsonb), TRUE)";
        switch (operator) {
            case CONTAINS:
                return contains;
            case NOT_CONTAINS:
                return "NOT " + contains;
            case IS_EMPTY:
                return empty;
            case IS_NOT_EMPTY:
                return "NOT " + empty;
            default:
                throw new RuntimeException("Invalid operator [" + operator + "] for a tags field.");
        }
    }

}

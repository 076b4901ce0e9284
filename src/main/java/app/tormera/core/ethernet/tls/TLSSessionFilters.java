/*
 * Turns a filter field name and operator into SQL predicates over TLS session rows, which the
 * surrounding query exposes as alias tls, with the leaf certificate joined as alias leaf. buildSql
 * maps each field to one column or expression and picks a FilterSql matcher by the column's type:
 * string, IP, MAC, asset tag, numeric or boolean. The predicate goes in the first argument of
 * GeneratedSql.create, with the second left empty. Duration is the exception: it is an aggregate,
 * so its predicate goes in the second argument. Alerts use the local alertMatch instead of a
 * FilterSql helper, and any unmatched field name throws.
 */
package app.tormera.core.ethernet.tls;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class TLSSessionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, final FilterOperator operator) {
        // Matching is exact and case-sensitive. A null fieldName makes the String switch throw
        // NullPointerException before any case is tried.
        switch (fieldName) {
            case "session_key":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.tcp_session_key", operator), "");
            case "client_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "tls.source_address", operator), "");
            case "client_mac":
                return GeneratedSql.create(FilterSql.macAddressMatch(bindId, "tls.source_mac", operator), "");
            case "client_tag":
                // The tag filters use the same MAC columns as the MAC filters. assetTagMatch gets
                // the MAC column and resolves tags from it.
                return GeneratedSql.create(FilterSql.assetTagMatch(bindId, "tls.source_mac", operator), "");
            case "server_address":
                return GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "tls.destination_address", operator), "");
            case "server_mac":
                return GeneratedSql.create(FilterSql.macAddressMatch(bindId, "tls.destination_mac", operator), "");
            case "server_tag":
                return GeneratedSql.create(FilterSql.assetTagMatch(bindId, "tls.destination_mac", operator), "");
            case "server_port":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "tls.destination_port", operator), "");
            case "server_name":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.server_name", operator), "");
            case "version":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.version", operator), "");
            case "client_max_version":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.client_max_version", operator), "");
            case "cipher_suite":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "tls.cipher_suite", operator), "");
            case "alpn":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.alpn_selected", operator), "");
            case "alpn_offered":
                // The ->> operator reads the 'alpn' key of the client_hello JSONB as text, so the
                // string match runs on that text. The parentheses keep the operator grouped inside
                // whatever comparison FilterSql builds around it.
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "(tls.client_hello->>'alpn')", operator), "");
            case "connection_status":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.connection_status", operator), "");
            case "bytes":
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "tls.bytes_count", operator), "");
            // EPOCH of the interval gives seconds, and multiplying by 1000 gives milliseconds. For
            // example, established at 10:00:00 with a last segment at 10:00:02.5 gives 2.5 s, so
            // the value compared is 2500.
            case "duration":
                // Aggregate expression, so it goes into the HAVING part.
                return GeneratedSql.create("", FilterSql.numericMatch(bindId, "(EXTRACT(EPOCH FROM (MAX(tls.most_recent_segment_time) - MIN(tls.established_at))) * 1000)", operator));
            case "leaf_fingerprint":
                // encode(..., 'hex') turns the SHA-256 bytes into lowercase hex text, so
                // fingerprints are matched as hex strings.
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "encode(tls.server_leaf_sha256, 'hex')", operator), "");
            case "leaf_common_name":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "leaf.common_name", operator), "");
            case "leaf_issuer":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "leaf.issuer", operator), "");
            case "chain_trusted":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "tls.chain_trusted", operator), "");
            case "sni_matches_certificate":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "tls.sni_matches_certificate", operator), "");
            case "leaf_valid_at_handshake":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "tls.leaf_valid_at_handshake", operator), "");
            case "leaf_self_signed":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "tls.server_leaf_self_signed", operator), "");
            case "session_resumed":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "tls.session_resumed", operator), "");
            case "client_certificate_requested":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "tls.client_certificate_requested", operator), "");
            case "encrypted_client_hello":
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "tls.encrypted_client_hello", operator), "");
            case "chain_trust_error":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.chain_trust_error", operator), "");
            case "ja4":
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "tls.ja4", operator), "");
            // Alerts support only the operators that alertMatch handles; any other operator throws
            // from there.
            case "alert":
                return GeneratedSql.create(alertMatch(bindId, operator), "");
        }

        // Reached only when no case returned, so a new filterable field needs its own case above.
        throw new RuntimeException("Unknown field name [" + fieldName + "].");
    }

    /**
     * The subquery keeps only alert elements of tls.alerts whose 'encrypted' flag is not true. A
     * missing or null flag counts as unencrypted through COALESCE. CONTAINS needs a kept alert
     * whose 'description', cast to int, equals the bound value cast to int: a bound "40" matches
     * {"description":40}. The empty checks look only at kept alerts, so a session that has nothing
     * but encrypted alerts passes IS_EMPTY.
     */
    private static String alertMatch(final String bindId, final FilterOperator operator) {
        // Only alerts that were not encrypted are considered.
        final String visible = "SELECT 1 FROM jsonb_array_elements(tls.alerts) AS alert "
                + "WHERE NOT COALESCE((alert ->> 'encrypted')::boolean, false)";
        // A null operator throws NullPointerException here; any operator without a case throws
        // RuntimeException.
        switch (operator) {
            case CONTAINS:
                return "EXISTS (" + visible + " AND (alert ->> 'description')::int = :" + bindId + "::int)";
            case NOT_CONTAINS:
                return "NOT EXISTS (" + visible + " AND (alert ->> 'description')::int = :" + bindId + "::int)";
            case IS_EMPTY:
                return "NOT EXISTS (" + visible + ")";
            case IS_NOT_EMPTY:
                return "EXISTS (" + visible + ")";
            default:
                throw new RuntimeException("Invalid operator [" + operator + "] for TLS alert field.");
        }
    }
}

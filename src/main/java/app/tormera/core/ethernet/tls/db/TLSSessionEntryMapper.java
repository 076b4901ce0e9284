/*
 * Converts one row of a TLS session query into a TLSSessionEntry for Jdbi, reading each column by
 * name and passing it to the builder. Text columns go through getString. Boxed numbers, booleans
 * and optional timestamps go through the static helpers, so SQL NULL becomes null instead of 0 or
 * false. The helpers are package-private and are also called by TLSChainCertificateEntryMapper.
 * The offered ALPN values are stored as JSON text and decoded by stringListFromJson.
 */
package app.tormera.core.ethernet.tls.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

public class TLSSessionEntryMapper implements RowMapper<TLSSessionEntry> {

    /**
     * One mapper reused for every row rather than created on each call.
     */
    private static final ObjectMapper OM = new ObjectMapper();
    /**
     * The anonymous subclass captures the generic type List<String>, which List.class cannot
     * express, so readValue returns a typed list.
     */
    private static final TypeReference<List<String>> STRING_LIST = new TypeReference<>() {};

    @Override
    public TLSSessionEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // Ports, byte count, the four handshake flags and duration are read with getInt, getLong
        // or getBoolean, so NULL in those columns becomes 0 or false.
        return TLSSessionEntry.builder()
                .tcpSessionKey(rs.getString("tcp_session_key"))
                .sourceMac(rs.getString("source_mac"))
                .destinationMac(rs.getString("destination_mac"))
                .sourceAddress(rs.getString("source_address"))
                .sourcePort(rs.getInt("source_port"))
                .destinationAddress(rs.getString("destination_address"))
                .destinationPort(rs.getInt("destination_port"))
                .connectionStatus(rs.getString("connection_status"))
                .bytesCount(rs.getLong("bytes_count"))
                .serverName(rs.getString("server_name"))
                .version(rs.getString("version"))
                .clientMaxVersion(rs.getString("client_max_version"))
                .cipherSuite(nullableInt(rs, "cipher_suite"))
                .alpnSelected(rs.getString("alpn_selected"))
                .alpnOffered(stringListFromJson(rs.getString("alpn_offered")))
                .ja4(rs.getString("ja4"))
                .sessionResumed(rs.getBoolean("session_resumed"))
                .helloRetryRequest(rs.getBoolean("hello_retry_request"))
                .encryptedClientHello(rs.getBoolean("encrypted_client_hello"))
                .clientCertificateRequested(rs.getBoolean("client_certificate_requested"))
                .serverLeafSha256(rs.getString("server_leaf_sha256"))
                .serverLeafCommonName(rs.getString("server_leaf_common_name"))
                .serverLeafIssuer(rs.getString("server_leaf_issuer"))
                .serverLeafNotAfter(nullableDateTime(rs, "server_leaf_not_after"))
                .serverChainLength(nullableInt(rs, "server_chain_length"))
                .clientLeafSha256(rs.getString("client_leaf_sha256"))
                .serverLeafSelfSigned(nullableBoolean(rs, "server_leaf_self_signed"))
                .sniMatchesCertificate(nullableBoolean(rs, "sni_matches_certificate"))
                .leafValidAtHandshake(nullableBoolean(rs, "leaf_valid_at_handshake"))
                .chainTrusted(nullableBoolean(rs, "chain_trusted"))
                .chainTrustError(rs.getString("chain_trust_error"))
                .establishedAt(new DateTime(rs.getTimestamp("established_at")))
                .terminatedAt(nullableDateTime(rs, "terminated_at"))
                .mostRecentSegmentTime(new DateTime(rs.getTimestamp("most_recent_segment_time")))
                .durationMs(rs.getLong("duration_ms"))
                .build();
    }

    /**
     * Returns an empty list for null, empty or malformed input, so the required alpnOffered
     * property never gets null. For example, ["h2","http/1.1"] yields two entries, while a bare h2
     * is not JSON and yields an empty list.
     */
    static List<String> stringListFromJson(String json) {
        if (json == null || json.isEmpty()) return List.of();
        try {
            return OM.readValue(json, STRING_LIST);
        } catch (Exception e) {
            return List.of();
        }
    }

    /**
     * getInt returns 0 for SQL NULL, so wasNull, checked right after the read, separates a stored
     * 0 from a missing value.
     */
    static Integer nullableInt(ResultSet rs, String column) throws SQLException {
        int v = rs.getInt(column);
        return rs.wasNull() ? null : v;
    }

    /**
     * Same pattern as nullableInt: getBoolean gives false for NULL, and wasNull tells the two
     * apart.
     */
    static Boolean nullableBoolean(ResultSet rs, String column) throws SQLException {
        boolean v = rs.getBoolean(column);
        return rs.wasNull() ? null : v;
    }

    /**
     * Reads the timestamp twice, once to test for NULL and once to build the DateTime. A non-null
     * value becomes a DateTime in the JVM default time zone.
     */
    static DateTime nullableDateTime(ResultSet rs, String column) throws SQLException {
        return rs.getTimestamp(column) == null ? null : new DateTime(rs.getTimestamp(column));
    }

}

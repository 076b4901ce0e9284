/*
 * Jdbi row mapper that turns one tap row into a TLSSessionTapEntry. It parses tap_uuid into a UUID
 * and converts the two SQL array columns of chain fingerprints into string lists.
 */
package app.tormera.core.ethernet.tls.db;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class TLSSessionTapEntryMapper implements RowMapper<TLSSessionTapEntry> {

    @Override
    public TLSSessionTapEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // UUID.fromString throws on a malformed value, and a NULL tap_uuid fails there as well, so
        // the column must hold a valid UUID string.
        return TLSSessionTapEntry.builder()
                .tapUuid(UUID.fromString(rs.getString("tap_uuid")))
                .clientHello(rs.getString("client_hello"))
                .serverHello(rs.getString("server_hello"))
                .alerts(rs.getString("alerts"))
                .serverChainSha256(stringList(rs.getArray("server_chain_sha256")))
                .clientChainSha256(stringList(rs.getArray("client_chain_sha256")))
                .clientChangeCipherSpec(rs.getBoolean("client_change_cipher_spec"))
                .serverChangeCipherSpec(rs.getBoolean("server_change_cipher_spec"))
                .clientAppDataRecords(rs.getLong("client_app_data_records"))
                .clientAppDataBytes(rs.getLong("client_app_data_bytes"))
                .serverAppDataRecords(rs.getLong("server_app_data_records"))
                .serverAppDataBytes(rs.getLong("server_app_data_bytes"))
                .mostRecentSegmentTime(new DateTime(rs.getTimestamp("most_recent_segment_time")))
                .build();
    }

    /**
     * A NULL array maps to an empty list. Otherwise the driver's array is cast to String[], which
     * needs a text-typed array column, and wrapped by Arrays.asList into a fixed-size list backed
     * by that array.
     */
    static List<String> stringList(Array array) throws SQLException {
        if (array == null) return List.of();
        return Arrays.asList((String[]) array.getArray());
    }

}

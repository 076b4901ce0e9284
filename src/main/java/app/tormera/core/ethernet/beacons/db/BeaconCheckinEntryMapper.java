/*
 * Turns one row of a JDBI query into a BeaconCheckinEntry, reading columns by name. SQL NULL
 * becomes Java null for the tap UUID and the three byte counters.
 */
package app.tormera.core.ethernet.beacons.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class BeaconCheckinEntryMapper implements RowMapper<BeaconCheckinEntry> {

    @Override
    public BeaconCheckinEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // Read once as text and parsed only when present; text that is not a UUID makes
        // UUID.fromString throw, and the row fails.
        String tapUuidRaw = rs.getString("tap_uuid");

        return BeaconCheckinEntry.create(
                rs.getLong("id"),
                rs.getLong("beacon_id"),
                rs.getLong("beacon_source_id"),
                new DateTime(rs.getTimestamp("timestamp")),
                rs.getString("destination_address"),
                rs.getString("destination_mac"),
                tapUuidRaw == null ? null : UUID.fromString(tapUuidRaw),
                rs.getString("session_key"),
                rs.getString("l4_type"),
                rs.getInt("session_count"),
                nullableLong(rs, "bytes_rx"),
                nullableLong(rs, "bytes_tx"),
                nullableLong(rs, "bytes_total")
        );
    }

    /**
     * getLong returns 0 for SQL NULL. wasNull reports on the column just read, and it is what
     * tells a real 0 apart from an absent value.
     */
    private static Long nullableLong(ResultSet rs, String column) throws SQLException {
        long value = rs.getLong(column);
        return rs.wasNull() ? null : value;
    }

}

/*
 * Maps one beacon source row to a BeaconSourceEntry, reading the columns in the order create
 * expects and converting uuid text and timestamps.
 */
package app.tormera.core.ethernet.beacons.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class BeaconSourceEntryMapper implements RowMapper<BeaconSourceEntry> {

    @Override
    public BeaconSourceEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // A NULL source_mac stays null, which the entry allows; NULL numeric columns read as 0
        // through getLong and getDouble, so a missing regularity becomes 0.0 rather than failing.
        return BeaconSourceEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                rs.getLong("beacon_id"),
                rs.getString("source_address"),
                rs.getString("source_mac"),
                rs.getLong("checkin_count"),
                rs.getDouble("interval_seconds"),
                rs.getDouble("interval_jitter"),
                rs.getDouble("regularity"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

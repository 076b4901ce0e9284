/*
 * Maps one beacon note row to a BeaconNoteEntry, turning the uuid text into a UUID and created_at
 * into a Joda DateTime.
 */
package app.tormera.core.ethernet.beacons.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class BeaconNoteEntryMapper implements RowMapper<BeaconNoteEntry> {

    @Override
    public BeaconNoteEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // The author id may be NULL and then stays null; uuid itself must be present, since
        // UUID.fromString rejects null.
        String authorUserId = rs.getString("author_user_id");

        return BeaconNoteEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                rs.getLong("beacon_id"),
                authorUserId == null ? null : UUID.fromString(authorUserId),
                rs.getString("author_name"),
                rs.getString("author_email"),
                rs.getString("note"),
                new DateTime(rs.getTimestamp("created_at"))
        );
    }

}

/*
 * Turns one row of an alerts query into a DetectionAlertEntry, reading columns by name. The uuid
 * column is parsed directly, and the two optional id columns go through uuid so that a SQL NULL
 * stays null.
 */
package app.tormera.core.detection.alerts.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class DetectionAlertEntryMapper implements RowMapper<DetectionAlertEntry> {

    @Override
    public DetectionAlertEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        return DetectionAlertEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                rs.getString("detection_type"),
                rs.getString("subsystem"),
                rs.getString("details"),
                uuid(rs.getString("tap_id")),
                uuid(rs.getString("dot11_monitored_network_id")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("last_seen"))
        );
    }

    /**
     * Null-preserving parse: text that is not a UUID still throws IllegalArgumentException from
     * UUID.fromString.
     */
    private static UUID uuid(String value) {
        return value == null ? null : UUID.fromString(value);
    }

}

/*
 * A JDBI row mapper that turns one database_maintenance_log row into a MaintenanceLogEntry,
 * reading each column by name.
 */
package app.tormera.core.database.maintenance.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class MaintenanceLogEntryMapper implements RowMapper<MaintenanceLogEntry> {

    @Override
    public MaintenanceLogEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // finished_at is read first so that SQL NULL stays null, because Joda's new DateTime(null)
        // would give the current time; started_at has no such guard.
        Timestamp finishedAt = rs.getTimestamp("finished_at");

        // getObject with Boolean.class keeps a NULL success as null, whereas getBoolean would turn
        // it into false.
        return MaintenanceLogEntry.create(
                rs.getLong("id"),
                rs.getObject("node_id", UUID.class),
                rs.getString("action"),
                rs.getString("target"),
                rs.getString("initiator"),
                rs.getString("details"),
                rs.getObject("success", Boolean.class),
                new DateTime(rs.getTimestamp("started_at")),
                finishedAt == null ? null : new DateTime(finishedAt)
        );
    }

}

/*
 * Maps one JDBC row to a search entry, reading the alert's columns through the alert mapper and
 * the status and reactivations columns by name.
 */
package app.tormera.core.detection.alerts.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;

public class DetectionAlertSearchEntryMapper implements RowMapper<DetectionAlertSearchEntry> {

    private final DetectionAlertEntryMapper alertMapper = new DetectionAlertEntryMapper();

    @Override
    public DetectionAlertSearchEntry map(ResultSet r, StatementContext ctx) throws SQLException {
        // If the status column is SQL NULL, create throws NullPointerException; a NULL
        // reactivations value reads as 0 under JDBC getLong rules.
        return DetectionAlertSearchEntry.create(
                alertMapper.map(r, ctx),
                r.getString("status"),
                r.getLong("reactivations")
        );
    }

}

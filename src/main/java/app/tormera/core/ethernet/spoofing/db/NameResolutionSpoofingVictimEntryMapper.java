/*
 * Converts one JDBC row into a NameResolutionSpoofingVictimEntry by fixed column name, decoding
 * the names column from JSON text.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.NameResolutionJson;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class NameResolutionSpoofingVictimEntryMapper implements RowMapper<NameResolutionSpoofingVictimEntry> {

    @Override
    public NameResolutionSpoofingVictimEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // A NULL response_count reads as 0, a NULL address stays null, and a NULL timestamp
        // becomes the current time through Joda's null-as-now rule.
        return NameResolutionSpoofingVictimEntry.create(
                rs.getLong("id"),
                rs.getLong("finding_id"),
                rs.getString("mac"),
                rs.getString("address"),
                NameResolutionJson.parseStrings(rs.getString("names")),
                rs.getLong("response_count"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen"))
        );
    }

}

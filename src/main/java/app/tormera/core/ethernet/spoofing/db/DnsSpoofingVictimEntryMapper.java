/*
 * Maps one JDBC result row to a DnsSpoofingVictimEntry by reading fixed column names, decoding the
 * JSON names column, and wrapping the two timestamps in Joda DateTime.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.NameResolutionJson;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class DnsSpoofingVictimEntryMapper implements RowMapper<DnsSpoofingVictimEntry> {

    @Override
    public DnsSpoofingVictimEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // getLong gives 0 for SQL NULL counters, and getString passes a NULL address straight into
        // the nullable property. A NULL timestamp becomes the current time, because Joda treats a
        // null instant as now.
        return DnsSpoofingVictimEntry.create(
                rs.getLong("id"),
                rs.getLong("finding_id"),
                rs.getString("mac"),
                rs.getString("address"),
                NameResolutionJson.parseStrings(rs.getString("names")),
                rs.getLong("forged_count"),
                rs.getLong("won_count"),
                rs.getLong("unanswered_count"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen"))
        );
    }

}

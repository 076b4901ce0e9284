/*
 * Converts one result row into a victim entry by column name, in create()'s argument order.
 */
package app.tormera.core.ethernet.spoofing.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class DhcpSpoofingVictimEntryMapper implements RowMapper<DhcpSpoofingVictimEntry> {

    /**
     * A NULL timestamp becomes the current time through Joda's null handling, and NULL counts read
     * as 0.
     */
    @Override
    public DhcpSpoofingVictimEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        return DhcpSpoofingVictimEntry.create(
                rs.getLong("id"),
                rs.getLong("finding_id"),
                rs.getString("mac"),
                rs.getString("assigned_address"),
                rs.getLong("transaction_count"),
                rs.getLong("lease_count"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen"))
        );
    }

}

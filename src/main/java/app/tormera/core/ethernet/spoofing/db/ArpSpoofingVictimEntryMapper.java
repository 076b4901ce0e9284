/*
 * Maps one row of ARP spoofing victims into an ArpSpoofingVictimEntry, reading each column by
 * name.
 */
package app.tormera.core.ethernet.spoofing.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class ArpSpoofingVictimEntryMapper implements RowMapper<ArpSpoofingVictimEntry> {

    @Override
    public ArpSpoofingVictimEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // address is read with getString, so a NULL column stays null, which the nullable address
        // allows. The counts become 0 when NULL.
        return ArpSpoofingVictimEntry.create(
                rs.getLong("id"),
                rs.getLong("finding_id"),
                rs.getString("mac"),
                rs.getString("address"),
                rs.getLong("packet_count"),
                rs.getLong("unsolicited_count"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen"))
        );
    }

}

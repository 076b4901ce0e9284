/*
 * Maps one result row of ARP spoofing findings into an ArpSpoofingFindingEntry, reading each
 * column by name in the order create expects.
 */
package app.tormera.core.ethernet.spoofing.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class ArpSpoofingFindingEntryMapper implements RowMapper<ArpSpoofingFindingEntry> {

    @Override
    public ArpSpoofingFindingEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // The three UUID columns are read as text and parsed, so a malformed value throws here.
        // Numeric columns read as 0 when NULL, as JDBC getLong and getInt do, and tap_uuids is
        // handed as raw text to SpoofingMapperTools.parseTaps.
        return ArpSpoofingFindingEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("address"),
                rs.getString("spoofer_mac"),
                rs.getString("owner_mac"),
                rs.getLong("claim_count"),
                rs.getLong("reply_count"),
                rs.getLong("unsolicited_count"),
                rs.getLong("broadcast_count"),
                rs.getLong("owner_claim_count"),
                rs.getInt("victim_count"),
                SpoofingMapperTools.parseTaps(rs.getString("tap_uuids")),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

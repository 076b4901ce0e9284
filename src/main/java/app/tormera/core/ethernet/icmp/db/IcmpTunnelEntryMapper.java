/*
 * Builds an IcmpTunnelEntry from one icmp_tunnels row for Jdbi. Text UUID columns go through
 * UUID.fromString, each timestamp is wrapped in a Joda DateTime, and the tap_uuids JSON array goes
 * through JsonArrays.uuids.
 */
package app.tormera.core.ethernet.icmp.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

/**
 * Maps an icmp_tunnels row. tap_uuids is a JSON array.
 */
public class IcmpTunnelEntryMapper implements RowMapper<IcmpTunnelEntry> {

    @Override
    public IcmpTunnelEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // The UUID columns are parsed without a null check. A NULL uuid, organization_id or
        // tenant_id therefore throws, and so does malformed text. A NULL in either long column
        // reads as 0 under JDBC getLong. A NULL timestamp becomes new DateTime(null), which Joda
        // takes as the current time rather than failing.
        return IcmpTunnelEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("source_address"),
                rs.getString("source_mac"),
                rs.getString("destination_address"),
                rs.getString("destination_mac"),
                rs.getLong("max_payload_bytes"),
                rs.getLong("packet_count"),
                JsonArrays.uuids(rs.getString("tap_uuids")),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

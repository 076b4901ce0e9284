/*
 * Converts one icmp_redirects row into an IcmpRedirectEntry: UUID text becomes UUIDs, the JSON
 * columns become lists through JsonArrays, and the four timestamps become Joda DateTime values.
 */
package app.tormera.core.ethernet.icmp.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

/**
 * Maps an icmp_redirects row. redirected_destinations and tap_uuids are JSON arrays.
 */
public class IcmpRedirectEntryMapper implements RowMapper<IcmpRedirectEntry> {

    @Override
    public IcmpRedirectEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // The four timestamps are read without a NULL check, so every row must have them set, as
        // the inserts in ICMP do. Arguments follow the positional order of
        // IcmpRedirectEntry.create.
        return IcmpRedirectEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("sender_address"),
                rs.getString("sender_mac"),
                rs.getString("gateway_address"),
                rs.getString("target_address"),
                rs.getString("target_mac"),
                JsonArrays.strings(rs.getString("redirected_destinations")),
                rs.getLong("packet_count"),
                JsonArrays.uuids(rs.getString("tap_uuids")),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

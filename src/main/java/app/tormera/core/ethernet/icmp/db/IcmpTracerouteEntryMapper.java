/*
 * Converts one icmp_traceroutes row into an IcmpTracerouteEntry, keeping a NULL protocol as null
 * instead of zero and reading the routers and tap columns as lists.
 */
package app.tormera.core.ethernet.icmp.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

/**
 * Maps an icmp_traceroutes row. routers and tap_uuids are JSON arrays; protocol may be NULL.
 */
public class IcmpTracerouteEntryMapper implements RowMapper<IcmpTracerouteEntry> {

    @Override
    public IcmpTracerouteEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // getInt returns 0 for SQL NULL, so the result alone cannot tell a NULL from a stored 0.
        int protocol = rs.getInt("protocol");
        // wasNull refers to the last column read, so it must come right after getInt, before any
        // other column is read.
        Integer nullableProtocol = rs.wasNull() ? null : protocol;

        // Arguments are positional and must follow the parameter order of
        // IcmpTracerouteEntry.create.
        return IcmpTracerouteEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("source_address"),
                rs.getString("source_mac"),
                rs.getString("destination_address"),
                nullableProtocol,
                JsonArrays.strings(rs.getString("routers")),
                rs.getLong("packet_count"),
                rs.getBoolean("destination_reached"),
                JsonArrays.uuids(rs.getString("tap_uuids")),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

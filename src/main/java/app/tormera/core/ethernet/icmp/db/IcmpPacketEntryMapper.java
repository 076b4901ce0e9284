/*
 * Turns one JDBI result row into an IcmpPacketEntry by reading each column by name and handing the
 * values positionally to IcmpPacketEntry.create, so the reads must stay in create's parameter
 * order.
 */
package app.tormera.core.ethernet.icmp.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class IcmpPacketEntryMapper implements RowMapper<IcmpPacketEntry> {

    @Override
    public IcmpPacketEntry map(ResultSet r, StatementContext ctx) throws SQLException {
        // getInt and getBoolean return 0 and false for SQL NULL, so only the boxed quoted columns
        // go through nullableInt; a non-null column that holds NULL makes the builder throw.
        return IcmpPacketEntry.create(
                r.getLong("id"),
                UUID.fromString(r.getString("tap_uuid")),
                r.getString("source_mac"),
                r.getString("destination_mac"),
                r.getString("source_address"),
                r.getString("destination_address"),
                r.getInt("icmp_type"),
                r.getInt("icmp_code"),
                r.getLong("packet_count"),
                r.getInt("bytes_min"),
                r.getInt("bytes_max"),
                r.getInt("ip_ttl"),
                r.getInt("ip_tos"),
                r.getBoolean("ip_df"),
                r.getString("redirect_gateway"),
                nullableInt(r, "quoted_protocol"),
                r.getString("quoted_source_address"),
                r.getString("quoted_destination_address"),
                nullableInt(r, "quoted_source_port"),
                nullableInt(r, "quoted_destination_port"),
                nullableInt(r, "quoted_ttl"),
                new DateTime(r.getTimestamp("first_seen")),
                new DateTime(r.getTimestamp("last_seen"))
        );
    }

    /**
     * wasNull refers to the last column read, so it must follow getInt directly: a NULL
     * quoted_source_port reads as 0 with wasNull true and returns null, while a stored 0 returns
     * 0.
     */
    private static Integer nullableInt(ResultSet r, String column) throws SQLException {
        int v = r.getInt(column);
        return r.wasNull() ? null : v;
    }

}

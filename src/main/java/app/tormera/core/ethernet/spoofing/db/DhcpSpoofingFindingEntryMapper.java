/*
 * Converts one JDBI result row into a finding entry by reading each snake_case column by name and
 * converting it to the type that create() expects, in create()'s argument order.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;
import app.tormera.core.ethernet.spoofing.DhcpSpoofingFindingType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class DhcpSpoofingFindingEntryMapper implements RowMapper<DhcpSpoofingFindingEntry> {

    /**
     * Joda's DateTime constructor treats null as the current instant, so a NULL timestamp column
     * becomes the time of mapping instead of an error; getLong and getInt return 0 for NULL
     * counts.
     */
    @Override
    public DhcpSpoofingFindingEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // uuid, organization_id, tenant_id and type must be non-null, since UUID.fromString and
        // Enum.valueOf throw on null. valueOf also throws IllegalArgumentException unless the text
        // exactly matches a constant name, including its case.
        return DhcpSpoofingFindingEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                DhcpSpoofingFindingType.valueOf(rs.getString("type")),
                rs.getString("server_mac"),
                rs.getString("server_address"),
                rs.getString("server_identifier"),
                DhcpOfferedParameters.fromJson(rs.getString("offered")),
                DhcpOfferedParameters.fromJson(rs.getString("expected")),
                rs.getLong("response_count"),
                rs.getLong("offer_count"),
                rs.getLong("ack_count"),
                rs.getLong("transaction_count"),
                rs.getInt("victim_count"),
                SpoofingMapperTools.parseTaps(rs.getString("tap_uuids")),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

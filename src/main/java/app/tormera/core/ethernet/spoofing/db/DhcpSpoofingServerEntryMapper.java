/*
 * Maps one DHCP server row into a DhcpSpoofingServerEntry. The baseline and latest offered
 * parameters are parsed from JSON text by DhcpOfferedParameters.fromJson, and the tap list is
 * parsed by SpoofingMapperTools.parseTaps.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class DhcpSpoofingServerEntryMapper implements RowMapper<DhcpSpoofingServerEntry> {

    @Override
    public DhcpSpoofingServerEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // baseline_updated_at is fetched first because it may be NULL. It is then passed on as
        // null instead of being wrapped, while the four timestamps below are wrapped in DateTime
        // unconditionally.
        Timestamp baselineUpdatedAt = rs.getTimestamp("baseline_updated_at");

        // trusted reads as false when the column is NULL, as JDBC getBoolean does. The counts read
        // as 0 when NULL.
        return DhcpSpoofingServerEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("mac"),
                rs.getString("address"),
                rs.getString("server_identifier"),
                rs.getBoolean("trusted"),
                rs.getString("trust_source"),
                DhcpOfferedParameters.fromJson(rs.getString("baseline")),
                baselineUpdatedAt == null ? null : new DateTime(baselineUpdatedAt),
                DhcpOfferedParameters.fromJson(rs.getString("latest")),
                rs.getLong("response_count"),
                rs.getLong("offer_count"),
                rs.getLong("ack_count"),
                rs.getLong("transaction_count"),
                SpoofingMapperTools.parseTaps(rs.getString("tap_uuids")),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

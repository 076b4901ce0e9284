/*
 * JDBI row mapper that turns one result-set row into a ReconScanEntry, reading each column by
 * name. The tap_uuids column is decoded first from a JSON array of UUID strings, so a malformed
 * value fails the row before anything else is built. All other columns go straight into
 * ReconScanEntry.create in its positional order.
 */
package app.tormera.core.ethernet.recon.db;

import com.google.common.collect.Lists;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

public class ReconScanEntryMapper implements RowMapper<ReconScanEntry> {

    /**
     * One Jackson mapper shared by all calls; it is never reconfigured after construction.
     */
    private static final ObjectMapper OM = new ObjectMapper();

    @Override
    public ReconScanEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // A NULL or blank tap_uuids leaves this empty list in place rather than null, since
        // tapUuids is a required property.
        List<UUID> taps = Lists.newArrayList();
        String tapsJson = rs.getString("tap_uuids");
        if (tapsJson != null && !tapsJson.isBlank()) {
            try {
                // Expects a JSON array of strings, so an array of two quoted UUIDs yields a list
                // of size two. An element that is not a valid UUID makes UUID.fromString throw,
                // and the catch below handles that too.
                List<String> parsed = OM.readValue(tapsJson, new TypeReference<List<String>>() {});
                for (String t : parsed) {
                    taps.add(UUID.fromString(t));
                }
            } catch (Exception e) {
                // JSON and UUID failures alike become an SQLException, so callers see the one
                // checked error type with the cause attached.
                throw new SQLException("Could not parse tap UUIDs of recon scan.", e);
            }
        }

        return ReconScanEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("type"),
                rs.getString("source_address"),
                rs.getString("source_mac"),
                rs.getString("target_address"),
                rs.getInt("host_count"),
                rs.getInt("port_count"),
                rs.getLong("probe_count"),
                rs.getLong("open_count"),
                rs.getLong("closed_count"),
                rs.getLong("unanswered_count"),
                rs.getBoolean("targets_truncated"),
                rs.getString("enrichment"),
                taps,
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

/*
 * Maps one beacon exclusion row to a BeaconExclusionEntry, converting text ids to UUIDs,
 * timestamps to Joda DateTime and the beacon_types text to a list of names.
 */
package app.tormera.core.ethernet.beacons.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class BeaconExclusionEntryMapper implements RowMapper<BeaconExclusionEntry> {

    @Override
    public BeaconExclusionEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // beacon_types is stored as a comma-separated list of type names, or NULL for all types.
        String beaconTypes = rs.getString("beacon_types");
        // An empty string is treated like NULL; otherwise the text is split on commas without
        // trimming, so "TLS,DNS" gives ["TLS", "DNS"], and the resulting list is fixed-size.
        List<String> types = beaconTypes == null || beaconTypes.isEmpty() ? null : Arrays.asList(beaconTypes.split(","));

        // created_by_user_id and last_matched_at may be NULL and are then mapped to null instead
        // of being parsed.
        String createdByUserId = rs.getString("created_by_user_id");
        Timestamp lastMatchedAt = rs.getTimestamp("last_matched_at");

        // uuid, organization_id and tenant_id must be present, since UUID.fromString rejects null;
        // a NULL match_count reads as 0 through getLong.
        return BeaconExclusionEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("name"),
                rs.getString("description"),
                rs.getBoolean("enabled"),
                rs.getString("destination_cidr"),
                rs.getString("destination_host"),
                rs.getString("destination_ports"),
                types,
                rs.getString("source_cidr"),
                rs.getString("source_mac"),
                rs.getLong("match_count"),
                lastMatchedAt == null ? null : new DateTime(lastMatchedAt),
                createdByUserId == null ? null : UUID.fromString(createdByUserId),
                rs.getString("created_by_name"),
                rs.getString("created_by_email"),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

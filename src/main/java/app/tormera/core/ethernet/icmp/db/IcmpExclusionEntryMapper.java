/*
 * Converts one icmp_exclusions row into an IcmpExclusionEntry. It parses the UUID columns, splits
 * the stored type list, and turns the timestamps into Joda DateTime values, letting the last match
 * time and creator id be NULL.
 */
package app.tormera.core.ethernet.icmp.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

/**
 * Maps an icmp_exclusions row. detection_types is stored comma-joined, and NULL means all types.
 */
public class IcmpExclusionEntryMapper implements RowMapper<IcmpExclusionEntry> {

    @Override
    public IcmpExclusionEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        String detectionTypes = rs.getString("detection_types");
        // A blank value is treated like NULL and so also means all types. Otherwise the text is
        // split on commas without trimming: "a,b" gives [a, b] and "a, b" gives [a, " b"], while a
        // trailing comma adds no empty element. Arrays.asList returns a fixed-size list.
        List<String> types = detectionTypes == null || detectionTypes.isBlank()
                ? null : Arrays.asList(detectionTypes.split(","));
        // Checked for NULL because UUID.fromString throws on null.
        String createdByUserId = rs.getString("created_by_user_id");
        // Kept null when unset, since a null Timestamp given to the Joda constructor would mean
        // the current time.
        Timestamp lastMatchedAt = rs.getTimestamp("last_matched_at");

        // Arguments are positional and must follow the parameter order of
        // IcmpExclusionEntry.create.
        return IcmpExclusionEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("name"),
                rs.getString("description"),
                rs.getBoolean("enabled"),
                types,
                rs.getString("source_cidr"),
                rs.getString("source_mac"),
                rs.getString("gateway_cidr"),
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

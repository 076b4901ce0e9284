/*
 * Builds a ReconExclusionEntry from one row for Jdbi. Text columns become UUIDs, timestamps become
 * Joda DateTime, and the comma-joined scan types become a list, while the nullable columns stay
 * null.
 */
package app.tormera.core.ethernet.recon.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class ReconExclusionEntryMapper implements RowMapper<ReconExclusionEntry> {

    @Override
    public ReconExclusionEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // scan_types is stored comma-joined. NULL means all types and stays null.
        String scanTypes = rs.getString("scan_types");
        // created_by_user_id may be NULL, so it is parsed only when present, unlike the three
        // required UUID columns.
        String createdByUserId = rs.getString("created_by_user_id");

        // split keeps inner empty tokens but drops trailing ones: "A,,B" gives [A, , B], while
        // "A,B," gives [A, B]. The list from Arrays.asList is fixed-size. last_matched_at stays
        // null when unset, but created_at and updated_at are wrapped unchecked. A NULL match_count
        // reads as 0.
        return ReconExclusionEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("name"),
                rs.getString("description"),
                rs.getBoolean("enabled"),
                scanTypes == null ? null : Arrays.asList(scanTypes.split(",")),
                rs.getString("source_cidr"),
                rs.getString("source_mac"),
                rs.getString("target_cidr"),
                rs.getLong("match_count"),
                rs.getTimestamp("last_matched_at") == null ? null : new DateTime(rs.getTimestamp("last_matched_at")),
                createdByUserId == null ? null : UUID.fromString(createdByUserId),
                rs.getString("created_by_name"),
                rs.getString("created_by_email"),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

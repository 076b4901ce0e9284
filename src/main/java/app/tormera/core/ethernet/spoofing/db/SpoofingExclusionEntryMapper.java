/*
 * Maps one spoofing exclusion row into a SpoofingExclusionEntry. Its nullable columns are
 * converted only when present, and the comma-joined type list is split back into a list.
 */
package app.tormera.core.ethernet.spoofing.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class SpoofingExclusionEntryMapper implements RowMapper<SpoofingExclusionEntry> {

    @Override
    public SpoofingExclusionEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // types is stored comma-joined; NULL means all types.
        String types = rs.getString("types");
        // last_matched_at and created_by_user_id are fetched before the create call so each can be
        // null-checked; without that check, UUID.fromString would throw on a NULL user id.
        Timestamp lastMatchedAt = rs.getTimestamp("last_matched_at");
        String createdByUserId = rs.getString("created_by_user_id");

        // For example, types "ARP,DNS" becomes the list ["ARP", "DNS"]. split does no trimming, so
        // each element is kept exactly as stored between the commas. The address_cidr and mac
        // columns are passed through as raw text.
        return SpoofingExclusionEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("name"),
                rs.getString("description"),
                rs.getBoolean("enabled"),
                types == null ? null : Arrays.asList(types.split(",")),
                rs.getString("address_cidr"),
                rs.getString("mac"),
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

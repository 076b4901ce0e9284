/*
 * Converts one Jdbi result row into an AssetIdentityExclusionEntry. UUID columns are parsed from
 * text, timestamps become Joda DateTimes, and the types column is decoded from a JSON array of
 * strings.
 */
package app.tormera.core.assets.identity.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

import tools.jackson.core.JacksonException;
import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public class AssetIdentityExclusionEntryMapper implements RowMapper<AssetIdentityExclusionEntry> {

    /**
     * Shared by every row and thread; only readValue is called on it.
     */
    private static final ObjectMapper OM = JsonMapper.builder().build();

    @Override
    public AssetIdentityExclusionEntry map(ResultSet r, StatementContext ctx) throws SQLException {
        // Read once up front so that a null creator id or last-match time maps to null instead of
        // reaching UUID.fromString or the DateTime constructor.
        String createdByUserId = r.getString("created_by_user_id");
        Timestamp lastMatchedTs = r.getTimestamp("last_matched_at");

        List<String> types;
        try {
            // An empty JSON array yields an empty list, and malformed JSON throws
            // JacksonException.
            types = OM.readValue(r.getString("types"),
                    new TypeReference<List<String>>() { });
        } catch (JacksonException e) {
            // Wrapped as unchecked because map only declares SQLException; it propagates out of
            // the query call.
            throw new RuntimeException("Could not deserialize asset identity exclusion types.", e);
        }

        return AssetIdentityExclusionEntry.create(
                r.getLong("id"),
                UUID.fromString(r.getString("uuid")),
                UUID.fromString(r.getString("organization_id")),
                UUID.fromString(r.getString("tenant_id")),
                r.getString("name"),
                r.getString("description"),
                r.getBoolean("enabled"),
                types,
                r.getString("mac"),
                r.getLong("match_count"),
                lastMatchedTs == null ? null : new DateTime(lastMatchedTs),
                createdByUserId == null ? null : UUID.fromString(createdByUserId),
                r.getString("created_by_name"),
                r.getString("created_by_email"),
                new DateTime(r.getTimestamp("created_at")),
                new DateTime(r.getTimestamp("updated_at"))
        );
    }
}

/*
 * Turns one JDBC result row into a DHCPFingerprintExclusionEntry for Jdbi queries. Plain columns
 * are read directly, UUID columns are parsed from text, and timestamps are wrapped as Joda
 * DateTime. The transaction_types column is parsed from JSON into a list of strings, and then
 * everything is passed through DHCPFingerprintExclusionEntry.create().
 */
package app.tormera.core.ethernet.dhcp.db;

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

public class DHCPFingerprintExclusionEntryMapper implements RowMapper<DHCPFingerprintExclusionEntry> {

    /**
     * One JSON mapper per mapper instance, reused for every row it maps.
     */
    private final ObjectMapper om = JsonMapper.builder().build();

    @Override
    public DHCPFingerprintExclusionEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // Read first so that a SQL NULL can be checked for, because UUID parsing and DateTime
        // wrapping are applied only to non-null values.
        String createdByUserId = rs.getString("created_by_user_id");
        Timestamp lastMatchedAt = rs.getTimestamp("last_matched_at");

        List<String> transactionTypes;
        try {
            // The column holds a JSON array of strings; ["a","b"] becomes a two-element list.
            transactionTypes = om.readValue(rs.getString("transaction_types"),
                    new TypeReference<List<String>>() {});
        } catch (JacksonException e) {
            // Parse failures are rethrown unchecked with the cause attached, so a malformed value
            // stops the mapping of that row.
            throw new RuntimeException("Could not deserialize DHCP fingerprint exclusion transaction types.", e);
        }

        // If a required text column such as name or mac comes back NULL, the builder throws
        // NullPointerException, while rs.getLong and rs.getBoolean return 0 and false for SQL
        // NULL.
        return DHCPFingerprintExclusionEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("name"),
                rs.getString("description"),
                rs.getBoolean("enabled"),
                rs.getString("mac"),
                transactionTypes,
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

/*
 * Maps one row of assets_identity_change_findings to an IdentityChangeFindingEntry. The changes
 * column is read as a JSON array of IdentityChange objects.
 */
package app.tormera.core.assets.identity.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

import tools.jackson.core.JacksonException;
import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public class IdentityChangeFindingEntryMapper implements RowMapper<IdentityChangeFindingEntry> {

    private static final ObjectMapper OM = JsonMapper.builder().build();

    @Override
    public IdentityChangeFindingEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        List<IdentityChange> changes;
        try {
            // The TypeReference takes its element type from the List<IdentityChange> target, so
            // each object of the JSON array in changes becomes one IdentityChange.
            changes = OM.readValue(rs.getString("changes"), new TypeReference<>() {});
        } catch (JacksonException e) {
            // map may only throw SQLException, so a malformed changes value is rethrown unchecked.
            // The whole row then fails instead of turning into a finding with no changes.
            throw new RuntimeException("Could not deserialize identity change finding.", e);
        }

        // JDBC getInt turns a NULL score into 0. UUID.fromString throws on a malformed or missing
        // uuid, organization_id or tenant_id, which fails the row just like bad JSON does.
        return IdentityChangeFindingEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("mac"),
                rs.getInt("score"),
                changes,
                rs.getString("previous_fingerprint"),
                rs.getString("new_fingerprint"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

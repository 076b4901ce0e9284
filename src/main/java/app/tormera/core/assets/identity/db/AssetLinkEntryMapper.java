/*
 * Converts one Jdbi result row into an AssetLinkEntry. It decodes the evidence column from a JSON
 * array of AssetLinkEvidence objects, parses the UUID text columns and wraps each timestamp in a
 * Joda DateTime.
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

public class AssetLinkEntryMapper implements RowMapper<AssetLinkEntry> {

    /**
     * Shared across rows and threads; only readValue is called on it.
     */
    private static final ObjectMapper OM = JsonMapper.builder().build();

    @Override
    public AssetLinkEntry map(ResultSet r, StatementContext ctx) throws SQLException {
        List<AssetLinkEvidence> evidence;
        try {
            // Each array element binds by its signal, weight and value keys through the record's
            // @JsonCreator constructor. An empty array yields an empty list.
            evidence = OM.readValue(r.getString("evidence"),
                    new TypeReference<List<AssetLinkEvidence>>() { });
        } catch (JacksonException e) {
            // Rethrown unchecked because map only declares SQLException.
            throw new RuntimeException("Could not deserialize asset link evidence.", e);
        }

        // uuid, organization_id and tenant_id must hold UUID text, or UUID.fromString throws
        // IllegalArgumentException.
        return AssetLinkEntry.create(
                r.getLong("id"),
                UUID.fromString(r.getString("uuid")),
                UUID.fromString(r.getString("organization_id")),
                UUID.fromString(r.getString("tenant_id")),
                r.getString("predecessor_mac"),
                r.getString("successor_mac"),
                r.getString("kind"),
                r.getInt("confidence"),
                evidence,
                r.getString("status"),
                new DateTime(r.getTimestamp("predecessor_last_seen")),
                new DateTime(r.getTimestamp("successor_first_seen")),
                new DateTime(r.getTimestamp("detected_at")),
                new DateTime(r.getTimestamp("created_at")),
                new DateTime(r.getTimestamp("updated_at"))
        );
    }
}

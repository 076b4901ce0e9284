/*
 * Maps one DNS spoofing finding row into a DnsSpoofingFindingEntry. The names and answers JSON
 * lists are parsed with NameResolutionJson.parseStrings, and the tap list with
 * SpoofingMapperTools.parseTaps.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.NameResolutionJson;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class DnsSpoofingFindingEntryMapper implements RowMapper<DnsSpoofingFindingEntry> {

    @Override
    public DnsSpoofingFindingEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // name_count is read from its own column and is not computed from the size of the parsed
        // names list. The forged, won and unanswered counters read as 0 when NULL.
        return DnsSpoofingFindingEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                rs.getString("server_address"),
                rs.getString("spoofer_mac"),
                rs.getString("owner_mac"),
                rs.getLong("forged_count"),
                rs.getLong("won_count"),
                rs.getLong("unanswered_count"),
                NameResolutionJson.parseStrings(rs.getString("names")),
                rs.getInt("name_count"),
                NameResolutionJson.parseStrings(rs.getString("answers")),
                rs.getInt("victim_count"),
                SpoofingMapperTools.parseTaps(rs.getString("tap_uuids")),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

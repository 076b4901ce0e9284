/*
 * Turns one database row into a DisplayEntry for Jdbi. Nullable columns are read first and
 * converted only when present, and the allowed networks list is parsed from JSON text. The
 * remaining columns feed a DisplaySettings object, which is passed to DisplayEntry.create together
 * with the row's own fields.
 */
package app.tormera.core.dashboards.db;

import app.tormera.core.dashboards.DisplaySettings;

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

public class DisplayEntryMapper implements RowMapper<DisplayEntry> {

    private final ObjectMapper om = JsonMapper.builder().build();

    @Override
    public DisplayEntry map(ResultSet rs, StatementContext ctx) throws SQLException {

        // These three columns may be NULL, so each is fetched once and checked before conversion
        // instead of being converted inline.
        final Timestamp expiresAt = rs.getTimestamp("expires_at");
        final Timestamp lastSeenAt = rs.getTimestamp("last_seen_at");
        final String locationId = rs.getString("location_id");

        List<String> allowedNetworks;
        try {
            // allowed_networks holds a JSON array of strings. A parse failure becomes a
            // RuntimeException that carries the original as its cause.
            allowedNetworks = om.readValue(rs.getString("allowed_networks"), new TypeReference<List<String>>() {});
        } catch (JacksonException e) {
            throw new RuntimeException("Could not deserialize allowed networks of display.", e);
        }

        // A NULL location_id or expires_at stays null rather than being converted. theme and
        // clock_format must match enum constant names exactly, or valueOf throws
        // IllegalArgumentException. Integer and boolean columns read as 0 or false when they are
        // SQL NULL.
        return DisplayEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                new DisplaySettings(
                        rs.getString("name"),
                        locationId == null ? null : UUID.fromString(locationId),
                        DisplaySettings.Theme.valueOf(rs.getString("theme")),
                        rs.getString("light_from"),
                        rs.getString("light_until"),
                        rs.getString("time_zone"),
                        DisplaySettings.ClockFormat.valueOf(rs.getString("clock_format")),
                        rs.getInt("scale_percent"),
                        rs.getInt("rotation_seconds"),
                        rs.getInt("refresh_seconds"),
                        allowedNetworks,
                        rs.getBoolean("redacted"),
                        rs.getBoolean("hide_cursor"),
                        expiresAt == null ? null : new DateTime(expiresAt)
                ),
                rs.getString("location_name"),
                lastSeenAt == null ? null : new DateTime(lastSeenAt),
                rs.getString("last_remote_address"),
                rs.getString("last_reported_version"),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

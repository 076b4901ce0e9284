/*
 * Turns one database row into a DashboardEntry for Jdbi. Scope IDs and widgets are stored as JSON
 * text and are parsed first. Plain columns are then read and combined into DashboardSettings
 * before the entry is created.
 */
package app.tormera.core.dashboards.db;

import app.tormera.core.dashboards.DashboardSettings;
import app.tormera.core.dashboards.DashboardWidget;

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

public class DashboardEntryMapper implements RowMapper<DashboardEntry> {

    /**
     * A single mapper per instance, reused for every row that this instance maps.
     */
    private final ObjectMapper om = JsonMapper.builder().build();

    @Override
    public DashboardEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        List<UUID> scopeIds;
        List<DashboardWidget> widgets;
        // Wraps any JSON parse failure in a RuntimeException that keeps the original as its cause
        // and names the dashboard fields involved.
        try {
            scopeIds = om.readValue(rs.getString("scope_ids"), new TypeReference<List<UUID>>() {});
            widgets = om.readValue(rs.getString("widgets"), new TypeReference<List<DashboardWidget>>() {});
        } catch (JacksonException e) {
            throw new RuntimeException("Could not deserialize scope or widgets of dashboard.", e);
        }

        // scope_type must hold an exact Scope constant name, or valueOf throws
        // IllegalArgumentException. window_minutes reads as 0 when the column is SQL NULL. A
        // malformed uuid, organization_id or tenant_id string makes UUID.fromString throw.
        return DashboardEntry.create(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                new DashboardSettings(
                        rs.getString("name"),
                        rs.getString("description"),
                        DashboardSettings.Scope.valueOf(rs.getString("scope_type")),
                        scopeIds,
                        rs.getInt("window_minutes"),
                        widgets
                ),
                rs.getLong("display_count"),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

}

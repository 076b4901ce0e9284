/*
 * Pairs a dashboard UUID with a name as an immutable record.
 */
package app.tormera.core.dashboards.db;

import java.util.UUID;

public record DisplayDashboard(UUID uuid, String name) {
}

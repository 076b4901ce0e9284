/*
 * Records the events of the node in the events table, one row an event, with the tenant it
 * concerns. System events are stored with event_type SYSTEM and the name of their type as
 * reference.
 */
package app.tormera.core.events;

import app.tormera.core.events.types.SystemEvent;
import app.tormera.plugin.Database;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EventEngine {

    private static final Logger LOG = LogManager.getLogger(EventEngine.class);

    private final Database database;

    public EventEngine(Database database) {
        this.database = database;
    }

    public void processEvent(SystemEvent event, UUID organizationId, UUID tenantId) {
        LOG.info("System event [{}]: {}", event.type(), event.details());

        database.useHandle(handle -> handle.createUpdate("INSERT INTO events(event_type, reference, details, " +
                        "organization_id, tenant_id, created_at) VALUES('SYSTEM', :reference, :details, " +
                        ":organization_id, :tenant_id, :created_at)")
                .bind("reference", event.type().name())
                .bind("details", event.details())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("created_at", event.timestamp())
                .execute());
    }

}

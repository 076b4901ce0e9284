package app.tormera.core.context;

import app.tormera.core.context.db.MacAddressContextEntry;
import app.tormera.plugin.Database;

import java.util.Optional;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The context users recorded for MAC addresses, per tenant.
 */
public class ContextService {

    private final Database database;

    public ContextService(Database database) {
        this.database = database;
    }

    public Optional<MacAddressContextEntry> findMacAddressContext(String mac, UUID organizationId, UUID tenantId) {
        return database.withHandle(handle ->
                handle.createQuery("SELECT id, uuid, mac_address, name, description, notes, organization_id, " +
                                "tenant_id, created_at, updated_at FROM context_mac_addresses " +
                                "WHERE mac_address = :mac AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("mac", mac)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((rs, ctx) -> MacAddressContextEntry.builder()
                                .id(rs.getLong("id"))
                                .uuid(UUID.fromString(rs.getString("uuid")))
                                .macAddress(rs.getString("mac_address"))
                                .name(rs.getString("name"))
                                .description(rs.getString("description"))
                                .notes(rs.getString("notes"))
                                .organizationId(UUID.fromString(rs.getString("organization_id")))
                                .tenantId(UUID.fromString(rs.getString("tenant_id")))
                                .createdAt(new DateTime(rs.getTimestamp("created_at")))
                                .updatedAt(new DateTime(rs.getTimestamp("updated_at")))
                                .build())
                        .findOne()
        );
    }

}

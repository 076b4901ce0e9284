/*
 * Which monitoring subsystems are switched on for a tenant. A subsystem is on when the tenant has
 * no registry value under its key, the subsystem's name in lower case followed by "_enabled" (for
 * example dot11_enabled), or when that value is "true".
 */
package app.tormera.core.subsystems;

import app.tormera.core.registry.DatabaseCoreRegistry;
import app.tormera.plugin.Subsystem;

import java.util.UUID;

public class Subsystems {

    private final DatabaseCoreRegistry registry;

    public Subsystems(DatabaseCoreRegistry registry) {
        this.registry = registry;
    }

    public boolean isEnabled(Subsystem subsystem, UUID organizationId, UUID tenantId) {
        return Boolean.parseBoolean(registry.getValue(subsystem.name().toLowerCase() + "_enabled",
                organizationId, tenantId).orElse("true"));
    }

}

/*
 * Bundles the database maintenance configuration for a REST client. It holds a map of global
 * entries keyed by name and a list of per-table-class groups, each a
 * DatabaseTableClassConfigurationResponse with its own entry map. Both parts are required and are
 * written under entries and classes.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class DatabaseMaintenanceConfigurationResponse {

    /**
     * The map key becomes the JSON object key. Unless the mapper is set to sort map keys, the
     * iteration order of the passed map decides the key order in the output.
     */
    @JsonProperty("entries")
    public abstract Map<String, ConfigurationEntryResponse> entries();

    /**
     * An empty list is valid and yields no class groups; null is rejected by the generated setter.
     */
    @JsonProperty("classes")
    public abstract List<DatabaseTableClassConfigurationResponse> classes();

    public static DatabaseMaintenanceConfigurationResponse create(
            Map<String, ConfigurationEntryResponse> entries,
            List<DatabaseTableClassConfigurationResponse> classes
    ) {
        // Sets both properties, so build cannot report a missing one from this path.
        return DatabaseMaintenanceConfigurationResponse.builder()
                .entries(entries)
                .classes(classes)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DatabaseMaintenanceConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder entries(Map<String, ConfigurationEntryResponse> entries);
        public abstract Builder classes(List<DatabaseTableClassConfigurationResponse> classes);
        public abstract DatabaseMaintenanceConfigurationResponse build();
    }
}

/*
 * One named class of database tables with its own maintenance configuration: a key, a title and
 * description, the table names it covers and its configuration entries.
 * DatabaseMaintenanceConfigurationResponse lists these next to its global entries.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class DatabaseTableClassConfigurationResponse {

    /**
     * key, title and description are all required; null for any of them makes the generated setter
     * throw NullPointerException.
     */
    @JsonProperty("key")
    public abstract String key();

    @JsonProperty("title")
    public abstract String title();

    @JsonProperty("description")
    public abstract String description();

    /**
     * Plain table names; nothing here checks for duplicates or that a table appears in only one
     * class.
     */
    @JsonProperty("tables")
    public abstract List<String> tables();

    /**
     * Same map shape as the global entries in DatabaseMaintenanceConfigurationResponse, keyed by
     * entry name.
     */
    @JsonProperty("entries")
    public abstract Map<String, ConfigurationEntryResponse> entries();

    public static DatabaseTableClassConfigurationResponse create(
            String key,
            String title,
            String description,
            List<String> tables,
            Map<String, ConfigurationEntryResponse> entries
    ) {
        // Sets all five properties, so build cannot report a missing one from this path.
        return DatabaseTableClassConfigurationResponse.builder()
                .key(key)
                .title(title)
                .description(description)
                .tables(tables)
                .entries(entries)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DatabaseTableClassConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder key(String key);
        public abstract Builder title(String title);
        public abstract Builder description(String description);
        public abstract Builder tables(List<String> tables);
        public abstract Builder entries(Map<String, ConfigurationEntryResponse> entries);
        public abstract DatabaseTableClassConfigurationResponse build();
    }
}

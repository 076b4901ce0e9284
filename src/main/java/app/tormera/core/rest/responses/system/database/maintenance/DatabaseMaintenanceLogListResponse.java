/*
 * Wraps a list of maintenance log entries together with a total count for a REST response.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class DatabaseMaintenanceLogListResponse {

    /**
     * total is set independently of entries, so it can differ from entries().size(), for example
     * 250 with a list of 50. Nothing here checks one against the other.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("entries")
    public abstract List<DatabaseMaintenanceLogEntryResponse> entries();

    /**
     * Both arguments are required. An empty list with total 0 represents no log rows, while a null
     * list throws NullPointerException.
     */
    public static DatabaseMaintenanceLogListResponse create(long total, List<DatabaseMaintenanceLogEntryResponse> entries) {
        return DatabaseMaintenanceLogListResponse.builder()
                .total(total)
                .entries(entries)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DatabaseMaintenanceLogListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder entries(List<DatabaseMaintenanceLogEntryResponse> entries);
        public abstract DatabaseMaintenanceLogListResponse build();
    }
}

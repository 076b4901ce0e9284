/*
 * Describes one index for the database health view: its name and owning table, size and scan
 * count, primary, unique and valid flags, bloat figures and whether a rebuild is overdue.
 * DatabaseHealthResponse holds a list of these. Values go in through create or the builder and
 * come out through Jackson under the snake_case names.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class DatabaseIndexResponse {

    @JsonProperty("name")
    public abstract String name();

    @JsonProperty("table")
    public abstract String table();

    @JsonProperty("bytes")
    public abstract long bytes();

    @JsonProperty("scans")
    public abstract long scans();

    @JsonProperty("primary")
    public abstract boolean primary();

    @JsonProperty("unique")
    public abstract boolean unique();

    @JsonProperty("valid")
    public abstract boolean valid();

    @Nullable
    @JsonProperty("bloat_percent")
    public abstract Double bloatPercent();

    @JsonProperty("bloat_bytes")
    public abstract long bloatBytes();

    /**
     * Stored as passed; this class does not compute it from bloatPercent or bytes.
     */
    @JsonProperty("rebuild_overdue")
    public abstract boolean rebuildOverdue();

    /**
     * The three adjacent booleans primary, unique and valid are positional, so swapping them
     * compiles but mislabels the index.
     */
    public static DatabaseIndexResponse create(
            String name,
            String table,
            long bytes,
            long scans,
            boolean primary,
            boolean unique,
            boolean valid,
            Double bloatPercent,
            long bloatBytes,
            boolean rebuildOverdue
    ) {
        return DatabaseIndexResponse.builder()
                .name(name)
                .table(table)
                .bytes(bytes)
                .scans(scans)
                .primary(primary)
                .unique(unique)
                .valid(valid)
                .bloatPercent(bloatPercent)
                .bloatBytes(bloatBytes)
                .rebuildOverdue(rebuildOverdue)
                .build();
    }

    /**
     * Returns a fresh generated builder. name and table must be non-null and every primitive must
     * be set, or building fails.
     */
    public static Builder builder() {
        return new AutoValue_DatabaseIndexResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder table(String table);
        public abstract Builder bytes(long bytes);
        public abstract Builder scans(long scans);
        public abstract Builder primary(boolean primary);
        public abstract Builder unique(boolean unique);
        public abstract Builder valid(boolean valid);
        public abstract Builder bloatPercent(Double bloatPercent);
        public abstract Builder bloatBytes(long bloatBytes);
        public abstract Builder rebuildOverdue(boolean rebuildOverdue);
        public abstract DatabaseIndexResponse build();
    }
}

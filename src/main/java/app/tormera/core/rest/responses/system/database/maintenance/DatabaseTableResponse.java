/*
 * Describes one table for the database health view: its name and table class, sizes, live and
 * dead rows, last vacuum and analyze, and the running totals of writes and vacuums.
 * DatabaseHealthResponse holds a list of these.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Only name among the references is required; tableClass, tableClassTitle, lastVacuum and
 * lastAnalyze may be null, and the remaining eleven primitives must each be set before build().
 */
@AutoValue
public abstract class DatabaseTableResponse {

    @JsonProperty("name")
    public abstract String name();

    /**
     * tableClass and its title are nullable separately, so a title can be present without a class
     * or the reverse.
     */
    @Nullable
    @JsonProperty("table_class")
    public abstract String tableClass();

    @Nullable
    @JsonProperty("table_class_title")
    public abstract String tableClassTitle();

    @JsonProperty("heap_bytes")
    public abstract long heapBytes();

    @JsonProperty("index_bytes")
    public abstract long indexBytes();

    /**
     * Passed in, not computed here as heapBytes plus indexBytes; nothing checks that it is at
     * least their sum.
     */
    @JsonProperty("total_bytes")
    public abstract long totalBytes();

    @JsonProperty("live_tuples")
    public abstract long liveTuples();

    /**
     * Live and dead tuple counts are independent longs with no check that either is non-negative.
     */
    @JsonProperty("dead_tuples")
    public abstract long deadTuples();

    /**
     * A double supplied by the caller, not derived here from the tuple counts, so nothing keeps it
     * within 0 to 100 or consistent with liveTuples and deadTuples.
     */
    @JsonProperty("dead_ratio_percent")
    public abstract double deadRatioPercent();

    /**
     * Null is allowed for both timestamps, for example when the caller has no recorded vacuum or
     * analyze.
     */
    @Nullable
    @JsonProperty("last_vacuum")
    public abstract DateTime lastVacuum();

    @Nullable
    @JsonProperty("last_analyze")
    public abstract DateTime lastAnalyze();

    /**
     * The running write totals are plain longs set by the caller; nothing requires hotUpdatesTotal
     * to be at most updatesTotal.
     */
    @JsonProperty("inserts_total")
    public abstract long insertsTotal();

    @JsonProperty("updates_total")
    public abstract long updatesTotal();

    @JsonProperty("hot_updates_total")
    public abstract long hotUpdatesTotal();

    @JsonProperty("deletes_total")
    public abstract long deletesTotal();

    @JsonProperty("vacuum_count")
    public abstract long vacuumCount();

    public static DatabaseTableResponse create(
            String name,
            @Nullable String tableClass,
            @Nullable String tableClassTitle,
            long heapBytes,
            long indexBytes,
            long totalBytes,
            long liveTuples,
            long deadTuples,
            double deadRatioPercent,
            @Nullable DateTime lastVacuum,
            @Nullable DateTime lastAnalyze,
            long insertsTotal,
            long updatesTotal,
            long hotUpdatesTotal,
            long deletesTotal,
            long vacuumCount
    ) {
        // Goes through builder(), so a null for name fails at its setter with a
        // NullPointerException.
        return DatabaseTableResponse.builder()
                .name(name)
                .tableClass(tableClass)
                .tableClassTitle(tableClassTitle)
                .heapBytes(heapBytes)
                .indexBytes(indexBytes)
                .totalBytes(totalBytes)
                .liveTuples(liveTuples)
                .deadTuples(deadTuples)
                .deadRatioPercent(deadRatioPercent)
                .lastVacuum(lastVacuum)
                .lastAnalyze(lastAnalyze)
                .insertsTotal(insertsTotal)
                .updatesTotal(updatesTotal)
                .hotUpdatesTotal(hotUpdatesTotal)
                .deletesTotal(deletesTotal)
                .vacuumCount(vacuumCount)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DatabaseTableResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder tableClass(@Nullable String tableClass);
        public abstract Builder tableClassTitle(@Nullable String tableClassTitle);
        public abstract Builder heapBytes(long heapBytes);
        public abstract Builder indexBytes(long indexBytes);
        public abstract Builder totalBytes(long totalBytes);
        public abstract Builder liveTuples(long liveTuples);
        public abstract Builder deadTuples(long deadTuples);
        public abstract Builder deadRatioPercent(double deadRatioPercent);
        public abstract Builder lastVacuum(@Nullable DateTime lastVacuum);
        public abstract Builder lastAnalyze(@Nullable DateTime lastAnalyze);
        public abstract Builder insertsTotal(long insertsTotal);
        public abstract Builder updatesTotal(long updatesTotal);
        public abstract Builder hotUpdatesTotal(long hotUpdatesTotal);
        public abstract Builder deletesTotal(long deletesTotal);
        public abstract Builder vacuumCount(long vacuumCount);
        public abstract DatabaseTableResponse build();
    }

}

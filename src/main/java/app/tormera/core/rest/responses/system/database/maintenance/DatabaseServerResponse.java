/*
 * Server-wide database statistics for the health view: version, sizes, connection counts, cache
 * hit ratios, per-minute rates for temp usage, deadlocks and I/O waits, checkpoint figures,
 * transaction ages and timing context. It is nested as server() in DatabaseHealthResponse. All
 * values arrive already computed through create or the builder. This class does no arithmetic, so
 * units and periods are whatever the caller supplies.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Twenty-four properties, of which only statisticsSince is nullable. Every primitive must be set
 * on the builder or build throws IllegalStateException, and a null version or serverStartedAt
 * throws NullPointerException.
 */
@AutoValue
public abstract class DatabaseServerResponse {

    @JsonProperty("version")
    public abstract String version();

    /**
     * The numeric form is passed separately from the version text, and nothing here checks that
     * the two agree.
     */
    @JsonProperty("version_number")
    public abstract int versionNumber();

    /**
     * Sizes are longs, so byte counts above 2,147,483,647 (about 2 GiB) fit where an int would
     * overflow.
     */
    @JsonProperty("database_size_bytes")
    public abstract long databaseSizeBytes();

    @JsonProperty("heap_bytes")
    public abstract long heapBytes();

    @JsonProperty("index_bytes")
    public abstract long indexBytes();

    /**
     * Both are sent as raw counts, and this class computes no usage ratio from them, such as 45 of
     * 100 giving 45%.
     */
    @JsonProperty("connections")
    public abstract int connections();

    @JsonProperty("max_connections")
    public abstract int maxConnections();

    /**
     * Ratios are doubles taken as passed, with no clamping or scaling here. Whichever scale the
     * caller uses, fraction or percent, is what the client receives.
     */
    @JsonProperty("cache_hit_ratio_recent")
    public abstract double cacheHitRatioRecent();

    @JsonProperty("cache_hit_ratio_total")
    public abstract double cacheHitRatioTotal();

    /**
     * The temp byte rate is a long while the temp file rate is a double, so a fractional file rate
     * such as 0.5 survives but the byte rate is always whole.
     */
    @JsonProperty("temp_bytes_per_minute")
    public abstract long tempBytesPerMinute();

    @JsonProperty("temp_files_per_minute")
    public abstract double tempFilesPerMinute();

    /**
     * Recent-period figures. This class does not define the period, and windowMinutes is carried
     * alongside without being applied to any value here.
     */
    @JsonProperty("checkpoints_requested_ratio_recent")
    public abstract double checkpointsRequestedRatioRecent();

    @JsonProperty("checkpoints_recent")
    public abstract long checkpointsRecent();

    @JsonProperty("deadlocks_per_minute")
    public abstract double deadlocksPerMinute();

    @JsonProperty("hot_update_ratio_recent")
    public abstract double hotUpdateRatioRecent();

    /**
     * Both are longs passed through unchanged, with no check for zero or negative values.
     */
    @JsonProperty("xid_age")
    public abstract long xidAge();

    @JsonProperty("oldest_transaction_seconds")
    public abstract long oldestTransactionSeconds();

    /**
     * The wait rates below are primitive doubles and always carry a number, even when this flag is
     * false. This flag is the only field that separates that case from measured zero waits.
     */
    @JsonProperty("io_timing_enabled")
    public abstract boolean ioTimingEnabled();

    @JsonProperty("io_read_wait_ms_per_minute")
    public abstract double ioReadWaitMsPerMinute();

    @JsonProperty("io_write_wait_ms_per_minute")
    public abstract double ioWriteWaitMsPerMinute();

    /**
     * The only nullable property in this class; null is written as null, whereas serverStartedAt
     * below is required.
     */
    @Nullable
    @JsonProperty("statistics_since")
    public abstract DateTime statisticsSince();

    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    @JsonProperty("server_started_at")
    public abstract DateTime serverStartedAt();

    /**
     * A plain flag passed by the caller; nothing here ties it to serverStartedAt or
     * statisticsSince.
     */
    @JsonProperty("warming_up")
    public abstract boolean warmingUp();

    /**
     * Positional factory over twenty-four arguments, with long runs of same-typed doubles and
     * longs such as the two cache ratios or the two I/O wait rates. A swapped argument compiles
     * and silently mislabels a metric, whereas the builder names each value.
     */
    public static DatabaseServerResponse create(
            String version,
            int versionNumber,
            long databaseSizeBytes,
            long heapBytes,
            long indexBytes,
            int connections,
            int maxConnections,
            double cacheHitRatioRecent,
            double cacheHitRatioTotal,
            long tempBytesPerMinute,
            double tempFilesPerMinute,
            double checkpointsRequestedRatioRecent,
            long checkpointsRecent,
            double deadlocksPerMinute,
            double hotUpdateRatioRecent,
            long xidAge,
            long oldestTransactionSeconds,
            boolean ioTimingEnabled,
            double ioReadWaitMsPerMinute,
            double ioWriteWaitMsPerMinute,
            DateTime statisticsSince,
            int windowMinutes,
            DateTime serverStartedAt,
            boolean warmingUp
    ) {
        // Every property is set, so this path throws only when version or serverStartedAt is null,
        // from the generated setters.
        return DatabaseServerResponse.builder()
                .version(version)
                .versionNumber(versionNumber)
                .databaseSizeBytes(databaseSizeBytes)
                .heapBytes(heapBytes)
                .indexBytes(indexBytes)
                .connections(connections)
                .maxConnections(maxConnections)
                .cacheHitRatioRecent(cacheHitRatioRecent)
                .cacheHitRatioTotal(cacheHitRatioTotal)
                .tempBytesPerMinute(tempBytesPerMinute)
                .tempFilesPerMinute(tempFilesPerMinute)
                .checkpointsRequestedRatioRecent(checkpointsRequestedRatioRecent)
                .checkpointsRecent(checkpointsRecent)
                .deadlocksPerMinute(deadlocksPerMinute)
                .hotUpdateRatioRecent(hotUpdateRatioRecent)
                .xidAge(xidAge)
                .oldestTransactionSeconds(oldestTransactionSeconds)
                .ioTimingEnabled(ioTimingEnabled)
                .ioReadWaitMsPerMinute(ioReadWaitMsPerMinute)
                .ioWriteWaitMsPerMinute(ioWriteWaitMsPerMinute)
                .statisticsSince(statisticsSince)
                .windowMinutes(windowMinutes)
                .serverStartedAt(serverStartedAt)
                .warmingUp(warmingUp)
                .build();
    }

    /**
     * Returns a fresh builder on each call; nothing is shared between builders.
     */
    public static Builder builder() {
        return new AutoValue_DatabaseServerResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder version(String version);
        public abstract Builder versionNumber(int versionNumber);
        public abstract Builder databaseSizeBytes(long databaseSizeBytes);
        public abstract Builder heapBytes(long heapBytes);
        public abstract Builder indexBytes(long indexBytes);
        public abstract Builder connections(int connections);
        public abstract Builder maxConnections(int maxConnections);
        public abstract Builder cacheHitRatioRecent(double cacheHitRatioRecent);
        public abstract Builder cacheHitRatioTotal(double cacheHitRatioTotal);
        public abstract Builder tempBytesPerMinute(long tempBytesPerMinute);
        public abstract Builder tempFilesPerMinute(double tempFilesPerMinute);
        public abstract Builder checkpointsRequestedRatioRecent(double checkpointsRequestedRatioRecent);
        public abstract Builder checkpointsRecent(long checkpointsRecent);
        public abstract Builder deadlocksPerMinute(double deadlocksPerMinute);
        public abstract Builder hotUpdateRatioRecent(double hotUpdateRatioRecent);
        public abstract Builder xidAge(long xidAge);
        public abstract Builder oldestTransactionSeconds(long oldestTransactionSeconds);
        public abstract Builder ioTimingEnabled(boolean ioTimingEnabled);
        public abstract Builder ioReadWaitMsPerMinute(double ioReadWaitMsPerMinute);
        public abstract Builder ioWriteWaitMsPerMinute(double ioWriteWaitMsPerMinute);
        public abstract Builder statisticsSince(DateTime statisticsSince);
        public abstract Builder windowMinutes(int windowMinutes);
        public abstract Builder serverStartedAt(DateTime serverStartedAt);
        public abstract Builder warmingUp(boolean warmingUp);
        public abstract DatabaseServerResponse build();
    }
}

/*
 * Collects PostgreSQL health statistics on each cycle and decides which single maintenance step to
 * queue next: a usage count, a vacuum, an index rebuild or a storage-parameter sync. run() is the
 * periodic entry point; it collects a snapshot, records which indexes are bloated enough to
 * rebuild, then calls maintain(), which publishes at most one task to the shared tasks queue and
 * only when no other maintenance task is queued or running. A node that takes such a task calls
 * execute(), which holds a session advisory lock for the whole step so that only one node
 * maintains the database at a time. Every step writes a start row and a finish row to
 * database_maintenance_log, and the cooldown checks read those rows back. Rates come from a
 * rolling window of cumulative counter samples kept in memory, and all thresholds except the fixed
 * constants are read from the registry on every call.
 */
package app.tormera.core.database.maintenance;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.maintenance.db.MaintenanceLogEntry;
import app.tormera.core.database.maintenance.db.MaintenanceLogEntryMapper;
import app.tormera.core.database.usage.DatabaseUsage;
import app.tormera.core.distributed.NodeInformation;
import app.tormera.core.distributed.database.metrics.GaugeHistogramBucket;
import app.tormera.core.util.MetricNames;
import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.distributed.tasksqueue.TaskType;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.net.URI;
import java.sql.Array;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public class DatabaseMaintenance {

    private static final Logger LOG = LogManager.getLogger(DatabaseMaintenance.class);

    /**
     * Used by acquireLock for pg_try_advisory_lock and by execute for pg_advisory_unlock, so every
     * node must use the same key. Any other session holding this key on the same database also
     * blocks maintenance.
     */
    public static final long ADVISORY_LOCK_KEY = 7420001L;

    /**
     * Upper bound on retained counter samples. Rates span from the oldest to the newest sample, so
     * they cover at most 15 intervals between the 16 samples.
     */
    private static final int SAMPLE_WINDOW = 16;

    /**
     * Compared with TableStatistics.deadRatioPercent. For example, 300 live and 100 dead rows give
     * 25.0, which reaches this threshold.
     */
    private static final int AUTO_VACUUM_DEAD_RATIO_PERCENT = 20;
    /**
     * 50 MiB, which is 52,428,800 bytes. It is compared with the table's pg_total_relation_size,
     * which counts indexes and TOAST data as well as the heap.
     */
    private static final long AUTO_VACUUM_MINIMUM_TABLE_BYTES = 50L * 1024L * 1024L;
    /**
     * Measured from the later of last_vacuum and last_autovacuum, so a recent autovacuum by the
     * server also defers a manual-style vacuum from here.
     */
    private static final int AUTO_VACUUM_MINIMUM_LAG_MINUTES = 30;
    /**
     * Checked against database_maintenance_log by maintain(), and checked again by execute() for
     * automatic vacuums that had to wait for the lock.
     */
    private static final int VACUUM_COOLDOWN_MINUTES = 60;
    /**
     * In execute() this cooldown applies to every automatic targeted action that is not a vacuum,
     * not only to index rebuilds.
     */
    private static final int REINDEX_COOLDOWN_HOURS = 24;
    private static final int USAGE_INTERVAL_MINUTES = 60;
    public static final int MANUAL_USAGE_COOLDOWN_MINUTES = 5;
    /**
     * acquireLock makes 10 × 12 = 120 attempts 5 seconds apart, so it waits about ten minutes plus
     * query time before giving up.
     */
    private static final int LOCK_WAIT_MINUTES = 10;
    /**
     * An ACK row whose last_acked_at is older than this is left out of findPendingActions. It then
     * no longer blocks maintain() or enqueue() from publishing new tasks.
     */
    private static final int STALE_RUNNING_HOURS = 6;
    // An index whose last successful rebuild within this many days reclaimed less than 10 % of its
    // size is not rebuilt automatically again.
    private static final int INEFFECTIVE_REINDEX_COOLDOWN_DAYS = 7;

    // Storage parameters written by tormera. Managed ones that are absent from the current desired
    // state are reset, so a removed override restores the PostgreSQL default.
    private static final List<String> MANAGED_STORAGE_PARAMETERS = List.of(
            "autovacuum_vacuum_scale_factor",
            "autovacuum_vacuum_threshold",
            "autovacuum_analyze_scale_factor",
            "autovacuum_vacuum_cost_delay",
            "autovacuum_vacuum_insert_scale_factor",
            "fillfactor"
    );

    /**
     * The enum names are stored in the action column of database_maintenance_log and matched by
     * name in ranRecently and lastReindexWasIneffective, so renaming a constant disconnects it
     * from existing log rows.
     */
    public enum ActionType {
        VACUUM_TABLE, REINDEX_TABLE, REINDEX_INDEX, STORAGE_PARAMETERS, USAGE_STATISTICS
    }

    /**
     * Only AUTOMATIC triggers the cooldown re-check in execute(). STARTUP comes from the first
     * maintain() call, and MANUAL comes from the request methods and from onConfigurationChanged.
     */
    public enum Initiator {
        AUTOMATIC, MANUAL, STARTUP
    }

    /**
     * target is a table or index name for vacuum and reindex actions and null for
     * STORAGE_PARAMETERS and USAGE_STATISTICS. enqueue compares type and target but not initiator.
     */
    public record MaintenanceAction(ActionType type, @Nullable String target, Initiator initiator) { }

    /**
     * startedAt holds last_acked_at only while the task is running; a task that is only queued has
     * a null startedAt.
     */
    public record PendingAction(
            MaintenanceAction action,
            DateTime queuedAt,
            @Nullable DateTime startedAt,
            boolean running
    ) { }

    /**
     * Percent fields are turned into the fractional factors PostgreSQL expects by formatFactor;
     * vacuumThreshold and fillfactor are written as they are.
     */
    public record ClassParameters(int vacuumScalePercent, int vacuumThreshold, int analyzeScalePercent, int fillfactor) { }

    // Raw counters of one cycle. Rates are derived from the delta to the oldest retained sample.
    private record CounterSample(
            DateTime at,
            long blksHit,
            long blksRead,
            long tempFiles,
            long tempBytes,
            long deadlocks,
            long tupUpd,
            long tupHotUpd,
            long checkpointsTimed,
            long checkpointsRequested,
            double blkReadTime,
            double blkWriteTime
    ) { }

    private final TormeraNode tormera;
    /**
     * Holds the latest complete snapshot and is replaced as a whole on each successful collection.
     * It stays null until the first collection succeeds, and maintain() returns early while it is
     * null.
     */
    private final AtomicReference<DatabaseStatistics> statistics = new AtomicReference<>();
    /**
     * Guarded by synchronizing on the deque itself, because collectStatistics is public and may be
     * called outside run().
     */
    private final Deque<CounterSample> samples = new ArrayDeque<>();
    /**
     * Reads the JSON parameters column of tasks_queue rows in findPendingActions.
     */
    private final ObjectMapper om = JsonMapper.builder().build();
    private final DatabaseUsage usage;

    private final Timer statisticsTimer;
    private final Timer usageCalculationTimer;

    // Storage parameters are checked once after startup.
    private volatile boolean storageParametersChecked = false;

    /**
     * Both timers are looked up in the node's metric registry by name, so repeated construction
     * reuses the same metrics.
     */
    public DatabaseMaintenance(TormeraNode tormera) {
        this.tormera = tormera;
        this.usage = new DatabaseUsage(tormera);
        this.statisticsTimer = tormera.getMetrics().timer(MetricNames.DATABASE_STATISTICS_COLLECTION_TIMER);
        this.usageCalculationTimer = tormera.getMetrics().timer(MetricNames.DATABASE_USAGE_CALCULATION_TIMER);
    }

    public DatabaseUsage usage() {
        return usage;
    }

    public RequestResult requestUsageCalculation() {
        return requestUsageCalculation(false);
    }

    // Manual requests are refused with TOO_SOON if a calculation finished within the last
    // MANUAL_USAGE_COOLDOWN_MINUTES.
    public RequestResult requestUsageCalculation(boolean manual) {
        // Only manual requests are rate limited. An estimated snapshot never counts as a recent
        // calculation, so a manual request is always queued while only an estimate exists.
        if (manual) {
            DatabaseUsage.Snapshot snapshot = usage.getSnapshot();
            // For example, a calculation that finished 3 minutes ago returns TOO_SOON, while one
            // that finished 6 minutes ago lets the request through to enqueue.
            if (!snapshot.estimated() && snapshot.calculatedAt().isAfter(DateTime.now().minusMinutes(MANUAL_USAGE_COOLDOWN_MINUTES))) {
                return RequestResult.TOO_SOON;
            }
        }

        Initiator initiator = manual ? Initiator.MANUAL : Initiator.AUTOMATIC;

        // The target is null, so any pending or running USAGE_STATISTICS task, automatic or
        // manual, makes this return ALREADY_PENDING.
        return enqueue(new MaintenanceAction(ActionType.USAGE_STATISTICS, null, initiator))
                ? RequestResult.QUEUED
                : RequestResult.ALREADY_PENDING;
    }

    public boolean isUsageCalculationPending() {
        // Running tasks count as well as queued ones, because findPendingActions includes ACK
        // rows.
        for (PendingAction a : findPendingActions()) {
            if (a.action().type() == ActionType.USAGE_STATISTICS) {
                return true;
            }
        }
        return false;
    }

    public Optional<DatabaseStatistics> getStatistics() {
        return Optional.ofNullable(statistics.get());
    }

    public List<PendingAction> findPendingActions() {
        // Every call queries tasks_queue afresh. Rows are returned oldest first, so
        // getRunningAction and getQueuedActions keep queue order.
        List<PendingAction> actions = tormera.getDatabase().withHandle(handle -> handle.createQuery(
                "SELECT parameters, status, created_at, last_acked_at FROM tasks_queue " +
                "WHERE type = :type AND status IN ('NEW', 'NEW_RETRY', 'ACK') " +
                "ORDER BY created_at ASC")
                .bind("type", TaskType.DATABASE_MAINTENANCE.name())
                .map((rs, ctx) -> {
                    Map<String, Object> parameters;
                    try {
                        // A row whose parameters cannot be parsed maps to null. The filter at the
                        // end drops it, so it neither blocks new tasks nor appears in listings.
                        parameters = om.readValue(rs.getString("parameters"), new TypeReference<HashMap<String, Object>>() { });
                    } catch (Exception e) {
                        LOG.warn("Could not parse parameters of database maintenance task.", e);
                        return null;
                    }

                    boolean running = "ACK".equals(rs.getString("status"));
                    Timestamp acked = rs.getTimestamp("last_acked_at");
                    // Example: a task acked 7 hours ago is dropped as abandoned. An ACK row with a
                    // null last_acked_at is kept as running, with a null startedAt.
                    if (running && acked != null && new DateTime(acked).isBefore(DateTime.now().minusHours(STALE_RUNNING_HOURS))) {
                        // Running tasks that were not acked for too long are treated as abandoned.
                        return null;
                    }

                    return new PendingAction(
                            DatabaseMaintenanceTask.fromParameters(parameters),
                            new DateTime(rs.getTimestamp("created_at")),
                            running && acked != null ? new DateTime(acked) : null,
                            running
                    );
                })
                .list());

        // Removes the rows that were skipped as unparseable or stale; the list returned by
        // toList() cannot be modified.
        return actions.stream().filter(Objects::nonNull).toList();
    }

    public Optional<PendingAction> getRunningAction() {
        // If several rows are ACK, the one created first is returned.
        return findPendingActions().stream().filter(PendingAction::running).findFirst();
    }

    public List<PendingAction> getQueuedActions() {
        return findPendingActions().stream().filter(a -> !a.running()).toList();
    }

    public void run() {
        // Collection runs first because both later steps read this.statistics. If collection
        // fails, the method returns, so neither tracking nor maintenance acts on this cycle.
        try (Timer.Context ignored = statisticsTimer.time()) {
            this.statistics.set(collectStatistics());
        } catch (Exception e) {
            LOG.error("Could not collect database statistics.", e);
            return;
        }

        try {
            // Wrapped separately, so a failure while tracking bloated indexes still lets
            // maintain() run.
            trackRebuildCandidates(this.statistics.get());
        } catch (Exception e) {
            LOG.error("Could not track bloated indexes.", e);
        }

        try {
            maintain();
        } catch (Exception e) {
            LOG.error("Could not run database maintenance.", e);
        }
    }

    public void onConfigurationChanged() {
        // Queued as MANUAL, so execute() skips the cooldown re-check. It is dropped if a
        // STORAGE_PARAMETERS task is already pending, since that task reads the registry when it
        // runs.
        enqueue(new MaintenanceAction(ActionType.STORAGE_PARAMETERS, null, Initiator.MANUAL));
    }

    public DatabaseStatistics collectStatistics() {
        // All queries share one handle. Besides returning a snapshot, a call appends to the shared
        // sample window and so changes the rates later calls report.
        return tormera.getDatabase().withHandle(handle -> {
            // Returns one row for the current database: version, size, connection counts,
            // cumulative counters from pg_stat_database, transaction ID age, server start time,
            // and the age in seconds of the oldest open client transaction, or 0 if there is none.
            Map<String, Object> db = handle.createQuery("SELECT " +
                            "current_setting('server_version') AS version, " +
                            "current_setting('server_version_num')::int AS version_num, " +
                            "pg_database_size(current_database()) AS db_size, " +
                            "(SELECT COUNT(*) FROM pg_stat_activity WHERE datname = current_database()) AS connections, " +
                            "current_setting('max_connections')::int AS max_connections, " +
                            "d.blks_hit, d.blks_read, d.temp_files, d.temp_bytes, d.deadlocks, " +
                            "d.tup_updated, d.blk_read_time, d.blk_write_time, d.stats_reset, " +
                            "age(p.datfrozenxid) AS xid_age, " +
                            "pg_postmaster_start_time() AS server_started_at, " +
                            "(SELECT COALESCE(EXTRACT(EPOCH FROM (NOW() - MIN(xact_start))), 0) " +
                            " FROM pg_stat_activity WHERE datname = current_database() AND xact_start IS NOT NULL " +
                            " AND backend_type = 'client backend') AS oldest_transaction_seconds " +
                            "FROM pg_stat_database d JOIN pg_database p ON p.datname = d.datname " +
                            "WHERE d.datname = current_database()")
                    .mapToMap()
                    .one();

            // server_version_num is major × 10000 plus minor for PostgreSQL 10 and later. For
            // example, 160004 is below 170000, so checkpoint counters are read from
            // pg_stat_bgwriter.
            int versionNumber = ((Number) db.get("version_num")).intValue();

            // Totals cover user tables in every schema, while the per-table list below covers only
            // public. COALESCE yields 0 when there are no tables.
            Map<String, Object> totals = handle.createQuery("SELECT " +
                            "COALESCE(SUM(pg_relation_size(relid)), 0) AS heap, " +
                            "COALESCE(SUM(pg_indexes_size(relid)), 0) AS idx, " +
                            "COALESCE(SUM(n_tup_upd), 0) AS upd, " +
                            "COALESCE(SUM(n_tup_hot_upd), 0) AS hot " +
                            "FROM pg_stat_user_tables")
                    .mapToMap()
                    .one();

            // Checkpoint counters are in pg_stat_checkpointer as of PostgreSQL 17.
            Map<String, Object> checkpoints = versionNumber >= 170000
                    ? handle.createQuery("SELECT num_timed AS timed, num_requested AS requested " +
                            "FROM pg_stat_checkpointer").mapToMap().one()
                    : handle.createQuery("SELECT checkpoints_timed AS timed, checkpoints_req AS requested " +
                            "FROM pg_stat_bgwriter").mapToMap().one();

            // All counters are cumulative since the last statistics reset; longOf and doubleOf
            // turn a null column into zero.
            CounterSample sample = new CounterSample(
                    DateTime.now(),
                    longOf(db.get("blks_hit")),
                    longOf(db.get("blks_read")),
                    longOf(db.get("temp_files")),
                    longOf(db.get("temp_bytes")),
                    longOf(db.get("deadlocks")),
                    longOf(totals.get("upd")),
                    longOf(totals.get("hot")),
                    longOf(checkpoints.get("timed")),
                    longOf(checkpoints.get("requested")),
                    doubleOf(db.get("blk_read_time")),
                    doubleOf(db.get("blk_write_time"))
            );

            // Used below to detect a server restart inside the sample window.
            DateTime serverStartedAt = new DateTime((Timestamp) db.get("server_started_at"));

            CounterSample oldest;
            synchronized (samples) {
                // Example: the oldest retained sample is from 10:00 and the server started at
                // 10:05. The window is cleared, the new sample becomes the only one, and every
                // delta this cycle is zero.
                if (!samples.isEmpty() && serverStartedAt.isAfter(samples.getFirst().at())) {
                    // The server was restarted between two samples. Deltas across a restart are
                    // meaningless, start the window fresh instead.
                    samples.clear();
                }

                samples.addLast(sample);
                // Keeps the newest SAMPLE_WINDOW samples by dropping from the front.
                while (samples.size() > SAMPLE_WINDOW) {
                    samples.removeFirst();
                }

                // Read inside the lock so it belongs to the same window as the sample just added.
                // With a single sample, oldest and sample are the same object and all deltas are
                // zero.
                oldest = samples.getFirst();
            }

            // The window length has a floor of one minute, so the first sample does not divide by
            // zero. Example: oldest at 14:00:00 and now 14:07:30 give 7.5 minutes; a single sample
            // gives 1.0.
            double minutes = Math.max(1.0, (sample.at().getMillis() - oldest.at().getMillis()) / 60000.0);

            long hitDelta = sample.blksHit() - oldest.blksHit();
            long readDelta = sample.blksRead() - oldest.blksRead();

            long updDelta = sample.tupUpd() - oldest.tupUpd();
            long hotDelta = sample.tupHotUpd() - oldest.tupHotUpd();

            long cpTimedDelta = sample.checkpointsTimed() - oldest.checkpointsTimed();
            long cpReqDelta = sample.checkpointsRequested() - oldest.checkpointsRequested();

            // Lifetime totals feed the second hit ratio, which does not depend on the window.
            long totalReads = sample.blksHit() + sample.blksRead();
            Timestamp statsReset = (Timestamp) db.get("stats_reset");

            Map<String, ServerSettingRecommendations.Setting> settingsMap = readSettings(handle);
            ServerSettingRecommendations.Setting trackIo = settingsMap.get("track_io_timing");
            // Block read and write times only grow while track_io_timing is on, so this flag tells
            // readers whether the two timing rates mean anything.
            boolean ioTimingEnabled = trackIo != null && "on".equalsIgnoreCase(trackIo.setting());

            // Ratios use -1.0 when their denominator is zero. Examples: 9,900 hits and 100 reads
            // in the window give 99.0; 3 timed and 1 requested checkpoint give 25.0 percent
            // requested; 200 updates of which 150 were HOT give 75.0. Per-minute rates divide by
            // the window length, and the last field is that length rounded to whole minutes.
            DatabaseStatistics.ServerStatistics server = new DatabaseStatistics.ServerStatistics(
                    (String) db.get("version"),
                    versionNumber,
                    longOf(db.get("db_size")),
                    longOf(totals.get("heap")),
                    longOf(totals.get("idx")),
                    ((Number) db.get("connections")).intValue(),
                    ((Number) db.get("max_connections")).intValue(),
                    hitDelta + readDelta > 0 ? 100.0 * hitDelta / (hitDelta + readDelta) : -1.0,
                    totalReads > 0 ? 100.0 * sample.blksHit() / totalReads : -1.0,
                    Math.round((sample.tempBytes() - oldest.tempBytes()) / minutes),
                    (sample.tempFiles() - oldest.tempFiles()) / minutes,
                    cpTimedDelta + cpReqDelta > 0 ? 100.0 * cpReqDelta / (cpTimedDelta + cpReqDelta) : -1.0,
                    cpTimedDelta + cpReqDelta,
                    (sample.deadlocks() - oldest.deadlocks()) / minutes,
                    updDelta > 0 ? 100.0 * hotDelta / updDelta : -1.0,
                    longOf(db.get("xid_age")),
                    Math.round(((Number) db.get("oldest_transaction_seconds")).doubleValue()),
                    ioTimingEnabled,
                    (sample.blkReadTime() - oldest.blkReadTime()) / minutes,
                    (sample.blkWriteTime() - oldest.blkWriteTime()) / minutes,
                    statsReset == null ? null : new DateTime(statsReset),
                    serverStartedAt,
                    (int) Math.round(minutes)
            );

            // Host memory is passed only when the database appears to run on this host; otherwise
            // it is empty.
            List<DatabaseStatistics.ServerSetting> settings = ServerSettingRecommendations.evaluate(
                    new ServerSettingRecommendations.Input(
                            settingsMap,
                            versionNumber,
                            (String) db.get("version"),
                            databaseHostMemory(),
                            isSessionTuningEnabled(),
                            sessionWorkMemMb(),
                            isTableTuningEnabled()
                    )
            );

            // Rows are sorted by total size, largest first, and maintain() vacuums the first
            // qualifying table, so larger tables are handled first.
            List<DatabaseStatistics.TableStatistics> tables = handle.createQuery("SELECT " +
                            "relname, " +
                            "pg_relation_size(relid) AS heap, " +
                            "pg_indexes_size(relid) AS idx, " +
                            "pg_total_relation_size(relid) AS total, " +
                            "n_live_tup, n_dead_tup, " +
                            "GREATEST(last_vacuum, last_autovacuum) AS last_vacuum, " +
                            "GREATEST(last_analyze, last_autoanalyze) AS last_analyze, " +
                            "n_tup_ins, n_tup_upd, n_tup_hot_upd, n_tup_del, " +
                            "vacuum_count + autovacuum_count AS vacuum_count " +
                            "FROM pg_stat_user_tables " +
                            "WHERE schemaname = 'public' " +
                            "ORDER BY total DESC")
                    .map((rs, ctx) -> {
                        long live = rs.getLong("n_live_tup");
                        long dead = rs.getLong("n_dead_tup");
                        Timestamp lastVacuum = rs.getTimestamp("last_vacuum");
                        Timestamp lastAnalyze = rs.getTimestamp("last_analyze");

                        // The dead ratio is 0.0 for an empty table. A table not assigned to any
                        // TableClass gets a null class.
                        return new DatabaseStatistics.TableStatistics(
                                rs.getString("relname"),
                                TableClass.ofTable(rs.getString("relname")).orElse(null),
                                rs.getLong("heap"),
                                rs.getLong("idx"),
                                rs.getLong("total"),
                                live,
                                dead,
                                live + dead > 0 ? 100.0 * dead / (live + dead) : 0.0,
                                lastVacuum == null ? null : new DateTime(lastVacuum),
                                lastAnalyze == null ? null : new DateTime(lastAnalyze),
                                rs.getLong("n_tup_ins"),
                                rs.getLong("n_tup_upd"),
                                rs.getLong("n_tup_hot_upd"),
                                rs.getLong("n_tup_del"),
                                rs.getLong("vacuum_count")
                        );
                    })
                    .list();

            // Statistics based estimate of btree index bloat, keyed by index name.
            Map<String, double[]> bloat = Maps.newHashMap();
            // A failed bloat query leaves the map empty, so every index gets a null bloat percent.
            // trackRebuildCandidates treats that case as "unknown", not as "no bloat".
            try {
                handle.createQuery(BTREE_BLOAT_SQL)
                        .map((rs, ctx) -> {
                            // Stores the percentage at index 0 and the wasted bytes at index 1,
                            // keyed by index name alone. The query covers only public btree
                            // indexes.
                            bloat.put(rs.getString("idxname"), new double[] { rs.getDouble("bloat_pct"), rs.getDouble("bloat_size") });
                            return null;
                        })
                        .list();
            } catch (Exception e) {
                LOG.warn("Could not estimate index bloat.", e);
            }

            // Indexes under 1 MiB (1,048,576 bytes) are left out, so they never become rebuild
            // candidates, even when the configured minimum is lower.
            List<DatabaseStatistics.IndexStatistics> indexes = handle.createQuery("SELECT " +
                            "s.relname AS tbl, s.indexrelname AS idx, " +
                            "pg_relation_size(s.indexrelid) AS size, " +
                            "s.idx_scan, i.indisprimary, i.indisunique, i.indisvalid " +
                            "FROM pg_stat_user_indexes s " +
                            "JOIN pg_index i ON i.indexrelid = s.indexrelid " +
                            "WHERE s.schemaname = 'public' AND pg_relation_size(s.indexrelid) >= 1048576 " +
                            "ORDER BY size DESC")
                    .map((rs, ctx) -> {
                        // Indexes missing from the estimate, such as non-btree ones, get a null
                        // percentage and 0 bytes.
                        double[] b = bloat.get(rs.getString("idx"));
                        // Negative estimates are clamped to zero. For example, a bloat_pct of
                        // -12.5 is reported as 0.0.
                        return new DatabaseStatistics.IndexStatistics(
                                rs.getString("idx"),
                                rs.getString("tbl"),
                                rs.getLong("size"),
                                rs.getLong("idx_scan"),
                                rs.getBoolean("indisprimary"),
                                rs.getBoolean("indisunique"),
                                rs.getBoolean("indisvalid"),
                                b == null ? null : Math.max(0.0, b[0]),
                                b == null ? 0L : Math.max(0L, Math.round(b[1]))
                        );
                    })
                    .list();

            return new DatabaseStatistics(DateTime.now(), server, settings, tables, indexes);
        });
    }

    /**
     * Only the names in SETTING_NAMES are read, and a name the server does not know is simply
     * absent from the map. The mapper fills the map as a side effect, and the returned list is
     * discarded.
     */
    private Map<String, ServerSettingRecommendations.Setting> readSettings(Handle handle) {
        Map<String, ServerSettingRecommendations.Setting> settings = Maps.newHashMap();

        handle.createQuery("SELECT name, setting, unit, source, pending_restart " +
                        "FROM pg_settings WHERE name IN (<names>)")
                .bindList("names", ServerSettingRecommendations.SETTING_NAMES)
                .map((rs, ctx) -> settings.put(rs.getString("name"), new ServerSettingRecommendations.Setting(
                        rs.getString("name"),
                        rs.getString("setting"),
                        rs.getString("unit"),
                        rs.getString("source"),
                        rs.getBoolean("pending_restart")
                )))
                .list();

        return settings;
    }

    // Host memory is only known if the database runs on the same host as tormera.
    private OptionalLong databaseHostMemory() {
        // The configured path may lack a scheme, so one is added to let URI find the host. A value
        // such as localhost:5432/name gives host localhost. A null host also counts as local.
        try {
            String path = tormera.getConfiguration().databasePath();
            String host = URI.create(path.startsWith("postgresql://") ? path : "postgresql://" + path).getHost();

            if (host == null || host.equals("localhost") || host.equals("127.0.0.1") || host.equals("::1")) {
                // Reports the total memory of the machine this node runs on.
                return OptionalLong.of(new NodeInformation().collect().memoryTotal());
            }
        } catch (Exception e) {
            // Any parsing error counts as a remote database, so host memory is left empty.
            LOG.debug("Could not determine database host.", e);
        }

        return OptionalLong.empty();
    }

    /**
     * Queues at most one action per call, in this order of priority: the one-time storage check, a
     * stale usage count, a vacuum, then an index rebuild. Each branch returns once it has queued
     * something.
     */
    private void maintain() {
        // Runs on the first call even before statistics exist. The flag is set even when enqueue
        // refuses a duplicate, since that pending task does the same check.
        if (!this.storageParametersChecked) {
            enqueue(new MaintenanceAction(ActionType.STORAGE_PARAMETERS, null, Initiator.STARTUP));
            this.storageParametersChecked = true;
        }

        DatabaseStatistics stats = this.statistics.get();
        if (stats == null) {
            return;
        }

        // Only queue a new action once nothing else is pending.
        if (!findPendingActions().isEmpty()) {
            return;
        }

        DateTime now = DateTime.now();

        DatabaseUsage.Snapshot snapshot = usage.getSnapshot();
        // A stale or only estimated usage count takes priority. While that task is pending, the
        // check above also holds back vacuums and rebuilds.
        if (snapshot.estimated() || snapshot.calculatedAt().isBefore(now.minusMinutes(USAGE_INTERVAL_MINUTES))) {
            enqueue(new MaintenanceAction(ActionType.USAGE_STATISTICS, null, Initiator.AUTOMATIC));
            return;
        }

        if (isAutoVacuumEnabled()) {
            for (DatabaseStatistics.TableStatistics t : stats.tables()) {
                if (t.totalBytes() < AUTO_VACUUM_MINIMUM_TABLE_BYTES) {
                    continue;
                }

                if (t.deadRatioPercent() < AUTO_VACUUM_DEAD_RATIO_PERCENT) {
                    continue;
                }

                // Skip tables that were vacuumed recently.
                if (t.lastVacuum() != null && t.lastVacuum().isAfter(now.minusMinutes(AUTO_VACUUM_MINIMUM_LAG_MINUTES))) {
                    continue;
                }

                // The log query ignores the initiator and success, so a manual or failed vacuum
                // within the last hour also defers the automatic one. Example: a 80 MiB table with
                // 30 % dead rows, last vacuumed 2 hours ago and with no log entry in the past
                // hour, is queued.
                if (ranRecently(ActionType.VACUUM_TABLE, t.name(), now.minusMinutes(VACUUM_COOLDOWN_MINUTES))) {
                    continue;
                }

                LOG.info("Table [{}] has <{}%> dead rows and was last vacuumed at [{}]. Vacuuming.",
                        t.name(), Math.round(t.deadRatioPercent()), t.lastVacuum());

                enqueue(new MaintenanceAction(ActionType.VACUUM_TABLE, t.name(), Initiator.AUTOMATIC));
                return;
            }
        }

        // Automatic index rebuilds only run during the maintenance window.
        if (isAutoReindexEnabled() && isInMaintenanceWindow(now)) {
            // Candidates keep the size order of the statistics, so the largest qualifying index is
            // rebuilt first.
            for (DatabaseStatistics.IndexStatistics i : rebuildCandidates(stats)) {
                if (ranRecently(ActionType.REINDEX_INDEX, i.name(), now.minusHours(REINDEX_COOLDOWN_HOURS))) {
                    continue;
                }
                // Checks only the most recent successful rebuild from the last seven days; an
                // index with no such rebuild is not held back.
                if (lastReindexWasIneffective(i.name(), now.minusDays(INEFFECTIVE_REINDEX_COOLDOWN_DAYS))) {
                    continue;
                }

                LOG.info("Index [{}] of table [{}] is estimated <{}%> bloated. Rebuilding.",
                        i.name(), i.table(), Math.round(i.bloatPercent()));

                enqueue(new MaintenanceAction(ActionType.REINDEX_INDEX, i.name(), Initiator.AUTOMATIC));
                return;
            }
        }
    }

    private List<DatabaseStatistics.IndexStatistics> rebuildCandidates(DatabaseStatistics stats) {
        // The registry value is in MiB. For example, 100 gives 104,857,600 bytes. Invalid indexes
        // are skipped because their bloat figure says nothing about a usable index.
        long minimumBytes = reindexMinimumIndexMb() * ServerSettingRecommendations.MB;
        int threshold = reindexBloatThresholdPercent();

        return stats.indexes().stream()
                .filter(i -> i.valid())
                .filter(i -> i.bytes() >= minimumBytes)
                .filter(i -> i.bloatPercent() != null && i.bloatPercent() >= threshold)
                .toList();
    }

    // Called on every collection so that entries for indexes that are no longer candidates
    // are removed again.
    private void trackRebuildCandidates(DatabaseStatistics stats) {
        // allMatch is also true when there are no indexes at all, so the table is left unchanged
        // in that case as well.
        if (stats.indexes().stream().allMatch(i -> i.bloatPercent() == null)) {
            // The bloat estimate failed, so the absence of candidates proves nothing.
            return;
        }

        List<String> names = rebuildCandidates(stats).stream()
                .map(DatabaseStatistics.IndexStatistics::name)
                .sorted()
                .toList();

        tormera.getDatabase().useHandle(handle -> {
            if (names.isEmpty()) {
                // No candidates remain, so every tracked entry is cleared.
                handle.createUpdate("DELETE FROM database_bloated_indexes").execute();
                return;
            }

            // Entries for indexes that stopped qualifying are removed. ON CONFLICT DO NOTHING
            // keeps an existing row, so detected_at records when the index first became a
            // candidate without a break.
            handle.createUpdate("DELETE FROM database_bloated_indexes WHERE index_name NOT IN (<names>)")
                    .bindList("names", names)
                    .execute();

            PreparedBatch batch = handle.prepareBatch(
                    "INSERT INTO database_bloated_indexes(index_name, detected_at) VALUES(:index_name, NOW()) ON CONFLICT DO NOTHING");
            for (String name : names) {
                batch.bind("index_name", name).add();
            }
            batch.execute();
        });
    }

    // Only indexes that were already qualifying before the last completed maintenance window, are not
    // pending a rebuild and did not have an ineffective rebuild count as overdue.
    public List<DatabaseStatistics.IndexStatistics> findOverdueRebuildCandidates(DatabaseStatistics stats) {
        // Uses the same registry thresholds as automatic rebuilds, so changing the threshold
        // changes which indexes can be overdue.
        List<DatabaseStatistics.IndexStatistics> candidates = rebuildCandidates(stats);
        if (candidates.isEmpty()) {
            return List.of();
        }

        // Anything still a candidate after being tracked from before the start of the last full
        // window went through that window without a rebuild.
        DateTime windowStart = lastCompletedWindowStart(DateTime.now(), maintenanceWindowStartHour(), maintenanceWindowHours());

        Set<String> detectedBeforeWindow = tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT index_name FROM database_bloated_indexes WHERE detected_at <= :window_start")
                .bind("window_start", windowStart)
                .mapTo(String.class)
                .set());

        List<PendingAction> pending = findPendingActions();

        List<DatabaseStatistics.IndexStatistics> overdue = Lists.newArrayList();

        for (DatabaseStatistics.IndexStatistics i : candidates) {
            if (!detectedBeforeWindow.contains(i.name())) {
                continue;
            }

            // A pending table rebuild covers every index of that table, so those indexes are not
            // reported either.
            boolean rebuilding = pending.stream().anyMatch(a ->
                    (a.action().type() == ActionType.REINDEX_INDEX && i.name().equals(a.action().target()))
                            || (a.action().type() == ActionType.REINDEX_TABLE && i.table().equals(a.action().target())));
            if (rebuilding) {
                continue;
            }

            // The epoch as the lower bound means the most recent successful rebuild at any time is
            // checked, not only those from the last seven days.
            if (lastReindexWasIneffective(i.name(), new DateTime(0L))) {
                continue;
            }

            overdue.add(i);
        }

        return overdue;
    }

    static DateTime lastCompletedWindowStart(DateTime now, int startHour, int hours) {
        // Computed in UTC. Example: start hour 2, 4 hours, now 05:00 UTC. Today's window ends at
        // 06:00, which is after now, so the loop steps back and returns yesterday 02:00. At 07:00
        // UTC it returns today 02:00.
        DateTime start = now.withZone(DateTimeZone.UTC).withTimeAtStartOfDay().plusHours(startHour);

        // Each pass moves back one day, so the loop ends for any length of window.
        while (start.plusHours(hours).isAfter(now)) {
            start = start.minusDays(1);
        }

        return start;
    }

    public boolean isInMaintenanceWindow(DateTime now) {
        return isInMaintenanceWindow(now, maintenanceWindowStartHour(), maintenanceWindowHours());
    }

    static boolean isInMaintenanceWindow(DateTime now, int startHour, int hours) {
        // Java's % can be negative, so 24 is added before the second modulo. Example: start hour
        // 22, 4 hours. At hour 1 the offset is ((1 − 22) % 24 + 24) % 24 = 3, which is inside the
        // window; at hour 2 it is 4, which is outside. A length of 24 or more is always inside,
        // and 0 or less is never inside.
        int hour = now.withZone(DateTimeZone.UTC).getHourOfDay();
        int offset = ((hour - startHour) % 24 + 24) % 24;

        return offset < hours;
    }

    /**
     * TOO_SOON comes only from manual usage requests, and UNKNOWN_TARGET only from the existence
     * checks before a vacuum or reindex.
     */
    public enum RequestResult {
        QUEUED, UNKNOWN_TARGET, ALREADY_PENDING, TOO_SOON
    }

    public RequestResult requestVacuum(String table) {
        // Only the public schema is searched, and names must match the catalog exactly, in line
        // with how quote() builds identifiers for execute().
        if (!tableExists(table)) {
            return RequestResult.UNKNOWN_TARGET;
        }
        return enqueue(new MaintenanceAction(ActionType.VACUUM_TABLE, table, Initiator.MANUAL))
                ? RequestResult.QUEUED
                : RequestResult.ALREADY_PENDING;
    }

    public RequestResult requestReindexTable(String table) {
        if (!tableExists(table)) {
            return RequestResult.UNKNOWN_TARGET;
        }
        return enqueue(new MaintenanceAction(ActionType.REINDEX_TABLE, table, Initiator.MANUAL))
                ? RequestResult.QUEUED
                : RequestResult.ALREADY_PENDING;
    }

    public RequestResult requestReindexIndex(String index) {
        // An index name that exists only outside public is reported as UNKNOWN_TARGET.
        if (!indexExists(index)) {
            return RequestResult.UNKNOWN_TARGET;
        }
        return enqueue(new MaintenanceAction(ActionType.REINDEX_INDEX, index, Initiator.MANUAL))
                ? RequestResult.QUEUED
                : RequestResult.ALREADY_PENDING;
    }

    private boolean tableExists(String table) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) FROM pg_tables WHERE schemaname = 'public' AND tablename = :name")
                .bind("name", table)
                .mapTo(Long.class)
                .one()) > 0;
    }

    private boolean indexExists(String index) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) FROM pg_indexes WHERE schemaname = 'public' AND indexname = :name")
                .bind("name", index)
                .mapTo(Long.class)
                .one()) > 0;
    }

    /**
     * Duplicates are matched on type and target only. A manual vacuum of a table is therefore
     * refused while an automatic vacuum of the same table is queued or running.
     */
    private boolean enqueue(MaintenanceAction action) {
        for (PendingAction pending : findPendingActions()) {
            if (pending.action().type() == action.type() && Objects.equals(pending.action().target(), action.target())) {
                return false;
            }
        }

        // Publishing only queues the task; the action runs later through execute() on whichever
        // node takes it.
        tormera.getTasksQueue().publish(new DatabaseMaintenanceTask(action));

        return true;
    }

    // Returns false if the maintenance lock could not be acquired or the action failed.
    public boolean execute(MaintenanceAction action) {
        // Everything runs on one handle because an advisory lock taken with pg_try_advisory_lock
        // belongs to the session. The unlock must use the same connection that acquired the lock.
        return tormera.getDatabase().withHandle(handle -> {
            if (!acquireLock(handle)) {
                LOG.warn("Could not acquire database maintenance lock within {} minutes. Another node is still running maintenance. Retrying [{}] on [{}] later.",
                        LOCK_WAIT_MINUTES, action.type(), action.target());
                return false;
            }

            try {
                // Returns true for a skipped duplicate, so the caller sees it as done rather than
                // as a failure to retry.
                if (action.initiator() == Initiator.AUTOMATIC && action.target() != null) {
                    // Re-checked here, since the task may have waited for the lock behind another node.
                    DateTime cooldown = action.type() == ActionType.VACUUM_TABLE
                            ? DateTime.now().minusMinutes(VACUUM_COOLDOWN_MINUTES)
                            : DateTime.now().minusHours(REINDEX_COOLDOWN_HOURS);

                    if (ranRecently(action.type(), action.target(), cooldown)) {
                        LOG.info("Skipping duplicate automatic [{}] on [{}].", action.type(), action.target());
                        return true;
                    }
                }

                // A switch expression over the enum must be exhaustive, so adding an ActionType
                // does not compile until it gets a case here.
                return switch (action.type()) {
                    // PostgreSQL refuses VACUUM and REINDEX CONCURRENTLY inside a transaction
                    // block, so these statements must not be wrapped in one.
                    case VACUUM_TABLE -> runLogged(handle, action, "VACUUM (ANALYZE) " + quote(action.target()));
                    case REINDEX_TABLE -> {
                        // Leftover copies from an earlier interrupted concurrent rebuild of this
                        // table are removed first.
                        dropInvalidIndexes(handle, action.target(), null);
                        yield runLogged(handle, action, "REINDEX TABLE CONCURRENTLY " + quote(action.target()));
                    }
                    case REINDEX_INDEX -> {
                        // Limited to leftovers whose names start with this index's name followed
                        // by _ccnew.
                        dropInvalidIndexes(handle, null, action.target());
                        yield runLogged(handle, action, "REINDEX INDEX CONCURRENTLY " + quote(action.target()));
                    }
                    case STORAGE_PARAMETERS -> applyStorageParameters(handle, action.initiator());
                    case USAGE_STATISTICS -> calculateUsage(handle, action);
                };
            } finally {
                // Session level locks belong to the connection, not to the transaction
                handle.createQuery("SELECT pg_advisory_unlock(:key)").bind("key", ADVISORY_LOCK_KEY).mapTo(Boolean.class).one();
            }
        });
    }

    /**
     * Session-level advisory locks stack within a session, so every successful try here is
     * balanced by exactly one unlock in execute().
     */
    private boolean acquireLock(Handle handle) {
        // Tries the advisory lock every 5 seconds for up to LOCK_WAIT_MINUTES.
        for (int i = 0; i < LOCK_WAIT_MINUTES * 12; i++) {
            boolean locked = handle.createQuery("SELECT pg_try_advisory_lock(:key)")
                    .bind("key", ADVISORY_LOCK_KEY)
                    .mapTo(Boolean.class)
                    .one();
            if (locked) {
                return true;
            }

            try {
                Thread.sleep(5 * 1000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, so execute() reports failure and
                // releases nothing it did not acquire.
                Thread.currentThread().interrupt();
                return false;
            }
        }

        return false;
    }

    // An interrupted REINDEX CONCURRENTLY leaves an invalid "_ccnew" index behind.
    private void dropInvalidIndexes(Handle handle, @Nullable String table, @Nullable String index) {
        // Null filters are turned off through the IS NULL tests. For index idx_a the LIKE pattern
        // becomes idx\_a\_ccnew%, which matches idx_a_ccnew and idx_a_ccnew1. Backslashes are
        // escaped first so that the escapes added for % and _ are not doubled.
        List<String> invalid = handle.createQuery("SELECT c.relname " +
                        "FROM pg_index i " +
                        "JOIN pg_class c ON c.oid = i.indexrelid " +
                        "JOIN pg_class t ON t.oid = i.indrelid " +
                        "JOIN pg_namespace n ON n.oid = c.relnamespace " +
                        "WHERE n.nspname = 'public' AND NOT i.indisvalid AND c.relname LIKE '%\\_ccnew%' " +
                        "AND (:table IS NULL OR t.relname = :table) " +
                        "AND (:index IS NULL OR c.relname LIKE :index_pattern)")
                .bind("table", table)
                .bind("index", index)
                .bind("index_pattern", index == null ? null : index
                        .replace("\\", "\\\\")
                        .replace("%", "\\%")
                        .replace("_", "\\_") + "\\_ccnew%")
                .mapTo(String.class)
                .list();

        for (String name : invalid) {
            // Each drop is tried on its own. A failure is logged and the rebuild still goes ahead;
            // the leftover is found again on the next rebuild.
            try {
                handle.execute("DROP INDEX CONCURRENTLY IF EXISTS " + quote(name));
                LOG.warn("Dropped invalid index [{}] left behind by an interrupted rebuild.", name);
            } catch (Exception e) {
                LOG.error("Could not drop invalid index [{}].", name, e);
            }
        }
    }

    private boolean ranRecently(ActionType type, String target, DateTime since) {
        // Any log row counts, whatever its initiator or success and even if it has not finished,
        // so a failed run also starts the cooldown.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT COUNT(*) FROM database_maintenance_log " +
                        "WHERE action = :action AND target = :target AND started_at > :since")
                .bind("action", type.name())
                .bind("target", target)
                .bind("since", since)
                .mapTo(Long.class)
                .one()) > 0;
    }

    private boolean lastReindexWasIneffective(String index, DateTime since) {
        // Only the latest successful rebuild in the range is looked at. No matching row gives
        // false.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT size_before_bytes, size_after_bytes FROM database_maintenance_log " +
                        "WHERE action = :action AND target = :target AND success = TRUE AND started_at > :since " +
                        "ORDER BY started_at DESC LIMIT 1")
                .bind("action", ActionType.REINDEX_INDEX.name())
                .bind("target", index)
                .bind("since", since)
                .map((rs, ctx) -> {
                    long before = rs.getLong("size_before_bytes");
                    long after = rs.getLong("size_after_bytes");
                    // wasNull refers to size_after_bytes, the last column read, and a null
                    // size_before_bytes reads as 0 and fails the before > 0 test. Example: 100 MB
                    // shrinking to 95 MB is ineffective (at least 90 %); shrinking to 85 MB is
                    // not.
                    return !rs.wasNull() && before > 0 && after >= before * 0.9;
                })
                .findOne()
                .orElse(false));
    }

    private boolean runLogged(Handle handle, MaintenanceAction action, String sql) {
        // The start row is written before anything runs, so the cooldown checks see the action
        // even if it fails or never finishes.
        long logId = logStart(handle, action, null);
        DateTime started = DateTime.now();

        // Measured before the statement and again after it succeeds. A null size on either side
        // leaves both sizes out of the details; the log row then stores the sizes as given.
        Long sizeBefore = relationSize(handle, action.target(), action.type());

        try {
            handle.execute(sql);

            Long sizeAfter = relationSize(handle, action.target(), action.type());

            String details = "Finished in " + (DateTime.now().getMillis() - started.getMillis()) + " ms.";
            if (sizeBefore != null && sizeAfter != null) {
                details += " Size before: " + ServerSettingRecommendations.human(sizeBefore)
                        + ", after: " + ServerSettingRecommendations.human(sizeAfter) + ".";
            }

            logFinish(handle, logId, true, details, sizeBefore, sizeAfter);

            LOG.info("Database maintenance [{}] on [{}] completed. {}", action.type(), action.target(), details);

            return true;
        } catch (Exception e) {
            // Sizes are not recorded on failure, so a failed rebuild never counts as ineffective.
            logFinish(handle, logId, false, "Failed: " + e.getMessage());
            LOG.error("Database maintenance [{}] on [{}] failed.", action.type(), action.target(), e);

            return false;
        }
    }

    private boolean calculateUsage(Handle handle, MaintenanceAction action) {
        long logId = logStart(handle, action, null);
        DateTime started = DateTime.now();

        // The timer covers the count and the finishing log update, but not the start row.
        try (Timer.Context ignored = usageCalculationTimer.time()) {
            int entries = usage.calculate(handle);

            logFinish(handle, logId, true, "Counted " + entries + " category entries in "
                    + (DateTime.now().getMillis() - started.getMillis()) + " ms.");

            return true;
        } catch (Exception e) {
            logFinish(handle, logId, false, "Failed: " + e.getMessage());
            LOG.error("Could not calculate database usage.", e);

            return false;
        }
    }

    /**
     * For REINDEX_INDEX only the index itself is measured; for other types pg_total_relation_size
     * of the table, including its indexes and TOAST data. The name is quoted before the regclass
     * cast so it resolves exactly as stored. Any error gives null.
     */
    @Nullable
    private Long relationSize(Handle handle, String target, ActionType type) {
        try {
            String sql = type == ActionType.REINDEX_INDEX
                    ? "SELECT pg_relation_size(:target::regclass)"
                    : "SELECT pg_total_relation_size(:target::regclass)";

            return handle.createQuery(sql).bind("target", quote(target)).mapTo(Long.class).one();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Registry values are read afresh on every call. EnumMap keeps the declaration order of
     * TableClass.
     */
    public Map<TableClass, ClassParameters> getTableClassParameters() {
        Map<TableClass, ClassParameters> result = new EnumMap<>(TableClass.class);

        for (TableClass c : TableClass.values()) {
            result.put(c, new ClassParameters(
                    intValue(DatabaseMaintenanceRegistryKeys.vacuumScalePercent(c)),
                    intValue(DatabaseMaintenanceRegistryKeys.vacuumThreshold(c)),
                    intValue(DatabaseMaintenanceRegistryKeys.analyzeScalePercent(c)),
                    intValue(DatabaseMaintenanceRegistryKeys.fillfactor(c))
            ));
        }

        return result;
    }

    static Map<String, String> desiredStorageParameters(TableClass c, ClassParameters p) {
        // A LinkedHashMap keeps insertion order, so the SET list built from it is always in the
        // same order. Example: a vacuum scale of 5 percent becomes "0.05", and a threshold of 1000
        // stays "1000".
        Map<String, String> desired = new LinkedHashMap<>();

        desired.put("autovacuum_vacuum_scale_factor", formatFactor(p.vacuumScalePercent()));
        desired.put("autovacuum_vacuum_threshold", String.valueOf(p.vacuumThreshold()));
        desired.put("autovacuum_analyze_scale_factor", formatFactor(p.analyzeScalePercent()));
        desired.put("fillfactor", String.valueOf(p.fillfactor()));

        // A class without this flag gets no cost-delay entry, so applyStorageParameters resets any
        // cost delay left on its tables.
        if (c.isDisableVacuumCostDelay()) {
            desired.put("autovacuum_vacuum_cost_delay", "0");
        }

        if (c == TableClass.APPEND) {
            // Append tables also get the insert triggered vacuum scale factor.
            desired.put("autovacuum_vacuum_insert_scale_factor", formatFactor(p.vacuumScalePercent()));
        }

        return desired;
    }

    private static String formatFactor(int percent) {
        // Locale.ROOT guarantees a dot as decimal separator whatever the JVM locale is. For
        // example, 20 becomes "0.20" and 150 becomes "1.50".
        return String.format(Locale.ROOT, "%.2f", percent / 100.0);
    }

    private boolean applyStorageParameters(Handle handle, Initiator initiator) {
        // With tuning disabled the desired map is empty for every table. Every managed parameter
        // present on a table is then reset, and nothing is set.
        boolean enabled = isTableTuningEnabled();

        Map<String, Map<String, String>> actual = Maps.newHashMap();
        // Reads the current reloptions of every ordinary table in public. Only tables listed in
        // some TableClass are compared below.
        handle.createQuery("SELECT c.relname, c.reloptions FROM pg_class c " +
                        "JOIN pg_namespace n ON n.oid = c.relnamespace " +
                        "WHERE n.nspname = 'public' AND c.relkind = 'r'")
                .map((rs, ctx) -> {
                    Map<String, String> options = Maps.newHashMap();

                    Array array = rs.getArray("reloptions");
                    if (array != null) {
                        for (String option : (String[]) array.getArray()) {
                            // Splits at the first '=', so a value that contains '=' stays whole.
                            // An option without '=', or one that starts with it, is skipped.
                            int eq = option.indexOf('=');
                            if (eq > 0) {
                                options.put(option.substring(0, eq), option.substring(eq + 1));
                            }
                        }
                    }

                    actual.put(rs.getString("relname"), options);
                    return null;
                })
                .list();

        Map<TableClass, ClassParameters> parameters = getTableClassParameters();

        List<String> statements = Lists.newArrayList();
        List<String> changedTables = Lists.newArrayList();

        for (TableClass c : TableClass.values()) {
            for (String table : c.getTables()) {
                Map<String, String> current = actual.get(table);
                if (current == null) {
                    // The table does not exist.
                    continue;
                }

                Map<String, String> desired = enabled ? desiredStorageParameters(c, parameters.get(c)) : Map.of();

                List<String> set = Lists.newArrayList();

                for (Map.Entry<String, String> d : desired.entrySet()) {
                    // Compared as numbers where possible, so a stored "0.2" equals a desired
                    // "0.20" and causes no SET.
                    if (!valuesEqual(current.get(d.getKey()), d.getValue())) {
                        set.add(d.getKey() + " = " + d.getValue());
                    }
                }

                List<String> reset = Lists.newArrayList();

                // Only parameters from MANAGED_STORAGE_PARAMETERS are ever reset; other reloptions
                // on the table are left untouched.
                for (String managed : MANAGED_STORAGE_PARAMETERS) {
                    if (current.containsKey(managed) && !desired.containsKey(managed)) {
                        reset.add(managed);
                    }
                }

                // A table can produce one SET and one RESET statement; both go into the shared
                // list, which is run in order.
                if (!set.isEmpty()) {
                    statements.add("ALTER TABLE " + quote(table) + " SET (" + String.join(", ", set) + ")");
                }
                if (!reset.isEmpty()) {
                    statements.add("ALTER TABLE " + quote(table) + " RESET (" + String.join(", ", reset) + ")");
                }

                if (set.isEmpty() && reset.isEmpty()) {
                    continue;
                }

                changedTables.add(table);
            }
        }

        // When nothing differs, no log entry is written, so repeated checks do not fill the
        // maintenance log.
        if (statements.isEmpty()) {
            LOG.debug("Table storage parameters are up to date.");
            return true;
        }

        MaintenanceAction action = new MaintenanceAction(ActionType.STORAGE_PARAMETERS, null, initiator);
        // A single log row covers every table changed in this run.
        long logId = logStart(handle, action, (enabled ? "Applying" : "Resetting") + " storage parameters of "
                + changedTables.size() + " tables.");

        try {
            // Give up instead of waiting indefinitely for table locks.
            handle.execute("SET lock_timeout = '30s'");

            // The diff is computed from pg_class on every run, so if a statement fails, a later
            // run issues only what still differs.
            for (String statement : statements) {
                handle.execute(statement);
            }

            // SET without LOCAL lasts for the session, so the timeout is reset here to keep later
            // statements on this connection free of the 30-second limit.
            handle.execute("RESET lock_timeout");

            logFinish(handle, logId, true, (enabled ? "Applied" : "Reset") + " storage parameters of "
                    + changedTables.size() + " tables: " + String.join(", ", changedTables));

            LOG.info("{} storage parameters of <{}> tables.", enabled ? "Applied" : "Reset", changedTables.size());

            return true;
        } catch (Exception e) {
            try {
                // Errors here are swallowed so that the original failure is the one logged and
                // recorded.
                handle.execute("RESET lock_timeout");
            } catch (Exception ignored) {
                // Best effort.
            }

            logFinish(handle, logId, false, "Failed: " + e.getMessage());
            LOG.error("Could not apply table storage parameters.", e);

            return false;
        }
    }

    private static boolean valuesEqual(@Nullable String current, String desired) {
        // A missing current value never counts as equal, so the desired value is always set.
        if (current == null) {
            return false;
        }

        try {
            return Double.parseDouble(current) == Double.parseDouble(desired);
        } catch (NumberFormatException e) {
            return current.equals(desired);
        }
    }

    private long logStart(Handle handle, MaintenanceAction action, @Nullable String details) {
        // Returns the generated row id, which logFinish needs. details may be null, and started_at
        // comes from the database clock.
        return handle.createQuery("INSERT INTO database_maintenance_log" +
                        "(node_id, action, target, initiator, details, started_at) " +
                        "VALUES(:node_id, :action, :target, :initiator, :details, NOW()) RETURNING id")
                .bind("node_id", tormera.getNodeInformation().id())
                .bind("action", action.type().name())
                .bind("target", action.target())
                .bind("initiator", action.initiator().name())
                .bind("details", details)
                .mapTo(Long.class)
                .one();
    }

    private void logFinish(Handle handle, long id, boolean success, String details) {
        logFinish(handle, id, success, details, null, null);
    }

    private void logFinish(Handle handle, long id, boolean success, String details, @Nullable Long sizeBefore, @Nullable Long sizeAfter) {
        // Sets finished_at, which findLastLogEntry relies on to skip rows that are still running.
        handle.createUpdate("UPDATE database_maintenance_log SET " +
                        "success = :success, details = :details, size_before_bytes = :size_before, " +
                        "size_after_bytes = :size_after, finished_at = NOW() WHERE id = :id")
                .bind("success", success)
                .bind("details", details)
                .bind("size_before", sizeBefore)
                .bind("size_after", sizeAfter)
                .bind("id", id)
                .execute();
    }

    public Optional<MaintenanceLogEntry> findLastLogEntry(ActionType type) {
        // Rows that have not finished are skipped, so a run in progress never shows up as the last
        // entry.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT * FROM database_maintenance_log " +
                        "WHERE action = :action AND finished_at IS NOT NULL ORDER BY started_at DESC LIMIT 1")
                .bind("action", type.name())
                .map(new MaintenanceLogEntryMapper())
                .findOne());
    }

    public List<MaintenanceLogEntry> findLog(int limit, int offset) {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT * FROM database_maintenance_log ORDER BY started_at DESC LIMIT :limit OFFSET :offset")
                .bind("limit", limit)
                .bind("offset", offset)
                .map(new MaintenanceLogEntryMapper())
                .list());
    }

    public long countLog() {
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM database_maintenance_log")
                .mapTo(Long.class)
                .one());
    }

    public List<GaugeHistogramBucket> findGaugeHistogram(String metricName, int hours) {
        // Groups gauge values into one-minute buckets over the last given number of hours, newest
        // bucket first.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT AVG(metric_value) AS average, MAX(metric_value) AS maximum, MIN(metric_value) AS minimum, " +
                        "SUM(metric_value) AS sum, date_trunc('minute', created_at) AS bucket " +
                        "FROM node_metrics_gauges " +
                        "WHERE metric_name = :metric_name AND created_at > :created_at " +
                        "GROUP BY bucket ORDER BY bucket DESC")
                .bind("metric_name", metricName)
                .bind("created_at", DateTime.now().minusHours(hours))
                .mapTo(GaugeHistogramBucket.class)
                .list());
    }

    public void retentionCleanLog(DateTime olderThan) {
        // Deletes by started_at, so rows older than the cutoff are removed even if they never
        // finished.
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("DELETE FROM database_maintenance_log WHERE started_at < :cutoff")
                .bind("cutoff", olderThan)
                .execute());
    }

    public boolean isTableTuningEnabled() {
        return boolValue(DatabaseMaintenanceRegistryKeys.TABLE_TUNING_ENABLED);
    }

    public boolean isAutoVacuumEnabled() {
        return boolValue(DatabaseMaintenanceRegistryKeys.AUTO_VACUUM_ENABLED);
    }

    public boolean isAutoReindexEnabled() {
        return boolValue(DatabaseMaintenanceRegistryKeys.AUTO_REINDEX_ENABLED);
    }

    public boolean isSessionTuningEnabled() {
        return boolValue(DatabaseMaintenanceRegistryKeys.SESSION_TUNING_ENABLED);
    }

    public int sessionWorkMemMb() {
        return intValue(DatabaseMaintenanceRegistryKeys.SESSION_WORK_MEM_MB);
    }

    public int reindexBloatThresholdPercent() {
        return intValue(DatabaseMaintenanceRegistryKeys.REINDEX_BLOAT_THRESHOLD_PERCENT);
    }

    public int reindexMinimumIndexMb() {
        return intValue(DatabaseMaintenanceRegistryKeys.REINDEX_MINIMUM_INDEX_MB);
    }

    public int maintenanceWindowStartHour() {
        return intValue(DatabaseMaintenanceRegistryKeys.MAINTENANCE_WINDOW_START_HOUR);
    }

    public int maintenanceWindowHours() {
        return intValue(DatabaseMaintenanceRegistryKeys.MAINTENANCE_WINDOW_HOURS);
    }

    public boolean boolValue(RegistryKey key) {
        // Boolean.parseBoolean gives true only for "true", ignoring case. Any other stored text is
        // false, and without a stored value the key's default is used, or false if there is none.
        return tormera.getDatabaseCoreRegistry().getValue(key.key())
                .map(Boolean::parseBoolean)
                .orElse(Boolean.parseBoolean(key.defaultValue().orElse("false")));
    }

    // Values that are not whole numbers or do not fit into an int fall back to the default.
    public int intValue(RegistryKey key) {
        // BigDecimal accepts "30", "30.0" and "1e2" (100). "30.5" fails intValueExact and "abc"
        // fails parsing, and both fall back to the key's default, or 0 if there is none.
        String value = tormera.getDatabaseCoreRegistry().getValue(key.key()).orElse(key.defaultValue().orElse("0"));
        try {
            return new BigDecimal(value).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return Integer.parseInt(key.defaultValue().orElse("0"));
        }
    }

    private static long longOf(Object o) {
        // A null column is read as zero, so a missing counter adds nothing to a delta.
        return o == null ? 0 : ((Number) o).longValue();
    }

    private static double doubleOf(Object o) {
        return o == null ? 0.0 : ((Number) o).doubleValue();
    }

    private static String quote(String identifier) {
        // Doubles any embedded double quote and wraps the name in quotes. For example, my"tbl
        // becomes "my""tbl". Quoted identifiers are case-sensitive, so names must match the
        // catalog exactly.
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Statistics based estimate of the bloat of every btree index in the public schema.
     */
    static final String BTREE_BLOAT_SQL = "SELECT idxname, tblname,\n" +
            "  CASE WHEN relpages > est_pages_ff THEN bs*(relpages-est_pages_ff) ELSE 0 END AS bloat_size,\n" +
            "  CASE WHEN relpages > 0 THEN 100 * (relpages-est_pages_ff)::float / relpages ELSE 0 END AS bloat_pct\n" +
            "FROM (\n" +
            "  SELECT coalesce(1 + ceil(reltuples/floor((bs-pageopqdata-pagehdr)*fillfactor/(100*(4+nulldatahdrwidth)::float))), 0) AS est_pages_ff,\n" +
            "         bs, tblname, idxname, relpages, fillfactor, is_na\n" +
            "  FROM (\n" +
            "    SELECT maxalign, bs, nspname, tblname, idxname, reltuples, relpages, idxoid, fillfactor,\n" +
            "           ( index_tuple_hdr_bm + maxalign\n" +
            "             - CASE WHEN index_tuple_hdr_bm%maxalign = 0 THEN maxalign ELSE index_tuple_hdr_bm%maxalign END\n" +
            "             + nulldatawidth + maxalign\n" +
            "             - CASE WHEN nulldatawidth = 0 THEN 0\n" +
            "                    WHEN nulldatawidth::integer%maxalign = 0 THEN maxalign\n" +
            "                    ELSE nulldatawidth::integer%maxalign END\n" +
            "           )::numeric AS nulldatahdrwidth, pagehdr, pageopqdata, is_na\n" +
            "    FROM (\n" +
            "      SELECT n.nspname, i.tblname, i.idxname, i.reltuples, i.relpages, i.idxoid, i.fillfactor,\n" +
            "             current_setting('block_size')::numeric AS bs,\n" +
            "             CASE WHEN version() ~ 'mingw32' OR version() ~ '64-bit|x86_64|ppc64|ia64|amd64' THEN 8 ELSE 4 END AS maxalign,\n" +
            "             24 AS pagehdr,\n" +
            "             16 AS pageopqdata,\n" +
            "             CASE WHEN max(coalesce(s.null_frac,0)) = 0 THEN 8 ELSE 8 + (( 32 + 8 - 1 ) / 8) END AS index_tuple_hdr_bm,\n" +
            "             sum( (1-coalesce(s.null_frac, 0)) * coalesce(s.avg_width, 1024)) AS nulldatawidth,\n" +
            "             max( CASE WHEN i.atttypid = 'pg_catalog.name'::regtype THEN 1 ELSE 0 END ) > 0 AS is_na\n" +
            "      FROM (\n" +
            "        SELECT ct.relname AS tblname, ct.relnamespace, ic.idxname, ic.attpos, ic.indkey, ic.indkey[ic.attpos],\n" +
            "               ic.reltuples, ic.relpages, ic.tbloid, ic.idxoid, ic.fillfactor,\n" +
            "               coalesce(a1.attnum, a2.attnum) AS attnum,\n" +
            "               coalesce(a1.attname, a2.attname) AS attname,\n" +
            "               coalesce(a1.atttypid, a2.atttypid) AS atttypid,\n" +
            "               CASE WHEN a1.attnum IS NULL THEN ic.idxname ELSE ct.relname END AS attrelname\n" +
            "        FROM (\n" +
            "          SELECT idxname, reltuples, relpages, tbloid, idxoid, fillfactor, indkey,\n" +
            "                 pg_catalog.generate_series(1,indnatts) AS attpos\n" +
            "          FROM (\n" +
            "            SELECT ci.relname AS idxname, ci.reltuples, ci.relpages, i.indrelid AS tbloid,\n" +
            "                   i.indexrelid AS idxoid,\n" +
            "                   coalesce(substring(array_to_string(ci.reloptions, ' ') from 'fillfactor=([0-9]+)')::smallint, 90) AS fillfactor,\n" +
            "                   i.indnatts,\n" +
            "                   pg_catalog.string_to_array(pg_catalog.textin(pg_catalog.int2vectorout(i.indkey)),' ')::int[] AS indkey\n" +
            "            FROM pg_catalog.pg_index i\n" +
            "            JOIN pg_catalog.pg_class ci ON ci.oid = i.indexrelid\n" +
            "            WHERE ci.relam=(SELECT oid FROM pg_am WHERE amname = 'btree')\n" +
            "              AND ci.relpages > 0\n" +
            "          ) AS idx_data\n" +
            "        ) AS ic\n" +
            "        JOIN pg_catalog.pg_class ct ON ct.oid = ic.tbloid\n" +
            "        LEFT JOIN pg_catalog.pg_attribute a1 ON ic.indkey[ic.attpos] <> 0 AND a1.attrelid = ic.tbloid AND a1.attnum = ic.indkey[ic.attpos]\n" +
            "        LEFT JOIN pg_catalog.pg_attribute a2 ON ic.indkey[ic.attpos] = 0 AND a2.attrelid = ic.idxoid AND a2.attnum = ic.attpos\n" +
            "      ) i\n" +
            "      JOIN pg_catalog.pg_namespace n ON n.oid = i.relnamespace\n" +
            "      JOIN pg_catalog.pg_stats s ON s.schemaname = n.nspname AND s.tablename = i.attrelname AND s.attname = i.attname\n" +
            "      WHERE n.nspname = 'public'\n" +
            "      GROUP BY 1,2,3,4,5,6,7,8,9,10,11\n" +
            "    ) AS rows_data_stats\n" +
            "  ) AS rows_hdr_pdg_stats\n" +
            ") AS relation_stats\n" +
            "WHERE NOT is_na\n";
}

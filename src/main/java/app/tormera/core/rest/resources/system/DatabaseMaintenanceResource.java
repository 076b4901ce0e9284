/*
 * Exposes the PostgreSQL maintenance subsystem over REST. The read endpoints take data from the
 * injected node's DatabaseMaintenance: the latest statistics snapshot, gauge histograms, the
 * maintenance log and the current settings. They map that data into response objects. The update
 * endpoint checks the submitted registry keys and stores them, then tells the maintenance
 * component to reload. The action endpoints queue a vacuum or reindex and turn the returned
 * RequestResult into an HTTP status. The resource keeps no per-request state of its own; every
 * endpoint reads through the shared tormera node.
 */
package app.tormera.core.rest.resources.system;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.database.maintenance.DatabaseMaintenanceRegistryKeys;
import app.tormera.core.database.maintenance.DatabaseStatistics;
import app.tormera.core.database.maintenance.TableClass;
import app.tormera.core.database.maintenance.db.MaintenanceLogEntry;
import app.tormera.core.distributed.MetricExternalName;
import app.tormera.core.distributed.Node;
import app.tormera.core.distributed.database.metrics.GaugeHistogramBucket;
import app.tormera.core.registry.RegistryChangeValidator;
import app.tormera.core.rest.UserAuthenticatedResource;
import app.tormera.core.rest.requests.GenericConfigurationUpdateRequest;
import app.tormera.core.rest.responses.nodes.NodeMetricsGaugeHistogramResponse;
import app.tormera.core.rest.responses.nodes.NodeMetricsGaugeHistogramValueResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseHealthResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseIndexResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseMaintenanceActionResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseMaintenanceConfigurationResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseMaintenanceLogEntryResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseMaintenanceLogListResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseServerResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseServerSettingResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseTableClassConfigurationResponse;
import app.tormera.core.rest.responses.system.database.maintenance.DatabaseTableResponse;
import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;
import app.tormera.plugin.rest.configuration.ConfigurationEntryValueType;
import app.tormera.plugin.rest.security.PermissionLevel;
import app.tormera.plugin.rest.security.RESTSecured;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.inject.Inject;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

/**
 * The class-level RESTSecured annotation applies to every method below, so no endpoint declares
 * its own permission check.
 */
@Path("/api/system/database/maintenance")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.SUPERADMINISTRATOR)
@Tag(name = "Database Maintenance", description = "Health of the PostgreSQL server behind Tormera: server settings compared with recommendations, table and index statistics, the automatic maintenance Tormera runs on its own tables, and its log. All endpoints require super administrator permissions.")
public class DatabaseMaintenanceResource extends UserAuthenticatedResource {

    /**
     * Used only by the three action endpoints, which log each manual maintenance request before it
     * is queued.
     */
    private static final Logger LOG = LogManager.getLogger(DatabaseMaintenanceResource.class);

    /**
     * The single entry point to maintenance, registry, node manager and node information; every
     * endpoint reads through it.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Builds one response from a single statistics snapshot, so settings, tables and indexes all
     * describe the same collection moment.
     */
    @GET
    @Path("/health")
    @Operation(
            operationId = "findDatabaseHealth",
            summary = "Get database health statistics",
            description = "Returns the latest statistics snapshot of the PostgreSQL server: version and size, cache and checkpoint behavior over the last minutes, every relevant server setting with its recommended value, all tables with their dead row share and last vacuum, all indexes of at least 1 MB with an estimate of their bloat and whether an automatic rebuild is overdue, and the maintenance action that is running or queued. Statistics are collected once a minute."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Statistics found.",
                    content = @Content(schema = @Schema(implementation = DatabaseHealthResponse.class))
            ),
            @ApiResponse(responseCode = "404", description = "No statistics collected yet. Retry in a minute.", content = @Content)
    })
    public Response health() {
        DatabaseMaintenance maintenance = tormera.getDatabaseMaintenance();
        // The snapshot stays empty until the first collection run finishes, which is why a freshly
        // started node answers 404 here.
        Optional<DatabaseStatistics> stats = maintenance.getStatistics();
        if (stats.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Short alias for the server-wide part of the snapshot, used only when building
        // DatabaseServerResponse below.
        DatabaseStatistics.ServerStatistics s = stats.get().server();

        List<DatabaseServerSettingResponse> settings = Lists.newArrayList();
        // Severity and scope are enums and are sent by constant name, so renaming a constant
        // changes the API output.
        for (DatabaseStatistics.ServerSetting setting : stats.get().settings()) {
            settings.add(DatabaseServerSettingResponse.create(
                    setting.name(), setting.currentValue(), setting.recommendedValue(), setting.ok(),
                    setting.severity().name(), setting.scope().name(), setting.description(),
                    setting.configLines(), setting.pendingRestart()
            ));
        }

        List<DatabaseTableResponse> tables = Lists.newArrayList();
        // A table with no assigned TableClass gets null for both the class name and the class
        // title, not an empty string.
        for (DatabaseStatistics.TableStatistics t : stats.get().tables()) {
            tables.add(DatabaseTableResponse.create(
                    t.name(), t.tableClass() == null ? null : t.tableClass().name(),
                    t.tableClass() == null ? null : t.tableClass().getTitle(),
                    t.heapBytes(), t.indexBytes(), t.totalBytes(), t.liveTuples(), t.deadTuples(),
                    t.deadRatioPercent(), t.lastVacuum(), t.lastAnalyze(), t.insertsTotal(), t.updatesTotal(),
                    t.hotUpdatesTotal(), t.deletesTotal(), t.vacuumCount()
            ));
        }

        // Overdue candidates are computed from the same snapshot that is being rendered. The flag
        // below therefore stays consistent with the listed indexes. It depends on IndexStatistics
        // equality through List.contains, which does a linear scan for each index.
        List<DatabaseStatistics.IndexStatistics> overdue = maintenance.findOverdueRebuildCandidates(stats.get());
        List<DatabaseIndexResponse> indexes = Lists.newArrayList();
        for (DatabaseStatistics.IndexStatistics i : stats.get().indexes()) {
            indexes.add(DatabaseIndexResponse.create(
                    i.name(), i.table(), i.bytes(), i.scans(), i.primary(), i.unique(), i.valid(),
                    i.bloatPercent(), i.bloatBytes(), overdue.contains(i)
            ));
        }

        // Only the first running action fills the running slot; later running actions and all
        // waiting ones go to queued. For example, pending [running A, waiting B, running C] gives
        // running A and queued [B, C]. With nothing running, running stays null.
        List<DatabaseMaintenance.PendingAction> pending = maintenance.findPendingActions();
        DatabaseMaintenanceActionResponse running = null;
        List<DatabaseMaintenanceActionResponse> queued = Lists.newArrayList();
        for (DatabaseMaintenance.PendingAction a : pending) {
            if (a.running() && running == null) {
                running = actionResponse(a);
            } else {
                queued.add(actionResponse(a));
            }
        }

        // The maintenance-window flag is evaluated at request time, not at collectedAt. Near a
        // window boundary it can disagree with the rest of the snapshot.
        return Response.ok(DatabaseHealthResponse.create(
                tormera.getNodeInformation().name(),
                stats.get().collectedAt(),
                DatabaseServerResponse.create(
                        s.version(), s.versionNumber(), s.databaseSizeBytes(), s.heapBytes(), s.indexBytes(),
                        s.connections(), s.maxConnections(), s.cacheHitRatioRecent(), s.cacheHitRatioTotal(),
                        s.tempBytesPerMinute(), s.tempFilesPerMinute(), s.checkpointsRequestedRatioRecent(),
                        s.checkpointsRecent(), s.deadlocksPerMinute(), s.hotUpdateRatioRecent(), s.xidAge(),
                        s.oldestTransactionSeconds(), s.ioTimingEnabled(), s.ioReadWaitMsPerMinute(),
                        s.ioWriteWaitMsPerMinute(), s.statisticsSince(), s.windowMinutes(), s.serverStartedAt(),
                        s.isWarmingUp()
                ),
                settings, tables, indexes, running, queued,
                maintenance.isInMaintenanceWindow(DateTime.now()),
                maintenance.maintenanceWindowStartHour(), maintenance.maintenanceWindowHours(),
                maintenance.isTableTuningEnabled(), maintenance.isAutoVacuumEnabled(),
                maintenance.isAutoReindexEnabled(), maintenance.reindexBloatThresholdPercent(),
                maintenance.reindexMinimumIndexMb()
        )).build();
    }

    /**
     * Averages a database gauge over all nodes for the last 24 hours and returns it keyed by
     * bucket time.
     */
    @GET
    @Path("/histogram/{metric}")
    @Operation(
            operationId = "findDatabaseMetricHistogram",
            summary = "Get a 24 hour histogram of a database metric",
            description = "Database metrics are reported by every node as node gauges. This endpoint averages them across all nodes into one minute buckets, ordered oldest first. Only metric names starting with database_ are accepted."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = NodeMetricsGaugeHistogramResponse.class))
            ),
            @ApiResponse(responseCode = "404", description = "Unknown metric name or no values recorded yet.", content = @Content)
    })
    public Response histogram(@Parameter(description = "Database metric name, for example database_cache_hit_ratio.") @PathParam("metric") String metric) {
        MetricExternalName name;
        try {
            // The path value is upper-cased to match an enum constant name. For example,
            // database_cache_hit_ratio is looked up as DATABASE_CACHE_HIT_RATIO.
            name = MetricExternalName.valueOf(metric.toUpperCase());
        } catch (IllegalArgumentException e) {
            // An unknown metric name is answered as not found, not as a bad request, matching the
            // documented 404.
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Only labels that start with database_ are allowed, and the database_pool_ family is
        // excluded. For example, a label database_pool_x is rejected here even though it starts
        // with database_.
        if (!name.database_label.startsWith("database_") || name.database_label.startsWith("database_pool_")) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The 24 is the history length in hours, matching the 24 hour histogram the operation
        // promises.
        List<GaugeHistogramBucket> buckets = tormera.getDatabaseMaintenance().findGaugeHistogram(name.database_label, 24);
        if (buckets.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // A TreeMap sorts by DateTime ascending, which gives the oldest-first order. If two
        // buckets share a timestamp, the later one overwrites the earlier.
        Map<DateTime, NodeMetricsGaugeHistogramValueResponse> values = Maps.newTreeMap();
        for (GaugeHistogramBucket b : buckets) {
            values.put(b.bucket(), NodeMetricsGaugeHistogramValueResponse.create(
                    b.bucket(), b.sum(), b.average(), b.maximum(), b.minimum()
            ));
        }

        return Response.ok(NodeMetricsGaugeHistogramResponse.create(values)).build();
    }

    /**
     * Returns one page of the maintenance log plus the total count, with node ids resolved to
     * names.
     */
    @GET
    @Path("/log")
    @Operation(
            operationId = "findDatabaseMaintenanceLog",
            summary = "Get the database maintenance log",
            description = "Every vacuum, reindex and storage parameter change Tormera ran, newest first, with the node that ran it, whether it was automatic or requested by a user, and the result."
    )
    @ApiResponse(
            responseCode = "200",
            description = "Log entries found.",
            content = @Content(schema = @Schema(implementation = DatabaseMaintenanceLogListResponse.class))
    )
    public Response log(
            @Parameter(description = "Maximum number of entries to return, at most 250.") @QueryParam("limit") @DefaultValue("50") int limit,
            @Parameter(description = "Number of entries to skip.") @QueryParam("offset") @DefaultValue("0") int offset
    ) {
        // Limit must lie in 1..250 and offset must not be negative. For example, limit=0 or
        // offset=-1 gives 400, while limit=250 with offset=0 passes.
        if (limit < 1 || limit > 250 || offset < 0) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Builds the lookup from the nodes the node manager currently lists. An entry whose node
        // is not in that list gets a null node name while keeping its id.
        Map<UUID, String> nodeNames = Maps.newHashMap();
        for (Node node : tormera.getNodeManager().getNodes()) {
            nodeNames.put(node.uuid(), node.name());
        }

        List<DatabaseMaintenanceLogEntryResponse> entries = Lists.newArrayList();
        // Pagination is delegated to findLog with the already validated limit and offset.
        for (MaintenanceLogEntry e : tormera.getDatabaseMaintenance().findLog(limit, offset)) {
            entries.add(DatabaseMaintenanceLogEntryResponse.create(
                    e.id(), e.nodeId(), nodeNames.get(e.nodeId()), e.action(), e.target(), e.initiator(),
                    e.details(), e.success(), e.startedAt(), e.finishedAt()
            ));
        }

        // The total comes from a separate countLog query. If entries are added between the two
        // calls, the total can differ from what the page implies.
        return Response.ok(DatabaseMaintenanceLogListResponse.create(
                tormera.getDatabaseMaintenance().countLog(), entries
        )).build();
    }

    /**
     * Reports the general settings and, for every table class, its four storage parameters with
     * the registry key metadata.
     */
    @GET
    @Path("/configuration")
    @Operation(
            operationId = "findDatabaseMaintenanceConfiguration",
            summary = "Get database maintenance settings",
            description = "General settings of the automatic database maintenance and the storage parameters of each table class. Settings marked as requiring a restart only take effect after all nodes were restarted."
    )
    @ApiResponse(
            responseCode = "200",
            description = "Configuration found.",
            content = @Content(schema = @Schema(implementation = DatabaseMaintenanceConfigurationResponse.class))
    )
    public Response configuration() {
        DatabaseMaintenance maintenance = tormera.getDatabaseMaintenance();

        // A LinkedHashMap keeps insertion order, so the response lists the settings in exactly the
        // order they are put below.
        Map<String, ConfigurationEntryResponse> entries = Maps.newLinkedHashMap();
        entries.put("table_tuning_enabled", bool(DatabaseMaintenanceRegistryKeys.TABLE_TUNING_ENABLED, "Manage table storage parameters", maintenance.isTableTuningEnabled()));
        entries.put("auto_vacuum_enabled", bool(DatabaseMaintenanceRegistryKeys.AUTO_VACUUM_ENABLED, "Vacuum tables with too many dead rows", maintenance.isAutoVacuumEnabled()));
        entries.put("auto_reindex_enabled", bool(DatabaseMaintenanceRegistryKeys.AUTO_REINDEX_ENABLED, "Rebuild bloated indexes in the maintenance window", maintenance.isAutoReindexEnabled()));
        entries.put("reindex_bloat_threshold_percent", number(DatabaseMaintenanceRegistryKeys.REINDEX_BLOAT_THRESHOLD_PERCENT, "Rebuild indexes estimated to be more than this percent empty", maintenance.reindexBloatThresholdPercent()));
        entries.put("reindex_minimum_index_mb", number(DatabaseMaintenanceRegistryKeys.REINDEX_MINIMUM_INDEX_MB, "Only rebuild indexes of at least this size (MB)", maintenance.reindexMinimumIndexMb()));
        // The start hour is presented as UTC; the same value is what health reports as
        // maintenanceWindowStartHour.
        entries.put("window_start_hour", number(DatabaseMaintenanceRegistryKeys.MAINTENANCE_WINDOW_START_HOUR, "Maintenance window start hour (UTC)", maintenance.maintenanceWindowStartHour()));
        entries.put("window_hours", number(DatabaseMaintenanceRegistryKeys.MAINTENANCE_WINDOW_HOURS, "Maintenance window length (hours)", maintenance.maintenanceWindowHours()));
        entries.put("session_tuning_enabled", bool(DatabaseMaintenanceRegistryKeys.SESSION_TUNING_ENABLED, "Apply session settings to Tormera connections", maintenance.isSessionTuningEnabled()));
        entries.put("session_work_mem_mb", number(DatabaseMaintenanceRegistryKeys.SESSION_WORK_MEM_MB, "work_mem of Tormera connections (MB)", maintenance.sessionWorkMemMb()));

        // Each class's parameters are read from this map; the maintenance component supplies them.
        Map<TableClass, DatabaseMaintenance.ClassParameters> parameters = maintenance.getTableClassParameters();
        List<DatabaseTableClassConfigurationResponse> classes = Lists.newArrayList();
        for (TableClass c : TableClass.values()) {
            // Every TableClass constant needs an entry in the map, because p is dereferenced below
            // without a null check.
            DatabaseMaintenance.ClassParameters p = parameters.get(c);
            Map<String, ConfigurationEntryResponse> classEntries = Maps.newLinkedHashMap();
            // Per-class registry keys come from the factory methods of
            // DatabaseMaintenanceRegistryKeys, so each class has its own key for each of the four
            // parameters.
            classEntries.put("vacuum_scale_percent", number(DatabaseMaintenanceRegistryKeys.vacuumScalePercent(c), "Vacuum when this percent of rows is dead", p.vacuumScalePercent()));
            classEntries.put("vacuum_threshold", number(DatabaseMaintenanceRegistryKeys.vacuumThreshold(c), "Minimum dead rows before vacuum", p.vacuumThreshold()));
            classEntries.put("analyze_scale_percent", number(DatabaseMaintenanceRegistryKeys.analyzeScalePercent(c), "Refresh statistics when this percent of rows changed", p.analyzeScalePercent()));
            classEntries.put("fillfactor", number(DatabaseMaintenanceRegistryKeys.fillfactor(c), "Page fill factor (percent)", p.fillfactor()));

            // The class's table list is included so the client can show which tables the
            // parameters apply to.
            classes.add(DatabaseTableClassConfigurationResponse.create(c.name(), c.getTitle(), c.getDescription(), c.getTables(), classEntries));
        }

        return Response.ok(DatabaseMaintenanceConfigurationResponse.create(entries, classes)).build();
    }

    /**
     * Validates and stores submitted maintenance settings, then signals the maintenance component
     * to reload them.
     */
    @PUT
    @Path("/configuration")
    @Operation(
            operationId = "updateDatabaseMaintenanceConfiguration",
            summary = "Update database maintenance settings",
            description = "Each submitted value is validated against the constraints of its key before it is stored. Changed table storage parameters are applied to the tables right away. Session settings take effect after a node restart."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Configuration updated.", content = @Content),
            @ApiResponse(responseCode = "422", description = "No changes were submitted, a value failed validation, or an unknown configuration key was submitted.", content = @Content)
    })
    public Response update(@RequestBody(description = "Configuration keys and their new values.", required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON)) GenericConfigurationUpdateRequest req) {
        // A missing body, a missing change map or an empty change map all give 422, the same
        // status as a failed validation.
        if (req == null || req.change() == null || req.change().isEmpty()) {
            return Response.status(422).build();
        }

        // The validator accepts only the maintenance registry keys. If any submitted key is
        // unknown or any value fails its constraints, it returns empty. Nothing has been written
        // at that point, so a rejected request changes no setting.
        Optional<List<RegistryChangeValidator.Change>> changes = RegistryChangeValidator
                .allowing(DatabaseMaintenanceRegistryKeys.allKeys().toArray(new RegistryKey[0]))
                .validate(req.change());
        if (changes.isEmpty()) {
            return Response.status(422).build();
        }

        // Validated values are written one by one into the core registry, under the key objects
        // the validator returned.
        for (RegistryChangeValidator.Change c : changes.get()) {
            tormera.getDatabaseCoreRegistry().setValue(c.key(), c.value());
        }

        // Called once after all writes, so the maintenance component sees the complete new set of
        // values and not a partial update.
        tormera.getDatabaseMaintenance().onConfigurationChanged();

        return Response.ok().build();
    }

    /**
     * Queues a vacuum of the named table; the result mapping is shared with the two reindex
     * endpoints.
     */
    @POST
    @Path("/actions/tables/{table}/vacuum")
    @Operation(
            operationId = "vacuumDatabaseTable",
            summary = "Vacuum a table now",
            description = "Queues a VACUUM (ANALYZE) of the table in the cluster tasks queue. Any node picks it up, maintenance actions run one at a time, and it appears in the maintenance log and on the tasks page. Vacuum does not block reads or writes."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "202", description = "Vacuum queued.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Unknown table.", content = @Content),
            @ApiResponse(responseCode = "409", description = "The same action is already queued or running.", content = @Content)
    })
    public Response vacuum(@Parameter(description = "Table name.") @PathParam("table") String table) {
        // The table name is logged exactly as received, before the maintenance component checks
        // whether it exists.
        LOG.info("Vacuum of table [{}] requested through API.", table);
        return actionResult(tormera.getDatabaseMaintenance().requestVacuum(table));
    }

    @POST
    @Path("/actions/tables/{table}/reindex")
    @Operation(
            operationId = "reindexDatabaseTable",
            summary = "Rebuild all indexes of a table now",
            description = "Queues a REINDEX TABLE CONCURRENTLY. The rebuild does not block reads or writes but can take minutes on large tables and needs free disk space for a second copy of the indexes while it runs."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "202", description = "Reindex queued.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Unknown table.", content = @Content),
            @ApiResponse(responseCode = "409", description = "The same action is already queued or running.", content = @Content)
    })
    public Response reindexTable(@Parameter(description = "Table name.") @PathParam("table") String table) {
        // The name is logged before the request is queued, so rejected requests for unknown tables
        // are logged as well.
        LOG.info("Reindex of table [{}] requested through API.", table);
        return actionResult(tormera.getDatabaseMaintenance().requestReindexTable(table));
    }

    @POST
    @Path("/actions/indexes/{index}/reindex")
    @Operation(
            operationId = "reindexDatabaseIndex",
            summary = "Rebuild one index now",
            description = "Queues a REINDEX INDEX CONCURRENTLY. The rebuild does not block reads or writes and needs free disk space for a second copy of the index while it runs."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "202", description = "Reindex queued.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Unknown index.", content = @Content),
            @ApiResponse(responseCode = "409", description = "The same action is already queued or running.", content = @Content)
    })
    public Response reindexIndex(@Parameter(description = "Index name.") @PathParam("index") String index) {
        // The index name goes to the maintenance component unchanged; unknown names come back as
        // UNKNOWN_TARGET.
        LOG.info("Reindex of index [{}] requested through API.", index);
        return actionResult(tormera.getDatabaseMaintenance().requestReindexIndex(index));
    }

    /**
     * The switch expression has no default branch, so a new RequestResult constant must be mapped
     * here or the switch no longer compiles. QUEUED gives 202, UNKNOWN_TARGET 404, ALREADY_PENDING
     * 409 and TOO_SOON 429.
     */
    private Response actionResult(DatabaseMaintenance.RequestResult result) {
        return switch (result) {
            case QUEUED -> Response.status(Response.Status.ACCEPTED).build();
            case UNKNOWN_TARGET -> Response.status(Response.Status.NOT_FOUND).build();
            case ALREADY_PENDING -> Response.status(Response.Status.CONFLICT).build();
            case TOO_SOON -> Response.status(429).build();
        };
    }

    /**
     * Action type and initiator are enums and are sent by name, alongside the target, the queue
     * time and the start time, for the running and queued lists of health.
     */
    private DatabaseMaintenanceActionResponse actionResponse(DatabaseMaintenance.PendingAction a) {
        return DatabaseMaintenanceActionResponse.create(
                a.action().type().name(), a.action().target(), a.action().initiator().name(),
                a.queuedAt(), a.startedAt()
        );
    }

    /**
     * A missing default gives null and missing constraints give an empty list. All entries carry
     * the database-maintenance category string.
     */
    private ConfigurationEntryResponse bool(app.tormera.plugin.RegistryKey key, String title, boolean value) {
        return ConfigurationEntryResponse.create(
                key.key(), title, value, ConfigurationEntryValueType.BOOLEAN, key.defaultValue().orElse(null),
                key.requiresRestart(), key.constraints().orElse(Collections.emptyList()), "database-maintenance"
        );
    }

    /**
     * Same as bool, except that it carries an int value and marks the entry as NUMBER, so the
     * client renders it as a number field.
     */
    private ConfigurationEntryResponse number(app.tormera.plugin.RegistryKey key, String title, int value) {
        return ConfigurationEntryResponse.create(
                key.key(), title, value, ConfigurationEntryValueType.NUMBER, key.defaultValue().orElse(null),
                key.requiresRestart(), key.constraints().orElse(Collections.emptyList()), "database-maintenance"
        );
    }

}

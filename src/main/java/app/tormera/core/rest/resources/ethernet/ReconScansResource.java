/*
 * Serves REST endpoints that list, inspect, summarize and delete detected network scans of a
 * tenant, and that read and write its scan detection settings. Each endpoint first runs the
 * inherited tenant access check and answers 404 when it fails, then works through the Recon
 * service reached from the injected TormeraNode. Read endpoints take organization and tenant as
 * query parameters, while delete and configuration endpoints take them as path segments and need
 * the manage feature permission. Scan rows become responses through the shared toResponse helper,
 * which resolves addresses, matches exclusions and decides whether a scan is still recent.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.recon.Recon;
import app.tormera.core.ethernet.recon.ReconConfiguration;
import app.tormera.core.ethernet.recon.ReconDetector;
import app.tormera.core.ethernet.recon.ReconExclusionMatcher;
import app.tormera.core.ethernet.recon.ReconRegistryKeys;
import app.tormera.core.ethernet.recon.ReconScanCategory;
import app.tormera.core.ethernet.recon.ReconScanType;
import app.tormera.core.ethernet.recon.db.ReconExclusionEntry;
import app.tormera.core.ethernet.recon.db.ReconScanEntry;
import app.tormera.core.ethernet.recon.db.ReconScanTargetEntry;
import app.tormera.core.registry.RegistryChangeValidator;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.requests.GenericConfigurationUpdateRequest;
import app.tormera.core.rest.responses.ethernet.recon.ReconConfigurationResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconExclusionReferenceResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanAnsweredHostResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanAnsweredPortResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanDetailsResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanPortRangeResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanSummaryResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanTapResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanTargetNetworkResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanTargetResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanTargetsListResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScanTimelineBucketResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScansDeletedResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconScansListResponse;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.core.util.filters.Filters;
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

import jakarta.annotation.Nullable;
import jakarta.inject.Inject;
import jakarta.validation.Valid;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Duration;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

/**
 * Every path below is relative to this base. The class-level security allows any permission level.
 * The four endpoints that delete data or expose settings tighten it with MANAGE_PERMISSION on
 * their own annotation. All responses are JSON, including the plain map returned by the histogram
 * endpoint.
 */
@Path("/api/ethernet/recon/scans")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(
        name = "Recon Scans",
        description = "A scan is a device probing the network: a port scan tries many ports of one host, a host sweep " +
                "tries many hosts, an ARP sweep asks for many addresses on the local segment. Tormera detects scans " +
                "passively from the TCP, UDP and ARP traffic the taps report, merges observations of several taps and " +
                "keeps a scan open while the device continues probing. Each scan carries the targets it probed and " +
                "whether they answered. Scans are retention cleaned."
)
public class ReconScansResource extends TapDataHandlingResource {

    /**
     * Used only by toResponse, to record a scan whose stored enrichment text cannot be parsed. The
     * request still succeeds in that case.
     */
    private static final Logger LOG = LogManager.getLogger(ReconScansResource.class);

    /**
     * Feature permission required, on top of the class-level level, by delete, deleteAll,
     * getConfiguration and setConfiguration. Reading scans, targets, summaries and histograms
     * needs only tenant access.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";

    /**
     * One mapper is kept per resource instance. It is used only to turn a scan's enrichment JSON
     * text into a map of strings to objects for the response.
     */
    private final ObjectMapper om = new ObjectMapper();

    /**
     * Single entry point to everything this resource touches: the Recon service, the tap manager
     * for tap names and the core registry for configuration writes. Because it is field injected,
     * it is still null during construction.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * This is built lazily because tormera is field injected after construction. A field initializer
     * would run while tormera is still null.
     */
    private ReconAddressResponses addresses;

    /**
     * Builds the helper on first use and returns that same instance afterwards. All address and
     * MAC responses of this resource therefore go through one object created with the injected
     * node.
     */
    private ReconAddressResponses addresses() {
        if (addresses == null) {
            addresses = new ReconAddressResponses(tormera);
        }
        return addresses;
    }

    /**
     * Lists one page of scans. Order of work: access check; parse filters, time range and taps;
     * parse category, with 400 on failure; parse optional sorting, with 400 on failure. It then
     * reads the configuration, the total count, the compiled exclusions, the page itself and the
     * per-type counts. Configuration and exclusions are loaded once and reused for every scan on
     * the page instead of per row.
     */
    @GET
    @Operation(
            operationId = "findReconScans",
            summary = "List scans of a tenant",
            description =
                    "Returns the detected scans of the tenant that were active at any point inside the time range, " +
                    "most recently seen first by default. " +
                    "The response also includes the number of scans per type under the same filters and time range. " +
                    "Results are paginated."
    )
    @ApiResponses({
            // Besides bad sorting values, the method below also returns 400 when the category
            // parameter names no ReconScanCategory constant.
            @ApiResponse(
                    responseCode = "200",
                    description = "Scans found.",
                    content = @Content(schema = @Schema(implementation = ReconScansListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown sorting column or direction.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface " +
                                    "filter builder.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Time range selector. Accepts the same format as the web " +
                                    "interface time range picker. A scan matches when it was active at any point " +
                                    "inside the range.") @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "Comma separated list of tap UUIDs. Only scans observed by at " +
                                    "least one of these taps are returned. Slow scans are built from the probe " +
                                    "history of the whole tenant and are always included. Omit or pass * for all " +
                                    "taps the user can access. An empty value selects no taps. Detection itself " +
                                    "always covers all taps of the tenant.") @QueryParam("taps") @Nullable String tapIds,
                            @Parameter(description = "SCANS for port scans and sweeps (default), FINGERPRINTING " +
                                    "for OS fingerprinting attempts.") @QueryParam("category") @Nullable String categoryParam,
                            @Parameter(description = "Sorting column. Defaults to the time the scan was last seen.")
                            @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction")
                            @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Nothing is parsed or queried before this check, and an inaccessible tenant gets the same
        // 404 as a missing one.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // Stays null when the taps parameter is absent. A present value, including an empty one or
        // *, goes through the inherited validation against the caller's accessible taps.
        List<UUID> taps = parseTapsFilter(sc, tapIds);
        ReconScanCategory category;
        try {
            // parseCategory throws IllegalArgumentException for a name that is not a constant, for
            // example category=foo. A null or blank value falls back to SCANS.
            category = parseCategory(categoryParam);
        } catch (IllegalArgumentException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Defaults to LAST_SEEN descending. The requested sorting is applied only when both column
        // and direction are given. An order_column alone, or an order_direction alone, is ignored
        // without error and the defaults stay.
        Recon.OrderColumn orderColumn = Recon.OrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Upper-casing makes the values case-insensitive, so last_seen and desc resolve to
                // LAST_SEEN and DESC. Any other spelling makes valueOf throw, and the request gets
                // 400.
                orderColumn = Recon.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        Recon recon = tormera.getEthernet().recon();
        // Read once per request and handed to toResponse for every scan. There it supplies the
        // detection window and the slow scan memory that decide the recent flag.
        ReconConfiguration config = recon.getConfiguration(organizationId, tenantId);
        // The total uses the same filters, category, taps and time range as the page but ignores
        // limit and offset, so it counts every matching scan for pagination.
        long total = recon.countScans(filters, category, taps, timeRange, organizationId, tenantId);
        // Enabled exclusions are compiled once here. toResponse only matches each scan against
        // this map rather than compiling again per row.
        Map<ReconExclusionEntry, ReconExclusionMatcher> exclusions = recon.exclusions()
                .compileEnabled(organizationId, tenantId);

        List<ReconScanDetailsResponse> result = Lists.newArrayList();
        // Limit and offset are passed through unchecked. An omitted one arrives as 0, because the
        // parameters are primitive ints.
        for (ReconScanEntry scan : recon.findAllScans(
                filters, category, taps, timeRange, orderColumn, orderDirection, limit, offset, organizationId, tenantId)) {
            result.add(toResponse(scan, config, organizationId, tenantId, exclusions));
        }

        // The per-type counts are a third query, under the same filters, category, taps and time
        // range as the total and the page.
        return Response.ok(ReconScansListResponse.create(
                total, recon.countScansByType(filters, category, taps, timeRange, organizationId, tenantId), result
        )).build();
    }

    /**
     * Counts the scans active per time bucket. It uses the same access check and parsing as
     * findAll but has no sorting or paging. The bucketing is derived from the time range before
     * the category is checked, and the query result is flattened into a map from bucket timestamp
     * to count.
     */
    @GET
    @Path("/histogram/active")
    @Operation(
            operationId = "findActiveReconScansHistogram",
            summary = "Get the number of active scans over time",
            description = "Returns the number of scans of the tenant that were going on per time bucket. " +
                    "Respects the same filters as the scans list. " +
                    "The response is an object that maps each bucket timestamp to a count. " +
                    "The bucket size is chosen automatically from the time range."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = Object.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response activeScansHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                         @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                         @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                         @Parameter(description = "JSON encoded filter definition as produced by " +
                                                 "the web interface filter builder. Same fields as the scans list.")
                                         @QueryParam("filters") String filtersParameter,
                                         @Parameter(description = "Comma separated list of tap UUIDs. Only scans " +
                                                 "observed by at least one of these taps are counted. Slow scans are " +
                                                 "built from the probe history of the whole tenant and are always " +
                                                 "included. Omit or pass * for all taps the user can access.")
                                         @QueryParam("taps") @Nullable String tapIds,
                                         @Parameter(description = "SCANS for port scans and sweeps (default), " +
                                                 "FINGERPRINTING for OS fingerprinting attempts.")
                                         @QueryParam("category") @Nullable String categoryParam,
                                         @Parameter(description = "Time range selector. Accepts the same format " +
                                                 "as the web interface time range picker.")
                                         @QueryParam("time_range") @Valid String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        List<UUID> taps = parseTapsFilter(sc, tapIds);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // The bucket size comes from the parsed time range alone, so a caller cannot choose it.
        // The same configuration is handed to the histogram query.
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);
        ReconScanCategory category;
        try {
            category = parseCategory(categoryParam);
        } catch (IllegalArgumentException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // A HashMap gives no key order, so the client cannot rely on the order of buckets in the
        // JSON object. If two entries share a bucket timestamp, the later one overwrites the
        // earlier.
        Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : tormera.getEthernet().recon().activeScansHistogram(
                filters, category, taps, organizationId, tenantId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    /**
     * Returns one scan shaped by the same toResponse as the list, so a single scan and a list row
     * carry the same fields.
     */
    @GET
    @Path("/show/{scan_uuid}")
    @Operation(
            operationId = "findReconScan",
            summary = "Get a scan",
            description = "Returns one scan with all of its details, including the packet attributes of the " +
                    "probes that help identify the scanning tool."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Scan found.",
                    content = @Content(schema = @Schema(implementation = ReconScanDetailsResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Scan, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Scan UUID.") @PathParam("scan_uuid") UUID scanUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Recon recon = tormera.getEthernet().recon();
        // The lookup gets organization and tenant together with the scan UUID. An empty result
        // becomes 404 before exclusions or configuration are loaded.
        Optional<ReconScanEntry> scan = recon.findScan(scanUuid, organizationId, tenantId);
        if (scan.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Compiled even for a single scan, because toResponse matches against the compiled map,
        // not against raw exclusion entries.
        Map<ReconExclusionEntry, ReconExclusionMatcher> exclusions = recon.exclusions()
                .compileEnabled(organizationId, tenantId);

        return Response.ok(toResponse(
                scan.get(), recon.getConfiguration(organizationId, tenantId), organizationId, tenantId, exclusions
        )).build();
    }

    /**
     * Pages through the probed targets of one scan. The scan is looked up first for two reasons:
     * to turn its UUID into the internal id that countTargets and findTargets use, and to learn
     * its type for the address responses. Sorting follows the same both-or-neither rule as
     * findAll.
     */
    @GET
    @Path("/show/{scan_uuid}/targets")
    @Operation(
            operationId = "findReconScanTargets",
            summary = "List the targets of a scan",
            description =
                    "Returns the hosts and ports the scan probed, with the outcome of each probe: OPEN when the " +
                    "target answered, CLOSED when it refused, UNANSWERED when nothing came back. Targets that " +
                    "answered are listed first by default. Very large scans only keep a sample of their " +
                    "unanswered targets. Results are paginated."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Targets found.",
                    content = @Content(schema = @Schema(implementation = ReconScanTargetsListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown sorting column or direction.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Scan, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findTargets(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                @Parameter(description = "Scan UUID.") @PathParam("scan_uuid") UUID scanUuid,
                                @Parameter(description = "JSON encoded filter definition as produced by the web " +
                                        "interface filter builder.") @QueryParam("filters") String filtersParameter,
                                @Parameter(description = "Sorting column: TARGET_ADDRESS, TARGET_PORT, OUTCOME, " +
                                        "PROBE_COUNT, FIRST_SEEN or LAST_SEEN. Defaults to OUTCOME.")
                                @QueryParam("order_column") @Nullable String orderColumnParam,
                                @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction")
                                @Nullable String orderDirectionParam,
                                @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                                @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Recon recon = tormera.getEthernet().recon();
        Optional<ReconScanEntry> scan = recon.findScan(scanUuid, organizationId, tenantId);
        if (scan.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Filters are parsed only after the scan is known to exist, so a missing scan returns 404
        // whatever the filters contain.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // Defaults to OUTCOME descending. Valid column names are the Recon.TargetOrderColumn
        // constants, matched case-insensitively. A column without a direction, or a direction
        // without a column, is ignored.
        Recon.TargetOrderColumn orderColumn = Recon.TargetOrderColumn.OUTCOME;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                orderColumn = Recon.TargetOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        // Picks the protocol from the raw type string. A type such as UDP_PORT_SCAN starts with
        // "UDP" and yields UDP; every other type, for example SLOW_SCAN, yields TCP. The protocol
        // is passed with each target port to its address response.
        L4Type l4Type = scan.get().type().startsWith("UDP") ? L4Type.UDP : L4Type.TCP;
        // Counts all targets matching the filters, independent of limit and offset.
        long total = recon.countTargets(scan.get().id(), filters);
        List<ReconScanTargetResponse> targets = Lists.newArrayList();
        for (ReconScanTargetEntry target : recon.findTargets(scan.get().id(), filters,orderColumn,
                orderDirection, limit, offset)) {
            // Each row keeps the raw target address next to its resolved address response. No MAC
            // is passed for targets, unlike the scan source in toResponse.
            targets.add(ReconScanTargetResponse.create(
                    target.targetAddress(),
                    addresses().addressResponse(target.targetAddress(), target.targetPort(), null, l4Type,
                            organizationId, tenantId),
                    target.targetPort(),
                    target.outcome(),
                    target.probeCount(),
                    target.firstSeen(),
                    target.lastSeen()
            ));
        }

        return Response.ok(ReconScanTargetsListResponse.create(total, targets)).build();
    }

    /**
     * Builds an overview that depends on the scan kind. Port scans get answered and unanswered
     * port lists plus port ranges; every other kind gets answered hosts and target networks. Both
     * kinds get the per-outcome timeline and a bucket label.
     */
    @GET
    @Path("/show/{scan_uuid}/summary")
    @Operation(
            operationId = "findReconScanSummary",
            summary = "Get a condensed view of what a scan targeted and found",
            description =
                    "Returns what answered the scan (ports for a port scan, hosts with their answering ports " +
                    "for a sweep), a timeline of when targets were first probed per outcome, and a breakdown of " +
                    "the targets by network (sweeps) or by port range (port scans). This is the analyst's overview; " +
                    "the targets endpoint has the full detail."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Summary found.",
                    content = @Content(schema = @Schema(implementation = ReconScanSummaryResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Scan, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response summary(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Scan UUID.") @PathParam("scan_uuid") UUID scanUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Recon recon = tormera.getEthernet().recon();
        Optional<ReconScanEntry> scan = recon.findScan(scanUuid, organizationId, tenantId);
        if (scan.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // The internal id, not the UUID, keys every summary query below.
        long scanId = scan.get().id();
        boolean portScan;
        // A type string that is not a ReconScanType constant is not rejected. It is treated as a
        // non-port scan and takes the host branch.
        try {
            portScan = ReconScanType.valueOf(scan.get().type()).isPortScan();
        } catch (IllegalArgumentException e) {
            portScan = false;
        }

        // Each of these starts as null. Only the branch chosen below replaces its own fields with
        // lists and counts, so the response carries nulls, not empty lists, for the other scan
        // kind.
        List<ReconScanAnsweredPortResponse> answeredPorts = null;
        Long answeredPortsTotal = null;
        List<ReconScanAnsweredPortResponse> unansweredPorts = null;
        Long unansweredPortsTotal = null;
        List<ReconScanAnsweredHostResponse> answeredHosts = null;
        Long answeredHostsTotal = null;
        List<ReconScanTargetNetworkResponse> networks = null;
        List<ReconScanPortRangeResponse> portRanges = null;
        if (portScan) {
            answeredPorts = Lists.newArrayList();
            // The lists are capped at 500 entries, while the totals come from separate counts, so
            // a client can see truncation. For example, a scan with 1200 answered ports returns
            // 500 entries and an answeredPortsTotal of 1200.
            for (Recon.AnsweredPort p : recon.findAnsweredPorts(scanId, 500)) {
                answeredPorts.add(ReconScanAnsweredPortResponse.create(p.port(), p.probeCount(),
                        p.firstSeen(), p.lastSeen()));
            }
            answeredPortsTotal = recon.countAnsweredPorts(scanId);

            unansweredPorts = Lists.newArrayList();
            // Ports that never answered get the same 500 cap and their own uncapped count.
            for (Recon.AnsweredPort p : recon.findUnansweredPorts(scanId, 500)) {
                unansweredPorts.add(ReconScanAnsweredPortResponse.create(p.port(), p.probeCount(),
                        p.firstSeen(), p.lastSeen()));
            }
            unansweredPortsTotal = recon.countUnansweredPorts(scanId);

            portRanges = Lists.newArrayList();
            // Port ranges are fetched without a cap. Each one carries how many of its ports were
            // probed and how many answered.
            for (Recon.PortRange r : recon.portRanges(scanId)) {
                portRanges.add(ReconScanPortRangeResponse.create(r.range(), r.probed(), r.answered()));
            }
        } else {
            answeredHosts = Lists.newArrayList();
            // Hosts are capped at 250, each listed with its answering ports. answeredHostsTotal
            // holds the uncapped count.
            for (Recon.AnsweredHost h : recon.findAnsweredHosts(scanId, 250)) {
                answeredHosts.add(ReconScanAnsweredHostResponse.create(h.address(), h.ports()));
            }
            answeredHostsTotal = recon.countAnsweredHosts(scanId);

            networks = Lists.newArrayList();
            // Networks are capped at 100, and no total is counted for them, so the response does
            // not show whether more existed.
            for (Recon.TargetNetwork n : recon.targetNetworks(scanId, 100)) {
                networks.add(ReconScanTargetNetworkResponse.create(
                        n.network(), n.hosts(), n.answeredHosts(), n.ports()
                ));
            }
        }

        // Insertion order is kept, so buckets appear in the order targetTimeline returns them. The
        // span is the scan's own first-seen and last-seen times, not a range supplied by the
        // caller.
        Map<DateTime, ReconScanTimelineBucketResponse> timeline = Maps.newLinkedHashMap();
        for (Recon.TimelineBucket b : recon.targetTimeline(
                scanId, scan.get().firstSeen(), scan.get().lastSeen())) {
            timeline.put(b.bucket(), ReconScanTimelineBucketResponse.create(
                    b.open(), b.closed(), b.unanswered()
            ));
        }
        // Not passed to targetTimeline; it only labels the bucket size in the response. Spans up
        // to 24 whole hours get "minute", longer ones "hour". getStandardHours truncates, so a 24
        // h 50 min scan still counts as 24 and gets "minute", while 25 h gets "hour".
        String timelineBucket = new Duration(scan.get().firstSeen(), scan.get().lastSeen())
                .getStandardHours() <= 24 ? "minute" : "hour";

        return Response.ok(ReconScanSummaryResponse.create(answeredPorts, answeredPortsTotal, unansweredPorts,
                unansweredPortsTotal, answeredHosts, answeredHostsTotal, timeline, timelineBucket, networks, portRanges))
                .build();
    }

    /**
     * The existence check runs before deleting, so an unknown scan UUID gets 404 instead of a
     * plain 200. The delete itself is keyed by the UUID and the tenant, not by the internal id.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{scan_uuid}")
    @Operation(
            operationId = "deleteReconScan",
            summary = "Delete a scan",
            description = "Deletes a scan with all of its targets. The scan is detected again as a new scan if " +
                    "the device keeps probing. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Scan deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Scan, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Scan UUID.") @PathParam("scan_uuid") UUID scanUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Recon recon = tormera.getEthernet().recon();
        if (recon.findScan(scanUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        recon.deleteScan(scanUuid, organizationId, tenantId);
        return Response.ok().build();
    }

    /**
     * Removes every scan of the tenant in one call and reports how many were deleted. A tenant
     * without scans gets 200 with a count of 0.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "deleteAllReconScans",
            summary = "Delete all scans of a tenant",
            description = "Deletes every scan of the tenant with all targets. Exclusions and the detection " +
                    "configuration are kept. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Scans deleted.",
                    content = @Content(schema = @Schema(implementation = ReconScansDeletedResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteAll(@Parameter(hidden = true) @Context SecurityContext sc,
                              @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                              @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        int deleted = tormera.getEthernet().recon().deleteAllScans(organizationId, tenantId);
        return Response.ok(ReconScansDeletedResponse.create(deleted)).build();
    }

    /**
     * Allow-list handed to RegistryChangeValidator in setConfiguration. It holds the same twenty
     * keys that getConfiguration reports across its three groups, so a new setting has to be added
     * in both places to be both shown and writable.
     */
    private static final RegistryKey[] CONFIGURATION_KEYS = new RegistryKey[]{
            ReconRegistryKeys.DETECTION_ENABLED,
            ReconRegistryKeys.INCLUDE_EXTERNAL_SOURCES,
            ReconRegistryKeys.INCLUDE_EXTERNAL_TARGETS,
            ReconRegistryKeys.DETECTION_WINDOW_MINUTES,
            ReconRegistryKeys.PORT_SCAN_MINIMUM_PORTS,
            ReconRegistryKeys.HOST_SWEEP_MINIMUM_HOSTS,
            ReconRegistryKeys.ARP_SWEEP_MINIMUM_HOSTS,
            ReconRegistryKeys.MINIMUM_FAILURE_PERCENT,
            ReconRegistryKeys.SCAN_RETENTION_TIME_DAYS,
            ReconRegistryKeys.SLOW_SCAN_ENABLED,
            ReconRegistryKeys.SLOW_SCAN_MEMORY_DAYS,
            ReconRegistryKeys.SLOW_SCAN_MINIMUM_TARGETS,
            ReconRegistryKeys.SOURCE_TCP_ENABLED,
            ReconRegistryKeys.SOURCE_UDP_ENABLED,
            ReconRegistryKeys.SOURCE_ARP_ENABLED,
            ReconRegistryKeys.SOURCE_ICMP_ENABLED,
            ReconRegistryKeys.SOURCE_DNS_ENABLED,
            ReconRegistryKeys.FINGERPRINTING_ENABLED,
            ReconRegistryKeys.ALERT_ON_NEW_SCAN,
            ReconRegistryKeys.ALERT_ON_NEW_FINGERPRINTING
    };

    /**
     * Reading the settings also demands the manage permission. Each entry reads the tenant's
     * current value through Recon and pairs it with the key's default, restart flag and
     * constraints. The three lists come out in the fixed order built below.
     */
    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "findReconConfiguration",
            summary = "Get the scan detection configuration of a tenant",
            description = "Returns the scan detection settings of the tenant in three groups: detection " +
                    "parameters (window, thresholds, retention), enabled data sources and alerting. " +
                    "Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Configuration found.",
                    content = @Content(schema = @Schema(implementation = ReconConfigurationResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response getConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Keys added through numberEntry are read with intValue, and keys added through
        // booleanEntry with booleanValue. Each key must therefore go through the helper that
        // matches its stored type.
        List<ConfigurationEntryResponse> detection = Lists.newArrayList();
        detection.add(booleanEntry(ReconRegistryKeys.DETECTION_ENABLED, "Scan detection enabled",
                organizationId, tenantId));
        detection.add(booleanEntry(ReconRegistryKeys.INCLUDE_EXTERNAL_SOURCES,
                "Include scans from external (non site-local) sources", organizationId, tenantId));
        detection.add(booleanEntry(ReconRegistryKeys.INCLUDE_EXTERNAL_TARGETS,
                "Include scans against external (non site-local) targets", organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.DETECTION_WINDOW_MINUTES,
                "Detection window (Minutes)", organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.PORT_SCAN_MINIMUM_PORTS,
                "Port scan: Minimum ports on one host", organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.HOST_SWEEP_MINIMUM_HOSTS,
                "Host sweep: Minimum hosts", organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.ARP_SWEEP_MINIMUM_HOSTS,
                "ARP sweep: Minimum hosts", organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.MINIMUM_FAILURE_PERCENT,
                "Minimum share of unanswered or refused probes (Percent)", organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.SCAN_RETENTION_TIME_DAYS,
                "Scan retention time (Days)", organizationId, tenantId));
        detection.add(booleanEntry(ReconRegistryKeys.SLOW_SCAN_ENABLED, "Slow scan detection enabled",
                organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.SLOW_SCAN_MEMORY_DAYS,
                "Slow scan: Memory (Days)", organizationId, tenantId));
        detection.add(numberEntry(ReconRegistryKeys.SLOW_SCAN_MINIMUM_TARGETS,
                "Slow scan: Minimum unanswered or refused host and port pairs", organizationId, tenantId));

        // Data sources, each switched on or off per tenant.
        List<ConfigurationEntryResponse> sources = Lists.newArrayList();
        sources.add(booleanEntry(ReconRegistryKeys.SOURCE_TCP_ENABLED, "TCP sessions and stateless probes",
                organizationId, tenantId));
        sources.add(booleanEntry(ReconRegistryKeys.SOURCE_UDP_ENABLED, "UDP conversations",
                organizationId, tenantId));
        sources.add(booleanEntry(ReconRegistryKeys.SOURCE_ARP_ENABLED, "ARP requests",
                organizationId, tenantId));
        sources.add(booleanEntry(ReconRegistryKeys.SOURCE_ICMP_ENABLED, "ICMP echo and discovery requests (ping sweeps)",
                organizationId, tenantId));
        sources.add(booleanEntry(ReconRegistryKeys.SOURCE_DNS_ENABLED, "DNS queries (reverse sweeps)",
                organizationId, tenantId));
        sources.add(booleanEntry(ReconRegistryKeys.FINGERPRINTING_ENABLED,
                "OS fingerprinting probes (ICMP, TCP, UDP)", organizationId, tenantId));

        // Alerting toggles for new scans and new fingerprinting attempts.
        List<ConfigurationEntryResponse> alerting = Lists.newArrayList();
        alerting.add(booleanEntry(ReconRegistryKeys.ALERT_ON_NEW_SCAN, "Alert on new scan",
                organizationId, tenantId));
        alerting.add(booleanEntry(ReconRegistryKeys.ALERT_ON_NEW_FINGERPRINTING,
                "Alert on new OS fingerprinting attempt", organizationId, tenantId));

        return Response.ok(ReconConfigurationResponse.create(detection, sources, alerting)).build();
    }

    /**
     * Validates the whole change set against CONFIGURATION_KEYS before writing anything. It then
     * stores each validated change in the core registry for this organization and tenant.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "updateReconConfiguration",
            summary = "Update the scan detection configuration of a tenant",
            description = "Updates one or more scan detection settings of the tenant. Accepted keys are the " +
                    "keys returned by the configuration endpoint. " +
                    "Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Configuration updated.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "The change contains a key that is not part of the scan detection configuration.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "422",
                    description = "The change is empty or a value violates the constraints of its configuration key.",
                    content = @Content
            )
    })
    public Response setConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @RequestBody(
                                             description = "Map of configuration keys and their new values, wrapped in a change field.",
                                             required = true,
                                             content = @Content(mediaType = MediaType.APPLICATION_JSON)
                                     ) @Valid GenericConfigurationUpdateRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // An empty change map is answered with 422 before the validator is consulted.
        if (req.change().isEmpty()) {
            return Response.status(422).build();
        }

        // An empty Optional from the validator is answered with 422. No registry value is written
        // unless validate returned a list of changes.
        Optional<List<RegistryChangeValidator.Change>> changes = RegistryChangeValidator.allowing(CONFIGURATION_KEYS)
                .validate(req.change());
        if (changes.isEmpty()) {
            return Response.status(422).build();
        }

        // Each change is written separately, using the key and value from the validator's output
        // rather than from the raw request map.
        for (RegistryChangeValidator.Change c : changes.get()) {
            tormera.getDatabaseCoreRegistry().setValue(c.key(), c.value(), organizationId, tenantId);
        }
        return Response.ok().build();
    }

    /**
     * A null or blank value means SCANS. Anything else is upper-cased and must then match a
     * constant exactly: "fingerprinting" becomes FINGERPRINTING, but " scans" with a leading space
     * throws IllegalArgumentException. Both callers turn that exception into 400.
     */
    private static ReconScanCategory parseCategory(@Nullable String param) {
        if (param == null || param.isBlank()) {
            return ReconScanCategory.SCANS;
        }

        return ReconScanCategory.valueOf(param.toUpperCase());
    }

    /**
     * An absent parameter returns null straight away, without looking at the user. Any present
     * value is parsed by the inherited helper and checked against the authenticated user's taps.
     */
    @Nullable
    private List<UUID> parseTapsFilter(SecurityContext sc, @Nullable String tapIds) {
        if (tapIds == null) {
            return null;
        }

        return parseAndValidateTapIds(getAuthenticatedUser(sc), tormera, tapIds);
    }

    /**
     * Builds one BOOLEAN entry from the key's metadata and the tenant's current value. A key
     * without a default yields null, and one without constraints yields an empty list. Both entry
     * helpers tag their entries with the same "ethernet-recon-config" string.
     */
    private ConfigurationEntryResponse booleanEntry(RegistryKey key, String title,
                                                    UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().recon().booleanValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.BOOLEAN,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-recon-config"
        );
    }

    /**
     * Works like booleanEntry, except that the value is read as an int and the type is NUMBER.
     */
    private ConfigurationEntryResponse numberEntry(RegistryKey key, String title,
                                                   UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().recon().intValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.NUMBER,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-recon-config"
        );
    }

    /**
     * Assembles the full scan response shared by the list and single-scan endpoints. It gathers
     * the matching exclusions and parses the stored enrichment. It resolves the type, the protocol
     * for address lookups and the tap names, then sets the recent flag from the configuration.
     * Callers must pass exclusions already compiled for the same tenant.
     */
    private ReconScanDetailsResponse toResponse(ReconScanEntry scan,
                                                ReconConfiguration config,
                                                UUID organizationId,
                                                UUID tenantId,
                                                Map<ReconExclusionEntry, ReconExclusionMatcher> exclusions) {
        List<ReconExclusionReferenceResponse> matchingExclusions = Lists.newArrayList();
        // Matching works on the precompiled map, so the caller's compile step is not repeated per
        // scan. Only the UUID and name of each matching exclusion reach the response.
        for (ReconExclusionEntry exclusion : tormera.getEthernet().recon().exclusions()
                .findMatchingExclusions(scan, exclusions)) {
            matchingExclusions.add(ReconExclusionReferenceResponse.create(exclusion.uuid(), exclusion.name()));
        }

        Map<String, Object> enrichment = null;
        // Enrichment is stored as JSON text. A null value stays null, and text that fails to parse
        // is logged and also leaves it null, so one bad row does not fail the whole page.
        if (scan.enrichment() != null) {
            try {
                enrichment = om.readValue(scan.enrichment(), new TypeReference<Map<String, Object>>() {});
            } catch (Exception e) {
                LOG.error("Could not parse enrichment of scan [{}].", scan.uuid(), e);
            }
        }

        ReconScanType type;
        String typeHumanReadable;
        boolean isPortScan;
        // An unknown type string does not fail the response. The type becomes null, the raw string
        // serves as the human-readable name and the scan counts as a non-port scan.
        try {
            type = ReconScanType.valueOf(scan.type());
            typeHumanReadable = type.getHumanReadable();
            isPortScan = type.isPortScan();
        } catch (IllegalArgumentException e) {
            type = null;
            typeHumanReadable = scan.type();
            isPortScan = false;
        }
        // Only the two UDP scan types map to UDP. Everything else maps to TCP, including an
        // unknown type left as null.
        L4Type l4Type = (type == ReconScanType.UDP_PORT_SCAN || type == ReconScanType.UDP_HOST_SWEEP)
                ? L4Type.UDP : L4Type.TCP;
        List<ReconScanTapResponse> taps = Lists.newArrayList();
        // One lookup is made per tap. A tap UUID that the tap manager does not find still appears,
        // with a null name.
        for (UUID tapUuid : scan.tapUuids()) {
            taps.add(ReconScanTapResponse.create(
                    tapUuid,
                    tormera.getTapManager().findTap(tapUuid).map(Tap::name).orElse(null)
            ));
        }

        // Slow scans are judged against their memory, converted from days to minutes: 7 days gives
        // 7 × 24 × 60 = 10080 minutes. Other scans use the detection window as it is.
        int windowMinutes = type == ReconScanType.SLOW_SCAN
                ? config.slowScanMemoryDays() * 24 * 60
                : config.detectionWindowMinutes();
        // A scan is recent when it was last seen within that window. With a 15 minute window, a
        // scan last seen 10 minutes ago is recent and one last seen 20 minutes ago is not.
        boolean recent = scan.lastSeen().isAfter(DateTime.now().minusMinutes(windowMinutes));

        // The arguments are positional, so their order must follow ReconScanDetailsResponse.create
        // exactly. The windowMinutes passed here is the same value that decided recent.
        return ReconScanDetailsResponse.create(
                scan.uuid(),
                scan.type(),
                typeHumanReadable,
                isPortScan,
                recent,
                windowMinutes,
                scan.sourceAddress(),
                addresses().addressResponse(scan.sourceAddress(), null, scan.sourceMac(), l4Type,
                        organizationId, tenantId),
                scan.sourceMac(),
                addresses().macResponse(scan.sourceMac(), organizationId, tenantId),
                ReconDetector.sourceDescription(scan),
                scan.targetAddress(),
                addresses().addressResponse(scan.targetAddress(), null, null, l4Type, organizationId, tenantId),
                ReconDetector.targetDescription(scan),
                scan.hostCount(),
                scan.portCount(),
                scan.probeCount(),
                scan.openCount(),
                scan.closedCount(),
                scan.unansweredCount(),
                scan.targetsTruncated(),
                enrichment,
                taps,
                scan.firstSeen(),
                scan.lastSeen(),
                scan.createdAt(),
                scan.updatedAt(),
                matchingExclusions
        );
    }

}

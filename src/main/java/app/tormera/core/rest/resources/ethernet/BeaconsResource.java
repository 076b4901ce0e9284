/*
 * Serves the REST API for beacons detected in Ethernet traffic. It lists and inspects beacons,
 * their calling sources, check-ins, histograms, destination connections and notes, and it renames,
 * classifies and deletes beacons and edits the per-tenant detection configuration. Every endpoint
 * first runs the tenant access check and answers 404 when it fails. Endpoints that take a beacon
 * UUID resolve it scoped to organization and tenant before reading any source, note or check-in,
 * so child data is only reached through a beacon of an accessible tenant. The private helpers at
 * the end turn database rows into responses, adding GeoIP, address attributes, OUI vendor, asset
 * and MAC context data.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.context.db.MacAddressContextEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.GeoData;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.beacons.BeaconClassification;
import app.tormera.core.ethernet.beacons.BeaconDetector;
import app.tormera.core.ethernet.beacons.BeaconExclusionMatcher;
import app.tormera.core.ethernet.beacons.BeaconRegistryKeys;
import app.tormera.core.ethernet.beacons.BeaconType;
import app.tormera.core.ethernet.beacons.Beacons;
import app.tormera.core.ethernet.beacons.db.BeaconCheckinEntry;
import app.tormera.core.ethernet.beacons.db.BeaconEntry;
import app.tormera.core.ethernet.beacons.db.BeaconExclusionEntry;
import app.tormera.core.ethernet.beacons.db.BeaconNoteEntry;
import app.tormera.core.ethernet.beacons.db.BeaconSourceEntry;
import app.tormera.core.ethernet.l4.db.L4AddressAttributes;
import app.tormera.core.ethernet.l4.db.L4AddressData;
import app.tormera.core.integrations.geoip.GeoIpLookupResult;
import app.tormera.core.registry.RegistryChangeValidator;
import app.tormera.core.rest.RestHelpers;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.rest.requests.CreateBeaconNoteRequest;
import app.tormera.core.rest.requests.GenericConfigurationUpdateRequest;
import app.tormera.core.rest.requests.UpdateBeaconRequest;
import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconBulkClassificationResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconCheckinPointResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconCheckinPointsResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconCheckinResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconCheckinsListResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconDestinationConnectionResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconDestinationConnectionsResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconDetailsResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconExclusionReferenceResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconNoteResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconNotesListResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconSourceResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconSourcesListResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconsConfigurationResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconsDeletedResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconsListResponse;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.TimeRangeFactory;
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
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

/**
 * All routes sit under /api/ethernet/beacons and produce JSON. Read endpoints take organization
 * and tenant as query parameters. Mutating endpoints, and the configuration read, take them as
 * path segments under /organization/{organization_id}/tenant/{tenant_id}. Those methods repeat the
 * class-level security annotation and add the manage feature permission, so plain access at any
 * permission level is not enough for them.
 */
@Path("/api/ethernet/beacons")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(
        name = "Beacons",
        description = "A beacon is a destination that one or more devices in the monitored Ethernet traffic call out to in regular intervals. " +
                "This is how software checks for updates and reports telemetry, but also how malware maintains a command and control channel. " +
                "Tormera detects beacons passively from TLS, HTTP, SSH, SOCKS, DNS, TCP and UDP traffic, groups them by destination and gives each " +
                "one a random name until an operator names and classifies it. Beacons are never retention cleaned, only their check-in history is."
)
public class BeaconsResource extends TapDataHandlingResource {

    /**
     * Logs the two failures that are swallowed instead of failing the request: unparsable beacon
     * enrichment JSON and address responses that could not be built.
     */
    private static final Logger LOG = LogManager.getLogger(BeaconsResource.class);

    /**
     * Feature permission that guards every POST, PUT and DELETE here and also the configuration
     * GET. It is also concatenated into the OpenAPI descriptions, so renaming it changes both the
     * enforced permission and the generated documentation.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";

    /**
     * Used only by the beacon toResponse helper to turn the stored enrichment JSON string into a
     * generic map. It is created once per resource instance with default settings instead of once
     * per row.
     */
    private final ObjectMapper om = new ObjectMapper();

    /**
     * Injected node that gives access to every subsystem used here: the beacons facade, tap
     * manager, database, core registry, GeoIP, OUI, asset and context services.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Returns one page of beacons plus a total and per-classification counts. The sort is taken
     * from the request only when both column and direction are present; if either is missing,
     * last-seen descending applies without error. The total comes from a separate count over the
     * same filters, range and tenant, so the client can page. The classification counts receive
     * only the time range, so they ignore the filters. Enabled exclusions are compiled once and
     * shared by every row's conversion.
     */
    @GET
    @Operation(
            operationId = "findBeacons",
            summary = "List beacons of a tenant",
            description = "Returns the beacons of the tenant that were active at any point inside the time range, most recently " +
                    "seen first by default. Each beacon carries its destination, name, classification, number of calling devices," +
                    " the median check-in interval in seconds and its jitter. The response also includes the number of beacons " +
                    "per classification inside the time range, independent of the filters. Results are paginated."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Beacons found.",
                    content = @Content(schema = @Schema(implementation = BeaconsListResponse.class))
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
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker. A beacon matches when it was active at any point inside the range.") @Valid @QueryParam("time_range") String timeRangeParameter,
                            @Parameter(description = "Sorting column. Defaults to the time the beacon was last seen.") @Nullable @QueryParam("order_column") String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @Nullable @QueryParam("order_direction") String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // A failed access check answers 404, not 403, so an inaccessible organization or tenant
        // looks the same as a nonexistent one. Every other endpoint in this class opens the same
        // way.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The same parsed Filters object goes to both the count query and the page query, which
        // keeps the total consistent with the rows being paged.
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        Beacons.OrderColumn orderColumn = Beacons.OrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        // Both parameters must be given for either to count. For example, order_column=last_seen
        // alone keeps the defaults and does not answer 400.
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Upper-casing makes both values case-insensitive, so "last_seen" and "asc"
                // resolve to LAST_SEEN and ASC. valueOf throws IllegalArgumentException for any
                // name that is not a constant, and the catch turns that into 400.
                orderColumn = Beacons.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch(IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        final long total = beacons.countBeacons(filters, timeRange, organizationId, tenantId);
        // Only enabled exclusions are compiled, keyed by their entry. The resulting map is passed
        // to toResponse for each beacon, so matching exclusions are listed per row without
        // recompiling the matchers each time.
        final Map<BeaconExclusionEntry, BeaconExclusionMatcher> exclusions = beacons.exclusions()
                .compileEnabled(organizationId, tenantId);

        final List<BeaconDetailsResponse> result = Lists.newArrayList();
        // limit and offset go to the facade exactly as received. Rows keep the order the facade
        // returns for the chosen column and direction.
        for (BeaconEntry entry : beacons.findAllBeacons(filters, timeRange, orderColumn, orderDirection, limit, offset, organizationId, tenantId)) {
            result.add(toResponse(entry, organizationId, tenantId, exclusions));
        }

        // countBeaconsByClassification gets the time range but not the filters, so these counts
        // describe the whole tenant within the range while total and the rows reflect the filters.
        return Response.ok(BeaconsListResponse.create(
                total,
                beacons.countBeaconsByClassification(timeRange, organizationId, tenantId),
                result)
        ).build();
    }

    /**
     * Counts distinct beacons with at least one check-in per time bucket, using the same filters
     * as the list. Bucketing.getConfig derives the bucket size from the range, and the same
     * configuration is passed to the query so the returned bucket timestamps line up with it. The
     * result is a map from bucket timestamp to count, which serializes as a JSON object. Buckets
     * the query does not return are absent from the object rather than present with zero.
     */
    @GET
    @Path("/histogram/active")
    @Operation(
            operationId = "findActiveBeaconsHistogram",
            summary = "Get the number of active beacons over time",
            description = "Returns the number of distinct beacons of the tenant that recorded at least one check-in per time " +
                    "bucket. Respects the same filters as the beacons list. The response is an object that maps each bucket " +
                    "timestamp to a count. The bucket size is chosen automatically from the time range."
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
    public Response activeBeaconsHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                           @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Same fields as the beacons list.") @QueryParam("filters") String filtersParameter,
                                           @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @Valid @QueryParam("time_range") String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        // A hash map gives no key order, so clients must sort the bucket timestamps themselves to
        // draw the series.
        final Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : tormera.getEthernet().beacons()
                .activeBeaconsHistogram(filters, organizationId, tenantId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    /**
     * Returns a single beacon in the same shape as a list row. Enabled exclusions are compiled for
     * this one call so the response lists which exclusions match the beacon. The lookup is scoped
     * by organization and tenant, so a valid UUID of another tenant's beacon answers 404.
     */
    @GET
    @Path("/show/{beacon_uuid}")
    @Operation(
            operationId = "findBeacon",
            summary = "Get a beacon",
            description = "Returns one beacon with all of its details, including the enrichment data collected from the " +
                    "underlying protocol, like TLS server name, JA4 fingerprint and certificate details."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Beacon found.",
                    content = @Content(schema = @Schema(implementation = BeaconDetailsResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Lookup by public UUID within the tenant. The returned entry carries the internal numeric
        // id that the child tables use.
        final Optional<BeaconEntry> beacon = tormera.getEthernet().beacons()
                .findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Map<BeaconExclusionEntry, BeaconExclusionMatcher> exclusions = tormera.getEthernet()
                .beacons().exclusions().compileEnabled(organizationId, tenantId);

        return Response.ok(toResponse(beacon.get(), organizationId, tenantId, exclusions)).build();
    }

    /**
     * Pages through the sources (calling devices) of one beacon within the time range. The sort
     * rule matches findAll but uses the source column enum. Sort parameters are validated before
     * the beacon is looked up, so an unknown sort name answers 400 even for a beacon that does not
     * exist. Count and page are both keyed by the beacon's internal id and share the same range,
     * so total matches the rows being paged.
     */
    @GET
    @Path("/show/{beacon_uuid}/sources")
    @Operation(
            operationId = "findBeaconSources",
            summary = "List devices calling a beacon",
            description = "Returns the devices (sources) that called out to the beacon destination at any point inside the time " +
                    "range. Each source carries its own check-in count, median interval, jitter and regularity, which is the " +
                    "share of its intervals that fell within the jitter tolerance. The per-source figures cover the whole life " +
                    "of the source, not only the time range. Sources are linked to assets by MAC address where possible. " +
                    "Results are paginated."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Sources found.",
                    content = @Content(schema = @Schema(implementation = BeaconSourcesListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown sorting column or direction.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findSources(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                                @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker. A source matches when it was active at any point inside the range.") @Valid @QueryParam("time_range") String timeRangeParameter,
                                @Parameter(description = "Sorting column. Defaults to the time the source was last seen.") @Nullable @QueryParam("order_column") String orderColumnParam,
                                @Parameter(description = "Sorting direction, ASC or DESC.") @Nullable @QueryParam("order_direction") String orderDirectionParam,
                                @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                                @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        // Same defaulting as findAll: last seen descending unless both sort parameters are
        // supplied and valid.
        Beacons.SourceOrderColumn orderColumn = Beacons.SourceOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                orderColumn = Beacons.SourceOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch(IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The internal numeric id, not the public UUID, keys the source queries. This is why the
        // beacon has to be resolved first even though the UUID is already in the path.
        final long total = beacons.countSourcesOfBeacon(beacon.get().id(), timeRange);

        final List<BeaconSourceResponse> sources = Lists.newArrayList();
        // Each source conversion can run an OUI lookup, an asset lookup and a context lookup when
        // the source has a MAC, so the cost grows with the page size.
        for (BeaconSourceEntry entry : beacons.findSourcesOfBeacon(beacon.get().id(), timeRange, orderColumn, orderDirection, limit, offset)) {
            sources.add(toResponse(entry, organizationId, tenantId));
        }

        return Response.ok(BeaconSourcesListResponse.create(total, sources)).build();
    }

    /**
     * Counts recorded check-ins per automatically sized time bucket for one beacon, optionally
     * narrowed to one source. The source must belong to this beacon or the call answers 404. The
     * result is a timestamp-to-count map with only the buckets the query returned.
     */
    @GET
    @Path("/show/{beacon_uuid}/checkins/histogram")
    @Operation(
            operationId = "findBeaconCheckinHistogram",
            summary = "Get the check-in histogram of a beacon",
            description = "Returns the number of recorded check-ins per time bucket. The response is an object that maps " +
                    "each bucket timestamp to a count. The bucket size is chosen automatically from the time range. " +
                    "Optionally limited to one source of the beacon."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = Object.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, source, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response checkinHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                     @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                                     @Parameter(description = "Optional source UUID to limit the histogram to one calling device.") @Nullable @QueryParam("source_uuid") UUID sourceUuid,
                                     @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @Valid @QueryParam("time_range") String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Stays null when no source_uuid is given. The facade receives null to mean all sources of
        // the beacon.
        Long sourceId = null;
        if (sourceUuid != null) {
            // The source is looked up under the beacon's internal id, so a source UUID that
            // belongs to another beacon is reported as not found instead of returning that
            // beacon's data.
            Optional<BeaconSourceEntry> source = beacons.findSourceOfBeacon(sourceUuid, beacon.get().id());
            if (source.isEmpty()) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            sourceId = source.get().id();
        }

        final Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : beacons.checkinHistogram(beacon.get().id(), sourceId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    /**
     * Same flow as the check-in count histogram, but each bucket holds the average check-in size
     * in bytes as computed by the facade. The value comes back as an Integer, so the map holds
     * whole numbers. Check-ins without size data are left out by the query, as the operation
     * description states.
     */
    @GET
    @Path("/show/{beacon_uuid}/checkins/histogram/bytes")
    @Operation(
            operationId = "findBeaconCheckinBytesHistogram",
            summary = "Get the check-in size histogram of a beacon",
            description = "Returns the average size of a check-in in bytes per time bucket. The size of a check-in is the " +
                    "total number of bytes transferred by its underlying connections. Check-ins without size information, " +
                    "like DNS queries, are not included. The response is an object that maps each bucket timestamp to the " +
                    "average. Optionally limited to one source of the beacon."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = Object.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, source, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response checkinBytesHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                          @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                          @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                          @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                                          @Parameter(description = "Optional source UUID to limit the histogram to one calling device.") @Nullable @QueryParam("source_uuid") UUID sourceUuid,
                                          @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @Valid @QueryParam("time_range") String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        // Beacon scoping, the optional source narrowing and the null meaning all sources work
        // exactly as in checkinHistogram.
        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Long sourceId = null;
        if (sourceUuid != null) {
            Optional<BeaconSourceEntry> source = beacons.findSourceOfBeacon(sourceUuid, beacon.get().id());
            if (source.isEmpty()) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            sourceId = source.get().id();
        }

        final Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : beacons.checkinBytesHistogram(beacon.get().id(), sourceId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    /**
     * Summarizes every TCP and UDP connection to the beacon's destination address seen by the
     * tenant's taps in the range, grouped by L4 type and port. Each row is flagged when it matches
     * the beacon's own port and protocol. Beacons without a usable destination address get a
     * successful response with a null address and an empty list, not a 404.
     */
    @GET
    @Path("/show/{beacon_uuid}/destination/connections")
    @Operation(
            operationId = "findBeaconDestinationConnections",
            summary = "Summarize all connections to the beacon destination",
            description = "Returns all TCP and UDP connections to the destination address of the beacon that the taps of " +
                    "the tenant recorded in the time range, summarized by L4 type and destination port. This includes the " +
                    "beacon connections themselves and shows what else devices talk to the destination about. Empty for " +
                    "beacons without a known destination address."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Summary found.",
                    content = @Content(schema = @Schema(implementation = BeaconDestinationConnectionsResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response destinationConnections(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                           @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                                           @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @Valid @QueryParam("time_range") String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // A null address, or one that BeaconDetector.isValidAddress rejects, ends here. This
        // avoids querying connection data with something that is not an address.
        final String destinationAddress = beacon.get().destinationAddress();
        if (destinationAddress == null || !BeaconDetector.isValidAddress(destinationAddress)) {
            return Response.ok(BeaconDestinationConnectionsResponse.create(null, Collections.emptyList())).build();
        }

        // Connections are restricted by tap UUID instead of by tenant id, so only traffic captured
        // by this tenant's taps counts. A tenant with no taps passes an empty list.
        final List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId)
                .stream().map(Tap::uuid).toList();

        // UDP and DNS beacons are compared against UDP rows, and every other beacon type against
        // TCP rows. addressResponse uses the same split when it picks an L4 type.
        final String beaconL4Type = BeaconType.UDP.name().equals(beacon.get().type())
                || BeaconType.DNS.name().equals(beacon.get().type()) ? "UDP" : "TCP";

        final List<BeaconDestinationConnectionResponse> connections = Lists.newArrayList();
        for (Beacons.DestinationConnectionSummary c : beacons.findDestinationConnections(destinationAddress, taps, timeRange)) {
            // A row is the beacon's own only when port and L4 type both match. For example, a DNS
            // beacon on port 53 flags UDP/53 but not TCP/53. With a null beacon port no row is
            // flagged, and the null check also keeps intValue from unboxing null.
            final boolean isBeaconPort = beacon.get().destinationPort() != null
                    && beacon.get().destinationPort().intValue() == c.destinationPort()
                    && beaconL4Type.equals(c.l4Type());
            connections.add(BeaconDestinationConnectionResponse.create(
                    c.l4Type(), c.destinationPort(), isBeaconPort, c.sessionCount(),
                    c.sourceCount(), c.bytesRx(), c.bytesTx(), c.firstSeen(), c.lastSeen()
            ));
        }

        return Response.ok(BeaconDestinationConnectionsResponse.create(destinationAddress, connections)).build();
    }

    /**
     * Returns individual check-ins as plot points (time, source, size, seconds since that source's
     * previous check-in), optionally narrowed to one source and filtered like the check-ins list.
     * Unlike the list endpoints, it has no client paging. The query is capped at a fixed limit and
     * the response reports that limit and whether it was reached.
     */
    @GET
    @Path("/show/{beacon_uuid}/checkins/points")
    @Operation(
            operationId = "findBeaconCheckinPoints",
            summary = "Get individual check-ins of a beacon for plotting",
            description = "Returns every check-in in the time range as a point with its timestamp, size in bytes and the " +
                    "number of seconds since the previous check-in of the same device. Intended for scatter plots. Returns " +
                    "the most recent points up to a fixed limit and flags truncation. Optionally limited to one source of " +
                    "the beacon and filtered like the check-ins list."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Points found.",
                    content = @Content(schema = @Schema(implementation = BeaconCheckinPointsResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, source, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response checkinPoints(@Parameter(hidden = true) @Context SecurityContext sc,
                                  @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                  @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                  @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                                  @Parameter(description = "Optional source UUID to limit the points to one calling device.") @Nullable @QueryParam("source_uuid") UUID sourceUuid,
                                  @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Same fields as the check-ins list.") @Nullable @QueryParam("filters") String filtersParameter,
                                  @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @Valid @QueryParam("time_range") String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Fixed cap on points, not taken from the request. The same value is passed to the query
        // and echoed in the response, and it decides the truncation flag.
        final int limit = 10000;
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Long sourceId = null;
        if (sourceUuid != null) {
            Optional<BeaconSourceEntry> source = beacons.findSourceOfBeacon(sourceUuid, beacon.get().id());
            if (source.isEmpty()) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            sourceId = source.get().id();
        }

        // Every source of the beacon is loaded once and indexed by internal id, so each point
        // resolves its source UUID and address without a query per point. This happens even when
        // source_uuid narrows the points to a single source.
        final Map<Long, BeaconSourceEntry> sources = Maps.newHashMap();
        for (BeaconSourceEntry source : beacons.findAllSourcesOfBeacon(beacon.get().id())) {
            sources.put(source.id(), source);
        }

        final List<Beacons.CheckinPoint> points = beacons.findCheckinPoints(
                beacon.get().id(), sourceId, filters, timeRange, limit
        );

        final List<BeaconCheckinPointResponse> result = Lists.newArrayList();
        // Points whose source id is not in the map are skipped, so result can hold fewer entries
        // than points.
        for (Beacons.CheckinPoint point : points) {
            BeaconSourceEntry source = sources.get(point.sourceId());
            if (source == null) {
                continue;
            }
            result.add(BeaconCheckinPointResponse.create(
                    point.timestamp(),
                    source.uuid(),
                    source.sourceAddress(),
                    point.bytesTotal(),
                    point.intervalSeconds()
            ));
        }

        // The truncation flag is computed from the raw point count, not from result. For example,
        // exactly 10000 points reports truncated as true even if no further point exists, and it
        // stays true if some of those points were skipped above.
        return Response.ok(BeaconCheckinPointsResponse.create(limit, points.size() >= limit, result)).build();
    }

    /**
     * Pages through a beacon's check-ins with optional source narrowing and filters. Each row is
     * enriched with source and destination address data, the destination MAC's asset and context
     * information, and the capturing tap's name. Sources and tap names are loaded into maps once
     * per request, and source address responses are cached per source, so a page mostly repeats
     * work only for destination data, which is built for each check-in.
     */
    @GET
    @Path("/show/{beacon_uuid}/checkins")
    @Operation(
            operationId = "findBeaconCheckins",
            summary = "List check-ins of a beacon",
            description = "Returns the recorded check-ins of a beacon in the time range, most recent first. A check-in is one " +
                    "connection or query of a source to the beacon destination, with parallel connections collapsed into one. " +
                    "Optionally limited to one source and filtered by client address or MAC, destination address or MAC, size " +
                    "and number of parallel connections. Results are paginated."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Check-ins found.",
                    content = @Content(schema = @Schema(implementation = BeaconCheckinsListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, source, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response checkins(@Parameter(hidden = true) @Context SecurityContext sc,
                             @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                             @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                             @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                             @Parameter(description = "Optional source UUID to limit the list to one calling device.") @Nullable @QueryParam("source_uuid") UUID sourceUuid,
                             @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @Nullable @QueryParam("filters") String filtersParameter,
                             @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @Valid @QueryParam("time_range") String timeRangeParameter,
                             @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                             @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Source narrowing follows the histogram endpoints: 404 for a source UUID that is not
        // under this beacon, null for all sources.
        Long sourceId = null;
        if (sourceUuid != null) {
            Optional<BeaconSourceEntry> source = beacons.findSourceOfBeacon(sourceUuid, beacon.get().id());
            if (source.isEmpty()) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            sourceId = source.get().id();
        }

        final Map<Long, BeaconSourceEntry> sources = Maps.newHashMap();
        for (BeaconSourceEntry source : beacons.findAllSourcesOfBeacon(beacon.get().id())) {
            sources.put(source.id(), source);
        }

        // Tap names come only from the tenant's current taps. A check-in whose tap UUID is not
        // among them keeps the UUID but gets a null name.
        final Map<UUID, String> tapNames = Maps.newHashMap();
        for (Tap tap : tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId)) {
            tapNames.put(tap.uuid(), tap.name());
        }

        // Per-request cache of source address responses keyed by internal source id. For example,
        // a page of 50 check-ins from 2 sources builds only 2 source address responses, each
        // involving a GeoIP lookup and the address helper.
        final Map<Long, L4AddressResponse> sourceAddresses = Maps.newHashMap();
        // Counted with the same beacon, source, filters and range as the page query, so total
        // describes the same set that is being paged.
        final long total = beacons.countCheckins(beacon.get().id(), sourceId, filters, timeRange);

        final List<BeaconCheckinResponse> result = Lists.newArrayList();
        for (BeaconCheckinEntry checkin : beacons.findCheckins(
                beacon.get().id(), sourceId, filters, timeRange, limit, offset)) {
            // Check-ins whose source is not among the loaded sources are skipped, so a page can
            // hold fewer rows than limit while total still counts them.
            BeaconSourceEntry source = sources.get(checkin.beaconSourceId());
            if (source == null) {
                continue;
            }

            // computeIfAbsent stores nothing when the function returns null, so a source whose
            // address response is null is rebuilt for each of its check-ins on the page.
            L4AddressResponse sourceAddress = sourceAddresses.computeIfAbsent(
                    source.id(),
                    id -> addressResponse(source.sourceAddress(), null, source.sourceMac(), null, organizationId, tenantId)
            );

            // The destination address and MAC are taken per check-in, not from the beacon. Only
            // the port comes from the beacon, and the MAC response is built for each row without
            // caching.
            result.add(BeaconCheckinResponse.create(
                    checkin.timestamp(),
                    source.uuid(),
                    source.sourceAddress(),
                    source.sourceMac(),
                    checkin.destinationAddress(),
                    checkin.destinationMac(),
                    macResponse(checkin.destinationMac(), organizationId, tenantId),
                    sourceAddress,
                    // A SOCKS check-in's destination is the proxy, whose port is not the tunneled
                    // one and is not recorded.
                    addressResponse(checkin.destinationAddress(),
                            BeaconType.SOCKS.name().equals(beacon.get().type()) ? null : beacon.get().destinationPort(),
                            checkin.destinationMac(), beacon.get().type(), organizationId, tenantId
                    ),
                    checkin.tapUuid(),
                    checkin.tapUuid() == null ? null : tapNames.get(checkin.tapUuid()),
                    checkin.sessionKey(),
                    checkin.l4Type(),
                    checkin.sessionCount(),
                    checkin.bytesRx(),
                    checkin.bytesTx(),
                    checkin.bytesTotal()
            ));
        }

        return Response.ok(BeaconCheckinsListResponse.create(total, result)).build();
    }

    /**
     * Lists every note of the beacon without paging, in the order the facade returns them. Each
     * note carries the author's name and email as stored with the note when it was created.
     */
    @GET
    @Path("/show/{beacon_uuid}/notes")
    @Operation(
            operationId = "findBeaconNotes",
            summary = "List notes of a beacon",
            description = "Returns the operator notes of a beacon, most recent first."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Notes found.",
                    content = @Content(schema = @Schema(implementation = BeaconNotesListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response notes(@Parameter(hidden = true) @Context SecurityContext sc,
                          @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                          @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                          @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final List<BeaconNoteResponse> notes = Lists.newArrayList();
        for (BeaconNoteEntry note : beacons.findNotesOfBeacon(beacon.get().id())) {
            notes.add(BeaconNoteResponse.create(
                    note.uuid(),
                    note.authorName(),
                    note.authorEmail(),
                    note.note(),
                    note.createdAt()
            ));
        }

        return Response.ok(BeaconNotesListResponse.create(notes)).build();
    }

    /**
     * Adds a note authored by the calling user. The body text is trimmed first; a null note counts
     * as empty. The trimmed text must be 1 to 10000 characters or the call answers 422. For
     * example, a note of only spaces is rejected. The beacon is checked before the text, so a
     * missing beacon answers 404 even with an invalid note. Answers 201 without a body.
     */
    @POST
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{beacon_uuid}/notes")
    @Operation(
            operationId = "createBeaconNote",
            summary = "Add a note to a beacon",
            description = "Adds an operator note to a beacon. The calling user is recorded as the author. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "201",
                    description = "Note created.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "422",
                    description = "The note is empty or too long.",
                    content = @Content
            )
    })
    public Response createNote(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                               @RequestBody(
                                       description = "The note.",
                                       required = true,
                                       content = @Content(mediaType = MediaType.APPLICATION_JSON)
                               ) @Valid CreateBeaconNoteRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Trimming happens before the length check, so surrounding whitespace neither counts
        // toward the 10000 limit nor gets stored.
        final String note = req.note() == null ? "" : req.note().trim();
        if (note.isEmpty() || note.length() > 10000) {
            return Response.status(422).build();
        }

        // Author id, name and email are read from the authenticated user at this moment and passed
        // with the note.
        final AuthenticatedUser user = getAuthenticatedUser(sc);
        beacons.createNote(beacon.get().id(), user.getUserId(), user.getName(), user.getEmail(), note);

        return Response.status(Response.Status.CREATED).build();
    }

    /**
     * Deletes one note of one beacon. The note is looked up under the beacon's internal id, so a
     * note UUID belonging to a different beacon answers 404, and only then is it deleted by its
     * own internal id. Answers 204 with no body.
     */
    @DELETE
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{beacon_uuid}/notes/{note_uuid}")
    @Operation(
            operationId = "deleteBeaconNote",
            summary = "Delete a note of a beacon",
            description = "Deletes one operator note. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "204",
                    description = "Note deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, note, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteNote(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                               @Parameter(description = "Note UUID.") @PathParam("note_uuid") UUID noteUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Optional<BeaconNoteEntry> note = beacons.findNoteOfBeacon(noteUuid, beacon.get().id());
        if (note.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        beacons.deleteNote(note.get().id());

        return Response.noContent().build();
    }

    /**
     * Sets the name and description of a beacon. The trimmed name must be 1 to 128 characters or
     * the call answers 422. A null or blank description is stored as null, which clears it. The
     * uniqueness check runs only when the name actually changes, so saving the current name with a
     * new description does not conflict with the beacon itself.
     */
    @PUT
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{beacon_uuid}")
    @Operation(
            operationId = "updateBeacon",
            summary = "Rename a beacon or change its description",
            description = "Sets the name and description of a beacon. Names must be unique within the tenant. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Beacon updated.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "409",
                    description = "Another beacon of the tenant already has this name.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "422",
                    description = "The name is empty or too long.",
                    content = @Content
            )
    })
    public Response update(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                           @RequestBody(
                                   description = "New name and description.",
                                   required = true,
                                   content = @Content(mediaType = MediaType.APPLICATION_JSON)
                           ) @Valid UpdateBeaconRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        final Optional<BeaconEntry> beacon = beacons.findBeacon(beaconUuid, organizationId, tenantId);
        if (beacon.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // No null check is applied to the name before trim, unlike the description and the note
        // text in createNote.
        final String name = req.name().trim();
        if (name.isEmpty() || name.length() > 128) {
            return Response.status(422).build();
        }

        // For example, a description of "  " is stored as null, and "  foo " is stored as "foo".
        final String description = req.description() == null || req.description().trim().isEmpty()
                ? null : req.description().trim();

        // Comparing against the stored name skips the lookup when the name is unchanged. Otherwise
        // the beacon would always find its own name taken and answer 409.
        if (!name.equals(beacon.get().name())) {
            // The existence check gets its own database handle. The update below is a separate
            // facade call made after this check returns.
            boolean taken = tormera.getDatabase().withHandle(handle ->
                    beacons.beaconNameExists(handle, name, organizationId, tenantId)
            );
            if (taken) {
                return Response.status(Response.Status.CONFLICT).build();
            }
        }

        // The update is addressed by public UUID plus organization and tenant, matching the scope
        // of the earlier lookup.
        beacons.updateBeacon(beaconUuid, name, description, organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Sets one beacon's classification from a path segment, case-insensitively, so "malicious"
     * resolves to MALICIOUS. The classification is parsed before the beacon is looked up, so an
     * unknown value answers 400 even for a beacon that does not exist. The existence check only
     * decides between 404 and calling the facade.
     */
    @PUT
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{beacon_uuid}/classify/{classification}")
    @Operation(
            operationId = "classifyBeacon",
            summary = "Classify a beacon",
            description = "Sets the classification of a beacon to UNKNOWN, BENIGN, SUSPICIOUS or MALICIOUS. Depending on the " +
                    "tenant configuration, activity on suspicious and malicious beacons raises detection alerts. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Beacon classified.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown classification.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response classify(@Parameter(hidden = true) @Context SecurityContext sc,
                             @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                             @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                             @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid,
                             @Parameter(description = "New classification: UNKNOWN, BENIGN, SUSPICIOUS or MALICIOUS.") @PathParam("classification") String classificationParam) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final BeaconClassification classification;
        try {
            classification = BeaconClassification.valueOf(classificationParam.toUpperCase());
        } catch (IllegalArgumentException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        if (beacons.findBeacon(beaconUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        beacons.classifyBeacon(beaconUuid, classification, organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Classifies, in one call, every beacon of the tenant that matches the filters and time range.
     * A null or empty time_range means all time. The response carries the count returned by the
     * facade. As in classify, an unknown classification answers 400 before any beacon is touched.
     */
    @PUT
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/classify/{classification}")
    @Operation(
            operationId = "classifyBeacons",
            summary = "Classify all beacons matching filters",
            description = "Sets the classification of every beacon of the tenant that matches the given filters to " +
                    "UNKNOWN, BENIGN, SUSPICIOUS or MALICIOUS. Without filters, all beacons of the tenant are " +
                    "classified. Beacons that already have the classification are left untouched. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Beacons classified.",
                    content = @Content(schema = @Schema(implementation = BeaconBulkClassificationResponse.class))
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown classification.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response classifyAll(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                @Parameter(description = "New classification: UNKNOWN, BENIGN, SUSPICIOUS or MALICIOUS.") @PathParam("classification") String classificationParam,
                                @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Same fields as the beacons list. Omit to classify all beacons of the tenant.") @Nullable @QueryParam("filters") String filtersParameter,
                                @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker. Only beacons active at any point inside the range are classified. Omit for all time.") @Nullable @Valid @QueryParam("time_range") String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final BeaconClassification classification;
        try {
            classification = BeaconClassification.valueOf(classificationParam.toUpperCase());
        } catch (IllegalArgumentException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // Unlike the read endpoints, a missing range is allowed here and becomes
        // TimeRangeFactory.allTime(), so omitting both filters and range targets the whole tenant.
        final TimeRange timeRange = timeRangeParameter != null && !timeRangeParameter.isEmpty()
                ? parseTimeRangeQueryParameter(timeRangeParameter) : TimeRangeFactory.allTime();

        final int updated = tormera.getEthernet().beacons().classifyBeacons(
                filters, timeRange, classification, organizationId, tenantId
        );

        return Response.ok(BeaconBulkClassificationResponse.create(updated)).build();
    }

    /**
     * Deletes one beacon by UUID after confirming it exists in the tenant. Removal of sources and
     * check-ins is left to the facade. Answers 200 without a body.
     */
    @DELETE
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{beacon_uuid}")
    @Operation(
            operationId = "deleteBeacon",
            summary = "Delete a beacon",
            description = "Deletes a beacon with all of its sources and check-ins. The beacon is detected again under " +
                    "a new random name if the devices keep calling out. Requires the " + MANAGE_PERMISSION + " " +
                    "feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Beacon deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Beacon, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Beacon UUID.") @PathParam("beacon_uuid") UUID beaconUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Beacons beacons = tormera.getEthernet().beacons();
        if (beacons.findBeacon(beaconUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        beacons.deleteBeacon(beaconUuid, organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Deletes every beacon of the tenant through one facade call and returns the number it reports
     * as deleted. The tenant is checked only through the access check, since there is no single
     * beacon to resolve.
     */
    @DELETE
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "deleteAllBeacons",
            summary = "Delete all beacons of a tenant",
            description = "Deletes every beacon of the tenant with all sources, check-ins and notes. Exclusions and the detection " +
                    "configuration are kept. Beacons are detected again under new random names if the devices keep calling out, " +
                    "unless an exclusion matches them. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Beacons deleted.",
                    content = @Content(schema = @Schema(implementation = BeaconsDeletedResponse.class))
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

        final int deleted = tormera.getEthernet().beacons().deleteAllBeacons(organizationId, tenantId);

        return Response.ok(BeaconsDeletedResponse.create(deleted)).build();
    }

    /**
     * Whitelist of the 20 keys that setConfiguration accepts. getConfiguration lists the same 20
     * keys explicitly in its three groups (9 + 7 + 4). A key added to only one of the two places
     * is either writable but never shown, or shown but rejected when written.
     */
    private static final RegistryKey[] CONFIGURATION_KEYS = new RegistryKey[]{
            BeaconRegistryKeys.DETECTION_ENABLED,
            BeaconRegistryKeys.INCLUDE_SITE_LOCAL_DESTINATIONS,
            BeaconRegistryKeys.DETECTION_WINDOW_MINUTES,
            BeaconRegistryKeys.MINIMUM_CHECKINS,
            BeaconRegistryKeys.MINIMUM_INTERVAL_SECONDS,
            BeaconRegistryKeys.DNS_MINIMUM_INTERVAL_SECONDS,
            BeaconRegistryKeys.MAXIMUM_JITTER_PERCENT,
            BeaconRegistryKeys.MINIMUM_REGULARITY_PERCENT,
            BeaconRegistryKeys.CHECKIN_RETENTION_TIME_DAYS,
            BeaconRegistryKeys.SOURCE_TLS_ENABLED,
            BeaconRegistryKeys.SOURCE_HTTP_ENABLED,
            BeaconRegistryKeys.SOURCE_SSH_ENABLED,
            BeaconRegistryKeys.SOURCE_SOCKS_ENABLED,
            BeaconRegistryKeys.SOURCE_DNS_ENABLED,
            BeaconRegistryKeys.SOURCE_TCP_ENABLED,
            BeaconRegistryKeys.SOURCE_UDP_ENABLED,
            BeaconRegistryKeys.ALERT_ON_NEW_BEACON,
            BeaconRegistryKeys.ALERT_ON_NEW_SOURCE,
            BeaconRegistryKeys.ALERT_ON_SUSPICIOUS_ACTIVITY,
            BeaconRegistryKeys.ALERT_ON_MALICIOUS_ACTIVITY
    };

    /**
     * Reads the tenant's current beacon configuration in three groups: detection parameters, data
     * sources and alerting. Although it is a GET, it requires the manage feature permission like
     * the write endpoints. Each entry carries the effective value, default, restart flag and
     * constraints for its registry key.
     */
    @GET
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "findBeaconsConfiguration",
            summary = "Get the beacon detection configuration of a tenant",
            description = "Returns the beacon detection settings of the tenant in three groups: detection parameters " +
                    "(window, thresholds, check-in retention), enabled data sources and alerting. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Configuration found.",
                    content = @Content(schema = @Schema(implementation = BeaconsConfigurationResponse.class))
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

        // Entries keep the order they are added in, which is the order the groups list them in the
        // response. Numeric keys go through numberEntry and flags through booleanEntry.
        final List<ConfigurationEntryResponse> detection = Lists.newArrayList();
        detection.add(booleanEntry(BeaconRegistryKeys.DETECTION_ENABLED, "Beacon detection enabled", organizationId, tenantId));
        detection.add(booleanEntry(BeaconRegistryKeys.INCLUDE_SITE_LOCAL_DESTINATIONS, "Include site-local destinations", organizationId, tenantId));
        detection.add(numberEntry(BeaconRegistryKeys.DETECTION_WINDOW_MINUTES, "Detection window (Minutes)", organizationId, tenantId));
        detection.add(numberEntry(BeaconRegistryKeys.MINIMUM_CHECKINS, "Minimum check-ins in window", organizationId, tenantId));
        detection.add(numberEntry(BeaconRegistryKeys.MINIMUM_INTERVAL_SECONDS, "Minimum interval (Seconds)", organizationId, tenantId));
        detection.add(numberEntry(BeaconRegistryKeys.DNS_MINIMUM_INTERVAL_SECONDS, "Minimum interval for DNS beacons (Seconds)", organizationId, tenantId));
        detection.add(numberEntry(BeaconRegistryKeys.MAXIMUM_JITTER_PERCENT, "Maximum jitter (Percent)", organizationId, tenantId));
        detection.add(numberEntry(BeaconRegistryKeys.MINIMUM_REGULARITY_PERCENT, "Minimum regularity (Percent)", organizationId, tenantId));
        detection.add(numberEntry(BeaconRegistryKeys.CHECKIN_RETENTION_TIME_DAYS, "Check-in retention time (Days)", organizationId, tenantId));

        final List<ConfigurationEntryResponse> sources = Lists.newArrayList();
        sources.add(booleanEntry(BeaconRegistryKeys.SOURCE_TLS_ENABLED, "TLS sessions", organizationId, tenantId));
        sources.add(booleanEntry(BeaconRegistryKeys.SOURCE_HTTP_ENABLED, "HTTP sessions", organizationId, tenantId));
        sources.add(booleanEntry(BeaconRegistryKeys.SOURCE_SSH_ENABLED, "SSH sessions", organizationId, tenantId));
        sources.add(booleanEntry(BeaconRegistryKeys.SOURCE_SOCKS_ENABLED, "SOCKS tunnels", organizationId, tenantId));
        sources.add(booleanEntry(BeaconRegistryKeys.SOURCE_DNS_ENABLED, "DNS queries", organizationId, tenantId));
        sources.add(booleanEntry(BeaconRegistryKeys.SOURCE_TCP_ENABLED, "Other TCP sessions", organizationId, tenantId));
        sources.add(booleanEntry(BeaconRegistryKeys.SOURCE_UDP_ENABLED, "Other UDP sessions", organizationId, tenantId));

        final List<ConfigurationEntryResponse> alerting = Lists.newArrayList();
        alerting.add(booleanEntry(BeaconRegistryKeys.ALERT_ON_NEW_BEACON, "Alert on new beacon", organizationId, tenantId));
        alerting.add(booleanEntry(BeaconRegistryKeys.ALERT_ON_NEW_SOURCE, "Alert on new device joining a known beacon", organizationId, tenantId));
        alerting.add(booleanEntry(BeaconRegistryKeys.ALERT_ON_SUSPICIOUS_ACTIVITY, "Alert on activity of suspicious beacons", organizationId, tenantId));
        alerting.add(booleanEntry(BeaconRegistryKeys.ALERT_ON_MALICIOUS_ACTIVITY, "Alert on activity of malicious beacons", organizationId, tenantId));

        return Response.ok(BeaconsConfigurationResponse.create(detection, sources, alerting)).build();
    }

    /**
     * Updates one or more configuration keys for the tenant. An empty change map answers 422. The
     * whole change is validated against the whitelist and each key's constraints before anything
     * is written. Any rejection by the validator also answers 422. Accepted changes are then
     * written to the core registry scoped to organization and tenant.
     */
    @PUT
    @RESTSecured(
            value = PermissionLevel.ANY,
            featurePermissions = { MANAGE_PERMISSION }
    )
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "updateBeaconsConfiguration",
            summary = "Update the beacon detection configuration of a tenant",
            description = "Updates one or more beacon detection settings of the tenant. Accepted keys are the keys " +
                    "returned by the configuration endpoint. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "Configuration updated.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "The change contains a key that is not part of the beacon configuration.",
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

        if (req.change().isEmpty()) {
            return Response.status(422).build();
        }

        // allowing(CONFIGURATION_KEYS) limits the accepted keys to the whitelist. An empty
        // Optional returns before the write loop, so one bad key or value leaves every setting
        // unchanged.
        final Optional<List<RegistryChangeValidator.Change>> changes = RegistryChangeValidator.allowing(CONFIGURATION_KEYS).validate(req.change());
        if (changes.isEmpty()) {
            return Response.status(422).build();
        }

        // Values are written one key at a time in the order the validator returns them.
        for (RegistryChangeValidator.Change c : changes.get()) {
            tormera.getDatabaseCoreRegistry().setValue(c.key(), c.value(), organizationId, tenantId);
        }

        return Response.ok().build();
    }

    /**
     * Builds one boolean configuration row. The current value is read through the beacons facade
     * for this organization and tenant. The key supplies its name, default (null when absent),
     * restart flag and constraints (an empty list when absent). The final argument is a fixed
     * category string shared by every beacon configuration row.
     */
    private ConfigurationEntryResponse booleanEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().beacons().booleanValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.BOOLEAN,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-beacons-config"
        );
    }

    /**
     * Same as booleanEntry, but the value is read as an integer and typed as NUMBER. The key must
     * therefore hold an integer value for this row to be built.
     */
    private ConfigurationEntryResponse numberEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().beacons().intValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.NUMBER,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-beacons-config"
        );
    }

    /**
     * Turns a beacon row into the detail response used by the list and the single-beacon endpoint.
     * It lists the enabled exclusions that match the beacon, parses the stored enrichment JSON
     * into a map, and maps the type name to its human-readable form. It also builds the
     * destination address response with the beacon's port and no MAC.
     */
    private BeaconDetailsResponse toResponse(BeaconEntry beacon, UUID organizationId, UUID tenantId,
                                             Map<BeaconExclusionEntry, BeaconExclusionMatcher> exclusions) {
        List<BeaconExclusionReferenceResponse> matchingExclusions = Lists.newArrayList();
        for (BeaconExclusionEntry exclusion : tormera.getEthernet().beacons().exclusions()
                .findMatchingExclusions(beacon, exclusions)) {
            matchingExclusions.add(BeaconExclusionReferenceResponse.create(exclusion.uuid(), exclusion.name()));
        }

        // Stays null when the beacon has no enrichment or the JSON cannot be parsed. A parse
        // failure is logged and the beacon is still returned.
        Map<String, Object> enrichment = null;
        if (beacon.enrichment() != null) {
            try {
                // The anonymous TypeReference subclass keeps the generic Map<String, Object> type
                // at runtime so Jackson builds a map of strings to plain values.
                enrichment = om.readValue(beacon.enrichment(), new TypeReference<Map<String, Object>>() {});
            } catch(Exception e) {
                LOG.error("Could not parse enrichment of beacon [{}].", beacon.uuid(), e);
            }
        }

        // An unknown type string raises IllegalArgumentException from valueOf, and the raw stored
        // type is shown instead, so a type name the enum does not know still produces a response.
        String typeHumanReadable;
        try {
            typeHumanReadable = BeaconType.valueOf(beacon.type()).getHumanReadable();
        } catch(IllegalArgumentException e) {
            typeHumanReadable = beacon.type();
        }

        return BeaconDetailsResponse.create(
                beacon.uuid(),
                beacon.organizationId(),
                beacon.tenantId(),
                beacon.type(),
                typeHumanReadable,
                beacon.destinationKey(),
                beacon.destinationHost(),
                beacon.destinationAddress(),
                beacon.destinationPort(),
                BeaconDetector.destinationDescription(beacon),
                addressResponse(beacon.destinationAddress(), beacon.destinationPort(), null, beacon.type(), organizationId, tenantId),
                beacon.destinationIsSiteLocal(),
                beacon.name(),
                beacon.description(),
                beacon.classification(),
                beacon.classificationChangedAt(),
                beacon.sourceCount(),
                beacon.checkinCount(),
                beacon.intervalSeconds(),
                beacon.intervalJitter(),
                enrichment,
                beacon.firstSeen(),
                beacon.lastSeen(),
                beacon.createdAt(),
                beacon.updatedAt(),
                matchingExclusions
        );
    }

    /**
     * Turns a source row into a response. The vendor, asset UUID and asset name are filled only
     * when the source has a MAC address. The asset UUID comes from the asset manager while the
     * name comes from the MAC context service, so either can be present without the other. The
     * source address response is built without a port and with a null beacon type.
     */
    private BeaconSourceResponse toResponse(BeaconSourceEntry source, UUID organizationId, UUID tenantId) {
        String oui = null;
        UUID assetUuid = null;
        String assetName = null;

        if (source.sourceMac() != null) {
            oui = tormera.getOuiService().lookup(source.sourceMac()).orElse(null);
            assetUuid = tormera.getAssetsManager()
                    .findAssetByMac(source.sourceMac(), organizationId, tenantId)
                    .map(AssetEntry::uuid)
                    .orElse(null);
            assetName = tormera.getContextService()
                    .findMacAddressContext(source.sourceMac(), organizationId, tenantId)
                    .map(MacAddressContextEntry::name)
                    .orElse(null);
        }

        return BeaconSourceResponse.create(
                source.uuid(),
                source.sourceAddress(),
                addressResponse(source.sourceAddress(), null, source.sourceMac(), null, organizationId, tenantId),
                source.sourceMac(),
                oui,
                assetUuid,
                assetName,
                source.checkinCount(),
                source.intervalSeconds(),
                source.intervalJitter(),
                source.regularity(),
                source.firstSeen(),
                source.lastSeen()
        );
    }

    /**
     * Builds the MAC response used for check-in destinations. It returns null for a null MAC and
     * otherwise combines the OUI vendor, the matching asset's UUID and active flag (both null
     * without an asset), and the MAC context converted by RestHelpers.
     */
    @Nullable
    private EthernetMacAddressResponse macResponse(@Nullable String mac, UUID organizationId, UUID tenantId) {
        if (mac == null) {
            return null;
        }

        final Optional<AssetEntry> asset = tormera.getAssetsManager().findAssetByMac(mac, organizationId, tenantId);
        final Optional<MacAddressContextEntry> context = tormera.getContextService()
                .findMacAddressContext(mac, organizationId, tenantId);

        return EthernetMacAddressResponse.create(
                mac,
                tormera.getOuiService().lookup(mac).orElse(null),
                asset.map(AssetEntry::uuid).orElse(null),
                asset.map(AssetEntry::isActive).orElse(null),
                RestHelpers.macContextEntryToResponse(context)
        );
    }

    /**
     * Builds an address response with GeoIP, address attributes and an L4 type, or null when there
     * is nothing usable. A null address, or one that isValidAddress rejects, gives null. Sources
     * pass no port and no beacon type, while beacon destinations pass the beacon's port and type.
     * A failure in the final helper is logged at warn level and also yields null, so a broken
     * address never fails the surrounding request.
     */
    @Nullable
    private L4AddressResponse addressResponse(@Nullable String address,
                                              @Nullable Integer port,
                                              @Nullable String mac,
                                              @Nullable String beaconType,
                                              UUID organizationId,
                                              UUID tenantId) {
        if (address == null || !BeaconDetector.isValidAddress(address)) {
            return null;
        }

        final InetAddress inet;
        try {
            // When the address is an IP literal, getByName parses it without a name lookup.
            // UnknownHostException yields null like an invalid address.
            inet = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }

        GeoData geo = null;
        // The GeoIP lookup works on the parsed InetAddress. An empty result leaves geo null.
        final Optional<GeoIpLookupResult> lookup = tormera.getGeoIpService().lookup(inet);
        // GeoData is built only when at least one of ASN or geo is present. Each field is
        // null-guarded because either part may be missing. For example, an ASN-only result has
        // null city, country and coordinates.
        if (lookup.isPresent() && (lookup.get().asn() != null || lookup.get().geo() != null)) {
            final GeoIpLookupResult r = lookup.get();
            geo = GeoData.create(
                    r.asn() == null ? null : r.asn().number(),
                    r.asn() == null ? null : r.asn().name(),
                    r.asn() == null ? null : r.asn().domain(),
                    r.geo() == null ? null : r.geo().city(),
                    r.geo() == null ? null : r.geo().countryCode(),
                    r.geo() == null ? null : r.geo().latitude(),
                    r.geo() == null ? null : r.geo().longitude()
            );
        }

        // The attributes come straight from InetAddress: site-local, loopback and multicast.
        final L4AddressAttributes attributes = L4AddressAttributes.create(
                inet.isSiteLocalAddress(), inet.isLoopbackAddress(), inet.isMulticastAddress()
        );

        // A UDP or DNS beacon type yields UDP. Any other type, including the null passed for
        // source addresses, yields TCP.
        final L4Type l4Type = BeaconType.UDP.name().equals(beaconType) || BeaconType.DNS.name().equals(beaconType)
                ? L4Type.UDP : L4Type.TCP;

        // The helper receives the node itself along with organization and tenant. Any exception it
        // throws is caught below.
        try {
            return RestHelpers.L4AddressDataToResponse(
                    tormera,
                    organizationId,
                    tenantId,
                    l4Type,
                    L4AddressData.create(mac, address, port, geo, attributes)
            );
        } catch (Exception e) {
            LOG.warn("Could not build address data for beacon address [{}].", address, e);
            return null;
        }
    }

}

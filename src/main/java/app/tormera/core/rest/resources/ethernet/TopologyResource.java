/*
 * Serves the read-only Ethernet topology API: summary counts, a timeline, links between nodes,
 * geographic flows, live sessions and rankings, all computed by the topology component from TCP
 * and UDP sessions. Every endpoint takes the same path. It checks that the caller may see the
 * organization and tenant, turns the query parameters into a selection of time range, filters,
 * taps, scope and node selectors, calls the topology component, and copies its records into
 * response objects. Invalid parameters surface as a private checked exception that each endpoint
 * turns into a bare 400, while an inaccessible tenant gives a 404 before any parameter is parsed.
 * Shared helpers resolve sites from tap locations, attach assets and tap names to nodes, and
 * flatten time series into arrays.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.context.db.MacAddressContextEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.topology.Topology;
import app.tormera.core.ethernet.topology.TopologyBuckets;
import app.tormera.core.ethernet.topology.TopologyNodeSelector;
import app.tormera.core.floorplans.db.TenantLocationEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.responses.ethernet.topology.TopologyGeoFlowResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyGeoResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyLinkResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyLinksResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyLiveResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyLiveSessionResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyNodeAssetResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyNodeResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyRankingResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyRankingRowResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologySeriesConfigurationResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyServiceResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologySiteResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologySummaryResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyTapResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyTimelineBucketResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyTimelineResponse;
import app.tormera.core.rest.responses.ethernet.topology.TopologyTimelineTotalsResponse;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.plugin.rest.security.PermissionLevel;
import app.tormera.plugin.rest.security.RESTSecured;

import com.google.common.base.Strings;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Nullable;
import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

import tools.jackson.core.JacksonException;
import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * Any permission level passes the class-level check; the per-method tenant check does the real
 * gating. The tenant check, the time range and tap ID parsing and the authenticated user all come
 * from the inherited tap data handling base class.
 */
@Path("/api/ethernet/topology")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Topology", description = "Who talks to whom on the Ethernet network, aggregated from TCP and UDP sessions at request time."
        + " Session endpoints are grouped into nodes: internal ones (site-local addresses) by address, network or tap, external ones by address,"
        + " autonomous system or country. Sessions to multicast, broadcast and loopback addresses are not part of the topology."
        + " All endpoints take the filters of the TCP/UDP sessions list, a scope, optional nodes to narrow the selection to and nodes to exclude."
        + " Traffic that several of the selected taps recorded is counted once: per pair of addresses and port, the tap that saw the most is used."
        + " Grouped by tap and in geo flows, every tap keeps what it recorded.")
public class TopologyResource extends TapDataHandlingResource {

    /**
     * Limits come in default and maximum pairs. A missing value takes the default, and a passed
     * one is clamped to between one and the maximum, so a links limit of 0 becomes 1 and one of
     * 50000 becomes 10000.
     */
    private static final int DEFAULT_LINKS = 250;
    private static final int MAX_LINKS = 10000;
    private static final int DEFAULT_FLOWS = 500;
    private static final int MAX_FLOWS = 2000;
    private static final int DEFAULT_RANKING_ROWS = 10;
    private static final int MAX_RANKING_ROWS = 500;
    /**
     * Caps on the length of the nodes and exclude_nodes JSON arrays, checked in nodeSelectors; a
     * longer array fails the whole request with 400. MAX_NODES is also concatenated into the nodes
     * parameter description, so the documented limit follows the constant.
     */
    private static final int MAX_NODES = 4;
    private static final int MAX_EXCLUDED_NODES = 25;
    /**
     * Look-back window of the live endpoint in seconds. A value of 0 or below is raised to 1 and
     * anything above 120 is lowered to 120.
     */
    private static final int DEFAULT_LIVE_SECONDS = 30;
    private static final int MAX_LIVE_SECONDS = 120;
    /**
     * Session cap of the live endpoint, passed to the topology component as its limit and echoed
     * back in the response.
     */
    private static final int DEFAULT_LIVE_SESSIONS = 2000;
    private static final int MAX_LIVE_SESSIONS = 10000;

    // Minutes before now over which the assets of the internal addresses in live responses are resolved.

    public static final int LIVE_ASSET_MINUTES = 15;
    public static final int LIVE_TAP_CLOCK_TOLERANCE_MINUTES = 1;

    /**
     * These strings feed the Swagger Parameter annotations, so they must stay compile-time
     * constants. Only string literals and concatenations with constant ints are allowed, which is
     * why the limits they mention are plain static final ints.
     */
    private static final String TIME_RANGE = "Time range selector. Accepts the same format as the web interface time range picker.";
    private static final String FILTERS = "JSON encoded filter definition as produced by the web interface filter builder." +
            " Takes the fields of the TCP/UDP sessions list.";
    private static final String TAPS = "Comma separated list of tap UUIDs to include, or * for all taps the user can access." +
            " Only taps of the passed tenant are used.";
    private static final String SCOPE = "Which sessions to include by where their endpoints are: ALL (default)," +
            " INTERNAL (both internal), EXTERNAL (at least one external), OUTBOUND (internal to external) or INBOUND (external to internal).";
    /**
     * The array is parsed in nodeSelectors, where each entry goes through
     * TopologyNodeSelector.parse. A malformed entry, or an array longer than the cap, rejects the
     * whole request rather than just that entry.
     */
    private static final String NODES = "JSON array of up to " + MAX_NODES + " node IDs to narrow the selection to." +
            " Only sessions that have every one of the nodes on either end are included, so two nodes select the sessions between them." +
            " Takes the IDs the topology endpoints return, and loc:<latitude>,<longitude> for the external addresses at the coordinates of a geo flow.";
    private static final String EXCLUDED_NODES = "JSON array of up to " + MAX_EXCLUDED_NODES + " node IDs to exclude." +
            " Sessions that have one of the nodes on either end are left out." +
            " Takes the same IDs as the nodes parameter.";

    /**
     * One shared mapper, used only to read the node ID arrays. A built Jackson mapper can serve
     * concurrent reads, so a single static instance avoids building a new one per request.
     */
    private static final ObjectMapper OM = JsonMapper.builder().build();

    /**
     * Checked, so every parsing helper must declare it and every endpoint must handle it. The
     * endpoints map it to a 400 without a body, so the message is never sent to the client.
     */
    private static class InvalidParameterException extends Exception {
        InvalidParameterException(final String message) {
            super(message);
        }
    }

    // A selection resolved from the query parameters. The taps are kept for the node names and sites.

    private record Request(Topology.Selection selection, List<Tap> taps) {}

    /**
     * Output of sites(): the placed sites with their taps, the taps without any coordinates, and a
     * lookup from tap UUID to site ID that geo uses to tag each flow. A tap lands either in one
     * site's tap list or in the unplaced list, never in both, and only placed taps appear in the
     * lookup.
     */
    private record Sites(List<TopologySiteResponse> sites, List<TopologyTapResponse> unplaced, Map<UUID, String> siteOfTap) {}

    /**
     * Node handle giving access to the topology component, the database clock, the tap manager,
     * and the authentication and context services used below.
     */
    @Inject
    private TormeraNode tormera;

    @GET
    @Path("/summary")
    @Operation(
            operationId = "findTopologySummary",
            summary = "Count the endpoints of the topology",
            description = "Returns how many distinct internal addresses, external addresses, external autonomous systems" +
                    " and external countries take part in the selected sessions."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Summary found.", content = @Content(schema = @Schema(implementation = TopologySummaryResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid scope or node IDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response summary(@Parameter(hidden = true) @Context final SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") final UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") final UUID tenantId,
                            @Parameter(description = TIME_RANGE) @QueryParam("time_range") final String timeRangeParameter,
                            @Parameter(description = FILTERS) @QueryParam("filters") final String filtersParameter,
                            @Parameter(description = SCOPE) @QueryParam("scope") @Nullable final String scope,
                            @Parameter(description = NODES) @QueryParam("nodes") @Nullable final String nodes,
                            @Parameter(description = EXCLUDED_NODES) @QueryParam("exclude_nodes") @Nullable final String excludedNodes,
                            @Parameter(description = TAPS) @QueryParam("taps") final String tapIds) {
        // The tenant check runs before any parameter is parsed. A caller without access therefore
        // always gets 404, never a 400 that depends on which parameters were malformed.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Request request;
        try {
            // Resolves time range, filters, taps, scope and node selectors in one call. An invalid
            // scope or node ID throws here, and the endpoint drops the message in favour of a
            // plain 400.
            request = request(sc, organizationId, tenantId, timeRangeParameter, filtersParameter, scope, nodes, excludedNodes, tapIds);
        } catch (InvalidParameterException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // The topology component counts over the whole selection. Its four numbers are passed
        // through unchanged, in the order the response factory expects.
        final Topology.Summary summary = tormera.getEthernet().topology().summary(request.selection());

        return Response.ok(TopologySummaryResponse.create(
                summary.internalHosts(), summary.externalHosts(), summary.externalNetworks(), summary.externalCountries()
        )).build();
    }

    @GET
    @Path("/timeline")
    @Operation(
            operationId = "findTopologyTimeline",
            summary = "Get topology sessions and traffic over time",
            description = "Returns the sessions and bytes of the selection per time bucket, split by where the endpoints are:" +
                    " internal (both internal), outbound (internal to external), inbound (external to internal) and external (both external)." +
                    " A session counts in every bucket it was open in, and its bytes are split over them by the time it was open in each." +
                    " The totals count every session once." +
                    " The bucket size follows the time range so that at most 72 buckets are returned." +
                    " The series of the links and geo flows use the same buckets."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Timeline found.", content = @Content(schema = @Schema(implementation = TopologyTimelineResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid scope or node IDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response timeline(@Parameter(hidden = true) @Context final SecurityContext sc,
                             @Parameter(description = "Organization UUID.") @QueryParam("organization_id") final UUID organizationId,
                             @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") final UUID tenantId,
                             @Parameter(description = TIME_RANGE) @QueryParam("time_range") final String timeRangeParameter,
                             @Parameter(description = FILTERS) @QueryParam("filters") final String filtersParameter,
                             @Parameter(description = SCOPE) @QueryParam("scope") @Nullable final String scope,
                             @Parameter(description = NODES) @QueryParam("nodes") @Nullable final String nodes,
                             @Parameter(description = EXCLUDED_NODES) @QueryParam("exclude_nodes") @Nullable final String excludedNodes,
                             @Parameter(description = TAPS) @QueryParam("taps") final String tapIds) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Request request;
        try {
            request = request(sc, organizationId, tenantId, timeRangeParameter, filtersParameter, scope, nodes, excludedNodes, tapIds);
        } catch (InvalidParameterException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        final Topology.Timeline timeline = tormera.getEthernet().topology().timeline(request.selection());

        final List<TopologyTimelineBucketResponse> buckets = new ArrayList<>();
        // Each bucket is copied field by field. The order must match the response factory:
        // sessions for internal, outbound, inbound and external, then bytes in that same order.
        // Because all of them are numbers, a wrong order would not fail to compile but would
        // silently swap categories.
        for (Topology.TimelineBucket b : timeline.buckets()) {
            buckets.add(TopologyTimelineBucketResponse.create(
                    b.bucket(), b.sessionsInternal(), b.sessionsOutbound(), b.sessionsInbound(), b.sessionsExternal(),
                    b.bytesInternal(), b.bytesOutbound(), b.bytesInbound(), b.bytesExternal()
            ));
        }

        // Totals are taken from the component rather than summed from the buckets. A session open
        // across several buckets counts in each of them but only once in the totals, so adding up
        // the buckets would count it more than once.
        final Topology.TimelineTotals totals = timeline.totals();

        // The bucket size in milliseconds lets a client turn bucket values into times. The links
        // and geo endpoints describe their series buckets through seriesConfiguration instead.
        return Response.ok(TopologyTimelineResponse.create(
                buckets,
                TopologyTimelineTotalsResponse.create(
                        totals.sessionsInternal(), totals.sessionsOutbound(), totals.sessionsInbound(), totals.sessionsExternal(),
                        totals.bytesInternal(), totals.bytesOutbound(), totals.bytesInbound(), totals.bytesExternal()
                ),
                timeline.configuration().sizeMs()
        )).build();
    }

    @GET
    @Path("/links")
    @Operation(
            operationId = "findTopologyLinks",
            summary = "List the links between topology nodes",
            description = "Returns the links with the most traffic and the nodes they connect." +
                    " A link is directed from the node that initiated sessions to the node that accepted them, so two nodes that both initiate" +
                    " sessions to each other have two links." +
                    " Internal nodes that are addresses carry the asset that used the address in the time range, unless more than one did." +
                    " With a service level, every link is additionally split by service, which is what a flow diagram from source over service" +
                    " to destination needs." +
                    " Each link carries its sessions and bytes over time in the buckets of the timeline." +
                    " The totals cover all links of the selection, also those past the limit."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Links found.", content = @Content(schema = @Schema(implementation = TopologyLinksResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid scope, level or node IDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response links(@Parameter(hidden = true) @Context final SecurityContext sc,
                          @Parameter(description = "Organization UUID.") @QueryParam("organization_id") final UUID organizationId,
                          @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") final UUID tenantId,
                          @Parameter(description = TIME_RANGE) @QueryParam("time_range") final String timeRangeParameter,
                          @Parameter(description = FILTERS) @QueryParam("filters") final String filtersParameter,
                          @Parameter(description = SCOPE) @QueryParam("scope") @Nullable final String scope,
                          @Parameter(description = NODES) @QueryParam("nodes") @Nullable final String nodes,
                          @Parameter(description = EXCLUDED_NODES) @QueryParam("exclude_nodes") @Nullable final String excludedNodes,
                          @Parameter(description = "How internal endpoints are grouped into nodes: HOST (default), SUBNET" +
                                  " (/24 for IPv4, /64 for IPv6) or TAP.")
                              @QueryParam("internal_level") @Nullable final String internalLevelParam,
                          @Parameter(description = "How external endpoints are grouped into nodes: HOST, NETWORK" +
                                  " (autonomous system, default) or COUNTRY.")
                              @QueryParam("external_level") @Nullable final String externalLevelParam,
                          @Parameter(description = "Splits links by service: PROTOCOL (the protocol tags of a session," +
                                  " destination port for untagged sessions) or PORT (transport and destination port)." +
                                  " Omit for links that are not split.")
                              @QueryParam("service_level") @Nullable final String serviceLevelParam,
                          @Parameter(description = "Maximum number of links. Defaults to " + DEFAULT_LINKS
                                  + ", maximum is " + MAX_LINKS + ".")
                              @QueryParam("limit") @Nullable final Integer limitParam,
                          @Parameter(description = TAPS) @QueryParam("taps") final String tapIds) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Request request;
        final Topology.InternalLevel internalLevel;
        final Topology.ExternalLevel externalLevel;
        final Topology.ServiceLevel serviceLevel;
        // All four parameters are parsed inside one try, so the first invalid one ends the request
        // with 400. The internal level defaults to HOST and the external level to NETWORK. The
        // service level stays null when omitted, which asks the component for links that are not
        // split by service.
        try {
            request = request(sc, organizationId, tenantId, timeRangeParameter, filtersParameter, scope, nodes, excludedNodes, tapIds);
            internalLevel = enumParameter(Topology.InternalLevel.class, internalLevelParam, Topology.InternalLevel.HOST);
            externalLevel = enumParameter(Topology.ExternalLevel.class, externalLevelParam, Topology.ExternalLevel.NETWORK);
            serviceLevel = enumParameter(Topology.ServiceLevel.class, serviceLevelParam, null);
        } catch (InvalidParameterException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Clamped rather than rejected: null takes 250, 0 or a negative value becomes 1, and 20000
        // becomes 10000. The effective limit is echoed in the response, so a client can see when
        // its value was adjusted.
        final int limit = limitParam == null ? DEFAULT_LINKS : Math.max(1, Math.min(limitParam, MAX_LINKS));

        // The component returns the links up to the limit, the nodes and services they refer to,
        // the bucket layout of their series, and totals over all links of the selection, including
        // those beyond the limit.
        final Topology.Links result = tormera.getEthernet().topology().links(
                request.selection(), internalLevel, externalLevel, serviceLevel, limit);

        // Services go out as their own list, converted by the same helper the ranking rows use, so
        // a service looks identical in both responses.
        final List<TopologyServiceResponse> services = result.services().stream()
                .map(TopologyResource::serviceResponse).collect(Collectors.toList());

        final List<TopologyLinkResponse> links = new ArrayList<>();
        for (Topology.Link link : result.links()) {
            // The non-TCP count is derived as total sessions minus TCP sessions. For example, 10
            // sessions of which 7 are TCP give 3. The selection only holds TCP and UDP sessions,
            // so this is the UDP count.
            links.add(TopologyLinkResponse.create(
                    link.source(), link.target(), link.service(),
                    link.sessions(), link.sessionsTcp(), link.sessions() - link.sessionsTcp(), link.bytesTx(), link.bytesRx(),
                    link.firstSeen(), link.lastSeen(), series(link.series())
            ));
        }

        // Nodes are built with assets resolved over the selection's own time range, so an internal
        // address shows the asset that used it during that window. Totals and the effective limit
        // follow, and then the bucket layout that every link series refers to.
        return Response.ok(TopologyLinksResponse.create(
                        nodeResponses(tormera, result.nodes(), request.taps(), request.selection().timeRange(), organizationId, tenantId),
                        services, links,
                        result.totalLinks(), result.totalSessions(), result.totalBytes(), limit,
                        seriesConfiguration(result.buckets()))
        ).build();
    }

    @GET
    @Path("/geo")
    @Operation(
            operationId = "findTopologyGeoFlows",
            summary = "List traffic flows between sites and the world",
            description = "Returns the flows with the most traffic between the sites of the selected taps and the places external" +
                    " addresses are located at." +
                    " A site is a location with coordinates and all selected taps assigned to it, or a tap with its own coordinates" +
                    " that has no such location." +
                    " A place is a pair of GeoIP coordinates rounded to two decimals, or a country for addresses without coordinates." +
                    " Only sessions with exactly one internal endpoint have a flow." +
                    " Flows are reported per tap and direction, so two taps of one site can both report a flow to the same place." +
                    " Each flow carries its sessions and bytes over time in the buckets of the timeline."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Flows found.", content = @Content(schema = @Schema(implementation = TopologyGeoResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid scope or node IDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response geo(@Parameter(hidden = true) @Context final SecurityContext sc,
                        @Parameter(description = "Organization UUID.") @QueryParam("organization_id") final UUID organizationId,
                        @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") final UUID tenantId,
                        @Parameter(description = TIME_RANGE) @QueryParam("time_range") final String timeRangeParameter,
                        @Parameter(description = FILTERS) @QueryParam("filters") final String filtersParameter,
                        @Parameter(description = SCOPE) @QueryParam("scope") @Nullable final String scope,
                        @Parameter(description = NODES) @QueryParam("nodes") @Nullable final String nodes,
                        @Parameter(description = EXCLUDED_NODES) @QueryParam("exclude_nodes") @Nullable final String excludedNodes,
                        @Parameter(description = "Maximum number of flows. Defaults to " + DEFAULT_FLOWS + ", maximum is "
                                + MAX_FLOWS + ".")
                            @QueryParam("limit") @Nullable final Integer limitParam,
                        @Parameter(description = TAPS) @QueryParam("taps") final String tapIds) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Request request;
        try {
            request = request(sc, organizationId, tenantId, timeRangeParameter, filtersParameter, scope, nodes, excludedNodes, tapIds);
        } catch (InvalidParameterException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Same clamping as links, with its own bounds: null gives 500, values above 2000 drop to
        // 2000, and anything below 1 rises to 1.
        final int limit = limitParam == null ? DEFAULT_FLOWS : Math.max(1, Math.min(limitParam, MAX_FLOWS));

        // Sites depend only on the selected taps, not on the flows. Taps that recorded no flow in
        // the window still appear as sites or unplaced taps.
        final Sites sites = sites(request.taps(), organizationId, tenantId);

        final Topology.GeoFlows result = tormera.getEthernet().topology().geo(request.selection(), limit);

        final List<TopologyGeoFlowResponse> flows = new ArrayList<>();
        for (Topology.GeoFlow flow : result.flows()) {
            // siteOfTap yields null for a tap without coordinates or one missing from the map.
            // Such a tap's flows are still returned, only without a site ID. The direction string
            // comes from the outbound flag: OUTBOUND when set and INBOUND otherwise.
            flows.add(TopologyGeoFlowResponse.create(
                    sites.siteOfTap().get(flow.tapUuid()), flow.tapUuid(), flow.outbound() ? "OUTBOUND" : "INBOUND",
                    flow.latitude(), flow.longitude(), flow.city(), flow.countryCode(),
                    flow.sessions(), flow.bytesTx(), flow.bytesRx(), flow.firstSeen(), flow.lastSeen(), series(flow.series())
            ));
        }

        // Sites and unplaced taps travel with the flows, so a client can draw each site and list
        // the taps that have no place on the map. The effective limit and the bucket layout of the
        // flow series are included as well.
        return Response.ok(TopologyGeoResponse.create(
                        sites.sites(), sites.unplaced(), flows,
                        result.totalFlows(), result.totalSessions(), result.totalBytes(), limit,
                        seriesConfiguration(result.buckets()))
        ).build();
    }

    @GET
    @Path("/live")
    @Operation(
            operationId = "findTopologyLiveSessions",
            summary = "List the sessions that are active right now",
            description = "Returns the sessions with activity in the last seconds, each with the nodes its endpoints" +
                    " belong to at the passed levels, for a client that follows the topology as it happens." +
                    " Taps report sessions every few seconds, so the most recent seconds fill up over the following requests," +
                    " and a session comes back with a later activity time and higher byte counts for as long as it is active." +
                    " Takes no time range. Every selected tap's sessions are returned as the tap recorded them." +
                    " The response says if taps can have recorded the same traffic and how to count it once."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Sessions found.", content = @Content(schema = @Schema(implementation = TopologyLiveResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid scope, level or node IDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response live(@Parameter(hidden = true) @Context final SecurityContext sc,
                         @Parameter(description = "Organization UUID.") @QueryParam("organization_id") final UUID organizationId,
                         @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") final UUID tenantId,
                         @Parameter(description = FILTERS) @QueryParam("filters") final String filtersParameter,
                         @Parameter(description = SCOPE) @QueryParam("scope") @Nullable final String scope,
                         @Parameter(description = NODES) @QueryParam("nodes") @Nullable final String nodes,
                         @Parameter(description = EXCLUDED_NODES) @QueryParam("exclude_nodes") @Nullable final String excludedNodes,
                         @Parameter(description = "How internal endpoints are grouped into nodes: HOST (default), SUBNET" +
                                 " (/24 for IPv4, /64 for IPv6) or TAP.")
                             @QueryParam("internal_level") @Nullable final String internalLevelParam,
                         @Parameter(description = "How external endpoints are grouped into nodes: HOST, NETWORK" +
                                 " (autonomous system, default) or COUNTRY.")
                             @QueryParam("external_level") @Nullable final String externalLevelParam,
                         @Parameter(description = "How many seconds to look back. Defaults to " + DEFAULT_LIVE_SECONDS
                                 + ", maximum is " + MAX_LIVE_SECONDS + ".")
                             @QueryParam("seconds") @Nullable final Integer secondsParam,
                         @Parameter(description = "Maximum number of sessions. Defaults to " + DEFAULT_LIVE_SESSIONS
                                 + ", maximum is " + MAX_LIVE_SESSIONS + ".")
                             @QueryParam("limit") @Nullable final Integer limitParam,
                         @Parameter(description = TAPS) @QueryParam("taps") final String tapIds) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Both values are clamped independently. Seconds of 500 becomes 120 and a limit of 0
        // becomes 1, while null takes 30 seconds and 2000 sessions.
        final int seconds = secondsParam == null ? DEFAULT_LIVE_SECONDS : Math.max(1, Math.min(secondsParam, MAX_LIVE_SECONDS));
        final int limit = limitParam == null ? DEFAULT_LIVE_SESSIONS : Math.max(1, Math.min(limitParam, MAX_LIVE_SESSIONS));
        // One database timestamp anchors both the session window and the asset window, and it is
        // returned in the response. Successive polls can therefore be lined up on the server's
        // clock rather than the client's.
        final DateTime now = tormera.getDatabase().getDatabaseClock();

        final Request request;
        final Topology.InternalLevel internalLevel;
        final Topology.ExternalLevel externalLevel;
        // With 30 seconds and a database time of 12:00:00, the window runs from 11:59:30 to
        // 12:01:00. This overload takes a ready TimeRange, so the endpoint reads no time_range
        // parameter at all.
        try {
            // The look-back window is anchored to the database clock.
            // The one-minute margin at the end tolerates taps whose clocks are ahead of the database clock.
            request = request(sc, organizationId, tenantId, TimeRange.create(now.minusSeconds(seconds), now.plusMinutes(1), false),
                    filtersParameter, scope, nodes, excludedNodes, tapIds);
            // The levels default as in links, to HOST and NETWORK. The live endpoint has no
            // service level.
            internalLevel = enumParameter(Topology.InternalLevel.class, internalLevelParam, Topology.InternalLevel.HOST);
            externalLevel = enumParameter(Topology.ExternalLevel.class, externalLevelParam, Topology.ExternalLevel.NETWORK);
        } catch (InvalidParameterException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Besides sessions and nodes, the result carries the limited and merged flags. Both are
        // passed to the client as they are.
        final Topology.Live result = tormera.getEthernet().topology().live(
                request.selection(), internalLevel, externalLevel, limit);

        // Sites are resolved from the taps as in geo. The asset window that follows, with a time
        // of 12:00:00, spans 11:45:00 to 12:00:00, so an address keeps its asset even if the asset
        // was last seen before the short session window.
        final Sites sites = sites(request.taps(), organizationId, tenantId);

        // Assets are resolved over a wider window than the sessions.

        return Response.ok(TopologyLiveResponse.create(
                now, seconds,
                nodeResponses(tormera, result.nodes(), request.taps(), TimeRange.create(now.minusMinutes(LIVE_ASSET_MINUTES), now, false), organizationId, tenantId),
                sites.sites(), sites.unplaced(), liveSessionResponses(result), limit, result.limited(), result.merged()
        )).build();
    }

    @GET
    @Path("/ranking")
    @Operation(
            operationId = "findTopologyRanking",
            summary = "Rank topology nodes or services",
            description = "Returns the nodes of one kind, or the services, of the selection with their sessions, bytes and first" +
                    " and last activity." +
                    " A node ranks with the sessions it initiated and the ones it accepted, and carries the number of distinct" +
                    " addresses on the other end. A service carries its distinct client and server addresses." +
                    " Ordering node rankings by PEERS ascending finds the external networks the fewest internal addresses" +
                    " talk to, ordering by FIRST_SEEN descending the ones that appeared last." +
                    " Narrowed to one or two nodes, the service rankings break down the traffic of a node or of a link." +
                    " Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Ranking found.", content = @Content(schema = @Schema(implementation = TopologyRankingResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid scope, dimension, sorting or node IDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response ranking(@Parameter(hidden = true) @Context final SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") final UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") final UUID tenantId,
                            @Parameter(description = TIME_RANGE) @QueryParam("time_range") final String timeRangeParameter,
                            @Parameter(description = FILTERS) @QueryParam("filters") final String filtersParameter,
                            @Parameter(description = SCOPE) @QueryParam("scope") @Nullable final String scope,
                            @Parameter(description = NODES) @QueryParam("nodes") @Nullable final String nodes,
                            @Parameter(description = EXCLUDED_NODES) @QueryParam("exclude_nodes") @Nullable final String excludedNodes,
                            @Parameter(description = "What to rank: INTERNAL_HOST, INTERNAL_SUBNET, INTERNAL_TAP," +
                                    " EXTERNAL_HOST, EXTERNAL_NETWORK, EXTERNAL_COUNTRY, SERVICE_PROTOCOL or SERVICE_PORT.")
                                @QueryParam("dimension") final String dimensionParam,
                            @Parameter(description = "Sorting column: BYTES (default), SESSIONS, PEERS (distinct clients for" +
                                    " services), FIRST_SEEN or LAST_SEEN.")
                                @QueryParam("order_column") @Nullable final String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC. Defaults to DESC.")
                                @QueryParam("order_direction") @Nullable final String orderDirectionParam,
                            @Parameter(description = "Page size. Defaults to " + DEFAULT_RANKING_ROWS
                                    + ", maximum is " + MAX_RANKING_ROWS + ".")
                                @QueryParam("limit") @Nullable final Integer limitParam,
                            @Parameter(description = "Page offset.") @QueryParam("offset") @Nullable final Integer offsetParam,
                            @Parameter(description = TAPS) @QueryParam("taps") final String tapIds) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Request request;
        final Topology.RankingDimension dimension;
        final Topology.RankingOrder order;
        final OrderDirection direction;
        try {
            request = request(sc, organizationId, tenantId, timeRangeParameter, filtersParameter, scope, nodes, excludedNodes, tapIds);
            // The dimension has no fallback, so a missing value returns null here instead of
            // throwing. Order defaults to BYTES and direction to DESC, and all three are matched
            // case-insensitively.
            dimension = enumParameter(Topology.RankingDimension.class, dimensionParam, null);
            order = enumParameter(Topology.RankingOrder.class, orderColumnParam, Topology.RankingOrder.BYTES);
            direction = enumParameter(OrderDirection.class, orderDirectionParam, OrderDirection.DESC);
        } catch (InvalidParameterException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        // A missing dimension is rejected separately, because enumParameter only throws for a
        // value that is present but unknown.
        if (dimension == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Page size is clamped to 1 through 500, with 10 by default. A negative offset becomes 0,
        // and there is no upper bound on the offset.
        final int limit = limitParam == null ? DEFAULT_RANKING_ROWS : Math.max(1, Math.min(limitParam, MAX_RANKING_ROWS));
        final int offset = offsetParam == null ? 0 : Math.max(0, offsetParam);

        final Topology.Ranking ranking = tormera.getEthernet().topology().ranking(
                request.selection(), dimension, order, direction, limit, offset);

        // Service rows carry no node, so nulls are dropped before asset resolution. Passing all
        // ranked nodes at once keeps the asset lookup to a single batch for the page.
        final List<Topology.Node> rankedNodes = ranking.rows().stream()
                .map(Topology.RankingRow::node).filter(Objects::nonNull).collect(Collectors.toList());
        // Responses are indexed by node ID, so each row can pick its own node response while the
        // rows keep the ranking's order.
        final Map<String, TopologyNodeResponse> nodeResponses = new HashMap<>();
        for (TopologyNodeResponse response : nodeResponses(tormera, rankedNodes, request.taps(), request.selection().timeRange(), organizationId, tenantId)) {
            nodeResponses.put(response.id(), response);
        }

        final List<TopologyRankingRowResponse> rows = new ArrayList<>();
        // A node row has no service and a service row has no node. Each side is converted only
        // when present, and the other side stays null in the response.
        for (Topology.RankingRow row : ranking.rows()) {
            rows.add(TopologyRankingRowResponse.create(
                    row.node() == null ? null : nodeResponses.get(row.node().id()),
                    row.service() == null ? null : serviceResponse(row.service()),
                    row.sessions(), row.sessionsInitiated(), row.bytesSent(), row.bytesReceived(),
                    row.peers(), row.clients(), row.servers(), row.firstSeen(), row.lastSeen()
            ));
        }

        // The ranking's total goes out beside the page, so a client can work out the number of
        // pages from limit and offset.
        return Response.ok(TopologyRankingResponse.create(rows, ranking.total())).build();
    }

    // Resolves the query parameters to a selection. Only taps of the passed organization and tenant are used.

    private Request request(final SecurityContext sc,
                            final UUID organizationId,
                            final UUID tenantId,
                            final String timeRangeParameter,
                            final String filtersParameter,
                            @Nullable final String scopeParam,
                            @Nullable final String nodesParam,
                            @Nullable final String excludedNodesParam,
                            final String tapIds) throws InvalidParameterException {
        // Parses the time_range text with the inherited parser and delegates. The live endpoint
        // builds its own TimeRange and calls the other overload directly.
        return request(sc, organizationId, tenantId, parseTimeRangeQueryParameter(timeRangeParameter), filtersParameter,
                scopeParam, nodesParam, excludedNodesParam, tapIds);
    }

    private Request request(final SecurityContext sc,
                            final UUID organizationId,
                            final UUID tenantId,
                            final TimeRange timeRange,
                            final String filtersParameter,
                            @Nullable final String scopeParam,
                            @Nullable final String nodesParam,
                            @Nullable final String excludedNodesParam,
                            final String tapIds) throws InvalidParameterException {
        // parseAndValidateTapIds turns the taps parameter, including the * form, into UUIDs the
        // authenticated user may access. The filter then keeps only taps whose organization and
        // tenant equal the passed ones. A tap of another tenant is left out without failing the
        // request, and the list can end up empty.
        final List<Tap> taps = tormera.getTapManager().findAllTapsByUUIDs(
                parseAndValidateTapIds(getAuthenticatedUser(sc), tormera, tapIds)
        ).stream()
                .filter(tap -> organizationId.equals(tap.organizationId()) && tenantId.equals(tap.tenantId()))
                .collect(Collectors.toList());

        // Scope is parsed after taps and before the node selectors, so an invalid scope throws
        // before either node array is read. The default is ALL.
        final Topology.Scope scope = enumParameter(Topology.Scope.class, scopeParam, Topology.Scope.ALL);

        // The selection gets only the tap UUIDs, while the Tap objects stay in the Request for tap
        // names and sites. The caps of 4 included and 25 excluded nodes are applied here.
        return new Request(new Topology.Selection(
                timeRange,
                FilterParser.parseFiltersQueryParameter(filtersParameter),
                taps.stream().map(Tap::uuid).collect(Collectors.toList()),
                scope,
                nodeSelectors(nodesParam, MAX_NODES),
                nodeSelectors(excludedNodesParam, MAX_EXCLUDED_NODES)
        ), taps);
    }

    // The sites the selected taps report from. A site is a location with coordinates, or a tap with its own coordinates that has no such location.

    private Sites sites(final List<Tap> taps, final UUID organizationId, final UUID tenantId) {
        // A LinkedHashMap keeps sites in the order their first tap appears in the taps list, and
        // that becomes the response order. The other maps only serve lookups.
        final Map<String, TopologySiteResponse.Builder> sites = new LinkedHashMap<>();
        final Map<String, List<TopologyTapResponse>> siteTaps = new HashMap<>();
        final Map<UUID, String> siteOfTap = new HashMap<>();
        final List<TopologyTapResponse> unplaced = new ArrayList<>();
        // Caches location lookups per location ID, so several taps at one location cost one
        // lookup. An empty Optional is a non-null value, so a location that is not found is cached
        // too and fetched only once.
        final Map<UUID, Optional<TenantLocationEntry>> locations = new HashMap<>();

        for (Tap tap : taps) {
            final TopologyTapResponse tapResponse = TopologyTapResponse.create(tap.uuid(), tap.name());

            // A tap without a location ID skips the lookup. Otherwise the location is looked up
            // within the passed organization and tenant.
            final Optional<TenantLocationEntry> location = tap.locationId() == null
                    ? Optional.empty()
                    : locations.computeIfAbsent(tap.locationId(),
                            id -> tormera.getAuthenticationService().findTenantLocation(id, organizationId, tenantId));

            final String siteId;
            // A location only becomes a site when both coordinates are set. For example, taps A
            // and B at one such location share the site ID location:<uuid>; A creates the site,
            // and B only adds itself to that site's tap list below.
            if (location.isPresent() && location.get().latitude() != null && location.get().longitude() != null) {
                siteId = "location:" + location.get().uuid();
                sites.computeIfAbsent(siteId, id -> TopologySiteResponse.builder()
                        .id(id)
                        .name(location.get().name())
                        .latitude(location.get().latitude())
                        .longitude(location.get().longitude())
                        .locationUuid(location.get().uuid()));
            } else if (tap.latitude() != null && tap.longitude() != null) {
                // Falls back to the tap's own coordinates when it has no location or its location
                // lacks coordinates. Each such tap forms its own site, which carries the location
                // UUID when there was a location and null otherwise.
                siteId = "tap:" + tap.uuid();
                sites.put(siteId, TopologySiteResponse.builder()
                        .id(siteId)
                        .name(tap.name())
                        .latitude(tap.latitude())
                        .longitude(tap.longitude())
                        .locationUuid(location.map(TenantLocationEntry::uuid).orElse(null)));
            } else {
                // With coordinates from neither source the tap is unplaced. The continue skips
                // siteOfTap and siteTaps, so geo flows of this tap get a null site.
                unplaced.add(tapResponse);
                continue;
            }

            // Only placed taps reach this point. Each one is recorded in the lookup and appended
            // to the tap list of exactly one site.
            siteOfTap.put(tap.uuid(), siteId);
            siteTaps.computeIfAbsent(siteId, id -> new ArrayList<>()).add(tapResponse);
        }

        // Tap lists are attached only after all taps are seen, because a location site created by
        // an earlier tap can gain taps later in the loop. Every site has an entry in siteTaps,
        // since the same iteration that creates a site also adds its tap.
        final List<TopologySiteResponse> siteResponses = new ArrayList<>();
        for (Map.Entry<String, TopologySiteResponse.Builder> site : sites.entrySet()) {
            siteResponses.add(site.getValue().taps(siteTaps.get(site.getKey())).build());
        }

        return new Sites(siteResponses, unplaced, siteOfTap);
    }

    private static List<TopologyNodeSelector> nodeSelectors(@Nullable final String parameter,
                                                            final int maximum) throws InvalidParameterException {
        // Always returns a new mutable list. A null or empty parameter means no node selectors,
        // not an error.
        final List<TopologyNodeSelector> nodes = new ArrayList<>();

        if (Strings.isNullOrEmpty(parameter)) {
            return nodes;
        }

        try {
            // The parameter must be a JSON array of strings. Malformed text or any other JSON
            // shape raises a Jackson exception, which is mapped to InvalidParameterException
            // below.
            final List<String> ids = OM.readValue(parameter, new TypeReference<List<String>>() {});

            // The JSON literal null reads as a null list and is rejected together with arrays over
            // the cap, for example five IDs when the cap is 4. This exception is not one of the
            // types caught below, so it propagates unchanged.
            if (ids == null || ids.size() > maximum) {
                throw new InvalidParameterException("Invalid number of node IDs.");
            }

            for (String id : ids) {
                // Entries are parsed in array order. An IllegalArgumentException from parse is
                // caught below and becomes the same 400 as malformed JSON, so one bad ID rejects
                // all of them.
                nodes.add(TopologyNodeSelector.parse(id));
            }
        } catch (JacksonException | IllegalArgumentException e) {
            throw new InvalidParameterException("Invalid node ID.");
        }

        return nodes;
    }

    private static <E extends Enum<E>> E enumParameter(final Class<E> type,
                                                       @Nullable final String value,
                                                       @Nullable final E fallback) throws InvalidParameterException {
        // Both null and the empty string take the fallback, which can itself be null, as for the
        // ranking dimension and the service level.
        if (Strings.isNullOrEmpty(value)) {
            return fallback;
        }

        try {
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // A name that matches no constant, such as scope=sideways, ends here and becomes a 400
            // at the endpoint.
            throw new InvalidParameterException("Invalid value [" + value + "].");
        }
    }

    // Resolves the addresses of the returned internal nodes to the assets using them in the time range.

    public static List<TopologyNodeResponse> nodeResponses(final TormeraNode tormera,
                                                           final List<Topology.Node> nodes,
                                                           final List<Tap> taps,
                                                           final TimeRange timeRange,
                                                           final UUID organizationId,
                                                           final UUID tenantId) {
        // Only internal nodes with an address can carry an asset. Collecting their addresses into
        // a set removes duplicates and lets one findAssetsOfAddresses call cover the whole list.
        final Set<String> internalAddresses = nodes.stream()
                .filter(node -> node.internal() && node.address() != null)
                .map(Topology.Node::address)
                .collect(Collectors.toSet());

        // The returned map is keyed by address. An address missing from it gives a node without
        // asset or hostname.
        final Map<String, Topology.AddressAsset> assets = tormera.getEthernet().topology()
                .findAssetsOfAddresses(organizationId, tenantId, timeRange, internalAddresses);

        // Tap names come from the selected taps only. A node whose tap UUID is not among them gets
        // a null tap name.
        final Map<UUID, String> tapNames = new HashMap<>();
        for (Tap tap : taps) {
            tapNames.put(tap.uuid(), tap.name());
        }

        final List<TopologyNodeResponse> responses = new ArrayList<>();
        for (Topology.Node node : nodes) {
            // External nodes and internal nodes without an address never get an asset, even if the
            // map held an entry for them.
            final Topology.AddressAsset asset = node.internal() && node.address() != null
                    ? assets.get(node.address())
                    : null;

            // One response is built per input node, in input order. For each node with an asset,
            // the MAC context name is looked up within the organization and tenant, and it stays
            // null when no context entry exists.
            responses.add(TopologyNodeResponse.create(
                    node.id(),
                    node.internal() ? "INTERNAL" : "EXTERNAL",
                    node.level().name(),
                    node.address(),
                    node.network(),
                    node.tapUuid(),
                    node.tapUuid() == null ? null : tapNames.get(node.tapUuid()),
                    asset == null ? null : TopologyNodeAssetResponse.create(
                            asset.uuid(),
                            asset.mac(),
                            tormera.getContextService().findMacAddressContext(asset.mac(), organizationId, tenantId)
                                    .map(MacAddressContextEntry::name)
                                    .orElse(null)
                    ),
                    asset == null ? null : asset.hostname(),
                    node.asnNumber(),
                    node.asnName(),
                    node.countryCode()
            ));
        }

        return responses;
    }

    public static List<TopologyLiveSessionResponse> liveSessionResponses(final Topology.Live live) {
        // Sized to the session count up front. A one-to-one copy that keeps the order the topology
        // component returned, with the fields passed through unchanged.
        final List<TopologyLiveSessionResponse> sessions = new ArrayList<>(live.sessions().size());
        for (Topology.LiveSession s : live.sessions()) {
            sessions.add(TopologyLiveSessionResponse.create(
                    s.sessionKey(), s.tapUuid(), s.l4Type(),
                    s.source(), s.target(), s.sourceAddress(), s.destinationAddress(), s.destinationPort(),
                    s.startTime(), s.mostRecentSegmentTime(), s.bytesTx(), s.bytesRx(),
                    s.latitude(), s.longitude(), s.city(), s.countryCode()
            ));
        }

        return sessions;
    }

    private static TopologyServiceResponse serviceResponse(final Topology.Service service) {
        // Used by both links and ranking, so a service has the same shape wherever it appears.
        return TopologyServiceResponse.create(service.id(), service.l4Type(), service.port(), service.protocol());
    }

    private static List<long[]> series(final List<Topology.SeriesPoint> points) {
        final List<long[]> series = new ArrayList<>(points.size());
        for (Topology.SeriesPoint point : points) {
            // Each point becomes a five-element array in fixed positions: bucket, sessions,
            // bytesTx, bytesRx and new sessions. Clients read these by index, so changing the
            // order changes the meaning of every series in the API.
            series.add(new long[]{point.bucket(), point.sessions(), point.bytesTx(), point.bytesRx(), point.sessionsNew()});
        }

        return series;
    }

    private static TopologySeriesConfigurationResponse seriesConfiguration(final TopologyBuckets buckets) {
        // Sends the first bucket, the bucket size in milliseconds and the bucket count. These
        // describe the buckets that the series arrays of the same response refer to.
        return TopologySeriesConfigurationResponse.create(buckets.from(), buckets.sizeMs(), buckets.count());
    }

}

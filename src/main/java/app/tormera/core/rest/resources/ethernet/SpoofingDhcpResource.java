/*
 * Serves the REST API for DHCP spoofing. It lists, shows and deletes findings, charts how many
 * findings were active over time, and lists and manages the learned DHCP servers and their
 * learning period. Every endpoint first checks that the caller may see the organization and
 * tenant, answers 404 if not, and then calls the Spoofing service reached through the injected
 * node. Read endpoints build their responses through the private helpers toFindingResponse,
 * toServerResponse and tapResponses, and each request uses one address resolver for all of its
 * rows. Write endpoints also need the manage feature permission. Those that act on one finding or
 * server first look the record up within the tenant and only then change it.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;
import app.tormera.core.ethernet.spoofing.Spoofing;
import app.tormera.core.ethernet.spoofing.SpoofingConfiguration;
import app.tormera.core.ethernet.spoofing.SpoofingExclusionMatcher;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingServerEntry;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingVictimEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.responses.ethernet.spoofing.DhcpOfferedParametersResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DhcpSpoofingFindingDetailsResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DhcpSpoofingFindingResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DhcpSpoofingFindingsListResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DhcpSpoofingServerResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DhcpSpoofingServersListResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DhcpSpoofingVictimResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingExclusionReferenceResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingFindingsDeletedResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingTapResponse;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.rest.security.PermissionLevel;
import app.tormera.plugin.rest.security.RESTSecured;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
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

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Root path for every endpoint below. The class-level security annotation admits any permission
 * level, and each method that changes state adds the manage feature permission on top. Read
 * endpoints take organization and tenant as query parameters, while write endpoints carry them in
 * the path, so the two kinds of URL are built differently.
 */
@Path("/api/ethernet/spoofing/dhcp")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Spoofing: DHCP", description = "DHCP spoofing findings and the DHCP servers of a tenant. Every server that answers clients is learned with the configuration it hands out. A server that answers while it is not trusted is a rogue server finding. A trusted server that hands out a gateway, DNS server, domain or subnet mask different from its baseline is a changed configuration finding. Findings carry the clients that accepted a lease from the server. Built from the DHCP transactions of all taps of the tenant.")
public class SpoofingDhcpResource extends TapDataHandlingResource {

    /**
     * Feature permission that every state-changing endpoint here requires in addition to the
     * class-level check: deleting findings or servers, changing trust or a baseline, and ending or
     * restarting learning.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";
    /**
     * Upper bound on the victims fetched for one finding in findOne. A finding with more victims
     * returns only this many. Its victim count comes from the finding entry and not from the size
     * of this list, so the two can differ.
     */
    private static final int VICTIMS_LIMIT = 500;

    /**
     * The node is the only injected dependency. The spoofing service and the tap manager are
     * reached through it on each call rather than kept in fields.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Lists one page of findings. Counting and fetching use the same filters, time range and
     * tenant, so total counts every matching finding regardless of limit and offset, and clients
     * can page with it. Configuration and compiled exclusions are loaded once per request and
     * handed to toFindingResponse for every row, so all rows are judged against the same settings.
     * When limit or offset is left out, JAX-RS binds the primitive int parameter as 0.
     */
    @GET
    @Operation(
            operationId = "findDhcpSpoofingFindings",
            summary = "List DHCP spoofing findings of a tenant",
            description = "Returns the findings of the tenant that were active at any point inside the time range, " +
                    "most recently seen first by default. Results are paginated."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Findings found.",
                    content = @Content(schema = @Schema(implementation = DhcpSpoofingFindingsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Fields: type, server_mac, server_address, response_count, transaction_count, victim_count.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker. A finding matches when it was active at any point inside the range.") @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "Sorting column: TYPE, SERVER_MAC, SERVER_ADDRESS, RESPONSE_COUNT, TRANSACTION_COUNT, VICTIM_COUNT, FIRST_SEEN or LAST_SEEN. Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // The visibility check comes before any parameter is parsed. For a tenant the caller
        // cannot see, the answer is 404, and a malformed filter or sort value never gets the
        // chance to produce a 400.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        // Defaults put the most recently seen findings first. They are replaced only when both
        // sort parameters are present. Sending just one of them is ignored silently rather than
        // rejected.
        Spoofing.DhcpFindingOrderColumn orderColumn = Spoofing.DhcpFindingOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // The value is upper-cased first, so "last_seen" and "desc" are accepted. A name
                // that is not an enum constant throws IllegalArgumentException, which is answered
                // as 400. The column is parsed before the direction, so a bad column fails before
                // the direction is looked at.
                orderColumn = Spoofing.DhcpFindingOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // The configuration supplies the detection window. toFindingResponse uses it to decide
        // whether each finding counts as recent.
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        // Enabled exclusions are compiled into matchers once here and reused for every finding on
        // the page, instead of being compiled again for each row.
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions = spoofing.exclusions()
                .compileEnabled(organizationId, tenantId);
        // One resolver is shared by all rows of the response. It turns server MACs and addresses
        // into the richer address responses.
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The count runs as its own query with no limit or offset, separate from the page fetch
        // below.
        long total = spoofing.countDhcpFindings(filters, timeRange, organizationId, tenantId);
        List<DhcpSpoofingFindingResponse> findings = Lists.newArrayList();
        for (DhcpSpoofingFindingEntry finding : spoofing.findAllDhcpFindings(filters, timeRange, orderColumn,
                orderDirection, limit, offset, organizationId, tenantId)) {
            // Each entry is converted with the shared configuration, exclusions and resolver. The
            // order of the list is the order the service returned for the chosen column and
            // direction.
            findings.add(toFindingResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        return Response.ok(DhcpSpoofingFindingsListResponse.create(total, findings)).build();
    }

    /**
     * Counts the findings active in each time bucket, for a chart. The bucket size comes from
     * Bucketing and depends only on the time range. The filters are passed to the service in the
     * same way as for the list, with the organization, tenant and time range.
     */
    @GET
    @Path("/histogram/active")
    @Operation(
            operationId = "findActiveDhcpSpoofingFindingsHistogram",
            summary = "Get the number of active DHCP spoofing findings over time",
            description = "Returns the number of findings of the tenant that were going on per time bucket. " +
                    "Respects the same filters as the findings list. The response is an object that maps each " +
                    "bucket timestamp to a count. The bucket size is chosen automatically from the time range."
    )
    @ApiResponses({
            // The schema is declared as Object because the body is a plain map from bucket
            // timestamps to counts, not a dedicated response class.
            @ApiResponse(responseCode = "200", description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = Object.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response activeFindingsHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Same fields as the findings list.") @QueryParam("filters") String filtersParameter,
                                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") @Valid String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // The bucketing configuration is derived from the parsed time range before the query and
        // passed along with it.
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        // A HashMap keyed by bucket time, so the JSON object carries no order and clients have to
        // sort the keys themselves. If two entries share a bucket, the later one overwrites the
        // earlier.
        Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : tormera.getEthernet().spoofing().activeDhcpFindingsHistogram(
                filters, organizationId, tenantId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    /**
     * Returns one finding with at most VICTIMS_LIMIT victims. The finding is looked up by UUID
     * within the organization and tenant, so a UUID from another tenant gets 404 just like an
     * unknown one. The configuration, exclusions and resolver are built the same way as in
     * findAll, so the embedded finding is converted exactly as the list converts it.
     */
    @GET
    @Path("/show/{finding_uuid}")
    @Operation(
            operationId = "findDhcpSpoofingFinding",
            summary = "Get a DHCP spoofing finding",
            description = "Returns one finding with the clients that accepted a lease from the server or chose its offer."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Finding found.",
                    content = @Content(schema = @Schema(implementation = DhcpSpoofingFindingDetailsResponse.class))),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // The lookup is scoped to the tenant. An empty result covers both a missing finding and
        // one that belongs elsewhere, and both answer 404.
        Optional<DhcpSpoofingFindingEntry> finding = spoofing.findDhcpFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The configuration and exclusions are loaded only after the finding is known to exist, so
        // a 404 costs no extra queries.
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions = spoofing.exclusions()
                .compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        List<DhcpSpoofingVictimResponse> victims = Lists.newArrayList();
        // Victims are fetched by the finding's internal id, not its UUID. That id only becomes
        // available once the lookup above has succeeded.
        for (DhcpSpoofingVictimEntry victim : spoofing.findDhcpVictims(finding.get().id(), VICTIMS_LIMIT)) {
            victims.add(DhcpSpoofingVictimResponse.create(
                    victim.mac(),
                    addresses.macResponse(victim.mac(), organizationId, tenantId),
                    victim.assignedAddress(),
                    victim.assignedAddress() == null ? null : addresses.addressResponse(victim.assignedAddress(), null,
                            victim.mac(), L4Type.TCP, organizationId, tenantId),
                    victim.transactionCount(),
                    victim.leaseCount(),
                    victim.firstSeen(),
                    victim.lastSeen()
            ));
        }

        // The finding summary and the victim list go into one details response. The summary is
        // built by the same helper the list uses.
        return Response.ok(DhcpSpoofingFindingDetailsResponse.create(
                toFindingResponse(finding.get(), config, exclusions, addresses, organizationId, tenantId),
                victims
        )).build();
    }

    /**
     * Deletes one finding. The tenant-scoped existence check runs first, so an unknown or foreign
     * UUID answers 404 instead of a 200 that deleted nothing.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = {MANAGE_PERMISSION})
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{finding_uuid}")
    @Operation(
            operationId = "deleteDhcpSpoofingFinding",
            summary = "Delete a DHCP spoofing finding",
            description = "Deletes a finding with its victims. The finding is detected again as a new finding if the " +
                    "server keeps answering clients. To stop that, trust the server or create an exclusion. Requires " +
                    "the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Finding deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // This lookup runs only to decide between 404 and going ahead. The delete below then
        // identifies the finding again by UUID, organization and tenant.
        if (spoofing.findDhcpFinding(findingUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        spoofing.deleteDhcpFinding(findingUuid, organizationId, tenantId);
        return Response.ok().build();
    }

    /**
     * Deletes every finding of the tenant in one call and reports how many were removed. There is
     * no existence check, so a tenant without findings still gets 200 with whatever count the
     * service returns.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = {MANAGE_PERMISSION})
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "deleteAllDhcpSpoofingFindings",
            summary = "Delete all DHCP spoofing findings of a tenant",
            description = "Deletes every finding of the tenant with all victims. Learned servers, exclusions and the " +
                    "detection configuration are kept. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Findings deleted.",
                    content = @Content(schema = @Schema(implementation = SpoofingFindingsDeletedResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response deleteAll(@Parameter(hidden = true) @Context SecurityContext sc,
                              @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                              @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The count returned by the service goes straight into the response body.
        int deleted = tormera.getEthernet().spoofing().deleteAllDhcpFindings(organizationId, tenantId);
        return Response.ok(SpoofingFindingsDeletedResponse.create(deleted)).build();
    }

    /**
     * Lists one page of learned servers together with the state of the learning period. Unlike
     * findings, servers are not limited by a time range. The learning fields are worked out from
     * stored start and end times and the configured period length, and do not depend on the page
     * or the filters.
     */
    @GET
    @Path("/servers")
    @Operation(
            operationId = "findDhcpServers",
            summary = "List the DHCP servers of a tenant",
            description = "Returns every DHCP server that answered clients on the taps of the tenant, with whether " +
                    "it is trusted, the configuration it hands out (latest) and the configuration it is expected to " +
                    "hand out (baseline). Results are paginated."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Servers found.",
                    content = @Content(schema = @Schema(implementation = DhcpSpoofingServersListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAllServers(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                   @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Fields: mac, address, trusted, response_count, transaction_count.") @QueryParam("filters") String filtersParameter,
                                   @Parameter(description = "Sorting column: MAC, ADDRESS, TRUSTED, RESPONSE_COUNT, TRANSACTION_COUNT, FIRST_SEEN or LAST_SEEN. Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                                   @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                   @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                                   @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        // Same defaults and the same both-or-neither rule as the findings list, but parsed into
        // the server column enum. An unknown value again answers 400.
        Spoofing.DhcpServerOrderColumn orderColumn = Spoofing.DhcpServerOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                orderColumn = Spoofing.DhcpServerOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // Total counts every server matching the filters, independent of limit and offset.
        long total = spoofing.countDhcpServers(filters, organizationId, tenantId);
        List<DhcpSpoofingServerResponse> servers = Lists.newArrayList();
        for (DhcpSpoofingServerEntry server : spoofing.findAllDhcpServers(filters, orderColumn, orderDirection,
                limit, offset, organizationId, tenantId)) {
            // Each server is converted with the resolver shared by the whole page.
            servers.add(toServerResponse(server, addresses, organizationId, tenantId));
        }

        // Learning started at the recorded start, or at the first server sighting if no start is recorded. The
        // end reported is when the learning period is scheduled to end, unless a user ended it earlier.
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        // For example, with no recorded start and an earliest sighting at 08:00, the start is
        // 08:00. With neither, the start stays null, and every learning value below is null or
        // false.
        DateTime learningStart = spoofing.findDhcpLearningStartedAt(organizationId, tenantId)
                .or(() -> spoofing.findEarliestDhcpServerFirstSeen(organizationId, tenantId)).orElse(null);
        // The recorded manual end is read on its own. Below, it only takes effect when it comes
        // earlier than the scheduled end.
        DateTime learningEndedAt = spoofing.findDhcpLearningEndedAt(organizationId, tenantId).orElse(null);
        // The scheduled end is the start plus the configured hours. A start of 08:00 with 24 hours
        // gives 08:00 the next day. Without a start there is no end.
        DateTime learningEnd = learningStart == null ? null : learningStart.plusHours(config.dhcpLearningPeriodHours());
        // A recorded end counts only when it is strictly before the scheduled end. With a start of
        // 08:00 and 24 hours, an end recorded at 14:00 gives endedByUser true. An end recorded at
        // 09:00 the next day is ignored, endedByUser is false, and the end stays 08:00 the next
        // day.
        boolean endedByUser = learningEnd != null && learningEndedAt != null && learningEndedAt.isBefore(learningEnd);
        if (endedByUser) {
            // A user ended the learning period before the regular end.
            learningEnd = learningEndedAt;
        }
        // Learning is active only while the effective end is still in the future and the period is
        // longer than zero hours. The hours check keeps a zero-hour period inactive even when its
        // end, which equals its start, lies in the future.
        boolean learningActive = learningEnd != null && config.dhcpLearningPeriodHours() > 0
                && learningEnd.isAfterNow();

        // Start, effective end, the active flag and the manual-end flag are all sent, so clients
        // can show the period without redoing this calculation.
        return Response.ok(DhcpSpoofingServersListResponse.create(total, servers, learningStart, learningEnd,
                learningActive, endedByUser)).build();
    }

    /**
     * Ends learning for the tenant through the service. It acts on the tenant as a whole, so the
     * visibility check is its only guard and no record lookup is needed. It answers 200 whatever
     * the service finds.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = {MANAGE_PERMISSION})
    @Path("/servers/organization/{organization_id}/tenant/{tenant_id}/learning/end")
    @Operation(
            operationId = "endDhcpLearningPeriod",
            summary = "End the DHCP server learning period now",
            description = "Ends a running learning period. Servers that answer clients from now on are not trusted " +
                    "automatically until a user trusts them or restarts the learning period. Requires the " +
                    "ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Learning period ended.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response endLearningPeriod(@Parameter(hidden = true) @Context SecurityContext sc,
                                      @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                      @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // What happens when no learning period is running is left to the service. The endpoint
        // itself always answers 200 after the check.
        tormera.getEthernet().spoofing().endDhcpLearning(organizationId, tenantId);
        return Response.ok().build();
    }

    /**
     * Restarts learning for the tenant through the service. Like ending it, it has only the
     * visibility check and answers 200 after the call.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = {MANAGE_PERMISSION})
    @Path("/servers/organization/{organization_id}/tenant/{tenant_id}/learning/restart")
    @Operation(
            operationId = "restartDhcpLearningPeriod",
            summary = "Restart the DHCP server learning period",
            description = "Starts a new learning period now and clears a manual end. Every server that answers " +
                    "clients during the configured learning period from now on is trusted automatically, including " +
                    "servers that are known but not trusted. Trusted servers and findings are kept. Requires the " +
                    "ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Learning period restarted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response restartLearningPeriod(@Parameter(hidden = true) @Context SecurityContext sc,
                                          @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                          @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The stored learning start and end that findAllServers reads are the state this service
        // call works on.
        tormera.getEthernet().spoofing().restartDhcpLearning(organizationId, tenantId);
        return Response.ok().build();
    }

    /**
     * Returns one server by UUID, looked up within the organization and tenant so that a UUID from
     * another tenant gets 404. A fresh resolver is created here because only one response is
     * built.
     */
    @GET
    @Path("/servers/show/{server_uuid}")
    @Operation(
            operationId = "findDhcpServer",
            summary = "Get a DHCP server",
            description = "Returns one learned DHCP server."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Server found.",
                    content = @Content(schema = @Schema(implementation = DhcpSpoofingServerResponse.class))),
            @ApiResponse(responseCode = "404", description = "Server, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findServer(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Server UUID.") @PathParam("server_uuid") UUID serverUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Tenant-scoped lookup. An empty result answers 404 below.
        Optional<DhcpSpoofingServerEntry> server = tormera.getEthernet().spoofing()
                .findDhcpServer(serverUuid, organizationId, tenantId);
        if (server.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Conversion goes through the same helper as the server list, so single and listed servers
        // have the same shape.
        return Response.ok(toServerResponse(server.get(), new ReconAddressResponses(tormera), organizationId, tenantId)).build();
    }

    /**
     * Sets the trust flag of one server. The trusted path segment binds to a primitive boolean, so
     * any value other than a case-insensitive "true" becomes false. The lookup has to come first
     * because the update takes only the internal id and no tenant. The lookup is what limits the
     * change to a server in the checked tenant and what turns an unknown UUID into 404.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = {MANAGE_PERMISSION})
    @Path("/servers/organization/{organization_id}/tenant/{tenant_id}/show/{server_uuid}/trusted/{trusted}")
    @Operation(
            operationId = "setDhcpServerTrusted",
            summary = "Trust or untrust a DHCP server",
            description = "A trusted server does not raise rogue server findings. Trusting a server takes the " +
                    "configuration it currently hands out as its baseline. Untrusting a server makes its next " +
                    "answer a rogue server finding. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Server updated.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Server, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response setServerTrusted(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @Parameter(description = "Server UUID.") @PathParam("server_uuid") UUID serverUuid,
                                     @Parameter(description = "Whether the server is trusted.") @PathParam("trusted") boolean trusted) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // The lookup supplies the internal id that the update needs and confirms the server
        // belongs to this organization and tenant.
        Optional<DhcpSpoofingServerEntry> server = spoofing.findDhcpServer(serverUuid, organizationId, tenantId);
        if (server.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Trust is set to the requested value even if it already has that value. There is no check
        // for an unchanged value.
        spoofing.setDhcpServerTrusted(server.get().id(), trusted);
        return Response.ok().build();
    }

    /**
     * Makes the server's latest configuration its new baseline through the service. It follows the
     * same lookup-then-act pattern as the trust endpoint: the tenant-scoped lookup gives 404 for
     * unknown or foreign UUIDs and supplies the internal id that the reset takes.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = {MANAGE_PERMISSION})
    @Path("/servers/organization/{organization_id}/tenant/{tenant_id}/show/{server_uuid}/baseline")
    @Operation(
            operationId = "acceptDhcpServerConfiguration",
            summary = "Accept the current configuration of a DHCP server as its baseline",
            description = "Takes the configuration the server hands out at the moment as the expected " +
                    "configuration, which ends changed configuration findings for it. Use this after an intended " +
                    "change of the gateway, DNS servers, domain or subnet mask. Requires the " +
                    "ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Baseline updated.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Server, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response acceptServerConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                              @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                              @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                              @Parameter(description = "Server UUID.") @PathParam("server_uuid") UUID serverUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        Optional<DhcpSpoofingServerEntry> server = spoofing.findDhcpServer(serverUuid, organizationId, tenantId);
        if (server.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The reset is addressed by internal id only, so it relies on the tenant check done by the
        // lookup above.
        spoofing.resetDhcpServerBaselineToLatest(server.get().id());
        return Response.ok().build();
    }

    /**
     * Removes one learned server after the same tenant-scoped lookup. Findings identify a server
     * only by MAC and address. When toFindingResponse finds no server for them, the server UUID,
     * trust, offeredAccepted and serverLatestMatchesBaseline are all sent as null.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = {MANAGE_PERMISSION})
    @Path("/servers/organization/{organization_id}/tenant/{tenant_id}/show/{server_uuid}")
    @Operation(
            operationId = "deleteDhcpServer",
            summary = "Forget a DHCP server",
            description = "Removes a learned server. If it answers clients again it is learned anew, and trusted " +
                    "only if that still falls inside the learning period. Findings of the server are kept. Requires " +
                    "the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Server deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Server, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response deleteServer(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                 @Parameter(description = "Server UUID.") @PathParam("server_uuid") UUID serverUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        Optional<DhcpSpoofingServerEntry> server = spoofing.findDhcpServer(serverUuid, organizationId, tenantId);
        if (server.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The delete takes the internal id from the lookup, so only a server of the checked tenant
        // can be removed.
        spoofing.deleteDhcpServer(server.get().id());
        return Response.ok().build();
    }

    /**
     * Builds the response for one finding from its entry plus state the caller shares across rows:
     * configuration, compiled exclusions and the address resolver. It lists the exclusions that
     * match, looks up the learned server by the finding's server MAC and address, and works out
     * recency and the two baseline flags. Matching exclusions are only reported; the finding is
     * returned either way.
     */
    private DhcpSpoofingFindingResponse toFindingResponse(DhcpSpoofingFindingEntry finding,
                                                          SpoofingConfiguration config,
                                                          Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions,
                                                          ReconAddressResponses addresses,
                                                          UUID organizationId,
                                                          UUID tenantId) {
        Spoofing spoofing = tormera.getEthernet().spoofing();

        List<SpoofingExclusionReferenceResponse> matchingExclusions = Lists.newArrayList();
        // Every enabled exclusion whose compiled matcher accepts this finding is reported by UUID
        // and name, so a client can show which exclusions cover it.
        for (SpoofingExclusionEntry exclusion : spoofing.exclusions().findMatchingExclusions(finding, exclusions)) {
            matchingExclusions.add(SpoofingExclusionReferenceResponse.create(exclusion.uuid(), exclusion.name()));
        }

        // The server is found by its identity, not through a stored reference. If no server has
        // this MAC and address, the Optional stays empty and every server-derived field below is
        // null.
        Optional<DhcpSpoofingServerEntry> server = spoofing.findDhcpServerByIdentity(finding.serverMac(),
                finding.serverAddress(), organizationId, tenantId);
        // A finding is recent when it was last seen within the detection window before now. With a
        // 10-minute window at 12:00, 11:55 is recent and 11:45 is not. Because isAfter is strict,
        // exactly 11:50 is not recent either.
        boolean recent = finding.lastSeen().isAfter(DateTime.now().minusMinutes(config.dhcpDetectionWindowMinutes()));

        // The offer counts as accepted when the server is trusted and the offer matches its baseline. The server's
        // latest configuration counts as matching its baseline when either of them is unknown.
        Boolean offeredAccepted = null;
        // Both flags are Boolean and not boolean, so null can stand for "cannot be judged" when
        // the server is unknown.
        Boolean serverLatestMatchesBaseline = null;
        if (server.isPresent()) {
            DhcpOfferedParameters baseline = server.get().baseline();
            DhcpOfferedParameters latest = server.get().latest();
            // With no offered configuration on the finding, offeredAccepted stays null. Otherwise
            // an untrusted server, or a trusted one without a baseline, gives false.
            if (finding.offered() != null) {
                offeredAccepted = server.get().trusted() && baseline != null &&
                        baseline.sameConfigurationAs(finding.offered());
            }
            // An unknown baseline or latest configuration counts as matching. Only two known
            // configurations that differ give false.
            serverLatestMatchesBaseline = baseline == null || latest == null || latest.sameConfigurationAs(baseline);
        }

        // Offered and expected configurations both pass through fromParameters whatever their
        // value. The detection window is sent next to recent and gives the span that flag was
        // measured against.
        return DhcpSpoofingFindingResponse.create(
                finding.uuid(),
                finding.type().name(),
                finding.serverMac(),
                addresses.macResponse(finding.serverMac(), organizationId, tenantId),
                finding.serverAddress(),
                addresses.addressResponse(finding.serverAddress(), null, finding.serverMac(), L4Type.UDP,
                        organizationId, tenantId),
                finding.serverIdentifier(),
                server.map(DhcpSpoofingServerEntry::uuid).orElse(null),
                server.map(DhcpSpoofingServerEntry::trusted).orElse(null),
                offeredAccepted,
                serverLatestMatchesBaseline,
                DhcpOfferedParametersResponse.fromParameters(finding.offered()),
                DhcpOfferedParametersResponse.fromParameters(finding.expected()),
                finding.responseCount(),
                finding.offerCount(),
                finding.ackCount(),
                finding.transactionCount(),
                finding.victimCount(),
                recent,
                config.dhcpDetectionWindowMinutes(),
                tapResponses(finding.tapUuids()),
                matchingExclusions,
                finding.firstSeen(),
                finding.lastSeen()
        );
    }

    /**
     * Builds one server response. The match flag follows the same rule as in toFindingResponse,
     * but here it is a plain boolean because the server is always present.
     */
    private DhcpSpoofingServerResponse toServerResponse(DhcpSpoofingServerEntry server,
                                                        ReconAddressResponses addresses,
                                                        UUID organizationId,
                                                        UUID tenantId) {
        DhcpOfferedParameters baseline = server.baseline();
        DhcpOfferedParameters latest = server.latest();
        // True when either side is unknown. For example, a server with a latest configuration but
        // no baseline yet reports a match.
        boolean latestMatchesBaseline = baseline == null || latest == null || latest.sameConfigurationAs(baseline);

        return DhcpSpoofingServerResponse.create(
                server.uuid(),
                server.mac(),
                addresses.macResponse(server.mac(), organizationId, tenantId),
                server.address(),
                addresses.addressResponse(server.address(), null, server.mac(), L4Type.UDP, organizationId, tenantId),
                server.serverIdentifier(),
                server.trusted(),
                server.trustSource(),
                DhcpOfferedParametersResponse.fromParameters(baseline),
                server.baselineUpdatedAt(),
                DhcpOfferedParametersResponse.fromParameters(latest),
                latestMatchesBaseline,
                server.responseCount(),
                server.offerCount(),
                server.ackCount(),
                server.transactionCount(),
                tapResponses(server.tapUuids()),
                server.firstSeen(),
                server.lastSeen()
        );
    }

    /**
     * Pairs each tap UUID with the tap's current name and keeps the input order. A tap the tap
     * manager does not know keeps its UUID with a null name, so it still appears in the list. Each
     * UUID costs one lookup.
     */
    private List<SpoofingTapResponse> tapResponses(List<UUID> tapUuids) {
        List<SpoofingTapResponse> taps = Lists.newArrayList();
        for (UUID tapUuid : tapUuids) {
            // The name is looked up at response time, so a renamed tap shows its current name in
            // old findings.
            taps.add(SpoofingTapResponse.create(tapUuid,
                    tormera.getTapManager().findTap(tapUuid).map(Tap::name).orElse(null)));
        }
        return taps;
    }

}

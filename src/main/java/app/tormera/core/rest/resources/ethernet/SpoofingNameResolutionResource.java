/*
 * Serves a tenant's name resolution poisoning findings over REST: a paginated list, a per-bucket
 * histogram of active findings, one finding with its victims, deletes of one or all findings, and
 * a list of every device that answered name queries. Each endpoint first calls
 * passedTenantDataAccessible and answers 404 when it fails, so callers can't tell a missing tenant
 * from a forbidden one. The list and detail endpoints load the tenant's spoofing configuration,
 * its compiled enabled exclusions and one ReconAddressResponses once per request. They then pass
 * these to toResponse for every finding, so each finding gets its matching exclusions, tap names,
 * MAC and address lookups and a recent flag. All data and deletes go through the Spoofing service
 * from TormeraNode; the responders list is queried by the tenant's tap UUIDs rather than by
 * organization and tenant.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.spoofing.Spoofing;
import app.tormera.core.ethernet.spoofing.SpoofingConfiguration;
import app.tormera.core.ethernet.spoofing.SpoofingExclusionMatcher;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingVictimEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.responses.ethernet.spoofing.NameResolutionResponderResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.NameResolutionRespondersListResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.NameResolutionSpoofingFindingDetailsResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.NameResolutionSpoofingFindingResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.NameResolutionSpoofingFindingsListResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.NameResolutionSpoofingVictimResponse;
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
import java.util.stream.Collectors;

import org.joda.time.DateTime;

@Path("/api/ethernet/spoofing/nameres")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Spoofing: Name Resolution", description = "Name resolution poisoning findings of a tenant. A finding is one device (the responder) that answered LLMNR, NBT-NS or mDNS queries for more different names than a device legitimately has, pointing them at its own address. It carries the names, the protocols, and the clients that received the answers. Findings are built from the name resolution answers recorded by all taps of the tenant.")
public class SpoofingNameResolutionResource extends TapDataHandlingResource {

    /**
     * Feature permission name required on top of the class-level level by both delete endpoints;
     * changing it changes who may delete findings.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";
    /**
     * Upper bound on victims loaded for one finding in findOne, so a finding with many clients
     * yields at most 500 victim rows in the details response.
     */
    private static final int VICTIMS_LIMIT = 500;

    /**
     * Field-injected, so it is only set after construction; every endpoint and toResponse reach
     * the spoofing service, tap manager and address lookups through it.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Lists one page of findings plus the total match count, so a client can page with limit and
     * offset while knowing how many pages exist. Because limit and offset are primitive int query
     * params, JAX-RS gives them 0 when the client omits them.
     */
    @GET
    @Operation(
            operationId = "findNameResolutionSpoofingFindings",
            summary = "List name resolution poisoning findings of a tenant",
            description = "Returns the findings of the tenant that were active at any point inside the time range, most recently seen first by default. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Findings found.",
                    content = @Content(schema = @Schema(implementation = NameResolutionSpoofingFindingsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Fields: responder_mac, name_count, response_count, victim_count.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker. A finding matches when it was active at any point inside the range.") @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "Sorting column: RESPONDER_MAC, NAME_COUNT, RESPONSE_COUNT, VICTIM_COUNT, FIRST_SEEN or LAST_SEEN. Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Runs before any parsing or lookup, so a caller without access gets 404 even when the
        // other parameters are malformed.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Filters and time range use the shared parsers, so this endpoint, the count and the
        // histogram all read the same filter syntax.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        // Defaults give most recently seen first when the client names no sort, as the operation
        // description promises.
        Spoofing.NameResolutionOrderColumn orderColumn = Spoofing.NameResolutionOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        // The sort is only overridden when both column and direction are given; sending just one
        // of them silently keeps LAST_SEEN DESC rather than failing.
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Input is upper-cased before enum lookup, so "name_count" and "asc" become
                // NAME_COUNT and ASC; any name outside the enum makes valueOf throw
                // IllegalArgumentException, which maps to 400.
                orderColumn = Spoofing.NameResolutionOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        // Configuration, compiled exclusions and the address helper are built once here and reused
        // for every finding on the page, instead of being rebuilt inside toResponse for each row.
        Spoofing spoofing = tormera.getEthernet().spoofing();
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        // Only enabled exclusions are compiled, so disabled ones never appear in a finding's
        // matching exclusions.
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions =
                spoofing.exclusions().compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // Counted with the same filters and time range as the page query but without limit and
        // offset, so total covers all pages.
        long total = spoofing.countNameResolutionFindings(filters, timeRange, organizationId, tenantId);

        List<NameResolutionSpoofingFindingResponse> findings = Lists.newArrayList();
        // Rows come back already sorted and sliced by the database; the loop only maps them in
        // that order.
        for (NameResolutionSpoofingFindingEntry finding : spoofing.findAllNameResolutionFindings(
                filters, timeRange, orderColumn, orderDirection, limit, offset, organizationId, tenantId)) {
            findings.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        // The response pairs the total with this page's findings, so with limit 20 and offset 40
        // it holds up to 20 findings but a total such as 57.
        return Response.ok(NameResolutionSpoofingFindingsListResponse.create(total, findings)).build();
    }

    /**
     * Returns a JSON object keyed by bucket timestamp rather than a list, so buckets the service
     * returns no entry for are absent instead of carrying zero.
     */
    @GET
    @Path("/histogram/active")
    @Operation(
            operationId = "findActiveNameResolutionSpoofingFindingsHistogram",
            summary = "Get the number of active name resolution poisoning findings over time",
            description = "Returns the number of findings of the tenant that were going on per time bucket. Respects the same filters as the findings list. The response is an object that maps each bucket timestamp to a count. The bucket size is chosen automatically from the time range."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = Object.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response activeFindingsHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Same fields as the findings list.") @QueryParam("filters") String filtersParameter,
                                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") @Valid String timeRangeParameter) {
        // Same access gate as the list, answering 404 for both unknown and inaccessible tenants.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // The bucket width is derived from the time range alone, so a client can't choose it; a
        // wider range gets whatever coarser buckets Bucketing picks.
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        // A HashMap keeps no order, so clients must sort the timestamps themselves; if two entries
        // share a bucket, the later one overwrites the earlier.
        Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : tormera.getEthernet().spoofing()
                .activeNameResolutionFindingsHistogram(filters, organizationId, tenantId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    /**
     * Returns one finding in the same shape as a list row plus up to VICTIMS_LIMIT victims, each
     * with MAC and address lookups.
     */
    @GET
    @Path("/show/{finding_uuid}")
    @Operation(
            operationId = "findNameResolutionSpoofingFinding",
            summary = "Get a name resolution poisoning finding",
            description = "Returns one finding with the names it answered and the clients that received the answers."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Finding found.",
                    content = @Content(schema = @Schema(implementation = NameResolutionSpoofingFindingDetailsResponse.class))),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        // Access is checked before the finding lookup, so probing finding UUIDs of a foreign
        // tenant also yields 404.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // The lookup is scoped by organization and tenant as well as UUID, so a valid UUID
        // belonging to another tenant returns empty and thus 404.
        Optional<NameResolutionSpoofingFindingEntry> finding =
                spoofing.findNameResolutionFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Loaded only after the finding exists, so a 404 costs no configuration or exclusion
        // compilation.
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions =
                spoofing.exclusions().compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        List<NameResolutionSpoofingVictimResponse> victims = Lists.newArrayList();
        // Victims are fetched by the finding's internal id from the entry, not by the public UUID
        // from the path.
        for (NameResolutionSpoofingVictimEntry victim : spoofing.findNameResolutionVictims(finding.get().id(), VICTIMS_LIMIT)) {
            // A victim may have no recorded address; the address lookup is then skipped and null
            // is passed. Otherwise it uses UDP as the transport, the protocol LLMNR, NBT-NS and
            // mDNS run over.
            victims.add(NameResolutionSpoofingVictimResponse.create(
                    victim.mac(),
                    addresses.macResponse(victim.mac(), organizationId, tenantId),
                    victim.address(),
                    victim.address() == null ? null : addresses.addressResponse(victim.address(), null, victim.mac(), L4Type.UDP, organizationId, tenantId),
                    victim.names(),
                    victim.responseCount(),
                    victim.firstSeen(),
                    victim.lastSeen()
            ));
        }

        // The finding summary goes through toResponse, so the detail view shows the same recent
        // flag, tap names and exclusions as the list row.
        return Response.ok(NameResolutionSpoofingFindingDetailsResponse.create(
                toResponse(finding.get(), config, exclusions, addresses, organizationId, tenantId),
                victims
        )).build();
    }

    /**
     * Organization and tenant come from path params here, not query params as in the GET
     * endpoints, so clients must build this URL differently.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = { MANAGE_PERMISSION })
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{finding_uuid}")
    @Operation(
            operationId = "deleteNameResolutionSpoofingFinding",
            summary = "Delete a name resolution poisoning finding",
            description = "Deletes a finding with its victims. The finding is detected again as a new finding if the device keeps answering name queries. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Finding deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        // Access gate first, then the existence check, so both an inaccessible tenant and an
        // unknown finding end in 404.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // Checking existence before deleting is what turns an unknown UUID into 404; without it
        // the delete call would run and the endpoint would answer 200.
        if (spoofing.findNameResolutionFinding(findingUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletion is scoped by organization and tenant like the lookup, so it acts only on the
        // finding just confirmed to exist in this tenant.
        spoofing.deleteNameResolutionFinding(findingUuid, organizationId, tenantId);
        return Response.ok().build();
    }

    /**
     * Removes only findings and their victims; the returned count is how many findings the service
     * reported deleted, which is 0 for a tenant that had none.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = { MANAGE_PERMISSION })
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "deleteAllNameResolutionSpoofingFindings",
            summary = "Delete all name resolution poisoning findings of a tenant",
            description = "Deletes every finding of the tenant with all victims. Exclusions and the detection configuration are kept. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Findings deleted.",
                    content = @Content(schema = @Schema(implementation = SpoofingFindingsDeletedResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response deleteAll(@Parameter(hidden = true) @Context SecurityContext sc,
                              @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                              @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // Same 404 gate as the single delete, but there is no existence check, so an empty tenant
        // still gets 200 with a count.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The count comes straight from the service's delete call, not from a separate count
        // query.
        int deleted = tormera.getEthernet().spoofing().deleteAllNameResolutionFindings(organizationId, tenantId);
        return Response.ok(SpoofingFindingsDeletedResponse.create(deleted)).build();
    }

    /**
     * Lists raw responders derived from recorded answers rather than stored findings, so devices
     * below the finding threshold also appear here.
     */
    @GET
    @Path("/responders")
    @Operation(
            operationId = "findNameResolutionResponders",
            summary = "List devices that answered name queries",
            description = "Returns every device that answered LLMNR, NBT-NS or mDNS queries on the taps of the tenant inside the time range, with how many different names it answered and how many of those it pointed at its own address. Most suspicious first. Built from the retained name resolution answers, which are kept for one day. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Responders found.",
                    content = @Content(schema = @Schema(implementation = NameResolutionRespondersListResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findResponders(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                   @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") @Valid String timeRangeParameter,
                                   @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                                   @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Access gate runs before the tap lookup, so tap UUIDs of a foreign tenant are never
        // collected.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // Responder queries are keyed by tap UUID, so the tenant is resolved to its taps first; a
        // tenant with no taps yields an empty list passed to both queries.
        List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // Used only for MAC lookups here; responders carry their addresses as returned by the
        // service, without address lookups.
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // Counted over the same taps and range but without paging, so total covers all pages as in
        // findAll.
        long total = spoofing.countNameResolutionResponders(taps, timeRange);

        List<NameResolutionResponderResponse> responders = Lists.newArrayList();
        // Order and paging come from the service; each responder is mapped one to one, keeping
        // both its total name count and how many of those pointed at its own address.
        for (Spoofing.NameResolutionResponder r : spoofing.findNameResolutionResponders(taps, timeRange, limit, offset)) {
            responders.add(NameResolutionResponderResponse.create(
                    r.mac(),
                    addresses.macResponse(r.mac(), organizationId, tenantId),
                    r.addresses(),
                    r.protocols(),
                    r.nameCount(),
                    r.selfPointingNameCount(),
                    r.responseCount(),
                    r.unicastCount(),
                    r.namesSample(),
                    r.firstSeen(),
                    r.lastSeen()
            ));
        }

        return Response.ok(NameResolutionRespondersListResponse.create(total, responders)).build();
    }

    /**
     * Maps one stored finding to its list/detail response, using the caller's precompiled
     * exclusions and shared address helper so a page of findings doesn't repeat that setup.
     */
    private NameResolutionSpoofingFindingResponse toResponse(NameResolutionSpoofingFindingEntry finding,
                                                             SpoofingConfiguration config,
                                                             Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions,
                                                             ReconAddressResponses addresses,
                                                             UUID organizationId,
                                                             UUID tenantId) {
        // Exclusions are matched against this finding using only the enabled matchers the caller
        // compiled, and are reduced to UUID and name references.
        List<SpoofingExclusionReferenceResponse> matchingExclusions = Lists.newArrayList();
        for (SpoofingExclusionEntry exclusion : tormera.getEthernet().spoofing()
                .exclusions().findMatchingExclusions(finding, exclusions)) {
            matchingExclusions.add(SpoofingExclusionReferenceResponse.create(exclusion.uuid(), exclusion.name()));
        }

        // Each tap UUID is resolved to a name; when the tap manager no longer knows the tap, the
        // UUID is kept and the name is null.
        List<SpoofingTapResponse> taps = Lists.newArrayList();
        for (UUID tapUuid : finding.tapUuids()) {
            taps.add(SpoofingTapResponse.create(tapUuid,
                    tormera.getTapManager().findTap(tapUuid).map(Tap::name).orElse(null)));
        }

        // A finding counts as recent when it was seen inside the detection window.
        boolean recent = finding.lastSeen().isAfter(DateTime.now().minusMinutes(config.nameresDetectionWindowMinutes()));

        // The window minutes are sent next to the recent flag so clients can show what recent
        // means. isAfter is strict, so with a 15 minute window at 12:00 a lastSeen of 11:50 is
        // recent and one of exactly 11:45 is not.
        return NameResolutionSpoofingFindingResponse.create(
                finding.uuid(),
                finding.responderMac(),
                addresses.macResponse(finding.responderMac(), organizationId, tenantId),
                finding.responderAddresses(),
                finding.protocols(),
                finding.names(),
                finding.nameCount(),
                finding.responseCount(),
                finding.unicastCount(),
                finding.victimCount(),
                recent,
                config.nameresDetectionWindowMinutes(),
                taps,
                matchingExclusions,
                finding.firstSeen(),
                finding.lastSeen()
        );
    }

}

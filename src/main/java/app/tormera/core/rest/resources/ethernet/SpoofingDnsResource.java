/*
 * Serves a tenant's DNS spoofing findings over REST: a sorted, paginated list, a histogram of
 * active findings per time bucket, one finding with its victims, and deletion of one or all
 * findings. Every handler first checks that the caller may see the organization and tenant, and
 * answers 404 otherwise. The list and detail handlers load the tenant's spoofing configuration,
 * its compiled enabled exclusions and one ReconAddressResponses before building responses. They
 * pass these to toResponse for each finding, so that work is done once per request rather than
 * once per finding. All data access goes through the spoofing component of the injected node.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.spoofing.Spoofing;
import app.tormera.core.ethernet.spoofing.SpoofingConfiguration;
import app.tormera.core.ethernet.spoofing.SpoofingExclusionMatcher;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingVictimEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.responses.ethernet.spoofing.DnsSpoofingFindingDetailsResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DnsSpoofingFindingResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DnsSpoofingFindingsListResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.DnsSpoofingVictimResponse;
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

import org.joda.time.DateTime;

/**
 * Read endpoints take organization and tenant as query parameters, while the two delete endpoints
 * take them from the path. The class-level RESTSecured admits any permission level; the delete
 * methods override it to also demand the manage feature permission.
 */
@Path("/api/ethernet/spoofing/dns")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Spoofing: DNS", description = "DNS spoofing findings of a tenant. A finding is one device (the spoofer) that answered DNS queries sent to a resolver with forged replies carrying the resolver's address, while the device that legitimately delivers the resolver's replies (the owner) was still answering. It carries the names that were spoofed, the addresses they were pointed at, how many forged replies arrived before the real one, and the clients that received them. Findings are built from the DNS transactions recorded by all taps of the tenant.")
public class SpoofingDnsResource extends TapDataHandlingResource {

    /**
     * Used both inside RESTSecured and in the concatenated operation descriptions, so it has to
     * stay a compile-time constant for those annotations to compile.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";

    /**
     * Upper bound on victims loaded for one finding in findOne. A finding's victimCount can
     * therefore exceed the number of victims actually listed in the details response.
     */
    private static final int VICTIMS_LIMIT = 500;

    /**
     * Source of the spoofing component, which holds findings, exclusions and configuration, and of
     * the tap manager used to resolve tap names.
     */
    @Inject
    private TormeraNode tormera;

    @GET
    @Operation(
            operationId = "findDnsSpoofingFindings",
            summary = "List DNS spoofing findings of a tenant",
            description = "Returns the findings of the tenant that were active at any point inside the time range, " +
                    "most recently seen first by default. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Findings found.", content = @Content(schema = @Schema(implementation = DnsSpoofingFindingsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Fields: server_address, spoofer_mac, owner_mac, forged_count, won_count, name_count, victim_count.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker. A finding matches when it was active at any point inside the range.") @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "Sorting column: SERVER_ADDRESS, SPOOFER_MAC, OWNER_MAC, FORGED_COUNT, WON_COUNT, NAME_COUNT, VICTIM_COUNT, FIRST_SEEN or LAST_SEEN. Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // An unknown tenant and one the caller cannot access both give 404, so the response does
        // not tell the two apart.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        // Defaults give newest activity first. They stay in force unless both sorting parameters
        // are supplied.
        Spoofing.DnsOrderColumn orderColumn = Spoofing.DnsOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;

        // Both parameters must be present to change sorting. If only one is supplied, both are
        // ignored: order_column=NAME_COUNT without a direction still sorts by LAST_SEEN DESC.
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Upper-casing makes the parameters case-insensitive, so "won_count" and "asc"
                // resolve to WON_COUNT and ASC. Any value that is not an enum constant makes
                // valueOf throw IllegalArgumentException, which becomes the documented 400.
                orderColumn = Spoofing.DnsOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        Spoofing spoofing = tormera.getEthernet().spoofing();
        // Fetched once and shared by every finding on the page. toResponse needs all three to
        // compute the recent flag, the matching exclusions and the address and MAC annotations.
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions =
                spoofing.exclusions().compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // Counted with the same filters and time range but without limit and offset, so the client
        // gets the full match count for paging. It is a separate query from the page fetch below.
        long total = spoofing.countDnsFindings(filters, timeRange, organizationId, tenantId);

        List<DnsSpoofingFindingResponse> findings = Lists.newArrayList();
        // limit and offset are primitive query parameters, so under JAX-RS rules an absent value
        // arrives as 0. They are passed through unchanged.
        for (DnsSpoofingFindingEntry finding : spoofing.findAllDnsFindings(
                filters, timeRange, orderColumn, orderDirection, limit, offset, organizationId, tenantId
        )) {
            findings.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        return Response.ok(DnsSpoofingFindingsListResponse.create(total, findings)).build();
    }

    @GET
    @Path("/histogram/active")
    @Operation(
            operationId = "findActiveDnsSpoofingFindingsHistogram",
            summary = "Get the number of active DNS spoofing findings over time",
            description = "Returns the number of findings of the tenant that were going on per time bucket. " +
                    "Respects the same filters as the findings list. The response is an object that maps each " +
                    "bucket timestamp to a count. The bucket size is chosen automatically from the time range."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Histogram found.", content = @Content(schema = @Schema(implementation = Object.class))),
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
        // The bucket size comes from the time range alone, and the same configuration is handed to
        // the query so bucket timestamps line up with it.
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        // A HashMap gives no ordering, so the serialized JSON object lists buckets in no
        // particular time order and clients must sort by key. If two entries carried the same
        // bucket timestamp, the later one would overwrite the earlier.
        Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : tormera.getEthernet().spoofing()
                .activeDnsFindingsHistogram(filters, organizationId, tenantId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    @GET
    @Path("/show/{finding_uuid}")
    @Operation(
            operationId = "findDnsSpoofingFinding",
            summary = "Get a DNS spoofing finding",
            description = "Returns one finding with the names that were spoofed, the addresses they were pointed " +
                    "at, and the clients that received forged replies."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Finding found.", content = @Content(schema = @Schema(implementation = DnsSpoofingFindingDetailsResponse.class))),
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

        // The lookup is scoped to the organization and tenant, so a valid finding UUID that
        // belongs to another tenant also yields 404.
        Optional<DnsSpoofingFindingEntry> finding = spoofing.findDnsFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Configuration, exclusions and address helpers are only loaded once the finding is known
        // to exist. The summary part of the details uses the same toResponse as the list.
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions =
                spoofing.exclusions().compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        List<DnsSpoofingVictimResponse> victims = Lists.newArrayList();
        // Victims are looked up by the finding's internal id, not by its public UUID, and at most
        // VICTIMS_LIMIT of them are returned.
        for (DnsSpoofingVictimEntry victim : spoofing.findDnsVictims(finding.get().id(), VICTIMS_LIMIT)) {
            // A victim may have no recorded IP address. In that case both the raw address and its
            // annotation are null, while the MAC annotation is still built. The annotation passes
            // a null port because only the resolver side, port 53, is fixed; the victim's client
            // port is not passed.
            victims.add(DnsSpoofingVictimResponse.create(
                    victim.mac(),
                    addresses.macResponse(victim.mac(), organizationId, tenantId),
                    victim.address(),
                    victim.address() == null ? null : addresses.addressResponse(
                            victim.address(), null, victim.mac(), L4Type.UDP, organizationId, tenantId
                    ),
                    victim.names(),
                    victim.forgedCount(),
                    victim.wonCount(),
                    victim.unansweredCount(),
                    victim.firstSeen(),
                    victim.lastSeen()
            ));
        }

        return Response.ok(DnsSpoofingFindingDetailsResponse.create(
                toResponse(finding.get(), config, exclusions, addresses, organizationId, tenantId),
                victims
        )).build();
    }

    /**
     * The organization and tenant come from the path here, unlike the read endpoints. The extra
     * feature permission is enforced on top of the access check in the body.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = { MANAGE_PERMISSION })
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{finding_uuid}")
    @Operation(
            operationId = "deleteDnsSpoofingFinding",
            summary = "Delete a DNS spoofing finding",
            description = "Deletes a finding with its victims. The finding is detected again as a new finding if " +
                    "the device keeps forging replies. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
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
        // Existence is checked first so an unknown or foreign finding gives 404 instead of a
        // silent 200. Any result of deleteDnsFinding is not used.
        if (spoofing.findDnsFinding(findingUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        spoofing.deleteDnsFinding(findingUuid, organizationId, tenantId);

        return Response.ok().build();
    }

    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = { MANAGE_PERMISSION })
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "deleteAllDnsSpoofingFindings",
            summary = "Delete all DNS spoofing findings of a tenant",
            description = "Deletes every finding of the tenant with all victims. Exclusions and the detection " +
                    "configuration are kept. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Findings deleted.", content = @Content(schema = @Schema(implementation = SpoofingFindingsDeletedResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response deleteAll(@Parameter(hidden = true) @Context SecurityContext sc,
                              @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                              @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The count returned by the spoofing component is reported to the caller as is. It is 0
        // when the tenant has no findings, and the answer is still 200.
        int deleted = tormera.getEthernet().spoofing().deleteAllDnsFindings(organizationId, tenantId);

        return Response.ok(SpoofingFindingsDeletedResponse.create(deleted)).build();
    }

    /**
     * Builds the summary shared by the list and details responses. It combines the stored finding
     * with exclusions that match it, resolved tap names, a recency flag and address and MAC
     * annotations for the server, spoofer and owner.
     */
    private DnsSpoofingFindingResponse toResponse(DnsSpoofingFindingEntry finding, SpoofingConfiguration config,
                                                  Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions,
                                                  ReconAddressResponses addresses, UUID organizationId,
                                                  UUID tenantId) {
        List<SpoofingExclusionReferenceResponse> matchingExclusions = Lists.newArrayList();
        // Matching exclusions are only reported, by UUID and name, alongside the finding. A
        // matched finding is still returned here; nothing in this method hides it.
        for (SpoofingExclusionEntry exclusion : tormera.getEthernet().spoofing().exclusions()
                .findMatchingExclusions(finding, exclusions)) {
            matchingExclusions.add(SpoofingExclusionReferenceResponse.create(exclusion.uuid(), exclusion.name()));
        }

        List<SpoofingTapResponse> taps = Lists.newArrayList();
        // Each tap UUID is kept even when the tap manager no longer knows it; such a tap gets a
        // null name instead of being dropped.
        for (UUID tapUuid : finding.tapUuids()) {
            taps.add(SpoofingTapResponse.create(tapUuid, tormera.getTapManager().findTap(tapUuid)
                    .map(Tap::name)
                    .orElse(null)));
        }

        // A finding counts as recent when its last sighting lies strictly inside the detection
        // window ending now. With a 10 minute window, a finding last seen 4 minutes ago is recent,
        // one last seen 11 minutes ago is not, and one last seen exactly 10 minutes ago is not
        // either, because isAfter is strict.
        boolean recent = finding.lastSeen().isAfter(DateTime.now().minusMinutes(config.dnsDetectionWindowMinutes()));

        return DnsSpoofingFindingResponse.create(
                finding.uuid(),
                finding.serverAddress(),
                addresses.addressResponse(finding.serverAddress(), 53, finding.ownerMac(), L4Type.UDP,
                        organizationId, tenantId),
                finding.spooferMac(),
                addresses.macResponse(finding.spooferMac(), organizationId, tenantId),
                finding.ownerMac(),
                addresses.macResponse(finding.ownerMac(), organizationId, tenantId),
                finding.forgedCount(),
                finding.wonCount(),
                finding.unansweredCount(),
                finding.names(),
                finding.nameCount(),
                finding.answers(),
                finding.victimCount(),
                recent,
                config.dnsDetectionWindowMinutes(),
                taps,
                matchingExclusions,
                finding.firstSeen(),
                finding.lastSeen()
        );
    }

}

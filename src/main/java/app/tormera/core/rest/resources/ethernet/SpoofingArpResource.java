/*
 * Serves REST endpoints over one tenant's ARP spoofing findings: a paged list, a histogram of
 * active findings, one finding with its victims and claim timeline, and deletion of one or all
 * findings. Each handler first checks tenant access through the inherited
 * passedTenantDataAccessible and answers 404 when it fails, then hands the work to the Spoofing
 * service reached through the injected node. The list and detail handlers build each finding
 * through toResponse. Each caller first loads the tenant's configuration, compiles its enabled
 * exclusions and creates one ReconAddressResponses, then passes all three to every toResponse call
 * in that request. The delete endpoints take organization and tenant from the path rather than the
 * query and also require the manage feature permission.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.spoofing.Spoofing;
import app.tormera.core.ethernet.spoofing.SpoofingConfiguration;
import app.tormera.core.ethernet.spoofing.SpoofingExclusionMatcher;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingVictimEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.responses.ethernet.spoofing.ArpSpoofingClaimBucketResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.ArpSpoofingFindingDetailsResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.ArpSpoofingFindingResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.ArpSpoofingFindingsListResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.ArpSpoofingVictimResponse;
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
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * Every endpoint here is open to any permission level at class scope. The two delete methods
 * narrow this with their own annotation, which adds the manage feature permission.
 */
@Path("/api/ethernet/spoofing/arp")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Spoofing: ARP", description = "ARP poisoning findings of a tenant. A finding is one address that a " +
        "device (the spoofer) claimed with its own MAC address while the legitimate owner of the address was " +
        "still claiming it as well. It carries the devices that received the spoofer's replies, which are the " +
        "devices whose ARP cache may now point at the spoofer. Findings are built from the ARP packets of all " +
        "taps of the tenant.")
public class SpoofingArpResource extends TapDataHandlingResource {

    /**
     * Feature permission named in the annotations of both delete endpoints. It must stay a
     * compile-time constant because it is used as an annotation value.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";
    /**
     * Upper bound on the victims loaded for the detail view. A finding with more victims shows
     * only the rows that findArpVictims returns for this cap.
     */
    private static final int VICTIMS_LIMIT = 500;

    @Inject
    private TormeraNode tormera;

    /**
     * Lists findings active in the time range, one page at a time, together with the total match
     * count. Bad sorting input is rejected before any data is read.
     */
    @GET
    @Operation(
            operationId = "findArpSpoofingFindings",
            summary = "List ARP poisoning findings of a tenant",
            description = "Returns the findings of the tenant that were active at any point inside the time " +
                    "range, most recently seen first by default. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Findings found.",
                    content = @Content(schema = @Schema(implementation = ArpSpoofingFindingsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web " +
                                    "interface filter builder. Fields: address, spoofer_mac, owner_mac, " +
                                    "claim_count, unsolicited_count, victim_count.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Time range selector. Accepts the same format as the web " +
                                    "interface time range picker. A finding matches when it was active at any " +
                                    "point inside the range.") @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "Sorting column: ADDRESS, SPOOFER_MAC, OWNER_MAC, " +
                                    "CLAIM_COUNT, UNSOLICITED_COUNT, VICTIM_COUNT, FIRST_SEEN or LAST_SEEN. " +
                                    "Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Access is checked before filters or time range are parsed. A caller without access gets
        // the same 404 as for a tenant that does not exist.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        // Defaults to newest activity first. These defaults apply whenever either sorting
        // parameter is missing.
        Spoofing.ArpOrderColumn orderColumn = Spoofing.ArpOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        // Sorting is applied only when both parameters are given. If only one is sent, it is
        // ignored without error and the defaults stay. Input is upper-cased, so "last_seen" and
        // "desc" are accepted.
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // valueOf throws IllegalArgumentException for any name outside the enum. A valid
                // column paired with an unknown direction therefore still ends in 400, even though
                // the column was parsed.
                orderColumn = Spoofing.ArpOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        // The configuration, exclusions and address helper are prepared once here and shared by
        // every finding on the page, rather than rebuilt inside toResponse.
        Spoofing spoofing = tormera.getEthernet().spoofing();
        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions = spoofing.exclusions()
                .compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The total uses the same filters and range but ignores limit and offset, so it counts all
        // matches. Clients can work out the number of pages from it.
        long total = spoofing.countArpFindings(filters, timeRange, organizationId, tenantId);

        List<ArpSpoofingFindingResponse> findings = Lists.newArrayList();
        // limit and offset are primitive ints, so JAX-RS passes 0 for either when the query
        // parameter is absent.
        for (ArpSpoofingFindingEntry finding : spoofing.findAllArpFindings(filters, timeRange, orderColumn,
                orderDirection, limit, offset, organizationId, tenantId)) {
            findings.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        return Response.ok(ArpSpoofingFindingsListResponse.create(total, findings)).build();
    }

    /**
     * Counts findings active per time bucket, using the same filter fields as the list endpoint.
     */
    @GET
    @Path("/histogram/active")
    @Operation(
            operationId = "findActiveArpSpoofingFindingsHistogram",
            summary = "Get the number of active ARP poisoning findings over time",
            description = "Returns the number of findings of the tenant that were going on per time bucket. " +
                    "Respects the same filters as the findings list. The response is an object that maps " +
                    "each bucket timestamp to a count. The bucket size is chosen automatically from the " +
                    "time range."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = Object.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response activeFindingsHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                            @Parameter(description = "JSON encoded filter definition as produced by the web " +
                                                    "interface filter builder. Same fields as the findings list.") @QueryParam("filters") String filtersParameter,
                                            @Parameter(description = "Time range selector. Accepts the same format as the web " +
                                                    "interface time range picker.") @QueryParam("time_range") @Valid String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // The bucket size comes only from the requested range. The same configuration is handed to
        // the query, so bucket keys line up with that size.
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        // A HashMap gives no key order in the JSON object, so clients must sort the timestamps
        // themselves. If the query returned the same bucket twice, the later value would replace
        // the earlier one.
        Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : tormera.getEthernet().spoofing().activeArpFindingsHistogram(
                filters, organizationId, tenantId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }
        return Response.ok(histogram).build();
    }

    /**
     * Returns one finding with up to VICTIMS_LIMIT victims and a claim timeline. The timeline
     * separates the spoofer's claims from the claims of all other devices.
     */
    @GET
    @Path("/show/{finding_uuid}")
    @Operation(
            operationId = "findArpSpoofingFinding",
            summary = "Get an ARP poisoning finding",
            description = "Returns one finding with the devices that received the spoofer's replies and a " +
                    "timeline of who claimed the address, built from the retained ARP packets."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Finding found.",
                    content = @Content(schema = @Schema(implementation = ArpSpoofingFindingDetailsResponse.class))),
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

        // The lookup is scoped to organization and tenant. A finding UUID that belongs to another
        // tenant comes back empty and gives a 404, the same as an unknown UUID.
        Optional<ArpSpoofingFindingEntry> finding = spoofing.findArpFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        SpoofingConfiguration config = spoofing.getConfiguration(organizationId, tenantId);
        Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions = spoofing.exclusions()
                .compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        List<ArpSpoofingVictimResponse> victims = Lists.newArrayList();
        // Victims are loaded by the finding's internal id(), not by the public UUID taken from the
        // path.
        for (ArpSpoofingVictimEntry victim : spoofing.findArpVictims(finding.get().id(), VICTIMS_LIMIT)) {
            victims.add(ArpSpoofingVictimResponse.create(
                    victim.mac(),
                    addresses.macResponse(victim.mac(), organizationId, tenantId),
                    victim.address(),
                    victim.address() == null ? null : addresses.addressResponse(victim.address(), null,
                            victim.mac(), L4Type.TCP, organizationId, tenantId),
                    victim.packetCount(),
                    victim.unsolicitedCount(),
                    victim.firstSeen(),
                    victim.lastSeen()
            ));
        }

        // The timeline is widened by one detection window on each side of the finding's activity.
        // For example, with first seen 10:00, last seen 10:20 and a 5-minute window, claims are
        // read from 09:55 to 10:25. This shows the owner's claims just before and after the
        // spoofing.
        DateTime from = finding.get().firstSeen().minusMinutes(config.arpDetectionWindowMinutes());
        DateTime to = finding.get().lastSeen().plusMinutes(config.arpDetectionWindowMinutes());
        TimeRange timelineRange = TimeRange.create(from, to, false);
        // The bucket size is chosen from the widened range, not from any range the client sent.
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timelineRange);

        // All taps of the tenant are passed, not only the taps stored on the finding. So the
        // timeline can include claims seen on taps that never reported the spoofer.
        List<UUID> taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .collect(Collectors.toList());

        // Per bucket: index 0 counts the spoofer's claims, index 1 the claims of all other devices.
        Map<DateTime, long[]> timeline = new TreeMap<>();
        // Several rows can share one bucket, and their counts are summed. For example, a bucket
        // with spoofer 3, owner 2 and some other device 1 becomes [3, 3]. The MAC comparison
        // ignores case, so a spoofer MAC stored in a different case still counts at index 0.
        for (Spoofing.ClaimTimelineBucket bucket : spoofing.arpClaimTimeline(finding.get(), taps, from, to,
                bucketing)) {
            // The first row for a bucket creates a zeroed pair. Buckets with no rows never appear,
            // so the timeline has gaps instead of zero entries.
            long[] counts = timeline.computeIfAbsent(bucket.bucket(), k -> new long[2]);
            if (bucket.mac().equalsIgnoreCase(finding.get().spooferMac())) {
                counts[0] += bucket.count();
            } else {
                counts[1] += bucket.count();
            }
        }

        List<ArpSpoofingClaimBucketResponse> claimTimeline = Lists.newArrayList();
        // The TreeMap keys are timestamps, so the claim buckets come out in ascending time order
        // whatever order the query returned.
        for (Map.Entry<DateTime, long[]> entry : timeline.entrySet()) {
            claimTimeline.add(ArpSpoofingClaimBucketResponse.create(entry.getKey(),
                    entry.getValue()[0], entry.getValue()[1]));
        }

        // The finding part of the response is built by the same toResponse as the list, so its
        // fields match the list rows exactly.
        return Response.ok(ArpSpoofingFindingDetailsResponse.create(
                toResponse(finding.get(), config, exclusions, addresses, organizationId, tenantId),
                victims,
                claimTimeline
        )).build();
    }

    /**
     * Deletes one finding and its victims. Organization and tenant are path segments here rather
     * than query parameters.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{finding_uuid}")
    @Operation(
            operationId = "deleteArpSpoofingFinding",
            summary = "Delete an ARP poisoning finding",
            description = "Deletes a finding with its victims. The finding is detected again as a new " +
                    "finding if the device keeps claiming the address. Requires the " +
                    "ethernet_monitoring_manage feature permission."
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
        // Existence is checked with the same tenant scope before deleting. A UUID from another
        // tenant, or one already deleted, gets 404 instead of a silent 200.
        if (spoofing.findArpFinding(findingUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        spoofing.deleteArpFinding(findingUuid, organizationId, tenantId);
        return Response.ok().build();
    }

    /**
     * Deletes every finding of the tenant and reports how many were removed. Tenant access is
     * required, but no finding has to exist; an empty tenant returns a count of 0.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "deleteAllArpSpoofingFindings",
            summary = "Delete all ARP poisoning findings of a tenant",
            description = "Deletes every finding of the tenant with all victims. Exclusions and the detection " +
                    "configuration are kept. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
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

        // The count returned by the service goes into the response unchanged.
        int deleted = tormera.getEthernet().spoofing().deleteAllArpFindings(organizationId, tenantId);
        return Response.ok(SpoofingFindingsDeletedResponse.create(deleted)).build();
    }

    /**
     * Turns a stored finding into its API form. It adds names for the MACs and the address, names
     * for the taps that saw it, the exclusions it matches and a recent flag. The caller supplies
     * the configuration, compiled exclusions and address helper, so they are not rebuilt for each
     * finding.
     */
    private ArpSpoofingFindingResponse toResponse(ArpSpoofingFindingEntry finding,
                                                  SpoofingConfiguration config,
                                                  Map<SpoofingExclusionEntry, SpoofingExclusionMatcher> exclusions,
                                                  ReconAddressResponses addresses,
                                                  UUID organizationId,
                                                  UUID tenantId) {
        List<SpoofingExclusionReferenceResponse> matchingExclusions = Lists.newArrayList();
        // Matching is done against the exclusions the caller compiled in advance. A finding that
        // matches an exclusion is still returned; the matches are only listed as references by
        // UUID and name.
        for (SpoofingExclusionEntry exclusion : tormera.getEthernet().spoofing().exclusions()
                .findMatchingExclusions(finding, exclusions)) {
            matchingExclusions.add(SpoofingExclusionReferenceResponse.create(exclusion.uuid(), exclusion.name()));
        }

        List<SpoofingTapResponse> taps = Lists.newArrayList();
        // Each tap UUID stored on the finding is looked up. When the tap can no longer be found,
        // the entry keeps its UUID and its name is null.
        for (UUID tapUuid : finding.tapUuids()) {
            taps.add(SpoofingTapResponse.create(tapUuid, tormera.getTapManager().findTap(tapUuid)
                    .map(Tap::name).orElse(null)));
        }

        // A finding counts as recent when it was last seen within one detection window before now.
        // With a 10-minute window at 12:00, last seen 11:55 is recent. Last seen exactly 11:50 is
        // not, because isAfter is strict.
        boolean recent = finding.lastSeen().isAfter(DateTime.now().minusMinutes(config.arpDetectionWindowMinutes()));

        return ArpSpoofingFindingResponse.create(
                finding.uuid(),
                finding.address(),
                addresses.addressResponse(finding.address(), null, finding.ownerMac(), L4Type.TCP,
                        organizationId, tenantId),
                finding.spooferMac(),
                addresses.macResponse(finding.spooferMac(), organizationId, tenantId),
                finding.ownerMac(),
                addresses.macResponse(finding.ownerMac(), organizationId, tenantId),
                finding.claimCount(),
                finding.replyCount(),
                finding.unsolicitedCount(),
                finding.broadcastCount(),
                finding.ownerClaimCount(),
                finding.victimCount(),
                recent,
                config.arpDetectionWindowMinutes(),
                taps,
                matchingExclusions,
                finding.firstSeen(),
                finding.lastSeen()
        );
    }

}

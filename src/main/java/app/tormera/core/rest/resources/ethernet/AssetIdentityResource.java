/*
 * Serves the JSON REST API for three detections about the device behind a MAC address (duplicate
 * MAC findings, identity change findings and asset links) and their per-tenant settings. Each
 * endpoint first checks that the caller may see the organization and tenant. It then passes parsed
 * filters, time ranges, paging and ordering to the identity component of the assets manager. The
 * private toResponse overloads turn the returned entries into response objects. List and summary
 * endpoints load the tenant configuration and enabled exclusions once per request and share them
 * across all entries.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.assets.identity.AssetIdentity;
import app.tormera.core.assets.identity.AssetIdentityConfiguration;
import app.tormera.core.assets.identity.AssetIdentityExclusionMatcher;
import app.tormera.core.assets.identity.AssetIdentityExclusions;
import app.tormera.core.assets.identity.AssetIdentityRegistryKeys;
import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry;
import app.tormera.core.assets.identity.db.AssetLinkEntry;
import app.tormera.core.assets.identity.db.AssetLinkEvidence;
import app.tormera.core.assets.identity.db.DuplicateMacFindingEntry;
import app.tormera.core.assets.identity.db.DuplicateMacStack;
import app.tormera.core.assets.identity.db.IdentityChange;
import app.tormera.core.assets.identity.db.IdentityChangeFindingEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.l4.tcp.TcpSignature;
import app.tormera.core.registry.RegistryChangeValidator;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.requests.GenericConfigurationUpdateRequest;
import app.tormera.core.rest.requests.UUIDListRequest;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.AssetIdentityConfigurationResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.AssetIdentityConfigurationSectionResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.AssetIdentityExclusionReferenceResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.AssetIdentitySummaryResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.AssetLinkEvidenceResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.AssetLinkResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.AssetLinksListResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.DuplicateMacDestinationResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.DuplicateMacFindingResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.DuplicateMacFindingsListResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.DuplicateMacStackResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.IdentityChangeFindingResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.IdentityChangeFindingsListResponse;
import app.tormera.core.rest.responses.ethernet.assets.identity.IdentityChangeResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingTapResponse;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;
import app.tormera.plugin.rest.configuration.ConfigurationEntryValueType;
import app.tormera.plugin.rest.security.PermissionLevel;
import app.tormera.plugin.rest.security.RESTSecured;

import com.google.common.collect.Lists;

import io.swagger.v3.oas.annotations.ExternalDocumentation;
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
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * REST endpoints of the three asset identity detections (duplicate MAC findings, identity change
 * findings and links between assets) and their configuration.
 */
@Path("/api/ethernet/assets/identity")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Asset Identity", description = "Who is really behind a MAC address. Three detections " +
        "run over the identity attributes of assets: duplicate MAC findings, where several directly " +
        "attached TCP stacks used one address at the same time; identity change findings, where an " +
        "established asset started presenting a different stack, hostname or behaviour and the old " +
        "one stopped; and links between assets that are probably one device that moved to a new MAC " +
        "address. Every detection has its own thresholds and alert switch, and exclusions by MAC " +
        "address or vendor prefix.")
public class AssetIdentityResource extends TapDataHandlingResource {

    /**
     * Feature permission demanded on top of the class-wide ANY level by the configuration
     * endpoints and by every endpoint that deletes entries or changes link status. Read-only list
     * and show endpoints do not carry it.
     */
    private static final String MANAGE_PERMISSION = "ethernet_assets_manage";
    /**
     * Upper bound on how many duplicate findings, change findings and links the asset summary
     * fetches per kind. The separately counted totals can exceed it, so a caller can tell that
     * more exist than were returned.
     */
    private static final int SUMMARY_LIMIT = 10;
    /**
     * Look-back in days for the asset summary. It sets the start of the window for both finding
     * lists and both counts, and it is echoed in the summary response so the client can state
     * which period the totals cover.
     */
    private static final int SUMMARY_DAYS = 30;
    /**
     * Shared cap of 250. It bounds the page size of the three list endpoints and the number of
     * UUIDs accepted by every bulk delete and bulk status call. A request over it is answered with
     * 400 before any lookup runs.
     */
    private static final int MAXIMUM_PAGE_SIZE = 250;

    /**
     * Node handle injected by the container after construction. Every endpoint and helper reaches
     * the assets manager, the core registry and the tap manager through it, so it must be set
     * before any request method runs.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Builds one section per detection, each holding its detection parameters and its alerting
     * switches, plus a retention section. Every value is read from the registry for this
     * organization and tenant through booleanEntry or numberEntry, so the response shows the
     * effective values next to their keys, defaults and constraints.
     */
    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "findAssetIdentityConfiguration",
            summary = "Get the asset identity detection configuration of a tenant",
            description = "Returns the settings of the three asset identity detections as one section per " +
                    "detection, each with its detection parameters and alerting settings, plus the finding " +
                    "retention. Requires the ethernet_assets_manage feature permission.",
            externalDocs = @ExternalDocumentation(
                    description = "Asset identity in the Tormera documentation",
                    url = "https://go.tormera.org/assets-identity"
            )
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Configuration found.",
                    content = @Content(schema = @Schema(implementation = AssetIdentityConfigurationResponse.class))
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
        // Answers 404 rather than 403 when the tenant is not accessible. A caller without access
        // therefore gets the same answer as for an organization or tenant that does not exist.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Sections are appended in a fixed order (duplicate, change, successor, retention), and
        // that order is the order the client receives them in.
        List<AssetIdentityConfigurationSectionResponse> sections = Lists.newArrayList();

        // Section id "duplicate". It holds the detection switch, the window in minutes, the
        // minimum sessions per stack and the strong-difference switch, with one alert switch. The
        // window value is the same one toResponse later uses to decide whether a duplicate finding
        // is still active.
        sections.add(AssetIdentityConfigurationSectionResponse.create(
                "duplicate",
                "Duplicate MAC Address",
                List.of(
                        booleanEntry(AssetIdentityRegistryKeys.DUPLICATE_DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.DUPLICATE_WINDOW_MINUTES, "Detection window (Minutes)", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.DUPLICATE_MINIMUM_SESSIONS, "Minimum sessions per stack in window", organizationId, tenantId),
                        booleanEntry(AssetIdentityRegistryKeys.DUPLICATE_REQUIRE_STRONG_DIFFERENCE, "Ignore stacks that differ only in window scale, MSS, ECN or timestamps", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(AssetIdentityRegistryKeys.DUPLICATE_ALERT_ON_NEW, "Alert on new duplicate MAC finding", organizationId, tenantId)
                )
        ));

        // Section id "change". It holds the switch, the window in hours, the minimum asset age and
        // the score threshold. The window and the threshold also flow into
        // IdentityChangeFindingResponse through the configuration object read in the change
        // endpoints.
        sections.add(AssetIdentityConfigurationSectionResponse.create(
                "change",
                "Identity Change",
                List.of(
                        booleanEntry(AssetIdentityRegistryKeys.CHANGE_DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.CHANGE_WINDOW_HOURS, "Detection window (Hours)", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.CHANGE_MINIMUM_ASSET_AGE_HOURS, "Minimum asset age (Hours)", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.CHANGE_SCORE_THRESHOLD, "Score threshold", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(AssetIdentityRegistryKeys.CHANGE_ALERT_ON_NEW, "Alert on new identity change finding", organizationId, tenantId)
                )
        ));

        // Section id "successor". It configures link detection: a look-back for silent assets in
        // hours, a quiet period in minutes and a minimum confidence, plus an alert switch for new
        // links.
        sections.add(AssetIdentityConfigurationSectionResponse.create(
                "successor",
                "MAC Address Change",
                List.of(
                        booleanEntry(AssetIdentityRegistryKeys.SUCCESSOR_DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.SUCCESSOR_LOOKBACK_HOURS, "Lookback for silent assets (Hours)", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.SUCCESSOR_QUIET_MINUTES, "Quiet period before an asset counts as gone (Minutes)", organizationId, tenantId),
                        numberEntry(AssetIdentityRegistryKeys.SUCCESSOR_MINIMUM_CONFIDENCE, "Minimum confidence", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(AssetIdentityRegistryKeys.SUCCESSOR_ALERT_ON_NEW, "Alert on new MAC address change", organizationId, tenantId)
                )
        ));

        // Retention has no alerting entries, so its second list is passed empty rather than left
        // out. The client receives the same section shape as for the other three.
        sections.add(AssetIdentityConfigurationSectionResponse.create(
                "retention",
                "Retention",
                List.of(numberEntry(AssetIdentityRegistryKeys.RETENTION_TIME_DAYS, "Finding retention time (Days)", organizationId, tenantId)),
                List.of()
        ));

        // The sections are wrapped in one configuration response. Section order and entry order
        // within each section match the code above.
        return Response.ok(AssetIdentityConfigurationResponse.create(sections)).build();
    }

    /**
     * Accepts a map of registry keys to new values and writes them only after the whole map has
     * passed validation. The keys accepted here are exactly those in
     * AssetIdentityRegistryKeys.ALL, which must therefore cover every key that getConfiguration
     * returns for the client to edit it.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "updateAssetIdentityConfiguration",
            summary = "Update the asset identity detection configuration of a tenant",
            description = "Updates one or more asset identity settings. Accepted keys are the keys returned by " +
                    "the configuration endpoint. Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Configuration updated.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "422",
                    description = "The change is empty, contains an unknown key or a value violates the constraints of its key.",
                    content = @Content
            )
    })
    public Response setConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @RequestBody(description = "Map of configuration keys and their new values, wrapped in a change field.",
                                             required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                                     @Valid GenericConfigurationUpdateRequest req) {
        // The access check runs before the body is looked at, so an inaccessible tenant yields 404
        // even for an empty or invalid change.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // An empty change map is rejected with 422 instead of being treated as a no-op success.
        if (req.change().isEmpty()) {
            return Response.status(422).build();
        }

        // The validator only allows the keys in AssetIdentityRegistryKeys.ALL and checks each
        // value against the constraints of its key. It returns the accepted changes as key and
        // value pairs.
        Optional<List<RegistryChangeValidator.Change>> changes = RegistryChangeValidator
                .allowing(AssetIdentityRegistryKeys.ALL)
                .validate(req.change());
        // An empty Optional means at least one key was unknown or one value broke a constraint.
        // Because the method returns here, no value from that map is written, not even the valid
        // ones.
        if (changes.isEmpty()) {
            return Response.status(422).build();
        }

        // Each accepted change is stored in the core registry scoped to this organization and
        // tenant. The read side in booleanEntry and numberEntry goes through the identity
        // component with the same scope.
        for (RegistryChangeValidator.Change c : changes.get()) {
            tormera.getDatabaseCoreRegistry().setValue(c.key(), c.value(), organizationId, tenantId);
        }

        // Success carries no body. A client that needs the stored values reads them back through
        // the GET configuration endpoint.
        return Response.ok().build();
    }

    /**
     * Pages through duplicate MAC findings that overlap the time range. Each finding is expanded
     * with its stacks, resolved addresses, tap names, active flag and matching exclusions. The
     * total in the response counts all matches, not just the returned page.
     */
    @GET
    @Path("/duplicates")
    @Operation(
            operationId = "findDuplicateMacFindings",
            summary = "List duplicate MAC findings of a tenant",
            description = "Returns the findings of the tenant that were active at any point inside the time range, " +
                    "most recently seen first by default. A finding is one MAC address and the TCP stacks that used " +
                    "it at the same time. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Findings found.",
                    content = @Content(schema = @Schema(implementation = DuplicateMacFindingsListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown sorting column or direction, page size above 250 or negative offset.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findAllDuplicates(@Parameter(hidden = true) @Context SecurityContext sc,
                                      @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                      @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                      @Parameter(description = "JSON encoded filter definition as produced by the web " +
                                              "interface filter builder. Fields: mac, stack_count, session_count.")
                                      @QueryParam("filters") String filtersParameter,
                                      @Parameter(description = "Time range selector. Accepts the same format as the " +
                                              "web interface time range picker. A finding matches when it was active " +
                                              "at any point inside the range.")
                                      @QueryParam("time_range") @Valid String timeRangeParameter,
                                      @Parameter(description = "Sorting column: MAC, STACK_COUNT, SESSION_COUNT, " +
                                              "FIRST_SEEN or LAST_SEEN. Defaults to LAST_SEEN.")
                                      @QueryParam("order_column") @Nullable String orderColumnParam,
                                      @Parameter(description = "Sorting direction, ASC or DESC.")
                                      @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                      @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                                      @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Organization and tenant arrive as query parameters here, unlike the management
        // endpoints, which take them from the path.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // Only the upper page size bound and a negative offset are rejected. For example limit 300
        // or offset -1 gives 400, while limit 250 with offset 0 passes on.
        if (limit > MAXIMUM_PAGE_SIZE || offset < 0) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // The filter string is turned into a Filters object that is used unchanged for both the
        // count and the page query, so the total and the page describe the same set.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // The time range parser comes from TapDataHandlingResource. Its result selects findings
        // that were active at any point inside the range, per the operation description.
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // Defaults give newest activity first: LAST_SEEN descending. They stay in effect unless
        // both sorting parameters are given.
        AssetIdentity.DuplicateOrderColumn orderColumn = AssetIdentity.DuplicateOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        // Sorting is only overridden when both column and direction are present. A lone
        // order_column or a lone order_direction is ignored and the defaults apply.
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Matching is case-insensitive through toUpperCase, so "session_count" and
                // "SESSION_COUNT" both select DuplicateOrderColumn.SESSION_COUNT.
                orderColumn = AssetIdentity.DuplicateOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                // valueOf throws IllegalArgumentException for a name that is not a constant of the
                // enum. Either an unknown column or an unknown direction ends up here as 400.
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        // The identity component owns the duplicate, change and link queries, and this method
        // keeps one reference to it for the rest of the request.
        AssetIdentity identity = tormera.getAssetsManager().identity();
        // Read once per request. Each finding's active flag is computed against the duplicate
        // window in this object, so all findings on one page are judged against the same value.
        AssetIdentityConfiguration config = identity.getConfiguration(organizationId, tenantId);
        // The enabled exclusions of the tenant are compiled once into entry and matcher pairs and
        // then reused for every finding on the page instead of being rebuilt per finding.
        Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions = identity.exclusions()
                .compileEnabled(organizationId, tenantId);
        // A single instance serves every finding on the page, so all address and MAC lookups for
        // this request go through one object.
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The total is taken with filters and time range but without limit or offset, so it is the
        // count across all pages. For example 612 matches with limit 50 gives total 612 and at
        // most 50 findings.
        long total = identity.countDuplicateFindings(filters, timeRange, organizationId, tenantId);
        List<DuplicateMacFindingResponse> findings = Lists.newArrayList();
        // Fetches one page with the chosen order, limit and offset. Each entry is converted with
        // the shared configuration, exclusions and address helper.
        for (DuplicateMacFindingEntry finding : identity.findAllDuplicateFindings(filters, timeRange, orderColumn,
                orderDirection, limit, offset, organizationId, tenantId)) {
            findings.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        // The list response pairs the page with the total so the client can compute the number of
        // pages.
        return Response.ok(DuplicateMacFindingsListResponse.create(total, findings)).build();
    }

    /**
     * Returns a single duplicate finding, expanded the same way as the list endpoint by reusing
     * the same toResponse overload.
     */
    @GET
    @Path("/duplicates/show/{finding_uuid}")
    @Operation(
            operationId = "findDuplicateMacFinding",
            summary = "Get a duplicate MAC finding",
            description = "Returns one finding with every stack that used the address, their sessions, " +
                    "sample destinations and source port range."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Finding found.",
                    content = @Content(schema = @Schema(implementation = DuplicateMacFindingResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Finding, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findDuplicate(@Parameter(hidden = true) @Context SecurityContext sc,
                                  @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                  @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                  @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        AssetIdentity identity = tormera.getAssetsManager().identity();
        // The lookup is given the organization and tenant along with the UUID. A UUID that this
        // lookup does not return for the tenant is answered with 404.
        Optional<DuplicateMacFindingEntry> finding = identity.findDuplicateFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Configuration, exclusions and the address helper are built inline because only one
        // finding is converted. The result is the same shape as one element of the list endpoint.
        return Response.ok(toResponse(finding.get(), identity.getConfiguration(organizationId, tenantId),
                identity.exclusions().compileEnabled(organizationId, tenantId),
                new ReconAddressResponses(tormera), organizationId, tenantId)).build();
    }

    /**
     * Removes one duplicate finding. As the operation description says, detection can recreate it
     * later, so this clears the record rather than silencing the condition.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/duplicates/organization/{organization_id}/tenant/{tenant_id}/show/{finding_uuid}")
    @Operation(
            operationId = "deleteDuplicateMacFinding",
            summary = "Delete a duplicate MAC finding",
            description = "Deletes a finding. It is created again if the stacks keep sharing the address. " +
                    "Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Finding deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Finding, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteDuplicate(@Parameter(hidden = true) @Context SecurityContext sc,
                                    @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                    @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                    @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        AssetIdentity identity = tormera.getAssetsManager().identity();
        // The finding is looked up with the tenant scope before anything is deleted. Only the id
        // from that result reaches the delete call, so a UUID that is unknown for this tenant ends
        // in 404 and deletes nothing.
        Optional<DuplicateMacFindingEntry> finding = identity.findDuplicateFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletes by the internal id of the entry found above, not by the UUID the caller sent.
        identity.deleteDuplicateFinding(finding.get().id());

        return Response.ok().build();
    }

    /**
     * Bulk delete by UUID list. The list is handed to the identity component together with the
     * tenant scope, which per the operation description skips UUIDs that are not found.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/duplicates/organization/{organization_id}/tenant/{tenant_id}/many/delete")
    @Operation(
            operationId = "deleteDuplicateMacFindings",
            summary = "Delete multiple findings",
            description = "Deletes every finding in the list that belongs to the tenant. Unknown UUIDs are " +
                    "skipped. At most 250 UUIDs per call. Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Duplicatemacfindings deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Missing request body or more than 250 UUIDs.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteDuplicateMacFindings(@Parameter(hidden = true) @Context SecurityContext sc,
                                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                               @RequestBody(description = "The UUIDs of the findings to delete.",
                                                       required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                                               UUIDListRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // A missing body, a body without a uuids list, or more than 250 UUIDs is answered with
        // 400. Exactly 250 is accepted.
        if (req == null || req.uuids() == null || req.uuids().size() > MAXIMUM_PAGE_SIZE) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        // An empty list returns 200 without calling the identity component at all.
        if (!req.uuids().isEmpty()) {
            tormera.getAssetsManager().identity().deleteDuplicateFindings(req.uuids(), organizationId, tenantId);
        }

        return Response.ok().build();
    }

    /**
     * Deletes every duplicate finding that matches the filters and overlaps the time range, with
     * no paging involved. It uses the same filter and time range parsing as the list endpoint so
     * it can remove what the list showed across all pages.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/duplicates/organization/{organization_id}/tenant/{tenant_id}/filtered/delete")
    @Operation(
            operationId = "deleteFilteredDuplicateMacFindings",
            summary = "Delete all matching findings",
            description = "Deletes every finding of the tenant that was active at any point inside the " +
                    "time range and matches the filters, not only the findings of one page. Requires the " +
                    "ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Matching findings deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteFilteredDuplicateMacFindings(@Parameter(hidden = true) @Context SecurityContext sc,
                                                       @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                                       @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                                       @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.")
                                                       @QueryParam("filters") String filtersParameter,
                                                       @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.")
                                                       @QueryParam("time_range") @Valid String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // No limit or offset is passed, so the call covers the whole matching set.
        tormera.getAssetsManager().identity().deleteDuplicateFindings(
                FilterParser.parseFiltersQueryParameter(filtersParameter),
                parseTimeRangeQueryParameter(timeRangeParameter),
                organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Pages through identity change findings, mirroring findAllDuplicates. The columns differ
     * (MAC, SCORE, FIRST_SEEN, LAST_SEEN), and each finding reports its score against the
     * configured threshold.
     */
    @GET
    @Path("/changes")
    @Operation(
            operationId = "findIdentityChangeFindings",
            summary = "List identity change findings of a tenant",
            description = "Returns the findings of the tenant that were active at any point inside the time " +
                    "range, most recently seen first by default. A finding is one established asset whose " +
                    "identity changed enough inside the detection window to reach the score threshold. " +
                    "Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Findings found.",
                    content = @Content(schema = @Schema(implementation = IdentityChangeFindingsListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown sorting column or direction, page size above 250 or negative offset.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findAllChanges(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                   @Parameter(description = "JSON encoded filter definition as produced by the web " +
                                           "interface filter builder. Fields: mac, score, previous_fingerprint, " +
                                           "new_fingerprint.")
                                   @QueryParam("filters") String filtersParameter,
                                   @Parameter(description = "Time range selector. Accepts the same format as the " +
                                           "web interface time range picker. A finding matches when it was active " +
                                           "at any point inside the range.")
                                   @QueryParam("time_range") @Valid String timeRangeParameter,
                                   @Parameter(description = "Sorting column: MAC, SCORE, FIRST_SEEN or LAST_SEEN. " +
                                           "Defaults to LAST_SEEN.")
                                   @QueryParam("order_column") @Nullable String orderColumnParam,
                                   @Parameter(description = "Sorting direction, ASC or DESC.")
                                   @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                   @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                                   @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (limit > MAXIMUM_PAGE_SIZE || offset < 0) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // The default is LAST_SEEN descending, as for duplicates. A single sorting parameter
        // without the other again leaves these defaults in place.
        AssetIdentity.ChangeOrderColumn orderColumn = AssetIdentity.ChangeOrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                orderColumn = AssetIdentity.ChangeOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        AssetIdentity identity = tormera.getAssetsManager().identity();
        AssetIdentityConfiguration config = identity.getConfiguration(organizationId, tenantId);
        Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions = identity.exclusions()
                .compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The total ignores limit and offset, so it counts every change finding that matches the
        // filters and time range.
        long total = identity.countChangeFindings(filters, timeRange, organizationId, tenantId);
        List<IdentityChangeFindingResponse> findings = Lists.newArrayList();
        for (IdentityChangeFindingEntry finding : identity.findAllChangeFindings(filters, timeRange, orderColumn,
                orderDirection, limit, offset, organizationId, tenantId)) {
            // The change overload of toResponse is picked by the entry type. It uses the change
            // window and score threshold from the shared configuration.
            findings.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        return Response.ok(IdentityChangeFindingsListResponse.create(total, findings)).build();
    }

    /**
     * Returns a single identity change finding with every scored change, built through the same
     * conversion as the list.
     */
    @GET
    @Path("/changes/show/{finding_uuid}")
    @Operation(
            operationId = "findIdentityChangeFinding",
            summary = "Get an identity change finding",
            description = "Returns one finding with every scored change: what was presented before, what " +
                    "is presented now, and when the new value was first seen."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Finding found.",
                    content = @Content(schema = @Schema(implementation = IdentityChangeFindingResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Finding, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findChange(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        AssetIdentity identity = tormera.getAssetsManager().identity();
        Optional<IdentityChangeFindingEntry> finding = identity.findChangeFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The configuration is loaded per call because the response carries the current score
        // threshold and an active flag based on the current change window.
        return Response.ok(toResponse(finding.get(), identity.getConfiguration(organizationId, tenantId),
                identity.exclusions().compileEnabled(organizationId, tenantId),
                new ReconAddressResponses(tormera), organizationId, tenantId)).build();
    }

    /**
     * Removes one change finding after a tenant-scoped lookup. Per the operation description, the
     * finding can be created again while its changes stay inside the detection window.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/changes/organization/{organization_id}/tenant/{tenant_id}/show/{finding_uuid}")
    @Operation(
            operationId = "deleteIdentityChangeFinding",
            summary = "Delete an identity change finding",
            description = "Deletes a finding. It is created again while the changes stay inside the " +
                    "detection window. Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Finding deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Finding, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteChange(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                 @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        AssetIdentity identity = tormera.getAssetsManager().identity();
        Optional<IdentityChangeFindingEntry> finding = identity.findChangeFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Only an entry found for this tenant reaches the delete, and it is deleted by its
        // internal id.
        identity.deleteChangeFinding(finding.get().id());

        return Response.ok().build();
    }

    /**
     * Bulk delete of change findings. It has the same body checks and the same empty-list short
     * cut as the duplicate bulk delete.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/changes/organization/{organization_id}/tenant/{tenant_id}/many/delete")
    @Operation(
            operationId = "deleteIdentityChangeFindings",
            summary = "Delete multiple findings",
            description = "Deletes every finding in the list that belongs to the tenant. Unknown UUIDs are " +
                    "skipped. At most 250 UUIDs per call. Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Identitychangefindings deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Missing request body or more than 250 UUIDs.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteIdentityChangeFindings(@Parameter(hidden = true) @Context SecurityContext sc,
                                                 @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                                 @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                                 @RequestBody(description = "The UUIDs of the findings to delete.",
                                                         required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                                                 UUIDListRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // Null body, null list and lists over 250 UUIDs all give 400 before any database work.
        if (req == null || req.uuids() == null || req.uuids().size() > MAXIMUM_PAGE_SIZE) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        if (!req.uuids().isEmpty()) {
            tormera.getAssetsManager().identity().deleteChangeFindings(req.uuids(), organizationId, tenantId);
        }

        return Response.ok().build();
    }

    /**
     * Deletes all change findings that match the filters and overlap the time range, regardless of
     * page.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/changes/organization/{organization_id}/tenant/{tenant_id}/filtered/delete")
    @Operation(
            operationId = "deleteFilteredIdentityChangeFindings",
            summary = "Delete all matching findings",
            description = "Deletes every finding of the tenant that was active at any point inside the " +
                    "time range and matches the filters, not only the findings of one page. Requires the " +
                    "ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Matching findings deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteFilteredIdentityChangeFindings(@Parameter(hidden = true) @Context SecurityContext sc,
                                                         @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                                         @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                                         @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.")
                                                         @QueryParam("filters") String filtersParameter,
                                                         @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.")
                                                         @QueryParam("time_range") @Valid String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Filters and time range are parsed exactly as in findAllChanges, so this removes the set
        // that endpoint lists.
        tormera.getAssetsManager().identity().deleteChangeFindings(
                FilterParser.parseFiltersQueryParameter(filtersParameter),
                parseTimeRangeQueryParameter(timeRangeParameter),
                organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Pages through links between assets. Unlike the finding lists, the time range here applies to
     * the detection time. No configuration or exclusions are involved.
     */
    @GET
    @Path("/links")
    @Operation(
            operationId = "findAssetLinks",
            summary = "List links between assets of a tenant",
            description = "Returns the links detected inside the time range, newest first by default. A " +
                    "link says that a new asset is probably a known device that moved to a new MAC address " +
                    "(kind SUCCESSOR), or a device that alternates between two addresses (kind ALTERNATE). " +
                    "Links are OPEN until a user confirms or dismisses them. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Links found.",
                    content = @Content(schema = @Schema(implementation = AssetLinksListResponse.class))
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown sorting column or direction, page size above 250 or negative offset.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findAllLinks(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                 @Parameter(description = "JSON encoded filter definition as produced by the web " +
                                         "interface filter builder. Fields: predecessor_mac, successor_mac, kind, " +
                                         "status, confidence.")
                                 @QueryParam("filters") String filtersParameter,
                                 @Parameter(description = "Time range selector over the detection time. Accepts " +
                                         "the same format as the web interface time range picker.")
                                 @QueryParam("time_range") @Valid String timeRangeParameter,
                                 @Parameter(description = "Sorting column: PREDECESSOR_MAC, SUCCESSOR_MAC, KIND, " +
                                         "CONFIDENCE, STATUS, SUCCESSOR_FIRST_SEEN or DETECTED_AT. Defaults to " +
                                         "DETECTED_AT.")
                                 @QueryParam("order_column") @Nullable String orderColumnParam,
                                 @Parameter(description = "Sorting direction, ASC or DESC.")
                                 @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                 @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                                 @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (limit > MAXIMUM_PAGE_SIZE || offset < 0) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // Links default to DETECTED_AT descending, so the newest detections come first.
        AssetIdentity.LinkOrderColumn orderColumn = AssetIdentity.LinkOrderColumn.DETECTED_AT;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                orderColumn = AssetIdentity.LinkOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        // Only the address helper is needed. The link overload of toResponse takes no
        // configuration and no exclusions, so neither is loaded here.
        AssetIdentity identity = tormera.getAssetsManager().identity();
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // Counts all links matching filters and time range, independent of the page.
        long total = identity.countLinks(filters, timeRange, organizationId, tenantId);
        List<AssetLinkResponse> links = Lists.newArrayList();
        for (AssetLinkEntry link : identity.findAllLinks(filters, timeRange, orderColumn, orderDirection,
                limit, offset, organizationId, tenantId)) {
            // Each link becomes a response with both MACs resolved and its evidence list copied
            // over.
            links.add(toResponse(link, addresses, organizationId, tenantId));
        }

        return Response.ok(AssetLinksListResponse.create(total, links)).build();
    }

    /**
     * Returns one link and its evidence, scoped by organization and tenant from the query
     * parameters.
     */
    @GET
    @Path("/links/show/{link_uuid}")
    @Operation(
            operationId = "findAssetLink",
            summary = "Get a link between two assets",
            description = "Returns one link with the evidence that the two assets are one device."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Link found.",
                    content = @Content(schema = @Schema(implementation = AssetLinkResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Link, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response findLink(@Parameter(hidden = true) @Context SecurityContext sc,
                             @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                             @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                             @Parameter(description = "Link UUID.") @PathParam("link_uuid") UUID linkUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // A link that the tenant-scoped lookup does not return gives 404.
        Optional<AssetLinkEntry> link = tormera.getAssetsManager().identity().findLink(linkUuid, organizationId, tenantId);
        if (link.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        return Response.ok(toResponse(link.get(), new ReconAddressResponses(tormera), organizationId, tenantId)).build();
    }

    /**
     * Sets one link to OPEN, CONFIRMED or DISMISSED. The status is checked before the link is
     * looked up, so an invalid status gives 400 even for a link UUID that does not exist.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/links/organization/{organization_id}/tenant/{tenant_id}/show/{link_uuid}/status/{status}")
    @Operation(
            operationId = "setAssetLinkStatus",
            summary = "Confirm, dismiss or reopen a link between two assets",
            description = "Sets the status of a link to CONFIRMED, DISMISSED or OPEN. A dismissed link is " +
                    "not detected again, a confirmed link is kept beyond the finding retention. Requires the " +
                    "ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Status updated.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown status.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Link, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response setLinkStatus(@Parameter(hidden = true) @Context SecurityContext sc,
                                  @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                  @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                  @Parameter(description = "Link UUID.") @PathParam("link_uuid") UUID linkUuid,
                                  @Parameter(description = "CONFIRMED, DISMISSED or OPEN.") @PathParam("status") String status) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // Returns the upper-cased, trimmed status, or null for anything that is not one of the
        // three accepted words.
        String normalized = normalizeLinkStatus(status);
        if (normalized == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        AssetIdentity identity = tormera.getAssetsManager().identity();
        // The tenant-scoped lookup makes sure the status change only touches a link of this
        // tenant.
        Optional<AssetLinkEntry> link = identity.findLink(linkUuid, organizationId, tenantId);
        if (link.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The normalized upper-case string is what gets stored, so " confirmed" from the path is
        // saved as "CONFIRMED".
        identity.setLinkStatus(link.get().id(), normalized);

        return Response.ok().build();
    }

    /**
     * Deletes one link. Per the operation description, dismissing is the way to keep it from
     * coming back, because a deleted link can be detected again.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/links/organization/{organization_id}/tenant/{tenant_id}/show/{link_uuid}")
    @Operation(
            operationId = "deleteAssetLink",
            summary = "Delete a link between two assets",
            description = "Deletes a link. It can be detected again while the successor is inside the " +
                    "lookback. Dismiss a link instead to keep it from coming back. Requires the " +
                    "ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Link deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Link, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteLink(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Link UUID.") @PathParam("link_uuid") UUID linkUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        AssetIdentity identity = tormera.getAssetsManager().identity();
        Optional<AssetLinkEntry> link = identity.findLink(linkUuid, organizationId, tenantId);
        if (link.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletes by the internal id of the link found for this tenant.
        identity.deleteLink(link.get().id());

        return Response.ok().build();
    }

    /**
     * Sets the status of many links by UUID. The status, the body and the list size are all
     * checked in one condition before anything is written.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/links/organization/{organization_id}/tenant/{tenant_id}/many/status/{status}")
    @Operation(
            operationId = "setAssetLinksStatus",
            summary = "Confirm, dismiss or reopen multiple links",
            description = "Sets the status of every link in the list that belongs to the tenant to CONFIRMED, " +
                    "DISMISSED or OPEN. Unknown UUIDs are skipped. At most 250 UUIDs per call. Requires the " +
                    "ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Status updated.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown status, missing request body or more than 250 UUIDs.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response setLinksStatus(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                   @Parameter(description = "CONFIRMED, DISMISSED or OPEN.") @PathParam("status") String status,
                                   @RequestBody(description = "The UUIDs of the links.",
                                           required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                                   UUIDListRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        String normalized = normalizeLinkStatus(status);
        // Any one of these gives 400: an unknown status, a missing body, a null list or more than
        // 250 UUIDs. For example status "closed" with ten UUIDs is rejected as a whole.
        if (normalized == null || req == null || req.uuids() == null || req.uuids().size() > MAXIMUM_PAGE_SIZE) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        // An empty list with a valid status returns 200 without calling the identity component.
        if (!req.uuids().isEmpty()) {
            tormera.getAssetsManager().identity().setLinksStatus(req.uuids(), normalized, organizationId, tenantId);
        }

        return Response.ok().build();
    }

    /**
     * Sets the status of every link matching the filters and detected inside the time range,
     * regardless of page. Only the status is validated here.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/links/organization/{organization_id}/tenant/{tenant_id}/filtered/status/{status}")
    @Operation(
            operationId = "setFilteredAssetLinksStatus",
            summary = "Confirm, dismiss or reopen all matching links",
            description = "Sets the status of every link of the tenant that was detected inside the time " +
                    "range and matches the filters, not only the links of one page. Requires the " +
                    "ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Status updated.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Unknown status.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response setFilteredLinksStatus(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                           @Parameter(description = "CONFIRMED, DISMISSED or OPEN.") @PathParam("status") String status,
                                           @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.")
                                           @QueryParam("filters") String filtersParameter,
                                           @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.")
                                           @QueryParam("time_range") @Valid String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // Shares normalizeLinkStatus with the other status endpoints, so accepted spellings are
        // the same everywhere.
        String normalized = normalizeLinkStatus(status);
        if (normalized == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Filters and time range are parsed the same way as in findAllLinks, so this covers the
        // set that endpoint lists.
        tormera.getAssetsManager().identity().setLinksStatus(FilterParser.parseFiltersQueryParameter(filtersParameter),
                parseTimeRangeQueryParameter(timeRangeParameter), normalized, organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Accepts a link status case-insensitively, ignoring surrounding whitespace. It returns the
     * canonical upper-case form, or null when the value is not OPEN, CONFIRMED or DISMISSED.
     * Callers map null to 400.
     */
    @Nullable
    private static String normalizeLinkStatus(@Nullable String status) {
        // A null status becomes an empty string, which fails the comparisons below. For example "
        // Dismissed " becomes "DISMISSED" and passes, while null gives null.
        String normalized = status == null ? "" : status.trim().toUpperCase();
        // Exact comparison against the three accepted values. Anything else, including an empty
        // string, ends in null.
        if (!normalized.equals("OPEN")
                && !normalized.equals("CONFIRMED")
                && !normalized.equals("DISMISSED")) {
            return null;
        }

        return normalized;
    }

    /**
     * Bulk delete of links by UUID, with the same body checks and empty-list short cut as the
     * finding bulk deletes.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/links/organization/{organization_id}/tenant/{tenant_id}/many/delete")
    @Operation(
            operationId = "deleteAssetLinks",
            summary = "Delete multiple links",
            description = "Deletes every link in the list that belongs to the tenant. Unknown UUIDs are " +
                    "skipped. At most 250 UUIDs per call. Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Assetlinks deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Missing request body or more than 250 UUIDs.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteAssetLinks(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @RequestBody(description = "The UUIDs of the links to delete.",
                                             required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                                     UUIDListRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // Null body, null list or more than 250 UUIDs gives 400.
        if (req == null || req.uuids() == null || req.uuids().size() > MAXIMUM_PAGE_SIZE) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        if (!req.uuids().isEmpty()) {
            tormera.getAssetsManager().identity().deleteLinks(req.uuids(), organizationId, tenantId);
        }

        return Response.ok().build();
    }

    /**
     * Deletes every link matching the filters and detected inside the time range, not limited to
     * one page.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/links/organization/{organization_id}/tenant/{tenant_id}/filtered/delete")
    @Operation(
            operationId = "deleteFilteredAssetLinks",
            summary = "Delete all matching links",
            description = "Deletes every link of the tenant that was detected inside the time range and " +
                    "matches the filters, not only the links of one page. Requires the ethernet_assets_manage " +
                    "feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Matching links deleted.",
                    content = @Content
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response deleteFilteredAssetLinks(@Parameter(hidden = true) @Context SecurityContext sc,
                                             @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                             @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                             @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.")
                                             @QueryParam("filters") String filtersParameter,
                                             @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.")
                                             @QueryParam("time_range") @Valid String timeRangeParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // No paging arguments are passed, so the whole matching set is affected.
        tormera.getAssetsManager().identity().deleteLinks(FilterParser.parseFiltersQueryParameter(filtersParameter),
                parseTimeRangeQueryParameter(timeRangeParameter), organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Gathers everything the asset details page needs about one asset's identity in one call. It
     * returns up to ten of each finding kind from the last 30 days with their full counts, plus
     * the links returned by findOpenLinksOfMac, all keyed by the asset's MAC address.
     */
    @GET
    @Path("/asset/{asset_uuid}")
    @Operation(
            operationId = "findAssetIdentitySummary",
            summary = "Get the identity findings and links of one asset",
            description = "Returns the newest duplicate MAC and identity change findings of the asset from " +
                    "the last 30 days together with the total number of findings in that period, and every " +
                    "open or confirmed link that involves it, for the notices on the asset details page. " +
                    "Dismissed links are not included."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Summary found.",
                    content = @Content(schema = @Schema(implementation = AssetIdentitySummaryResponse.class))
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Asset, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content
            )
    })
    public Response assetSummary(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                 @Parameter(description = "Asset UUID.") @PathParam("asset_uuid") UUID assetUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The asset must exist in this tenant. Its MAC is the key for every query below, so an
        // unknown asset UUID gives 404 before any identity query runs.
        Optional<AssetEntry> asset = tormera.getAssetsManager().findAsset(assetUuid, organizationId, tenantId);
        if (asset.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Configuration, exclusions and the address helper are shared by all three lists, in the
        // same way as in the list endpoints.
        AssetIdentity identity = tormera.getAssetsManager().identity();
        AssetIdentityConfiguration config = identity.getConfiguration(organizationId, tenantId);
        Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions = identity.exclusions()
                .compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The window is measured from the server's current time. With SUMMARY_DAYS at 30, a
        // request made at noon covers from noon thirty days earlier.
        DateTime since = DateTime.now().minusDays(SUMMARY_DAYS);
        // Findings and links are looked up by MAC rather than by asset UUID, so entries stored
        // under this address are included.
        String mac = asset.get().mac();

        List<DuplicateMacFindingResponse> duplicates = Lists.newArrayList();
        // At most SUMMARY_LIMIT duplicate findings of this MAC seen since the window start are
        // converted.
        for (DuplicateMacFindingEntry finding : identity.findDuplicateFindingsOfMac(mac, organizationId, tenantId,
                since, SUMMARY_LIMIT)) {
            duplicates.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        List<IdentityChangeFindingResponse> changes = Lists.newArrayList();
        // At most SUMMARY_LIMIT change findings of this MAC from the same window are converted.
        for (IdentityChangeFindingEntry finding : identity.findChangeFindingsOfMac(mac, organizationId, tenantId,
                since, SUMMARY_LIMIT)) {
            changes.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        List<AssetLinkResponse> links = Lists.newArrayList();
        // No start of window is passed for links, only the limit, so links are not bounded by the
        // 30 days.
        for (AssetLinkEntry link : identity.findOpenLinksOfMac(mac, organizationId, tenantId, SUMMARY_LIMIT)) {
            links.add(toResponse(link, addresses, organizationId, tenantId));
        }

        // Counts use the same MAC and start of window as the lists but no limit. For example 37
        // duplicate findings give a list of 10 and a total of 37.
        long duplicatesTotal = identity.countDuplicateFindingsOfMac(mac, organizationId, tenantId, since);
        long changesTotal = identity.countChangeFindingsOfMac(mac, organizationId, tenantId, since);

        // SUMMARY_DAYS is sent along so the client can label the totals with the period they
        // cover.
        return Response.ok(AssetIdentitySummaryResponse.create(duplicates, duplicatesTotal, changes, changesTotal,
                links, SUMMARY_DAYS)).build();
    }

    /**
     * Expands a duplicate finding into its response. Each stack gets resolved source and
     * destination addresses, the fingerprint and its short id, and the port range. The finding
     * gets tap names, matching exclusions and an active flag derived from the duplicate window.
     */
    private DuplicateMacFindingResponse toResponse(DuplicateMacFindingEntry finding,
                                                   AssetIdentityConfiguration config,
                                                   Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions,
                                                   ReconAddressResponses addresses,
                                                   UUID organizationId,
                                                   UUID tenantId) {
        List<DuplicateMacStackResponse> stacks = Lists.newArrayList();
        // One response element per stack in the order the entry stores them. Stacks with no
        // resolvable addresses still appear, only with empty address lists.
        for (DuplicateMacStack stack : finding.stacks()) {
            // Source addresses are resolved with no port and with the finding's MAC as context,
            // over TCP. Any that resolve to null are dropped.
            List<L4AddressResponse> sources = stack.sourceAddresses().stream()
                    .map(a -> addresses.addressResponse(a, null, finding.mac(), L4Type.TCP, organizationId, tenantId))
                    .filter(Objects::nonNull)
                    .toList();

            // Destinations without a resolvable address are left out.
            List<DuplicateMacDestinationResponse> destinations = stack.destinations().stream()
                    .map(d -> {
                        // Destinations are resolved with their port and without a MAC, since the
                        // MAC of the finding belongs to the source side.
                        L4AddressResponse address = addresses.addressResponse(d.address(), d.port(), null, L4Type.TCP,
                                organizationId, tenantId);
                        // The per-destination session and byte counts are carried over unchanged
                        // next to the resolved address.
                        return address == null ? null : DuplicateMacDestinationResponse.create(address, d.sessions(), d.bytes());
                    })
                    .filter(Objects::nonNull)
                    .toList();

            // Stack first and last seen times are stored as strings and parsed here with
            // DateTime.parse. The destination count comes from the stack itself, so it can differ
            // from the size of the filtered destinations list.
            stacks.add(DuplicateMacStackResponse.create(
                    stack.fingerprint(),
                    TcpSignature.shortId(stack.fingerprint()),
                    stack.signatures(),
                    stack.sessions(),
                    DateTime.parse(stack.firstSeen()),
                    DateTime.parse(stack.lastSeen()),
                    sources,
                    destinations,
                    stack.destinationCount(),
                    stack.sourcePortMin(),
                    stack.sourcePortMax(),
                    stack.taps()
            ));
        }

        // Every tap UUID recorded on the finding is listed. If findTap returns nothing for a UUID,
        // the name is null rather than the tap being dropped.
        List<SpoofingTapResponse> taps = Lists.newArrayList();
        for (UUID tapUuid : finding.tapUuids()) {
            // The tap name is looked up live through the tap manager, so a renamed tap shows its
            // current name.
            taps.add(SpoofingTapResponse.create(
                    tapUuid,
                    tormera.getTapManager().findTap(tapUuid).map(Tap::name).orElse(null)
            ));
        }

        // The active flag is true when the last sighting is newer than now minus the duplicate
        // window. With a 15-minute window, a finding last seen 10 minutes ago is active and one
        // seen 20 minutes ago is not. The window is also sent so the client can explain the flag.
        return DuplicateMacFindingResponse.create(
                finding.uuid(),
                finding.mac(),
                addresses.macResponse(finding.mac(), organizationId, tenantId),
                stacks,
                finding.stackCount(),
                finding.sessionCount(),
                finding.lastSeen().isAfter(DateTime.now().minusMinutes(config.duplicateWindowMinutes())),
                config.duplicateWindowMinutes(),
                taps,
                exclusionReferences(exclusions, finding.mac()),
                finding.firstSeen(),
                finding.lastSeen(),
                finding.createdAt()
        );
    }

    /**
     * Expands a change finding with each scored change and the configured threshold next to the
     * finding's score. Its active flag uses the change window in hours.
     */
    private IdentityChangeFindingResponse toResponse(IdentityChangeFindingEntry finding,
                                                     AssetIdentityConfiguration config,
                                                     Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions,
                                                     ReconAddressResponses addresses,
                                                     UUID organizationId,
                                                     UUID tenantId) {
        List<IdentityChangeResponse> changes = Lists.newArrayList();
        // Each change keeps its signal, weight and previous and new values. Its seenAt string is
        // parsed into a DateTime for the response.
        for (IdentityChange change : finding.changes()) {
            changes.add(IdentityChangeResponse.create(
                    change.signal(),
                    change.weight(),
                    change.previousValue(),
                    change.newValue(),
                    DateTime.parse(change.seenAt())
            ));
        }

        // Active means last seen after now minus the change window. With a 24-hour window, a
        // finding last seen 30 hours ago is inactive. The current score threshold is sent so the
        // client can compare it with the score.
        return IdentityChangeFindingResponse.create(
                finding.uuid(),
                finding.mac(),
                addresses.macResponse(finding.mac(), organizationId, tenantId),
                finding.score(),
                config.changeScoreThreshold(),
                changes,
                finding.previousFingerprint(),
                finding.newFingerprint(),
                finding.lastSeen().isAfter(DateTime.now().minusHours(config.changeWindowHours())),
                exclusionReferences(exclusions, finding.mac()),
                finding.firstSeen(),
                finding.lastSeen(),
                finding.createdAt()
        );
    }

    /**
     * Builds a link response with both MACs resolved through the address helper and the evidence
     * entries copied one to one. It takes no configuration or exclusions, unlike the finding
     * overloads.
     */
    private AssetLinkResponse toResponse(AssetLinkEntry link,
                                         ReconAddressResponses addresses,
                                         UUID organizationId,
                                         UUID tenantId) {
        List<AssetLinkEvidenceResponse> evidence = Lists.newArrayList();
        // Evidence keeps its signal, weight and value in stored order. No recalculation of the
        // link's confidence happens here.
        for (AssetLinkEvidence e : link.evidence()) {
            evidence.add(AssetLinkEvidenceResponse.create(e.signal(), e.weight(), e.value()));
        }

        // The stored kind, confidence, status and timestamps are passed through unchanged. Only
        // the two MAC response objects are computed at this point.
        return AssetLinkResponse.create(
                link.uuid(),
                link.predecessorMac(),
                addresses.macResponse(link.predecessorMac(), organizationId, tenantId),
                link.successorMac(),
                addresses.macResponse(link.successorMac(), organizationId, tenantId),
                link.kind(),
                link.confidence(),
                evidence,
                link.status(),
                link.predecessorLastSeen(),
                link.successorFirstSeen(),
                link.detectedAt(),
                link.updatedAt()
        );
    }

    /**
     * Lists the enabled exclusions that match a MAC as UUID and name pairs, so a finding can show
     * why it may be excluded. The compiled map is built once per request by the caller.
     */
    private static List<AssetIdentityExclusionReferenceResponse> exclusionReferences(
            Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions,
            String mac) {
        // Matching is delegated to AssetIdentityExclusions.findAllMatchingMac over the compiled
        // matchers. Only the UUID and name of each matching entry are kept.
        return AssetIdentityExclusions.findAllMatchingMac(exclusions, mac).stream()
                .map(e -> AssetIdentityExclusionReferenceResponse.create(e.uuid(), e.name()))
                .collect(Collectors.toList());
    }

    /**
     * Describes one boolean setting. The current value is read through the identity component for
     * this tenant, and key name, default, restart flag and constraints come from the registry key.
     * A key without a default or constraints yields null and an empty list.
     */
    private ConfigurationEntryResponse booleanEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getAssetsManager().identity().booleanValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.BOOLEAN,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "assets-identity-config"
        );
    }

    /**
     * Same as booleanEntry but reads the value as an integer through intValue and marks it NUMBER,
     * so the client renders a number field with the key's constraints.
     */
    private ConfigurationEntryResponse numberEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getAssetsManager().identity().intValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.NUMBER,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "assets-identity-config"
        );
    }

}

/*
 * Exposes a tenant's DHCP fingerprint exclusions over REST: list, fetch, preview, create, update,
 * enable or disable, and delete. Every endpoint first checks that the caller can reach the
 * organization and tenant, then works through the exclusion store held by the node's ethernet DHCP
 * component. Write requests pass through one validation path: name and description are checked
 * here, and the MAC and transaction-type criteria are normalized by the store's Criteria type,
 * which may reject them. Every exclusion sent back is enriched with its current impact: a matcher
 * is built from the stored criteria, and each known asset it covers is resolved into a MAC
 * response with vendor, asset and context data.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.context.db.MacAddressContextEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.dhcp.DHCPFingerprintExclusionMatcher;
import app.tormera.core.ethernet.dhcp.DHCPFingerprintExclusions;
import app.tormera.core.ethernet.dhcp.db.DHCPFingerprintExclusionEntry;
import app.tormera.core.rest.RestHelpers;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.rest.requests.DHCPFingerprintExclusionRequest;
import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.dhcp.DHCPFingerprintExclusionImpactResponse;
import app.tormera.core.rest.responses.ethernet.dhcp.DHCPFingerprintExclusionMatchedAssetResponse;
import app.tormera.core.rest.responses.ethernet.dhcp.DHCPFingerprintExclusionResponse;
import app.tormera.core.rest.responses.ethernet.dhcp.DHCPFingerprintExclusionsListResponse;
import app.tormera.core.rest.responses.misc.ErrorResponse;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.rest.security.PermissionLevel;
import app.tormera.plugin.rest.security.RESTSecured;

import com.google.common.collect.Lists;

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

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Inherits passedTenantDataAccessible and getAuthenticatedUser from TapDataHandlingResource, and
 * every handler here starts with that tenant check. The class-level PermissionLevel.ANY lets any
 * authenticated user read, while the preview and write methods add the feature permission in their
 * own annotations.
 */
@Path("/api/ethernet/dhcp/fingerprints/exclusions")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "DHCP Fingerprint Exclusions", description = "Exclusions keep assets with known flaky DHCP fingerprints from raising the \"new DHCP fingerprint\" alert. " +
        "An exclusion is a MAC address or a vendor prefix, optionally limited to certain DHCP transaction types. " +
        "Tormera keeps updating the fingerprints of excluded assets, it only stops alerting on changes. " +
        "Use them for devices that legitimately alternate between DHCP clients, like dual-boot machines, or for device classes whose firmware randomizes DHCP options.")
public class DHCPFingerprintExclusionsResource extends TapDataHandlingResource {

    /**
     * Feature permission required by preview, create, update, setEnabled and delete. The two GET
     * endpoints omit it, so any user who can reach the tenant can read exclusions.
     */
    private static final String MANAGE_PERMISSION = "ethernet_assets_manage";

    /**
     * The name limit is applied after trimming, so "  Lab  " counts as three characters.
     */
    private static final int MAXIMUM_NAME_LENGTH = 128;
    /**
     * Unlike the name, the description is measured before trimming, so surrounding whitespace
     * counts toward this limit.
     */
    private static final int MAXIMUM_DESCRIPTION_LENGTH = 10000;

    /**
     * Field-injected node that gives access to the exclusion store, the context service, the
     * assets manager and the OUI service.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Lists one page of exclusions and reports a total taken from the same filters without limit
     * and offset, so a client can compute the page count. Each row runs its own impact calculation
     * and per-asset lookups through toResponse, so the cost grows with page size times covered
     * assets.
     */
    @GET
    @Operation(
            operationId = "findDhcpFingerprintExclusions",
            summary = "List DHCP fingerprint exclusions of a tenant",
            description = "Returns the exclusions of the tenant, sorted by name by default. Each exclusion includes which known " +
                    "assets it currently covers. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusions found.", content = @Content(schema = @Schema(implementation = DHCPFingerprintExclusionsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Fields: name, description, enabled, mac, match_count.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Sorting column: NAME, ENABLED, MAC, LAST_MATCHED_AT, MATCH_COUNT, CREATED_AT or UPDATED_AT. Defaults to NAME.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // An inaccessible organization or tenant gets the same 404 as a missing one, and no
        // exclusion data is touched.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        // The defaults of NAME ascending apply unless both sorting parameters are present; a
        // request that sends only one of them is silently sorted by name.
        DHCPFingerprintExclusions.OrderColumn orderColumn = DHCPFingerprintExclusions.OrderColumn.NAME;
        OrderDirection orderDirection = OrderDirection.ASC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Input is upper-cased first, so "match_count" and "desc" are accepted. valueOf
                // throws IllegalArgumentException for any unknown constant, which becomes a 400
                // with an empty body.
                orderColumn = DHCPFingerprintExclusions.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        final DHCPFingerprintExclusions exclusions = tormera.getEthernet().dhcp().fingerprintExclusions();
        // The count uses the same filters and tenant scope as findAll, so total and page contents
        // stay consistent as long as no writes happen in between.
        final long total = exclusions.count(filters, organizationId, tenantId);

        final List<DHCPFingerprintExclusionResponse> result = Lists.newArrayList();
        for (DHCPFingerprintExclusionEntry exclusion : exclusions.findAll(
                filters, orderColumn, orderDirection, limit, offset, organizationId, tenantId
        )) {
            // Impact is calculated against the tenant from the query, which is the same tenant the
            // exclusions were loaded from.
            result.add(toResponse(exclusion, organizationId, tenantId));
        }

        return Response.ok(DHCPFingerprintExclusionsListResponse.create(total, result)).build();
    }

    @GET
    @Path("/show/{exclusion_uuid}")
    @Operation(
            operationId = "findDhcpFingerprintExclusion",
            summary = "Get a DHCP fingerprint exclusion",
            description = "Returns one exclusion, including which known assets it currently covers."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion found.", content = @Content(schema = @Schema(implementation = DHCPFingerprintExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        // Same access gate as the list endpoint; 404 covers both "no such tenant" and "not
        // allowed".
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The lookup is scoped by organization and tenant, so the UUID of another tenant's
        // exclusion yields 404 here, not its data.
        Optional<DHCPFingerprintExclusionEntry> exclusion = tormera.getEthernet().dhcp()
                .fingerprintExclusions().find(exclusionUuid, organizationId, tenantId);
        if (exclusion.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        return Response.ok(toResponse(exclusion.get(), organizationId, tenantId)).build();
    }

    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/preview")
    @Operation(
            operationId = "previewDhcpFingerprintExclusion",
            summary = "Preview which known assets an exclusion would cover",
            description = "Validates the criteria and returns the known assets they match, without saving anything. " +
                    "Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Impact calculated.", content = @Content(schema = @Schema(implementation = DHCPFingerprintExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response preview(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                            @RequestBody(description = "The criteria. Name and description are ignored.", required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON)) DHCPFingerprintExclusionRequest req) {
        // Preview runs the same tenant gate as the write endpoints before any criteria are
        // evaluated.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final DHCPFingerprintExclusionMatcher matcher;
        try {
            // Uses the same criteria pipeline as create and update, so a preview that succeeds
            // means the criteria would also pass there. Name and description are never validated
            // on this path. Any IllegalArgumentException from construction, normalization or
            // matcher creation is returned as 422 with its message.
            matcher = criteria(req).normalized().matcher();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // Only reads known assets; nothing is stored and no exclusion is created.
        final DHCPFingerprintExclusions.Impact impact = tormera.getEthernet()
                .dhcp().fingerprintExclusions().calculateImpact(matcher, organizationId, tenantId);

        // The impact is returned alone, with no exclusion fields around it.
        return Response.ok(toResponse(impact, organizationId, tenantId)).build();
    }

    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "createDhcpFingerprintExclusion",
            summary = "Create a DHCP fingerprint exclusion",
            description = "Creates an exclusion. It takes effect with the next DHCP transaction the taps report. " +
                    "Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Exclusion created.", content = @Content(schema = @Schema(implementation = DHCPFingerprintExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response create(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @RequestBody(description = "The exclusion.", required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON)) DHCPFingerprintExclusionRequest req) {
        // Tenant access is checked before the body is validated, so an inaccessible tenant answers
        // 404 even when the body is also invalid.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final String name;
        final String description;
        final DHCPFingerprintExclusions.Criteria criteria;
        // Checks run in the order name, description, criteria, and only the first failure's
        // message reaches the client. For example, an empty name together with a bad MAC reports
        // only the name error.
        try {
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The creator's id, name and email are stored with the exclusion; the response later shows
        // only name and email.
        AuthenticatedUser user = getAuthenticatedUser(sc);
        DHCPFingerprintExclusionEntry created = tormera.getEthernet().dhcp().fingerprintExclusions().create(
                organizationId, tenantId, name, description, req.enabled() == null || req.enabled(),
                criteria, user.getUserId(), user.getName(), user.getEmail()
        );

        // Answers 201 with the stored entry read back through toResponse, including its impact.
        return Response.status(Response.Status.CREATED)
                .entity(toResponse(created, organizationId, tenantId)).build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "updateDhcpFingerprintExclusion",
            summary = "Update a DHCP fingerprint exclusion",
            description = "Replaces name, description, enabled state and all criteria of an exclusion. " +
                    "Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.", content = @Content(schema = @Schema(implementation = DHCPFingerprintExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response update(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                           @RequestBody(description = "The new exclusion data.", required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON)) DHCPFingerprintExclusionRequest req) {
        // Same tenant gate as create; the exclusion lookup below uses the path UUID within that
        // tenant.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final DHCPFingerprintExclusions exclusions = tormera.getEthernet().dhcp().fingerprintExclusions();
        // The existence check comes before body validation, so an unknown exclusion answers 404
        // even when the body is invalid too.
        Optional<DHCPFingerprintExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final String name;
        final String description;
        final DHCPFingerprintExclusions.Criteria criteria;
        try {
            // Validation is identical to create, and because every field is replaced, a client
            // must resend the current name and criteria to change only one of them.
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        exclusions.update(existing.get().id(), name, description,
                req.enabled() == null ? existing.get().enabled() : req.enabled(), criteria);

        // Reads the exclusion back instead of assembling the response from the request, so the
        // answer reflects the stored, normalized values and fresh timestamps. orElseThrow assumes
        // the row still exists right after update.
        return Response.ok(toResponse(
                exclusions.find(exclusionUuid, organizationId, tenantId).orElseThrow(),
                organizationId, tenantId
        )).build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/enabled/{enabled}")
    @Operation(
            operationId = "setDhcpFingerprintExclusionEnabled",
            summary = "Enable or disable a DHCP fingerprint exclusion",
            description = "A disabled exclusion is kept but no longer applied. " +
                    "Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response setEnabled(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                               @Parameter(description = "true or false.") @PathParam("enabled") boolean enabled) {
        // Tenant gate first; the enabled path segment is already parsed into a boolean by the
        // framework before this runs.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final DHCPFingerprintExclusions exclusions = tormera.getEthernet().dhcp().fingerprintExclusions();
        // Resolving the UUID within the tenant keeps this from toggling another tenant's exclusion
        // through its internal id.
        Optional<DHCPFingerprintExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Only the flag changes; name, criteria and match statistics stay as they are, and the
        // response carries no body.
        exclusions.setEnabled(existing.get().id(), enabled);

        return Response.ok().build();
    }

    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "deleteDhcpFingerprintExclusion",
            summary = "Delete a DHCP fingerprint exclusion",
            description = "Deletes an exclusion. Fingerprint changes of the assets it covered raise alerts again. " +
                    "Requires the ethernet_assets_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        // Same tenant gate as the other write endpoints.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final DHCPFingerprintExclusions exclusions = tormera.getEthernet().dhcp().fingerprintExclusions();
        // The delete goes by the internal id from this tenant-scoped lookup, never directly by the
        // path UUID.
        Optional<DHCPFingerprintExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Returns 200 with no body; a second delete of the same UUID finds nothing and answers
        // 404.
        exclusions.delete(existing.get().id());

        return Response.ok().build();
    }

    /**
     * Copies the MAC and transaction types from the request unchanged. All checking of them
     * happens later in normalized() and matcher(), which signal bad input with
     * IllegalArgumentException.
     */
    private static DHCPFingerprintExclusions.Criteria criteria(DHCPFingerprintExclusionRequest req) {
        return new DHCPFingerprintExclusions.Criteria(req.mac(), req.transactionTypes());
    }

    /**
     * Null is treated like an empty string, so a missing name and a whitespace-only name both fail
     * with the same message. Example: "  Office printers  " becomes "Office printers"; a trimmed
     * name of 129 characters is rejected.
     */
    private static String validateName(String name) {
        final String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("The name cannot be empty.");
        }
        if (trimmed.length() > MAXIMUM_NAME_LENGTH) {
            throw new IllegalArgumentException("The name cannot be longer than " + MAXIMUM_NAME_LENGTH + " characters.");
        }
        return trimmed;
    }

    /**
     * Null, empty and whitespace-only descriptions all become null rather than an error, so a
     * description is optional. A non-blank one is length-checked before trimming and returned
     * trimmed.
     */
    private static String validateDescription(String description) {
        if (description == null || description.trim().isEmpty()) {
            return null;
        }
        if (description.length() > MAXIMUM_DESCRIPTION_LENGTH) {
            throw new IllegalArgumentException("The description is too long.");
        }
        return description.trim();
    }

    /**
     * Builds the 422 response with an ErrorResponse body that carries the validation message, as
     * the API documentation for preview, create and update describes.
     */
    private static Response unprocessable(String message) {
        return Response.status(422).entity(ErrorResponse.create(message)).build();
    }

    /**
     * Turns a stored exclusion into its API form and recalculates its impact from current assets
     * each time, so the covered-assets list can change while the exclusion itself does not.
     */
    private DHCPFingerprintExclusionResponse toResponse(DHCPFingerprintExclusionEntry exclusion,
                                                        UUID organizationId, UUID tenantId) {
        // These defaults remain when the stored criteria no longer produce a matcher: the
        // exclusion is still listed, with no impact and macIsPrefix reported as false.
        DHCPFingerprintExclusionImpactResponse impact = null;
        boolean macIsPrefix = false;
        try {
            // The matcher is built from the stored entry, not the request, so it reflects the
            // criteria as they were saved.
            DHCPFingerprintExclusionMatcher matcher = DHCPFingerprintExclusionMatcher.create(exclusion);
            macIsPrefix = matcher.isPrefix();
            // Impact is calculated whether the exclusion is enabled or disabled, so disabled
            // exclusions still show which assets they would cover.
            impact = toResponse(
                    tormera.getEthernet().dhcp().fingerprintExclusions().calculateImpact(matcher, organizationId, tenantId),
                    organizationId, tenantId
            );
        } catch (IllegalArgumentException ignore) {
            // Invalid stored criteria: the exclusion is returned without impact.
        }

        // Match count and last-match time are copied from the stored entry as they are; this
        // method only adds macIsPrefix and impact.
        return DHCPFingerprintExclusionResponse.create(
                exclusion.uuid(),
                exclusion.name(),
                exclusion.description(),
                exclusion.enabled(),
                exclusion.mac(),
                macIsPrefix,
                exclusion.transactionTypes(),
                exclusion.matchCount(),
                exclusion.lastMatchedAt(),
                impact,
                exclusion.createdByName(),
                exclusion.createdByEmail(),
                exclusion.createdAt(),
                exclusion.updatedAt()
        );
    }

    /**
     * Converts an impact into its response. The count is taken from impact.matchingAssets() as the
     * store reports it, not from the size of the converted asset list.
     */
    private DHCPFingerprintExclusionImpactResponse toResponse(DHCPFingerprintExclusions.Impact impact,
                                                              UUID organizationId, UUID tenantId) {
        final List<DHCPFingerprintExclusionMatchedAssetResponse> assets = Lists.newArrayList();
        for (DHCPFingerprintExclusions.MatchedAsset a : impact.assets()) {
            // Every matched asset costs three lookups in buildMacResponse, which is where most of
            // the cost of the list and show endpoints goes.
            assets.add(DHCPFingerprintExclusionMatchedAssetResponse.create(
                    a.uuid(), buildMacResponse(a.mac(), organizationId, tenantId)
            ));
        }

        return DHCPFingerprintExclusionImpactResponse.create(impact.matchingAssets(), assets);
    }

    /**
     * Enriches a MAC with its OUI vendor, the tenant's asset record and the tenant's MAC context.
     * Each lookup is independent, and a missing result becomes null or an empty context instead of
     * failing the whole response.
     */
    private EthernetMacAddressResponse buildMacResponse(String mac, UUID organizationId, UUID tenantId) {
        final Optional<MacAddressContextEntry> context = tormera.getContextService()
                .findMacAddressContext(mac, organizationId, tenantId);
        // Asset lookup is scoped to the tenant, so asset UUID and active state are null for a MAC
        // that is unknown there.
        final Optional<AssetEntry> asset = tormera.getAssetsManager()
                .findAssetByMac(mac, organizationId, tenantId);

        return EthernetMacAddressResponse.create(
                mac,
                tormera.getOuiService().lookup(mac).orElse(null),
                asset.map(AssetEntry::uuid).orElse(null),
                asset.map(AssetEntry::isActive).orElse(null),
                RestHelpers.macContextEntryToResponse(context)
        );
    }

}

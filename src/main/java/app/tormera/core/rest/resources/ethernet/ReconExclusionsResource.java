/*
 * Serves the REST API for recon exclusions of one organization and tenant: listing, reading,
 * previewing, creating, updating, enabling or disabling, applying to existing scans, and deleting.
 * Every handler first runs the inherited tenant access check and answers 404 when it fails.
 * Handlers then fetch the ReconExclusions store from the injected node. Request input goes through
 * the name and description checks and through criteria(...).normalized(), and any
 * IllegalArgumentException raised on the way is returned as a 422 with its message. Stored entries
 * and impacts become responses through the two toResponse overloads, and the entry overload
 * recalculates the live impact every time it runs.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.recon.ReconExclusionMatcher;
import app.tormera.core.ethernet.recon.ReconExclusions;
import app.tormera.core.ethernet.recon.db.ReconExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.rest.requests.ReconExclusionRequest;
import app.tormera.core.rest.responses.ethernet.recon.ReconExclusionImpactResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconExclusionMatchedScanResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconExclusionResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconExclusionsListResponse;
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
 * The class-level RESTSecured with ANY applies to both read endpoints. Each of the six endpoints
 * that preview or change data also names MANAGE_PERMISSION as a feature permission.
 */
@Path("/api/ethernet/recon/scans/exclusions")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Recon Exclusions",
        description = "Exclusions keep devices out of scan detection. An exclusion is a "
                + "set of criteria for the scanning device (address or network, MAC address), "
                + "the scan types and the scanned targets (address or network). Every "
                + "criterion that is set must match. Use them for vulnerability scanners, "
                + "monitoring systems and other devices that probe the network on purpose. "
                + "An exclusion can also be applied to the existing scans, which deletes them.")
public class ReconExclusionsResource extends TapDataHandlingResource {

    /**
     * This is the feature permission required by preview, create, update, setEnabled, apply and
     * delete. The findAll and findOne endpoints do not require it.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";
    /**
     * The limit is compared with the trimmed name and counts UTF-16 chars as String.length()
     * returns them.
     */
    private static final int MAXIMUM_NAME_LENGTH = 128;
    /**
     * The limit is compared with the untrimmed description, as validateDescription shows.
     */
    private static final int MAXIMUM_DESCRIPTION_LENGTH = 10_000;

    /**
     * Every handler reaches the exclusion store through tormera.getEthernet().recon().exclusions()
     * on each call and keeps no copy in a field.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * The organization and tenant come as query parameters here, while the write endpoints take
     * them from the path. A missing limit or offset binds to 0 because the parameters are
     * primitive ints.
     */
    @GET
    @Operation(
            operationId = "findReconExclusions",
            summary = "List recon exclusions of a tenant",
            description = "Returns the exclusions of the tenant, sorted by name by default. "
                    + "Each exclusion includes which existing scans it currently applies to. "
                    + "Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusions found.",
                    content = @Content(schema = @Schema(implementation = ReconExclusionsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by " +
                                    "the web interface filter builder.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Sorting column: NAME, ENABLED, LAST_MATCHED_AT, " +
                                    "MATCH_COUNT, CREATED_AT or UPDATED_AT. Defaults to NAME.")
                                @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.")
                                @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // A failed check returns 404 rather than 403, so a tenant the caller cannot reach looks
        // the same as one that does not exist.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The parsed filters are passed to both count and findAll, so the total and the page are
        // drawn from the same filtered set.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        // These defaults produce NAME ascending when no valid sort is given.
        ReconExclusions.OrderColumn orderColumn = ReconExclusions.OrderColumn.NAME;
        OrderDirection orderDirection = OrderDirection.ASC;
        // The sort is applied only when both parameters are present. For example,
        // order_column=MATCH_COUNT with no direction is silently ignored and the list stays sorted
        // by NAME ASC.
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Upper-casing lets "match_count" or "desc" match the enum constants. An unknown
                // name makes valueOf throw, and the catch turns that into a 400.
                orderColumn = ReconExclusions.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        ReconExclusions exclusions = tormera.getEthernet().recon().exclusions();
        // The count runs separately from the paged query, so total reports every matching
        // exclusion and not just the rows on this page, which lets clients compute the number of
        // pages.
        long total = exclusions.count(filters, organizationId, tenantId);

        List<ReconExclusionResponse> result = Lists.newArrayList();
        for (ReconExclusionEntry exclusion : exclusions.findAll(
                filters, orderColumn, orderDirection, limit, offset, organizationId, tenantId)) {
            // Each entry on the page triggers its own impact calculation inside toResponse, so the
            // work grows with the page size.
            result.add(toResponse(exclusion, organizationId, tenantId));
        }

        return Response.ok(ReconExclusionsListResponse.create(total, result)).build();
    }

    /**
     * The lookup below is scoped by both organization and tenant, so an exclusion UUID that
     * belongs to another tenant yields 404.
     */
    @GET
    @Path("/show/{exclusion_uuid}")
    @Operation(
            operationId = "findReconExclusion",
            summary = "Get a recon exclusion",
            description = "Returns one exclusion, including which existing scans it currently applies to."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion found.",
                    content = @Content(schema = @Schema(implementation = ReconExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Passing the organization and tenant along with the UUID stops a caller who can access
        // one tenant from reading another tenant's exclusion by its UUID.
        Optional<ReconExclusionEntry> exclusion = tormera.getEthernet().recon().exclusions()
                .find(exclusionUuid, organizationId, tenantId);
        if (exclusion.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The response includes a freshly calculated impact, which shows the existing scans this
        // exclusion currently matches.
        return Response.ok(toResponse(exclusion.get(), organizationId, tenantId)).build();
    }

    /**
     * Nothing is written here, and the name and description in the body are never validated. Only
     * the criteria are checked.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/preview")
    @Operation(
            operationId = "previewReconExclusion",
            summary = "Preview which existing scans an exclusion would apply to",
            description = "Validates the criteria and returns the existing scans they match, "
                    + "without saving anything. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Impact calculated.",
                    content = @Content(schema = @Schema(implementation = ReconExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid criteria. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response preview(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                            @RequestBody(
                                    description = "The criteria. Name and description are ignored.",
                                    required = true,
                                    content = @Content(mediaType = MediaType.APPLICATION_JSON)) ReconExclusionRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        ReconExclusionMatcher matcher;
        try {
            // Normalization and matcher creation can each throw IllegalArgumentException, and both
            // cases end in a 422 carrying that message.
            matcher = criteria(req).normalized().matcher();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The impact is computed against the tenant's existing scans with this unsaved matcher and
        // is returned as is.
        ReconExclusions.Impact impact = tormera.getEthernet().recon().exclusions()
                .calculateImpact(matcher, organizationId, tenantId);

        return Response.ok(toResponse(impact)).build();
    }

    /**
     * The exclusion is stored first, and only afterwards, on request, is it applied to existing
     * scans.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "createReconExclusion",
            summary = "Create a recon exclusion",
            description = "Creates an exclusion. It takes effect with the next detection run. "
                    + "Pass apply_to_existing_scans to also delete the existing scans it "
                    + "matches right away. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Exclusion created.",
                    content = @Content(schema = @Schema(implementation = ReconExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response create(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @RequestBody(
                                   description = "The exclusion.",
                                   required = true,
                                   content = @Content(mediaType = MediaType.APPLICATION_JSON)) ReconExclusionRequest req) {
        // Access is checked before the body is validated, so an inaccessible tenant returns 404
        // even when the body is invalid.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        String name;
        String description;
        ReconExclusions.Criteria criteria;
        try {
            // The checks run in this order: name, description, criteria. Only the first failure's
            // message reaches the client.
            name = validateName(req.name());
            description = validateDescription(req.description());
            // The normalized criteria are what get stored, and the same object later builds the
            // matcher for applying the exclusion.
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        ReconExclusions exclusions = tormera.getEthernet().recon().exclusions();
        AuthenticatedUser user = getAuthenticatedUser(sc);
        // When enabled is omitted it defaults to true, so an exclusion created without that field
        // is active. The creator's id, name and email are taken from the authenticated user.
        ReconExclusionEntry created = exclusions.create(
                organizationId, tenantId, name, description, req.enabled() == null || req.enabled(),
                criteria, user.getUserId(), user.getName(), user.getEmail()
        );

        // Boolean.TRUE.equals treats both null and false as "do not apply", so existing scans are
        // deleted only when the client sends true explicitly.
        if (Boolean.TRUE.equals(req.applyToExistingScans())) {
            // The deletion result is discarded here. The response below is built afterwards, so
            // its impact reflects only the scans that remain after the deletion.
            exclusions.applyToExistingScans(criteria.matcher(), organizationId, tenantId);
        }

        return Response.status(Response.Status.CREATED)
                .entity(toResponse(created, organizationId, tenantId))
                .build();
    }

    /**
     * Every criterion is replaced by the body's values. A criterion missing from the body is not
     * kept from the stored entry but passed on as the request gives it.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "updateReconExclusion",
            summary = "Update a recon exclusion",
            description = "Replaces name, description, enabled state and all criteria of an "
                    + "exclusion. Changes take effect with the next detection run. Requires "
                    + "the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.",
                    content = @Content(schema = @Schema(implementation = ReconExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response update(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                           @RequestBody(
                                   description = "The new exclusion data.",
                                   required = true,
                                   content = @Content(mediaType = MediaType.APPLICATION_JSON)) ReconExclusionRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        ReconExclusions exclusions = tormera.getEthernet().recon().exclusions();
        // The existence check comes before body validation, so an unknown UUID returns 404 even
        // when the body is also invalid.
        Optional<ReconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Create and update use the same validation steps, so the two endpoints accept and reject
        // the same names, descriptions and criteria.
        String name;
        String description;
        ReconExclusions.Criteria criteria;
        try {
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The update is keyed by the internal id from the lookup and not by the UUID. When enabled
        // is omitted, the stored enabled state is kept rather than reset to true as create does.
        exclusions.update(
                existing.get().id(), name, description,
                req.enabled() == null ? existing.get().enabled() : req.enabled(), criteria
        );

        // The entry is read again after the update, so the response shows the stored values
        // instead of echoing the request.
        return Response.ok(toResponse(exclusions.find(exclusionUuid, organizationId, tenantId).orElseThrow(),
                organizationId, tenantId)).build();
    }

    /**
     * Only the enabled flag changes. Scans are not touched, and the response has no body.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/enabled/{enabled}")
    @Operation(
            operationId = "setReconExclusionEnabled",
            summary = "Enable or disable a recon exclusion",
            description = "A disabled exclusion is kept but no longer applied. Requires the "
                    + "ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response setEnabled(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                               @Parameter(description = "true or false.") @PathParam("enabled") boolean enabled) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        ReconExclusions exclusions = tormera.getEthernet().recon().exclusions();
        Optional<ReconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The lookup above has already confirmed that the entry belongs to this organization and
        // tenant before its internal id is used.
        exclusions.setEnabled(existing.get().id(), enabled);
        return Response.ok().build();
    }

    /**
     * The stored criteria are used as they are, and the enabled flag is not checked, so a disabled
     * exclusion can still be applied.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/apply")
    @Operation(
            operationId = "applyReconExclusion",
            summary = "Apply a recon exclusion to the existing scans",
            description = "Deletes every existing scan that matches the exclusion. This "
                    + "cannot be undone, but a deleted scan is detected again if the "
                    + "exclusion is removed and the device keeps probing. Requires the "
                    + "ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion applied. The response describes what was deleted.",
                    content = @Content(schema = @Schema(implementation = ReconExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "The exclusion has invalid criteria.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response apply(@Parameter(hidden = true) @Context SecurityContext sc,
                          @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                          @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                          @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        ReconExclusions exclusions = tormera.getEthernet().recon().exclusions();
        Optional<ReconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        ReconExclusionMatcher matcher;
        try {
            // The matcher is built from the stored entry, so criteria that can no longer be turned
            // into a matcher produce a 422 here instead of deleting anything.
            matcher = ReconExclusionMatcher.create(existing.get());
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The impact returned by applyToExistingScans describes the scans that were deleted, and
        // that is what the client receives.
        return Response.ok(toResponse(exclusions.applyToExistingScans(matcher, organizationId, tenantId))).build();
    }

    /**
     * Only the exclusion row is removed. Scans that were deleted earlier stay deleted.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "deleteReconExclusion",
            summary = "Delete a recon exclusion",
            description = "Deletes an exclusion. Devices it matched are detected again with "
                    + "the next detection run. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        ReconExclusions exclusions = tormera.getEthernet().recon().exclusions();
        Optional<ReconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletion is by internal id, after the scoped lookup has confirmed ownership.
        exclusions.delete(existing.get().id());
        return Response.ok().build();
    }

    /**
     * Four request fields map into Criteria by position: scan types, source CIDR, source MAC,
     * target CIDR. The name, description, enabled flag and apply flag are not part of the
     * criteria.
     */
    private static ReconExclusions.Criteria criteria(ReconExclusionRequest req) {
        return new ReconExclusions.Criteria(req.scanTypes(), req.sourceCidr(), req.sourceMac(), req.targetCidr());
    }

    /**
     * The method returns the trimmed name or throws IllegalArgumentException, which callers turn
     * into a 422.
     */
    private static String validateName(String name) {
        // A null name becomes an empty string, so a missing name fails the emptiness check with
        // the same message as a blank one.
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("The name cannot be empty.");
        }
        // The length is measured after trimming. For example, "  Scanner  " becomes "Scanner" with
        // 7 chars and passes, while 129 non-space chars fail.
        if (trimmed.length() > MAXIMUM_NAME_LENGTH) {
            throw new IllegalArgumentException(
                    "The name cannot be longer than " + MAXIMUM_NAME_LENGTH + " characters.");
        }
        return trimmed;
    }

    /**
     * The description is optional. The method returns the trimmed text, null, or throws
     * IllegalArgumentException.
     */
    private static String validateDescription(String description) {
        // A null, empty or whitespace-only description is normalized to null, so the stored value
        // is never blank.
        if (description == null || description.trim().isEmpty()) {
            return null;
        }
        // The limit is applied before trimming, so 10,000 chars plus one trailing space, 10,001 in
        // total, are rejected even though the trimmed text would fit.
        if (description.length() > MAXIMUM_DESCRIPTION_LENGTH) {
            throw new IllegalArgumentException("The description is too long.");
        }
        return description.trim();
    }

    /**
     * This sends status 422 as a plain integer, with an ErrorResponse body that carries the
     * validation message so the client can show the reason.
     */
    private static Response unprocessable(String message) {
        return Response.status(422).entity(ErrorResponse.create(message)).build();
    }

    /**
     * The method converts a stored exclusion into its API form and attaches a live impact
     * calculated against the tenant's current scans.
     */
    private ReconExclusionResponse toResponse(ReconExclusionEntry exclusion,
                                              UUID organizationId,
                                              UUID tenantId) {
        // The impact stays null when no matcher can be built, and clients receive a null impact
        // field for such entries.
        ReconExclusionImpactResponse impact = null;
        try {
            // Both matcher creation and calculateImpact run inside the try, so an
            // IllegalArgumentException from either one is swallowed. Other exceptions still
            // propagate and fail the request.
            impact = toResponse(tormera.getEthernet().recon().exclusions()
                    .calculateImpact(ReconExclusionMatcher.create(exclusion), organizationId, tenantId));
        } catch (IllegalArgumentException ignored) {
            // Criteria that cannot be matched are returned without an impact.
        }

        // The arguments are positional, so their order must follow the parameters of
        // ReconExclusionResponse.create. Swapping two values of the same type would still compile.
        return ReconExclusionResponse.create(
                exclusion.uuid(),
                exclusion.name(),
                exclusion.description(),
                exclusion.enabled(),
                exclusion.scanTypes(),
                exclusion.sourceCidr(),
                exclusion.sourceMac(),
                exclusion.targetCidr(),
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
     * The method maps the store's Impact into its API form, copying each matched scan's UUID,
     * type, source and target.
     */
    private static ReconExclusionImpactResponse toResponse(ReconExclusions.Impact impact) {
        List<ReconExclusionMatchedScanResponse> scans = Lists.newArrayList();
        // The scans keep the order in which the impact lists them.
        for (ReconExclusions.MatchedScan s : impact.scans()) {
            scans.add(ReconExclusionMatchedScanResponse.create(s.uuid(), s.type(), s.source(), s.target()));
        }

        // The count comes from impact.matchingScans() and not from the size of the list built
        // above.
        return ReconExclusionImpactResponse.create(impact.matchingScans(), scans);
    }

}

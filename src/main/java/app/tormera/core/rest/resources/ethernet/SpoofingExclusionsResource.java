/*
 * Exposes REST endpoints to list, read, preview, create, update, enable or disable, apply and
 * delete the spoofing exclusions of one organization and tenant. Every handler first checks tenant
 * access through the inherited passedTenantDataAccessible and answers 404 when it fails. Each
 * handler then obtains the exclusion store through the injected node. Request bodies pass through
 * the private validators and the criteria builder before anything is stored; validation failures
 * become 422 responses carrying the message. Each returned exclusion is paired with a live impact
 * calculation, so reads show which current findings its criteria match.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.spoofing.SpoofingExclusionMatcher;
import app.tormera.core.ethernet.spoofing.SpoofingExclusions;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.rest.requests.SpoofingExclusionRequest;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingExclusionImpactResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingExclusionMatchedFindingResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingExclusionResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingExclusionsListResponse;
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
 * The class-level RESTSecured with PermissionLevel.ANY is all that guards the two GET handlers.
 * Every handler that previews or changes data repeats it and adds the MANAGE_PERMISSION feature
 * permission.
 */
@Path("/api/ethernet/spoofing/exclusions")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Spoofing Exclusions", description = "Exclusions keep known setups out of spoofing detection. An exclusion is a set of criteria "
        + "for the spoofing type, the address that is being claimed (address or network) and the MAC address of the device doing the claiming. "
        + "Every criterion that is set must match. Use them for router redundancy protocols, failover clusters and other setups where an address "
        + "legitimately has more than one MAC address at a time. An exclusion can also be applied to the existing findings, which deletes them.")
public class SpoofingExclusionsResource extends TapDataHandlingResource {

    /**
     * Feature permission required by the preview, create, update, setEnabled, apply and delete
     * handlers; the two read handlers do not require it.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";
    /**
     * Upper bound for a name, compared against the trimmed value in validateName.
     */
    private static final int MAXIMUM_NAME_LENGTH = 128;
    /**
     * Upper bound for a description, compared in validateDescription against the untrimmed input.
     */
    private static final int MAXIMUM_DESCRIPTION_LENGTH = 10000;

    /**
     * Node instance injected by the container; each handler reaches the exclusion store through
     * getEthernet().spoofing().exclusions() rather than caching it in a field.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Returns one page of exclusions plus the total count under the same filters, each entry
     * carrying its current impact.
     */
    @GET
    @Operation(operationId = "findSpoofingExclusions", summary = "List spoofing exclusions of a tenant",
            description = "Returns the exclusions of the tenant, sorted by name by default. Each exclusion includes which "
                    + "existing findings it currently applies to. Results are paginated.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusions found.", content = @Content(schema = @Schema(implementation = SpoofingExclusionsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Sorting column: NAME, ENABLED, LAST_MATCHED_AT, MATCH_COUNT, CREATED_AT or UPDATED_AT. Defaults to NAME.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // A failed access check returns 404 rather than 403, so callers cannot tell a foreign
        // tenant from a missing one.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The raw filters string is handed straight to the parser; this handler adds no handling
        // of its own for a null or malformed value.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        // Defaults apply unless both sort parameters are present. Sending only order_column, for
        // example, silently keeps NAME ascending instead of failing.
        SpoofingExclusions.OrderColumn orderColumn = SpoofingExclusions.OrderColumn.NAME;
        OrderDirection orderDirection = OrderDirection.ASC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Both values are upper-cased before enum lookup, so "last_matched_at" and "desc"
                // are accepted. Any unknown name throws IllegalArgumentException and leads to 400.
                orderColumn = SpoofingExclusions.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }
        
        SpoofingExclusions exclusions = tormera.getEthernet().spoofing().exclusions();
        
        // The count uses the same filters and scope as the page query but ignores limit and
        // offset. The client therefore gets the full number of matches for pagination.
        long total = exclusions.count(filters, organizationId, tenantId);
        List<SpoofingExclusionResponse> result = Lists.newArrayList();
        // Limit and offset are primitive ints, so an absent query parameter arrives as 0 and is
        // passed to findAll unchanged.
        for (SpoofingExclusionEntry exclusion : exclusions.findAll(filters, orderColumn, orderDirection, limit, offset, organizationId, tenantId)) {
            // toResponse runs a separate impact calculation for every exclusion on the page.
            result.add(toResponse(exclusion, organizationId, tenantId));
        }

        return Response.ok(SpoofingExclusionsListResponse.create(total, result)).build();
    }

    /**
     * Looks up a single exclusion by UUID within the given organization and tenant.
     */
    @GET
    @Path("/show/{exclusion_uuid}")
    @Operation(operationId = "findSpoofingExclusion", summary = "Get a spoofing exclusion",
            description = "Returns one exclusion, including which existing findings it currently applies to.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion found.", content = @Content(schema = @Schema(implementation = SpoofingExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The lookup is scoped by organization and tenant as well as UUID. A valid UUID that
        // belongs to another tenant yields an empty result and thus 404.
        Optional<SpoofingExclusionEntry> exclusion = tormera.getEthernet().spoofing().exclusions()
                .find(exclusionUuid, organizationId, tenantId);
        if (exclusion.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        return Response.ok(toResponse(exclusion.get(), organizationId, tenantId)).build();
    }

    /**
     * Dry run: validates criteria and reports matching findings without creating or deleting
     * anything.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/preview")
    @Operation(operationId = "previewSpoofingExclusion", summary = "Preview which existing findings an exclusion would apply to",
            description = "Validates the criteria and returns the existing findings they match, without saving anything. "
                    + "Requires the ethernet_monitoring_manage feature permission.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Impact calculated.", content = @Content(schema = @Schema(implementation = SpoofingExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response preview(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                            @RequestBody(description = "The criteria. Name and description are ignored.", required = true,
                                    content = @Content(mediaType = MediaType.APPLICATION_JSON)) SpoofingExclusionRequest req) {
        // Preview checks tenant access only. It does not look up any stored exclusion.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        SpoofingExclusionMatcher matcher;
        try {
            // Name and description are not validated here, so a request with a blank name still
            // previews. Building the criteria, normalizing them or building the matcher may each
            // throw IllegalArgumentException, and all three surface as the same 422.
            matcher = criteria(req).normalized().matcher();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The impact is computed from the unsaved matcher against the tenant's current findings.
        SpoofingExclusions.Impact impact = tormera.getEthernet().spoofing().exclusions()
                .calculateImpact(matcher, organizationId, tenantId);

        return Response.ok(toResponse(impact)).build();
    }

    /**
     * Stores a new exclusion and, when asked, immediately deletes the existing findings it
     * matches.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(operationId = "createSpoofingExclusion", summary = "Create a spoofing exclusion",
            description = "Creates an exclusion. It takes effect with the next detection run. Pass "
                    + "apply_to_existing_findings to also delete the existing findings it matches right away. "
                    + "Requires the ethernet_monitoring_manage feature permission.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Exclusion created.", content = @Content(schema = @Schema(implementation = SpoofingExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response create(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @RequestBody(description = "The exclusion.", required = true,
                                   content = @Content(mediaType = MediaType.APPLICATION_JSON)) SpoofingExclusionRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // These locals are filled inside the try block so that the first failing validator decides
        // the 422 message. Name is checked first, then description, then criteria.
        String name;
        String description;
        SpoofingExclusions.Criteria criteria;
        try {
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        SpoofingExclusions exclusions = tormera.getEthernet().spoofing().exclusions();
        // The creator's id, name and email come from the authenticated caller, not from the
        // request body.
        AuthenticatedUser user = getAuthenticatedUser(sc);

        // A null enabled flag means the exclusion starts enabled; only an explicit false creates
        // it disabled.
        SpoofingExclusionEntry created = exclusions.create(organizationId, tenantId, name, description,
                req.enabled() == null || req.enabled(), criteria,
                user.getUserId(), user.getName(), user.getEmail());

        // Boolean.TRUE.equals treats both null and false as "do not apply", so findings are
        // deleted only on an explicit true. The matcher is built from the same normalized criteria
        // that were just stored. The returned impact of the apply call is not used here.
        if (Boolean.TRUE.equals(req.applyToExistingFindings())) {
            exclusions.applyToExistingFindings(criteria.matcher(), organizationId, tenantId);
        }

        // toResponse runs after the optional apply step, so the impact in the 201 body reflects
        // the findings left at that point.
        return Response.status(Response.Status.CREATED).entity(toResponse(created, organizationId, tenantId)).build();
    }

    /**
     * Replaces all editable fields of an existing exclusion; criteria are not merged with the old
     * ones.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(operationId = "updateSpoofingExclusion", summary = "Update a spoofing exclusion",
            description = "Replaces name, description, enabled state and all criteria of an exclusion. "
                    + "Changes take effect with the next detection run. "
                    + "Requires the ethernet_monitoring_manage feature permission.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.", content = @Content(schema = @Schema(implementation = SpoofingExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response update(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                           @RequestBody(description = "The new exclusion data.", required = true,
                                   content = @Content(mediaType = MediaType.APPLICATION_JSON)) SpoofingExclusionRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        SpoofingExclusions exclusions = tormera.getEthernet().spoofing().exclusions();
        // Existence is checked before the body is validated. An unknown UUID therefore answers 404
        // even when the body is also invalid.
        Optional<SpoofingExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        String name;
        String description;
        SpoofingExclusions.Criteria criteria;
        try {
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The store is addressed by the entry's internal id, not the public UUID. A null enabled
        // flag keeps the stored state, unlike create, where null means enabled.
        exclusions.update(existing.get().id(), name, description,
                req.enabled() == null ? existing.get().enabled() : req.enabled(), criteria);

        // The exclusion is read again after the update so that the response shows the stored
        // values and timestamps, together with an impact computed from the new criteria.
        return Response.ok(toResponse(exclusions.find(exclusionUuid, organizationId, tenantId).orElseThrow(),
                organizationId, tenantId)).build();
    }

    /**
     * Toggles only the enabled flag, leaving name, description and criteria untouched. Success
     * returns 200 with an empty body.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/enabled/{enabled}")
    @Operation(operationId = "setSpoofingExclusionEnabled", summary = "Enable or disable a spoofing exclusion",
            description = "A disabled exclusion is kept but no longer applied. Requires the ethernet_monitoring_manage feature permission.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response setEnabled(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                               @Parameter(description = "true or false.") @PathParam("enabled") boolean enabled) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        SpoofingExclusions exclusions = tormera.getEthernet().spoofing().exclusions();
        Optional<SpoofingExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Setting the flag to its current value still goes through the store call; no comparison
        // with the existing state is made.
        exclusions.setEnabled(existing.get().id(), enabled);

        return Response.ok().build();
    }

    /**
     * Deletes the current findings matched by a stored exclusion and returns what was deleted.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/apply")
    @Operation(operationId = "applySpoofingExclusion", summary = "Apply a spoofing exclusion to the existing findings",
            description = "Deletes every existing finding that matches the exclusion. This cannot be undone, but a deleted "
                    + "finding is detected again if the exclusion is removed and the device keeps claiming. "
                    + "Requires the ethernet_monitoring_manage feature permission.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion applied. The response describes what was deleted.",
                    content = @Content(schema = @Schema(implementation = SpoofingExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "The exclusion has invalid criteria.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response apply(@Parameter(hidden = true) @Context SecurityContext sc,
                          @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                          @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                          @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        // Access is checked again here because path parameters are supplied by the caller. The
        // exclusion lookup below is also scoped to the same organization and tenant.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        SpoofingExclusions exclusions = tormera.getEthernet().spoofing().exclusions();
        Optional<SpoofingExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        SpoofingExclusionMatcher matcher;
        try {
            // The matcher is rebuilt from the stored entry, not from a request. Stored criteria
            // that no longer validate therefore produce 422 here. The entry's enabled flag is not
            // consulted, so a disabled exclusion can still be applied.
            matcher = SpoofingExclusionMatcher.create(existing.get());
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // applyToExistingFindings returns an Impact, which is converted the same way as a preview
        // result. The body therefore describes the deleted findings.
        return Response.ok(toResponse(exclusions.applyToExistingFindings(matcher, organizationId, tenantId))).build();
    }

    /**
     * Removes an exclusion by UUID. Findings it matched are not restored by this handler.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(operationId = "deleteSpoofingExclusion", summary = "Delete a spoofing exclusion",
            description = "Deletes an exclusion. Findings it matched are detected again with the next detection run. "
                    + "Requires the ethernet_monitoring_manage feature permission.")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        SpoofingExclusions exclusions = tormera.getEthernet().spoofing().exclusions();
        Optional<SpoofingExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletion uses the internal id obtained from the scoped lookup, so the organization and
        // tenant check also covers this step.
        exclusions.delete(existing.get().id());

        return Response.ok().build();
    }

    /**
     * Copies the three criteria fields from the request without checking them. Validation is left
     * to the Criteria constructor, normalized() and matcher(), whose IllegalArgumentExceptions the
     * callers catch.
     */
    private static SpoofingExclusions.Criteria criteria(SpoofingExclusionRequest req) {
        return new SpoofingExclusions.Criteria(req.types(), req.addressCidr(), req.mac());
    }

    /**
     * A null name is treated as empty and rejected. Surrounding whitespace is removed before both
     * checks, so "  Cluster A  " is stored as "Cluster A". A 130-character input with one leading
     * and one trailing space trims to 128 characters and passes.
     */
    private static String validateName(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("The name cannot be empty.");
        }
        if (trimmed.length() > MAXIMUM_NAME_LENGTH) {
            throw new IllegalArgumentException("The name cannot be longer than " + MAXIMUM_NAME_LENGTH + " characters.");
        }
        return trimmed;
    }

    private static String validateDescription(String description) {
        // Null or whitespace-only descriptions become null rather than an empty string, so the
        // exclusion is stored without a description.
        if (description == null || description.trim().isEmpty()) {
            return null;
        }
        // The limit is checked before trimming. A description of 9,999 visible characters followed
        // by two spaces is 10,001 long and is rejected, even though the trimmed text would fit.
        if (description.length() > MAXIMUM_DESCRIPTION_LENGTH) {
            throw new IllegalArgumentException("The description is too long.");
        }
        return description.trim();
    }

    /**
     * Builds the 422 answer from the numeric code, with an ErrorResponse body holding the
     * validator's message. Every validation path in the handlers goes through this method.
     */
    private static Response unprocessable(String message) {
        return Response.status(422).entity(ErrorResponse.create(message)).build();
    }

    /**
     * Builds the API view of a stored exclusion and attaches a freshly computed impact against the
     * tenant's current findings.
     */
    private SpoofingExclusionResponse toResponse(SpoofingExclusionEntry exclusion,
                                                 UUID organizationId,
                                                 UUID tenantId) {
        // Stays null when the matcher cannot be built, and the response is still returned without
        // impact in that case.
        SpoofingExclusionImpactResponse impact = null;
        try {
            impact = toResponse(tormera.getEthernet().spoofing().exclusions()
                    .calculateImpact(SpoofingExclusionMatcher.create(exclusion), organizationId, tenantId));
        } catch (IllegalArgumentException e) {
            // Stored criteria that no longer validate are returned without impact.
        }

        // matchCount and lastMatchedAt are the stored counters from the entry, separate from the
        // live impact computed above. The creator's user id is not included in the response.
        return SpoofingExclusionResponse.create(exclusion.uuid(), exclusion.name(), exclusion.description(),
                exclusion.enabled(), exclusion.types(), exclusion.addressCidr(), exclusion.mac(),
                exclusion.matchCount(), exclusion.lastMatchedAt(), impact,
                exclusion.createdByName(), exclusion.createdByEmail(), exclusion.createdAt(), exclusion.updatedAt());
    }

    /**
     * Converts an impact into its response form, copying uuid, type, address and MAC of each
     * matched finding in the order the impact lists them.
     */
    private static SpoofingExclusionImpactResponse toResponse(SpoofingExclusions.Impact impact) {
        List<SpoofingExclusionMatchedFindingResponse> findings = Lists.newArrayList();
        for (SpoofingExclusions.MatchedFinding f : impact.findings()) {
            findings.add(SpoofingExclusionMatchedFindingResponse.create(f.uuid(), f.type(), f.address(), f.mac()));
        }

        // The total is taken from impact.matchingFindings() rather than from the size of the
        // converted list.
        return SpoofingExclusionImpactResponse.create(impact.matchingFindings(), findings);
    }

}

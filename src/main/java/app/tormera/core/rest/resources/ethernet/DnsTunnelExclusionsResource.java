/*
 * Serves the REST API for managing the DNS tunnel exclusions of one organization and tenant:
 * listing, viewing, previewing, creating, updating, enabling or disabling, applying to existing
 * findings, and deleting. Each endpoint first runs passedTenantDataAccessible and answers 404 when
 * it fails, then works through the exclusions store reached via
 * tormera.getEthernet().dnsTunnels().exclusions(). Request bodies go through validateName,
 * validateDescription and criteria(req).normalized(), and any IllegalArgumentException they throw
 * becomes a 422 carrying its message. Responses are built by the two toResponse overloads, and the
 * entry overload recalculates the live impact against current findings for every exclusion it
 * returns.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelExclusionMatcher;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelExclusions;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.rest.requests.DnsTunnelExclusionRequest;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelExclusionImpactResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelExclusionMatchedFindingResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelExclusionResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelExclusionsListResponse;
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
 * The class-level RESTSecured with PermissionLevel.ANY is all that guards the two read endpoints,
 * while every endpoint that previews or changes data adds featurePermissions = MANAGE_PERMISSION
 * on its own annotation, so a new write endpoint needs that annotation repeated to get the same
 * protection.
 */
@Path("/api/ethernet/dns/tunnels/exclusions")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "DNS Tunnel Exclusions", description = "Exclusions keep known setups out of DNS tunnel detection. " +
        "An exclusion is a domain, a client address or network, or both. The domain matches a finding's " +
        "registered domain exactly or as a parent domain. Every criterion that is set must match. " +
        "Use them for antivirus and endpoint products that look up file hashes over DNS, DNS blocklists, " +
        "update checks and telemetry that encode data in names. An exclusion can also be applied to the " +
        "existing findings, which deletes them.")
public class DnsTunnelExclusionsResource extends TapDataHandlingResource {

    /**
     * Feature permission required by preview, create, update, setEnabled, apply and delete; the
     * name here must match the one given in the operation descriptions.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";
    /**
     * Applied by validateName to the trimmed name, so surrounding spaces never count toward the
     * 128 characters.
     */
    private static final int MAXIMUM_NAME_LENGTH = 128;
    /**
     * Applied by validateDescription to the text before trimming, so leading and trailing
     * whitespace does count toward this limit even though it is removed before storage.
     */
    private static final int MAXIMUM_DESCRIPTION_LENGTH = 10_000;

    /**
     * Node handle injected by the container; every endpoint reaches the exclusions store through
     * it, so it must be set before any request is served.
     */
    @Inject
    private TormeraNode tormera;

    @GET
    @Operation(
            operationId = "findDnsTunnelExclusions",
            summary = "List DNS tunnel exclusions of a tenant",
            description = "Returns the exclusions of the tenant, sorted by name by default. Each exclusion " +
                    "includes which existing findings it currently applies to. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusions found.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelExclusionsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findAll(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. " +
                    "Fields: name, description, enabled, domain, client_address_cidr, match_count.")
            @QueryParam("filters") String filtersParameter,
            @Parameter(description = "Sorting column: NAME, ENABLED, LAST_MATCHED_AT, MATCH_COUNT, CREATED_AT or " +
                    "UPDATED_AT. Defaults to NAME.")
            @QueryParam("order_column") @Nullable String orderColumnParam,
            @Parameter(description = "Sorting direction, ASC or DESC.")
            @QueryParam("order_direction") @Nullable String orderDirectionParam,
            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
            @Parameter(description = "Page offset.") @QueryParam("offset") int offset
    ) {
        // Failing tenant access gives the same 404 as a missing tenant, so a caller cannot tell an
        // existing but inaccessible tenant from one that does not exist.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The filter JSON is parsed once, and the same Filters object feeds both the count and the
        // page query below, which keeps the total consistent with the listed rows.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        // Defaults apply unless both sorting parameters are given; for example
        // order_column=match_count without order_direction is ignored and the list is sorted by
        // NAME ascending.
        DnsTunnelExclusions.OrderColumn orderColumn = DnsTunnelExclusions.OrderColumn.NAME;
        OrderDirection orderDirection = OrderDirection.ASC;
        if(orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Both values are upper-cased before the enum lookup, so "last_matched_at" and
                // "desc" are accepted the same as their upper-case forms.
                orderColumn = DnsTunnelExclusions.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                // valueOf throws IllegalArgumentException for a name that is not an enum constant;
                // an unknown column or direction therefore ends the request with 400 before any
                // database query runs.
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        DnsTunnelExclusions exclusions = tormera.getEthernet().dnsTunnels().exclusions();
        // The total counts all exclusions matching the filters regardless of limit and offset, so
        // clients can compute the number of pages from it.
        long total = exclusions.count(filters, organizationId, tenantId);
        List<DnsTunnelExclusionResponse> result = Lists.newArrayList();
        for (DnsTunnelExclusionEntry exclusion : exclusions.findAll(filters, orderColumn, orderDirection,
                limit, offset, organizationId, tenantId)) {
            // toResponse runs an impact calculation against existing findings for each exclusion,
            // so the work done here grows with the page size, not just with one list query.
            result.add(toResponse(exclusion, organizationId, tenantId));
        }

        return Response.ok(DnsTunnelExclusionsListResponse.create(total, result)).build();
    }

    @GET
    @Path("/show/{exclusion_uuid}")
    @Operation(
            operationId = "findDnsTunnelExclusion",
            summary = "Get a DNS tunnel exclusion",
            description = "Returns one exclusion, including which existing findings it currently applies to."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion found.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelExclusionResponse.class))),
            @ApiResponse(responseCode = "404",
                    description = "Exclusion, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findOne(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid
    ) {
        // The tenant check runs before the lookup so a caller without access gets 404 without the
        // store being queried at all.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The lookup is scoped by organization and tenant, so the UUID of an exclusion belonging
        // to another tenant yields an empty result and a 404 rather than a leak.
        Optional<DnsTunnelExclusionEntry> exclusion = tormera.getEthernet().dnsTunnels().exclusions()
                .find(exclusionUuid, organizationId, tenantId);

        if(exclusion.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        return Response.ok(toResponse(exclusion.get(), organizationId, tenantId)).build();
    }

    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/preview")
    @Operation(
            operationId = "previewDnsTunnelExclusion",
            summary = "Preview which existing findings an exclusion would apply to",
            description = "Validates the criteria and returns the existing findings they match, without " +
                    "saving anything. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Impact calculated.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422",
                    description = "Invalid criteria. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response preview(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
            @RequestBody(description = "The criteria. Name and description are ignored.", required = true,
                    content = @Content(mediaType = MediaType.APPLICATION_JSON)) DnsTunnelExclusionRequest req
    ) {
        // Nothing is stored by this endpoint; name and description are never validated here, so a
        // preview succeeds even with a body that create would reject for its name.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        DnsTunnelExclusionMatcher matcher;
        try {
            // Normalizing and building the matcher both happen inside the try, so invalid domain
            // or CIDR criteria from either step come back as 422 with the validation message.
            matcher = criteria(req).normalized().matcher();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The impact lists the existing findings in this tenant that the matcher would select,
        // computed without deleting anything.
        DnsTunnelExclusions.Impact impact = tormera.getEthernet().dnsTunnels().exclusions()
                .calculateImpact(matcher, organizationId, tenantId);

        return Response.ok(toResponse(impact)).build();
    }

    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "createDnsTunnelExclusion",
            summary = "Create a DNS tunnel exclusion",
            description = "Creates an exclusion. It takes effect with the next detection run. Pass " +
                    "apply_to_existing_findings to also delete the existing findings it matches right away. " +
                    "Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Exclusion created.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelExclusionResponse.class))),
            @ApiResponse(responseCode = "404",
                    description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422",
                    description = "Invalid name or criteria. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response create(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
            @RequestBody(description = "The exclusion.", required = true,
                    content = @Content(mediaType = MediaType.APPLICATION_JSON)) DnsTunnelExclusionRequest req
    ) {
        // Access is checked before validation, so an inaccessible tenant always yields 404 even
        // when the body is also invalid.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        String name;
        String description;
        DnsTunnelExclusions.Criteria criteria;
        // Validation stops at the first failure in the order name, description, criteria, and only
        // that first message is returned in the 422 body.
        try {
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        DnsTunnelExclusions exclusions = tormera.getEthernet().dnsTunnels().exclusions();
        AuthenticatedUser user = getAuthenticatedUser(sc);
        // A missing enabled flag creates the exclusion enabled; the creator's id, name and email
        // are taken from the authenticated user rather than from the request body.
        DnsTunnelExclusionEntry created = exclusions.create(organizationId, tenantId, name, description,
                req.enabled() == null || req.enabled(), criteria, user.getUserId(), user.getName(), user.getEmail());

        // Deleting matching findings happens only when the flag is explicitly true; null or false
        // leaves them in place. It runs after the exclusion is saved, so a failure here cannot
        // leave findings deleted without a stored exclusion.
        if(Boolean.TRUE.equals(req.applyToExistingFindings())) {
            exclusions.applyToExistingFindings(criteria.matcher(), organizationId, tenantId);
        }

        // The impact in this response is calculated afterwards by toResponse, so when findings
        // were just applied it reflects what remains after their deletion.
        return Response.status(Response.Status.CREATED)
                .entity(toResponse(created, organizationId, tenantId)).build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "updateDnsTunnelExclusion",
            summary = "Update a DNS tunnel exclusion",
            description = "Replaces name, description, enabled state and all criteria of an exclusion. Changes " +
                    "take effect with the next detection run. Requires the ethernet_monitoring_manage feature " +
                    "permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelExclusionResponse.class))),
            @ApiResponse(responseCode = "404",
                    description = "Exclusion, organization or tenant not found, or not accessible by the " +
                            "calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422",
                    description = "Invalid name or criteria. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response update(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
            @RequestBody(description = "The new exclusion data.", required = true,
                    content = @Content(mediaType = MediaType.APPLICATION_JSON)) DnsTunnelExclusionRequest req
    ) {
        // Access is checked first and existence second, so a missing exclusion gives 404 even when
        // the request body would also fail validation.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        DnsTunnelExclusions exclusions = tormera.getEthernet().dnsTunnels().exclusions();
        Optional<DnsTunnelExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if(existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        String name;
        String description;
        DnsTunnelExclusions.Criteria criteria;
        // The body replaces all fields, so validation uses the same rules as create; a blank
        // description here clears the stored one to null.
        try {
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // Unlike create, a missing enabled flag keeps the exclusion's current state instead of
        // enabling it. The update is keyed by the stored internal id, which the scoped lookup
        // above has already tied to this tenant.
        exclusions.update(existing.get().id(), name, description,
                req.enabled() == null ? existing.get().enabled() : req.enabled(), criteria);

        // The exclusion is read back after the update so the response shows stored values such as
        // the new updated time; orElseThrow relies on the row still existing right after the
        // update.
        return Response.ok(toResponse(exclusions.find(exclusionUuid, organizationId, tenantId).orElseThrow(),
                organizationId, tenantId)).build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/enabled/{enabled}")
    @Operation(
            operationId = "setDnsTunnelExclusionEnabled",
            summary = "Enable or disable a DNS tunnel exclusion",
            description = "A disabled exclusion is kept but no longer applied. Requires the ethernet_monitoring_" +
                    "manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.", content = @Content),
            @ApiResponse(responseCode = "404",
                    description = "Exclusion, organization or tenant not found, or not accessible by the " +
                            "calling user.",
                    content = @Content)
    })
    public Response setEnabled(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
            @Parameter(description = "true or false.") @PathParam("enabled") boolean enabled
    ) {
        // Only the enabled flag changes; name, description and criteria are left untouched, and
        // the path value is bound as a boolean by the framework.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        DnsTunnelExclusions exclusions = tormera.getEthernet().dnsTunnels().exclusions();
        Optional<DnsTunnelExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if(existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The id comes from the tenant-scoped lookup above, so an exclusion of another tenant can
        // never be toggled through this path.
        exclusions.setEnabled(existing.get().id(), enabled);

        return Response.ok().build();
    }

    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/apply")
    @Operation(
            operationId = "applyDnsTunnelExclusion",
            summary = "Apply a DNS tunnel exclusion to the existing findings",
            description = "Deletes every existing finding that matches the exclusion. This cannot be undone, " +
                    "but a deleted finding is detected again if the exclusion is removed and the client keeps " +
                    "querying. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion applied. The response describes " +
                    "what was deleted.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404",
                    description = "Exclusion, organization or tenant not found, or not accessible by the " +
                            "calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "The exclusion has invalid criteria.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response apply(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid
    ) {
        // Access is checked before the exclusion lookup, matching the other endpoints, so both
        // failures look the same to the caller.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        DnsTunnelExclusions exclusions = tormera.getEthernet().dnsTunnels().exclusions();
        Optional<DnsTunnelExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if(existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The matcher is built from the stored exclusion, not from a request body, so criteria
        // that were saved earlier but no longer pass validation are reported as 422 here.
        DnsTunnelExclusionMatcher matcher;
        try {
            // The enabled flag is not consulted, so a disabled exclusion can still be applied and
            // delete the findings it matches.
            matcher = DnsTunnelExclusionMatcher.create(existing.get());
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The returned impact describes the findings that applyToExistingFindings deleted for this
        // tenant.
        return Response.ok(toResponse(exclusions.applyToExistingFindings(matcher, organizationId, tenantId))).build();
    }

    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "deleteDnsTunnelExclusion",
            summary = "Delete a DNS tunnel exclusion",
            description = "Deletes an exclusion. Findings it matched are detected again with the next " +
                    "detection run. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion deleted.", content = @Content),
            @ApiResponse(responseCode = "404",
                    description = "Exclusion, organization or tenant not found, or not accessible by the " +
                            "calling user.",
                    content = @Content)
    })
    public Response delete(
            @Parameter(hidden = true) @Context SecurityContext sc,
            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid
    ) {
        // Access is checked first, then the exclusion is resolved within the tenant before
        // anything is removed.
        if(!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        DnsTunnelExclusions exclusions = tormera.getEthernet().dnsTunnels().exclusions();
        Optional<DnsTunnelExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if(existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Only the exclusion row is removed; existing findings are not touched, and previously
        // matched traffic can be reported again by later detection runs.
        exclusions.delete(existing.get().id());

        return Response.ok().build();
    }

    /**
     * Only the domain and client address CIDR become criteria; name, description and enabled state
     * are not part of matching. The result is not normalized here, so each caller calls
     * normalized() itself before building a matcher or saving.
     */
    private static DnsTunnelExclusions.Criteria criteria(DnsTunnelExclusionRequest req) {
        return new DnsTunnelExclusions.Criteria(req.domain(), req.clientAddressCidr());
    }

    /**
     * Null is treated like an empty name and rejected. For example "  Backup  " returns "Backup",
     * while a trimmed name of 129 characters throws and becomes a 422.
     */
    private static String validateName(String name) {
        String trimmed = name == null ? "" : name.trim();
        if(trimmed.isEmpty()) {
            throw new IllegalArgumentException("The name cannot be empty.");
        }
        if(trimmed.length() > MAXIMUM_NAME_LENGTH) {
            throw new IllegalArgumentException("The name cannot be longer than " + MAXIMUM_NAME_LENGTH + " characters.");
        }
        return trimmed;
    }

    /**
     * Null or whitespace-only text returns null so the stored description is empty rather than
     * blank. For example "  note  " returns "note"; text longer than 10,000 characters before
     * trimming throws.
     */
    private static String validateDescription(String description) {
        if(description == null || description.trim().isEmpty()) {
            return null;
        }
        if(description.length() > MAXIMUM_DESCRIPTION_LENGTH) {
            throw new IllegalArgumentException("The description is too long.");
        }
        return description.trim();
    }

    /**
     * Builds the 422 answer used for every validation failure, carrying the exception message in
     * an ErrorResponse body so the client can show the reason.
     */
    private static Response unprocessable(String message) {
        return Response.status(422).entity(ErrorResponse.create(message)).build();
    }

    /**
     * Builds the full API view of one stored exclusion. It recreates the matcher from the stored
     * entry and calculates the live impact for the given tenant, so each call costs one impact
     * query.
     */
    private DnsTunnelExclusionResponse toResponse(DnsTunnelExclusionEntry exclusion,
                                                  UUID organizationId,
                                                  UUID tenantId) {
        // Criteria that fail validation leave the impact empty instead of failing the response.
        DnsTunnelExclusionImpactResponse impact = null;
        try {
            impact = toResponse(tormera.getEthernet().dnsTunnels().exclusions()
                    .calculateImpact(DnsTunnelExclusionMatcher.create(exclusion), organizationId, tenantId));
        } catch (IllegalArgumentException ignored) {
            // Keep impact null.
        }

        // matchCount and lastMatchedAt come from the stored entry, while impact is computed live
        // from current findings, so the two can differ.
        return DnsTunnelExclusionResponse.create(
                exclusion.uuid(),
                exclusion.name(),
                exclusion.description(),
                exclusion.enabled(),
                exclusion.domain(),
                exclusion.clientAddressCidr(),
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
     * Copies each matched finding into a response carrying its UUID, client address and domain,
     * keeping the store's order; the matching count is passed on separately from
     * impact.matchingFindings().
     */
    private static DnsTunnelExclusionImpactResponse toResponse(DnsTunnelExclusions.Impact impact) {
        List<DnsTunnelExclusionMatchedFindingResponse> findings = Lists.newArrayList();
        for (DnsTunnelExclusions.MatchedFinding f : impact.findings()) {
            findings.add(DnsTunnelExclusionMatchedFindingResponse.create(
                    f.uuid(), f.clientAddress(), f.domain()
            ));
        }

        return DnsTunnelExclusionImpactResponse.create(impact.matchingFindings(), findings);
    }

}

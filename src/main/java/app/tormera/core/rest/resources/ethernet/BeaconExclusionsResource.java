/*
 * Exposes REST endpoints to list, read, preview, create, update, enable or disable, apply and
 * delete beacon exclusions for one organization and tenant, and delegates all storage and matching
 * to the exclusions component reached through the injected node. Each endpoint first checks tenant
 * access, then validates input, then calls the store. Request criteria go through the same chain
 * every time: criteria(req), then normalized(), then matcher() when matching is needed, and any
 * IllegalArgumentException on that path becomes a 422 with the exception message. Every exclusion
 * returned to a client is built by toResponse, which also works out live which existing beacons
 * the exclusion matches right now, so every read or write that returns an exclusion also runs an
 * impact calculation.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.beacons.BeaconExclusionMatcher;
import app.tormera.core.ethernet.beacons.BeaconExclusions;
import app.tormera.core.ethernet.beacons.db.BeaconExclusionEntry;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.rest.requests.BeaconExclusionRequest;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconExclusionImpactResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconExclusionMatchedBeaconResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconExclusionResponse;
import app.tormera.core.rest.responses.ethernet.beacons.BeaconExclusionsListResponse;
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
 * The class-level RESTSecured with PermissionLevel.ANY is the only guard on the two read
 * endpoints. Each write endpoint repeats it and adds the manage feature permission.
 */
@Path("/api/ethernet/beacons/exclusions")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Beacon Exclusions", description = "Exclusions keep traffic out of beacon detection. An exclusion is a set of " +
        "criteria for the destination (address or network, host name pattern, ports, beacon types) and for the calling device " +
        "(address or network, MAC address). Every criterion that is set must match. Traffic matching an enabled exclusion never " +
        "becomes a beacon, and existing beacons that match stop receiving check-ins. An exclusion can also be applied to the existing " +
        "beacons, which deletes them.")
public class BeaconExclusionsResource extends TapDataHandlingResource {

    /**
     * Feature permission that preview, create, update, setEnabled, apply and delete require
     * through their method-level RESTSecured annotation. findAll and findOne do not require it.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";
    /**
     * Upper bound for the name, checked after trimming, so surrounding whitespace does not count
     * toward it.
     */
    private static final int MAXIMUM_NAME_LENGTH = 128;
    /**
     * Upper bound for the description, checked on the untrimmed text in validateDescription, so
     * surrounding whitespace does count toward it.
     */
    private static final int MAXIMUM_DESCRIPTION_LENGTH = 10_000;

    /**
     * Injected entry point to the node. Every endpoint reaches the exclusion store through
     * getEthernet().beacons().exclusions() on it.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Returns one page of exclusions together with a total count, so a client can page through
     * them. Each exclusion on the page goes through toResponse, so a page of N exclusions runs N
     * impact calculations against the existing beacons.
     */
    @GET
    @Operation(
            operationId = "findBeaconExclusions",
            summary = "List beacon exclusions of a tenant",
            description = "Returns the exclusions of the tenant, sorted by name by default. Each exclusion includes which " +
                    "existing beacons it currently applies to. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusions found.", content = @Content(schema = @Schema(implementation = BeaconExclusionsListResponse.class))),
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
        // An inaccessible tenant gives the same 404 as a missing one, as the documented responses
        // state. No filter parsing or database work happens before this check passes.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The filter is applied to both the count and the page query below, so the total matches
        // the filtered set and not the tenant's whole exclusion list.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        BeaconExclusions.OrderColumn orderColumn = BeaconExclusions.OrderColumn.NAME;
        OrderDirection orderDirection = OrderDirection.ASC;
        // Sorting is taken from the request only when both column and direction are given. If only
        // one is given, for example order_column=ENABLED without a direction, the request silently
        // falls back to NAME ASC.
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Upper-casing lets lower-case input such as last_matched_at match the enum
                // constant. Enum valueOf throws IllegalArgumentException for an unknown name,
                // which the catch turns into a 400.
                orderColumn = BeaconExclusions.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        BeaconExclusions exclusions = tormera.getEthernet().beacons().exclusions();

        // The count is a separate query from the page fetch. The total therefore counts all
        // filtered exclusions, not only the ones returned on this page.
        long total = exclusions.count(filters, organizationId, tenantId);
        List<BeaconExclusionResponse> result = Lists.newArrayList();
        // Limit and offset are passed on unchanged. Under JAX-RS rules for primitive query
        // parameters, an absent value arrives as 0.
        for (BeaconExclusionEntry exclusion : exclusions.findAll(filters, orderColumn, orderDirection, limit, offset, organizationId, tenantId)) {
            result.add(toResponse(exclusion, organizationId, tenantId));
        }

        return Response.ok(BeaconExclusionsListResponse.create(total, result)).build();
    }

    /**
     * Reads a single exclusion. The lookup is scoped to the organization and tenant, so the UUID
     * of an exclusion that belongs to another tenant yields 404 even when the caller can access
     * the given tenant.
     */
    @GET
    @jakarta.ws.rs.Path("/show/{exclusion_uuid}")
    @Operation(
            operationId = "findBeaconExclusion",
            summary = "Get a beacon exclusion",
            description = "Returns one exclusion, including which existing beacons it currently applies to."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion found.", content = @Content(schema = @Schema(implementation = BeaconExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The scoped find is the existence check. An empty result means either no such UUID or a
        // UUID owned by another organization or tenant, and both cases return the same 404.
        Optional<BeaconExclusionEntry> exclusion = tormera.getEthernet().beacons().exclusions()
                .find(exclusionUuid, organizationId, tenantId);
        if (exclusion.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        return Response.ok(toResponse(exclusion.get(), organizationId, tenantId)).build();
    }

    /**
     * Runs the request criteria against the existing beacons without storing anything. Name and
     * description are neither validated nor used here, so a body without a name is accepted.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @jakarta.ws.rs.Path("/organization/{organization_id}/tenant/{tenant_id}/preview")
    @Operation(
            operationId = "previewBeaconExclusion",
            summary = "Preview which existing beacons an exclusion would apply to",
            description = "Validates the criteria and returns the existing beacons and devices they match, without saving anything. " +
                    "Use this to show the impact of an exclusion before creating it. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Impact calculated.", content = @Content(schema = @Schema(implementation = BeaconExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response preview(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                            @RequestBody(
                                    description = "The criteria. Name and description are ignored.",
                                    required = true,
                                    content = @Content(mediaType = MediaType.APPLICATION_JSON)
                            ) BeaconExclusionRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        BeaconExclusionMatcher matcher;
        try {
            // normalized() and matcher() can each reject the criteria with
            // IllegalArgumentException. Building the matcher here means impact is only ever
            // calculated for criteria that would also pass create.
            matcher = criteria(req).normalized().matcher();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The matcher is built from the request and not from a stored entry, so the result shows
        // what an exclusion with these criteria would match if it were created now.
        BeaconExclusions.Impact impact = tormera.getEthernet().beacons().exclusions()
                .calculateImpact(matcher, organizationId, tenantId);

        return Response.ok(toResponse(impact)).build();
    }

    /**
     * Stores a new exclusion and can optionally apply it to existing beacons in the same request.
     * All validation runs before anything is written.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @jakarta.ws.rs.Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "createBeaconExclusion",
            summary = "Create a beacon exclusion",
            description = "Creates an exclusion. It takes effect with the next detection run. Pass apply_to_existing_beacons to also " +
                    "delete the existing beacons it matches right away. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Exclusion created.", content = @Content(schema = @Schema(implementation = BeaconExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response create(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @RequestBody(
                                   description = "The exclusion.",
                                   required = true,
                                   content = @Content(mediaType = MediaType.APPLICATION_JSON)
                           ) BeaconExclusionRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The matcher stays null unless apply_to_existing_beacons is true. The later apply call is
        // guarded by the same condition, so a null matcher never reaches applyToExistingBeacons.
        BeaconExclusionMatcher matcher = null;
        String name;
        String description;
        BeaconExclusions.Criteria criteria;
        // Every check, including matcher construction, runs inside this one try block, so a 422
        // always leaves the store unchanged.
        try {
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
            // Boolean.TRUE.equals treats an absent flag the same as false. The matcher is built
            // here, inside the try, so criteria that fail matcher construction reject the request
            // before the exclusion is created, instead of failing after it is stored.
            if (Boolean.TRUE.equals(req.applyToExistingBeacons())) {
                matcher = criteria.matcher();
            }
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        BeaconExclusions exclusions = tormera.getEthernet().beacons().exclusions();

        // The creator's user id, name and email are taken from the authenticated user and stored
        // with the entry. Only name and email appear in responses later.
        AuthenticatedUser user = getAuthenticatedUser(sc);
        // An omitted enabled field means enabled: null gives true, and only an explicit false
        // creates a disabled exclusion. This differs from update, where null keeps the stored
        // value.
        BeaconExclusionEntry created = exclusions.create(
                organizationId, tenantId, name, description,
                req.enabled() == null || req.enabled(),
                criteria,
                user.getUserId(), user.getName(), user.getEmail()
        );

        // Beacons are deleted only after the exclusion has been stored. The impact returned by
        // applyToExistingBeacons is discarded here.
        if (Boolean.TRUE.equals(req.applyToExistingBeacons())) {
            exclusions.applyToExistingBeacons(matcher, organizationId, tenantId);
        }

        // toResponse recalculates impact after the apply step, so when the exclusion was applied
        // the impact in the 201 body reflects the beacons that remain, not the ones that were
        // deleted.
        return Response.status(Response.Status.CREATED).entity(toResponse(created, organizationId, tenantId)).build();
    }

    /**
     * Replaces name, description and all six criteria of a stored exclusion. The enabled flag is
     * the only field that keeps its stored value when omitted.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @jakarta.ws.rs.Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "updateBeaconExclusion",
            summary = "Update a beacon exclusion",
            description = "Replaces name, description, enabled state and all criteria of an exclusion. Changes take effect with the " +
                    "next detection run. Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion updated.", content = @Content(schema = @Schema(implementation = BeaconExclusionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid name or criteria. The response body contains the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response update(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                           @RequestBody(
                                   description = "The new exclusion data.",
                                   required = true,
                                   content = @Content(mediaType = MediaType.APPLICATION_JSON)
                           ) BeaconExclusionRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        BeaconExclusions exclusions = tormera.getEthernet().beacons().exclusions();
        // Existence is checked before the body is validated, so an unknown UUID gives 404 even
        // when the body would also fail validation.
        Optional<BeaconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        String name;
        String description;
        BeaconExclusions.Criteria criteria;
        try {
            // Name and description follow the same rules as in create. Criteria given as null are
            // passed into the new Criteria as null, so an omitted criterion replaces the stored
            // one rather than keeping it.
            name = validateName(req.name());
            description = validateDescription(req.description());
            criteria = criteria(req).normalized();
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The update uses the internal id from the scoped lookup, so only an exclusion of this
        // organization and tenant can be changed. A null enabled keeps the stored value; for
        // example, a disabled exclusion stays disabled when enabled is omitted.
        exclusions.update(
                existing.get().id(), name, description,
                req.enabled() == null ? existing.get().enabled() : req.enabled(),
                criteria
        );

        // The entry is read again so the response carries what the store now holds. orElseThrow
        // relies on the row still existing right after the update.
        return Response.ok(toResponse(exclusions.find(exclusionUuid, organizationId, tenantId).orElseThrow(),
                organizationId, tenantId)).build();
    }

    /**
     * Toggles only the enabled flag. There is no body and no criteria validation, and the response
     * is an empty 200.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @jakarta.ws.rs.Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/enabled/{enabled}")
    @Operation(
            operationId = "setBeaconExclusionEnabled",
            summary = "Enable or disable a beacon exclusion",
            description = "A disabled exclusion is kept but no longer applied. Requires the ethernet_monitoring_manage feature permission."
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
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        BeaconExclusions exclusions = tormera.getEthernet().beacons().exclusions();
        Optional<BeaconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Only the internal id and the new flag are passed, so name, description and criteria are
        // left as stored.
        exclusions.setEnabled(existing.get().id(), enabled);

        return Response.ok().build();
    }

    /**
     * Applies a stored exclusion to the existing beacons and returns what the store reports it
     * removed. It takes no request body; the criteria always come from the stored entry.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @jakarta.ws.rs.Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}/apply")
    @Operation(
            operationId = "applyBeaconExclusion",
            summary = "Apply a beacon exclusion to the existing beacons",
            description = "Deletes every existing beacon whose calling devices all match the exclusion, and removes the matching " +
                    "devices from beacons where only some devices match. This cannot be undone, but a deleted beacon is detected again " +
                    "under a new name if the exclusion is removed and the devices keep calling out. " +
                    "Requires the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion applied. The response describes what was deleted.", content = @Content(schema = @Schema(implementation = BeaconExclusionImpactResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "The exclusion has invalid criteria.", content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response apply(@Parameter(hidden = true) @Context SecurityContext sc,
                          @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                          @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                          @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        BeaconExclusions exclusions = tormera.getEthernet().beacons().exclusions();
        Optional<BeaconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        BeaconExclusionMatcher matcher;
        try {
            // Stored criteria are not guaranteed to build a matcher, because toResponse also
            // allows for that case. If construction fails, the caller gets a 422 and no beacon is
            // touched.
            matcher = BeaconExclusionMatcher.create(existing.get());
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // The returned impact is the result of the apply call itself, unlike create, which
        // discards it.
        return Response.ok(toResponse(exclusions.applyToExistingBeacons(matcher, organizationId, tenantId))).build();
    }

    /**
     * Removes an exclusion by UUID within the given organization and tenant. Beacons already
     * deleted by earlier apply calls are not restored.
     */
    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @jakarta.ws.rs.Path("/organization/{organization_id}/tenant/{tenant_id}/show/{exclusion_uuid}")
    @Operation(
            operationId = "deleteBeaconExclusion",
            summary = "Delete a beacon exclusion",
            description = "Deletes an exclusion. Traffic it matched is detected again with the next detection run. " +
                    "Requires the ethernet_monitoring_manage feature permission."
    )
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

        BeaconExclusions exclusions = tormera.getEthernet().beacons().exclusions();
        Optional<BeaconExclusionEntry> existing = exclusions.find(exclusionUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletion is by the internal id from the scoped find, so a UUID from another tenant can
        // never reach this call.
        exclusions.delete(existing.get().id());

        return Response.ok().build();
    }

    /**
     * Copies the six criteria fields from the request into a Criteria in constructor order,
     * without checking them. Callers always call normalized() on the result, and validation
     * happens there and in matcher().
     */
    private static BeaconExclusions.Criteria criteria(BeaconExclusionRequest req) {
        return new BeaconExclusions.Criteria(
                req.destinationCidr(),
                req.destinationHost(),
                req.destinationPorts(),
                req.beaconTypes(),
                req.sourceCidr(),
                req.sourceMac()
        );
    }

    /**
     * Rejects a null, empty or whitespace-only name and returns the trimmed text, which is what
     * gets stored. For example, "  Office NAS  " becomes "Office NAS", 10 characters, which
     * passes; 129 non-blank characters fail.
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

    /**
     * Returns null for a missing or blank description, so blank input is stored as no description.
     * Otherwise the length check uses the raw text: 9,999 characters plus two trailing spaces is
     * 10,001 and is rejected, even though the trimmed 9,999 would fit.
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
     * Wraps a validation message in an ErrorResponse with status 422. Every caller passes the
     * message of a caught IllegalArgumentException, so the client sees the exact text thrown by
     * the validator or criteria code.
     */
    private static Response unprocessable(String message) {
        return Response.status(422).entity(ErrorResponse.create(message)).build();
    }

    /**
     * Builds the client view of a stored exclusion together with a live impact calculation. The
     * stored match count and last-match time are copied as they are, while the impact is computed
     * fresh on each call.
     */
    private BeaconExclusionResponse toResponse(BeaconExclusionEntry exclusion, UUID organizationId, UUID tenantId) {
        BeaconExclusionImpactResponse impact = null;
        // Matcher construction and the impact calculation both sit inside the try. Stored criteria
        // that no longer build a matcher leave impact null, so one bad entry does not fail a whole
        // listing or a write response.
        try {
            impact = toResponse(tormera.getEthernet().beacons().exclusions()
                    .calculateImpact(BeaconExclusionMatcher.create(exclusion), organizationId, tenantId));
        } catch (IllegalArgumentException ignored) {
            // Invalid stored criteria. The impact is left out.
        }

        // The stored user id of the creator is not passed on. Only the creator's name and email
        // are exposed.
        return BeaconExclusionResponse.create(
                exclusion.uuid(),
                exclusion.name(),
                exclusion.description(),
                exclusion.enabled(),
                exclusion.destinationCidr(),
                exclusion.destinationHost(),
                exclusion.destinationPorts(),
                exclusion.beaconTypes(),
                exclusion.sourceCidr(),
                exclusion.sourceMac(),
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
     * Copies the store's impact into its response form, keeping the order of the matched beacons.
     * The apply endpoint deletes beacons whose calling devices all match and only removes matching
     * devices from partly matching ones. The per-beacon matching and total source counts and the
     * complete flag let a client tell those two cases apart, for example 2 of 3 sources matching
     * against 3 of 3.
     */
    private static BeaconExclusionImpactResponse toResponse(BeaconExclusions.Impact impact) {
        List<BeaconExclusionMatchedBeaconResponse> beacons = Lists.newArrayList();
        for (BeaconExclusions.MatchedBeacon b : impact.beacons()) {
            beacons.add(BeaconExclusionMatchedBeaconResponse.create(
                    b.uuid(), b.name(), b.type(), b.destination(), b.matchingSources(), b.totalSources(), b.complete()
            ));
        }

        // The three totals are taken from the Impact as reported and are not recomputed from the
        // beacon list built above.
        return BeaconExclusionImpactResponse.create(
                impact.matchingBeacons(), impact.completeBeacons(), impact.matchingSources(), beacons
        );
    }

}

/*
 * Serves the asset tags of one organization and tenant over REST: listing, lookup, suggestions,
 * create, update and delete, and putting tags on assets or taking them off. Every endpoint first
 * runs the inherited tenant access check and answers 404 when it fails. It then resolves the tag
 * and any asset through the tag service and the assets manager, answering 404 again when either is
 * absent within that tenant. Read endpoints take the organization and tenant as query parameters,
 * while changing endpoints carry them in the path and also name the manage feature permission.
 * Every change to tag existence or membership is followed by invalidating the tenant's
 * segmentation resolver, because segmentation policies can use tags as source or destination.
 * Shared helpers build the responses, attaching the policies that refer to a tag and a display
 * name for each asset.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.assets.tags.AssetTag;
import app.tormera.core.assets.tags.AssetTags;
import app.tormera.core.context.db.MacAddressContextEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.segmentation.BulkResult;
import app.tormera.core.ethernet.segmentation.BulkSelection;
import app.tormera.core.ethernet.segmentation.Policy;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.requests.AssetTagRequest;
import app.tormera.core.rest.requests.UUIDListRequest;
import app.tormera.core.rest.responses.ethernet.assets.AssetTagAssetResponse;
import app.tormera.core.rest.responses.ethernet.assets.AssetTagAssetsListResponse;
import app.tormera.core.rest.responses.ethernet.assets.AssetTagResponse;
import app.tormera.core.rest.responses.ethernet.assets.AssetTagSuggestionResponse;
import app.tormera.core.rest.responses.ethernet.assets.AssetTagSuggestionsListResponse;
import app.tormera.core.rest.responses.ethernet.assets.AssetTagsListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.BulkActionResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.BulkActionSkippedResponse;
import app.tormera.core.rest.responses.misc.ErrorResponse;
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
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Nullable;
import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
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
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * The class-level security admits any permission level, which covers the read endpoints. Each
 * changing endpoint repeats the annotation with MANAGE_PERMISSION added as a feature permission,
 * so a new changing endpoint must carry the same entry to get that requirement.
 */
@Path("/api/ethernet/assets/tags")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(
        name = "Asset Tags",
        description = "Labels on assets, like db-servers. An asset can have any number of tags. Tags group assets independent of where they are on "
                + "the network and can be used as source or destination in segmentation policies."
)
public class AssetTagsResource extends TapDataHandlingResource {

    /**
     * Named in the featurePermissions of every changing endpoint and quoted in their API
     * descriptions, so renaming it changes both the check and the published documentation.
     */
    private static final String MANAGE_PERMISSION = "ethernet_assets_manage";

    /**
     * Used when the caller sends a limit of zero or less; see pageSize.
     */
    private static final int DEFAULT_PAGE_SIZE = 25;
    /**
     * Upper bound for page sizes. It is also the cap on UUIDs per bulk request in deleteMany and
     * unassignMany, so changing it moves both limits.
     */
    private static final int MAX_PAGE_SIZE = 250;

    /**
     * Injected by the framework. The tag, asset, segmentation and context services are all reached
     * through it at call time.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Looks the tag service up on every call instead of caching it, so each request uses whatever
     * the assets manager returns at that moment.
     */
    private AssetTags tags() {
        return tormera.getAssetsManager().tags();
    }

    /**
     * Answers 400 with an ErrorResponse body. It serves both the sort parsing here and the
     * IllegalArgumentException messages thrown by the tag service, so those messages reach the
     * client word for word.
     */
    private static Response badRequest(String message) {
        return Response.status(Response.Status.BAD_REQUEST).entity(ErrorResponse.create(message)).build();
    }

    /**
     * Answers 404 with no body. It is used alike for an inaccessible tenant and for a missing tag
     * or asset, so callers cannot tell those cases apart.
     */
    private static Response notFound() {
        return Response.status(Response.Status.NOT_FOUND).build();
    }

    /**
     * Maps the raw limit to a page size. An absent limit arrives as 0 because the parameter is a
     * primitive int, and 0 or any negative number gives 25. A limit of 100 stays 100, and 1000 is
     * clamped to 250.
     */
    private static int pageSize(int limit) {
        if (limit <= 0) {
            return DEFAULT_PAGE_SIZE;
        }

        return Math.min(limit, MAX_PAGE_SIZE);
    }

    /**
     * Builds the shared bulk response from the affected count plus one entry per skipped item,
     * carrying its UUID, name and reason in the order the result lists them. With nothing skipped,
     * the list is empty rather than null.
     */
    private static Response bulkResponse(BulkResult result) {
        List<BulkActionSkippedResponse> skipped = Lists.newArrayList();
        for (BulkResult.Skipped s : result.skipped()) {
            skipped.add(BulkActionSkippedResponse.create(s.uuid(), s.name(), s.reason()));
        }

        return Response.ok(BulkActionResponse.create(result.affected(), skipped)).build();
    }

    /**
     * Lists one page of the tenant's tags. Sort column and direction are validated here, and the
     * filter string goes to FilterParser. Each tag on the page carries the policies that refer to
     * it.
     */
    @GET
    @Operation(
            operationId = "findAssetTags",
            summary = "List the asset tags of a tenant",
            description = "Sorted by name by default. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Tags found.", content = @Content(schema = @Schema(implementation = AssetTagsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters, or unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") @Nullable String filtersParameter,
                            @Parameter(description = "Sorting column: NAME, DESCRIPTION, ASSET_COUNT, CREATED_AT or UPDATED_AT. Defaults to NAME.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size, 250 at most. Defaults to 25.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // The access check runs before any parameter is parsed, so a caller who cannot see the
        // tenant gets 404 even if their sort values are invalid.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        // A null or blank value keeps NAME. Otherwise the value is trimmed and upper-cased before
        // the enum lookup, so " created_at" selects CREATED_AT. A value such as "size" makes
        // valueOf throw IllegalArgumentException, and the request ends with 400 naming the raw
        // value.
        AssetTags.OrderColumn orderColumn = AssetTags.OrderColumn.NAME;
        if (orderColumnParam != null && !orderColumnParam.isBlank()) {
            try {
                orderColumn = AssetTags.OrderColumn.valueOf(orderColumnParam.trim().toUpperCase());
            } catch (IllegalArgumentException e) {
                return badRequest("Unknown sorting column [" + orderColumnParam + "].");
            }
        }

        // Parsed the same way as the column: "desc" becomes DESC, a missing or blank value keeps
        // ASC, and anything else returns 400.
        OrderDirection orderDirection = OrderDirection.ASC;
        if (orderDirectionParam != null && !orderDirectionParam.isBlank()) {
            try {
                orderDirection = OrderDirection.valueOf(orderDirectionParam.trim().toUpperCase());
            } catch (IllegalArgumentException e) {
                return badRequest("Unknown sorting direction [" + orderDirectionParam + "].");
            }
        }

        // Loads the policies once per request and reuses them for every tag on the page, so
        // referencing policies are matched in memory instead of by one query per tag.
        List<Policy> policies = tormera.getEthernet().segmentation().policies().findAll(organizationId, tenantId);

        // Counts with the same filters as the page query, so the total covers every match across
        // all pages, not only the returned rows.
        long total = tags().count(filters, organizationId, tenantId);
        List<AssetTagResponse> tags = Lists.newArrayList();
        // Raises negative offsets to 0, so an offset of -5 reads from the first row. The page size
        // comes from pageSize.
        for (AssetTag tag : tags().findAll(filters, orderColumn, orderDirection, pageSize(limit), Math.max(offset, 0), organizationId, tenantId)) {
            tags.add(response(tag, policies));
        }

        return Response.ok(AssetTagsListResponse.create(total, tags)).build();
    }

    /**
     * Returns one tag with its referencing policies. The lookup receives the organization and
     * tenant, and an empty result answers 404.
     */
    @GET
    @Path("/show/{uuid}")
    @Operation(operationId = "findAssetTag", summary = "Get an asset tag")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Tag found.", content = @Content(schema = @Schema(implementation = AssetTagResponse.class))),
            @ApiResponse(responseCode = "404", description = "Tag, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        if (tag.isEmpty()) {
            return notFound();
        }

        // Tenant policies are loaded only after the tag is known to exist, so a missing tag costs
        // no policy query.
        return Response.ok(response(tag.get(), tormera.getEthernet().segmentation().policies().findAll(organizationId, tenantId))).build();
    }

    /**
     * Builds tag suggestions for assets. The tag service supplies entries of tag name, asset,
     * ports and sessions, together with its read limit and a truncation flag. This method links
     * each entry to an existing tag of the same name and to a display form of its asset.
     */
    @GET
    @Path("/suggestions")
    @Operation(
            operationId = "findAssetTagSuggestions",
            summary = "List tags that assets could get",
            description = "Suggests tags by the ports assets serve according to their profile, for example db-servers for "
                    + "assets that accept connections on 5432/tcp. Assets that carry the suggested tag already are left out. "
                    + "Only the served ports with the most sessions are read. The response carries that limit and says if "
                    + "there were more."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Suggestions found.", content = @Content(schema = @Schema(implementation = AssetTagSuggestionsListResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response suggestions(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Maps each existing tag's lower-cased name to its UUID, so a suggestion finds its tag
        // regardless of case. If two tags differ only by case, the one iterated later replaces the
        // earlier.
        Map<String, UUID> existing = Maps.newHashMap();
        for (AssetTag tag : tags().findAll(organizationId, tenantId)) {
            existing.put(tag.name().toLowerCase(), tag.uuid());
        }

        // The returned object keeps the limit and truncation flag next to the suggestions, so they
        // can be passed through unchanged at the end.
        AssetTags.Suggestions found = tags().suggestions(organizationId, tenantId);
        List<AssetTagSuggestionResponse> suggestions = Lists.newArrayList();
        for (AssetTags.Suggestion suggestion : found.suggestions()) {
            // Fetches each suggestion's asset again by UUID within the tenant. A suggestion whose
            // asset is not found is dropped silently, but the limit and truncated flag still
            // describe the service's result, not this shortened list.
            Optional<AssetEntry> asset = tormera.getAssetsManager().findAsset(suggestion.assetUuid(), organizationId, tenantId);
            if (asset.isEmpty()) {
                continue;
            }

            // The second argument is null when no tag of that name exists yet. With an existing
            // tag named "DB-Servers", a suggestion "db-servers" receives that tag's UUID.
            suggestions.add(AssetTagSuggestionResponse.create(
                    suggestion.tag(),
                    existing.get(suggestion.tag().toLowerCase()),
                    assetResponse(asset.get().uuid(), asset.get().mac(), asset.get().hostnames(), asset.get().ipAddresses(), organizationId, tenantId),
                    suggestion.ports(),
                    suggestion.sessions()
            ));
        }

        return Response.ok(AssetTagSuggestionsListResponse.create(suggestions, found.limit(), found.truncated())).build();
    }

    /**
     * Lists every tag of one asset without paging, so the total is simply the size of the returned
     * list.
     */
    @GET
    @Path("/asset/{asset_id}")
    @Operation(operationId = "findAssetTagsOfAsset", summary = "List the tags of an asset")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Tags found.", content = @Content(schema = @Schema(implementation = AssetTagsListResponse.class))),
            @ApiResponse(responseCode = "404", description = "Asset, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOfAsset(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Asset UUID.") @PathParam("asset_id") UUID assetId,
                                @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Resolves the path UUID to an asset within the tenant first. The tag query then uses the
        // asset's id() rather than its UUID.
        Optional<AssetEntry> asset = tormera.getAssetsManager().findAsset(assetId, organizationId, tenantId);
        if (asset.isEmpty()) {
            return notFound();
        }

        List<AssetTagResponse> tags = Lists.newArrayList();
        for (AssetTag tag : tags().findTagsOfAsset(asset.get().id())) {
            // An empty policy list is passed, so each tag here reports no referencing policies.
            // Only findAll and findOne fill that field.
            tags.add(response(tag, Lists.newArrayList()));
        }

        return Response.ok(AssetTagsListResponse.create(tags.size(), tags)).build();
    }

    /**
     * Creates a tag and answers 201 with it. The tag service validates the name and description
     * and signals invalid input with IllegalArgumentException.
     */
    @POST
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(operationId = "createAssetTag", summary = "Create an asset tag")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Tag created.", content = @Content(schema = @Schema(implementation = AssetTagResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid name or description. The response carries the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response create(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           AssetTagRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Rejects a null body before its fields are read. The check follows the access check, so
        // an inaccessible tenant still answers 404.
        if (req == null) {
            return badRequest("No tag passed.");
        }

        try {
            AssetTag tag = tags().create(organizationId, tenantId, req.name(), req.description());
            // Passes an empty policy list, so the created tag is returned without referencing
            // policies and without a policy query.
            return Response.status(Response.Status.CREATED).entity(response(tag, Lists.newArrayList())).build();
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException becomes 400; any other exception from create
            // propagates.
            return badRequest(e.getMessage());
        }
    }

    /**
     * Changes a tag's name and description and answers 200 with no body, so clients must fetch the
     * tag again to see the stored values.
     */
    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{uuid}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(operationId = "updateAssetTag", summary = "Rename or describe an asset tag")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Tag updated.", content = @Content),
            @ApiResponse(responseCode = "400", description = "Invalid name or description. The response carries the reason.", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Tag, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response update(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           AssetTagRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Looks the tag up before checking the body, so an unknown tag answers 404 even when the
        // body is missing.
        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        if (tag.isEmpty()) {
            return notFound();
        }

        if (req == null) {
            return badRequest("No tag passed.");
        }

        try {
            // An IllegalArgumentException from the tag service becomes 400 with its message.
            tags().update(tag.get(), req.name(), req.description());
            return Response.ok().build();
        } catch (IllegalArgumentException e) {
            return badRequest(e.getMessage());
        }
    }

    /**
     * Deletes the listed tags through deleteSelection, which leaves tags that policies refer to
     * and reports them as skipped.
     */
    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/many/delete")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "deleteAssetTags",
            summary = "Delete multiple asset tags",
            description = "Deletes every tag in the list that belongs to the tenant and removes it from all assets. A tag that "
                    + "a segmentation policy refers to is left alone and returned as skipped. Unknown UUIDs are ignored. "
                    + "At most 250 UUIDs per call. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.", content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Missing request body or more than 250 UUIDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response deleteMany(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                               @RequestBody(description = "The UUIDs of the tags to delete.", required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                               UUIDListRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // A null body, a null list or more than MAX_PAGE_SIZE entries gets a bare 400 with no
        // ErrorResponse: 250 UUIDs pass, 251 fail. An empty list passes and goes on to the tag
        // service.
        if (req == null || req.uuids() == null || req.uuids().size() > MAX_PAGE_SIZE) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // BulkSelection.checked wraps the explicit UUID list. UUIDs that match no tag of the
        // tenant are ignored, as the endpoint description states.
        return deleteSelection(BulkSelection.checked(req.uuids()), organizationId, tenantId);
    }

    /**
     * Uses the same deletion path as deleteMany, but selects every tag matching the filters rather
     * than one page. There is no size cap because no list is sent.
     */
    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/filtered/delete")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "deleteFilteredAssetTags",
            summary = "Delete all matching asset tags",
            description = "Deletes every tag of the tenant that matches the filters, not only the ones of one page, and removes "
                    + "it from all assets. A tag that a segmentation policy refers to is left alone and returned as skipped. "
                    + "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.", content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response deleteFiltered(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                   @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Without it, every tag is selected.") @QueryParam("filters") @Nullable String filtersParameter) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Parses the filter string and hands it to deleteSelection as a matching selection. By the
        // parameter description, an absent filter selects every tag.
        return deleteSelection(BulkSelection.matching(FilterParser.parseFiltersQueryParameter(filtersParameter)), organizationId, tenantId);
    }

    /**
     * Deletes a single tag but refuses with 400 when any policy refers to it, unlike the bulk
     * paths, which skip such tags and still answer 200.
     */
    @DELETE
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{uuid}")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "deleteAssetTag",
            summary = "Delete an asset tag",
            description = "Removes the tag from all assets. A tag that segmentation policies refer to cannot be deleted."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Tag deleted.", content = @Content),
            @ApiResponse(responseCode = "400", description = "Policies refer to the tag. The response names them.", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Tag, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        if (tag.isEmpty()) {
            return notFound();
        }

        // Checks references against all policies of the tenant. A non-empty result makes the 400
        // name those policies through inUseReason, and nothing is deleted.
        List<String> referencing = AssetTags.referencingPolicies(uuid, tormera.getEthernet().segmentation().policies().findAll(organizationId, tenantId));
        if (!referencing.isEmpty()) {
            return badRequest(AssetTags.inUseReason(referencing) + " Remove it from there first.");
        }

        // Deletion comes before invalidation, so resolver state derived before the delete is
        // discarded rather than kept.
        tags().delete(tag.get());
        tormera.getEthernet().segmentation().invalidateResolver(organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Pages through the assets that carry the tag. The order, last seen first, is set by the tag
     * service.
     */
    @GET
    @Path("/show/{uuid}/assets")
    @Operation(
            operationId = "findAssetsOfAssetTag",
            summary = "List the assets that carry a tag",
            description = "The assets that were seen last come first. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Assets found.", content = @Content(schema = @Schema(implementation = AssetTagAssetsListResponse.class))),
            @ApiResponse(responseCode = "404", description = "Tag, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAssets(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                               @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Page size, 250 at most. Defaults to 25.") @QueryParam("limit") int limit,
                               @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        if (tag.isEmpty()) {
            return notFound();
        }

        List<AssetTagAssetResponse> assets = Lists.newArrayList();
        // Follows the same paging rules as findAll: the limit goes through pageSize and negative
        // offsets become 0.
        for (AssetTags.TaggedAssetReference asset : tags().findAssetsOfTag(tag.get(), pageSize(limit), Math.max(offset, 0))) {
            assets.add(assetResponse(asset.uuid(), asset.mac(), asset.hostnames(), asset.addresses(), organizationId, tenantId));
        }

        // The total is the assetCount stored on the tag from the lookup above, not a count of the
        // page. A page of 25 out of 300 tagged assets reports 300.
        return Response.ok(AssetTagAssetsListResponse.create(tag.get().assetCount(), assets)).build();
    }

    /**
     * Takes the tag off the listed assets in one call and reports the count as the affected
     * number.
     */
    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{uuid}/assets/many/remove")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "unassignAssetTagFromAssets",
            summary = "Take a tag off multiple assets",
            description = "Takes the tag off every asset in the list that carries it. Assets that do not carry it and unknown "
                    + "UUIDs are ignored. At most 250 UUIDs per call. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied. Nothing is ever skipped.", content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Missing request body or more than 250 UUIDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Tag, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response unassignMany(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                                 @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                 @RequestBody(description = "The UUIDs of the assets to take the tag off.", required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                                 UUIDListRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Resolves the tag before validating the body, so an unknown tag answers 404 even for an
        // oversized list.
        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        if (tag.isEmpty()) {
            return notFound();
        }

        // Applies the same body rules as deleteMany: 251 UUIDs or a null list get a bare 400.
        if (req == null || req.uuids() == null || req.uuids().size() > MAX_PAGE_SIZE) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // Passes the UUID list to the tag service as is. The returned count becomes the affected
        // number of the response.
        int removed = tags().unassign(tag.get(), req.uuids());
        // The resolver is invalidated even when the count is 0.
        tormera.getEthernet().segmentation().invalidateResolver(organizationId, tenantId);

        // The result is built from the count alone, and no skipped entries are supplied.
        return bulkResponse(BulkResult.of(removed));
    }

    /**
     * Takes the tag off every asset that carries it, across all pages, but keeps the tag itself.
     */
    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{uuid}/assets/all/remove")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "unassignAssetTagFromAllAssets",
            summary = "Take a tag off all of its assets",
            description = "Takes the tag off every asset that carries it, not only the ones of one page. The tag itself stays. "
                    + "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied. Nothing is ever skipped.", content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "404", description = "Tag, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response unassignAll(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                                @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        if (tag.isEmpty()) {
            return notFound();
        }

        // The count returned by the tag service becomes the affected number, and invalidation
        // follows in every case.
        int removed = tags().unassignAll(tag.get());
        tormera.getEthernet().segmentation().invalidateResolver(organizationId, tenantId);

        return bulkResponse(BulkResult.of(removed));
    }

    /**
     * Puts a tag on an asset. By its documented contract it answers 200 even when the asset
     * already carries the tag.
     */
    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{uuid}/assets/{asset_id}")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(operationId = "assignAssetTag", summary = "Put a tag on an asset")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Tag assigned. Also returned if the asset carried the tag already.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Tag, asset, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response assign(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                           @Parameter(description = "Asset UUID.") @PathParam("asset_id") UUID assetId,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Both lookups run before either is checked, so a missing tag and a missing asset give the
        // same bodiless 404 without saying which.
        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        Optional<AssetEntry> asset = tormera.getAssetsManager().findAsset(assetId, organizationId, tenantId);
        if (tag.isEmpty() || asset.isEmpty()) {
            return notFound();
        }

        // Uses the asset's id() rather than the path UUID, the same key findTagsOfAsset uses.
        tags().assign(tag.get(), asset.get().id());
        tormera.getEthernet().segmentation().invalidateResolver(organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Takes a tag off a single asset. The code inspects no result of that call and answers 200
     * once both the tag and the asset exist.
     */
    @DELETE
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{uuid}/assets/{asset_id}")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(operationId = "unassignAssetTag", summary = "Take a tag off an asset")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Tag removed from the asset.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Tag, asset, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response unassign(@Parameter(hidden = true) @Context SecurityContext sc,
                             @Parameter(description = "Tag UUID.") @PathParam("uuid") UUID uuid,
                             @Parameter(description = "Asset UUID.") @PathParam("asset_id") UUID assetId,
                             @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                             @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        Optional<AssetTag> tag = tags().find(uuid, organizationId, tenantId);
        // As in assign, both lookups happen before the shared 404 check.
        Optional<AssetEntry> asset = tormera.getAssetsManager().findAsset(assetId, organizationId, tenantId);
        if (tag.isEmpty() || asset.isEmpty()) {
            return notFound();
        }

        tags().unassign(tag.get(), asset.get().id());
        tormera.getEthernet().segmentation().invalidateResolver(organizationId, tenantId);

        return Response.ok().build();
    }

    /**
     * Shared by both bulk deletes. It passes the selection and all tenant policies to the tag
     * service, which deletes or skips each tag. It then invalidates the resolver once for the
     * whole batch and returns the affected count and skipped entries.
     */
    private Response deleteSelection(BulkSelection selection, UUID organizationId, UUID tenantId) {
        BulkResult result = tags().delete(selection, tormera.getEthernet().segmentation().policies().findAll(organizationId, tenantId), organizationId, tenantId);
        tormera.getEthernet().segmentation().invalidateResolver(organizationId, tenantId);

        return bulkResponse(result);
    }

    /**
     * Chooses a display name in this order: the MAC address context name, then the first hostname,
     * else null. An asset with context name "printer-2" and hostnames ["p2.local"] shows
     * "printer-2"; without context it shows "p2.local"; with neither, the name is null. The
     * hostnames list must not be null, since isEmpty is called on it.
     */
    private AssetTagAssetResponse assetResponse(UUID uuid, String mac, List<String> hostnames, List<String> addresses, UUID organizationId, UUID tenantId) {
        String name = tormera.getContextService().findMacAddressContext(mac, organizationId, tenantId)
                .map(MacAddressContextEntry::name).orElse(null);
        if (name == null && !hostnames.isEmpty()) {
            name = hostnames.get(0);
        }

        return AssetTagAssetResponse.create(uuid, mac, name, addresses);
    }

    /**
     * Static, so it depends only on its inputs. The referencing policies are found in the list
     * passed in, so an empty list always yields none.
     */
    private static AssetTagResponse response(AssetTag tag, List<Policy> policies) {
        return AssetTagResponse.create(
                tag.uuid(),
                tag.name(),
                tag.description(),
                tag.assetCount(),
                AssetTags.referencingPolicies(tag.uuid(), policies),
                tag.createdAt(),
                tag.updatedAt()
        );
    }

}

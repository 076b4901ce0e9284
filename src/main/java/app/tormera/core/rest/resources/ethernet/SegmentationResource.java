/*
 * Exposes a tenant's network segmentation engine over REST. It covers segments and their excluded
 * destinations, the crossing matrix with its flows and addresses, policies with previews and bulk
 * actions, findings with their targets, and the engine's configuration and status. Every endpoint
 * first runs the inherited tenant check and answers an empty 404 when it fails, then parses its
 * parameters, calls the Segmentation service reached through the injected node, and maps the
 * result into response objects. Endpoints that change data take organization and tenant from the
 * path and need the manage feature permission; reads mostly take them as query parameters. Two
 * helpers are built per request: TapAccess splits the tenant's taps into ones the caller sees and
 * ones it does not, and Addresses builds address details, which carry asset MAC addresses only
 * after findAssets has been called.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.tags.AssetTag;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.segmentation.BulkResult;
import app.tormera.core.ethernet.segmentation.BulkSelection;
import app.tormera.core.ethernet.segmentation.Endpoint;
import app.tormera.core.ethernet.segmentation.EngineState;
import app.tormera.core.ethernet.segmentation.Exclusion;
import app.tormera.core.ethernet.segmentation.Finding;
import app.tormera.core.ethernet.segmentation.FindingClass;
import app.tormera.core.ethernet.segmentation.Findings;
import app.tormera.core.ethernet.segmentation.Flow;
import app.tormera.core.ethernet.segmentation.Flows;
import app.tormera.core.ethernet.segmentation.MembershipResolver;
import app.tormera.core.ethernet.segmentation.Policies;
import app.tormera.core.ethernet.segmentation.Policy;
import app.tormera.core.ethernet.segmentation.PolicyRule;
import app.tormera.core.ethernet.segmentation.PolicyStatus;
import app.tormera.core.ethernet.segmentation.Segment;
import app.tormera.core.ethernet.segmentation.SegmentKind;
import app.tormera.core.ethernet.segmentation.Segmentation;
import app.tormera.core.ethernet.segmentation.SegmentationConfiguration;
import app.tormera.core.ethernet.segmentation.SegmentationRegistryKeys;
import app.tormera.core.ethernet.segmentation.SegmentationViews;
import app.tormera.core.ethernet.segmentation.Segments;
import app.tormera.core.ethernet.topology.Topology;
import app.tormera.core.floorplans.db.TenantLocationEntry;
import app.tormera.core.registry.RegistryChangeValidator;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.requests.GenericConfigurationUpdateRequest;
import app.tormera.core.rest.requests.SegmentExclusionRequest;
import app.tormera.core.rest.requests.SegmentMemberRequest;
import app.tormera.core.rest.requests.SegmentRequest;
import app.tormera.core.rest.requests.SegmentationPolicyAllowRequest;
import app.tormera.core.rest.requests.SegmentationPolicyPreviewRequest;
import app.tormera.core.rest.requests.SegmentationPolicyRequest;
import app.tormera.core.rest.requests.UUIDListRequest;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;
import app.tormera.core.rest.responses.ethernet.assets.AssetTagResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.BulkActionResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.BulkActionSkippedResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.FindingResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.FindingTargetResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.FindingTargetsListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.FindingsListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.FlowResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.FlowSideResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.FlowsListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.MatrixAddressResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.MatrixAddressesListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.MatrixCellResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.MatrixGroupResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.MatrixResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.MatrixServiceResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.PoliciesListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.PolicyPreviewResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.PolicyPreviewRowResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.PolicyPreviewSideResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.PolicyReferenceResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.PolicyResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentExclusionResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentExclusionsListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentMemberResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentSuggestionResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentSuggestionsListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentationConfigurationResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentationStatusResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentationTapResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SegmentsListResponse;
import app.tormera.core.rest.responses.ethernet.segmentation.SelectorOptionsResponse;
import app.tormera.core.rest.responses.misc.ErrorResponse;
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
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;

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

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Tenant checks, the authenticated user and time range parsing are inherited from
 * TapDataHandlingResource. The class-level ANY permission applies to every endpoint that has no
 * RESTSecured of its own, which includes the policy preview. The configuration read and all
 * changing endpoints add MANAGE_PERMISSION as a feature permission.
 */
@Path("/api/ethernet/segmentation")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Segmentation", description = "Shows how the segments of a network talk to each other and checks that they only do so as intended. A segment is a named part of the network, defined by address ranges. An external network is the same for addresses outside of the network and can also be defined by autonomous system. A policy is a scope and a list of what is allowed inside of it: any connection in scope that is not allowed is a finding, separately for connections the target answered and for attempts that were rejected or got no reply. Everything is built on the node from the TCP and UDP sessions recorded by all taps of the tenant, which are rolled up into flows once. Stored sessions are only read again to judge them against a policy that was created, resumed or changed to forbid more.")
public class SegmentationResource extends TapDataHandlingResource {

    /**
     * Feature permission named in the RESTSecured annotations and spliced into Operation
     * description strings. It must stay a compile-time constant because annotation values accept
     * only constant expressions.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";

    /**
     * Page size used when the client sends no usable limit. Both page constants are also
     * concatenated into the limit parameter docs, so the documented numbers follow any change
     * here.
     */
    private static final int DEFAULT_PAGE_SIZE = 25;
    /**
     * Upper bound for every paginated list, enforced by pageSize(). A limit of 1000 is cut to 250.
     */
    private static final int MAX_PAGE_SIZE = 250;

    /**
     * The only registry keys setConfiguration accepts, handed to RegistryChangeValidator.allowing.
     * getConfiguration lists the same five keys one by one, so a key added here also needs its own
     * entry() call there before clients can read it.
     */
    private static final RegistryKey[] CONFIGURATION_KEYS = new RegistryKey[]{
            SegmentationRegistryKeys.ENABLED,
            SegmentationRegistryKeys.SETTLE_SECONDS,
            SegmentationRegistryKeys.INITIAL_BACKFILL_HOURS,
            SegmentationRegistryKeys.FLOW_RETENTION_TIME_DAYS,
            SegmentationRegistryKeys.FINDING_RETENTION_TIME_DAYS
    };

    /**
     * Field-injected node through which every service is reached: segmentation, the registry, the
     * tap manager, assets, topology and authentication. It is read on each use and not copied into
     * other fields.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Fetches the segmentation service from the node on every call instead of holding it, so each
     * endpoint sees whatever the node returns at that moment.
     */
    private Segmentation segmentation() {
        return tormera.getEthernet().segmentation();
    }

    /**
     * Builds a 400 with an ErrorResponse body. This is the response shape the endpoints use
     * whenever the client should see the reason for a refused definition.
     */
    private static Response badRequest(final String message) {
        return Response.status(Response.Status.BAD_REQUEST).entity(ErrorResponse.create(message)).build();
    }

    /**
     * The 403 used only by the exclusion endpoints when coversAllTapsOf fails. Unlike the plain
     * 403 of createSegment and updateSegment, it carries a reason text.
     */
    private static Response exclusionsForbidden() {
        return Response.status(Response.Status.FORBIDDEN).entity(ErrorResponse.create(
                "Requires access to all taps that record the segment."
        )).build();
    }

    /**
     * Empty 404, used both for a failed tenant check and for a missing segment, exclusion, policy
     * or finding. A caller therefore cannot tell a foreign tenant from an unknown object.
     */
    private static Response notFound() {
        return Response.status(Response.Status.NOT_FOUND).build();
    }

    /**
     * Assembles a status snapshot from separate reads: engine state, configuration, the full
     * policy list, and all segments, which are loaded only to be counted. The policy list supplies
     * two values, the policy count and whether any policy still has a backfill pending.
     */
    @GET
    @Path("/status")
    @Operation(
            operationId = "getSegmentationStatus",
            summary = "Get the state of the segmentation engine of a tenant",
            description = "Returns how far the engine has evaluated recorded sessions and what its last run did."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Status found.",
                    content = @Content(schema = @Schema(implementation = SegmentationStatusResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response status(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        // Runs before any lookup. A false answer ends the request with an empty 404, and every
        // endpoint below follows the same pattern.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        final EngineState state = segmentation().state(organizationId, tenantId);
        final SegmentationConfiguration config = segmentation().getConfiguration(organizationId, tenantId);
        final List<Policy> policies = segmentation().policies().findAll(organizationId, tenantId);

        // Lag in whole seconds between now and the watermark, or null while the engine has no
        // watermark yet. Integer division truncates, and max(0, ...) clamps a watermark that lies
        // ahead of the node clock. Example: a watermark 90 500 ms in the past gives 90; one 2 000
        // ms in the future gives 0.
        final Long lag = state.watermark() == null
                ? null
                : Math.max(0, (DateTime.now().getMillis() - state.watermark().getMillis()) / 1000);

        // Engine counters come from the state as they are. The policy count and the segment count
        // are taken from the two lists loaded here, not from separate count queries.
        return Response.ok(SegmentationStatusResponse.create(
                config.enabled(),
                state.watermark(),
                lag,
                state.lastRunAt(),
                state.lastRunDurationMs(),
                state.lastRunSessions(),
                state.lastRunFlows(),
                state.lastRunFindings(),
                state.restampPending(),
                policies.stream().anyMatch(Policy::backfillPending),
                config.settleSeconds(),
                segmentation().segments().findAll(organizationId, tenantId).size(),
                policies.size(),
                state.limitReachedAt(),
                1000000,
                1000
        )).build();
    }

    // --- configuration ---------------------------------------------------------

    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "findSegmentationConfiguration",
            summary = "Get the segmentation configuration of a tenant",
            description = "Returns whether segmentation is enabled, how long after a " +
                    "session was recorded it is evaluated, how far back the first run reads, " +
                    "and how long flows and findings are kept. Requires the " + MANAGE_PERMISSION + " " +
                    "feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Configuration found.",
                    content = @Content(schema = @Schema(implementation = SegmentationConfigurationResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response getConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // This read requires the manage feature permission although it changes nothing, and the
        // tenant check still runs first.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        final SegmentationConfiguration config = segmentation().getConfiguration(organizationId, tenantId);

        // Each entry pairs a registry key with the current value from the resolved configuration.
        // entry() adds the key's default, restart flag and constraints, taken from the key itself.
        return Response.ok(SegmentationConfigurationResponse.create(
                entry(SegmentationRegistryKeys.ENABLED, "Segmentation enabled",
                        config.enabled(), ConfigurationEntryValueType.BOOLEAN),
                entry(SegmentationRegistryKeys.SETTLE_SECONDS, "Evaluate sessions after (Seconds)",
                        config.settleSeconds(), ConfigurationEntryValueType.NUMBER),
                entry(SegmentationRegistryKeys.INITIAL_BACKFILL_HOURS, "Sessions read on first run (Hours)",
                        config.initialBackfillHours(), ConfigurationEntryValueType.NUMBER),
                entry(SegmentationRegistryKeys.FLOW_RETENTION_TIME_DAYS, "Flow retention time (Days)",
                        config.flowRetentionTimeDays(), ConfigurationEntryValueType.NUMBER),
                entry(SegmentationRegistryKeys.FINDING_RETENTION_TIME_DAYS, "Finding retention time (Days)",
                        config.findingRetentionTimeDays(), ConfigurationEntryValueType.NUMBER)
        )).build();
    }

    /**
     * Validates the whole change set against CONFIGURATION_KEYS before writing anything. A
     * rejected set writes nothing; an accepted one is stored key by key for this organization and
     * tenant.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "updateSegmentationConfiguration",
            summary = "Update the segmentation configuration of a tenant",
            description = "Updates one or more segmentation settings of the tenant. " +
                    "Accepted keys are the keys returned by the configuration endpoint. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Configuration updated.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "The change is empty, contains an unknown key, " +
                    "or a value violates the constraints of its configuration key.",
                    content = @Content)
    })
    public Response setConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @Valid GenericConfigurationUpdateRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // A missing body and an empty change both answer 422 without a body, the same status as a
        // rejection by the validator below, not the 400 used elsewhere in this class.
        if (req == null || req.change().isEmpty()) {
            return Response.status(422).build();
        }

        // allowing() restricts the validator to CONFIGURATION_KEYS. What is written afterwards is
        // the validated list of changes, not the raw request.
        final Optional<List<RegistryChangeValidator.Change>> changes =
                RegistryChangeValidator.allowing(CONFIGURATION_KEYS).validate(req.change());
        if (changes.isEmpty()) {
            return Response.status(422).build();
        }
        // Stored one after another in the order the validator returned them, each scoped to this
        // organization and tenant in the core registry.
        for (final RegistryChangeValidator.Change c : changes.get()) {
            tormera.getDatabaseCoreRegistry().setValue(c.key(), c.value(), organizationId, tenantId);
        }

        return Response.ok().build();
    }

    // --- shared helpers ---------------------------------------------------

    private static Response bulkResponse(final BulkResult result) {
        // Converts a BulkResult into the shared bulk response: the affected count as the service
        // reported it, plus one entry per skipped object with its UUID, name and reason. Every
        // bulk endpoint answers 200 through here, even when every object was skipped.
        final List<BulkActionSkippedResponse> skipped = Lists.newArrayList();
        for (final BulkResult.Skipped entry : result.skipped()) {
            skipped.add(BulkActionSkippedResponse.create(entry.uuid(), entry.name(), entry.reason()));
        }
        return Response.ok(BulkActionResponse.create(result.affected(), skipped)).build();
    }

    /**
     * Maps the alert word from the path to a finding class: connected becomes CROSSED and
     * attempted becomes ATTEMPTED. The word is trimmed and compared case-insensitively, so "
     * Connected " works.
     */
    @Nullable
    private static FindingClass alertClass(@Nullable final String param) {
        // Null becomes the empty string, which matches no case. Null, blank and unknown words all
        // give null, and both alert endpoints turn that into a 400.
        return switch (param == null ? "" : param.trim().toLowerCase()) {
            case "connected" -> FindingClass.CROSSED;
            case "attempted" -> FindingClass.ATTEMPTED;
            default -> null;
        };
    }

    /**
     * Accepts only the words true and false, trimmed and in any case. Boolean.parseBoolean reads
     * every other word as false; here "yes", "1" or a typo give null, so the alert endpoints
     * reject the request instead of quietly switching an alert off.
     */
    @Nullable
    private static Boolean strictBoolean(@Nullable final String param) {
        return switch (param == null ? "" : param.trim().toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            default -> null;
        };
    }

    /**
     * A zero or negative limit falls back to DEFAULT_PAGE_SIZE, and anything above MAX_PAGE_SIZE
     * is cut. Examples: 0 gives 25, -3 gives 25, 40 stays 40, 1000 gives 250. An absent limit
     * query parameter arrives as 0 because it is bound to a primitive int.
     */
    private static int pageSize(final int limit) {
        return limit <= 0 ? DEFAULT_PAGE_SIZE : Math.min(limit, MAX_PAGE_SIZE);
    }

    /**
     * Parses a sorting column. An unknown column is answered with a bad request.
     */
    private static <E extends Enum<E>> E orderColumn(final Class<E> columns,
                                                     @Nullable final String param,
                                                     final E fallback) {
        // A missing or blank parameter selects the fallback column the endpoint passes in.
        // Otherwise the value is trimmed and upper-cased, so " last_seen" maps to LAST_SEEN.
        if (param == null || param.isBlank()) {
            return fallback;
        }
        try {
            // Enum.valueOf throws IllegalArgumentException for an unknown name. It is rethrown
            // with a message naming the raw parameter instead of the enum class. All callers
            // invoke this outside their try blocks, so the exception leaves the resource method.
            return Enum.valueOf(columns, param.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown sorting column [" + param + "].");
        }
    }

    /**
     * Same parsing as orderColumn, but for ASC or DESC. Each endpoint passes its own fallback: ASC
     * for the name-sorted lists, DESC for lists shown busiest or most recent first.
     */
    private static OrderDirection orderDirection(@Nullable final String param,
                                                 final OrderDirection fallback) {
        if (param == null || param.isBlank()) {
            return fallback;
        }
        // An unknown direction such as "down" is rethrown with the raw value in the message,
        // outside any try block of the calling endpoint.
        try {
            return OrderDirection.valueOf(param.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown sorting direction [" + param + "].");
        }
    }

    /**
     * Builds one configuration entry from a registry key. Key name, default, restart flag and
     * constraints come from the key; title, current value and value type come from the caller.
     */
    private static ConfigurationEntryResponse entry(final RegistryKey key,
                                                    final String title,
                                                    final Object value,
                                                    final ConfigurationEntryValueType type) {
        // A key without a default sends null, and a key without constraints sends an empty list
        // rather than null. The final string argument is the same for every entry of this
        // resource.
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                value,
                type,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-segmentation-config"
        );
    }

    // --- segments ------------------------------------------------------------

    @GET
    @Path("/segments")
    @Operation(
            operationId = "findSegments",
            summary = "List the segments and external networks of a tenant",
            description = "Sorted by name by default. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Segments found.",
                    content = @Content(schema = @Schema(implementation = SegmentsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters, or unknown sorting column or direction.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findSegments(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                 @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") @Nullable String filtersParameter,
                                 @Parameter(description = "Sorting column: NAME, KIND, DESCRIPTION, CREATED_AT or UPDATED_AT. Defaults to NAME.") @QueryParam("order_column") @Nullable String orderColumnParam,
                                 @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                 @Parameter(description = "Page size. " + DEFAULT_PAGE_SIZE + " if not set, " + MAX_PAGE_SIZE + " at most.") @QueryParam("limit") int limit,
                                 @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Plain list read: tenant check, parsing, one policy load, one tap access build, then a
        // count and one page.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Filters, sort column and direction are parsed before any database work, so malformed
        // input fails before the store is touched.
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // NAME is the default column and ASC the default direction below, so an unparameterized
        // call lists segments alphabetically.
        final Segments.OrderColumn orderColumn = orderColumn(
                Segments.OrderColumn.class,
                orderColumnParam,
                Segments.OrderColumn.NAME);
        final OrderDirection orderDirection = orderDirection(orderDirectionParam, OrderDirection.ASC);

        // All policies of the tenant are loaded once per page, not once per segment, because
        // segmentResponse scans this list for references to each segment on the page.
        final List<Policy> policies = segmentation().policies().findAll(organizationId, tenantId);
        // Built once and reused for every row, so each segment's taps are split into visible ones
        // and a count of hidden ones against the same tap sets.
        final TapAccess tapAccess = tapAccess(sc, organizationId, tenantId);

        // Counted with the same filters as the page but without limit and offset, so the total
        // covers every match and the client can page through it.
        final long total = segmentation().segments().count(filters, organizationId, tenantId);
        final List<SegmentResponse> segments = Lists.newArrayList();
        // A negative offset is clamped to 0, and the limit goes through pageSize.
        for (final Segment segment : segmentation().segments().findAll(
                filters, orderColumn, orderDirection, pageSize(limit), Math.max(offset, 0),
                organizationId, tenantId)) {
            segments.add(segmentResponse(segment, policies, tapAccess));
        }

        return Response.ok(SegmentsListResponse.create(total, segments)).build();
    }

    @GET
    @Path("/segments/suggestions")
    @Operation(
            operationId = "findSegmentSuggestions",
            summary = "List networks that could become segments",
            description = "Returns the networks trusted DHCP servers hand out addresses for " +
                    "and the networks of addresses that were seen talking and are in no segment."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Suggestions found.",
                    content = @Content(schema = @Schema(implementation = SegmentSuggestionsListResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findSegmentSuggestions(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        // Read-only. The caller's tap access restricts the input of the service, and the result is
        // reshaped without further filtering.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The service gets only the UUIDs of the taps this caller can access, not all taps of the
        // tenant.
        final Segments.Suggestions found = segmentation().segments().suggestions(
                organizationId,
                tenantId,
                tapAccess(sc, organizationId, tenantId).accessibleUuids());

        final List<SegmentSuggestionResponse> suggestions = Lists.newArrayList();
        // The source of each suggestion goes out as its enum name, next to the network, the host
        // count and the DHCP server the service reported for it.
        for (final Segments.Suggestion s : found.suggestions()) {
            suggestions.add(SegmentSuggestionResponse.create(
                    s.source().name(),
                    s.network(),
                    s.hosts(),
                    s.dhcpServer()
            ));
        }

        // The limited flag is passed through from the service result unchanged, between fixed
        // numbers given as they stand.
        return Response.ok(SegmentSuggestionsListResponse.create(
                suggestions,
                50,
                found.limited(),
                7
        )).build();
    }

    @GET
    @Path("/segments/show/{uuid}")
    @Operation(
            operationId = "findSegment",
            summary = "Get a segment or external network"
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Segment found.",
                    content = @Content(schema = @Schema(implementation = SegmentResponse.class))),
            @ApiResponse(responseCode = "404", description = "Segment, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findSegment(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Segment UUID.") @PathParam("uuid") UUID uuid,
                                @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        // Loads a single segment together with the policies that refer to it and with its taps
        // split by the caller's access.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The lookup is scoped to organization and tenant, so a UUID belonging to another tenant
        // answers 404 just like an unknown one.
        final Optional<Segment> segment = segmentation().segments().find(uuid, organizationId, tenantId);
        if (segment.isEmpty()) {
            return notFound();
        }

        // Unlike the create response, this loads every policy of the tenant so that referencing
        // policies are listed.
        return Response.ok(segmentResponse(
                segment.get(),
                segmentation().policies().findAll(organizationId, tenantId),
                tapAccess(sc, organizationId, tenantId))).build();
    }

    @POST
    @Path("/organization/{organization_id}/tenant/{tenant_id}/segments")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "createSegment",
            summary = "Create a segment or external network",
            description = "Stored flows are matched against the new definition in the background."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Segment created.",
                    content = @Content(schema = @Schema(implementation = SegmentResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid definition. The response carries the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response createSegment(@Parameter(hidden = true) @Context SecurityContext sc,
                                  @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                  @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                  SegmentRequest req) {
        // Order of refusals: no tenant access gives 404, a missing body 400, a tap the caller may
        // not use 403, and an invalid definition 400 with a reason.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }
        // Checked after the tenant check, so a caller without tenant access gets 404 even when no
        // body was sent.
        if (req == null) {
            return badRequest("No definition passed.");
        }

        // Built before the try because both the permission check and limitedTaps use it.
        final TapAccess tapAccess = tapAccess(sc, organizationId, tenantId);
        // A new segment has no current taps, so every requested tap must be accessible to the
        // caller. A null tap list passes. A refusal is an empty 403.
        if (!tapAccess.mayLimitTo(req.tapUuids(), null)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        try {
            // A null kind becomes an empty name, which valueOf rejects like any unknown kind. The
            // JDK message starts with "No enum constant", so message() swaps in the kind hint.
            // Lower case is accepted: "external" maps to EXTERNAL.
            final SegmentKind kind = SegmentKind.valueOf(req.kind() == null ? "" : req.kind().toUpperCase());
            // members() runs inside the try, so its IllegalArgumentException about a missing ASN
            // or a bad network reaches the client with its own text. With no current list,
            // limitedTaps returns the requested taps without duplicates, or null when none were
            // passed.
            final Segment segment = segmentation().segments().create(
                    organizationId,
                    tenantId,
                    kind,
                    req.name(),
                    req.description(),
                    req.notes(),
                    tapAccess.limitedTaps(req.tapUuids(), null),
                    members(req.members()));
            // An empty policy list is passed because no policy can refer to a segment that did not
            // exist before this request.
            return Response.status(Response.Status.CREATED).entity(segmentResponse(
                    segment,
                    Collections.emptyList(),
                    tapAccess
            )).build();
        } catch (IllegalArgumentException e) {
            // Catches IllegalArgumentException from kind parsing, member parsing and the service
            // alike. Only a null message or an enum message is replaced by the fallback.
            return badRequest(message(e, "The kind must be INTERNAL or EXTERNAL."));
        }
    }

    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/segments/show/{uuid}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "updateSegment",
            summary = "Update a segment or external network",
            description = "The kind of a segment cannot be changed. If the networks or taps change, " +
                    "stored flows are matched against the new definition in the background."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Segment updated.", content = @Content),
            @ApiResponse(responseCode = "400", description = "Invalid definition. The response carries the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Segment, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response updateSegment(@Parameter(hidden = true) @Context SecurityContext sc,
                                  @Parameter(description = "Segment UUID.") @PathParam("uuid") UUID uuid,
                                  @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                  @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                  SegmentRequest req) {
        // Same refusals as createSegment, except that the segment is looked up first and the tap
        // check compares against the segment's current taps.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Looked up before the body is checked, so an unknown UUID answers 404 even when no body
        // was sent.
        final Optional<Segment> segment = segmentation().segments().find(uuid, organizationId, tenantId);
        if (segment.isEmpty()) {
            return notFound();
        }
        // A missing body is reported only after the segment was found.
        if (req == null) {
            return badRequest("No definition passed.");
        }

        // Built after the segment lookup so its current taps can be weighed against the request.
        final TapAccess tapAccess = tapAccess(sc, organizationId, tenantId);
        // A tap the caller cannot see may stay in the request if it is already on the segment, but
        // cannot be added. Example: current [A,H] and the caller sees only A; requesting [A,H]
        // passes, while requesting a new hidden tap H2 fails with 403.
        if (!tapAccess.mayLimitTo(req.tapUuids(), segment.get().tapUuids())) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        try {
            // req.kind() is not passed on, so a kind in the body has no effect. limitedTaps adds
            // back every hidden tap of the current list, so a caller who sees only some taps
            // cannot drop the others by leaving them out. Example: requested [A], current [A,H]
            // gives [A,H].
            segmentation().segments().update(
                    segment.get(),
                    req.name(),
                    req.description(),
                    req.notes(),
                    tapAccess.limitedTaps(req.tapUuids(), segment.get().tapUuids()),
                    members(req.members()));
        } catch (IllegalArgumentException e) {
            // Member parsing errors and service rejections keep their message; enum messages get
            // the generic fallback.
            return badRequest(message(e, "Invalid definition."));
        }

        return Response.ok().build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/segments/many/delete")
    @Operation(
            operationId = "deleteSegments",
            summary = "Delete multiple segments",
            description = "Deletes every segment or external network in the list that belongs " +
                    "to the tenant. One that a policy refers to is left alone and returned as " +
                    "skipped. Unknown UUIDs are skipped. At most 250 UUIDs " +
                    "per call. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Missing request body or more than 250 UUIDs.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteSegments(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                   @RequestBody(description = "The UUIDs of the segments to delete.", required = true,
                                           content = @Content(mediaType = MediaType.APPLICATION_JSON)) UUIDListRequest req) {
        // Bulk delete by explicit UUIDs: size check, selection, then the service decides per UUID.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // A missing body, a missing list and more than 250 UUIDs all get the same 400. An empty
        // list passes and goes to the service.
        if (req == null || req.uuids() == null || req.uuids().size() > MAX_PAGE_SIZE) {
            return badRequest("Pass at most 250 UUIDs.");
        }

        // checked() selects by the given UUIDs. The segment service returns a BulkResult directly,
        // which is passed on as it is, not wrapped with BulkResult.of as for policies and
        // findings.
        final BulkSelection selection = BulkSelection.checked(req.uuids());
        return bulkResponse(segmentation().segments().delete(selection, organizationId, tenantId));
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/segments/filtered/delete")
    @Operation(
            operationId = "deleteFilteredSegments",
            summary = "Delete all matching segments",
            description = "Deletes every segment or external network of the tenant that matches " +
                    "the filters, not only the ones of one page. One that a policy refers to is " +
                    "left alone and returned as skipped. Requires the " + MANAGE_PERMISSION + " " +
                    "feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteFilteredSegments(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                           @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Without it, every entry is selected.") @QueryParam("filters") @Nullable String filtersParameter) {
        // Filtered bulk delete: no count limit applies because the selection comes from the
        // filters, not from a client list.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // matching() selects by the parsed filters instead of UUIDs. The whole selection, not one
        // page, goes to the same segment delete as the checked variant.
        final BulkSelection selection = BulkSelection.matching(FilterParser.parseFiltersQueryParameter(filtersParameter));
        return bulkResponse(segmentation().segments().delete(selection, organizationId, tenantId));
    }

    @DELETE
    @Path("/organization/{organization_id}/tenant/{tenant_id}/segments/show/{uuid}")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "deleteSegment",
            summary = "Delete a segment or external network",
            description = "A segment that policies refer to cannot be deleted."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Segment deleted.", content = @Content),
            @ApiResponse(responseCode = "400", description = "Policies refer to the segment. The response names them.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Segment, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteSegment(@Parameter(hidden = true) @Context SecurityContext sc,
                                  @Parameter(description = "Segment UUID.") @PathParam("uuid") UUID uuid,
                                  @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                  @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // Single delete: the lookup and the reference check both run here before the service
        // delete is called.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Scoped to the tenant, so the reference check below only ever sees a segment of this
        // tenant.
        final Optional<Segment> segment = segmentation().segments().find(uuid, organizationId, tenantId);
        if (segment.isEmpty()) {
            return notFound();
        }

        // Policies that name this segment's UUID in a SEGMENT selector block the delete.
        final List<Policy> referencing = segmentation().policies().findReferencing(
                organizationId, tenantId, PolicyRule.SelectorType.SEGMENT, uuid);
        if (!referencing.isEmpty()) {
            // names() renders the blocking policies. Example: one policy "Core" gives: In use by
            // policy "Core". Remove it from there first.
            return badRequest("In use by " + names(referencing) + ". Remove it from there first.");
        }

        // Reached only when no policy refers to the segment.
        segmentation().segments().delete(segment.get());
        return Response.ok().build();
    }

    // --- exclusions ----------------------------------------------------------------

    @GET
    @Path("/segments/show/{uuid}/exclusions")
    @Operation(
            operationId = "findSegmentExclusions",
            summary = "List the excluded destinations of a segment",
            description = "Connection attempts from the segment to an excluded destination " +
                    "that are rejected or get no reply are not recorded: they show in no " +
                    "crossing and no flow and cause no finding. Connections the destination " +
                    "answers are recorded as usual."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Excluded destinations found.",
                    content = @Content(schema = @Schema(implementation = SegmentExclusionsListResponse.class))),
            @ApiResponse(responseCode = "404", description = "Segment, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findSegmentExclusions(@Parameter(hidden = true) @Context SecurityContext sc,
                                          @Parameter(description = "Segment UUID.") @PathParam("uuid") UUID uuid,
                                          @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                          @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        // Listing needs no full tap coverage; only the match data of each exclusion depends on it.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Scoped to the tenant, so exclusions of another tenant's segment cannot be listed by
        // UUID.
        final Optional<Segment> segment = segmentation().segments().find(uuid, organizationId, tenantId);
        if (segment.isEmpty()) {
            return notFound();
        }

        // Computed once and used twice: it decides whether each exclusion shows its match count
        // and last match time, and it is returned as the flag of the list.
        final boolean allTaps = tapAccess(sc, organizationId, tenantId).coversAllTapsOf(segment.get());

        final List<SegmentExclusionResponse> exclusions = Lists.newArrayList();
        // Exclusions are read per segment object, so every entry belongs to the segment found
        // above.
        for (final Exclusion exclusion : segmentation().exclusions().findAllOfSegment(segment.get())) {
            exclusions.add(exclusionResponse(exclusion, allTaps));
        }

        return Response.ok(SegmentExclusionsListResponse.create(
                exclusions,
                100,
                allTaps
        )).build();
    }

    @POST
    @Path("/organization/{organization_id}/tenant/{tenant_id}/segments/show/{uuid}/exclusions")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "createSegmentExclusion",
            summary = "Exclude a destination for a segment",
            description = "From then on, connection attempts from the segment to the " +
                    "destination that are rejected or get no reply are not recorded. Flows " +
                    "of such attempts that are stored already are deleted. Findings they " +
                    "caused stay. Only segments can have excluded destinations, external " +
                    "networks cannot. Requires the " + MANAGE_PERMISSION + " feature permission " +
                    "and access to every tap that records the segment."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Destination excluded.",
                    content = @Content(schema = @Schema(implementation = SegmentExclusionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid destination or note. The response carries the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "403", description = "The caller has no access to a tap that records the segment.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Segment, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response createSegmentExclusion(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Segment UUID.") @PathParam("uuid") UUID uuid,
                                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                           SegmentExclusionRequest req) {
        // The order of checks fixes which error wins: an unknown segment gives 404, missing
        // coverage 403, an empty or unparsable destination 400, and a service rejection 400 with
        // its reason.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The segment must exist in this tenant before coverage can be judged against its taps.
        final Optional<Segment> segment = segmentation().segments().find(uuid, organizationId, tenantId);
        if (segment.isEmpty()) {
            return notFound();
        }

        // Checked before anything of the body is read, so a caller without coverage gets 403 even
        // with an empty body.
        if (!tapAccess(sc, organizationId, tenantId).coversAllTapsOf(segment.get())) {
            return exclusionsForbidden();
        }

        // Null, empty and whitespace-only destinations are refused before parsing.
        if (req == null || req.destination() == null || req.destination().isBlank()) {
            return badRequest("A destination is required.");
        }

        final CIDR destination;
        try {
            // Any exception from CIDR.parse, not only IllegalArgumentException, becomes the same
            // 400, which gives an example of the accepted notation.
            destination = CIDR.parse(req.destination().trim());
        } catch (Exception e) {
            return badRequest("The destination is not an address and not a network in CIDR notation, like 10.1.0.0/24.");
        }

        try {
            // The new exclusion is returned with its match data because the coverage check above
            // has already passed for this caller.
            final Exclusion exclusion = segmentation().exclusions().create(segment.get(), destination, req.note());
            return Response.status(Response.Status.CREATED).entity(exclusionResponse(exclusion, true)).build();
        } catch (IllegalArgumentException e) {
            // A rejection by the service keeps its own message unless it is an enum message.
            return badRequest(message(e, "Invalid excluded destination."));
        }
    }

    @DELETE
    @Path("/organization/{organization_id}/tenant/{tenant_id}/segments/show/{uuid}/exclusions/show/{exclusion_uuid}")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "deleteSegmentExclusion",
            summary = "Stop excluding a destination for a segment",
            description = "Attempts to the destination are recorded again from then on. What " +
                    "was not recorded while it was excluded is not restored. Requires the " +
                    MANAGE_PERMISSION + " feature permission and access to every tap that records the segment."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Exclusion deleted.", content = @Content),
            @ApiResponse(responseCode = "403", description = "The caller has no access to a tap that records the segment.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Exclusion, segment, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteSegmentExclusion(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Segment UUID.") @PathParam("uuid") UUID uuid,
                                           @Parameter(description = "Exclusion UUID.") @PathParam("exclusion_uuid") UUID exclusionUuid,
                                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // Three lookups in order: segment, exclusion within that segment, then coverage. An
        // unknown exclusion therefore answers 404 even to a caller who lacks coverage.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        final Optional<Segment> segment = segmentation().segments().find(uuid, organizationId, tenantId);
        if (segment.isEmpty()) {
            return notFound();
        }

        // The exclusion is searched within the segment, so an exclusion UUID of another segment
        // answers 404.
        final Optional<Exclusion> exclusion = segmentation().exclusions().find(segment.get(), exclusionUuid);
        if (exclusion.isEmpty()) {
            return notFound();
        }

        // The same coverage rule as for creating: every tenant tap that records the segment must
        // be accessible.
        if (!tapAccess(sc, organizationId, tenantId).coversAllTapsOf(segment.get())) {
            return exclusionsForbidden();
        }

        // The segment and the exclusion found above are passed together to the service.
        segmentation().exclusions().delete(segment.get(), exclusion.get());
        return Response.ok().build();
    }

    // --- matrix -------------------------------------------------------------------

    @GET
    @Path("/matrix")
    @Operation(
            operationId = "getSegmentationMatrix",
            summary = "Get the crossings between segments",
            description = "Returns one cell per pair of groups that talked in the time range, " +
                    "with the sessions per outcome, the busiest services, how much of the " +
                    "crossing policies have in scope and the number of findings in it. A " +
                    "group is a segment, an external network, everything internal that is " +
                    "in no segment, or everything external that is in no external " +
                    "network. Where several taps recorded the same crossing, the tap that " +
                    "saw the most of it counts."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Matrix found.",
                    content = @Content(schema = @Schema(implementation = MatrixResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response matrix(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") String timeRangeParameter) {
        // Builds the matrix in three passes: cells with their services, then one entry per group
        // with its taps, then the policy references, followed by the list of taps the caller can
        // see.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The time range and tap access are shared by the matrix query and by the tap list in the
        // response, so both cover the same taps.
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final TapAccess tapAccess = tapAccess(sc, organizationId, tenantId);

        // Only the UUIDs of the caller's accessible taps go to the view.
        final SegmentationViews.Matrix matrix = segmentation().views().matrix(
                organizationId, tenantId, timeRange, tapAccess.accessibleUuids());

        // Used only to turn group IDs other than the three fixed ones back into segments.
        final MembershipResolver resolver = segmentation().resolver(organizationId, tenantId);

        // Collects each group's taps as the union of the taps of every cell the group appears in,
        // on either side. A LinkedHashSet drops repeats and keeps first-seen order. Example: cell
        // (1,0) with taps [A] and cell (0,-1) with taps [B,A] give group 0 the taps [A,B].
        final Map<Long, Set<UUID>> tapsOfGroups = Maps.newHashMap();
        final List<MatrixCellResponse> cells = Lists.newArrayList();
        for (final SegmentationViews.Cell cell : matrix.cells()) {
            tapsOfGroups.computeIfAbsent(cell.sourceGroup(), k -> Sets.newLinkedHashSet()).addAll(cell.taps());
            tapsOfGroups.computeIfAbsent(cell.destinationGroup(), k -> Sets.newLinkedHashSet()).addAll(cell.taps());

            // Services are copied in the order the view returned them, each with its per-outcome
            // counts.
            final List<MatrixServiceResponse> services = Lists.newArrayList();
            for (final SegmentationViews.Service service : cell.services()) {
                services.add(MatrixServiceResponse.create(
                        service.l4Type(), service.port(), service.protocol(),
                        service.connected(), service.rejected(), service.noReply(), service.sent()
                ));
            }

            // Coverage goes out as its enum name. Counts, taps, times, policies and finding counts
            // are copied from the view unchanged.
            cells.add(MatrixCellResponse.create(
                    cell.sourceGroup(),
                    cell.destinationGroup(),
                    cell.connected(),
                    cell.rejected(),
                    cell.noReply(),
                    cell.sent(),
                    cell.continued(),
                    services,
                    cell.serviceCount(),
                    cell.taps(),
                    cell.firstSeen(),
                    cell.lastSeen(),
                    cell.coverage().name(),
                    cell.policies(),
                    cell.crossedFindings(),
                    cell.attemptedFindings()
            ));
        }

        // Groups come from the view's group list, not from the cells, so a group that appears in
        // no cell still gets an entry.
        final List<MatrixGroupResponse> groups = Lists.newArrayList();
        for (final long group : matrix.groups()) {
            // getOrDefault gives a group that appears in no cell an empty tap list.
            final List<UUID> taps = Lists.newArrayList(
                    tapsOfGroups.getOrDefault(group, Collections.emptySet()));

            // 0, -1 and -2 are fixed group IDs with fixed kind strings and labels, no segment UUID
            // and no networks or ASNs. Any other ID is resolved as a segment.
            if (group == 0L) {
                groups.add(MatrixGroupResponse.create(
                        group, "UNASSIGNED", "Unassigned", null,
                        "Internal addresses that are in no segment",
                        Collections.emptyList(), Collections.emptyList(), taps
                ));
            } else if (group == -1L) {
                groups.add(MatrixGroupResponse.create(
                        group, "INTERNET", "Internet", null,
                        "External addresses that are in no external network",
                        Collections.emptyList(), Collections.emptyList(), taps
                ));
            } else if (group == -2L) {
                groups.add(MatrixGroupResponse.create(
                        group, "BROADCAST", "Broadcast", null,
                        "Broadcast and multicast addresses",
                        Collections.emptyList(), Collections.emptyList(), taps
                ));
            } else {
                // The segment's kind name becomes the group kind, so real segments report INTERNAL
                // or EXTERNAL where the fixed groups report their own words.
                final Segment segment = resolver.segment(group);
                final List<String> networks = Lists.newArrayList();
                final List<Long> asns = Lists.newArrayList();
                // Splits the members by what they carry: a network goes to the network list as
                // text, otherwise an ASN goes to the ASN list. A member with neither is left out.
                for (final Segment.Member member : segment.members()) {
                    if (member.network() != null) {
                        networks.add(member.network().toString());
                    } else if (member.asn() != null) {
                        asns.add(member.asn());
                    }
                }
                groups.add(MatrixGroupResponse.create(
                        group,
                        segment.kind().name(),
                        segment.name(),
                        segment.uuid(),
                        segment.description(),
                        networks,
                        asns,
                        taps
                ));
            }
        }

        // Policies the view reports for the matrix are reduced to UUID and name references.
        final List<PolicyReferenceResponse> policies = Lists.newArrayList();
        for (final Policy policy : matrix.policies()) {
            policies.add(PolicyReferenceResponse.create(policy.uuid(), policy.name()));
        }

        // The tap list is built from the accessible taps alone, with location names resolved by
        // tapResponses.
        return Response.ok(MatrixResponse.create(
                groups,
                cells,
                tapResponses(tapAccess.accessible(), organizationId, tenantId),
                policies,
                matrix.restampPending(),
                5000,
                matrix.findingsLimited()
        )).build();
    }

    @GET
    @Path("/matrix/flows")
    @Operation(
            operationId = "findSegmentationFlows",
            summary = "List the flows between two groups of the matrix",
            description = "Returns the flows behind one cell of the matrix, added up over the " +
                    "time range: one entry per source, destination, service and outcome, " +
                    "busiest first by default. Internal sides are single addresses, with the " +
                    "MAC address of the asset that used the address in the time range. " +
                    "External sides are networks, because external addresses are not stored " +
                    "one by one. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Flows found.",
                    content = @Content(schema = @Schema(implementation = FlowsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters, or unknown sorting column or direction.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response flows(@Parameter(hidden = true) @Context SecurityContext sc,
                          @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                          @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                          @Parameter(description = "Group ID of the source side, as returned by the matrix.") @QueryParam("source_group") long sourceGroup,
                          @Parameter(description = "Group ID of the destination side, as returned by the matrix.") @QueryParam("destination_group") long destinationGroup,
                          @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") String timeRangeParameter,
                          @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") @Nullable String filtersParameter,
                          @Parameter(description = "Sorting column: SESSIONS, LAST_SEEN, FIRST_SEEN, SOURCE, DESTINATION, PORT or OUTCOME. Defaults to SESSIONS.") @QueryParam("order_column") @Nullable String orderColumnParam,
                          @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                          @Parameter(description = "Page size. " + DEFAULT_PAGE_SIZE + " if not set, " + MAX_PAGE_SIZE + " at most.") @QueryParam("limit") int limit,
                          @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Lists the flows of one matrix cell in two passes over the page: first gather internal
        // addresses for one asset lookup, then build each side from the shared cache.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Parsing happens before the view is queried, so bad filters or sorting fail without
        // database work.
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // The default order is SESSIONS, and the default direction below is DESC, giving busiest
        // first.
        final Flows.OrderColumn orderColumn = orderColumn(
                Flows.OrderColumn.class, orderColumnParam, Flows.OrderColumn.SESSIONS);
        final OrderDirection orderDirection = orderDirection(orderDirectionParam, OrderDirection.DESC);

        // sourceGroup and destinationGroup are primitive longs, so an absent query parameter
        // arrives as 0, the group of unassigned internal addresses. Only flows of the caller's
        // accessible taps are queried.
        final Flows.Page page = segmentation().views().flowsBetween(
                organizationId, tenantId, timeRange,
                tapAccess(sc, organizationId, tenantId).accessibleUuids(),
                sourceGroup, destinationGroup, filters, orderColumn, orderDirection,
                pageSize(limit), Math.max(offset, 0));

        // First pass: collects the distinct internal endpoints that have an address, as strings,
        // so the topology is asked once for the whole page rather than once per flow.
        final Set<String> internal = Sets.newHashSet();
        for (final Flow flow : page.flows()) {
            for (final Endpoint endpoint : List.of(flow.source(), flow.destination())) {
                // External or address-less sides are not looked up. An external side with an
                // address still goes through of() later, but finds no asset entry.
                if (endpoint.internal() && endpoint.hasAddress()) {
                    internal.add(InetAddresses.toAddrString(endpoint.address()));
                }
            }
        }

        // findAssets must run before side() calls of(); until it does, the asset map is empty and
        // every address response lacks a MAC.
        final Addresses addresses = new Addresses(organizationId, tenantId);
        addresses.findAssets(internal, timeRange);

        // Second pass: each side resolves its address through the shared Addresses cache, so an
        // address appearing in many flows is built only once.
        final List<FlowResponse> flows = Lists.newArrayList();
        for (final Flow flow : page.flows()) {
            flows.add(FlowResponse.create(
                    side(flow.source(), flow.sourceKey(), flow.l4Type(), addresses),
                    side(flow.destination(), flow.destinationKey(), flow.l4Type(), addresses),
                    flow.l4Type(),
                    flow.port(),
                    flow.protocol(),
                    flow.outcome().name(),
                    flow.sessions(),
                    flow.continued(),
                    flow.tap(),
                    flow.firstSeen(),
                    flow.lastSeen()
            ));
        }

        // The total comes from the page, counted over all flows of the cell for these filters.
        return Response.ok(FlowsListResponse.create(
                page.total(), flows, 32, 256
        )).build();
    }

    @GET
    @Path("/matrix/addresses")
    @Operation(
            operationId = "findSegmentationGroupAddresses",
            summary = "List the addresses of a group of the matrix",
            description = "Returns the addresses of a segment, or the internal addresses that " +
                    "are in no segment, that taps recorded traffic of in the time range, " +
                    "with the sessions they opened and the sessions that went to them, and " +
                    "with the MAC address of the asset that used the address in the time " +
                    "range. Where several taps recorded an address, the tap that saw the " +
                    "most of it counts. A session that stays open counts once for every " +
                    "hour it is open, like in the matrix. An address that only was one of " +
                    "many unanswered destinations of a sweep is not stored and missing. " +
                    "Addresses of external networks are not stored one by one and cannot " +
                    "be listed. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Addresses found.",
                    content = @Content(schema = @Schema(implementation = MatrixAddressesListResponse.class))),
            @ApiResponse(responseCode = "400", description = "The group is no segment and not the group of "
                    + "internal addresses that are in no segment, invalid filters, or unknown "
                    + "sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response groupAddresses(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                   @Parameter(description = "Group ID as returned by the matrix: the "
                                           + "ID of a segment, or 0 for the internal addresses that "
                                           + "are in no segment.") @QueryParam("group") long group,
                                   @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") String timeRangeParameter,
                                   @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") @Nullable String filtersParameter,
                                   @Parameter(description = "Sorting column: ADDRESS, SESSIONS_FROM, SESSIONS_TO, ANSWERED, FIRST_SEEN or LAST_SEEN. Defaults to SESSIONS_TO.") @QueryParam("order_column") @Nullable String orderColumnParam,
                                   @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                   @Parameter(description = "Page size. " + DEFAULT_PAGE_SIZE + " if not set, " + MAX_PAGE_SIZE + " at most.") @QueryParam("limit") int limit,
                                   @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // The group is checked first, then parameters are parsed, then one page is read and its
        // addresses are resolved with asset data.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Group 0 needs no lookup. Any other ID must match the id of a segment of this tenant
        // whose kind is INTERNAL; IDs of external networks and IDs of no segment get a 400.
        if (group != 0L) {
            // Loads every segment of the tenant and searches for the id in memory.
            final Segment segment = segmentation().segments().findAll(organizationId, tenantId).stream()
                    .filter(s -> s.id() == group).findFirst().orElse(null);
            if (segment == null || segment.kind() != SegmentKind.INTERNAL) {
                return badRequest("Addresses are only stored for segments and for "
                        + "internal addresses that are in no segment.");
            }
        }

        // Parsed only after the group check, so an invalid group is reported before invalid
        // filters or sorting.
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // SESSIONS_TO is the default column with DESC below, so the most contacted addresses come
        // first.
        final Flows.AddressOrderColumn orderColumn = orderColumn(
                Flows.AddressOrderColumn.class, orderColumnParam, Flows.AddressOrderColumn.SESSIONS_TO);
        final OrderDirection orderDirection = orderDirection(orderDirectionParam, OrderDirection.DESC);

        // Only the caller's accessible taps contribute to the addresses and their counts.
        final Flows.AddressPage page = segmentation().views().addressesOf(
                organizationId, tenantId, timeRange,
                tapAccess(sc, organizationId, tenantId).accessibleUuids(),
                group, filters, orderColumn, orderDirection, pageSize(limit), Math.max(offset, 0));

        // The asset lookup covers exactly the addresses of this page.
        final Addresses resolved = new Addresses(organizationId, tenantId);
        resolved.findAssets(
                page.addresses().stream().map(Flows.GroupAddress::address).toList(), timeRange);

        final List<MatrixAddressResponse> addresses = Lists.newArrayList();
        for (final Flows.GroupAddress address : page.addresses()) {
            // Every address is built with the TCP type; because Addresses caches by address alone,
            // that first call fixes the type for the rest of the request.
            addresses.add(MatrixAddressResponse.create(
                    resolved.of(address.address(), L4Type.TCP.name()),
                    address.address(), address.sessionsFrom(), address.sessionsTo(),
                    address.answered(), address.taps(), address.firstSeen(), address.lastSeen()));
        }

        // The total and the folded session count are passed through from the page unchanged.
        return Response.ok(MatrixAddressesListResponse.create(
                page.total(), addresses, page.foldedSessions(), 256
        )).build();
    }

    /**
     * Per-request builder of address details. The constructor loads the tenant's tag names,
     * findAssets loads the address-to-asset data for one time range, and of() builds and caches
     * address responses. It is an inner class because it uses the outer node. The findings
     * endpoints build it without calling findAssets, so their address responses carry no MAC.
     */
    private class Addresses {
        /**
         * Organization and tenant scope every lookup this helper makes.
         */
        private final UUID organizationId;
        private final UUID tenantId;
        /**
         * Built once per helper and reused for every address of the request.
         */
        private final ReconAddressResponses builder = new ReconAddressResponses(tormera);
        /**
         * Keyed by the address string alone. Optional wraps the result because computeIfAbsent
         * stores nothing for a null value and would otherwise rebuild the same missing response on
         * every call.
         */
        private final Map<String, Optional<L4AddressResponse>> cache = Maps.newHashMap();
        /**
         * Tag UUID to tag name for the whole tenant, filled in the constructor and read by tags().
         */
        private final Map<UUID, String> tagNames = Maps.newHashMap();
        /**
         * Empty until findAssets replaces it. The map is reassigned, not merged, so a second
         * findAssets call discards the first result.
         */
        private Map<String, Topology.AddressAsset> assets = Collections.emptyMap();

        Addresses(final UUID organizationId, final UUID tenantId) {
            this.organizationId = organizationId;
            this.tenantId = tenantId;
            // Loads every tag of the tenant once per request, whether or not any endpoint carries
            // tags.
            for (final AssetTag tag : tormera.getAssetsManager().tags().findAll(organizationId, tenantId)) {
                tagNames.put(tag.uuid(), tag.name());
            }
        }

        void findAssets(final Collection<String> addresses, final TimeRange timeRange) {
            // Asks the topology which asset used each given address within the time range.
            this.assets = tormera.getEthernet().topology().findAssetsOfAddresses(
                    organizationId, tenantId, timeRange, addresses);
        }

        @Nullable
        L4AddressResponse of(@Nullable final String address, final String l4Type) {
            // A null address short-circuits to null, so callers can pass finding.sourceAddress()
            // without checking it.
            if (address == null) {
                return null;
            }
            // The L4 type is part of the built response but not of the cache key, so the first
            // call for an address fixes its type in every later result for that address.
            return cache.computeIfAbsent(address, a -> {
                final Topology.AddressAsset asset = assets.get(a);
                // Only the exact string "UDP" selects UDP; every other value, including null, is
                // treated as TCP. The MAC comes from the asset when one was found for the address.
                return Optional.ofNullable(builder.addressResponse(
                        a, null, asset == null ? null : asset.mac(),
                        "UDP".equals(l4Type) ? L4Type.UDP : L4Type.TCP,
                        organizationId, tenantId));
            }).orElse(null);
        }

        /**
         * Turns an endpoint's tag UUIDs into names. UUIDs that are not among the tenant's tags are
         * dropped.
         */
        List<String> tags(final Endpoint endpoint) {
            final List<String> names = Lists.newArrayList();
            for (final UUID tag : endpoint.tags()) {
                final String name = tagNames.get(tag);
                if (name != null) {
                    names.add(name);
                }
            }
            // Sorted in natural string order, so the output does not depend on the order the
            // endpoint stored its tags in.
            Collections.sort(names);
            return names;
        }
    }

    /**
     * Called with withMatches true after a create, whose coverage was checked beforehand, and with
     * the computed coverage flag when listing. The destination goes out in its text form.
     */
    private static SegmentExclusionResponse exclusionResponse(final Exclusion exclusion,
                                                              final boolean withMatches) {
        return SegmentExclusionResponse.create(
                exclusion.uuid(),
                exclusion.destination().toString(),
                exclusion.note(),
                // Match counts are only shown to callers with access to every tap that records the segment.
                withMatches ? exclusion.matchCount() : null,
                withMatches ? exclusion.lastMatchedAt() : null,
                exclusion.createdAt()
        );
    }

    /**
     * Builds one side of a flow. Address details are built only when the endpoint has an address,
     * and they use the flow's L4 type.
     */
    private static FlowSideResponse side(final Endpoint endpoint,
                                         final String key,
                                         final String l4Type,
                                         final Addresses addresses) {
        // Segment UUID and name are null when the endpoint lies in no segment. ASN, ASN name,
        // domain and country code are copied as they are, and tag names come out sorted.
        return FlowSideResponse.create(
                key,
                endpoint.internal(),
                endpoint.broadcast(),
                endpoint.hasAddress()
                        ? addresses.of(InetAddresses.toAddrString(endpoint.address()), l4Type)
                        : null,
                endpoint.segment() == null ? null : endpoint.segment().uuid(),
                endpoint.segment() == null ? null : endpoint.segment().name(),
                endpoint.asn(),
                endpoint.asnName(),
                endpoint.asnDomain(),
                endpoint.countryCode(),
                addresses.tags(endpoint)
        );
    }

    @GET
    @Path("/selectors")
    @Operation(
            operationId = "findSegmentationSelectorOptions",
            summary = "List what a policy can refer to",
            description = "Returns the segments, external networks and asset tags of the " +
                    "tenant and the protocols the taps detect."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Options found.",
                    content = @Content(schema = @Schema(implementation = SelectorOptionsResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response selectors(@Parameter(hidden = true) @Context SecurityContext sc,
                              @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                              @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        // Read-only: segments, tags and the fixed protocol list, with no time range involved.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Tap access serves only segmentResponse's split into visible and hidden taps.
        final TapAccess tapAccess = tapAccess(sc, organizationId, tenantId);

        final List<SegmentResponse> segments = Lists.newArrayList();
        for (final Segment segment : segmentation().segments().findAll(organizationId, tenantId)) {
            // An empty policy list skips the reference scan, so these segment entries list no
            // referencing policies.
            segments.add(segmentResponse(segment, Collections.emptyList(), tapAccess));
        }

        final List<AssetTagResponse> tags = Lists.newArrayList();
        // Every tag of the tenant is listed with its asset count as the asset manager reports it.
        for (final AssetTag tag : tormera.getAssetsManager().tags().findAll(organizationId, tenantId)) {
            tags.add(AssetTagResponse.create(
                    tag.uuid(), tag.name(), tag.description(), tag.assetCount(),
                    Collections.emptyList(), tag.createdAt(), tag.updatedAt()));
        }

        // Protocols come from the static PolicyRule.PROTOCOLS list, not from recorded traffic.
        return Response.ok(SelectorOptionsResponse.create(segments, tags, PolicyRule.PROTOCOLS)).build();
    }

    // --- policies ------------------------------------------------------------------------

    @GET
    @Path("/policies")
    @Operation(
            operationId = "findSegmentationPolicies",
            summary = "List the segmentation policies of a tenant",
            description = "Every policy comes with its state. HOLDING: taps see traffic in " +
                    "scope and all of it was allowed. CROSSED: a connection that is not " +
                    "allowed was answered. ATTEMPTED: one was tried and not answered. " +
                    "NOT_OBSERVABLE: no tap recorded both sides of the scope, so the absence " +
                    "of findings says nothing. PAUSED: the policy is not evaluated. A policy " +
                    "in audit has the state its findings give it. While backfill_pending is " +
                    "set, stored sessions are still being judged and the state can change. " +
                    "Sorted by name by default. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Policies found.",
                    content = @Content(schema = @Schema(implementation = PoliciesListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters, or unknown sorting column or direction.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findPolicies(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                 @Parameter(description = "Time range selector. The state of a policy and its findings are judged by the findings and traffic since the start of the range.") @QueryParam("time_range") String timeRangeParameter,
                                 @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") @Nullable String filtersParameter,
                                 @Parameter(description = "Sorting column: NAME, STATUS, CROSSED_FINDINGS, ATTEMPTED_FINDINGS, LAST_FINDING, CREATED_AT or UPDATED_AT. Defaults to NAME.") @QueryParam("order_column") @Nullable String orderColumnParam,
                                 @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                 @Parameter(description = "Page size. " + DEFAULT_PAGE_SIZE + " if not set, " + MAX_PAGE_SIZE + " at most.") @QueryParam("limit") int limit,
                                 @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Policy list: each row is an overview from the views service, with state and finding
        // summary judged from the start of the time range.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Only the start of the range is used below: both the count and the overviews take
        // timeRange.from().
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // NAME is the default column, and ASC the default direction below.
        final Policies.OrderColumn orderColumn = orderColumn(
                Policies.OrderColumn.class, orderColumnParam, Policies.OrderColumn.NAME);
        final OrderDirection orderDirection = orderDirection(orderDirectionParam, OrderDirection.ASC);

        // Counted with the same filters and the same start time as the page, so the total matches
        // the rows the client pages through.
        final long total = segmentation().policies().count(
                filters, organizationId, tenantId, timeRange.from());

        final List<PolicyResponse> policies = Lists.newArrayList();
        // The views service returns each policy together with its state and summary;
        // policyResponse flattens each one.
        for (final SegmentationViews.PolicyOverview overview : segmentation().views()
                .policies(organizationId, tenantId, timeRange.from(), filters,
                        orderColumn, orderDirection, pageSize(limit), Math.max(offset, 0))) {
            policies.add(policyResponse(overview));
        }

        return Response.ok(PoliciesListResponse.create(total, policies)).build();
    }

    @GET
    @Path("/policies/show/{uuid}")
    @Operation(
            operationId = "findSegmentationPolicy",
            summary = "Get a segmentation policy"
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Policy found.",
                    content = @Content(schema = @Schema(implementation = PolicyResponse.class))),
            @ApiResponse(responseCode = "404", description = "Policy, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findPolicy(@Parameter(hidden = true) @Context SecurityContext sc,
                               @Parameter(description = "Policy UUID.") @PathParam("uuid") UUID uuid,
                               @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                               @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                               @Parameter(description = "Time range selector. The state of the policy is judged by the findings and traffic since the start of the range.") @QueryParam("time_range") String timeRangeParameter) {
        // Single policy: the lookup comes before the time range is parsed.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // An unknown policy or one of another tenant answers 404 whatever range was given.
        final Optional<Policy> policy = segmentation().policies().find(uuid, organizationId, tenantId);
        if (policy.isEmpty()) {
            return notFound();
        }

        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // State and summary are judged from the start of the range onward.
        return Response.ok(policyResponse(segmentation().views().policy(policy.get(), timeRange.from()))).build();
    }

    @POST
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "createSegmentationPolicy",
            summary = "Create a segmentation policy",
            description = "A policy is a scope and a list of allowed crossings, each made " +
                    "of sources, destinations and services. An empty list of sources, " +
                    "destinations or services means any. The scope must name a source or a " +
                    "destination. A new policy that is not paused is also judged against the " +
                    "sessions that were evaluated before it existed. backfill_pending is set " +
                    "until that has ended. No alerts are raised for these sessions."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Policy created.",
                    content = @Content(schema = @Schema(implementation = PolicyResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid definition. The response carries the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response createPolicy(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                 SegmentationPolicyRequest req) {
        // Order of refusals: no tenant access 404, missing body 400, invalid definition or status
        // 400 with a reason.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }
        if (req == null) {
            return badRequest("No definition passed.");
        }

        try {
            // status() turns a missing status into AUDIT and throws for unknown words inside this
            // try. Absent alert flags become false, and a null allowed list becomes an empty
            // mutable list.
            final Policy policy = segmentation().policies().create(
                    organizationId,
                    tenantId,
                    req.name(),
                    req.description(),
                    status(req.status()),
                    Boolean.TRUE.equals(req.alertOnConnected()),
                    Boolean.TRUE.equals(req.alertOnAttempted()),
                    req.scope(),
                    req.allowed() == null ? Lists.newArrayList() : req.allowed());
            // The response's state and findings are judged from one day before now, independent of
            // any time range the client uses.
            return Response.status(Response.Status.CREATED)
                    .entity(policyResponse(segmentation().views().policy(policy, DateTime.now().minusDays(1))))
                    .build();
        } catch (IllegalArgumentException e) {
            // The service's own validation messages reach the client unless they are enum
            // messages.
            return badRequest(message(e, "Invalid definition."));
        }
    }

    @PUT
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/show/{uuid}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "updateSegmentationPolicy",
            summary = "Update a segmentation policy",
            description = "If the scope or the allowed crossings change, existing findings " +
                    "of the policy are judged again and what is no finding anymore is " +
                    "removed. If the scope changes or an allowed crossing is removed, the " +
                    "sessions that were evaluated before are judged against the policy " +
                    "again, without raising alerts. Such a change is refused while " +
                    "backfill_pending is set."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Policy updated.", content = @Content),
            @ApiResponse(responseCode = "400", description = "Invalid definition. The response carries the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Policy, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response updatePolicy(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Policy UUID.") @PathParam("uuid") UUID uuid,
                                 @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                 SegmentationPolicyRequest req) {
        // Same order as updateSegment: tenant check, then lookup, then body check.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Looked up before the body check, so an unknown UUID answers 404 even when no body was
        // sent.
        final Optional<Policy> policy = segmentation().policies().find(uuid, organizationId, tenantId);
        if (policy.isEmpty()) {
            return notFound();
        }
        if (req == null) {
            return badRequest("No definition passed.");
        }

        try {
            // Every field is replaced, not merged: an absent status becomes AUDIT, absent alert
            // flags become false, and an absent allowed list becomes empty. A partial body
            // therefore resets the fields it leaves out.
            segmentation().policies().update(
                    policy.get(),
                    req.name(),
                    req.description(),
                    status(req.status()),
                    Boolean.TRUE.equals(req.alertOnConnected()),
                    Boolean.TRUE.equals(req.alertOnAttempted()),
                    req.scope(),
                    req.allowed() == null ? Lists.newArrayList() : req.allowed());
        } catch (IllegalArgumentException e) {
            return badRequest(message(e, "Invalid definition."));
        }

        return Response.ok().build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/many/status/{status}")
    @Operation(
            operationId = "setSegmentationPoliciesStatus",
            summary = "Activate, pause or set multiple policies to audit",
            description = "Sets the status of every policy in the list that belongs to the " +
                    "tenant. Unknown UUIDs are skipped. At most 250 " +
                    "UUIDs per call. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown status, missing request body or more than 250 UUIDs.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response setPoliciesStatus(@Parameter(hidden = true) @Context SecurityContext sc,
                                      @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                      @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                      @Parameter(description = "ACTIVE, AUDIT or PAUSED.") @PathParam("status") String statusParam,
                                      @RequestBody(description = "The UUIDs of the policies to change.", required = true,
                                              content = @Content(mediaType = MediaType.APPLICATION_JSON)) UUIDListRequest req) {
        // Bulk status change by explicit UUIDs.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The size check runs before the status word is parsed, so an oversized list gets the UUID
        // message even when the status is unknown too.
        if (req == null || req.uuids() == null || req.uuids().size() > MAX_PAGE_SIZE) {
            return badRequest("Pass at most 250 UUIDs.");
        }

        final PolicyStatus status;
        try {
            // Trimmed and upper-cased. Null or blank is an error here, not a default to AUDIT as
            // in a policy body.
            status = PolicyStatus.valueOf(statusParam == null ? "" : statusParam.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return badRequest("The status must be ACTIVE, AUDIT or PAUSED.");
        }

        // checked() limits the change to the listed UUIDs; the service skips the ones it cannot
        // find in the tenant.
        final BulkSelection selection = BulkSelection.checked(req.uuids());
        // DateTime.now() fills the time argument for an explicit list, while the filtered variant
        // passes the start of the list's time range in the same position.
        return bulkResponse(BulkResult.of(segmentation().policies()
                .setStatus(selection, status, organizationId, tenantId, DateTime.now())));
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/filtered/status/{status}")
    @Operation(
            operationId = "setFilteredSegmentationPoliciesStatus",
            summary = "Activate, pause or set all matching policies to audit",
            description = "Sets the status of every policy of the tenant that matches the " +
                    "filters, not only the ones of one page. The filters can refer to the " +
                    "findings of a time range, which is why the time range of the list is " +
                    "passed along. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown status, invalid filters or missing time range.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response setFilteredPoliciesStatus(@Parameter(hidden = true) @Context SecurityContext sc,
                                              @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                              @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                              @Parameter(description = "ACTIVE, AUDIT or PAUSED.") @PathParam("status") String statusParam,
                                              @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Without it, every entry is selected.") @QueryParam("filters") @Nullable String filtersParameter,
                                              @Parameter(description = "Time range selector, the one the list was loaded with.") @QueryParam("time_range") String timeRangeParameter) {
        // Bulk status change by filters: no body and no count limit.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The status is parsed before the filters, so a bad status is reported first.
        final PolicyStatus status;
        try {
            status = PolicyStatus.valueOf(statusParam == null ? "" : statusParam.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return badRequest("The status must be ACTIVE, AUDIT or PAUSED.");
        }

        final BulkSelection selection = BulkSelection.matching(FilterParser.parseFiltersQueryParameter(filtersParameter));
        // The start of the passed range goes to the service together with the filters, so filters
        // about findings select the same policies the list showed.
        return bulkResponse(BulkResult.of(segmentation().policies().setStatus(
                selection, status, organizationId, tenantId,
                parseTimeRangeQueryParameter(timeRangeParameter).from())));
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/many/alerts/{alert}/{enabled}")
    @Operation(
            operationId = "setSegmentationPoliciesAlert",
            summary = "Turn an alert option of multiple policies on or off",
            description = "Sets one of the two alert options of every policy in the list " +
                    "that belongs to the tenant. Unknown UUIDs are skipped. At most " +
                    "250 UUIDs per call. Requires the " + MANAGE_PERMISSION +
                    " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown alert or value, missing request body or more than " +
                    "250 UUIDs.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response setPoliciesAlert(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @Parameter(description = "Which alerts: connected for connections that were answered or sent to a broadcast or multicast address, attempted for ones that were rejected or got no reply.") @PathParam("alert") String alertParam,
                                     @Parameter(description = "true or false.") @PathParam("enabled") String enabledParam,
                                     @RequestBody(description = "The UUIDs of the policies to change.", required = true,
                                             content = @Content(mediaType = MediaType.APPLICATION_JSON)) UUIDListRequest req) {
        // Bulk alert change by explicit UUIDs.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The size check comes before the path words, as in setPoliciesStatus.
        if (req == null || req.uuids() == null || req.uuids().size() > MAX_PAGE_SIZE) {
            return badRequest("Pass at most 250 UUIDs.");
        }

        // Both path words are parsed before anything changes. Either one invalid gives a single
        // 400 that states both rules.
        final FindingClass alert = alertClass(alertParam);
        final Boolean enabled = strictBoolean(enabledParam);
        if (alert == null || enabled == null) {
            return badRequest("The alert must be connected or attempted, and turned on with true or off with false.");
        }

        // The alert class selects which of the two flags is set, and enabled is its new value for
        // every selected policy.
        final BulkSelection selection = BulkSelection.checked(req.uuids());
        return bulkResponse(BulkResult.of(segmentation().policies().setAlert(
                selection, alert, enabled, organizationId, tenantId, DateTime.now())));
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/filtered/alerts/{alert}/{enabled}")
    @Operation(
            operationId = "setFilteredSegmentationPoliciesAlert",
            summary = "Turn an alert option of all matching policies on or off",
            description = "Sets one of the two alert options of every policy of the tenant " +
                    "that matches the filters, not only the ones of one page. The filters " +
                    "can refer to the findings of a time range, which is why the time range " +
                    "of the list is passed along. Requires the " + MANAGE_PERMISSION + " " +
                    "feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown alert or value, invalid filters or missing time range.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response setFilteredPoliciesAlert(@Parameter(hidden = true) @Context SecurityContext sc,
                                             @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                             @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                             @Parameter(description = "Which alerts: connected for connections that were answered or sent to a broadcast or multicast address, attempted for ones that were rejected or got no reply.") @PathParam("alert") String alertParam,
                                             @Parameter(description = "true or false.") @PathParam("enabled") String enabledParam,
                                             @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Without it, every entry is selected.") @QueryParam("filters") @Nullable String filtersParameter,
                                             @Parameter(description = "Time range selector, the one the list was loaded with.") @QueryParam("time_range") String timeRangeParameter) {
        // Bulk alert change by filters, using the same word parsing as the list variant.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // An invalid alert or value is refused before the filters are parsed.
        final FindingClass alert = alertClass(alertParam);
        final Boolean enabled = strictBoolean(enabledParam);
        if (alert == null || enabled == null) {
            return badRequest("The alert must be connected or attempted, and turned on with true or off with false.");
        }

        // The selection and the start of the list's range go to the service, as in
        // setFilteredPoliciesStatus.
        final BulkSelection selection = BulkSelection.matching(FilterParser.parseFiltersQueryParameter(filtersParameter));
        return bulkResponse(BulkResult.of(segmentation().policies().setAlert(
                selection, alert, enabled, organizationId, tenantId,
                parseTimeRangeQueryParameter(timeRangeParameter).from())));
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/many/delete")
    @Operation(
            operationId = "deleteSegmentationPolicies",
            summary = "Delete multiple policies",
            description = "Deletes every policy in the list that belongs to the tenant, with " +
                    "its findings. Unknown UUIDs are skipped. At most 250 " +
                    "UUIDs per call. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Missing request body or more than 250 UUIDs.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deletePolicies(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                   @RequestBody(description = "The UUIDs of the policies to delete.", required = true,
                                           content = @Content(mediaType = MediaType.APPLICATION_JSON)) UUIDListRequest req) {
        // Bulk policy delete by explicit UUIDs, with the same 250 limit as the other list actions.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // An empty list passes and deletes nothing.
        if (req == null || req.uuids() == null || req.uuids().size() > MAX_PAGE_SIZE) {
            return badRequest("Pass at most 250 UUIDs.");
        }

        // DateTime.now() fills the time argument, as in the other actions with an explicit list.
        final BulkSelection selection = BulkSelection.checked(req.uuids());
        return bulkResponse(BulkResult.of(segmentation().policies()
                .delete(selection, organizationId, tenantId, DateTime.now())));
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/filtered/delete")
    @Operation(
            operationId = "deleteFilteredSegmentationPolicies",
            summary = "Delete all matching policies",
            description = "Deletes every policy of the tenant that matches the filters, with " +
                    "its findings, not only the ones of one page. The filters can refer to " +
                    "the findings of a time range, which is why the time range of the list " +
                    "is passed along. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters or missing time range.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteFilteredPolicies(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                           @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Without it, every entry is selected.") @QueryParam("filters") @Nullable String filtersParameter,
                                           @Parameter(description = "Time range selector, the one the list was loaded with.") @QueryParam("time_range") String timeRangeParameter) {
        // Bulk policy delete by filters and the start of the list's time range.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // An absent filters parameter is handed to the parser as it is; the service receives
        // whatever selection that yields.
        final BulkSelection selection = BulkSelection.matching(FilterParser.parseFiltersQueryParameter(filtersParameter));
        return bulkResponse(BulkResult.of(segmentation().policies().delete(
                selection, organizationId, tenantId,
                parseTimeRangeQueryParameter(timeRangeParameter).from())));
    }

    @DELETE
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/show/{uuid}")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "deleteSegmentationPolicy",
            summary = "Delete a segmentation policy",
            description = "Deletes the policy and its findings."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Policy deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Policy, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deletePolicy(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Policy UUID.") @PathParam("uuid") UUID uuid,
                                 @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // Single policy delete: lookup, then the service delete.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Scoped to the tenant, so a UUID of another tenant answers 404 instead of deleting.
        final Optional<Policy> policy = segmentation().policies().find(uuid, organizationId, tenantId);
        if (policy.isEmpty()) {
            return notFound();
        }

        // The loaded policy object, not the raw UUID, goes to the service.
        segmentation().policies().delete(policy.get());
        return Response.ok().build();
    }

    @POST
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/show/{uuid}/allowed")
    @Consumes(MediaType.APPLICATION_JSON)
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "allowSegmentationPolicyCrossing",
            summary = "Add an allowed crossing to a policy",
            description = "Adds one allowed crossing to the policy, for example to accept " +
                    "what a finding reported. Existing findings of the policy are judged " +
                    "again afterwards."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Crossing added.", content = @Content),
            @ApiResponse(responseCode = "400", description = "Invalid crossing. The response carries the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Policy, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response allow(@Parameter(hidden = true) @Context SecurityContext sc,
                          @Parameter(description = "Policy UUID.") @PathParam("uuid") UUID uuid,
                          @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                          @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                          SegmentationPolicyAllowRequest req) {
        // Adds one rule to a stored policy: lookup, body check, then the service call.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Looked up before the body check, so an unknown UUID wins over a missing rule.
        final Optional<Policy> policy = segmentation().policies().find(uuid, organizationId, tenantId);
        if (policy.isEmpty()) {
            return notFound();
        }
        // A body without a rule is refused with the same 400 as a missing body.
        if (req == null || req.rule() == null) {
            return badRequest("No crossing passed.");
        }

        try {
            // Any IllegalArgumentException from the service becomes a 400 with its message.
            segmentation().policies().allow(policy.get(), req.rule());
        } catch (IllegalArgumentException e) {
            return badRequest(message(e, "Invalid crossing."));
        }

        return Response.ok().build();
    }

    /**
     * Runs under the class-level ANY permission only, without the manage feature permission, and
     * writes nothing; it validates, reads flows of the range and reshapes the rows.
     */
    @POST
    @Path("/organization/{organization_id}/tenant/{tenant_id}/policies/preview")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            operationId = "previewSegmentationPolicy",
            summary = "Show what a policy definition does to recorded traffic",
            description = "Evaluates a scope and allowed crossings against the flows of the " +
                    "time range without saving anything. Returns what was observed inside " +
                    "the scope, grouped by segment or network on each side and by service, " +
                    "and what the allowed crossings make of each group. Used to fill in a " +
                    "new policy from what the network does, and to see what a policy would " +
                    "have reported before it is turned on. The selectors of each row can be " +
                    "used as they are in an allowed crossing."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Preview computed.",
                    content = @Content(schema = @Schema(implementation = PolicyPreviewResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid definition. The response carries the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response preview(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") String timeRangeParameter,
                            SegmentationPolicyPreviewRequest req) {
        // Tenant check, then body check, then validation, then the time range.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }
        if (req == null) {
            return badRequest("No definition passed.");
        }

        // One list object feeds both validation and the preview, so both see the same rules. A
        // null list becomes an empty one.
        final List<PolicyRule> allowed = req.allowed() == null ? Lists.newArrayList() : req.allowed();
        try {
            // Only the definition is validated, nothing is saved.
            segmentation().policies().validateDefinition(organizationId, tenantId, req.scope(), allowed);
        } catch (IllegalArgumentException e) {
            return badRequest(message(e, "Invalid definition."));
        }

        // Parsed only after validation, so an invalid definition is reported before a bad time
        // range.
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        // Only flows of the caller's accessible taps are evaluated.
        final SegmentationViews.Preview preview = segmentation().views().preview(
                organizationId, tenantId, req.scope(), allowed, timeRange,
                tapAccess(sc, organizationId, tenantId).accessibleUuids());

        final List<PolicyPreviewRowResponse> rows = Lists.newArrayList();
        // Each row's verdict goes out as its enum name. Selectors, labels, counts, host numbers,
        // samples and times are copied unchanged.
        for (final SegmentationViews.PreviewRow row : preview.rows()) {
            rows.add(PolicyPreviewRowResponse.create(
                    PolicyPreviewSideResponse.create(row.source().selector(), row.source().label()),
                    PolicyPreviewSideResponse.create(row.destination().selector(), row.destination().label()),
                    row.l4Type(),
                    row.port(),
                    row.protocol(),
                    row.verdict().name(),
                    row.connected(),
                    row.rejected(),
                    row.noReply(),
                    row.sent(),
                    row.sourceHosts(),
                    row.destinationHosts(),
                    row.sourceSample(),
                    row.destinationSample(),
                    row.firstSeen(),
                    row.lastSeen()
            ));
        }

        // Per-verdict session totals, unused allowed rules and the truncated flag come from the
        // preview as computed.
        return Response.ok(PolicyPreviewResponse.create(
                rows,
                preview.allowedSessions(),
                preview.crossedSessions(),
                preview.attemptedSessions(),
                preview.indeterminateSessions(),
                preview.unusedAllowed(),
                preview.truncated(),
                100000,
                500
        )).build();
    }

    // --- findings --------------------------------------------------------------------------

    @GET
    @Path("/findings")
    @Operation(
            operationId = "findSegmentationFindings",
            summary = "List segmentation findings of a tenant",
            description = "Returns the findings that were active at any point inside the " +
                    "time range, most recently seen first by default. A finding is " +
                    "everything one source did against one policy, separately for answered " +
                    "connections (CROSSED) and for rejected or unanswered ones (ATTEMPTED). " +
                    "Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Findings found.",
                    content = @Content(schema = @Schema(implementation = FindingsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters, or unknown sorting column or direction.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findFindings(@Parameter(hidden = true) @Context SecurityContext sc,
                                 @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                 @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                 @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.") @QueryParam("time_range") String timeRangeParameter,
                                 @Parameter(description = "Only findings of the policy with this UUID.") @QueryParam("policy") @Nullable UUID policy,
                                 @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") @Nullable String filtersParameter,
                                 @Parameter(description = "Sorting column: LAST_SEEN, FIRST_SEEN, POLICY_NAME, FINDING_CLASS, SOURCE, SESSION_COUNT or TARGET_COUNT. Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                                 @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                 @Parameter(description = "Page size. " + DEFAULT_PAGE_SIZE + " if not set, " + MAX_PAGE_SIZE + " at most.") @QueryParam("limit") int limit,
                                 @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Findings list: one resolver and one Addresses helper are shared by all rows of the page.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The time range is passed whole to both the count and the page.
        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        // LAST_SEEN is the default column and DESC the default direction, so the most recent
        // findings come first.
        final Findings.OrderColumn orderColumn = orderColumn(
                Findings.OrderColumn.class, orderColumnParam, Findings.OrderColumn.LAST_SEEN);
        final OrderDirection orderDirection = orderDirection(orderDirectionParam, OrderDirection.DESC);

        // Built once and shared by every finding on the page.
        final MembershipResolver resolver = segmentation().resolver(organizationId, tenantId);
        // No findAssets call precedes this helper's use, so the address details carry no MAC.
        final Addresses addresses = new Addresses(organizationId, tenantId);
        // A null policy parameter keeps findings of all policies. The count and the page take the
        // same arguments, so total and page agree.
        final long total = segmentation().findings().count(organizationId, tenantId, timeRange, policy, filters);
        final List<FindingResponse> findings = Lists.newArrayList();
        // A negative offset is clamped to 0 and the limit goes through pageSize.
        for (final Finding finding : segmentation().findings().findAll(
                organizationId, tenantId, timeRange, policy, filters,
                orderColumn, orderDirection, pageSize(limit), Math.max(offset, 0))) {
            findings.add(findingResponse(finding, resolver, addresses));
        }

        return Response.ok(FindingsListResponse.create(total, findings)).build();
    }

    @GET
    @Path("/findings/show/{uuid}/targets")
    @Operation(
            operationId = "findSegmentationFindingTargets",
            summary = "List the targets of a segmentation finding",
            description = "Returns what the source of a finding reached, sent to or tried to " +
                    "reach against the policy, most recently seen first by default. A " +
                    "finding keeps its most recent targets, and the list is of those. " +
                    "Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Targets found.",
                    content = @Content(schema = @Schema(implementation = FindingTargetsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters, or unknown sorting column or direction.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findFindingTargets(@Parameter(hidden = true) @Context SecurityContext sc,
                                       @Parameter(description = "Finding UUID.") @PathParam("uuid") UUID uuid,
                                       @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                       @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                       @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder.") @QueryParam("filters") @Nullable String filtersParameter,
                                       @Parameter(description = "Sorting column: LAST_SEEN, FIRST_SEEN, ADDRESS, PORT, OUTCOME or SESSIONS. Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                                       @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                                       @Parameter(description = "Page size. " + DEFAULT_PAGE_SIZE + " if not set, " + MAX_PAGE_SIZE + " at most.") @QueryParam("limit") int limit,
                                       @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Targets of one finding: load the finding, parse, then count and page its stored targets.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Loaded first and scoped to the tenant; filters and sorting are parsed only once the
        // finding exists.
        final Optional<Finding> found = segmentation().findings().find(uuid, organizationId, tenantId);
        if (found.isEmpty()) {
            return notFound();
        }
        final Finding finding = found.get();

        // Parse errors come after the 404 check, so an unknown finding wins over bad filters.
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        final Findings.TargetOrderColumn orderColumn = orderColumn(
                Findings.TargetOrderColumn.class, orderColumnParam, Findings.TargetOrderColumn.LAST_SEEN);
        final OrderDirection orderDirection = orderDirection(orderDirectionParam, OrderDirection.DESC);

        // The resolver places each target into a segment for the response.
        final MembershipResolver resolver = segmentation().resolver(organizationId, tenantId);
        final Addresses addresses = new Addresses(organizationId, tenantId);
        // Targets are resolved against the first tap the finding lists. A finding without taps
        // falls back to new UUID(0, 0), the same choice findingResponse makes.
        final UUID tap = finding.tapUuids().isEmpty() ? new UUID(0, 0) : finding.tapUuids().get(0);

        // The count and the page query the finding's targets with the same filters.
        final long total = segmentation().findings().countTargets(finding, filters);
        final List<FindingTargetResponse> targets = Lists.newArrayList();
        for (final Finding.Target target : segmentation().findings().findTargets(
                finding, filters, orderColumn, orderDirection, pageSize(limit), Math.max(offset, 0))) {
            targets.add(targetResponse(target, resolver, tap, addresses));
        }

        return Response.ok(FindingTargetsListResponse.create(total, targets)).build();
    }

    @GET
    @Path("/findings/show/{uuid}")
    @Operation(
            operationId = "findSegmentationFinding",
            summary = "Get a segmentation finding"
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Finding found.",
                    content = @Content(schema = @Schema(implementation = FindingResponse.class))),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findFinding(@Parameter(hidden = true) @Context SecurityContext sc,
                                @Parameter(description = "Finding UUID.") @PathParam("uuid") UUID uuid,
                                @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId) {
        // Single finding, built exactly like a row of findFindings.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Scoped to the tenant, so a finding of another tenant answers 404.
        final Optional<Finding> finding = segmentation().findings().find(uuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return notFound();
        }

        // A fresh resolver and a fresh Addresses helper, without findAssets, as in the list.
        return Response.ok(findingResponse(
                finding.get(),
                segmentation().resolver(organizationId, tenantId),
                new Addresses(organizationId, tenantId)
        )).build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/findings/many/delete")
    @Operation(
            operationId = "deleteSegmentationFindings",
            summary = "Dismiss multiple findings",
            description = "Deletes every finding in the list that belongs to the tenant. A " +
                    "finding comes back as a new one if its source does the same again. " +
                    "Unknown UUIDs are skipped. At most 250 UUIDs " +
                    "per call. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Missing request body or more than 250 UUIDs.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteFindings(@Parameter(hidden = true) @Context SecurityContext sc,
                                   @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                   @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                   @RequestBody(description = "The UUIDs of the findings to delete.", required = true,
                                           content = @Content(mediaType = MediaType.APPLICATION_JSON)) UUIDListRequest req) {
        // Bulk finding delete by explicit UUIDs.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // The same 250 limit and message as the other list actions.
        if (req == null || req.uuids() == null || req.uuids().size() > MAX_PAGE_SIZE) {
            return badRequest("Pass at most 250 UUIDs.");
        }

        final BulkSelection selection = BulkSelection.checked(req.uuids());
        // The last two arguments are null for an explicit list: neither a time range nor a policy
        // restricts the listed UUIDs.
        return bulkResponse(BulkResult.of(segmentation().findings().delete(
                selection, organizationId, tenantId, null, null)));
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/findings/filtered/delete")
    @Operation(
            operationId = "deleteFilteredSegmentationFindings",
            summary = "Dismiss all matching findings",
            description = "Deletes every finding of the tenant that was active at any point " +
                    "inside the time range and matches the filters, not only the ones of one " +
                    "page. A finding comes back as a new one if its source does the same " +
                    "again. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Action applied.",
                    content = @Content(schema = @Schema(implementation = BulkActionResponse.class))),
            @ApiResponse(responseCode = "400", description = "Invalid filters or missing time range.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteFilteredFindings(@Parameter(hidden = true) @Context SecurityContext sc,
                                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                           @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. Without it, every entry is selected.") @QueryParam("filters") @Nullable String filtersParameter,
                                           @Parameter(description = "Time range selector, the one the list was loaded with.") @QueryParam("time_range") String timeRangeParameter,
                                           @Parameter(description = "Only findings of the policy with this UUID.") @QueryParam("policy") @Nullable UUID policy) {
        // Bulk finding delete by filters, time range and an optional policy.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        final BulkSelection selection = BulkSelection.matching(FilterParser.parseFiltersQueryParameter(filtersParameter));
        // The whole parsed range, not only its start, goes to the service together with the
        // optional policy, unlike the policy bulk actions, which pass only from().
        return bulkResponse(BulkResult.of(segmentation().findings().delete(
                selection, organizationId, tenantId,
                parseTimeRangeQueryParameter(timeRangeParameter), policy)));
    }

    @DELETE
    @Path("/organization/{organization_id}/tenant/{tenant_id}/findings/show/{uuid}")
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Operation(
            operationId = "deleteSegmentationFinding",
            summary = "Dismiss a segmentation finding",
            description = "Deletes the finding. It comes back if the source does the same " +
                    "again. To accept what a finding reported for good, add an allowed " +
                    "crossing to its policy."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Finding deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteFinding(@Parameter(hidden = true) @Context SecurityContext sc,
                                  @Parameter(description = "Finding UUID.") @PathParam("uuid") UUID uuid,
                                  @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                  @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // Single finding delete: lookup, then the service delete.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return notFound();
        }

        // Scoped to the tenant, so a UUID of another tenant answers 404.
        final Optional<Finding> finding = segmentation().findings().find(uuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return notFound();
        }

        // Deleting does not change the policy, so nothing here stops the same finding from being
        // raised again.
        segmentation().findings().delete(finding.get());
        return Response.ok().build();
    }

    // --- responses --------------------------------------------------------------------------

    private static FindingTargetResponse targetResponse(final Finding.Target target,
                                                        final MembershipResolver resolver,
                                                        final UUID tap,
                                                        final Addresses addresses) {
        // Resolves the target into an endpoint through the finding's tap, which supplies the
        // internal flag and the segment name.
        final Endpoint destination = Findings.destination(resolver, tap, target);
        // Address details use the target's own L4 type. The first and last seen values are wrapped
        // into DateTime for the response.
        return FindingTargetResponse.create(
                addresses.of(target.address(), target.l4Type()),
                target.address(),
                destination.internal(),
                destination.segment() == null ? null : destination.segment().name(),
                target.l4Type(),
                target.port(),
                target.protocol(),
                target.outcome().name(),
                target.sessions(),
                new DateTime(target.firstSeen()),
                new DateTime(target.lastSeen())
        );
    }

    /**
     * Builds a finding for display: resolves the source endpoint, picks a label, and maps the
     * stored targets. It uses no instance state.
     */
    private FindingResponse findingResponse(final Finding finding,
                                            final MembershipResolver resolver,
                                            final Addresses addresses) {
        // The same tap choice as findFindingTargets: the first listed tap, with the same fallback
        // for a finding without taps.
        final UUID tap = finding.tapUuids().isEmpty() ? new UUID(0, 0) : finding.tapUuids().get(0);

        // Stays null when the finding has neither a single source address nor any address in its
        // list; the segment name below is then null.
        Endpoint source = null;
        // A single source address takes precedence over the address list.
        if (finding.sourceAddress() != null) {
            source = resolver.resolve(
                    tap, InetAddresses.forString(finding.sourceAddress()), finding.sourceInternal(),
                    finding.sourceAsn(), finding.sourceCountryCode());
        } else if (!finding.sourceAddresses().isEmpty()) {
            source = resolver.resolve(
                    tap, InetAddresses.forString(finding.sourceAddresses().get(0)),
                    finding.sourceInternal(), finding.sourceAsn(), finding.sourceCountryCode());
        }

        // Label precedence: the single address, then the resolved segment's name, then "AS" plus
        // the ASN, then the country code, and otherwise "Internet". Example: no address, no
        // segment and ASN 64500 give "AS64500".
        final String label;
        if (finding.sourceAddress() != null) {
            label = finding.sourceAddress();
        } else if (source != null && source.segment() != null) {
            label = source.segment().name();
        } else if (finding.sourceAsn() != null) {
            // Reached when no single address exists and no segment was resolved, as for an
            // external source.
            label = "AS" + finding.sourceAsn();
        } else if (finding.sourceCountryCode() != null) {
            label = finding.sourceCountryCode();
        } else {
            label = "Internet";
        }

        // Builds the targets the finding carries with the same resolver, tap and cache;
        // targetCount further down is the finding's own number.
        final List<FindingTargetResponse> targets = Lists.newArrayList();
        for (final Finding.Target target : finding.targets()) {
            targets.add(targetResponse(target, resolver, tap, addresses));
        }

        // Address details are requested only for the single source address, always as TCP. A
        // finding with only a source list passes null, and of() returns null.
        return FindingResponse.create(
                finding.uuid(),
                finding.policyUuid(),
                finding.policyName(),
                finding.findingClass().name(),
                finding.sourceKey(),
                label,
                addresses.of(finding.sourceAddress(), L4Type.TCP.name()),
                finding.sourceInternal(),
                source == null || source.segment() == null ? null : source.segment().name(),
                finding.sourceAsn(),
                finding.sourceCountryCode(),
                finding.sourceAddresses(),
                targets,
                finding.targetCount(),
                100,
                20,
                finding.sessionCount(),
                finding.tapUuids(),
                finding.audit(),
                finding.firstSeen(),
                finding.lastSeen()
        );
    }

    /**
     * Flattens an overview: the definition comes from the policy, and the state and finding
     * summary come from the overview. Status and state go out as enum names.
     */
    private static PolicyResponse policyResponse(final SegmentationViews.PolicyOverview overview) {
        final Policy policy = overview.policy();
        // The findings-limit flag and the backfill flag are passed through unchanged next to the
        // counts.
        return PolicyResponse.create(
                policy.uuid(),
                policy.name(),
                policy.description(),
                policy.status().name(),
                policy.alertOnConnected(),
                policy.alertOnAttempted(),
                policy.scope(),
                policy.allowed(),
                overview.state().name(),
                overview.summary().crossedFindings(),
                overview.summary().attemptedFindings(),
                overview.summary().lastCrossed(),
                overview.summary().lastAttempted(),
                10000,
                overview.findingsLimitReached(),
                policy.backfillPending(),
                policy.createdAt(),
                policy.updatedAt()
        );
    }

    /**
     * Builds a segment response: members as text, referencing policies from the passed list, and
     * taps split by the caller's access.
     */
    private static SegmentResponse segmentResponse(final Segment segment,
                                                   final List<Policy> policies,
                                                   final TapAccess tapAccess) {
        // Members go out as type name, network text (null for ASN members) and ASN.
        final List<SegmentMemberResponse> members = Lists.newArrayList();
        for (final Segment.Member member : segment.members()) {
            members.add(SegmentMemberResponse.create(
                    member.type().name(),
                    member.network() == null ? null : member.network().toString(),
                    member.asn()
            ));
        }

        // An empty policy list skips this scan; the list endpoints pass all policies.
        final List<PolicyReferenceResponse> referencing = Lists.newArrayList();
        for (final Policy policy : policies) {
            // A policy is listed when Policies.references finds the segment's UUID string in a
            // SEGMENT selector.
            if (Policies.references(policy, PolicyRule.SelectorType.SEGMENT, segment.uuid().toString())) {
                referencing.add(PolicyReferenceResponse.create(policy.uuid(), policy.name()));
            }
        }

        // Taps of the tenant the caller has no access to are left out and only counted.
        List<UUID> taps = null;
        // A null tap list stays null with zero hidden taps instead of becoming an empty list.
        int inaccessibleTaps = 0;
        if (segment.tapUuids() != null) {
            taps = Lists.newArrayList();
            for (final UUID tap : segment.tapUuids()) {
                // Only taps of the tenant the caller cannot access count as hidden; a listed tap
                // outside the tenant's taps is shown. Example: taps [A,B,C], tenant taps A and B,
                // caller sees A: the list is [A,C] and the hidden count is 1.
                if (tapAccess.hides(tap)) {
                    inaccessibleTaps++;
                } else {
                    taps.add(tap);
                }
            }
        }

        return SegmentResponse.create(
                segment.uuid(),
                segment.kind().name(),
                segment.name(),
                segment.description(),
                segment.notes(),
                taps,
                inaccessibleTaps,
                members,
                referencing,
                segment.createdAt(),
                segment.updatedAt()
        );
    }

    // --- tap access -------------------------------------------------------------------------

    /**
     * What the caller may take part in.
     *
     * @param accessible The taps of the tenant the caller has access to.
     * @param ofTenant   All taps of the tenant, including the ones the caller has no
     *                   access to.
     */
    private record TapAccess(List<Tap> accessible, Set<UUID> ofTenant) {

        /**
         * Builds a new list of the accessible taps' UUIDs on every call; hides() and mayLimitTo()
         * call it each time they run.
         */
        List<UUID> accessibleUuids() {
            final List<UUID> uuids = Lists.newArrayList();
            for (final Tap tap : accessible) {
                uuids.add(tap.uuid());
            }
            return uuids;
        }

        /**
         * Whether the caller may limit an object to the requested taps: each of them has
         * to be accessible or already in the current list.
         */
        boolean mayLimitTo(@Nullable final List<UUID> requested, @Nullable final List<UUID> current) {
            // A null request leaves the taps as the service decides, so it is always allowed.
            if (requested == null) {
                return true;
            }
            // Computed once here and reused for every requested tap in the loop.
            final List<UUID> accessible = accessibleUuids();
            for (final UUID tap : requested) {
                // A single null element refuses the whole request.
                if (tap == null) {
                    return false;
                }
                // For a new object current is null, so every requested tap must be accessible. For
                // an existing object, a tap already on it may stay even when the caller cannot see
                // it.
                if (!accessible.contains(tap) && (current == null || !current.contains(tap))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The taps an object is limited to after a change by the caller: the requested
         * taps plus every tap of the current list the caller has no access to. Null if
         * there are none.
         */
        @Nullable
        List<UUID> limitedTaps(@Nullable final List<UUID> requested, @Nullable final List<UUID> current) {
            // A LinkedHashSet keeps the requested order and drops duplicates; hidden current taps
            // are appended after them. Example: requested [A,A], current [B,H] with only H hidden
            // gives [A,H]; B is dropped because the caller sees it and left it out.
            final Set<UUID> taps = Sets.newLinkedHashSet();
            if (requested != null) {
                taps.addAll(requested);
            }
            // Only hidden current taps are carried over, and visible ones only if requested again.
            if (current != null) {
                for (final UUID tap : current) {
                    if (hides(tap)) {
                        taps.add(tap);
                    }
                }
            }
            // An empty set becomes null, so an empty request for an object without hidden taps
            // also yields null.
            return taps.isEmpty() ? null : Lists.newArrayList(taps);
        }

        /**
         * Whether the caller has access to every tap of the tenant that records the segment.
         */
        boolean coversAllTapsOf(final Segment segment) {
            // Only tenant taps are checked. A tap the segment covers that the caller cannot see
            // makes this false; coversTap decides per tap whether the segment records it.
            for (final UUID tap : ofTenant) {
                if (segment.coversTap(tap) && hides(tap)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Hidden means known to the tenant and not accessible, so a UUID outside the tenant's taps
         * is never hidden.
         */
        boolean hides(final UUID tap) {
            return ofTenant.contains(tap) && !accessibleUuids().contains(tap);
        }
    }

    /**
     * Intersects the taps the authenticated user may access with the taps of the tenant.
     */
    private TapAccess tapAccess(final SecurityContext sc,
                                final UUID organizationId,
                                final UUID tenantId) {
        // One call fetches every tap UUID the user can access, across all tenants; the loop below
        // narrows it to this tenant.
        final List<UUID> accessibleByUser = tormera.getTapManager()
                .allTapUUIDsAccessibleByUser(getAuthenticatedUser(sc));
        final List<Tap> accessible = Lists.newArrayList();
        final Set<UUID> ofTenant = Sets.newHashSet();
        // Accessible taps are kept as full Tap objects, because tapResponses needs their names and
        // locations; the tenant set keeps only UUIDs.
        for (final Tap tap : tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId)) {
            ofTenant.add(tap.uuid());
            if (accessibleByUser.contains(tap.uuid())) {
                accessible.add(tap);
            }
        }
        return new TapAccess(accessible, ofTenant);
    }

    /**
     * Builds the matrix tap list with location names, one lookup per distinct location ID.
     */
    private List<SegmentationTapResponse> tapResponses(final List<Tap> accessible,
                                                       final UUID organizationId,
                                                       final UUID tenantId) {
        // Caches location names per location ID for this call only.
        final Map<UUID, String> locations = Maps.newHashMap();
        final List<SegmentationTapResponse> taps = Lists.newArrayList();
        for (final Tap tap : accessible) {
            String location = null;
            // A missing location is cached as an empty name, since computeIfAbsent records no null
            // result; each location ID is thus looked up at most once.
            if (tap.locationId() != null) {
                location = locations.computeIfAbsent(tap.locationId(), id ->
                        tormera.getAuthenticationService().findTenantLocation(id, organizationId, tenantId)
                                .map(TenantLocationEntry::name).orElse(""));
            }
            // A tap without a location, or with an empty cached name, sends null as its location
            // name.
            taps.add(SegmentationTapResponse.create(
                    tap.uuid(),
                    tap.name(),
                    tap.locationId(),
                    location == null || location.isEmpty() ? null : location));
        }
        return taps;
    }

    // --- helpers --------------------------------------------------------------------------------

    private static List<Segment.Member> members(@Nullable final List<SegmentMemberRequest> requested) {
        // Converts request members into segment members. A null list gives an empty list; the
        // exceptions thrown below reach createSegment or updateSegment inside their try blocks.
        final List<Segment.Member> members = Lists.newArrayList();
        if (requested == null) {
            return members;
        }
        for (final SegmentMemberRequest member : requested) {
            // Null entries are skipped instead of refused.
            if (member == null) {
                continue;
            }
            // The type ASN is matched case-insensitively; any other type, including null, is
            // treated as a network.
            if ("ASN".equalsIgnoreCase(member.type())) {
                if (member.asn() == null) {
                    throw new IllegalArgumentException("An autonomous system number is missing.");
                }
                members.add(Segment.Member.ofAsn(member.asn()));
                continue;
            }
            if (member.network() == null || member.network().isBlank()) {
                throw new IllegalArgumentException("A network is empty.");
            }
            // Any parse failure becomes an IllegalArgumentException quoting the trimmed input.
            // message() passes it on to the client because it does not start like an enum message.
            try {
                members.add(Segment.Member.ofNetwork(CIDR.parse(member.network().trim())));
            } catch (Exception e) {
                throw new IllegalArgumentException("\"" + member.network().trim()
                        + "\" is not a network in CIDR notation, like 10.1.0.0/16.");
            }
        }
        return members;
    }

    /**
     * Parses the status of a policy body: null or blank gives AUDIT, and any other value is
     * upper-cased, so "active" maps to ACTIVE.
     */
    private static PolicyStatus status(@Nullable final String status) {
        if (status == null || status.isBlank()) {
            return PolicyStatus.AUDIT;
        }
        // An unknown word is rethrown with the list of valid statuses, so message() passes that
        // text on instead of the fallback.
        try {
            return PolicyStatus.valueOf(status.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("The status must be ACTIVE, AUDIT or PAUSED.");
        }
    }

    /**
     * Quotes every policy name and picks the singular or plural word. Example: one policy gives
     * policy "A"; two give policies "A", "B".
     */
    private static String names(final List<Policy> policies) {
        final List<String> names = Lists.newArrayList();
        for (final Policy policy : policies) {
            names.add("\"" + policy.name() + "\"");
        }
        return (names.size() == 1 ? "policy " : "policies ") + String.join(", ", names);
    }

    /**
     * Used in every catch of IllegalArgumentException. A service's own message reaches the client,
     * while a null message gets the endpoint's fallback.
     */
    private static String message(final IllegalArgumentException e, final String fallback) {
        // Messages about unknown enum constants are replaced by the fallback.
        return e.getMessage() == null || e.getMessage().startsWith("No enum constant") ? fallback : e.getMessage();
    }

}

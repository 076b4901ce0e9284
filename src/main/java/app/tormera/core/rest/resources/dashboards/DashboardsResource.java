/*
 * Serves the REST endpoints for managing dashboards and the displays (screens) that show them,
 * always within one organization and tenant. Every endpoint runs the same gates before it touches
 * data. Reads check canView first, then every endpoint checks tenant access and then the tenant's
 * dashboards switch. Only after that do they load or change entities through the Dashboards
 * service of the injected node. Write paths turn the body into validated settings, map any
 * IllegalArgumentException to a 422 with its message, and only then check the quota and persist.
 * scopeAccess intersects tenant taps and locations with the user's reachable taps; ScopeNames
 * caches name lookups per request for the toResponse builders.
 */
package app.tormera.core.rest.resources.dashboards;

import app.tormera.core.TormeraNode;
import app.tormera.core.dashboards.DashboardMetric;
import app.tormera.core.dashboards.DashboardSettings;
import app.tormera.core.dashboards.Dashboards;
import app.tormera.core.dashboards.DisplaySettings;
import app.tormera.core.dashboards.DisplayTokens;
import app.tormera.core.dashboards.db.DashboardEntry;
import app.tormera.core.dashboards.db.DisplayDashboard;
import app.tormera.core.dashboards.db.DisplayEntry;
import app.tormera.core.events.types.SystemEvent;
import app.tormera.core.events.types.SystemEventType;
import app.tormera.core.floorplans.db.TenantLocationEntry;
import app.tormera.core.quota.QuotaType;
import app.tormera.core.rest.UserAuthenticatedResource;
import app.tormera.core.rest.authentication.AuthenticatedUser;
import app.tormera.core.rest.requests.DashboardRequest;
import app.tormera.core.rest.requests.DisplayRequest;
import app.tormera.core.rest.responses.dashboards.DashboardContentResponse;
import app.tormera.core.rest.responses.dashboards.DashboardMetricOptionResponse;
import app.tormera.core.rest.responses.dashboards.DashboardResponse;
import app.tormera.core.rest.responses.dashboards.DashboardScopeItemResponse;
import app.tormera.core.rest.responses.dashboards.DashboardScopeOptionsResponse;
import app.tormera.core.rest.responses.dashboards.DashboardTopologyResponse;
import app.tormera.core.rest.responses.dashboards.DashboardsListResponse;
import app.tormera.core.rest.responses.dashboards.DisplayDashboardResponse;
import app.tormera.core.rest.responses.dashboards.DisplayResponse;
import app.tormera.core.rest.responses.dashboards.DisplayTokenResponse;
import app.tormera.core.rest.responses.dashboards.DisplaysListResponse;
import app.tormera.core.rest.responses.misc.ErrorResponse;
import app.tormera.core.security.authentication.db.TenantEntry;
import app.tormera.core.taps.Tap;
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

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * Class-level security admits any authenticated user at any level. Write, display and scope-option
 * endpoints narrow this with method annotations naming the manage permission. Read endpoints
 * instead call canView in code, because either of two permissions suffices there.
 */
@Path("/api/dashboards")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(
        name = "Dashboards",
        description = "Dashboards are pages made to run permanently on a screen. " +
                "A display is such a screen: it authenticates with its own token that can only read the dashboards " +
                "assigned to it, holds the presentation settings of the screen and can rotate through several " +
                "dashboards."
)
public class DashboardsResource extends UserAuthenticatedResource {

    /**
     * Feature permission that allows reading dashboards and their content. canView also accepts
     * MANAGE_PERMISSION, so a manager never needs both.
     */
    private static final String VIEW_PERMISSION = "dashboards_view";
    /**
     * Feature permission required by every write endpoint and by the display and scope-option
     * endpoints, enforced through their method-level RESTSecured annotations.
     */
    private static final String MANAGE_PERMISSION = "dashboards_manage";
    /**
     * Checked on the user to decide whether widgets that show alerts may be added or changed. It
     * flows into DashboardSettings.Access and is reported to clients by findScopeOptions.
     */
    private static final String ALERTS_PERMISSION = "alerts_view";
    /**
     * Upper bound for the limit parameter of both list endpoints. invalidPage rejects anything
     * above it, and the same constant is spliced into the API descriptions so the docs follow the
     * code.
     */
    private static final int MAXIMUM_PAGE_SIZE = 250;

    /**
     * Gives access to the dashboards service, subsystems, tap manager, authentication service,
     * quota service, event engine and node version. The resource keeps no state of its own beyond
     * this reference.
     */
    @Inject
    private TormeraNode tormera;

    // --- DASHBOARDS ----------------------------------------------------------------------------------------------

    @GET
    @Operation(
            operationId = "findDashboards",
            summary = "List dashboards of a tenant",
            description = "Returns the dashboards of the tenant, sorted by name. The page size is limited to 250. " +
                    "Requires the " + VIEW_PERMISSION + " or the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Dashboards found.",
                    content = @Content(schema = @Schema(implementation = DashboardsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "The page size is not between 1 and " + MAXIMUM_PAGE_SIZE + ".",
                    content = @Content),
            @ApiResponse(responseCode = "401", description = "The calling user has neither of the required feature permissions.",
                    content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findAllDashboards(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @QueryParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @QueryParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @QueryParam("limit") @Parameter(description = "Page size. Up to " + MAXIMUM_PAGE_SIZE + ".") int limit,
            @QueryParam("offset") @Parameter(description = "Page offset.") int offset) {
        // The permission check comes first, so a caller without either dashboards permission gets
        // 401 before the organization or tenant is even looked at.
        if (!canView(sc)) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
        // Tenant access is checked before the enabled switch, so a tenant the caller cannot reach
        // answers 404 and never reveals whether dashboards are enabled for it.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // Runs before paging validation, so a tenant with dashboards switched off answers 403 even
        // when the page parameters are also bad.
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        // For example, limit=0, limit=251 or offset=-1 each give 400, while limit=250 with
        // offset=0 passes.
        if (invalidPage(limit, offset)) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        final Dashboards dashboards = tormera.getDashboards();
        // One ScopeNames serves the whole page. Listing 50 dashboards therefore loads the tenant's
        // locations and taps at most once each, instead of once per dashboard.
        final ScopeNames names = new ScopeNames(organizationId, tenantId);
        final List<DashboardResponse> result = Lists.newArrayList();
        // Only the requested page of entries is converted. The total in the response is counted
        // separately over the whole tenant.
        for (DashboardEntry dashboard : dashboards.findAllDashboards(organizationId, tenantId, limit, offset)) {
            result.add(toResponse(dashboard, names));
        }

        // countDashboards receives no limit or offset, so the total can exceed the size of the
        // returned list, which lets a client work out how many pages exist.
        return Response.ok(DashboardsListResponse.create(
                dashboards.countDashboards(organizationId, tenantId),
                result
        )).build();
    }

    /**
     * Same gate order as the list endpoint: permission gives 401, tenant access gives 404, the
     * disabled switch gives 403, then the entity lookup.
     */
    @GET
    @Path("/show/{dashboard_uuid}")
    @Operation(
            operationId = "findDashboard",
            summary = "Get a dashboard",
            description = "Requires the " + VIEW_PERMISSION + " or the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Dashboard found.",
                    content = @Content(schema = @Schema(implementation = DashboardResponse.class))),
            @ApiResponse(responseCode = "401", description = "The calling user has neither of the required feature permissions.",
                    content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Dashboard, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findDashboard(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @QueryParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @QueryParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("dashboard_uuid") @Parameter(description = "Dashboard UUID.") UUID dashboardUuid) {
        if (!canView(sc)) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        // The lookup receives organization and tenant together with the UUID, and an empty result
        // is answered with 404 just like an unknown UUID.
        final Optional<DashboardEntry> dashboard = tormera.getDashboards()
                .findDashboard(dashboardUuid, organizationId, tenantId);
        if (dashboard.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // A fresh ScopeNames is enough here, because only one dashboard's scope has to be
        // resolved.
        return Response.ok(toResponse(dashboard.get(), new ScopeNames(organizationId, tenantId))).build();
    }

    /**
     * Writes need the manage permission through the method annotation. The path carries
     * organization and tenant because no existing entity exists yet to scope the request by.
     */
    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "createDashboard",
            summary = "Create a dashboard",
            description = "Creates a dashboard with its scope, time window and widgets. The calling user can only " +
                    "choose taps they can access, locations where they can access every tap, and the scope " +
                    "ALL if they can access all taps. " +
                    "Widgets that show alerts need the " + ALERTS_PERMISSION + " feature permission. Everyone who " +
                    "can view the dashboard sees the data of its whole scope. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Dashboard created.",
                    content = @Content(schema = @Schema(implementation = DashboardResponse.class))),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid settings, a scope or widget the calling user may not use, " +
                    "or the dashboards quota is exceeded. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response createDashboard(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @PathParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @PathParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @RequestBody(description = "The dashboard.", required = true, content =
                    @Content(mediaType = MediaType.APPLICATION_JSON)) DashboardRequest req) {
        // Create paths have no existing entity to look up, so the tenant is checked explicitly. It
        // must exist and belong to the organization in the path, otherwise the answer is 404.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId) ||
                !tenantExists(organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final DashboardSettings settings;
        // Validation and the scope check share one try block. Both reject input through
        // IllegalArgumentException, whose message becomes the 422 body.
        try {
            settings = settings(req);
            // existing is null on create. The full request is therefore judged against what the
            // user may choose, with no previous settings that could be kept.
            requireScopeAccess(getAuthenticatedUser(sc), organizationId, tenantId, settings, null);
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }
        // The quota is checked only after the settings passed. An invalid request thus reports its
        // own reason rather than the quota message.
        if (!tormera.getQuotaService().isTenantQuotaAvailable(organizationId, tenantId, QuotaType.DASHBOARDS)) {
            return unprocessable("Dashboard quota exceeded. Please contact your administrator.");
        }

        // createDashboard receives the already validated settings. The returned entry carries the
        // UUID and timestamps that go back in the 201 body.
        final DashboardEntry created = tormera.getDashboards().createDashboard(organizationId, tenantId, settings);

        return Response.status(Response.Status.CREATED)
                .entity(toResponse(created, new ScopeNames(organizationId, tenantId)))
                .build();
    }

    /**
     * Unlike create, the tenant is not looked up separately here. The dashboard lookup by
     * organization, tenant and UUID decides between 404 and going on.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{dashboard_uuid}")
    @Operation(
            operationId = "updateDashboard",
            summary = "Update a dashboard",
            description = "Replaces the settings, the scope and the widgets of the dashboard. " +
                    "A user who cannot access every tap of the scope can keep or narrow the scope and change the " +
                    "name, description and layout, but cannot add widgets, change what a widget shows or change " +
                    "the time window. Adding a widget that shows alerts, or changing what it shows, needs the " +
                    ALERTS_PERMISSION + " feature permission; such widgets that are left as they are can be kept. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Dashboard updated.", content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Dashboard, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid settings, or a scope or widget the calling user may not use. " +
                    "The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response updateDashboard(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @PathParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @PathParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("dashboard_uuid") @Parameter(description = "Dashboard UUID.") UUID dashboardUuid,
            @RequestBody(description = "The new dashboard data.", required = true, content =
                    @Content(mediaType = MediaType.APPLICATION_JSON)) DashboardRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Dashboards dashboards = tormera.getDashboards();
        // The existing entry is loaded before validation, because its settings are the baseline
        // that requireScopeAccess compares the request against.
        final Optional<DashboardEntry> existing = dashboards.findDashboard(dashboardUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final DashboardSettings settings;
        try {
            settings = settings(req);
            // Passing the stored settings gives requireChangeAllowed a baseline to tell a kept
            // scope or widget from a new one. This is what lets a user with narrower tap access
            // still rename or rearrange a dashboard, as the operation description lays out.
            requireScopeAccess(getAuthenticatedUser(sc), organizationId, tenantId, settings, existing.get().settings());
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // Updates address the entry by its internal numeric id, never by the UUID from the path.
        dashboards.updateDashboard(existing.get().id(), settings);

        return Response.ok().build();
    }

    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{dashboard_uuid}")
    @Operation(
            operationId = "deleteDashboard",
            summary = "Delete a dashboard",
            description = "Deletes the dashboard and removes it from all displays that show it. The displays " +
                    "themselves are kept. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Dashboard deleted.", content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Dashboard, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteDashboard(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @PathParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @PathParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("dashboard_uuid") @Parameter(description = "Dashboard UUID.") UUID dashboardUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Dashboards dashboards = tormera.getDashboards();
        final Optional<DashboardEntry> existing = dashboards.findDashboard(dashboardUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletion goes by the internal id of the entry found through the tenant-scoped lookup. A
        // path UUID is thus acted on only after that lookup succeeded.
        dashboards.deleteDashboard(existing.get().id());

        return Response.ok().build();
    }

    /**
     * Gated exactly like findDashboard. The dashboard must pass all the same checks before its
     * content is built.
     */
    @GET
    @Path("/show/{dashboard_uuid}/content")
    @Operation(
            operationId = "findDashboardContent",
            summary = "Get the content of a dashboard",
            description = "Returns the widgets of the dashboard and the current data of each widget, keyed by " +
                    "widget ID. " +
                    "The data covers the scope and the time window of the dashboard, independent of the taps the " +
                    "calling user can access. A result is reused for up to 10 seconds. " +
                    "A widget whose subsystem is disabled has no data, and neither has a clock, a text or a " +
                    "topology, which has a feed of its own. The throughput metric has no data for a time window of " +
                    "more than a day, because tap metrics are kept for a day. A metric has no previous value if " +
                    "nothing is kept of the time before the window. " +
                    "The alerts widget returns up to 25 alerts with the total. " +
                    "The taps widget returns the state of every tap as one character per tap and location (" +
                    "X offline, A alert, D degraded, O fine; A only on a dashboard with widgets that show alerts), " +
                    "the names of all taps if there are at most 250, " +
                    "and the details of up to 50 taps that are not fine. " +
                    "The locations widget returns up to 100 locations with " +
                    "the total, those with alerts or offline taps first. " +
                    "Requires the " + VIEW_PERMISSION + " or the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Content built.",
                    content = @Content(schema = @Schema(implementation = DashboardContentResponse.class))),
            @ApiResponse(responseCode = "401", description = "The calling user has neither of the required feature permissions.",
                    content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Dashboard, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findDashboardContent(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @QueryParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @QueryParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("dashboard_uuid") @Parameter(description = "Dashboard UUID.") UUID dashboardUuid) {
        if (!canView(sc)) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Optional<DashboardEntry> dashboard = tormera.getDashboards()
                .findDashboard(dashboardUuid, organizationId, tenantId);
        if (dashboard.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The content builder receives only the stored entry and a flag, no user. The result
        // therefore cannot depend on which taps the caller can access; the cache behaviour
        // described in the API docs lives in that builder.
        return Response.ok(tormera.getDashboards().content().get(dashboard.get(), false)).build();
    }

    /**
     * The widget ID is a plain string from the path. Whether it names a topology widget is decided
     * by the topology builder, not here.
     */
    @GET
    @Path("/show/{dashboard_uuid}/widgets/{widget_id}/topology")
    @Operation(
            operationId = "findDashboardTopology",
            summary = "Get the live feed of a topology widget",
            description = "Returns the TCP and UDP sessions with activity in the last 60" +
                    " seconds that match the filters of the widget, each with the nodes its endpoints belong to at " +
                    "the node grouping of the widget, in the shape of the live sessions of the topology. " +
                    "A client that asks every few seconds follows the topology as it happens. " +
                    "The feed covers the scope of the dashboard, independent of the taps the calling user can " +
                    "access, and holds the 2000 most recently active sessions. " +
                    "A result is reused for up to 2 seconds. " +
                    "Requires the " + VIEW_PERMISSION + " or the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Feed built.",
                    content = @Content(schema = @Schema(implementation = DashboardTopologyResponse.class))),
            @ApiResponse(responseCode = "401", description = "The calling user has neither of the required feature permissions.",
                    content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Dashboard, topology widget, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findDashboardTopology(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @QueryParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @QueryParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("dashboard_uuid") @Parameter(description = "Dashboard UUID.") UUID dashboardUuid,
            @PathParam("widget_id") @Parameter(description = "ID of a topology widget of the dashboard.") String widgetId) {
        if (!canView(sc)) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Optional<DashboardEntry> dashboard = tormera.getDashboards()
                .findDashboard(dashboardUuid, organizationId, tenantId);
        if (dashboard.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // An empty Optional, for an ID that is not a topology widget of this dashboard according
        // to the API description, is turned into 404.
        final Optional<DashboardTopologyResponse> topology = tormera.getDashboards()
                .topology().get(dashboard.get(), widgetId, false);
        if (topology.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        return Response.ok(topology.get()).build();
    }

    /**
     * Scope options are limited to managers. They describe what this user, not the tenant as a
     * whole, may put on a dashboard, so two managers of one tenant can receive different lists.
     */
    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/scope/options")
    @Operation(
            operationId = "findDashboardScopeOptions",
            summary = "List what the calling user can put on a dashboard",
            description = "Returns the taps and locations the calling user can choose as the scope of a dashboard, " +
                    "whether they can choose all taps, the metrics of the metric widget, whether the user may add " +
                    "widgets that show alerts and which of the subsystems with dashboard content (" +
                    "Ethernet, WiFi, Bluetooth) " +
                    "are enabled. The topology widget needs the Ethernet subsystem. " +
                    "A location is listed if the user can access every tap at it. A metric of a disabled subsystem " +
                    "is marked as not available. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Options found.",
                    content = @Content(schema = @Schema(implementation = DashboardScopeOptionsResponse.class))),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findScopeOptions(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @QueryParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @QueryParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId) {
        // No canView check is made in code here. The manage permission on the method annotation is
        // the only feature gate.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final AuthenticatedUser user = getAuthenticatedUser(sc);
        // The access computation loads all tenant taps, all locations and the user's tap
        // permissions. It is done once and reused for allTaps, the location list and the tap list.
        final ScopeAccess access = scopeAccess(user, organizationId, tenantId);

        final List<DashboardMetricOptionResponse> metrics = Lists.newArrayList();
        // Every metric is listed, usable or not. It is marked available when it belongs to no
        // subsystem or its subsystem is enabled for this tenant; for example, a metric with a null
        // subsystem is always available.
        for (DashboardMetric metric : DashboardMetric.values()) {
            metrics.add(DashboardMetricOptionResponse.create(
                    metric.name(),
                    metric.title(),
                    metric.subsystem() == null ||
                            tormera.getSubsystems().isEnabled(metric.subsystem(), organizationId, tenantId)
            ));
        }

        // Locations and taps go out with a null third field. The alerts flag and the enabled alert
        // subsystems let a client hide choices that the write endpoints would otherwise reject
        // with 422.
        return Response.ok(DashboardScopeOptionsResponse.create(
                access.allTaps(),
                access.locations().stream()
                        .map(l -> DashboardScopeItemResponse.create(l.uuid(), l.name(), null))
                        .collect(Collectors.toList()),
                access.taps().stream()
                        .map(t -> DashboardScopeItemResponse.create(t.uuid(), t.name(), null))
                        .collect(Collectors.toList()),
                metrics,
                userHasPermission(user, ALERTS_PERMISSION),
                DashboardSettings.ALERT_SUBSYSTEMS.stream()
                        .filter(s -> tormera.getSubsystems().isEnabled(s, organizationId, tenantId))
                        .map(Enum::name)
                        .collect(Collectors.toList())
        )).build();
    }

    // --- DISPLAYS ---------------------------------------------------------------------------------------------------

    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/displays")
    @Operation(
            operationId = "findDashboardDisplays",
            summary = "List displays of a tenant",
            description = "Returns the displays of the tenant, sorted by name, optionally only those that show a " +
                    "certain dashboard or are at a certain location. The page size is limited to " +
                    MAXIMUM_PAGE_SIZE + ". " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Displays found.",
                    content = @Content(schema = @Schema(implementation = DisplaysListResponse.class))),
            @ApiResponse(responseCode = "400", description = "The page size is not between 1 and " + MAXIMUM_PAGE_SIZE + ".",
                    content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Dashboard, location, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findAllDisplays(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @QueryParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @QueryParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @Nullable @QueryParam("dashboard_id") @Parameter(description = "Only return displays that show the dashboard with this UUID.") UUID dashboardUuid,
            @Nullable @QueryParam("location_id") @Parameter(description = "Only return displays at the location with this UUID.") UUID locationId,
            @QueryParam("limit") @Parameter(description = "Page size. Up to " + MAXIMUM_PAGE_SIZE + ".") int limit,
            @QueryParam("offset") @Parameter(description = "Page offset.") int offset) {
        // Display endpoints have no canView check in code. The manage permission on each method
        // annotation governs them.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        if (invalidPage(limit, offset)) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        final Dashboards dashboards = tormera.getDashboards();

        // Null means no dashboard filter. A given UUID must resolve within the tenant, otherwise
        // 404, and only its internal id is passed on to the display query.
        Long dashboardId = null;
        if (dashboardUuid != null) {
            final Optional<DashboardEntry> dashboard = dashboards.findDashboard(dashboardUuid, organizationId, tenantId);
            if (dashboard.isEmpty()) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            dashboardId = dashboard.get().id();
        }
        // An unknown location filter is answered with 404 rather than an empty page, matching the
        // treatment of the dashboard filter above.
        if (locationId != null && !locationExists(locationId, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final List<DisplayEntry> displays = dashboards.findAllDisplays(
                organizationId,
                tenantId,
                dashboardId,
                locationId,
                limit,
                offset
        );
        // The assigned dashboards for the whole page are fetched in one call keyed by display id,
        // instead of one query per display.
        final Map<Long, List<DisplayDashboard>> assigned = dashboards.findDashboardsOfDisplays(
                displays.stream().map(DisplayEntry::id).collect(Collectors.toList())
        );

        final List<DisplayResponse> result = Lists.newArrayList();
        for (DisplayEntry display : displays) {
            // A display with no assigned dashboards has no key in the map and gets an empty list
            // through getOrDefault.
            result.add(toResponse(display, assigned.getOrDefault(display.id(), Lists.newArrayList())));
        }

        // The count uses the same organization, tenant, dashboard and location filters as the page
        // query, so the total and the rows agree on which displays match.
        return Response.ok(DisplaysListResponse.create(
                dashboards.countDisplays(organizationId, tenantId, dashboardId, locationId),
                result
        )).build();
    }

    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/displays/show/{display_uuid}")
    @Operation(
            operationId = "findDashboardDisplay",
            summary = "Get a display",
            description = "Returns the settings of the display, the dashboards it shows and when it last connected. " +
                    "The token of the display is never returned here. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Display found.",
                    content = @Content(schema = @Schema(implementation = DisplayResponse.class))),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Display, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response findDisplay(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @QueryParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @QueryParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("display_uuid") @Parameter(description = "Display UUID.") UUID displayUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Dashboards dashboards = tormera.getDashboards();
        // The lookup is given organization and tenant along with the display UUID. An empty result
        // means 404.
        final Optional<DisplayEntry> display = dashboards.findDisplay(displayUuid, organizationId, tenantId);
        if (display.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // findDashboardsOfDisplay is the single-display counterpart of the batch lookup in the
        // list endpoint. The display toResponse has no token field, so neither the token nor its
        // hash can leak from here.
        return Response.ok(toResponse(display.get(), dashboards.findDashboardsOfDisplay(display.get().id()))).build();
    }

    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/displays/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "createDashboardDisplay",
            summary = "Create a display",
            description = "Creates a display and its token. The plaintext token is returned exactly once in this " +
                    "response and cannot be retrieved later, because Tormera only stores a hash of it. " +
                    "The token can only read the dashboards assigned to this display. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "201", description = "Display created. The response contains the plaintext token.",
                    content = @Content(schema = @Schema(implementation = DisplayTokenResponse.class))),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid settings, unknown dashboard, unknown location, " +
                    "or the dashboard displays quota is exceeded. The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response createDisplay(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @PathParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @PathParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @RequestBody(description = "The display.", required = true, content =
                    @Content(mediaType = MediaType.APPLICATION_JSON)) DisplayRequest req) {
        // Same explicit tenant check as dashboard creation, since there is no existing display to
        // scope the request by.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId) ||
                !tenantExists(organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Dashboards dashboards = tormera.getDashboards();

        final DisplaySettings settings;
        final List<Long> dashboardIds;
        try {
            // existing is null on create, so a request that leaves out redacted passes null on to
            // DisplaySettings.validated.
            settings = settings(req, organizationId, tenantId, null);
            // Dashboard UUIDs are resolved to internal ids in request order. An unknown one raises
            // IllegalArgumentException and ends as 422, like invalid settings.
            dashboardIds = dashboardIds(req.dashboards(), organizationId, tenantId);
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }
        // Checked after validation, as for dashboards, but against its own quota type for
        // displays.
        if (!tormera.getQuotaService().isTenantQuotaAvailable(organizationId, tenantId, QuotaType.DASHBOARD_DISPLAYS)) {
            return unprocessable("Display quota exceeded. Please contact your administrator.");
        }

        // The plaintext token exists only within this request. The store receives its hash, and
        // the plaintext is returned once in the 201 body.
        final String token = DisplayTokens.generate();
        final DisplayEntry created = dashboards.createDisplay(
                organizationId, tenantId, settings, DisplayTokens.hash(token), dashboardIds
        );

        // A system event records who created the display, naming it by the validated settings.
        final AuthenticatedUser user = getAuthenticatedUser(sc);
        tormera.getEventEngine().processEvent(SystemEvent.create(
                SystemEventType.DASHBOARD_DISPLAY_TOKEN_CREATED,
                DateTime.now(),
                "User [" + user.getEmail() + "] created dashboard display [" + settings.name() + "]."
        ), organizationId, tenantId);

        // The 201 body holds the display UUID and the plaintext token. No other endpoint here
        // returns the token again.
        return Response.status(Response.Status.CREATED).entity(DisplayTokenResponse.create(created.uuid(), token)).build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/displays/organization/{organization_id}/tenant/{tenant_id}/show/{display_uuid}")
    @Operation(
            operationId = "updateDashboardDisplay",
            summary = "Update a display",
            description = "Replaces all settings of the display and the dashboards it shows. The token is not " +
                    "changed and the screen applies the new settings with its next request. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Display updated.", content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Display, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content),
            @ApiResponse(responseCode = "422", description = "Invalid settings, unknown dashboard or unknown location. " +
                    "The response body contains the reason.",
                    content = @Content(schema = @Schema(implementation = ErrorResponse.class)))
    })
    public Response updateDisplay(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @PathParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @PathParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("display_uuid") @Parameter(description = "Display UUID.") UUID displayUuid,
            @RequestBody(description = "The new display data.", required = true, content =
                    @Content(mediaType = MediaType.APPLICATION_JSON)) DisplayRequest req) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Dashboards dashboards = tormera.getDashboards();
        final Optional<DisplayEntry> existing = dashboards.findDisplay(displayUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final DisplaySettings settings;
        final List<Long> dashboardIds;
        try {
            // The stored settings are passed so that a request leaving out redacted keeps the
            // current value instead of clearing it.
            settings = settings(req, organizationId, tenantId, existing.get().settings());
            // The dashboard list is replaced as a whole. A missing list resolves to an empty one,
            // and that empty list is what updateDisplay receives.
            dashboardIds = dashboardIds(req.dashboards(), organizationId, tenantId);
        } catch (IllegalArgumentException e) {
            return unprocessable(e.getMessage());
        }

        // Settings and the dashboard list go to the store in one call, keyed by internal id. The
        // token hash is not part of this call.
        dashboards.updateDisplay(existing.get().id(), settings, dashboardIds);

        return Response.ok().build();
    }

    @POST
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/displays/organization/{organization_id}/tenant/{tenant_id}/show/{display_uuid}/token")
    @Operation(
            operationId = "replaceDashboardDisplayToken",
            summary = "Replace the token of a display",
            description = "Creates a new token for the display and immediately rejects the previous one. The " +
                    "plaintext token is returned exactly once in this response. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Token replaced. The response contains the plaintext token.",
                    content = @Content(schema = @Schema(implementation = DisplayTokenResponse.class))),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Display, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response replaceDisplayToken(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @PathParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @PathParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("display_uuid") @Parameter(description = "Display UUID.") UUID displayUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Dashboards dashboards = tormera.getDashboards();
        final Optional<DisplayEntry> existing = dashboards.findDisplay(displayUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // A new plaintext token is generated, and only its hash replaces the stored one. The
        // previous token therefore no longer matches anything stored for this display.
        final String token = DisplayTokens.generate();
        dashboards.replaceDisplayToken(existing.get().id(), DisplayTokens.hash(token));

        final AuthenticatedUser user = getAuthenticatedUser(sc);
        // This reuses the event type of display creation; the message text tells the two cases
        // apart. The name comes from the stored settings, since this endpoint takes no request
        // body.
        tormera.getEventEngine().processEvent(SystemEvent.create(
                SystemEventType.DASHBOARD_DISPLAY_TOKEN_CREATED,
                DateTime.now(),
                "User [" + user.getEmail() + "] replaced the token of dashboard display [" +
                        existing.get().settings().name() + "]."
        ), organizationId, tenantId);

        // Answered with 200 rather than 201 because the display already exists. The body has the
        // same shape as on create, with the same UUID and the new token.
        return Response.ok(DisplayTokenResponse.create(existing.get().uuid(), token)).build();
    }

    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/displays/organization/{organization_id}/tenant/{tenant_id}/show/{display_uuid}")
    @Operation(
            operationId = "deleteDashboardDisplay",
            summary = "Delete a display",
            description = "Deletes the display and immediately rejects any further request that uses its token. " +
                    "The dashboards it showed are kept. " +
                    "Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Display deleted.", content = @Content),
            @ApiResponse(responseCode = "403", description = "Dashboards are disabled for the tenant.",
                    content = @Content),
            @ApiResponse(responseCode = "404", description = "Display, organization or tenant not found, or not accessible by the calling user.",
                    content = @Content)
    })
    public Response deleteDisplay(
            @Context @Parameter(hidden = true) SecurityContext sc,
            @PathParam("organization_id") @Parameter(description = "Organization UUID.") UUID organizationId,
            @PathParam("tenant_id") @Parameter(description = "Tenant UUID.") UUID tenantId,
            @PathParam("display_uuid") @Parameter(description = "Display UUID.") UUID displayUuid) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        if (!tormera.getDashboards().isEnabled(organizationId, tenantId)) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        final Dashboards dashboards = tormera.getDashboards();
        final Optional<DisplayEntry> existing = dashboards.findDisplay(displayUuid, organizationId, tenantId);
        if (existing.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Deletion uses the internal id of the tenant-scoped match, so only a display of this
        // tenant can be removed.
        dashboards.deleteDisplay(existing.get().id());

        return Response.ok().build();
    }

    // --- helpers ----------------------------------------------------------------------------------------------------

    /**
     * Either the view or the manage feature permission allows viewing dashboards.
     */
    private boolean canView(SecurityContext sc) {
        final AuthenticatedUser user = getAuthenticatedUser(sc);
        // Either permission alone is enough. For example, a user holding only dashboards_manage
        // can still read dashboards and their content.
        return userHasPermission(user, VIEW_PERMISSION) || userHasPermission(user, MANAGE_PERMISSION);
    }

    private boolean tenantExists(UUID organizationId, UUID tenantId) {
        // The tenant is looked up by UUID alone. The organization comparison is what ties it to
        // the path, so a tenant of another organization counts as missing.
        final Optional<TenantEntry> tenant = tormera.getAuthenticationService().findTenant(tenantId);

        return tenant.isPresent() && tenant.get().organizationUuid().equals(organizationId);
    }

    private static boolean invalidPage(int limit, int offset) {
        // Paging parameters are primitives, so an absent limit arrives as 0 and is rejected. For
        // example, limit 1 to 250 with offset 0 or more is valid, while limit 251 or offset -5
        // returns true.
        return limit < 1 || limit > MAXIMUM_PAGE_SIZE || offset < 0;
    }

    private static DashboardSettings settings(@Nullable DashboardRequest req) {
        // A missing body is reported as a missing name. Everything else is left to
        // DashboardSettings.validated, and callers treat an IllegalArgumentException from it as a
        // 422.
        if (req == null) {
            throw new IllegalArgumentException("A name is required.");
        }

        return DashboardSettings.validated(
                req.name(),
                req.description(),
                req.scopeType(),
                req.scopeIds(),
                req.windowMinutes(),
                req.widgets()
        );
    }

    /**
     * What the calling user can put on a dashboard. Everyone who can view the dashboard sees the data of its whole
     * scope, so a user who cannot access every tap of a location or all taps must not put one on the dashboard.
     */
    private record ScopeAccess(boolean allTaps, List<TenantLocationEntry> locations, List<Tap> taps) {}

    private ScopeAccess scopeAccess(AuthenticatedUser user, UUID organizationId, UUID tenantId) {
        // All taps of the tenant, and the UUIDs of every tap the user can reach. The filters below
        // intersect the two lists.
        final List<Tap> tenantTaps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId);
        final List<UUID> accessible = tormera.getTapManager().allTapUUIDsAccessibleByUser(user);

        // Administrators, and users with access to all tenant taps and no single tap permissions, can use all taps.
        final boolean allTaps = user.isSuperAdministrator() || user.isOrganizationAdministrator()
                || (user.isAccessAllTenantTaps()
                && tormera.getAuthenticationService().findTapPermissionsOfUser(user.getUserId()).isEmpty());

        // Locations are loaded without a page limit (Integer.MAX_VALUE, offset 0), because every
        // location must be tested against the user's taps.
        final List<TenantLocationEntry> locations = tormera.getAuthenticationService()
                .findAllTenantLocations(organizationId, tenantId, Integer.MAX_VALUE, 0)
                .stream()
                .filter(l -> {
                    // Taps placed at this location are found by comparing each tenant tap's
                    // locationId. A tap with no location never matches.
                    final List<Tap> placed = tenantTaps.stream()
                            .filter(t -> l.uuid().equals(t.locationId()))
                            .toList();

                    // A location qualifies if the user has all taps, or if it has at least one tap
                    // and every one of them is accessible. For example, a location with taps t1
                    // and t2 where the user reaches only t1 is left out, and an empty location is
                    // left out unless allTaps is true.
                    return allTaps
                            || (!placed.isEmpty() && placed.stream().allMatch(t -> accessible.contains(t.uuid())));
                })
                .collect(Collectors.toList());

        // Selectable taps are the tenant taps the user can reach, sorted by lower-cased name, so
        // "alpha", "Beta" and "gamma" come out in that order.
        final List<Tap> taps = tenantTaps.stream()
                .filter(t -> accessible.contains(t.uuid()))
                .sorted(Comparator.comparing(t -> t.name().toLowerCase()))
                .collect(Collectors.toList());

        return new ScopeAccess(allTaps, locations, taps);
    }

    /**
     * Checks the settings of a request against what the calling user may put on a dashboard. The existing settings
     * are null when creating.
     */
    private void requireScopeAccess(AuthenticatedUser user, UUID organizationId, UUID tenantId,
                                    DashboardSettings settings, @Nullable DashboardSettings existing) {
        // Access is built inside a supplier, so the loads in scopeAccess run only if
        // requireChangeAllowed asks for them. Callers expect any rejection to surface as
        // IllegalArgumentException.
        settings.requireChangeAllowed(existing, () -> {
            final ScopeAccess access = scopeAccess(user, organizationId, tenantId);

            // The access is flattened into UUID sets for locations and taps, plus the allTaps flag
            // and the alerts permission. The settings check then compares IDs without touching
            // entities.
            return new DashboardSettings.Access(
                    access.allTaps(),
                    access.locations().stream().map(TenantLocationEntry::uuid).collect(Collectors.toSet()),
                    access.taps().stream().map(Tap::uuid).collect(Collectors.toSet()),
                    userHasPermission(user, ALERTS_PERMISSION)
            );
        });
    }

    /**
     * Resolves the names of the locations or taps in the scope of dashboards, loading each list at most once.
     */
    private class ScopeNames {

        /**
         * The organization and tenant are fixed per instance, which is why one instance is created
         * per request and never shared across tenants.
         */
        private final UUID organizationId;
        private final UUID tenantId;

        /**
         * Both lists stay null until first needed. Once loaded, a list is reused for every later
         * dashboard in the same request.
         */
        private List<TenantLocationEntry> locations;
        private List<Tap> taps;

        private ScopeNames(UUID organizationId, UUID tenantId) {
            this.organizationId = organizationId;
            this.tenantId = tenantId;
        }

        /**
         * Items are built by filtering current tenant data by the scope IDs. A scope ID whose
         * location or tap no longer exists is therefore dropped from the output rather than
         * reported.
         */
        private List<DashboardScopeItemResponse> of(DashboardSettings settings) {
            switch (settings.scope()) {
                case LOCATIONS -> {
                    if (locations == null) {
                        locations = tormera.getAuthenticationService()
                                .findAllTenantLocations(organizationId, tenantId, Integer.MAX_VALUE, 0);
                    }

                    // Locations keep the order in which the authentication service returns them,
                    // while taps below are sorted by lower-cased name.
                    return locations.stream()
                            .filter(l -> settings.scopeIds().contains(l.uuid()))
                            .map(l -> DashboardScopeItemResponse.create(l.uuid(), l.name(), null))
                            .collect(Collectors.toList());
                }
                case TAPS -> {
                    if (taps == null) {
                        taps = tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId);
                    }

                    return taps.stream()
                            .filter(t -> settings.scopeIds().contains(t.uuid()))
                            .sorted(Comparator.comparing(t -> t.name().toLowerCase()))
                            .map(t -> DashboardScopeItemResponse.create(t.uuid(), t.name(), null))
                            .collect(Collectors.toList());
                }
                // Any other scope type has no named items and gets an empty list.
                default -> {
                    return Lists.newArrayList();
                }
            }
        }
    }

    private boolean locationExists(UUID locationId, UUID organizationId, UUID tenantId) {
        // The lookup receives organization and tenant along with the location UUID. Whether a
        // result is present is the whole test.
        return tormera.getAuthenticationService()
                .findTenantLocation(locationId, organizationId, tenantId)
                .isPresent();
    }

    /**
     * @param existing current settings when updating, to keep the redacted setting if the request leaves it out.
     */
    private DisplaySettings settings(@Nullable DisplayRequest req, UUID organizationId, UUID tenantId,
                                     @Nullable DisplaySettings existing) {
        // As with dashboards, a missing body is reported as a missing name.
        if (req == null) {
            throw new IllegalArgumentException("A name is required.");
        }

        // An optional location must exist in this tenant before validation runs. A null locationId
        // skips the check and reaches validated as null.
        if (req.locationId() != null && !locationExists(req.locationId(), organizationId, tenantId)) {
            throw new IllegalArgumentException("The location does not exist.");
        }

        // Example for redacted: on update with redacted left out and stored as true, Boolean.TRUE
        // is passed. On create, or whenever the request gives a value, the request's value is
        // passed as is, including null.
        return DisplaySettings.validated(
                req.name(),
                req.locationId(),
                req.theme(),
                req.lightFrom(),
                req.lightUntil(),
                req.timeZone(),
                req.clockFormat(),
                req.scalePercent(),
                req.rotationSeconds(),
                req.refreshSeconds(),
                req.allowedNetworks(),
                req.redacted() == null && existing != null ? Boolean.valueOf(existing.redacted()) : req.redacted(),
                req.hideCursor(),
                req.expiresAt()
        );
    }

    private List<Long> dashboardIds(@Nullable List<UUID> requested, UUID organizationId, UUID tenantId) {
        // Duplicates are dropped while keeping first positions, so [a, b, a] becomes [a, b]. A
        // missing list becomes empty, which yields an empty id list.
        final List<UUID> uuids = requested == null
                ? Lists.newArrayList()
                : requested.stream().distinct().collect(Collectors.toList());
        // The limit applies after de-duplication. For example, 26 entries containing one repeat
        // pass as 25 distinct dashboards.
        if (uuids.size() > 25) {
            throw new IllegalArgumentException("A display cannot show more than 25 dashboards.");
        }
        // One batch lookup maps each found dashboard's UUID to its internal id. The
        // order-preserving pass below uses this map.
        final Map<UUID, Long> ids = tormera.getDashboards()
                .findDashboards(uuids, organizationId, tenantId)
                .stream()
                .collect(Collectors.toMap(DashboardEntry::uuid, DashboardEntry::id));

        final List<Long> ordered = Lists.newArrayList();
        // Walking the requested list, not the lookup result, keeps the order the client sent. A
        // null entry, or a UUID with no match in this tenant, throws and rejects the whole
        // request.
        for (UUID uuid : uuids) {
            if (uuid == null || !ids.containsKey(uuid)) {
                throw new IllegalArgumentException("One of the dashboards does not exist.");
            }
            ordered.add(ids.get(uuid));
        }

        return ordered;
    }

    /**
     * Builds the 422 used for every rejected body, with the message wrapped in an ErrorResponse.
     */
    private static Response unprocessable(String message) {
        return Response.status(422).entity(ErrorResponse.create(message)).build();
    }

    /**
     * Scope items are resolved through the ScopeNames passed in. displayCount is taken from the
     * entry, so no extra query per dashboard happens here.
     */
    private DashboardResponse toResponse(DashboardEntry dashboard, ScopeNames names) {
        final DashboardSettings settings = dashboard.settings();
        return DashboardResponse.create(
                dashboard.uuid(),
                settings.name(),
                settings.description(),
                settings.scope().name(),
                names.of(settings),
                settings.windowMinutes(),
                settings.widgets(),
                dashboard.displayCount(),
                dashboard.createdAt(),
                dashboard.updatedAt()
        );
    }

    private DisplayResponse toResponse(DisplayEntry display, List<DisplayDashboard> assigned) {
        // Status flags are computed at response time rather than stored: expired compares
        // expiresAt with now, and online requires a last contact within offlineAfterSeconds.
        final DisplaySettings settings = display.settings();

        // Three refresh intervals without an answer, but at least a minute.
        final int offlineAfterSeconds = Math.max(settings.refreshSeconds() * 3, 60);

        // Example: refreshSeconds 10 gives max(30, 60) = 60, so a display last seen 45 seconds ago
        // is online; refreshSeconds 30 gives 90. A display never seen has a null lastSeenAt and
        // counts as offline. The node's own version string is sent next to the display's last
        // reported version so the two can be compared.
        return DisplayResponse.create(
                display.uuid(),
                settings.name(),
                settings.locationId(),
                display.locationName(),
                assigned.stream()
                        .map(d -> DisplayDashboardResponse.create(d.uuid(), d.name()))
                        .collect(Collectors.toList()),
                settings.theme().name(),
                settings.lightFrom(),
                settings.lightUntil(),
                settings.timeZone(),
                settings.clockFormat().name(),
                settings.scalePercent(),
                settings.rotationSeconds(),
                settings.refreshSeconds(),
                settings.allowedNetworks(),
                settings.redacted(),
                settings.hideCursor(),
                settings.expiresAt(),
                settings.expiresAt() != null && settings.expiresAt().isBeforeNow(),
                display.lastSeenAt() != null &&
                        display.lastSeenAt().isAfter(DateTime.now().minusSeconds(offlineAfterSeconds)),
                display.lastSeenAt(),
                display.lastRemoteAddress(),
                display.lastReportedVersion(),
                tormera.getVersion().getVersionString(),
                display.createdAt(),
                display.updatedAt()
        );
    }

}

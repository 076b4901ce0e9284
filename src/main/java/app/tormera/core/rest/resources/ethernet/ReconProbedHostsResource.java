/*
 * REST endpoints that report hosts which received connection attempts within a tenant, as a
 * paginated list and as a per-host detail view. Both endpoints first check tenant access, then
 * parse the time range and query the Recon component. Each row is then enriched with address and
 * MAC context through one ReconAddressResponses instance created per request. The include_scanners
 * flag goes unchanged into every Recon query of a request, so counts, pages and details all agree
 * on which probes are included. toResponse is shared by both endpoints, so a host looks the same
 * in the list and at the top of its detail page.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.beacons.BeaconDetector;
import app.tormera.core.ethernet.recon.Recon;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.responses.ethernet.recon.ReconProbedHostDetailsResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconProbedHostPortResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconProbedHostResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconProbedHostSourceResponse;
import app.tormera.core.rest.responses.ethernet.recon.ReconProbedHostsListResponse;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.rest.security.PermissionLevel;
import app.tormera.plugin.rest.security.RESTSecured;

import com.google.common.collect.Lists;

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
import java.util.Optional;
import java.util.UUID;

@Path("/api/ethernet/recon/hosts")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Recon Probed Hosts", description = "The hosts of a tenant that received connection attempts, seen from the host's side: which ports were probed, how many of them never answered, and how many distinct devices probed them. Built from the probe history that scan detection keeps for the slow scan memory period, across all sources, so a scan spread over many devices shows up here even when no single device crosses a scan threshold. Probes from devices that were already attributed to a detected scan are left out unless requested.")
public class ReconProbedHostsResource extends TapDataHandlingResource {

    /**
     * Caps the detail view independently for the sources list and the ports list, at 500 each. A
     * host probed from more devices or on more ports is shown only partially, while its summary
     * counts still cover everything.
     */
    private static final int DETAILS_LIMIT = 500;

    @Inject
    private TormeraNode tormera;

    @GET
    @Operation(
            operationId = "findReconProbedHosts",
            summary = "List probed hosts of a tenant",
            description = "Returns the hosts that received connection attempts within the time range, with the number of " +
                    "distinct probing devices and probed and unanswered ports. Every host with any probe qualifies, so " +
                    "callers usually filter by probing devices and unanswered ports, as the web interface does by default. " +
                    "Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Probed hosts found.",
                    content = @Content(schema = @Schema(implementation = ReconProbedHostsListResponse.class))),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker. " +
                                    "Cannot reach further back than the slow scan memory of the tenant.")
                            @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface filter builder. " +
                                    "Fields: address, source_count, port_count, failed_port_count.")
                            @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Also count probes from devices that were attributed to a detected scan. " +
                                    "Defaults to false, which leaves out everything a detected scan already explains.")
                            @QueryParam("include_scanners") boolean includeScanners,
                            @Parameter(description = "Sorting column. Defaults to the number of unanswered ports.")
                            @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.")
                            @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // Inaccessible and unknown tenants both answer 404, so a caller cannot tell whether an
        // organization or tenant exists without having access to it.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        final Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);

        // Defaults sort by unanswered ports, highest first. Both parameters must be present to
        // override them: if only one is given, it is silently ignored and the defaults stay. An
        // unknown value for either yields 400. Matching ignores case, so "failed_port_count" and
        // "desc" work.
        Recon.ProbedHostOrderColumn orderColumn = Recon.ProbedHostOrderColumn.FAILED_PORT_COUNT;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                orderColumn = Recon.ProbedHostOrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch (IllegalArgumentException e) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        final Recon recon = tormera.getEthernet().recon();
        // Created once and reused for every host on the page. It holds only the node reference, so
        // sharing carries no per-row state.
        final ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The total is counted with the same scope, time range, scanner flag and filters as the
        // page query, but without limit and offset. It reports all matching hosts, letting the
        // client compute page count. Absent limit and offset query parameters arrive as 0 because
        // they are primitive ints.
        final long total = recon.countProbedHosts(organizationId, tenantId, timeRange, includeScanners, filters);
        final List<ReconProbedHostResponse> hosts = Lists.newArrayList();
        // Each host on the page triggers an address lookup, including GeoIP, so response cost
        // grows with the page size.
        for (Recon.ProbedHost host : recon.findProbedHosts(organizationId, tenantId, timeRange, includeScanners,
                filters, orderColumn, orderDirection, limit, offset)) {
            hosts.add(toResponse(host, addresses, organizationId, tenantId));
        }

        // The total and the page come from two separate queries, so data arriving between them can
        // make the total differ slightly from what paging through returns.
        return Response.ok(ReconProbedHostsListResponse.create(total, hosts)).build();
    }

    @GET
    @Path("/show/{address}")
    @Operation(
            operationId = "findReconProbedHost",
            summary = "Get a probed host",
            description = "Returns one probed host with the devices that probed it and the ports they probed, within the time range."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Probed host found.",
                    content = @Content(schema = @Schema(implementation = ReconProbedHostDetailsResponse.class))),
            @ApiResponse(responseCode = "400", description = "The address is not a valid IP address.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Host, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Time range selector. Accepts the same format as the web interface time range picker.")
                            @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "Also include probes from devices that were attributed to a detected scan. Defaults to false.")
                            @QueryParam("include_scanners") boolean includeScanners,
                            @Parameter(description = "IP address of the host.") @PathParam("address") String address) {
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The access check runs before address validation, so an unauthorized caller gets 404 even
        // for a malformed address rather than learning anything from a 400.
        if (!BeaconDetector.isValidAddress(address)) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        final TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        final Recon recon = tormera.getEthernet().recon();
        final ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The summary lookup decides existence. With no probes in the range, the endpoint returns
        // 404 before running the two detail queries.
        final Optional<Recon.ProbedHost> host = recon.findProbedHost(organizationId, tenantId, address, timeRange,
                includeScanners);
        if (host.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Each probing device is reported with its raw address and MAC plus enriched forms. A
        // source missing an address or MAC simply gets a null enriched field, because both helpers
        // return null on null input.
        final List<ReconProbedHostSourceResponse> sources = Lists.newArrayList();
        for (Recon.ProbedHostSource source : recon.findProbedHostSources(organizationId, tenantId, address, timeRange,
                includeScanners, DETAILS_LIMIT)) {
            // The source address is passed to macResponse as well, so the MAC is described in its
            // role for that address rather than in isolation.
            sources.add(ReconProbedHostSourceResponse.create(
                    source.address(),
                    addresses.addressResponse(source.address(), null, source.mac(), L4Type.TCP, organizationId, tenantId),
                    source.mac(),
                    addresses.macResponse(source.mac(), source.address(), organizationId, tenantId),
                    source.scanner(), source.l4Types(), source.portCount(), source.failedPortCount(), source.firstSeen(), source.lastSeen()
            ));
        }

        // Ports need no enrichment and are copied field by field. answered tells, per port,
        // whether any attempt got a reply, matching the failed-port counts of the summary.
        final List<ReconProbedHostPortResponse> ports = Lists.newArrayList();
        for (Recon.ProbedHostPort port : recon.findProbedHostPorts(organizationId, tenantId, address, timeRange,
                includeScanners, DETAILS_LIMIT)) {
            ports.add(ReconProbedHostPortResponse.create(port.l4Type(), port.port(), port.sourceCount(), port.answered(),
                    port.firstSeen(), port.lastSeen()));
        }

        // The summary row is built by the same toResponse as list rows, so the host header here
        // matches its entry in the list.
        return Response.ok(ReconProbedHostDetailsResponse.create(toResponse(host.get(), addresses, organizationId, tenantId),
                sources, ports)).build();
    }

    /**
     * The host is the target of probes, so no MAC or port is known for it and both are passed as
     * null. Its address response therefore carries only GeoIP and address-class information.
     * pairCount is passed through as reported by Recon.
     */
    private static ReconProbedHostResponse toResponse(final Recon.ProbedHost host, final ReconAddressResponses addresses,
                                                      final UUID organizationId, final UUID tenantId) {
        return ReconProbedHostResponse.create(
                host.address(),
                addresses.addressResponse(host.address(), null, null, L4Type.TCP, organizationId, tenantId),
                host.sourceCount(),
                host.portCount(),
                host.failedPortCount(),
                host.pairCount(),
                host.firstSeen(),
                host.lastSeen()
        );
    }

}

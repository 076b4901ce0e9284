/*
 * Serves the REST endpoints for a tenant's DNS tunnel findings and for the tenant's detection
 * settings. Every endpoint first checks that the caller can reach the organization and tenant, and
 * answers 404 if not. Finding reads go through the node's DNS tunnel service, and each result is
 * shaped by toResponse. toResponse uses the tenant's configuration and enabled exclusions, which
 * are loaded once per request. Configuration is read key by key through the same service and
 * written straight to the core registry. Writes are allowed only for the keys in
 * CONFIGURATION_KEYS, after all of them pass validation.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.L4Type;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelConfiguration;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelExclusionMatcher;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelRegistryKeys;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnels;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelExclusionEntry;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelFindingEntry;
import app.tormera.core.registry.RegistryChangeValidator;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.requests.GenericConfigurationUpdateRequest;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelConfigurationResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelConfigurationSectionResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelExclusionReferenceResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelFindingResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelFindingsDeletedResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelFindingsListResponse;
import app.tormera.core.rest.responses.ethernet.dnstunnels.DnsTunnelTapResponse;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.Bucketing;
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
import java.util.Optional;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The path, the JSON output and the ANY permission level set here apply to every method. The
 * delete and configuration methods also need the feature permission in MANAGE_PERMISSION, and they
 * take the organization and tenant from the path rather than from query parameters.
 */
@Path("/api/ethernet/dns/tunnels")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(
        name = "DNS Tunnels",
        description = "DNS tunnel findings of a tenant and the detection configuration. A finding is " +
                "one client that looked up many distinct names below one registered domain inside " +
                "the detection window, where the labels below the registered domain show at least " +
                "one indicator of tunneling: high entropy, long names or an unusual share of TXT, " +
                "NULL, CNAME, MX, KEY or SRV queries. Findings are built on the node from the DNS " +
                "transactions recorded by all taps of the tenant.",
        externalDocs = @ExternalDocumentation(
                description = "DNS tunnels in the Tormera documentation",
                url = "https://docs.example/ethernet-dns-tunnels"
        )
)
public class DnsTunnelsResource extends TapDataHandlingResource {

    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";

    /**
     * Allow-list for configuration updates; setConfiguration rejects any key not listed here. It
     * holds the same eight keys that getConfiguration shows: the seven detection keys plus
     * ALERT_ON_NEW. A new setting must be added both here and there, or it can be shown but not
     * saved, or saved but not shown.
     */
    private static final RegistryKey[] CONFIGURATION_KEYS = new RegistryKey[] {
            DnsTunnelRegistryKeys.DETECTION_ENABLED,
            DnsTunnelRegistryKeys.DETECTION_WINDOW_MINUTES,
            DnsTunnelRegistryKeys.MINIMUM_DISTINCT_NAMES,
            DnsTunnelRegistryKeys.ENTROPY_THRESHOLD_TENTHS,
            DnsTunnelRegistryKeys.NAME_LENGTH_THRESHOLD,
            DnsTunnelRegistryKeys.RECORD_TYPE_SHARE_THRESHOLD,
            DnsTunnelRegistryKeys.RETENTION_TIME_DAYS,
            DnsTunnelRegistryKeys.ALERT_ON_NEW
    };

    /**
     * Injected node handle. Each method uses it to reach the ethernet DNS tunnel service, the tap
     * manager and the core registry.
     */
    @Inject
    private TormeraNode tormera;

    /*
     * Findings
     */

    @GET
    @Operation(
            operationId = "findDnsTunnelFindings",
            summary = "List DNS tunnel findings of a tenant",
            description = "Returns the findings of the tenant that were active at any point inside " +
                    "the time range, most recently seen first by default. Results are paginated."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Findings found.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelFindingsListResponse.class))
            ),
            @ApiResponse(responseCode = "400", description = "Unknown sorting column or direction.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findAll(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "JSON encoded filter definition as produced by the web interface " +
                                    "filter builder. Fields: client_address, client_mac, domain, query_count, " +
                                    "distinct_name_count, negative_count, indicator (equals or not equals one of " +
                                    "HIGH_ENTROPY, LONG_NAMES, UNUSUAL_RECORD_TYPES).") @QueryParam("filters") String filtersParameter,
                            @Parameter(description = "Time range selector. Accepts the same format as the web " +
                                    "interface time range picker. A finding matches when it was active at any " +
                                    "point inside the range.") @QueryParam("time_range") @Valid String timeRangeParameter,
                            @Parameter(description = "Sorting column: CLIENT_ADDRESS, CLIENT_MAC, DOMAIN, QUERY_COUNT, " +
                                    "DISTINCT_NAME_COUNT, NEGATIVE_COUNT, AVERAGE_ENTROPY, AVERAGE_NAME_LENGTH, " +
                                    "FIRST_SEEN or LAST_SEEN. Defaults to LAST_SEEN.") @QueryParam("order_column") @Nullable String orderColumnParam,
                            @Parameter(description = "Sorting direction, ASC or DESC.") @QueryParam("order_direction") @Nullable String orderDirectionParam,
                            @Parameter(description = "Page size.") @QueryParam("limit") int limit,
                            @Parameter(description = "Page offset.") @QueryParam("offset") int offset) {
        // An inaccessible organization or tenant gets 404 rather than 403, so the response does
        // not reveal whether the tenant exists.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The filter and time range parsers are shared with other resources. The same parsed
        // values feed both the count and the page query below, so the total matches the listed
        // rows' criteria.
        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);

        // Defaults give newest activity first. They stay in force unless both sort parameters are
        // sent; a column sent without a direction, or a direction without a column, is silently
        // ignored rather than rejected.
        DnsTunnels.OrderColumn orderColumn = DnsTunnels.OrderColumn.LAST_SEEN;
        OrderDirection orderDirection = OrderDirection.DESC;
        if (orderColumnParam != null && orderDirectionParam != null) {
            try {
                // Matching is case-insensitive because both values are upper-cased before valueOf.
                // For example, "query_count" and "asc" become QUERY_COUNT and ASC.
                orderColumn = DnsTunnels.OrderColumn.valueOf(orderColumnParam.toUpperCase());
                orderDirection = OrderDirection.valueOf(orderDirectionParam.toUpperCase());
            } catch(IllegalArgumentException e) {
                // valueOf throws IllegalArgumentException for an unknown name, and that becomes a
                // 400. If the column is valid but the direction is not, the request is still
                // refused as a whole.
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        }

        // Configuration, compiled exclusions and the address helper are built once here and shared
        // by every finding on the page, not rebuilt per row.
        DnsTunnels tunnels = tormera.getEthernet().dnsTunnels();
        DnsTunnelConfiguration config = tunnels.getConfiguration(organizationId, tenantId);
        Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> exclusions =
                tunnels.exclusions().compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        // The total counts all matches, not just the page. It is a separate query from the page
        // fetch, so with limit 20 the total may be, for example, 340 while only 20 findings are
        // returned.
        long total = tunnels.countFindings(filters, timeRange, organizationId, tenantId);

        List<DnsTunnelFindingResponse> findings = Lists.newArrayList();
        // limit and offset are primitive query parameters, so JAX-RS passes 0 when a client omits
        // them; their meaning is left to findAllFindings.
        for (DnsTunnelFindingEntry finding : tunnels.findAllFindings(filters, timeRange, orderColumn,
                orderDirection, limit, offset, organizationId, tenantId)) {
            findings.add(toResponse(finding, config, exclusions, addresses, organizationId, tenantId));
        }

        return Response.ok(DnsTunnelFindingsListResponse.create(total, findings)).build();
    }

    @GET
    @Path("/histogram/active")
    @Operation(
            operationId = "findActiveDnsTunnelFindingsHistogram",
            summary = "Get the number of active DNS tunnel findings over time",
            description = "Returns the number of findings of the tenant that were going on per time bucket. " +
                    "Respects the same filters as the findings list. The response is an object that maps " +
                    "each bucket timestamp to a count. The bucket size is chosen automatically from the " +
                    "time range."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Histogram found.",
                    content = @Content(schema = @Schema(implementation = Object.class))
            ),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response activeFindingsHistogram(@Parameter(hidden = true) @Context SecurityContext sc,
                                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                                            @Parameter(description = "JSON encoded filter definition as produced by the web interface " +
                                                    "filter builder. Same fields as the findings list.") @QueryParam("filters") String filtersParameter,
                                            @Parameter(description = "Time range selector. Accepts the same format as the web " +
                                                    "interface time range picker.") @QueryParam("time_range") @Valid String timeRangeParameter) {
        // Same 404 rule as the list endpoint: an inaccessible organization or tenant looks the
        // same as a missing one.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        Filters filters = FilterParser.parseFiltersQueryParameter(filtersParameter);
        TimeRange timeRange = parseTimeRangeQueryParameter(timeRangeParameter);
        // Bucket size comes only from the time range, so the same range always yields the same
        // bucket layout whatever the filters are.
        Bucketing.BucketingConfiguration bucketing = Bucketing.getConfig(timeRange);

        // The buckets are put in a HashMap, so the keys in the JSON object have no fixed order and
        // clients must sort by timestamp themselves. If two entries shared a bucket time, the
        // later one would overwrite the earlier.
        Map<DateTime, Integer> histogram = Maps.newHashMap();
        for (GenericIntegerHistogramEntry bucket : tormera.getEthernet().dnsTunnels().activeFindingsHistogram(
                filters, organizationId, tenantId, timeRange, bucketing)) {
            histogram.put(bucket.bucket(), bucket.value());
        }

        return Response.ok(histogram).build();
    }

    @GET
    @Path("/show/{finding_uuid}")
    @Operation(
            operationId = "findDnsTunnelFinding",
            summary = "Get a DNS tunnel finding",
            description = "Returns one finding with its indicators, statistics, record type breakdown " +
                    "and the sampled names."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Finding found.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelFindingResponse.class))
            ),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response findOne(@Parameter(hidden = true) @Context SecurityContext sc,
                            @Parameter(description = "Organization UUID.") @QueryParam("organization_id") UUID organizationId,
                            @Parameter(description = "Tenant UUID.") @QueryParam("tenant_id") UUID tenantId,
                            @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        // Access is checked before the lookup, so a missing tenant and a missing finding both give
        // the same 404.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        DnsTunnels tunnels = tormera.getEthernet().dnsTunnels();
        // The lookup is scoped by organization and tenant as well as UUID, so a finding UUID from
        // another tenant comes back empty and ends in 404.
        Optional<DnsTunnelFindingEntry> finding = tunnels.findFinding(findingUuid, organizationId, tenantId);
        if (finding.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // These loads are needed here too because toResponse needs them; a single finding is built
        // the same way as a list row.
        DnsTunnelConfiguration config = tunnels.getConfiguration(organizationId, tenantId);
        Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> exclusions =
                tunnels.exclusions().compileEnabled(organizationId, tenantId);
        ReconAddressResponses addresses = new ReconAddressResponses(tormera);

        return Response.ok(toResponse(finding.get(), config, exclusions, addresses, organizationId, tenantId)).build();
    }

    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/show/{finding_uuid}")
    @Operation(
            operationId = "deleteDnsTunnelFinding",
            summary = "Delete a DNS tunnel finding",
            description = "Deletes a finding. It is detected again as a new finding if the client " +
                    "keeps querying the domain. Requires the ethernet_monitoring_manage feature " +
                    "permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Finding deleted.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Finding, organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response delete(@Parameter(hidden = true) @Context SecurityContext sc,
                           @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                           @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                           @Parameter(description = "Finding UUID.") @PathParam("finding_uuid") UUID findingUuid) {
        // Organization and tenant come from the path here, but the access check works the same as
        // for the query-parameter endpoints.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        DnsTunnels tunnels = tormera.getEthernet().dnsTunnels();
        // Existence is checked first so an unknown or foreign UUID gets 404 instead of a 200 for a
        // delete that removed nothing.
        if (tunnels.findFinding(findingUuid, organizationId, tenantId).isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Only the finding row goes away; exclusions and settings stay. As the operation
        // description says, continued queries can produce a new finding with a new UUID.
        tunnels.deleteFinding(findingUuid, organizationId, tenantId);

        return Response.ok().build();
    }

    @DELETE
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}")
    @Operation(
            operationId = "deleteAllDnsTunnelFindings",
            summary = "Delete all DNS tunnel findings of a tenant",
            description = "Deletes every finding of the tenant. Exclusions and the detection " +
                    "configuration are kept. Requires the ethernet_monitoring_manage feature " +
                    "permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Findings deleted.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelFindingsDeletedResponse.class))
            ),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response deleteAll(@Parameter(hidden = true) @Context SecurityContext sc,
                              @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                              @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // Only access is checked here. A tenant with no findings still gets 200 with a count of
        // zero.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // The count returned by the service is passed straight to the client as the number of
        // deleted findings.
        int deleted = tormera.getEthernet().dnsTunnels().deleteAllFindings(organizationId, tenantId);

        return Response.ok(DnsTunnelFindingsDeletedResponse.create(deleted)).build();
    }

    /*
     * Configuration
     */

    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "findDnsTunnelConfiguration",
            summary = "Get the DNS tunnel detection configuration of a tenant",
            description = "Returns the DNS tunnel detection settings of the tenant as one section " +
                    "with its detection parameters and alerting settings. The entropy threshold is " +
                    "in tenths of a bit per character. Requires the ethernet_monitoring_manage " +
                    "feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Configuration found.",
                    content = @Content(schema = @Schema(implementation = DnsTunnelConfigurationResponse.class))
            ),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content)
    })
    public Response getConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // Both this read and the update below require MANAGE_PERMISSION, so users without it can
        // list findings but cannot see the thresholds.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // A single section with the id "dns_tunnels" is built. Its first list holds the detection
        // parameters and its second the alerting settings, matching the split in the operation
        // description.
        List<DnsTunnelConfigurationSectionResponse> sections = Lists.newArrayList();
        // Each value is read through the DNS tunnel service for this organization and tenant. The
        // entropy threshold is in tenths, so a stored 35 means 3.5 bits per character; the share
        // threshold is a percentage.
        sections.add(DnsTunnelConfigurationSectionResponse.create(
                "dns_tunnels",
                "DNS Tunnels",
                List.of(
                        booleanEntry(DnsTunnelRegistryKeys.DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(DnsTunnelRegistryKeys.DETECTION_WINDOW_MINUTES, "Detection window (Minutes)", organizationId, tenantId),
                        numberEntry(DnsTunnelRegistryKeys.MINIMUM_DISTINCT_NAMES, "Minimum distinct names in window", organizationId, tenantId),
                        numberEntry(DnsTunnelRegistryKeys.ENTROPY_THRESHOLD_TENTHS, "Entropy threshold (Tenths of bits per character)", organizationId, tenantId),
                        numberEntry(DnsTunnelRegistryKeys.NAME_LENGTH_THRESHOLD, "Name length threshold (Characters)", organizationId, tenantId),
                        numberEntry(DnsTunnelRegistryKeys.RECORD_TYPE_SHARE_THRESHOLD, "Unusual record type share threshold (Percent)", organizationId, tenantId),
                        numberEntry(DnsTunnelRegistryKeys.RETENTION_TIME_DAYS, "Finding retention time (Days)", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(DnsTunnelRegistryKeys.ALERT_ON_NEW, "Alert on new DNS tunnel finding", organizationId, tenantId)
                )
        ));

        // Sections are wrapped in a list so the response keeps its shape if more sections are
        // added.
        return Response.ok(DnsTunnelConfigurationResponse.create(sections)).build();
    }

    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "updateDnsTunnelConfiguration",
            summary = "Update the DNS tunnel detection configuration of a tenant",
            description = "Updates one or more DNS tunnel detection settings of the tenant. " +
                    "Accepted keys are the keys returned by the configuration endpoint. Requires " +
                    "the ethernet_monitoring_manage feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Configuration updated.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "The change is empty, contains an unknown key, or a value violates the constraints of its configuration key.", content = @Content)
    })
    public Response setConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @RequestBody(
                                             description = "Map of configuration keys and their new values, wrapped in a change field.",
                                             required = true,
                                             content = @Content(mediaType = MediaType.APPLICATION_JSON)
                                     ) @Valid GenericConfigurationUpdateRequest req) {
        // Organization and tenant come from the path; access is checked before the body is looked
        // at.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // An empty change map is refused with 422 before validation, so a request that would do
        // nothing is not answered with success.
        if (req.change().isEmpty()) {
            return Response.status(422).build();
        }

        // The validator is limited to CONFIGURATION_KEYS and checks the whole map. An empty
        // Optional means at least one key is unknown or one value breaks its key's constraints.
        Optional<List<RegistryChangeValidator.Change>> changes =
                RegistryChangeValidator.allowing(CONFIGURATION_KEYS).validate(req.change());

        // Because validation finishes before the first write, a rejected request leaves the
        // registry untouched rather than half-updated.
        if (changes.isEmpty()) {
            return Response.status(422).build();
        }

        // Each accepted change is stored for this organization and tenant in the core registry.
        // The read side gets its values through the DNS tunnel service, not through this registry
        // call.
        for (RegistryChangeValidator.Change c : changes.get()) {
            tormera.getDatabaseCoreRegistry().setValue(c.key(), c.value(), organizationId, tenantId);
        }

        return Response.ok().build();
    }

    /**
     * Builds one settings row with a boolean value. The default is null when the key defines none,
     * and the constraints are an empty list when the key has none.
     */
    private ConfigurationEntryResponse booleanEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().dnsTunnels().booleanValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.BOOLEAN,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-dns-tunnels-config"
        );
    }

    /**
     * Same as booleanEntry except that the value is read with intValue and typed as NUMBER. Any
     * other change to the row layout must be made in both helpers.
     */
    private ConfigurationEntryResponse numberEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().dnsTunnels().intValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.NUMBER,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-dns-tunnels-config"
        );
    }

    /*
     * Response building
     */

    private DnsTunnelFindingResponse toResponse(DnsTunnelFindingEntry finding,
                                                DnsTunnelConfiguration config,
                                                Map<DnsTunnelExclusionEntry, DnsTunnelExclusionMatcher> exclusions,
                                                ReconAddressResponses addresses,
                                                UUID organizationId,
                                                UUID tenantId) {
        // Exclusions are matched against the precompiled map passed in. A matching finding is
        // still returned; the response only lists the uuid and name of each exclusion it matches.
        List<DnsTunnelExclusionReferenceResponse> matchingExclusions = Lists.newArrayList();
        for (DnsTunnelExclusionEntry exclusion : tormera.getEthernet().dnsTunnels().exclusions()
                .findMatchingExclusions(finding, exclusions)) {
            matchingExclusions.add(DnsTunnelExclusionReferenceResponse.create(exclusion.uuid(), exclusion.name()));
        }

        List<DnsTunnelTapResponse> taps = Lists.newArrayList();
        // A tap the tap manager cannot find still appears in the list, with its UUID and a null
        // name, so the finding's tap list is never shortened.
        for (UUID tapUuid : finding.tapUuids()) {
            taps.add(DnsTunnelTapResponse.create(tapUuid, tormera.getTapManager().findTap(tapUuid)
                    .map(Tap::name).orElse(null)));
        }

        // A finding is marked recent if it was last seen within one detection window of now. With
        // a 15 minute window at 12:00, last seen 11:50 is recent and 11:40 is not. The current
        // configuration is used, so changing the window changes this flag for old findings too.
        boolean recent = finding.lastSeen().isAfter(DateTime.now().minusMinutes(config.detectionWindowMinutes()));

        // The client address is resolved with UDP as its layer 4 type and null as the second
        // argument, passing the client MAC. The MAC response is built only when a MAC is present,
        // so it is null for findings without one.
        return DnsTunnelFindingResponse.create(
                finding.uuid(),
                finding.clientAddress(),
                addresses.addressResponse(finding.clientAddress(), null, finding.clientMac(),
                        L4Type.UDP, organizationId, tenantId),
                finding.clientMac(),
                finding.clientMac() == null ? null
                        : addresses.macResponse(finding.clientMac(), organizationId, tenantId),
                finding.domain(),
                finding.serverAddresses(),
                finding.indicators(),
                finding.queryCount(),
                finding.distinctNameCount(),
                finding.negativeCount(),
                finding.averageEntropy(),
                finding.maximumEntropy(),
                finding.averageNameLength(),
                finding.maximumNameLength(),
                finding.recordTypes(),
                finding.names(),
                finding.nameCount(),
                recent,
                config.detectionWindowMinutes(),
                taps,
                matchingExclusions,
                finding.firstSeen(),
                finding.lastSeen()
        );
    }

}

/*
 * Exposes a tenant's spoofing detection settings over REST as a read endpoint and a write endpoint
 * on one path. The read builds four sections (ARP, DHCP, name resolution and DNS), each split into
 * detection parameters and alert switches. Every entry carries the current value, read through the
 * node's ethernet spoofing component, plus the key's default, restart flag and constraints. The
 * write checks tenant access and rejects an empty change. It then validates the whole change
 * against a fixed allow list of registry keys, and only after that stores each value in the
 * database registry for that organization and tenant.
 */
package app.tormera.core.rest.resources.ethernet;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.spoofing.SpoofingRegistryKeys;
import app.tormera.core.registry.RegistryChangeValidator;
import app.tormera.core.rest.TapDataHandlingResource;
import app.tormera.core.rest.requests.GenericConfigurationUpdateRequest;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingConfigurationResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingConfigurationSectionResponse;
import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;
import app.tormera.plugin.rest.configuration.ConfigurationEntryValueType;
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

import jakarta.inject.Inject;
import jakarta.validation.Valid;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * REST resource for the spoofing detection configuration of a tenant. Access requires the
 * ethernet_monitoring_manage feature permission.
 */
@Path("/api/ethernet/spoofing")
@Produces(MediaType.APPLICATION_JSON)
@RESTSecured(PermissionLevel.ANY)
@Tag(name = "Spoofing", description = "Configuration of the spoofing detections of a tenant.")
public class SpoofingResource extends TapDataHandlingResource {

    /**
     * Feature permission that both endpoints demand on top of the class-level ANY level. It is
     * also spliced into the OpenAPI descriptions, so the documentation and the enforcement name
     * the same permission.
     */
    private static final String MANAGE_PERMISSION = "ethernet_monitoring_manage";

    /**
     * Allow list handed to the validator in setConfiguration. It holds the same 26 keys that
     * getConfiguration renders, so a key added on one side must be added on the other. Otherwise
     * the setting is either shown but not accepted for update, or accepted but never shown.
     */
    private static final RegistryKey[] CONFIGURATION_KEYS = {
            // ARP Poisoning
            SpoofingRegistryKeys.ARP_DETECTION_ENABLED,
            SpoofingRegistryKeys.ARP_DETECTION_WINDOW_MINUTES,
            SpoofingRegistryKeys.ARP_OWNER_LOOKBACK_HOURS,
            SpoofingRegistryKeys.ARP_MINIMUM_CLAIMS,
            SpoofingRegistryKeys.ARP_RETENTION_TIME_DAYS,
            SpoofingRegistryKeys.ARP_ALERT_ON_NEW,

            // DHCP Spoofing
            SpoofingRegistryKeys.DHCP_DETECTION_ENABLED,
            SpoofingRegistryKeys.DHCP_LEARNING_PERIOD_HOURS,
            SpoofingRegistryKeys.DHCP_DETECTION_WINDOW_MINUTES,
            SpoofingRegistryKeys.DHCP_RETENTION_TIME_DAYS,
            SpoofingRegistryKeys.DHCP_ALERT_ON_ROGUE_SERVER,
            SpoofingRegistryKeys.DHCP_ALERT_ON_PARAMETERS_CHANGED,

            // Name Resolution Poisoning
            SpoofingRegistryKeys.NAMERES_DETECTION_ENABLED,
            SpoofingRegistryKeys.NAMERES_DETECTION_WINDOW_MINUTES,
            SpoofingRegistryKeys.NAMERES_LLMNR_NAME_THRESHOLD,
            SpoofingRegistryKeys.NAMERES_NBTNS_NAME_THRESHOLD,
            SpoofingRegistryKeys.NAMERES_MDNS_NAME_THRESHOLD,
            SpoofingRegistryKeys.NAMERES_RETENTION_TIME_DAYS,
            SpoofingRegistryKeys.NAMERES_RESPONSES_RETENTION_TIME_DAYS,
            SpoofingRegistryKeys.NAMERES_ALERT_ON_NEW,

            // DNS Spoofing
            SpoofingRegistryKeys.DNS_DETECTION_ENABLED,
            SpoofingRegistryKeys.DNS_DETECTION_WINDOW_MINUTES,
            SpoofingRegistryKeys.DNS_OWNER_LOOKBACK_HOURS,
            SpoofingRegistryKeys.DNS_MINIMUM_FORGED_REPLIES,
            SpoofingRegistryKeys.DNS_RETENTION_TIME_DAYS,
            SpoofingRegistryKeys.DNS_ALERT_ON_NEW
    };

    /**
     * Node handle used both to read current values, through the ethernet spoofing component, and
     * to write changes, through the database registry. The container injects it, so it is unset
     * until injection completes.
     */
    @Inject
    private TormeraNode tormera;

    /**
     * Read endpoint. Each of the 26 entries reads its stored value separately for this
     * organization and tenant, so one request performs one value lookup per entry.
     */
    @GET
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "findSpoofingConfiguration",
            summary = "Get the spoofing detection configuration of a tenant",
            description = "Returns the spoofing detection settings of the tenant as one section per detection type, " +
                    "each with its detection parameters and alerting settings. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Configuration found.",
                    content = @Content(schema = @Schema(implementation = SpoofingConfigurationResponse.class))),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the " +
                    "calling user.", content = @Content)
    })
    public Response getConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId) {
        // An inaccessible tenant and a missing one both get the same bare 404, so a caller cannot
        // tell a hidden tenant from one that does not exist.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Sections are appended in a fixed order, which is the order the client receives them.
        // Each create call gets a section id, a display title, the detection parameter entries,
        // and then the alerting entries.
        List<SpoofingConfigurationSectionResponse> sections = Lists.newArrayList();

        // ARP Poisoning
        sections.add(SpoofingConfigurationSectionResponse.create("arp", "ARP Poisoning",
                List.of(
                        booleanEntry(SpoofingRegistryKeys.ARP_DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.ARP_DETECTION_WINDOW_MINUTES, "Detection window (Minutes)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.ARP_OWNER_LOOKBACK_HOURS, "Address owner lookback (Hours)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.ARP_MINIMUM_CLAIMS, "Minimum claims in window", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.ARP_RETENTION_TIME_DAYS, "Finding retention time (Days)", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(SpoofingRegistryKeys.ARP_ALERT_ON_NEW, "Alert on new ARP poisoning finding", organizationId, tenantId)
                )
        ));

        // DHCP Spoofing
        sections.add(SpoofingConfigurationSectionResponse.create("dhcp", "DHCP Spoofing",
                List.of(
                        booleanEntry(SpoofingRegistryKeys.DHCP_DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.DHCP_LEARNING_PERIOD_HOURS, "Server learning period (Hours)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.DHCP_DETECTION_WINDOW_MINUTES, "Detection window (Minutes)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.DHCP_RETENTION_TIME_DAYS, "Finding retention time (Days)", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(SpoofingRegistryKeys.DHCP_ALERT_ON_ROGUE_SERVER, "Alert on rogue DHCP server", organizationId, tenantId),
                        booleanEntry(SpoofingRegistryKeys.DHCP_ALERT_ON_PARAMETERS_CHANGED, "Alert on changed DHCP configuration", organizationId, tenantId)
                )
        ));

        // Name Resolution Poisoning
        sections.add(SpoofingConfigurationSectionResponse.create("name_resolution", "Name Resolution Poisoning",
                List.of(
                        booleanEntry(SpoofingRegistryKeys.NAMERES_DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.NAMERES_DETECTION_WINDOW_MINUTES, "Detection window (Minutes)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.NAMERES_LLMNR_NAME_THRESHOLD, "LLMNR names threshold", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.NAMERES_NBTNS_NAME_THRESHOLD, "NBT-NS names threshold", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.NAMERES_MDNS_NAME_THRESHOLD, "mDNS names threshold", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.NAMERES_RETENTION_TIME_DAYS, "Finding retention time (Days)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.NAMERES_RESPONSES_RETENTION_TIME_DAYS, "Response retention time (Days)", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(SpoofingRegistryKeys.NAMERES_ALERT_ON_NEW, "Alert on name resolution poisoning", organizationId, tenantId)
                )
        ));

        // DNS Spoofing
        sections.add(SpoofingConfigurationSectionResponse.create("dns", "DNS Spoofing",
                List.of(
                        booleanEntry(SpoofingRegistryKeys.DNS_DETECTION_ENABLED, "Detection enabled", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.DNS_DETECTION_WINDOW_MINUTES, "Detection window (Minutes)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.DNS_OWNER_LOOKBACK_HOURS, "Resolver owner lookback (Hours)", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.DNS_MINIMUM_FORGED_REPLIES, "Minimum forged replies in window", organizationId, tenantId),
                        numberEntry(SpoofingRegistryKeys.DNS_RETENTION_TIME_DAYS, "Finding retention time (Days)", organizationId, tenantId)
                ),
                List.of(
                        booleanEntry(SpoofingRegistryKeys.DNS_ALERT_ON_NEW, "Alert on new DNS spoofing finding", organizationId, tenantId)
                )
        ));

        // Reached only after every entry was read, so an exception in any single read aborts the
        // whole response instead of returning a partial configuration.
        return Response.ok(SpoofingConfigurationResponse.create(sections)).build();
    }

    /**
     * Write endpoint accepting a partial change: only keys from the validated change are written.
     * The checks run in a fixed order (access, emptiness, validation) and only then do the writes
     * happen.
     */
    @PUT
    @RESTSecured(value = PermissionLevel.ANY, featurePermissions = MANAGE_PERMISSION)
    @Path("/organization/{organization_id}/tenant/{tenant_id}/configuration")
    @Operation(
            operationId = "updateSpoofingConfiguration",
            summary = "Update the spoofing detection configuration of a tenant",
            description = "Updates one or more spoofing detection settings of the tenant. Accepted keys are the " +
                    "keys returned by the configuration endpoint. Requires the " + MANAGE_PERMISSION + " feature permission."
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Configuration updated.", content = @Content),
            @ApiResponse(responseCode = "400", description = "The change contains a key that is not part of the spoofing " +
                    "detection configuration.", content = @Content),
            @ApiResponse(responseCode = "404", description = "Organization or tenant not found, or not accessible by the " +
                    "calling user.", content = @Content),
            @ApiResponse(responseCode = "422", description = "The change is empty or a value violates the constraints " +
                    "of its configuration key.", content = @Content)
    })
    public Response setConfiguration(@Parameter(hidden = true) @Context SecurityContext sc,
                                     @Parameter(description = "Organization UUID.") @PathParam("organization_id") UUID organizationId,
                                     @Parameter(description = "Tenant UUID.") @PathParam("tenant_id") UUID tenantId,
                                     @RequestBody(description = "Map of configuration keys and their new values, wrapped in a change field.",
                                             required = true, content = @Content(mediaType = MediaType.APPLICATION_JSON))
                                     @Valid GenericConfigurationUpdateRequest req) {
        // Access is checked before the body is inspected, so an inaccessible tenant yields 404
        // even when the change is empty or invalid.
        if (!passedTenantDataAccessible(sc, organizationId, tenantId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // An empty map is rejected with 422 rather than succeeding as a no-op. req.change() is
        // dereferenced directly here, so the request must supply a non-null map.
        if (req.change().isEmpty()) {
            return Response.status(422).build();
        }

        // The whole change is validated against CONFIGURATION_KEYS before anything is stored. The
        // result is either a full list of changes or an empty Optional, never a partial list.
        Optional<List<RegistryChangeValidator.Change>> changes = RegistryChangeValidator.allowing(CONFIGURATION_KEYS)
                .validate(req.change());
        // A rejected change answers 422 with no body and leaves every stored value untouched,
        // because no write has happened yet. If one key of a three-key change is rejected, none of
        // the three is stored, not even the valid ones.
        if (changes.isEmpty()) {
            return Response.status(422).build();
        }

        // Each validated change is written by its own call, scoped to this organization and
        // tenant. The loop has no rollback, so an exception partway through leaves the keys before
        // it already written.
        for (RegistryChangeValidator.Change c : changes.get()) {
            tormera.getDatabaseCoreRegistry().setValue(c.key(), c.value(), organizationId, tenantId);
        }

        // Success returns 200 with an empty body rather than echoing the new configuration.
        return Response.ok().build();
    }

    /**
     * Builds one boolean entry. The stored value comes from the spoofing component's booleanValue
     * for this tenant. The key supplies its name, its default (null when it has none), its restart
     * flag and its constraints (an empty list when it has none). Every entry shares the same group
     * tag.
     */
    private ConfigurationEntryResponse booleanEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().spoofing().booleanValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.BOOLEAN,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-spoofing-config"
        );
    }

    /**
     * Works like booleanEntry but reads through intValue and types the entry as NUMBER. Every
     * numeric setting listed here (windows, lookbacks, minimum counts, thresholds and retention
     * times) is therefore served as an integer.
     */
    private ConfigurationEntryResponse numberEntry(RegistryKey key, String title, UUID organizationId, UUID tenantId) {
        return ConfigurationEntryResponse.create(
                key.key(),
                title,
                tormera.getEthernet().spoofing().intValue(key, organizationId, tenantId),
                ConfigurationEntryValueType.NUMBER,
                key.defaultValue().orElse(null),
                key.requiresRestart(),
                key.constraints().orElse(Collections.emptyList()),
                "ethernet-spoofing-config"
        );
    }

}

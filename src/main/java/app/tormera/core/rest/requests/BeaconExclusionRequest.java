/*
 * Describes a beacon exclusion body as an immutable AutoValue type that Jackson builds through
 * create. create maps each snake_case JSON property to one builder call, and the Schema
 * annotations feed the published API description. Every accessor is @Nullable, so any combination
 * of absent properties yields an instance with those values null. create supplies no defaults and
 * checks neither that a criterion is set nor that a name is present.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

@Schema(description = "Body for creating, updating or previewing a beacon exclusion. All criteria are "
        + "optional, but at least one must be set. A beacon or candidate is excluded when every set "
        + "criterion matches.")
@AutoValue
public abstract class BeaconExclusionRequest {

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String description();

    @Nullable
    public abstract Boolean enabled();

    /**
     * The six accessors from destinationCidr to sourceMac are the matching criteria. name,
     * description, enabled and applyToExistingBeacons describe or control the exclusion rather
     * than match beacons.
     */
    @Nullable
    public abstract String destinationCidr();

    @Nullable
    public abstract String destinationHost();

    /**
     * Kept as the raw comma-separated text, such as "80,443,8000-8100"; nothing here parses it or
     * checks its ranges.
     */
    @Nullable
    public abstract String destinationPorts();

    /**
     * Is null when the property is absent and an empty list when [] is sent; both reach the
     * instance unchanged.
     */
    @Nullable
    public abstract List<String> beaconTypes();

    @Nullable
    public abstract String sourceCidr();

    @Nullable
    public abstract String sourceMac();

    /**
     * Boxed, so an omitted property stays null rather than false; the documented default is not
     * applied in this class.
     */
    @Nullable
    public abstract Boolean applyToExistingBeacons();

    @JsonCreator
    public static BeaconExclusionRequest create(
            @Schema(description = "Name of the exclusion. Required when creating or updating, ignored for previews.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("name") String name,
            @Schema(description = "Optional description of why the exclusion exists.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("description") String description,
            @Schema(description = "Whether the exclusion is active. Defaults to true.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("enabled") Boolean enabled,
            @Schema(description = "Destination IP address or CIDR network, like 10.0.0.0/8 or 2001:db8::/32. Matches the destination address of a beacon. DNS beacons have no destination address.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("destination_cidr") String destinationCidr,
            @Schema(description = "Destination host name pattern. Use * as a wildcard. *.example.com matches example.com and all of its subdomains. Matches the TLS server name, SOCKS tunneled host or DNS domain of a beacon.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("destination_host") String destinationHost,
            @Schema(description = "Destination ports and port ranges, comma separated, like 443 or 80,443,8000-8100.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("destination_ports") String destinationPorts,
            @Schema(description = "Beacon types to match: TLS, HTTP, SSH, SOCKS, DNS, TCP, UDP. Omit or pass an empty list to match all types.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("beacon_types") List<String> beaconTypes,
            @Schema(description = "IP address or CIDR network of the calling device.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("source_cidr") String sourceCidr,
            @Schema(description = "MAC address of the calling device.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("source_mac") String sourceMac,
            @Schema(description = "Only when creating: also delete the existing beacons that match the exclusion. Defaults to false.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("apply_to_existing_beacons") Boolean applyToExistingBeacons
    ) {
        return BeaconExclusionRequest.builder()
                .name(name)
                .description(description)
                .enabled(enabled)
                .destinationCidr(destinationCidr)
                .destinationHost(destinationHost)
                .destinationPorts(destinationPorts)
                .beaconTypes(beaconTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .applyToExistingBeacons(applyToExistingBeacons)
                .build();
    }

    /**
     * Returns the AutoValue implementation's builder with every property still null; create uses
     * it, and code can build requests the same way.
     */
    public static Builder builder() {
        return new AutoValue_BeaconExclusionRequest.Builder();
    }

    /**
     * AutoValue pairs each setter with the accessor of the same name. A new property needs an
     * accessor, a setter here, and a parameter plus builder call in create.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(Boolean enabled);
        public abstract Builder destinationCidr(String destinationCidr);
        public abstract Builder destinationHost(String destinationHost);
        public abstract Builder destinationPorts(String destinationPorts);
        public abstract Builder beaconTypes(List<String> beaconTypes);
        public abstract Builder sourceCidr(String sourceCidr);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder applyToExistingBeacons(Boolean applyToExistingBeacons);
        public abstract BeaconExclusionRequest build();
    }

}

/*
 * Value type for the JSON body of recon exclusion create, update and preview calls. Jackson calls
 * create() with the snake_case properties, and create() copies each one into the builder. The
 * builder is public as well, so code can also assemble a request directly. Every property is
 * nullable, so a JSON property that is absent stays null.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * The Schema texts only describe the API. Nothing in this class checks the rule that at least one
 * criterion must be set.
 */
@Schema(description = "Body for creating, updating or previewing a recon exclusion. All criteria are "
        + "optional, but at least one must be set. A scan is excluded when every set criterion matches.")
@AutoValue
public abstract class ReconExclusionRequest {

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String description();

    /**
     * Null when omitted rather than true; the stated default is left to whoever reads it.
     */
    @Nullable
    public abstract Boolean enabled();

    /**
     * Kept as raw strings, and this class does not reject a name outside the listed scan types.
     */
    @Nullable
    public abstract List<String> scanTypes();

    @Nullable
    public abstract String sourceCidr();

    @Nullable
    public abstract String sourceMac();

    @Nullable
    public abstract String targetCidr();

    /**
     * Null when omitted, so readers see null, not the stated default of false.
     */
    @Nullable
    public abstract Boolean applyToExistingScans();

    /**
     * Values pass through unchanged, with no trimming and no defaults. Example: a body holding
     * only source_mac "aa:bb:cc:dd:ee:ff" gives a request whose sourceMac is that text and whose
     * other seven properties are null.
     */
    @JsonCreator
    public static ReconExclusionRequest create(
            @Schema(description = "Name of the exclusion. Required when creating or updating, ignored for previews.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("name") String name,
            @Schema(description = "Optional description of why the exclusion exists.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("description") String description,
            @Schema(description = "Whether the exclusion is active. Defaults to true.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("enabled") Boolean enabled,
            @Schema(description = "Scan types to match: TCP_PORT_SCAN, TCP_HOST_SWEEP, UDP_PORT_SCAN, UDP_HOST_SWEEP, ARP_SWEEP, ICMP_SWEEP, DNS_REVERSE_SWEEP, SLOW_SCAN, OS_FINGERPRINTING. Omit or pass an empty list to match all types.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("scan_types") List<String> scanTypes,
            @Schema(description = "IP address or CIDR network of the scanning device.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("source_cidr") String sourceCidr,
            @Schema(description = "MAC address of the scanning device.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("source_mac") String sourceMac,
            @Schema(description = "IP address or CIDR network of the scanned targets. A scan matches when all of its targets lie inside.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("target_cidr") String targetCidr,
            @Schema(description = "Only when creating: also delete the existing scans that match the exclusion. Defaults to false.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("apply_to_existing_scans") Boolean applyToExistingScans
    ) {
        return ReconExclusionRequest.builder()
                .name(name)
                .description(description)
                .enabled(enabled)
                .scanTypes(scanTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .targetCidr(targetCidr)
                .applyToExistingScans(applyToExistingScans)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconExclusionRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(Boolean enabled);
        public abstract Builder scanTypes(List<String> scanTypes);
        public abstract Builder sourceCidr(String sourceCidr);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder targetCidr(String targetCidr);
        public abstract Builder applyToExistingScans(Boolean applyToExistingScans);
        public abstract ReconExclusionRequest build();
    }

}

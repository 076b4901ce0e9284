/*
 * Describes an ICMP exclusion body as an immutable AutoValue type that Jackson builds through
 * create. detectionTypes, sourceCidr, sourceMac and gatewayCidr are the matching criteria, while
 * name, description and enabled describe the exclusion. Unlike the beacon and DNS tunnel requests,
 * it has no flag for existing records. Every property is @Nullable and create passes values
 * through unchanged, so omitted properties stay null and no defaults or at-least-one rule apply
 * here.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

@Schema(description = "Body for creating or updating an ICMP exclusion. All criteria are optional, but at "
        + "least one must be set. A detection is suppressed when every set criterion matches.")
@AutoValue
public abstract class IcmpExclusionRequest {

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String description();

    @Nullable
    public abstract Boolean enabled();

    /**
     * Values such as "REDIRECT" or "TRACEROUTE" are kept as plain strings; nothing here converts
     * them to an enum or rejects other values. null and an empty list stay distinct.
     */
    @Nullable
    public abstract List<String> detectionTypes();

    @Nullable
    public abstract String sourceCidr();

    @Nullable
    public abstract String sourceMac();

    /**
     * Stored independently of detectionTypes; this class does not relate the two.
     */
    @Nullable
    public abstract String gatewayCidr();

    @JsonCreator
    public static IcmpExclusionRequest create(
            @Schema(description = "Name of the exclusion. Required when creating or updating.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("name") String name,
            @Schema(description = "Optional description of why the exclusion exists.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("description") String description,
            @Schema(description = "Whether the exclusion is active. Defaults to true.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("enabled") Boolean enabled,
            @Schema(description = "Detection types to match: REDIRECT, TRACEROUTE. Omit or pass an empty list to match both.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("detection_types") List<String> detectionTypes,
            @Schema(description = "IP address or CIDR network of the sending device: the redirect sender or the tracing host.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("source_cidr") String sourceCidr,
            @Schema(description = "MAC address of the sending device.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("source_mac") String sourceMac,
            @Schema(description = "Redirects only: IP address or CIDR network of the advertised gateway. A gateway criterion never matches a traceroute.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("gateway_cidr") String gatewayCidr
    ) {
        // Jackson supplies null for each absent property. A body of
        // {"detection_types":["TRACEROUTE"]} yields an instance whose other six properties are
        // null.
        return IcmpExclusionRequest.builder()
                .name(name)
                .description(description)
                .enabled(enabled)
                .detectionTypes(detectionTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .gatewayCidr(gatewayCidr)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_IcmpExclusionRequest.Builder();
    }

    /**
     * Setter names must match the accessors so that AutoValue can pair them; build returns the
     * immutable instance.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(Boolean enabled);
        public abstract Builder detectionTypes(List<String> detectionTypes);
        public abstract Builder sourceCidr(String sourceCidr);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder gatewayCidr(String gatewayCidr);
        public abstract IcmpExclusionRequest build();
    }

}

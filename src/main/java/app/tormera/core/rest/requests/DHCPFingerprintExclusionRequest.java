/*
 * Carries the JSON body for creating, updating or previewing a DHCP fingerprint exclusion. Jackson
 * passes each named field to create, which copies it into an immutable value through the Builder.
 * No field is checked, trimmed or defaulted here. A missing name, a malformed mac or an unknown
 * transaction type all reach the caller unchanged and must be rejected wherever the request is
 * used.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

@Schema(description = "Body for creating, updating or previewing a DHCP fingerprint exclusion. The MAC address or vendor prefix is required. The transaction types are optional and limit the exclusion to those DHCP transaction types.")
@AutoValue
public abstract class DHCPFingerprintExclusionRequest {

    @Nullable public abstract String name();

    @Nullable public abstract String description();

    /**
     * A Boolean object rather than a primitive, so an omitted field stays null and can be told
     * apart from an explicit false.
     */
    @Nullable public abstract Boolean enabled();

    @Nullable public abstract String mac();

    /**
     * Kept as plain strings that nothing here maps to a transaction type, and null stays distinct
     * from an empty list.
     */
    @Nullable public abstract List<String> transactionTypes();

    /**
     * Runs once per request body. With Jackson's default settings, a JSON field that is absent
     * arrives here as null.
     */
    @JsonCreator
    public static DHCPFingerprintExclusionRequest create(
            @Schema(description = "Name of the exclusion. Required when creating or updating, ignored for previews.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("name") String name,

            @Schema(description = "Optional description of why the exclusion exists.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("description") String description,

            @Schema(description = "Whether the exclusion is active. Defaults to true.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("enabled") Boolean enabled,

            @Schema(description = "Full MAC address like AA:BB:CC:DD:EE:FF, or a vendor prefix like AA:BB:CC that covers every device of that vendor.", requiredMode = Schema.RequiredMode.REQUIRED)
            @JsonProperty("mac") String mac,

            @Schema(description = "DHCP transaction types the exclusion is limited to: Initial, Renew, Reboot or Rebind. Empty or omitted covers all types.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("transaction_types") List<String> transactionTypes
    ) {
        return DHCPFingerprintExclusionRequest.builder()
                .name(name)
                .description(description)
                .enabled(enabled)
                .mac(mac)
                .transactionTypes(transactionTypes)
                .build();
    }

    /**
     * Returns a fresh Builder on every call, so builders are never shared between requests.
     */
    public static Builder builder() {
        return new AutoValue_DHCPFingerprintExclusionRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(Boolean enabled);
        public abstract Builder mac(String mac);
        public abstract Builder transactionTypes(List<String> transactionTypes);

        public abstract DHCPFingerprintExclusionRequest build();
    }

}

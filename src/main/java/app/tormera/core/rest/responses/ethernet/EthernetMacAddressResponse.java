/*
 * Immutable JSON view of a MAC address, filled either by create() or by the builder. create()
 * never sets role, so its objects carry a null role, the form used where the address is returned
 * on its own. A role is attached only by calling the builder's role setter directly.
 */
package app.tormera.core.rest.responses.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

/**
 * A MAC address with its manufacturer, the asset it belongs to, its context and, next to an IP
 * address, its role.
 */
@AutoValue
public abstract class EthernetMacAddressResponse {

    /**
     * address is the only required property; every other property may be null.
     */
    @JsonProperty("address")
    public abstract String address();

    @Nullable
    @JsonProperty("oui")
    public abstract String oui();

    @Nullable
    @JsonProperty("asset_id")
    public abstract UUID assetId();

    /**
     * Boxed, so null can be told apart from false.
     */
    @Nullable
    @JsonProperty("asset_is_active")
    public abstract Boolean assetIsActive();

    /**
     * Nested as its own JSON object under the context key.
     */
    @Nullable
    @JsonProperty("context")
    public abstract EthernetMacAddressContextResponse context();

    @Nullable
    @JsonProperty("role")
    @Schema(description = "What the MAC address is to the IP address it is returned with. DEVICE: its asset claimed the private IPv4 address by ARP, it is the device that has the address. UNCLAIMED: it did not claim the private IPv4 address, usually because it is a router that forwarded the traffic. PUBLIC: the address is a public one, which usually is behind the gateway. UNKNOWN for every other address. For UNCLAIMED and PUBLIC, the MAC address comes without asset and context. Not set where the MAC address is returned on its own.")
    public abstract L4AddressMacRoleResponse role();

    /**
     * Without a role, for a MAC address returned on its own.
     */
    public static EthernetMacAddressResponse create(String address,
                                                    String oui,
                                                    UUID assetId,
                                                    Boolean assetIsActive,
                                                    EthernetMacAddressContextResponse context) {
        return builder()
                .address(address)
                .oui(oui)
                .assetId(assetId)
                .assetIsActive(assetIsActive)
                .context(context)
                .build();
    }

    /**
     * For the case where the MAC address comes with an IP address, set role on the builder.
     * build() throws only when address was never set.
     */
    public static Builder builder() {
        return new AutoValue_EthernetMacAddressResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder address(String address);

        public abstract Builder oui(String oui);

        public abstract Builder assetId(UUID assetId);

        public abstract Builder assetIsActive(Boolean assetIsActive);

        public abstract Builder context(EthernetMacAddressContextResponse context);

        /**
         * The only way to set role, because create() has no role parameter.
         */
        public abstract Builder role(L4AddressMacRoleResponse role);

        public abstract EthernetMacAddressResponse build();
    }

}

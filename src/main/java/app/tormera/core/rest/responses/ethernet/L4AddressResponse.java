/*
 * Immutable JSON view of one address endpoint, filled by create() or the builder. type and address
 * are required, and the other four properties may be null. The MAC address is an
 * EthernetMacAddressResponse, so when it was built with a role, it carries that role relative to
 * this address.
 */
package app.tormera.core.rest.responses.ethernet;

import app.tormera.core.ethernet.GeoData;
import app.tormera.core.ethernet.l4.db.L4AddressAttributes;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

/**
 * An address endpoint with its transport protocol, its MAC address as seen next to it, its port,
 * GeoIP data and address attributes.
 */
@AutoValue
public abstract class L4AddressResponse {

    @JsonProperty("type")
    public abstract L4AddressTypeResponse type();

    @Nullable
    @Schema(description = "The MAC address recorded with the address, with its role to the address.")
    @JsonProperty("mac")
    public abstract EthernetMacAddressResponse mac();

    @JsonProperty("address")
    public abstract String address();

    /**
     * Boxed Integer, so an endpoint without a port has null rather than 0.
     */
    @Nullable
    @JsonProperty("port")
    public abstract Integer port();

    /**
     * GeoData and L4AddressAttributes are passed through as given and serialized as nested
     * objects.
     */
    @Nullable
    @JsonProperty("geo")
    public abstract GeoData geo();

    @Nullable
    @JsonProperty("attributes")
    public abstract L4AddressAttributes attributes();

    /**
     * The arguments go straight to the builder in property order; a null type or address makes the
     * generated setter throw.
     */
    public static L4AddressResponse create(L4AddressTypeResponse type,
                                           EthernetMacAddressResponse mac,
                                           String address,
                                           Integer port,
                                           GeoData geo,
                                           L4AddressAttributes attributes) {
        return builder()
                .type(type)
                .mac(mac)
                .address(address)
                .port(port)
                .geo(geo)
                .attributes(attributes)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_L4AddressResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder type(L4AddressTypeResponse type);

        public abstract Builder mac(EthernetMacAddressResponse mac);

        public abstract Builder address(String address);

        public abstract Builder port(Integer port);

        public abstract Builder geo(GeoData geo);

        public abstract Builder attributes(L4AddressAttributes attributes);

        /**
         * Throws IllegalStateException if type or address was never set.
         */
        public abstract L4AddressResponse build();
    }

}

/*
 * Immutable AutoValue record of one endpoint for JSON output. address is the only required
 * property. mac, port, geo and attributes are @Nullable and may stay null when unknown.
 */
package app.tormera.core.ethernet.l4.db;

import app.tormera.core.ethernet.GeoData;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

/**
 * One address endpoint as recorded: the address with its MAC, port, GeoIP data and address
 * attributes where known.
 */
@AutoValue
public abstract class L4AddressData {

    @Nullable
    @JsonProperty("mac")
    public abstract String mac();

    @JsonProperty("address")
    public abstract String address();

    /**
     * Boxed Integer so that an absent port stays null instead of reading as 0.
     */
    @Nullable
    @JsonProperty("port")
    public abstract Integer port();

    @Nullable
    @JsonProperty("geo")
    public abstract GeoData geo();

    @Nullable
    @JsonProperty("attributes")
    public abstract L4AddressAttributes attributes();

    public static L4AddressData create(String mac, String address, Integer port, GeoData geo, L4AddressAttributes attributes) {
        return builder()
                .mac(mac)
                .address(address)
                .port(port)
                .geo(geo)
                .attributes(attributes)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_L4AddressData.Builder();
    }

    /**
     * build throws if address was never set. The nullable properties default to null when their
     * setters are skipped.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder mac(String mac);

        public abstract Builder address(String address);

        public abstract Builder port(Integer port);

        public abstract Builder geo(GeoData geo);

        public abstract Builder attributes(L4AddressAttributes attributes);

        public abstract L4AddressData build();
    }

}

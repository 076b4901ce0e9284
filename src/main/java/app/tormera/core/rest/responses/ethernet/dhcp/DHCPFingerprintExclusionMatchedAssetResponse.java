/*
 * Immutable JSON entry naming one covered asset by UUID and by MAC, the MAC given as a nested
 * EthernetMacAddressResponse rather than a string.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * A known asset that an exclusion covers.
 */
@AutoValue
public abstract class DHCPFingerprintExclusionMatchedAssetResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("mac")
    public abstract EthernetMacAddressResponse mac();

    /**
     * Both arguments are required: a null uuid or mac is rejected by the generated setter with
     * NullPointerException, so an asset without a MAC can't appear here.
     */
    public static DHCPFingerprintExclusionMatchedAssetResponse create(UUID uuid, EthernetMacAddressResponse mac) {
        return builder()
                .uuid(uuid)
                .mac(mac)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DHCPFingerprintExclusionMatchedAssetResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder mac(EthernetMacAddressResponse mac);
        public abstract DHCPFingerprintExclusionMatchedAssetResponse build();
    }

}

/*
 * Immutable JSON summary of what a DHCP fingerprint exclusion covers, with a count under
 * matching_assets and matched asset entries under assets; built via create or the builder.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * How many known assets an exclusion covers, and a sample of them.
 */
@AutoValue
public abstract class DHCPFingerprintExclusionImpactResponse {

    /**
     * Passed in separately from assets(), so with a sampled list it may exceed assets().size(),
     * for example 40 matches with 10 listed; as an int it can't go above Integer.MAX_VALUE.
     */
    @JsonProperty("matching_assets")
    public abstract int matchingAssets();

    @JsonProperty("assets")
    public abstract List<DHCPFingerprintExclusionMatchedAssetResponse> assets();

    public static DHCPFingerprintExclusionImpactResponse create(int matchingAssets,
                                                                List<DHCPFingerprintExclusionMatchedAssetResponse> assets) {
        return builder()
                .matchingAssets(matchingAssets)
                .assets(assets)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DHCPFingerprintExclusionImpactResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder matchingAssets(int matchingAssets);
        public abstract Builder assets(List<DHCPFingerprintExclusionMatchedAssetResponse> assets);
        public abstract DHCPFingerprintExclusionImpactResponse build();
    }

}

/*
 * Bundles the risk view of an asset into one JSON object: the list of AssetRiskSignalResponse
 * entries, a TLS session count and a map of counts per TLS version. All three are required by the
 * builder.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class AssetRisksResponse {

    @JsonProperty("signals")
    public abstract List<AssetRiskSignalResponse> signals();

    /**
     * tls_sessions is supplied by the caller and is not computed from tls_versions.
     */
    @JsonProperty("tls_sessions")
    public abstract long tlsSessions();

    /**
     * Maps a version label to a count and serializes as a JSON object keyed by those labels;
     * nothing here ties the sum of the values to tls_sessions, and an asset with no TLS data needs
     * an empty map because null is rejected.
     */
    @JsonProperty("tls_versions")
    public abstract Map<String, Long> tlsVersions();

    public static AssetRisksResponse create(List<AssetRiskSignalResponse> signals, long tlsSessions,
                                            Map<String, Long> tlsVersions) {
        return builder()
                .signals(signals)
                .tlsSessions(tlsSessions)
                .tlsVersions(tlsVersions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetRisksResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder signals(List<AssetRiskSignalResponse> signals);
        public abstract Builder tlsSessions(long tlsSessions);
        public abstract Builder tlsVersions(Map<String, Long> tlsVersions);
        public abstract AssetRisksResponse build();
    }

}

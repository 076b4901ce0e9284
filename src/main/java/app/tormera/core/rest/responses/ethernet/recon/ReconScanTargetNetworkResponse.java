/*
 * Immutable JSON view of per-network sweep totals, serialized under the keys network, hosts,
 * answered_hosts and ports and built through create.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * The targets of a sweep in one network: hosts probed, hosts that answered and ports probed.
 */
@AutoValue
public abstract class ReconScanTargetNetworkResponse {

    @JsonProperty("network")
    public abstract String network();

    /**
     * The three counts are primitive longs, so build throws IllegalStateException if any is left
     * unset. The class keeps no relation between them, so the caller must pass consistent numbers,
     * for example hosts 256 with answered_hosts 12.
     */
    @JsonProperty("hosts")
    public abstract long hosts();

    @JsonProperty("answered_hosts")
    public abstract long answeredHosts();

    @JsonProperty("ports")
    public abstract long ports();

    /**
     * The network string is required, and a null one makes the builder throw NullPointerException.
     */
    public static ReconScanTargetNetworkResponse create(String network, long hosts, long answeredHosts, long ports) {
        return builder()
                .network(network)
                .hosts(hosts)
                .answeredHosts(answeredHosts)
                .ports(ports)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanTargetNetworkResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder network(String network);
        public abstract Builder hosts(long hosts);
        public abstract Builder answeredHosts(long answeredHosts);
        public abstract Builder ports(long ports);
        public abstract ReconScanTargetNetworkResponse build();
    }

}

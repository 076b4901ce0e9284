/*
 * Immutable row describing one network group of a sweep: a network label plus counts of hosts,
 * answered hosts and ports. It is serialized under network, hosts, answered_hosts and ports. The
 * summary response documents these groups as /24 for IPv4 and /64 for IPv6. The nested builder
 * takes values in any order, and build() refuses to construct an instance until all four are set.
 * Equality and hashing use all four values.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconScanTargetNetworkResponse extends ReconScanTargetNetworkResponse {

    /**
     * Never null in a built instance, because both the setter and build() reject null.
     */
    private final String network;
    private final long hosts;
    private final long answeredHosts;
    private final long ports;

    private AutoValue_ReconScanTargetNetworkResponse(
            String network,
            long hosts,
            long answeredHosts,
            long ports) {
        this.network = network;
        this.hosts = hosts;
        this.answeredHosts = answeredHosts;
        this.ports = ports;
    }

    @Override
    @JsonProperty("network")
    public String network() {
        return network;
    }

    @Override
    @JsonProperty("hosts")
    public long hosts() {
        return hosts;
    }

    @Override
    @JsonProperty("answered_hosts")
    public long answeredHosts() {
        return answeredHosts;
    }

    @Override
    @JsonProperty("ports")
    public long ports() {
        return ports;
    }

    @Override
    public String toString() {
        return "ReconScanTargetNetworkResponse{network=" + network + ", hosts=" + hosts + ", answeredHosts="
                + answeredHosts + ", ports=" + ports + "}";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ReconScanTargetNetworkResponse that) {
            // Compares through the accessors of any ReconScanTargetNetworkResponse; the counts are
            // primitives, so they are compared with ==.
            return network.equals(that.network()) && hosts == that.hosts() && answeredHosts == that.answeredHosts()
                    && ports == that.ports();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= network.hashCode();
        h$ *= 1000003;
        // Each long is folded to an int by XORing its high 32 bits into its low 32. For hosts =
        // 2^32 + 1, shifting gives 1, and 1 XOR (2^32 + 1) is 2^32, which casts to 0.
        h$ ^= (int) (hosts >>> 32 ^ hosts);
        h$ *= 1000003;
        h$ ^= (int) (answeredHosts >>> 32 ^ answeredHosts);
        h$ *= 1000003;
        h$ ^= (int) (ports >>> 32 ^ ports);
        return h$;
    }

    static final class Builder extends ReconScanTargetNetworkResponse.Builder {
        private @Nullable String network;
        private long hosts;
        private long answeredHosts;
        private long ports;
        /**
         * Bits 1, 2 and 4 record that hosts, answeredHosts and ports were set, because a long left
         * at 0 looks the same as one set to 0.
         */
        private byte set$0;

        Builder() {
        }

        @Override
        public ReconScanTargetNetworkResponse.Builder network(String network) {
            if (network == null) {
                throw new NullPointerException("Null network");
            }
            this.network = network;
            return this;
        }

        @Override
        public ReconScanTargetNetworkResponse.Builder hosts(long hosts) {
            this.hosts = hosts;
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public ReconScanTargetNetworkResponse.Builder answeredHosts(long answeredHosts) {
            this.answeredHosts = answeredHosts;
            set$0 |= (byte) 2;
            return this;
        }

        @Override
        public ReconScanTargetNetworkResponse.Builder ports(long ports) {
            this.ports = ports;
            set$0 |= (byte) 4;
            return this;
        }

        @Override
        public ReconScanTargetNetworkResponse build() {
            // 7 means all three bits are set. With only network and hosts set, set$0 is 1 and the
            // message reads "Missing required properties: answeredHosts ports". This check covers
            // presence only and does not compare the counts with each other.
            if (set$0 != (byte) 7
                    || this.network == null) {
                StringBuilder missing = new StringBuilder();
                if (this.network == null) {
                    missing.append(" network");
                }
                if ((set$0 & (byte) 1) == 0) {
                    missing.append(" hosts");
                }
                if ((set$0 & (byte) 2) == 0) {
                    missing.append(" answeredHosts");
                }
                if ((set$0 & (byte) 4) == 0) {
                    missing.append(" ports");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_ReconScanTargetNetworkResponse(
                this.network,
                this.hosts,
                this.answeredHosts,
                this.ports);
        }
    }

}

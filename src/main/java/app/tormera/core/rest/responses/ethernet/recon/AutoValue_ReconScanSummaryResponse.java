/*
 * Immutable summary of a recon scan returned over REST. It combines lists of answered and
 * unanswered ports and answered hosts with their totals, a timeline of first-probe times per
 * outcome, and groupings by network and by port range. Only the timeline and its bucket size are
 * required; the other eight values may be null, and the schema descriptions mark which belong to
 * port scans and which to sweeps. The nested builder accepts values in any order and rejects null
 * for the two required ones at once, and build() throws if either was never set. Equality and
 * hashing cover all ten values and treat two nulls as equal.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

final class AutoValue_ReconScanSummaryResponse extends ReconScanSummaryResponse {

    /**
     * Null means the value does not apply to this kind of scan. The schema descriptions limit the
     * answered ports list to 500 entries, while answeredPortsTotal carries the full count.
     */
    @Nullable
    private final List<ReconScanAnsweredPortResponse> answeredPorts;
    @Nullable
    private final Long answeredPortsTotal;
    @Nullable
    private final List<ReconScanAnsweredPortResponse> unansweredPorts;
    @Nullable
    private final Long unansweredPortsTotal;
    @Nullable
    private final List<ReconScanAnsweredHostResponse> answeredHosts;
    @Nullable
    private final Long answeredHostsTotal;
    /**
     * Required. Keys are compared with DateTime.equals, which checks the time zone and chronology
     * as well as the instant, so a key for the same moment built in another zone will not match.
     */
    private final Map<DateTime, ReconScanTimelineBucketResponse> timeline;
    /**
     * Required. The schema description gives minute or hour, but no value is checked here.
     */
    private final String timelineBucket;
    @Nullable
    private final List<ReconScanTargetNetworkResponse> networks;
    @Nullable
    private final List<ReconScanPortRangeResponse> portRanges;

    /**
     * Stores the list and map references as given, so a caller that changes a collection after
     * build() also changes this instance and the hash code it reports.
     */
    private AutoValue_ReconScanSummaryResponse(
            @Nullable List<ReconScanAnsweredPortResponse> answeredPorts,
            @Nullable Long answeredPortsTotal,
            @Nullable List<ReconScanAnsweredPortResponse> unansweredPorts,
            @Nullable Long unansweredPortsTotal,
            @Nullable List<ReconScanAnsweredHostResponse> answeredHosts,
            @Nullable Long answeredHostsTotal,
            Map<DateTime, ReconScanTimelineBucketResponse> timeline,
            String timelineBucket,
            @Nullable List<ReconScanTargetNetworkResponse> networks,
            @Nullable List<ReconScanPortRangeResponse> portRanges) {
        this.answeredPorts = answeredPorts;
        this.answeredPortsTotal = answeredPortsTotal;
        this.unansweredPorts = unansweredPorts;
        this.unansweredPortsTotal = unansweredPortsTotal;
        this.answeredHosts = answeredHosts;
        this.answeredHostsTotal = answeredHostsTotal;
        this.timeline = timeline;
        this.timelineBucket = timelineBucket;
        this.networks = networks;
        this.portRanges = portRanges;
    }

    /**
     * Serialized under the snake_case name given here, as is every accessor below; changing a
     * JsonProperty value renames the field in the JSON output.
     */
    @Override
    @JsonProperty("answered_ports")
    @Schema(description = "Port scans only: the ports of the target that answered, ascending, with probe count and timing. Limited to 500.")
    @Nullable
    public List<ReconScanAnsweredPortResponse> answeredPorts() {
        return answeredPorts;
    }

    @Override
    @JsonProperty("answered_ports_total")
    @Schema(description = "Port scans only: total number of ports that answered.")
    @Nullable
    public Long answeredPortsTotal() {
        return answeredPortsTotal;
    }

    /**
     * Unlike answeredPorts, this carries no schema description; its entries use the same
     * ReconScanAnsweredPortResponse type.
     */
    @Override
    @JsonProperty("unanswered_ports")
    @Nullable
    public List<ReconScanAnsweredPortResponse> unansweredPorts() {
        return unansweredPorts;
    }

    @Override
    @JsonProperty("unanswered_ports_total")
    @Nullable
    public Long unansweredPortsTotal() {
        return unansweredPortsTotal;
    }

    @Override
    @JsonProperty("answered_hosts")
    @Schema(description = "Sweeps only: the hosts that answered, each with its answering ports. Limited to 250.")
    @Nullable
    public List<ReconScanAnsweredHostResponse> answeredHosts() {
        return answeredHosts;
    }

    @Override
    @JsonProperty("answered_hosts_total")
    @Schema(description = "Sweeps only: total number of hosts that answered.")
    @Nullable
    public Long answeredHostsTotal() {
        return answeredHostsTotal;
    }

    @Override
    @JsonProperty("timeline")
    @Schema(description = "Targets by the time they were first probed, per outcome. Keys are bucket timestamps.")
    public Map<DateTime, ReconScanTimelineBucketResponse> timeline() {
        return timeline;
    }

    @Override
    @JsonProperty("timeline_bucket")
    @Schema(description = "Bucket size of the timeline, minute or hour.")
    public String timelineBucket() {
        return timelineBucket;
    }

    @Override
    @JsonProperty("networks")
    @Schema(description = "Sweeps only: targets grouped by network, /24 for IPv4 and /64 for IPv6. Limited to 100.")
    @Nullable
    public List<ReconScanTargetNetworkResponse> networks() {
        return networks;
    }

    @Override
    @JsonProperty("port_ranges")
    @Schema(description = "Port scans only: targets grouped into well-known, registered and dynamic port ranges.")
    @Nullable
    public List<ReconScanPortRangeResponse> portRanges() {
        return portRanges;
    }

    @Override
    public String toString() {
        // Prints every value, including nulls as "null" and whole lists, so the string can grow
        // long for a summary with hundreds of ports.
        return "ReconScanSummaryResponse{answeredPorts=" + answeredPorts + ", answeredPortsTotal=" + answeredPortsTotal
                + ", unansweredPorts=" + unansweredPorts + ", unansweredPortsTotal=" + unansweredPortsTotal
                + ", answeredHosts=" + answeredHosts + ", answeredHostsTotal=" + answeredHostsTotal + ", timeline="
                + timeline + ", timelineBucket=" + timelineBucket + ", networks=" + networks + ", portRanges="
                + portRanges + "}";
    }

    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ReconScanSummaryResponse that) {
            // Each nullable value matches only when both sides are null or both are equal, so a
            // null list and an empty list differ. Timeline and timelineBucket are compared
            // directly because the builder guarantees they are non-null.
            return (answeredPorts == null ? that.answeredPorts() == null : answeredPorts.equals(that.answeredPorts()))
                    && (answeredPortsTotal == null ? that.answeredPortsTotal() == null
                    : answeredPortsTotal.equals(that.answeredPortsTotal()))
                    && (unansweredPorts == null ? that.unansweredPorts() == null
                    : unansweredPorts.equals(that.unansweredPorts()))
                    && (unansweredPortsTotal == null ? that.unansweredPortsTotal() == null
                    : unansweredPortsTotal.equals(that.unansweredPortsTotal()))
                    && (answeredHosts == null ? that.answeredHosts() == null
                    : answeredHosts.equals(that.answeredHosts()))
                    && (answeredHostsTotal == null ? that.answeredHostsTotal() == null
                    : answeredHostsTotal.equals(that.answeredHostsTotal()))
                    && timeline.equals(that.timeline()) && timelineBucket.equals(that.timelineBucket())
                    && (networks == null ? that.networks() == null : networks.equals(that.networks()))
                    && (portRanges == null ? that.portRanges() == null : portRanges.equals(that.portRanges()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in one value, with null contributing 0. The
        // order of values therefore matters, and equal instances still produce equal hashes.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= answeredPorts == null ? 0 : answeredPorts.hashCode();
        h$ *= 1000003;
        h$ ^= answeredPortsTotal == null ? 0 : answeredPortsTotal.hashCode();
        h$ *= 1000003;
        h$ ^= unansweredPorts == null ? 0 : unansweredPorts.hashCode();
        h$ *= 1000003;
        h$ ^= unansweredPortsTotal == null ? 0 : unansweredPortsTotal.hashCode();
        h$ *= 1000003;
        h$ ^= answeredHosts == null ? 0 : answeredHosts.hashCode();
        h$ *= 1000003;
        h$ ^= answeredHostsTotal == null ? 0 : answeredHostsTotal.hashCode();
        h$ *= 1000003;
        h$ ^= timeline.hashCode();
        h$ *= 1000003;
        h$ ^= timelineBucket.hashCode();
        h$ *= 1000003;
        h$ ^= networks == null ? 0 : networks.hashCode();
        h$ *= 1000003;
        h$ ^= portRanges == null ? 0 : portRanges.hashCode();
        return h$;
    }

    static final class Builder extends ReconScanSummaryResponse.Builder {
        /**
         * Optional values start as null and their setters accept null, so leaving one unset has
         * the same result as passing null.
         */
        private List<ReconScanAnsweredPortResponse> answeredPorts;
        private Long answeredPortsTotal;
        private List<ReconScanAnsweredPortResponse> unansweredPorts;
        private Long unansweredPortsTotal;
        private List<ReconScanAnsweredHostResponse> answeredHosts;
        private Long answeredHostsTotal;
        /**
         * Nullable only inside the builder, where it stays null until the setter runs; build()
         * turns that null into the missing-property error.
         */
        private @org.jspecify.annotations.Nullable Map<DateTime, ReconScanTimelineBucketResponse> timeline;
        private @org.jspecify.annotations.Nullable String timelineBucket;
        private List<ReconScanTargetNetworkResponse> networks;
        private List<ReconScanPortRangeResponse> portRanges;

        Builder() {
        }

        @Override
        public ReconScanSummaryResponse.Builder answeredPorts(List<ReconScanAnsweredPortResponse> answeredPorts) {
            this.answeredPorts = answeredPorts;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder answeredPortsTotal(Long answeredPortsTotal) {
            this.answeredPortsTotal = answeredPortsTotal;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder unansweredPorts(List<ReconScanAnsweredPortResponse> unansweredPorts) {
            this.unansweredPorts = unansweredPorts;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder unansweredPortsTotal(Long unansweredPortsTotal) {
            this.unansweredPortsTotal = unansweredPortsTotal;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder answeredHosts(List<ReconScanAnsweredHostResponse> answeredHosts) {
            this.answeredHosts = answeredHosts;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder answeredHostsTotal(Long answeredHostsTotal) {
            this.answeredHostsTotal = answeredHostsTotal;
            return this;
        }

        /**
         * Rejects null here as well as in build(), so the error is raised at the call that passed
         * it.
         */
        @Override
        public ReconScanSummaryResponse.Builder timeline(Map<DateTime, ReconScanTimelineBucketResponse> timeline) {
            if (timeline == null) {
                throw new NullPointerException("Null timeline");
            }
            this.timeline = timeline;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder timelineBucket(String timelineBucket) {
            if (timelineBucket == null) {
                throw new NullPointerException("Null timelineBucket");
            }
            this.timelineBucket = timelineBucket;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder networks(List<ReconScanTargetNetworkResponse> networks) {
            this.networks = networks;
            return this;
        }

        @Override
        public ReconScanSummaryResponse.Builder portRanges(List<ReconScanPortRangeResponse> portRanges) {
            this.portRanges = portRanges;
            return this;
        }

        @Override
        public ReconScanSummaryResponse build() {
            if (this.timeline == null
                    || this.timelineBucket == null) {
                StringBuilder missing = new StringBuilder();
                if (this.timeline == null) {
                    missing.append(" timeline");
                }
                if (this.timelineBucket == null) {
                    missing.append(" timelineBucket");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_ReconScanSummaryResponse(
                this.answeredPorts,
                this.answeredPortsTotal,
                this.unansweredPorts,
                this.unansweredPortsTotal,
                this.answeredHosts,
                this.answeredHostsTotal,
                this.timeline,
                this.timelineBucket,
                this.networks,
                this.portRanges);
        }
    }

}

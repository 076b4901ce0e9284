/*
 * Immutable JSON response condensing a scan's results into answered and unanswered port lists,
 * answered hosts, a timeline, network groups and port ranges. Only timeline and timelineBucket are
 * required. Every other property is @Nullable, so the port-scan and sweep sections can each be
 * left null when they do not apply. Instances are built through the AutoValue builder, or all at
 * once with create.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

@AutoValue
@Schema(description = "Condensed view of what a scan targeted and found, for the scan details page.")
public abstract class ReconScanSummaryResponse {

    @Nullable
    @Schema(description = "Port scans only: the ports of the target that answered, ascending, with probe count and timing. Limited to 500.")
    @JsonProperty("answered_ports")
    public abstract List<ReconScanAnsweredPortResponse> answeredPorts();

    /**
     * A boxed Long rather than long, so null (section absent) stays distinct from 0 (section
     * present, nothing answered). The same holds for the other two totals. Each total is separate
     * from its list, so it can exceed the list's length when the list is capped.
     */
    @Nullable
    @Schema(description = "Port scans only: total number of ports that answered.")
    @JsonProperty("answered_ports_total")
    public abstract Long answeredPortsTotal();

    @Nullable
    @JsonProperty("unanswered_ports")
    public abstract List<ReconScanAnsweredPortResponse> unansweredPorts();

    @Nullable
    @JsonProperty("unanswered_ports_total")
    public abstract Long unansweredPortsTotal();

    @Nullable
    @Schema(description = "Sweeps only: the hosts that answered, each with its answering ports. Limited to 250.")
    @JsonProperty("answered_hosts")
    public abstract List<ReconScanAnsweredHostResponse> answeredHosts();

    @Nullable
    @Schema(description = "Sweeps only: total number of hosts that answered.")
    @JsonProperty("answered_hosts_total")
    public abstract Long answeredHostsTotal();

    /**
     * Required map: null makes the setter throw NullPointerException, so pass an empty map when
     * there is no timeline. Its keys are DateTime values, so how they appear as JSON keys depends
     * on the key serializer the mapper has for DateTime.
     */
    @Schema(description = "Targets by the time they were first probed, per outcome. Keys are bucket timestamps.")
    @JsonProperty("timeline")
    public abstract Map<DateTime, ReconScanTimelineBucketResponse> timeline();

    /**
     * Required string stored as given. Nothing here checks that it matches how the timeline keys
     * were actually spaced.
     */
    @Schema(description = "Bucket size of the timeline, minute or hour.")
    @JsonProperty("timeline_bucket")
    public abstract String timelineBucket();

    @Nullable
    @Schema(description = "Sweeps only: targets grouped by network, /24 for IPv4 and /64 for IPv6. Limited to 100.")
    @JsonProperty("networks")
    public abstract List<ReconScanTargetNetworkResponse> networks();

    @Nullable
    @Schema(description = "Port scans only: targets grouped into well-known, registered and dynamic port ranges.")
    @JsonProperty("port_ranges")
    public abstract List<ReconScanPortRangeResponse> portRanges();


    /**
     * Ten positional arguments, in which the answered list, total, unanswered list and total
     * repeat the same types twice. Swapping the pairs compiles and silently exchanges the two
     * sections. Pass null for a section that does not apply, except timeline and timelineBucket,
     * which must be non-null.
     */
    public static ReconScanSummaryResponse create(List<ReconScanAnsweredPortResponse> answeredPorts,
                                                  Long answeredPortsTotal,
                                                  List<ReconScanAnsweredPortResponse> unansweredPorts,
                                                  Long unansweredPortsTotal,
                                                  List<ReconScanAnsweredHostResponse> answeredHosts,
                                                  Long answeredHostsTotal,
                                                  Map<DateTime, ReconScanTimelineBucketResponse> timeline,
                                                  String timelineBucket,
                                                  List<ReconScanTargetNetworkResponse> networks,
                                                  List<ReconScanPortRangeResponse> portRanges) {
        return builder()
                .answeredPorts(answeredPorts)
                .answeredPortsTotal(answeredPortsTotal)
                .unansweredPorts(unansweredPorts)
                .unansweredPortsTotal(unansweredPortsTotal)
                .answeredHosts(answeredHosts)
                .answeredHostsTotal(answeredHostsTotal)
                .timeline(timeline)
                .timelineBucket(timelineBucket)
                .networks(networks)
                .portRanges(portRanges)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanSummaryResponse.Builder();
    }

    /**
     * build() throws IllegalStateException if timeline or timelineBucket was never set. Every
     * other property may be skipped and is then null in the result.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder answeredPorts(List<ReconScanAnsweredPortResponse> answeredPorts);
        public abstract Builder answeredPortsTotal(Long answeredPortsTotal);
        public abstract Builder unansweredPorts(List<ReconScanAnsweredPortResponse> unansweredPorts);
        public abstract Builder unansweredPortsTotal(Long unansweredPortsTotal);
        public abstract Builder answeredHosts(List<ReconScanAnsweredHostResponse> answeredHosts);
        public abstract Builder answeredHostsTotal(Long answeredHostsTotal);
        public abstract Builder timeline(Map<DateTime, ReconScanTimelineBucketResponse> timeline);
        public abstract Builder timelineBucket(String timelineBucket);
        public abstract Builder networks(List<ReconScanTargetNetworkResponse> networks);
        public abstract Builder portRanges(List<ReconScanPortRangeResponse> portRanges);
        public abstract ReconScanSummaryResponse build();
    }

}

/*
 * Immutable JSON response pairing a list of probed host summaries with a separate total count. It
 * is built through the AutoValue builder, and create sets both at once. total is not derived from
 * the list's size.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ReconProbedHostsListResponse {

    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("hosts")
    public abstract List<ReconProbedHostResponse> hosts();


    public static ReconProbedHostsListResponse create(long total, List<ReconProbedHostResponse> hosts) {
        return builder()
                .total(total)
                .hosts(hosts)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconProbedHostsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder hosts(List<ReconProbedHostResponse> hosts);
        public abstract ReconProbedHostsListResponse build();
    }

}

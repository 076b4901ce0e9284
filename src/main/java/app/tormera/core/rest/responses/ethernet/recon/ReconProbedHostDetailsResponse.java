/*
 * Immutable JSON response that combines one probed host's summary with its per-source and per-port
 * lists, under the keys host, sources and ports. Instances come from the AutoValue builder, and
 * create sets all three in one call. None of the three is @Nullable, so each must be non-null.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ReconProbedHostDetailsResponse {

    @JsonProperty("host")
    public abstract ReconProbedHostResponse host();

    @JsonProperty("sources")
    public abstract List<ReconProbedHostSourceResponse> sources();

    @JsonProperty("ports")
    public abstract List<ReconProbedHostPortResponse> ports();


    /**
     * Shortcut over builder(). A caller with no sources or no ports must pass empty lists, not
     * null, because the generated setters throw NullPointerException for non-nullable properties.
     */
    public static ReconProbedHostDetailsResponse create(ReconProbedHostResponse host,
                                                        List<ReconProbedHostSourceResponse> sources,
                                                        List<ReconProbedHostPortResponse> ports) {
        return builder()
                .host(host)
                .sources(sources)
                .ports(ports)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconProbedHostDetailsResponse.Builder();
    }

    /**
     * build() throws IllegalStateException if host, sources or ports was never set, so a partly
     * filled builder cannot produce an instance.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder host(ReconProbedHostResponse host);
        public abstract Builder sources(List<ReconProbedHostSourceResponse> sources);
        public abstract Builder ports(List<ReconProbedHostPortResponse> ports);
        public abstract ReconProbedHostDetailsResponse build();
    }

}

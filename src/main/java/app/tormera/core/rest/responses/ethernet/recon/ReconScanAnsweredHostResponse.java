/*
 * Immutable JSON response naming one host address together with the list of its port numbers. It
 * is built through the AutoValue builder, and create sets both values in one call.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ReconScanAnsweredHostResponse {

    @JsonProperty("address")
    public abstract String address();

    @JsonProperty("ports")
    public abstract List<Integer> ports();


    /**
     * Both values are required. A null address or null ports list makes the generated setter throw
     * NullPointerException, and nothing here sorts or deduplicates the ports.
     */
    public static ReconScanAnsweredHostResponse create(String address, List<Integer> ports) {
        return builder()
                .address(address)
                .ports(ports)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanAnsweredHostResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder address(String address);
        public abstract Builder ports(List<Integer> ports);
        public abstract ReconScanAnsweredHostResponse build();
    }

}

/*
 * Immutable JSON response for one port range of a scan: a range label with probed and answered
 * counts. It is built through the AutoValue builder, and create sets all three values in one call.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ReconScanPortRangeResponse {

    /**
     * Free-form label that is required but neither parsed nor checked here.
     */
    @JsonProperty("range")
    public abstract String range();

    @JsonProperty("probed")
    public abstract long probed();

    @JsonProperty("answered")
    public abstract long answered();


    /**
     * probed and answered are adjacent longs, so swapping them compiles silently. create("x", 40,
     * 3) gives probed 40 and answered 3. Nothing checks that answered is at most probed.
     */
    public static ReconScanPortRangeResponse create(String range, long probed, long answered) {
        return builder()
                .range(range)
                .probed(probed)
                .answered(answered)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanPortRangeResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder range(String range);
        public abstract Builder probed(long probed);
        public abstract Builder answered(long answered);
        public abstract ReconScanPortRangeResponse build();
    }

}

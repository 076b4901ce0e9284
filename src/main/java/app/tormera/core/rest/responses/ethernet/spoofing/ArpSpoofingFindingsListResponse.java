/*
 * Immutable JSON value for a list of findings, holding a count under total and the entries under
 * findings. The total is passed in separately and is never computed from the list, so the two can
 * differ.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ArpSpoofingFindingsListResponse {

    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("findings")
    public abstract List<ArpSpoofingFindingResponse> findings();

    /**
     * Both values go through the builder, so a null findings list fails like any required
     * AutoValue property.
     */
    public static ArpSpoofingFindingsListResponse create(long total, List<ArpSpoofingFindingResponse> findings) {
        return builder()
                .total(total)
                .findings(findings)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ArpSpoofingFindingsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder findings(List<ArpSpoofingFindingResponse> findings);
        public abstract ArpSpoofingFindingsListResponse build();
    }
}

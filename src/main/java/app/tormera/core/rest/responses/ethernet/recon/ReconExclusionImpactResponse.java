/*
 * Immutable JSON summary of the scans an exclusion matches, with a count under matching_scans and
 * sample entries under scans; the Schema annotations describe both fields for OpenAPI.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The existing scans an exclusion matches: the full count and a sample.
 */
@AutoValue
public abstract class ReconExclusionImpactResponse {

    /**
     * The count is passed in and may exceed scans().size(), for example 60 matching scans with 25
     * listed. This class does not enforce the sample limit named in the scans description.
     */
    @JsonProperty("matching_scans")
    @Schema(description = "Existing scans that match the exclusion. Applying the exclusion deletes them.")
    public abstract int matchingScans();

    @JsonProperty("scans")
    @Schema(description = "A sample of the matching scans. Limited to 25 entries.")
    public abstract List<ReconExclusionMatchedScanResponse> scans();

    public static ReconExclusionImpactResponse create(int matchingScans, List<ReconExclusionMatchedScanResponse> scans) {
        return builder()
                .matchingScans(matchingScans)
                .scans(scans)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconExclusionImpactResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder matchingScans(int matchingScans);
        public abstract Builder scans(List<ReconExclusionMatchedScanResponse> scans);
        public abstract ReconExclusionImpactResponse build();
    }

}

/*
 * Reports how many findings an exclusion would match, together with the matched findings
 * themselves. create sets both on a generated AutoValue builder, and Jackson writes them under
 * matching_findings and findings.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SpoofingExclusionImpactResponse {

    /**
     * matchingFindings is an int passed separately from findings. Nothing here ties it to
     * findings.size(), so the count can exceed the number of entries listed.
     */
    @JsonProperty("matching_findings")
    public abstract int matchingFindings();

    @JsonProperty("findings")
    public abstract List<SpoofingExclusionMatchedFindingResponse> findings();

    public static SpoofingExclusionImpactResponse create(final int matchingFindings,
                                                         final List<SpoofingExclusionMatchedFindingResponse> findings) {
        return builder()
                .matchingFindings(matchingFindings)
                .findings(findings)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SpoofingExclusionImpactResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder matchingFindings(int matchingFindings);

        public abstract Builder findings(List<SpoofingExclusionMatchedFindingResponse> findings);

        public abstract SpoofingExclusionImpactResponse build();
    }
}

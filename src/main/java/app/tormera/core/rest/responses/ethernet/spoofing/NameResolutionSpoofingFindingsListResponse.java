/*
 * Envelope for a batch of name-resolution spoofing findings. create sets total and the findings
 * list on an AutoValue builder, and Jackson writes them under the keys total and findings.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class NameResolutionSpoofingFindingsListResponse {

    /**
     * total is a separate long, and nothing here ties it to findings.size(), so it can count more
     * findings than this response lists.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("findings")
    public abstract List<NameResolutionSpoofingFindingResponse> findings();

    public static NameResolutionSpoofingFindingsListResponse create(final long total,
                                                                    final List<NameResolutionSpoofingFindingResponse> findings) {
        return builder()
                .total(total)
                .findings(findings)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionSpoofingFindingsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);

        public abstract Builder findings(List<NameResolutionSpoofingFindingResponse> findings);

        public abstract NameResolutionSpoofingFindingsListResponse build();
    }
}

/*
 * Immutable JSON response holding a list of exclusion entries and a separate total count. It is
 * built through the AutoValue builder, and create is a one-call shortcut over it. Nothing ties
 * total to the list's size.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ReconExclusionsListResponse {

    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("exclusions")
    public abstract List<ReconExclusionResponse> exclusions();


    public static ReconExclusionsListResponse create(long total, List<ReconExclusionResponse> exclusions) {
        return builder()
                .total(total)
                .exclusions(exclusions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconExclusionsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder exclusions(List<ReconExclusionResponse> exclusions);
        public abstract ReconExclusionsListResponse build();
    }

}

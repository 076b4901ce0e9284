/*
 * Pairs a total count with a list of exclusion entries, which Jackson writes under total and
 * exclusions. Both create and the builder lead to the same build step.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class IcmpExclusionsListResponse {
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("exclusions")
    public abstract List<IcmpExclusionResponse> exclusions();

    /**
     * The total is stored as given and is not checked against the list size, so it can be a count
     * over all pages while the list holds only one page.
     */
    public static IcmpExclusionsListResponse create(long total, List<IcmpExclusionResponse> exclusions) {
        return builder()
                .total(total)
                .exclusions(exclusions)
                .build();
    }

    /**
     * Returns a new builder; both total and exclusions have to be set before build() succeeds.
     */
    public static Builder builder() {
        return new AutoValue_IcmpExclusionsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder exclusions(List<IcmpExclusionResponse> exclusions);
        public abstract IcmpExclusionsListResponse build();
    }
}

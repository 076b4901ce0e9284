/*
 * Immutable JSON body holding a list of spoofing exclusions and a total count, both required.
 * create sets the two through the generated builder; a null list fails at its setter.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SpoofingExclusionsListResponse {

    /**
     * Independent of exclusions().size(), so it can count more exclusions than this list carries,
     * for example 120 in total with 20 in the list.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("exclusions")
    public abstract List<SpoofingExclusionResponse> exclusions();

    public static SpoofingExclusionsListResponse create(long total, List<SpoofingExclusionResponse> exclusions) {
        return builder()
                .total(total)
                .exclusions(exclusions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SpoofingExclusionsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder exclusions(List<SpoofingExclusionResponse> exclusions);
        public abstract SpoofingExclusionsListResponse build();
    }

}

/*
 * Envelope for a batch of name-resolution responders. create sets total and the responders list on
 * an AutoValue builder, and Jackson writes them under the keys total and responders.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class NameResolutionRespondersListResponse {

    /**
     * total comes in separately from responders, and nothing here ties it to responders.size(), so
     * it can exceed the number of entries carried.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("responders")
    public abstract List<NameResolutionResponderResponse> responders();

    public static NameResolutionRespondersListResponse create(final long total,
                                                              final List<NameResolutionResponderResponse> responders) {
        return builder()
                .total(total)
                .responders(responders)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionRespondersListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);

        public abstract Builder responders(List<NameResolutionResponderResponse> responders);

        public abstract NameResolutionRespondersListResponse build();
    }
}

/*
 * Returns one page of policies, with the number of all policies that match the filters. create()
 * sets both values on the AutoValue builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class PoliciesListResponse {

    @Schema(description = "Number of all entries that pass the filters, of which this is one page.")
    @JsonProperty("total")
    public abstract long total();

    /**
     * Page only; it may hold fewer entries than total, and a null list is rejected by the builder.
     */
    @JsonProperty("policies")
    public abstract List<PolicyResponse> policies();

    public static PoliciesListResponse create(final long total,
                                             final List<PolicyResponse> policies) {
        return builder()
                .total(total)
                .policies(policies)
                .build();
    }

    public static PoliciesListResponse.Builder builder() {
        return new AutoValue_PoliciesListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract PoliciesListResponse.Builder total(final long value);

        public abstract PoliciesListResponse.Builder policies(final List<PolicyResponse> value);

        public abstract PoliciesListResponse build();

    }

}

/*
 * Carries one page of flows for a REST response, together with the number of all flows that match
 * the filters and the two folding limits. A reader needs those limits to interpret flows with port
 * -1 or without a destination address. Values come in through create(), which passes each argument
 * to the AutoValue builder, and Jackson writes the accessors out under their snake_case names.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class FlowsListResponse {

    @Schema(description = "Number of all entries that pass the filters, of which this is one page.")
    @JsonProperty("total")
    public abstract long total();

    /**
     * Holds only the current page, so its size can be smaller than total, for example 50 entries
     * of a total of 320.
     */
    @JsonProperty("flows")
    public abstract List<FlowResponse> flows();

    @Schema(description = "Unanswered connections of one source to more than this many ports of one destination within one evaluation window are stored as one flow with port -1.")
    @JsonProperty("ports_folded_above")
    public abstract int portsFoldedAbove();

    @Schema(description = "Unanswered connections of one source to more than this many destinations within one evaluation window are stored as one flow per destination segment, without an address.")
    @JsonProperty("destinations_folded_above")
    public abstract int destinationsFoldedAbove();

    /**
     * Sets every property, so build() never fails for a missing value. A null flows list is still
     * rejected by the generated builder, because that property has no Nullable annotation.
     */
    public static FlowsListResponse create(final long total,
                                          final List<FlowResponse> flows,
                                          final int portsFoldedAbove,
                                          final int destinationsFoldedAbove) {
        return builder()
                .total(total)
                .flows(flows)
                .portsFoldedAbove(portsFoldedAbove)
                .destinationsFoldedAbove(destinationsFoldedAbove)
                .build();
    }

    /**
     * Returns the builder class that AutoValue generates, so callers can set properties one by one
     * instead of using create().
     */
    public static FlowsListResponse.Builder builder() {
        return new AutoValue_FlowsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract FlowsListResponse.Builder total(final long value);

        public abstract FlowsListResponse.Builder flows(final List<FlowResponse> value);

        public abstract FlowsListResponse.Builder portsFoldedAbove(final int value);

        public abstract FlowsListResponse.Builder destinationsFoldedAbove(final int value);

        public abstract FlowsListResponse build();

    }

}

/*
 * Reports the result of a bulk action on a selection: how many entries it changed and which ones
 * it left out, each with a reason. create() is a shortcut through the builder and sets both values
 * in one call. Both values are required, so build() fails if either is missing.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class BulkActionResponse {

    @Schema(description = "Number of entries the action was applied to.")
    @JsonProperty("affected")
    public abstract long affected();

    @Schema(description = "The entries of the selection the action was not applied to: segments and asset tags that a policy refers to.")
    @JsonProperty("skipped")
    public abstract List<BulkActionSkippedResponse> skipped();

    /**
     * skipped may be an empty list when nothing was left out, but it may not be null, because the
     * builder rejects null for a property that is not marked nullable.
     */
    public static BulkActionResponse create(long affected, List<BulkActionSkippedResponse> skipped) {
        return builder().affected(affected).skipped(skipped).build();
    }

    public static Builder builder() {
        return new AutoValue_BulkActionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder affected(long affected);
        public abstract Builder skipped(List<BulkActionSkippedResponse> skipped);

        public abstract BulkActionResponse build();

    }

}

/*
 * Immutable request body for previewing a segmentation policy. Jackson builds it through the
 * @JsonCreator factory, which copies the scope and the allowed rules into the AutoValue builder.
 * Both properties may be null, so an empty JSON object yields a request with neither one set.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.ethernet.segmentation.PolicyRule;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

@AutoValue
public abstract class SegmentationPolicyPreviewRequest {

    @Nullable public abstract PolicyRule scope();

    @Nullable public abstract List<PolicyRule> allowed();

    @JsonCreator
    public static SegmentationPolicyPreviewRequest create(
            @Schema(description = "The traffic to look at.") @JsonProperty("scope") PolicyRule scope,
            @Schema(description = "The crossings to allow inside the scope.") @JsonProperty("allowed") List<PolicyRule> allowed
    ) {
        return SegmentationPolicyPreviewRequest.builder()
                .scope(scope)
                .allowed(allowed)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentationPolicyPreviewRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder scope(PolicyRule scope);
        public abstract Builder allowed(List<PolicyRule> allowed);

        public abstract SegmentationPolicyPreviewRequest build();
    }

}

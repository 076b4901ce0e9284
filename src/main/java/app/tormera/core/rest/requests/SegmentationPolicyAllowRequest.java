/*
 * Wraps a single PolicyRule, taken from the JSON field rule, in an immutable value that create
 * builds through the Builder.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.ethernet.segmentation.PolicyRule;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class SegmentationPolicyAllowRequest {

    @Nullable public abstract PolicyRule rule();

    /**
     * Does not inspect the rule. With Jackson's default settings, an omitted rule field leaves
     * rule() returning null.
     */
    @JsonCreator
    public static SegmentationPolicyAllowRequest create(
            @Schema(description = "The crossing to allow.") @JsonProperty("rule") PolicyRule rule
    ) {
        return SegmentationPolicyAllowRequest.builder().rule(rule).build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentationPolicyAllowRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder rule(PolicyRule rule);

        public abstract SegmentationPolicyAllowRequest build();
    }

}

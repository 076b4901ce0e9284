/*
 * Immutable request body for creating or updating a segmentation policy, deserialized by Jackson
 * through the @JsonCreator factory and stored through the AutoValue builder. Every property is
 * nullable, so any subset of the JSON fields produces a valid object, and the caller decides which
 * missing fields matter. The snake_case JSON names of the two alert flags map to camelCase
 * properties.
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
public abstract class SegmentationPolicyRequest {

    @Nullable public abstract String name();

    @Nullable public abstract String description();

    /**
     * Held as free text: nothing here checks it against ACTIVE, AUDIT or PAUSED. A missing status
     * stays null here rather than becoming the AUDIT default described in the schema.
     */
    @Nullable public abstract String status();

    /**
     * Boxed, so an absent flag (null) can be told apart from an explicit false; the same holds for
     * alertOnAttempted.
     */
    @Nullable public abstract Boolean alertOnConnected();

    @Nullable public abstract Boolean alertOnAttempted();

    @Nullable public abstract PolicyRule scope();

    @Nullable public abstract List<PolicyRule> allowed();

    @JsonCreator
    public static SegmentationPolicyRequest create(
            @JsonProperty("name") String name,
            @JsonProperty("description") String description,
            @Schema(description = "ACTIVE, AUDIT or PAUSED. AUDIT if not set.") @JsonProperty("status") String status,
            @JsonProperty("alert_on_connected") Boolean alertOnConnected,
            @JsonProperty("alert_on_attempted") Boolean alertOnAttempted,
            @Schema(description = "The traffic the policy applies to.") @JsonProperty("scope") PolicyRule scope,
            @Schema(description = "The crossings allowed inside the scope.") @JsonProperty("allowed") List<PolicyRule> allowed
    ) {
        return SegmentationPolicyRequest.builder()
                .name(name)
                .description(description)
                .status(status)
                .alertOnConnected(alertOnConnected)
                .alertOnAttempted(alertOnAttempted)
                .scope(scope)
                .allowed(allowed)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentationPolicyRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(@Nullable String name);
        public abstract Builder description(@Nullable String description);
        public abstract Builder status(@Nullable String status);
        public abstract Builder alertOnConnected(@Nullable Boolean alertOnConnected);
        public abstract Builder alertOnAttempted(@Nullable Boolean alertOnAttempted);
        public abstract Builder scope(@Nullable PolicyRule scope);
        public abstract Builder allowed(@Nullable List<PolicyRule> allowed);

        public abstract SegmentationPolicyRequest build();
    }

}

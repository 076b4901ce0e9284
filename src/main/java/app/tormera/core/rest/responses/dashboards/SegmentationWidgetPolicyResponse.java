/*
 * Immutable JSON entry for one segmentation policy in the widget. It pairs the policy name and a
 * state string with separate counts of crossed and attempted findings. The state is a free string,
 * and the two documented values are not enforced.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

@AutoValue
public abstract class SegmentationWidgetPolicyResponse {

    @JsonProperty("name")
    public abstract String name();

    /**
     * The schema lists two values, but the type is a plain String and nothing in this class
     * rejects any other value.
     */
    @Schema(description = "CROSSED or ATTEMPTED.")
    @JsonProperty("state")
    public abstract String state();

    /**
     * crossedFindings and attemptedFindings are set independently, and nothing here ties either
     * count to the value of state.
     */
    @JsonProperty("crossed_findings")
    public abstract long crossedFindings();

    @JsonProperty("attempted_findings")
    public abstract long attemptedFindings();

    /**
     * All four values are required, so a null name or state makes build throw.
     */
    public static SegmentationWidgetPolicyResponse create(String name, String state, long crossedFindings,
                                                          long attemptedFindings) {
        return builder()
                .name(name)
                .state(state)
                .crossedFindings(crossedFindings)
                .attemptedFindings(attemptedFindings)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentationWidgetPolicyResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder state(String state);
        public abstract Builder crossedFindings(long crossedFindings);
        public abstract Builder attemptedFindings(long attemptedFindings);
        public abstract SegmentationWidgetPolicyResponse build();
    }

}

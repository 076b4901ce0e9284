/*
 * Pairs a label with a count as one entry of a breakdown. Both values are required, and create()
 * is a shortcut over the Builder.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BriefingBreakdownEntryResponse {

    @JsonProperty("label")
    public abstract String label();

    @JsonProperty("count")
    public abstract long count();

    /**
     * A null label is rejected by the Builder, but any count, including zero or a negative value,
     * passes through unchanged.
     */
    public static BriefingBreakdownEntryResponse create(final String label, final long count) {
        return builder().label(label).count(count).build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingBreakdownEntryResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder label(String label);

        public abstract Builder count(long count);

        public abstract BriefingBreakdownEntryResponse build();
    }
}

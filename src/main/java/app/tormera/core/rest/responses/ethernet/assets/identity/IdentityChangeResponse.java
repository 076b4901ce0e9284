/*
 * Abstract value for one weighted change of a single identity signal, from an optional previous
 * value to a new one at seenAt. The concrete AutoValue_IdentityChangeResponse class and its
 * Builder back these accessors. create() goes through that Builder, so a null signal, newValue or
 * seenAt, or a missing weight, makes creation fail.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class IdentityChangeResponse {

    @JsonProperty("signal")
    public abstract String signal();

    @JsonProperty("weight")
    public abstract int weight();

    /**
     * The one optional property; previousValue is null when no earlier value is supplied, and
     * build() accepts that.
     */
    @Nullable
    @JsonProperty("previous_value")
    public abstract String previousValue();

    @JsonProperty("new_value")
    public abstract String newValue();

    @JsonProperty("seen_at")
    public abstract DateTime seenAt();

    /**
     * A null previousValue is allowed, but a null signal, newValue or seenAt throws
     * NullPointerException from the matching setter before build() is reached.
     */
    public static IdentityChangeResponse create(final String signal,
                                                final int weight,
                                                final String previousValue,
                                                final String newValue,
                                                final DateTime seenAt) {
        return builder()
                .signal(signal)
                .weight(weight)
                .previousValue(previousValue)
                .newValue(newValue)
                .seenAt(seenAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_IdentityChangeResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder signal(String signal);
        public abstract Builder weight(int weight);
        public abstract Builder previousValue(String previousValue);
        public abstract Builder newValue(String newValue);
        public abstract Builder seenAt(DateTime seenAt);
        public abstract IdentityChangeResponse build();
    }

}

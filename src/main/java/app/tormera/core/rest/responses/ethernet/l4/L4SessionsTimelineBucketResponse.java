/*
 * Declares the two counters a timeline bucket reports and offers access to a builder, plus a
 * create shortcut that returns a checked, immutable instance.
 */
package app.tormera.core.rest.responses.ethernet.l4;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class L4SessionsTimelineBucketResponse {

    @JsonProperty(value = "sessions")
    public abstract long sessions();

    @JsonProperty(value = "bytes")
    public abstract long bytes();

    /**
     * Sets both counters through the builder, so it never fails for missing values; the result of
     * create(3, 1500) equals one built by hand with the same numbers.
     */
    public static L4SessionsTimelineBucketResponse create(long sessions, long bytes) {
        return builder()
                .sessions(sessions)
                .bytes(bytes)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_L4SessionsTimelineBucketResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder sessions(long sessions);
        public abstract Builder bytes(long bytes);
        public abstract L4SessionsTimelineBucketResponse build();
    }

}

/*
 * Immutable one-field result; create is a shortcut over the generated builder, whose build() fails
 * if deleted was never set.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * Result of a delete call, serialized as {"deleted": n}.
 */
@AutoValue
public abstract class SpoofingFindingsDeletedResponse {

    /**
     * An int rather than a long, so a count above Integer.MAX_VALUE cannot be carried.
     */
    @JsonProperty("deleted")
    public abstract int deleted();

    public static SpoofingFindingsDeletedResponse create(int deleted) {
        return builder().deleted(deleted).build();
    }

    public static Builder builder() {
        return new AutoValue_SpoofingFindingsDeletedResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder deleted(int deleted);
        public abstract SpoofingFindingsDeletedResponse build();
    }

}

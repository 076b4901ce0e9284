/*
 * Immutable JSON result of a bulk scan delete, built with create from a single count.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * Result of deleting all scans of a tenant, serialized as {"deleted": n}.
 */
@AutoValue
public abstract class ReconScansDeletedResponse {

    /**
     * An int, so the count is bounded by Integer.MAX_VALUE. Zero is a valid result and is still
     * written as a number.
     */
    @JsonProperty("deleted")
    public abstract int deleted();

    public static ReconScansDeletedResponse create(int deleted) {
        return builder().deleted(deleted).build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScansDeletedResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder deleted(int deleted);
        public abstract ReconScansDeletedResponse build();
    }

}

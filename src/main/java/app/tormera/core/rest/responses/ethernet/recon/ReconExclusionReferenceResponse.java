/*
 * Immutable JSON view that names one exclusion by uuid and name, built by create through the
 * generated builder.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * An exclusion that matches a scan, by uuid and name.
 */
@AutoValue
public abstract class ReconExclusionReferenceResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Both values are required. Neither property is nullable, so a null uuid or name makes the
     * builder throw NullPointerException.
     */
    public static ReconExclusionReferenceResponse create(UUID uuid, String name) {
        return builder().uuid(uuid).name(name).build();
    }

    public static Builder builder() {
        return new AutoValue_ReconExclusionReferenceResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract ReconExclusionReferenceResponse build();
    }

}

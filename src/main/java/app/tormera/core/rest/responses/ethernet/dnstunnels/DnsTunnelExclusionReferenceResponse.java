/*
 * Immutable JSON reference to a DNS tunnel exclusion by uuid and name, built through create or the
 * builder.
 */
package app.tormera.core.rest.responses.ethernet.dnstunnels;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * An enabled exclusion that matches a finding.
 */
@AutoValue
public abstract class DnsTunnelExclusionReferenceResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Neither value may be null: the generated setters throw NullPointerException, and build()
     * throws IllegalStateException if either was skipped. Nothing in this class checks that the
     * exclusion is enabled.
     */
    public static DnsTunnelExclusionReferenceResponse create(UUID uuid, String name) {
        return builder().uuid(uuid).name(name).build();
    }

    public static Builder builder() {
        return new AutoValue_DnsTunnelExclusionReferenceResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder name(String name);

        public abstract DnsTunnelExclusionReferenceResponse build();
    }

}

/*
 * Immutable JSON reference to a policy by uuid and name, built through create and the generated
 * builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

@AutoValue
public abstract class PolicyReferenceResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Neither value is nullable, so a null uuid or name makes the builder throw
     * NullPointerException.
     */
    public static PolicyReferenceResponse create(UUID uuid, String name) {
        return builder()
                .uuid(uuid)
                .name(name)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_PolicyReferenceResponse.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract PolicyReferenceResponse build();
    }

}

/*
 * Immutable JSON view of a tap that observed a scan, keyed uuid and name and built through create.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

/**
 * A tap that observed a scan. The name is null when the tap no longer exists.
 */
@AutoValue
public abstract class ReconScanTapResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @Nullable
    @JsonProperty("name")
    public abstract String name();

    /**
     * The uuid must be non-null. The name may be null because its getter is nullable, even though
     * the builder setter carries no annotation.
     */
    public static ReconScanTapResponse create(UUID uuid, @Nullable String name) {
        return builder()
                .uuid(uuid)
                .name(name)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanTapResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract ReconScanTapResponse build();
    }

}

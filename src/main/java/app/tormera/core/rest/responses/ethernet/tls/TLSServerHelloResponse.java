/*
 * Immutable value type for a TLS ServerHello, with Jackson naming each property after its
 * @JsonProperty. Only the two version strings are optional; compressionMethod and extensions must
 * always be supplied.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

@AutoValue
public abstract class TLSServerHelloResponse {

    @Nullable @JsonProperty("record_version") public abstract String recordVersion();
    @Nullable @JsonProperty("legacy_version") public abstract String legacyVersion();
    /**
     * A primitive int, so it can never be absent from the JSON, yet the builder still insists that
     * it be set explicitly.
     */
    @JsonProperty("compression_method") public abstract int compressionMethod();
    @JsonProperty("extensions") public abstract List<Integer> extensions();

    /**
     * Fills all four properties through the builder. Null versions pass through as null, while a
     * null extensions list fails with a NullPointerException in its setter before build() runs.
     */
    public static TLSServerHelloResponse create(String recordVersion, String legacyVersion, int compressionMethod,
                                                List<Integer> extensions) {
        return builder()
                .recordVersion(recordVersion)
                .legacyVersion(legacyVersion)
                .compressionMethod(compressionMethod)
                .extensions(extensions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TLSServerHelloResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder recordVersion(String value);
        public abstract Builder legacyVersion(String value);
        public abstract Builder compressionMethod(int value);
        public abstract Builder extensions(List<Integer> value);
        public abstract TLSServerHelloResponse build();

    }

}

/*
 * Immutable value type describing a TLS ClientHello. It is built through the AutoValue-generated
 * builder, and Jackson writes it under the snake_case names given in each @JsonProperty. The two
 * version strings may stay null. Every list and flag is required, so build() fails until each has
 * been set.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

@AutoValue
public abstract class TLSClientHelloResponse {

    @Nullable @JsonProperty("record_version") public abstract String recordVersion();
    @Nullable @JsonProperty("legacy_version") public abstract String legacyVersion();
    @JsonProperty("supported_versions") public abstract List<String> supportedVersions();
    /**
     * Cipher suites, extensions, groups, point formats and signature algorithms are held as
     * Integer codes, so turning them into names is left to whoever reads the JSON.
     */
    @JsonProperty("cipher_suites") public abstract List<Integer> cipherSuites();
    @JsonProperty("extensions") public abstract List<Integer> extensions();
    @JsonProperty("supported_groups") public abstract List<Integer> supportedGroups();
    @JsonProperty("ec_point_formats") public abstract List<Integer> ecPointFormats();
    @JsonProperty("signature_algorithms") public abstract List<Integer> signatureAlgorithms();
    @JsonProperty("alpn") public abstract List<String> alpn();
    @JsonProperty("session_id_present") public abstract boolean sessionIdPresent();
    @JsonProperty("offers_session_ticket") public abstract boolean offersSessionTicket();
    @JsonProperty("offers_pre_shared_key") public abstract boolean offersPreSharedKey();

    /**
     * Starts an empty builder with nothing defaulted. A caller that forgets sessionIdPresent or
     * another primitive gets an IllegalStateException from build() instead of a silent false.
     */
    public static Builder builder() {
        return new AutoValue_TLSClientHelloResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Setters for the non-nullable lists reject null at once with a NullPointerException, so
         * pass an empty list when there is nothing to report.
         */
        public abstract Builder recordVersion(String value);
        public abstract Builder legacyVersion(String value);
        public abstract Builder supportedVersions(List<String> value);
        public abstract Builder cipherSuites(List<Integer> value);
        public abstract Builder extensions(List<Integer> value);
        public abstract Builder supportedGroups(List<Integer> value);
        public abstract Builder ecPointFormats(List<Integer> value);
        public abstract Builder signatureAlgorithms(List<Integer> value);
        public abstract Builder alpn(List<String> value);
        public abstract Builder sessionIdPresent(boolean value);
        public abstract Builder offersSessionTicket(boolean value);
        public abstract Builder offersPreSharedKey(boolean value);
        public abstract TLSClientHelloResponse build();

    }

}

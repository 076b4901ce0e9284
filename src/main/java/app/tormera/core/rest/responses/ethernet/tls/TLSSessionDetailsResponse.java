/*
 * Immutable per-session summary of a TLS connection: endpoints, TCP session key, negotiated
 * parameters, certificate facts, security check results and timing. Jackson serializes it under
 * the snake_case names given. It is built only through the AutoValue builder, which demands every
 * primitive and every non-@Nullable reference before build() succeeds. TLSSessionsListResponse
 * carries lists of it and TLSSessionFullDetailsResponse wraps one as its session, so a change here
 * alters both JSON shapes.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class TLSSessionDetailsResponse {

    /**
     * Required and non-null; the builder setter throws NullPointerException when given null.
     */
    @JsonProperty("tcp_session_key") public abstract String tcpSessionKey();

    @Nullable @JsonProperty("client") public abstract L4AddressResponse client();
    @Nullable @JsonProperty("server") public abstract L4AddressResponse server();

    /**
     * connectionStatus is a free-form String, so this type enforces no set of allowed values.
     */
    @JsonProperty("connection_status") public abstract String connectionStatus();
    @JsonProperty("bytes_count") public abstract long bytesCount();

    @Nullable @JsonProperty("server_name") public abstract String serverName();
    @Nullable @JsonProperty("version") public abstract String version();
    @Nullable @JsonProperty("client_max_version") public abstract String clientMaxVersion();
    /**
     * Boxed so that it can be null when no suite is known, instead of carrying a sentinel number.
     */
    @Nullable @JsonProperty("cipher_suite") public abstract Integer cipherSuite();
    @Nullable @JsonProperty("alpn_selected") public abstract String alpnSelected();
    /**
     * alpnOffered is required even when alpnSelected is null; use an empty list when there is
     * nothing to report.
     */
    @JsonProperty("alpn_offered") public abstract List<String> alpnOffered();
    @Nullable @JsonProperty("ja4") public abstract String ja4();

    /**
     * These four flags are primitives, so they always serialize as true or false and can never be
     * null, unlike the Boolean security flags further down.
     */
    @JsonProperty("session_resumed") public abstract boolean sessionResumed();
    @JsonProperty("hello_retry_request") public abstract boolean helloRetryRequest();
    @JsonProperty("encrypted_client_hello") public abstract boolean encryptedClientHello();
    @JsonProperty("client_certificate_requested") public abstract boolean clientCertificateRequested();

    @Nullable @JsonProperty("server_leaf_sha256") public abstract String serverLeafSha256();
    @Nullable @JsonProperty("server_leaf_common_name") public abstract String serverLeafCommonName();
    @Nullable @JsonProperty("server_leaf_issuer") public abstract String serverLeafIssuer();
    @Nullable @JsonProperty("server_leaf_not_after") public abstract DateTime serverLeafNotAfter();
    /**
     * Boxed so that an unknown length (null) stays distinct from a chain of zero certificates.
     */
    @Nullable @JsonProperty("server_chain_length") public abstract Integer serverChainLength();

    @Nullable @JsonProperty("client_leaf_sha256") public abstract String clientLeafSha256();

    // Security flags. NULL = couldn't determine; TRUE/FALSE = a check ran.
    @Nullable @JsonProperty("server_leaf_self_signed") public abstract Boolean serverLeafSelfSigned();
    @Nullable @JsonProperty("sni_matches_certificate") public abstract Boolean sniMatchesCertificate();
    @Nullable @JsonProperty("leaf_valid_at_handshake") public abstract Boolean leafValidAtHandshake();
    @Nullable @JsonProperty("chain_trusted") public abstract Boolean chainTrusted();
    /**
     * chainTrustError is an independent nullable string, and nothing in this type ties it to
     * chainTrusted being false.
     */
    @Nullable @JsonProperty("chain_trust_error") public abstract String chainTrustError();

    /**
     * establishedAt and mostRecentSegmentTime are required, while terminatedAt may stay null for a
     * session with no termination time.
     */
    @JsonProperty("established_at") public abstract DateTime establishedAt();
    @Nullable @JsonProperty("terminated_at") public abstract DateTime terminatedAt();
    @JsonProperty("most_recent_segment_time") public abstract DateTime mostRecentSegmentTime();
    /**
     * Stored exactly as given, not derived from the timestamps. Nothing here checks it against
     * terminatedAt minus establishedAt; for example, a 2.5 s gap would only read 2500 if the
     * caller computed it that way.
     */
    @JsonProperty("duration_ms") public abstract long durationMs();

    /**
     * Fresh builder with no defaults. bytesCount, durationMs and the four session flags must each
     * be set, or build() throws IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_TLSSessionDetailsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder tcpSessionKey(String value);
        public abstract Builder client(L4AddressResponse value);
        public abstract Builder server(L4AddressResponse value);
        public abstract Builder connectionStatus(String value);
        public abstract Builder bytesCount(long value);
        public abstract Builder serverName(String value);
        public abstract Builder version(String value);
        public abstract Builder clientMaxVersion(String value);
        public abstract Builder cipherSuite(Integer value);
        public abstract Builder alpnSelected(String value);
        public abstract Builder alpnOffered(List<String> value);
        public abstract Builder ja4(String value);
        public abstract Builder sessionResumed(boolean value);
        public abstract Builder helloRetryRequest(boolean value);
        public abstract Builder encryptedClientHello(boolean value);
        public abstract Builder clientCertificateRequested(boolean value);
        public abstract Builder serverLeafSha256(String value);
        public abstract Builder serverLeafCommonName(String value);
        public abstract Builder serverLeafIssuer(String value);
        public abstract Builder serverLeafNotAfter(DateTime value);
        public abstract Builder serverChainLength(Integer value);
        public abstract Builder clientLeafSha256(String value);
        public abstract Builder serverLeafSelfSigned(Boolean value);
        public abstract Builder sniMatchesCertificate(Boolean value);
        public abstract Builder leafValidAtHandshake(Boolean value);
        public abstract Builder chainTrusted(Boolean value);
        public abstract Builder chainTrustError(String value);
        public abstract Builder establishedAt(DateTime value);
        public abstract Builder terminatedAt(DateTime value);
        public abstract Builder mostRecentSegmentTime(DateTime value);
        public abstract Builder durationMs(long value);
        public abstract TLSSessionDetailsResponse build();

    }

}

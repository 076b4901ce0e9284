/*
 * Immutable value holding one TLS session as read from a query row: the endpoints of its TCP
 * session, handshake details, certificate summaries, trust results and timing.
 * TLSSessionEntryMapper fills it by calling one builder setter per column and then build(). Only
 * properties marked @Nullable may be left unset or set to null. The generated builder throws on
 * null for the others. Its build() fails if any other property, primitives included, was never
 * set, so each of those setters must be called first.
 */
package app.tormera.core.ethernet.tls.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class TLSSessionEntry {

    public abstract String tcpSessionKey();

    @Nullable
    public abstract String sourceMac();

    @Nullable
    public abstract String destinationMac();

    public abstract String sourceAddress();

    /**
     * Ports are primitive ints, so a NULL column reaches here as 0 through getInt.
     */
    public abstract int sourcePort();

    public abstract String destinationAddress();

    public abstract int destinationPort();

    public abstract String connectionStatus();

    public abstract long bytesCount();

    // --- handshake facts ---
    @Nullable public abstract String serverName();
    @Nullable public abstract String version();
    @Nullable public abstract String clientMaxVersion();
    /**
     * Boxed so that a NULL cipher_suite column stays null instead of 0; the mapper reads it with
     * nullableInt.
     */
    @Nullable public abstract Integer cipherSuite();
    @Nullable public abstract String alpnSelected();
    /**
     * Required and never null as built by the mapper, which turns a missing, empty or unparsable
     * JSON column into an empty list.
     */
    public abstract List<String> alpnOffered();
    @Nullable public abstract String ja4();
    /**
     * Primitive flags: the mapper reads them with getBoolean, so a NULL column shows up here as
     * false.
     */
    public abstract boolean sessionResumed();
    public abstract boolean helloRetryRequest();
    public abstract boolean encryptedClientHello();
    public abstract boolean clientCertificateRequested();

    // --- certificate facts ---
    @Nullable public abstract String serverLeafSha256();
    @Nullable public abstract String serverLeafCommonName();
    @Nullable public abstract String serverLeafIssuer();
    @Nullable public abstract DateTime serverLeafNotAfter();
    @Nullable public abstract Integer serverChainLength();
    @Nullable public abstract String clientLeafSha256();

    // --- security-relevant facts ---
    @Nullable public abstract Boolean serverLeafSelfSigned();
    /**
     * These boxed Booleans, like serverLeafSelfSigned above, hold three states: true, false, or
     * null when the column was NULL.
     */
    @Nullable public abstract Boolean sniMatchesCertificate();
    @Nullable public abstract Boolean leafValidAtHandshake();
    @Nullable public abstract Boolean chainTrusted();
    @Nullable public abstract String chainTrustError();

    // --- bookkeeping ---
    public abstract DateTime establishedAt();
    /**
     * May be null when terminated_at is NULL. establishedAt and mostRecentSegmentTime are
     * required, and the mapper wraps their timestamps without a null check.
     */
    @Nullable public abstract DateTime terminatedAt();
    public abstract DateTime mostRecentSegmentTime();
    public abstract long durationMs();

    /**
     * Returns a new generated builder with no property set, so every required setter must be
     * called on it before build().
     */
    public static Builder builder() { return new AutoValue_TLSSessionEntry.Builder(); }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder tcpSessionKey(String v);
        public abstract Builder sourceMac(String v);
        public abstract Builder destinationMac(String v);
        public abstract Builder sourceAddress(String v);
        public abstract Builder sourcePort(int v);
        public abstract Builder destinationAddress(String v);
        public abstract Builder destinationPort(int v);
        public abstract Builder connectionStatus(String v);
        public abstract Builder bytesCount(long v);
        public abstract Builder serverName(String v);
        public abstract Builder version(String v);
        public abstract Builder clientMaxVersion(String v);
        public abstract Builder cipherSuite(Integer v);
        public abstract Builder alpnSelected(String v);
        public abstract Builder alpnOffered(List<String> v);
        public abstract Builder ja4(String v);
        public abstract Builder sessionResumed(boolean v);
        public abstract Builder helloRetryRequest(boolean v);
        public abstract Builder encryptedClientHello(boolean v);
        public abstract Builder clientCertificateRequested(boolean v);
        public abstract Builder serverLeafSha256(String v);
        public abstract Builder serverLeafCommonName(String v);
        public abstract Builder serverLeafIssuer(String v);
        public abstract Builder serverLeafNotAfter(DateTime v);
        public abstract Builder serverChainLength(Integer v);
        public abstract Builder clientLeafSha256(String v);
        public abstract Builder serverLeafSelfSigned(Boolean v);
        public abstract Builder sniMatchesCertificate(Boolean v);
        public abstract Builder leafValidAtHandshake(Boolean v);
        public abstract Builder chainTrusted(Boolean v);
        public abstract Builder chainTrustError(String v);
        public abstract Builder establishedAt(DateTime v);
        public abstract Builder terminatedAt(DateTime v);
        public abstract Builder mostRecentSegmentTime(DateTime v);
        public abstract Builder durationMs(long v);
        /**
         * Throws IllegalStateException listing any required property left unset.
         */
        public abstract TLSSessionEntry build();
    }

}

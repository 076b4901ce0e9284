/*
 * Defines the read-only certificate record that the TLS code passes around: abstract accessors
 * grouped by subject, validity, constraints, algorithms and extensions, plus a Builder whose
 * implementation enforces the non-null fields at build time. Callers get a builder through
 * builder(), set whatever they extracted, and call build(). parsed() is then derived from one of
 * those values rather than stored.
 */
package app.tormera.core.ethernet.tls;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.security.cert.X509Certificate;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Details of an X.509 certificate. Apart from the DER bytes, their
 * hashes and the list fields, every field is nullable. The certificate
 * counts as parsed when {@code certificate()} is set.
 */
@AutoValue
public abstract class CertificateDetails {

    /**
     * The implementation returns the stored array, not a copy, so writing into der, sha256 or sha1
     * changes the record's equality and hash.
     */
    public abstract byte[] der();

    public abstract byte[] sha256();

    public abstract byte[] sha1();

    @Nullable
    public abstract X509Certificate certificate();

    @Nullable
    public abstract String parseError();

    // ---- Subject / Issuer ----

    @Nullable
    public abstract Integer version();

    @Nullable
    public abstract String serial();

    @Nullable
    public abstract String subject();

    @Nullable
    public abstract String issuer();

    @Nullable
    public abstract String commonName();

    /**
     * Never null once built; an empty list is allowed.
     */
    public abstract List<String> subjectAlternativeNames();

    public abstract List<String> dnsNames();

    // ---- Validity ----

    @Nullable
    public abstract DateTime notBefore();

    @Nullable
    public abstract DateTime notAfter();

    // ---- Constraints ----

    @Nullable
    public abstract Boolean isCa();

    @Nullable
    public abstract Boolean selfSigned();

    // ---- Algorithms ----

    @Nullable
    public abstract String publicKeyAlgorithm();

    @Nullable
    public abstract Integer publicKeyBits();

    @Nullable
    public abstract String signatureAlgorithm();

    // ---- Extensions ----

    public abstract List<String> extendedKeyUsage();

    @Nullable
    public abstract byte[] subjectKeyIdentifier();

    @Nullable
    public abstract byte[] authorityKeyIdentifier();

    /**
     * Looks only at certificate(): a record with no certificate reports false even when parseError
     * is null, and one with a certificate reports true even when parseError is set.
     */
    public boolean parsed() {
        return certificate() != null;
    }

    /**
     * Each call returns a new, empty builder, so builders are never shared between records.
     */
    public static Builder builder() {
        return new AutoValue_CertificateDetails.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder der(byte[] der);
        public abstract Builder sha256(byte[] sha256);
        public abstract Builder sha1(byte[] sha1);
        public abstract Builder certificate(X509Certificate certificate);
        public abstract Builder parseError(String parseError);
        public abstract Builder version(Integer version);
        public abstract Builder serial(String serial);
        public abstract Builder subject(String subject);
        public abstract Builder issuer(String issuer);
        public abstract Builder commonName(String commonName);
        /**
         * The parameter name differs, but this setter fills the subjectAlternativeNames property.
         */
        public abstract Builder subjectAlternativeNames(List<String> sans);
        public abstract Builder dnsNames(List<String> dnsNames);
        public abstract Builder notBefore(DateTime notBefore);
        public abstract Builder notAfter(DateTime notAfter);
        public abstract Builder isCa(Boolean isCa);
        public abstract Builder selfSigned(Boolean selfSigned);
        public abstract Builder publicKeyAlgorithm(String publicKeyAlgorithm);
        public abstract Builder publicKeyBits(Integer publicKeyBits);
        public abstract Builder signatureAlgorithm(String signatureAlgorithm);
        public abstract Builder extendedKeyUsage(List<String> extendedKeyUsage);
        public abstract Builder subjectKeyIdentifier(byte[] subjectKeyIdentifier);
        public abstract Builder authorityKeyIdentifier(byte[] authorityKeyIdentifier);

        public abstract CertificateDetails build();
    }
}

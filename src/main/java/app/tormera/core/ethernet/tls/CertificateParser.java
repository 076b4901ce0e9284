package app.tormera.core.ethernet.tls;

import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Parses X.509 certificates using ONLY the JDK (java.security.cert) — no external PKI library.
 * Produces the normalised CertificateDetails record.
 * <p>
 * Quirks of the JDK API handled here:
 * <ul>
 *   <li>getSubjectAlternativeNames() returns a Collection of [type, value] entries.</li>
 *   <li>getExtendedKeyUsage() returns OID strings (e.g. 1.3.6.1.5.5.7.3.1).</li>
 *   <li>getExtensionValue() returns a DER OCTET STRING whose payload still needs unwrapping twice
 *       (once for the extension wrapper, once for the extension's value object) to get at the keyid.</li>
 * </ul>
 */
public class CertificateParser {

    private static final String OID_SUBJECT_KEY_IDENTIFIER = "2.5.29.14";
    private static final String OID_AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";

    private static final Map<String, String> EXTENDED_KEY_USAGE_NAMES = Map.of(
            "1.3.6.1.5.5.7.3.1", "serverAuth",
            "1.3.6.1.5.5.7.3.2", "clientAuth",
            "1.3.6.1.5.5.7.3.3", "codeSigning",
            "1.3.6.1.5.5.7.3.4", "emailProtection",
            "1.3.6.1.5.5.7.3.8", "timeStamping",
            "1.3.6.1.5.5.7.3.9", "ocspSigning",
            "2.5.29.37.0", "anyExtendedKeyUsage"
    );

    /**
     * Both digests are taken from the raw bytes before parsing, so a blob the JDK rejects still
     * gets its SHA-256 key and a parseError. The list fields start empty, so a failed parse yields
     * empty lists rather than null.
     */
    public static CertificateDetails parse(byte[] der) {
        final CertificateDetails.Builder details = CertificateDetails.builder()
                .der(der)
                .sha256(digest("SHA-256", der))
                .sha1(digest("SHA-1", der))
                .subjectAlternativeNames(List.of())
                .dnsNames(List.of())
                .extendedKeyUsage(List.of());

        final X509Certificate cert;
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            // Early return: only der, the digests, the empty lists and parseError are set, and
            // every parsed field stays unset.
            return details.parseError(e.getClass().getSimpleName() + ": " + e.getMessage()).build();
        }

        details.certificate(cert)
                .version(cert.getVersion())
                .serial(cert.getSerialNumber().toString(16))
                .subject(cert.getSubjectX500Principal().getName(X500Principal.RFC2253))
                .issuer(cert.getIssuerX500Principal().getName(X500Principal.RFC2253))
                .commonName(commonName(cert.getSubjectX500Principal()))
                .notBefore(new DateTime(cert.getNotBefore(), DateTimeZone.UTC))
                .notAfter(new DateTime(cert.getNotAfter(), DateTimeZone.UTC))
                .isCa(cert.getBasicConstraints() >= 0)
                .selfSigned(cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal()))
                .signatureAlgorithm(cert.getSigAlgName())
                .subjectKeyIdentifier(keyIdentifier(cert.getExtensionValue(OID_SUBJECT_KEY_IDENTIFIER)))
                .authorityKeyIdentifier(keyIdentifier(cert.getExtensionValue(OID_AUTHORITY_KEY_IDENTIFIER)));

        // Public key algorithm + size.
        final PublicKey key = cert.getPublicKey();
        details.publicKeyAlgorithm(key.getAlgorithm());
        if (key instanceof RSAPublicKey rsa) {
            // For RSA the size is the modulus bit length, e.g. 2048. For EC it is the curve's
            // field size, e.g. 256 for P-256. Other key types leave publicKeyBits unset.
            details.publicKeyBits(rsa.getModulus().bitLength());
        } else if (key instanceof ECPublicKey ec) {
            details.publicKeyBits(ec.getParams().getCurve().getField().getFieldSize());
        }

        // Subject Alternative Names (type 2 == dNSName).
        final List<String> sans = Lists.newArrayList();
        final List<String> dnsNames = Lists.newArrayList();
        try {
            final Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
            if (altNames != null) {
                for (final List<?> altName : altNames) {
                    // Each entry is [Integer type, value]. Only types 1, 2, 6 and 7 are kept, and
                    // each gets a prefix in sans, e.g. "DNS:Example.com".
                    final int type = (int) altName.get(0);
                    final Object value = altName.get(1);
                    switch (type) {
                        case 1 -> sans.add("email:" + value);
                        case 2 -> {
                            sans.add("DNS:" + value);
                            // dnsNames holds the lowercased value with no prefix, so "Example.com"
                            // is stored as "example.com".
                            dnsNames.add(value.toString().toLowerCase());
                        }
                        case 6 -> sans.add("URI:" + value);
                        case 7 -> sans.add("IP:" + value);
                        default -> { /* other SAN types ignored */ }
                    }
                }
            }
        } catch (final CertificateParsingException e) {
            // leave empty
        }
        details.subjectAlternativeNames(sans).dnsNames(dnsNames);

        // Extended Key Usage — JDK returns OID strings like "1.3.6.1.5.5.7.3.1"; map to friendly names.
        try {
            final List<String> eku = cert.getExtendedKeyUsage();
            if (eku != null) {
                details.extendedKeyUsage(eku.stream()
                        .map(oid -> EXTENDED_KEY_USAGE_NAMES.getOrDefault(oid, oid))
                        .toList());
            }
        } catch (final CertificateParsingException e) {
            // leave empty
        }

        return details.build();
    }

    /**
     * Returns the first CN= value in RFC 2253 order, still in its RFC 2253 string form. Returns
     * null when no part starts with CN=.
     */
    private static String commonName(final X500Principal principal) {
        // Split the RFC 2253 name into its RDNs and return the first CN value.
        final Matcher part = Pattern.compile("(?s)(?:[^,\\\\]|\\\\.)+").matcher(principal.getName(X500Principal.RFC2253));
        while (part.find()) {
            final String trimmed = part.group().trim();
            if (trimmed.startsWith("CN=")) {
                return trimmed.substring(3);
            }
        }
        return null;
    }

    /**
     * Unwraps the two layers of DER for SubjectKeyIdentifier / AuthorityKeyIdentifier.
     * Layer 1: extensionValue = OCTET STRING wrapping layer 2.
     * Layer 2: SubjectKeyIdentifier = OCTET STRING (raw keyid).
     * Layer 2: AuthorityKeyIdentifier = SEQUENCE { [0] keyIdentifier, ... }.
     */
    private static byte[] keyIdentifier(final byte[] extensionValue) {
        // Returns null for an absent extension, for an unrecognised inner tag, and for truncated
        // bytes (the RuntimeException from an out-of-range index). Example: extension bytes 04 16
        // 04 14 followed by 20 bytes yield the 20-byte keyid.
        if (extensionValue == null) {
            return null;
        }
        try {
            final byte[] inner = derContents(extensionValue, (byte) 0x04);
            if (inner == null) {
                return null;
            }
            if (inner[0] == 0x04) {
                // SubjectKeyIdentifier: nested OCTET STRING.
                return derContents(inner, (byte) 0x04);
            }
            if (inner[0] == 0x30) {
                // AuthorityKeyIdentifier: SEQUENCE whose first element is a [0] context specific tag (0x80).
                final byte[] sequence = derContents(inner, (byte) 0x30);
                // Only a keyIdentifier placed as the first element is returned. An
                // AuthorityKeyIdentifier that carries only an issuer and serial gives null.
                if (sequence != null && sequence.length > 0 && sequence[0] == (byte) 0x80) {
                    return derContents(sequence, (byte) 0x80);
                }
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Returns the content bytes of the first DER TLV with the expected tag, or null. */
    private static byte[] derContents(final byte[] der, final byte expectedTag) {
        // In short form the second byte is the length. In long form its low 7 bits count the
        // length bytes that follow, e.g. 04 82 01 00 means 256 content bytes starting at offset 4.
        if (der.length < 2 || der[0] != expectedTag) {
            return null;
        }
        int length = der[1] & 0xFF;
        int offset = 2;
        if (length > 0x80) {
            final int lengthBytes = length & 0x7F;
            length = 0;
            for (int i = 0; i < lengthBytes; i++) {
                length = (length << 8) | (der[offset + i] & 0xFF);
            }
            offset += lengthBytes;
        }
        // Returns null when the declared length runs past the array. Bytes after this TLV are
        // ignored.
        if (offset + length > der.length) {
            return null;
        }
        return Arrays.copyOfRange(der, offset, offset + length);
    }

    private static byte[] digest(final String algorithm, final byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e); // SHA-1 and SHA-256 are JDK-guaranteed
        }
    }

}

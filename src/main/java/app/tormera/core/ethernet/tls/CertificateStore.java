/*
 * Turns DER certificate bytes into a row of the certificates table: upsert runs
 * CertificateParser.parse, binds every parsed field through bindDetails, adds the raw bytes and
 * the sighting time, and executes UPSERT on the caller's Handle. Rows are keyed by the SHA-256 of
 * the DER, so the same certificate seen again lands on the same row. Nothing here opens or commits
 * a transaction; that is left to whoever owns the Handle.
 */
package app.tormera.core.ethernet.tls;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Update;
import org.joda.time.DateTime;

/**
 * Parses a certificate and writes it to the content-addressed `certificates` table.
 * <p>
 * Rows are keyed by the SHA-256 digest of the DER bytes. Upserts enrich rather than overwrite:
 * NULL columns are filled from the new data and last_seen is moved forward.
 */
public class CertificateStore {

    /**
     * On first insert seen_at fills both first_seen and last_seen. On a sha256 conflict, der,
     * first_seen and created_at keep their stored values, last_seen only moves forward through
     * GREATEST, and every other column keeps its stored value unless that value is NULL. Example:
     * a row with last_seen 10:00 and common_name NULL, hit again with seen_at 09:00 and CN
     * example.org, keeps last_seen 10:00 and gains common_name example.org.
     */
    public static final String UPSERT =
            "INSERT INTO certificates(sha256, sha1, der, first_seen, last_seen, created_at, parsed_at, parse_error, " +
                "version, serial, subject, issuer, common_name, subject_alternative_names, san_text, " +
                "not_before, not_after, is_ca, self_signed, public_key_algorithm, public_key_bits, " +
                "signature_algorithm, extended_key_usage, subject_key_identifier, authority_key_identifier) " +
            "VALUES(:sha256, :sha1, :der, :seen_at, :seen_at, NOW(), NOW(), :parse_error, " +
                ":version, :serial, :subject, :issuer, :common_name, :subject_alternative_names, :san_text, " +
                ":not_before, :not_after, :is_ca, :self_signed, :public_key_algorithm, :public_key_bits, " +
                ":signature_algorithm, :extended_key_usage, :subject_key_identifier, :authority_key_identifier) " +
            "ON CONFLICT (sha256) DO UPDATE SET " +
                "last_seen = GREATEST(certificates.last_seen, EXCLUDED.last_seen), " +
                "sha1 = COALESCE(certificates.sha1, EXCLUDED.sha1), " +
                "parsed_at = COALESCE(certificates.parsed_at, EXCLUDED.parsed_at), " +
                "parse_error = COALESCE(certificates.parse_error, EXCLUDED.parse_error), " +
                "version = COALESCE(certificates.version, EXCLUDED.version), " +
                "serial = COALESCE(certificates.serial, EXCLUDED.serial), " +
                "subject = COALESCE(certificates.subject, EXCLUDED.subject), " +
                "issuer = COALESCE(certificates.issuer, EXCLUDED.issuer), " +
                "common_name = COALESCE(certificates.common_name, EXCLUDED.common_name), " +
                "subject_alternative_names = COALESCE(certificates.subject_alternative_names, EXCLUDED.subject_alternative_names), " +
                "san_text = COALESCE(certificates.san_text, EXCLUDED.san_text), " +
                "not_before = COALESCE(certificates.not_before, EXCLUDED.not_before), " +
                "not_after = COALESCE(certificates.not_after, EXCLUDED.not_after), " +
                "is_ca = COALESCE(certificates.is_ca, EXCLUDED.is_ca), " +
                "self_signed = COALESCE(certificates.self_signed, EXCLUDED.self_signed), " +
                "public_key_algorithm = COALESCE(certificates.public_key_algorithm, EXCLUDED.public_key_algorithm), " +
                "public_key_bits = COALESCE(certificates.public_key_bits, EXCLUDED.public_key_bits), " +
                "signature_algorithm = COALESCE(certificates.signature_algorithm, EXCLUDED.signature_algorithm), " +
                "extended_key_usage = COALESCE(certificates.extended_key_usage, EXCLUDED.extended_key_usage), " +
                "subject_key_identifier = COALESCE(certificates.subject_key_identifier, EXCLUDED.subject_key_identifier), " +
                "authority_key_identifier = COALESCE(certificates.authority_key_identifier, EXCLUDED.authority_key_identifier)";

    /** Parses the DER bytes and upserts the certificate row. Returns the parsed details. */
    public static CertificateDetails upsert(final Handle handle, final byte[] der, final DateTime seenAt) {
        // When the JDK cannot decode the bytes, parse does not throw: it returns details holding
        // only the digests, empty lists and parse_error, so such bytes are still stored under
        // their SHA-256.
        final CertificateDetails details = CertificateParser.parse(der);

        // der and seen_at are bound here rather than in bindDetails because they come from the
        // method arguments, not from CertificateDetails.
        bindDetails(handle.createUpdate(UPSERT), details)
                .bind("der", der)
                .bind("seen_at", seenAt)
                .execute();

        // The details are returned even when parse_error is set, so callers should check it before
        // relying on the certificate fields.
        return details;
    }

    private static Update bindDetails(final Update update, final CertificateDetails d) {
        return update
                .bind("sha256", d.sha256())
                .bind("sha1", d.sha1())
                .bind("parse_error", d.parseError())
                .bind("version", d.version())
                .bind("serial", d.serial())
                .bind("subject", d.subject())
                .bind("issuer", d.issuer())
                .bind("common_name", d.commonName())
                .bindBySqlType("subject_alternative_names", d.subjectAlternativeNames().toArray(new String[0]), java.sql.Types.ARRAY)
                .bind("san_text", d.subjectAlternativeNames().isEmpty() ? null : String.join(" ", d.subjectAlternativeNames()))
                .bind("not_before", d.notBefore())
                .bind("not_after", d.notAfter())
                .bind("is_ca", d.isCa())
                .bind("self_signed", d.selfSigned())
                .bind("public_key_algorithm", d.publicKeyAlgorithm())
                .bind("public_key_bits", d.publicKeyBits())
                .bind("signature_algorithm", d.signatureAlgorithm())
                .bindBySqlType("extended_key_usage", d.extendedKeyUsage().toArray(new String[0]), java.sql.Types.ARRAY)
                .bind("subject_key_identifier", d.subjectKeyIdentifier())
                .bind("authority_key_identifier", d.authorityKeyIdentifier());
    }

}

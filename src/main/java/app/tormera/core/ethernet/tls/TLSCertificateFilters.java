/*
 * Translates a filter on a named TLS certificate field into a SQL fragment through the FilterSql
 * helpers, choosing string, boolean or numeric matching per field. Column references assume the
 * surrounding query aliases the certificate table as c and its references as refs.
 */
package app.tormera.core.ethernet.tls;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class TLSCertificateFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator fieldFilterTemplate) {
        switch (fieldName) {
            case "fingerprint_sha256" -> {
                // Digests are stored as bytes, so they are hex-encoded to be matched as lowercase
                // hex text.
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "encode(c.sha256, 'hex')", fieldFilterTemplate), "");
            }
            case "fingerprint_sha1" -> {
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "encode(c.sha1, 'hex')", fieldFilterTemplate), "");
            }
            case "subject" -> {
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "c.subject", fieldFilterTemplate), "");
            }
            case "issuer" -> {
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "c.issuer", fieldFilterTemplate), "");
            }
            case "common_name" -> {
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "c.common_name", fieldFilterTemplate), "");
            }
            case "subject_alternative_names" -> {
                // Matches against san_text, the space-joined copy written by CertificateStore,
                // rather than the array column.
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "c.san_text", fieldFilterTemplate), "");
            }
            case "is_ca" -> {
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "c.is_ca", fieldFilterTemplate), "");
            }
            case "self_signed" -> {
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "c.self_signed", fieldFilterTemplate), "");
            }
            case "expired" -> {
                // Expiry is worked out at query time from not_after and NOW(), so the same row can
                // change from not expired to expired between queries without any write.
                return GeneratedSql.create(FilterSql.booleanMatch(bindId, "(c.not_after < NOW())", fieldFilterTemplate), "");
            }
            case "public_key_algorithm" -> {
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "c.public_key_algorithm", fieldFilterTemplate), "");
            }
            case "public_key_bits" -> {
                return GeneratedSql.create(FilterSql.numericMatch(bindId, "c.public_key_bits", fieldFilterTemplate), "");
            }
            case "signature_algorithm" -> {
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "c.signature_algorithm", fieldFilterTemplate), "");
            }
            case "session_count" -> {
                // Aggregate filter; goes into the second part of the generated SQL.
                return GeneratedSql.create("", FilterSql.numericMatch(bindId, "COUNT(DISTINCT refs.reference_key)", fieldFilterTemplate));
            }
            case "source" -> {
                return GeneratedSql.create(FilterSql.stringMatch(bindId, "refs.source", fieldFilterTemplate), "");
            }
        }

        // Any field not listed above throws rather than being ignored, so a new filterable field
        // needs its own case here.
        throw new RuntimeException("Unknown field name [" + fieldName + "].");
    }

}

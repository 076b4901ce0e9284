/*
 * Maps one JDBC row of certificate columns into a TLSChainCertificateEntry. It borrows the
 * null-aware readers of TLSSessionEntryMapper so that missing numbers, flags and timestamps become
 * null rather than 0 or false.
 */
package app.tormera.core.ethernet.tls.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;

public class TLSChainCertificateEntryMapper implements RowMapper<TLSChainCertificateEntry> {

    @Override
    public TLSChainCertificateEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // Text columns pass straight through getString, so SQL NULL stays null. Dates, flags and
        // the key size go through the shared helpers, because getBoolean and getInt alone would
        // report a NULL as false or 0.
        return TLSChainCertificateEntry.builder()
                .sha256(rs.getString("sha256"))
                // parsed = the certificate row has a parsed_at timestamp and no recorded parse error.
                .parsed(rs.getTimestamp("parsed_at") != null && rs.getString("parse_error") == null)
                .subject(rs.getString("subject"))
                .issuer(rs.getString("issuer"))
                .commonName(rs.getString("common_name"))
                .notBefore(TLSSessionEntryMapper.nullableDateTime(rs, "not_before"))
                .notAfter(TLSSessionEntryMapper.nullableDateTime(rs, "not_after"))
                .isCa(TLSSessionEntryMapper.nullableBoolean(rs, "is_ca"))
                .selfSigned(TLSSessionEntryMapper.nullableBoolean(rs, "self_signed"))
                .publicKeyAlgorithm(rs.getString("public_key_algorithm"))
                .publicKeyBits(TLSSessionEntryMapper.nullableInt(rs, "public_key_bits"))
                .signatureAlgorithm(rs.getString("signature_algorithm"))
                .build();
    }

}

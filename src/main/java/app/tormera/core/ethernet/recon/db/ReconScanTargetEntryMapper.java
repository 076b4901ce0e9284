/*
 * JDBI row mapper that builds a ReconScanTargetEntry from one result-set row, reading each column
 * by name.
 */
package app.tormera.core.ethernet.recon.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class ReconScanTargetEntryMapper implements RowMapper<ReconScanTargetEntry> {

    @Override
    public ReconScanTargetEntry map(ResultSet rs, StatementContext ctx) throws SQLException {
        // getInt() returns 0 for SQL NULL, so wasNull() tells a missing port apart.
        int port = rs.getInt("target_port");
        // Must run right after getInt and before any other getter, because wasNull reports only
        // the last column read. A NULL gives port 0 with portNull true, so the entry gets null,
        // while a stored 0 stays 0.
        boolean portNull = rs.wasNull();

        return ReconScanTargetEntry.create(
                rs.getLong("id"),
                rs.getLong("scan_id"),
                rs.getString("target_address"),
                portNull ? null : port,
                rs.getString("outcome"),
                rs.getLong("probe_count"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen"))
        );
    }

}

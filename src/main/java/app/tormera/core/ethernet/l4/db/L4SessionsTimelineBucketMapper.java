/*
 * Turns one JDBI result row into a timeline bucket by reading the bucket, sessions and bytes
 * columns by name.
 */
package app.tormera.core.ethernet.l4.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class L4SessionsTimelineBucketMapper implements RowMapper<L4SessionsTimelineBucket> {

    @Override
    public L4SessionsTimelineBucket map(ResultSet rs, StatementContext ctx) throws SQLException {
        // The query must return columns named exactly bucket, sessions and bytes; JDBC getLong
        // yields 0 for a SQL NULL count.
        return L4SessionsTimelineBucket.create(
                new DateTime(rs.getTimestamp("bucket")),
                rs.getLong("sessions"),
                rs.getLong("bytes")
        );
    }

}

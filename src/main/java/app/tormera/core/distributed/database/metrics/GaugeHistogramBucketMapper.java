/*
 * Maps one row of a bucketed gauge query to a GaugeHistogramBucket by column name. JDBC getDouble
 * returns 0.0 for a SQL NULL, so a missing aggregate reads as zero.
 */
package app.tormera.core.distributed.database.metrics;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;
import org.joda.time.DateTime;

public class GaugeHistogramBucketMapper implements RowMapper<GaugeHistogramBucket> {

    @Override
    public GaugeHistogramBucket map(ResultSet rs, StatementContext ctx) throws SQLException {
        return GaugeHistogramBucket.create(
                new DateTime(rs.getTimestamp("bucket")),
                rs.getDouble("sum"),
                rs.getDouble("average"),
                rs.getDouble("maximum"),
                rs.getDouble("minimum")
        );
    }

}

/*
 * Maps one row from a JDBI query into a NumberNumberNumberAggregationResult by reading the columns
 * named key, value1 and value2 as longs.
 */
package app.tormera.core.database.generic;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;

public class NumberNumberNumberAggregationResultMapper implements RowMapper<NumberNumberNumberAggregationResult> {

    @Override
    public NumberNumberNumberAggregationResult map(ResultSet rs, StatementContext ctx) throws SQLException {
        // The query must alias its columns exactly as key, value1 and value2. JDBC getLong returns
        // 0 for SQL NULL, so a NULL column arrives as 0.
        return NumberNumberNumberAggregationResult.create(
                rs.getLong("key"),
                rs.getLong("value1"),
                rs.getLong("value2")
        );
    }
}

package app.tormera.core.util.filters;

import com.google.auto.value.AutoValue;

/**
 * The SQL of one filter condition: a row condition for the WHERE clause, or a condition on
 * aggregates that goes after the grouping. One of the two is usually empty.
 */
@AutoValue
public abstract class GeneratedSql {

    public abstract String whereSql();

    public abstract String havingSql();

    public static GeneratedSql create(String whereSql, String havingSql) {
        return new AutoValue_GeneratedSql(whereSql, havingSql);
    }

}

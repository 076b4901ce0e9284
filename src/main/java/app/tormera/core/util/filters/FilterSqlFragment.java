package app.tormera.core.util.filters;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * All filter conditions of a query, ready to splice and bind. whereSql() and havingSql() are each
 * either empty or a series of "AND (condition) " parts, so they continue a WHERE clause (or a
 * "WHERE TRUE" over grouped rows) and end in whitespace. bindings() holds the values under the
 * parameter names the SQL uses; they all start with "filter_", so they never meet the host query's
 * own parameters.
 */
@AutoValue
public abstract class FilterSqlFragment {

    public abstract String whereSql();

    public abstract String havingSql();

    public abstract ImmutableMap<String, Object> bindings();

    public static FilterSqlFragment create(String whereSql, String havingSql, Map<String, Object> bindings) {
        return new AutoValue_FilterSqlFragment(whereSql, havingSql, ImmutableMap.copyOf(bindings));
    }

}

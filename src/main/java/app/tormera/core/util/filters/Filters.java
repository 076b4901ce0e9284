package app.tormera.core.util.filters;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Filter conditions by field name. A row is selected when it meets every condition of every field;
 * no conditions select everything. Built by FilterParser from the filters query parameter.
 */
@AutoValue
public abstract class Filters {

    /**
     * One condition on a field. The value is a String, a Long or Double for numeric operators, or
     * null for operators that take no value.
     */
    public record Condition(FilterOperator operator, @Nullable Object value) {
    }

    public abstract ImmutableMap<String, ImmutableList<Condition>> fields();

    public static Filters create(Map<String, List<Condition>> fields) {
        ImmutableMap.Builder<String, ImmutableList<Condition>> copy = ImmutableMap.builder();
        fields.forEach((field, conditions) -> copy.put(field, ImmutableList.copyOf(conditions)));
        return new AutoValue_Filters(copy.build());
    }

}

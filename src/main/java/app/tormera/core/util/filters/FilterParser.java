package app.tormera.core.util.filters;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

/**
 * Reads the filters query parameter. It is a JSON object that maps each field name to a list of
 * conditions:
 *
 * <pre>
 * {"domain": [{"operator": "ENDS_WITH", "value": ".example.org"}],
 *  "query_count": [{"operator": "GREATER_THAN", "value": 100},
 *                  {"operator": "SMALLER_THAN", "value": 5000}],
 *  "client_mac": [{"operator": "IS_NOT_NULL"}]}
 * </pre>
 *
 * <ul>
 *   <li>A row is selected when it meets every condition: the fields are ANDed, and so are the
 *       conditions of one field.</li>
 *   <li>{@code operator} is the name of a {@link FilterOperator}. The field names are those of the
 *       list that is filtered; an unknown one is refused when the SQL is generated.</li>
 *   <li>{@code value} is text or a number. The numeric operators (EQUALS_NUMERIC,
 *       NOT_EQUALS_NUMERIC, GREATER_THAN, SMALLER_THAN) take a number or numeric text, the LENGTH_*
 *       operators a whole number, every other operator text (a number or boolean is taken as its
 *       text, so {@code true} works for boolean fields). IS_NULL, IS_NOT_NULL, IS_EMPTY,
 *       IS_NOT_EMPTY, IS_PRIVATE, IS_NOT_PRIVATE, IS_CGNAT and IS_NOT_CGNAT take no value.</li>
 *   <li>A null or blank parameter means no filtering.</li>
 * </ul>
 */
public class FilterParser {

    private static final JsonMapper MAPPER = JsonMapper.builder().build();

    /**
     * @throws IllegalArgumentException if the parameter is not of the form above
     */
    public static Filters parseFiltersQueryParameter(@Nullable String parameter) {
        Map<String, List<Filters.Condition>> fields = Maps.newLinkedHashMap();
        if (parameter == null || parameter.isBlank()) {
            return Filters.create(fields);
        }

        JsonNode root;
        try {
            root = MAPPER.readTree(parameter);
        } catch (JacksonException e) {
            throw new IllegalArgumentException("Filters are not valid JSON.", e);
        }
        if (root == null || !root.isObject()) {
            throw new IllegalArgumentException("Filters must be a JSON object of field names.");
        }

        for (Map.Entry<String, JsonNode> field : root.properties()) {
            if (!field.getValue().isArray()) {
                throw new IllegalArgumentException("Filters of field [" + field.getKey() + "] must be a list.");
            }
            List<Filters.Condition> conditions = Lists.newArrayList();
            for (JsonNode condition : field.getValue()) {
                conditions.add(parseCondition(field.getKey(), condition));
            }
            fields.put(field.getKey(), conditions);
        }

        return Filters.create(fields);
    }

    private static Filters.Condition parseCondition(String field, JsonNode condition) {
        JsonNode operatorNode = condition.get("operator");
        if (!condition.isObject() || operatorNode == null || !operatorNode.isString()) {
            throw new IllegalArgumentException("A condition of field [" + field + "] has no operator.");
        }

        FilterOperator operator;
        try {
            operator = FilterOperator.valueOf(operatorNode.stringValue());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown filter operator [" + operatorNode.stringValue() + "].");
        }

        if (operator.valueType() == FilterOperator.ValueType.NONE) {
            return new Filters.Condition(operator, null);
        }

        JsonNode value = condition.get("value");
        if (value == null || !(value.isString() || value.isNumber() || value.isBoolean())) {
            throw new IllegalArgumentException("Operator [" + operator + "] of field [" + field + "] needs a text or number value.");
        }

        String text = value.asString().trim();
        return switch (operator.valueType()) {
            case NUMBER -> new Filters.Condition(operator, number(text, field));
            case LENGTH -> {
                if (!(number(text, field) instanceof Long length) || length < 0 || length > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("Length filter of field [" + field + "] needs a whole number.");
                }
                yield new Filters.Condition(operator, String.valueOf(length));
            }
            default -> new Filters.Condition(operator, value.isString() ? value.stringValue() : text);
        };
    }

    /**
     * A Long for whole numbers, else a Double.
     */
    private static Number number(String text, String field) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(text);
                if (Double.isFinite(d)) {
                    return d;
                }
            } catch (NumberFormatException ignored) {
                // Reported below.
            }
            throw new IllegalArgumentException("Filter of field [" + field + "] needs a number, not [" + text + "].");
        }
    }

}

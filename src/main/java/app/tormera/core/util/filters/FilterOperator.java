package app.tormera.core.util.filters;

/**
 * The operators of one filter condition. Each says what kind of value it compares with: text, a
 * number, or none at all. FilterSql binds the value accordingly, so a provider's SQL can compare a
 * numeric operator's parameter with a number column without a cast.
 */
public enum FilterOperator {

    EQUALS(ValueType.TEXT),
    NOT_EQUALS(ValueType.TEXT),
    EQUALS_NUMERIC(ValueType.NUMBER),
    NOT_EQUALS_NUMERIC(ValueType.NUMBER),
    GREATER_THAN(ValueType.NUMBER),
    SMALLER_THAN(ValueType.NUMBER),
    REGEX_MATCH(ValueType.TEXT),
    NOT_REGEX_MATCH(ValueType.TEXT),
    CONTAINS(ValueType.TEXT),
    NOT_CONTAINS(ValueType.TEXT),
    STARTS_WITH(ValueType.TEXT),
    ENDS_WITH(ValueType.TEXT),
    LENGTH_EQUALS(ValueType.LENGTH),
    LENGTH_GREATER_THAN(ValueType.LENGTH),
    LENGTH_SMALLER_THAN(ValueType.LENGTH),
    IS_NULL(ValueType.NONE),
    IS_NOT_NULL(ValueType.NONE),
    IS_EMPTY(ValueType.NONE),
    IS_NOT_EMPTY(ValueType.NONE),
    IN_CIDR(ValueType.TEXT),
    NOT_IN_CIDR(ValueType.TEXT),
    IS_PRIVATE(ValueType.NONE),
    IS_NOT_PRIVATE(ValueType.NONE),
    IS_CGNAT(ValueType.NONE),
    IS_NOT_CGNAT(ValueType.NONE);

    /**
     * TEXT values are bound as strings, NUMBER values as Long or Double, LENGTH values as the text
     * of a whole number (the SQL casts them to int), and NONE operators bind nothing.
     */
    enum ValueType {
        TEXT, NUMBER, LENGTH, NONE
    }

    private final ValueType valueType;

    FilterOperator(ValueType valueType) {
        this.valueType = valueType;
    }

    ValueType valueType() {
        return valueType;
    }

}

package app.tormera.core.util.filters;

/**
 * Turns one filter condition on a named field into SQL over a fixed column expression. The value is
 * not in the SQL: it is referenced as the named parameter :bindId, which FilterSql binds.
 */
public interface SqlFilterProvider {

    /**
     * @throws RuntimeException for an unknown field name or an operator the field does not support
     */
    GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator);

}

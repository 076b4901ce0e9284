/*
 * Turns one filter on a finding field into an SQL condition string, leaving the value as the named
 * parameter bindId for the caller to bind. Plain columns go straight to the shared FilterSql
 * matchers. The two target fields search the f.targets JSON array through EXISTS sub-queries built
 * by any and none. The text refers to the aliases p and f, so the enclosing query must define
 * both.
 */
package app.tormera.core.ethernet.segmentation.filters;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class FindingFilters implements SqlFilterProvider {

    /**
     * Ends in "WHERE " so that appending TRUE yields one row per array element; the IS_NULL and
     * IS_NOT_NULL cases use it that way.
     */
    private static final String TARGETS = "SELECT 1 FROM jsonb_array_elements(f.targets) AS elem WHERE ";
    /**
     * ->> reads each element's field as text, so it is cast to inet or int before the matchers
     * compare it.
     */
    private static final String TARGET_ADDRESS = "(elem ->> 'address')::inet";
    private static final String TARGET_PORT = "(elem ->> 'port')::int";

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        return switch (fieldName) {
            case "policy_name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "p.name", operator), "");
            case "finding_class" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "f.finding_class", operator), "");
            case "source_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "f.source_address", operator), "");
            case "source_asn" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "f.source_asn", operator), "");
            case "source_country_code" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "f.source_country_code", operator), "");
            case "target_address" -> GeneratedSql.create(targetAddressMatch(bindId, operator), "");
            case "target_port" -> GeneratedSql.create(targetPortMatch(bindId, operator), "");
            case "audit" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "f.audit", operator), "");
            case "session_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "f.session_count", operator), "");
            case "target_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "f.target_count", operator), "");
            // Any field not listed here is rejected with an unchecked exception rather than
            // ignored.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

    private static String targetAddressMatch(final String bindId, final FilterOperator operator) {
        return switch (operator) {
            case NOT_EQUALS -> none(FilterSql.ipAddressMatch(bindId, TARGET_ADDRESS, FilterOperator.EQUALS));
            case NOT_REGEX_MATCH -> none(FilterSql.ipAddressMatch(bindId, TARGET_ADDRESS, FilterOperator.REGEX_MATCH));
            case NOT_IN_CIDR -> none(FilterSql.ipAddressMatch(bindId, TARGET_ADDRESS, FilterOperator.IN_CIDR));
            case IS_NOT_PRIVATE -> none(FilterSql.ipAddressMatch(bindId, TARGET_ADDRESS, FilterOperator.IS_PRIVATE));
            case IS_NOT_CGNAT -> none(FilterSql.ipAddressMatch(bindId, TARGET_ADDRESS, FilterOperator.IS_CGNAT));
            // jsonb_array_elements gives no rows for an empty or NULL array, so IS_NULL means the
            // finding has no targets at all.
            case IS_NULL -> "NOT EXISTS (" + TARGETS + "TRUE)";
            case IS_NOT_NULL -> "EXISTS (" + TARGETS + "TRUE)";
            default -> any(FilterSql.ipAddressMatch(bindId, TARGET_ADDRESS, operator));
        };
    }

    private static String targetPortMatch(final String bindId, final FilterOperator operator) {
        return switch (operator) {
            case IS_NULL -> "NOT EXISTS (" + TARGETS + "TRUE)";
            case IS_NOT_NULL -> "EXISTS (" + TARGETS + "TRUE)";
            // Only NOT_EQUALS_NUMERIC is inverted for ports; every other numeric operator,
            // including range comparisons, passes through any and holds if at least one target
            // port satisfies it.
            case NOT_EQUALS_NUMERIC -> none(FilterSql.numericMatch(bindId, TARGET_PORT, FilterOperator.EQUALS_NUMERIC));
            default -> any(FilterSql.numericMatch(bindId, TARGET_PORT, operator));
        };
    }

    private static String any(final String condition) {
        return "EXISTS (SELECT 1 FROM jsonb_array_elements(f.targets) AS elem WHERE " + condition + ")";
    }

    private static String none(final String condition) {
        return "NOT EXISTS (SELECT 1 FROM jsonb_array_elements(f.targets) AS elem WHERE " + condition + ")";
    }

}

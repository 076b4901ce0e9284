/*
 * Builds SQL conditions for filtering segments. Name, description and kind are matched directly on
 * alias s, while network and asn are tested against a segment's member rows through correlated
 * EXISTS sub-queries. Each member test asks whether at least one member matches, and negated
 * operators become NOT EXISTS of the positive test, so they mean no member matches.
 */
package app.tormera.core.ethernet.segmentation.filters;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class SegmentFilters implements SqlFilterProvider {

    /**
     * Correlates on s.id and ends in "AND ", so every caller appends exactly one condition before
     * closing the parenthesis.
     */
    private static final String MEMBERS = "SELECT 1 FROM segmentation_segment_members AS m WHERE m.segment_id = s.id AND ";

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "s.name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "s.description", operator), "");
            case "kind" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "s.kind", operator), "");
            case "network" -> GeneratedSql.create(networkMatch(bindId, operator), "");
            case "asn" -> GeneratedSql.create(asnMatch(bindId, operator), "");
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

    private static String networkMatch(final String bindId, final FilterOperator operator) {
        return switch (operator) {
            case EQUALS -> "EXISTS (" + MEMBERS + "m.network >>= :" + bindId + "::inet)";
            case NOT_EQUALS -> "NOT EXISTS (" + MEMBERS + "m.network >>= :" + bindId + "::inet)";
            case IN_CIDR -> "EXISTS (" + MEMBERS + "m.network <<= :" + bindId + "::cidr)";
            case NOT_IN_CIDR -> "NOT EXISTS (" + MEMBERS + "m.network <<= :" + bindId + "::cidr)";
            case REGEX_MATCH -> "EXISTS (" + MEMBERS + "m.network::text ~ :" + bindId + ")";
            case NOT_REGEX_MATCH -> "NOT EXISTS (" + MEMBERS + "m.network::text ~ :" + bindId + ")";
            case IS_PRIVATE -> "EXISTS (" + MEMBERS + FilterSql.ipAddressMatch(bindId, "m.network", FilterOperator.IS_PRIVATE) + ")";
            case IS_NOT_PRIVATE -> "NOT EXISTS (" + MEMBERS + FilterSql.ipAddressMatch(bindId, "m.network", FilterOperator.IS_PRIVATE) + ")";
            case IS_CGNAT -> "EXISTS (" + MEMBERS + FilterSql.ipAddressMatch(bindId, "m.network", FilterOperator.IS_CGNAT) + ")";
            case IS_NOT_CGNAT -> "NOT EXISTS (" + MEMBERS + FilterSql.ipAddressMatch(bindId, "m.network", FilterOperator.IS_CGNAT) + ")";
            // A segment with no member networks, including one whose members only carry an asn,
            // counts as IS_NULL.
            case IS_NULL -> "NOT EXISTS (" + MEMBERS + "m.network IS NOT NULL)";
            case IS_NOT_NULL -> "EXISTS (" + MEMBERS + "m.network IS NOT NULL)";
            // Operators outside this list, such as the numeric ones, throw.
            default -> throw new RuntimeException("Invalid operator [" + operator + "] for the networks of a segment.");
        };
    }

    private static String asnMatch(final String bindId, final FilterOperator operator) {
        return switch (operator) {
            case IS_NULL -> "NOT EXISTS (" + MEMBERS + "m.asn IS NOT NULL)";
            case IS_NOT_NULL -> "EXISTS (" + MEMBERS + "m.asn IS NOT NULL)";
            case NOT_EQUALS_NUMERIC -> "NOT EXISTS (" + MEMBERS + "m.asn = :" + bindId + ")";
            // Every other numeric operator is applied to each member asn and holds if any member
            // satisfies it; only NOT_EQUALS_NUMERIC is inverted.
            default -> "EXISTS (" + MEMBERS + FilterSql.numericMatch(bindId, "m.asn", operator) + ")";
        };
    }

}

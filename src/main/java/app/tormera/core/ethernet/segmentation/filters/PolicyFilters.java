/*
 * Builds SQL conditions for filters on policies, reading policy attributes from alias p and
 * finding counts from alias f, and throws on any other field name.
 */
package app.tormera.core.ethernet.segmentation.filters;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class PolicyFilters implements SqlFilterProvider {

    /**
     * COALESCE turns a NULL count into 0, so crossed_findings = 0 also matches a policy whose
     * count is NULL, and ordered comparisons treat it as zero rather than dropping the row.
     */
    public static final String CROSSED_FINDINGS = "COALESCE(f.crossed_findings, 0)";
    public static final String ATTEMPTED_FINDINGS = "COALESCE(f.attempted_findings, 0)";

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "p.name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "p.description", operator), "");
            case "status" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "p.status", operator), "");
            // The two alert flags use the boolean matcher, while name, description and status use
            // the string matcher.
            case "alert_on_connected" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "p.alert_on_connected", operator), "");
            case "alert_on_attempted" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "p.alert_on_attempted", operator), "");
            case "crossed_findings" -> GeneratedSql.create(FilterSql.numericMatch(bindId, CROSSED_FINDINGS, operator), "");
            case "attempted_findings" -> GeneratedSql.create(FilterSql.numericMatch(bindId, ATTEMPTED_FINDINGS, operator), "");
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

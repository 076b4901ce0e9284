/*
 * Turns identity-change finding filter field names into SQL conditions on the columns of
 * assets_identity_change_findings.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class IdentityChangeFindingFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        // mac goes through the MAC address matcher and score through the numeric matcher. Both
        // fingerprints are compared as strings, so operators act on the whole fingerprint text.
        return switch (fieldName) {
            case "mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "mac", operator), "");
            case "score" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "score", operator), "");
            case "previous_fingerprint" ->
                    GeneratedSql.create(FilterSql.stringMatch(bindId, "previous_fingerprint", operator), "");
            case "new_fingerprint" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "new_fingerprint", operator), "");
            // Any other field name throws, so an unknown filter fails the query instead of being
            // ignored.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

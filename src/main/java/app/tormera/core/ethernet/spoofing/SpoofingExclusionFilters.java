/*
 * Maps the fields of the spoofing exclusions list to SQL on spoofing_exclusions. Plain columns go
 * through FilterSql, and the comma-joined types column goes through typeMatch. Each result is a
 * row condition with an empty aggregate part.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filter fields of the spoofing exclusions list, on the columns of spoofing_exclusions.
 */
public class SpoofingExclusionFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "description", operator), "");
            case "enabled" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "enabled", operator), "");
            case "type" -> GeneratedSql.create(typeMatch(bindId, operator), "");
            case "address_cidr" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "address_cidr", operator), "");
            // mac is matched as a plain string, not through macAddressMatch, so the stored text
            // form decides the match.
            case "mac" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "mac", operator), "");
            case "match_count" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "match_count", operator), "");
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

    /**
     * Membership of the bound type in the comma-joined types column, as the recon exclusions match
     * their scan types. A NULL list matches NOT_EQUALS only.
     */
    private static String typeMatch(String bindId, FilterOperator operator) {
        // Wrapping both sides in commas matches whole entries only. Stored "ARP,DNS" becomes
        // ",ARP,DNS," and a bound "DNS" becomes "%,DNS,%", which matches, while "DN" becomes
        // "%,DN,%", which does not. A NULL types column makes the concatenation NULL, which is why
        // each case tests IS NULL explicitly.
        String containsCheck = "(',' || types || ',') LIKE ('%,' || :" + bindId + " || ',%')";
        return switch (operator) {
            case EQUALS -> "(types IS NOT NULL AND " + containsCheck + ")";
            case NOT_EQUALS -> "(types IS NULL OR NOT " + containsCheck + ")";
            // Only EQUALS and NOT_EQUALS are supported for this field; any other operator throws.
            default -> throw new RuntimeException("Invalid operator [" + operator + "] for type field.");
        };
    }

}

/*
 * Turns a user-facing filter field name and operator into a SQL condition on the alerts table,
 * binding the compared value to the named parameter bindId. Plain columns are handled by the
 * FilterSql helpers that match each column's kind: string, IP address, MAC address or number. The
 * attribute field instead uses its own EXISTS subquery over the alert's attribute rows.
 */
package app.tormera.core.detection.alerts;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class DetectionAlertFilters implements SqlFilterProvider {
    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        // Any name not listed falls through to default and throws, so callers may pass only these
        // field names.
        return switch (fieldName) {
            case "status" -> GeneratedSql.create(
                    FilterSql.stringMatch(bindId, "alerts.status", operator), ""
            );
            case "type" -> GeneratedSql.create(
                    FilterSql.stringMatch(bindId, "alerts.detection_type", operator), ""
            );
            case "subsystem" -> GeneratedSql.create(
                    FilterSql.stringMatch(bindId, "alerts.subsystem", operator), ""
            );
            case "details" -> GeneratedSql.create(
                    FilterSql.stringMatch(bindId, "alerts.details", operator), ""
            );
            case "affected_address" -> GeneratedSql.create(
                    FilterSql.ipAddressMatch(bindId, "alerts.affected_address", operator), ""
            );
            case "affected_mac" -> GeneratedSql.create(
                    FilterSql.macAddressMatch(bindId, "alerts.affected_mac", operator), ""
            );
            // Compares against the values of all the alert's attributes, whatever their keys.
            case "attribute" -> GeneratedSql.create(
                    anyAttributeMatch(bindId, operator), ""
            );
            case "reactivations" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, "alerts.reactivations", operator), ""
            );
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

    /**
     * Each case finishes base and closes the parenthesis it opens. For bindId "f0" with EQUALS,
     * the result ends in "... AND aa.attribute_value = :f0)".
     */
    private static String anyAttributeMatch(String bindId, FilterOperator operator) {
        String base = "EXISTS (SELECT 1 FROM detection_alert_attributes AS aa WHERE aa.detection_alert_id = alerts.id AND ";
        switch (operator) {
            case EQUALS -> { return base + "aa.attribute_value = :" + bindId + ")"; }
            // NOT wraps the whole EXISTS, so the alert matches only when none of its attributes
            // equals the value. It also matches when the alert has no attributes at all.
            case NOT_EQUALS -> { return "NOT " + base + "aa.attribute_value = :" + bindId + ")"; }
            case REGEX_MATCH -> { return  base + "aa.attribute_value ~ :" + bindId + ")"; }
            case NOT_REGEX_MATCH ->  { return "NOT " + base + "aa.attribute_value ~ :" + bindId + ")"; }
            // strpos returns a 1-based position, or 0 when the value is absent, so > 0 means the
            // value is contained.
            case CONTAINS ->  { return base + "strpos(aa.attribute_value, :" + bindId + ") > 0)"; }
            case NOT_CONTAINS ->  { return "NOT " + base + "strpos(aa.attribute_value, :" + bindId + ") > 0)"; }
            // The bind appears twice. The prefix is compared literally through left() and
            // char_length, so characters in the value carry no pattern meaning.
            case STARTS_WITH ->  { return base + "left(aa.attribute_value, char_length(:" + bindId + ")) = :" + bindId + ")"; }
            case ENDS_WITH ->  { return base + "right(aa.attribute_value, char_length(:" + bindId + ")) = :" + bindId + ")"; }
            // The bound value is cast to int before it is compared with the character count.
            case LENGTH_EQUALS ->  { return base + "char_length(aa.attribute_value) = :" + bindId + "::int)"; }
            case LENGTH_GREATER_THAN ->  { return base + "char_length(aa.attribute_value) > :" + bindId + "::int)"; }
            case LENGTH_SMALLER_THAN ->  { return base + "char_length(aa.attribute_value) < :" + bindId + "::int)"; }
            case IS_NULL ->  { return "NOT " + base + "1=1)"; } // Matches alerts without any attribute
            case IS_NOT_NULL ->  { return base + "1=1)"; } // This will always just check if ANY attribute exists
        }

        // Reached for any operator the switch does not list; as a statement, the switch need not
        // cover them all.
        throw new RuntimeException("Invalid operator [" + operator + "] for attribute filter.");
    }
}

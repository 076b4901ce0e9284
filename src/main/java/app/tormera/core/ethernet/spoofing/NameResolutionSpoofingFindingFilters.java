/*
 * Translates filter requests on name resolution findings into SQL fragments for four columns,
 * optionally qualified with a table alias. The responder MAC uses the MAC address matcher, the
 * three counts use the numeric matcher, and any other field name throws.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class NameResolutionSpoofingFindingFilters implements SqlFilterProvider {

    private final String prefix;

    public NameResolutionSpoofingFindingFilters() {
        this(null);
    }

    /**
     * With alias f, the columns become f.responder_mac and so on; the no-argument constructor
     * leaves them unqualified.
     */
    public NameResolutionSpoofingFindingFilters(String tableAlias) {
        this.prefix = tableAlias == null ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "responder_mac" -> GeneratedSql.create(
                    FilterSql.macAddressMatch(bindId, prefix + "responder_mac", operator), "");
            case "name_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, prefix + "name_count", operator), "");
            case "response_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, prefix + "response_count", operator), "");
            case "victim_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, prefix + "victim_count", operator), "");
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

/*
 * Turns a filter field name into a SQL condition on ARP spoofing findings. It picks IP, MAC or
 * numeric matching by column and puts an optional table alias in front of the column name.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class ArpSpoofingFindingFilters implements SqlFilterProvider {

    /**
     * Either empty or the alias plus a dot, so "f" turns "address" into "f.address" and no alias
     * leaves the bare column.
     */
    private final String prefix;

    public ArpSpoofingFindingFilters() {
        this(null);
    }

    public ArpSpoofingFindingFilters(final String tableAlias) {
        this.prefix = tableAlias == null ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(final String bindId,
                                 final String fieldName,
                                 final FilterOperator operator) {
        // Each of the six known fields maps to a column of the same name; any other name throws,
        // so callers must offer only these fields for filtering.
        switch (fieldName) {
            case "address":
                    return GeneratedSql.create(FilterSql.ipAddressMatch(bindId, prefix + "address", operator), "");
            case "spoofer_mac":
                    return GeneratedSql.create(FilterSql.macAddressMatch(bindId, prefix + "spoofer_mac", operator), "");
            case "owner_mac":
                    return GeneratedSql.create(FilterSql.macAddressMatch(bindId, prefix + "owner_mac", operator), "");
            case "claim_count":
                    return GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "claim_count", operator), "");
            case "unsolicited_count":
                    return GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "unsolicited_count", operator), "");
            case "victim_count":
                    return GeneratedSql.create(FilterSql.numericMatch(bindId, prefix + "victim_count", operator), "");
            default:
                    throw new RuntimeException("Unknown field name [" + fieldName + "].");
        }
    }

}

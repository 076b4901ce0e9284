/*
 * Turns a filter on a DNS spoofing finding field into a SQL fragment. The server address uses IP
 * matching, the spoofer and owner MACs use MAC matching, and the count fields use numeric
 * matching, each built by FilterSql from the bind id and operator.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class DnsSpoofingFindingFilters implements SqlFilterProvider {

    /**
     * Empty when no alias is given, otherwise the alias plus a dot, so alias f gives
     * f.server_address.
     */
    private final String prefix;

    public DnsSpoofingFindingFilters() {
        this(null);
    }

    public DnsSpoofingFindingFilters(String tableAlias) {
        this.prefix = tableAlias == null ? "" : tableAlias + ".";
    }

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        // Only the seven listed columns can be filtered, and each passes an empty second argument
        // to GeneratedSql.create.
        return switch (fieldName) {
            case "server_address" -> GeneratedSql.create(
                    FilterSql.ipAddressMatch(bindId, prefix + "server_address", operator), "");
            case "spoofer_mac" -> GeneratedSql.create(
                    FilterSql.macAddressMatch(bindId, prefix + "spoofer_mac", operator), "");
            case "owner_mac" -> GeneratedSql.create(
                    FilterSql.macAddressMatch(bindId, prefix + "owner_mac", operator), "");
            case "forged_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, prefix + "forged_count", operator), "");
            case "won_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, prefix + "won_count", operator), "");
            case "name_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, prefix + "name_count", operator), "");
            case "victim_count" -> GeneratedSql.create(
                    FilterSql.numericMatch(bindId, prefix + "victim_count", operator), "");
            // Any other field name throws instead of being ignored.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

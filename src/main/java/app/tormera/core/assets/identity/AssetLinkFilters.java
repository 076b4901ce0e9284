/*
 * Turns asset-link filter field names into SQL conditions using the shared FilterSql helpers. Each
 * result is wrapped in GeneratedSql with an empty second argument. MAC and tag fields use MAC or
 * tag matching, kind and status use string matching, and confidence uses numeric matching.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class AssetLinkFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(String bindId, String fieldName, FilterOperator operator) {
        return switch (fieldName) {
            case "predecessor_mac" ->
                    GeneratedSql.create(FilterSql.macAddressMatch(bindId, "predecessor_mac", operator), "");
            // Tag filters also target the MAC column: assetTagMatch receives predecessor_mac, and
            // likewise successor_mac below.
            case "predecessor_tag" ->
                    GeneratedSql.create(FilterSql.assetTagMatch(bindId, "predecessor_mac", operator), "");
            case "successor_mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "successor_mac", operator), "");
            case "successor_tag" -> GeneratedSql.create(FilterSql.assetTagMatch(bindId, "successor_mac", operator), "");
            case "kind" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "kind", operator), "");
            case "status" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "status", operator), "");
            case "confidence" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "confidence", operator), "");
            // Any field not listed throws, so every new filterable field needs its own case here.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

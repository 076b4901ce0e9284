/*
 * Maps asset tag filter fields to string matches on the name and description columns of alias t,
 * so the query these conditions go into must name assets_tags t.
 */
package app.tormera.core.assets.tags;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

/**
 * Filters on asset tags, over the columns of alias t (assets_tags).
 */
public class AssetTagFilters implements SqlFilterProvider {

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        return switch (fieldName) {
            case "name" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "t.name", operator), "");
            case "description" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "t.description", operator), "");
            // Any other field throws, so a filter on an unlisted column fails the request.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

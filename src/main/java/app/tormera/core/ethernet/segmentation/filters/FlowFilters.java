/*
 * Maps a flow filter field to an SQL condition on unqualified flow columns. The condition goes
 * into the first part of GeneratedSql for every field except sessions, which fills only the second
 * part and leaves the first empty.
 */
package app.tormera.core.ethernet.segmentation.filters;

import app.tormera.core.util.filters.FilterOperator;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

public class FlowFilters implements SqlFilterProvider {

    /**
     * The sessions filter compares the sum of both columns, so a flow row with sessions 3 and
     * continued 2 is matched as 5.
     */
    public static final String SESSIONS = "(sessions + continued)";

    @Override
    public GeneratedSql buildSql(final String bindId, final String fieldName, final FilterOperator operator) {
        return switch (fieldName) {
            case "source_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "source_address", operator), "");
            case "destination_address" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "destination_address", operator), "");
            case "source_asn" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "source_asn", operator), "");
            case "destination_asn" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "destination_asn", operator), "");
            case "source_country_code" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "source_country_code", operator), "");
            case "destination_country_code" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "destination_country_code", operator), "");
            case "l4_type" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "l4_type", operator), "");
            // The field is called port but always compares destination_port; source ports cannot
            // be filtered through this provider.
            case "port" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "destination_port", operator), "");
            case "protocol" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "protocol", operator), "");
            case "outcome" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "outcome", operator), "");
            // Matched in the second SQL part, unlike the other fields
            case "sessions" -> GeneratedSql.create("", FilterSql.numericMatch(bindId, SESSIONS, operator));
            // Unrecognised field names throw a RuntimeException that names the field.
            default -> throw new RuntimeException("Unknown field name [" + fieldName + "].");
        };
    }

}

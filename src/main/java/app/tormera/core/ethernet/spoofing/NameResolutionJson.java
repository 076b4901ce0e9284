/*
 * Parses the JSON columns of name resolution response rows into string lists and victim reports,
 * and serializes objects back to JSON. All calls share one mapper that writes Joda date-times as
 * text rather than as numeric timestamps. Null or blank input returns an empty mutable list
 * without parsing.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.rest.resources.taps.reports.tables.nameres.NameResolutionVictimReport;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.List;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.cfg.DateTimeFeature;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.datatype.joda.JodaModule;

public class NameResolutionJson {

    /**
     * Shared by every call; the Joda module lets DateTime fields of victim reports be read and
     * written.
     */
    private static final ObjectMapper OM = JsonMapper.builder()
            .addModule(new JodaModule())
            .disable(DateTimeFeature.WRITE_DATES_AS_TIMESTAMPS)
            .build();

    public static String toJson(Object object) {
        return OM.writeValueAsString(object);
    }

    /**
     * Otherwise the input must be a JSON array of strings; a parse error is not caught here and
     * reaches the caller.
     */
    public static List<String> parseStrings(@Nullable String json) {
        if (json == null || json.isBlank()) {
            return Lists.newArrayList();
        }
        return OM.readValue(json, new TypeReference<List<String>>() {});
    }

    /**
     * Accepts a single object, an array, or arrays nested in arrays, and flattens each object into
     * one list in document order; for example [{...}, [{...}], 5] yields two reports.
     */
    public static List<NameResolutionVictimReport> parseVictims(@Nullable String json) {
        final List<NameResolutionVictimReport> result = Lists.newArrayList();

        if (json == null || json.isBlank()) {
            return result;
        }

        collect(OM.readTree(json), result);
        return result;
    }

    private static void collect(JsonNode node, List<NameResolutionVictimReport> into) {
        if (node == null || node.isNull()) {
            return;
        }

        if (node.isArray()) {
            for (JsonNode child : node) {
                collect(child, into);
            }
            return;
        }

        // Scalar values are ignored.
        if (node.isObject()) {
            into.add(OM.treeToValue(node, NameResolutionVictimReport.class));
        }
    }

}

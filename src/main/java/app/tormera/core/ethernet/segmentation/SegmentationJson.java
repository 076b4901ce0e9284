/*
 * Parses JSON text into policy rules and finding targets with one shared ObjectMapper. The list
 * parsers return an empty mutable list for null or blank input instead of failing; malformed JSON
 * still throws.
 */
package app.tormera.core.ethernet.segmentation;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.List;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

public class SegmentationJson {

    private static final ObjectMapper OM = new ObjectMapper();

    public static PolicyRule parseRule(String json) {
        return OM.readValue(json, PolicyRule.class);
    }

    public static List<PolicyRule> parseRules(@Nullable String json) {
        if (json == null || json.isBlank()) {
            return Lists.newArrayList();
        }
        // The anonymous TypeReference takes its element type from the method's return type, so
        // Jackson builds PolicyRule elements rather than maps.
        return OM.readValue(json, new TypeReference<>() {});
    }

    public static List<Finding.Target> parseTargets(@Nullable String json) {
        if (json == null || json.isBlank()) {
            return Lists.newArrayList();
        }
        return OM.readValue(json, new TypeReference<>() {});
    }

}

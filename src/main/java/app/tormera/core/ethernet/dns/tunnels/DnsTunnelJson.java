/*
 * Writes values as JSON and reads JSON text back into string lists, string-to-long maps or UUID
 * lists, all through one shared Jackson ObjectMapper. Null or blank input returns a new empty
 * mutable collection and is never parsed.
 */
package app.tormera.core.ethernet.dns.tunnels;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

/**
 * JSON helpers for the DNS tunnel detection.
 */
public class DnsTunnelJson {

    private static final ObjectMapper OM = new ObjectMapper();

    public static String toJson(Object value) {
        return OM.writeValueAsString(value);
    }

    public static List<String> parseStrings(@Nullable String json) {
        if (json == null || json.isBlank()) {
            return Lists.newArrayList();
        }
        return OM.readValue(json, new TypeReference<List<String>>() {});
    }

    public static Map<String, Long> parseCounts(@Nullable String json) {
        if (json == null || json.isBlank()) {
            return Maps.newLinkedHashMap();
        }
        return OM.readValue(json, new TypeReference<Map<String, Long>>() {});
    }

    /**
     * Builds on parseStrings, so null or blank input gives an empty list; each element goes
     * through UUID.fromString, which throws IllegalArgumentException on a malformed string and so
     * fails the whole call.
     */
    public static List<UUID> parseUuids(@Nullable String json) {
        final List<UUID> result = Lists.newArrayList();
        for (String s : parseStrings(json)) {
            result.add(UUID.fromString(s));
        }
        return result;
    }

}

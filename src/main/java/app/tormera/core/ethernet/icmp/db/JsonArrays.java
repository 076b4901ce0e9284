/*
 * Converts lists to and from JSON array text: strings and uuids parse text into new mutable lists,
 * and toJson writes text; parse failures in strings surface as the checked SQLException.
 */
package app.tormera.core.ethernet.icmp.db;

import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

/**
 * Small helpers for (de)serializing lists stored as JSON array text.
 */
public class JsonArrays {

    /**
     * ObjectMapper is thread-safe once configured, so one static instance serves every call.
     */
    private static final ObjectMapper OM = new ObjectMapper();

    public static List<String> strings(String json) throws SQLException {
        // Null or blank text returns an empty mutable list instead of failing, so both null and "
        // " become [].
        if (json == null || json.isBlank()) {
            return Lists.newArrayList();
        }
        try {
            return OM.readValue(json, new TypeReference<List<String>>() {});
        } catch (Exception e) {
            // Jackson's exceptions are unchecked, so catching Exception here turns every parse
            // error into a SQLException.
            throw new SQLException("Could not parse JSON array.", e);
        }
    }

    public static List<UUID> uuids(String json) throws SQLException {
        List<UUID> result = Lists.newArrayList();
        for (String s : strings(json)) {
            // A malformed element makes UUID.fromString throw IllegalArgumentException, which is
            // not wrapped in SQLException.
            result.add(UUID.fromString(s));
        }
        return result;
    }

    public static String toJson(List<?> values) {
        try {
            // A list of "a" and "b" becomes ["a","b"]; any failure is rethrown as an unchecked
            // RuntimeException.
            return OM.writeValueAsString(values);
        } catch (Exception e) {
            throw new RuntimeException("Could not serialize JSON array.", e);
        }
    }

}

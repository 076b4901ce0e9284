/*
 * Helper shared by the row mappers in this package that turns a JSON array of UUID strings into a
 * list of UUIDs. Any parse failure is reported as an SQLException so callers can rethrow it from
 * their mapping methods.
 */
package app.tormera.core.ethernet.spoofing.db;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

public class SpoofingMapperTools {

    /**
     * A single shared Jackson mapper; it is only used for reads and is never reconfigured, so
     * sharing it across threads is fine.
     */
    private static final ObjectMapper OM = new ObjectMapper();

    public static List<UUID> parseTaps(@Nullable String json) throws SQLException {
        List<UUID> taps = Lists.newArrayList();
        // Null or blank text yields an empty mutable list rather than null.
        if (json == null || json.isBlank()) {
            return taps;
        }

        try {
            // The anonymous TypeReference infers List<String> from the assignment, so a JSON array
            // of strings such as two UUID texts becomes a two-element list.
            List<String> parsed = OM.readValue(json, new TypeReference<>() {});
            for (String t : parsed) {
                // A malformed UUID string or a JSON null element makes fromString throw, which the
                // catch below handles.
                taps.add(UUID.fromString(t));
            }
        } catch (Exception e) {
            // Every failure, whether non-array JSON or a bad element, is wrapped here; the partly
            // filled list is discarded and never returned.
            throw new SQLException("Could not parse tap UUIDs.", e);
        }

        return taps;
    }

}

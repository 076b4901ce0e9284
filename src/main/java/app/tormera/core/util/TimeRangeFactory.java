package app.tormera.core.util;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.json.JsonMapper;

/**
 * Builds time ranges from the time_range query parameter. The parameter is the JSON that the web
 * interface's time range picker produces, in one of three forms:
 *
 * <pre>
 * {"type": "relative", "minutes": 60}                                          the last 60 minutes
 * {"type": "absolute", "from": "2026-01-01T00:00:00Z", "to": "2026-01-02T00:00:00Z"}
 * {"type": "all_time"}
 * </pre>
 */
public class TimeRangeFactory {

    private static final JsonMapper MAPPER = JsonMapper.builder().build();

    private record Picker(@JsonProperty("type") String type,
                          @JsonProperty("minutes") @Nullable Integer minutes,
                          @JsonProperty("from") @Nullable String from,
                          @JsonProperty("to") @Nullable String to) {}

    /**
     * From the epoch to a day ahead of now, so that every stored row falls inside it.
     */
    public static TimeRange allTime() {
        return TimeRange.create(new DateTime(0), DateTime.now().plusDays(1), true);
    }

    /**
     * @throws IllegalArgumentException if the parameter is missing or malformed
     */
    public static TimeRange fromParameter(@Nullable String parameter) {
        if (parameter == null || parameter.isBlank()) {
            throw new IllegalArgumentException("Missing time range.");
        }

        Picker picker;
        try {
            picker = MAPPER.readValue(parameter, Picker.class);
        } catch (JacksonException e) {
            throw new IllegalArgumentException("Invalid time range.", e);
        }

        if (picker.type() == null) {
            throw new IllegalArgumentException("Time range has no type.");
        }

        switch (picker.type()) {
            case "relative" -> {
                if (picker.minutes() == null || picker.minutes() < 1) {
                    throw new IllegalArgumentException("Relative time range needs a positive number of minutes.");
                }
                DateTime now = DateTime.now();
                return TimeRange.create(now.minusMinutes(picker.minutes()), now, false);
            }
            case "absolute" -> {
                if (picker.from() == null || picker.to() == null) {
                    throw new IllegalArgumentException("Absolute time range needs from and to.");
                }
                DateTime from = DateTime.parse(picker.from());
                DateTime to = DateTime.parse(picker.to());
                if (from.isAfter(to)) {
                    throw new IllegalArgumentException("Time range starts after it ends.");
                }
                return TimeRange.create(from, to, false);
            }
            case "all_time" -> {
                return allTime();
            }
            default -> throw new IllegalArgumentException("Unknown time range type [" + picker.type() + "].");
        }
    }

}

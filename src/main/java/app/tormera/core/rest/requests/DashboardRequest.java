/*
 * Maps the JSON body of a dashboard create or update call to an immutable value. Jackson calls
 * create with each named field, and create hands them one by one to the Builder before calling
 * build(). This code enforces no limits on name length, scope, window or widget layout. Every
 * value, including null, is carried over unchanged for the caller to check.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.dashboards.DashboardWidget;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

@Schema(description = "Body for creating or updating a dashboard.")
@AutoValue
public abstract class DashboardRequest {

    @Nullable public abstract String name();

    @Nullable public abstract String description();

    /**
     * A plain string, so any text passes through here, including values outside the scope types
     * the caller accepts.
     */
    @Nullable public abstract String scopeType();

    /**
     * Kept even when the scope type makes no use of it, and null stays distinct from an empty
     * list.
     */
    @Nullable public abstract List<UUID> scopeIds();

    /**
     * Integer rather than int, so an omitted window stays null and the caller can apply its own
     * default instead of receiving 0.
     */
    @Nullable public abstract Integer windowMinutes();

    /**
     * Widget positions, overlaps and duplicate ids are not checked here; the list is passed
     * through as received.
     */
    @Nullable public abstract List<DashboardWidget> widgets();

    /**
     * Does no work beyond copying. With Jackson's default settings, a field absent from the JSON
     * arrives as null.
     */
    @JsonCreator
    public static DashboardRequest create(
            @Schema(description = "Name of the dashboard. Up to 128 characters.", requiredMode = Schema.RequiredMode.REQUIRED)
            @JsonProperty("name") String name,

            @Schema(description = "Optional description of the dashboard.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("description") String description,

            @Schema(description = "Which taps the dashboard reads data from. ALL for every tap, LOCATIONS for all taps at the locations in scope_ids, TAPS for the taps in scope_ids. Defaults to ALL.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("scope_type") String scopeType,

            @Schema(description = "UUIDs of the locations or taps of the scope. Up to 100. Ignored for the scope ALL.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("scope_ids") List<UUID> scopeIds,

            @Schema(description = "Time window of the dashboard in minutes. One of 60, 240, 1440 or 10080. Defaults to 1440.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("window_minutes") Integer windowMinutes,

            @Schema(description = "The widgets of the dashboard, placed on a grid of 12 columns and 6 rows. Up to 24. Each widget has a unique id, a type (STATUS, ALERTS, TAPS, METRIC, CLOCK, LOCATIONS, TEXT or TOPOLOGY), its position x and y, its size w and h and options. All widgets accept the option title, ALERTS and the alert metrics accept the option subsystem (ETHERNET, DOT11 or BLUETOOTH) to only cover the alerts of that subsystem, METRIC needs the option metric, CLOCK needs the option time_zone, an IANA time zone like Europe/Berlin, and TEXT needs the option text, up to 2000 characters that are shown as they are, and accepts the option size (SMALL, MEDIUM or LARGE). TOPOLOGY accepts the options filters, a JSON encoded filter definition as a string with the fields of the TCP/UDP sessions list, internal_level (HOST, SUBNET or TAP), external_level (HOST, NETWORK or COUNTRY) and connections (50, 100 or 250).", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("widgets") List<DashboardWidget> widgets
    ) {
        return DashboardRequest.builder()
                .name(name)
                .description(description)
                .scopeType(scopeType)
                .scopeIds(scopeIds)
                .windowMinutes(windowMinutes)
                .widgets(widgets)
                .build();
    }

    /**
     * Each call returns a new Builder, so a half-filled builder is never shared.
     */
    public static Builder builder() {
        return new AutoValue_DashboardRequest.Builder();
    }

    /**
     * Setters return the Builder, so create can chain all six values before calling build().
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder scopeType(String scopeType);
        public abstract Builder scopeIds(List<UUID> scopeIds);
        public abstract Builder windowMinutes(Integer windowMinutes);
        public abstract Builder widgets(List<DashboardWidget> widgets);

        public abstract DashboardRequest build();
    }

}

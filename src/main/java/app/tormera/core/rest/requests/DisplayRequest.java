/*
 * Turns the JSON body that creates or updates a display into one immutable value. Jackson calls
 * create with fifteen named fields, and create feeds each one into the Builder before calling
 * build(), so the accessors return exactly what the client sent. Nothing here parses the times of
 * day, the time zone, the theme or the networks, checks numeric ranges, or fills in defaults. An
 * omitted field stays null, and all checks and defaults belong to the code that consumes the
 * request.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Every property is nullable and every type is boxed, so a missing JSON field is never confused
 * with zero, false or an empty string.
 */
@Schema(description = "Body for creating or updating a display. A display is a screen that shows dashboards without a user session. It holds the presentation settings of that screen and the dashboards it rotates through.")
@AutoValue
public abstract class DisplayRequest {

    @Nullable public abstract String name();

    /**
     * Holds only a UUID; whether it names a location, and of which tenant, is not checked here.
     */
    @Nullable public abstract UUID locationId();

    /**
     * Order is kept as received, and duplicates or an empty list pass through unchanged.
     */
    @Nullable public abstract List<UUID> dashboards();

    /**
     * Free text rather than an enum, so any spelling or letter case reaches the caller unchanged.
     */
    @Nullable public abstract String theme();

    /**
     * Kept as raw text. A value such as 25:00 is not rejected here, and nothing compares lightFrom
     * with lightUntil.
     */
    @Nullable public abstract String lightFrom();

    @Nullable public abstract String lightUntil();

    /**
     * Not resolved to a zone here, so an unknown name passes through as text.
     */
    @Nullable public abstract String timeZone();

    @Nullable public abstract String clockFormat();

    /**
     * The three integers are boxed so that null means not given. Zero, negative numbers and values
     * outside the documented ranges are all accepted here.
     */
    @Nullable public abstract Integer scalePercent();

    @Nullable public abstract Integer rotationSeconds();

    @Nullable public abstract Integer refreshSeconds();

    /**
     * Each entry is a string that has not yet been parsed as an address or CIDR network, so a
     * malformed entry is carried along with the valid ones.
     */
    @Nullable public abstract List<String> allowedNetworks();

    /**
     * Kept as a Boolean so an omitted value survives as null instead of turning into false.
     */
    @Nullable public abstract Boolean redacted();

    @Nullable public abstract Boolean hideCursor();

    /**
     * A Joda DateTime that carries its own zone; a time already in the past is not rejected here.
     */
    @Nullable public abstract DateTime expiresAt();

    /**
     * Parameters map one to one onto the Builder setters, in the same order. Adding a display
     * setting needs a new accessor, a parameter here, a setter call below and a Builder method.
     */
    @JsonCreator
    public static DisplayRequest create(
            @Schema(description = "Name of the display. Up to 128 characters.", requiredMode = Schema.RequiredMode.REQUIRED)
            @JsonProperty("name") String name,

            @Schema(description = "UUID of the location the screen is at. The location must belong to the same tenant.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("location_id") UUID locationId,

            @Schema(description = "UUIDs of the dashboards the display shows, in rotation order. Up to 25 dashboards of the same tenant.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("dashboards") List<UUID> dashboards,

            @Schema(description = "DARK, LIGHT or SCHEDULED. Defaults to DARK.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("theme") String theme,

            @Schema(description = "Time of day in the format HH:mm at which a SCHEDULED theme switches to light, in the time zone of the display.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("light_from") String lightFrom,

            @Schema(description = "Time of day in the format HH:mm at which a SCHEDULED theme switches back to dark, in the time zone of the display.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("light_until") String lightUntil,

            @Schema(description = "IANA time zone the display renders times in, for example Europe/Berlin. Defaults to UTC.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("time_zone") String timeZone,

            @Schema(description = "H24 or H12. Defaults to H24.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("clock_format") String clockFormat,

            @Schema(description = "Size of the content in percent, between 50 and 200. Defaults to 100.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("scale_percent") Integer scalePercent,

            @Schema(description = "Seconds each dashboard stays on screen when the display shows more than one, between 5 and 3600. Defaults to 30.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("rotation_seconds") Integer rotationSeconds,

            @Schema(description = "Seconds between two requests of the display to Tormera, between 10 and 3600. Defaults to 60.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("refresh_seconds") Integer refreshSeconds,

            @Schema(description = "IP addresses or CIDR networks the display may connect from. Up to 25. Empty or omitted allows every address. Matched against the address of the connection to the node and never against forwarding headers, so behind a reverse proxy this is the address of the proxy.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("allowed_networks") List<String> allowedNetworks,

            @Schema(description = "Whether the display hides addresses and names. A redacted display receives alerts without their details and a topology without addresses and names. Defaults to false for a new display and to the current value on an update.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("redacted") Boolean redacted,

            @Schema(description = "Whether the display hides the mouse pointer. Defaults to false.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("hide_cursor") Boolean hideCursor,

            @Schema(description = "Time after which the display is rejected. Omitted for a display that does not expire.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("expires_at") DateTime expiresAt
    ) {
        return DisplayRequest.builder()
                .name(name)
                .locationId(locationId)
                .dashboards(dashboards)
                .theme(theme)
                .lightFrom(lightFrom)
                .lightUntil(lightUntil)
                .timeZone(timeZone)
                .clockFormat(clockFormat)
                .scalePercent(scalePercent)
                .rotationSeconds(rotationSeconds)
                .refreshSeconds(refreshSeconds)
                .allowedNetworks(allowedNetworks)
                .redacted(redacted)
                .hideCursor(hideCursor)
                .expiresAt(expiresAt)
                .build();
    }

    /**
     * Returns a fresh Builder per call, so no state carries over between requests.
     */
    public static Builder builder() {
        return new AutoValue_DisplayRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder locationId(UUID locationId);
        public abstract Builder dashboards(List<UUID> dashboards);
        public abstract Builder theme(String theme);
        public abstract Builder lightFrom(String lightFrom);
        public abstract Builder lightUntil(String lightUntil);
        public abstract Builder timeZone(String timeZone);
        public abstract Builder clockFormat(String clockFormat);
        public abstract Builder scalePercent(Integer scalePercent);
        public abstract Builder rotationSeconds(Integer rotationSeconds);
        public abstract Builder refreshSeconds(Integer refreshSeconds);
        public abstract Builder allowedNetworks(List<String> allowedNetworks);
        public abstract Builder redacted(Boolean redacted);
        public abstract Builder hideCursor(Boolean hideCursor);
        public abstract Builder expiresAt(DateTime expiresAt);

        public abstract DisplayRequest build();
    }

}

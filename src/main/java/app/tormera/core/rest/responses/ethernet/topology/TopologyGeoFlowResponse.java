/*
 * Describes one geographic flow seen by a tap: where the external side sits, how much traffic went
 * each way, when it was seen and how it spread over time buckets. Instances are immutable values
 * obtained through create or the builder. create forwards every argument to the builder and calls
 * build(), so both paths apply the same checks. Only the properties marked @Nullable may stay
 * unset: site, the coordinates, city and country code. Tap, direction, counts, times and series
 * must all be provided before build().
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class TopologyGeoFlowResponse {

    @Schema(description = "ID of the site the observing tap belongs to." +
            " Not set if the tap has no known position.")
    @JsonProperty("site")
    @Nullable
    public abstract String site();

    @JsonProperty("tap_uuid")
    public abstract UUID tapUuid();

    /**
     * direction is a plain String; nothing in this class limits it to the two values the schema
     * names.
     */
    @Schema(description = "OUTBOUND if the internal side initiated the sessions," +
            " INBOUND if the external side did.")
    @JsonProperty("direction")
    public abstract String direction();

    /**
     * latitude and longitude are set or left null independently; nothing here requires both or
     * neither.
     */
    @Schema(description = "Coordinates of the external addresses, rounded to two decimals." +
            " Not set if GeoIP knows no coordinates.")
    @JsonProperty("latitude")
    @Nullable
    public abstract Double latitude();

    @JsonProperty("longitude")
    @Nullable
    public abstract Double longitude();

    @JsonProperty("city")
    @Nullable
    public abstract String city();

    @JsonProperty("country_code")
    @Nullable
    public abstract String countryCode();

    @JsonProperty("sessions")
    public abstract long sessions();

    @Schema(description = "Bytes the internal side sent.")
    @JsonProperty("bytes_tx")
    public abstract long bytesTx();

    @Schema(description = "Bytes the internal side received.")
    @JsonProperty("bytes_rx")
    public abstract long bytesRx();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Each long[] is read by position. Example: a session open for 10 s in bucket 3 and 30 s in
     * bucket 4, sending 400 bytes, adds 1 session to both entries, 100 and 300 bytes sent
     * respectively, and 1 new session only to bucket 3. Buckets without traffic have no entry, so
     * the indices can skip numbers.
     */
    @Schema(description = "The flow over time, one entry per bucket with traffic:" +
            " bucket index, sessions, bytes sent, bytes received, new sessions." +
            " A session counts in every bucket it was open in, with its bytes split over them" +
            " by the time it was open in each. The new sessions are those that were not open in" +
            " the bucket before, so adding them up counts every session once.")
    @JsonProperty("series")
    public abstract List<long[]> series();

    public static TopologyGeoFlowResponse create(@Nullable String site,
                                                 UUID tapUuid,
                                                 String direction,
                                                 @Nullable Double latitude,
                                                 @Nullable Double longitude,
                                                 @Nullable String city,
                                                 @Nullable String countryCode,
                                                 long sessions,
                                                 long bytesTx,
                                                 long bytesRx,
                                                 DateTime firstSeen,
                                                 DateTime lastSeen,
                                                 List<long[]> series) {
        return builder()
                .site(site)
                .tapUuid(tapUuid)
                .direction(direction)
                .latitude(latitude)
                .longitude(longitude)
                .city(city)
                .countryCode(countryCode)
                .sessions(sessions)
                .bytesTx(bytesTx)
                .bytesRx(bytesRx)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .series(series)
                .build();
    }

    /**
     * Each call returns a new, empty builder, so every required property has to be set on it again
     * before build().
     */
    public static Builder builder() {
        return new AutoValue_TopologyGeoFlowResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder site(String site);

        public abstract Builder tapUuid(UUID tapUuid);

        public abstract Builder direction(String direction);

        public abstract Builder latitude(Double latitude);

        public abstract Builder longitude(Double longitude);

        public abstract Builder city(String city);

        public abstract Builder countryCode(String countryCode);

        public abstract Builder sessions(long sessions);

        public abstract Builder bytesTx(long bytesTx);

        public abstract Builder bytesRx(long bytesRx);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract Builder series(List<long[]> series);

        public abstract TopologyGeoFlowResponse build();

    }

}

/*
 * Immutable JSON record of one observed TCP or UDP session in the live topology response. It ties
 * a session to the tap that recorded it and, by node ID, to the graph nodes at its two ends. It
 * also carries the raw addresses, the destination port, cumulative byte counters and optional
 * GeoIP data for the external side. create fills every property through the generated builder, and
 * only the four geo properties may be null.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class TopologyLiveSessionResponse {

    @Schema(description = "Identifies the session across requests, together with the tap and the transport.")
    @JsonProperty("session_key")
    public abstract String sessionKey();

    /**
     * Tap that recorded the session. The same traffic seen by a second tap arrives as a separate
     * entry with another tapUuid, which is why sessionKey alone does not identify an entry.
     */
    @JsonProperty("tap_uuid")
    public abstract UUID tapUuid();

    @Schema(description = "TCP or UDP.")
    @JsonProperty("l4_type")
    public abstract String l4Type();

    @Schema(description = "ID of the node that initiated the session.")
    @JsonProperty("source")
    public abstract String source();

    @Schema(description = "ID of the node that accepted the session.")
    @JsonProperty("target")
    public abstract String target();

    /**
     * Raw endpoint addresses, kept beside source and target because those node IDs can name an
     * aggregated node such as a subnet, network or country rather than this one address.
     */
    @JsonProperty("source_address")
    public abstract String sourceAddress();

    @JsonProperty("destination_address")
    public abstract String destinationAddress();

    /**
     * Only the destination port is carried, so two sessions from one client to the same service
     * can differ only in sessionKey.
     */
    @JsonProperty("destination_port")
    public abstract int destinationPort();

    /**
     * startTime can lie long before the requested window; the sessions list is ordered by most
     * recent activity, not by when a session began.
     */
    @JsonProperty("start_time")
    public abstract DateTime startTime();

    @JsonProperty("most_recent_segment_time")
    public abstract DateTime mostRecentSegmentTime();

    /**
     * Both counters run from session start, not from the window start, so a long transfer shows
     * its full volume even if only its last second falls in the window.
     */
    @Schema(description = "Bytes the source sent since the session started.")
    @JsonProperty("bytes_tx")
    public abstract long bytesTx();

    @Schema(description = "Bytes the source received since the session started.")
    @JsonProperty("bytes_rx")
    public abstract long bytesRx();

    /**
     * Rounding keeps two decimals, so 52.5163 becomes 52.52.
     */
    @Schema(description = "Coordinates of the external address, rounded to two decimals. Only set for sessions with " +
            "exactly one internal endpoint, and if GeoIP knows coordinates.")
    @Nullable
    @JsonProperty("latitude")
    public abstract Double latitude();

    /**
     * Nullable like latitude, so code placing a marker has to check both values for null.
     */
    @Nullable
    @JsonProperty("longitude")
    public abstract Double longitude();

    /**
     * City and country carry no coordinate condition, so a session can have a countryCode while
     * latitude and longitude are null.
     */
    @Schema(description = "City of the external address. Only set for sessions with exactly one internal endpoint.")
    @Nullable
    @JsonProperty("city")
    public abstract String city();

    @Schema(description = "Country of the external address. Only set for sessions with exactly one internal endpoint.")
    @Nullable
    @JsonProperty("country_code")
    public abstract String countryCode();


    /**
     * Parameters follow the property order. Swapping sourceAddress and destinationAddress, or
     * bytesTx and bytesRx, still compiles because the types match, so callers must keep the order.
     */
    public static TopologyLiveSessionResponse create(String sessionKey, UUID tapUuid, String l4Type, String source,
                                                     String target, String sourceAddress, String destinationAddress,
                                                     int destinationPort, DateTime startTime,
                                                     DateTime mostRecentSegmentTime, long bytesTx, long bytesRx,
                                                     @Nullable Double latitude, @Nullable Double longitude,
                                                     @Nullable String city, @Nullable String countryCode) {
        return builder()
                .sessionKey(sessionKey)
                .tapUuid(tapUuid)
                .l4Type(l4Type)
                .source(source)
                .target(target)
                .sourceAddress(sourceAddress)
                .destinationAddress(destinationAddress)
                .destinationPort(destinationPort)
                .startTime(startTime)
                .mostRecentSegmentTime(mostRecentSegmentTime)
                .bytesTx(bytesTx)
                .bytesRx(bytesRx)
                .latitude(latitude)
                .longitude(longitude)
                .city(city)
                .countryCode(countryCode)
                .build();
    }

    /**
     * Every non-nullable property must be set before build, which otherwise throws
     * IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_TopologyLiveSessionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder sessionKey(String sessionKey);

        public abstract Builder tapUuid(UUID tapUuid);

        public abstract Builder l4Type(String l4Type);

        public abstract Builder source(String source);

        public abstract Builder target(String target);

        public abstract Builder sourceAddress(String sourceAddress);

        public abstract Builder destinationAddress(String destinationAddress);

        public abstract Builder destinationPort(int destinationPort);

        public abstract Builder startTime(DateTime startTime);

        public abstract Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime);

        public abstract Builder bytesTx(long bytesTx);

        public abstract Builder bytesRx(long bytesRx);

        public abstract Builder latitude(Double latitude);

        public abstract Builder longitude(Double longitude);

        public abstract Builder city(String city);

        public abstract Builder countryCode(String countryCode);

        public abstract TopologyLiveSessionResponse build();
    }
}

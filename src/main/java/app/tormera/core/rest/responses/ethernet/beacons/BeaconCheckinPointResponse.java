/*
 * Immutable JSON value for one plotted beacon check-in, made by create or the builder. The
 * timestamp, source UUID and source address are required, so AutoValue's setters reject null for
 * them. bytes_total and interval_seconds use boxed types so they can carry null instead of a
 * made-up 0.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One check-in for plotting. bytesTotal is null when the check-in has no byte count, and
 * intervalSeconds is null for the first check-in a source ever had.
 */
@AutoValue
public abstract class BeaconCheckinPointResponse {

    @JsonProperty("timestamp")
    public abstract DateTime timestamp();

    @JsonProperty("source_uuid")
    public abstract UUID sourceUuid();

    @JsonProperty("source_address")
    public abstract String sourceAddress();

    @Nullable
    @JsonProperty("bytes_total")
    public abstract Long bytesTotal();

    /**
     * A Double, so fractional values such as 1.5 seconds are kept rather than rounded.
     */
    @Nullable
    @JsonProperty("interval_seconds")
    public abstract Double intervalSeconds();

    /**
     * Passes all five values straight to the builder. A null timestamp, sourceUuid or
     * sourceAddress makes the matching setter throw NullPointerException, while null byte and
     * interval values are stored as they are.
     */
    public static BeaconCheckinPointResponse create(DateTime timestamp,
                                                    UUID sourceUuid,
                                                    String sourceAddress,
                                                    Long bytesTotal,
                                                    Double intervalSeconds) {
        return builder()
                .timestamp(timestamp)
                .sourceUuid(sourceUuid)
                .sourceAddress(sourceAddress)
                .bytesTotal(bytesTotal)
                .intervalSeconds(intervalSeconds)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconCheckinPointResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder timestamp(DateTime timestamp);
        public abstract Builder sourceUuid(UUID sourceUuid);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder bytesTotal(Long bytesTotal);
        public abstract Builder intervalSeconds(Double intervalSeconds);
        public abstract BeaconCheckinPointResponse build();
    }
}

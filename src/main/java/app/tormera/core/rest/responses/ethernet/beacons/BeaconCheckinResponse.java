/*
 * Immutable JSON record of one beacon check-in, holding addresses, MAC data, L4 endpoints, tap,
 * session key and byte counters. It is built either through the seventeen-argument create, which
 * fills every builder setter in declaration order, or through the builder directly. AutoValue's
 * setters reject null for timestamp, sourceUuid and sourceAddress, and build() throws
 * IllegalStateException if any of those three or sessionCount was never set.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One check-in of a beacon source with the connection data recorded for it. Everything but the
 * time, the source and the session count may be null.
 */
@AutoValue
public abstract class BeaconCheckinResponse {

    @JsonProperty("timestamp")
    public abstract DateTime timestamp();

    @JsonProperty("source_uuid")
    public abstract UUID sourceUuid();

    @JsonProperty("source_address")
    public abstract String sourceAddress();

    @Nullable
    @JsonProperty("source_mac")
    public abstract String sourceMac();

    @Nullable
    @JsonProperty("destination_address")
    public abstract String destinationAddress();

    @Nullable
    @JsonProperty("destination_mac")
    public abstract String destinationMac();

    /**
     * Carries the MAC as a nested EthernetMacAddressResponse beside the plain destination_mac
     * string; the two are set independently, so one may be null while the other is not.
     */
    @Nullable
    @JsonProperty("destination_mac_data")
    public abstract EthernetMacAddressResponse destinationMacData();

    /**
     * source and destination are nested L4AddressResponse objects, kept separate from the plain
     * address strings; create takes them as its eighth and ninth arguments.
     */
    @Nullable
    @JsonProperty("source")
    public abstract L4AddressResponse source();

    @Nullable
    @JsonProperty("destination")
    public abstract L4AddressResponse destination();

    @Nullable
    @JsonProperty("tap_uuid")
    public abstract UUID tapUuid();

    @Nullable
    @JsonProperty("tap_name")
    public abstract String tapName();

    @Nullable
    @JsonProperty("session_key")
    public abstract String sessionKey();

    @Nullable
    @JsonProperty("l4_type")
    public abstract String l4Type();

    /**
     * A primitive int, so it can never be null and is written as a number even when zero; build()
     * throws IllegalStateException if the builder never received it.
     */
    @JsonProperty("session_count")
    public abstract int sessionCount();

    @Nullable
    @JsonProperty("bytes_rx")
    public abstract Long bytesRx();

    @Nullable
    @JsonProperty("bytes_tx")
    public abstract Long bytesTx();

    /**
     * Stored as given; nothing here derives it from bytesRx and bytesTx, so rx 100 and tx 200 with
     * a total of 300 are only as consistent as the caller makes them.
     */
    @Nullable
    @JsonProperty("bytes_total")
    public abstract Long bytesTotal();

    /**
     * Arguments map one-to-one onto the builder setters in accessor order. Several neighbouring
     * parameters share a type (three Longs, two L4AddressResponse, many Strings), so swapped
     * arguments compile without error; the builder names each value instead.
     */
    public static BeaconCheckinResponse create(DateTime timestamp,
                                               UUID sourceUuid,
                                               String sourceAddress,
                                               String sourceMac,
                                               String destinationAddress,
                                               String destinationMac,
                                               EthernetMacAddressResponse destinationMacData,
                                               L4AddressResponse source,
                                               L4AddressResponse destination,
                                               UUID tapUuid,
                                               String tapName,
                                               String sessionKey,
                                               String l4Type,
                                               int sessionCount,
                                               Long bytesRx,
                                               Long bytesTx,
                                               Long bytesTotal) {
        return builder()
                .timestamp(timestamp)
                .sourceUuid(sourceUuid)
                .sourceAddress(sourceAddress)
                .sourceMac(sourceMac)
                .destinationAddress(destinationAddress)
                .destinationMac(destinationMac)
                .destinationMacData(destinationMacData)
                .source(source)
                .destination(destination)
                .tapUuid(tapUuid)
                .tapName(tapName)
                .sessionKey(sessionKey)
                .l4Type(l4Type)
                .sessionCount(sessionCount)
                .bytesRx(bytesRx)
                .bytesTx(bytesTx)
                .bytesTotal(bytesTotal)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconCheckinResponse.Builder();
    }

    /**
     * Null passed to timestamp, sourceUuid or sourceAddress throws NullPointerException at once,
     * while the setters of nullable properties accept null.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder timestamp(DateTime timestamp);
        public abstract Builder sourceUuid(UUID sourceUuid);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder destinationAddress(String destinationAddress);
        public abstract Builder destinationMac(String destinationMac);
        public abstract Builder destinationMacData(EthernetMacAddressResponse destinationMacData);
        public abstract Builder source(L4AddressResponse source);
        public abstract Builder destination(L4AddressResponse destination);
        public abstract Builder tapUuid(UUID tapUuid);
        public abstract Builder tapName(String tapName);
        public abstract Builder sessionKey(String sessionKey);
        public abstract Builder l4Type(String l4Type);
        public abstract Builder sessionCount(int sessionCount);
        public abstract Builder bytesRx(Long bytesRx);
        public abstract Builder bytesTx(Long bytesTx);
        public abstract Builder bytesTotal(Long bytesTotal);
        public abstract BeaconCheckinResponse build();
    }
}

/*
 * JSON view of one source seen calling a beacon. It carries the source address as text, plus an
 * optional structured address, MAC, OUI and linked asset, and per-source timing statistics. The
 * required members are uuid, sourceAddress, the four numeric statistics and the two timestamps,
 * and everything else is @Nullable. create and builder() both end in build(), which rejects unset
 * or null required values.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BeaconSourceResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    /**
     * sourceAddress is always present as plain text, while address below holds the optional
     * structured form; nothing here keeps the two in agreement.
     */
    @JsonProperty("source_address")
    public abstract String sourceAddress();

    @Nullable
    @JsonProperty("address")
    public abstract L4AddressResponse address();

    @Nullable
    @JsonProperty("source_mac")
    public abstract String sourceMac();

    @Nullable
    @JsonProperty("source_mac_oui")
    public abstract String sourceMacOui();

    /**
     * assetUuid and assetName are separately nullable; the class does not require them to be set
     * together.
     */
    @Nullable
    @JsonProperty("asset_uuid")
    public abstract UUID assetUuid();

    @Nullable
    @JsonProperty("asset_name")
    public abstract String assetName();

    /**
     * The numeric statistics are primitives, so they are never null and each must be set before
     * build(); no range is checked on any of them.
     */
    @JsonProperty("checkin_count")
    public abstract long checkinCount();

    @JsonProperty("interval_seconds")
    public abstract double intervalSeconds();

    @JsonProperty("interval_jitter")
    public abstract double intervalJitter();

    @JsonProperty("regularity")
    public abstract double regularity();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Thirteen positional arguments. The three doubles intervalSeconds, intervalJitter and
     * regularity are adjacent, so mixing them up compiles and swaps the values.
     */
    public static BeaconSourceResponse create(UUID uuid,
                                              String sourceAddress,
                                              L4AddressResponse address,
                                              String sourceMac,
                                              String sourceMacOui,
                                              UUID assetUuid,
                                              String assetName,
                                              long checkinCount,
                                              double intervalSeconds,
                                              double intervalJitter,
                                              double regularity,
                                              DateTime firstSeen,
                                              DateTime lastSeen) {
        return builder()
                .uuid(uuid)
                .sourceAddress(sourceAddress)
                .address(address)
                .sourceMac(sourceMac)
                .sourceMacOui(sourceMacOui)
                .assetUuid(assetUuid)
                .assetName(assetName)
                .checkinCount(checkinCount)
                .intervalSeconds(intervalSeconds)
                .intervalJitter(intervalJitter)
                .regularity(regularity)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconSourceResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder address(L4AddressResponse address);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder sourceMacOui(String sourceMacOui);
        public abstract Builder assetUuid(UUID assetUuid);
        public abstract Builder assetName(String assetName);
        public abstract Builder checkinCount(long checkinCount);
        public abstract Builder intervalSeconds(double intervalSeconds);
        public abstract Builder intervalJitter(double intervalJitter);
        public abstract Builder regularity(double regularity);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        /**
         * Throws IllegalStateException if uuid, sourceAddress, any statistic or either timestamp
         * was never set.
         */
        public abstract BeaconSourceResponse build();
    }
}

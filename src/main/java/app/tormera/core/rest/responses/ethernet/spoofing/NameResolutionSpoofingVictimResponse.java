/*
 * Immutable JSON view of one victim entry of a name-resolution spoofing finding: the victim's MAC,
 * an optional address, the names involved, a single response counter and first and last sightings.
 * create forwards each argument to a generated AutoValue builder, and build returns the value that
 * Jackson writes under each accessor's snake_case key. macData, address and addressData may be
 * null; the rest are required.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class NameResolutionSpoofingVictimResponse {

    @JsonProperty("mac")
    public abstract String mac();

    @Nullable
    @JsonProperty("mac_data")
    public abstract EthernetMacAddressResponse macData();

    /**
     * address is nullable on its own, and addressData separately, so a victim may be reported by
     * MAC alone or with an address that has no enrichment.
     */
    @Nullable
    @JsonProperty("address")
    public abstract String address();

    @Nullable
    @JsonProperty("address_data")
    public abstract L4AddressResponse addressData();

    @JsonProperty("names")
    public abstract List<String> names();

    /**
     * This entry keeps one counter, unlike DnsSpoofingVictimResponse with its forged, won and
     * unanswered counts, so code shared between the two victim types cannot treat them alike.
     */
    @JsonProperty("response_count")
    public abstract long responseCount();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Arguments map one-to-one onto the builder setters. Swapping firstSeen and lastSeen compiles,
     * and nothing here checks that firstSeen precedes lastSeen.
     */
    public static NameResolutionSpoofingVictimResponse create(final String mac,
                                                              final EthernetMacAddressResponse macData,
                                                              final String address,
                                                              final L4AddressResponse addressData,
                                                              final List<String> names,
                                                              final long responseCount,
                                                              final DateTime firstSeen,
                                                              final DateTime lastSeen) {
        return builder()
                .mac(mac)
                .macData(macData)
                .address(address)
                .addressData(addressData)
                .names(names)
                .responseCount(responseCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionSpoofingVictimResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder mac(String mac);

        public abstract Builder macData(EthernetMacAddressResponse macData);

        public abstract Builder address(String address);

        public abstract Builder addressData(L4AddressResponse addressData);

        public abstract Builder names(List<String> names);

        public abstract Builder responseCount(long responseCount);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        /**
         * Rejects a missing required property with IllegalStateException and a null mac, names or
         * timestamp with NullPointerException.
         */
        public abstract NameResolutionSpoofingVictimResponse build();
    }
}

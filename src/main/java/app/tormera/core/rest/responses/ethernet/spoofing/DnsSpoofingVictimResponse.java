/*
 * Immutable JSON view of one victim entry for a DNS spoofing finding: the victim's MAC, an
 * optional address, the names involved, three counters and first and last sightings. create hands
 * each argument to a generated AutoValue builder, and build returns the value that Jackson writes
 * under each accessor's snake_case key. macData, address and addressData may be null; everything
 * else is required.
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
public abstract class DnsSpoofingVictimResponse {

    @JsonProperty("mac")
    public abstract String mac();

    @Nullable
    @JsonProperty("mac_data")
    public abstract EthernetMacAddressResponse macData();

    /**
     * Unlike mac, address is nullable, so a victim known only by its MAC is valid. addressData is
     * nullable on its own, so an address without enrichment is valid too.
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
     * These are the same three counters as on DnsSpoofingFindingResponse, scoped here to one
     * victim. Nothing here checks that wonCount or unansweredCount stay at or below forgedCount.
     */
    @JsonProperty("forged_count")
    public abstract long forgedCount();

    @JsonProperty("won_count")
    public abstract long wonCount();

    @JsonProperty("unanswered_count")
    public abstract long unansweredCount();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Arguments run mac, macData, address, addressData, names, then the counters and timestamps.
     * The three longs and the two DateTimes compile even if swapped, so callers must match by
     * position.
     */
    public static DnsSpoofingVictimResponse create(final String mac,
                                                   final EthernetMacAddressResponse macData,
                                                   final String address,
                                                   final L4AddressResponse addressData,
                                                   final List<String> names,
                                                   final long forgedCount,
                                                   final long wonCount,
                                                   final long unansweredCount,
                                                   final DateTime firstSeen,
                                                   final DateTime lastSeen) {
        return builder()
                .mac(mac)
                .macData(macData)
                .address(address)
                .addressData(addressData)
                .names(names)
                .forgedCount(forgedCount)
                .wonCount(wonCount)
                .unansweredCount(unansweredCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DnsSpoofingVictimResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder mac(String mac);

        public abstract Builder macData(EthernetMacAddressResponse macData);

        public abstract Builder address(String address);

        public abstract Builder addressData(L4AddressResponse addressData);

        public abstract Builder names(List<String> names);

        public abstract Builder forgedCount(long forgedCount);

        public abstract Builder wonCount(long wonCount);

        public abstract Builder unansweredCount(long unansweredCount);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        /**
         * Fails with IllegalStateException if any required property was never set, including the
         * primitive counters.
         */
        public abstract DnsSpoofingVictimResponse build();
    }
}

/*
 * Immutable JSON view of one MAC address seen answering name-resolution queries, listing the
 * addresses and protocols seen, aggregate counters, a sample of names and first and last
 * sightings. create forwards every argument to a generated AutoValue builder, and build yields the
 * value that Jackson writes under each accessor's snake_case key. Only macData may be null; every
 * list, counter and timestamp is required, so an absent list must be sent as an empty one.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class NameResolutionResponderResponse {

    @JsonProperty("mac")
    public abstract String mac();

    @Nullable
    @JsonProperty("mac_data")
    public abstract EthernetMacAddressResponse macData();

    @JsonProperty("addresses")
    public abstract List<String> addresses();

    @JsonProperty("protocols")
    public abstract List<String> protocols();

    /**
     * All counters here are long, unlike the int nameCount on
     * NameResolutionSpoofingFindingResponse. Copying a value from this class into that one needs a
     * narrowing cast.
     */
    @JsonProperty("name_count")
    public abstract long nameCount();

    /**
     * selfPointingNameCount and nameCount are separate inputs, and nothing here requires the first
     * to be at most the second.
     */
    @JsonProperty("self_pointing_name_count")
    public abstract long selfPointingNameCount();

    @JsonProperty("response_count")
    public abstract long responseCount();

    @JsonProperty("unicast_count")
    public abstract long unicastCount();

    /**
     * Nothing ties the size of namesSample to nameCount. A responder with nameCount 500 can carry
     * a list of any length, including an empty one.
     */
    @JsonProperty("names_sample")
    public abstract List<String> namesSample();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Arguments map one-to-one onto the builder setters. The four consecutive longs (nameCount,
     * selfPointingNameCount, responseCount, unicastCount) compile in any order, so a swap goes
     * unnoticed until the numbers look wrong.
     */
    public static NameResolutionResponderResponse create(final String mac,
                                                         final EthernetMacAddressResponse macData,
                                                         final List<String> addresses,
                                                         final List<String> protocols,
                                                         final long nameCount,
                                                         final long selfPointingNameCount,
                                                         final long responseCount,
                                                         final long unicastCount,
                                                         final List<String> namesSample,
                                                         final DateTime firstSeen,
                                                         final DateTime lastSeen) {
        return builder()
                .mac(mac)
                .macData(macData)
                .addresses(addresses)
                .protocols(protocols)
                .nameCount(nameCount)
                .selfPointingNameCount(selfPointingNameCount)
                .responseCount(responseCount)
                .unicastCount(unicastCount)
                .namesSample(namesSample)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionResponderResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder mac(String mac);

        public abstract Builder macData(EthernetMacAddressResponse macData);

        public abstract Builder addresses(List<String> addresses);

        public abstract Builder protocols(List<String> protocols);

        public abstract Builder nameCount(long nameCount);

        public abstract Builder selfPointingNameCount(long selfPointingNameCount);

        public abstract Builder responseCount(long responseCount);

        public abstract Builder unicastCount(long unicastCount);

        public abstract Builder namesSample(List<String> namesSample);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract NameResolutionResponderResponse build();
    }
}

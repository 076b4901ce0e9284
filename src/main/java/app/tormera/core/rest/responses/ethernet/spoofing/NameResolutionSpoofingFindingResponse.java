/*
 * Immutable JSON view of one name-resolution spoofing finding: the responding MAC with optional
 * enrichment, the addresses and protocols it used, name, response and victim counts, a recent flag
 * with its window, and the taps and exclusions tied to it. create hands each argument in order to
 * a generated AutoValue builder, and build returns the value.
 * NameResolutionSpoofingFindingsListResponse lists these findings, and
 * NameResolutionSpoofingFindingDetailsResponse pairs one with its
 * NameResolutionSpoofingVictimResponse entries.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class NameResolutionSpoofingFindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("responder_mac")
    public abstract String responderMac();

    /**
     * responderMacData is the only nullable property. Every list must be non-null, so pass an
     * empty list when no taps, exclusions or addresses apply.
     */
    @Nullable
    @JsonProperty("responder_mac_data")
    public abstract EthernetMacAddressResponse responderMacData();

    @JsonProperty("responder_addresses")
    public abstract List<String> responderAddresses();

    @JsonProperty("protocols")
    public abstract List<String> protocols();

    @JsonProperty("names")
    public abstract List<String> names();

    /**
     * nameCount is int while responseCount and unicastCount are long. nameCount is not derived
     * from names.size(), so it may exceed the list length.
     */
    @JsonProperty("name_count")
    public abstract int nameCount();

    @JsonProperty("response_count")
    public abstract long responseCount();

    /**
     * unicastCount is passed in independently of responseCount, and nothing here keeps it at or
     * below responseCount.
     */
    @JsonProperty("unicast_count")
    public abstract long unicastCount();

    @JsonProperty("victim_count")
    public abstract int victimCount();

    /**
     * recent and windowMinutes are taken as given; this class does not compute recent from
     * lastSeen and the window.
     */
    @JsonProperty("recent")
    public abstract boolean recent();

    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    @JsonProperty("taps")
    public abstract List<SpoofingTapResponse> taps();

    @JsonProperty("exclusions")
    public abstract List<SpoofingExclusionReferenceResponse> exclusions();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * The int parameters nameCount, victimCount and windowMinutes sit among longs and a boolean.
     * Swapping any two of the ints, or firstSeen and lastSeen, still compiles, so argument order
     * must match the declaration exactly.
     */
    public static NameResolutionSpoofingFindingResponse create(final UUID uuid,
                                                               final String responderMac,
                                                               final EthernetMacAddressResponse responderMacData,
                                                               final List<String> responderAddresses,
                                                               final List<String> protocols,
                                                               final List<String> names,
                                                               final int nameCount,
                                                               final long responseCount,
                                                               final long unicastCount,
                                                               final int victimCount,
                                                               final boolean recent,
                                                               final int windowMinutes,
                                                               final List<SpoofingTapResponse> taps,
                                                               final List<SpoofingExclusionReferenceResponse> exclusions,
                                                               final DateTime firstSeen,
                                                               final DateTime lastSeen) {
        return builder()
                .uuid(uuid)
                .responderMac(responderMac)
                .responderMacData(responderMacData)
                .responderAddresses(responderAddresses)
                .protocols(protocols)
                .names(names)
                .nameCount(nameCount)
                .responseCount(responseCount)
                .unicastCount(unicastCount)
                .victimCount(victimCount)
                .recent(recent)
                .windowMinutes(windowMinutes)
                .taps(taps)
                .exclusions(exclusions)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionSpoofingFindingResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder responderMac(String responderMac);

        public abstract Builder responderMacData(EthernetMacAddressResponse responderMacData);

        public abstract Builder responderAddresses(List<String> responderAddresses);

        public abstract Builder protocols(List<String> protocols);

        public abstract Builder names(List<String> names);

        public abstract Builder nameCount(int nameCount);

        public abstract Builder responseCount(long responseCount);

        public abstract Builder unicastCount(long unicastCount);

        public abstract Builder victimCount(int victimCount);

        public abstract Builder recent(boolean recent);

        public abstract Builder windowMinutes(int windowMinutes);

        public abstract Builder taps(List<SpoofingTapResponse> taps);

        public abstract Builder exclusions(List<SpoofingExclusionReferenceResponse> exclusions);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        /**
         * Fails with IllegalStateException if any required property, including a primitive count
         * or the recent flag, was never set.
         */
        public abstract NameResolutionSpoofingFindingResponse build();
    }
}

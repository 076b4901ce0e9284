/*
 * Immutable JSON value describing one finding: an address string, a spoofer MAC and an owner MAC,
 * each with an optional detail object, plus packet counters, a victim count, a recent flag with
 * its window length, the related taps and exclusions, and first and last timestamps. Instances are
 * built with create, which hands every argument to the builder in parameter order, or directly
 * with builder. The three *_data properties are @Nullable, so AutoValue lets them be null or
 * unset; every other property must be set before build, and the object-typed ones must be
 * non-null.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class ArpSpoofingFindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("address")
    public abstract String address();

    /**
     * Detail object for address; it may be null while the address string itself stays required.
     */
    @Nullable
    @JsonProperty("address_data")
    public abstract L4AddressResponse addressData();

    @JsonProperty("spoofer_mac")
    public abstract String spooferMac();

    /**
     * Optional detail for spooferMac; the plain spooferMac string is required either way.
     */
    @Nullable
    @JsonProperty("spoofer_mac_data")
    public abstract EthernetMacAddressResponse spooferMacData();

    @JsonProperty("owner_mac")
    public abstract String ownerMac();

    /**
     * Optional detail for ownerMac, independent of whether spooferMacData is present.
     */
    @Nullable
    @JsonProperty("owner_mac_data")
    public abstract EthernetMacAddressResponse ownerMacData();

    /**
     * Counters are stored exactly as given; nothing here ties claimCount to replyCount,
     * unsolicitedCount, broadcastCount or ownerClaimCount.
     */
    @JsonProperty("claim_count")
    public abstract long claimCount();

    @JsonProperty("reply_count")
    public abstract long replyCount();

    @JsonProperty("unsolicited_count")
    public abstract long unsolicitedCount();

    @JsonProperty("broadcast_count")
    public abstract long broadcastCount();

    @JsonProperty("owner_claim_count")
    public abstract long ownerClaimCount();

    /**
     * Supplied by the caller rather than derived here from any victim list, so it can disagree
     * with the victims returned in a details response.
     */
    @JsonProperty("victim_count")
    public abstract int victimCount();

    /**
     * recent and windowMinutes are separate inputs; this class does not compute recent from
     * lastSeen and windowMinutes.
     */
    @JsonProperty("recent")
    public abstract boolean recent();

    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    /**
     * Required list; pass an empty list rather than null when there are no taps, and the same
     * holds for exclusions.
     */
    @JsonProperty("taps")
    public abstract List<SpoofingTapResponse> taps();

    @JsonProperty("exclusions")
    public abstract List<SpoofingExclusionReferenceResponse> exclusions();

    /**
     * firstSeen and lastSeen are both required and are not checked against each other for order.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Positional factory with nineteen parameters, five of them consecutive long counters, so
     * swapping two counters still compiles and silently mislabels the JSON.
     */
    public static ArpSpoofingFindingResponse create(UUID uuid, String address, L4AddressResponse addressData,
                                                    String spooferMac, EthernetMacAddressResponse spooferMacData,
                                                    String ownerMac, EthernetMacAddressResponse ownerMacData,
                                                    long claimCount, long replyCount, long unsolicitedCount,
                                                    long broadcastCount, long ownerClaimCount, int victimCount,
                                                    boolean recent, int windowMinutes,
                                                    List<SpoofingTapResponse> taps,
                                                    List<SpoofingExclusionReferenceResponse> exclusions,
                                                    DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .uuid(uuid)
                .address(address)
                .addressData(addressData)
                .spooferMac(spooferMac)
                .spooferMacData(spooferMacData)
                .ownerMac(ownerMac)
                .ownerMacData(ownerMacData)
                .claimCount(claimCount)
                .replyCount(replyCount)
                .unsolicitedCount(unsolicitedCount)
                .broadcastCount(broadcastCount)
                .ownerClaimCount(ownerClaimCount)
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
        return new AutoValue_ArpSpoofingFindingResponse.Builder();
    }

    /**
     * Standard AutoValue builder: setters chain by returning the builder, and build throws
     * IllegalStateException if any required property was never set.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder address(String address);
        public abstract Builder addressData(L4AddressResponse addressData);
        public abstract Builder spooferMac(String spooferMac);
        public abstract Builder spooferMacData(EthernetMacAddressResponse spooferMacData);
        public abstract Builder ownerMac(String ownerMac);
        public abstract Builder ownerMacData(EthernetMacAddressResponse ownerMacData);
        public abstract Builder claimCount(long claimCount);
        public abstract Builder replyCount(long replyCount);
        public abstract Builder unsolicitedCount(long unsolicitedCount);
        public abstract Builder broadcastCount(long broadcastCount);
        public abstract Builder ownerClaimCount(long ownerClaimCount);
        public abstract Builder victimCount(int victimCount);
        public abstract Builder recent(boolean recent);
        public abstract Builder windowMinutes(int windowMinutes);
        public abstract Builder taps(List<SpoofingTapResponse> taps);
        public abstract Builder exclusions(List<SpoofingExclusionReferenceResponse> exclusions);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract ArpSpoofingFindingResponse build();
    }
}

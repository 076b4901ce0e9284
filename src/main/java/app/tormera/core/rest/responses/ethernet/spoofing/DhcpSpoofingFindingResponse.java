/*
 * Immutable JSON view of one DHCP spoofing finding. It covers which server answered (MAC, address,
 * their parsed forms, server identifier and server uuid), three trust and baseline flags, the
 * offered parameters next to the expected ones, reply and transaction counters, a victim count, a
 * recency flag with a window in minutes, the observing taps, matching exclusions, and the first
 * and last seen times. create takes all twenty-four values and passes each to the generated
 * builder, which rejects missing required ones.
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
public abstract class DhcpSpoofingFindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    /**
     * Required finding type string, passed through unchanged.
     */
    @JsonProperty("type")
    public abstract String type();

    /**
     * server_mac and server_address are required strings. Their _data counterparts are nullable,
     * so the raw values stay readable when the parsed forms are null.
     */
    @JsonProperty("server_mac")
    public abstract String serverMac();

    @JsonProperty("server_mac_data")
    @Nullable
    public abstract EthernetMacAddressResponse serverMacData();

    @JsonProperty("server_address")
    public abstract String serverAddress();

    @JsonProperty("server_address_data")
    @Nullable
    public abstract L4AddressResponse serverAddressData();

    /**
     * May be null independently of the MAC and address.
     */
    @JsonProperty("server_identifier")
    @Nullable
    public abstract String serverIdentifier();

    /**
     * May be null. The three Boolean flags that follow are boxed, so each can be null, which is
     * distinct from false.
     */
    @JsonProperty("server_uuid")
    @Nullable
    public abstract UUID serverUuid();

    @JsonProperty("server_trusted")
    @Nullable
    public abstract Boolean serverTrusted();

    @JsonProperty("offered_accepted")
    @Nullable
    public abstract Boolean offeredAccepted();

    /**
     * Tri-state like the two flags above: true, false or null.
     */
    @JsonProperty("server_latest_matches_baseline")
    @Nullable
    public abstract Boolean serverLatestMatchesBaseline();

    /**
     * offered and expected share one type, so the two can be compared field by field. Either may
     * be null on its own.
     */
    @JsonProperty("offered")
    @Nullable
    public abstract DhcpOfferedParametersResponse offered();

    @JsonProperty("expected")
    @Nullable
    public abstract DhcpOfferedParametersResponse expected();

    /**
     * The four counters are required primitive longs. The class keeps no relation between them, so
     * the caller supplies each one.
     */
    @JsonProperty("response_count")
    public abstract long responseCount();

    @JsonProperty("offer_count")
    public abstract long offerCount();

    @JsonProperty("ack_count")
    public abstract long ackCount();

    @JsonProperty("transaction_count")
    public abstract long transactionCount();

    /**
     * An int, unlike the long counters. It is set by the caller and not derived from any victim
     * list.
     */
    @JsonProperty("victim_count")
    public abstract int victimCount();

    /**
     * Both are required primitives. The class does not derive recent from last_seen or
     * window_minutes; the caller supplies each value.
     */
    @JsonProperty("recent")
    public abstract boolean recent();

    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    /**
     * Both lists are required, so an empty list, not null, stands for no taps or no exclusions.
     */
    @JsonProperty("taps")
    public abstract List<SpoofingTapResponse> taps();

    @JsonProperty("exclusions")
    public abstract List<SpoofingExclusionReferenceResponse> exclusions();

    /**
     * Required timestamps. A null or unset one makes the builder fail.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Each argument lands on the property of the same name. Null is accepted for serverMacData,
     * serverAddressData, serverIdentifier, serverUuid, the three Boolean flags, offered and
     * expected. Null for any other reference argument throws NullPointerException in the builder.
     */
    public static DhcpSpoofingFindingResponse create(UUID uuid,
                                                     String type,
                                                     String serverMac,
                                                     EthernetMacAddressResponse serverMacData,
                                                     String serverAddress,
                                                     L4AddressResponse serverAddressData,
                                                     String serverIdentifier,
                                                     UUID serverUuid,
                                                     Boolean serverTrusted,
                                                     Boolean offeredAccepted,
                                                     Boolean serverLatestMatchesBaseline,
                                                     DhcpOfferedParametersResponse offered,
                                                     DhcpOfferedParametersResponse expected,
                                                     long responseCount,
                                                     long offerCount,
                                                     long ackCount,
                                                     long transactionCount,
                                                     int victimCount,
                                                     boolean recent,
                                                     int windowMinutes,
                                                     List<SpoofingTapResponse> taps,
                                                     List<SpoofingExclusionReferenceResponse> exclusions,
                                                     DateTime firstSeen,
                                                     DateTime lastSeen) {
        return builder()
                .uuid(uuid)
                .type(type)
                .serverMac(serverMac)
                .serverMacData(serverMacData)
                .serverAddress(serverAddress)
                .serverAddressData(serverAddressData)
                .serverIdentifier(serverIdentifier)
                .serverUuid(serverUuid)
                .serverTrusted(serverTrusted)
                .offeredAccepted(offeredAccepted)
                .serverLatestMatchesBaseline(serverLatestMatchesBaseline)
                .offered(offered)
                .expected(expected)
                .responseCount(responseCount)
                .offerCount(offerCount)
                .ackCount(ackCount)
                .transactionCount(transactionCount)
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
        return new AutoValue_DhcpSpoofingFindingResponse.Builder();
    }

    /**
     * build throws IllegalStateException naming any required property left unset, which includes
     * the primitive counters, victimCount, recent and windowMinutes.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder type(String type);
        public abstract Builder serverMac(String serverMac);
        public abstract Builder serverMacData(EthernetMacAddressResponse serverMacData);
        public abstract Builder serverAddress(String serverAddress);
        public abstract Builder serverAddressData(L4AddressResponse serverAddressData);
        public abstract Builder serverIdentifier(String serverIdentifier);
        public abstract Builder serverUuid(UUID serverUuid);
        public abstract Builder serverTrusted(Boolean serverTrusted);
        public abstract Builder offeredAccepted(Boolean offeredAccepted);
        public abstract Builder serverLatestMatchesBaseline(Boolean serverLatestMatchesBaseline);
        public abstract Builder offered(DhcpOfferedParametersResponse offered);
        public abstract Builder expected(DhcpOfferedParametersResponse expected);
        public abstract Builder responseCount(long responseCount);
        public abstract Builder offerCount(long offerCount);
        public abstract Builder ackCount(long ackCount);
        public abstract Builder transactionCount(long transactionCount);
        public abstract Builder victimCount(int victimCount);
        public abstract Builder recent(boolean recent);
        public abstract Builder windowMinutes(int windowMinutes);
        public abstract Builder taps(List<SpoofingTapResponse> taps);
        public abstract Builder exclusions(List<SpoofingExclusionReferenceResponse> exclusions);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract DhcpSpoofingFindingResponse build();
    }

}

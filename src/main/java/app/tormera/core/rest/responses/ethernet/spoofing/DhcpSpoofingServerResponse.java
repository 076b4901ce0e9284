/*
 * Immutable JSON view of one DHCP server record. It holds the MAC and address with optional parsed
 * forms, a server identifier, the trust state and its source, and a stored baseline of offered
 * parameters with its update time. It also holds the latest parameters and whether they match the
 * baseline, reply and transaction counters, the observing taps, and first and last seen times.
 * create forwards nineteen values to the generated builder, one per property.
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
public abstract class DhcpSpoofingServerResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    /**
     * mac and address are required strings. mac_data and address_data may be null, which leaves
     * only the raw text.
     */
    @JsonProperty("mac")
    public abstract String mac();

    @JsonProperty("mac_data")
    @Nullable
    public abstract EthernetMacAddressResponse macData();

    @JsonProperty("address")
    public abstract String address();

    @JsonProperty("address_data")
    @Nullable
    public abstract L4AddressResponse addressData();

    @JsonProperty("server_identifier")
    @Nullable
    public abstract String serverIdentifier();

    /**
     * A primitive boolean here, unlike the nullable server_trusted on a finding, so it always
     * serializes as true or false. trust_source may still be null.
     */
    @JsonProperty("trusted")
    public abstract boolean trusted();

    @JsonProperty("trust_source")
    @Nullable
    public abstract String trustSource();

    /**
     * baseline and baseline_updated_at are each nullable, and nothing in this class ties one being
     * null to the other.
     */
    @JsonProperty("baseline")
    @Nullable
    public abstract DhcpOfferedParametersResponse baseline();

    @JsonProperty("baseline_updated_at")
    @Nullable
    public abstract DateTime baselineUpdatedAt();

    /**
     * latest may be null while latest_matches_baseline is still a required boolean. The caller
     * must pick a value even when there is nothing to compare.
     */
    @JsonProperty("latest")
    @Nullable
    public abstract DhcpOfferedParametersResponse latest();

    @JsonProperty("latest_matches_baseline")
    public abstract boolean latestMatchesBaseline();

    /**
     * Counters are required primitive longs. Zero is a valid value, and this type cannot express
     * an absent count.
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
     * Required list, so an empty list, not null, means no taps.
     */
    @JsonProperty("taps")
    public abstract List<SpoofingTapResponse> taps();

    /**
     * Both timestamps are required, and a null or unset one makes the builder fail.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Null is accepted only for macData, addressData, serverIdentifier, trustSource, baseline,
     * baselineUpdatedAt and latest. Any other null reference argument throws NullPointerException
     * in the builder.
     */
    public static DhcpSpoofingServerResponse create(UUID uuid,
                                                    String mac,
                                                    EthernetMacAddressResponse macData,
                                                    String address,
                                                    L4AddressResponse addressData,
                                                    String serverIdentifier,
                                                    boolean trusted,
                                                    String trustSource,
                                                    DhcpOfferedParametersResponse baseline,
                                                    DateTime baselineUpdatedAt,
                                                    DhcpOfferedParametersResponse latest,
                                                    boolean latestMatchesBaseline,
                                                    long responseCount,
                                                    long offerCount,
                                                    long ackCount,
                                                    long transactionCount,
                                                    List<SpoofingTapResponse> taps,
                                                    DateTime firstSeen,
                                                    DateTime lastSeen) {
        return builder()
                .uuid(uuid)
                .mac(mac)
                .macData(macData)
                .address(address)
                .addressData(addressData)
                .serverIdentifier(serverIdentifier)
                .trusted(trusted)
                .trustSource(trustSource)
                .baseline(baseline)
                .baselineUpdatedAt(baselineUpdatedAt)
                .latest(latest)
                .latestMatchesBaseline(latestMatchesBaseline)
                .responseCount(responseCount)
                .offerCount(offerCount)
                .ackCount(ackCount)
                .transactionCount(transactionCount)
                .taps(taps)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DhcpSpoofingServerResponse.Builder();
    }

    /**
     * build throws IllegalStateException naming any unset required property, including the
     * primitives trusted and latestMatchesBaseline and the four counters.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder mac(String mac);
        public abstract Builder macData(EthernetMacAddressResponse macData);
        public abstract Builder address(String address);
        public abstract Builder addressData(L4AddressResponse addressData);
        public abstract Builder serverIdentifier(String serverIdentifier);
        public abstract Builder trusted(boolean trusted);
        public abstract Builder trustSource(String trustSource);
        public abstract Builder baseline(DhcpOfferedParametersResponse baseline);
        public abstract Builder baselineUpdatedAt(DateTime baselineUpdatedAt);
        public abstract Builder latest(DhcpOfferedParametersResponse latest);
        public abstract Builder latestMatchesBaseline(boolean latestMatchesBaseline);
        public abstract Builder responseCount(long responseCount);
        public abstract Builder offerCount(long offerCount);
        public abstract Builder ackCount(long ackCount);
        public abstract Builder transactionCount(long transactionCount);
        public abstract Builder taps(List<SpoofingTapResponse> taps);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract DhcpSpoofingServerResponse build();
    }

}

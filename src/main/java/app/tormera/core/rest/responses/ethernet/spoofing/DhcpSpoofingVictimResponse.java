/*
 * Immutable JSON record of one DHCP spoofing victim entry: its MAC, an optional assigned address,
 * two counters and the first and last times it was seen. It is built through create, which routes
 * each argument through the generated builder, or through builder() directly; build() then yields
 * the AutoValue subclass.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class DhcpSpoofingVictimResponse {

    /**
     * The raw MAC string is required and may not be null, while macData, its structured form, may
     * be null on its own.
     */
    @JsonProperty("mac")
    public abstract String mac();

    @JsonProperty("mac_data")
    @Nullable
    public abstract EthernetMacAddressResponse macData();

    /**
     * assignedAddress and assignedAddressData are nullable separately, so either can be present
     * without the other.
     */
    @JsonProperty("assigned_address")
    @Nullable
    public abstract String assignedAddress();

    @JsonProperty("assigned_address_data")
    @Nullable
    public abstract L4AddressResponse assignedAddressData();

    /**
     * Primitive counters have no default in the builder: build() throws IllegalStateException if
     * transactionCount or leaseCount was never set, even to zero.
     */
    @JsonProperty("transaction_count")
    public abstract long transactionCount();

    @JsonProperty("lease_count")
    public abstract long leaseCount();

    /**
     * Both timestamps are required, but nothing here checks that firstSeen does not come after
     * lastSeen.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Passing null for mac, firstSeen or lastSeen fails at the matching setter with a
     * NullPointerException; nulls for the other two reference arguments pass.
     */
    public static DhcpSpoofingVictimResponse create(String mac,
                                                    EthernetMacAddressResponse macData,
                                                    String assignedAddress,
                                                    L4AddressResponse assignedAddressData,
                                                    long transactionCount,
                                                    long leaseCount,
                                                    DateTime firstSeen,
                                                    DateTime lastSeen) {
        return builder()
                .mac(mac)
                .macData(macData)
                .assignedAddress(assignedAddress)
                .assignedAddressData(assignedAddressData)
                .transactionCount(transactionCount)
                .leaseCount(leaseCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DhcpSpoofingVictimResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder mac(String mac);
        public abstract Builder macData(EthernetMacAddressResponse macData);
        public abstract Builder assignedAddress(String assignedAddress);
        public abstract Builder assignedAddressData(L4AddressResponse assignedAddressData);
        public abstract Builder transactionCount(long transactionCount);
        public abstract Builder leaseCount(long leaseCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract DhcpSpoofingVictimResponse build();
    }

}

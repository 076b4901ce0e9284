/*
 * Immutable JSON response for one source seen probing a host: its address, optional address and
 * MAC details, a scanner flag, its l4_types, two port counters, and first and last seen times. It
 * is built through the AutoValue builder, and create sets all ten properties by position. Three
 * properties are @Nullable; the rest must be non-null or set.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class ReconProbedHostSourceResponse {

    @JsonProperty("address")
    public abstract String address();

    @Nullable
    @JsonProperty("address_data")
    public abstract L4AddressResponse addressData();

    @Nullable
    @JsonProperty("mac")
    public abstract String mac();

    @Nullable
    @JsonProperty("mac_data")
    public abstract EthernetMacAddressResponse macData();

    @JsonProperty("scanner")
    public abstract boolean scanner();

    /**
     * Required list: pass an empty list when there are no types, since null makes the setter throw
     * NullPointerException.
     */
    @JsonProperty("l4_types")
    public abstract List<String> l4Types();

    @JsonProperty("port_count")
    public abstract long portCount();

    @JsonProperty("failed_port_count")
    public abstract long failedPortCount();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();


    /**
     * Ten positional arguments, with neighbours of the same type: address and mac strings, the two
     * long counters, and the two times. A swap compiles silently, so the order must follow the
     * signature. For example, passing 7 then 2 for the counters gives port_count 7 and
     * failed_port_count 2.
     */
    public static ReconProbedHostSourceResponse create(String address, L4AddressResponse addressData, String mac,
                                                       EthernetMacAddressResponse macData, boolean scanner,
                                                       List<String> l4Types, long portCount, long failedPortCount,
                                                       DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .address(address)
                .addressData(addressData)
                .mac(mac)
                .macData(macData)
                .scanner(scanner)
                .l4Types(l4Types)
                .portCount(portCount)
                .failedPortCount(failedPortCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconProbedHostSourceResponse.Builder();
    }

    /**
     * build() throws IllegalStateException if scanner, either counter, or any non-nullable
     * reference was never set. addressData, mac and macData may be skipped.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder address(String address);
        public abstract Builder addressData(L4AddressResponse addressData);
        public abstract Builder mac(String mac);
        public abstract Builder macData(EthernetMacAddressResponse macData);
        public abstract Builder scanner(boolean scanner);
        public abstract Builder l4Types(List<String> l4Types);
        public abstract Builder portCount(long portCount);
        public abstract Builder failedPortCount(long failedPortCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract ReconProbedHostSourceResponse build();
    }

}

/*
 * Immutable JSON view of one probed target of a scan. It pairs the raw address string with
 * optional parsed address data, an optional port, the outcome, how many probes reached the target,
 * and when it was first and last seen. create feeds every argument to the generated builder: the
 * probe count, outcome, address and timestamps are required, and the rest may be null.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * One probed target of a scan: address, port (null for port-less probes such as ARP and ICMP) and
 * outcome.
 */
@AutoValue
public abstract class ReconScanTargetResponse {

    @JsonProperty("target_address")
    public abstract String targetAddress();

    /**
     * Parsed form of target_address. It may be null while target_address itself stays present.
     */
    @Nullable
    @JsonProperty("target_address_data")
    public abstract L4AddressResponse targetAddressData();

    /**
     * Boxed Integer rather than int, so an absent port stays distinct from port 0.
     */
    @Nullable
    @JsonProperty("target_port")
    public abstract Integer targetPort();

    /**
     * Required string, passed through unchanged. The class does not restrict it to a set of
     * values.
     */
    @JsonProperty("outcome")
    public abstract String outcome();

    @JsonProperty("probe_count")
    public abstract long probeCount();

    /**
     * Both timestamps are required; a null or unset one makes the builder fail.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Only targetAddressData and targetPort accept null. Null for targetAddress, outcome,
     * firstSeen or lastSeen throws NullPointerException in the builder.
     */
    public static ReconScanTargetResponse create(String targetAddress,
                                                 @Nullable L4AddressResponse targetAddressData,
                                                 @Nullable Integer targetPort,
                                                 String outcome,
                                                 long probeCount,
                                                 DateTime firstSeen,
                                                 DateTime lastSeen) {
        return builder()
                .targetAddress(targetAddress)
                .targetAddressData(targetAddressData)
                .targetPort(targetPort)
                .outcome(outcome)
                .probeCount(probeCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanTargetResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder targetAddress(String targetAddress);
        public abstract Builder targetAddressData(L4AddressResponse targetAddressData);
        public abstract Builder targetPort(Integer targetPort);
        public abstract Builder outcome(String outcome);
        public abstract Builder probeCount(long probeCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract ReconScanTargetResponse build();
    }

}

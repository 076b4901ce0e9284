/*
 * Immutable value describing one stack seen behind a duplicated MAC. It holds the stack's
 * fingerprint, signatures, session count and time span, plus its source addresses and port range,
 * its destinations and the taps that observed it. Instances are assembled through create() or the
 * Builder, and each is nested in a DuplicateMacFindingResponse through its stacks list.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class DuplicateMacStackResponse {

    @JsonProperty("fingerprint")
    public abstract String fingerprint();

    /**
     * Serialized separately from fingerprint under its own key, and both are plain Strings, so
     * mixing them up in create() would not be caught.
     */
    @JsonProperty("fingerprint_id")
    public abstract String fingerprintId();

    @JsonProperty("signatures")
    public abstract List<String> signatures();

    @JsonProperty("sessions")
    public abstract long sessions();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    @JsonProperty("source_addresses")
    public abstract List<L4AddressResponse> sourceAddresses();

    /**
     * The destination list and destinationCount are independent inputs; the count is never derived
     * from this list's size.
     */
    @JsonProperty("destinations")
    public abstract List<DuplicateMacDestinationResponse> destinations();

    @JsonProperty("destination_count")
    public abstract long destinationCount();

    /**
     * The minimum and maximum are stored exactly as passed; nothing here checks that min is less
     * than or equal to max.
     */
    @JsonProperty("source_port_min")
    public abstract int sourcePortMin();

    @JsonProperty("source_port_max")
    public abstract int sourcePortMax();

    @JsonProperty("taps")
    public abstract List<String> taps();

    /**
     * Several adjacent parameters share a type: signatures and taps are both List<String>, and
     * sourcePortMin and sourcePortMax are both int. A swapped pair compiles silently, so argument
     * order has to follow the Builder calls below.
     */
    public static DuplicateMacStackResponse create(final String fingerprint,
                                                   final String fingerprintId,
                                                   final List<String> signatures,
                                                   final long sessions,
                                                   final DateTime firstSeen,
                                                   final DateTime lastSeen,
                                                   final List<L4AddressResponse> sourceAddresses,
                                                   final List<DuplicateMacDestinationResponse> destinations,
                                                   final long destinationCount,
                                                   final int sourcePortMin,
                                                   final int sourcePortMax,
                                                   final List<String> taps) {
        return builder()
                .fingerprint(fingerprint)
                .fingerprintId(fingerprintId)
                .signatures(signatures)
                .sessions(sessions)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .sourceAddresses(sourceAddresses)
                .destinations(destinations)
                .destinationCount(destinationCount)
                .sourcePortMin(sourcePortMin)
                .sourcePortMax(sourcePortMax)
                .taps(taps)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DuplicateMacStackResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder fingerprint(String fingerprint);
        public abstract Builder fingerprintId(String fingerprintId);
        public abstract Builder signatures(List<String> signatures);
        public abstract Builder sessions(long sessions);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder sourceAddresses(List<L4AddressResponse> sourceAddresses);
        public abstract Builder destinations(List<DuplicateMacDestinationResponse> destinations);
        public abstract Builder destinationCount(long destinationCount);
        public abstract Builder sourcePortMin(int sourcePortMin);
        public abstract Builder sourcePortMax(int sourcePortMax);
        public abstract Builder taps(List<String> taps);
        public abstract DuplicateMacStackResponse build();
    }

}

/*
 * Immutable record for one network stack observed behind a duplicate MAC, bound to snake_case JSON
 * keys. It holds its sessions, source addresses and ports, destinations and taps. The first and
 * last seen times stay as raw strings rather than parsed dates.
 */
package app.tormera.core.assets.identity.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public record DuplicateMacStack(@JsonProperty("fingerprint") String fingerprint,
                                @JsonProperty("signatures") List<String> signatures,
                                @JsonProperty("sessions") long sessions,
                                @JsonProperty("first_seen") String firstSeen,
                                @JsonProperty("last_seen") String lastSeen,
                                @JsonProperty("source_addresses") List<String> sourceAddresses,
                                @JsonProperty("destinations") List<DuplicateMacDestination> destinations,
                                @JsonProperty("destination_count") long destinationCount,
                                @JsonProperty("source_port_min") int sourcePortMin,
                                @JsonProperty("source_port_max") int sourcePortMax,
                                @JsonProperty("taps") List<String> taps) {

    /**
     * The empty compact constructor exists so Jackson can use the canonical constructor. It does
     * no validation.
     */
    @JsonCreator
    public DuplicateMacStack {
    }

}

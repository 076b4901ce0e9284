/*
 * Immutable JSON-bound record for one destination address and port, with its session and byte
 * totals, found inside a duplicate-MAC stack.
 */
package app.tormera.core.assets.identity.db;

import com.fasterxml.jackson.annotation.JsonProperty;

public record DuplicateMacDestination(@JsonProperty("address") String address,
                                      @JsonProperty("port") int port,
                                      @JsonProperty("sessions") long sessions,
                                      @JsonProperty("bytes") long bytes) {

}

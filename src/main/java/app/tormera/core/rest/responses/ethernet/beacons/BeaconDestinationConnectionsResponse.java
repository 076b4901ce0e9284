/*
 * Immutable JSON body pairing a beacon destination address with its per-port connection summaries,
 * built via create or the builder.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * destinationAddress is null for a beacon without a usable destination address, which then has
 * no connections.
 */
@AutoValue
public abstract class BeaconDestinationConnectionsResponse {

    @Nullable
    @JsonProperty("destination_address")
    public abstract String destinationAddress();

    /**
     * Required: a destination with no connections has to pass an empty list, because a null list
     * is rejected by the setter with NullPointerException.
     */
    @JsonProperty("connections")
    public abstract List<BeaconDestinationConnectionResponse> connections();

    /**
     * Accepts a null destinationAddress but not a null connections list, so the case without an
     * address is built as null plus an empty list.
     */
    public static BeaconDestinationConnectionsResponse create(String destinationAddress,
                                                              List<BeaconDestinationConnectionResponse> connections) {
        return builder()
                .destinationAddress(destinationAddress)
                .connections(connections)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconDestinationConnectionsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder destinationAddress(String destinationAddress);
        public abstract Builder connections(List<BeaconDestinationConnectionResponse> connections);
        public abstract BeaconDestinationConnectionsResponse build();
    }
}

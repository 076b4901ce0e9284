/*
 * Immutable JSON summary of traffic to one beacon destination for a single L4 type and destination
 * port, built with the nine-argument create or the builder. Every property is required. The
 * counters and the port are primitives, and l4Type and the two timestamps reject null. So build()
 * succeeds only after all nine were set.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/**
 * The sessions to a beacon destination on one L4 type and port.
 */
@AutoValue
public abstract class BeaconDestinationConnectionResponse {

    @JsonProperty("l4_type")
    public abstract String l4Type();

    /**
     * A plain int; nothing here restricts it to the 0 to 65535 port range.
     */
    @JsonProperty("destination_port")
    public abstract int destinationPort();

    /**
     * The explicit key keeps is_beacon_port in the JSON, where Jackson would otherwise name a
     * boolean isX getter after its X. AutoValue keeps the property name isBeaconPort, matching the
     * builder setter, because not every accessor here has a get or is prefix. If all of them did,
     * it would strip the prefix.
     */
    @JsonProperty("is_beacon_port")
    public abstract boolean isBeaconPort();

    @JsonProperty("session_count")
    public abstract long sessionCount();

    @JsonProperty("source_count")
    public abstract long sourceCount();

    /**
     * Byte counters are primitive longs, so an absent value has to be sent as 0 rather than null.
     */
    @JsonProperty("bytes_rx")
    public abstract long bytesRx();

    @JsonProperty("bytes_tx")
    public abstract long bytesTx();

    /**
     * firstSeen and lastSeen are both required; nothing here checks that firstSeen is not after
     * lastSeen.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    public static BeaconDestinationConnectionResponse create(String l4Type,
                                                             int destinationPort,
                                                             boolean isBeaconPort,
                                                             long sessionCount,
                                                             long sourceCount,
                                                             long bytesRx,
                                                             long bytesTx,
                                                             DateTime firstSeen,
                                                             DateTime lastSeen) {
        return builder()
                .l4Type(l4Type)
                .destinationPort(destinationPort)
                .isBeaconPort(isBeaconPort)
                .sessionCount(sessionCount)
                .sourceCount(sourceCount)
                .bytesRx(bytesRx)
                .bytesTx(bytesTx)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconDestinationConnectionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder l4Type(String l4Type);
        public abstract Builder destinationPort(int destinationPort);
        public abstract Builder isBeaconPort(boolean isBeaconPort);
        public abstract Builder sessionCount(long sessionCount);
        public abstract Builder sourceCount(long sourceCount);
        public abstract Builder bytesRx(long bytesRx);
        public abstract Builder bytesTx(long bytesTx);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract BeaconDestinationConnectionResponse build();
    }
}

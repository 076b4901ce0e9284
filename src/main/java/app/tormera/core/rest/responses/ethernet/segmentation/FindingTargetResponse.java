/*
 * Describes one target of a finding: where the source connected or tried to connect, over which L4
 * type, port and protocol, with what outcome, how many sessions, and when. create() sets all
 * eleven values through the builder. address, segmentName and protocol may be null; every other
 * reference must be non-null, and the boolean, int and long must be set, or build() fails.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class FindingTargetResponse {

    /**
     * May be null while addressText is always required, so a client can still show every target as
     * text even when no structured address is present.
     */
    @Nullable
    @JsonProperty("address")
    public abstract L4AddressResponse address();

    @JsonProperty("address_text")
    public abstract String addressText();

    /**
     * internal and segmentName are independent inputs; nothing here checks that a target with a
     * segment name is also marked internal.
     */
    @JsonProperty("internal")
    public abstract boolean internal();

    @Nullable
    @JsonProperty("segment_name")
    public abstract String segmentName();

    @JsonProperty("l4_type")
    public abstract String l4Type();

    @JsonProperty("port")
    public abstract int port();

    /**
     * Nullable here, unlike the required protocol of a flow, so a target may come without a
     * protocol name.
     */
    @Nullable
    @JsonProperty("protocol")
    public abstract String protocol();

    @JsonProperty("outcome")
    public abstract String outcome();

    @JsonProperty("sessions")
    public abstract long sessions();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * protocol and outcome are adjacent String parameters, as are address text and segment name
     * around the internal flag, so a wrong order still compiles; keep the order in step with the
     * builder calls.
     */
    public static FindingTargetResponse create(L4AddressResponse address, String addressText, boolean internal,
                                               String segmentName, String l4Type, int port, String protocol,
                                               String outcome, long sessions, DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .address(address)
                .addressText(addressText)
                .internal(internal)
                .segmentName(segmentName)
                .l4Type(l4Type)
                .port(port)
                .protocol(protocol)
                .outcome(outcome)
                .sessions(sessions)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_FindingTargetResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder address(L4AddressResponse address);
        public abstract Builder addressText(String addressText);
        public abstract Builder internal(boolean internal);
        public abstract Builder segmentName(String segmentName);
        public abstract Builder l4Type(String l4Type);
        public abstract Builder port(int port);
        public abstract Builder protocol(String protocol);
        public abstract Builder outcome(String outcome);
        public abstract Builder sessions(long sessions);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract FindingTargetResponse build();

    }

}

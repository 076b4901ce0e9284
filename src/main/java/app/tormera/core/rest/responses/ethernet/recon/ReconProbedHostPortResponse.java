/*
 * Immutable JSON response for one port recorded on a probed host: l4_type, port number,
 * source_count, an answered flag, and first and last seen times. It is built with the AutoValue
 * builder, and create fills every property by position.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

@AutoValue
public abstract class ReconProbedHostPortResponse {

    @JsonProperty("l4_type")
    public abstract String l4Type();

    /**
     * Held as an int with no range check in this class, so any value given is written to JSON
     * unchanged.
     */
    @JsonProperty("port")
    public abstract int port();

    @JsonProperty("source_count")
    public abstract long sourceCount();

    @JsonProperty("answered")
    public abstract boolean answered();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();


    /**
     * Every parameter is required. A null l4Type, firstSeen or lastSeen is rejected by the
     * generated setters with NullPointerException. Nothing here checks that firstSeen comes before
     * lastSeen.
     */
    public static ReconProbedHostPortResponse create(String l4Type, int port, long sourceCount, boolean answered,
                                                     DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .l4Type(l4Type)
                .port(port)
                .sourceCount(sourceCount)
                .answered(answered)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconProbedHostPortResponse.Builder();
    }

    /**
     * Primitive properties have no default in an AutoValue builder. If port, sourceCount or
     * answered is left unset, build() throws IllegalStateException.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder l4Type(String l4Type);
        public abstract Builder port(int port);
        public abstract Builder sourceCount(long sourceCount);
        public abstract Builder answered(boolean answered);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract ReconProbedHostPortResponse build();
    }

}

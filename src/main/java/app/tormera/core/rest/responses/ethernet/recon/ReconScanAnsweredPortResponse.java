/*
 * Immutable JSON response for one port of a scan target: the port number, a probe count, and first
 * and last seen times. It is built through the AutoValue builder, and create sets all four values
 * by position.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

@AutoValue
public abstract class ReconScanAnsweredPortResponse {

    @JsonProperty("port")
    public abstract int port();

    /**
     * Long counter reported as given. Nothing here checks that it is positive or that it matches
     * the span between the two times.
     */
    @JsonProperty("probe_count")
    public abstract long probeCount();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();


    /**
     * Both times are required, so null makes the generated setter throw NullPointerException. port
     * and probeCount are primitives that create always sets, so build() cannot fail on them from
     * this path.
     */
    public static ReconScanAnsweredPortResponse create(int port, long probeCount, DateTime firstSeen,
                                                       DateTime lastSeen) {
        return builder()
                .port(port)
                .probeCount(probeCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanAnsweredPortResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder port(int port);
        public abstract Builder probeCount(long probeCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract ReconScanAnsweredPortResponse build();
    }

}

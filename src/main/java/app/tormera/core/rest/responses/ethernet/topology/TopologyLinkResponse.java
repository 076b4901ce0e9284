/*
 * Describes one link between two nodes: which node started its sessions and which accepted them,
 * optionally a service, session counts with TCP and UDP parts, bytes each way, first and last
 * sighting, and a per-bucket series. It is an immutable value built through create or the builder.
 * create forwards every argument to the builder and calls build(). Only service is @Nullable;
 * every other property must be set before build() succeeds.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class TopologyLinkResponse {

    @Schema(description = "ID of the node that initiated the sessions.")
    @JsonProperty("source")
    public abstract String source();

    @Schema(description = "ID of the node that accepted the sessions.")
    @JsonProperty("target")
    public abstract String target();

    @Schema(description = "ID of the service, if links were requested by service.")
    @JsonProperty("service")
    @Nullable
    public abstract String service();

    /**
     * sessions is stored independently of sessionsTcp and sessionsUdp; nothing here requires it to
     * equal their sum.
     */
    @JsonProperty("sessions")
    public abstract long sessions();

    @JsonProperty("sessions_tcp")
    public abstract long sessionsTcp();

    @JsonProperty("sessions_udp")
    public abstract long sessionsUdp();

    /**
     * Both byte counts are seen from the source's side, so bytes sent by the target show up in
     * bytesRx.
     */
    @Schema(description = "Bytes the source sent.")
    @JsonProperty("bytes_tx")
    public abstract long bytesTx();

    @Schema(description = "Bytes the source received.")
    @JsonProperty("bytes_rx")
    public abstract long bytesRx();

    /**
     * firstSeen and lastSeen are taken as given; nothing here checks their order.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Each long[] is read by position. For example, {7, 2, 1500, 300, 1} means bucket 7 had two
     * open sessions that sent 1500 and received 300 bytes, and one of those sessions was new in
     * that bucket.
     */
    @Schema(description = "The link over time, one entry per bucket with traffic:" +
            " bucket index, sessions, bytes sent, bytes received, new sessions." +
            " A session counts in every bucket it was open in, with its bytes split over them" +
            " by the time it was open in each. The new sessions are those that were not open in" +
            " the bucket before, so adding them up counts every session once.")
    @JsonProperty("series")
    public abstract List<long[]> series();

    /**
     * Arguments map one to one, in order, onto the builder setters; service may be null when links
     * were not requested by service.
     */
    public static TopologyLinkResponse create(String source,
                                              String target,
                                              @Nullable String service,
                                              long sessions,
                                              long sessionsTcp,
                                              long sessionsUdp,
                                              long bytesTx,
                                              long bytesRx,
                                              DateTime firstSeen,
                                              DateTime lastSeen,
                                              List<long[]> series) {
        return builder()
                .source(source)
                .target(target)
                .service(service)
                .sessions(sessions)
                .sessionsTcp(sessionsTcp)
                .sessionsUdp(sessionsUdp)
                .bytesTx(bytesTx)
                .bytesRx(bytesRx)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .series(series)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TopologyLinkResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder source(String source);

        public abstract Builder target(String target);

        public abstract Builder service(String service);

        public abstract Builder sessions(long sessions);

        public abstract Builder sessionsTcp(long sessionsTcp);

        public abstract Builder sessionsUdp(long sessionsUdp);

        public abstract Builder bytesTx(long bytesTx);

        public abstract Builder bytesRx(long bytesRx);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract Builder series(List<long[]> series);

        public abstract TopologyLinkResponse build();

    }

}

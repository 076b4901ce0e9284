/*
 * Immutable JSON record of the timeline totals: sessions, each counted once, and bytes, each split
 * into internal, outbound, inbound and external traffic.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * Same eight counters as TopologyTimelineBucketResponse without the bucket time; all are primitive
 * and required by build().
 */
@AutoValue
public abstract class TopologyTimelineTotalsResponse {

    /**
     * Passed in as given and not summed here from any buckets.
     */
    @JsonProperty("sessions_internal")
    public abstract long sessionsInternal();

    @JsonProperty("sessions_outbound")
    public abstract long sessionsOutbound();

    @JsonProperty("sessions_inbound")
    public abstract long sessionsInbound();

    @JsonProperty("sessions_external")
    public abstract long sessionsExternal();

    /**
     * Byte totals are longs set by the caller; nothing here checks them against bucket bytes.
     */
    @JsonProperty("bytes_internal")
    public abstract long bytesInternal();

    @JsonProperty("bytes_outbound")
    public abstract long bytesOutbound();

    @JsonProperty("bytes_inbound")
    public abstract long bytesInbound();

    @JsonProperty("bytes_external")
    public abstract long bytesExternal();

    /**
     * The eight longs are positional, sessions first and then bytes, each internal, outbound,
     * inbound, external; create(4, 1, 0, 0, 1000, 300, 0, 0) gives four internal and one outbound
     * session with 1000 and 300 bytes.
     */
    public static TopologyTimelineTotalsResponse create(long sessionsInternal, long sessionsOutbound,
                                                        long sessionsInbound, long sessionsExternal, long bytesInternal,
                                                        long bytesOutbound, long bytesInbound, long bytesExternal) {
        return builder()
                .sessionsInternal(sessionsInternal)
                .sessionsOutbound(sessionsOutbound)
                .sessionsInbound(sessionsInbound)
                .sessionsExternal(sessionsExternal)
                .bytesInternal(bytesInternal)
                .bytesOutbound(bytesOutbound)
                .bytesInbound(bytesInbound)
                .bytesExternal(bytesExternal)
                .build();
    }

    /**
     * Each call returns a new, empty builder.
     */
    public static Builder builder() {
        return new AutoValue_TopologyTimelineTotalsResponse.Builder();
    }

    /**
     * build() throws IllegalStateException naming any counter that was never set.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder sessionsInternal(long sessionsInternal);

        public abstract Builder sessionsOutbound(long sessionsOutbound);

        public abstract Builder sessionsInbound(long sessionsInbound);

        public abstract Builder sessionsExternal(long sessionsExternal);

        public abstract Builder bytesInternal(long bytesInternal);

        public abstract Builder bytesOutbound(long bytesOutbound);

        public abstract Builder bytesInbound(long bytesInbound);

        public abstract Builder bytesExternal(long bytesExternal);

        public abstract TopologyTimelineTotalsResponse build();
    }
}

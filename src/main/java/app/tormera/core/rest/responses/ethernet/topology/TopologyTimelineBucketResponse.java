/*
 * Immutable JSON record of one timeline bucket: the sessions active in it and the bytes moved in
 * it, each split into internal, outbound, inbound and external traffic.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/**
 * All nine properties are required; the eight counters are primitives, so build() fails unless
 * each is set, even to zero.
 */
@AutoValue
public abstract class TopologyTimelineBucketResponse {

    /**
     * Marks which bucket this is; its width is not stored here but in the enclosing
     * TopologyTimelineResponse's bucketSizeMs.
     */
    @JsonProperty("bucket")
    public abstract DateTime bucket();

    /**
     * The four session counters follow the same internal, outbound, inbound, external order as the
     * four byte counters below, which create relies on.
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
     * Byte counts are longs; nothing here checks them against the session counts, so a bucket may
     * show bytes with zero sessions or the reverse.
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
     * Arguments are positional longs in a fixed order, so swapping two compiles; for example
     * create(t, 3, 1, 0, 0, 900, 200, 0, 0) means three internal and one outbound session and 900
     * internal and 200 outbound bytes.
     */
    public static TopologyTimelineBucketResponse create(DateTime bucket, long sessionsInternal, long sessionsOutbound,
                                                        long sessionsInbound, long sessionsExternal, long bytesInternal,
                                                        long bytesOutbound, long bytesInbound, long bytesExternal) {
        return builder()
                .bucket(bucket)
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

    public static Builder builder() {
        return new AutoValue_TopologyTimelineBucketResponse.Builder();
    }

    /**
     * Builder setters can be called in any order; only build() checks that all nine were set.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder bucket(DateTime bucket);

        public abstract Builder sessionsInternal(long sessionsInternal);

        public abstract Builder sessionsOutbound(long sessionsOutbound);

        public abstract Builder sessionsInbound(long sessionsInbound);

        public abstract Builder sessionsExternal(long sessionsExternal);

        public abstract Builder bytesInternal(long bytesInternal);

        public abstract Builder bytesOutbound(long bytesOutbound);

        public abstract Builder bytesInbound(long bytesInbound);

        public abstract Builder bytesExternal(long bytesExternal);

        public abstract TopologyTimelineBucketResponse build();
    }
}

/*
 * Carries the inbound-port listing for an asset: a list of AssetInboundPortResponse entries
 * together with aggregate figures, all serialized under snake_case keys. Every figure is supplied
 * by the caller; nothing here computes it from the ports list.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class AssetInboundPortsResponse {

    /**
     * total is set independently of ports, so nothing here ties it to ports().size().
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("total_sessions")
    public abstract long totalSessions();

    @JsonProperty("total_bytes")
    public abstract long totalBytes();

    /**
     * max_sessions and max_bytes are passed in rather than taken from the ports; like the other
     * counts they are primitive longs that build requires to be set.
     */
    @JsonProperty("max_sessions")
    public abstract long maxSessions();

    @JsonProperty("max_bytes")
    public abstract long maxBytes();

    @JsonProperty("ports")
    public abstract List<AssetInboundPortResponse> ports();

    /**
     * Five long parameters sit side by side, so swapping, for example, totalBytes and maxSessions
     * compiles without error and only shows up in the JSON.
     */
    public static AssetInboundPortsResponse create(long total,
                                                   long totalSessions,
                                                   long totalBytes,
                                                   long maxSessions,
                                                   long maxBytes,
                                                   List<AssetInboundPortResponse> ports) {
        return builder()
                .total(total)
                .totalSessions(totalSessions)
                .totalBytes(totalBytes)
                .maxSessions(maxSessions)
                .maxBytes(maxBytes)
                .ports(ports)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetInboundPortsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder totalSessions(long totalSessions);
        public abstract Builder totalBytes(long totalBytes);
        public abstract Builder maxSessions(long maxSessions);
        public abstract Builder maxBytes(long maxBytes);
        public abstract Builder ports(List<AssetInboundPortResponse> ports);
        public abstract AssetInboundPortsResponse build();
    }

}

/*
 * Immutable JSON value for one network proposed as a segment. It names where the suggestion was
 * found, the network, how many unsegmented hosts were seen in it and, for DHCP suggestions, the
 * server. AutoValue generates the class, and create() forwards to the builder, which rejects null
 * only for source and network.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class SegmentSuggestionResponse {

    @Schema(description = "Where the suggestion comes from: DHCP or OBSERVED.")
    @JsonProperty("source")
    public abstract String source();

    @Schema(description = "Network in CIDR notation.")
    @JsonProperty("network")
    public abstract String network();

    /**
     * Boxed, so null (the caller sees no tap) stays distinct from 0 (visible, but no active
     * unsegmented hosts).
     */
    @Schema(description = "Number of addresses of the network that are in no segment and opened a session or " +
            "answered one in the days the suggestions look back, as recorded by the taps the caller has access " +
            "to. Not set for a caller without access to a tap.")
    @Nullable
    @JsonProperty("hosts")
    public abstract Long hosts();

    /**
     * Tied to source by convention only. Nothing here stops an OBSERVED suggestion from carrying a
     * server address.
     */
    @Schema(description = "Address of the trusted DHCP server that hands out addresses for the network. Only set " +
            "for suggestions of the source DHCP.")
    @Nullable
    @JsonProperty("dhcp_server")
    public abstract String dhcpServer();

    public static SegmentSuggestionResponse create(String source, String network, Long hosts, String dhcpServer) {
        return builder()
                .source(source)
                .network(network)
                .hosts(hosts)
                .dhcpServer(dhcpServer)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentSuggestionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder source(String source);
        public abstract Builder network(String network);
        public abstract Builder hosts(Long hosts);
        public abstract Builder dhcpServer(String dhcpServer);

        public abstract SegmentSuggestionResponse build();
    }

}

/*
 * Answers a link topology query with the nodes and services involved, the links (each a
 * TopologyLinkResponse), totals and the limit and series settings. The totals are passed in
 * separately from the links. They therefore keep describing the whole selection when the limit
 * drops links from the list. create forwards its arguments to the builder in order and calls
 * build(), and every property is required.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class TopologyLinksResponse {

    /**
     * Nothing in this class checks that the source and target IDs of the links appear among these
     * nodes.
     */
    @JsonProperty("nodes")
    public abstract List<TopologyNodeResponse> nodes();

    @JsonProperty("services")
    public abstract List<TopologyServiceResponse> services();

    @Schema(description = "Links ordered by bytes, descending.")
    @JsonProperty("links")
    public abstract List<TopologyLinkResponse> links();

    /**
     * With a limit of 100 and 250 matching links, links holds at most 100 entries while totalLinks
     * is 250.
     */
    @Schema(description = "Number of links the selection has." +
            " More than the returned links if the limit cut the list.")
    @JsonProperty("total_links")
    public abstract long totalLinks();

    @Schema(description = "Sessions of all links of the selection, not only of the returned ones.")
    @JsonProperty("total_sessions")
    public abstract long totalSessions();

    @Schema(description = "Bytes of all links of the selection, not only of the returned ones.")
    @JsonProperty("total_bytes")
    public abstract long totalBytes();

    /**
     * An int here while the totals are longs; it is returned exactly as passed in, so a client can
     * compare it with the size of links.
     */
    @JsonProperty("limit")
    public abstract int limit();

    /**
     * Shares its type with TopologyGeoResponse, so both answers report bucket settings in one
     * form.
     */
    @JsonProperty("series")
    public abstract TopologySeriesConfigurationResponse series();

    public static TopologyLinksResponse create(List<TopologyNodeResponse> nodes,
                                               List<TopologyServiceResponse> services,
                                               List<TopologyLinkResponse> links,
                                               long totalLinks,
                                               long totalSessions,
                                               long totalBytes,
                                               int limit,
                                               TopologySeriesConfigurationResponse series) {
        // Each argument goes to its matching setter, and build() rejects the result if any of the
        // eight properties was never set.
        return builder()
                .nodes(nodes)
                .services(services)
                .links(links)
                .totalLinks(totalLinks)
                .totalSessions(totalSessions)
                .totalBytes(totalBytes)
                .limit(limit)
                .series(series)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TopologyLinksResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder nodes(List<TopologyNodeResponse> nodes);

        public abstract Builder services(List<TopologyServiceResponse> services);

        public abstract Builder links(List<TopologyLinkResponse> links);

        public abstract Builder totalLinks(long totalLinks);

        public abstract Builder totalSessions(long totalSessions);

        public abstract Builder totalBytes(long totalBytes);

        public abstract Builder limit(int limit);

        public abstract Builder series(TopologySeriesConfigurationResponse series);

        public abstract TopologyLinksResponse build();

    }

}

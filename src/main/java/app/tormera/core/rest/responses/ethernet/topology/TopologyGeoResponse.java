/*
 * Answers a geographic topology query. It holds the placed sites, the taps that could not be
 * placed, the flows (each a TopologyGeoFlowResponse), totals for the selection, and the limit and
 * series settings used. create forwards its arguments to the builder in order and then calls
 * build(). No property carries @Nullable, so an empty selection has to be given as empty lists and
 * zero totals, not as null.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class TopologyGeoResponse {

    /**
     * A site may hold several taps, so the number of sites can be smaller than the number of
     * placed taps.
     */
    @Schema(description = "Positions of the selected taps." +
            " Taps of one location form one site.")
    @JsonProperty("sites")
    public abstract List<TopologySiteResponse> sites();

    @Schema(description = "Selected taps without coordinates and without a location" +
            " that has coordinates.")
    @JsonProperty("unplaced_taps")
    public abstract List<TopologyTapResponse> unplacedTaps();

    @Schema(description = "Flows ordered by bytes, descending.")
    @JsonProperty("flows")
    public abstract List<TopologyGeoFlowResponse> flows();

    /**
     * The three totals are passed in separately from flows, and nothing here derives them from
     * that list, so they can describe more flows than the list holds.
     */
    @JsonProperty("total_flows")
    public abstract long totalFlows();

    @JsonProperty("total_sessions")
    public abstract long totalSessions();

    @JsonProperty("total_bytes")
    public abstract long totalBytes();

    /**
     * limit is an int while the totals are longs; it is returned exactly as passed in, next to
     * totalFlows.
     */
    @JsonProperty("limit")
    public abstract int limit();

    /**
     * The same settings type is used by TopologyLinksResponse, so geo and link answers report
     * their series settings in one form.
     */
    @JsonProperty("series")
    public abstract TopologySeriesConfigurationResponse series();

    public static TopologyGeoResponse create(List<TopologySiteResponse> sites,
                                             List<TopologyTapResponse> unplacedTaps,
                                             List<TopologyGeoFlowResponse> flows,
                                             long totalFlows,
                                             long totalSessions,
                                             long totalBytes,
                                             int limit,
                                             TopologySeriesConfigurationResponse series) {
        // Every argument goes to its matching setter, and build() rejects the result if any
        // required property was never set.
        return builder()
                .sites(sites)
                .unplacedTaps(unplacedTaps)
                .flows(flows)
                .totalFlows(totalFlows)
                .totalSessions(totalSessions)
                .totalBytes(totalBytes)
                .limit(limit)
                .series(series)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TopologyGeoResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder sites(List<TopologySiteResponse> sites);

        public abstract Builder unplacedTaps(List<TopologyTapResponse> unplacedTaps);

        public abstract Builder flows(List<TopologyGeoFlowResponse> flows);

        public abstract Builder totalFlows(long totalFlows);

        public abstract Builder totalSessions(long totalSessions);

        public abstract Builder totalBytes(long totalBytes);

        public abstract Builder limit(int limit);

        public abstract Builder series(TopologySeriesConfigurationResponse series);

        public abstract TopologyGeoResponse build();

    }

}

/*
 * Immutable JSON envelope for a ranking: the rows to show plus the row count of the whole ranking,
 * so a client can tell how many rows exist beyond those returned. create sets both through the
 * generated builder.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class TopologyRankingResponse {

    /**
     * Each row describes either a node or a service, depending on which ranking was requested.
     */
    @JsonProperty("rows")
    public abstract List<TopologyRankingRowResponse> rows();

    /**
     * total counts the whole ranking, not this list; 25 rows with total 140 means 115 more rows
     * exist.
     */
    @Schema(description = "Number of rows the ranking has in total.")
    @JsonProperty("total")
    public abstract long total();


    public static TopologyRankingResponse create(List<TopologyRankingRowResponse> rows, long total) {
        return builder()
                .rows(rows)
                .total(total)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TopologyRankingResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder rows(List<TopologyRankingRowResponse> rows);

        public abstract Builder total(long total);

        public abstract TopologyRankingResponse build();
    }
}

/*
 * Holds the result of testing a policy against stored flows. It contains one row per traffic
 * combination with its verdict, the number of sessions per verdict class, and the positions of
 * allowed crossings that saw no traffic. Its limits show whether the result was cut short.
 * create() forwards all nine values to the AutoValue builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class PolicyPreviewResponse {

    /**
     * Holds at most rowLimit rows, the busiest ones.
     */
    @JsonProperty("rows")
    public abstract List<PolicyPreviewRowResponse> rows();

    /**
     * allowedSessions, crossedSessions, attemptedSessions and indeterminateSessions are separate
     * totals over the flows that were read, so a client cannot rebuild them from the truncated
     * rows.
     */
    @JsonProperty("allowed_sessions")
    public abstract long allowedSessions();

    @JsonProperty("crossed_sessions")
    public abstract long crossedSessions();

    @JsonProperty("attempted_sessions")
    public abstract long attemptedSessions();

    @Schema(description = "Sessions of flows that cannot be judged from stored data, like an external address selector against flows that are stored per network.")
    @JsonProperty("indeterminate_sessions")
    public abstract long indeterminateSessions();

    /**
     * Holds positions into the policy's list of allowed crossings, so [0, 2] means the first and
     * the third saw no traffic. Because the list is empty when truncated is true, an empty list
     * shows that every crossing was used only when truncated is false.
     */
    @Schema(description = "Positions, starting at 0, of the allowed crossings that no flow of the time range made use of. Empty if the result is truncated.")
    @JsonProperty("unused_allowed")
    public abstract List<Integer> unusedAllowed();

    /**
     * One flag for both limits: it is true when either the flows exceeded flowLimit or the rows
     * exceeded rowLimit.
     */
    @JsonProperty("truncated")
    public abstract boolean truncated();

    @Schema(description = "At most this many flows are read, the busiest ones. Truncated if there were more.")
    @JsonProperty("flow_limit")
    public abstract int flowLimit();

    @Schema(description = "At most this many rows are returned, the busiest ones. Truncated if there were more.")
    @JsonProperty("row_limit")
    public abstract int rowLimit();

    /**
     * All arguments are required; a null rows or unusedAllowed list makes the generated builder
     * throw.
     */
    public static PolicyPreviewResponse create(final List<PolicyPreviewRowResponse> rows,
                                              final long allowedSessions,
                                              final long crossedSessions,
                                              final long attemptedSessions,
                                              final long indeterminateSessions,
                                              final List<Integer> unusedAllowed,
                                              final boolean truncated,
                                              final int flowLimit,
                                              final int rowLimit) {
        return builder()
                .rows(rows)
                .allowedSessions(allowedSessions)
                .crossedSessions(crossedSessions)
                .attemptedSessions(attemptedSessions)
                .indeterminateSessions(indeterminateSessions)
                .unusedAllowed(unusedAllowed)
                .truncated(truncated)
                .flowLimit(flowLimit)
                .rowLimit(rowLimit)
                .build();
    }

    public static PolicyPreviewResponse.Builder builder() {
        return new AutoValue_PolicyPreviewResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract PolicyPreviewResponse.Builder rows(final List<PolicyPreviewRowResponse> value);

        public abstract PolicyPreviewResponse.Builder allowedSessions(final long value);

        public abstract PolicyPreviewResponse.Builder crossedSessions(final long value);

        public abstract PolicyPreviewResponse.Builder attemptedSessions(final long value);

        public abstract PolicyPreviewResponse.Builder indeterminateSessions(final long value);

        public abstract PolicyPreviewResponse.Builder unusedAllowed(final List<Integer> value);

        public abstract PolicyPreviewResponse.Builder truncated(final boolean value);

        public abstract PolicyPreviewResponse.Builder flowLimit(final int value);

        public abstract PolicyPreviewResponse.Builder rowLimit(final int value);

        public abstract PolicyPreviewResponse build();

    }

}

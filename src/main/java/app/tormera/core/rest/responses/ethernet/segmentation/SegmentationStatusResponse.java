/*
 * Immutable JSON snapshot of the segmentation evaluator on a node. It reports whether evaluation
 * is enabled, how far it has progressed, figures from the last run, pending restamp and backfill
 * work, segment and policy counts, and the per-evaluation limits with when they were last hit.
 * AutoValue generates the class and builder, and create() feeds all sixteen arguments through that
 * builder. Progress and last-run figures are boxed and @Nullable so they can be left unset, while
 * flags, counts and limits are primitives that are always present.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class SegmentationStatusResponse {

    @JsonProperty("enabled")
    public abstract boolean enabled();

    /**
     * Per the schema, only sessions recorded strictly before this time are evaluated, so sessions
     * at or after it are still waiting.
     */
    @Schema(description = "Sessions the node recorded before this time are evaluated.")
    @Nullable
    @JsonProperty("watermark")
    public abstract DateTime watermark();

    /**
     * Supplied by the caller, not computed here from the watermark.
     */
    @Nullable
    @JsonProperty("lag_seconds")
    public abstract Long lagSeconds();

    @Nullable
    @JsonProperty("last_run_at")
    public abstract DateTime lastRunAt();

    /**
     * Boxed, like the three run counts below, so null can be sent where no run figures exist
     * instead of a misleading 0.
     */
    @Nullable
    @JsonProperty("last_run_duration_ms")
    public abstract Long lastRunDurationMs();

    @Nullable
    @JsonProperty("last_run_sessions")
    public abstract Long lastRunSessions();

    @Nullable
    @JsonProperty("last_run_flows")
    public abstract Long lastRunFlows();

    @Nullable
    @JsonProperty("last_run_findings")
    public abstract Long lastRunFindings();

    @JsonProperty("restamp_pending")
    public abstract boolean restampPending();

    @Schema(description = "Sessions that were recorded before a policy was created or last forbade more are " +
            "still being judged against it.")
    @JsonProperty("backfill_pending")
    public abstract boolean backfillPending();

    /**
     * A plain int holding the active value. SegmentationConfigurationResponse exposes the same
     * setting as an editable entry.
     */
    @JsonProperty("settle_seconds")
    public abstract int settleSeconds();

    @JsonProperty("segment_count")
    public abstract long segmentCount();

    @JsonProperty("policy_count")
    public abstract long policyCount();

    /**
     * Nullable, so it can be absent while no hit is known. With a flowsPerEvaluationLimit of
     * 10000, a run meeting 10001 distinct flows leaves one out, and this time would record that
     * run.
     */
    @Schema(description = "When an evaluation last hit its limits and left out the rest: " +
            "flows_per_evaluation_limit distinct flows, or sources_per_policy_per_evaluation_limit sources " +
            "without a finding per policy.")
    @Nullable
    @JsonProperty("limit_reached_at")
    public abstract DateTime limitReachedAt();

    @JsonProperty("flows_per_evaluation_limit")
    public abstract int flowsPerEvaluationLimit();

    @JsonProperty("sources_per_policy_per_evaluation_limit")
    public abstract int sourcesPerPolicyPerEvaluationLimit();

    /**
     * Argument order is easy to get wrong. Five Long, three boolean, two long and three int
     * parameters share types with their neighbours, so swapping lastRunFlows and lastRunFindings
     * compiles and mislabels the JSON.
     */
    public static SegmentationStatusResponse create(boolean enabled, DateTime watermark, Long lagSeconds,
                                                    DateTime lastRunAt, Long lastRunDurationMs,
                                                    Long lastRunSessions, Long lastRunFlows, Long lastRunFindings,
                                                    boolean restampPending, boolean backfillPending, int settleSeconds,
                                                    long segmentCount, long policyCount, DateTime limitReachedAt,
                                                    int flowsPerEvaluationLimit,
                                                    int sourcesPerPolicyPerEvaluationLimit) {
        return builder()
                .enabled(enabled)
                .watermark(watermark)
                .lagSeconds(lagSeconds)
                .lastRunAt(lastRunAt)
                .lastRunDurationMs(lastRunDurationMs)
                .lastRunSessions(lastRunSessions)
                .lastRunFlows(lastRunFlows)
                .lastRunFindings(lastRunFindings)
                .restampPending(restampPending)
                .backfillPending(backfillPending)
                .settleSeconds(settleSeconds)
                .segmentCount(segmentCount)
                .policyCount(policyCount)
                .limitReachedAt(limitReachedAt)
                .flowsPerEvaluationLimit(flowsPerEvaluationLimit)
                .sourcesPerPolicyPerEvaluationLimit(sourcesPerPolicyPerEvaluationLimit)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentationStatusResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder enabled(boolean enabled);
        public abstract Builder watermark(DateTime watermark);
        public abstract Builder lagSeconds(Long lagSeconds);
        public abstract Builder lastRunAt(DateTime lastRunAt);
        public abstract Builder lastRunDurationMs(Long lastRunDurationMs);
        public abstract Builder lastRunSessions(Long lastRunSessions);
        public abstract Builder lastRunFlows(Long lastRunFlows);
        public abstract Builder lastRunFindings(Long lastRunFindings);
        public abstract Builder restampPending(boolean restampPending);
        public abstract Builder backfillPending(boolean backfillPending);
        public abstract Builder settleSeconds(int settleSeconds);
        public abstract Builder segmentCount(long segmentCount);
        public abstract Builder policyCount(long policyCount);
        public abstract Builder limitReachedAt(DateTime limitReachedAt);
        public abstract Builder flowsPerEvaluationLimit(int flowsPerEvaluationLimit);
        public abstract Builder sourcesPerPolicyPerEvaluationLimit(int sourcesPerPolicyPerEvaluationLimit);

        public abstract SegmentationStatusResponse build();
    }

}

/*
 * Records the aggregation progress of one organization and tenant: the watermark, the bucket
 * carried into the next run, the statistics of the last run and the re-stamp bookkeeping.
 * restampPending compares the two re-stamp timestamps to tell whether a request is still
 * outstanding.
 */
package app.tormera.core.ethernet.segmentation;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * The aggregation watermark and the re-stamp requests of one organization and tenant.
 *
 * @param watermark          How far the aggregation has progressed.
 * @param carryoverBucket    The bucket carried over into the next run.
 * @param restampRequestedAt When a re-stamp was last requested.
 * @param restampCompletedAt When a re-stamp was last completed.
 * @param lastRunAt          The last run of the aggregation.
 * @param limitReachedAt     The last time the run limit has been reached.
 */
public record EngineState(@Nullable DateTime watermark,
                          @Nullable DateTime carryoverBucket,
                          @Nullable DateTime restampRequestedAt,
                          @Nullable DateTime restampCompletedAt,
                          @Nullable DateTime lastRunAt,
                          @Nullable Long lastRunDurationMs,
                          @Nullable Long lastRunSessions,
                          @Nullable Long lastRunFlows,
                          @Nullable Long lastRunFindings,
                          @Nullable DateTime limitReachedAt) {

    /**
     * A re-stamp is pending when there is a request after the last completed re-stamp.
     */
    public boolean restampPending() {
        // A request with no completion yet, or with a completion earlier than the request, counts
        // as pending. Equal timestamps count as done because isBefore is strict. E.g. requested at
        // 10:05 and completed at 10:00 gives true.
        return restampRequestedAt != null && (restampCompletedAt == null || restampCompletedAt.isBefore(restampRequestedAt));
    }

}

/*
 * Holds one stored segmentation policy with its backfill bookkeeping, and derives two answers from
 * its status: whether a backfill is pending and whether a finding class alerts.
 */
package app.tormera.core.ethernet.segmentation;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A segmentation policy: a {@link #scope} and the {@link #allowed} rules for traffic inside it.
 *
 * <p>Only an {@literal ACTIVE} policy alerts, on the finding classes selected by
 * {@link #alertOnConnected}/{@link #alertOnAttempted}. A {@literal PAUSED} policy has no pending backfill.</p>
 */
public record Policy(
        long id,
        UUID uuid,
        UUID organizationId,
        UUID tenantId,
        String name,
        @Nullable String description,
        PolicyStatus status,
        boolean alertOnConnected,
        boolean alertOnAttempted,
        PolicyRule scope,
        List<PolicyRule> allowed,
        DateTime createdAt,
        DateTime updatedAt,
        @Nullable DateTime backfillRequestedAt,
        @Nullable DateTime backfillCursor,
        @Nullable DateTime backfillFrom,
        @Nullable PolicyRule backfillPreviousScope,
        List<PolicyRule> backfillPreviousAllowed,
        @Nullable DateTime backfillPreviousUntil
) {

    /**
     * Pending needs a request timestamp and any status other than PAUSED, so an AUDIT policy with
     * a request still counts as pending.
     */
    public boolean backfillPending() {
        return backfillRequestedAt != null && status != PolicyStatus.PAUSED;
    }

    /**
     * Whether a finding of this class alerts, in this policy's mode.
     */
    public boolean alertsOn(FindingClass findingClass) {
        if (status != PolicyStatus.ACTIVE) {
            return false;
        }
        // CROSSED findings follow alertOnConnected and every other class follows alertOnAttempted;
        // for example an ACTIVE policy with alertOnConnected false and alertOnAttempted true
        // alerts only on ATTEMPTED.
        return findingClass == FindingClass.CROSSED ? alertOnConnected : alertOnAttempted;
    }

}

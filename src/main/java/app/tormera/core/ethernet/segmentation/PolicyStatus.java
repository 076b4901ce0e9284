/*
 * Lists the lifecycle states that decide whether a policy alerts and backfills.
 */
package app.tormera.core.ethernet.segmentation;

/**
 * {@literal ACTIVE} policies may alert. {@literal AUDIT} and {@literal PAUSED} policies never alert, and a
 * {@literal PAUSED} policy has no pending backfill.
 */
public enum PolicyStatus {
    ACTIVE,
    AUDIT,
    PAUSED
}

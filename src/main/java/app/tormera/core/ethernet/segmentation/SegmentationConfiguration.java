/*
 * Tenant segmentation settings as parsed by Segmentation.getConfiguration from registry values or
 * key defaults.
 */
package app.tormera.core.ethernet.segmentation;

public record SegmentationConfiguration(boolean enabled,
                                        int settleSeconds,
                                        int initialBackfillHours,
                                        int flowRetentionTimeDays,
                                        int findingRetentionTimeDays) {
}

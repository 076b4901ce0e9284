/*
 * Three bucket widths, day, hour and minute, carrying no extra data.
 */
package app.tormera.core.taps.db.metrics;

public enum BucketSize {
    DAY,
    HOUR,
    MINUTE
}

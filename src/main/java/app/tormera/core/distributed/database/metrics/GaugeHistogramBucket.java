/*
 * Immutable aggregate of one node gauge over one time bucket, filled by GaugeHistogramBucketMapper
 * from columns named like its properties. The aggregate values come from the query and are not
 * computed here.
 */
package app.tormera.core.distributed.database.metrics;

import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/**
 * The values of one node gauge within one time bucket.
 */
@AutoValue
public abstract class GaugeHistogramBucket {

    public abstract DateTime bucket();

    public abstract double sum();

    public abstract double average();

    public abstract double maximum();

    public abstract double minimum();

    public static GaugeHistogramBucket create(DateTime bucket, double sum, double average, double maximum, double minimum) {
        return new AutoValue_GaugeHistogramBucket(bucket, sum, average, maximum, minimum);
    }

}

package app.tormera.core.util;

import com.google.auto.value.AutoValue;

import org.joda.time.Duration;

/**
 * The bucket width of histograms over a time range: the longer the range, the fewer and wider the
 * buckets.
 *
 * <pre>
 * range up to 3 hours      MINUTE  (at most 180 buckets)
 * up to 7 days             HOUR    (at most 168)
 * up to 180 days           DAY     (at most 180)
 * up to 3 years            WEEK    (at most 157)
 * longer, and all time     MONTH
 * </pre>
 */
public class Bucketing {

    private static final Duration MINUTE_LIMIT = Duration.standardHours(3);
    private static final Duration HOUR_LIMIT = Duration.standardDays(7);
    private static final Duration DAY_LIMIT = Duration.standardDays(180);
    private static final Duration WEEK_LIMIT = Duration.standardDays(3 * 365);

    public static BucketingConfiguration getConfig(TimeRange timeRange) {
        Duration length = new Duration(timeRange.from(), timeRange.to());

        Type type;
        if (timeRange.isAllTime()) {
            type = Type.MONTH;
        } else if (!length.isLongerThan(MINUTE_LIMIT)) {
            type = Type.MINUTE;
        } else if (!length.isLongerThan(HOUR_LIMIT)) {
            type = Type.HOUR;
        } else if (!length.isLongerThan(DAY_LIMIT)) {
            type = Type.DAY;
        } else if (!length.isLongerThan(WEEK_LIMIT)) {
            type = Type.WEEK;
        } else {
            type = Type.MONTH;
        }

        return BucketingConfiguration.create(type);
    }

    /**
     * The name of a type is a PostgreSQL date_trunc field and, after "1 ", an interval.
     */
    public enum Type {
        MINUTE("minute", Duration.standardMinutes(1)),
        HOUR("hour", Duration.standardHours(1)),
        DAY("day", Duration.standardDays(1)),
        WEEK("week", Duration.standardDays(7)),
        // Months vary in length: 30 days stand for one.
        MONTH("month", Duration.standardDays(30));

        private final String dateTruncName;
        private final Duration size;

        Type(String dateTruncName, Duration size) {
            this.dateTruncName = dateTruncName;
            this.size = size;
        }

        public String getDateTruncName() {
            return dateTruncName;
        }
    }

    @AutoValue
    public abstract static class BucketingConfiguration {

        public abstract Type type();

        public abstract long bucketSizeMs();

        public static BucketingConfiguration create(Type type) {
            return new AutoValue_Bucketing_BucketingConfiguration(type, type.size.getMillis());
        }

    }

}

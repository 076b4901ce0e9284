package app.tormera.core.util;

import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/**
 * A closed span of time that queries select rows in. An all-time range spans every stored row.
 */
@AutoValue
public abstract class TimeRange {

    public abstract DateTime from();

    public abstract DateTime to();

    public abstract boolean isAllTime();

    public static TimeRange create(DateTime from, DateTime to, boolean allTime) {
        return new AutoValue_TimeRange(from, to, allTime);
    }

}

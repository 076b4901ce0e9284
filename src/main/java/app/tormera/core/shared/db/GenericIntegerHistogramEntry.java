package app.tormera.core.shared.db;

import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/**
 * One bucket of a histogram: its start and its value. Queries select the columns bucket and value.
 */
@AutoValue
public abstract class GenericIntegerHistogramEntry {

    public abstract DateTime bucket();

    public abstract int value();

    public static GenericIntegerHistogramEntry create(DateTime bucket, int value) {
        return new AutoValue_GenericIntegerHistogramEntry(bucket, value);
    }

}

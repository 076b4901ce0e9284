/*
 * Represents one histogram bucket as a DateTime key and a numeric value. Both are required, and
 * create() builds through the Builder.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/** One bucket of a histogram. */
@AutoValue
public abstract class BriefingHistogramBucketResponse {

    @JsonProperty("bucket")
    public abstract DateTime bucket();

    /**
     * A primitive double, so it can't be null, but NaN or infinite values are not rejected here.
     */
    @JsonProperty("value")
    public abstract double value();

    /**
     * A null bucket fails in the Builder.
     */
    public static BriefingHistogramBucketResponse create(final DateTime bucket, final double value) {
        return builder().bucket(bucket).value(value).build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingHistogramBucketResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder bucket(DateTime bucket);

        public abstract Builder value(double value);

        public abstract BriefingHistogramBucketResponse build();
    }
}

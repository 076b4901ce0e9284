/*
 * Immutable JSON view of one timeline bucket, holding three counts serialized as open, closed and
 * unanswered.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * The targets of a scan first probed in one timeline bucket, per outcome.
 */
@AutoValue
public abstract class ReconScanTimelineBucketResponse {

    @JsonProperty("open")
    public abstract long open();

    @JsonProperty("closed")
    public abstract long closed();

    @JsonProperty("unanswered")
    public abstract long unanswered();

    /**
     * All three counts are required primitives, so an empty bucket still serializes as three zeros
     * via create(0, 0, 0).
     */
    public static ReconScanTimelineBucketResponse create(long open, long closed, long unanswered) {
        return builder().open(open).closed(closed).unanswered(unanswered).build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanTimelineBucketResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder open(long open);
        public abstract Builder closed(long closed);
        public abstract Builder unanswered(long unanswered);
        public abstract ReconScanTimelineBucketResponse build();
    }

}

/*
 * One bucket of the histogram of disconnection frames: all of them, the deauthentication and the
 * disassociation frames, and those sent to the broadcast address.
 */
package app.tormera.core.dot11.db;

import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

/**
 * Immutable result row of Dot11.getDiscoHistogram. The deauthentication and disassociation counts
 * are parts of frameCount, and other frame types may make up the rest. broadcastCount overlaps
 * both, since it is chosen by receiver and not by frame type.
 */
@AutoValue
public abstract class DiscoHistogramEntry {

    public abstract DateTime bucket();

    public abstract long frameCount();

    public abstract long deauthenticationCount();

    public abstract long disassociationCount();

    public abstract long broadcastCount();

    /**
     * Positional shortcut over the builder, called once per bucket row.
     */
    public static DiscoHistogramEntry create(DateTime bucket, long frameCount, long deauthenticationCount,
                                             long disassociationCount, long broadcastCount) {
        return builder()
                .bucket(bucket)
                .frameCount(frameCount)
                .deauthenticationCount(deauthenticationCount)
                .disassociationCount(disassociationCount)
                .broadcastCount(broadcastCount)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DiscoHistogramEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder bucket(DateTime bucket);
        public abstract Builder frameCount(long frameCount);
        public abstract Builder deauthenticationCount(long deauthenticationCount);
        public abstract Builder disassociationCount(long disassociationCount);
        public abstract Builder broadcastCount(long broadcastCount);
        /**
         * Throws IllegalStateException when any property, each a required value, was left unset.
         */
        public abstract DiscoHistogramEntry build();
    }

}

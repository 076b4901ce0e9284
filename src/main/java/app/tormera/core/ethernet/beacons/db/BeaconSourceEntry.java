/*
 * Holds one beacon source row as an AutoValue value, filled positionally by create or through the
 * generated Builder; BeaconSourceEntryMapper calls create with the columns in the order of the
 * properties. beaconId links the source to its beacon by numeric id, not by uuid.
 */
package app.tormera.core.ethernet.beacons.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One device calling a beacon, with its own check-in count and interval statistics. Only the MAC
 * address may be null.
 */
@AutoValue
public abstract class BeaconSourceEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract long beaconId();
    public abstract String sourceAddress();
    /**
     * AutoValue throws NullPointerException if any other object property, such as sourceAddress or
     * a timestamp, is set to null; this one alone accepts it.
     */
    @Nullable public abstract String sourceMac();
    /**
     * A long, unlike the int checkinCount of IntervalAnalysis.Result, so stored counts are not
     * limited to the int range.
     */
    public abstract long checkinCount();
    public abstract double intervalSeconds();
    public abstract double intervalJitter();
    /**
     * Stored as given; nothing here keeps regularity between 0 and 1 or jitter non-negative.
     */
    public abstract double regularity();
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Argument order follows the property order; the three doubles and the four timestamps sit
     * next to each other, so swapping two of them compiles silently.
     */
    public static BeaconSourceEntry create(long id, UUID uuid, long beaconId, String sourceAddress, String sourceMac,
                                           long checkinCount, double intervalSeconds, double intervalJitter,
                                           double regularity, DateTime firstSeen, DateTime lastSeen,
                                           DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .beaconId(beaconId)
                .sourceAddress(sourceAddress)
                .sourceMac(sourceMac)
                .checkinCount(checkinCount)
                .intervalSeconds(intervalSeconds)
                .intervalJitter(intervalJitter)
                .regularity(regularity)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconSourceEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder beaconId(long beaconId);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder checkinCount(long checkinCount);
        public abstract Builder intervalSeconds(double intervalSeconds);
        public abstract Builder intervalJitter(double intervalJitter);
        public abstract Builder regularity(double regularity);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        /**
         * Throws IllegalStateException if any property except sourceMac was never set.
         */
        public abstract BeaconSourceEntry build();
    }
}

/*
 * Immutable AutoValue record for one victim of a name-resolution spoofing finding, keyed back to
 * the finding by its numeric id. Only address may be null.
 */
package app.tormera.core.ethernet.spoofing.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class NameResolutionSpoofingVictimEntry {

    public abstract long id();
    /**
     * Numeric id of the parent finding row.
     */
    public abstract long findingId();
    public abstract String mac();
    /**
     * Nullable, so a victim seen only by MAC can still be recorded.
     */
    @Nullable
    public abstract String address();
    public abstract List<String> names();
    /**
     * A single counter; unlike DNS victims there is no forged, won or unanswered split.
     */
    public abstract long responseCount();
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();

    /**
     * address may be passed as null, and every other reference argument must be non-null.
     */
    public static NameResolutionSpoofingVictimEntry create(long id, long findingId, String mac, String address, List<String> names, long responseCount, DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .id(id)
                .findingId(findingId)
                .mac(mac)
                .address(address)
                .names(names)
                .responseCount(responseCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionSpoofingVictimEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder findingId(long findingId);
        public abstract Builder mac(String mac);
        public abstract Builder address(String address);
        public abstract Builder names(List<String> names);
        public abstract Builder responseCount(long responseCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        /**
         * Fails if any required property is missing.
         */
        public abstract NameResolutionSpoofingVictimEntry build();
    }

}

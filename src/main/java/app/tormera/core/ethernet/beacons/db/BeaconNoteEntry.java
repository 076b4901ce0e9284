/*
 * Records one note attached to a beacon, identified by the beacon's numeric id, as an immutable
 * AutoValue type. It has an optional author (user id, name and email), required text and a
 * creation time. Instances come from builder or from create, which passes each argument to the
 * builder. AutoValue's build rejects a missing id, uuid, beaconId, note or createdAt.
 */
package app.tormera.core.ethernet.beacons.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BeaconNoteEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract long beaconId();
    /**
     * The three author fields are independent: any of them may be null while the others are set.
     */
    @Nullable public abstract UUID authorUserId();
    @Nullable public abstract String authorName();
    @Nullable public abstract String authorEmail();
    public abstract String note();
    public abstract DateTime createdAt();

    public static BeaconNoteEntry create(long id, UUID uuid, long beaconId, UUID authorUserId, String authorName,
                                         String authorEmail, String note, DateTime createdAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .beaconId(beaconId)
                .authorUserId(authorUserId)
                .authorName(authorName)
                .authorEmail(authorEmail)
                .note(note)
                .createdAt(createdAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconNoteEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder beaconId(long beaconId);
        public abstract Builder authorUserId(UUID authorUserId);
        public abstract Builder authorName(String authorName);
        public abstract Builder authorEmail(String authorEmail);
        public abstract Builder note(String note);
        public abstract Builder createdAt(DateTime createdAt);

        public abstract BeaconNoteEntry build();
    }
}

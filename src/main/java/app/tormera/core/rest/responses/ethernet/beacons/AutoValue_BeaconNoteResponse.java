/*
 * Immutable note record with a uuid, an optional author name and email, the note text and a Joda
 * DateTime creation time, exposed to Jackson with snake_case keys such as "author_name" and
 * "created_at". Only the nested Builder constructs it. uuid, note and createdAt are required and
 * are rejected at their setters when null, while the author fields accept null and may stay unset.
 * equals and hashCode handle the author fields null-safely and use the other fields directly,
 * relying on build having refused null for those.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_BeaconNoteResponse extends BeaconNoteResponse {
    private final UUID uuid;
    private final @Nullable String authorName;
    private final @Nullable String authorEmail;
    private final String note;
    private final DateTime createdAt;
    /**
     * Called only from Builder.build, which guarantees uuid, note and createdAt are non-null; the
     * author fields may arrive as null.
     */
    private AutoValue_BeaconNoteResponse(UUID uuid, @Nullable String authorName, @Nullable String authorEmail, String note, DateTime createdAt) {
        this.uuid = uuid;
        this.authorName = authorName;
        this.authorEmail = authorEmail;
        this.note = note;
        this.createdAt = createdAt;
    }
    @Override
    @JsonProperty(value="uuid")
    public UUID uuid() {
        return uuid;
    }
    @Override
    @JsonProperty(value="author_name")
    public @Nullable String authorName() {
        return authorName;
    }
    @Override
    @JsonProperty(value="author_email")
    public @Nullable String authorEmail() {
        return authorEmail;
    }
    @Override
    @JsonProperty(value="note")
    public String note() {
        return note;
    }
    @Override
    @JsonProperty(value="created_at")
    public DateTime createdAt() {
        return createdAt;
    }
    @Override
    public String toString() {
        return "BeaconNoteResponse{"
            + "uuid=" + uuid + ", "
            + "authorName=" + authorName + ", "
            + "authorEmail=" + authorEmail + ", "
            + "note=" + note + ", "
            + "createdAt=" + createdAt
        + "}";
    }
    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BeaconNoteResponse) {
            BeaconNoteResponse that = (BeaconNoteResponse) o;
            // The instanceof test lets any BeaconNoteResponse compare equal when its accessors
            // return equal values. Joda's DateTime.equals also compares chronology and time zone,
            // so two notes stamped at the same instant in different zones are unequal.
            return this.uuid.equals(that.uuid())
                && (this.authorName == null ? that.authorName() == null : this.authorName.equals(that.authorName()))
                && (this.authorEmail == null ? that.authorEmail() == null : this.authorEmail.equals(that.authorEmail()))
                && this.note.equals(that.note())
                && this.createdAt.equals(that.createdAt());
        }
        return false;
    }
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= uuid.hashCode();
        h$ *= 1000003;
        // A null author field adds 0, consistent with equals treating two nulls as equal.
        h$ ^= (authorName == null) ? 0 : authorName.hashCode();
        h$ *= 1000003;
        h$ ^= (authorEmail == null) ? 0 : authorEmail.hashCode();
        h$ *= 1000003;
        h$ ^= note.hashCode();
        h$ *= 1000003;
        h$ ^= createdAt.hashCode();
        return h$;
    }

    static final class Builder extends BeaconNoteResponse.Builder {
        private @org.jspecify.annotations.Nullable UUID uuid;
        /**
         * No nullness marker here because null is a legal final value for both author fields and
         * build never checks them.
         */
        private String authorName;
        private String authorEmail;
        private @org.jspecify.annotations.Nullable String note;
        private @org.jspecify.annotations.Nullable DateTime createdAt;
        Builder() {
        }
        @Override
        public BeaconNoteResponse.Builder uuid(UUID uuid) {
            // Throwing here keeps the builder's uuid null only when it was never set, which is the
            // condition build reports as missing.
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }
        @Override
        public BeaconNoteResponse.Builder authorName(@Nullable String authorName) {
            this.authorName = authorName;
            return this;
        }
        @Override
        public BeaconNoteResponse.Builder authorEmail(@Nullable String authorEmail) {
            this.authorEmail = authorEmail;
            return this;
        }
        @Override
        public BeaconNoteResponse.Builder note(String note) {
            if (note == null) {
                throw new NullPointerException("Null note");
            }
            this.note = note;
            return this;
        }
        @Override
        public BeaconNoteResponse.Builder createdAt(DateTime createdAt) {
            if (createdAt == null) {
                throw new NullPointerException("Null createdAt");
            }
            this.createdAt = createdAt;
            return this;
        }
        @Override
        public BeaconNoteResponse build() {
            // Checks only the three required properties; a builder given just a uuid fails with
            // "Missing required properties: note createdAt", with names in declaration order.
            if (this.uuid == null
                    || this.note == null
                    || this.createdAt == null) {
                StringBuilder missing = new StringBuilder();
                if (this.uuid == null) {
                    missing.append(" uuid");
                }
                if (this.note == null) {
                    missing.append(" note");
                }
                if (this.createdAt == null) {
                    missing.append(" createdAt");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_BeaconNoteResponse(
                this.uuid,
                this.authorName,
                this.authorEmail,
                this.note,
                this.createdAt);
        }
    }

}

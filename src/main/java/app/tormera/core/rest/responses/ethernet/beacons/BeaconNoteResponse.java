/*
 * Immutable JSON view of one beacon note. The author's name and email are optional, while the id,
 * note text and creation time are required. It is built through create or builder(), and build()
 * checks that the required properties are set and non-null.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BeaconNoteResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    /**
     * The author fields are nullable independently, so a note can show a name without an email, or
     * neither.
     */
    @Nullable
    @JsonProperty("author_name")
    public abstract String authorName();

    @Nullable
    @JsonProperty("author_email")
    public abstract String authorEmail();

    /**
     * Required, but only null is rejected; an empty string passes.
     */
    @JsonProperty("note")
    public abstract String note();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    public static BeaconNoteResponse create(UUID uuid,
                                            String authorName,
                                            String authorEmail,
                                            String note,
                                            DateTime createdAt) {
        // Positional arguments go straight to the setters; authorName, authorEmail and note are
        // adjacent Strings, so their order is not checked by the compiler.
        return builder()
                .uuid(uuid)
                .authorName(authorName)
                .authorEmail(authorEmail)
                .note(note)
                .createdAt(createdAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconNoteResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder authorName(String authorName);
        public abstract Builder authorEmail(String authorEmail);
        public abstract Builder note(String note);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract BeaconNoteResponse build();
    }
}

/*
 * Immutable JSON response for one segment an address is in, holding its id, name, kind, optional
 * description and a notes flag. Values are built only through the builder, with create as a
 * shortcut that sets every property.
 */
package app.tormera.core.rest.responses.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

/**
 * A segment an address is in.
 */
@AutoValue
public abstract class L4AddressSegmentResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    @Schema(description = "INTERNAL for a segment of the own network, EXTERNAL for an external network.")
    @JsonProperty("kind")
    public abstract String kind();

    /**
     * The only property marked nullable, so it alone may be left null through create or the
     * builder.
     */
    @Nullable
    @JsonProperty("description")
    public abstract String description();

    /**
     * Only the flag is sent here, so a client needs a separate request to read the notes.
     */
    @Schema(description = "If the segment has notes. The notes come with the segment, not with every address.")
    @JsonProperty("has_notes")
    public abstract boolean hasNotes();

    /**
     * Routes through the builder, so a null uuid, name or kind fails there while a null
     * description is accepted.
     */
    public static L4AddressSegmentResponse create(UUID uuid, String name, String kind, String description, boolean hasNotes) {
        return builder()
                .uuid(uuid)
                .name(name)
                .kind(kind)
                .description(description)
                .hasNotes(hasNotes)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_L4AddressSegmentResponse.Builder();
    }

    /**
     * build() requires every non-nullable property, including hasNotes, to have been set.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder name(String name);

        public abstract Builder kind(String kind);

        public abstract Builder description(String description);

        public abstract Builder hasNotes(boolean hasNotes);

        public abstract L4AddressSegmentResponse build();
    }

}

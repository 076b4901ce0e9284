/*
 * Describes a named group of change tiles for the briefing. The key, the title and the tiles list
 * are required, while subsystem, link and hint may be null. create() takes all six values in order
 * and builds them through the Builder.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * A titled group of related {@link BriefingChangeTileResponse} entries.
 */
@AutoValue
public abstract class BriefingChangeGroupResponse {

    /** Stable machine key. */
    @JsonProperty("key")
    public abstract String key();

    /** Display title. */
    @JsonProperty("title")
    public abstract String title();

    /** The owning subsystem's key. */
    @JsonProperty("subsystem")
    public abstract @Nullable String subsystem();

    /**
     * Optional, so a group may appear without a click-through target.
     */
    @JsonProperty("link")
    public abstract @Nullable BriefingLinkResponse link();

    /**
     * Required: a null list fails in the Builder, so a group with no tiles has to pass an empty
     * list.
     */
    @JsonProperty("tiles")
    public abstract List<BriefingChangeTileResponse> tiles();

    /** Optional hint. */
    @JsonProperty("hint")
    public abstract @Nullable String hint();

    /**
     * The argument order matches the JSON field order. Passing null for key, title or tiles fails
     * at build time.
     */
    public static BriefingChangeGroupResponse create(
            final String key,
            final String title,
            final String subsystem,
            final BriefingLinkResponse link,
            final List<BriefingChangeTileResponse> tiles,
            final String hint) {
        return builder()
                .key(key)
                .title(title)
                .subsystem(subsystem)
                .link(link)
                .tiles(tiles)
                .hint(hint)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingChangeGroupResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder key(String key);

        public abstract Builder title(String title);

        public abstract Builder subsystem(String subsystem);

        public abstract Builder link(BriefingLinkResponse link);

        public abstract Builder tiles(List<BriefingChangeTileResponse> tiles);

        public abstract Builder hint(String hint);

        public abstract BriefingChangeGroupResponse build();
    }
}

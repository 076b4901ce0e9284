/*
 * Describes a single check result in a briefing, made of a key, a level and a title, plus an
 * optional detail, link and owning subsystem. Both create() overloads build through the Builder,
 * and withSubsystem() makes a re-tagged copy by calling the six-argument create() again. Instances
 * never change, so tagging an existing check always produces a new object.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class BriefingCheckResponse {

    @JsonProperty("key")
    public abstract String key();

    @JsonProperty("level")
    public abstract String level();

    @JsonProperty("title")
    public abstract String title();

    @JsonProperty("detail")
    public abstract @Nullable String detail();

    /** Click-through target; may be null. */
    @JsonProperty("link")
    public abstract @Nullable BriefingLinkResponse link();

    /** Owning subsystem key; may be null. */
    @JsonProperty("subsystem")
    public abstract @Nullable String subsystem();

    public static BriefingCheckResponse create(
            final String key,
            final String level,
            final String title,
            final String detail,
            final BriefingLinkResponse link) {
        // Delegates to the full overload with a null subsystem, so checks made this way carry no
        // subsystem tag until withSubsystem() is called.
        return create(key, level, title, detail, link, null);
    }

    public static BriefingCheckResponse create(
            final String key,
            final String level,
            final String title,
            final String detail,
            final BriefingLinkResponse link,
            final String subsystem) {
        return builder()
                .key(key)
                .level(level)
                .title(title)
                .detail(detail)
                .link(link)
                .subsystem(subsystem)
                .build();
    }

    /**
     * Returns a copy tagged with the given owning subsystem key.
     */
    public BriefingCheckResponse withSubsystem(final String subsystem) {
        // Copies the other five values through the accessors and leaves the original unchanged.
        // Passing null gives a copy with no subsystem.
        return create(key(), level(), title(), detail(), link(), subsystem);
    }

    public static Builder builder() {
        return new AutoValue_BriefingCheckResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder key(String key);

        public abstract Builder level(String level);

        public abstract Builder title(String title);

        public abstract Builder detail(String detail);

        public abstract Builder link(BriefingLinkResponse link);

        public abstract Builder subsystem(String subsystem);

        public abstract BriefingCheckResponse build();
    }
}

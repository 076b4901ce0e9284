package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * One number compared between the reference window and the previous comparison window.
 * A tile always has a {@code current} value; {@code previous} may be absent.
 */
@AutoValue
public abstract class BriefingChangeTileResponse {

    /** Stable machine key. */
    @JsonProperty("key")
    public abstract String key();

    /** Display label. */
    @JsonProperty("title")
    public abstract String title();

    /** Value in the reference window. */
    @JsonProperty("current")
    public abstract long current();

    /** Value in the previous window; null if no comparison was possible. */
    @JsonProperty("previous")
    public abstract @Nullable Long previous();

    /** Display unit. */
    @JsonProperty("unit")
    public abstract @Nullable String unit();

    /** Whether an increase is bad; null when the tile is neutral. */
    @JsonProperty("higher_is_worse")
    public abstract @Nullable Boolean higherIsWorse();

    /**
     * Click-through target for the tile; may be null.
     */
    @JsonProperty("link")
    public abstract @Nullable BriefingLinkResponse link();

    /** Per-bucket samples. */
    @JsonProperty("samples")
    public abstract List<BriefingSampleResponse> samples();

    /** Optional breakdown; null when not applicable. */
    @JsonProperty("breakdown")
    public abstract @Nullable List<BriefingBreakdownEntryResponse> breakdown();

    /**
     * current is primitive, so it is always present. previous is boxed, so null can mean "no
     * comparison" instead of 0. higherIsWorse has three states: true, false, or null for neutral.
     * key, title and samples must be non-null. unit, link and breakdown may be null.
     */
    public static BriefingChangeTileResponse create(
            final String key,
            final String title,
            final long current,
            final Long previous,
            final String unit,
            final Boolean higherIsWorse,
            final BriefingLinkResponse link,
            final List<BriefingSampleResponse> samples,
            final List<BriefingBreakdownEntryResponse> breakdown) {
        return builder()
                .key(key)
                .title(title)
                .current(current)
                .previous(previous)
                .unit(unit)
                .higherIsWorse(higherIsWorse)
                .link(link)
                .samples(samples)
                .breakdown(breakdown)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingChangeTileResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder key(String key);

        public abstract Builder title(String title);

        public abstract Builder current(long current);

        public abstract Builder previous(Long previous);

        public abstract Builder unit(String unit);

        public abstract Builder higherIsWorse(Boolean higherIsWorse);

        public abstract Builder link(BriefingLinkResponse link);

        public abstract Builder samples(List<BriefingSampleResponse> samples);

        public abstract Builder breakdown(List<BriefingBreakdownEntryResponse> breakdown);

        public abstract BriefingChangeTileResponse build();
    }
}

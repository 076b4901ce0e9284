/*
 * Describes one item that needs attention in a briefing. Severity, category and title are required
 * strings and count is a required number, while subsystem, text, timestamp and link may be absent.
 * create() passes every argument through the Builder, so it applies the same required-value checks
 * as using builder() directly.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class BriefingAttentionItemResponse {

    @JsonProperty("severity")
    public abstract String severity();

    @JsonProperty("category")
    public abstract String category();

    @JsonProperty("subsystem")
    public abstract @Nullable String subsystem();

    @JsonProperty("title")
    public abstract String title();

    @JsonProperty("text")
    public abstract @Nullable String text();

    /**
     * A primitive long, so it can't be null and must be set explicitly before build().
     */
    @JsonProperty("count")
    public abstract long count();

    @JsonProperty("timestamp")
    public abstract @Nullable DateTime timestamp();

    @JsonProperty("link")
    public abstract @Nullable BriefingLinkResponse link();

    /**
     * Passing null for severity, category or title fails in the Builder, while null is accepted
     * for the four optional values.
     */
    public static BriefingAttentionItemResponse create(
            final String severity,
            final String category,
            final String subsystem,
            final String title,
            final String text,
            final long count,
            final DateTime timestamp,
            final BriefingLinkResponse link) {
        return builder()
                .severity(severity)
                .category(category)
                .subsystem(subsystem)
                .title(title)
                .text(text)
                .count(count)
                .timestamp(timestamp)
                .link(link)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingAttentionItemResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder severity(String severity);

        public abstract Builder category(String category);

        public abstract Builder subsystem(String subsystem);

        public abstract Builder title(String title);

        public abstract Builder text(String text);

        public abstract Builder count(long count);

        public abstract Builder timestamp(DateTime timestamp);

        public abstract Builder link(BriefingLinkResponse link);

        public abstract BriefingAttentionItemResponse build();
    }
}

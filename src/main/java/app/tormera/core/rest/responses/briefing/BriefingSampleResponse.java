/*
 * Immutable JSON value for one sample entry in a briefing. It has a required label plus an
 * optional detail, timestamp, severity and link. create forwards the five arguments through the
 * builder.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class BriefingSampleResponse {

    @JsonProperty("label")
    public abstract String label();

    /**
     * This property and the three below are Nullable, so a sample may carry only its label. Any of
     * them left unset on the builder reads back as null after build.
     */
    @JsonProperty("detail")
    @Nullable
    public abstract String detail();

    @JsonProperty("timestamp")
    @Nullable
    public abstract DateTime timestamp();

    /**
     * Free text: this class accepts any string or null here.
     */
    @JsonProperty("severity")
    @Nullable
    public abstract String severity();

    @JsonProperty("link")
    @Nullable
    public abstract BriefingLinkResponse link();

    /**
     * Passing null for label makes build throw NullPointerException. The other four arguments may
     * be null.
     */
    public static BriefingSampleResponse create(final String label, final String detail,
                                                final DateTime timestamp, final String severity,
                                                final BriefingLinkResponse link) {
        return builder()
                .label(label)
                .detail(detail)
                .timestamp(timestamp)
                .severity(severity)
                .link(link)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingSampleResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder label(String label);
        public abstract Builder detail(String detail);
        public abstract Builder timestamp(DateTime timestamp);
        public abstract Builder severity(String severity);
        public abstract Builder link(BriefingLinkResponse link);
        public abstract BriefingSampleResponse build();
    }

}

/*
 * Describes one event on an asset's timeline as a JSON entry: its type, when it happened, a
 * required value, and optional detail and label text. Events are collected in the events list of
 * AssetTimelineResponse.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class AssetTimelineEventResponse {

    @JsonProperty("type")
    public abstract String type();

    @JsonProperty("timestamp")
    public abstract DateTime timestamp();

    /**
     * value is required, unlike detail and label, so every event carries a non-null value string.
     */
    @JsonProperty("value")
    public abstract String value();

    /**
     * detail and label are nullable and independent of each other, while type, timestamp and value
     * must be set and non-null or build throws.
     */
    @Nullable
    @JsonProperty("detail")
    public abstract String detail();

    @Nullable
    @JsonProperty("label")
    public abstract String label();

    /**
     * type and value sit either side of the timestamp, with detail and label after them, all
     * Strings, so transposing any of them compiles without error.
     */
    public static AssetTimelineEventResponse create(String type, DateTime timestamp, String value, String detail,
                                                    String label) {
        return builder()
                .type(type)
                .timestamp(timestamp)
                .value(value)
                .detail(detail)
                .label(label)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetTimelineEventResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder type(String type);
        public abstract Builder timestamp(DateTime timestamp);
        public abstract Builder value(String value);
        public abstract Builder detail(String detail);
        public abstract Builder label(String label);
        public abstract AssetTimelineEventResponse build();
    }

}

/*
 * Describes one configuration section: a key, a display title, and two lists of
 * ConfigurationEntryResponse split into detection and alerting settings. create forwards all four
 * values to a generated AutoValue builder, and Jackson writes them under the keys on each
 * accessor. None of them is nullable, so a section with no alerting entries still needs an empty
 * list.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SpoofingConfigurationSectionResponse {

    /**
     * key and title are both plain strings; nothing here checks that key is unique across the
     * sections of a SpoofingConfigurationResponse.
     */
    @JsonProperty("key")
    public abstract String key();

    @JsonProperty("title")
    public abstract String title();

    /**
     * detection and alerting share one element type, so passing them to create in the wrong order
     * compiles but swaps the two JSON arrays.
     */
    @JsonProperty("detection")
    public abstract List<ConfigurationEntryResponse> detection();

    @JsonProperty("alerting")
    public abstract List<ConfigurationEntryResponse> alerting();

    public static SpoofingConfigurationSectionResponse create(final String key,
                                                              final String title,
                                                              final List<ConfigurationEntryResponse> detection,
                                                              final List<ConfigurationEntryResponse> alerting) {
        return builder()
                .key(key)
                .title(title)
                .detection(detection)
                .alerting(alerting)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SpoofingConfigurationSectionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder key(String key);

        public abstract Builder title(String title);

        public abstract Builder detection(List<ConfigurationEntryResponse> detection);

        public abstract Builder alerting(List<ConfigurationEntryResponse> alerting);

        public abstract SpoofingConfigurationSectionResponse build();
    }
}

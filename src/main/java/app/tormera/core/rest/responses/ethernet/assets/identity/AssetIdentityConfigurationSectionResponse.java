/*
 * Immutable JSON view of one configuration section, identified by key and labelled by title, with
 * its ConfigurationEntryResponse entries split into a detection list and an alerting list. All
 * four properties are required, so every section serializes both lists even when one of them is
 * empty.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * One configuration section, with its detection and its alerting entries in separate lists.
 */
@AutoValue
public abstract class AssetIdentityConfigurationSectionResponse {

    @JsonProperty("key")
    public abstract String key();

    @JsonProperty("title")
    public abstract String title();

    @JsonProperty("detection")
    public abstract List<ConfigurationEntryResponse> detection();

    @JsonProperty("alerting")
    public abstract List<ConfigurationEntryResponse> alerting();

    /**
     * key and title are both Strings, so swapping them compiles. A null for any argument makes the
     * generated setter throw.
     */
    public static AssetIdentityConfigurationSectionResponse create(String key,
                                                                   String title,
                                                                   List<ConfigurationEntryResponse> detection,
                                                                   List<ConfigurationEntryResponse> alerting) {
        return builder().key(key).title(title).detection(detection).alerting(alerting).build();
    }

    public static Builder builder() {
        return new AutoValue_AssetIdentityConfigurationSectionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder key(String key);

        public abstract Builder title(String title);

        /**
         * Both lists must be set before build(), which otherwise throws IllegalStateException.
         */
        public abstract Builder detection(List<ConfigurationEntryResponse> detection);

        public abstract Builder alerting(List<ConfigurationEntryResponse> alerting);

        public abstract AssetIdentityConfigurationSectionResponse build();
    }

}

/*
 * Describes an immutable pair of configuration entry lists, one for detection and one for
 * alerting, which Jackson writes under those two keys. The static create method and the builder
 * both lead to the same build step.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class IcmpConfigurationResponse {

    @JsonProperty("detection")
    public abstract List<ConfigurationEntryResponse> detection();

    @JsonProperty("alerting")
    public abstract List<ConfigurationEntryResponse> alerting();

    /**
     * Passes both lists straight to the builder; neither parameter is marked Nullable, so the
     * AutoValue builder rejects null for either one.
     */
    public static IcmpConfigurationResponse create(List<ConfigurationEntryResponse> detection,
                                                   List<ConfigurationEntryResponse> alerting) {

        return builder()
                .detection(detection)
                .alerting(alerting)
                .build();

    }

    /**
     * Each call returns a fresh, empty builder; both lists must be set before build().
     */
    public static Builder builder() {
        return new AutoValue_IcmpConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder detection(List<ConfigurationEntryResponse> detection);
        public abstract Builder alerting(List<ConfigurationEntryResponse> alerting);

        public abstract IcmpConfigurationResponse build();
    }

}

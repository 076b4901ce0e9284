/*
 * Groups configuration entries into three lists, detection, sources and alerting, each serialized
 * under the same name and each holding ConfigurationEntryResponse items. All three lists are
 * required and must be non-null, though any of them may be empty.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class BeaconsConfigurationResponse {

    @JsonProperty("detection")
    public abstract List<ConfigurationEntryResponse> detection();

    @JsonProperty("sources")
    public abstract List<ConfigurationEntryResponse> sources();

    @JsonProperty("alerting")
    public abstract List<ConfigurationEntryResponse> alerting();

    /**
     * All three parameters share one type, so the compiler cannot catch a caller that passes, for
     * example, the alerting entries in the sources slot.
     */
    public static BeaconsConfigurationResponse create(List<ConfigurationEntryResponse> detection,
                                                      List<ConfigurationEntryResponse> sources,
                                                      List<ConfigurationEntryResponse> alerting) {
        return builder()
                .detection(detection)
                .sources(sources)
                .alerting(alerting)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconsConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder detection(List<ConfigurationEntryResponse> detection);
        public abstract Builder sources(List<ConfigurationEntryResponse> sources);
        public abstract Builder alerting(List<ConfigurationEntryResponse> alerting);
        public abstract BeaconsConfigurationResponse build();
    }
}

/*
 * Immutable JSON body holding a tenant's recon settings as three ConfigurationEntryResponse lists
 * under detection, sources and alerting, built via create or the builder.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * The recon configuration of a tenant in three groups: detection parameters, data sources and
 * alerting.
 */
@AutoValue
public abstract class ReconConfigurationResponse {

    @JsonProperty("detection")
    public abstract List<ConfigurationEntryResponse> detection();

    @JsonProperty("sources")
    public abstract List<ConfigurationEntryResponse> sources();

    @JsonProperty("alerting")
    public abstract List<ConfigurationEntryResponse> alerting();

    /**
     * Arguments are positional and all three share the type List<ConfigurationEntryResponse>, so
     * passing them in the wrong order compiles and puts entries under the wrong JSON key; the
     * builder names each group.
     */
    public static ReconConfigurationResponse create(List<ConfigurationEntryResponse> detection,
                                                    List<ConfigurationEntryResponse> sources,
                                                    List<ConfigurationEntryResponse> alerting) {
        return builder()
                .detection(detection)
                .sources(sources)
                .alerting(alerting)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconConfigurationResponse.Builder();
    }

    /**
     * All three lists are required: a group with no entries has to be an empty list, as a null
     * list is rejected by its setter.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder detection(List<ConfigurationEntryResponse> detection);
        public abstract Builder sources(List<ConfigurationEntryResponse> sources);
        public abstract Builder alerting(List<ConfigurationEntryResponse> alerting);
        public abstract ReconConfigurationResponse build();
    }

}

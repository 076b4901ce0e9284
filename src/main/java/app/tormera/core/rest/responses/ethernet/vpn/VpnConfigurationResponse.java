/*
 * Describes a response carrying a list of configuration entries under "display". create is a
 * one-call shortcut through builder(), and builder() returns the concrete Builder paired with this
 * abstract type.
 */
package app.tormera.core.rest.responses.ethernet.vpn;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class VpnConfigurationResponse {

    @JsonProperty("display")
    public abstract List<ConfigurationEntryResponse> display();

    /**
     * A null list fails in the builder setter with NullPointerException before build runs.
     */
    public static VpnConfigurationResponse create(List<ConfigurationEntryResponse> display) {
        return builder()
                .display(display)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_VpnConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder display(List<ConfigurationEntryResponse> display);

        public abstract VpnConfigurationResponse build();

    }

}

/*
 * Wraps the list of configuration sections in one JSON object under the key sections. create sets
 * the list on a generated AutoValue builder, and the list may not be null, so an empty
 * configuration must be sent as an empty list.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SpoofingConfigurationResponse {

    @JsonProperty("sections")
    public abstract List<SpoofingConfigurationSectionResponse> sections();

    public static SpoofingConfigurationResponse create(final List<SpoofingConfigurationSectionResponse> sections) {
        return builder()
                .sections(sections)
                .build();
    }

    /**
     * Returns an empty generated builder; build fails unless sections was set.
     */
    public static Builder builder() {
        return new AutoValue_SpoofingConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder sections(List<SpoofingConfigurationSectionResponse> sections);

        public abstract SpoofingConfigurationResponse build();
    }
}

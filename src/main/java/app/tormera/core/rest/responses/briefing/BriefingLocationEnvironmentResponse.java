/*
 * Bundles an environment snapshot for a location: an optional condition, three optional integer
 * readings and a required list of alert strings. create() sets all five values in one chain
 * through the Builder. Only a null alerts list makes build() fail; any other value may be left
 * null.
 */
package app.tormera.core.rest.responses.briefing;

import app.tormera.core.rest.responses.locations.LocationEnvironmentConditionDetailsResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

@AutoValue
public abstract class BriefingLocationEnvironmentResponse {

    @JsonProperty("condition")
    public abstract @Nullable LocationEnvironmentConditionDetailsResponse condition();

    /**
     * Boxed Integer rather than int, so a missing reading can be null instead of a misleading
     * zero; the same holds for the two wind values.
     */
    @JsonProperty("temperature")
    public abstract @Nullable Integer temperature();

    @JsonProperty("wind_speed")
    public abstract @Nullable Integer windSpeed();

    @JsonProperty("wind_gust")
    public abstract @Nullable Integer windGust();

    /**
     * The only required value here, so "no alerts" has to be an empty list.
     */
    @JsonProperty("alerts")
    public abstract List<String> alerts();

    public static BriefingLocationEnvironmentResponse create(
            final LocationEnvironmentConditionDetailsResponse condition,
            final Integer temperature,
            final Integer windSpeed,
            final Integer windGust,
            final List<String> alerts) {
        return builder().condition(condition).temperature(temperature).windSpeed(windSpeed).windGust(windGust).alerts(alerts).build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingLocationEnvironmentResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder condition(LocationEnvironmentConditionDetailsResponse condition);

        public abstract Builder temperature(Integer temperature);

        public abstract Builder windSpeed(Integer windSpeed);

        public abstract Builder windGust(Integer windGust);

        public abstract Builder alerts(List<String> alerts);

        public abstract BriefingLocationEnvironmentResponse build();
    }
}

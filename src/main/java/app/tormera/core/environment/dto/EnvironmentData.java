/*
 * The environment at a location as a source reports it: the current condition, temperature and
 * wind, and the alerts in force. Any reading may be missing.
 */
package app.tormera.core.environment.dto;

import jakarta.annotation.Nullable;

import java.util.List;

public record EnvironmentData(@Nullable Condition condition,
                              @Nullable Integer temperature,
                              @Nullable Integer windSpeed,
                              @Nullable Integer windGust,
                              List<LocationEnvironmentAlertDetails> alerts) {

    /**
     * A weather condition, such as "Thunderstorm", with the severity of that condition.
     */
    public record Condition(String displayName, String severity) {
    }

}

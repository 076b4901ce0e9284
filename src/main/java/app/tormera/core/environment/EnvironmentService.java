/*
 * STAND-IN: the local environment of tenant locations (current weather, weather alerts and the
 * time zone at a location's coordinates) can only come from outside sources, such as a weather
 * service or a time zone boundary data set, which this program does not have. Every lookup
 * therefore answers empty, and the dashboards show a location without environment and time zone.
 * The rules for judging the alerts such a source delivers are real.
 */
package app.tormera.core.environment;

import app.tormera.core.environment.dto.EnvironmentData;
import app.tormera.core.environment.dto.LocationEnvironmentAlertDetails;

import jakarta.annotation.Nullable;

import java.time.ZoneId;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.joda.time.DateTime;

public class EnvironmentService {

    /**
     * Alert severities from least to most severe, as in the Common Alerting Protocol.
     */
    private static final List<String> SEVERITIES = List.of("unknown", "minor", "moderate", "severe", "extreme");

    /**
     * Empty: no source of environment data is configured.
     */
    public Optional<EnvironmentData> getEnvironmentData(UUID locationUuid) {
        return Optional.empty();
    }

    /**
     * Empty: no time zone boundary data is configured.
     */
    public Optional<ZoneId> getTimezoneAtCoordinates(Double longitude, Double latitude) {
        return Optional.empty();
    }

    /**
     * 0 for unknown up to 4 for extreme; a severity that is not known counts as unknown.
     */
    public static int severityOrdinal(@Nullable String severity) {
        return severity == null ? 0 : Math.max(0, SEVERITIES.indexOf(severity.trim().toLowerCase()));
    }

    /**
     * An alert is relevant from its onset until it expires; a missing time leaves that side open.
     */
    public static boolean alertIsCurrentlyRelevant(LocationEnvironmentAlertDetails alert) {
        DateTime now = DateTime.now();
        return (alert.onset() == null || !alert.onset().isAfter(now))
                && (alert.expires() == null || alert.expires().isAfter(now));
    }

}

/*
 * One alert in force at a location, such as a storm warning, with its severity and the time it
 * applies.
 */
package app.tormera.core.environment.dto;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

public record LocationEnvironmentAlertDetails(@Nullable String event,
                                              @Nullable String severity,
                                              @Nullable DateTime onset,
                                              @Nullable DateTime expires) {
}

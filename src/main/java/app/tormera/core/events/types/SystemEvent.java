/*
 * An event of the node itself, such as a new display token, with the time it happened and a text
 * that tells who did what.
 */
package app.tormera.core.events.types;

import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

@AutoValue
public abstract class SystemEvent {

    public abstract SystemEventType type();

    public abstract DateTime timestamp();

    public abstract String details();

    public static SystemEvent create(SystemEventType type, DateTime timestamp, String details) {
        return new AutoValue_SystemEvent(type, timestamp, details);
    }

}

/*
 * Immutable, AutoValue-generated value for one stored detection alert. create passes every column
 * through the generated builder, so the builder's null checks apply to each property not marked
 * @Nullable. Only details, tapId and dot11MonitoredNetworkId may be null. The generated class also
 * supplies equals, hashCode and toString over all nine properties.
 */
package app.tormera.core.detection.alerts.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One alert of a tenant. detectionType and subsystem hold the enum names.
 */
@AutoValue
public abstract class DetectionAlertEntry {

    public abstract long id();

    public abstract UUID uuid();

    public abstract String detectionType();

    public abstract String subsystem();

    @Nullable
    public abstract String details();

    @Nullable
    public abstract UUID tapId();

    @Nullable
    public abstract UUID dot11MonitoredNetworkId();

    public abstract DateTime createdAt();

    public abstract DateTime lastSeen();

    /**
     * Positional shortcut over the builder, called by DetectionAlertEntryMapper. A null uuid,
     * detectionType, subsystem, createdAt or lastSeen is rejected by the generated setter with a
     * NullPointerException.
     */
    public static DetectionAlertEntry create(long id, UUID uuid, String detectionType, String subsystem, String details,
                                             UUID tapId, UUID dot11MonitoredNetworkId, DateTime createdAt,
                                             DateTime lastSeen) {
        return builder()
                .id(id)
                .uuid(uuid)
                .detectionType(detectionType)
                .subsystem(subsystem)
                .details(details)
                .tapId(tapId)
                .dot11MonitoredNetworkId(dot11MonitoredNetworkId)
                .createdAt(createdAt)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DetectionAlertEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder uuid(UUID uuid);

        public abstract Builder detectionType(String detectionType);

        public abstract Builder subsystem(String subsystem);

        public abstract Builder details(String details);

        public abstract Builder tapId(UUID tapId);

        public abstract Builder dot11MonitoredNetworkId(UUID dot11MonitoredNetworkId);

        public abstract Builder createdAt(DateTime createdAt);

        public abstract Builder lastSeen(DateTime lastSeen);

        /**
         * Throws IllegalStateException when any required property, the primitive id included, was
         * never set on this builder.
         */
        public abstract DetectionAlertEntry build();
    }

}

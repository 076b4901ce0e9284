/*
 * Defines the immutable display record, whose location name, last-seen time, last remote address
 * and last reported version may be null while all other properties are required. Instances come
 * from create, which takes every value at once, or from builder. Both paths end in build, which
 * enforces the required properties.
 */
package app.tormera.core.dashboards.db;

import app.tormera.core.dashboards.DisplaySettings;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DisplayEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract DisplaySettings settings();
    @Nullable
    public abstract String locationName();
    @Nullable
    public abstract DateTime lastSeenAt();
    @Nullable
    public abstract String lastRemoteAddress();
    @Nullable
    public abstract String lastReportedVersion();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * The four nullable arguments may be null. A null required argument throws
     * NullPointerException from its setter. The row mapper passes NULL columns straight through
     * for the nullable ones.
     */
    public static DisplayEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId, DisplaySettings settings,
                                      String locationName,
                                      DateTime lastSeenAt,
                                      String lastRemoteAddress,
                                      String lastReportedVersion,
                                      DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .settings(settings)
                .locationName(locationName)
                .lastSeenAt(lastSeenAt)
                .lastRemoteAddress(lastRemoteAddress)
                .lastReportedVersion(lastReportedVersion)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a new, empty builder on each call.
     */
    public static Builder builder() {
        return new AutoValue_DisplayEntry.Builder();
    }

    /**
     * Setters for required reference properties reject null immediately, and build reports every
     * unset required property at once.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder settings(DisplaySettings settings);
        public abstract Builder locationName(String locationName);
        public abstract Builder lastSeenAt(DateTime lastSeenAt);
        public abstract Builder lastRemoteAddress(String lastRemoteAddress);
        public abstract Builder lastReportedVersion(String lastReportedVersion);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract DisplayEntry build();

    }

}

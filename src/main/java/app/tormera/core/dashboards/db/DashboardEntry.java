/*
 * Defines the immutable dashboard record and the two ways to obtain one: create, which takes all
 * eight values at once, or builder, for step-by-step assembly. Both paths end in the builder's
 * build, so the same null and completeness checks apply either way.
 */
package app.tormera.core.dashboards.db;

import app.tormera.core.dashboards.DashboardSettings;

import com.google.auto.value.AutoValue;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DashboardEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract DashboardSettings settings();
    public abstract long displayCount();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Passes every argument through the builder, so a null reference argument throws
     * NullPointerException from its setter before any object is built.
     */
    public static DashboardEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId, DashboardSettings settings,
                                        long displayCount,
                                        DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .settings(settings)
                .displayCount(displayCount)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a fresh, empty builder on each call, so no state is shared between builders.
     */
    public static Builder builder() {
        return new AutoValue_DashboardEntry.Builder();
    }

    /**
     * Each setter returns the builder for chaining. build throws IllegalStateException if any
     * property was never set.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder settings(DashboardSettings settings);
        public abstract Builder displayCount(long displayCount);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract DashboardEntry build();

    }

}

/*
 * Declares the immutable DHCP fingerprint exclusion record as an AutoValue type: the abstract
 * accessors define its sixteen properties, and a nested abstract Builder defines how they are set.
 * Instances come either from create(), which passes every argument through the builder, or from
 * builder() for step-by-step assembly. Both paths end in build(), which enforces the required
 * properties. The @Nullable accessors mark the only properties that may stay absent.
 */
package app.tormera.core.ethernet.dhcp.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DHCPFingerprintExclusionEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String name();
    /**
     * description, lastMatchedAt and the three createdBy properties are the only ones that may be
     * null; every other reference property must be present before build() succeeds.
     */
    @Nullable public abstract String description();
    public abstract boolean enabled();
    public abstract String mac();
    public abstract List<String> transactionTypes();
    public abstract long matchCount();
    @Nullable public abstract DateTime lastMatchedAt();
    @Nullable public abstract UUID createdByUserId();
    @Nullable public abstract String createdByName();
    @Nullable public abstract String createdByEmail();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Passes each argument to the matching builder setter. A null for a required reference such as
     * name or mac throws NullPointerException at that setter, while nulls for the optional
     * properties are kept.
     */
    public static DHCPFingerprintExclusionEntry create(long id,
                                                       UUID uuid,
                                                       UUID organizationId,
                                                       UUID tenantId,
                                                       String name,
                                                       String description,
                                                       boolean enabled,
                                                       String mac,
                                                       List<String> transactionTypes,
                                                       long matchCount,
                                                       DateTime lastMatchedAt,
                                                       UUID createdByUserId,
                                                       String createdByName,
                                                       String createdByEmail,
                                                       DateTime createdAt,
                                                       DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .name(name)
                .description(description)
                .enabled(enabled)
                .mac(mac)
                .transactionTypes(transactionTypes)
                .matchCount(matchCount)
                .lastMatchedAt(lastMatchedAt)
                .createdByUserId(createdByUserId)
                .createdByName(createdByName)
                .createdByEmail(createdByEmail)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a fresh, empty builder on every call, so no two callers share one.
     */
    public static Builder builder() {
        return new AutoValue_DHCPFingerprintExclusionEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder mac(String mac);
        public abstract Builder transactionTypes(List<String> transactionTypes);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder createdByUserId(UUID createdByUserId);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract DHCPFingerprintExclusionEntry build();
    }

}

/*
 * Immutable value describing one asset identity exclusion rule: identifiers, a name, a MAC string,
 * type strings, match statistics and creator details. AssetIdentityExclusionEntryMapper builds it
 * through create(), which passes every argument through builder().
 * AutoValue_AssetIdentityExclusionEntry supplies the storage, value equality and the checks
 * applied by each setter and by build().
 */
package app.tormera.core.assets.identity.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class AssetIdentityExclusionEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String name();
    /**
     * One of five nullable properties. The builder setters reject null for every other property.
     */
    public abstract @Nullable String description();
    public abstract boolean enabled();
    /**
     * Kept by reference, not copied, so later changes to the list that was passed in show through
     * this entry and its hashCode.
     */
    public abstract List<String> types();
    public abstract String mac();

    /**
     * Like id and enabled, this must be set explicitly, even to zero, or build() throws
     * IllegalStateException.
     */
    public abstract long matchCount();
    public abstract @Nullable DateTime lastMatchedAt();

    /**
     * Null when the row's created_by_user_id is null. Name and email are read independently, so
     * either may be null on its own.
     */
    public abstract @Nullable UUID createdByUserId();
    public abstract @Nullable String createdByName();
    public abstract @Nullable String createdByEmail();

    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Positional shortcut over the builder, so the same null and completeness rules apply. The
     * argument order mirrors the order in which the mapper reads the columns.
     */
    public static AssetIdentityExclusionEntry create(long id, java.util.UUID uuid,
                                                     java.util.UUID organizationId,
                                                     java.util.UUID tenantId, String name,
                                                     String description, boolean enabled,
                                                     List<String> types, String mac,
                                                     long matchCount,
                                                     DateTime lastMatchedAt,
                                                     java.util.UUID createdByUserId,
                                                     String createdByName, String createdByEmail,
                                                     DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .name(name)
                .description(description)
                .enabled(enabled)
                .types(types)
                .mac(mac)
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
     * Each call returns a new builder with no properties set.
     */
    public static Builder builder() {
        return new AutoValue_AssetIdentityExclusionEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(java.util.UUID uuid);
        public abstract Builder organizationId(java.util.UUID organizationId);
        public abstract Builder tenantId(java.util.UUID tenantId);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder types(List<String> types);
        public abstract Builder mac(String mac);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder createdByUserId(java.util.UUID createdByUserId);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract AssetIdentityExclusionEntry build();
    }

}

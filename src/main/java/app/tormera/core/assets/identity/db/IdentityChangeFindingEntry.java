/*
 * Immutable value type for an identity-change finding on one MAC within an organization and
 * tenant. It carries a score, the list of changes behind it, optional before and after
 * fingerprints, and timestamps. Instances are made through create() or the Builder, whose build()
 * rejects any missing required property.
 */
package app.tormera.core.assets.identity.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class IdentityChangeFindingEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String mac();
    public abstract int score();
    public abstract List<IdentityChange> changes();
    /**
     * The fingerprints are the only optional properties. Every other accessor always returns a
     * non-null value.
     */
    public abstract @Nullable String previousFingerprint();
    public abstract @Nullable String newFingerprint();
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Every argument goes through the Builder, so passing null for any argument except the two
     * fingerprints throws NullPointerException right away. The four DateTime arguments share one
     * type, so their order must match the accessors.
     */
    public static IdentityChangeFindingEntry create(long id,
                                                    UUID uuid,
                                                    UUID organizationId,
                                                    UUID tenantId,
                                                    String mac,
                                                    int score,
                                                    List<IdentityChange> changes,
                                                    String previousFingerprint,
                                                    String newFingerprint,
                                                    DateTime firstSeen,
                                                    DateTime lastSeen,
                                                    DateTime createdAt,
                                                    DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .mac(mac)
                .score(score)
                .changes(changes)
                .previousFingerprint(previousFingerprint)
                .newFingerprint(newFingerprint)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a new builder each time. id and score must be set explicitly even when zero.
     */
    public static Builder builder() {
        return new AutoValue_IdentityChangeFindingEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder mac(String mac);
        public abstract Builder score(int score);
        public abstract Builder changes(List<IdentityChange> changes);
        /**
         * Accepts null. That and newFingerprint are the only setters that do so.
         */
        public abstract Builder previousFingerprint(String previousFingerprint);
        public abstract Builder newFingerprint(String newFingerprint);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract IdentityChangeFindingEntry build();
    }

}

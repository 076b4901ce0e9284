/*
 * Immutable value describing a detected link from a predecessor MAC address to a successor MAC
 * within one organization and tenant. It carries a kind, a confidence, a status and the evidence
 * list behind the link. AssetLinkEntryMapper builds it through create(), which passes every value
 * through builder(). No property is marked nullable, so under AutoValue's rules each one must be
 * supplied non-null before build() succeeds.
 */
package app.tormera.core.assets.identity.db;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class AssetLinkEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();

    /**
     * Plain strings; nothing here checks their format or that the two differ.
     */
    public abstract String predecessorMac();
    public abstract String successorMac();

    public abstract String kind();
    /**
     * Not bounded here, and not tied to the sum of the evidence weights.
     */
    public abstract int confidence();

    /**
     * Each element is one weighted signal decoded from the evidence JSON column.
     */
    public abstract List<AssetLinkEvidence> evidence();

    /**
     * Free-form, like kind; this class enforces no allowed values.
     */
    public abstract String status();

    /**
     * Together with successorFirstSeen, this brackets the handover between the two MACs; the order
     * of the two times is not checked.
     */
    public abstract DateTime predecessorLastSeen();
    public abstract DateTime successorFirstSeen();

    public abstract DateTime detectedAt();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Positional shortcut over the builder. The argument order mirrors the order in which the
     * mapper reads the columns.
     */
    public static AssetLinkEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId,
                                        String predecessorMac, String successorMac, String kind,
                                        int confidence, List<AssetLinkEvidence> evidence, String status,
                                        DateTime predecessorLastSeen, DateTime successorFirstSeen,
                                        DateTime detectedAt, DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .predecessorMac(predecessorMac)
                .successorMac(successorMac)
                .kind(kind)
                .confidence(confidence)
                .evidence(evidence)
                .status(status)
                .predecessorLastSeen(predecessorLastSeen)
                .successorFirstSeen(successorFirstSeen)
                .detectedAt(detectedAt)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Each call returns a new builder with nothing set.
     */
    public static Builder builder() {
        return new AutoValue_AssetLinkEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder predecessorMac(String predecessorMac);
        public abstract Builder successorMac(String successorMac);
        public abstract Builder kind(String kind);
        public abstract Builder confidence(int confidence);
        public abstract Builder evidence(List<AssetLinkEvidence> evidence);
        public abstract Builder status(String status);
        public abstract Builder predecessorLastSeen(DateTime predecessorLastSeen);
        public abstract Builder successorFirstSeen(DateTime successorFirstSeen);
        public abstract Builder detectedAt(DateTime detectedAt);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract AssetLinkEntry build();
    }

}

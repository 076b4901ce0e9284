/*
 * Represents one beacon as an immutable AutoValue type. It holds its owner (organization and
 * tenant ids), its kind, the destination it reaches, and its name, description and classification.
 * It also carries aggregate counts and intervals, optional enrichment text and lifecycle
 * timestamps. Instances come from builder or from create, which passes every argument to the
 * builder. AutoValue's build rejects a missing or null value for any property not marked
 * @Nullable. Only the destination host, address and port, the description, classificationChangedAt
 * and enrichment may therefore be absent.
 */
package app.tormera.core.ethernet.beacons.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BeaconEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String type();
    /**
     * Required, unlike the host, address and port that follow, which may each be null.
     */
    public abstract String destinationKey();
    @Nullable public abstract String destinationHost();
    @Nullable public abstract String destinationAddress();
    /**
     * Boxed, so an unknown port is null rather than 0.
     */
    @Nullable public abstract Integer destinationPort();
    /**
     * A primitive with no default in the builder, so it must be set explicitly before build.
     */
    public abstract boolean destinationIsSiteLocal();
    public abstract String name();
    @Nullable public abstract String description();
    public abstract String classification();
    /**
     * Null when no change time is recorded, even though classification itself is always present.
     */
    @Nullable public abstract DateTime classificationChangedAt();
    /**
     * Stored as given; this type does not derive these figures from any source or check-in
     * entries.
     */
    public abstract int sourceCount();
    public abstract long checkinCount();
    public abstract double intervalSeconds();
    public abstract double intervalJitter();
    @Nullable public abstract String enrichment();
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Arguments are positional. Neighbouring Strings (destinationKey, destinationHost,
     * destinationAddress) and the four trailing DateTimes can be swapped without a compile error,
     * so the call order must match this list. The nullable parameters accept null.
     */
    public static BeaconEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId, String type,
                                     String destinationKey, String destinationHost, String destinationAddress,
                                     Integer destinationPort, boolean destinationIsSiteLocal, String name,
                                     String description, String classification, DateTime classificationChangedAt,
                                     int sourceCount, long checkinCount, double intervalSeconds,
                                     double intervalJitter, String enrichment, DateTime firstSeen,
                                     DateTime lastSeen, DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .type(type)
                .destinationKey(destinationKey)
                .destinationHost(destinationHost)
                .destinationAddress(destinationAddress)
                .destinationPort(destinationPort)
                .destinationIsSiteLocal(destinationIsSiteLocal)
                .name(name)
                .description(description)
                .classification(classification)
                .classificationChangedAt(classificationChangedAt)
                .sourceCount(sourceCount)
                .checkinCount(checkinCount)
                .intervalSeconds(intervalSeconds)
                .intervalJitter(intervalJitter)
                .enrichment(enrichment)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns an empty builder; every non-nullable property, the primitives included, must be set
     * before build.
     */
    public static Builder builder() {
        return new AutoValue_BeaconEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder type(String type);
        public abstract Builder destinationKey(String destinationKey);
        public abstract Builder destinationHost(String destinationHost);
        public abstract Builder destinationAddress(String destinationAddress);
        public abstract Builder destinationPort(Integer destinationPort);
        public abstract Builder destinationIsSiteLocal(boolean destinationIsSiteLocal);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder classification(String classification);
        public abstract Builder classificationChangedAt(DateTime classificationChangedAt);
        public abstract Builder sourceCount(int sourceCount);
        public abstract Builder checkinCount(long checkinCount);
        public abstract Builder intervalSeconds(double intervalSeconds);
        public abstract Builder intervalJitter(double intervalJitter);
        public abstract Builder enrichment(String enrichment);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract BeaconEntry build();
    }
}

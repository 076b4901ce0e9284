/*
 * Holds one immutable ICMP tunnel record, scoped by organization and tenant. It stores the source
 * and destination addresses and optional MACs, the largest payload size, a packet count, the taps
 * it was seen on, and first/last-seen and created/updated times. create fills every property
 * through the AutoValue-generated builder. Only sourceMac and destinationMac accept null.
 */
package app.tormera.core.ethernet.icmp.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The generated subclass bases equals and hashCode on all fifteen properties, id and all four
 * timestamps included.
 */
@AutoValue
public abstract class IcmpTunnelEntry {

    public abstract long id();

    public abstract UUID uuid();

    public abstract UUID organizationId();

    public abstract UUID tenantId();

    public abstract String sourceAddress();

    @Nullable
    public abstract String sourceMac();

    public abstract String destinationAddress();

    @Nullable
    public abstract String destinationMac();

    /**
     * maxPayloadBytes and packetCount are primitive longs, so both must be set on the builder, and
     * nothing here limits their range.
     */
    public abstract long maxPayloadBytes();

    public abstract long packetCount();

    /**
     * Must be non-null but may be empty; JsonArrays.uuids returns an empty list for null or blank
     * JSON text, and the list is stored as passed.
     */
    public abstract List<UUID> tapUuids();

    public abstract DateTime firstSeen();

    public abstract DateTime lastSeen();

    public abstract DateTime createdAt();

    public abstract DateTime updatedAt();


    /**
     * Positional factory with four adjacent Strings, source and destination address and MAC,
     * followed by two adjacent longs; a swapped pair still compiles but fills the wrong property.
     */
    public static IcmpTunnelEntry create(long id,
                                         UUID uuid,
                                         UUID organizationId,
                                         UUID tenantId,
                                         String sourceAddress,
                                         String sourceMac,
                                         String destinationAddress,
                                         String destinationMac,
                                         long maxPayloadBytes,
                                         long packetCount,
                                         List<UUID> tapUuids,
                                         DateTime firstSeen,
                                         DateTime lastSeen,
                                         DateTime createdAt,
                                         DateTime updatedAt) {
        return IcmpTunnelEntry.builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .sourceAddress(sourceAddress)
                .sourceMac(sourceMac)
                .destinationAddress(destinationAddress)
                .destinationMac(destinationMac)
                .maxPayloadBytes(maxPayloadBytes)
                .packetCount(packetCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Each call returns a fresh builder, and all thirteen non-nullable properties must be set or
     * build throws IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_IcmpTunnelEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder destinationAddress(String destinationAddress);
        public abstract Builder destinationMac(String destinationMac);
        public abstract Builder maxPayloadBytes(long maxPayloadBytes);
        public abstract Builder packetCount(long packetCount);
        public abstract Builder tapUuids(List<UUID> tapUuids);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        /**
         * Returns the immutable entry, and a setter that gets null for a non-nullable property
         * throws NullPointerException before this point.
         */
        public abstract IcmpTunnelEntry build();
    }

}

/*
 * Holds one immutable ICMP traceroute record, scoped by organization and tenant. It stores the
 * source and destination addresses, an optional source MAC and protocol number, the list of
 * routers, a packet count, whether the destination was reached, the taps it was seen on, and
 * first/last-seen and created/updated times. create fills every property through the
 * AutoValue-generated builder. Only sourceMac and protocol accept null.
 */
package app.tormera.core.ethernet.icmp.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The generated subclass bases equals and hashCode on all sixteen properties, id and all four
 * timestamps included.
 */
@AutoValue
public abstract class IcmpTracerouteEntry {

    public abstract long id();

    public abstract UUID uuid();

    public abstract UUID organizationId();

    public abstract UUID tenantId();

    public abstract String sourceAddress();

    @Nullable
    public abstract String sourceMac();

    public abstract String destinationAddress();

    /**
     * Boxed so that null can mean no protocol recorded, as distinct from protocol number 0.
     */
    @Nullable
    public abstract Integer protocol();

    /**
     * Must be non-null but may be empty; JsonArrays.strings returns an empty list for null or
     * blank JSON text. The list is stored in the order it was given and is not copied, so callers
     * should not change it afterwards.
     */
    public abstract List<String> routers();

    public abstract long packetCount();

    /**
     * Primitive boolean, so it is required on the builder and can never be null.
     */
    public abstract boolean destinationReached();

    /**
     * Non-null and possibly empty; JsonArrays.uuids parses each element with UUID.fromString.
     */
    public abstract List<UUID> tapUuids();

    public abstract DateTime firstSeen();

    public abstract DateTime lastSeen();

    public abstract DateTime createdAt();

    public abstract DateTime updatedAt();


    /**
     * Positional factory in which sourceAddress, sourceMac and destinationAddress are adjacent
     * Strings; a swapped pair still compiles but stores addresses under the wrong property.
     */
    public static IcmpTracerouteEntry create(long id,
                                             UUID uuid,
                                             UUID organizationId,
                                             UUID tenantId,
                                             String sourceAddress,
                                             String sourceMac,
                                             String destinationAddress,
                                             Integer protocol,
                                             List<String> routers,
                                             long packetCount,
                                             boolean destinationReached,
                                             List<UUID> tapUuids,
                                             DateTime firstSeen,
                                             DateTime lastSeen,
                                             DateTime createdAt,
                                             DateTime updatedAt) {
        return IcmpTracerouteEntry.builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .sourceAddress(sourceAddress)
                .sourceMac(sourceMac)
                .destinationAddress(destinationAddress)
                .protocol(protocol)
                .routers(routers)
                .packetCount(packetCount)
                .destinationReached(destinationReached)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Each call returns a fresh builder, and all fourteen non-nullable properties,
     * destinationReached included, must be set or build throws IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_IcmpTracerouteEntry.Builder();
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
        public abstract Builder protocol(Integer protocol);
        public abstract Builder routers(List<String> routers);
        public abstract Builder packetCount(long packetCount);
        public abstract Builder destinationReached(boolean destinationReached);
        public abstract Builder tapUuids(List<UUID> tapUuids);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        /**
         * Returns the immutable entry; sourceMac and protocol stay null if they were never set.
         */
        public abstract IcmpTracerouteEntry build();
    }

}

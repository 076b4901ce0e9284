/*
 * Holds one immutable ICMP redirect record, scoped by organization and tenant. It stores the
 * sender and target addresses and optional MACs, the gateway address, the redirected destinations,
 * a packet count, the taps it was seen on, and first/last-seen and created/updated times. create
 * fills every property through the AutoValue-generated builder, and builder can also be used
 * directly. Only senderMac and targetMac accept null.
 */
package app.tormera.core.ethernet.icmp.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The generated subclass bases equals and hashCode on all sixteen properties, so entries with the
 * same addresses but different ids or timestamps are not equal.
 */
@AutoValue
public abstract class IcmpRedirectEntry {

    public abstract long id();

    public abstract UUID uuid();

    public abstract UUID organizationId();

    public abstract UUID tenantId();

    public abstract String senderAddress();

    /**
     * senderMac and targetMac are the only nullable properties, and if they are never set on the
     * builder they stay null.
     */
    @Nullable
    public abstract String senderMac();

    public abstract String gatewayAddress();

    public abstract String targetAddress();

    @Nullable
    public abstract String targetMac();

    /**
     * Must be non-null but may be empty; JsonArrays.strings returns an empty list for null or
     * blank text, which fits this rule. The list is stored as passed, so callers should not change
     * it afterwards.
     */
    public abstract List<String> redirectedDestinations();

    public abstract long packetCount();

    /**
     * Follows the same non-null, possibly empty rule as redirectedDestinations; JsonArrays.uuids
     * gives an empty list for blank input.
     */
    public abstract List<UUID> tapUuids();

    public abstract DateTime firstSeen();

    public abstract DateTime lastSeen();

    public abstract DateTime createdAt();

    public abstract DateTime updatedAt();


    /**
     * Positional factory with five adjacent String parameters, from senderAddress through
     * targetMac; a swapped pair still compiles but stores an address under the wrong property.
     */
    public static IcmpRedirectEntry create(long id,
                                           UUID uuid,
                                           UUID organizationId,
                                           UUID tenantId,
                                           String senderAddress,
                                           String senderMac,
                                           String gatewayAddress,
                                           String targetAddress,
                                           String targetMac,
                                           List<String> redirectedDestinations,
                                           long packetCount,
                                           List<UUID> tapUuids,
                                           DateTime firstSeen,
                                           DateTime lastSeen,
                                           DateTime createdAt,
                                           DateTime updatedAt) {
        return IcmpRedirectEntry.builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .senderAddress(senderAddress)
                .senderMac(senderMac)
                .gatewayAddress(gatewayAddress)
                .targetAddress(targetAddress)
                .targetMac(targetMac)
                .redirectedDestinations(redirectedDestinations)
                .packetCount(packetCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Each call returns a fresh builder, and all fourteen non-nullable properties must be set or
     * build throws IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_IcmpRedirectEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder senderAddress(String senderAddress);
        public abstract Builder senderMac(String senderMac);
        public abstract Builder gatewayAddress(String gatewayAddress);
        public abstract Builder targetAddress(String targetAddress);
        public abstract Builder targetMac(String targetMac);
        public abstract Builder redirectedDestinations(List<String> redirectedDestinations);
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
        public abstract IcmpRedirectEntry build();
    }

}

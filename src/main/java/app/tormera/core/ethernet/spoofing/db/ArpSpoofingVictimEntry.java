/*
 * Holds one victim of an ARP spoofing finding as an immutable AutoValue record. It links to its
 * finding through a numeric findingId and carries the victim's MAC, an optional address, two
 * packet counters and the window in which it was seen.
 */
package app.tormera.core.ethernet.spoofing.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * One device that received the spoofer's replies in an ARP spoofing finding.
 */
@AutoValue
public abstract class ArpSpoofingVictimEntry {

    public abstract long id();
    /**
     * findingId is a long, the same type as ArpSpoofingFindingEntry.id(), not a UUID.
     */
    public abstract long findingId();

    public abstract String mac();
    /**
     * address is the only nullable property, so the builder accepts null for it; every other
     * property must be set to a non-null value before build().
     */
    @Nullable
    public abstract String address();

    public abstract long packetCount();
    public abstract long unsolicitedCount();

    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();

    /**
     * Goes through the builder rather than the generated constructor, so the builder's checks
     * apply here as well.
     */
    public static ArpSpoofingVictimEntry create(long id, long findingId, String mac, String address,
                                                long packetCount, long unsolicitedCount, DateTime firstSeen,
                                                DateTime lastSeen) {
        return builder()
                .id(id)
                .findingId(findingId)
                .mac(mac)
                .address(address)
                .packetCount(packetCount)
                .unsolicitedCount(unsolicitedCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    /**
     * Returns an empty generated builder; all properties except address must be set before build()
     * succeeds.
     */
    public static Builder builder() {
        return new AutoValue_ArpSpoofingVictimEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder findingId(long findingId);
        public abstract Builder mac(String mac);
        public abstract Builder address(String address);
        public abstract Builder packetCount(long packetCount);
        public abstract Builder unsolicitedCount(long unsolicitedCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract ArpSpoofingVictimEntry build();
    }

}

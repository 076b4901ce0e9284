/*
 * Holds one ARP spoofing finding as an immutable AutoValue record. It carries the row identity
 * (numeric id, uuid, organization and tenant), the contested address with the spoofer and owner
 * MACs, the packet and victim counters, the taps that saw it and four timestamps.
 * ArpSpoofingFindingEntryMapper builds it from a database row through create, and create passes
 * every value through the generated builder. Because no property is marked nullable, the builder
 * refuses null for each of them.
 */
package app.tormera.core.ethernet.spoofing.db;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One row of spoofing_arp_findings: an address claimed by a spoofer MAC while its owner MAC still
 * claimed it.
 */
@AutoValue
public abstract class ArpSpoofingFindingEntry {

    /**
     * id is the numeric row key and uuid the separate identifier; both come from the same row and
     * are kept side by side.
     */
    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();

    public abstract String address();
    public abstract String spooferMac();
    public abstract String ownerMac();

    /**
     * The counters are long, but victimCount is an int, so the two kinds of count are read with
     * different JDBC getters in the mapper.
     */
    public abstract long claimCount();
    public abstract long replyCount();
    public abstract long unsolicitedCount();
    public abstract long broadcastCount();
    public abstract long ownerClaimCount();
    public abstract int victimCount();
    /**
     * tapUuids holds the parsed list from SpoofingMapperTools.parseTaps, as the mapper passes it
     * in.
     */
    public abstract List<UUID> tapUuids();

    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Sets all eighteen properties through the builder instead of calling the generated
     * constructor, so the generated null checks and the all-set check in build() apply to every
     * row mapped this way.
     */
    public static ArpSpoofingFindingEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId,
                                                 String address, String spooferMac, String ownerMac,
                                                 long claimCount, long replyCount, long unsolicitedCount,
                                                 long broadcastCount, long ownerClaimCount, int victimCount,
                                                 List<UUID> tapUuids, DateTime firstSeen, DateTime lastSeen,
                                                 DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .address(address)
                .spooferMac(spooferMac)
                .ownerMac(ownerMac)
                .claimCount(claimCount)
                .replyCount(replyCount)
                .unsolicitedCount(unsolicitedCount)
                .broadcastCount(broadcastCount)
                .ownerClaimCount(ownerClaimCount)
                .victimCount(victimCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a fresh generated builder with nothing set; build() fails unless every property has
     * been given a value first.
     */
    public static Builder builder() {
        return new AutoValue_ArpSpoofingFindingEntry.Builder();
    }

    /**
     * Declares one setter per property plus build(), and AutoValue generates the implementation;
     * adding a property here and in the abstract accessors keeps the two in step.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);

        public abstract Builder address(String address);
        public abstract Builder spooferMac(String spooferMac);
        public abstract Builder ownerMac(String ownerMac);

        public abstract Builder claimCount(long claimCount);
        public abstract Builder replyCount(long replyCount);
        public abstract Builder unsolicitedCount(long unsolicitedCount);
        public abstract Builder broadcastCount(long broadcastCount);
        public abstract Builder ownerClaimCount(long ownerClaimCount);
        public abstract Builder victimCount(int victimCount);
        public abstract Builder tapUuids(List<UUID> tapUuids);

        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract ArpSpoofingFindingEntry build();
    }

}

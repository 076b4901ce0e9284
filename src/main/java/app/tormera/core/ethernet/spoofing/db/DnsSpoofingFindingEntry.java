/*
 * Immutable AutoValue record for one stored DNS spoofing finding. The static create method feeds
 * every argument into a fresh builder, and build() returns the generated implementation, which has
 * value-based equals and hashCode. No property here is marked nullable, so each reference property
 * must be set to a non-null value before build() succeeds.
 */
package app.tormera.core.ethernet.spoofing.db;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DnsSpoofingFindingEntry {

    /**
     * Numeric row id, held apart from the uuid below; both are set by the caller and nothing here
     * links them.
     */
    public abstract long id();
    public abstract UUID uuid();
    /**
     * Organization and tenant ids scope the finding, and both are required.
     */
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String serverAddress();
    public abstract String spooferMac();
    public abstract String ownerMac();
    /**
     * The three counters are independent longs; nothing in this type checks how forgedCount,
     * wonCount and unansweredCount relate to each other.
     */
    public abstract long forgedCount();
    public abstract long wonCount();
    public abstract long unansweredCount();
    public abstract List<String> names();
    /**
     * Stored separately from names, and nothing here forces it to equal names().size(), so any
     * code that changes one must set the other as well.
     */
    public abstract int nameCount();
    public abstract List<String> answers();
    /**
     * An int set by the caller rather than derived from a list in this record.
     */
    public abstract int victimCount();

    /**
     * Must be a list, never null; SpoofingMapperTools.parseTaps returns an empty list for null or
     * blank JSON, so its result always fits here.
     */
    public abstract List<UUID> tapUuids();

    /**
     * The observation window is firstSeen to lastSeen, and createdAt/updatedAt are separate row
     * timestamps; no ordering between any of them is enforced here.
     */
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Arguments are positional and several share a type (three long counters, three UUIDs, two int
     * counts), so a swapped pair still compiles and silently stores values under the wrong
     * property.
     */
    public static DnsSpoofingFindingEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId, String serverAddress, String spooferMac, String ownerMac, long forgedCount, long wonCount, long unansweredCount, List<String> names, int nameCount, List<String> answers, int victimCount, List<UUID> tapUuids, DateTime firstSeen, DateTime lastSeen, DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .serverAddress(serverAddress)
                .spooferMac(spooferMac)
                .ownerMac(ownerMac)
                .forgedCount(forgedCount)
                .wonCount(wonCount)
                .unansweredCount(unansweredCount)
                .names(names)
                .nameCount(nameCount)
                .answers(answers)
                .victimCount(victimCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Each call gives a new builder with nothing set, so it must not be reused across rows.
     */
    public static Builder builder() {
        return new AutoValue_DnsSpoofingFindingEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder serverAddress(String serverAddress);
        public abstract Builder spooferMac(String spooferMac);
        public abstract Builder ownerMac(String ownerMac);
        public abstract Builder forgedCount(long forgedCount);
        public abstract Builder wonCount(long wonCount);
        public abstract Builder unansweredCount(long unansweredCount);
        public abstract Builder names(List<String> names);
        public abstract Builder nameCount(int nameCount);
        public abstract Builder answers(List<String> answers);
        public abstract Builder victimCount(int victimCount);

        public abstract Builder tapUuids(List<UUID> tapUuids);

        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        /**
         * Throws if any property was left unset, because none of them is optional.
         */
        public abstract DnsSpoofingFindingEntry build();
    }

}

/*
 * Immutable AutoValue record for one stored name-resolution spoofing finding, grouped by responder
 * MAC. The static create method passes each argument into the builder, and build() returns the
 * generated value class. No property is nullable, so every list and timestamp must be supplied.
 */
package app.tormera.core.ethernet.spoofing.db;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class NameResolutionSpoofingFindingEntry {

    /**
     * Numeric row id, held separately from the public uuid.
     */
    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String responderMac();
    /**
     * One responder MAC can carry several addresses, so addresses are a list and the MAC is a
     * single string.
     */
    public abstract List<String> responderAddresses();
    /**
     * Protocol labels are kept as plain strings; this type neither validates nor limits them.
     */
    public abstract List<String> protocols();
    public abstract List<String> names();
    /**
     * Independent of names().size(); callers keep the two consistent themselves.
     */
    public abstract int nameCount();
    /**
     * responseCount and unicastCount are separate longs, and no relation between them is checked
     * here.
     */
    public abstract long responseCount();
    public abstract long unicastCount();
    public abstract int victimCount();

    /**
     * Required list; an empty list, such as parseTaps returns for blank input, is valid.
     */
    public abstract List<UUID> tapUuids();

    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Positional arguments with same-typed neighbours (UUIDs, string lists, long counters), so a
     * misordered call still compiles.
     */
    public static NameResolutionSpoofingFindingEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId, String responderMac, List<String> responderAddresses, List<String> protocols, List<String> names, int nameCount, long responseCount, long unicastCount, int victimCount, List<UUID> tapUuids, DateTime firstSeen, DateTime lastSeen, DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .responderMac(responderMac)
                .responderAddresses(responderAddresses)
                .protocols(protocols)
                .names(names)
                .nameCount(nameCount)
                .responseCount(responseCount)
                .unicastCount(unicastCount)
                .victimCount(victimCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a new, empty builder for each record.
     */
    public static Builder builder() {
        return new AutoValue_NameResolutionSpoofingFindingEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder responderMac(String responderMac);
        public abstract Builder responderAddresses(List<String> responderAddresses);
        public abstract Builder protocols(List<String> protocols);
        public abstract Builder names(List<String> names);
        public abstract Builder nameCount(int nameCount);
        public abstract Builder responseCount(long responseCount);
        public abstract Builder unicastCount(long unicastCount);
        public abstract Builder victimCount(int victimCount);

        public abstract Builder tapUuids(List<UUID> tapUuids);

        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        /**
         * Throws if any property is unset, since every one of them is required.
         */
        public abstract NameResolutionSpoofingFindingEntry build();
    }

}

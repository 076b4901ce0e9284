/*
 * Describes one beacon exclusion rule as an immutable AutoValue type. It holds owner ids, a name,
 * an optional description and an enabled switch. It also has a set of optional match criteria on
 * destination and source, a running match count with the time of the last match, optional creator
 * details and timestamps. Instances come from builder or from create, which passes each argument
 * to the builder. AutoValue's build rejects a missing or null value for every property not marked
 * @Nullable. id, uuid, organizationId, tenantId, name, enabled, matchCount, createdAt and
 * updatedAt must therefore always be supplied.
 */
package app.tormera.core.ethernet.beacons.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BeaconExclusionEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String name();
    @Nullable public abstract String description();
    public abstract boolean enabled();
    /**
     * Each criterion from here to sourceMac can be null on its own, so a rule may carry any subset
     * of them, including none.
     */
    @Nullable public abstract String destinationCidr();
    @Nullable public abstract String destinationHost();
    /**
     * Kept as a single String; this type neither parses nor validates the port list.
     */
    @Nullable public abstract String destinationPorts();
    /**
     * The only list-valued property. It may be null, and for equals a null list differs from an
     * empty one.
     */
    @Nullable public abstract List<String> beaconTypes();
    @Nullable public abstract String sourceCidr();
    @Nullable public abstract String sourceMac();
    /**
     * Always present as a primitive; lastMatchedAt is the value that stays null when no match time
     * is recorded.
     */
    public abstract long matchCount();
    @Nullable public abstract DateTime lastMatchedAt();
    /**
     * The three creator fields can each be null independently of the others.
     */
    @Nullable public abstract UUID createdByUserId();
    @Nullable public abstract String createdByName();
    @Nullable public abstract String createdByEmail();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Arguments are positional. The runs of adjacent Strings and UUIDs can be swapped without a
     * compile error, so the call order must match this list exactly.
     */
    public static BeaconExclusionEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId, String name,
                                              String description, boolean enabled, String destinationCidr,
                                              String destinationHost, String destinationPorts,
                                              List<String> beaconTypes, String sourceCidr, String sourceMac,
                                              long matchCount, DateTime lastMatchedAt, UUID createdByUserId,
                                              String createdByName, String createdByEmail, DateTime createdAt,
                                              DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .name(name)
                .description(description)
                .enabled(enabled)
                .destinationCidr(destinationCidr)
                .destinationHost(destinationHost)
                .destinationPorts(destinationPorts)
                .beaconTypes(beaconTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .matchCount(matchCount)
                .lastMatchedAt(lastMatchedAt)
                .createdByUserId(createdByUserId)
                .createdByName(createdByName)
                .createdByEmail(createdByEmail)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconExclusionEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder destinationCidr(String destinationCidr);
        public abstract Builder destinationHost(String destinationHost);
        public abstract Builder destinationPorts(String destinationPorts);
        public abstract Builder beaconTypes(List<String> beaconTypes);
        public abstract Builder sourceCidr(String sourceCidr);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder createdByUserId(UUID createdByUserId);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract BeaconExclusionEntry build();
    }
}

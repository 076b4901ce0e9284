package app.tormera.core.ethernet.icmp.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A single ICMP exclusion entry, describing the conditions (source, MAC, gateway, detection types) it applies to.
 *
 * Additionally, fields are also available that track the number of times this entry matched and the timestamp of
 * the last time it matched.
 */
@AutoValue
public abstract class IcmpExclusionEntry {

    /**
     * Numeric row id, kept beside the uuid. AutoValue's generated equals() and hashCode() compare
     * every property, including this one, matchCount and lastMatchedAt, so two reads of the same
     * exclusion stop being equal once it matches again.
     */
    public abstract long id();

    /**
     * UUID of this ICMP exclusion.
     */
    public abstract UUID uuid();

    /**
     * Organization and tenant are both required. Passing null to either setter throws
     * NullPointerException, and leaving either unset makes build() throw.
     */
    public abstract UUID organizationId();

    public abstract UUID tenantId();

    public abstract String name();

    @Nullable
    public abstract String description();

    /**
     * An entry can be in enabled or disabled state.
     */
    public abstract boolean enabled();

    /**
     * List of detection types this entry applies to, if any.
     */
    @Nullable
    public abstract List<String> detectionTypes();

    /**
     * The source CIDR, if any.
     */
    @Nullable
    public abstract String sourceCidr();

    /**
     * The source MAC, if any.
     */
    @Nullable
    public abstract String sourceMac();

    /**
     * The gateway CIDR, if any. Like the source CIDR, this is kept as text and is not parsed or
     * validated here.
     */
    @Nullable
    public abstract String gatewayCidr();

    /**
     * How many times this entry matched.
     */
    public abstract long matchCount();

    /**
     * The last time this entry matched, if ever.
     */
    @Nullable
    public abstract DateTime lastMatchedAt();

    /**
     * The user who created this exclusion entry, if any.
     */
    @Nullable
    public abstract UUID createdByUserId();

    /** Name of the user who created this entry. */
    @Nullable
    public abstract String createdByName();

    /** Email of the user who created this entry. */
    @Nullable
    public abstract String createdByEmail();

    /**
     * Both timestamps are required. Only lastMatchedAt among the time fields may be null.
     */
    public abstract DateTime createdAt();

    public abstract DateTime updatedAt();


    public static IcmpExclusionEntry create(long id,
                                            UUID uuid,
                                            UUID organizationId,
                                            UUID tenantId,
                                            String name,
                                            String description,
                                            boolean enabled,
                                            List<String> detectionTypes,
                                            String sourceCidr,
                                            String sourceMac,
                                            String gatewayCidr,
                                            long matchCount,
                                            DateTime lastMatchedAt,
                                            UUID createdByUserId,
                                            String createdByName,
                                            String createdByEmail,
                                            DateTime createdAt,
                                            DateTime updatedAt) {
        return IcmpExclusionEntry.builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .name(name)
                .description(description)
                .enabled(enabled)
                .detectionTypes(detectionTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .gatewayCidr(gatewayCidr)
                .matchCount(matchCount)
                .lastMatchedAt(lastMatchedAt)
                .createdByUserId(createdByUserId)
                .createdByName(createdByName)
                .createdByEmail(createdByEmail)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * The primitive properties (id, enabled, matchCount) have no default. If any of them is left
     * unset, build() throws IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_IcmpExclusionEntry.Builder();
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
        public abstract Builder detectionTypes(List<String> detectionTypes);
        public abstract Builder sourceCidr(String sourceCidr);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder gatewayCidr(String gatewayCidr);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder createdByUserId(UUID createdByUserId);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract IcmpExclusionEntry build();
    }

}

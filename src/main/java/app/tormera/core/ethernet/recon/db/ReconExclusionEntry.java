/*
 * Declares one exclusion record as abstract accessors: owning organization and tenant, a name, an
 * optional description, an enabled flag, an optional scan type list, an optional source CIDR,
 * source MAC and target CIDR, a match count with an optional last match time, optional creator
 * details, and created and updated times. builder() returns an
 * AutoValue_ReconExclusionEntry.Builder. create() routes its 18 arguments through that builder, so
 * both entry points share the same validation.
 */
package app.tormera.core.ethernet.recon.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class ReconExclusionEntry {

    public abstract long id();

    public abstract UUID uuid();

    public abstract UUID organizationId();

    public abstract UUID tenantId();

    public abstract String name();

    @Nullable
    public abstract String description();

    public abstract boolean enabled();

    /**
     * Nullable, so null and an empty list are different values for equality.
     */
    @Nullable
    public abstract List<String> scanTypes();

    @Nullable
    public abstract String sourceCidr();

    @Nullable
    public abstract String sourceMac();

    @Nullable
    public abstract String targetCidr();

    public abstract long matchCount();

    @Nullable
    public abstract DateTime lastMatchedAt();

    @Nullable
    public abstract UUID createdByUserId();

    @Nullable
    public abstract String createdByName();

    @Nullable
    public abstract String createdByEmail();

    public abstract DateTime createdAt();

    public abstract DateTime updatedAt();

    public static ReconExclusionEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId,
                                              String name, String description, boolean enabled,
                                              List<String> scanTypes,
                                              String sourceCidr, String sourceMac, String targetCidr,
                                              long matchCount, DateTime lastMatchedAt,
                                              UUID createdByUserId, String createdByName, String createdByEmail,
                                              DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id).uuid(uuid).organizationId(organizationId).tenantId(tenantId)
                .name(name).description(description).enabled(enabled).scanTypes(scanTypes)
                .sourceCidr(sourceCidr).sourceMac(sourceMac).targetCidr(targetCidr)
                .matchCount(matchCount).lastMatchedAt(lastMatchedAt)
                .createdByUserId(createdByUserId).createdByName(createdByName).createdByEmail(createdByEmail)
                .createdAt(createdAt).updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a fresh builder on each call. Under AutoValue, its build() throws
     * IllegalStateException if any required property, the primitives included, was never set.
     */
    public static Builder builder() {
        return new AutoValue_ReconExclusionEntry.Builder();
    }

    /**
     * Has one setter per accessor, matched by name, and each returns the builder for chaining.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long v);
        public abstract Builder uuid(UUID v);
        public abstract Builder organizationId(UUID v);
        public abstract Builder tenantId(UUID v);
        public abstract Builder name(String v);
        public abstract Builder description(String v);
        public abstract Builder enabled(boolean v);
        public abstract Builder scanTypes(List<String> v);
        public abstract Builder sourceCidr(String v);
        public abstract Builder sourceMac(String v);
        public abstract Builder targetCidr(String v);
        public abstract Builder matchCount(long v);
        public abstract Builder lastMatchedAt(DateTime v);
        public abstract Builder createdByUserId(UUID v);
        public abstract Builder createdByName(String v);
        public abstract Builder createdByEmail(String v);
        public abstract Builder createdAt(DateTime v);
        public abstract Builder updatedAt(DateTime v);
        public abstract ReconExclusionEntry build();
    }
}

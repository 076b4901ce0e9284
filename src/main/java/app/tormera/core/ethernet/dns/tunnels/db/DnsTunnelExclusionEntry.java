/*
 * Describes one rule for excluding DNS tunnel findings, tied to an organization and tenant and
 * optionally narrowed by domain and client address CIDR, with an enabled flag, a match counter,
 * the last match time and details of who created it. The AutoValue annotation has that library
 * supply the concrete immutable class and its builder, and create() and builder() are the two ways
 * to make an entry.
 */
package app.tormera.core.ethernet.dns.tunnels.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DnsTunnelExclusionEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String name();
    /**
     * Each property marked Nullable may be left out or set to null; the unmarked reference
     * properties must be given, and AutoValue's build step rejects an entry that lacks any of
     * them.
     */
    @Nullable public abstract String description();
    public abstract boolean enabled();
    @Nullable public abstract String domain();
    @Nullable public abstract String clientAddressCidr();
    public abstract long matchCount();
    @Nullable public abstract DateTime lastMatchedAt();
    @Nullable public abstract UUID createdByUserId();
    @Nullable public abstract String createdByName();
    @Nullable public abstract String createdByEmail();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Feeds every argument through a fresh builder in declaration order, so the same null and
     * required-property checks apply as when building by hand.
     */
    public static DnsTunnelExclusionEntry create(
        long id,
        UUID uuid,
        UUID organizationId,
        UUID tenantId,
        String name,
        String description,
        boolean enabled,
        String domain,
        String clientAddressCidr,
        long matchCount,
        DateTime lastMatchedAt,
        UUID createdByUserId,
        String createdByName,
        String createdByEmail,
        DateTime createdAt,
        DateTime updatedAt
    ) {
        return builder()
            .id(id)
            .uuid(uuid)
            .organizationId(organizationId)
            .tenantId(tenantId)
            .name(name)
            .description(description)
            .enabled(enabled)
            .domain(domain)
            .clientAddressCidr(clientAddressCidr)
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
     * Returns a new builder on each call, so separate entries never share builder state.
     */
    public static Builder builder() {
        return new AutoValue_DnsTunnelExclusionEntry.Builder();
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
        public abstract Builder domain(String domain);
        public abstract Builder clientAddressCidr(String clientAddressCidr);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder createdByUserId(UUID createdByUserId);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract DnsTunnelExclusionEntry build();
    }

}

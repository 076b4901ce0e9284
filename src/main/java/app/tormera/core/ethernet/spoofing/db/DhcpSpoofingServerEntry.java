/*
 * Represents one stored DHCP server record. It holds tenant identifiers, the server's MAC and
 * address, an optional server identifier, a trust flag with an optional source, and optional
 * baseline and latest parameter sets. It also carries counters, tap UUIDs and four timestamps. The
 * AutoValue annotation makes the library supply the implementation, and create() funnels every
 * argument through builder() into build(). Unmarked reference properties must be non-null, while
 * the primitives must be set explicitly.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DhcpSpoofingServerEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();

    public abstract String mac();
    public abstract String address();
    @Nullable
    public abstract String serverIdentifier();

    /**
     * trusted is a primitive and must be set explicitly; trustSource is optional, and nothing here
     * ties it to trusted being true.
     */
    public abstract boolean trusted();
    @Nullable
    public abstract String trustSource();

    /**
     * baseline, baselineUpdatedAt and latest are each independently nullable, so a baseline can
     * exist without an update time, and the reverse is also possible.
     */
    @Nullable
    public abstract DhcpOfferedParameters baseline();
    @Nullable
    public abstract DateTime baselineUpdatedAt();
    @Nullable
    public abstract DhcpOfferedParameters latest();

    /**
     * Four long counters with no range or consistency checks in this type.
     */
    public abstract long responseCount();
    public abstract long offerCount();
    public abstract long ackCount();
    public abstract long transactionCount();

    /**
     * The tap list and the four timestamps are required, so a missing value in any of them makes
     * build() fail.
     */
    public abstract List<UUID> tapUuids();
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Arguments mirror the accessor order. The four long counters and the four trailing timestamps
     * are easy to transpose without any compile error.
     */
    public static DhcpSpoofingServerEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId,
                                                 String mac, String address, String serverIdentifier,
                                                 boolean trusted, String trustSource,
                                                 DhcpOfferedParameters baseline, DateTime baselineUpdatedAt,
                                                 DhcpOfferedParameters latest,
                                                 long responseCount, long offerCount, long ackCount,
                                                 long transactionCount,
                                                 List<UUID> tapUuids, DateTime firstSeen, DateTime lastSeen,
                                                 DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .mac(mac)
                .address(address)
                .serverIdentifier(serverIdentifier)
                .trusted(trusted)
                .trustSource(trustSource)
                .baseline(baseline)
                .baselineUpdatedAt(baselineUpdatedAt)
                .latest(latest)
                .responseCount(responseCount)
                .offerCount(offerCount)
                .ackCount(ackCount)
                .transactionCount(transactionCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a new, empty builder on each call.
     */
    public static Builder builder() {
        return new AutoValue_DhcpSpoofingServerEntry.Builder();
    }

    /**
     * Setters chain by returning the builder; build() throws IllegalStateException listing the
     * required properties that were never set.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);

        public abstract Builder mac(String mac);
        public abstract Builder address(String address);
        public abstract Builder serverIdentifier(String serverIdentifier);

        public abstract Builder trusted(boolean trusted);
        public abstract Builder trustSource(String trustSource);

        public abstract Builder baseline(DhcpOfferedParameters baseline);
        public abstract Builder baselineUpdatedAt(DateTime baselineUpdatedAt);
        public abstract Builder latest(DhcpOfferedParameters latest);

        public abstract Builder responseCount(long responseCount);
        public abstract Builder offerCount(long offerCount);
        public abstract Builder ackCount(long ackCount);
        public abstract Builder transactionCount(long transactionCount);

        public abstract Builder tapUuids(List<UUID> tapUuids);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract DhcpSpoofingServerEntry build();
    }

}

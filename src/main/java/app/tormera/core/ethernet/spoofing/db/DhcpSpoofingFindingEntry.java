/*
 * Represents one stored DHCP spoofing finding. It holds tenant identifiers, a server MAC and
 * address, an optional server identifier, optional offered and expected parameter sets, several
 * counters, a list of tap UUIDs and four timestamps. The AutoValue annotation makes that library
 * supply the concrete class. Both create() and builder() return that implementation, and create()
 * simply chains every argument into the builder. Only serverIdentifier, offered and expected are
 * marked nullable; AutoValue rejects null or unset values for the other reference properties.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;
import app.tormera.core.ethernet.spoofing.DhcpSpoofingFindingType;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DhcpSpoofingFindingEntry {

    /**
     * id is a primitive, so AutoValue requires it to be set explicitly before build(), even when
     * the value is 0.
     */
    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();

    public abstract DhcpSpoofingFindingType type();
    public abstract String serverMac();
    public abstract String serverAddress();
    @Nullable
    public abstract String serverIdentifier();

    @Nullable
    public abstract DhcpOfferedParameters offered();
    @Nullable
    public abstract DhcpOfferedParameters expected();

    /**
     * All counters are longs except victimCount, which is an int; nothing in this type checks that
     * they are non-negative or consistent with one another.
     */
    public abstract long responseCount();
    public abstract long offerCount();
    public abstract long ackCount();
    public abstract long transactionCount();
    public abstract int victimCount();
    /**
     * A required list; AutoValue stores the list it is given, so equality follows that list's
     * contents.
     */
    public abstract List<UUID> tapUuids();

    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Arguments follow the order of the accessors. Swapping neighbours of the same type, such as
     * the four long counters or the four timestamps, still compiles but stores the values under
     * the wrong properties.
     */
    public static DhcpSpoofingFindingEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId,
                                                  DhcpSpoofingFindingType type, String serverMac, String serverAddress,
                                                  String serverIdentifier, DhcpOfferedParameters offered,
                                                  DhcpOfferedParameters expected, long responseCount,
                                                  long offerCount, long ackCount, long transactionCount,
                                                  int victimCount, List<UUID> tapUuids, DateTime firstSeen,
                                                  DateTime lastSeen, DateTime createdAt, DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .type(type)
                .serverMac(serverMac)
                .serverAddress(serverAddress)
                .serverIdentifier(serverIdentifier)
                .offered(offered)
                .expected(expected)
                .responseCount(responseCount)
                .offerCount(offerCount)
                .ackCount(ackCount)
                .transactionCount(transactionCount)
                .victimCount(victimCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a new, empty builder on each call, so separate builds share no state.
     */
    public static Builder builder() {
        return new AutoValue_DhcpSpoofingFindingEntry.Builder();
    }

    /**
     * Each setter returns the builder for chaining; build() throws IllegalStateException naming
     * any required property that was left unset.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);

        public abstract Builder type(DhcpSpoofingFindingType type);
        public abstract Builder serverMac(String serverMac);
        public abstract Builder serverAddress(String serverAddress);
        public abstract Builder serverIdentifier(String serverIdentifier);

        public abstract Builder offered(DhcpOfferedParameters offered);
        public abstract Builder expected(DhcpOfferedParameters expected);

        public abstract Builder responseCount(long responseCount);
        public abstract Builder offerCount(long offerCount);
        public abstract Builder ackCount(long ackCount);
        public abstract Builder transactionCount(long transactionCount);
        public abstract Builder victimCount(int victimCount);
        public abstract Builder tapUuids(List<UUID> tapUuids);

        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract DhcpSpoofingFindingEntry build();
    }

}

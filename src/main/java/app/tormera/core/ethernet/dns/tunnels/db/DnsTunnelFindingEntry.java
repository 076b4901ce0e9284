/*
 * Immutable value describing one DNS-tunnel finding: which client queried which domain, the
 * servers and indicators involved, query and name statistics, the names seen, the taps that saw
 * it, and its timestamps. AutoValue supplies the concrete class. The positional factory passes
 * every value through the builder, so both ways of building an entry end in the same build step
 * and the same required-property checks. Only clientMac is marked nullable, so AutoValue treats
 * every other reference property (UUIDs, strings, lists, the map and the dates) as required and
 * non-null.
 */
package app.tormera.core.ethernet.dns.tunnels.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DnsTunnelFindingEntry {

    /**
     * Numeric id, kept alongside the uuid; the mapper fills it from the id column.
     */
    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String clientAddress();
    /**
     * The only property marked nullable, so anything reading an entry must handle a finding with
     * no MAC.
     */
    @Nullable public abstract String clientMac();
    public abstract String domain();
    public abstract List<String> serverAddresses();
    public abstract List<String> indicators();
    /**
     * These three counts are longs; the mapper reads them with getLong, so a SQL NULL arrives here
     * as 0, not as a missing value.
     */
    public abstract long queryCount();
    public abstract long distinctNameCount();
    public abstract long negativeCount();
    /**
     * The entropy and length statistics are doubles, and a NULL column likewise arrives as 0.0.
     */
    public abstract double averageEntropy();
    public abstract double maximumEntropy();
    public abstract double averageNameLength();
    public abstract int maximumNameLength();
    /**
     * Count per record-type key, decoded by the mapper from the record_types JSON column.
     */
    public abstract Map<String, Long> recordTypes();
    public abstract List<String> names();
    /**
     * Stored separately from names; nothing here ties it to names().size(), so the two values can
     * differ.
     */
    public abstract int nameCount();
    public abstract List<UUID> tapUuids();
    /**
     * Joda DateTime values; the mapper builds each of the four from a SQL timestamp column.
     */
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Positional factory taking all 24 properties in declaration order. Its caller must keep that
     * exact order: neighbouring parameters share types (three UUIDs, three longs, three doubles),
     * so a swapped pair still compiles but fills the wrong properties.
     */
    public static DnsTunnelFindingEntry create(long id,
                                               UUID uuid,
                                               UUID organizationId,
                                               UUID tenantId,
                                               String clientAddress,
                                               String clientMac,
                                               String domain,
                                               List<String> serverAddresses,
                                               List<String> indicators,
                                               long queryCount,
                                               long distinctNameCount,
                                               long negativeCount,
                                               double averageEntropy,
                                               double maximumEntropy,
                                               double averageNameLength,
                                               int maximumNameLength,
                                               Map<String, Long> recordTypes,
                                               List<String> names,
                                               int nameCount,
                                               List<UUID> tapUuids,
                                               DateTime firstSeen,
                                               DateTime lastSeen,
                                               DateTime createdAt,
                                               DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .clientAddress(clientAddress)
                .clientMac(clientMac)
                .domain(domain)
                .serverAddresses(serverAddresses)
                .indicators(indicators)
                .queryCount(queryCount)
                .distinctNameCount(distinctNameCount)
                .negativeCount(negativeCount)
                .averageEntropy(averageEntropy)
                .maximumEntropy(maximumEntropy)
                .averageNameLength(averageNameLength)
                .maximumNameLength(maximumNameLength)
                .recordTypes(recordTypes)
                .names(names)
                .nameCount(nameCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns an empty builder; every property except clientMac must be set before build, which
     * otherwise throws IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_DnsTunnelFindingEntry.Builder();
    }

    /**
     * Each setter returns the builder for chaining, and calling the same setter twice keeps only
     * the later value.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder uuid(UUID uuid);

        public abstract Builder organizationId(UUID organizationId);

        public abstract Builder tenantId(UUID tenantId);

        public abstract Builder clientAddress(String clientAddress);

        public abstract Builder clientMac(String clientMac);

        public abstract Builder domain(String domain);

        public abstract Builder serverAddresses(List<String> serverAddresses);

        public abstract Builder indicators(List<String> indicators);

        public abstract Builder queryCount(long queryCount);

        public abstract Builder distinctNameCount(long distinctNameCount);

        public abstract Builder negativeCount(long negativeCount);

        public abstract Builder averageEntropy(double averageEntropy);

        public abstract Builder maximumEntropy(double maximumEntropy);

        public abstract Builder averageNameLength(double averageNameLength);

        public abstract Builder maximumNameLength(int maximumNameLength);

        public abstract Builder recordTypes(Map<String, Long> recordTypes);

        public abstract Builder names(List<String> names);

        public abstract Builder nameCount(int nameCount);

        public abstract Builder tapUuids(List<UUID> tapUuids);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract Builder createdAt(DateTime createdAt);

        public abstract Builder updatedAt(DateTime updatedAt);

        /**
         * Checks that all required properties were set and returns the immutable entry.
         */
        public abstract DnsTunnelFindingEntry build();
    }

}

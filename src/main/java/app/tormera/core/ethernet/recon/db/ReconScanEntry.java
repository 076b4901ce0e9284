/*
 * Immutable value type for one recon scan row: identifiers, organization and tenant scope, scan
 * type and addresses, counters, a truncation flag, optional enrichment text, a list of tap UUIDs
 * and four timestamps. Instances come either from create(), which feeds every argument into the
 * AutoValue builder, or from builder() directly. AutoValue generates the concrete class, including
 * equals, hashCode and toString over all properties.
 */
package app.tormera.core.ethernet.recon.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class ReconScanEntry {

    public abstract long id();
    public abstract UUID uuid();

    public abstract UUID organizationId();
    public abstract UUID tenantId();

    public abstract String type();
    @Nullable public abstract String sourceAddress();
    @Nullable public abstract String sourceMac();
    @Nullable public abstract String targetAddress();

    /**
     * hostCount and portCount are int, the four probe counters long; nothing here checks that
     * open, closed and unanswered add up to probeCount or that any count is non-negative.
     */
    public abstract int hostCount();
    public abstract int portCount();
    public abstract long probeCount();
    public abstract long openCount();
    public abstract long closedCount();
    public abstract long unansweredCount();

    /**
     * Stored exactly as given; no code in this type derives it from the counts or from tapUuids.
     */
    public abstract boolean targetsTruncated();

    @Nullable public abstract String enrichment();

    /**
     * Required list; an empty list is valid and is what the mapper passes when the row holds no
     * tap UUIDs.
     */
    public abstract List<UUID> tapUuids();

    /**
     * Four required timestamps; no order between firstSeen and lastSeen, or between createdAt and
     * updatedAt, is enforced.
     */
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();

    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Positional factory used by the row mapper. Arguments must follow this exact order, and since
     * neighbours often share a type (two UUIDs, several Strings, ints, longs and DateTimes), a
     * swap still compiles and silently misplaces values. Fails in build() if any required
     * reference is null.
     */
    public static ReconScanEntry create(long id,
                                        UUID uuid,
                                        UUID organizationId,
                                        UUID tenantId,
                                        String type,
                                        @Nullable String sourceAddress,
                                        @Nullable String sourceMac,
                                        @Nullable String targetAddress,
                                        int hostCount,
                                        int portCount,
                                        long probeCount,
                                        long openCount,
                                        long closedCount,
                                        long unansweredCount,
                                        boolean targetsTruncated,
                                        @Nullable String enrichment,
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
                .type(type)
                .sourceAddress(sourceAddress)
                .sourceMac(sourceMac)
                .targetAddress(targetAddress)
                .hostCount(hostCount)
                .portCount(portCount)
                .probeCount(probeCount)
                .openCount(openCount)
                .closedCount(closedCount)
                .unansweredCount(unansweredCount)
                .targetsTruncated(targetsTruncated)
                .enrichment(enrichment)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a fresh, empty generated builder; each call is independent, and build() fails if any
     * required property was never set.
     */
    public static Builder builder() {
        return new AutoValue_ReconScanEntry.Builder();
    }

    /**
     * Setter names must match the accessors exactly for AutoValue to pair them, so adding a
     * property means adding an accessor, a setter here and an argument to create().
     */
    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder type(String type);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder targetAddress(String targetAddress);
        public abstract Builder hostCount(int hostCount);
        public abstract Builder portCount(int portCount);
        public abstract Builder probeCount(long probeCount);
        public abstract Builder openCount(long openCount);
        public abstract Builder closedCount(long closedCount);
        public abstract Builder unansweredCount(long unansweredCount);
        public abstract Builder targetsTruncated(boolean targetsTruncated);
        public abstract Builder enrichment(String enrichment);
        public abstract Builder tapUuids(List<UUID> tapUuids);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract ReconScanEntry build();
    }

}

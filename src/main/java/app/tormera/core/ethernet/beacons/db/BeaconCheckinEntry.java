/*
 * Describes one check-in seen from a beacon source as an immutable AutoValue type. It is linked to
 * its beacon and source by numeric ids and carries an optional destination, tap, session key and
 * layer-4 type, plus a session count and optional byte totals. Callers get instances from builder
 * or from create, which sets every property through the builder in one call. AutoValue's build
 * rejects a missing or null value for every property not marked @Nullable.
 */
package app.tormera.core.ethernet.beacons.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BeaconCheckinEntry {

    public abstract long id();
    public abstract long beaconId();
    public abstract long beaconSourceId();
    public abstract DateTime timestamp();
    @Nullable public abstract String destinationAddress();
    @Nullable public abstract String destinationMac();
    @Nullable public abstract UUID tapUuid();
    @Nullable public abstract String sessionKey();
    @Nullable public abstract String l4Type();
    /**
     * Primitive, so it can never be absent; a caller with no count has to pass a number such as 0.
     */
    public abstract int sessionCount();
    /**
     * A boxed Long rather than long, so a byte count that was not measured stays null instead of
     * reading as 0.
     */
    @Nullable public abstract Long bytesRx();
    @Nullable public abstract Long bytesTx();
    @Nullable public abstract Long bytesTotal();

    /**
     * Arguments are positional. The adjacent longs (id, beaconId, beaconSourceId) and the three
     * Longs (bytesRx, bytesTx, bytesTotal) can be swapped without a compile error, so the call
     * order must match this list exactly. timestamp must be non-null for build to succeed.
     */
    public static BeaconCheckinEntry create(long id, long beaconId, long beaconSourceId, DateTime timestamp,
                                            String destinationAddress, String destinationMac, UUID tapUuid,
                                            String sessionKey, String l4Type, int sessionCount,
                                            Long bytesRx, Long bytesTx, Long bytesTotal) {
        return builder()
                .id(id)
                .beaconId(beaconId)
                .beaconSourceId(beaconSourceId)
                .timestamp(timestamp)
                .destinationAddress(destinationAddress)
                .destinationMac(destinationMac)
                .tapUuid(tapUuid)
                .sessionKey(sessionKey)
                .l4Type(l4Type)
                .sessionCount(sessionCount)
                .bytesRx(bytesRx)
                .bytesTx(bytesTx)
                .bytesTotal(bytesTotal)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconCheckinEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder beaconId(long beaconId);
        public abstract Builder beaconSourceId(long beaconSourceId);
        public abstract Builder timestamp(DateTime timestamp);
        public abstract Builder destinationAddress(String destinationAddress);
        public abstract Builder destinationMac(String destinationMac);
        public abstract Builder tapUuid(UUID tapUuid);
        public abstract Builder sessionKey(String sessionKey);
        public abstract Builder l4Type(String l4Type);
        public abstract Builder sessionCount(int sessionCount);
        public abstract Builder bytesRx(Long bytesRx);
        public abstract Builder bytesTx(Long bytesTx);
        public abstract Builder bytesTotal(Long bytesTotal);

        public abstract BeaconCheckinEntry build();
    }
}

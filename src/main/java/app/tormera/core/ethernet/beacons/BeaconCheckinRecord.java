/*
 * Collects the connections seen in one beacon check-in under a fixed timestamp and layer-4 type.
 * Callers invoke addConnection once per connection and then read the totals through the accessors;
 * the object is mutable, and each call updates its state in place.
 */
package app.tormera.core.ethernet.beacons;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Coalesces the connections of a beacon check-in into one record.
 *
 * Destination, tap and session details are taken from the first connection that provides them, while the number of
 * sessions and the transferred bytes are summed up over all added connections.
 */
public class BeaconCheckinRecord {

    private final DateTime timestamp;
    @Nullable
    private final String l4Type;

    /**
     * Destination, tap and session fields start null and are filled at most once by addConnection,
     * so a later connection can fill a value an earlier one left null but never replaces one.
     */
    @Nullable
    private String destinationAddress;
    @Nullable
    private String destinationMac;
    @Nullable
    private String tapUuid;
    @Nullable
    private String sessionKey;
    /**
     * Counts addConnection calls; the sessionCount accessor reports this at least as 1.
     */
    private int sessionCount = 0;
    @Nullable
    private Long bytesRx;
    @Nullable
    private Long bytesTx;
    @Nullable
    private Long bytesTotal;

    public BeaconCheckinRecord(DateTime timestamp, @Nullable String l4Type) {
        this.timestamp = timestamp;
        this.l4Type = l4Type;
    }

    public void addConnection(@Nullable String destinationAddress,
                              @Nullable String destinationMac,
                              @Nullable String tapUuid,
                              @Nullable String sessionKey,
                              @Nullable Long bytesRx,
                              @Nullable Long bytesTx,
                              @Nullable Long bytesTotal) {
        // Counted even when every argument is null, so empty connections still raise the session
        // count.
        this.sessionCount++;

        if (this.destinationAddress == null) {
            this.destinationAddress = destinationAddress;
        }
        if (this.destinationMac == null) {
            this.destinationMac = destinationMac;
        }
        if (this.tapUuid == null) {
            this.tapUuid = tapUuid;
        }
        if (this.sessionKey == null) {
            this.sessionKey = sessionKey;
        }

        // The byte sums stay null until some connection reports a value. Nulls are skipped rather
        // than treated as zero, so rx 100, then null, then 50 gives 150.
        this.bytesRx = add(this.bytesRx, bytesRx);
        this.bytesTx = add(this.bytesTx, bytesTx);
        this.bytesTotal = add(this.bytesTotal, bytesTotal);
    }

    @Nullable
    private static Long add(@Nullable Long current, @Nullable Long value) {
        if (value == null) {
            return current;
        }

        return current == null ? value : current + value;
    }

    public DateTime timestamp() {
        return timestamp;
    }

    @Nullable
    public String l4Type() {
        return l4Type;
    }

    @Nullable
    public String destinationAddress() {
        return destinationAddress;
    }

    @Nullable
    public String destinationMac() {
        return destinationMac;
    }

    @Nullable
    public String tapUuid() {
        return tapUuid;
    }

    @Nullable
    public String sessionKey() {
        return sessionKey;
    }

    public int sessionCount() {
        // A record with no added connections still reports one session, e.g. 0 becomes 1.
        return Math.max(1, sessionCount);
    }

    @Nullable
    public Long bytesRx() {
        return bytesRx;
    }

    @Nullable
    public Long bytesTx() {
        return bytesTx;
    }

    @Nullable
    public Long bytesTotal() {
        // A reported total is preferred; otherwise it is derived from rx and tx, with a missing
        // side counted as 0, so rx 100 and tx null gives 100. It stays null only when none of the
        // three is known.
        if (bytesTotal != null) {
            return bytesTotal;
        }

        if (bytesRx == null && bytesTx == null) {
            return null;
        }

        return (bytesRx == null ? 0L : bytesRx) + (bytesTx == null ? 0L : bytesTx);
    }

}

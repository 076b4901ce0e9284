/*
 * Holds one immutable record linked to a finding through findingId, with a MAC, an optional
 * address, a list of names, a response count and first and last seen timestamps. A nested Builder
 * gathers the values and rejects null for every reference property except address. It records
 * which primitive setters ran in a bitmask, and build() checks completeness before calling the
 * private constructor. equals and hashCode cover all eight properties and treat a null address as
 * a value of its own, so two entries without an address can still be equal.
 */
package app.tormera.core.ethernet.spoofing.db;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * All fields are final and the names list is kept by reference. address is the only property that
 * may be null.
 */
final class AutoValue_NameResolutionSpoofingVictimEntry extends NameResolutionSpoofingVictimEntry {

    private final long id;
    private final long findingId;
    private final String mac;
    private final @Nullable String address;
    private final List<String> names;
    private final long responseCount;
    private final DateTime firstSeen;
    private final DateTime lastSeen;

    /**
     * The constructor is reachable only through Builder.build(), which guarantees that every
     * argument except address is non-null.
     */
    private AutoValue_NameResolutionSpoofingVictimEntry(
            long id,
            long findingId,
            String mac,
            @Nullable String address,
            List<String> names,
            long responseCount,
            DateTime firstSeen,
            DateTime lastSeen) {
        this.id = id;
        this.findingId = findingId;
        this.mac = mac;
        this.address = address;
        this.names = names;
        this.responseCount = responseCount;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public long findingId() {
        return findingId;
    }

    @Override
    public String mac() {
        return mac;
    }

    /**
     * Returns null when the builder's address setter was never called or was given null.
     */
    @Override
    public @Nullable String address() {
        return address;
    }

    @Override
    public List<String> names() {
        return names;
    }

    @Override
    public long responseCount() {
        return responseCount;
    }

    @Override
    public DateTime firstSeen() {
        return firstSeen;
    }

    @Override
    public DateTime lastSeen() {
        return lastSeen;
    }

    /**
     * A missing address prints as "address=null".
     */
    @Override
    public String toString() {
        return "NameResolutionSpoofingVictimEntry{"
                + "id=" + id + ", "
                + "findingId=" + findingId + ", "
                + "mac=" + mac + ", "
                + "address=" + address + ", "
                + "names=" + names + ", "
                + "responseCount=" + responseCount + ", "
                + "firstSeen=" + firstSeen + ", "
                + "lastSeen=" + lastSeen
                + "}";
    }

    /**
     * Matches any NameResolutionSpoofingVictimEntry through its accessors. address needs the
     * null-aware comparison because it is the one property build() does not guarantee to be
     * present.
     */
    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NameResolutionSpoofingVictimEntry) {
            NameResolutionSpoofingVictimEntry that = (NameResolutionSpoofingVictimEntry) o;
            return this.id == that.id()
                    && this.findingId == that.findingId()
                    && this.mac.equals(that.mac())
                    && (this.address == null ? that.address() == null : this.address.equals(that.address()))
                    && this.names.equals(that.names())
                    && this.responseCount == that.responseCount()
                    && this.firstSeen.equals(that.firstSeen())
                    && this.lastSeen.equals(that.lastSeen());
        }
        return false;
    }

    /**
     * Uses the same multiply-by-1000003-then-XOR scheme as the finding entry. The longs id,
     * findingId and responseCount are each folded from 64 to 32 bits by XORing their high half
     * into the low half.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (int) ((id >>> 32) ^ id);
        h$ *= 1000003;
        h$ ^= (int) ((findingId >>> 32) ^ findingId);
        h$ *= 1000003;
        h$ ^= mac.hashCode();
        h$ *= 1000003;
        // A null address contributes 0, which keeps the hash consistent with equals, where two
        // null addresses compare equal.
        h$ ^= (address == null) ? 0 : address.hashCode();
        h$ *= 1000003;
        h$ ^= names.hashCode();
        h$ *= 1000003;
        h$ ^= (int) ((responseCount >>> 32) ^ responseCount);
        h$ *= 1000003;
        h$ ^= firstSeen.hashCode();
        h$ *= 1000003;
        h$ ^= lastSeen.hashCode();
        return h$;
    }

    /**
     * Mutable collector for a record, with setters that chain and overwrite on repeat calls.
     */
    static final class Builder extends NameResolutionSpoofingVictimEntry.Builder {
        private long id;
        private long findingId;
        private @org.jspecify.annotations.Nullable String mac;
        /**
         * address has no presence tracking, so leaving it unset and passing null both end as a
         * null address.
         */
        private String address;
        private @org.jspecify.annotations.Nullable List<String> names;
        private long responseCount;
        private @org.jspecify.annotations.Nullable DateTime firstSeen;
        private @org.jspecify.annotations.Nullable DateTime lastSeen;
        /**
         * Bitmask of primitive properties that have been set: 1 id, 2 findingId, 4 responseCount.
         * All three together give 7.
         */
        private byte set$0;
        Builder() {
        }
        @Override
        public NameResolutionSpoofingVictimEntry.Builder id(long id) {
            this.id = id;
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        public NameResolutionSpoofingVictimEntry.Builder findingId(long findingId) {
            this.findingId = findingId;
            set$0 |= (byte) 2;
            return this;
        }
        @Override
        public NameResolutionSpoofingVictimEntry.Builder mac(String mac) {
            if (mac == null) {
                throw new NullPointerException("Null mac");
            }
            this.mac = mac;
            return this;
        }
        /**
         * Unlike the other reference setters, this one accepts null, so passing null clears an
         * address set earlier.
         */
        @Override
        public NameResolutionSpoofingVictimEntry.Builder address(String address) {
            this.address = address;
            return this;
        }
        @Override
        public NameResolutionSpoofingVictimEntry.Builder names(List<String> names) {
            if (names == null) {
                throw new NullPointerException("Null names");
            }
            this.names = names;
            return this;
        }
        @Override
        public NameResolutionSpoofingVictimEntry.Builder responseCount(long responseCount) {
            this.responseCount = responseCount;
            set$0 |= (byte) 4;
            return this;
        }
        @Override
        public NameResolutionSpoofingVictimEntry.Builder firstSeen(DateTime firstSeen) {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }
        @Override
        public NameResolutionSpoofingVictimEntry.Builder lastSeen(DateTime lastSeen) {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }
        @Override
        public NameResolutionSpoofingVictimEntry build() {
            // address is left out of this check, so it is never reported missing. For example,
            // setting everything except findingId leaves set$0 = 5 and produces "Missing required
            // properties: findingId".
            if (set$0 != 7
                    || mac == null
                    || names == null
                    || firstSeen == null
                    || lastSeen == null) {
                // Lists every absent property in declaration order, each with a leading space,
                // instead of stopping at the first.
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" id");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" findingId");
                }
                if (mac == null) {
                    missing.append(" mac");
                }
                if (names == null) {
                    missing.append(" names");
                }
                if ((set$0 & 4) == 0) {
                    missing.append(" responseCount");
                }
                if (firstSeen == null) {
                    missing.append(" firstSeen");
                }
                if (lastSeen == null) {
                    missing.append(" lastSeen");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The constructor is reached only when id, findingId, responseCount, mac, names and
            // both timestamps are all present.
            return new AutoValue_NameResolutionSpoofingVictimEntry(
                    this.id,
                    this.findingId,
                    this.mac,
                    this.address,
                    this.names,
                    this.responseCount,
                    this.firstSeen,
                    this.lastSeen);
        }
    }

}

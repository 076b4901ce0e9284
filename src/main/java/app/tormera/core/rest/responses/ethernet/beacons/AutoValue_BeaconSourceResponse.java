/*
 * Immutable description of one beacon source, which Jackson maps to snake_case keys. It holds a
 * uuid and source address, an optional L4AddressResponse, source MAC, MAC OUI, asset uuid and
 * asset name, a check-in count, three double values, and first and last seen times. Instances are
 * built only through the nested Builder. There the required object properties reject null at their
 * setters, and the four primitives are tracked in a bit mask because they have no null state.
 * build reports every missing required value at once before calling the private constructor.
 * equals and hashCode both compare doubles through their bit patterns, so the two stay consistent.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_BeaconSourceResponse extends BeaconSourceResponse {
    private final UUID uuid;
    private final String sourceAddress;
    /**
     * address, sourceMac, sourceMacOui, assetUuid and assetName are the optional properties; the
     * constructor accepts null for them, and equals, hashCode and toString test for null
     * explicitly.
     */
    private final @Nullable L4AddressResponse address;
    private final @Nullable String sourceMac;
    private final @Nullable String sourceMacOui;
    private final @Nullable UUID assetUuid;
    private final @Nullable String assetName;
    /**
     * These four primitives cannot be null; whether each was supplied is tracked only in
     * Builder.set$0.
     */
    private final long checkinCount;
    private final double intervalSeconds;
    private final double intervalJitter;
    private final double regularity;
    private final DateTime firstSeen;
    private final DateTime lastSeen;
    /**
     * Called only from Builder.build, after uuid, sourceAddress, firstSeen and lastSeen are known
     * to be non-null and all four primitives were set; references are stored without copying.
     */
    private AutoValue_BeaconSourceResponse(UUID uuid, String sourceAddress, @Nullable L4AddressResponse address, @Nullable String sourceMac, @Nullable String sourceMacOui, @Nullable UUID assetUuid, @Nullable String assetName, long checkinCount, double intervalSeconds, double intervalJitter, double regularity, DateTime firstSeen, DateTime lastSeen) {
        this.uuid = uuid;
        this.sourceAddress = sourceAddress;
        this.address = address;
        this.sourceMac = sourceMac;
        this.sourceMacOui = sourceMacOui;
        this.assetUuid = assetUuid;
        this.assetName = assetName;
        this.checkinCount = checkinCount;
        this.intervalSeconds = intervalSeconds;
        this.intervalJitter = intervalJitter;
        this.regularity = regularity;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
    }
    @Override
    @JsonProperty(value="uuid")
    public UUID uuid() {
        return uuid;
    }
    @Override
    @JsonProperty(value="source_address")
    public String sourceAddress() {
        return sourceAddress;
    }
    @Override
    @JsonProperty(value="address")
    public @Nullable L4AddressResponse address() {
        return address;
    }
    @Override
    @JsonProperty(value="source_mac")
    public @Nullable String sourceMac() {
        return sourceMac;
    }
    @Override
    @JsonProperty(value="source_mac_oui")
    public @Nullable String sourceMacOui() {
        return sourceMacOui;
    }
    @Override
    @JsonProperty(value="asset_uuid")
    public @Nullable UUID assetUuid() {
        return assetUuid;
    }
    @Override
    @JsonProperty(value="asset_name")
    public @Nullable String assetName() {
        return assetName;
    }
    @Override
    @JsonProperty(value="checkin_count")
    public long checkinCount() {
        return checkinCount;
    }
    @Override
    @JsonProperty(value="interval_seconds")
    public double intervalSeconds() {
        return intervalSeconds;
    }
    @Override
    @JsonProperty(value="interval_jitter")
    public double intervalJitter() {
        return intervalJitter;
    }
    @Override
    @JsonProperty(value="regularity")
    public double regularity() {
        return regularity;
    }
    @Override
    @JsonProperty(value="first_seen")
    public DateTime firstSeen() {
        return firstSeen;
    }
    @Override
    @JsonProperty(value="last_seen")
    public DateTime lastSeen() {
        return lastSeen;
    }
    @Override
    public String toString() {
        // Null optionals print as "null", and the doubles use Double's string form, e.g. 30.0
        // rather than 30.
        return "BeaconSourceResponse{"
            + "uuid=" + uuid + ", "
            + "sourceAddress=" + sourceAddress + ", "
            + "address=" + address + ", "
            + "sourceMac=" + sourceMac + ", "
            + "sourceMacOui=" + sourceMacOui + ", "
            + "assetUuid=" + assetUuid + ", "
            + "assetName=" + assetName + ", "
            + "checkinCount=" + checkinCount + ", "
            + "intervalSeconds=" + intervalSeconds + ", "
            + "intervalJitter=" + intervalJitter + ", "
            + "regularity=" + regularity + ", "
            + "firstSeen=" + firstSeen + ", "
            + "lastSeen=" + lastSeen
        + "}";
    }
    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any BeaconSourceResponse, reading the other side only through its accessors.
        if (o instanceof BeaconSourceResponse) {
            BeaconSourceResponse that = (BeaconSourceResponse) o;
            // Required fields are compared directly because build never lets them be null, while
            // optional ones use a null-safe test in which two nulls match. Doubles go through
            // Double.doubleToLongBits, so NaN equals NaN and 0.0 differs from -0.0, unlike with
            // ==. This matches hashCode, which hashes the same bits.
            return this.uuid.equals(that.uuid())
                && this.sourceAddress.equals(that.sourceAddress())
                && (this.address == null ? that.address() == null : this.address.equals(that.address()))
                && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
                && (this.sourceMacOui == null ? that.sourceMacOui() == null : this.sourceMacOui.equals(that.sourceMacOui()))
                && (this.assetUuid == null ? that.assetUuid() == null : this.assetUuid.equals(that.assetUuid()))
                && (this.assetName == null ? that.assetName() == null : this.assetName.equals(that.assetName()))
                && this.checkinCount == that.checkinCount()
                && Double.doubleToLongBits(this.intervalSeconds) == Double.doubleToLongBits(that.intervalSeconds())
                && Double.doubleToLongBits(this.intervalJitter) == Double.doubleToLongBits(that.intervalJitter())
                && Double.doubleToLongBits(this.regularity) == Double.doubleToLongBits(that.regularity())
                && this.firstSeen.equals(that.firstSeen())
                && this.lastSeen.equals(that.lastSeen());
        }
        return false;
    }
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= uuid.hashCode();
        h$ *= 1000003;
        h$ ^= sourceAddress.hashCode();
        h$ *= 1000003;
        // A null optional contributes 0, consistent with two nulls being equal.
        h$ ^= (address == null) ? 0 : address.hashCode();
        h$ *= 1000003;
        h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
        h$ *= 1000003;
        h$ ^= (sourceMacOui == null) ? 0 : sourceMacOui.hashCode();
        h$ *= 1000003;
        h$ ^= (assetUuid == null) ? 0 : assetUuid.hashCode();
        h$ *= 1000003;
        h$ ^= (assetName == null) ? 0 : assetName.hashCode();
        h$ *= 1000003;
        // Folds the long by XORing its high 32 bits into the low 32; 5 gives 5, and 2^32 gives 1
        // because its high half is 1 and its low half is 0.
        h$ ^= (int) ((checkinCount >>> 32) ^ checkinCount);
        h$ *= 1000003;
        // Each double is hashed through its IEEE bit pattern folded the same way; 0.0 has all-zero
        // bits and adds 0, while -0.0 sets only the sign bit and adds Integer.MIN_VALUE.
        h$ ^= (int) ((Double.doubleToLongBits(intervalSeconds) >>> 32) ^ Double.doubleToLongBits(intervalSeconds));
        h$ *= 1000003;
        h$ ^= (int) ((Double.doubleToLongBits(intervalJitter) >>> 32) ^ Double.doubleToLongBits(intervalJitter));
        h$ *= 1000003;
        h$ ^= (int) ((Double.doubleToLongBits(regularity) >>> 32) ^ Double.doubleToLongBits(regularity));
        h$ *= 1000003;
        h$ ^= firstSeen.hashCode();
        h$ *= 1000003;
        h$ ^= lastSeen.hashCode();
        return h$;
    }

    static final class Builder extends BeaconSourceResponse.Builder {
        private @org.jspecify.annotations.Nullable UUID uuid;
        private @org.jspecify.annotations.Nullable String sourceAddress;
        /**
         * The optional properties carry no nullness marker in the builder because null is their
         * legitimate default and build never checks them.
         */
        private L4AddressResponse address;
        private String sourceMac;
        private String sourceMacOui;
        private UUID assetUuid;
        private String assetName;
        private long checkinCount;
        private double intervalSeconds;
        private double intervalJitter;
        private double regularity;
        private @org.jspecify.annotations.Nullable DateTime firstSeen;
        private @org.jspecify.annotations.Nullable DateTime lastSeen;
        /**
         * Bit mask for the primitives: bit 0 is checkinCount, bit 1 intervalSeconds, bit 2
         * intervalJitter and bit 3 regularity, so all four set gives 15. Calling a setter again
         * overwrites the value and leaves its bit set.
         */
        private byte set$0;
        Builder() {
        }
        @Override
        public BeaconSourceResponse.Builder uuid(UUID uuid) {
            // Null is refused at the setter, so the builder field is null only when never set,
            // which is the test build uses for required objects.
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder sourceAddress(String sourceAddress) {
            if (sourceAddress == null) {
                throw new NullPointerException("Null sourceAddress");
            }
            this.sourceAddress = sourceAddress;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder address(@Nullable L4AddressResponse address) {
            this.address = address;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder sourceMac(@Nullable String sourceMac) {
            this.sourceMac = sourceMac;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder sourceMacOui(@Nullable String sourceMacOui) {
            this.sourceMacOui = sourceMacOui;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder assetUuid(@Nullable UUID assetUuid) {
            this.assetUuid = assetUuid;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder assetName(@Nullable String assetName) {
            this.assetName = assetName;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder checkinCount(long checkinCount) {
            // Sets bit 0 even for a value of 0, which is how an explicit zero count is told apart
            // from an unset one.
            this.checkinCount = checkinCount;
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder intervalSeconds(double intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
            set$0 |= (byte) (1 << 1);
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder intervalJitter(double intervalJitter) {
            this.intervalJitter = intervalJitter;
            set$0 |= (byte) (1 << 2);
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder regularity(double regularity) {
            this.regularity = regularity;
            set$0 |= (byte) (1 << 3);
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder firstSeen(DateTime firstSeen) {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }
        @Override
        public BeaconSourceResponse.Builder lastSeen(DateTime lastSeen) {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }
        @Override
        public BeaconSourceResponse build() {
            // Requires the mask to be exactly 15 and the four required object fields to be
            // non-null. If only checkinCount and regularity were set, the mask is 1 | 8 = 9, so
            // the message lists intervalSeconds and intervalJitter plus any null object fields, in
            // declaration order.
            if (set$0 != (byte) 15
                    || this.uuid == null
                    || this.sourceAddress == null
                    || this.firstSeen == null
                    || this.lastSeen == null) {
                StringBuilder missing = new StringBuilder();
                if (this.uuid == null) {
                    missing.append(" uuid");
                }
                if (this.sourceAddress == null) {
                    missing.append(" sourceAddress");
                }
                if ((set$0 & 1) == 0) {
                    missing.append(" checkinCount");
                }
                if ((set$0 & (1 << 1)) == 0) {
                    missing.append(" intervalSeconds");
                }
                if ((set$0 & (1 << 2)) == 0) {
                    missing.append(" intervalJitter");
                }
                if ((set$0 & (1 << 3)) == 0) {
                    missing.append(" regularity");
                }
                if (this.firstSeen == null) {
                    missing.append(" firstSeen");
                }
                if (this.lastSeen == null) {
                    missing.append(" lastSeen");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments must follow the constructor's parameter order; the three doubles share a
            // type, so swapping two would still compile but store the values under the wrong keys.
            return new AutoValue_BeaconSourceResponse(
                this.uuid,
                this.sourceAddress,
                this.address,
                this.sourceMac,
                this.sourceMacOui,
                this.assetUuid,
                this.assetName,
                this.checkinCount,
                this.intervalSeconds,
                this.intervalJitter,
                this.regularity,
                this.firstSeen,
                this.lastSeen);
        }
    }

}

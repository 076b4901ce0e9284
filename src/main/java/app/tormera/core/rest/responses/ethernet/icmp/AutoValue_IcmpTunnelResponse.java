/*
 * Holds one ICMP tunnel record as an immutable value and exposes its twelve properties to Jackson
 * under snake_case JSON keys. Values enter only through the nested Builder: its setters collect
 * them, and build() checks that every required one was given before it calls the private
 * constructor. Four properties may stay null: the address data and MAC objects for each side. The
 * other eight are required. Equality and hashing cover all twelve properties, so two records with
 * the same values are interchangeable in sets and maps.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Instances come only from the Builder because the constructor is private, and no field changes
 * after construction.
 */
final class AutoValue_IcmpTunnelResponse extends IcmpTunnelResponse {

    private final UUID uuid;

    private final String sourceAddress;

    @Nullable
    private final L4AddressResponse sourceAddressData;

    @Nullable
    private final EthernetMacAddressResponse sourceMac;

    private final String destinationAddress;

    @Nullable
    private final L4AddressResponse destinationAddressData;

    @Nullable
    private final EthernetMacAddressResponse destinationMac;

    /**
     * This is a primitive long, like packetCount below, so an unset value cannot be told apart
     * from zero here; the Builder tracks it with a flag bit instead.
     */
    private final long maxPayloadBytes;

    private final long packetCount;

    /**
     * Holds the same list object passed to the Builder, with no copy made, so later changes to
     * that list show through this value.
     */
    private final List<UUID> tapUuids;

    private final DateTime firstSeen;

    private final DateTime lastSeen;

    /**
     * Does no checks of its own. It relies on Builder.build() having already rejected null
     * required references and unset counts.
     */
    private AutoValue_IcmpTunnelResponse(
            UUID uuid,
            String sourceAddress,
            @Nullable L4AddressResponse sourceAddressData,
            @Nullable EthernetMacAddressResponse sourceMac,
            String destinationAddress,
            @Nullable L4AddressResponse destinationAddressData,
            @Nullable EthernetMacAddressResponse destinationMac,
            long maxPayloadBytes,
            long packetCount,
            List<UUID> tapUuids,
            DateTime firstSeen,
            DateTime lastSeen) {
        this.uuid = uuid;
        this.sourceAddress = sourceAddress;
        this.sourceAddressData = sourceAddressData;
        this.sourceMac = sourceMac;
        this.destinationAddress = destinationAddress;
        this.destinationAddressData = destinationAddressData;
        this.destinationMac = destinationMac;
        this.maxPayloadBytes = maxPayloadBytes;
        this.packetCount = packetCount;
        this.tapUuids = tapUuids;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
    }

    /**
     * Each accessor returns its field unchanged. The annotation gives the JSON key Jackson writes
     * when it serializes the value; for example, sourceAddress is written as source_address.
     */
    @JsonProperty("uuid")
    @Override
    public UUID uuid() {
        return uuid;
    }

    @JsonProperty("source_address")
    @Override
    public String sourceAddress() {
        return sourceAddress;
    }

    /**
     * Returns null when the Builder was never given address data for the source side.
     */
    @JsonProperty("source_address_data")
    @Override
    public @Nullable L4AddressResponse sourceAddressData() {
        return sourceAddressData;
    }

    @JsonProperty("source_mac")
    @Override
    public @Nullable EthernetMacAddressResponse sourceMac() {
        return sourceMac;
    }

    @JsonProperty("destination_address")
    @Override
    public String destinationAddress() {
        return destinationAddress;
    }

    @JsonProperty("destination_address_data")
    @Override
    public @Nullable L4AddressResponse destinationAddressData() {
        return destinationAddressData;
    }

    @JsonProperty("destination_mac")
    @Override
    public @Nullable EthernetMacAddressResponse destinationMac() {
        return destinationMac;
    }

    @JsonProperty("max_payload_bytes")
    @Override
    public long maxPayloadBytes() {
        return maxPayloadBytes;
    }

    @JsonProperty("packet_count")
    @Override
    public long packetCount() {
        return packetCount;
    }

    @JsonProperty("tap_uuids")
    @Override
    public List<UUID> tapUuids() {
        return tapUuids;
    }

    @JsonProperty("first_seen")
    @Override
    public DateTime firstSeen() {
        return firstSeen;
    }

    @JsonProperty("last_seen")
    @Override
    public DateTime lastSeen() {
        return lastSeen;
    }

    /**
     * Lists every property in declaration order. Null optional parts print as the text null, and
     * nested objects use their own toString.
     */
    @Override
    public String toString() {
        return "IcmpTunnelResponse{"
                + "uuid=" + uuid + ", "
                + "sourceAddress=" + sourceAddress + ", "
                + "sourceAddressData=" + sourceAddressData + ", "
                + "sourceMac=" + sourceMac + ", "
                + "destinationAddress=" + destinationAddress + ", "
                + "destinationAddressData=" + destinationAddressData + ", "
                + "destinationMac=" + destinationMac + ", "
                + "maxPayloadBytes=" + maxPayloadBytes + ", "
                + "packetCount=" + packetCount + ", "
                + "tapUuids=" + tapUuids + ", "
                + "firstSeen=" + firstSeen + ", "
                + "lastSeen=" + lastSeen
                + "}";
    }

    /**
     * Accepts any IcmpTunnelResponse, not only this class, and reads the other side through its
     * accessors. Required properties are compared directly, since they are never null here. Each
     * optional one matches only when both sides are null or equals() holds. The longs compare with
     * ==, and the && chain stops at the first difference.
     */
    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IcmpTunnelResponse that) {
            return this.uuid.equals(that.uuid())
                    && this.sourceAddress.equals(that.sourceAddress())
                    && (this.sourceAddressData == null ? that.sourceAddressData() == null : this.sourceAddressData.equals(that.sourceAddressData()))
                    && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
                    && this.destinationAddress.equals(that.destinationAddress())
                    && (this.destinationAddressData == null ? that.destinationAddressData() == null : this.destinationAddressData.equals(that.destinationAddressData()))
                    && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
                    && this.maxPayloadBytes == that.maxPayloadBytes()
                    && this.packetCount == that.packetCount()
                    && this.tapUuids.equals(that.tapUuids())
                    && this.firstSeen.equals(that.firstSeen())
                    && this.lastSeen.equals(that.lastSeen());
        }
        // Anything that is not an IcmpTunnelResponse, including null, is unequal.
        return false;
    }

    /**
     * Starts at 1, then for each property, in the same order equals() uses, multiplies by 1000003
     * and XORs in that property's hash, so equal values give equal hashes. A null optional
     * property adds 0.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= uuid.hashCode();
        h$ *= 1000003;
        h$ ^= sourceAddress.hashCode();
        h$ *= 1000003;
        h$ ^= (sourceAddressData == null) ? 0 : sourceAddressData.hashCode();
        h$ *= 1000003;
        h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
        h$ *= 1000003;
        h$ ^= destinationAddress.hashCode();
        h$ *= 1000003;
        h$ ^= (destinationAddressData == null) ? 0 : destinationAddressData.hashCode();
        h$ *= 1000003;
        h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
        h$ *= 1000003;
        // Folds the long into an int by XORing its high and low halves. For example, 4294967301
        // has high half 1 and low half 5, so it gives 1 ^ 5 = 4.
        h$ ^= (int) ((maxPayloadBytes >>> 32) ^ maxPayloadBytes);
        h$ *= 1000003;
        h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
        h$ *= 1000003;
        h$ ^= tapUuids.hashCode();
        h$ *= 1000003;
        h$ ^= firstSeen.hashCode();
        h$ *= 1000003;
        h$ ^= lastSeen.hashCode();
        return h$;
    }

    /**
     * Collects values through chained setters that each return this builder. build() does not
     * reset anything, so it can be called more than once, and each call makes a new instance from
     * the current values.
     */
    static final class Builder extends IcmpTunnelResponse.Builder {
        private @org.jspecify.annotations.Nullable UUID uuid;
        private @org.jspecify.annotations.Nullable String sourceAddress;
        /**
         * The four optional references have no null check and no flag, so leaving them unset
         * simply yields null in the built value.
         */
        private L4AddressResponse sourceAddressData;
        private EthernetMacAddressResponse sourceMac;
        private @org.jspecify.annotations.Nullable String destinationAddress;
        private L4AddressResponse destinationAddressData;
        private EthernetMacAddressResponse destinationMac;
        private long maxPayloadBytes;
        private long packetCount;
        private @org.jspecify.annotations.Nullable List<UUID> tapUuids;
        private @org.jspecify.annotations.Nullable DateTime firstSeen;
        private @org.jspecify.annotations.Nullable DateTime lastSeen;
        /**
         * Bit 1 marks maxPayloadBytes as set and bit 2 marks packetCount, because their zero
         * defaults cannot show whether a setter ran. build() requires the value 3.
         */
        private byte set$0;

        Builder() {
        }

        /**
         * Setters for required references throw NullPointerException at once, naming the property,
         * so a null is reported where it is passed rather than at build().
         */
        @Override
        public IcmpTunnelResponse.Builder uuid(UUID uuid) {
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder sourceAddress(String sourceAddress) {
            if (sourceAddress == null) {
                throw new NullPointerException("Null sourceAddress");
            }
            this.sourceAddress = sourceAddress;
            return this;
        }

        /**
         * Accepts null, which clears any earlier value for this optional property.
         */
        @Override
        public IcmpTunnelResponse.Builder sourceAddressData(L4AddressResponse sourceAddressData) {
            this.sourceAddressData = sourceAddressData;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder sourceMac(EthernetMacAddressResponse sourceMac) {
            this.sourceMac = sourceMac;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder destinationAddress(String destinationAddress) {
            if (destinationAddress == null) {
                throw new NullPointerException("Null destinationAddress");
            }
            this.destinationAddress = destinationAddress;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder destinationAddressData(L4AddressResponse destinationAddressData) {
            this.destinationAddressData = destinationAddressData;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder destinationMac(EthernetMacAddressResponse destinationMac) {
            this.destinationMac = destinationMac;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder maxPayloadBytes(long maxPayloadBytes) {
            this.maxPayloadBytes = maxPayloadBytes;
            // OR sets this property's bit without touching packetCount's. Calling the setter again
            // keeps the bit set and replaces the value.
            this.set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder packetCount(long packetCount) {
            this.packetCount = packetCount;
            // Bit 2 marks packetCount; together with bit 1 it makes the 3 that build() looks for.
            this.set$0 |= (byte) 2;
            return this;
        }

        /**
         * Stores the caller's list itself, not a copy.
         */
        @Override
        public IcmpTunnelResponse.Builder tapUuids(List<UUID> tapUuids) {
            if (tapUuids == null) {
                throw new NullPointerException("Null tapUuids");
            }
            this.tapUuids = tapUuids;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder firstSeen(DateTime firstSeen) {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }

        @Override
        public IcmpTunnelResponse.Builder lastSeen(DateTime lastSeen) {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }

        /**
         * Requires both flag bits and all six required references; the optional ones are not
         * checked.
         */
        @Override
        public IcmpTunnelResponse build() {
            if (this.set$0 != (byte) 3
                    || this.uuid == null
                    || this.sourceAddress == null
                    || this.destinationAddress == null
                    || this.tapUuids == null
                    || this.firstSeen == null
                    || this.lastSeen == null) {
                // Appends each missing name with a leading space in property order, so the message
                // lists all gaps at once. For example, with everything set except maxPayloadBytes,
                // set$0 is 2 and the message reads Missing required properties: maxPayloadBytes.
                StringBuilder missing = new StringBuilder();
                if (this.uuid == null) {
                    missing.append(" uuid");
                }
                if (this.sourceAddress == null) {
                    missing.append(" sourceAddress");
                }
                if (this.destinationAddress == null) {
                    missing.append(" destinationAddress");
                }
                if ((set$0 & 1) == 0) {
                    missing.append(" maxPayloadBytes");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" packetCount");
                }
                if (this.tapUuids == null) {
                    missing.append(" tapUuids");
                }
                if (this.firstSeen == null) {
                    missing.append(" firstSeen");
                }
                if (this.lastSeen == null) {
                    missing.append(" lastSeen");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor's parameter order. Swapping the two address strings
            // or the two DateTimes would still compile, so this order must be kept by hand.
            return new AutoValue_IcmpTunnelResponse(
                    this.uuid,
                    this.sourceAddress,
                    this.sourceAddressData,
                    this.sourceMac,
                    this.destinationAddress,
                    this.destinationAddressData,
                    this.destinationMac,
                    this.maxPayloadBytes,
                    this.packetCount,
                    this.tapUuids,
                    this.firstSeen,
                    this.lastSeen);
        }
    }

}

/*
 * Holds one immutable record that is written to JSON. It has sender, gateway and target addresses,
 * each with an optional detail object, optional sender and target MACs, a list of redirected
 * destinations, a packet count, tap identifiers, and first and last seen times. Values are
 * gathered through the nested Builder. Its setters reject null for required references, and its
 * build method refuses to create an instance until every required property is present. equals and
 * hashCode use every property in the same order, and equals accepts any IcmpRedirectResponse,
 * reading it through its accessors.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_IcmpRedirectResponse extends IcmpRedirectResponse {

    private final UUID uuid;

    /**
     * senderAddress, gatewayAddress and targetAddress are plain strings that build requires, while
     * the matching AddressData fields carry an optional structured form alongside them.
     */
    private final String senderAddress;

    /**
     * This is one of five nullable references: the three address data fields and the two MAC
     * fields. They stay null when the builder setter was never called or was given null, and
     * equals, hashCode and toString test for null before using them.
     */
    private final @Nullable L4AddressResponse senderAddressData;

    private final @Nullable EthernetMacAddressResponse senderMac;

    private final String gatewayAddress;

    private final @Nullable L4AddressResponse gatewayAddressData;

    private final String targetAddress;

    private final @Nullable L4AddressResponse targetAddressData;

    private final @Nullable EthernetMacAddressResponse targetMac;

    /**
     * redirectedDestinations and tapUuids are required, but an empty list is accepted; only null
     * is refused. Each holds the exact reference passed to the builder.
     */
    private final List<L4AddressResponse> redirectedDestinations;

    /**
     * A primitive cannot be null, so the builder records whether this was set with a bit in set$0
     * rather than a null check. Zero is a valid count once it has been set.
     */
    private final long packetCount;

    private final List<UUID> tapUuids;

    private final DateTime firstSeen;

    private final DateTime lastSeen;

    /**
     * Stores the arguments without checking them. Builder.build performs every presence check
     * before calling this private constructor.
     */
    private AutoValue_IcmpRedirectResponse(
            UUID uuid,
            String senderAddress,
            @Nullable L4AddressResponse senderAddressData,
            @Nullable EthernetMacAddressResponse senderMac,
            String gatewayAddress,
            @Nullable L4AddressResponse gatewayAddressData,
            String targetAddress,
            @Nullable L4AddressResponse targetAddressData,
            @Nullable EthernetMacAddressResponse targetMac,
            List<L4AddressResponse> redirectedDestinations,
            long packetCount,
            List<UUID> tapUuids,
            DateTime firstSeen,
            DateTime lastSeen) {
        this.uuid = uuid;
        this.senderAddress = senderAddress;
        this.senderAddressData = senderAddressData;
        this.senderMac = senderMac;
        this.gatewayAddress = gatewayAddress;
        this.gatewayAddressData = gatewayAddressData;
        this.targetAddress = targetAddress;
        this.targetAddressData = targetAddressData;
        this.targetMac = targetMac;
        this.redirectedDestinations = redirectedDestinations;
        this.packetCount = packetCount;
        this.tapUuids = tapUuids;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
    }

    /**
     * Each accessor carries its own JSON key, so renaming a method does not change the serialised
     * name, while changing the annotation value does.
     */
    @JsonProperty(value = "uuid")
    @Override
    public UUID uuid() {
        return uuid;
    }

    @JsonProperty(value = "sender_address")
    @Override
    public String senderAddress() {
        return senderAddress;
    }

    /**
     * May return null when the builder's setter was never called or was given null; callers must
     * check before dereferencing.
     */
    @JsonProperty(value = "sender_address_data")
    @Override
    public @Nullable L4AddressResponse senderAddressData() {
        return senderAddressData;
    }

    @JsonProperty(value = "sender_mac")
    @Override
    public @Nullable EthernetMacAddressResponse senderMac() {
        return senderMac;
    }

    @JsonProperty(value = "gateway_address")
    @Override
    public String gatewayAddress() {
        return gatewayAddress;
    }

    @JsonProperty(value = "gateway_address_data")
    @Override
    public @Nullable L4AddressResponse gatewayAddressData() {
        return gatewayAddressData;
    }

    @JsonProperty(value = "target_address")
    @Override
    public String targetAddress() {
        return targetAddress;
    }

    @JsonProperty(value = "target_address_data")
    @Override
    public @Nullable L4AddressResponse targetAddressData() {
        return targetAddressData;
    }

    @JsonProperty(value = "target_mac")
    @Override
    public @Nullable EthernetMacAddressResponse targetMac() {
        return targetMac;
    }

    @JsonProperty(value = "redirected_destinations")
    @Override
    public List<L4AddressResponse> redirectedDestinations() {
        return redirectedDestinations;
    }

    @JsonProperty(value = "packet_count")
    @Override
    public long packetCount() {
        return packetCount;
    }

    @JsonProperty(value = "tap_uuids")
    @Override
    public List<UUID> tapUuids() {
        return tapUuids;
    }

    @JsonProperty(value = "first_seen")
    @Override
    public DateTime firstSeen() {
        return firstSeen;
    }

    @JsonProperty(value = "last_seen")
    @Override
    public DateTime lastSeen() {
        return lastSeen;
    }

    /**
     * Lists every property in declaration order under the abstract type's name. Absent optional
     * fields print as null, and nested objects and lists use their own toString.
     */
    @Override
    public String toString() {
        return "IcmpRedirectResponse{"
                + "uuid=" + uuid + ", "
                + "senderAddress=" + senderAddress + ", "
                + "senderAddressData=" + senderAddressData + ", "
                + "senderMac=" + senderMac + ", "
                + "gatewayAddress=" + gatewayAddress + ", "
                + "gatewayAddressData=" + gatewayAddressData + ", "
                + "targetAddress=" + targetAddress + ", "
                + "targetAddressData=" + targetAddressData + ", "
                + "targetMac=" + targetMac + ", "
                + "redirectedDestinations=" + redirectedDestinations + ", "
                + "packetCount=" + packetCount + ", "
                + "tapUuids=" + tapUuids + ", "
                + "firstSeen=" + firstSeen + ", "
                + "lastSeen=" + lastSeen
                + "}";
    }

    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any IcmpRedirectResponse, not only this class, and reads the other side through
        // its accessors, so another implementation holding the same values compares equal.
        if (o instanceof IcmpRedirectResponse) {
            IcmpRedirectResponse that = (IcmpRedirectResponse) o;
            // Required references are compared with equals directly, since build never lets them
            // be null. The five optional ones are null-checked first, so null matches only null,
            // and packetCount uses ==. Lists compare element by element in order, so the same
            // destinations in another order make two records unequal.
            return this.uuid.equals(that.uuid())
                    && this.senderAddress.equals(that.senderAddress())
                    && (this.senderAddressData == null ? that.senderAddressData() == null : this.senderAddressData.equals(that.senderAddressData()))
                    && (this.senderMac == null ? that.senderMac() == null : this.senderMac.equals(that.senderMac()))
                    && this.gatewayAddress.equals(that.gatewayAddress())
                    && (this.gatewayAddressData == null ? that.gatewayAddressData() == null : this.gatewayAddressData.equals(that.gatewayAddressData()))
                    && this.targetAddress.equals(that.targetAddress())
                    && (this.targetAddressData == null ? that.targetAddressData() == null : this.targetAddressData.equals(that.targetAddressData()))
                    && (this.targetMac == null ? that.targetMac() == null : this.targetMac.equals(that.targetMac()))
                    && this.redirectedDestinations.equals(that.redirectedDestinations())
                    && this.packetCount == that.packetCount()
                    && this.tapUuids.equals(that.tapUuids())
                    && this.firstSeen.equals(that.firstSeen())
                    && this.lastSeen.equals(that.lastSeen());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each property, in the same order equals uses, multiplies by
        // 1000003 and XORs in that property's hash, so equal records hash the same. Int overflow
        // simply wraps, and a null optional field contributes 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.uuid.hashCode();
        h$ *= 1000003;
        h$ ^= this.senderAddress.hashCode();
        h$ *= 1000003;
        h$ ^= (this.senderAddressData == null) ? 0 : this.senderAddressData.hashCode();
        h$ *= 1000003;
        h$ ^= (this.senderMac == null) ? 0 : this.senderMac.hashCode();
        h$ *= 1000003;
        h$ ^= this.gatewayAddress.hashCode();
        h$ *= 1000003;
        h$ ^= (this.gatewayAddressData == null) ? 0 : this.gatewayAddressData.hashCode();
        h$ *= 1000003;
        h$ ^= this.targetAddress.hashCode();
        h$ *= 1000003;
        h$ ^= (this.targetAddressData == null) ? 0 : this.targetAddressData.hashCode();
        h$ *= 1000003;
        h$ ^= (this.targetMac == null) ? 0 : this.targetMac.hashCode();
        h$ *= 1000003;
        h$ ^= this.redirectedDestinations.hashCode();
        h$ *= 1000003;
        // Folds the 64-bit count into 32 bits the same way Long.hashCode does. For a packetCount
        // of 5 the high half is 0 and 5 is mixed in. For 2^32 + 1 the two 1 bits cancel in the low
        // word and 0 is mixed in.
        h$ ^= (int) ((this.packetCount >>> 32) ^ this.packetCount);
        h$ *= 1000003;
        h$ ^= this.tapUuids.hashCode();
        h$ *= 1000003;
        h$ ^= this.firstSeen.hashCode();
        h$ *= 1000003;
        h$ ^= this.lastSeen.hashCode();
        return h$;
    }

    /**
     * Mutable accumulator whose setters return this for chaining and may be called repeatedly,
     * with the last value winning. build passes the current field values to a new immutable
     * instance and can be called again to get another one.
     */
    static final class Builder extends IcmpRedirectResponse.Builder {
        private @org.jspecify.annotations.Nullable UUID uuid;
        private @org.jspecify.annotations.Nullable String senderAddress;
        private L4AddressResponse senderAddressData;
        private EthernetMacAddressResponse senderMac;
        private @org.jspecify.annotations.Nullable String gatewayAddress;
        private L4AddressResponse gatewayAddressData;
        private @org.jspecify.annotations.Nullable String targetAddress;
        private L4AddressResponse targetAddressData;
        private EthernetMacAddressResponse targetMac;
        private @org.jspecify.annotations.Nullable List<L4AddressResponse> redirectedDestinations;
        private long packetCount;
        private @org.jspecify.annotations.Nullable List<UUID> tapUuids;
        private @org.jspecify.annotations.Nullable DateTime firstSeen;
        private @org.jspecify.annotations.Nullable DateTime lastSeen;
        /**
         * Bit value 1 marks that packetCount was set. It is the only primitive property, so a
         * fully set builder has set$0 equal to 1.
         */
        private byte set$0;

        Builder() {
        }

        @Override
        public IcmpRedirectResponse.Builder uuid(UUID uuid) {
            // Required setters fail at the call with a NullPointerException naming the property,
            // so a null required value never reaches build.
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder senderAddress(String senderAddress) {
            if (senderAddress == null) {
                throw new NullPointerException("Null senderAddress");
            }
            this.senderAddress = senderAddress;
            return this;
        }

        /**
         * Optional setters accept null without complaint, which also replaces any value set
         * earlier with null.
         */
        @Override
        public IcmpRedirectResponse.Builder senderAddressData(L4AddressResponse senderAddressData) {
            this.senderAddressData = senderAddressData;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder senderMac(EthernetMacAddressResponse senderMac) {
            this.senderMac = senderMac;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder gatewayAddress(String gatewayAddress) {
            if (gatewayAddress == null) {
                throw new NullPointerException("Null gatewayAddress");
            }
            this.gatewayAddress = gatewayAddress;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder gatewayAddressData(L4AddressResponse gatewayAddressData) {
            this.gatewayAddressData = gatewayAddressData;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder targetAddress(String targetAddress) {
            if (targetAddress == null) {
                throw new NullPointerException("Null targetAddress");
            }
            this.targetAddress = targetAddress;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder targetAddressData(L4AddressResponse targetAddressData) {
            this.targetAddressData = targetAddressData;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder targetMac(EthernetMacAddressResponse targetMac) {
            this.targetMac = targetMac;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder redirectedDestinations(List<L4AddressResponse> redirectedDestinations) {
            if (redirectedDestinations == null) {
                throw new NullPointerException("Null redirectedDestinations");
            }
            this.redirectedDestinations = redirectedDestinations;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder packetCount(long packetCount) {
            this.packetCount = packetCount;
            // Records that packetCount was supplied; without this bit build could not tell an
            // explicit 0 from an untouched field.
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder tapUuids(List<UUID> tapUuids) {
            if (tapUuids == null) {
                throw new NullPointerException("Null tapUuids");
            }
            this.tapUuids = tapUuids;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder firstSeen(DateTime firstSeen) {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }

        @Override
        public IcmpRedirectResponse.Builder lastSeen(DateTime lastSeen) {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }

        @Override
        public IcmpRedirectResponse build() {
            // Checks every requirement at once: the packetCount bit plus each required reference.
            // The five nullable fields are not checked, so a record with all of them absent still
            // builds.
            if (this.set$0 != 1
                    || this.uuid == null
                    || this.senderAddress == null
                    || this.gatewayAddress == null
                    || this.targetAddress == null
                    || this.redirectedDestinations == null
                    || this.tapUuids == null
                    || this.firstSeen == null
                    || this.lastSeen == null) {
                // Names each missing property with a leading space. For example, a builder with
                // only uuid and the three addresses set fails with Missing required properties:
                // redirectedDestinations packetCount tapUuids firstSeen lastSeen.
                StringBuilder missing = new StringBuilder();
                if (this.uuid == null) {
                    missing.append(" uuid");
                }
                if (this.senderAddress == null) {
                    missing.append(" senderAddress");
                }
                if (this.gatewayAddress == null) {
                    missing.append(" gatewayAddress");
                }
                if (this.targetAddress == null) {
                    missing.append(" targetAddress");
                }
                if (this.redirectedDestinations == null) {
                    missing.append(" redirectedDestinations");
                }
                if ((this.set$0 & 1) == 0) {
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
            // All requirements hold at this point, so the constructor receives non-null required
            // values and the optional ones as they stand.
            return new AutoValue_IcmpRedirectResponse(
                    this.uuid,
                    this.senderAddress,
                    this.senderAddressData,
                    this.senderMac,
                    this.gatewayAddress,
                    this.gatewayAddressData,
                    this.targetAddress,
                    this.targetAddressData,
                    this.targetMac,
                    this.redirectedDestinations,
                    this.packetCount,
                    this.tapUuids,
                    this.firstSeen,
                    this.lastSeen);
        }
    }

}

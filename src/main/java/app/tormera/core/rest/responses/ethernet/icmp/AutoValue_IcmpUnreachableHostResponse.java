/*
 * Holds one immutable report of an ICMP host-unreachable event: who sent the traffic, which host
 * was unreachable, which router reported it, the ICMP code and reason, the packet count, and the
 * first-seen and last-seen times. The private constructor is reached only through the nested
 * Builder, which checks the eight required properties before building. Jackson serializes the
 * instance through the annotated accessors under snake_case keys. equals and hashCode cover all
 * fifteen properties, so two reports with the same content are interchangeable as map keys or set
 * members.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Every field is final and the constructor is private, so each instance is created through
 * Builder.build and keeps the same field references for its whole life.
 */
final class AutoValue_IcmpUnreachableHostResponse extends IcmpUnreachableHostResponse {

    private final String sourceAddress;

    private final @Nullable L4AddressResponse sourceAddressData;

    private final @Nullable EthernetMacAddressResponse sourceMac;

    private final String unreachableHost;

    private final @Nullable L4AddressResponse unreachableHostData;

    /**
     * protocol is a boxed Integer, so "not known" can be null. code is a primitive int, so its
     * absence can only be detected through the Builder's set$0 bits.
     */
    private final @Nullable Integer protocol;

    private final @Nullable String protocolName;

    private final int code;

    private final String reason;

    private final String reportingRouter;

    private final @Nullable L4AddressResponse reportingRouterData;

    private final @Nullable EthernetMacAddressResponse reportingRouterMac;

    private final long packetCount;

    private final DateTime firstSeen;

    private final DateTime lastSeen;

    /**
     * The constructor stores its arguments without any checks. Non-null required fields rely on
     * build() having validated them first.
     */
    private AutoValue_IcmpUnreachableHostResponse(
            String sourceAddress,
            @Nullable L4AddressResponse sourceAddressData,
            @Nullable EthernetMacAddressResponse sourceMac,
            String unreachableHost,
            @Nullable L4AddressResponse unreachableHostData,
            @Nullable Integer protocol,
            @Nullable String protocolName,
            int code,
            String reason,
            String reportingRouter,
            @Nullable L4AddressResponse reportingRouterData,
            @Nullable EthernetMacAddressResponse reportingRouterMac,
            long packetCount,
            DateTime firstSeen,
            DateTime lastSeen) {
        this.sourceAddress = sourceAddress;
        this.sourceAddressData = sourceAddressData;
        this.sourceMac = sourceMac;
        this.unreachableHost = unreachableHost;
        this.unreachableHostData = unreachableHostData;
        this.protocol = protocol;
        this.protocolName = protocolName;
        this.code = code;
        this.reason = reason;
        this.reportingRouter = reportingRouter;
        this.reportingRouterData = reportingRouterData;
        this.reportingRouterMac = reportingRouterMac;
        this.packetCount = packetCount;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
    }

    /**
     * The annotation value, not the method name, fixes the JSON key. Renaming the accessor keeps
     * "source_address", but editing the annotation changes the output format that clients see.
     */
    @JsonProperty("source_address")
    @Override
    public String sourceAddress() {
        return sourceAddress;
    }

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

    @JsonProperty("unreachable_host")
    @Override
    public String unreachableHost() {
        return unreachableHost;
    }

    @JsonProperty("unreachable_host_data")
    @Override
    public @Nullable L4AddressResponse unreachableHostData() {
        return unreachableHostData;
    }

    @JsonProperty("protocol")
    @Override
    public @Nullable Integer protocol() {
        return protocol;
    }

    @JsonProperty("protocol_name")
    @Override
    public @Nullable String protocolName() {
        return protocolName;
    }

    @JsonProperty("code")
    @Override
    public int code() {
        return code;
    }

    @JsonProperty("reason")
    @Override
    public String reason() {
        return reason;
    }

    @JsonProperty("reporting_router")
    @Override
    public String reportingRouter() {
        return reportingRouter;
    }

    @JsonProperty("reporting_router_data")
    @Override
    public @Nullable L4AddressResponse reportingRouterData() {
        return reportingRouterData;
    }

    @JsonProperty("reporting_router_mac")
    @Override
    public @Nullable EthernetMacAddressResponse reportingRouterMac() {
        return reportingRouterMac;
    }

    @JsonProperty("packet_count")
    @Override
    public long packetCount() {
        return packetCount;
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
     * Fields appear in declaration order, and a null optional field prints as the text "null".
     */
    @Override
    public String toString() {
        return "IcmpUnreachableHostResponse{"
                + "sourceAddress=" + sourceAddress + ", "
                + "sourceAddressData=" + sourceAddressData + ", "
                + "sourceMac=" + sourceMac + ", "
                + "unreachableHost=" + unreachableHost + ", "
                + "unreachableHostData=" + unreachableHostData + ", "
                + "protocol=" + protocol + ", "
                + "protocolName=" + protocolName + ", "
                + "code=" + code + ", "
                + "reason=" + reason + ", "
                + "reportingRouter=" + reportingRouter + ", "
                + "reportingRouterData=" + reportingRouterData + ", "
                + "reportingRouterMac=" + reportingRouterMac + ", "
                + "packetCount=" + packetCount + ", "
                + "firstSeen=" + firstSeen + ", "
                + "lastSeen=" + lastSeen
                + "}";
    }

    /**
     * The parameter is typed as the abstract IcmpUnreachableHostResponse and read through its
     * accessors, so any implementation of that type with matching values compares equal.
     */
    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IcmpUnreachableHostResponse) {
            IcmpUnreachableHostResponse that = (IcmpUnreachableHostResponse) o;
            // Required fields are dereferenced directly because build() guarantees they are
            // non-null. Optional fields take the null-aware branch instead.
            return this.sourceAddress.equals(that.sourceAddress())
                    && (this.sourceAddressData == null ? that.sourceAddressData() == null : this.sourceAddressData.equals(that.sourceAddressData()))
                    && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
                    && this.unreachableHost.equals(that.unreachableHost())
                    && (this.unreachableHostData == null ? that.unreachableHostData() == null : this.unreachableHostData.equals(that.unreachableHostData()))
                    && (this.protocol == null ? that.protocol() == null : this.protocol.equals(that.protocol()))
                    && (this.protocolName == null ? that.protocolName() == null : this.protocolName.equals(that.protocolName()))
                    && this.code == that.code()
                    && this.reason.equals(that.reason())
                    && this.reportingRouter.equals(that.reportingRouter())
                    && (this.reportingRouterData == null ? that.reportingRouterData() == null : this.reportingRouterData.equals(that.reportingRouterData()))
                    && (this.reportingRouterMac == null ? that.reportingRouterMac() == null : this.reportingRouterMac.equals(that.reportingRouterMac()))
                    && this.packetCount == that.packetCount()
                    && this.firstSeen.equals(that.firstSeen())
                    && this.lastSeen.equals(that.lastSeen());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For each field in declaration order, the hash is multiplied by 1000003 and then XORed
        // with that field's hash. Any field added to equals must also be added here, or equal
        // objects could hash differently.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.sourceAddress.hashCode();
        h$ *= 1000003;
        h$ ^= (this.sourceAddressData == null) ? 0 : this.sourceAddressData.hashCode();
        h$ *= 1000003;
        h$ ^= (this.sourceMac == null) ? 0 : this.sourceMac.hashCode();
        h$ *= 1000003;
        h$ ^= this.unreachableHost.hashCode();
        h$ *= 1000003;
        h$ ^= (this.unreachableHostData == null) ? 0 : this.unreachableHostData.hashCode();
        h$ *= 1000003;
        h$ ^= (this.protocol == null) ? 0 : this.protocol.hashCode();
        h$ *= 1000003;
        h$ ^= (this.protocolName == null) ? 0 : this.protocolName.hashCode();
        h$ *= 1000003;
        // A primitive int is mixed in as its own value, with no boxing.
        h$ ^= this.code;
        h$ *= 1000003;
        h$ ^= this.reason.hashCode();
        h$ *= 1000003;
        h$ ^= this.reportingRouter.hashCode();
        h$ *= 1000003;
        h$ ^= (this.reportingRouterData == null) ? 0 : this.reportingRouterData.hashCode();
        h$ *= 1000003;
        h$ ^= (this.reportingRouterMac == null) ? 0 : this.reportingRouterMac.hashCode();
        h$ *= 1000003;
        // This folds the 64-bit count into 32 bits by XORing the high half with the low half. For
        // example, packetCount = 2^32 + 5 gives 1 ^ (2^32 + 5) = 2^32 + 4, which casts to 4.
        h$ ^= (int) ((this.packetCount >>> 32) ^ this.packetCount);
        h$ *= 1000003;
        h$ ^= this.firstSeen.hashCode();
        h$ *= 1000003;
        h$ ^= this.lastSeen.hashCode();
        return h$;
    }

    /**
     * The Builder is a mutable collector. Unset reference fields stay null and unset primitive
     * fields stay 0 until build() checks them. Calling build() does not reset the Builder.
     */
    static final class Builder extends IcmpUnreachableHostResponse.Builder {
        private @org.jspecify.annotations.Nullable String sourceAddress;
        private L4AddressResponse sourceAddressData;
        private EthernetMacAddressResponse sourceMac;
        private @org.jspecify.annotations.Nullable String unreachableHost;
        private L4AddressResponse unreachableHostData;
        private Integer protocol;
        private String protocolName;
        private int code;
        private @org.jspecify.annotations.Nullable String reason;
        private @org.jspecify.annotations.Nullable String reportingRouter;
        private L4AddressResponse reportingRouterData;
        private EthernetMacAddressResponse reportingRouterMac;
        private long packetCount;
        private @org.jspecify.annotations.Nullable DateTime firstSeen;
        private @org.jspecify.annotations.Nullable DateTime lastSeen;
        /**
         * Bit 1 records that code was set and bit 2 records packetCount. Both are primitives whose
         * default 0 is also a legal value, so null cannot mark them as missing.
         */
        private byte set$0;

        @Override
        public IcmpUnreachableHostResponse.Builder sourceAddress(String sourceAddress) {
            // A required property fails here on null with an NPE that names it, not later in
            // build().
            if (sourceAddress == null) {
                throw new NullPointerException("Null sourceAddress");
            }
            this.sourceAddress = sourceAddress;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder sourceAddressData(L4AddressResponse sourceAddressData) {
            // Optional setters accept null, so a caller can clear a value it set earlier.
            this.sourceAddressData = sourceAddressData;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder sourceMac(EthernetMacAddressResponse sourceMac) {
            this.sourceMac = sourceMac;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder unreachableHost(String unreachableHost) {
            if (unreachableHost == null) {
                throw new NullPointerException("Null unreachableHost");
            }
            this.unreachableHost = unreachableHost;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder unreachableHostData(L4AddressResponse unreachableHostData) {
            this.unreachableHostData = unreachableHostData;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder protocol(Integer protocol) {
            this.protocol = protocol;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder protocolName(String protocolName) {
            this.protocolName = protocolName;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder code(int code) {
            this.code = code;
            // Marks code as supplied even when the value passed is 0.
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder reason(String reason) {
            if (reason == null) {
                throw new NullPointerException("Null reason");
            }
            this.reason = reason;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder reportingRouter(String reportingRouter) {
            if (reportingRouter == null) {
                throw new NullPointerException("Null reportingRouter");
            }
            this.reportingRouter = reportingRouter;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder reportingRouterData(L4AddressResponse reportingRouterData) {
            this.reportingRouterData = reportingRouterData;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder reportingRouterMac(EthernetMacAddressResponse reportingRouterMac) {
            this.reportingRouterMac = reportingRouterMac;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder packetCount(long packetCount) {
            this.packetCount = packetCount;
            // Marks packetCount as supplied, which lets a count of 0 pass build().
            set$0 |= (byte) 2;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder firstSeen(DateTime firstSeen) {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse.Builder lastSeen(DateTime lastSeen) {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }

        @Override
        public IcmpUnreachableHostResponse build() {
            // set$0 must equal 3, meaning both bits are set, and the six required references must
            // be non-null. For example, a Builder where only code was called has set$0 = 1 and
            // fails this check.
            if (set$0 != 3
                    || this.sourceAddress == null
                    || this.unreachableHost == null
                    || this.reason == null
                    || this.reportingRouter == null
                    || this.firstSeen == null
                    || this.lastSeen == null) {
                // The message lists every missing name, not just the first. With code and reason
                // set but packetCount and lastSeen absent, it reads "Missing required properties:
                // packetCount lastSeen".
                StringBuilder missing = new StringBuilder();
                if (this.sourceAddress == null) {
                    missing.append(" sourceAddress");
                }
                if (this.unreachableHost == null) {
                    missing.append(" unreachableHost");
                }
                if ((set$0 & 1) == 0) {
                    missing.append(" code");
                }
                if (this.reason == null) {
                    missing.append(" reason");
                }
                if (this.reportingRouter == null) {
                    missing.append(" reportingRouter");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" packetCount");
                }
                if (this.firstSeen == null) {
                    missing.append(" firstSeen");
                }
                if (this.lastSeen == null) {
                    missing.append(" lastSeen");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments must follow the constructor's parameter order exactly. Several parameters
            // share a type (three L4AddressResponse, two EthernetMacAddressResponse, four String,
            // two DateTime), so a swap would still compile.
            return new AutoValue_IcmpUnreachableHostResponse(
                    this.sourceAddress,
                    this.sourceAddressData,
                    this.sourceMac,
                    this.unreachableHost,
                    this.unreachableHostData,
                    this.protocol,
                    this.protocolName,
                    this.code,
                    this.reason,
                    this.reportingRouter,
                    this.reportingRouterData,
                    this.reportingRouterMac,
                    this.packetCount,
                    this.firstSeen,
                    this.lastSeen);
        }
    }

}

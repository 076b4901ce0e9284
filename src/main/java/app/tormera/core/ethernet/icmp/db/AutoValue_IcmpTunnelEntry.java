/*
 * Holds one immutable ICMP tunnel record in fifteen final fields, created only through a nested
 * builder. The builder collects values in any order. A bit mask records which of the three
 * primitive values were supplied, and null marks required references that are still absent. build
 * refuses to construct until all of them are present, then passes everything to the private
 * constructor. equals and hashCode both cover all fifteen fields, and the two MAC addresses are
 * the only values allowed to be null.
 */
package app.tormera.core.ethernet.icmp.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Fields are final and assigned only in the constructor, so no field is reassigned once build has
 * returned an instance.
 */
final class AutoValue_IcmpTunnelEntry
    extends IcmpTunnelEntry
{

    private final long id;

    private final UUID uuid;

    private final UUID organizationId;

    private final UUID tenantId;

    private final String sourceAddress;

    private final @Nullable String sourceMac;

    private final String destinationAddress;

    /**
     * May be null, like sourceMac; every other reference field is guaranteed non-null by the
     * builder.
     */
    private final @Nullable String destinationMac;

    private final long maxPayloadBytes;

    private final long packetCount;

    /**
     * Keeps the exact list reference handed to the builder; no copy is made in this class.
     */
    private final List<UUID> tapUuids;

    private final DateTime firstSeen;

    private final DateTime lastSeen;

    private final DateTime createdAt;

    private final DateTime updatedAt;

    /**
     * Private constructor reachable only from Builder.build, which performs all presence checks
     * before calling it; nothing is validated here.
     */
    private AutoValue_IcmpTunnelEntry(
        long id,
        UUID uuid,
        UUID organizationId,
        UUID tenantId,
        String sourceAddress,
        @Nullable String sourceMac,
        String destinationAddress,
        @Nullable String destinationMac,
        long maxPayloadBytes,
        long packetCount,
        List<UUID> tapUuids,
        DateTime firstSeen,
        DateTime lastSeen,
        DateTime createdAt,
        DateTime updatedAt)
    {
        this.id = id;
        this.uuid = uuid;
        this.organizationId = organizationId;
        this.tenantId = tenantId;
        this.sourceAddress = sourceAddress;
        this.sourceMac = sourceMac;
        this.destinationAddress = destinationAddress;
        this.destinationMac = destinationMac;
        this.maxPayloadBytes = maxPayloadBytes;
        this.packetCount = packetCount;
        this.tapUuids = tapUuids;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    @Override
    public long id()
    {
        return id;
    }

    @Override
    public UUID uuid()
    {
        return uuid;
    }

    @Override
    public UUID organizationId()
    {
        return organizationId;
    }

    @Override
    public UUID tenantId()
    {
        return tenantId;
    }

    @Override
    public String sourceAddress()
    {
        return sourceAddress;
    }

    @Override
    public @Nullable String sourceMac()
    {
        return sourceMac;
    }

    @Override
    public String destinationAddress()
    {
        return destinationAddress;
    }

    @Override
    public @Nullable String destinationMac()
    {
        return destinationMac;
    }

    @Override
    public long maxPayloadBytes()
    {
        return maxPayloadBytes;
    }

    @Override
    public long packetCount()
    {
        return packetCount;
    }

    @Override
    public List<UUID> tapUuids()
    {
        return tapUuids;
    }

    @Override
    public DateTime firstSeen()
    {
        return firstSeen;
    }

    @Override
    public DateTime lastSeen()
    {
        return lastSeen;
    }

    @Override
    public DateTime createdAt()
    {
        return createdAt;
    }

    @Override
    public DateTime updatedAt()
    {
        return updatedAt;
    }

    @Override
    public String toString()
    {
        // Renders all fields in declaration order; a null MAC prints as null, and the payload and
        // packet counts print as plain numbers.
        return "IcmpTunnelEntry{"
            + "id=" + id
            + ", uuid=" + uuid
            + ", organizationId=" + organizationId
            + ", tenantId=" + tenantId
            + ", sourceAddress=" + sourceAddress
            + ", sourceMac=" + sourceMac
            + ", destinationAddress=" + destinationAddress
            + ", destinationMac=" + destinationMac
            + ", maxPayloadBytes=" + maxPayloadBytes
            + ", packetCount=" + packetCount
            + ", tapUuids=" + tapUuids
            + ", firstSeen=" + firstSeen
            + ", lastSeen=" + lastSeen
            + ", createdAt=" + createdAt
            + ", updatedAt=" + updatedAt
            + "}";
    }

    /**
     * Equality is defined against the IcmpTunnelEntry type and read through its accessors, so any
     * subclass exposing identical values compares equal.
     */
    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o)
    {
        if (o == this) {
            return true;
        }
        // Null fails instanceof, so equals(null) returns false without throwing.
        if (o instanceof IcmpTunnelEntry) {
            IcmpTunnelEntry that = (IcmpTunnelEntry) o;
            // The cheap primitive id comparison runs first. The two MAC fields use null-safe
            // comparison, where two nulls match, and the remaining references are compared with
            // equals directly because build forbids them from being null.
            return this.id == that.id()
                && this.uuid.equals(that.uuid())
                && this.organizationId.equals(that.organizationId())
                && this.tenantId.equals(that.tenantId())
                && this.sourceAddress.equals(that.sourceAddress())
                && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
                && this.destinationAddress.equals(that.destinationAddress())
                && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
                && this.maxPayloadBytes == that.maxPayloadBytes()
                && this.packetCount == that.packetCount()
                && this.tapUuids.equals(that.tapUuids())
                && this.firstSeen.equals(that.firstSeen())
                && this.lastSeen.equals(that.lastSeen())
                && this.createdAt.equals(that.createdAt())
                && this.updatedAt.equals(that.updatedAt());
        }
        // Reached for null and for objects that are not an IcmpTunnelEntry.
        return false;
    }

    /**
     * Combines the same fields that equals compares, so equal entries hash equally: the running
     * value is multiplied by 1000003 and then XORed with each field's hash in turn.
     */
    @Override
    public int hashCode()
    {
        int h = 1;
        h *= 1000003;
        // Reduces the long id to an int by XORing its upper 32 bits into its lower 32; an id of
        // 0x2_0000_0005 yields 2 XOR 5, which is 7.
        h ^= (int) ((id >>> 32) ^ id);
        h *= 1000003;
        h ^= uuid.hashCode();
        h *= 1000003;
        h ^= organizationId.hashCode();
        h *= 1000003;
        h ^= tenantId.hashCode();
        h *= 1000003;
        h ^= sourceAddress.hashCode();
        h *= 1000003;
        h ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
        h *= 1000003;
        h ^= destinationAddress.hashCode();
        h *= 1000003;
        // A null destinationMac adds 0, in line with equals treating two null MACs as equal.
        h ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
        h *= 1000003;
        // maxPayloadBytes and packetCount are each folded from 64 to 32 bits the same way as id.
        h ^= (int) ((maxPayloadBytes >>> 32) ^ maxPayloadBytes);
        h *= 1000003;
        h ^= (int) ((packetCount >>> 32) ^ packetCount);
        h *= 1000003;
        h ^= tapUuids.hashCode();
        h *= 1000003;
        h ^= firstSeen.hashCode();
        h *= 1000003;
        h ^= lastSeen.hashCode();
        h *= 1000003;
        h ^= createdAt.hashCode();
        h *= 1000003;
        // Overflow from the repeated multiplications wraps silently, so the hash may be negative.
        h ^= updatedAt.hashCode();
        return h;
    }

    /**
     * Accumulates values for one entry. Setters return the builder for chaining, and calling one
     * again replaces the earlier value.
     */
    static final class Builder
        extends IcmpTunnelEntry.Builder
    {
        private long id;

        /**
         * Required references stay null until set, and build reads null as missing, so their
         * setters reject null outright.
         */
        private @org.jspecify.annotations.Nullable UUID uuid;

        private @org.jspecify.annotations.Nullable UUID organizationId;

        private @org.jspecify.annotations.Nullable UUID tenantId;

        private @org.jspecify.annotations.Nullable String sourceAddress;

        /**
         * build does not check sourceMac or destinationMac, so leaving them unset produces an
         * entry with null MACs.
         */
        private String sourceMac;

        private @org.jspecify.annotations.Nullable String destinationAddress;

        private String destinationMac;

        private long maxPayloadBytes;

        private long packetCount;

        private @org.jspecify.annotations.Nullable List<UUID> tapUuids;

        private @org.jspecify.annotations.Nullable DateTime firstSeen;

        private @org.jspecify.annotations.Nullable DateTime lastSeen;

        private @org.jspecify.annotations.Nullable DateTime createdAt;

        private @org.jspecify.annotations.Nullable DateTime updatedAt;

        /**
         * Bit flags for primitives, which cannot signal absence with null: 1 for id, 2 for
         * maxPayloadBytes and 4 for packetCount.
         */
        private byte set$0;

        @Override
        public IcmpTunnelEntry.Builder id(long id)
        {
            this.id = id;
            // The bit is set whatever the value, so an id of 0 still counts as supplied.
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder uuid(UUID uuid)
        {
            // Failing at the setter rather than in build ties the exception to the call that
            // passed null.
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder organizationId(UUID organizationId)
        {
            if (organizationId == null) {
                throw new NullPointerException("Null organizationId");
            }
            this.organizationId = organizationId;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder tenantId(UUID tenantId)
        {
            if (tenantId == null) {
                throw new NullPointerException("Null tenantId");
            }
            this.tenantId = tenantId;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder sourceAddress(String sourceAddress)
        {
            if (sourceAddress == null) {
                throw new NullPointerException("Null sourceAddress");
            }
            this.sourceAddress = sourceAddress;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder sourceMac(@Nullable String sourceMac)
        {
            this.sourceMac = sourceMac;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder destinationAddress(String destinationAddress)
        {
            if (destinationAddress == null) {
                throw new NullPointerException("Null destinationAddress");
            }
            this.destinationAddress = destinationAddress;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder destinationMac(@Nullable String destinationMac)
        {
            // Accepts null, which also clears a destinationMac set by an earlier call.
            this.destinationMac = destinationMac;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder maxPayloadBytes(long maxPayloadBytes)
        {
            this.maxPayloadBytes = maxPayloadBytes;
            // Bit 2 marks maxPayloadBytes as supplied; here bit 2 belongs to maxPayloadBytes, not
            // packetCount.
            set$0 |= (byte) 2;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder packetCount(long packetCount)
        {
            this.packetCount = packetCount;
            // Bit 4 marks packetCount as supplied, including a count of 0.
            set$0 |= (byte) 4;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder tapUuids(List<UUID> tapUuids)
        {
            if (tapUuids == null) {
                throw new NullPointerException("Null tapUuids");
            }
            this.tapUuids = tapUuids;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder firstSeen(DateTime firstSeen)
        {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder lastSeen(DateTime lastSeen)
        {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder createdAt(DateTime createdAt)
        {
            if (createdAt == null) {
                throw new NullPointerException("Null createdAt");
            }
            this.createdAt = createdAt;
            return this;
        }

        @Override
        public IcmpTunnelEntry.Builder updatedAt(DateTime updatedAt)
        {
            if (updatedAt == null) {
                throw new NullPointerException("Null updatedAt");
            }
            this.updatedAt = updatedAt;
            return this;
        }

        @Override
        public IcmpTunnelEntry build()
        {
            // set$0 must equal 7, meaning all three primitive bits are on, and every required
            // reference must be non-null; otherwise construction is refused.
            if (set$0 != 7
                || uuid == null
                || organizationId == null
                || tenantId == null
                || sourceAddress == null
                || destinationAddress == null
                || tapUuids == null
                || firstSeen == null
                || lastSeen == null
                || createdAt == null
                || updatedAt == null) {
                // Builds a list of every absent name in declaration order, each preceded by a
                // space, so one failure reports all gaps at once.
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" id");
                }
                if (uuid == null) {
                    missing.append(" uuid");
                }
                if (organizationId == null) {
                    missing.append(" organizationId");
                }
                if (tenantId == null) {
                    missing.append(" tenantId");
                }
                if (sourceAddress == null) {
                    missing.append(" sourceAddress");
                }
                if (destinationAddress == null) {
                    missing.append(" destinationAddress");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" maxPayloadBytes");
                }
                if ((set$0 & 4) == 0) {
                    missing.append(" packetCount");
                }
                if (tapUuids == null) {
                    missing.append(" tapUuids");
                }
                if (firstSeen == null) {
                    missing.append(" firstSeen");
                }
                if (lastSeen == null) {
                    missing.append(" lastSeen");
                }
                if (createdAt == null) {
                    missing.append(" createdAt");
                }
                if (updatedAt == null) {
                    missing.append(" updatedAt");
                }
                // With maxPayloadBytes and firstSeen unset, the message is Missing required
                // properties: maxPayloadBytes firstSeen.
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The builder is not reset after this call, so repeated build calls return separate
            // entries holding the same values.
            return new AutoValue_IcmpTunnelEntry(
                id,
                uuid,
                organizationId,
                tenantId,
                sourceAddress,
                sourceMac,
                destinationAddress,
                destinationMac,
                maxPayloadBytes,
                packetCount,
                tapUuids,
                firstSeen,
                lastSeen,
                createdAt,
                updatedAt);
        }

    }

}

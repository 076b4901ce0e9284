/*
 * Holds one immutable traceroute record in sixteen final fields, built through a nested builder
 * that checks required values before the record is constructed. Callers set values on Builder in
 * any order and then call build. build rejects the record if any primitive value was never set or
 * any required reference is still null, and otherwise hands every value to the private
 * constructor. Accessors return the stored fields directly. equals and hashCode cover all sixteen
 * fields, so two records match only when every field agrees, including the nullable source MAC and
 * protocol.
 */
package app.tormera.core.ethernet.icmp.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Every field is final and assigned once by the constructor, so no field is reassigned after build
 * returns; sourceMac and protocol are the only fields that may hold null.
 */
final class AutoValue_IcmpTracerouteEntry
    extends IcmpTracerouteEntry
{

    private final long id;

    private final UUID uuid;

    private final UUID organizationId;

    private final UUID tenantId;

    private final String sourceAddress;

    private final @Nullable String sourceMac;

    private final String destinationAddress;

    private final @Nullable Integer protocol;

    /**
     * Holds the same list reference that was passed to the builder; this class takes no copy of
     * it.
     */
    private final List<String> routers;

    private final long packetCount;

    private final boolean destinationReached;

    private final List<UUID> tapUuids;

    private final DateTime firstSeen;

    private final DateTime lastSeen;

    private final DateTime createdAt;

    private final DateTime updatedAt;

    /**
     * Private, so instances come only from Builder.build, which has already rejected null required
     * values; the constructor itself assigns without checking anything.
     */
    private AutoValue_IcmpTracerouteEntry(
        long id,
        UUID uuid,
        UUID organizationId,
        UUID tenantId,
        String sourceAddress,
        @Nullable String sourceMac,
        String destinationAddress,
        @Nullable Integer protocol,
        List<String> routers,
        long packetCount,
        boolean destinationReached,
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
        this.protocol = protocol;
        this.routers = routers;
        this.packetCount = packetCount;
        this.destinationReached = destinationReached;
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
    public @Nullable Integer protocol()
    {
        return protocol;
    }

    @Override
    public List<String> routers()
    {
        return routers;
    }

    @Override
    public long packetCount()
    {
        return packetCount;
    }

    @Override
    public boolean destinationReached()
    {
        return destinationReached;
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
        // Prints every field in declaration order; a null sourceMac or protocol prints as the text
        // null, and lists and timestamps print through their own toString.
        return "IcmpTracerouteEntry{"
            + "id=" + id
            + ", uuid=" + uuid
            + ", organizationId=" + organizationId
            + ", tenantId=" + tenantId
            + ", sourceAddress=" + sourceAddress
            + ", sourceMac=" + sourceMac
            + ", destinationAddress=" + destinationAddress
            + ", protocol=" + protocol
            + ", routers=" + routers
            + ", packetCount=" + packetCount
            + ", destinationReached=" + destinationReached
            + ", tapUuids=" + tapUuids
            + ", firstSeen=" + firstSeen
            + ", lastSeen=" + lastSeen
            + ", createdAt=" + createdAt
            + ", updatedAt=" + updatedAt
            + "}";
    }

    /**
     * Compares against any IcmpTracerouteEntry, not only this class, and reads the other side
     * through its accessors, so a different subclass holding the same values counts as equal.
     */
    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o)
    {
        // The identity check skips the field-by-field comparison when an object is compared with
        // itself.
        if (o == this) {
            return true;
        }
        if (o instanceof IcmpTracerouteEntry) {
            IcmpTracerouteEntry that = (IcmpTracerouteEntry) o;
            // Primitives are compared with == and required references with equals, which cannot
            // throw because build never lets those be null. sourceMac and protocol use a null-safe
            // form in which two nulls count as equal. The chain stops at the first mismatch.
            return this.id == that.id()
                && this.uuid.equals(that.uuid())
                && this.organizationId.equals(that.organizationId())
                && this.tenantId.equals(that.tenantId())
                && this.sourceAddress.equals(that.sourceAddress())
                && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
                && this.destinationAddress.equals(that.destinationAddress())
                && (this.protocol == null ? that.protocol() == null : this.protocol.equals(that.protocol()))
                && this.routers.equals(that.routers())
                && this.packetCount == that.packetCount()
                && this.destinationReached == that.destinationReached()
                && this.tapUuids.equals(that.tapUuids())
                && this.firstSeen.equals(that.firstSeen())
                && this.lastSeen.equals(that.lastSeen())
                && this.createdAt.equals(that.createdAt())
                && this.updatedAt.equals(that.updatedAt());
        }
        // Null and objects of any other type end up here.
        return false;
    }

    /**
     * Mixes in every field that equals compares, so equal records always get equal hashes. Each
     * step multiplies the running value by 1000003 and then XORs in the hash of one field.
     */
    @Override
    public int hashCode()
    {
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half; for id
        // 0x1_0000_0002 the high half 1 XOR the low half 2 gives 3.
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
        // A null sourceMac contributes 0, which keeps the hash consistent with equals treating two
        // nulls as equal.
        h ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
        h *= 1000003;
        h ^= destinationAddress.hashCode();
        h *= 1000003;
        h ^= (protocol == null) ? 0 : protocol.hashCode();
        h *= 1000003;
        h ^= routers.hashCode();
        h *= 1000003;
        // packetCount is folded to an int the same way as id.
        h ^= (int) ((packetCount >>> 32) ^ packetCount);
        h *= 1000003;
        // true and false contribute 1231 and 1237, the same values Boolean.hashCode returns.
        h ^= destinationReached ? 1231 : 1237;
        h *= 1000003;
        h ^= tapUuids.hashCode();
        h *= 1000003;
        h ^= firstSeen.hashCode();
        h *= 1000003;
        h ^= lastSeen.hashCode();
        h *= 1000003;
        h ^= createdAt.hashCode();
        h *= 1000003;
        h ^= updatedAt.hashCode();
        // Overflow in the repeated multiplications wraps around in int arithmetic, so the result
        // can be any int, including a negative one.
        return h;
    }

    /**
     * Mutable collector for the values of one entry. Each setter returns the builder for chaining
     * and may be called more than once, and the last call wins.
     */
    static final class Builder
        extends IcmpTracerouteEntry.Builder
    {
        private long id;

        /**
         * Required reference values start as null, and build treats null as never set, which is
         * why their setters refuse null.
         */
        private @org.jspecify.annotations.Nullable UUID uuid;

        private @org.jspecify.annotations.Nullable UUID organizationId;

        private @org.jspecify.annotations.Nullable UUID tenantId;

        private @org.jspecify.annotations.Nullable String sourceAddress;

        /**
         * build does not check this field, so an entry built without calling sourceMac keeps null
         * here; protocol behaves the same way.
         */
        private String sourceMac;

        private @org.jspecify.annotations.Nullable String destinationAddress;

        private Integer protocol;

        private @org.jspecify.annotations.Nullable List<String> routers;

        private long packetCount;

        private boolean destinationReached;

        private @org.jspecify.annotations.Nullable List<UUID> tapUuids;

        private @org.jspecify.annotations.Nullable DateTime firstSeen;

        private @org.jspecify.annotations.Nullable DateTime lastSeen;

        private @org.jspecify.annotations.Nullable DateTime createdAt;

        private @org.jspecify.annotations.Nullable DateTime updatedAt;

        /**
         * Tracks which primitive values were supplied, since a long or boolean has no null to mark
         * absence: bit 1 is id, bit 2 is packetCount and bit 4 is destinationReached.
         */
        private byte set$0;

        @Override
        public IcmpTracerouteEntry.Builder id(long id)
        {
            this.id = id;
            // Marks id as set even when the value is 0, so an explicit 0 is told apart from never
            // calling this method.
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder uuid(UUID uuid)
        {
            // Null is rejected here rather than at build, so the stack trace points at the call
            // that passed it.
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder organizationId(UUID organizationId)
        {
            if (organizationId == null) {
                throw new NullPointerException("Null organizationId");
            }
            this.organizationId = organizationId;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder tenantId(UUID tenantId)
        {
            if (tenantId == null) {
                throw new NullPointerException("Null tenantId");
            }
            this.tenantId = tenantId;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder sourceAddress(String sourceAddress)
        {
            if (sourceAddress == null) {
                throw new NullPointerException("Null sourceAddress");
            }
            this.sourceAddress = sourceAddress;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder sourceMac(@Nullable String sourceMac)
        {
            // No null check here: passing null leaves sourceMac null or clears a value set
            // earlier.
            this.sourceMac = sourceMac;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder destinationAddress(String destinationAddress)
        {
            if (destinationAddress == null) {
                throw new NullPointerException("Null destinationAddress");
            }
            this.destinationAddress = destinationAddress;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder protocol(@Nullable Integer protocol)
        {
            // Accepts null, including to clear a protocol set by an earlier call.
            this.protocol = protocol;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder routers(List<String> routers)
        {
            if (routers == null) {
                throw new NullPointerException("Null routers");
            }
            this.routers = routers;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder packetCount(long packetCount)
        {
            this.packetCount = packetCount;
            // Bit 2 records that packetCount was supplied, even if the value is 0.
            set$0 |= (byte) 2;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder destinationReached(boolean destinationReached)
        {
            this.destinationReached = destinationReached;
            // Bit 4 records destinationReached; passing false still counts as set.
            set$0 |= (byte) 4;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder tapUuids(List<UUID> tapUuids)
        {
            if (tapUuids == null) {
                throw new NullPointerException("Null tapUuids");
            }
            this.tapUuids = tapUuids;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder firstSeen(DateTime firstSeen)
        {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder lastSeen(DateTime lastSeen)
        {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder createdAt(DateTime createdAt)
        {
            if (createdAt == null) {
                throw new NullPointerException("Null createdAt");
            }
            this.createdAt = createdAt;
            return this;
        }

        @Override
        public IcmpTracerouteEntry.Builder updatedAt(DateTime updatedAt)
        {
            if (updatedAt == null) {
                throw new NullPointerException("Null updatedAt");
            }
            this.updatedAt = updatedAt;
            return this;
        }

        @Override
        public IcmpTracerouteEntry build()
        {
            // 7 is bits 1, 2 and 4 together, so any unset primitive or any null required reference
            // leads into the error branch; sourceMac and protocol are not checked.
            if (set$0 != 7
                || uuid == null
                || organizationId == null
                || tenantId == null
                || sourceAddress == null
                || destinationAddress == null
                || routers == null
                || tapUuids == null
                || firstSeen == null
                || lastSeen == null
                || createdAt == null
                || updatedAt == null) {
                // Collects the name of every missing value rather than stopping at the first one,
                // each name preceded by a space.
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
                if (routers == null) {
                    missing.append(" routers");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" packetCount");
                }
                if ((set$0 & 4) == 0) {
                    missing.append(" destinationReached");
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
                // If id and tapUuids were never set, the message reads Missing required
                // properties: id tapUuids.
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Reached only when every required value is present. The builder keeps its state, so
            // calling build again yields another entry with the same values.
            return new AutoValue_IcmpTracerouteEntry(
                id,
                uuid,
                organizationId,
                tenantId,
                sourceAddress,
                sourceMac,
                destinationAddress,
                protocol,
                routers,
                packetCount,
                destinationReached,
                tapUuids,
                firstSeen,
                lastSeen,
                createdAt,
                updatedAt);
        }

    }

}

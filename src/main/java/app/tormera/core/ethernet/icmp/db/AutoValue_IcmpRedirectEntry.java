/*
 * Holds one immutable record of a redirect sighting: the sender, the gateway, the target and the
 * destinations redirected, plus a packet count, the UUIDs of the taps involved, and first-seen,
 * last-seen, created and updated timestamps. The nested builder collects values through chained
 * setters, and build() passes them to the private constructor only when every required value is
 * present. Equality, hashing and the text form all cover all sixteen values, so two entries match
 * only when every field matches. The entry has no setters, so its fields cannot be reassigned
 * after build() returns.
 */
package app.tormera.core.ethernet.icmp.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Only the nested Builder below calls the private constructor, so the checks in build() are the
 * one guard on which values an instance can hold.
 */
final class AutoValue_IcmpRedirectEntry extends IcmpRedirectEntry {

    private final long id;
    private final UUID uuid;
    private final UUID organizationId;
    private final UUID tenantId;
    private final String senderAddress;
    /**
     * senderMac and targetMac are the only fields allowed to be null; equals, hashCode and build()
     * each handle that case on its own.
     */
    @Nullable
    private final String senderMac;
    private final String gatewayAddress;
    private final String targetAddress;
    @Nullable
    private final String targetMac;
    /**
     * The constructor keeps the list reference it is given, so a caller that changes the list
     * afterwards also changes what this entry reports and what hashCode returns.
     */
    private final List<String> redirectedDestinations;
    private final long packetCount;
    private final List<UUID> tapUuids;
    private final DateTime firstSeen;
    private final DateTime lastSeen;
    private final DateTime createdAt;
    private final DateTime updatedAt;

    /**
     * Takes arguments in the same order as the fields and stores each one as it is; nulls in
     * required fields were already turned away by build().
     */
    private AutoValue_IcmpRedirectEntry(
            long id,
            UUID uuid,
            UUID organizationId,
            UUID tenantId,
            String senderAddress,
            @Nullable String senderMac,
            String gatewayAddress,
            String targetAddress,
            @Nullable String targetMac,
            List<String> redirectedDestinations,
            long packetCount,
            List<UUID> tapUuids,
            DateTime firstSeen,
            DateTime lastSeen,
            DateTime createdAt,
            DateTime updatedAt) {
        this.id = id;
        this.uuid = uuid;
        this.organizationId = organizationId;
        this.tenantId = tenantId;
        this.senderAddress = senderAddress;
        this.senderMac = senderMac;
        this.gatewayAddress = gatewayAddress;
        this.targetAddress = targetAddress;
        this.targetMac = targetMac;
        this.redirectedDestinations = redirectedDestinations;
        this.packetCount = packetCount;
        this.tapUuids = tapUuids;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public UUID uuid() {
        return uuid;
    }

    @Override
    public UUID organizationId() {
        return organizationId;
    }

    @Override
    public UUID tenantId() {
        return tenantId;
    }

    @Override
    public String senderAddress() {
        return senderAddress;
    }

    @Override
    @Nullable
    public String senderMac() {
        return senderMac;
    }

    @Override
    public String gatewayAddress() {
        return gatewayAddress;
    }

    @Override
    public String targetAddress() {
        return targetAddress;
    }

    @Override
    @Nullable
    public String targetMac() {
        return targetMac;
    }

    @Override
    public List<String> redirectedDestinations() {
        return redirectedDestinations;
    }

    @Override
    public long packetCount() {
        return packetCount;
    }

    @Override
    public List<UUID> tapUuids() {
        return tapUuids;
    }

    @Override
    public DateTime firstSeen() {
        return firstSeen;
    }

    @Override
    public DateTime lastSeen() {
        return lastSeen;
    }

    @Override
    public DateTime createdAt() {
        return createdAt;
    }

    @Override
    public DateTime updatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        // Plain string concatenation, so a null senderMac or targetMac shows up as the text "null"
        // rather than causing an error.
        return "IcmpRedirectEntry{id=" + id + ", uuid=" + uuid + ", organizationId=" + organizationId + ", tenantId="
                + tenantId + ", senderAddress=" + senderAddress + ", senderMac=" + senderMac + ", gatewayAddress="
                + gatewayAddress + ", targetAddress=" + targetAddress + ", targetMac=" + targetMac
                + ", redirectedDestinations=" + redirectedDestinations + ", packetCount=" + packetCount + ", tapUuids="
                + tapUuids + ", firstSeen=" + firstSeen + ", lastSeen=" + lastSeen + ", createdAt=" + createdAt
                + ", updatedAt=" + updatedAt + "}";
    }

    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        // Identity short-cut that skips the sixteen field comparisons when an entry is compared
        // with itself.
        if (o == this) {
            return true;
        }
        // Accepts any IcmpRedirectEntry, not only this class, and reads the other side through its
        // accessors rather than its fields.
        if (o instanceof IcmpRedirectEntry that) {
            return id == that.id()
                    && uuid.equals(that.uuid())
                    && organizationId.equals(that.organizationId())
                    && tenantId.equals(that.tenantId())
                    && senderAddress.equals(that.senderAddress())
                    && (senderMac == null ? that.senderMac() == null : senderMac.equals(that.senderMac()))
                    && gatewayAddress.equals(that.gatewayAddress())
                    && targetAddress.equals(that.targetAddress())
                    && (targetMac == null ? that.targetMac() == null : targetMac.equals(that.targetMac()))
                    && redirectedDestinations.equals(that.redirectedDestinations())
                    && packetCount == that.packetCount()
                    && tapUuids.equals(that.tapUuids())
                    && firstSeen.equals(that.firstSeen())
                    && lastSeen.equals(that.lastSeen())
                    && createdAt.equals(that.createdAt())
                    && updatedAt.equals(that.updatedAt());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying the running value by 1000003 and then XOR-ing in
        // the field's hash, so the same values in a different field order give a different result.
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half; for
        // example, id 1L<<32 becomes 1, and id 5 stays 5.
        h$ ^= (int) (id >>> 32 ^ id);
        h$ *= 1000003;
        h$ ^= uuid.hashCode();
        h$ *= 1000003;
        h$ ^= organizationId.hashCode();
        h$ *= 1000003;
        h$ ^= tenantId.hashCode();
        h$ *= 1000003;
        h$ ^= senderAddress.hashCode();
        h$ *= 1000003;
        // A null MAC adds 0 here, which matches equals treating two nulls as equal.
        h$ ^= senderMac == null ? 0 : senderMac.hashCode();
        h$ *= 1000003;
        h$ ^= gatewayAddress.hashCode();
        h$ *= 1000003;
        h$ ^= targetAddress.hashCode();
        h$ *= 1000003;
        h$ ^= targetMac == null ? 0 : targetMac.hashCode();
        h$ *= 1000003;
        h$ ^= redirectedDestinations.hashCode();
        h$ *= 1000003;
        // packetCount is folded from 64 to 32 bits the same way as id.
        h$ ^= (int) (packetCount >>> 32 ^ packetCount);
        h$ *= 1000003;
        h$ ^= tapUuids.hashCode();
        h$ *= 1000003;
        h$ ^= firstSeen.hashCode();
        h$ *= 1000003;
        h$ ^= lastSeen.hashCode();
        h$ *= 1000003;
        h$ ^= createdAt.hashCode();
        h$ *= 1000003;
        h$ ^= updatedAt.hashCode();
        return h$;
    }

    /**
     * Setters can be called in any order and any number of times, and the last value wins. build()
     * does not reset anything, so calling it twice gives two equal entries that share the same
     * list objects.
     */
    static final class Builder extends IcmpRedirectEntry.Builder {
        private long id;
        private UUID uuid;
        private UUID organizationId;
        private UUID tenantId;
        private String senderAddress;
        private String senderMac;
        private String gatewayAddress;
        private String targetAddress;
        private String targetMac;
        private List<String> redirectedDestinations;
        private long packetCount;
        private List<UUID> tapUuids;
        private DateTime firstSeen;
        private DateTime lastSeen;
        private DateTime createdAt;
        private DateTime updatedAt;
        /**
         * Bit mask for the two long properties, which have no null to mark them as unset: bit 1 is
         * id and bit 2 is packetCount, so both are set only when the mask equals 3.
         */
        private byte set$0;

        @Override
        public IcmpRedirectEntry.Builder id(long id) {
            this.id = id;
            // Sets the bit even when id is 0, so an explicit zero passes build() while a call that
            // was never made does not.
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder uuid(UUID uuid) {
            // Required reference properties reject null here, so a null field in build() can only
            // mean its setter was never called.
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder organizationId(UUID organizationId) {
            if (organizationId == null) {
                throw new NullPointerException("Null organizationId");
            }
            this.organizationId = organizationId;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder tenantId(UUID tenantId) {
            if (tenantId == null) {
                throw new NullPointerException("Null tenantId");
            }
            this.tenantId = tenantId;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder senderAddress(String senderAddress) {
            if (senderAddress == null) {
                throw new NullPointerException("Null senderAddress");
            }
            this.senderAddress = senderAddress;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder senderMac(String senderMac) {
            // No null check: a null MAC is a legal value, and build() never requires this setter
            // to be called.
            this.senderMac = senderMac;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder gatewayAddress(String gatewayAddress) {
            if (gatewayAddress == null) {
                throw new NullPointerException("Null gatewayAddress");
            }
            this.gatewayAddress = gatewayAddress;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder targetAddress(String targetAddress) {
            if (targetAddress == null) {
                throw new NullPointerException("Null targetAddress");
            }
            this.targetAddress = targetAddress;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder targetMac(String targetMac) {
            // Like senderMac, this may be left unset or set to null, and the entry is built with
            // null.
            this.targetMac = targetMac;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder redirectedDestinations(List<String> redirectedDestinations) {
            if (redirectedDestinations == null) {
                throw new NullPointerException("Null redirectedDestinations");
            }
            this.redirectedDestinations = redirectedDestinations;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder packetCount(long packetCount) {
            this.packetCount = packetCount;
            // Marks packetCount as supplied; without this bit build() reports packetCount as
            // missing even after a value of 0 was set.
            set$0 |= (byte) 2;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder tapUuids(List<UUID> tapUuids) {
            if (tapUuids == null) {
                throw new NullPointerException("Null tapUuids");
            }
            this.tapUuids = tapUuids;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder firstSeen(DateTime firstSeen) {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder lastSeen(DateTime lastSeen) {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder createdAt(DateTime createdAt) {
            if (createdAt == null) {
                throw new NullPointerException("Null createdAt");
            }
            this.createdAt = createdAt;
            return this;
        }

        @Override
        public IcmpRedirectEntry.Builder updatedAt(DateTime updatedAt) {
            if (updatedAt == null) {
                throw new NullPointerException("Null updatedAt");
            }
            this.updatedAt = updatedAt;
            return this;
        }

        @Override
        public IcmpRedirectEntry build() {
            // Fast path: the mask must equal exactly 3 and every non-nullable reference must be
            // non-null before the entry is created.
            if (set$0 == (byte) 3
                    && uuid != null
                    && organizationId != null
                    && tenantId != null
                    && senderAddress != null
                    && gatewayAddress != null
                    && targetAddress != null
                    && redirectedDestinations != null
                    && tapUuids != null
                    && firstSeen != null
                    && lastSeen != null
                    && createdAt != null
                    && updatedAt != null) {
                return new AutoValue_IcmpRedirectEntry(
                        this.id,
                        this.uuid,
                        this.organizationId,
                        this.tenantId,
                        this.senderAddress,
                        this.senderMac,
                        this.gatewayAddress,
                        this.targetAddress,
                        this.targetMac,
                        this.redirectedDestinations,
                        this.packetCount,
                        this.tapUuids,
                        this.firstSeen,
                        this.lastSeen,
                        this.createdAt,
                        this.updatedAt);
            }
            // Only reached on failure; it collects the name of every missing property, not just
            // the first, each with a leading space.
            StringBuilder missing = new StringBuilder();
            // Primitives are checked through their mask bits because their fields hold 0 by
            // default and look no different from a real zero.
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
            if (senderAddress == null) {
                missing.append(" senderAddress");
            }
            if (gatewayAddress == null) {
                missing.append(" gatewayAddress");
            }
            if (targetAddress == null) {
                missing.append(" targetAddress");
            }
            if (redirectedDestinations == null) {
                missing.append(" redirectedDestinations");
            }
            // Bit 2 is the packetCount flag set in packetCount(long).
            if ((set$0 & 2) == 0) {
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
            // For example, a builder given everything except id and tenantId fails with "Missing
            // required properties: id tenantId".
            throw new IllegalStateException("Missing required properties:" + missing);
        }
    }
}

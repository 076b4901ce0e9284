/*
 * Holds one immutable record with seventeen properties: three UUID identifiers, a responder MAC
 * and its addresses, lists of protocols, names and tap UUIDs, four counters and four timestamps.
 * Values reach it only through the nested Builder. Each reference setter rejects null at once, and
 * a bitmask records which primitive setters ran. build() checks that everything is present and
 * then calls the private constructor. equals, hashCode and toString all cover every property in
 * declaration order, so two entries with the same data behave as one in sets and maps.
 */
package app.tormera.core.ethernet.spoofing.db;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * Every field is final and is read only through its accessor. The lists are kept as the same
 * references the builder received; neither the builder nor the constructor copies them.
 */
final class AutoValue_NameResolutionSpoofingFindingEntry extends NameResolutionSpoofingFindingEntry {

    private final long id;
    private final UUID uuid;
    private final UUID organizationId;
    private final UUID tenantId;
    private final String responderMac;
    private final List<String> responderAddresses;
    private final List<String> protocols;
    private final List<String> names;
    private final int nameCount;
    private final long responseCount;
    private final long unicastCount;
    private final int victimCount;
    private final List<UUID> tapUuids;
    private final DateTime firstSeen;
    private final DateTime lastSeen;
    private final DateTime createdAt;
    private final DateTime updatedAt;

    /**
     * The constructor is private, so within this file only Builder.build() creates instances. It
     * assigns its arguments without checks and relies on build() having refused any null reference
     * property.
     */
    private AutoValue_NameResolutionSpoofingFindingEntry(
            long id,
            UUID uuid,
            UUID organizationId,
            UUID tenantId,
            String responderMac,
            List<String> responderAddresses,
            List<String> protocols,
            List<String> names,
            int nameCount,
            long responseCount,
            long unicastCount,
            int victimCount,
            List<UUID> tapUuids,
            DateTime firstSeen,
            DateTime lastSeen,
            DateTime createdAt,
            DateTime updatedAt) {
        this.id = id;
        this.uuid = uuid;
        this.organizationId = organizationId;
        this.tenantId = tenantId;
        this.responderMac = responderMac;
        this.responderAddresses = responderAddresses;
        this.protocols = protocols;
        this.names = names;
        this.nameCount = nameCount;
        this.responseCount = responseCount;
        this.unicastCount = unicastCount;
        this.victimCount = victimCount;
        this.tapUuids = tapUuids;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Each accessor returns its stored field unchanged. List accessors hand back the very list
     * objects that were given to the builder.
     */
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
    public String responderMac() {
        return responderMac;
    }

    @Override
    public List<String> responderAddresses() {
        return responderAddresses;
    }

    @Override
    public List<String> protocols() {
        return protocols;
    }

    @Override
    public List<String> names() {
        return names;
    }

    @Override
    public int nameCount() {
        return nameCount;
    }

    @Override
    public long responseCount() {
        return responseCount;
    }

    @Override
    public long unicastCount() {
        return unicastCount;
    }

    @Override
    public int victimCount() {
        return victimCount;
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

    /**
     * Prints every property in declaration order under the abstract type's name, with lists, UUIDs
     * and timestamps rendered by their own toString, e.g.
     * "NameResolutionSpoofingFindingEntry{id=5, uuid=..., ...}".
     */
    @Override
    public String toString() {
        return "NameResolutionSpoofingFindingEntry{"
                + "id=" + id + ", "
                + "uuid=" + uuid + ", "
                + "organizationId=" + organizationId + ", "
                + "tenantId=" + tenantId + ", "
                + "responderMac=" + responderMac + ", "
                + "responderAddresses=" + responderAddresses + ", "
                + "protocols=" + protocols + ", "
                + "names=" + names + ", "
                + "nameCount=" + nameCount + ", "
                + "responseCount=" + responseCount + ", "
                + "unicastCount=" + unicastCount + ", "
                + "victimCount=" + victimCount + ", "
                + "tapUuids=" + tapUuids + ", "
                + "firstSeen=" + firstSeen + ", "
                + "lastSeen=" + lastSeen + ", "
                + "createdAt=" + createdAt + ", "
                + "updatedAt=" + updatedAt
                + "}";
    }

    /**
     * Accepts any NameResolutionSpoofingFindingEntry, not only this class, and reads the other
     * side through its accessors, so another implementation with identical values counts as equal.
     * Primitives compare with ==, references with equals(), and lists compare element by element
     * in order.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        // The identity check skips all seventeen comparisons when an entry is compared with
        // itself.
        if (o == this) {
            return true;
        }
        if (o instanceof NameResolutionSpoofingFindingEntry) {
            NameResolutionSpoofingFindingEntry that = (NameResolutionSpoofingFindingEntry) o;
            // This side's fields need no null guards because build() never creates an instance
            // with a null reference property.
            return this.id == that.id()
                    && this.uuid.equals(that.uuid())
                    && this.organizationId.equals(that.organizationId())
                    && this.tenantId.equals(that.tenantId())
                    && this.responderMac.equals(that.responderMac())
                    && this.responderAddresses.equals(that.responderAddresses())
                    && this.protocols.equals(that.protocols())
                    && this.names.equals(that.names())
                    && this.nameCount == that.nameCount()
                    && this.responseCount == that.responseCount()
                    && this.unicastCount == that.unicastCount()
                    && this.victimCount == that.victimCount()
                    && this.tapUuids.equals(that.tapUuids())
                    && this.firstSeen.equals(that.firstSeen())
                    && this.lastSeen.equals(that.lastSeen())
                    && this.createdAt.equals(that.createdAt())
                    && this.updatedAt.equals(that.updatedAt());
        }
        // Null and objects of any other type fall through to false.
        return false;
    }

    /**
     * Mixes in every property that equals compares, in the same order, so equal entries always get
     * equal hashes. Each step multiplies the running value by 1000003 and XORs in one property's
     * hash, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        // Example with id = 5: 1 * 1000003 = 1000003, then 1000003 ^ 5 = 1000006 before the next
        // multiply.
        h$ *= 1000003;
        // A long is folded to an int by XORing its high 32 bits into the low 32. For id =
        // 4294967296 (1L << 32) that gives 1 ^ 4294967296, whose int cast is 1.
        h$ ^= (int) ((id >>> 32) ^ id);
        h$ *= 1000003;
        h$ ^= uuid.hashCode();
        h$ *= 1000003;
        h$ ^= organizationId.hashCode();
        h$ *= 1000003;
        h$ ^= tenantId.hashCode();
        h$ *= 1000003;
        h$ ^= responderMac.hashCode();
        h$ *= 1000003;
        h$ ^= responderAddresses.hashCode();
        h$ *= 1000003;
        h$ ^= protocols.hashCode();
        h$ *= 1000003;
        h$ ^= names.hashCode();
        h$ *= 1000003;
        // int properties are XORed in directly, with no folding.
        h$ ^= nameCount;
        h$ *= 1000003;
        h$ ^= (int) ((responseCount >>> 32) ^ responseCount);
        h$ *= 1000003;
        h$ ^= (int) ((unicastCount >>> 32) ^ unicastCount);
        h$ *= 1000003;
        h$ ^= victimCount;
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
     * Mutable collector for one entry. Each setter returns this for chaining and may be called
     * again to overwrite an earlier value. build() leaves the builder's state untouched, so it can
     * be called more than once.
     */
    static final class Builder extends NameResolutionSpoofingFindingEntry.Builder {
        /**
         * Primitive fields start at zero, which is also a legal value. Whether they were set is
         * therefore tracked in set$0 rather than by null.
         */
        private long id;
        /**
         * Reference fields stay null until their setter runs, so null here means unset.
         */
        private @Nullable UUID uuid;
        private @Nullable UUID organizationId;
        private @Nullable UUID tenantId;
        private @Nullable String responderMac;
        private @Nullable List<String> responderAddresses;
        private @Nullable List<String> protocols;
        private @Nullable List<String> names;
        private int nameCount;
        private long responseCount;
        private long unicastCount;
        private int victimCount;
        private @Nullable List<UUID> tapUuids;
        private @Nullable DateTime firstSeen;
        private @Nullable DateTime lastSeen;
        private @Nullable DateTime createdAt;
        private @Nullable DateTime updatedAt;
        /**
         * Bitmask of primitive properties that have been set: 1 id, 2 nameCount, 4 responseCount,
         * 8 unicastCount, 16 victimCount. All five together give 31.
         */
        private byte set$0;
        Builder() {
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder id(long id) {
            this.id = id;
            // ORing in the bit keeps it set when the setter is called again.
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder uuid(UUID uuid) {
            // Nulls are rejected here, at the setter. build() therefore sees null only for a
            // property whose setter was never called.
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder organizationId(UUID organizationId) {
            if (organizationId == null) {
                throw new NullPointerException("Null organizationId");
            }
            this.organizationId = organizationId;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder tenantId(UUID tenantId) {
            if (tenantId == null) {
                throw new NullPointerException("Null tenantId");
            }
            this.tenantId = tenantId;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder responderMac(String responderMac) {
            if (responderMac == null) {
                throw new NullPointerException("Null responderMac");
            }
            this.responderMac = responderMac;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder responderAddresses(List<String> responderAddresses) {
            if (responderAddresses == null) {
                throw new NullPointerException("Null responderAddresses");
            }
            this.responderAddresses = responderAddresses;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder protocols(List<String> protocols) {
            if (protocols == null) {
                throw new NullPointerException("Null protocols");
            }
            this.protocols = protocols;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder names(List<String> names) {
            if (names == null) {
                throw new NullPointerException("Null names");
            }
            this.names = names;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder nameCount(int nameCount) {
            this.nameCount = nameCount;
            set$0 |= (byte) 2;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder responseCount(long responseCount) {
            this.responseCount = responseCount;
            set$0 |= (byte) 4;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder unicastCount(long unicastCount) {
            this.unicastCount = unicastCount;
            set$0 |= (byte) 8;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder victimCount(int victimCount) {
            this.victimCount = victimCount;
            set$0 |= (byte) 16;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder tapUuids(List<UUID> tapUuids) {
            if (tapUuids == null) {
                throw new NullPointerException("Null tapUuids");
            }
            this.tapUuids = tapUuids;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder firstSeen(DateTime firstSeen) {
            if (firstSeen == null) {
                throw new NullPointerException("Null firstSeen");
            }
            this.firstSeen = firstSeen;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder lastSeen(DateTime lastSeen) {
            if (lastSeen == null) {
                throw new NullPointerException("Null lastSeen");
            }
            this.lastSeen = lastSeen;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder createdAt(DateTime createdAt) {
            if (createdAt == null) {
                throw new NullPointerException("Null createdAt");
            }
            this.createdAt = createdAt;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry.Builder updatedAt(DateTime updatedAt) {
            if (updatedAt == null) {
                throw new NullPointerException("Null updatedAt");
            }
            this.updatedAt = updatedAt;
            return this;
        }
        @Override
        public NameResolutionSpoofingFindingEntry build() {
            // Fails unless all five primitive bits are set and all twelve reference properties are
            // non-null. For example, setting only id and nameCount leaves set$0 = 3, which is not
            // 31.
            if (set$0 != 31
                    || uuid == null
                    || organizationId == null
                    || tenantId == null
                    || responderMac == null
                    || responderAddresses == null
                    || protocols == null
                    || names == null
                    || tapUuids == null
                    || firstSeen == null
                    || lastSeen == null
                    || createdAt == null
                    || updatedAt == null) {
                // Collects every missing property, not just the first, in declaration order with a
                // leading space each, e.g. "Missing required properties: responseCount
                // unicastCount victimCount tapUuids".
                StringBuilder missing = new StringBuilder();
                // Each bit test uses the same mask as its setter; a zero result means that setter
                // never ran.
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
                if (responderMac == null) {
                    missing.append(" responderMac");
                }
                if (responderAddresses == null) {
                    missing.append(" responderAddresses");
                }
                if (protocols == null) {
                    missing.append(" protocols");
                }
                if (names == null) {
                    missing.append(" names");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" nameCount");
                }
                if ((set$0 & 4) == 0) {
                    missing.append(" responseCount");
                }
                if ((set$0 & 8) == 0) {
                    missing.append(" unicastCount");
                }
                if ((set$0 & 16) == 0) {
                    missing.append(" victimCount");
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
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every value is known to be present at this point, so the private constructor
            // receives no nulls.
            return new AutoValue_NameResolutionSpoofingFindingEntry(
                    this.id,
                    this.uuid,
                    this.organizationId,
                    this.tenantId,
                    this.responderMac,
                    this.responderAddresses,
                    this.protocols,
                    this.names,
                    this.nameCount,
                    this.responseCount,
                    this.unicastCount,
                    this.victimCount,
                    this.tapUuids,
                    this.firstSeen,
                    this.lastSeen,
                    this.createdAt,
                    this.updatedAt);
        }
    }

}

/*
 * Holds one immutable record of a DHCP server: its identifiers, owner scope, MAC and IP address,
 * trust state, optional offered-parameter snapshots, four message counters, tap list and
 * timestamps. Entries are made only through the nested Builder, whose build() is the sole caller
 * of the private constructor and the only place required properties are checked. equals and
 * hashCode compare every property, and both treat the five nullable properties as equal when both
 * sides are null. The Builder keeps a bitmask so it can tell unset primitive properties from ones
 * set to zero or false.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Concrete value type behind DhcpSpoofingServerEntry; fields are final and assigned once, so an
 * instance never changes after build() returns, apart from whatever the tapUuids list itself
 * allows.
 */
final class AutoValue_DhcpSpoofingServerEntry extends DhcpSpoofingServerEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String mac;

  private final String address;

  /**
   * One of five nullable properties (with trustSource, baseline, baselineUpdatedAt and latest)
   * that build() never checks; each stays null unless its setter was called.
   */
  @Nullable
  private final String serverIdentifier;

  private final boolean trusted;

  @Nullable
  private final String trustSource;

  @Nullable
  private final DhcpOfferedParameters baseline;

  @Nullable
  private final DateTime baselineUpdatedAt;

  @Nullable
  private final DhcpOfferedParameters latest;

  private final long responseCount;

  private final long offerCount;

  private final long ackCount;

  private final long transactionCount;

  /**
   * Holds the same list reference the builder received, so equals and hashCode follow that list's
   * current contents rather than a snapshot.
   */
  private final List<UUID> tapUuids;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Does no null checks of its own; it relies on build() having already rejected missing required
   * properties.
   */
  private AutoValue_DhcpSpoofingServerEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String mac,
      String address,
      @Nullable String serverIdentifier,
      boolean trusted,
      @Nullable String trustSource,
      @Nullable DhcpOfferedParameters baseline,
      @Nullable DateTime baselineUpdatedAt,
      @Nullable DhcpOfferedParameters latest,
      long responseCount,
      long offerCount,
      long ackCount,
      long transactionCount,
      List<UUID> tapUuids,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.mac = mac;
    this.address = address;
    this.serverIdentifier = serverIdentifier;
    this.trusted = trusted;
    this.trustSource = trustSource;
    this.baseline = baseline;
    this.baselineUpdatedAt = baselineUpdatedAt;
    this.latest = latest;
    this.responseCount = responseCount;
    this.offerCount = offerCount;
    this.ackCount = ackCount;
    this.transactionCount = transactionCount;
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
  public String mac() {
    return mac;
  }

  @Override
  public String address() {
    return address;
  }

  @Nullable
  @Override
  public String serverIdentifier() {
    return serverIdentifier;
  }

  @Override
  public boolean trusted() {
    return trusted;
  }

  @Nullable
  @Override
  public String trustSource() {
    return trustSource;
  }

  @Nullable
  @Override
  public DhcpOfferedParameters baseline() {
    return baseline;
  }

  @Nullable
  @Override
  public DateTime baselineUpdatedAt() {
    return baselineUpdatedAt;
  }

  @Nullable
  @Override
  public DhcpOfferedParameters latest() {
    return latest;
  }

  @Override
  public long responseCount() {
    return responseCount;
  }

  @Override
  public long offerCount() {
    return offerCount;
  }

  @Override
  public long ackCount() {
    return ackCount;
  }

  @Override
  public long transactionCount() {
    return transactionCount;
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
    return "DhcpSpoofingServerEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "mac=" + mac + ", "
        + "address=" + address + ", "
        + "serverIdentifier=" + serverIdentifier + ", "
        + "trusted=" + trusted + ", "
        + "trustSource=" + trustSource + ", "
        + "baseline=" + baseline + ", "
        + "baselineUpdatedAt=" + baselineUpdatedAt + ", "
        + "latest=" + latest + ", "
        + "responseCount=" + responseCount + ", "
        + "offerCount=" + offerCount + ", "
        + "ackCount=" + ackCount + ", "
        + "transactionCount=" + transactionCount + ", "
        + "tapUuids=" + tapUuids + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Accepts any DhcpSpoofingServerEntry, not just this class, and reads the other side through its
   * accessors, so another implementation with equal property values compares equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DhcpSpoofingServerEntry) {
      DhcpSpoofingServerEntry that = (DhcpSpoofingServerEntry) o;
      // Compares the primitives with == and the object properties with equals(); the nullable ones
      // use the null-check form, so null matches only null.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.mac.equals(that.mac())
          && this.address.equals(that.address())
          && (this.serverIdentifier == null ? that.serverIdentifier() == null : this.serverIdentifier.equals(that.serverIdentifier()))
          && this.trusted == that.trusted()
          && (this.trustSource == null ? that.trustSource() == null : this.trustSource.equals(that.trustSource()))
          && (this.baseline == null ? that.baseline() == null : this.baseline.equals(that.baseline()))
          && (this.baselineUpdatedAt == null ? that.baselineUpdatedAt() == null : this.baselineUpdatedAt.equals(that.baselineUpdatedAt()))
          && (this.latest == null ? that.latest() == null : this.latest.equals(that.latest()))
          && this.responseCount == that.responseCount()
          && this.offerCount == that.offerCount()
          && this.ackCount == that.ackCount()
          && this.transactionCount == that.transactionCount()
          && this.tapUuids.equals(that.tapUuids())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  /**
   * Mixes the properties in the same order equals compares them, which keeps equal entries at
   * equal hash codes as long as both methods keep covering the same properties.
   */
  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and then XORs in one property's hash, so
    // the position of a property changes its effect on the result.
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high and low halves; for id = 5 the high half
    // is 0, so 5 is XORed in.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= uuid.hashCode();
    h *= 1000003;
    h ^= organizationId.hashCode();
    h *= 1000003;
    h ^= tenantId.hashCode();
    h *= 1000003;
    h ^= mac.hashCode();
    h *= 1000003;
    h ^= address.hashCode();
    h *= 1000003;
    // A null nullable property contributes 0 here, which matches equals treating two nulls as
    // equal.
    h ^= (serverIdentifier == null) ? 0 : serverIdentifier.hashCode();
    h *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
    h ^= trusted ? 1231 : 1237;
    h *= 1000003;
    h ^= (trustSource == null) ? 0 : trustSource.hashCode();
    h *= 1000003;
    h ^= (baseline == null) ? 0 : baseline.hashCode();
    h *= 1000003;
    h ^= (baselineUpdatedAt == null) ? 0 : baselineUpdatedAt.hashCode();
    h *= 1000003;
    h ^= (latest == null) ? 0 : latest.hashCode();
    h *= 1000003;
    h ^= (int) ((responseCount >>> 32) ^ responseCount);
    h *= 1000003;
    h ^= (int) ((offerCount >>> 32) ^ offerCount);
    h *= 1000003;
    h ^= (int) ((ackCount >>> 32) ^ ackCount);
    h *= 1000003;
    h ^= (int) ((transactionCount >>> 32) ^ transactionCount);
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
    return h;
  }

  /**
   * Collects properties through chained setters, each returning this; nothing is checked across
   * properties, and build() can be called more than once, each time making a new entry from the
   * current values.
   */
  static final class Builder extends DhcpSpoofingServerEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String mac;
    private @org.jspecify.annotations.Nullable String address;
    /**
     * The nullable properties have no bit in set$0 and need no setter call; left unset they reach
     * the entry as null.
     */
    private String serverIdentifier;
    private boolean trusted;
    private String trustSource;
    private DhcpOfferedParameters baseline;
    private DateTime baselineUpdatedAt;
    private DhcpOfferedParameters latest;
    private long responseCount;
    private long offerCount;
    private long ackCount;
    private long transactionCount;
    private @org.jspecify.annotations.Nullable List<UUID> tapUuids;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bitmask of which primitive properties have been set: 1 id, 2 trusted, 4 responseCount, 8
     * offerCount, 16 ackCount, 32 transactionCount. A zero or false value cannot show whether its
     * setter ran, so the bit records it.
     */
    private byte set$0;

    @Override
    public DhcpSpoofingServerEntry.Builder id(long id) {
      this.id = id;
      // Setting a bit with OR is idempotent, so calling the same setter twice keeps the mask
      // unchanged and the last value wins.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder uuid(UUID uuid) {
      // Required object properties fail here at once with a NullPointerException naming the
      // property, rather than later in build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }

    /**
     * Passing null is allowed and clears any value set before.
     */
    @Override
    public DhcpSpoofingServerEntry.Builder serverIdentifier(@Nullable String serverIdentifier) {
      this.serverIdentifier = serverIdentifier;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder trusted(boolean trusted) {
      this.trusted = trusted;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder trustSource(@Nullable String trustSource) {
      this.trustSource = trustSource;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder baseline(@Nullable DhcpOfferedParameters baseline) {
      this.baseline = baseline;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder baselineUpdatedAt(@Nullable DateTime baselineUpdatedAt) {
      this.baselineUpdatedAt = baselineUpdatedAt;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder latest(@Nullable DhcpOfferedParameters latest) {
      this.latest = latest;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder responseCount(long responseCount) {
      this.responseCount = responseCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder offerCount(long offerCount) {
      this.offerCount = offerCount;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder ackCount(long ackCount) {
      this.ackCount = ackCount;
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder transactionCount(long transactionCount) {
      this.transactionCount = transactionCount;
      set$0 |= (byte) 32;
      return this;
    }

    /**
     * The list is stored as given; an empty list passes, only null is rejected.
     */
    @Override
    public DhcpSpoofingServerEntry.Builder tapUuids(List<UUID> tapUuids) {
      if (tapUuids == null) {
        throw new NullPointerException("Null tapUuids");
      }
      this.tapUuids = tapUuids;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public DhcpSpoofingServerEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    /**
     * Checks that all six primitive bits are set and all ten required object properties are
     * non-null before creating the entry.
     */
    @Override
    public DhcpSpoofingServerEntry build() {
      // 63 is 1+2+4+8+16+32, all six primitive bits; for example, a builder given only id and
      // trusted has set$0 = 3 and fails this test.
      if (set$0 != 63
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.mac == null
          || this.address == null
          || this.tapUuids == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Lists every missing property, not just the first, in declaration order; for the set$0 =
        // 3 case with all objects set, the message is "Missing required properties: responseCount
        // offerCount ackCount transactionCount".
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.address == null) {
          missing.append(" address");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" trusted");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" responseCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" offerCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" ackCount");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" transactionCount");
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
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        // Each name was appended with a leading space, so the message reads with single spaces
        // after the colon.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Nullable properties that were never set are passed as null, which the accessors and equals
      // allow.
      return new AutoValue_DhcpSpoofingServerEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.mac,
          this.address,
          this.serverIdentifier,
          this.trusted,
          this.trustSource,
          this.baseline,
          this.baselineUpdatedAt,
          this.latest,
          this.responseCount,
          this.offerCount,
          this.ackCount,
          this.transactionCount,
          this.tapUuids,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}

/*
 * Holds one immutable finding for a single MAC within an organization and tenant. It carries a
 * list of DuplicateMacStack values, a stack count, a session count, a list of tap UUIDs, first and
 * last sighting times and record timestamps. The nested Builder gathers values through setters
 * that reject null at once. Its build method refuses to construct an instance until every
 * property, including the three primitives tracked in a bitmask, has been supplied. Equality,
 * hashing and toString cover all thirteen properties in declaration order.
 */
package app.tormera.core.assets.identity.db;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * Created only through Builder.build because the constructor is private; two entries are equal
 * when every property matches.
 */
final class AutoValue_DuplicateMacFindingEntry extends DuplicateMacFindingEntry {

  private final long id;
  private final UUID uuid;
  private final UUID organizationId;
  private final UUID tenantId;
  private final String mac;
  private final List<DuplicateMacStack> stacks;
  /**
   * Stored as supplied; nothing here derives it from stacks or checks that it equals
   * stacks.size().
   */
  private final int stackCount;
  /**
   * A long, unlike stackCount, so equals compares it with == and hashCode folds its two 32-bit
   * halves.
   */
  private final long sessionCount;
  /**
   * Order matters in equals because List.equals compares position by position, so the same taps in
   * a different order make two entries unequal.
   */
  private final List<UUID> tapUuids;
  private final DateTime firstSeen;
  private final DateTime lastSeen;
  private final DateTime createdAt;
  private final DateTime updatedAt;

  /**
   * Assigns without checks; Builder.build has already guaranteed non-null references and set
   * primitives.
   */
  private AutoValue_DuplicateMacFindingEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String mac,
      List<DuplicateMacStack> stacks,
      int stackCount,
      long sessionCount,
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
    this.stacks = stacks;
    this.stackCount = stackCount;
    this.sessionCount = sessionCount;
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
  public List<DuplicateMacStack> stacks() {
    return stacks;
  }

  @Override
  public int stackCount() {
    return stackCount;
  }

  @Override
  public long sessionCount() {
    return sessionCount;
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
    // Shows stacks and tapUuids through their list toString, so large lists produce long output.
    return "DuplicateMacFindingEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "mac=" + mac + ", "
        + "stacks=" + stacks + ", "
        + "stackCount=" + stackCount + ", "
        + "sessionCount=" + sessionCount + ", "
        + "tapUuids=" + tapUuids + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any DuplicateMacFindingEntry through its accessors, so another
    // implementation with matching values is equal to this one.
    if (o instanceof DuplicateMacFindingEntry) {
      DuplicateMacFindingEntry that = (DuplicateMacFindingEntry) o;
      // mac is compared with String.equals and is therefore case-sensitive; firstSeen and lastSeen
      // use DateTime.equals, which also compares chronology and zone, so the same instant in two
      // zones is unequal.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.mac.equals(that.mac())
          && this.stacks.equals(that.stacks())
          && this.stackCount == that.stackCount()
          && this.sessionCount == that.sessionCount()
          && this.tapUuids.equals(that.tapUuids())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each property in order by multiplying by 1000003 and XORing its hash, covering the
    // same fields equals compares so equal entries hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= stacks.hashCode();
    h$ *= 1000003;
    h$ ^= stackCount;
    h$ *= 1000003;
    // Folds sessionCount the same way as id; for 0x200000005 the high half 2 XOR the low half 5
    // gives 7.
    h$ ^= (int) ((sessionCount >>> 32) ^ sessionCount);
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
   * Setters return this for chaining; repeated calls overwrite the earlier value.
   */
  static final class Builder extends DuplicateMacFindingEntry.Builder {
    private long id;
    private @Nullable UUID uuid;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    private @Nullable String mac;
    private @Nullable List<DuplicateMacStack> stacks;
    private int stackCount;
    private long sessionCount;
    private @Nullable List<UUID> tapUuids;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    private @Nullable DateTime createdAt;
    private @Nullable DateTime updatedAt;
    /**
     * Bits 1, 2 and 4 mark id, stackCount and sessionCount as set, since their zero defaults
     * cannot signal absence.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public DuplicateMacFindingEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder uuid(UUID uuid) {
      // Rejects null immediately with a NullPointerException naming the property, so a bad value
      // surfaces where it is set rather than in build.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder stacks(List<DuplicateMacStack> stacks) {
      // Only null is refused; an empty stacks list is accepted here and by build.
      if (stacks == null) {
        throw new NullPointerException("Null stacks");
      }
      this.stacks = stacks;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder stackCount(int stackCount) {
      this.stackCount = stackCount;
      // Sets bit 2 even for 0, so an explicit stackCount(0) satisfies build.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder sessionCount(long sessionCount) {
      this.sessionCount = sessionCount;
      // Sets bit 4; together with bits 1 and 2 this makes set$0 equal 7, the value build requires.
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder tapUuids(List<UUID> tapUuids) {
      if (tapUuids == null) {
        throw new NullPointerException("Null tapUuids");
      }
      this.tapUuids = tapUuids;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public DuplicateMacFindingEntry build() {
      // Proceeds only when set$0 equals 7, meaning all three primitive bits are set, and no
      // reference property is null; any other state falls into the reporting branch.
      if (set$0 != 7
          || uuid == null
          || organizationId == null
          || tenantId == null
          || mac == null
          || stacks == null
          || tapUuids == null
          || firstSeen == null
          || lastSeen == null
          || createdAt == null
          || updatedAt == null) {
        // Collects every missing name in declaration order; a builder that set everything except
        // sessionCount and tapUuids has set$0 of 3 and fails with "Missing required properties:
        // sessionCount tapUuids".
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
        if (mac == null) {
          missing.append(" mac");
        }
        if (stacks == null) {
          missing.append(" stacks");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" stackCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sessionCount");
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
        // An IllegalStateException here, unlike the setters' NullPointerException, marks an
        // incomplete builder rather than a bad argument.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current references on; the builder keeps its values and can be reused
      // afterwards to build further entries.
      return new AutoValue_DuplicateMacFindingEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.mac,
          this.stacks,
          this.stackCount,
          this.sessionCount,
          this.tapUuids,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}

/*
 * Holds one record of nineteen properties and assembles it through a nested builder: an id, three
 * UUIDs, three strings, five counters, three lists and four DateTime values. Callers set each
 * property on the Builder and then call build(), which refuses to proceed if any property was
 * never set. The private constructor is reached only from build(), so every instance holds
 * non-null references. equals, hashCode and toString walk the same nineteen properties in
 * declaration order. equals reads the other object only through its accessors, so it can compare
 * against any DnsSpoofingFindingEntry.
 */
package app.tormera.core.ethernet.spoofing.db;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * All fields are final and set once in the constructor, but the three lists are kept as the
 * references the builder received; if such a list is mutable and the caller changes it later, what
 * this object reports, compares and hashes changes with it.
 */
final class AutoValue_DnsSpoofingFindingEntry extends DnsSpoofingFindingEntry {

  private final long id;
  private final UUID uuid;
  private final UUID organizationId;
  private final UUID tenantId;
  private final String serverAddress;
  private final String spooferMac;
  private final String ownerMac;
  private final long forgedCount;
  private final long wonCount;
  private final long unansweredCount;
  private final List<String> names;
  /**
   * Stored independently of names; nothing here checks that it equals names.size(), and both
   * values take part in equals and hashCode.
   */
  private final int nameCount;
  private final List<String> answers;
  private final int victimCount;
  private final List<UUID> tapUuids;
  private final DateTime firstSeen;
  private final DateTime lastSeen;
  private final DateTime createdAt;
  private final DateTime updatedAt;

  /**
   * Performs no null or presence checks of its own because build() has already rejected every
   * missing reference and every unset primitive before calling it.
   */
  private AutoValue_DnsSpoofingFindingEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String serverAddress,
      String spooferMac,
      String ownerMac,
      long forgedCount,
      long wonCount,
      long unansweredCount,
      List<String> names,
      int nameCount,
      List<String> answers,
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
    this.serverAddress = serverAddress;
    this.spooferMac = spooferMac;
    this.ownerMac = ownerMac;
    this.forgedCount = forgedCount;
    this.wonCount = wonCount;
    this.unansweredCount = unansweredCount;
    this.names = names;
    this.nameCount = nameCount;
    this.answers = answers;
    this.victimCount = victimCount;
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
  public String serverAddress() {
    return serverAddress;
  }

  @Override
  public String spooferMac() {
    return spooferMac;
  }

  @Override
  public String ownerMac() {
    return ownerMac;
  }

  @Override
  public long forgedCount() {
    return forgedCount;
  }

  @Override
  public long wonCount() {
    return wonCount;
  }

  @Override
  public long unansweredCount() {
    return unansweredCount;
  }

  /**
   * Returns the list instance held in the field, not a copy.
   */
  @Override
  public List<String> names() {
    return names;
  }

  @Override
  public int nameCount() {
    return nameCount;
  }

  @Override
  public List<String> answers() {
    return answers;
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

  @Override
  public String toString() {
    // Renders every property as name=value in declaration order; lists, UUIDs and DateTime values
    // appear through their own toString.
    return "DnsSpoofingFindingEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "serverAddress=" + serverAddress + ", "
        + "spooferMac=" + spooferMac + ", "
        + "ownerMac=" + ownerMac + ", "
        + "forgedCount=" + forgedCount + ", "
        + "wonCount=" + wonCount + ", "
        + "unansweredCount=" + unansweredCount + ", "
        + "names=" + names + ", "
        + "nameCount=" + nameCount + ", "
        + "answers=" + answers + ", "
        + "victimCount=" + victimCount + ", "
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
    // Testing against the abstract type rather than this class lets an entry equal any other
    // DnsSpoofingFindingEntry with the same property values; a null argument fails instanceof and
    // falls through to false.
    if (o instanceof DnsSpoofingFindingEntry) {
      DnsSpoofingFindingEntry that = (DnsSpoofingFindingEntry) o;
      // Primitives are compared with == and references with equals, with no null guards because
      // build() guarantees non-null fields on this side; list equality is element by element in
      // order, so the same names in a different order make two entries unequal.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.serverAddress.equals(that.serverAddress())
          && this.spooferMac.equals(that.spooferMac())
          && this.ownerMac.equals(that.ownerMac())
          && this.forgedCount == that.forgedCount()
          && this.wonCount == that.wonCount()
          && this.unansweredCount == that.unansweredCount()
          && this.names.equals(that.names())
          && this.nameCount == that.nameCount()
          && this.answers.equals(that.answers())
          && this.victimCount == that.victimCount()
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
    // Combines properties in the same order equals compares them: each step multiplies the running
    // value by 1000003 and then XORs in the next property's hash, so entries that are equal always
    // produce the same hash.
    int h$ = 1;
    h$ *= 1000003;
    // A long is folded to an int by XORing its high 32 bits into its low 32 bits; for id = 5 this
    // gives 5, and for id = 4294967296 (only bit 32 set) it gives 1.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= serverAddress.hashCode();
    h$ *= 1000003;
    h$ ^= spooferMac.hashCode();
    h$ *= 1000003;
    h$ ^= ownerMac.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((forgedCount >>> 32) ^ forgedCount);
    h$ *= 1000003;
    h$ ^= (int) ((wonCount >>> 32) ^ wonCount);
    h$ *= 1000003;
    h$ ^= (int) ((unansweredCount >>> 32) ^ unansweredCount);
    h$ *= 1000003;
    h$ ^= names.hashCode();
    h$ *= 1000003;
    h$ ^= nameCount;
    h$ *= 1000003;
    h$ ^= answers.hashCode();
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
   * Setters overwrite any earlier value and return this for chaining; build() can be called more
   * than once, each call producing a new entry from the builder's current values and sharing its
   * current list references.
   */
  static final class Builder extends DnsSpoofingFindingEntry.Builder {
    private long id;
    private @Nullable UUID uuid;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    private @Nullable String serverAddress;
    private @Nullable String spooferMac;
    private @Nullable String ownerMac;
    private long forgedCount;
    private long wonCount;
    private long unansweredCount;
    private @Nullable List<String> names;
    private int nameCount;
    private @Nullable List<String> answers;
    private int victimCount;
    private @Nullable List<UUID> tapUuids;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    private @Nullable DateTime createdAt;
    private @Nullable DateTime updatedAt;
    /**
     * Records which primitive setters have run, because a long or int field cannot signal "unset"
     * with null: id is bit 1, forgedCount 2, wonCount 4, unansweredCount 8, nameCount 16 and
     * victimCount 32, so all six set gives 63.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DnsSpoofingFindingEntry.Builder id(long id) {
      this.id = id;
      // OR-ing keeps bits from earlier setters, so calling id() twice leaves the mask unchanged
      // after the first call.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder uuid(UUID uuid) {
      // Reference setters reject null at once with a NullPointerException naming the property; a
      // null therefore never enters these fields through a setter, and the null checks in build()
      // catch only properties that were never set.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder serverAddress(String serverAddress) {
      if (serverAddress == null) {
        throw new NullPointerException("Null serverAddress");
      }
      this.serverAddress = serverAddress;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder spooferMac(String spooferMac) {
      if (spooferMac == null) {
        throw new NullPointerException("Null spooferMac");
      }
      this.spooferMac = spooferMac;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder ownerMac(String ownerMac) {
      if (ownerMac == null) {
        throw new NullPointerException("Null ownerMac");
      }
      this.ownerMac = ownerMac;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder forgedCount(long forgedCount) {
      this.forgedCount = forgedCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder wonCount(long wonCount) {
      this.wonCount = wonCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder unansweredCount(long unansweredCount) {
      this.unansweredCount = unansweredCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder names(List<String> names) {
      if (names == null) {
        throw new NullPointerException("Null names");
      }
      this.names = names;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder nameCount(int nameCount) {
      this.nameCount = nameCount;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder answers(List<String> answers) {
      if (answers == null) {
        throw new NullPointerException("Null answers");
      }
      this.answers = answers;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder victimCount(int victimCount) {
      this.victimCount = victimCount;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder tapUuids(List<UUID> tapUuids) {
      if (tapUuids == null) {
        throw new NullPointerException("Null tapUuids");
      }
      this.tapUuids = tapUuids;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public DnsSpoofingFindingEntry build() {
      // Proceeds to construction only when all six primitive bits are present and all thirteen
      // reference fields are non-null; for example, setting everything except victimCount leaves
      // set$0 at 31, not 63, and the check fails.
      if (set$0 != 63
          || uuid == null
          || organizationId == null
          || tenantId == null
          || serverAddress == null
          || spooferMac == null
          || ownerMac == null
          || names == null
          || answers == null
          || tapUuids == null
          || firstSeen == null
          || lastSeen == null
          || createdAt == null
          || updatedAt == null) {
        // Collects every missing property rather than stopping at the first, checking them in
        // declaration order so the message lists them in that order.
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
        if (serverAddress == null) {
          missing.append(" serverAddress");
        }
        if (spooferMac == null) {
          missing.append(" spooferMac");
        }
        if (ownerMac == null) {
          missing.append(" ownerMac");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" forgedCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" wonCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" unansweredCount");
        }
        if (names == null) {
          missing.append(" names");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" nameCount");
        }
        if (answers == null) {
          missing.append(" answers");
        }
        if ((set$0 & 32) == 0) {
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
        // Each name is appended with a leading space, so with uuid and victimCount never set the
        // message reads "Missing required properties: uuid victimCount".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its state after this call, so later setter calls affect only entries
      // built afterwards.
      return new AutoValue_DnsSpoofingFindingEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.serverAddress,
          this.spooferMac,
          this.ownerMac,
          this.forgedCount,
          this.wonCount,
          this.unansweredCount,
          this.names,
          this.nameCount,
          this.answers,
          this.victimCount,
          this.tapUuids,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}

/*
 * Holds one immutable exclusion record with seventeen properties and builds it through a nested
 * builder that checks required values before construction. The builder collects values in mutable
 * fields and tracks in a bit mask which of the three primitive properties were set. build() either
 * throws an exception listing every missing property or passes all the fields to the private
 * constructor. The finished object exposes the values through accessors, and its equality and
 * hashing cover all seventeen properties, so two entries with the same values can stand in for
 * each other as map keys or set members.
 */
package app.tormera.core.ethernet.spoofing.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Package-private and final, so code outside this package sees instances only as
 * SpoofingExclusionEntry; every field is final and assigned once in the constructor.
 */
final class AutoValue_SpoofingExclusionEntry extends SpoofingExclusionEntry {

  /**
   * id, enabled and matchCount are primitives, so the builder cannot detect a missing one through
   * null and records them in its bit mask instead.
   */
  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String name;

  /**
   * Fields marked nullable may hold null in a built entry; the unmarked reference fields cannot,
   * because build() refuses to construct an entry while any of them is null.
   */
  private final @Nullable String description;

  private final boolean enabled;

  /**
   * Holds whatever list reference was handed to the builder, so equals, hashCode and toString read
   * that list's contents at the moment they are called.
   */
  private final @Nullable List<String> types;

  private final @Nullable String addressCidr;

  private final @Nullable String mac;

  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final @Nullable UUID createdByUserId;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Performs no checks of its own; Builder.build() is the only caller shown, and it runs only
   * after confirming that every required value is present.
   */
  private AutoValue_SpoofingExclusionEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String name,
      @Nullable String description,
      boolean enabled,
      @Nullable List<String> types,
      @Nullable String addressCidr,
      @Nullable String mac,
      long matchCount,
      @Nullable DateTime lastMatchedAt,
      @Nullable UUID createdByUserId,
      @Nullable String createdByName,
      @Nullable String createdByEmail,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    this.types = types;
    this.addressCidr = addressCidr;
    this.mac = mac;
    this.matchCount = matchCount;
    this.lastMatchedAt = lastMatchedAt;
    this.createdByUserId = createdByUserId;
    this.createdByName = createdByName;
    this.createdByEmail = createdByEmail;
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
  public String name() {
    return name;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  @Override
  public boolean enabled() {
    return enabled;
  }

  @Override
  public @Nullable List<String> types() {
    return types;
  }

  @Override
  public @Nullable String addressCidr() {
    return addressCidr;
  }

  @Override
  public @Nullable String mac() {
    return mac;
  }

  @Override
  public long matchCount() {
    return matchCount;
  }

  @Override
  public @Nullable DateTime lastMatchedAt() {
    return lastMatchedAt;
  }

  @Override
  public @Nullable UUID createdByUserId() {
    return createdByUserId;
  }

  @Override
  public @Nullable String createdByName() {
    return createdByName;
  }

  @Override
  public @Nullable String createdByEmail() {
    return createdByEmail;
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
    // Prints every property in declaration order; a null nullable property is printed as the text
    // null, e.g. description=null.
    return "SpoofingExclusionEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "types=" + types + ", "
        + "addressCidr=" + addressCidr + ", "
        + "mac=" + mac + ", "
        + "matchCount=" + matchCount + ", "
        + "lastMatchedAt=" + lastMatchedAt + ", "
        + "createdByUserId=" + createdByUserId + ", "
        + "createdByName=" + createdByName + ", "
        + "createdByEmail=" + createdByEmail + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Accepts any SpoofingExclusionEntry, not just this class, and reads the other object through
   * its accessors, so another subclass holding the same values compares equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SpoofingExclusionEntry) {
      SpoofingExclusionEntry that = (SpoofingExclusionEntry) o;
      // Primitives compare with ==, and required references call equals directly because they are
      // never null here; for nullable properties two nulls count as equal and a single null as
      // unequal.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && (this.types == null ? that.types() == null : this.types.equals(that.types()))
          && (this.addressCidr == null ? that.addressCidr() == null : this.addressCidr.equals(that.addressCidr()))
          && (this.mac == null ? that.mac() == null : this.mac.equals(that.mac()))
          && this.matchCount == that.matchCount()
          && (this.lastMatchedAt == null ? that.lastMatchedAt() == null : this.lastMatchedAt.equals(that.lastMatchedAt()))
          && (this.createdByUserId == null ? that.createdByUserId() == null : this.createdByUserId.equals(that.createdByUserId()))
          && (this.createdByName == null ? that.createdByName() == null : this.createdByName.equals(that.createdByName()))
          && (this.createdByEmail == null ? that.createdByEmail() == null : this.createdByEmail.equals(that.createdByEmail()))
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  /**
   * Starts at 1 and, for each property in the same order as equals, multiplies by 1000003 and XORs
   * in that property's hash, so equal entries always produce equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds a long into an int by XOR-ing its high and low 32 bits; for id 5 the high half is 0,
    // so the result is 5.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // A null nullable property contributes 0 before the next multiplication.
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
    h$ ^= enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (types == null) ? 0 : types.hashCode();
    h$ *= 1000003;
    h$ ^= (addressCidr == null) ? 0 : addressCidr.hashCode();
    h$ *= 1000003;
    h$ ^= (mac == null) ? 0 : mac.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((matchCount >>> 32) ^ matchCount);
    h$ *= 1000003;
    h$ ^= (lastMatchedAt == null) ? 0 : lastMatchedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (createdByUserId == null) ? 0 : createdByUserId.hashCode();
    h$ *= 1000003;
    h$ ^= (createdByName == null) ? 0 : createdByName.hashCode();
    h$ *= 1000003;
    h$ ^= (createdByEmail == null) ? 0 : createdByEmail.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

  /**
   * Holds no locks and can build more than once; each build() call creates a new entry from the
   * field values as they stand at that moment.
   */
  static final class Builder extends SpoofingExclusionEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String name;
    private @Nullable String description;
    private boolean enabled;
    private @Nullable List<String> types;
    private @Nullable String addressCidr;
    private @Nullable String mac;
    private long matchCount;
    private @Nullable DateTime lastMatchedAt;
    private @Nullable UUID createdByUserId;
    private @Nullable String createdByName;
    private @Nullable String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit mask of the primitive setters that have run: 1 for id, 2 for enabled, 4 for matchCount,
     * so 7 means all three were set.
     */
    private byte set$0;

    @Override
    public SpoofingExclusionEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder uuid(UUID uuid) {
      // Required reference setters reject null immediately with a NullPointerException naming the
      // property, rather than leaving the failure to build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder description(@Nullable String description) {
      // Optional setters accept null; never calling one has the same effect, because the field
      // starts out as null.
      this.description = description;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder types(@Nullable List<String> types) {
      this.types = types;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder addressCidr(@Nullable String addressCidr) {
      this.addressCidr = addressCidr;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder mac(@Nullable String mac) {
      this.mac = mac;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder matchCount(long matchCount) {
      // Passing 0 still sets the bit, so an explicit zero count is distinguished from never
      // calling this setter.
      this.matchCount = matchCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder lastMatchedAt(@Nullable DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder createdByUserId(@Nullable UUID createdByUserId) {
      this.createdByUserId = createdByUserId;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder createdByName(@Nullable String createdByName) {
      this.createdByName = createdByName;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder createdByEmail(@Nullable String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public SpoofingExclusionEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public SpoofingExclusionEntry build() {
      // Any missing primitive bit or any null required reference sends control to the error path;
      // otherwise the entry is constructed.
      if (set$0 != 7
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.name == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Collects every missing property instead of stopping at the first one. For example, if
        // everything is set except name and matchCount, set$0 is 3 and the message reads Missing
        // required properties: name matchCount.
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
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" enabled");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" matchCount");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the fields exactly as they stand, so nullable properties that were never set arrive
      // as null.
      return new AutoValue_SpoofingExclusionEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.name,
          this.description,
          this.enabled,
          this.types,
          this.addressCidr,
          this.mac,
          this.matchCount,
          this.lastMatchedAt,
          this.createdByUserId,
          this.createdByName,
          this.createdByEmail,
          this.createdAt,
          this.updatedAt);
    }
  }

}

/*
 * Concrete immutable implementation of AssetIdentityExclusionEntry, handed out by
 * AssetIdentityExclusionEntry.builder() through its nested Builder. The Builder setters reject
 * null for required object properties at once. build() then checks that every required property
 * was supplied, and only after that calls the private constructor. The resulting object returns
 * its fields through the abstract accessors and defines value-based toString, equals and hashCode
 * over all sixteen properties.
 */
package app.tormera.core.assets.identity.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Final and package-private, so code outside this package reaches instances only through the
 * abstract type.
 */
final class AutoValue_AssetIdentityExclusionEntry extends AssetIdentityExclusionEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String name;

  private final @Nullable String description;

  private final boolean enabled;

  private final List<String> types;

  private final String mac;

  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final @Nullable UUID createdByUserId;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private: only Builder.build() calls it, after its checks, so the constructor assigns values
   * without validating them.
   */
  private AutoValue_AssetIdentityExclusionEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String name,
      @Nullable String description,
      boolean enabled,
      List<String> types,
      String mac,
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
    // The list reference is stored as given. Later changes to that list show through types(),
    // equals and hashCode.
    this.types = types;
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
  public List<String> types() {
    return types;
  }

  @Override
  public String mac() {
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
    // Lists all sixteen properties in declaration order; null optional values print as "null".
    return "AssetIdentityExclusionEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "types=" + types + ", "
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

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AssetIdentityExclusionEntry and compares through its accessors. Another
    // implementation holding the same values therefore compares equal.
    if (o instanceof AssetIdentityExclusionEntry) {
      AssetIdentityExclusionEntry that = (AssetIdentityExclusionEntry) o;
      // Required fields use equals directly because build() guaranteed they are non-null. The five
      // nullable fields match when both are null or equal by value. Joda DateTime equality also
      // compares chronology, including the zone, so the same instant held in two different zones
      // is not equal.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && this.types.equals(that.types())
          && this.mac.equals(that.mac())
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

  @Override
  public int hashCode() {
    // Folds each property in declaration order: multiply by the prime 1000003, then XOR in the
    // property's hash, so reordering properties changes the result.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode does.
    // For example, id 1 gives 1 and id 2^32 also gives 1.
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
    // A null optional property contributes 0, consistent with equals treating two nulls as equal.
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    // Same constants as Boolean.hashCode: 1231 for true, 1237 for false.
    h$ ^= enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= types.hashCode();
    h$ *= 1000003;
    h$ ^= mac.hashCode();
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
   * Mutable, unsynchronized collector of property values. build() may be called more than once,
   * and each call captures the current values, sharing the same types list reference.
   */
  static final class Builder extends AssetIdentityExclusionEntry.Builder {
    /**
     * Primitives have no null to mark them as unset, so whether they were set is tracked in set$0.
     */
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * Optional properties have no null check anywhere in the builder and may stay null.
     */
    private String description;
    private boolean enabled;
    private @org.jspecify.annotations.Nullable List<String> types;
    private @org.jspecify.annotations.Nullable String mac;
    private long matchCount;
    private DateTime lastMatchedAt;
    private UUID createdByUserId;
    private String createdByName;
    private String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit mask of the primitive setters that were called: 1 for id, 2 for enabled, 4 for
     * matchCount. All three together give 7.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetIdentityExclusionEntry.Builder id(long id) {
      this.id = id;
      // Marks id as set even when the value is 0, so an explicit zero passes build().
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder uuid(UUID uuid) {
      // Required object properties fail fast here with a NullPointerException naming the property,
      // rather than failing later at build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * No check, because description is nullable.
     */
    @Override
    public AssetIdentityExclusionEntry.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder types(List<String> types) {
      if (types == null) {
        throw new NullPointerException("Null types");
      }
      this.types = types;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder lastMatchedAt(DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder createdByUserId(UUID createdByUserId) {
      this.createdByUserId = createdByUserId;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder createdByName(String createdByName) {
      this.createdByName = createdByName;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder createdByEmail(String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public AssetIdentityExclusionEntry build() {
      // One combined test that all three bits are set and every required reference is non-null.
      // The detailed message is built only when this test fails.
      if (set$0 != 7
          || uuid == null
          || organizationId == null
          || tenantId == null
          || name == null
          || types == null
          || mac == null
          || createdAt == null
          || updatedAt == null) {
        // Collects every missing property, not just the first. For example, a builder with only
        // name and mac set reports " id uuid organizationId tenantId enabled types matchCount
        // createdAt updatedAt".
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
        if (name == null) {
          missing.append(" name");
        }
        // Bit 2 covers enabled, so an explicit false still counts as set.
        if ((set$0 & 2) == 0) {
          missing.append(" enabled");
        }
        if (types == null) {
          missing.append(" types");
        }
        if (mac == null) {
          missing.append(" mac");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" matchCount");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        if (updatedAt == null) {
          missing.append(" updatedAt");
        }
        // IllegalStateException here, unlike the setters' NullPointerException, signals a property
        // that was never set rather than a null passed in.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the values in constructor order; the optional ones may be null here.
      return new AutoValue_AssetIdentityExclusionEntry(
          id,
          uuid,
          organizationId,
          tenantId,
          name,
          description,
          enabled,
          types,
          mac,
          matchCount,
          lastMatchedAt,
          createdByUserId,
          createdByName,
          createdByEmail,
          createdAt,
          updatedAt);
    }
  }

}

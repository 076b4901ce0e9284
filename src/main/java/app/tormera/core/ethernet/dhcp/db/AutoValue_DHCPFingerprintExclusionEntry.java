/*
 * Holds one immutable DHCP fingerprint exclusion record and the builder that assembles it. Values
 * flow from the builder's setters into private fields, and build() is the only path to the private
 * constructor, so every instance has passed the required-property checks. Reference properties
 * without @Nullable are rejected as soon as a setter receives null, and checked again at build
 * time in case they were never set. The three primitives id, enabled and matchCount are tracked in
 * a bitmask instead, because a primitive has no null to signal absence. equals, hashCode and
 * toString all cover the same sixteen properties, so equal objects always have equal hash codes.
 */
package app.tormera.core.ethernet.dhcp.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Package-private and final: callers reach it only through DHCPFingerprintExclusionEntry.builder()
 * or create(), and see it only as the abstract type.
 */
final class AutoValue_DHCPFingerprintExclusionEntry extends DHCPFingerprintExclusionEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String name;

  /**
   * Null when the entry has no description, as lastMatchedAt and the three createdBy fields may
   * be. equals, hashCode and toString all handle these null-aware.
   */
  private final @Nullable String description;

  private final boolean enabled;

  private final String mac;

  /**
   * Holds the same list reference the builder received, so later changes a caller makes to that
   * list show through transactionTypes() and shift equals and hashCode.
   */
  private final List<String> transactionTypes;

  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final @Nullable UUID createdByUserId;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Called only from Builder.build() after every required property has been confirmed, which is
   * why the constructor itself does no checking.
   */
  private AutoValue_DHCPFingerprintExclusionEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String name,
      @Nullable String description,
      boolean enabled,
      String mac,
      List<String> transactionTypes,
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
    this.mac = mac;
    this.transactionTypes = transactionTypes;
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

  @Nullable
  @Override
  public String description() {
    return description;
  }

  @Override
  public boolean enabled() {
    return enabled;
  }

  @Override
  public String mac() {
    return mac;
  }

  @Override
  public List<String> transactionTypes() {
    return transactionTypes;
  }

  @Override
  public long matchCount() {
    return matchCount;
  }

  @Nullable
  @Override
  public DateTime lastMatchedAt() {
    return lastMatchedAt;
  }

  @Nullable
  @Override
  public UUID createdByUserId() {
    return createdByUserId;
  }

  @Nullable
  @Override
  public String createdByName() {
    return createdByName;
  }

  @Nullable
  @Override
  public String createdByEmail() {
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

  /**
   * Prints every property, including createdByName and createdByEmail, so anything that logs an
   * entry carries those values; a null field prints as the text null.
   */
  @Override
  public String toString() {
    return "DHCPFingerprintExclusionEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "mac=" + mac + ", "
        + "transactionTypes=" + transactionTypes + ", "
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
   * Accepts any DHCPFingerprintExclusionEntry, not just this class, and reads the other side
   * through its accessors. Primitives compare with ==, nullable fields match when both are null,
   * and the rest use equals. Example: two entries that differ only in matchCount, 3 against 4, are
   * unequal.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DHCPFingerprintExclusionEntry) {
      DHCPFingerprintExclusionEntry that = (DHCPFingerprintExclusionEntry) o;
      return (this.id == that.id())
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && this.mac.equals(that.mac())
          && this.transactionTypes.equals(that.transactionTypes())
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
   * Mixes in exactly the fields equals compares, in the same order, so equal entries always hash
   * alike. Each step multiplies the running value by 1000003 and XORs in the next field's hash;
   * starting from h = 1, the first step leaves h = 1000003 before id is folded in.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high half onto its low half, as Long.hashCode
    // does; id = 5 yields 5, and id = 2^32 yields 1.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= uuid.hashCode();
    h *= 1000003;
    h ^= organizationId.hashCode();
    h *= 1000003;
    h ^= tenantId.hashCode();
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    // A null description contributes 0, which matches equals treating two nulls as equal.
    h ^= (description == null) ? 0 : description.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= enabled ? 1231 : 1237;
    h *= 1000003;
    h ^= mac.hashCode();
    h *= 1000003;
    h ^= transactionTypes.hashCode();
    h *= 1000003;
    h ^= (int) ((matchCount >>> 32) ^ matchCount);
    h *= 1000003;
    h ^= (lastMatchedAt == null) ? 0 : lastMatchedAt.hashCode();
    h *= 1000003;
    h ^= (createdByUserId == null) ? 0 : createdByUserId.hashCode();
    h *= 1000003;
    h ^= (createdByName == null) ? 0 : createdByName.hashCode();
    h *= 1000003;
    h ^= (createdByEmail == null) ? 0 : createdByEmail.hashCode();
    h *= 1000003;
    h ^= createdAt.hashCode();
    h *= 1000003;
    h ^= updatedAt.hashCode();
    return h;
  }

  /**
   * A mutable collector whose setters each return this for chaining; setting a property twice
   * keeps the last value, and only build() produces an entry.
   */
  static final class Builder extends DHCPFingerprintExclusionEntry.Builder {
    private long id;
    private @Nullable UUID uuid;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    private @Nullable String name;
    /**
     * description and the lastMatchedAt and createdBy fields can stay unset; they default to null
     * and pass straight through to the entry.
     */
    private String description;
    private boolean enabled;
    private @Nullable String mac;
    private @Nullable List<String> transactionTypes;
    private long matchCount;
    private DateTime lastMatchedAt;
    private UUID createdByUserId;
    private String createdByName;
    private String createdByEmail;
    private @Nullable DateTime createdAt;
    private @Nullable DateTime updatedAt;
    /**
     * Bitmask of the primitive properties that have been set: 1 for id, 2 for enabled and 4 for
     * matchCount. Primitives default to 0 or false, so without it build() could not tell an
     * omitted id from an explicit 0.
     */
    private byte set$0;

    @Override
    public DHCPFingerprintExclusionEntry.Builder id(long id) {
      this.id = id;
      set$0 |= 1;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder uuid(UUID uuid) {
      // Null is rejected here, at the call that supplies it, rather than at build(); the setters
      // for the other required references work the same way.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder description(@Nullable String description) {
      // No null check, because description is optional.
      this.description = description;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= 2;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder transactionTypes(List<String> transactionTypes) {
      if (transactionTypes == null) {
        throw new NullPointerException("Null transactionTypes");
      }
      this.transactionTypes = transactionTypes;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      set$0 |= 4;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder lastMatchedAt(@Nullable DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder createdByUserId(@Nullable UUID createdByUserId) {
      this.createdByUserId = createdByUserId;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder createdByName(@Nullable String createdByName) {
      this.createdByName = createdByName;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder createdByEmail(@Nullable String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public DHCPFingerprintExclusionEntry build() {
      // Fast path: all three primitive bits set (1|2|4 = 7) and every required reference non-null
      // means nothing is missing, so the error message is never built.
      if (set$0 != 7
          || uuid == null
          || organizationId == null
          || tenantId == null
          || name == null
          || mac == null
          || transactionTypes == null
          || createdAt == null
          || updatedAt == null) {
        // Collects every missing property in declaration order, each with a leading space, so one
        // exception reports all of them. Example: with everything set except enabled and mac,
        // set$0 is 5 (1|4) and the message reads "Missing required properties: enabled mac".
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
        if ((set$0 & 2) == 0) {
          missing.append(" enabled");
        }
        if (mac == null) {
          missing.append(" mac");
        }
        if (transactionTypes == null) {
          missing.append(" transactionTypes");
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional properties that were never set are passed as null.
      return new AutoValue_DHCPFingerprintExclusionEntry(
          id,
          uuid,
          organizationId,
          tenantId,
          name,
          description,
          enabled,
          mac,
          transactionTypes,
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

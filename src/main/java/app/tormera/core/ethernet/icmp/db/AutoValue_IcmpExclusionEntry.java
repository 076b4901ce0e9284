/*
 * Holds one ICMP exclusion entry as a value of eighteen final fields whose equality covers all of
 * them. Instances come from the nested Builder, which calls the private constructor. The Builder
 * rejects nulls for required reference properties as they are set and records the three primitive
 * properties in a bit mask. In build it checks that every required property was supplied. equals,
 * hashCode and toString each cover every field, treating the Nullable ones null-safely.
 */
package app.tormera.core.ethernet.icmp.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_IcmpExclusionEntry extends IcmpExclusionEntry {

  /**
   * Fields without Nullable are never null once built, because build refuses null for them. equals
   * and hashCode rely on this by dereferencing those fields directly.
   */
  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String name;

  private final @Nullable String description;

  private final boolean enabled;

  /**
   * Kept as the list object handed to the Builder, so equality and hashing follow that list's own
   * equals and hashCode.
   */
  private final @Nullable List<String> detectionTypes;

  private final @Nullable String sourceCidr;

  private final @Nullable String sourceMac;

  private final @Nullable String gatewayCidr;

  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final @Nullable UUID createdByUserId;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Does no checking of its own; validation of required properties happens in Builder.build, the
   * caller shown here.
   */
  private AutoValue_IcmpExclusionEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String name,
      @Nullable String description,
      boolean enabled,
      @Nullable List<String> detectionTypes,
      @Nullable String sourceCidr,
      @Nullable String sourceMac,
      @Nullable String gatewayCidr,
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
    this.detectionTypes = detectionTypes;
    this.sourceCidr = sourceCidr;
    this.sourceMac = sourceMac;
    this.gatewayCidr = gatewayCidr;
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
  public @Nullable List<String> detectionTypes() {
    return detectionTypes;
  }

  @Override
  public @Nullable String sourceCidr() {
    return sourceCidr;
  }

  @Override
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @Override
  public @Nullable String gatewayCidr() {
    return gatewayCidr;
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
    // Prints every field as name=value in declaration order; a null optional field appears as the
    // text "null".
    return "IcmpExclusionEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "detectionTypes=" + detectionTypes + ", "
        + "sourceCidr=" + sourceCidr + ", "
        + "sourceMac=" + sourceMac + ", "
        + "gatewayCidr=" + gatewayCidr + ", "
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
    // Accepts any IcmpExclusionEntry, not only this class, and reads the other side through its
    // accessors. Another implementation holding the same values therefore compares equal.
    if (o instanceof IcmpExclusionEntry) {
      IcmpExclusionEntry that = (IcmpExclusionEntry) o;
      // Required fields are compared directly. Each Nullable field counts as equal when both sides
      // are null, or when this side is non-null and its equals holds.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && (this.detectionTypes == null ? that.detectionTypes() == null : this.detectionTypes.equals(that.detectionTypes()))
          && (this.sourceCidr == null ? that.sourceCidr() == null : this.sourceCidr.equals(that.sourceCidr()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.gatewayCidr == null ? that.gatewayCidr() == null : this.gatewayCidr.equals(that.gatewayCidr()))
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
    // Each step multiplies by 1000003 and then XORs in the next field's hash, so the result
    // depends on field order. A null optional field contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id 5 has a
    // zero high half and contributes 5, while id 2^32 contributes 1 xor 0 = 1.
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
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
    h$ ^= enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (detectionTypes == null) ? 0 : detectionTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceCidr == null) ? 0 : sourceCidr.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (gatewayCidr == null) ? 0 : gatewayCidr.hashCode();
    h$ *= 1000003;
    // Same high-and-low-half folding as for id.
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
   * Collects property values in any order; each setter returns the builder for chaining, and build
   * may be called once every required property is present.
   */
  static final class Builder extends IcmpExclusionEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String name;
    private String description;
    private boolean enabled;
    private List<String> detectionTypes;
    private String sourceCidr;
    private String sourceMac;
    private String gatewayCidr;
    private long matchCount;
    private DateTime lastMatchedAt;
    private UUID createdByUserId;
    private String createdByName;
    private String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit mask of the primitive properties that have been set: 1 for id, 2 for enabled, 4 for
     * matchCount. A primitive cannot use null to mean unset, so this mask records it instead; 7
     * means all three were given.
     */
    private byte set$0;

    @Override
    public IcmpExclusionEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder uuid(UUID uuid) {
      // Required reference setters throw NullPointerException on a null argument. The error is
      // raised at the call that passed it, not later in build.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    /**
     * Optional setters accept null and store it, which also clears any value set earlier.
     */
    @Override
    public IcmpExclusionEntry.Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder detectionTypes(List<String> detectionTypes) {
      this.detectionTypes = detectionTypes;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder sourceCidr(String sourceCidr) {
      this.sourceCidr = sourceCidr;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder gatewayCidr(String gatewayCidr) {
      this.gatewayCidr = gatewayCidr;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder lastMatchedAt(DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder createdByUserId(UUID createdByUserId) {
      this.createdByUserId = createdByUserId;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder createdByName(String createdByName) {
      this.createdByName = createdByName;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder createdByEmail(String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public IcmpExclusionEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public IcmpExclusionEntry build() {
      // Checks everything required in one test: the mask must equal 7 and each required reference
      // must be non-null. The null checks are still needed for properties whose setter was never
      // called, since setters only guard against an explicit null.
      if (set$0 != 7
          || uuid == null
          || organizationId == null
          || tenantId == null
          || name == null
          || createdAt == null
          || updatedAt == null) {
        // Builds a list of every missing property, each with a leading space. For example, a
        // builder with id and matchCount set (mask 5), enabled never set and all references
        // present fails with "Missing required properties: enabled".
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
      // Passes the builder's current values into a new instance. A later setter call on the
      // builder replaces only the builder's field and leaves this instance unchanged.
      return new AutoValue_IcmpExclusionEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.name,
          this.description,
          this.enabled,
          this.detectionTypes,
          this.sourceCidr,
          this.sourceMac,
          this.gatewayCidr,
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

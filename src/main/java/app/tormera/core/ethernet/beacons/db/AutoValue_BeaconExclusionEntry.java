/*
 * Holds one beacon exclusion record as an immutable value and builds it through a nested builder
 * that checks required properties before construction. Callers set properties on Builder, then
 * call build, which confirms that every required property is present and passes all twenty values
 * to the private constructor in one step. Each value is exposed through an accessor, and equals,
 * hashCode and toString all read the same twenty fields, so two instances built from equal inputs
 * compare equal and hash alike. A Builder and the instances it produces share only the object
 * references passed in, such as the beaconTypes list.
 */
package app.tormera.core.ethernet.beacons.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Every field is final and set only in the constructor, so an instance does not change after build
 * returns. Fields marked Nullable may hold null; the builder's checks keep all other object fields
 * non-null.
 */
final class AutoValue_BeaconExclusionEntry extends BeaconExclusionEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String name;

  private final @Nullable String description;

  private final boolean enabled;

  private final @Nullable String destinationCidr;

  private final @Nullable String destinationHost;

  private final @Nullable String destinationPorts;

  /**
   * Holds the exact list reference given to the builder, not a copy, so equals, hashCode and
   * toString read whatever that list contains at the moment they run.
   */
  private final @Nullable List<String> beaconTypes;

  private final @Nullable String sourceCidr;

  private final @Nullable String sourceMac;

  /**
   * A primitive, so it cannot be null; the builder instead requires it to be set explicitly,
   * tracked through its set$0 flag.
   */
  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final @Nullable UUID createdByUserId;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private so that instances come only from Builder.build, which has already rejected nulls in
   * the non-nullable parameters. The constructor does no checking of its own and simply stores
   * each argument.
   */
  private AutoValue_BeaconExclusionEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String name,
      @Nullable String description,
      boolean enabled,
      @Nullable String destinationCidr,
      @Nullable String destinationHost,
      @Nullable String destinationPorts,
      @Nullable List<String> beaconTypes,
      @Nullable String sourceCidr,
      @Nullable String sourceMac,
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
    this.destinationCidr = destinationCidr;
    this.destinationHost = destinationHost;
    this.destinationPorts = destinationPorts;
    this.beaconTypes = beaconTypes;
    this.sourceCidr = sourceCidr;
    this.sourceMac = sourceMac;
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

  @Nullable
  @Override
  public String destinationCidr() {
    return destinationCidr;
  }

  @Nullable
  @Override
  public String destinationHost() {
    return destinationHost;
  }

  @Nullable
  @Override
  public String destinationPorts() {
    return destinationPorts;
  }

  @Nullable
  @Override
  public List<String> beaconTypes() {
    return beaconTypes;
  }

  @Nullable
  @Override
  public String sourceCidr() {
    return sourceCidr;
  }

  @Nullable
  @Override
  public String sourceMac() {
    return sourceMac;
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
   * Lists every property in declaration order, printing null for unset optional values and the
   * list's own string form for beaconTypes.
   */
  @Override
  public String toString() {
    return "BeaconExclusionEntry{"
        + "id=" + id
        + ", uuid=" + uuid
        + ", organizationId=" + organizationId
        + ", tenantId=" + tenantId
        + ", name=" + name
        + ", description=" + description
        + ", enabled=" + enabled
        + ", destinationCidr=" + destinationCidr
        + ", destinationHost=" + destinationHost
        + ", destinationPorts=" + destinationPorts
        + ", beaconTypes=" + beaconTypes
        + ", sourceCidr=" + sourceCidr
        + ", sourceMac=" + sourceMac
        + ", matchCount=" + matchCount
        + ", lastMatchedAt=" + lastMatchedAt
        + ", createdByUserId=" + createdByUserId
        + ", createdByName=" + createdByName
        + ", createdByEmail=" + createdByEmail
        + ", createdAt=" + createdAt
        + ", updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Compares against any BeaconExclusionEntry, not only this class, by reading the other side
   * through its accessors, so an equal value from another implementation still matches.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconExclusionEntry) {
      BeaconExclusionEntry that = (BeaconExclusionEntry) o;
      // Non-nullable fields are compared with equals directly. Each nullable field first checks
      // for null on this side, so two nulls are equal and null against a value is unequal.
      // beaconTypes uses List.equals, so order matters: [a, b] does not equal [b, a]. createdAt
      // and updatedAt use Joda DateTime.equals, which also compares chronology, so the same
      // instant in two time zones is unequal.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && (this.destinationCidr == null ? that.destinationCidr() == null : this.destinationCidr.equals(that.destinationCidr()))
          && (this.destinationHost == null ? that.destinationHost() == null : this.destinationHost.equals(that.destinationHost()))
          && (this.destinationPorts == null ? that.destinationPorts() == null : this.destinationPorts.equals(that.destinationPorts()))
          && (this.beaconTypes == null ? that.beaconTypes() == null : this.beaconTypes.equals(that.beaconTypes()))
          && (this.sourceCidr == null ? that.sourceCidr() == null : this.sourceCidr.equals(that.sourceCidr()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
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
   * Folds the fields in the same order and with the same null handling as equals. The running
   * value is multiplied by 1000003 before each field is XOR-ed in, so equal entries always give
   * equal hashes.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For example, id
    // 4294967297 (high word 1, low word 1) yields 0, and id 5 yields 5.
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
    // A null optional contributes 0, in step with equals, where two nulls are equal.
    h ^= (description == null) ? 0 : description.hashCode();
    h *= 1000003;
    // Uses 1231 for true and 1237 for false, the same constants Boolean.hashCode returns.
    h ^= enabled ? 1231 : 1237;
    h *= 1000003;
    h ^= (destinationCidr == null) ? 0 : destinationCidr.hashCode();
    h *= 1000003;
    h ^= (destinationHost == null) ? 0 : destinationHost.hashCode();
    h *= 1000003;
    h ^= (destinationPorts == null) ? 0 : destinationPorts.hashCode();
    h *= 1000003;
    h ^= (beaconTypes == null) ? 0 : beaconTypes.hashCode();
    h *= 1000003;
    h ^= (sourceCidr == null) ? 0 : sourceCidr.hashCode();
    h *= 1000003;
    h ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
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
   * Collects properties in mutable fields until build is called. Setters may be called in any
   * order and any number of times, with the last value winning. build may be called repeatedly,
   * and without changes in between each call yields an equal instance.
   */
  static final class Builder extends BeaconExclusionEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * Optional properties start as null and their setters accept null, so leaving one unset and
     * setting it to null give the same result.
     */
    private String description;
    private boolean enabled;
    private String destinationCidr;
    private String destinationHost;
    private String destinationPorts;
    private List<String> beaconTypes;
    private String sourceCidr;
    private String sourceMac;
    private long matchCount;
    private DateTime lastMatchedAt;
    private UUID createdByUserId;
    private String createdByName;
    private String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    // Bit flags marking which primitive properties have been set
    private byte set$0;
    /**
     * Sets bit 1 of set$0, because a primitive long defaults to 0 and cannot otherwise show
     * whether id was supplied. enabled uses bit 2 and matchCount uses bit 4.
     */
    @Override
    public BeaconExclusionEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder uuid(UUID uuid) {
      // Required object properties reject null at the setter with a NullPointerException naming
      // the property. The error therefore surfaces at the call that passed the null rather than
      // later at build.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder destinationCidr(String destinationCidr) {
      this.destinationCidr = destinationCidr;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder destinationHost(String destinationHost) {
      this.destinationHost = destinationHost;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder destinationPorts(String destinationPorts) {
      this.destinationPorts = destinationPorts;
      return this;
    }
    /**
     * Stores the caller's list reference as is and accepts null; build hands the same reference to
     * the instance.
     */
    @Override
    public BeaconExclusionEntry.Builder beaconTypes(List<String> beaconTypes) {
      this.beaconTypes = beaconTypes;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder sourceCidr(String sourceCidr) {
      this.sourceCidr = sourceCidr;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder lastMatchedAt(DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder createdByUserId(UUID createdByUserId) {
      this.createdByUserId = createdByUserId;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder createdByName(String createdByName) {
      this.createdByName = createdByName;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder createdByEmail(String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public BeaconExclusionEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    /**
     * Requires id, uuid, organizationId, tenantId, name, enabled, matchCount, createdAt and
     * updatedAt. Every other property may stay unset and becomes null in the built instance.
     */
    @Override
    public BeaconExclusionEntry build() {
      // set$0 equals 7 only when all three primitive bits (1, 2 and 4) are set. Any other value
      // means at least one of id, enabled or matchCount was never given.
      if (set$0 != 7
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.name == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Checks every required property rather than stopping at the first, so one exception
        // reports all gaps. For example, with only id and matchCount set, set$0 is 5, bit 2 is
        // clear and every object field is null. That gives "Missing required properties: uuid
        // organizationId tenantId name enabled createdAt updatedAt".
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
        // The leading space in each appended name separates it from the colon and from the
        // previous name in the message.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order exactly. Swapping two of the same type,
      // such as the three UUIDs or the String properties, would still compile but store values in
      // the wrong fields.
      return new AutoValue_BeaconExclusionEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.name,
          this.description,
          this.enabled,
          this.destinationCidr,
          this.destinationHost,
          this.destinationPorts,
          this.beaconTypes,
          this.sourceCidr,
          this.sourceMac,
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

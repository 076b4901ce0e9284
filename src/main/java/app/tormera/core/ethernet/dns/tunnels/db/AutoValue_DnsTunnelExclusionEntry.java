/*
 * Holds one immutable DNS tunnel exclusion record and assembles it through a nested builder.
 * Callers set values on Builder, whose build() checks that every required property was supplied
 * and then passes all sixteen values to the private constructor in declaration order. The
 * resulting object only returns its fields, while equality and hashing cover all sixteen values
 * and compare the nullable properties in a null-tolerant way. The builder tracks its primitive
 * properties in a bit mask, because a long or boolean has no null to mark it as unset.
 */
package app.tormera.core.ethernet.dns.tunnels.db;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DnsTunnelExclusionEntry extends DnsTunnelExclusionEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String name;

  private final @Nullable String description;

  private final boolean enabled;

  private final @Nullable String domain;

  private final @Nullable String clientAddressCidr;

  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final @Nullable UUID createdByUserId;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Assigns without any checks. The only caller shown is the builder's build(), which has already
   * rejected null for uuid, organizationId, tenantId, name, createdAt and updatedAt, so those
   * fields are non-null in every instance built that way.
   */
  private AutoValue_DnsTunnelExclusionEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String name,
      @Nullable String description,
      boolean enabled,
      @Nullable String domain,
      @Nullable String clientAddressCidr,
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
    this.domain = domain;
    this.clientAddressCidr = clientAddressCidr;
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
  public @Nullable String domain() {
    return domain;
  }

  @Override
  public @Nullable String clientAddressCidr() {
    return clientAddressCidr;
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
    // Lists every property in declaration order and prints null for unset nullable ones. The label
    // uses the abstract type name rather than this class's name.
    return "DnsTunnelExclusionEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "domain=" + domain + ", "
        + "clientAddressCidr=" + clientAddressCidr + ", "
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
    // Accepts any DnsTunnelExclusionEntry, not only this class, and reads the other side through
    // its accessors. Non-null fields call equals directly, while the nullable ones treat two nulls
    // as equal and a null against a value as different.
    if (o instanceof DnsTunnelExclusionEntry that) {
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && (this.domain == null ? that.domain() == null : this.domain.equals(that.domain()))
          && (this.clientAddressCidr == null ? that.clientAddressCidr() == null : this.clientAddressCidr.equals(that.clientAddressCidr()))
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
    // Folds in each property in declaration order by multiplying by 1000003 and then XORing in
    // that property's hash, with null counting as 0. This keeps the hash consistent with equals
    // over the same sixteen values.
    int h$ = 1;
    h$ *= 1000003;
    // A long is reduced to an int by XORing its high 32 bits into its low ones. For example, id =
    // 0x1_0000_0002 gives 0x1_0000_0003 after the XOR, and the int cast keeps 3.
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
    // Booleans hash as 1231 for true and 1237 for false, the same constants that Boolean.hashCode
    // uses.
    h$ ^= enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (domain == null) ? 0 : domain.hashCode();
    h$ *= 1000003;
    h$ ^= (clientAddressCidr == null) ? 0 : clientAddressCidr.hashCode();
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
   * Collects properties one setter call at a time. Each setter returns the builder for chaining,
   * and a later call overwrites an earlier value until build() copies them out.
   */
  static final class Builder extends DnsTunnelExclusionEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String name;
    private String description;
    private boolean enabled;
    private String domain;
    private String clientAddressCidr;
    private long matchCount;
    private DateTime lastMatchedAt;
    private UUID createdByUserId;
    private String createdByName;
    private String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit mask of the primitive properties that have been set: 1 for id, 2 for enabled and 4 for
     * matchCount. All three together give 7, which build() requires.
     */
    private byte set$0;

    @Override
    public DnsTunnelExclusionEntry.Builder id(long id) {
      this.id = id;
      // Marking the bit here is what lets build() tell an explicit id of 0 from one that was never
      // set. Calling matchCount(0) likewise counts as set, because the mask records the call and
      // not the value.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder uuid(UUID uuid) {
      // Required reference properties fail fast at the setter with a NullPointerException naming
      // the property. As a result, build() sees null for them only when the setter was never
      // called.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder description(String description) {
      // Nullable properties accept null here and stay null if never set, so build() never
      // complains about them.
      this.description = description;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder domain(String domain) {
      this.domain = domain;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder clientAddressCidr(String clientAddressCidr) {
      this.clientAddressCidr = clientAddressCidr;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder lastMatchedAt(DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder createdByUserId(UUID createdByUserId) {
      this.createdByUserId = createdByUserId;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder createdByName(String createdByName) {
      this.createdByName = createdByName;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder createdByEmail(String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public DnsTunnelExclusionEntry build() {
      // Tests all required properties in one condition first. Only on failure does it re-test each
      // one, so that the message can name every missing property and not just the first.
      if (set$0 != 7
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.name == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // The order of the checks below fixes the order of the names in the message. For example,
        // a builder given everything except id and name throws "Missing required properties: id
        // name", since each name is appended with a leading space.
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
      // Passes values in the constructor's parameter order. Reordering either side would silently
      // swap values of the same type, such as the three leading UUIDs or the string properties.
      return new AutoValue_DnsTunnelExclusionEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.name,
          this.description,
          this.enabled,
          this.domain,
          this.clientAddressCidr,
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

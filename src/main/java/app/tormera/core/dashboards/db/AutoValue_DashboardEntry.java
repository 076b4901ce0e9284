/*
 * Holds one dashboard row as an immutable value and supplies the builder that assembles it.
 * DashboardEntry.builder returns the nested Builder, callers set each property, and build checks
 * that everything is present before calling the private constructor, so every instance carries all
 * eight properties with no null references. equals and hashCode cover the same eight properties in
 * the same order, so equal entries always hash alike.
 */
package app.tormera.core.dashboards.db;

import app.tormera.core.dashboards.DashboardSettings;

import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_DashboardEntry extends DashboardEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final DashboardSettings settings;

  private final long displayCount;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Reached only from Builder.build, which has already rejected missing and null properties, so
   * the values are stored without further checks.
   */
  private AutoValue_DashboardEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      DashboardSettings settings,
      long displayCount,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.settings = settings;
    this.displayCount = displayCount;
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
  public DashboardSettings settings() {
    return settings;
  }

  @Override
  public long displayCount() {
    return displayCount;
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
    return "DashboardEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "settings=" + settings + ", "
        + "displayCount=" + displayCount + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DashboardEntry, not just this class, and reads the other side through its
    // accessors. Plain equals calls are enough because build guarantees every reference field is
    // non-null.
    if (o instanceof DashboardEntry that) {
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.settings.equals(that.settings())
          && this.displayCount == that.displayCount()
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property, multiplies by 1000003 and then XORs in that property's
    // hash, letting int overflow wrap. Longs are folded by XORing the high 32 bits into the low
    // ones before truncation. For id 5 the first step gives 1 * 1000003 = 1000003, then 1000003 ^
    // 5 = 1000006.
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
    h$ ^= settings.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((displayCount >>> 32) ^ displayCount);
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

  /**
   * Collects properties one call at a time. Each setter returns this same builder for chaining,
   * and a second call to a setter overwrites the earlier value.
   */
  static final class Builder extends DashboardEntry.Builder {
    private long id;
    private @Nullable UUID uuid;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    private @Nullable DashboardSettings settings;
    private long displayCount;
    private @Nullable DateTime createdAt;
    private @Nullable DateTime updatedAt;
    /**
     * Tracks which primitive properties were set, because a long field cannot be null-checked. Bit
     * 1 is id and bit 2 is displayCount, so a builder with both set holds 3.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DashboardEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DashboardEntry.Builder uuid(UUID uuid) {
      // Rejects null at the setter, so the NullPointerException points at the call that passed it
      // rather than at build.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DashboardEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public DashboardEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public DashboardEntry.Builder settings(DashboardSettings settings) {
      if (settings == null) {
        throw new NullPointerException("Null settings");
      }
      this.settings = settings;
      return this;
    }
    @Override
    public DashboardEntry.Builder displayCount(long displayCount) {
      this.displayCount = displayCount;
      // Sets bit 2 so that build knows displayCount was supplied, even when the value is 0.
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DashboardEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DashboardEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public DashboardEntry build() {
      // Fails if either primitive bit is missing or if any reference property is still null.
      if (set$0 != 3
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.settings == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Names every missing property, each with a leading space. For example, a builder with
        // only id and uuid set reports "Missing required properties: organizationId tenantId
        // settings displayCount createdAt updatedAt".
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
        if (this.settings == null) {
          missing.append(" settings");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" displayCount");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.settings,
          this.displayCount,
          this.createdAt,
          this.updatedAt);
    }
  }

}

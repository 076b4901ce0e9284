/*
 * Holds one display row as an immutable value, together with a builder that assembles it.
 * DisplayEntry.builder returns the nested Builder, and build requires the seven core properties
 * while the four nullable ones may stay null and pass through unchanged. equals and hashCode walk
 * the same eleven properties in the same order, and a null optional field is treated as equal only
 * to null.
 */
package app.tormera.core.dashboards.db;

import app.tormera.core.dashboards.DisplaySettings;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DisplayEntry extends DisplayEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final DisplaySettings settings;

  /**
   * This field and the next three are the only properties that may be null. The accessors, equals
   * and hashCode all handle that case.
   */
  private final @Nullable String locationName;

  private final @Nullable DateTime lastSeenAt;

  private final @Nullable String lastRemoteAddress;

  private final @Nullable String lastReportedVersion;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Called only from Builder.build after the required properties have been checked, so nothing is
   * validated here.
   */
  private AutoValue_DisplayEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      DisplaySettings settings,
      @Nullable String locationName,
      @Nullable DateTime lastSeenAt,
      @Nullable String lastRemoteAddress,
      @Nullable String lastReportedVersion,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.settings = settings;
    this.locationName = locationName;
    this.lastSeenAt = lastSeenAt;
    this.lastRemoteAddress = lastRemoteAddress;
    this.lastReportedVersion = lastReportedVersion;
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
  public DisplaySettings settings() {
    return settings;
  }

  @Override
  public @Nullable String locationName() {
    return locationName;
  }

  @Override
  public @Nullable DateTime lastSeenAt() {
    return lastSeenAt;
  }

  @Override
  public @Nullable String lastRemoteAddress() {
    return lastRemoteAddress;
  }

  @Override
  public @Nullable String lastReportedVersion() {
    return lastReportedVersion;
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
    return "DisplayEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "settings=" + settings + ", "
        + "locationName=" + locationName + ", "
        + "lastSeenAt=" + lastSeenAt + ", "
        + "lastRemoteAddress=" + lastRemoteAddress + ", "
        + "lastReportedVersion=" + lastReportedVersion + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any DisplayEntry through its accessors. Required fields use plain equals,
    // while each nullable field uses a null-aware test. Two entries whose locationName is null
    // match on that field, but null against "Lobby" does not.
    if (o instanceof DisplayEntry that) {
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.settings.equals(that.settings())
          && (this.locationName == null ? that.locationName() == null : this.locationName.equals(that.locationName()))
          && (this.lastSeenAt == null ? that.lastSeenAt() == null : this.lastSeenAt.equals(that.lastSeenAt()))
          && (this.lastRemoteAddress == null ? that.lastRemoteAddress() == null : this.lastRemoteAddress.equals(that.lastRemoteAddress()))
          && (this.lastReportedVersion == null ? that.lastReportedVersion() == null : this.lastReportedVersion.equals(that.lastReportedVersion()))
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each property in order by multiplying by 1000003 and then XORing in its hash. A null
    // optional field contributes 0, so equal entries whose optional fields are null still hash
    // alike. The long id is folded as (id >>> 32) ^ id before truncation, so id 5 contributes 5.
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
    h$ ^= (locationName == null) ? 0 : locationName.hashCode();
    h$ *= 1000003;
    h$ ^= (lastSeenAt == null) ? 0 : lastSeenAt.hashCode();
    h$ *= 1000003;
    h$ ^= (lastRemoteAddress == null) ? 0 : lastRemoteAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (lastReportedVersion == null) ? 0 : lastReportedVersion.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

  /**
   * Each setter returns this builder for chaining. Calling the same setter twice keeps the last
   * value.
   */
  static final class Builder extends DisplayEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable DisplaySettings settings;
    /**
     * The four nullable properties start as null and are handed to the constructor as they are,
     * whether or not their setters were called.
     */
    private String locationName;
    private DateTime lastSeenAt;
    private String lastRemoteAddress;
    private String lastReportedVersion;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Tracks the one primitive property, id, as bit 1, because a long cannot signal absence
     * through null. A builder with id set holds 1.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DisplayEntry.Builder id(long id) {
      this.id = id;
      // Marks id as supplied even when the value is 0.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DisplayEntry.Builder uuid(UUID uuid) {
      // Required reference properties fail fast with NullPointerException at the setter instead of
      // waiting for build.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DisplayEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public DisplayEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public DisplayEntry.Builder settings(DisplaySettings settings) {
      if (settings == null) {
        throw new NullPointerException("Null settings");
      }
      this.settings = settings;
      return this;
    }
    @Override
    public DisplayEntry.Builder locationName(String locationName) {
      // There is no null check here: a null location name is stored as given, and build accepts
      // it.
      this.locationName = locationName;
      return this;
    }
    @Override
    public DisplayEntry.Builder lastSeenAt(DateTime lastSeenAt) {
      // lastSeenAt also accepts null, which the row mapper passes whenever the last_seen_at column
      // is NULL.
      this.lastSeenAt = lastSeenAt;
      return this;
    }
    @Override
    public DisplayEntry.Builder lastRemoteAddress(String lastRemoteAddress) {
      this.lastRemoteAddress = lastRemoteAddress;
      return this;
    }
    @Override
    public DisplayEntry.Builder lastReportedVersion(String lastReportedVersion) {
      this.lastReportedVersion = lastReportedVersion;
      return this;
    }
    @Override
    public DisplayEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DisplayEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public DisplayEntry build() {
      // set$0 must equal 1 because id is the only tracked primitive. The nullable properties are
      // not part of this test, so build succeeds without them.
      if (set$0 != 1
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.settings == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Names every missing required property, each with a leading space. For example, a builder
        // lacking only settings and updatedAt throws "Missing required properties: settings
        // updatedAt".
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
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional fields may still be null here, while the check above has proven the required ones
      // non-null.
      return new AutoValue_DisplayEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.settings,
          this.locationName,
          this.lastSeenAt,
          this.lastRemoteAddress,
          this.lastReportedVersion,
          this.createdAt,
          this.updatedAt);
    }
  }

}

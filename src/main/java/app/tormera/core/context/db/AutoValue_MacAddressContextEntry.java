/*
 * Immutable record of a context entry keyed by a MAC address. It holds a database id, a UUID, the
 * MAC address, an optional name and notes, a required description, organization and tenant IDs,
 * and Joda creation and update timestamps. Instances come only from the nested Builder: its
 * setters reject null for every reference field except name and notes, and build() checks that
 * each required field, including the primitive id, was supplied. equals and hashCode cover all ten
 * fields, so two entries that differ only in updatedAt are unequal.
 */
package app.tormera.core.context.db;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_MacAddressContextEntry extends MacAddressContextEntry {

  private final long id;

  private final UUID uuid;

  private final String macAddress;

  private final @Nullable String name;

  private final String description;

  private final @Nullable String notes;

  private final UUID organizationId;

  private final UUID tenantId;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  private AutoValue_MacAddressContextEntry(
      long id,
      UUID uuid,
      String macAddress,
      @Nullable String name,
      String description,
      @Nullable String notes,
      UUID organizationId,
      UUID tenantId,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.macAddress = macAddress;
    this.name = name;
    this.description = description;
    this.notes = notes;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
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
  public String macAddress() {
    return macAddress;
  }

  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public String description() {
    return description;
  }

  @Override
  public @Nullable String notes() {
    return notes;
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
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public DateTime updatedAt() {
    return updatedAt;
  }

  @Override
  public String toString() {
    return "MacAddressContextEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "macAddress=" + macAddress + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "notes=" + notes + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MacAddressContextEntry) {
      MacAddressContextEntry that = (MacAddressContextEntry) o;
      // id is compared with == as a primitive. Only name and notes get null-aware comparison,
      // because the builder lets them alone be absent. Joda's DateTime equality also compares
      // chronology and time zone, so the same instant held in two zones makes the entries unequal.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.macAddress.equals(that.macAddress())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && this.description.equals(that.description())
          && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()))
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long id is reduced to an int by XOR-ing its high 32 bits into its low 32 bits, as
    // Long.hashCode does. For example, id 5 gives 5, and id 1L<<32 gives 1.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= macAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= (notes == null) ? 0 : notes.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

  static final class Builder extends MacAddressContextEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String macAddress;
    private String name;
    private @org.jspecify.annotations.Nullable String description;
    private String notes;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit 1 records that id() was called. A long field starts at 0, so without this flag an unset
     * id could not be told apart from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public MacAddressContextEntry.Builder id(long id) {
      this.id = id;
      // The flag is set even for id 0, which is a legal value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder macAddress(String macAddress) {
      if (macAddress == null) {
        throw new NullPointerException("Null macAddress");
      }
      this.macAddress = macAddress;
      return this;
    }
    /**
     * name and notes are stored without a null check, so passing null just leaves them absent in
     * the built entry.
     */
    @Override
    public MacAddressContextEntry.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public MacAddressContextEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public MacAddressContextEntry build() {
      // Since bit 1 is the only flag, set$0 != 1 means id was never set. Together with the null
      // checks, any missing required field sends control to the error path.
      if (set$0 != 1
          || uuid == null
          || macAddress == null
          || description == null
          || organizationId == null
          || tenantId == null
          || createdAt == null
          || updatedAt == null) {
        // Names every missing field in one message. For example, a builder given everything but
        // uuid and updatedAt throws "Missing required properties: uuid updatedAt".
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (uuid == null) {
          missing.append(" uuid");
        }
        if (macAddress == null) {
          missing.append(" macAddress");
        }
        if (description == null) {
          missing.append(" description");
        }
        if (organizationId == null) {
          missing.append(" organizationId");
        }
        if (tenantId == null) {
          missing.append(" tenantId");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        if (updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MacAddressContextEntry(
          this.id,
          this.uuid,
          this.macAddress,
          this.name,
          this.description,
          this.notes,
          this.organizationId,
          this.tenantId,
          this.createdAt,
          this.updatedAt);
    }
  }

}

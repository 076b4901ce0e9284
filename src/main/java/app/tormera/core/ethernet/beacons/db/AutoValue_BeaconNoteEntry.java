/*
 * Holds one note attached to a beacon as an immutable value, created only through its nested
 * Builder. The builder null-checks uuid, note and createdAt at their setters and tracks the two
 * primitive properties, id and beaconId, with bit flags. build reports every missing required
 * property at once before calling the private constructor. equals and hashCode use all eight
 * fields with the same null handling, so equal notes hash alike.
 */
package app.tormera.core.ethernet.beacons.db;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Fields are final and assigned once in the constructor; only the three author fields may be null.
 */
final class AutoValue_BeaconNoteEntry extends BeaconNoteEntry {

  private final long id;

  private final UUID uuid;

  /**
   * Stored as a primitive long. The builder requires it through bit 2 of set$0, since a default of
   * 0 cannot be told apart from an unset value.
   */
  private final long beaconId;

  private final @Nullable UUID authorUserId;

  private final @Nullable String authorName;

  private final @Nullable String authorEmail;

  private final String note;

  private final DateTime createdAt;

  /**
   * Private, so only Builder.build creates instances, after its own checks; the constructor stores
   * each argument without checking it.
   */
  private AutoValue_BeaconNoteEntry(
      long id,
      UUID uuid,
      long beaconId,
      @Nullable UUID authorUserId,
      @Nullable String authorName,
      @Nullable String authorEmail,
      String note,
      DateTime createdAt) {
    this.id = id;
    this.uuid = uuid;
    this.beaconId = beaconId;
    this.authorUserId = authorUserId;
    this.authorName = authorName;
    this.authorEmail = authorEmail;
    this.note = note;
    this.createdAt = createdAt;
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
  public long beaconId() {
    return beaconId;
  }

  @Nullable
  @Override
  public UUID authorUserId() {
    return authorUserId;
  }

  @Nullable
  @Override
  public String authorName() {
    return authorName;
  }

  @Nullable
  @Override
  public String authorEmail() {
    return authorEmail;
  }

  @Override
  public String note() {
    return note;
  }

  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "BeaconNoteEntry{"
        + "id=" + id
        + ", uuid=" + uuid
        + ", beaconId=" + beaconId
        + ", authorUserId=" + authorUserId
        + ", authorName=" + authorName
        + ", authorEmail=" + authorEmail
        + ", note=" + note
        + ", createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BeaconNoteEntry and reads it through accessors. The author fields treat two
    // nulls as equal, while note and createdAt are compared directly because build keeps them
    // non-null.
    if (o instanceof BeaconNoteEntry) {
      BeaconNoteEntry that = (BeaconNoteEntry) o;
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.beaconId == that.beaconId()
          && (this.authorUserId == null ? that.authorUserId() == null : this.authorUserId.equals(that.authorUserId()))
          && (this.authorName == null ? that.authorName() == null : this.authorName.equals(that.authorName()))
          && (this.authorEmail == null ? that.authorEmail() == null : this.authorEmail.equals(that.authorEmail()))
          && this.note.equals(that.note())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  /**
   * Mixes fields in the same order as equals, multiplying by 1000003 before each XOR, with 0
   * standing in for a null author field.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= uuid.hashCode();
    h *= 1000003;
    // Folds beaconId's upper and lower 32 bits together, the same way as id; beaconId 7
    // contributes 7.
    h ^= (int) ((beaconId >>> 32) ^ beaconId);
    h *= 1000003;
    h ^= (authorUserId == null) ? 0 : authorUserId.hashCode();
    h *= 1000003;
    h ^= (authorName == null) ? 0 : authorName.hashCode();
    h *= 1000003;
    h ^= (authorEmail == null) ? 0 : authorEmail.hashCode();
    h *= 1000003;
    h ^= note.hashCode();
    h *= 1000003;
    h ^= createdAt.hashCode();
    return h;
  }

  /**
   * Setters may be called in any order and repeatedly, with the last value winning. The author
   * setters accept null, while uuid, note and createdAt throw NullPointerException on null.
   */
  static final class Builder extends BeaconNoteEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private long beaconId;
    private UUID authorUserId;
    private String authorName;
    private String authorEmail;
    private @org.jspecify.annotations.Nullable String note;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    // Bit flags marking which primitive properties have been set
    private byte set$0;
    @Override
    public BeaconNoteEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BeaconNoteEntry.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    /**
     * Sets bit 2 so build can tell an explicit beaconId of 0 from one never given.
     */
    @Override
    public BeaconNoteEntry.Builder beaconId(long beaconId) {
      this.beaconId = beaconId;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public BeaconNoteEntry.Builder authorUserId(UUID authorUserId) {
      this.authorUserId = authorUserId;
      return this;
    }
    @Override
    public BeaconNoteEntry.Builder authorName(String authorName) {
      this.authorName = authorName;
      return this;
    }
    @Override
    public BeaconNoteEntry.Builder authorEmail(String authorEmail) {
      this.authorEmail = authorEmail;
      return this;
    }
    @Override
    public BeaconNoteEntry.Builder note(String note) {
      if (note == null) {
        throw new NullPointerException("Null note");
      }
      this.note = note;
      return this;
    }
    @Override
    public BeaconNoteEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public BeaconNoteEntry build() {
      // set$0 is 3 only when both id (bit 1) and beaconId (bit 2) were set. For example, a builder
      // given everything except beaconId has set$0 equal to 1, so build throws
      // IllegalStateException with "Missing required properties: beaconId".
      if (set$0 != 3
          || this.uuid == null
          || this.note == null
          || this.createdAt == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" beaconId");
        }
        if (this.note == null) {
          missing.append(" note");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Author properties left unset pass through to the instance as null.
      return new AutoValue_BeaconNoteEntry(
          this.id,
          this.uuid,
          this.beaconId,
          this.authorUserId,
          this.authorName,
          this.authorEmail,
          this.note,
          this.createdAt);
    }
  }

}

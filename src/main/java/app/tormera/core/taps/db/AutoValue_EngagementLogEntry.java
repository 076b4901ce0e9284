/*
 * Immutable record of one log entry: a numeric id, a message, the UUID of the tap it concerns and
 * a Joda DateTime timestamp. The nested Builder collects the four values and build turns them into
 * an instance, refusing if any is absent. Reference fields are guarded by null checks in their
 * setters. The primitive id has no null state, so a bit flag records whether it was ever set.
 * Equality compares all four fields, and the hash mixes them in the same order.
 */
package app.tormera.core.taps.db;

import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_EngagementLogEntry extends EngagementLogEntry {

  private final long id;

  private final String message;

  private final UUID tapUuid;

  private final DateTime timestamp;

  private AutoValue_EngagementLogEntry(
      long id,
      String message,
      UUID tapUuid,
      DateTime timestamp) {
    this.id = id;
    this.message = message;
    this.tapUuid = tapUuid;
    this.timestamp = timestamp;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String message() {
    return message;
  }

  @Override
  public UUID tapUuid() {
    return tapUuid;
  }

  @Override
  public DateTime timestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return "EngagementLogEntry{"
        + "id=" + id + ", "
        + "message=" + message + ", "
        + "tapUuid=" + tapUuid + ", "
        + "timestamp=" + timestamp
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EngagementLogEntry) {
      EngagementLogEntry that = (EngagementLogEntry) o;
      // id is a primitive long, so it is compared with ==; the other three are objects and use
      // their own equals, which for DateTime includes the chronology and zone.
      return this.id == that.id()
          && this.message.equals(that.message())
          && this.tapUuid.equals(that.tapUuid())
          && this.timestamp.equals(that.timestamp());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long is folded to an int by XORing its high 32 bits into its low 32 bits. For id 5 the
    // high half is 0, so 5 is mixed in.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= this.message.hashCode();
    h$ *= 1000003;
    h$ ^= this.tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.timestamp.hashCode();
    return h$;
  }

  static final class Builder extends EngagementLogEntry.Builder {
    private long id;
    private @Nullable String message;
    private @Nullable UUID tapUuid;
    private @Nullable DateTime timestamp;
    /**
     * Bit 1 marks that id was set. Without it, an id never set and an id explicitly set to 0 would
     * look the same, since both leave the field at 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public EngagementLogEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public EngagementLogEntry.Builder message(String message) {
      if (message == null) {
        throw new NullPointerException("Null message");
      }
      this.message = message;
      return this;
    }
    @Override
    public EngagementLogEntry.Builder tapUuid(UUID tapUuid) {
      if (tapUuid == null) {
        throw new NullPointerException("Null tapUuid");
      }
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public EngagementLogEntry.Builder timestamp(DateTime timestamp) {
      if (timestamp == null) {
        throw new NullPointerException("Null timestamp");
      }
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public EngagementLogEntry build() {
      // set$0 must be exactly 1. If nothing was set it is 0, and the message lists " id" first,
      // then any null reference fields in declaration order.
      if (set$0 != 1
          || message == null
          || tapUuid == null
          || timestamp == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (message == null) {
          missing.append(" message");
        }
        if (tapUuid == null) {
          missing.append(" tapUuid");
        }
        if (timestamp == null) {
          missing.append(" timestamp");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EngagementLogEntry(
          this.id,
          this.message,
          this.tapUuid,
          this.timestamp);
    }
  }

}

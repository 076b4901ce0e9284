/*
 * Holds one beacon source as an immutable value: its ids, the address and optional MAC it was seen
 * from, its check-in count, interval statistics and four timestamps. Instances come only from the
 * nested Builder, because the constructor is private. The setters store values, and build checks
 * that every required property was supplied before it calls the constructor. equals, hashCode and
 * toString cover all thirteen properties, so two entries with equal fields behave alike as map
 * keys or set members. sourceMac is the one property that may stay null.
 */
package app.tormera.core.ethernet.beacons.db;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Final, so no subclass can change the field-by-field equality defined below.
 */
final class AutoValue_BeaconSourceEntry extends BeaconSourceEntry {
  private final long id;

  private final UUID uuid;

  private final long beaconId;

  private final String sourceAddress;

  /**
   * The only nullable field; equals, hashCode and toString each treat a null here as a value of
   * its own rather than failing on it.
   */
  private final @Nullable String sourceMac;

  private final long checkinCount;

  private final double intervalSeconds;

  private final double intervalJitter;

  private final double regularity;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Does no checking of its own: it relies on Builder.build having rejected null for every field
   * except sourceMac. That is why equals and hashCode can dereference the other reference fields
   * without guards.
   */
  private AutoValue_BeaconSourceEntry(
      long id,
      UUID uuid,
      long beaconId,
      String sourceAddress,
      @Nullable String sourceMac,
      long checkinCount,
      double intervalSeconds,
      double intervalJitter,
      double regularity,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.beaconId = beaconId;
    this.sourceAddress = sourceAddress;
    this.sourceMac = sourceMac;
    this.checkinCount = checkinCount;
    this.intervalSeconds = intervalSeconds;
    this.intervalJitter = intervalJitter;
    this.regularity = regularity;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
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
  public long beaconId() {
    return beaconId;
  }

  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @Override
  public long checkinCount() {
    return checkinCount;
  }

  @Override
  public double intervalSeconds() {
    return intervalSeconds;
  }

  @Override
  public double intervalJitter() {
    return intervalJitter;
  }

  @Override
  public double regularity() {
    return regularity;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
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
    // Prints every property in declaration order; an absent sourceMac shows as the text null.
    return "BeaconSourceEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "beaconId=" + beaconId + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourceMac=" + sourceMac + ", "
        + "checkinCount=" + checkinCount + ", "
        + "intervalSeconds=" + intervalSeconds + ", "
        + "intervalJitter=" + intervalJitter + ", "
        + "regularity=" + regularity + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Accepts any BeaconSourceEntry, not only this class, and reads the other side through its
   * accessors. Doubles are compared by bit pattern with Double.doubleToLongBits, so two NaN values
   * count as equal while 0.0 and -0.0 do not, which keeps equals consistent with hashCode.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconSourceEntry) {
      BeaconSourceEntry that = (BeaconSourceEntry) o;
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.beaconId == that.beaconId()
          && this.sourceAddress.equals(that.sourceAddress())
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && this.checkinCount == that.checkinCount()
          && Double.doubleToLongBits(this.intervalSeconds) == Double.doubleToLongBits(that.intervalSeconds())
          && Double.doubleToLongBits(this.intervalJitter) == Double.doubleToLongBits(that.intervalJitter())
          && Double.doubleToLongBits(this.regularity) == Double.doubleToLongBits(that.regularity())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  /**
   * Mixes in each property in the same order equals compares them: multiply the running value by
   * 1000003, then xor in the property's hash. Equal entries therefore always hash alike.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds a long into an int by xoring its high and low halves; for id = 4294967301 (high half
    // 1, low half 5) the cast keeps 1 xor 5 = 4.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= uuid.hashCode();
    h *= 1000003;
    h ^= (int) ((beaconId >>> 32) ^ beaconId);
    h *= 1000003;
    h ^= sourceAddress.hashCode();
    h *= 1000003;
    h ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h *= 1000003;
    h ^= (int) ((checkinCount >>> 32) ^ checkinCount);
    h *= 1000003;
    // Hashes the double's bit pattern, the same representation equals compares, folded to an int
    // the same way as the longs.
    h ^= (int) ((Double.doubleToLongBits(intervalSeconds) >>> 32) ^ Double.doubleToLongBits(intervalSeconds));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(intervalJitter) >>> 32) ^ Double.doubleToLongBits(intervalJitter));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(regularity) >>> 32) ^ Double.doubleToLongBits(regularity));
    h *= 1000003;
    h ^= firstSeen.hashCode();
    h *= 1000003;
    h ^= lastSeen.hashCode();
    h *= 1000003;
    h ^= createdAt.hashCode();
    h *= 1000003;
    h ^= updatedAt.hashCode();
    return h;
  }

  /**
   * Collects properties one setter at a time and validates them only in build. Reference fields
   * start null, and for them null also means "not set". Primitive fields start at 0 or 0.0, which
   * could be a real value, so each primitive setter records itself in setFlags instead.
   */
  static final class Builder extends BeaconSourceEntry.Builder {
    private long id;

    private @org.jspecify.annotations.Nullable UUID uuid;

    private long beaconId;

    private @org.jspecify.annotations.Nullable String sourceAddress;

    /**
     * Nothing checks this for null, here or in build, so an unset or null MAC passes through to
     * the entry as null.
     */
    private String sourceMac;

    private long checkinCount;

    private double intervalSeconds;

    private double intervalJitter;

    private double regularity;

    private @org.jspecify.annotations.Nullable DateTime firstSeen;

    private @org.jspecify.annotations.Nullable DateTime lastSeen;

    private @org.jspecify.annotations.Nullable DateTime createdAt;

    private @org.jspecify.annotations.Nullable DateTime updatedAt;

    /**
     * One bit per primitive property: 1 id, 2 beaconId, 4 checkinCount, 8 intervalSeconds, 16
     * intervalJitter, 32 regularity. A builder with all six set holds 63.
     */
    private byte setFlags;

    @Override
    public BeaconSourceEntry.Builder id(long id) {
      this.id = id;
      // Setting a property twice keeps the last value; the flag bit is simply set again.
      setFlags |= 1;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder uuid(UUID uuid) {
      // Rejects null at the setter so the failure points at the caller. A stored null would look
      // exactly like a setter that was never called.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder beaconId(long beaconId) {
      this.beaconId = beaconId;
      setFlags |= 2;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder checkinCount(long checkinCount) {
      this.checkinCount = checkinCount;
      setFlags |= 4;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder intervalSeconds(double intervalSeconds) {
      this.intervalSeconds = intervalSeconds;
      setFlags |= 8;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder intervalJitter(double intervalJitter) {
      this.intervalJitter = intervalJitter;
      setFlags |= 16;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder regularity(double regularity) {
      this.regularity = regularity;
      setFlags |= 32;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public BeaconSourceEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    /**
     * Passes straight through when all six flag bits are set and every required reference is
     * non-null. For example, after setting everything except checkinCount and lastSeen, setFlags
     * is 63 - 4 = 59 and lastSeen is null. The exception message then reads "Missing required
     * properties: checkinCount lastSeen".
     */
    @Override
    public BeaconSourceEntry build() {
      if (setFlags != 63
          || this.uuid == null
          || this.sourceAddress == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Names every absent property, not only the first, each with a leading space, in
        // declaration order.
        StringBuilder missing = new StringBuilder();
        if ((setFlags & 1) == 0) {
          missing.append(" id");
        }
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if ((setFlags & 2) == 0) {
          missing.append(" beaconId");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if ((setFlags & 4) == 0) {
          missing.append(" checkinCount");
        }
        if ((setFlags & 8) == 0) {
          missing.append(" intervalSeconds");
        }
        if ((setFlags & 16) == 0) {
          missing.append(" intervalJitter");
        }
        if ((setFlags & 32) == 0) {
          missing.append(" regularity");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder is not reset, so the same builder can go on to produce more entries, with or
      // without changed properties.
      return new AutoValue_BeaconSourceEntry(
          this.id,
          this.uuid,
          this.beaconId,
          this.sourceAddress,
          this.sourceMac,
          this.checkinCount,
          this.intervalSeconds,
          this.intervalJitter,
          this.regularity,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}

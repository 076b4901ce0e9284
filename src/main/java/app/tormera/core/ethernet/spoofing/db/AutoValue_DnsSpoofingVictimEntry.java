/*
 * Holds one record of ten properties and assembles it through a nested builder: two long ids, a
 * mac string, an optional address, a list of names, three counters and two DateTime values.
 * build() requires every property except address, which may stay null. The private constructor is
 * called only from build(). equals, hashCode and toString treat address as the single nullable
 * property and handle every other property without null guards.
 */
package app.tormera.core.ethernet.spoofing.db;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_DnsSpoofingVictimEntry extends DnsSpoofingVictimEntry {

  private final long id;
  private final long findingId;
  private final String mac;
  /**
   * The only property allowed to be null; build() never requires it, so an entry built without
   * calling address() holds null here.
   */
  private final @Nullable String address;
  private final List<String> names;
  private final long forgedCount;
  private final long wonCount;
  private final long unansweredCount;
  private final DateTime firstSeen;
  private final DateTime lastSeen;

  /**
   * Relies on build() having already checked every required property; address is passed through
   * whether or not it is null.
   */
  private AutoValue_DnsSpoofingVictimEntry(
      long id,
      long findingId,
      String mac,
      @Nullable String address,
      List<String> names,
      long forgedCount,
      long wonCount,
      long unansweredCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.id = id;
    this.findingId = findingId;
    this.mac = mac;
    this.address = address;
    this.names = names;
    this.forgedCount = forgedCount;
    this.wonCount = wonCount;
    this.unansweredCount = unansweredCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public long findingId() {
    return findingId;
  }

  @Override
  public String mac() {
    return mac;
  }

  @Override
  public @Nullable String address() {
    return address;
  }

  /**
   * Returns the list reference the builder received, so its contents are whatever that list holds
   * now.
   */
  @Override
  public List<String> names() {
    return names;
  }

  @Override
  public long forgedCount() {
    return forgedCount;
  }

  @Override
  public long wonCount() {
    return wonCount;
  }

  @Override
  public long unansweredCount() {
    return unansweredCount;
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
  public String toString() {
    return "DnsSpoofingVictimEntry{"
        + "id=" + id + ", "
        + "findingId=" + findingId + ", "
        + "mac=" + mac + ", "
        + "address=" + address + ", "
        + "names=" + names + ", "
        + "forgedCount=" + forgedCount + ", "
        + "wonCount=" + wonCount + ", "
        + "unansweredCount=" + unansweredCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsSpoofingVictimEntry) {
      DnsSpoofingVictimEntry that = (DnsSpoofingVictimEntry) o;
      // Compares against any DnsSpoofingVictimEntry through its accessors. address uses a
      // null-aware test, so two null addresses match, while a null address never equals a non-null
      // one. names is compared element by element in order.
      return this.id == that.id()
          && this.findingId == that.findingId()
          && this.mac.equals(that.mac())
          && (this.address == null ? that.address() == null : this.address.equals(that.address()))
          && this.names.equals(that.names())
          && this.forgedCount == that.forgedCount()
          && this.wonCount == that.wonCount()
          && this.unansweredCount == that.unansweredCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each property in the same order equals compares them; long
    // ids and counters are folded by XORing their high 32 bits into the low 32, so findingId = 7
    // contributes 7.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= (int) ((findingId >>> 32) ^ findingId);
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    // A null address contributes 0, which keeps hashCode consistent with equals treating two null
    // addresses as equal.
    h$ ^= (address == null) ? 0 : address.hashCode();
    h$ *= 1000003;
    h$ ^= names.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((forgedCount >>> 32) ^ forgedCount);
    h$ *= 1000003;
    h$ ^= (int) ((wonCount >>> 32) ^ wonCount);
    h$ *= 1000003;
    h$ ^= (int) ((unansweredCount >>> 32) ^ unansweredCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Setters overwrite and return this; build() may be called repeatedly, each call creating a new
   * entry from the current values.
   */
  static final class Builder extends DnsSpoofingVictimEntry.Builder {
    private long id;
    private long findingId;
    private @org.jspecify.annotations.Nullable String mac;
    /**
     * Unlike the other reference fields this one may legitimately stay null, since build() does
     * not check it.
     */
    private String address;
    private @org.jspecify.annotations.Nullable List<String> names;
    private long forgedCount;
    private long wonCount;
    private long unansweredCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Tracks the five primitive setters as bits: id 1, findingId 2, forgedCount 4, wonCount 8 and
     * unansweredCount 16, so all five set gives 31.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DnsSpoofingVictimEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder findingId(long findingId) {
      this.findingId = findingId;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    /**
     * Accepts null without throwing, which also clears any address set earlier; this is the only
     * setter that lets a property end up null.
     */
    @Override
    public DnsSpoofingVictimEntry.Builder address(String address) {
      this.address = address;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder names(List<String> names) {
      if (names == null) {
        throw new NullPointerException("Null names");
      }
      this.names = names;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder forgedCount(long forgedCount) {
      this.forgedCount = forgedCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder wonCount(long wonCount) {
      this.wonCount = wonCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder unansweredCount(long unansweredCount) {
      this.unansweredCount = unansweredCount;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DnsSpoofingVictimEntry build() {
      // Proceeds only when all five primitive bits are present and mac, names, firstSeen and
      // lastSeen are non-null; for example, omitting only findingId leaves set$0 at 29, so the
      // check fails.
      if (set$0 != 31
          || mac == null
          || names == null
          || firstSeen == null
          || lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" findingId");
        }
        if (mac == null) {
          missing.append(" mac");
        }
        if (names == null) {
          missing.append(" names");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" forgedCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" wonCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" unansweredCount");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        // Lists every missing property in declaration order, each with a leading space, e.g.
        // "Missing required properties: findingId mac" when those two were never set.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsSpoofingVictimEntry(
          this.id,
          this.findingId,
          this.mac,
          this.address,
          this.names,
          this.forgedCount,
          this.wonCount,
          this.unansweredCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

/*
 * Holds one immutable victim record, linked to a finding through findingId. Each record has a MAC,
 * an optional address, two packet counters and a first-seen/last-seen time span. Instances come
 * only from the nested Builder, whose build() checks that every required property was supplied and
 * then calls the private constructor. equals, hashCode and toString all cover the same eight
 * properties, so two records with matching values are interchangeable, for example as map keys.
 */
package app.tormera.core.ethernet.spoofing.db;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_ArpSpoofingVictimEntry extends ArpSpoofingVictimEntry {

  private final long id;

  private final long findingId;

  private final String mac;

  /**
   * The only property allowed to be null: the builder accepts it unset or set to null, and equals
   * and hashCode treat null as a value of its own that hashes to 0.
   */
  private final @Nullable String address;

  private final long packetCount;

  private final long unsolicitedCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private, so the Builder's build() is the only way in; it receives values that build() has
   * already checked and does no checks of its own.
   */
  private AutoValue_ArpSpoofingVictimEntry(
      long id,
      long findingId,
      String mac,
      @Nullable String address,
      long packetCount,
      long unsolicitedCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.id = id;
    this.findingId = findingId;
    this.mac = mac;
    this.address = address;
    this.packetCount = packetCount;
    this.unsolicitedCount = unsolicitedCount;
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

  @Override
  public long packetCount() {
    return packetCount;
  }

  @Override
  public long unsolicitedCount() {
    return unsolicitedCount;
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
    // Prints all eight properties, including address, which prints as the text null when absent.
    return "ArpSpoofingVictimEntry{"
        + "id=" + id + ", "
        + "findingId=" + findingId + ", "
        + "mac=" + mac + ", "
        + "address=" + address + ", "
        + "packetCount=" + packetCount + ", "
        + "unsolicitedCount=" + unsolicitedCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Accepts any ArpSpoofingVictimEntry, not just this class, and reads the other object through
   * its accessors, so equality depends only on property values.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ArpSpoofingVictimEntry) {
      ArpSpoofingVictimEntry that = (ArpSpoofingVictimEntry) o;
      return this.id == that.id()
          && this.findingId == that.findingId()
          && this.mac.equals(that.mac())
          && (this.address == null ? that.address() == null : this.address.equals(that.address()))
          && this.packetCount == that.packetCount()
          && this.unsolicitedCount == that.unsolicitedCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  /**
   * Starts from 1 and, for each property in declaration order, multiplies by 1000003 and then XORs
   * in that property's hash. A long is folded to an int by XORing its high half onto its low half:
   * id 0x1_00000005 gives 1 ^ 5 = 4.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= (int) ((findingId >>> 32) ^ findingId);
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= (address == null) ? 0 : address.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
    h$ *= 1000003;
    h$ ^= (int) ((unsolicitedCount >>> 32) ^ unsolicitedCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Setters can be called in any order and more than once, and the last call wins; each returns
   * the builder for chaining.
   */
  static final class Builder extends ArpSpoofingVictimEntry.Builder {
    private long id;
    private long findingId;
    private @org.jspecify.annotations.Nullable String mac;
    private String address;
    private long packetCount;
    private long unsolicitedCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    // Bit flags recording which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public ArpSpoofingVictimEntry.Builder id(long id) {
      this.id = id;
      // Primitive fields default to 0, so null cannot signal absence; each primitive setter ORs in
      // its own bit instead (id 1, findingId 2, packetCount 4, unsolicitedCount 8).
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry.Builder findingId(long findingId) {
      this.findingId = findingId;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry.Builder mac(String mac) {
      // Null is rejected at set time, so in build() a null mac can only mean the setter was never
      // called.
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry.Builder address(String address) {
      this.address = address;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry.Builder unsolicitedCount(long unsolicitedCount) {
      this.unsolicitedCount = unsolicitedCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public ArpSpoofingVictimEntry build() {
      // 15 means all four primitive bits are set. For example, after only id and packetCount,
      // set$0 is 1 | 4 = 5, so this branch runs and the message lists findingId and
      // unsolicitedCount. address is left out of the check because it may stay null.
      if (set$0 != 15
          || this.mac == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" findingId");
        }
        if (this.mac == null) {
          missing.append(" mac");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" packetCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" unsolicitedCount");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        // Reports every missing property at once, in declaration order, rather than stopping at
        // the first one.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's order. packetCount and unsolicitedCount are both
      // long, and firstSeen and lastSeen are both DateTime, so a swap would still compile.
      return new AutoValue_ArpSpoofingVictimEntry(
          this.id,
          this.findingId,
          this.mac,
          this.address,
          this.packetCount,
          this.unsolicitedCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

/*
 * Holds one immutable record linking a client MAC to a finding id, with the address it was given,
 * transaction and lease counters and first and last seen times. The nested Builder is the only
 * path to an instance: setters fill its fields, and build() checks the required properties before
 * calling the private constructor. equals and hashCode cover all eight properties, treating a null
 * assignedAddress as equal only to another null.
 */
package app.tormera.core.ethernet.spoofing.db;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * All fields are final, so an entry cannot change once built; assignedAddress is the only property
 * allowed to be null.
 */
final class AutoValue_DhcpSpoofingVictimEntry extends DhcpSpoofingVictimEntry {

  private final long id;

  private final long findingId;

  private final String mac;

  @Nullable
  private final String assignedAddress;

  private final long transactionCount;

  private final long leaseCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Performs no validation itself; build() rejects missing required values before this runs.
   */
  private AutoValue_DhcpSpoofingVictimEntry(
      long id,
      long findingId,
      String mac,
      @Nullable String assignedAddress,
      long transactionCount,
      long leaseCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.id = id;
    this.findingId = findingId;
    this.mac = mac;
    this.assignedAddress = assignedAddress;
    this.transactionCount = transactionCount;
    this.leaseCount = leaseCount;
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

  @Nullable
  @Override
  public String assignedAddress() {
    return assignedAddress;
  }

  @Override
  public long transactionCount() {
    return transactionCount;
  }

  @Override
  public long leaseCount() {
    return leaseCount;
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
    return "DhcpSpoofingVictimEntry{"
        + "id=" + id + ", "
        + "findingId=" + findingId + ", "
        + "mac=" + mac + ", "
        + "assignedAddress=" + assignedAddress + ", "
        + "transactionCount=" + transactionCount + ", "
        + "leaseCount=" + leaseCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any DhcpSpoofingVictimEntry implementation can be equal to this one, since the other side is
    // read only through its accessors.
    if (o instanceof DhcpSpoofingVictimEntry) {
      DhcpSpoofingVictimEntry that = (DhcpSpoofingVictimEntry) o;
      return this.id == that.id()
          && this.findingId == that.findingId()
          && this.mac.equals(that.mac())
          && (this.assignedAddress == null ? that.assignedAddress() == null : this.assignedAddress.equals(that.assignedAddress()))
          && this.transactionCount == that.transactionCount()
          && this.leaseCount == that.leaseCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Longs are folded to 32 bits by XORing their high and low halves; findingId = 7 contributes
    // 7, since its high half is 0.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= (int) ((findingId >>> 32) ^ findingId);
    h *= 1000003;
    h ^= mac.hashCode();
    h *= 1000003;
    h ^= (assignedAddress == null) ? 0 : assignedAddress.hashCode();
    h *= 1000003;
    h ^= (int) ((transactionCount >>> 32) ^ transactionCount);
    h *= 1000003;
    h ^= (int) ((leaseCount >>> 32) ^ leaseCount);
    h *= 1000003;
    h ^= firstSeen.hashCode();
    h *= 1000003;
    h ^= lastSeen.hashCode();
    return h;
  }

  /**
   * Chained setters return this; mac, firstSeen and lastSeen throw NullPointerException at once on
   * null, while assignedAddress accepts null.
   */
  static final class Builder extends DhcpSpoofingVictimEntry.Builder {
    private long id;
    private long findingId;
    private @org.jspecify.annotations.Nullable String mac;
    private String assignedAddress;
    private long transactionCount;
    private long leaseCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bitmask of set primitive properties: 1 id, 2 findingId, 4 transactionCount, 8 leaseCount; a
     * count of zero is valid, so only the bit shows it was set.
     */
    private byte set$0;

    @Override
    public DhcpSpoofingVictimEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry.Builder findingId(long findingId) {
      this.findingId = findingId;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry.Builder assignedAddress(@Nullable String assignedAddress) {
      this.assignedAddress = assignedAddress;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry.Builder transactionCount(long transactionCount) {
      this.transactionCount = transactionCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry.Builder leaseCount(long leaseCount) {
      this.leaseCount = leaseCount;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public DhcpSpoofingVictimEntry build() {
      // 15 is 1+2+4+8, meaning all four primitive setters were called; for instance, omitting
      // leaseCount leaves 7 and build() throws listing " leaseCount".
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
          missing.append(" transactionCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" leaseCount");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // assignedAddress reaches the entry as null when its setter was never called or was given
      // null.
      return new AutoValue_DhcpSpoofingVictimEntry(
          this.id,
          this.findingId,
          this.mac,
          this.assignedAddress,
          this.transactionCount,
          this.leaseCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

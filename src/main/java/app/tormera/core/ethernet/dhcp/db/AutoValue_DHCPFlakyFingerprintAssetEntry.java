/*
 * Holds an immutable summary of one client MAC address and the DHCP fingerprints and transaction
 * types seen for it, together with the builder that assembles it. All eight properties are
 * required. The string, list and time fields are rejected when a setter receives null and are
 * checked again at build time, while the three long counters are tracked in a bitmask. equals and
 * hashCode cover the same eight fields in the same order, so equal summaries share a hash code.
 */
package app.tormera.core.ethernet.dhcp.db;

import java.util.List;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * Only Builder.build() calls the private constructor, so every instance has all of its properties
 * present.
 */
final class AutoValue_DHCPFlakyFingerprintAssetEntry extends DHCPFlakyFingerprintAssetEntry {

  private final String clientMac;

  /**
   * Both lists are the references handed to the builder; later changes to them show through the
   * accessors and shift equals and hashCode.
   */
  private final List<String> transactionTypes;

  private final List<String> fingerprints;

  /**
   * The three counters are stored exactly as given; nothing here ties fingerprintCount to the size
   * of fingerprints or orders firstSeen before lastSeen.
   */
  private final long fingerprintCount;

  private final long changeCount;

  private final long transactionCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private AutoValue_DHCPFlakyFingerprintAssetEntry(
      String clientMac,
      List<String> transactionTypes,
      List<String> fingerprints,
      long fingerprintCount,
      long changeCount,
      long transactionCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.clientMac = clientMac;
    this.transactionTypes = transactionTypes;
    this.fingerprints = fingerprints;
    this.fingerprintCount = fingerprintCount;
    this.changeCount = changeCount;
    this.transactionCount = transactionCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public String clientMac() {
    return clientMac;
  }

  @Override
  public List<String> transactionTypes() {
    return transactionTypes;
  }

  @Override
  public List<String> fingerprints() {
    return fingerprints;
  }

  @Override
  public long fingerprintCount() {
    return fingerprintCount;
  }

  @Override
  public long changeCount() {
    return changeCount;
  }

  @Override
  public long transactionCount() {
    return transactionCount;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  /**
   * Prints both full lists, so an entry with many fingerprints produces a long string.
   */
  @Override
  public String toString() {
    return "DHCPFlakyFingerprintAssetEntry{"
        + "clientMac=" + clientMac + ", "
        + "transactionTypes=" + transactionTypes + ", "
        + "fingerprints=" + fingerprints + ", "
        + "fingerprintCount=" + fingerprintCount + ", "
        + "changeCount=" + changeCount + ", "
        + "transactionCount=" + transactionCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Matches any DHCPFlakyFingerprintAssetEntry by way of its accessors. List equality depends on
   * order, so the same fingerprints in a different order make two entries unequal.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DHCPFlakyFingerprintAssetEntry) {
      DHCPFlakyFingerprintAssetEntry that = (DHCPFlakyFingerprintAssetEntry) o;
      return this.clientMac.equals(that.clientMac())
          && this.transactionTypes.equals(that.transactionTypes())
          && this.fingerprints.equals(that.fingerprints())
          && this.fingerprintCount == that.fingerprintCount()
          && this.changeCount == that.changeCount()
          && this.transactionCount == that.transactionCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR chain over the fields equals compares. Each long
   * counter is folded to 32 bits by XORing its high and low halves, so changeCount = 7 contributes
   * 7.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= clientMac.hashCode();
    h *= 1000003;
    h ^= transactionTypes.hashCode();
    h *= 1000003;
    h ^= fingerprints.hashCode();
    h *= 1000003;
    h ^= (int) ((fingerprintCount >>> 32) ^ fingerprintCount);
    h *= 1000003;
    h ^= (int) ((changeCount >>> 32) ^ changeCount);
    h *= 1000003;
    h ^= (int) ((transactionCount >>> 32) ^ transactionCount);
    h *= 1000003;
    h ^= firstSeen.hashCode();
    h *= 1000003;
    h ^= lastSeen.hashCode();
    return h;
  }

  /**
   * Collects values through chained setters that return this; only build() turns them into an
   * entry.
   */
  static final class Builder extends DHCPFlakyFingerprintAssetEntry.Builder {
    private @Nullable String clientMac;
    private @Nullable List<String> transactionTypes;
    private @Nullable List<String> fingerprints;
    private long fingerprintCount;
    private long changeCount;
    private long transactionCount;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bits record which counters were set: 1 for fingerprintCount, 2 for changeCount and 4 for
     * transactionCount. They are needed because an unset long reads as 0, just like an explicit 0.
     */
    private byte set$0;

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder clientMac(String clientMac) {
      // Fails at once with a NullPointerException that names the property; transactionTypes,
      // fingerprints, firstSeen and lastSeen behave the same way.
      if (clientMac == null) {
        throw new NullPointerException("Null clientMac");
      }
      this.clientMac = clientMac;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder transactionTypes(List<String> transactionTypes) {
      if (transactionTypes == null) {
        throw new NullPointerException("Null transactionTypes");
      }
      this.transactionTypes = transactionTypes;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder fingerprints(List<String> fingerprints) {
      if (fingerprints == null) {
        throw new NullPointerException("Null fingerprints");
      }
      this.fingerprints = fingerprints;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder fingerprintCount(long fingerprintCount) {
      this.fingerprintCount = fingerprintCount;
      set$0 |= 1;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder changeCount(long changeCount) {
      this.changeCount = changeCount;
      set$0 |= 2;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder transactionCount(long transactionCount) {
      this.transactionCount = transactionCount;
      set$0 |= 4;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public DHCPFlakyFingerprintAssetEntry build() {
      // Passes only when set$0 == 7, meaning all three counters were set, and every reference
      // field is non-null.
      if (set$0 != 7
          || clientMac == null
          || transactionTypes == null
          || fingerprints == null
          || firstSeen == null
          || lastSeen == null) {
        // Builds a single message naming each absent property. Example: if only changeCount was
        // never set, set$0 is 5 (1|4) and the message ends with " changeCount".
        StringBuilder missing = new StringBuilder();
        if (clientMac == null) {
          missing.append(" clientMac");
        }
        if (transactionTypes == null) {
          missing.append(" transactionTypes");
        }
        if (fingerprints == null) {
          missing.append(" fingerprints");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" fingerprintCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" changeCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" transactionCount");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DHCPFlakyFingerprintAssetEntry(
          clientMac,
          transactionTypes,
          fingerprints,
          fingerprintCount,
          changeCount,
          transactionCount,
          firstSeen,
          lastSeen);
    }
  }

}

/*
 * Holds one immutable per-target result tied to a scan by scanId: target address, optional port,
 * outcome string, probe count, and first and last seen times. The nested Builder tracks id, scanId
 * and probeCount in a three-bit mask and rejects null for the four required references. build()
 * creates the value only when all seven required properties are present, and otherwise throws
 * IllegalStateException naming each missing one. equals and hashCode cover all eight properties,
 * with targetPort allowed to be null.
 */
package app.tormera.core.ethernet.recon.db;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_ReconScanTargetEntry extends ReconScanTargetEntry {
  private final long id;

  private final long scanId;

  private final String targetAddress;

  /**
   * Boxed so that null can stand for no port. equals compares it with Integer.equals rather than
   * ==, so ports outside the small Integer cache still match by value.
   */
  private final @Nullable Integer targetPort;

  private final String outcome;

  private final long probeCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private AutoValue_ReconScanTargetEntry(
      long id,
      long scanId,
      String targetAddress,
      @Nullable Integer targetPort,
      String outcome,
      long probeCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.id = id;
    this.scanId = scanId;
    this.targetAddress = targetAddress;
    this.targetPort = targetPort;
    this.outcome = outcome;
    this.probeCount = probeCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public long scanId() {
    return scanId;
  }

  @Override
  public String targetAddress() {
    return targetAddress;
  }

  @Override
  public @Nullable Integer targetPort() {
    return targetPort;
  }

  @Override
  public String outcome() {
    return outcome;
  }

  @Override
  public long probeCount() {
    return probeCount;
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
    return "ReconScanTargetEntry{"
        + "id=" + id
        + ", scanId=" + scanId
        + ", targetAddress=" + targetAddress
        + ", targetPort=" + targetPort
        + ", outcome=" + outcome
        + ", probeCount=" + probeCount
        + ", firstSeen=" + firstSeen
        + ", lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any ReconScanTargetEntry implementation with equal accessor values counts as equal, and null
    // gives false.
    if (o instanceof ReconScanTargetEntry) {
      ReconScanTargetEntry that = (ReconScanTargetEntry) o;
      return this.id == that.id()
          && this.scanId == that.scanId()
          && this.targetAddress.equals(that.targetAddress())
          && (this.targetPort == null ? that.targetPort() == null : this.targetPort.equals(that.targetPort()))
          && this.outcome.equals(that.outcome())
          && this.probeCount == that.probeCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same mix as the scan entry: multiply by 1000003, then XOR in each property's hash,
    // so property order matters.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    // Folding makes some values collide. scanId 4294967297 (2^32 + 1) gives 1 ^ 4294967297 =
    // 4294967296, whose low 32 bits are 0, the same contribution as scanId 0.
    h$ ^= (int) ((scanId >>> 32) ^ scanId);
    h$ *= 1000003;
    h$ ^= targetAddress.hashCode();
    h$ *= 1000003;
    // A null port and port 0 both add 0, so they hash alike, but equals still tells them apart.
    h$ ^= (targetPort == null) ? 0 : targetPort.hashCode();
    h$ *= 1000003;
    h$ ^= outcome.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((probeCount >>> 32) ^ probeCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends ReconScanTargetEntry.Builder {
    private long id;
    private long scanId;
    private @org.jspecify.annotations.Nullable String targetAddress;
    private Integer targetPort;
    private @org.jspecify.annotations.Nullable String outcome;
    private long probeCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bits: 1 id, 2 scanId, 4 probeCount. All three set gives 7.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public ReconScanTargetEntry.Builder id(long id) {
      this.id = id;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public ReconScanTargetEntry.Builder scanId(long scanId) {
      this.scanId = scanId;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public ReconScanTargetEntry.Builder targetAddress(String targetAddress) {
      if (targetAddress == null) {
        throw new NullPointerException("Null targetAddress");
      }
      this.targetAddress = targetAddress;
      return this;
    }

    @Override
    public ReconScanTargetEntry.Builder targetPort(Integer targetPort) {
      // No null check, so null clears a port set earlier.
      this.targetPort = targetPort;
      return this;
    }

    @Override
    public ReconScanTargetEntry.Builder outcome(String outcome) {
      if (outcome == null) {
        throw new NullPointerException("Null outcome");
      }
      this.outcome = outcome;
      return this;
    }

    @Override
    public ReconScanTargetEntry.Builder probeCount(long probeCount) {
      this.probeCount = probeCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public ReconScanTargetEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public ReconScanTargetEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public ReconScanTargetEntry build() {
      // 7 means id, scanId and probeCount were all set, including to zero.
      if (set$0 != (byte) 7
          || this.targetAddress == null
          || this.outcome == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Lists every missing name. For example, a builder with only targetAddress and outcome set
        // reports " id scanId probeCount firstSeen lastSeen".
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" scanId");
        }
        if (targetAddress == null) {
          missing.append(" targetAddress");
        }
        if (outcome == null) {
          missing.append(" outcome");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" probeCount");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconScanTargetEntry(
          this.id,
          this.scanId,
          this.targetAddress,
          this.targetPort,
          this.outcome,
          this.probeCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

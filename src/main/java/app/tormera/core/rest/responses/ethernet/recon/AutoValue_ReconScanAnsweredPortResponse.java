/*
 * Holds one answered port as an immutable value: the port number, a probe count, and first and
 * last seen timestamps, which Jackson writes as port, probe_count, first_seen and last_seen. The
 * nested Builder is the only way to create one. Because the two primitive fields cannot be null,
 * the Builder tracks whether they were set in a bit mask, while the two timestamps are
 * null-checked in their setters and again in build(). equals() compares the primitives with == and
 * the timestamps with DateTime.equals, and hashCode() mixes the same four fields.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_ReconScanAnsweredPortResponse extends ReconScanAnsweredPortResponse {

  private final int port;

  private final long probeCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Reached only through build(), which guarantees both timestamps are non-null before calling it.
   */
  private AutoValue_ReconScanAnsweredPortResponse(
      int port,
      long probeCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.port = port;
    this.probeCount = probeCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "port")
  @Override public int port() {
    return port;
  }

  @JsonProperty(value = "probe_count")
  @Override public long probeCount() {
    return probeCount;
  }

  @JsonProperty(value = "first_seen")
  @Override public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "ReconScanAnsweredPortResponse{"
        + "port=" + port + ", "
        + "probeCount=" + probeCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconScanAnsweredPortResponse) {
      ReconScanAnsweredPortResponse that = (ReconScanAnsweredPortResponse) o;
      // Joda-Time's DateTime.equals also compares chronology and time zone, so the same instant
      // held in two zones makes the values unequal.
      return this.port == that.port()
          && this.probeCount == that.probeCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= port;
    h$ *= 1000003;
    // Folds the 64-bit count into an int by XORing its high half into its low half, the same rule
    // Long.hashCode uses; for 0x100000001 the halves 1 and 1 cancel, giving 0.
    h$ ^= (int) ((probeCount >>> 32) ^ probeCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends ReconScanAnsweredPortResponse.Builder {
    private int port;
    private long probeCount;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bit 0x1 records that port() was called and bit 0x2 that probeCount() was called, since a
     * default of 0 cannot be told apart from an explicit 0; both set gives 3.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconScanAnsweredPortResponse.Builder port(int port) {
      this.port = port;
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public ReconScanAnsweredPortResponse.Builder probeCount(long probeCount) {
      this.probeCount = probeCount;
      set$0 |= (byte) 0x2;
      return this;
    }
    @Override
    public ReconScanAnsweredPortResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public ReconScanAnsweredPortResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public ReconScanAnsweredPortResponse build() {
      // With only port set, set$0 is 1, so this branch runs and the message lists probeCount plus
      // any null timestamps.
      if (set$0 != 3
          || firstSeen == null
          || lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        if ((set$0 & 2) == 0) {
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
      return new AutoValue_ReconScanAnsweredPortResponse(
          this.port,
          this.probeCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}

/*
 * Immutable record of one check-in point, which Jackson writes with each value under a snake_case
 * key. It holds a timestamp, a source UUID and a source address, plus an optional byte total and
 * an optional interval in seconds. The nested Builder collects the values, and its setters reject
 * null only for the three required ones. Build fails while any required value is still unset, so
 * the private constructor receives non-null required fields and possibly null optional ones. For
 * that reason equals and hashCode use the required fields directly but guard the optional ones.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_BeaconCheckinPointResponse extends BeaconCheckinPointResponse {

  private final DateTime timestamp;
  private final UUID sourceUuid;
  private final String sourceAddress;
  /**
   * Null means no byte total was supplied; the builder leaves it null when its setter is never
   * called.
   */
  @Nullable
  private final Long bytesTotal;
  /**
   * Like bytesTotal, this is null when intervalSeconds was never set or was set to null.
   */
  @Nullable
  private final Double intervalSeconds;

  private AutoValue_BeaconCheckinPointResponse(
      final DateTime timestamp,
      final UUID sourceUuid,
      final String sourceAddress,
      final @Nullable Long bytesTotal,
      final @Nullable Double intervalSeconds) {
    this.timestamp = timestamp;
    this.sourceUuid = sourceUuid;
    this.sourceAddress = sourceAddress;
    this.bytesTotal = bytesTotal;
    this.intervalSeconds = intervalSeconds;
  }

  @Override
  @JsonProperty("timestamp")
  public DateTime timestamp() {
    return timestamp;
  }

  @Override
  @JsonProperty("source_uuid")
  public UUID sourceUuid() {
    return sourceUuid;
  }

  @Override
  @JsonProperty("source_address")
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  @JsonProperty("bytes_total")
  @Nullable
  public Long bytesTotal() {
    return bytesTotal;
  }

  @Override
  @JsonProperty("interval_seconds")
  @Nullable
  public Double intervalSeconds() {
    return intervalSeconds;
  }

  @Override
  public String toString() {
    return "BeaconCheckinPointResponse{"
        + "timestamp=" + timestamp + ", "
        + "sourceUuid=" + sourceUuid + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "bytesTotal=" + bytesTotal + ", "
        + "intervalSeconds=" + intervalSeconds
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable final Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any BeaconCheckinPointResponse through its accessors. Two absent optional
    // values count as equal, while null on one side and a value on the other makes the objects
    // unequal.
    if (o instanceof BeaconCheckinPointResponse) {
      BeaconCheckinPointResponse that = (BeaconCheckinPointResponse) o;
      return this.timestamp.equals(that.timestamp())
          && this.sourceUuid.equals(that.sourceUuid())
          && this.sourceAddress.equals(that.sourceAddress())
          && (this.bytesTotal == null ? that.bytesTotal() == null : this.bytesTotal.equals(that.bytesTotal()))
          && (this.intervalSeconds == null ? that.intervalSeconds() == null : this.intervalSeconds.equals(that.intervalSeconds()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is preceded by a multiplication by 1000003, so the same values placed in swapped
    // fields give different hashes.
    h$ *= 1000003;
    h$ ^= this.timestamp.hashCode();
    h$ *= 1000003;
    h$ ^= this.sourceUuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.sourceAddress.hashCode();
    h$ *= 1000003;
    // A null optional field mixes in 0, the same as a byte total of 0L, so those two objects share
    // a hash while still being unequal.
    h$ ^= (bytesTotal == null) ? 0 : this.bytesTotal.hashCode();
    h$ *= 1000003;
    h$ ^= (intervalSeconds == null) ? 0 : this.intervalSeconds.hashCode();
    return h$;
  }

  static final class Builder extends BeaconCheckinPointResponse.Builder {
    private @org.jspecify.annotations.Nullable DateTime timestamp;
    private @org.jspecify.annotations.Nullable UUID sourceUuid;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    /**
     * Optional values start as null, and calling a setter with null after a value clears it again,
     * since neither optional setter checks its argument.
     */
    private Long bytesTotal;
    private Double intervalSeconds;
    Builder() {
    }
    @Override
    public BeaconCheckinPointResponse.Builder timestamp(final DateTime timestamp) {
      if (timestamp == null) {
        throw new NullPointerException("Null timestamp");
      }
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public BeaconCheckinPointResponse.Builder sourceUuid(final UUID sourceUuid) {
      if (sourceUuid == null) {
        throw new NullPointerException("Null sourceUuid");
      }
      this.sourceUuid = sourceUuid;
      return this;
    }
    @Override
    public BeaconCheckinPointResponse.Builder sourceAddress(final String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public BeaconCheckinPointResponse.Builder bytesTotal(final Long bytesTotal) {
      this.bytesTotal = bytesTotal;
      return this;
    }
    @Override
    public BeaconCheckinPointResponse.Builder intervalSeconds(final Double intervalSeconds) {
      this.intervalSeconds = intervalSeconds;
      return this;
    }
    @Override
    public BeaconCheckinPointResponse build() {
      // Missing required fields are listed in declaration order. Leaving timestamp and
      // sourceAddress unset produces "Missing required properties: timestamp sourceAddress".
      if (this.timestamp == null
          || this.sourceUuid == null
          || this.sourceAddress == null) {
        StringBuilder missing = new StringBuilder();
        if (this.timestamp == null) {
          missing.append(" timestamp");
        }
        if (this.sourceUuid == null) {
          missing.append(" sourceUuid");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BeaconCheckinPointResponse(
          this.timestamp,
          this.sourceUuid,
          this.sourceAddress,
          this.bytesTotal,
          this.intervalSeconds);
    }
  }

}

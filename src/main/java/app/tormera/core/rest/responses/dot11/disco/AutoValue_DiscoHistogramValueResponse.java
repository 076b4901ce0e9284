/*
 * Holds one bucket of a histogram as an immutable value: a timestamp plus four long counters,
 * which Jackson serializes under snake_case names taken from the annotated accessors. Instances
 * come only from the nested Builder, whose build checks that every property was set before it
 * calls the private constructor. equals and hashCode cover all five fields, so two buckets with
 * the same timestamp and the same counts act as the same key in a map or set.
 */
package app.tormera.core.rest.responses.dot11.disco;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * Final and with a private constructor, so code outside this class can get an instance only
 * through the Builder.
 */
final class AutoValue_DiscoHistogramValueResponse extends DiscoHistogramValueResponse {

  private final DateTime timestamp;

  private final long frameCount;

  private final long deauthenticationCount;

  private final long disassociationCount;

  private final long broadcastCount;

  private AutoValue_DiscoHistogramValueResponse(
      DateTime timestamp,
      long frameCount,
      long deauthenticationCount,
      long disassociationCount,
      long broadcastCount) {
    this.timestamp = timestamp;
    this.frameCount = frameCount;
    this.deauthenticationCount = deauthenticationCount;
    this.disassociationCount = disassociationCount;
    this.broadcastCount = broadcastCount;
  }

  @JsonProperty(value = "timestamp")
  @Override public DateTime timestamp() {
    return timestamp;
  }

  @JsonProperty(value = "frame_count")
  @Override public long frameCount() {
    return frameCount;
  }

  @JsonProperty(value = "deauthentication_count")
  @Override public long deauthenticationCount() {
    return deauthenticationCount;
  }

  @JsonProperty(value = "disassociation_count")
  @Override public long disassociationCount() {
    return disassociationCount;
  }

  @JsonProperty(value = "broadcast_count")
  @Override public long broadcastCount() {
    return broadcastCount;
  }

  @Override
  public String toString() {
    return "DiscoHistogramValueResponse{"
        + "timestamp=" + timestamp + ", "
        + "frameCount=" + frameCount + ", "
        + "deauthenticationCount=" + deauthenticationCount + ", "
        + "disassociationCount=" + disassociationCount + ", "
        + "broadcastCount=" + broadcastCount
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoHistogramValueResponse) {
      DiscoHistogramValueResponse that = (DiscoHistogramValueResponse) o;
      // Any DiscoHistogramValueResponse can match, not just this class, because the other side is
      // read through its accessors. Joda's DateTime.equals also compares the chronology, so the
      // same instant in two time zones is unequal.
      return this.timestamp.equals(that.timestamp())
          && this.frameCount == that.frameCount()
          && this.deauthenticationCount == that.deauthenticationCount()
          && this.disassociationCount == that.disassociationCount()
          && this.broadcastCount == that.broadcastCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Multiplying by 1000003 before each XOR makes the result depend on field order, so swapped
    // counts usually hash differently.
    h$ *= 1000003;
    h$ ^= this.timestamp.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XOR of its high and low halves, as Long.hashCode does. For
    // example, a count of 4294967297 (0x100000001) gives 1 ^ 0x100000001, whose low 32 bits are 0.
    h$ ^= (int) ((this.frameCount >>> 32) ^ this.frameCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.deauthenticationCount >>> 32) ^ this.deauthenticationCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.disassociationCount >>> 32) ^ this.disassociationCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.broadcastCount >>> 32) ^ this.broadcastCount);
    return h$;
  }

  static final class Builder extends DiscoHistogramValueResponse.Builder {
    private @Nullable DateTime timestamp;
    private long frameCount;
    private long deauthenticationCount;
    private long disassociationCount;
    private long broadcastCount;
    // Bit mask of the primitive properties that have been set.
    private byte set$0;
    @Override
    public DiscoHistogramValueResponse.Builder timestamp(DateTime timestamp) {
      // timestamp is an object, so null in the field already means unset. Only the four primitive
      // counters need bits in set$0.
      if (timestamp == null) {
        throw new NullPointerException("Null timestamp");
      }
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public DiscoHistogramValueResponse.Builder frameCount(long frameCount) {
      this.frameCount = frameCount;
      // Each counter owns one bit (1, 2, 4, 8). The bit records that the setter ran, not the
      // value, so setting 0 counts as set, and a second call keeps the last value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DiscoHistogramValueResponse.Builder deauthenticationCount(long deauthenticationCount) {
      this.deauthenticationCount = deauthenticationCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DiscoHistogramValueResponse.Builder disassociationCount(long disassociationCount) {
      this.disassociationCount = disassociationCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DiscoHistogramValueResponse.Builder broadcastCount(long broadcastCount) {
      this.broadcastCount = broadcastCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DiscoHistogramValueResponse build() {
      // 15 means all four bits are set. For example, after only frameCount and broadcastCount,
      // set$0 is 9, so the message lists deauthenticationCount and disassociationCount, with
      // timestamp first if it was never given.
      if (set$0 != 15
          || this.timestamp == null) {
        StringBuilder missing = new StringBuilder();
        if (this.timestamp == null) {
          missing.append(" timestamp");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" frameCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" deauthenticationCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" disassociationCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" broadcastCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DiscoHistogramValueResponse(
          this.timestamp,
          this.frameCount,
          this.deauthenticationCount,
          this.disassociationCount,
          this.broadcastCount);
    }
  }

}

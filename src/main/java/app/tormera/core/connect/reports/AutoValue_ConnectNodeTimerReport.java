/*
 * Holds an immutable summary of one timer as six doubles (max, min, mean, p99, stddev and
 * counter), serialized under the same JSON property names. The nested Builder tracks each setter
 * call in a six-bit mask, and build throws IllegalStateException naming every field never set.
 * equals and hashCode both work on the raw bit patterns of the doubles, so the two agree and
 * equality stays reflexive even for NaN.
 */
package app.tormera.core.connect.reports;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_ConnectNodeTimerReport extends ConnectNodeTimerReport {

  private final double max;

  private final double min;

  private final double mean;

  private final double p99;

  private final double stddev;

  /**
   * Held as a double like the other five fields, so it is compared and hashed through its bit
   * pattern too.
   */
  private final double counter;

  private AutoValue_ConnectNodeTimerReport(
      double max,
      double min,
      double mean,
      double p99,
      double stddev,
      double counter) {
    this.max = max;
    this.min = min;
    this.mean = mean;
    this.p99 = p99;
    this.stddev = stddev;
    this.counter = counter;
  }

  @JsonProperty(value = "max")
  @Override
  public double max() {
    return max;
  }

  @JsonProperty(value = "min")
  @Override
  public double min() {
    return min;
  }

  @JsonProperty(value = "mean")
  @Override
  public double mean() {
    return mean;
  }

  @JsonProperty(value = "p99")
  @Override
  public double p99() {
    return p99;
  }

  @JsonProperty(value = "stddev")
  @Override
  public double stddev() {
    return stddev;
  }

  @JsonProperty(value = "counter")
  @Override
  public double counter() {
    return counter;
  }

  @Override
  public String toString() {
    return "ConnectNodeTimerReport{"
        + "max=" + max + ", "
        + "min=" + min + ", "
        + "mean=" + mean + ", "
        + "p99=" + p99 + ", "
        + "stddev=" + stddev + ", "
        + "counter=" + counter
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectNodeTimerReport) {
      ConnectNodeTimerReport that = (ConnectNodeTimerReport) o;
      // Compares bit patterns from Double.doubleToLongBits rather than using ==, so NaN equals NaN
      // (with == it never would), while 0.0 and -0.0 count as different because their bits differ.
      return Double.doubleToLongBits(this.max) == Double.doubleToLongBits(that.max())
          && Double.doubleToLongBits(this.min) == Double.doubleToLongBits(that.min())
          && Double.doubleToLongBits(this.mean) == Double.doubleToLongBits(that.mean())
          && Double.doubleToLongBits(this.p99) == Double.doubleToLongBits(that.p99())
          && Double.doubleToLongBits(this.stddev) == Double.doubleToLongBits(that.stddev())
          && Double.doubleToLongBits(this.counter) == Double.doubleToLongBits(that.counter());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds each double's 64-bit pattern into 32 bits by XORing its high and low halves, matching
    // Double.hashCode; for 1.0 the bits are 0x3FF0000000000000, which gives 0x3FF00000.
    h$ ^= (int) ((Double.doubleToLongBits(max) >>> 32) ^ Double.doubleToLongBits(max));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(min) >>> 32) ^ Double.doubleToLongBits(min));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(mean) >>> 32) ^ Double.doubleToLongBits(mean));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(p99) >>> 32) ^ Double.doubleToLongBits(p99));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(stddev) >>> 32) ^ Double.doubleToLongBits(stddev));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(counter) >>> 32) ^ Double.doubleToLongBits(counter));
    return h$;
  }

  /**
   * Setters may be called in any order and more than once; the last value wins.
   */
  static final class Builder extends ConnectNodeTimerReport.Builder {
    private double max;
    private double min;
    private double mean;
    private double p99;
    private double stddev;
    private double counter;
    /**
     * Bit mask of the setters called: bit 0 max, bit 1 min, bit 2 mean, bit 3 p99, bit 4 stddev,
     * bit 5 counter. The double fields start at 0.0, so only this mask tells an unset field from
     * one set to 0.0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ConnectNodeTimerReport.Builder max(double max) {
      this.max = max;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ConnectNodeTimerReport.Builder min(double min) {
      this.min = min;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public ConnectNodeTimerReport.Builder mean(double mean) {
      this.mean = mean;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public ConnectNodeTimerReport.Builder p99(double p99) {
      this.p99 = p99;
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public ConnectNodeTimerReport.Builder stddev(double stddev) {
      this.stddev = stddev;
      set$0 |= (byte) (1 << 4);
      return this;
    }
    @Override
    public ConnectNodeTimerReport.Builder counter(double counter) {
      this.counter = counter;
      set$0 |= (byte) (1 << 5);
      return this;
    }
    @Override
    public ConnectNodeTimerReport build() {
      // 63 means all six bits are set. If everything but p99 was set, set$0 is 63 - 8 = 55, so
      // only the p99 check fires and the message reads "Missing required properties: p99".
      if (set$0 != 63) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" max");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" min");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" mean");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" p99");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" stddev");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" counter");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectNodeTimerReport(
          max,
          min,
          mean,
          p99,
          stddev,
          counter);
    }
  }

}

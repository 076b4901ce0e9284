/*
 * Immutable aggregate for one named timer, holding a primitive mean and a primitive
 * 99th-percentile value. The nested Builder null-checks the name. Two bit flags record whether
 * each double was set, because 0.0 is a valid value and cannot signal absence. build fails unless
 * the name and both doubles are present. Equality and hashing compare the doubles by their bit
 * patterns.
 */
package app.tormera.core.taps.db.metrics;

import org.jspecify.annotations.Nullable;

final class AutoValue_TapMetricsTimerAggregation extends TapMetricsTimerAggregation {

  private final String name;

  private final double mean;

  private final double p99;

  private AutoValue_TapMetricsTimerAggregation(
      String name,
      double mean,
      double p99) {
    this.name = name;
    this.mean = mean;
    this.p99 = p99;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public double mean() {
    return mean;
  }

  @Override
  public double p99() {
    return p99;
  }

  @Override
  public String toString() {
    return "TapMetricsTimerAggregation{"
        + "name=" + name + ", "
        + "mean=" + mean + ", "
        + "p99=" + p99
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TapMetricsTimerAggregation) {
      TapMetricsTimerAggregation that = (TapMetricsTimerAggregation) o;
      return this.name.equals(that.name())
          && Double.doubleToLongBits(this.mean) == Double.doubleToLongBits(that.mean())
          && Double.doubleToLongBits(this.p99) == Double.doubleToLongBits(that.p99());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // Each double is converted to its 64-bit pattern and folded to an int by XORing its high and
    // low halves.
    h$ ^= (int) ((Double.doubleToLongBits(this.mean) >>> 32) ^ Double.doubleToLongBits(this.mean));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.p99) >>> 32) ^ Double.doubleToLongBits(this.p99));
    return h$;
  }

  static final class Builder extends TapMetricsTimerAggregation.Builder {
    private @Nullable String name;
    private double mean;
    private double p99;
    /**
     * Bit 1 records that mean was set and bit 2 that p99 was set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TapMetricsTimerAggregation.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public TapMetricsTimerAggregation.Builder mean(double mean) {
      this.mean = mean;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TapMetricsTimerAggregation.Builder p99(double p99) {
      this.p99 = p99;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TapMetricsTimerAggregation build() {
      // Both doubles set gives 1 | 2 = 3. If only mean was set, set$0 is 1 and the message adds "
      // p99" because bit 2 is clear. The name is listed first when it is null.
      if (set$0 != 3
          || name == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" mean");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" p99");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapMetricsTimerAggregation(
          this.name,
          this.mean,
          this.p99);
    }
  }

}

/*
 * Immutable timer reading: a metric name, a mean, a 99th-percentile value and the Joda DateTime it
 * was created at. The nested Builder rejects null for each field, and build throws until all four
 * are set. Equality compares every field with its own equals. The hash mixes the fields in the
 * same order, keeping the two consistent.
 */
package app.tormera.core.taps.db.metrics;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TapMetricsTimer extends TapMetricsTimer {

  private final String metricName;

  /**
   * mean and p99 are boxed Doubles, so a missing value can be detected as null in the builder, and
   * comparison uses Double.equals.
   */
  private final Double mean;

  private final Double p99;

  private final DateTime createdAt;

  private AutoValue_TapMetricsTimer(
      String metricName,
      Double mean,
      Double p99,
      DateTime createdAt) {
    this.metricName = metricName;
    this.mean = mean;
    this.p99 = p99;
    this.createdAt = createdAt;
  }

  @Override
  public String metricName() {
    return metricName;
  }

  @Override
  public Double mean() {
    return mean;
  }

  @Override
  public Double p99() {
    return p99;
  }

  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "TapMetricsTimer{"
        + "metricName=" + metricName + ", "
        + "mean=" + mean + ", "
        + "p99=" + p99 + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TapMetricsTimer) {
      TapMetricsTimer that = (TapMetricsTimer) o;
      // Double.equals treats NaN as equal to NaN and distinguishes 0.0 from -0.0, so two timers
      // whose means are 0.0 and -0.0 are not equal.
      return this.metricName.equals(that.metricName())
          && this.mean.equals(that.mean())
          && this.p99.equals(that.p99())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting at 1, each of the four fields is folded in by multiplying by 1000003 and XORing its
    // hash, so swapping mean and p99 values generally changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.metricName.hashCode();
    h$ *= 1000003;
    h$ ^= this.mean.hashCode();
    h$ *= 1000003;
    h$ ^= this.p99.hashCode();
    h$ *= 1000003;
    h$ ^= this.createdAt.hashCode();
    return h$;
  }

  static final class Builder extends TapMetricsTimer.Builder {
    private @Nullable String metricName;
    private @Nullable Double mean;
    private @Nullable Double p99;
    private @Nullable DateTime createdAt;
    Builder() {
    }
    @Override
    public TapMetricsTimer.Builder metricName(String metricName) {
      if (metricName == null) {
        throw new NullPointerException("Null metricName");
      }
      this.metricName = metricName;
      return this;
    }
    @Override
    public TapMetricsTimer.Builder mean(Double mean) {
      if (mean == null) {
        throw new NullPointerException("Null mean");
      }
      this.mean = mean;
      return this;
    }
    @Override
    public TapMetricsTimer.Builder p99(Double p99) {
      if (p99 == null) {
        throw new NullPointerException("Null p99");
      }
      this.p99 = p99;
      return this;
    }
    @Override
    public TapMetricsTimer.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public TapMetricsTimer build() {
      // Every field is checked before throwing; a builder given only metricName and createdAt
      // yields "Missing required properties: mean p99".
      if (metricName == null
          || mean == null
          || p99 == null
          || createdAt == null) {
        StringBuilder missing = new StringBuilder();
        if (metricName == null) {
          missing.append(" metricName");
        }
        if (mean == null) {
          missing.append(" mean");
        }
        if (p99 == null) {
          missing.append(" p99");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapMetricsTimer(
          this.metricName,
          this.mean,
          this.p99,
          this.createdAt);
    }
  }

}

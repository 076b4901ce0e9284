/*
 * Immutable single gauge reading: a metric name, a boxed Double value and the Joda DateTime at
 * which it was created. The nested Builder rejects null for each of the three, and build fails
 * until all three are given. Equality and hashing combine all three fields in declaration order.
 * Two readings of the same metric with the same value therefore differ when their timestamps
 * differ.
 */
package app.tormera.core.taps.db.metrics;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TapMetricsGauge extends TapMetricsGauge {

  private final String metricName;

  /**
   * Held as a boxed Double, so equality uses Double.equals rather than ==.
   */
  private final Double metricValue;

  private final DateTime createdAt;

  private AutoValue_TapMetricsGauge(
      String metricName,
      Double metricValue,
      DateTime createdAt) {
    this.metricName = metricName;
    this.metricValue = metricValue;
    this.createdAt = createdAt;
  }

  @Override
  public String metricName() {
    return metricName;
  }

  @Override
  public Double metricValue() {
    return metricValue;
  }

  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "TapMetricsGauge{"
        + "metricName=" + metricName + ", "
        + "metricValue=" + metricValue + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TapMetricsGauge) {
      TapMetricsGauge that = (TapMetricsGauge) o;
      return this.metricName.equals(that.metricName())
          && this.metricValue.equals(that.metricValue())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.metricName.hashCode();
    h$ *= 1000003;
    h$ ^= this.metricValue.hashCode();
    h$ *= 1000003;
    // DateTime's hash includes its chronology, in line with its equals, so the same instant in
    // different zones can hash differently.
    h$ ^= this.createdAt.hashCode();
    return h$;
  }

  static final class Builder extends TapMetricsGauge.Builder {
    private @Nullable String metricName;
    private @Nullable Double metricValue;
    private @Nullable DateTime createdAt;
    Builder() {
    }
    @Override
    public TapMetricsGauge.Builder metricName(String metricName) {
      if (metricName == null) {
        throw new NullPointerException("Null metricName");
      }
      this.metricName = metricName;
      return this;
    }
    @Override
    public TapMetricsGauge.Builder metricValue(Double metricValue) {
      if (metricValue == null) {
        throw new NullPointerException("Null metricValue");
      }
      this.metricValue = metricValue;
      return this;
    }
    @Override
    public TapMetricsGauge.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public TapMetricsGauge build() {
      // All three fields are tested before throwing, so a builder given only a name reports
      // "Missing required properties: metricValue createdAt".
      if (metricName == null
          || metricValue == null
          || createdAt == null) {
        StringBuilder missing = new StringBuilder();
        if (metricName == null) {
          missing.append(" metricName");
        }
        if (metricValue == null) {
          missing.append(" metricValue");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapMetricsGauge(
          this.metricName,
          this.metricValue,
          this.createdAt);
    }
  }

}

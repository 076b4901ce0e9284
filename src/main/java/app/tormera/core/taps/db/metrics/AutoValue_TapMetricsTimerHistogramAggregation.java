/*
 * Immutable value holding one time bucket of timer histogram statistics: the bucket timestamp plus
 * average, maximum and minimum as boxed doubles. Instances come only from the nested Builder. Its
 * setters reject null, and its build() refuses to run until all four values are set, so every
 * field of a built object is non-null. equals, hashCode and toString read all four fields, which
 * gives value semantics for sets, map keys and assertions.
 */
package app.tormera.core.taps.db.metrics;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TapMetricsTimerHistogramAggregation extends TapMetricsTimerHistogramAggregation {

  private final DateTime bucket;

  private final Double average;

  private final Double maximum;

  private final Double minimum;

  /**
   * Private, so Builder.build() is the only way in, and it passes only values that were already
   * null-checked.
   */
  private AutoValue_TapMetricsTimerHistogramAggregation(
      DateTime bucket,
      Double average,
      Double maximum,
      Double minimum) {
    this.bucket = bucket;
    this.average = average;
    this.maximum = maximum;
    this.minimum = minimum;
  }

  @Override
  public DateTime bucket() {
    return bucket;
  }

  @Override
  public Double average() {
    return average;
  }

  @Override
  public Double maximum() {
    return maximum;
  }

  @Override
  public Double minimum() {
    return minimum;
  }

  @Override
  public String toString() {
    return "TapMetricsTimerHistogramAggregation{"
        + "bucket=" + bucket + ", "
        + "average=" + average + ", "
        + "maximum=" + maximum + ", "
        + "minimum=" + minimum
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any TapMetricsTimerHistogramAggregation implementation can be equal, because the other side
    // is read through its accessors rather than its fields.
    if (o instanceof TapMetricsTimerHistogramAggregation) {
      TapMetricsTimerHistogramAggregation that = (TapMetricsTimerHistogramAggregation) o;
      // Double.equals compares bit patterns, so two NaN averages are equal while 0.0 and -0.0 are
      // not.
      return this.bucket.equals(that.bucket())
          && this.average.equals(that.average())
          && this.maximum.equals(that.maximum())
          && this.minimum.equals(that.minimum());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field's hash, so field order
    // affects the result, and objects equal under equals always get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucket.hashCode();
    h$ *= 1000003;
    h$ ^= average.hashCode();
    h$ *= 1000003;
    h$ ^= maximum.hashCode();
    h$ *= 1000003;
    h$ ^= minimum.hashCode();
    return h$;
  }

  static final class Builder extends TapMetricsTimerHistogramAggregation.Builder {
    private @Nullable DateTime bucket;
    private @Nullable Double average;
    private @Nullable Double maximum;
    private @Nullable Double minimum;
    Builder() {
    }
    @Override
    public TapMetricsTimerHistogramAggregation.Builder bucket(DateTime bucket) {
      // Null is rejected here, at the call, rather than later in build().
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public TapMetricsTimerHistogramAggregation.Builder average(Double average) {
      if (average == null) {
        throw new NullPointerException("Null average");
      }
      this.average = average;
      return this;
    }
    @Override
    public TapMetricsTimerHistogramAggregation.Builder maximum(Double maximum) {
      if (maximum == null) {
        throw new NullPointerException("Null maximum");
      }
      this.maximum = maximum;
      return this;
    }
    @Override
    public TapMetricsTimerHistogramAggregation.Builder minimum(Double minimum) {
      if (minimum == null) {
        throw new NullPointerException("Null minimum");
      }
      this.minimum = minimum;
      return this;
    }
    @Override
    public TapMetricsTimerHistogramAggregation build() {
      if (bucket == null
          || average == null
          || maximum == null
          || minimum == null) {
        // Every missing name is listed in declaration order; for example, with only average set
        // the message is "Missing required properties: bucket maximum minimum".
        StringBuilder missing = new StringBuilder();
        if (bucket == null) {
          missing.append(" bucket");
        }
        if (average == null) {
          missing.append(" average");
        }
        if (maximum == null) {
          missing.append(" maximum");
        }
        if (minimum == null) {
          missing.append(" minimum");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapMetricsTimerHistogramAggregation(
          bucket,
          average,
          maximum,
          minimum);
    }
  }

}

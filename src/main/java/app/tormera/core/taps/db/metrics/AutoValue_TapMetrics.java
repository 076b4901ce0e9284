/*
 * Immutable snapshot associating one tap UUID with a list of TapMetricsGauge values. The nested
 * Builder null-checks both arguments, and build fails until both are present. Two snapshots are
 * equal only when the UUIDs match and the gauge lists match element by element. Each gauge is
 * compared through its own value equality.
 */
package app.tormera.core.taps.db.metrics;

import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_TapMetrics extends TapMetrics {

  private final UUID tapUUID;

  private final List<TapMetricsGauge> gauges;

  private AutoValue_TapMetrics(
      UUID tapUUID,
      List<TapMetricsGauge> gauges) {
    this.tapUUID = tapUUID;
    // The gauges list is kept as the same reference the builder was given; this object does not
    // wrap or copy it.
    this.gauges = gauges;
  }

  @Override
  public UUID tapUUID() {
    return tapUUID;
  }

  @Override
  public List<TapMetricsGauge> gauges() {
    return gauges;
  }

  @Override
  public String toString() {
    return "TapMetrics{"
        + "tapUUID=" + tapUUID + ", "
        + "gauges=" + gauges
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TapMetrics) {
      TapMetrics that = (TapMetrics) o;
      // List equality is ordered, so the same gauges in a different sequence make two TapMetrics
      // unequal; an empty list equals only another empty list.
      return this.tapUUID.equals(that.tapUUID())
          && this.gauges.equals(that.gauges());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.tapUUID.hashCode();
    h$ *= 1000003;
    // The list hash is built from every gauge's hashCode, so it changes whenever the list's
    // contents do.
    h$ ^= this.gauges.hashCode();
    return h$;
  }

  static final class Builder extends TapMetrics.Builder {
    private @Nullable UUID tapUUID;
    private @Nullable List<TapMetricsGauge> gauges;
    Builder() {
    }
    @Override
    public TapMetrics.Builder tapUUID(UUID tapUUID) {
      if (tapUUID == null) {
        throw new NullPointerException("Null tapUUID");
      }
      this.tapUUID = tapUUID;
      return this;
    }
    @Override
    public TapMetrics.Builder gauges(List<TapMetricsGauge> gauges) {
      if (gauges == null) {
        throw new NullPointerException("Null gauges");
      }
      this.gauges = gauges;
      return this;
    }
    @Override
    public TapMetrics build() {
      // A builder given only a tap UUID fails with "Missing required properties: gauges".
      if (tapUUID == null
          || gauges == null) {
        StringBuilder missing = new StringBuilder();
        if (tapUUID == null) {
          missing.append(" tapUUID");
        }
        if (gauges == null) {
          missing.append(" gauges");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TapMetrics(
          this.tapUUID,
          this.gauges);
    }
  }

}

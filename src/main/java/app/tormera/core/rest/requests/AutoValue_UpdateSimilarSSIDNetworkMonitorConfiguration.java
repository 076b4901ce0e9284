/*
 * Holds an immutable similar-SSID monitor configuration with one long threshold, declared for the
 * range 0 to 100. The nested Builder must have threshold set before build() succeeds; the range
 * itself is not checked in this class.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import org.jspecify.annotations.Nullable;

final class AutoValue_UpdateSimilarSSIDNetworkMonitorConfiguration extends UpdateSimilarSSIDNetworkMonitorConfiguration {

  @Max(100)
  @Min(0)
  private final long threshold;

  private AutoValue_UpdateSimilarSSIDNetworkMonitorConfiguration(
      @Max(100) @Min(0) long threshold) {
    this.threshold = threshold;
  }

  @Max(100)
  @Min(0)
  @Override
  public long threshold() {
    return threshold;
  }

  @Override
  public String toString() {
    return "UpdateSimilarSSIDNetworkMonitorConfiguration{"
        + "threshold=" + threshold
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateSimilarSSIDNetworkMonitorConfiguration) {
      UpdateSimilarSSIDNetworkMonitorConfiguration that = (UpdateSimilarSSIDNetworkMonitorConfiguration) o;
      return this.threshold == that.threshold();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long's high and low 32 bits into an int, e.g. threshold 100 gives 0 ^ 100 = 100,
    // so h$ ends as 1000003 ^ 100 = 999975.
    h$ ^= (int) ((threshold >>> 32) ^ threshold);
    return h$;
  }

  static final class Builder extends UpdateSimilarSSIDNetworkMonitorConfiguration.Builder {
    @Max(100)
    @Min(0)
    private long threshold;
    /**
     * A primitive long cannot be null, so bit 1 records whether threshold() was called; without it
     * an unset builder would quietly yield threshold 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public UpdateSimilarSSIDNetworkMonitorConfiguration.Builder threshold(long threshold) {
      this.threshold = threshold;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public UpdateSimilarSSIDNetworkMonitorConfiguration build() {
      // Any call satisfies this test, even with threshold 0 or 500.
      if (set$0 != 1) {
        String missing = " threshold";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateSimilarSSIDNetworkMonitorConfiguration(
          this.threshold);
    }
  }

}

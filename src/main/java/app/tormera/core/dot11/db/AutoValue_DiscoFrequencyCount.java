/*
 * Immutable pair of a frequency, which may be null, and a frame count. Instances are created
 * through `Builder`, which requires only `frameCount`.
 */
package app.tormera.core.dot11.db;

import jakarta.annotation.Nullable;

final class AutoValue_DiscoFrequencyCount extends DiscoFrequencyCount {
  @Nullable
  private final Integer frequency;

  private final long frameCount;

  private AutoValue_DiscoFrequencyCount(
      @Nullable Integer frequency, 
      long frameCount) {
    this.frequency = frequency;
    this.frameCount = frameCount;
  }

  @Nullable
  @Override
  public Integer frequency() {
    return frequency;
  }

  @Override
  public long frameCount() {
    return frameCount;
  }

  @Override
  public String toString() {
    return "DiscoFrequencyCount{"
        + "frequency=" + frequency + ", "
        + "frameCount=" + frameCount
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoFrequencyCount that) {
      // Frequency is compared in a null-safe way, so entries with no frequency are equal when
      // their counts match.
      return (this.frequency == null ? that.frequency() == null : this.frequency.equals(that.frequency()))
          && this.frameCount == that.frameCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (frequency == null) ? 0 : frequency.hashCode();
    h *= 1000003;
    // The long count is folded to an int by XOR-ing its upper and lower 32 bits.
    h ^= (int) ((frameCount >>> 32) ^ frameCount);
    return h;
  }

  static final class Builder extends DiscoFrequencyCount.Builder {
    private Integer frequency;
    private long frameCount;
    /**
     * Bit 1 records that `frameCount` was set. Frequency has no bit because leaving it null is
     * allowed.
     */
    private byte set$0;
    @Override
    public DiscoFrequencyCount.Builder frequency(@Nullable Integer frequency) {
      this.frequency = frequency;
      return this;
    }
    @Override
    public DiscoFrequencyCount.Builder frameCount(long frameCount) {
      this.frameCount = frameCount;
      set$0 |= 1;
      return this;
    }
    @Override
    public DiscoFrequencyCount build() {
      // Fails only when `frameCount` was never set. An explicit 0 passes.
      if (set$0 != 1) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" frameCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DiscoFrequencyCount(
          this.frequency,
          this.frameCount);
    }
  }

}

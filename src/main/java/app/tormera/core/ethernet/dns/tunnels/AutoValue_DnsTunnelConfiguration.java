/*
 * Holds eight immutable DNS tunnel detection settings, two booleans and six ints, created through
 * the nested Builder. Primitive fields cannot be null, so the Builder records which setters have
 * run in one byte bitmask, one bit per property. build() constructs an instance only once all
 * eight bits are set, and otherwise throws an IllegalStateException naming every unset property.
 * equals compares the eight values with == against any DnsTunnelConfiguration, and hashCode mixes
 * the same eight values in the same order.
 */
package app.tormera.core.ethernet.dns.tunnels;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsTunnelConfiguration extends DnsTunnelConfiguration {

  private final boolean detectionEnabled;

  private final int detectionWindowMinutes;

  private final int minimumDistinctNames;

  private final int entropyThresholdTenths;

  private final int nameLengthThreshold;

  private final int recordTypeShareThreshold;

  private final int retentionTimeDays;

  private final boolean alertOnNew;

  /**
   * Private; only Builder.build() calls it, after its bitmask check has confirmed that every
   * argument was explicitly set.
   */
  private AutoValue_DnsTunnelConfiguration(
      boolean detectionEnabled,
      int detectionWindowMinutes,
      int minimumDistinctNames,
      int entropyThresholdTenths,
      int nameLengthThreshold,
      int recordTypeShareThreshold,
      int retentionTimeDays,
      boolean alertOnNew) {
    this.detectionEnabled = detectionEnabled;
    this.detectionWindowMinutes = detectionWindowMinutes;
    this.minimumDistinctNames = minimumDistinctNames;
    this.entropyThresholdTenths = entropyThresholdTenths;
    this.nameLengthThreshold = nameLengthThreshold;
    this.recordTypeShareThreshold = recordTypeShareThreshold;
    this.retentionTimeDays = retentionTimeDays;
    this.alertOnNew = alertOnNew;
  }

  @Override
  public boolean detectionEnabled() {
    return detectionEnabled;
  }

  @Override
  public int detectionWindowMinutes() {
    return detectionWindowMinutes;
  }

  @Override
  public int minimumDistinctNames() {
    return minimumDistinctNames;
  }

  @Override
  public int entropyThresholdTenths() {
    return entropyThresholdTenths;
  }

  @Override
  public int nameLengthThreshold() {
    return nameLengthThreshold;
  }

  @Override
  public int recordTypeShareThreshold() {
    return recordTypeShareThreshold;
  }

  @Override
  public int retentionTimeDays() {
    return retentionTimeDays;
  }

  @Override
  public boolean alertOnNew() {
    return alertOnNew;
  }

  @Override
  public String toString() {
    return "DnsTunnelConfiguration{"
        + "detectionEnabled=" + detectionEnabled + ", "
        + "detectionWindowMinutes=" + detectionWindowMinutes + ", "
        + "minimumDistinctNames=" + minimumDistinctNames + ", "
        + "entropyThresholdTenths=" + entropyThresholdTenths + ", "
        + "nameLengthThreshold=" + nameLengthThreshold + ", "
        + "recordTypeShareThreshold=" + recordTypeShareThreshold + ", "
        + "retentionTimeDays=" + retentionTimeDays + ", "
        + "alertOnNew=" + alertOnNew
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Works with any DnsTunnelConfiguration subclass by reading the other object's accessors;
    // primitives compare by value, so no null handling is needed.
    if (o instanceof DnsTunnelConfiguration) {
      DnsTunnelConfiguration that = (DnsTunnelConfiguration) o;
      return this.detectionEnabled == that.detectionEnabled()
          && this.detectionWindowMinutes == that.detectionWindowMinutes()
          && this.minimumDistinctNames == that.minimumDistinctNames()
          && this.entropyThresholdTenths == that.entropyThresholdTenths()
          && this.nameLengthThreshold == that.nameLengthThreshold()
          && this.recordTypeShareThreshold == that.recordTypeShareThreshold()
          && this.retentionTimeDays == that.retentionTimeDays()
          && this.alertOnNew == that.alertOnNew();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value and XORs in the next field. Ints are used as they
    // are, and booleans map to 1231 or 1237, the same constants Boolean.hashCode uses; overflow
    // wraps. The field order matches the fields that equals compares.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= detectionEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= detectionWindowMinutes;
    h$ *= 1000003;
    h$ ^= minimumDistinctNames;
    h$ *= 1000003;
    h$ ^= entropyThresholdTenths;
    h$ *= 1000003;
    h$ ^= nameLengthThreshold;
    h$ *= 1000003;
    h$ ^= recordTypeShareThreshold;
    h$ *= 1000003;
    h$ ^= retentionTimeDays;
    h$ *= 1000003;
    h$ ^= alertOnNew ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends DnsTunnelConfiguration.Builder {
    private boolean detectionEnabled;
    private int detectionWindowMinutes;
    private int minimumDistinctNames;
    private int entropyThresholdTenths;
    private int nameLengthThreshold;
    private int recordTypeShareThreshold;
    private int retentionTimeDays;
    private boolean alertOnNew;
    /**
     * Records which setters have run: bit values 1, 2, 4, 8, 16, 32, 64 and 128 belong to the
     * setters in declaration order. The primitive fields above start at false or 0, so without
     * this mask an unset property could not be told apart from one deliberately set to 0 or false.
     */
    private byte set$0;
    @Override
    public DnsTunnelConfiguration.Builder detectionEnabled(boolean detectionEnabled) {
      this.detectionEnabled = detectionEnabled;
      // OR keeps the earlier bits, so setters may be called in any order; a repeated call only
      // overwrites the value and never clears a bit.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DnsTunnelConfiguration.Builder detectionWindowMinutes(int detectionWindowMinutes) {
      this.detectionWindowMinutes = detectionWindowMinutes;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DnsTunnelConfiguration.Builder minimumDistinctNames(int minimumDistinctNames) {
      this.minimumDistinctNames = minimumDistinctNames;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DnsTunnelConfiguration.Builder entropyThresholdTenths(int entropyThresholdTenths) {
      this.entropyThresholdTenths = entropyThresholdTenths;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DnsTunnelConfiguration.Builder nameLengthThreshold(int nameLengthThreshold) {
      this.nameLengthThreshold = nameLengthThreshold;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public DnsTunnelConfiguration.Builder recordTypeShareThreshold(int recordTypeShareThreshold) {
      this.recordTypeShareThreshold = recordTypeShareThreshold;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public DnsTunnelConfiguration.Builder retentionTimeDays(int retentionTimeDays) {
      this.retentionTimeDays = retentionTimeDays;
      set$0 |= (byte) 64;
      return this;
    }
    @Override
    public DnsTunnelConfiguration.Builder alertOnNew(boolean alertOnNew) {
      this.alertOnNew = alertOnNew;
      // (byte) 128 is -128, the byte with only the top bit set. The compound OR narrows back to
      // byte and leaves that bit set, which is why a complete mask equals (byte) 255, that is -1.
      set$0 |= (byte) 128;
      return this;
    }
    @Override
    public DnsTunnelConfiguration build() {
      // Example: with only detectionEnabled and alertOnNew set, set$0 is 1 | 128, the byte -127.
      // That differs from -1, so the six other names are listed in the message.
      if (set$0 != (byte) 255) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & (byte) 1) == 0) {
          missing.append(" detectionEnabled");
        }
        if ((set$0 & (byte) 2) == 0) {
          missing.append(" detectionWindowMinutes");
        }
        if ((set$0 & (byte) 4) == 0) {
          missing.append(" minimumDistinctNames");
        }
        if ((set$0 & (byte) 8) == 0) {
          missing.append(" entropyThresholdTenths");
        }
        if ((set$0 & (byte) 16) == 0) {
          missing.append(" nameLengthThreshold");
        }
        if ((set$0 & (byte) 32) == 0) {
          missing.append(" recordTypeShareThreshold");
        }
        if ((set$0 & (byte) 64) == 0) {
          missing.append(" retentionTimeDays");
        }
        // Both operands widen to int with sign extension, so (byte) 128 becomes 0xFFFFFF80. A mask
        // without its top bit lies between 0 and 127 and ANDs to 0, while a mask with it is
        // negative and ANDs to nonzero, so the test also works for the sign bit.
        if ((set$0 & (byte) 128) == 0) {
          missing.append(" alertOnNew");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsTunnelConfiguration(
          this.detectionEnabled,
          this.detectionWindowMinutes,
          this.minimumDistinctNames,
          this.entropyThresholdTenths,
          this.nameLengthThreshold,
          this.recordTypeShareThreshold,
          this.retentionTimeDays,
          this.alertOnNew);
    }
  }

}

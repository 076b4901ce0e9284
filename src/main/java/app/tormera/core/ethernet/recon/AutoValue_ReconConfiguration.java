/*
 * Holds twenty recon-detection settings, twelve booleans and eight ints, as an immutable value.
 * The private constructor is called only by the nested Builder's build, so every instance passes
 * through its completeness check. Each setter on the builder records its property in a bitmask,
 * and build throws until all twenty bits are present. The accessors, toString, equals and hashCode
 * all cover the same twenty fields in the same declaration order, so adding a property means
 * touching each of them and the builder consistently.
 */
package app.tormera.core.ethernet.recon;

import org.jspecify.annotations.Nullable;

/**
 * Concrete final subclass behind ReconConfiguration; every field is final and primitive, so an
 * instance cannot change after construction.
 */
final class AutoValue_ReconConfiguration extends ReconConfiguration {

  private final boolean detectionEnabled;

  private final boolean sourceTcpEnabled;

  private final boolean sourceUdpEnabled;

  private final boolean sourceArpEnabled;

  private final boolean sourceIcmpEnabled;

  private final boolean sourceDnsEnabled;

  private final boolean fingerprintingEnabled;

  private final boolean includeExternalSources;

  private final boolean includeExternalTargets;

  /**
   * The int settings are stored exactly as passed, with no range check anywhere here, so zero,
   * negative or very large values reach callers unchanged.
   */
  private final int detectionWindowMinutes;

  private final int portScanMinimumPorts;

  private final int hostSweepMinimumHosts;

  private final int arpSweepMinimumHosts;

  private final int minimumFailurePercent;

  private final int scanRetentionTimeDays;

  private final boolean slowScanEnabled;

  private final int slowScanMemoryDays;

  private final int slowScanMinimumTargets;

  private final boolean alertOnNewScan;

  private final boolean alertOnNewFingerprinting;

  /**
   * Parameters are positional and share only two types, so swapping two booleans or two ints in
   * the build call would still compile; the order must match the argument list in Builder.build.
   */
  private AutoValue_ReconConfiguration(
      boolean detectionEnabled,
      boolean sourceTcpEnabled,
      boolean sourceUdpEnabled,
      boolean sourceArpEnabled,
      boolean sourceIcmpEnabled,
      boolean sourceDnsEnabled,
      boolean fingerprintingEnabled,
      boolean includeExternalSources,
      boolean includeExternalTargets,
      int detectionWindowMinutes,
      int portScanMinimumPorts,
      int hostSweepMinimumHosts,
      int arpSweepMinimumHosts,
      int minimumFailurePercent,
      int scanRetentionTimeDays,
      boolean slowScanEnabled,
      int slowScanMemoryDays,
      int slowScanMinimumTargets,
      boolean alertOnNewScan,
      boolean alertOnNewFingerprinting) {
    this.detectionEnabled = detectionEnabled;
    this.sourceTcpEnabled = sourceTcpEnabled;
    this.sourceUdpEnabled = sourceUdpEnabled;
    this.sourceArpEnabled = sourceArpEnabled;
    this.sourceIcmpEnabled = sourceIcmpEnabled;
    this.sourceDnsEnabled = sourceDnsEnabled;
    this.fingerprintingEnabled = fingerprintingEnabled;
    this.includeExternalSources = includeExternalSources;
    this.includeExternalTargets = includeExternalTargets;
    this.detectionWindowMinutes = detectionWindowMinutes;
    this.portScanMinimumPorts = portScanMinimumPorts;
    this.hostSweepMinimumHosts = hostSweepMinimumHosts;
    this.arpSweepMinimumHosts = arpSweepMinimumHosts;
    this.minimumFailurePercent = minimumFailurePercent;
    this.scanRetentionTimeDays = scanRetentionTimeDays;
    this.slowScanEnabled = slowScanEnabled;
    this.slowScanMemoryDays = slowScanMemoryDays;
    this.slowScanMinimumTargets = slowScanMinimumTargets;
    this.alertOnNewScan = alertOnNewScan;
    this.alertOnNewFingerprinting = alertOnNewFingerprinting;
  }

  /**
   * Each accessor overrides an abstract method of ReconConfiguration and returns the stored field
   * directly, with no computation.
   */
  @Override
  public boolean detectionEnabled() {
    return detectionEnabled;
  }

  @Override
  public boolean sourceTcpEnabled() {
    return sourceTcpEnabled;
  }

  @Override
  public boolean sourceUdpEnabled() {
    return sourceUdpEnabled;
  }

  @Override
  public boolean sourceArpEnabled() {
    return sourceArpEnabled;
  }

  @Override
  public boolean sourceIcmpEnabled() {
    return sourceIcmpEnabled;
  }

  @Override
  public boolean sourceDnsEnabled() {
    return sourceDnsEnabled;
  }

  @Override
  public boolean fingerprintingEnabled() {
    return fingerprintingEnabled;
  }

  @Override
  public boolean includeExternalSources() {
    return includeExternalSources;
  }

  @Override
  public boolean includeExternalTargets() {
    return includeExternalTargets;
  }

  @Override
  public int detectionWindowMinutes() {
    return detectionWindowMinutes;
  }

  @Override
  public int portScanMinimumPorts() {
    return portScanMinimumPorts;
  }

  @Override
  public int hostSweepMinimumHosts() {
    return hostSweepMinimumHosts;
  }

  @Override
  public int arpSweepMinimumHosts() {
    return arpSweepMinimumHosts;
  }

  @Override
  public int minimumFailurePercent() {
    return minimumFailurePercent;
  }

  @Override
  public int scanRetentionTimeDays() {
    return scanRetentionTimeDays;
  }

  @Override
  public boolean slowScanEnabled() {
    return slowScanEnabled;
  }

  @Override
  public int slowScanMemoryDays() {
    return slowScanMemoryDays;
  }

  @Override
  public int slowScanMinimumTargets() {
    return slowScanMinimumTargets;
  }

  @Override
  public boolean alertOnNewScan() {
    return alertOnNewScan;
  }

  @Override
  public boolean alertOnNewFingerprinting() {
    return alertOnNewFingerprinting;
  }

  /**
   * The label reads "ReconConfiguration{" rather than this class's name, so log output shows the
   * public type, and renaming a field changes the text produced.
   */
  @Override
  public String toString() {
    return "ReconConfiguration{"
        + "detectionEnabled=" + detectionEnabled + ", "
        + "sourceTcpEnabled=" + sourceTcpEnabled + ", "
        + "sourceUdpEnabled=" + sourceUdpEnabled + ", "
        + "sourceArpEnabled=" + sourceArpEnabled + ", "
        + "sourceIcmpEnabled=" + sourceIcmpEnabled + ", "
        + "sourceDnsEnabled=" + sourceDnsEnabled + ", "
        + "fingerprintingEnabled=" + fingerprintingEnabled + ", "
        + "includeExternalSources=" + includeExternalSources + ", "
        + "includeExternalTargets=" + includeExternalTargets + ", "
        + "detectionWindowMinutes=" + detectionWindowMinutes + ", "
        + "portScanMinimumPorts=" + portScanMinimumPorts + ", "
        + "hostSweepMinimumHosts=" + hostSweepMinimumHosts + ", "
        + "arpSweepMinimumHosts=" + arpSweepMinimumHosts + ", "
        + "minimumFailurePercent=" + minimumFailurePercent + ", "
        + "scanRetentionTimeDays=" + scanRetentionTimeDays + ", "
        + "slowScanEnabled=" + slowScanEnabled + ", "
        + "slowScanMemoryDays=" + slowScanMemoryDays + ", "
        + "slowScanMinimumTargets=" + slowScanMinimumTargets + ", "
        + "alertOnNewScan=" + alertOnNewScan + ", "
        + "alertOnNewFingerprinting=" + alertOnNewFingerprinting
        + "}";
  }

  /**
   * Equality is by value across all twenty properties, so two separately built configurations with
   * identical settings are equal.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    // Identity shortcut that skips the twenty comparisons when an instance is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // The check accepts any ReconConfiguration, not only this class, and reads the other side
    // through its accessors; instanceof is false for null, so null falls through to false.
    if (o instanceof ReconConfiguration) {
      ReconConfiguration that = (ReconConfiguration) o;
      // All properties are primitives, so == compares values exactly and no null handling is
      // needed.
      return this.detectionEnabled == that.detectionEnabled()
          && this.sourceTcpEnabled == that.sourceTcpEnabled()
          && this.sourceUdpEnabled == that.sourceUdpEnabled()
          && this.sourceArpEnabled == that.sourceArpEnabled()
          && this.sourceIcmpEnabled == that.sourceIcmpEnabled()
          && this.sourceDnsEnabled == that.sourceDnsEnabled()
          && this.fingerprintingEnabled == that.fingerprintingEnabled()
          && this.includeExternalSources == that.includeExternalSources()
          && this.includeExternalTargets == that.includeExternalTargets()
          && this.detectionWindowMinutes == that.detectionWindowMinutes()
          && this.portScanMinimumPorts == that.portScanMinimumPorts()
          && this.hostSweepMinimumHosts == that.hostSweepMinimumHosts()
          && this.arpSweepMinimumHosts == that.arpSweepMinimumHosts()
          && this.minimumFailurePercent == that.minimumFailurePercent()
          && this.scanRetentionTimeDays == that.scanRetentionTimeDays()
          && this.slowScanEnabled == that.slowScanEnabled()
          && this.slowScanMemoryDays == that.slowScanMemoryDays()
          && this.slowScanMinimumTargets == that.slowScanMinimumTargets()
          && this.alertOnNewScan == that.alertOnNewScan()
          && this.alertOnNewFingerprinting == that.alertOnNewFingerprinting();
    }
    return false;
  }

  /**
   * Folds the fields in declaration order by multiplying the running value by 1000003 and then
   * XOR-ing in the next field, letting int overflow wrap. Booleans contribute 1231 for true and
   * 1237 for false, the same values Boolean.hashCode uses, and ints contribute their own value.
   * Because the same fields feed equals, equal instances always produce equal hashes.
   */
  @Override
  public int hashCode() {
    // Worked step: starting from 1, the first multiply gives 1000003, and XOR with 1231
    // (detectionEnabled true) gives 1001100, while XOR with 1237 (false) gives 1001110.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= detectionEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sourceTcpEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sourceUdpEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sourceArpEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sourceIcmpEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sourceDnsEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= fingerprintingEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= includeExternalSources ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= includeExternalTargets ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= detectionWindowMinutes;
    h$ *= 1000003;
    h$ ^= portScanMinimumPorts;
    h$ *= 1000003;
    h$ ^= hostSweepMinimumHosts;
    h$ *= 1000003;
    h$ ^= arpSweepMinimumHosts;
    h$ *= 1000003;
    h$ ^= minimumFailurePercent;
    h$ *= 1000003;
    h$ ^= scanRetentionTimeDays;
    h$ *= 1000003;
    h$ ^= slowScanEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= slowScanMemoryDays;
    h$ *= 1000003;
    h$ ^= slowScanMinimumTargets;
    h$ *= 1000003;
    h$ ^= alertOnNewScan ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= alertOnNewFingerprinting ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable accumulator for the twenty properties; fields start at false or 0, and set$0
   * distinguishes those defaults from values a caller actually supplied.
   */
  static final class Builder extends ReconConfiguration.Builder {
    private boolean detectionEnabled;
    private boolean sourceTcpEnabled;
    private boolean sourceUdpEnabled;
    private boolean sourceArpEnabled;
    private boolean sourceIcmpEnabled;
    private boolean sourceDnsEnabled;
    private boolean fingerprintingEnabled;
    private boolean includeExternalSources;
    private boolean includeExternalTargets;
    private int detectionWindowMinutes;
    private int portScanMinimumPorts;
    private int hostSweepMinimumHosts;
    private int arpSweepMinimumHosts;
    private int minimumFailurePercent;
    private int scanRetentionTimeDays;
    private boolean slowScanEnabled;
    private int slowScanMemoryDays;
    private int slowScanMinimumTargets;
    private boolean alertOnNewScan;
    private boolean alertOnNewFingerprinting;
    /**
     * Bit i marks the i-th property in declaration order as set: bit 0 is detectionEnabled and bit
     * 19 is alertOnNewFingerprinting. With all twenty set, the mask equals 0xfffff.
     */
    private int set$0;

    /**
     * Each setter stores its value, ORs in its own bit and returns this for chaining. Calling a
     * setter again overwrites the value while the bit simply stays set.
     */
    @Override
    public ReconConfiguration.Builder detectionEnabled(boolean detectionEnabled) {
      this.detectionEnabled = detectionEnabled;
      set$0 |= 1;
      return this;
    }

    @Override
    public ReconConfiguration.Builder sourceTcpEnabled(boolean sourceTcpEnabled) {
      this.sourceTcpEnabled = sourceTcpEnabled;
      set$0 |= 1 << 1;
      return this;
    }

    @Override
    public ReconConfiguration.Builder sourceUdpEnabled(boolean sourceUdpEnabled) {
      this.sourceUdpEnabled = sourceUdpEnabled;
      set$0 |= 1 << 2;
      return this;
    }

    @Override
    public ReconConfiguration.Builder sourceArpEnabled(boolean sourceArpEnabled) {
      this.sourceArpEnabled = sourceArpEnabled;
      set$0 |= 1 << 3;
      return this;
    }

    @Override
    public ReconConfiguration.Builder sourceIcmpEnabled(boolean sourceIcmpEnabled) {
      this.sourceIcmpEnabled = sourceIcmpEnabled;
      set$0 |= 1 << 4;
      return this;
    }

    @Override
    public ReconConfiguration.Builder sourceDnsEnabled(boolean sourceDnsEnabled) {
      this.sourceDnsEnabled = sourceDnsEnabled;
      set$0 |= 1 << 5;
      return this;
    }

    @Override
    public ReconConfiguration.Builder fingerprintingEnabled(boolean fingerprintingEnabled) {
      this.fingerprintingEnabled = fingerprintingEnabled;
      set$0 |= 1 << 6;
      return this;
    }

    @Override
    public ReconConfiguration.Builder includeExternalSources(boolean includeExternalSources) {
      this.includeExternalSources = includeExternalSources;
      set$0 |= 1 << 7;
      return this;
    }

    @Override
    public ReconConfiguration.Builder includeExternalTargets(boolean includeExternalTargets) {
      this.includeExternalTargets = includeExternalTargets;
      set$0 |= 1 << 8;
      return this;
    }

    /**
     * detectionWindowMinutes owns bit 9, so this call sets the value 512 in the mask.
     */
    @Override
    public ReconConfiguration.Builder detectionWindowMinutes(int detectionWindowMinutes) {
      this.detectionWindowMinutes = detectionWindowMinutes;
      set$0 |= 1 << 9;
      return this;
    }

    @Override
    public ReconConfiguration.Builder portScanMinimumPorts(int portScanMinimumPorts) {
      this.portScanMinimumPorts = portScanMinimumPorts;
      set$0 |= 1 << 10;
      return this;
    }

    @Override
    public ReconConfiguration.Builder hostSweepMinimumHosts(int hostSweepMinimumHosts) {
      this.hostSweepMinimumHosts = hostSweepMinimumHosts;
      set$0 |= 1 << 11;
      return this;
    }

    @Override
    public ReconConfiguration.Builder arpSweepMinimumHosts(int arpSweepMinimumHosts) {
      this.arpSweepMinimumHosts = arpSweepMinimumHosts;
      set$0 |= 1 << 12;
      return this;
    }

    @Override
    public ReconConfiguration.Builder minimumFailurePercent(int minimumFailurePercent) {
      this.minimumFailurePercent = minimumFailurePercent;
      set$0 |= 1 << 13;
      return this;
    }

    @Override
    public ReconConfiguration.Builder scanRetentionTimeDays(int scanRetentionTimeDays) {
      this.scanRetentionTimeDays = scanRetentionTimeDays;
      set$0 |= 1 << 14;
      return this;
    }

    @Override
    public ReconConfiguration.Builder slowScanEnabled(boolean slowScanEnabled) {
      this.slowScanEnabled = slowScanEnabled;
      set$0 |= 1 << 15;
      return this;
    }

    @Override
    public ReconConfiguration.Builder slowScanMemoryDays(int slowScanMemoryDays) {
      this.slowScanMemoryDays = slowScanMemoryDays;
      set$0 |= 1 << 16;
      return this;
    }

    @Override
    public ReconConfiguration.Builder slowScanMinimumTargets(int slowScanMinimumTargets) {
      this.slowScanMinimumTargets = slowScanMinimumTargets;
      set$0 |= 1 << 17;
      return this;
    }

    @Override
    public ReconConfiguration.Builder alertOnNewScan(boolean alertOnNewScan) {
      this.alertOnNewScan = alertOnNewScan;
      set$0 |= 1 << 18;
      return this;
    }

    @Override
    public ReconConfiguration.Builder alertOnNewFingerprinting(boolean alertOnNewFingerprinting) {
      this.alertOnNewFingerprinting = alertOnNewFingerprinting;
      set$0 |= 1 << 19;
      return this;
    }

    /**
     * Builds only when every property has been supplied, so no setting can silently fall back to
     * false or 0.
     */
    @Override
    public ReconConfiguration build() {
      // 0xfffff is 2^20 - 1, which is 1048575, the mask with exactly the twenty property bits set.
      if (set$0 != 0xfffff) {
        // Each check below appends the name of one unset property with a leading space, in
        // declaration order, so the message lists every missing setting at once.
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" detectionEnabled");
        }
        if ((set$0 & 1 << 1) == 0) {
          missing.append(" sourceTcpEnabled");
        }
        if ((set$0 & 1 << 2) == 0) {
          missing.append(" sourceUdpEnabled");
        }
        if ((set$0 & 1 << 3) == 0) {
          missing.append(" sourceArpEnabled");
        }
        if ((set$0 & 1 << 4) == 0) {
          missing.append(" sourceIcmpEnabled");
        }
        if ((set$0 & 1 << 5) == 0) {
          missing.append(" sourceDnsEnabled");
        }
        if ((set$0 & 1 << 6) == 0) {
          missing.append(" fingerprintingEnabled");
        }
        if ((set$0 & 1 << 7) == 0) {
          missing.append(" includeExternalSources");
        }
        if ((set$0 & 1 << 8) == 0) {
          missing.append(" includeExternalTargets");
        }
        if ((set$0 & 1 << 9) == 0) {
          missing.append(" detectionWindowMinutes");
        }
        if ((set$0 & 1 << 10) == 0) {
          missing.append(" portScanMinimumPorts");
        }
        if ((set$0 & 1 << 11) == 0) {
          missing.append(" hostSweepMinimumHosts");
        }
        if ((set$0 & 1 << 12) == 0) {
          missing.append(" arpSweepMinimumHosts");
        }
        if ((set$0 & 1 << 13) == 0) {
          missing.append(" minimumFailurePercent");
        }
        if ((set$0 & 1 << 14) == 0) {
          missing.append(" scanRetentionTimeDays");
        }
        if ((set$0 & 1 << 15) == 0) {
          missing.append(" slowScanEnabled");
        }
        if ((set$0 & 1 << 16) == 0) {
          missing.append(" slowScanMemoryDays");
        }
        if ((set$0 & 1 << 17) == 0) {
          missing.append(" slowScanMinimumTargets");
        }
        if ((set$0 & 1 << 18) == 0) {
          missing.append(" alertOnNewScan");
        }
        if ((set$0 & 1 << 19) == 0) {
          missing.append(" alertOnNewFingerprinting");
        }
        // Example: if only bits 11 and 18 are unset, the message is "Missing required properties:
        // hostSweepMinimumHosts alertOnNewScan".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's state is left as is, so a second build call yields another, equal instance,
      // and later setter calls do not affect instances already built, because the values are
      // copied primitives.
      return new AutoValue_ReconConfiguration(
          this.detectionEnabled,
          this.sourceTcpEnabled,
          this.sourceUdpEnabled,
          this.sourceArpEnabled,
          this.sourceIcmpEnabled,
          this.sourceDnsEnabled,
          this.fingerprintingEnabled,
          this.includeExternalSources,
          this.includeExternalTargets,
          this.detectionWindowMinutes,
          this.portScanMinimumPorts,
          this.hostSweepMinimumHosts,
          this.arpSweepMinimumHosts,
          this.minimumFailurePercent,
          this.scanRetentionTimeDays,
          this.slowScanEnabled,
          this.slowScanMemoryDays,
          this.slowScanMinimumTargets,
          this.alertOnNewScan,
          this.alertOnNewFingerprinting);
    }
  }

}

/*
 * Holds one immutable set of beacon detection settings, along with a builder that assembles it.
 * Callers set every property on Builder and then call build. build checks that all fourteen
 * properties were supplied and passes them to the private constructor. The object then exposes
 * them only through accessors. Equality and hashing cover every property, so two configurations
 * built from the same values are equal and hash alike. The builder tracks the thirteen primitive
 * properties in a bit mask and the single set-valued property by nullness, because an unset int or
 * boolean cannot be told apart from zero or false.
 */
package app.tormera.core.ethernet.beacons;

import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Concrete value class behind BeaconsConfiguration; instances come only from Builder.build,
 * because the constructor is private.
 */
final class AutoValue_BeaconsConfiguration extends BeaconsConfiguration {

  private final boolean detectionEnabled;

  /**
   * The set of enabled beacon types, which is never null once built because both the setter and
   * build reject null. The reference is stored exactly as the builder received it, with no copy
   * made, so its contents are whatever the caller's set holds.
   */
  private final Set<BeaconType> enabledSources;

  private final boolean includeSiteLocalDestinations;

  private final int detectionWindowMinutes;

  private final int minimumCheckins;

  private final int minimumIntervalSeconds;

  private final int dnsMinimumIntervalSeconds;

  private final int maximumJitterPercent;

  private final int minimumRegularityPercent;

  private final int checkinRetentionTimeDays;

  private final boolean alertOnNewBeacon;

  private final boolean alertOnNewSource;

  private final boolean alertOnSuspiciousActivity;

  private final boolean alertOnMaliciousActivity;

  /**
   * Private, so build is the only way in. It does no checking of its own and relies on build
   * having verified that every property was supplied.
   */
  private AutoValue_BeaconsConfiguration(
      boolean detectionEnabled,
      Set<BeaconType> enabledSources,
      boolean includeSiteLocalDestinations,
      int detectionWindowMinutes,
      int minimumCheckins,
      int minimumIntervalSeconds,
      int dnsMinimumIntervalSeconds,
      int maximumJitterPercent,
      int minimumRegularityPercent,
      int checkinRetentionTimeDays,
      boolean alertOnNewBeacon,
      boolean alertOnNewSource,
      boolean alertOnSuspiciousActivity,
      boolean alertOnMaliciousActivity) {
    this.detectionEnabled = detectionEnabled;
    this.enabledSources = enabledSources;
    this.includeSiteLocalDestinations = includeSiteLocalDestinations;
    this.detectionWindowMinutes = detectionWindowMinutes;
    this.minimumCheckins = minimumCheckins;
    this.minimumIntervalSeconds = minimumIntervalSeconds;
    this.dnsMinimumIntervalSeconds = dnsMinimumIntervalSeconds;
    this.maximumJitterPercent = maximumJitterPercent;
    this.minimumRegularityPercent = minimumRegularityPercent;
    this.checkinRetentionTimeDays = checkinRetentionTimeDays;
    this.alertOnNewBeacon = alertOnNewBeacon;
    this.alertOnNewSource = alertOnNewSource;
    this.alertOnSuspiciousActivity = alertOnSuspiciousActivity;
    this.alertOnMaliciousActivity = alertOnMaliciousActivity;
  }

  /**
   * Each accessor returns the stored value directly; nothing is defaulted or derived on read.
   */
  @Override
  public boolean detectionEnabled() {
    return detectionEnabled;
  }

  @Override
  public Set<BeaconType> enabledSources() {
    return enabledSources;
  }

  @Override
  public boolean includeSiteLocalDestinations() {
    return includeSiteLocalDestinations;
  }

  @Override
  public int detectionWindowMinutes() {
    return detectionWindowMinutes;
  }

  @Override
  public int minimumCheckins() {
    return minimumCheckins;
  }

  @Override
  public int minimumIntervalSeconds() {
    return minimumIntervalSeconds;
  }

  @Override
  public int dnsMinimumIntervalSeconds() {
    return dnsMinimumIntervalSeconds;
  }

  @Override
  public int maximumJitterPercent() {
    return maximumJitterPercent;
  }

  @Override
  public int minimumRegularityPercent() {
    return minimumRegularityPercent;
  }

  @Override
  public int checkinRetentionTimeDays() {
    return checkinRetentionTimeDays;
  }

  @Override
  public boolean alertOnNewBeacon() {
    return alertOnNewBeacon;
  }

  @Override
  public boolean alertOnNewSource() {
    return alertOnNewSource;
  }

  @Override
  public boolean alertOnSuspiciousActivity() {
    return alertOnSuspiciousActivity;
  }

  @Override
  public boolean alertOnMaliciousActivity() {
    return alertOnMaliciousActivity;
  }

  @Override
  public String toString() {
    // Lists every property in declaration order, under the abstract type's name rather than this
    // class's name.
    return "BeaconsConfiguration{"
        + "detectionEnabled=" + detectionEnabled + ", "
        + "enabledSources=" + enabledSources + ", "
        + "includeSiteLocalDestinations=" + includeSiteLocalDestinations + ", "
        + "detectionWindowMinutes=" + detectionWindowMinutes + ", "
        + "minimumCheckins=" + minimumCheckins + ", "
        + "minimumIntervalSeconds=" + minimumIntervalSeconds + ", "
        + "dnsMinimumIntervalSeconds=" + dnsMinimumIntervalSeconds + ", "
        + "maximumJitterPercent=" + maximumJitterPercent + ", "
        + "minimumRegularityPercent=" + minimumRegularityPercent + ", "
        + "checkinRetentionTimeDays=" + checkinRetentionTimeDays + ", "
        + "alertOnNewBeacon=" + alertOnNewBeacon + ", "
        + "alertOnNewSource=" + alertOnNewSource + ", "
        + "alertOnSuspiciousActivity=" + alertOnSuspiciousActivity + ", "
        + "alertOnMaliciousActivity=" + alertOnMaliciousActivity
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BeaconsConfiguration, not just this class, and reads the other object through
    // its accessors, so another implementation holding the same values compares equal.
    // enabledSources uses Set.equals, which ignores iteration order; the primitive properties
    // compare with ==.
    if (o instanceof BeaconsConfiguration) {
      BeaconsConfiguration that = (BeaconsConfiguration) o;
      return this.detectionEnabled == that.detectionEnabled()
          && this.enabledSources.equals(that.enabledSources())
          && this.includeSiteLocalDestinations == that.includeSiteLocalDestinations()
          && this.detectionWindowMinutes == that.detectionWindowMinutes()
          && this.minimumCheckins == that.minimumCheckins()
          && this.minimumIntervalSeconds == that.minimumIntervalSeconds()
          && this.dnsMinimumIntervalSeconds == that.dnsMinimumIntervalSeconds()
          && this.maximumJitterPercent == that.maximumJitterPercent()
          && this.minimumRegularityPercent == that.minimumRegularityPercent()
          && this.checkinRetentionTimeDays == that.checkinRetentionTimeDays()
          && this.alertOnNewBeacon == that.alertOnNewBeacon()
          && this.alertOnNewSource == that.alertOnNewSource()
          && this.alertOnSuspiciousActivity == that.alertOnSuspiciousActivity()
          && this.alertOnMaliciousActivity == that.alertOnMaliciousActivity();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property into h in the same order that equals checks them: multiply by 1000003,
    // then XOR in the property's contribution. Booleans contribute 1231 or 1237, the values
    // Boolean.hashCode gives for true and false, and ints contribute themselves. The
    // multiplication wraps on overflow, which is harmless for a hash. Every property that equals
    // compares feeds in here, so equal objects always hash alike.
    int h = 1;
    h *= 1000003;
    h ^= this.detectionEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= this.enabledSources.hashCode();
    h *= 1000003;
    h ^= this.includeSiteLocalDestinations ? 1231 : 1237;
    h *= 1000003;
    h ^= this.detectionWindowMinutes;
    h *= 1000003;
    h ^= this.minimumCheckins;
    h *= 1000003;
    h ^= this.minimumIntervalSeconds;
    h *= 1000003;
    h ^= this.dnsMinimumIntervalSeconds;
    h *= 1000003;
    h ^= this.maximumJitterPercent;
    h *= 1000003;
    h ^= this.minimumRegularityPercent;
    h *= 1000003;
    h ^= this.checkinRetentionTimeDays;
    h *= 1000003;
    h ^= this.alertOnNewBeacon ? 1231 : 1237;
    h *= 1000003;
    h ^= this.alertOnNewSource ? 1231 : 1237;
    h *= 1000003;
    h ^= this.alertOnSuspiciousActivity ? 1231 : 1237;
    h *= 1000003;
    h ^= this.alertOnMaliciousActivity ? 1231 : 1237;
    return h;
  }

  /**
   * Setters may be called in any order and more than once, with the last value winning. build does
   * not reset any state, so one builder can produce several equal instances.
   */
  static final class Builder extends BeaconsConfiguration.Builder {
    private boolean detectionEnabled;
    /**
     * Null means not yet set; for this one reference-typed property, nullness takes the place of a
     * flag bit.
     */
    private @Nullable Set<BeaconType> enabledSources;
    private boolean includeSiteLocalDestinations;
    private int detectionWindowMinutes;
    private int minimumCheckins;
    private int minimumIntervalSeconds;
    private int dnsMinimumIntervalSeconds;
    private int maximumJitterPercent;
    private int minimumRegularityPercent;
    private int checkinRetentionTimeDays;
    private boolean alertOnNewBeacon;
    private boolean alertOnNewSource;
    private boolean alertOnSuspiciousActivity;
    private boolean alertOnMaliciousActivity;
    /**
     * One bit per primitive property, from 1 for detectionEnabled up to 4096 for
     * alertOnMaliciousActivity. Thirteen bits fit in a short, and all of them set gives 8191.
     */
    private short setFlags;

    @Override
    public BeaconsConfiguration.Builder detectionEnabled(boolean detectionEnabled) {
      this.detectionEnabled = detectionEnabled;
      // Recording the bit is what lets build accept an explicit false; without it, a deliberately
      // false value would look unset.
      setFlags |= 1;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder enabledSources(Set<BeaconType> enabledSources) {
      // Rejected at the setter so a null fails at the call that supplied it. build still checks
      // for null, to catch a setter that was never called.
      if (enabledSources == null) {
        throw new NullPointerException("Null enabledSources");
      }
      this.enabledSources = enabledSources;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder includeSiteLocalDestinations(boolean includeSiteLocalDestinations) {
      this.includeSiteLocalDestinations = includeSiteLocalDestinations;
      setFlags |= 2;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder detectionWindowMinutes(int detectionWindowMinutes) {
      this.detectionWindowMinutes = detectionWindowMinutes;
      setFlags |= 4;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder minimumCheckins(int minimumCheckins) {
      this.minimumCheckins = minimumCheckins;
      setFlags |= 8;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder minimumIntervalSeconds(int minimumIntervalSeconds) {
      this.minimumIntervalSeconds = minimumIntervalSeconds;
      setFlags |= 16;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder dnsMinimumIntervalSeconds(int dnsMinimumIntervalSeconds) {
      this.dnsMinimumIntervalSeconds = dnsMinimumIntervalSeconds;
      setFlags |= 32;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder maximumJitterPercent(int maximumJitterPercent) {
      this.maximumJitterPercent = maximumJitterPercent;
      setFlags |= 64;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder minimumRegularityPercent(int minimumRegularityPercent) {
      this.minimumRegularityPercent = minimumRegularityPercent;
      setFlags |= 128;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder checkinRetentionTimeDays(int checkinRetentionTimeDays) {
      this.checkinRetentionTimeDays = checkinRetentionTimeDays;
      setFlags |= 256;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder alertOnNewBeacon(boolean alertOnNewBeacon) {
      this.alertOnNewBeacon = alertOnNewBeacon;
      setFlags |= 512;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder alertOnNewSource(boolean alertOnNewSource) {
      this.alertOnNewSource = alertOnNewSource;
      setFlags |= 1024;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder alertOnSuspiciousActivity(boolean alertOnSuspiciousActivity) {
      this.alertOnSuspiciousActivity = alertOnSuspiciousActivity;
      setFlags |= 2048;
      return this;
    }

    @Override
    public BeaconsConfiguration.Builder alertOnMaliciousActivity(boolean alertOnMaliciousActivity) {
      this.alertOnMaliciousActivity = alertOnMaliciousActivity;
      setFlags |= 4096;
      return this;
    }

    @Override
    public BeaconsConfiguration build() {
      // 8191 is 2^13 - 1, the mask with all thirteen bits set. Any missing property sends control
      // into the branch that names each missing property before throwing.
      if (setFlags != 8191
          || enabledSources == null) {
        // Example: if only minimumCheckins (bit 8) and enabledSources were never set, setFlags is
        // 8191 - 8 = 8183 and the message reads "Missing required properties: enabledSources
        // minimumCheckins". Names follow declaration order, each preceded by a space.
        StringBuilder missing = new StringBuilder();
        if ((setFlags & 1) == 0) {
          missing.append(" detectionEnabled");
        }
        if (enabledSources == null) {
          missing.append(" enabledSources");
        }
        if ((setFlags & 2) == 0) {
          missing.append(" includeSiteLocalDestinations");
        }
        if ((setFlags & 4) == 0) {
          missing.append(" detectionWindowMinutes");
        }
        if ((setFlags & 8) == 0) {
          missing.append(" minimumCheckins");
        }
        if ((setFlags & 16) == 0) {
          missing.append(" minimumIntervalSeconds");
        }
        if ((setFlags & 32) == 0) {
          missing.append(" dnsMinimumIntervalSeconds");
        }
        if ((setFlags & 64) == 0) {
          missing.append(" maximumJitterPercent");
        }
        if ((setFlags & 128) == 0) {
          missing.append(" minimumRegularityPercent");
        }
        if ((setFlags & 256) == 0) {
          missing.append(" checkinRetentionTimeDays");
        }
        if ((setFlags & 512) == 0) {
          missing.append(" alertOnNewBeacon");
        }
        if ((setFlags & 1024) == 0) {
          missing.append(" alertOnNewSource");
        }
        if ((setFlags & 2048) == 0) {
          missing.append(" alertOnSuspiciousActivity");
        }
        if ((setFlags & 4096) == 0) {
          missing.append(" alertOnMaliciousActivity");
        }
        // IllegalStateException, because the builder's accumulated state is incomplete rather than
        // any single argument being wrong.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The enabledSources reference passes through unchanged, so instances built from the same
      // builder share that set.
      return new AutoValue_BeaconsConfiguration(
          this.detectionEnabled,
          this.enabledSources,
          this.includeSiteLocalDestinations,
          this.detectionWindowMinutes,
          this.minimumCheckins,
          this.minimumIntervalSeconds,
          this.dnsMinimumIntervalSeconds,
          this.maximumJitterPercent,
          this.minimumRegularityPercent,
          this.checkinRetentionTimeDays,
          this.alertOnNewBeacon,
          this.alertOnNewSource,
          this.alertOnSuspiciousActivity,
          this.alertOnMaliciousActivity);
    }
  }

}

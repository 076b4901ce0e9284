/*
 * Holds an immutable set of sixteen asset-identity settings: on/off flags, whole-number windows
 * and thresholds for duplicate, change and successor detection, and a retention period in days.
 * Values are collected in the nested Builder, and its build() checks that every setter ran before
 * passing them to the private constructor. After that the object only hands the values back
 * through the accessors and joins them in toString, equals and hashCode. Any property added to the
 * abstract parent must be added here in six places: a field, a constructor parameter, an accessor,
 * the three Object methods, a builder setter with its own bit, and the missing-property check.
 */
package app.tormera.core.assets.identity;

import org.jspecify.annotations.Nullable;

/**
 * Concrete value class behind AssetIdentityConfiguration. Instances cannot change after
 * construction, so one object can be shared across threads and used as a map key.
 */
final class AutoValue_AssetIdentityConfiguration extends AssetIdentityConfiguration {

  /**
   * All fields are primitives and are stored exactly as given, with no range checks, so zero,
   * negative or very large counts and durations pass through unchanged.
   */
  private final boolean duplicateDetectionEnabled;

  private final int duplicateWindowMinutes;

  private final int duplicateMinimumSessions;

  private final boolean duplicateRequireStrongDifference;

  private final boolean duplicateAlertOnNew;

  private final boolean changeDetectionEnabled;

  private final int changeWindowHours;

  private final int changeMinimumAssetAgeHours;

  private final int changeScoreThreshold;

  private final boolean changeAlertOnNew;

  private final boolean successorDetectionEnabled;

  private final int successorLookbackHours;

  private final int successorQuietMinutes;

  private final int successorMinimumConfidence;

  private final boolean successorAlertOnNew;

  private final int retentionTimeDays;

  /**
   * Private, so Builder.build() is the only way in, and only after it has confirmed that all
   * sixteen properties were set. The parameter order must match the argument order in build().
   * Adjacent ints of the same type, such as the window and minimum-session values, would compile
   * silently if swapped.
   */
  private AutoValue_AssetIdentityConfiguration(
      boolean duplicateDetectionEnabled,
      int duplicateWindowMinutes,
      int duplicateMinimumSessions,
      boolean duplicateRequireStrongDifference,
      boolean duplicateAlertOnNew,
      boolean changeDetectionEnabled,
      int changeWindowHours,
      int changeMinimumAssetAgeHours,
      int changeScoreThreshold,
      boolean changeAlertOnNew,
      boolean successorDetectionEnabled,
      int successorLookbackHours,
      int successorQuietMinutes,
      int successorMinimumConfidence,
      boolean successorAlertOnNew,
      int retentionTimeDays) {
    this.duplicateDetectionEnabled = duplicateDetectionEnabled;
    this.duplicateWindowMinutes = duplicateWindowMinutes;
    this.duplicateMinimumSessions = duplicateMinimumSessions;
    this.duplicateRequireStrongDifference = duplicateRequireStrongDifference;
    this.duplicateAlertOnNew = duplicateAlertOnNew;
    this.changeDetectionEnabled = changeDetectionEnabled;
    this.changeWindowHours = changeWindowHours;
    this.changeMinimumAssetAgeHours = changeMinimumAssetAgeHours;
    this.changeScoreThreshold = changeScoreThreshold;
    this.changeAlertOnNew = changeAlertOnNew;
    this.successorDetectionEnabled = successorDetectionEnabled;
    this.successorLookbackHours = successorLookbackHours;
    this.successorQuietMinutes = successorQuietMinutes;
    this.successorMinimumConfidence = successorMinimumConfidence;
    this.successorAlertOnNew = successorAlertOnNew;
    this.retentionTimeDays = retentionTimeDays;
  }

  /**
   * Each accessor returns its stored field directly. Nothing is computed or defaulted on read.
   */
  @Override
  public boolean duplicateDetectionEnabled() {
    return duplicateDetectionEnabled;
  }

  @Override
  public int duplicateWindowMinutes() {
    return duplicateWindowMinutes;
  }

  @Override
  public int duplicateMinimumSessions() {
    return duplicateMinimumSessions;
  }

  @Override
  public boolean duplicateRequireStrongDifference() {
    return duplicateRequireStrongDifference;
  }

  @Override
  public boolean duplicateAlertOnNew() {
    return duplicateAlertOnNew;
  }

  @Override
  public boolean changeDetectionEnabled() {
    return changeDetectionEnabled;
  }

  @Override
  public int changeWindowHours() {
    return changeWindowHours;
  }

  @Override
  public int changeMinimumAssetAgeHours() {
    return changeMinimumAssetAgeHours;
  }

  @Override
  public int changeScoreThreshold() {
    return changeScoreThreshold;
  }

  @Override
  public boolean changeAlertOnNew() {
    return changeAlertOnNew;
  }

  @Override
  public boolean successorDetectionEnabled() {
    return successorDetectionEnabled;
  }

  @Override
  public int successorLookbackHours() {
    return successorLookbackHours;
  }

  @Override
  public int successorQuietMinutes() {
    return successorQuietMinutes;
  }

  @Override
  public int successorMinimumConfidence() {
    return successorMinimumConfidence;
  }

  @Override
  public boolean successorAlertOnNew() {
    return successorAlertOnNew;
  }

  @Override
  public int retentionTimeDays() {
    return retentionTimeDays;
  }

  /**
   * Prints every property as name=value in declaration order, separated by ", ". Nothing is left
   * out, so a logged instance shows the full settings.
   */
  @Override
  public String toString() {
    return "AssetIdentityConfiguration{"
        + "duplicateDetectionEnabled=" + duplicateDetectionEnabled + ", "
        + "duplicateWindowMinutes=" + duplicateWindowMinutes + ", "
        + "duplicateMinimumSessions=" + duplicateMinimumSessions + ", "
        + "duplicateRequireStrongDifference=" + duplicateRequireStrongDifference + ", "
        + "duplicateAlertOnNew=" + duplicateAlertOnNew + ", "
        + "changeDetectionEnabled=" + changeDetectionEnabled + ", "
        + "changeWindowHours=" + changeWindowHours + ", "
        + "changeMinimumAssetAgeHours=" + changeMinimumAssetAgeHours + ", "
        + "changeScoreThreshold=" + changeScoreThreshold + ", "
        + "changeAlertOnNew=" + changeAlertOnNew + ", "
        + "successorDetectionEnabled=" + successorDetectionEnabled + ", "
        + "successorLookbackHours=" + successorLookbackHours + ", "
        + "successorQuietMinutes=" + successorQuietMinutes + ", "
        + "successorMinimumConfidence=" + successorMinimumConfidence + ", "
        + "successorAlertOnNew=" + successorAlertOnNew + ", "
        + "retentionTimeDays=" + retentionTimeDays
        + "}";
  }

  /**
   * Accepts any AssetIdentityConfiguration, not only this class, and reads the other side through
   * its accessors. That keeps equality symmetric with any other implementation of the parent.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // A null argument fails instanceof and falls through to false, so no separate null check is
    // needed.
    if (o instanceof AssetIdentityConfiguration) {
      AssetIdentityConfiguration that = (AssetIdentityConfiguration) o;
      // Plain == is enough for every property because all of them are boolean or int. No null
      // handling or floating-point tolerance is involved.
      return this.duplicateDetectionEnabled == that.duplicateDetectionEnabled()
          && this.duplicateWindowMinutes == that.duplicateWindowMinutes()
          && this.duplicateMinimumSessions == that.duplicateMinimumSessions()
          && this.duplicateRequireStrongDifference == that.duplicateRequireStrongDifference()
          && this.duplicateAlertOnNew == that.duplicateAlertOnNew()
          && this.changeDetectionEnabled == that.changeDetectionEnabled()
          && this.changeWindowHours == that.changeWindowHours()
          && this.changeMinimumAssetAgeHours == that.changeMinimumAssetAgeHours()
          && this.changeScoreThreshold == that.changeScoreThreshold()
          && this.changeAlertOnNew == that.changeAlertOnNew()
          && this.successorDetectionEnabled == that.successorDetectionEnabled()
          && this.successorLookbackHours == that.successorLookbackHours()
          && this.successorQuietMinutes == that.successorQuietMinutes()
          && this.successorMinimumConfidence == that.successorMinimumConfidence()
          && this.successorAlertOnNew == that.successorAlertOnNew()
          && this.retentionTimeDays == that.retentionTimeDays();
    }
    return false;
  }

  /**
   * Mixes the fields in the same order that equals compares them. Before each field the running
   * value is multiplied by the prime 1000003, then the field is XORed in. Booleans become 1231 for
   * true and 1237 for false, the same values Boolean.hashCode uses. The ints are XORed in
   * directly. Multiplication overflow simply wraps, which is harmless for a hash.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    // Worked step: 1 times 1000003 gives 1000003. XORing in 1237, for duplicateDetectionEnabled
    // false, gives 1001110 before the next multiply.
    h$ *= 1000003;
    h$ ^= duplicateDetectionEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= duplicateWindowMinutes;
    h$ *= 1000003;
    h$ ^= duplicateMinimumSessions;
    h$ *= 1000003;
    h$ ^= duplicateRequireStrongDifference ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= duplicateAlertOnNew ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= changeDetectionEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= changeWindowHours;
    h$ *= 1000003;
    h$ ^= changeMinimumAssetAgeHours;
    h$ *= 1000003;
    h$ ^= changeScoreThreshold;
    h$ *= 1000003;
    h$ ^= changeAlertOnNew ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= successorDetectionEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= successorLookbackHours;
    h$ *= 1000003;
    h$ ^= successorQuietMinutes;
    h$ *= 1000003;
    h$ ^= successorMinimumConfidence;
    h$ *= 1000003;
    h$ ^= successorAlertOnNew ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= retentionTimeDays;
    return h$;
  }

  /**
   * Mutable and not synchronized, so it should be filled in by one thread. Each setter returns the
   * builder so calls can be chained, and setters may be called in any order.
   */
  static final class Builder extends AssetIdentityConfiguration.Builder {
    /**
     * Unset fields hold Java's default of false or 0. Those values can never reach an instance,
     * because build() refuses to run until every setter has been called.
     */
    private boolean duplicateDetectionEnabled;
    private int duplicateWindowMinutes;
    private int duplicateMinimumSessions;
    private boolean duplicateRequireStrongDifference;
    private boolean duplicateAlertOnNew;
    private boolean changeDetectionEnabled;
    private int changeWindowHours;
    private int changeMinimumAssetAgeHours;
    private int changeScoreThreshold;
    private boolean changeAlertOnNew;
    private boolean successorDetectionEnabled;
    private int successorLookbackHours;
    private int successorQuietMinutes;
    private int successorMinimumConfidence;
    private boolean successorAlertOnNew;
    private int retentionTimeDays;
    /**
     * One bit per property, from 1 for duplicateDetectionEnabled up to 32768 for
     * retentionTimeDays. Sixteen properties use exactly the sixteen bits of a short, so a
     * seventeenth would need a wider mask.
     */
    private short set$0;

    @Override
    public AssetIdentityConfiguration.Builder duplicateDetectionEnabled(boolean duplicateDetectionEnabled) {
      this.duplicateDetectionEnabled = duplicateDetectionEnabled;
      // OR-ing in the bit records that the setter ran. Calling a setter twice keeps the bit set,
      // and the last value wins.
      set$0 |= (short) 1;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder duplicateWindowMinutes(int duplicateWindowMinutes) {
      this.duplicateWindowMinutes = duplicateWindowMinutes;
      set$0 |= (short) 2;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder duplicateMinimumSessions(int duplicateMinimumSessions) {
      this.duplicateMinimumSessions = duplicateMinimumSessions;
      set$0 |= (short) 4;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder duplicateRequireStrongDifference(boolean duplicateRequireStrongDifference) {
      this.duplicateRequireStrongDifference = duplicateRequireStrongDifference;
      set$0 |= (short) 8;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder duplicateAlertOnNew(boolean duplicateAlertOnNew) {
      this.duplicateAlertOnNew = duplicateAlertOnNew;
      set$0 |= (short) 16;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder changeDetectionEnabled(boolean changeDetectionEnabled) {
      this.changeDetectionEnabled = changeDetectionEnabled;
      set$0 |= (short) 32;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder changeWindowHours(int changeWindowHours) {
      this.changeWindowHours = changeWindowHours;
      set$0 |= (short) 64;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder changeMinimumAssetAgeHours(int changeMinimumAssetAgeHours) {
      this.changeMinimumAssetAgeHours = changeMinimumAssetAgeHours;
      set$0 |= (short) 128;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder changeScoreThreshold(int changeScoreThreshold) {
      this.changeScoreThreshold = changeScoreThreshold;
      set$0 |= (short) 256;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder changeAlertOnNew(boolean changeAlertOnNew) {
      this.changeAlertOnNew = changeAlertOnNew;
      set$0 |= (short) 512;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder successorDetectionEnabled(boolean successorDetectionEnabled) {
      this.successorDetectionEnabled = successorDetectionEnabled;
      set$0 |= (short) 1024;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder successorLookbackHours(int successorLookbackHours) {
      this.successorLookbackHours = successorLookbackHours;
      set$0 |= (short) 2048;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder successorQuietMinutes(int successorQuietMinutes) {
      this.successorQuietMinutes = successorQuietMinutes;
      set$0 |= (short) 4096;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder successorMinimumConfidence(int successorMinimumConfidence) {
      this.successorMinimumConfidence = successorMinimumConfidence;
      set$0 |= (short) 8192;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder successorAlertOnNew(boolean successorAlertOnNew) {
      this.successorAlertOnNew = successorAlertOnNew;
      set$0 |= (short) 16384;
      return this;
    }

    @Override
    public AssetIdentityConfiguration.Builder retentionTimeDays(int retentionTimeDays) {
      this.retentionTimeDays = retentionTimeDays;
      // The cast turns 32768 into -32768, the short's sign bit. OR-ing it still sets the top bit,
      // which then makes set$0 negative.
      set$0 |= (short) 32768;
      return this;
    }

    /**
     * Validates the whole mask at once and only builds the instance when nothing is missing.
     */
    @Override
    public AssetIdentityConfiguration build() {
      // The cast turns 65535 into -1, all sixteen bits set. Any value other than -1 means at least
      // one setter was never called.
      if (set$0 != (short) 65535) {
        StringBuilder missing = new StringBuilder();
        // set$0 is widened to int with sign extension before each AND. Low bits are unaffected,
        // and when the top bit is set the sign-extended value still has bit 32768 on, so each test
        // reads the right bit.
        if ((set$0 & 1) == 0) {
          // Each name is added with a leading space and in declaration order. All missing names
          // are listed at once, not just the first one found.
          missing.append(" duplicateDetectionEnabled");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" duplicateWindowMinutes");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" duplicateMinimumSessions");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" duplicateRequireStrongDifference");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" duplicateAlertOnNew");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" changeDetectionEnabled");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" changeWindowHours");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" changeMinimumAssetAgeHours");
        }
        if ((set$0 & 256) == 0) {
          missing.append(" changeScoreThreshold");
        }
        if ((set$0 & 512) == 0) {
          missing.append(" changeAlertOnNew");
        }
        if ((set$0 & 1024) == 0) {
          missing.append(" successorDetectionEnabled");
        }
        if ((set$0 & 2048) == 0) {
          missing.append(" successorLookbackHours");
        }
        if ((set$0 & 4096) == 0) {
          missing.append(" successorQuietMinutes");
        }
        if ((set$0 & 8192) == 0) {
          missing.append(" successorMinimumConfidence");
        }
        if ((set$0 & 16384) == 0) {
          missing.append(" successorAlertOnNew");
        }
        if ((set$0 & 32768) == 0) {
          missing.append(" retentionTimeDays");
        }
        // Worked example: if every setter except retentionTimeDays ran, set$0 is 32767. The only
        // failed test is the AND with 32768, so the message is "Missing required properties:
        // retentionTimeDays".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Values are copied out of the builder, and the builder is not reset. Calling build() again,
      // even after changing a setter, returns a separate instance and leaves earlier ones
      // untouched.
      return new AutoValue_AssetIdentityConfiguration(
          this.duplicateDetectionEnabled,
          this.duplicateWindowMinutes,
          this.duplicateMinimumSessions,
          this.duplicateRequireStrongDifference,
          this.duplicateAlertOnNew,
          this.changeDetectionEnabled,
          this.changeWindowHours,
          this.changeMinimumAssetAgeHours,
          this.changeScoreThreshold,
          this.changeAlertOnNew,
          this.successorDetectionEnabled,
          this.successorLookbackHours,
          this.successorQuietMinutes,
          this.successorMinimumConfidence,
          this.successorAlertOnNew,
          this.retentionTimeDays);
    }
  }

}

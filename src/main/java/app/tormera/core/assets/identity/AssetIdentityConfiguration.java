/*
 * Immutable value holding the settings for three detections (duplicate MAC addresses, identity
 * changes and MAC successors) plus a retention period in days. Instances come either from create,
 * which passes all sixteen values by position to the builder, or from builder() directly.
 * AutoValue generates the implementing class, with value-based equals, hashCode and toString. No
 * range is checked here, so any int, including zero or a negative number, is kept exactly as
 * given.
 */
package app.tormera.core.assets.identity;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AssetIdentityConfiguration {

    // Duplicate MAC address detection
    public abstract boolean duplicateDetectionEnabled();
    /**
     * Durations are plain ints in the unit their names give, and this class never converts between
     * minutes, hours and days.
     */
    public abstract int duplicateWindowMinutes();
    public abstract int duplicateMinimumSessions();
    public abstract boolean duplicateRequireStrongDifference();
    public abstract boolean duplicateAlertOnNew();

    // Identity change detection
    public abstract boolean changeDetectionEnabled();
    public abstract int changeWindowHours();
    public abstract int changeMinimumAssetAgeHours();
    public abstract int changeScoreThreshold();
    public abstract boolean changeAlertOnNew();

    // MAC change (successor) detection
    public abstract boolean successorDetectionEnabled();
    public abstract int successorLookbackHours();
    public abstract int successorQuietMinutes();
    public abstract int successorMinimumConfidence();
    public abstract boolean successorAlertOnNew();

    public abstract int retentionTimeDays();

    /**
     * The parameter order mirrors the accessor order. Many neighbours share the type int or
     * boolean, so swapping two arguments still compiles. The named builder setters avoid that
     * risk.
     */
    public static AssetIdentityConfiguration create(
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
            int retentionTimeDays
    ) {
        return builder()
                .duplicateDetectionEnabled(duplicateDetectionEnabled)
                .duplicateWindowMinutes(duplicateWindowMinutes)
                .duplicateMinimumSessions(duplicateMinimumSessions)
                .duplicateRequireStrongDifference(duplicateRequireStrongDifference)
                .duplicateAlertOnNew(duplicateAlertOnNew)
                .changeDetectionEnabled(changeDetectionEnabled)
                .changeWindowHours(changeWindowHours)
                .changeMinimumAssetAgeHours(changeMinimumAssetAgeHours)
                .changeScoreThreshold(changeScoreThreshold)
                .changeAlertOnNew(changeAlertOnNew)
                .successorDetectionEnabled(successorDetectionEnabled)
                .successorLookbackHours(successorLookbackHours)
                .successorQuietMinutes(successorQuietMinutes)
                .successorMinimumConfidence(successorMinimumConfidence)
                .successorAlertOnNew(successorAlertOnNew)
                .retentionTimeDays(retentionTimeDays)
                .build();
    }

    public static Builder builder() {
        // AutoValue_AssetIdentityConfiguration is generated at compile time from the annotations
        // in this class. Adding an abstract accessor needs a matching setter in Builder.
        return new AutoValue_AssetIdentityConfiguration.Builder();
    }

    /**
     * AutoValue's build() throws IllegalStateException if any property was never set, so all
     * sixteen setters must be called before build.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder duplicateDetectionEnabled(boolean v);
        public abstract Builder duplicateWindowMinutes(int v);
        public abstract Builder duplicateMinimumSessions(int v);
        public abstract Builder duplicateRequireStrongDifference(boolean v);
        public abstract Builder duplicateAlertOnNew(boolean v);
        public abstract Builder changeDetectionEnabled(boolean v);
        public abstract Builder changeWindowHours(int v);
        public abstract Builder changeMinimumAssetAgeHours(int v);
        public abstract Builder changeScoreThreshold(int v);
        public abstract Builder changeAlertOnNew(boolean v);
        public abstract Builder successorDetectionEnabled(boolean v);
        public abstract Builder successorLookbackHours(int v);
        public abstract Builder successorQuietMinutes(int v);
        public abstract Builder successorMinimumConfidence(int v);
        public abstract Builder successorAlertOnNew(boolean v);
        public abstract Builder retentionTimeDays(int v);
        public abstract AssetIdentityConfiguration build();
    }

}

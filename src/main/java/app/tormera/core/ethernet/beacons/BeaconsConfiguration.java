/*
 * Holds one tenant's beacon detection settings as an AutoValue value object, filled either
 * positionally through create or step by step through the generated Builder. create only forwards
 * its fourteen arguments to the builder in declaration order, so both paths end in the same build
 * call. Values are stored as given: nothing here checks ranges or consistency, so a negative
 * window or a percent above 100 is kept as is.
 */
package app.tormera.core.ethernet.beacons;

import com.google.auto.value.AutoValue;

import java.util.Set;

/**
 * The beacon detection settings of one tenant, as read from the registry by
 * Beacons.getConfiguration.
 */
@AutoValue
public abstract class BeaconsConfiguration {

    public abstract boolean detectionEnabled();

    /**
     * Must not be null, because the property is not marked nullable and AutoValue rejects null for
     * it; an empty set is accepted.
     */
    public abstract Set<BeaconType> enabledSources();

    public abstract boolean includeSiteLocalDestinations();

    public abstract int detectionWindowMinutes();

    public abstract int minimumCheckins();

    public abstract int minimumIntervalSeconds();

    /**
     * A second lower bound next to minimumIntervalSeconds; IntervalAnalysis.isBeacon compares the
     * bound it is passed with the median interval in seconds, so a value of 60 rejects a series
     * whose median is 59.5.
     */
    public abstract int dnsMinimumIntervalSeconds();

    /**
     * A whole percent, while IntervalAnalysis reports jitter as a fraction of the median, so a
     * jitter of 0.2 corresponds to 20 here.
     */
    public abstract int maximumJitterPercent();

    /**
     * A whole percent, whereas IntervalAnalysis.isBeacon expects a fraction: 75 here corresponds
     * to a minimumRegularity of 0.75 there.
     */
    public abstract int minimumRegularityPercent();

    public abstract int checkinRetentionTimeDays();

    public abstract boolean alertOnNewBeacon();

    public abstract boolean alertOnNewSource();

    public abstract boolean alertOnSuspiciousActivity();

    public abstract boolean alertOnMaliciousActivity();

    /**
     * Positional factory with several adjacent int and boolean parameters; swapping two of them
     * still compiles, so named builder calls are less error-prone.
     */
    public static BeaconsConfiguration create(boolean detectionEnabled,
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
        return builder()
                .detectionEnabled(detectionEnabled)
                .enabledSources(enabledSources)
                .includeSiteLocalDestinations(includeSiteLocalDestinations)
                .detectionWindowMinutes(detectionWindowMinutes)
                .minimumCheckins(minimumCheckins)
                .minimumIntervalSeconds(minimumIntervalSeconds)
                .dnsMinimumIntervalSeconds(dnsMinimumIntervalSeconds)
                .maximumJitterPercent(maximumJitterPercent)
                .minimumRegularityPercent(minimumRegularityPercent)
                .checkinRetentionTimeDays(checkinRetentionTimeDays)
                .alertOnNewBeacon(alertOnNewBeacon)
                .alertOnNewSource(alertOnNewSource)
                .alertOnSuspiciousActivity(alertOnSuspiciousActivity)
                .alertOnMaliciousActivity(alertOnMaliciousActivity)
                .build();
    }

    public static Builder builder() {
        // Every property, the ints and booleans included, has to be set before build, or the
        // generated builder throws IllegalStateException.
        return new AutoValue_BeaconsConfiguration.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder detectionEnabled(boolean detectionEnabled);

        public abstract Builder enabledSources(Set<BeaconType> enabledSources);

        public abstract Builder includeSiteLocalDestinations(boolean includeSiteLocalDestinations);

        public abstract Builder detectionWindowMinutes(int detectionWindowMinutes);

        public abstract Builder minimumCheckins(int minimumCheckins);

        public abstract Builder minimumIntervalSeconds(int minimumIntervalSeconds);

        public abstract Builder dnsMinimumIntervalSeconds(int dnsMinimumIntervalSeconds);

        public abstract Builder maximumJitterPercent(int maximumJitterPercent);

        public abstract Builder minimumRegularityPercent(int minimumRegularityPercent);

        public abstract Builder checkinRetentionTimeDays(int checkinRetentionTimeDays);

        public abstract Builder alertOnNewBeacon(boolean alertOnNewBeacon);

        public abstract Builder alertOnNewSource(boolean alertOnNewSource);

        public abstract Builder alertOnSuspiciousActivity(boolean alertOnSuspiciousActivity);

        public abstract Builder alertOnMaliciousActivity(boolean alertOnMaliciousActivity);

        public abstract BeaconsConfiguration build();
    }

}

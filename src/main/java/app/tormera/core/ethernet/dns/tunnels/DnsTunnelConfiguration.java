/*
 * Declares the abstract form of the tunnel detection settings: eight accessors and a Builder, with
 * AutoValue_DnsTunnelConfiguration supplying the concrete class and Builder. Callers either fill a
 * builder from builder() and call build(), which throws if any setter was skipped, or use
 * create(), which sets all eight properties in one call.
 */
package app.tormera.core.ethernet.dns.tunnels;

import com.google.auto.value.AutoValue;

/**
 * Configuration for DNS tunnel detection
 */
@AutoValue
public abstract class DnsTunnelConfiguration {

    public abstract boolean detectionEnabled();
    public abstract int detectionWindowMinutes();
    public abstract int minimumDistinctNames();
    public abstract int entropyThresholdTenths();
    public abstract int nameLengthThreshold();
    public abstract int recordTypeShareThreshold();
    public abstract int retentionTimeDays();
    public abstract boolean alertOnNew();

    /**
     * Dividing by the double 10d makes the division floating-point, so a stored 25 yields 2.5
     * rather than the 2 that integer division would give.
     */
    public double entropyThreshold() {
        return entropyThresholdTenths() / 10d;
    }

    /**
     * Takes six int parameters in a row, so the compiler cannot catch a swapped pair, and
     * arguments must follow the parameter order. Every setter is called, so build() never reports
     * a missing property here.
     */
    public static DnsTunnelConfiguration create(boolean detectionEnabled, int detectionWindowMinutes, int minimumDistinctNames, int entropyThresholdTenths, int nameLengthThreshold, int recordTypeShareThreshold, int retentionTimeDays, boolean alertOnNew) {
        return DnsTunnelConfiguration.builder()
                .detectionEnabled(detectionEnabled)
                .detectionWindowMinutes(detectionWindowMinutes)
                .minimumDistinctNames(minimumDistinctNames)
                .entropyThresholdTenths(entropyThresholdTenths)
                .nameLengthThreshold(nameLengthThreshold)
                .recordTypeShareThreshold(recordTypeShareThreshold)
                .retentionTimeDays(retentionTimeDays)
                .alertOnNew(alertOnNew)
                .build();
    }

    /**
     * Each call returns a new, empty builder, so one caller's settings never leak into another's.
     */
    public static Builder builder() {
        return new AutoValue_DnsTunnelConfiguration.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder detectionEnabled(boolean detectionEnabled);
        public abstract Builder detectionWindowMinutes(int detectionWindowMinutes);
        public abstract Builder minimumDistinctNames(int minimumDistinctNames);
        public abstract Builder entropyThresholdTenths(int entropyThresholdTenths);
        public abstract Builder nameLengthThreshold(int nameLengthThreshold);
        public abstract Builder recordTypeShareThreshold(int recordTypeShareThreshold);
        public abstract Builder retentionTimeDays(int retentionTimeDays);
        public abstract Builder alertOnNew(boolean alertOnNew);

        public abstract DnsTunnelConfiguration build();

    }

}

/*
 * Defines the public, immutable shape of the recon settings using AutoValue. The abstract
 * accessors name the twenty properties, and instances come from either create or builder, both of
 * which produce AutoValue_ReconConfiguration through its builder. create passes each argument to
 * the setter of the same name and then builds, so it sets every property and never triggers the
 * builder's missing-property error.
 */
package app.tormera.core.ethernet.recon;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ReconConfiguration {

    public abstract boolean detectionEnabled();

    public abstract boolean sourceTcpEnabled();

    public abstract boolean sourceUdpEnabled();

    public abstract boolean sourceArpEnabled();

    public abstract boolean sourceIcmpEnabled();

    public abstract boolean sourceDnsEnabled();

    public abstract boolean fingerprintingEnabled();

    public abstract boolean includeExternalSources();

    public abstract boolean includeExternalTargets();

    /**
     * Int settings carry no validation in this type or its builder; callers receive whatever
     * values were supplied, including zero or negatives.
     */
    public abstract int detectionWindowMinutes();

    public abstract int portScanMinimumPorts();

    public abstract int hostSweepMinimumHosts();

    public abstract int arpSweepMinimumHosts();

    public abstract int minimumFailurePercent();

    public abstract int scanRetentionTimeDays();

    public abstract boolean slowScanEnabled();

    public abstract int slowScanMemoryDays();

    public abstract int slowScanMinimumTargets();

    public abstract boolean alertOnNewScan();

    public abstract boolean alertOnNewFingerprinting();

    /**
     * Arguments are positional: twelve booleans and eight ints in a fixed order. Passing two
     * arguments of the same type in swapped positions compiles and silently produces a different
     * configuration, so callers must follow the declared order exactly.
     */
    public static ReconConfiguration create(boolean detectionEnabled,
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
        // Because every one of the twenty setters is invoked before build, the completeness check
        // always passes on this path.
        return ReconConfiguration.builder()
                .detectionEnabled(detectionEnabled)
                .sourceTcpEnabled(sourceTcpEnabled)
                .sourceUdpEnabled(sourceUdpEnabled)
                .sourceArpEnabled(sourceArpEnabled)
                .sourceIcmpEnabled(sourceIcmpEnabled)
                .sourceDnsEnabled(sourceDnsEnabled)
                .fingerprintingEnabled(fingerprintingEnabled)
                .includeExternalSources(includeExternalSources)
                .includeExternalTargets(includeExternalTargets)
                .detectionWindowMinutes(detectionWindowMinutes)
                .portScanMinimumPorts(portScanMinimumPorts)
                .hostSweepMinimumHosts(hostSweepMinimumHosts)
                .arpSweepMinimumHosts(arpSweepMinimumHosts)
                .minimumFailurePercent(minimumFailurePercent)
                .scanRetentionTimeDays(scanRetentionTimeDays)
                .slowScanEnabled(slowScanEnabled)
                .slowScanMemoryDays(slowScanMemoryDays)
                .slowScanMinimumTargets(slowScanMinimumTargets)
                .alertOnNewScan(alertOnNewScan)
                .alertOnNewFingerprinting(alertOnNewFingerprinting)
                .build();
    }

    /**
     * Each call returns a fresh builder with nothing set, and calling build on it before all
     * twenty setters have run throws IllegalStateException naming the missing properties.
     */
    public static Builder builder() {
        return new AutoValue_ReconConfiguration.Builder();
    }

    /**
     * Every setter returns the builder for chaining and may be called in any order, since only the
     * set-or-not state of each property is checked at build.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder detectionEnabled(boolean detectionEnabled);

        public abstract Builder sourceTcpEnabled(boolean sourceTcpEnabled);

        public abstract Builder sourceUdpEnabled(boolean sourceUdpEnabled);

        public abstract Builder sourceArpEnabled(boolean sourceArpEnabled);

        public abstract Builder sourceIcmpEnabled(boolean sourceIcmpEnabled);

        public abstract Builder sourceDnsEnabled(boolean sourceDnsEnabled);

        public abstract Builder fingerprintingEnabled(boolean fingerprintingEnabled);

        public abstract Builder includeExternalSources(boolean includeExternalSources);

        public abstract Builder includeExternalTargets(boolean includeExternalTargets);

        public abstract Builder detectionWindowMinutes(int detectionWindowMinutes);

        public abstract Builder portScanMinimumPorts(int portScanMinimumPorts);

        public abstract Builder hostSweepMinimumHosts(int hostSweepMinimumHosts);

        public abstract Builder arpSweepMinimumHosts(int arpSweepMinimumHosts);

        public abstract Builder minimumFailurePercent(int minimumFailurePercent);

        public abstract Builder scanRetentionTimeDays(int scanRetentionTimeDays);

        public abstract Builder slowScanEnabled(boolean slowScanEnabled);

        public abstract Builder slowScanMemoryDays(int slowScanMemoryDays);

        public abstract Builder slowScanMinimumTargets(int slowScanMinimumTargets);

        public abstract Builder alertOnNewScan(boolean alertOnNewScan);

        public abstract Builder alertOnNewFingerprinting(boolean alertOnNewFingerprinting);

        /**
         * Throws IllegalStateException if any property was never set; otherwise it returns an
         * immutable snapshot of the values.
         */
        public abstract ReconConfiguration build();
    }
}

/*
 * Abstract definition of the ICMP detection settings: on/off switches for redirect, traceroute and
 * tunnel detection, an alert switch for each, a detection window, a retention period, and
 * thresholds for traceroute and tunnel detection. AutoValue supplies AutoValue_IcmpConfiguration
 * as the concrete class. Both create and builder lead to that class's Builder, which requires
 * every property to be set before build succeeds.
 */
package app.tormera.core.ethernet.icmp;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class IcmpConfiguration {

    public abstract boolean redirectDetectionEnabled();

    public abstract boolean tracerouteDetectionEnabled();

    /**
     * Window length in minutes, as a plain int; nothing here checks its range, so zero or negative
     * values pass through build unchanged.
     */
    public abstract int detectionWindowMinutes();

    public abstract int tracerouteMinimumRouters();

    /**
     * Retention in days, likewise not range-checked here.
     */
    public abstract int detectionRetentionTimeDays();

    public abstract boolean alertOnRedirect();

    public abstract boolean alertOnTraceroute();

    public abstract boolean tunnelDetectionEnabled();

    public abstract int tunnelMinimumPayloadBytes();

    public abstract int tunnelMinimumPackets();

    public abstract boolean alertOnTunnel();

    /**
     * Positional factory that calls all eleven setters, so the builder's missing-property check
     * never fires on this path. Callers must keep the parameter order: adjacent parameters share
     * types, so a swapped pair still compiles but sets the wrong properties.
     */
    public static IcmpConfiguration create(boolean redirectDetectionEnabled,
                                           boolean tracerouteDetectionEnabled,
                                           int detectionWindowMinutes,
                                           int tracerouteMinimumRouters,
                                           int detectionRetentionTimeDays,
                                           boolean alertOnRedirect,
                                           boolean alertOnTraceroute,
                                           boolean tunnelDetectionEnabled,
                                           int tunnelMinimumPayloadBytes,
                                           int tunnelMinimumPackets,
                                           boolean alertOnTunnel) {
        return builder()
                .redirectDetectionEnabled(redirectDetectionEnabled)
                .tracerouteDetectionEnabled(tracerouteDetectionEnabled)
                .detectionWindowMinutes(detectionWindowMinutes)
                .tracerouteMinimumRouters(tracerouteMinimumRouters)
                .detectionRetentionTimeDays(detectionRetentionTimeDays)
                .alertOnRedirect(alertOnRedirect)
                .alertOnTraceroute(alertOnTraceroute)
                .tunnelDetectionEnabled(tunnelDetectionEnabled)
                .tunnelMinimumPayloadBytes(tunnelMinimumPayloadBytes)
                .tunnelMinimumPackets(tunnelMinimumPackets)
                .alertOnTunnel(alertOnTunnel)
                .build();
    }

    /**
     * Returns a fresh builder with no properties set; build throws IllegalStateException naming
     * each setter that was skipped.
     */
    public static Builder builder() {
        return new AutoValue_IcmpConfiguration.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder redirectDetectionEnabled(boolean redirectDetectionEnabled);

        public abstract Builder tracerouteDetectionEnabled(boolean tracerouteDetectionEnabled);

        public abstract Builder detectionWindowMinutes(int detectionWindowMinutes);

        public abstract Builder tracerouteMinimumRouters(int tracerouteMinimumRouters);

        public abstract Builder detectionRetentionTimeDays(int detectionRetentionTimeDays);

        public abstract Builder alertOnRedirect(boolean alertOnRedirect);

        public abstract Builder alertOnTraceroute(boolean alertOnTraceroute);

        public abstract Builder tunnelDetectionEnabled(boolean tunnelDetectionEnabled);

        public abstract Builder tunnelMinimumPayloadBytes(int tunnelMinimumPayloadBytes);

        public abstract Builder tunnelMinimumPackets(int tunnelMinimumPackets);

        public abstract Builder alertOnTunnel(boolean alertOnTunnel);

        public abstract IcmpConfiguration build();
    }

}

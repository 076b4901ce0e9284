/*
 * Immutable AutoValue holder of spoofing detection settings in four groups: arp, dhcp, nameres and
 * dns. Each group has an enabled flag, a detection window in minutes, a retention in days and one
 * or more alert flags, plus group-specific lookbacks and thresholds. Values come in through
 * create, which takes all twenty-six positionally, or through the builder. Every property is a
 * primitive, so none can be null, and nothing here checks ranges: zero or negative windows,
 * thresholds and retentions pass through unchanged.
 */
package app.tormera.core.ethernet.spoofing;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SpoofingConfiguration {

    /**
     * The arp group mixes units. The window is in minutes, the owner lookback in hours and
     * retention in days, so one day is 1440 for the window, 24 for the lookback and 1 for
     * retention.
     */
    public abstract boolean arpDetectionEnabled();

    public abstract int arpDetectionWindowMinutes();

    public abstract int arpOwnerLookbackHours();

    public abstract int arpMinimumClaims();

    public abstract int arpRetentionTimeDays();

    public abstract boolean arpAlertOnNew();

    /**
     * The dhcp group has a learning period in hours next to a window in minutes. It has two
     * separate alert flags rather than one alert on new entries.
     */
    public abstract boolean dhcpDetectionEnabled();

    public abstract int dhcpLearningPeriodHours();

    public abstract int dhcpDetectionWindowMinutes();

    public abstract int dhcpRetentionTimeDays();

    public abstract boolean dhcpAlertOnRogueServer();

    public abstract boolean dhcpAlertOnParametersChanged();

    /**
     * The nameres group keeps one name threshold each for llmnr, nbtns and mdns. It also has two
     * retention values, one of them for responses.
     */
    public abstract boolean nameresDetectionEnabled();

    public abstract int nameresDetectionWindowMinutes();

    public abstract int nameresLlmnrNameThreshold();

    public abstract int nameresNbtnsNameThreshold();

    public abstract int nameresMdnsNameThreshold();

    public abstract int nameresRetentionTimeDays();

    public abstract int nameresResponsesRetentionTimeDays();

    public abstract boolean nameresAlertOnNew();

    /**
     * The dns group has the same shape as the arp group, with a minimum count of forged replies in
     * place of minimum claims, so values copied between the two are easy to misplace.
     */
    public abstract boolean dnsDetectionEnabled();

    public abstract int dnsDetectionWindowMinutes();

    public abstract int dnsOwnerLookbackHours();

    public abstract int dnsMinimumForgedReplies();

    public abstract int dnsRetentionTimeDays();

    public abstract boolean dnsAlertOnNew();


    /**
     * Arguments must follow the accessor order above exactly. Nearly all are int or boolean, so
     * swapping neighbours still compiles. For example, swapping arpDetectionWindowMinutes and
     * arpOwnerLookbackHours silently stores 60 minutes as 60 hours.
     */
    public static SpoofingConfiguration create(boolean arpDetectionEnabled,
                                               int arpDetectionWindowMinutes,
                                               int arpOwnerLookbackHours,
                                               int arpMinimumClaims,
                                               int arpRetentionTimeDays,
                                               boolean arpAlertOnNew,
                                               boolean dhcpDetectionEnabled,
                                               int dhcpLearningPeriodHours,
                                               int dhcpDetectionWindowMinutes,
                                               int dhcpRetentionTimeDays,
                                               boolean dhcpAlertOnRogueServer,
                                               boolean dhcpAlertOnParametersChanged,
                                               boolean nameresDetectionEnabled,
                                               int nameresDetectionWindowMinutes,
                                               int nameresLlmnrNameThreshold,
                                               int nameresNbtnsNameThreshold,
                                               int nameresMdnsNameThreshold,
                                               int nameresRetentionTimeDays,
                                               int nameresResponsesRetentionTimeDays,
                                               boolean nameresAlertOnNew,
                                               boolean dnsDetectionEnabled,
                                               int dnsDetectionWindowMinutes,
                                               int dnsOwnerLookbackHours,
                                               int dnsMinimumForgedReplies,
                                               int dnsRetentionTimeDays,
                                               boolean dnsAlertOnNew) {
        // Goes through the builder so that build checks, in one place, that every one of the
        // twenty-six properties was set.
        return builder()
                .arpDetectionEnabled(arpDetectionEnabled)
                .arpDetectionWindowMinutes(arpDetectionWindowMinutes)
                .arpOwnerLookbackHours(arpOwnerLookbackHours)
                .arpMinimumClaims(arpMinimumClaims)
                .arpRetentionTimeDays(arpRetentionTimeDays)
                .arpAlertOnNew(arpAlertOnNew)
                .dhcpDetectionEnabled(dhcpDetectionEnabled)
                .dhcpLearningPeriodHours(dhcpLearningPeriodHours)
                .dhcpDetectionWindowMinutes(dhcpDetectionWindowMinutes)
                .dhcpRetentionTimeDays(dhcpRetentionTimeDays)
                .dhcpAlertOnRogueServer(dhcpAlertOnRogueServer)
                .dhcpAlertOnParametersChanged(dhcpAlertOnParametersChanged)
                .nameresDetectionEnabled(nameresDetectionEnabled)
                .nameresDetectionWindowMinutes(nameresDetectionWindowMinutes)
                .nameresLlmnrNameThreshold(nameresLlmnrNameThreshold)
                .nameresNbtnsNameThreshold(nameresNbtnsNameThreshold)
                .nameresMdnsNameThreshold(nameresMdnsNameThreshold)
                .nameresRetentionTimeDays(nameresRetentionTimeDays)
                .nameresResponsesRetentionTimeDays(nameresResponsesRetentionTimeDays)
                .nameresAlertOnNew(nameresAlertOnNew)
                .dnsDetectionEnabled(dnsDetectionEnabled)
                .dnsDetectionWindowMinutes(dnsDetectionWindowMinutes)
                .dnsOwnerLookbackHours(dnsOwnerLookbackHours)
                .dnsMinimumForgedReplies(dnsMinimumForgedReplies)
                .dnsRetentionTimeDays(dnsRetentionTimeDays)
                .dnsAlertOnNew(dnsAlertOnNew)
                .build();
    }

    /**
     * Returns a fresh empty builder on each call, so no builder state is shared between callers.
     */
    public static Builder builder() {
        return new AutoValue_SpoofingConfiguration.Builder();
    }

    /**
     * The generated build throws IllegalStateException naming any property whose setter was never
     * called, because primitive properties have no default. Each setter returns the builder for
     * chaining.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder arpDetectionEnabled(boolean arpDetectionEnabled);
        public abstract Builder arpDetectionWindowMinutes(int arpDetectionWindowMinutes);
        public abstract Builder arpOwnerLookbackHours(int arpOwnerLookbackHours);
        public abstract Builder arpMinimumClaims(int arpMinimumClaims);
        public abstract Builder arpRetentionTimeDays(int arpRetentionTimeDays);
        public abstract Builder arpAlertOnNew(boolean arpAlertOnNew);
        public abstract Builder dhcpDetectionEnabled(boolean dhcpDetectionEnabled);
        public abstract Builder dhcpLearningPeriodHours(int dhcpLearningPeriodHours);
        public abstract Builder dhcpDetectionWindowMinutes(int dhcpDetectionWindowMinutes);
        public abstract Builder dhcpRetentionTimeDays(int dhcpRetentionTimeDays);
        public abstract Builder dhcpAlertOnRogueServer(boolean dhcpAlertOnRogueServer);
        public abstract Builder dhcpAlertOnParametersChanged(boolean dhcpAlertOnParametersChanged);
        public abstract Builder nameresDetectionEnabled(boolean nameresDetectionEnabled);
        public abstract Builder nameresDetectionWindowMinutes(int nameresDetectionWindowMinutes);
        public abstract Builder nameresLlmnrNameThreshold(int nameresLlmnrNameThreshold);
        public abstract Builder nameresNbtnsNameThreshold(int nameresNbtnsNameThreshold);
        public abstract Builder nameresMdnsNameThreshold(int nameresMdnsNameThreshold);
        public abstract Builder nameresRetentionTimeDays(int nameresRetentionTimeDays);
        public abstract Builder nameresResponsesRetentionTimeDays(int nameresResponsesRetentionTimeDays);
        public abstract Builder nameresAlertOnNew(boolean nameresAlertOnNew);
        public abstract Builder dnsDetectionEnabled(boolean dnsDetectionEnabled);
        public abstract Builder dnsDetectionWindowMinutes(int dnsDetectionWindowMinutes);
        public abstract Builder dnsOwnerLookbackHours(int dnsOwnerLookbackHours);
        public abstract Builder dnsMinimumForgedReplies(int dnsMinimumForgedReplies);
        public abstract Builder dnsRetentionTimeDays(int dnsRetentionTimeDays);
        public abstract Builder dnsAlertOnNew(boolean dnsAlertOnNew);
        public abstract SpoofingConfiguration build();
    }

}

/*
 * Immutable JSON response that bundles the asset settings: four retention times in days and
 * whether DHCP fingerprint monitoring is enabled. Every setting is a ConfigurationEntryResponse,
 * so each key carries the same kind of entry object and not a bare number or flag. The builder
 * checks that all five are present.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AssetsConfigurationResponse {

    /**
     * The snake_case JSON key is what clients read, so renaming the accessor leaves the API
     * unchanged while changing this key breaks it.
     */
    @JsonProperty("statistics_retention_time_days")
    public abstract ConfigurationEntryResponse statisticsRetentionTimeDays();

    @JsonProperty("activity_retention_time_days")
    public abstract ConfigurationEntryResponse activityRetentionTimeDays();

    @JsonProperty("attributes_retention_time_days")
    public abstract ConfigurationEntryResponse attributesRetentionTimeDays();

    @JsonProperty("communication_retention_time_days")
    public abstract ConfigurationEntryResponse communicationRetentionTimeDays();

    /**
     * Sent as a configuration entry like the retention times, even though it is an on or off
     * setting.
     */
    @JsonProperty("dhcp_fingerprint_monitoring_enabled")
    public abstract ConfigurationEntryResponse dhcpFingerprintMonitoringEnabled();

    /**
     * All five parameters share one type, so passing them in the wrong order still compiles and
     * silently moves values between keys. The named builder setters avoid that.
     */
    public static AssetsConfigurationResponse create(ConfigurationEntryResponse statisticsRetentionTimeDays, ConfigurationEntryResponse activityRetentionTimeDays, ConfigurationEntryResponse attributesRetentionTimeDays, ConfigurationEntryResponse communicationRetentionTimeDays, ConfigurationEntryResponse dhcpFingerprintMonitoringEnabled) {
        return builder()
                .statisticsRetentionTimeDays(statisticsRetentionTimeDays)
                .activityRetentionTimeDays(activityRetentionTimeDays)
                .attributesRetentionTimeDays(attributesRetentionTimeDays)
                .communicationRetentionTimeDays(communicationRetentionTimeDays)
                .dhcpFingerprintMonitoringEnabled(dhcpFingerprintMonitoringEnabled)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetsConfigurationResponse.Builder();
    }

    /**
     * build() fails if any of the five entries was never set, so adding a setting means adding it
     * here, in create, and as an accessor.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder statisticsRetentionTimeDays(ConfigurationEntryResponse statisticsRetentionTimeDays);

        public abstract Builder activityRetentionTimeDays(ConfigurationEntryResponse activityRetentionTimeDays);

        public abstract Builder attributesRetentionTimeDays(ConfigurationEntryResponse attributesRetentionTimeDays);

        public abstract Builder communicationRetentionTimeDays(ConfigurationEntryResponse communicationRetentionTimeDays);

        public abstract Builder dhcpFingerprintMonitoringEnabled(ConfigurationEntryResponse dhcpFingerprintMonitoringEnabled);

        public abstract AssetsConfigurationResponse build();
    }
}

/*
 * Immutable JSON value grouping the segmentation settings, each held as a
 * ConfigurationEntryResponse from the plugin REST package rather than as a bare number or flag.
 * AutoValue generates the class and builder, and create() fills all five entries. None is
 * @Nullable, so every entry must be supplied even when only one setting is of interest.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SegmentationConfigurationResponse {

    @JsonProperty("enabled")
    public abstract ConfigurationEntryResponse enabled();

    /**
     * Each key serializes as a nested object, not a plain value. The live settle value also
     * appears as a plain int under the same key in SegmentationStatusResponse.
     */
    @JsonProperty("settle_seconds")
    public abstract ConfigurationEntryResponse settleSeconds();

    /**
     * The unit is carried only in the JSON key: hours here, seconds above, days below.
     */
    @JsonProperty("initial_backfill_hours")
    public abstract ConfigurationEntryResponse initialBackfillHours();

    /**
     * Retention is split into two entries, one for recorded flows and one for findings, so each
     * can be read and changed on its own.
     */
    @JsonProperty("flow_retention_time_days")
    public abstract ConfigurationEntryResponse flowRetentionTimeDays();

    @JsonProperty("finding_retention_time_days")
    public abstract ConfigurationEntryResponse findingRetentionTimeDays();

    public static SegmentationConfigurationResponse create(ConfigurationEntryResponse enabled,
                                                           ConfigurationEntryResponse settleSeconds,
                                                           ConfigurationEntryResponse initialBackfillHours,
                                                           ConfigurationEntryResponse flowRetentionTimeDays,
                                                           ConfigurationEntryResponse findingRetentionTimeDays) {
        return builder()
                .enabled(enabled)
                .settleSeconds(settleSeconds)
                .initialBackfillHours(initialBackfillHours)
                .flowRetentionTimeDays(flowRetentionTimeDays)
                .findingRetentionTimeDays(findingRetentionTimeDays)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SegmentationConfigurationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder enabled(ConfigurationEntryResponse enabled);
        public abstract Builder settleSeconds(ConfigurationEntryResponse settleSeconds);
        public abstract Builder initialBackfillHours(ConfigurationEntryResponse initialBackfillHours);
        public abstract Builder flowRetentionTimeDays(ConfigurationEntryResponse flowRetentionTimeDays);
        public abstract Builder findingRetentionTimeDays(ConfigurationEntryResponse findingRetentionTimeDays);

        public abstract SegmentationConfigurationResponse build();
    }

}

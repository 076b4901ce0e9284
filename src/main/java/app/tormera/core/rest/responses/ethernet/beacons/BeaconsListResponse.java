/*
 * List response for beacons, holding a long total, a map of counts keyed by classification string,
 * and the beacon detail objects themselves. total and the map are stored as given and are not
 * derived from the list, so they may describe more beacons than it carries.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class BeaconsListResponse {

    @JsonProperty("total")
    public abstract long total();

    /**
     * Per-classification beacon counts.
     */
    @JsonProperty("classification_counts")
    public abstract Map<String, Long> classificationCounts();

    /**
     * Each entry is a full BeaconDetailsResponse, so every item brings all its nested fields,
     * including its matchingExclusions list.
     */
    @JsonProperty("beacons")
    public abstract List<BeaconDetailsResponse> beacons();

    /**
     * All three arguments are required; the map keys are whatever classification strings the
     * caller uses, with no check against the classification values in beacons.
     */
    public static BeaconsListResponse create(long total,
                                             Map<String, Long> classificationCounts,
                                             List<BeaconDetailsResponse> beacons) {
        return builder()
                .total(total)
                .classificationCounts(classificationCounts)
                .beacons(beacons)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder classificationCounts(Map<String, Long> classificationCounts);
        public abstract Builder beacons(List<BeaconDetailsResponse> beacons);
        public abstract BeaconsListResponse build();
    }
}

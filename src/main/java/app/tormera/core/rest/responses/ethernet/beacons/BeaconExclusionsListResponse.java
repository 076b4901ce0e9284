/*
 * Pairs a long total with a list of exclusion responses, serialized as total and exclusions. The
 * total is stored independently of the list, so it need not equal exclusions().size().
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class BeaconExclusionsListResponse {

    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("exclusions")
    public abstract List<BeaconExclusionResponse> exclusions();

    public static BeaconExclusionsListResponse create(long total,
                                                      List<BeaconExclusionResponse> exclusions) {
        // Both properties are required: a null list makes the exclusions setter throw, and leaving
        // either property unset makes build() throw.
        return builder().total(total).exclusions(exclusions).build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconExclusionsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder exclusions(List<BeaconExclusionResponse> exclusions);
        public abstract BeaconExclusionsListResponse build();
    }
}

/*
 * Summary of how many beacons and calling sources an exclusion applies to, plus a sample list of
 * the affected beacons. The @Schema texts document it for OpenAPI. The class does not check the
 * counts against each other or against the list size, so the code that builds it owns those
 * relationships.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Which existing beacons an exclusion applies to.")
@AutoValue
public abstract class BeaconExclusionImpactResponse {

    @Schema(description = "Beacons where at least one calling device matches.")
    @JsonProperty("matching_beacons")
    public abstract int matchingBeacons();

    /**
     * By the schema wording, every complete beacon is also a matching beacon, so completeBeacons
     * should not exceed matchingBeacons; nothing here enforces that.
     */
    @Schema(description = "Beacons where every calling device matches. Applying the exclusion deletes these entirely.")
    @JsonProperty("complete_beacons")
    public abstract int completeBeacons();

    @Schema(description = "Calling devices (beacon sources) that match, across all beacons.")
    @JsonProperty("matching_sources")
    public abstract int matchingSources();

    /**
     * The counts above are totals while this list is a sample, so its size is not a substitute for
     * matchingBeacons; for example, 40 matching beacons still report 40 above.
     */
    @Schema(description = "A sample of the matching beacons, complete matches first. Limited to 25 entries.")
    @JsonProperty("beacons")
    public abstract List<BeaconExclusionMatchedBeaconResponse> beacons();

    /**
     * Positional shortcut over builder(); the three int arguments sit next to each other, so their
     * order is not checked by the type system.
     */
    public static BeaconExclusionImpactResponse create(int matchingBeacons,
                                                       int completeBeacons,
                                                       int matchingSources,
                                                       List<BeaconExclusionMatchedBeaconResponse> beacons) {
        return builder()
                .matchingBeacons(matchingBeacons)
                .completeBeacons(completeBeacons)
                .matchingSources(matchingSources)
                .beacons(beacons)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconExclusionImpactResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder matchingBeacons(int matchingBeacons);
        public abstract Builder completeBeacons(int completeBeacons);
        public abstract Builder matchingSources(int matchingSources);
        public abstract Builder beacons(List<BeaconExclusionMatchedBeaconResponse> beacons);
        public abstract BeaconExclusionImpactResponse build();
    }
}

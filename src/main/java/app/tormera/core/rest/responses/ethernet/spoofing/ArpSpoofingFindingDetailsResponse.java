/*
 * Immutable JSON value that puts one finding together with its victim list and claim timeline,
 * under the keys finding, victims and claim_timeline. Both create and builder go through the
 * AutoValue_ subclass's builder, which throws on any null argument and on build with a property
 * still unset. The two lists are stored as passed, not copied.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ArpSpoofingFindingDetailsResponse {

    @JsonProperty("finding")
    public abstract ArpSpoofingFindingResponse finding();

    @JsonProperty("victims")
    public abstract List<ArpSpoofingVictimResponse> victims();

    @JsonProperty("claim_timeline")
    public abstract List<ArpSpoofingClaimBucketResponse> claimTimeline();

    /**
     * An empty list is accepted for either list argument; only null is rejected.
     */
    public static ArpSpoofingFindingDetailsResponse create(ArpSpoofingFindingResponse finding,
                                                           List<ArpSpoofingVictimResponse> victims,
                                                           List<ArpSpoofingClaimBucketResponse> claimTimeline) {
        return builder()
                .finding(finding)
                .victims(victims)
                .claimTimeline(claimTimeline)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ArpSpoofingFindingDetailsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder finding(ArpSpoofingFindingResponse finding);
        public abstract Builder victims(List<ArpSpoofingVictimResponse> victims);
        public abstract Builder claimTimeline(List<ArpSpoofingClaimBucketResponse> claimTimeline);
        public abstract ArpSpoofingFindingDetailsResponse build();
    }
}

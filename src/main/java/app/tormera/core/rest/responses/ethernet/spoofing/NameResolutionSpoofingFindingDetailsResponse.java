/*
 * Pairs one name-resolution spoofing finding with its victim entries in a single JSON object.
 * create sets both properties on a generated AutoValue builder. Neither may be null, so a finding
 * without victims needs an empty list rather than null.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class NameResolutionSpoofingFindingDetailsResponse {

    /**
     * The victims list is supplied independently of finding.victimCount(); nothing here checks
     * that the count matches victims.size().
     */
    @JsonProperty("finding")
    public abstract NameResolutionSpoofingFindingResponse finding();

    @JsonProperty("victims")
    public abstract List<NameResolutionSpoofingVictimResponse> victims();

    public static NameResolutionSpoofingFindingDetailsResponse create(final NameResolutionSpoofingFindingResponse finding,
                                                                      final List<NameResolutionSpoofingVictimResponse> victims) {
        return builder()
                .finding(finding)
                .victims(victims)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_NameResolutionSpoofingFindingDetailsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder finding(NameResolutionSpoofingFindingResponse finding);

        public abstract Builder victims(List<NameResolutionSpoofingVictimResponse> victims);

        public abstract NameResolutionSpoofingFindingDetailsResponse build();
    }
}

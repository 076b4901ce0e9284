/*
 * Immutable JSON body that pairs one DNS spoofing finding with the list of its victims. create
 * sets both through the generated builder, and neither may be null: a null argument fails at its
 * setter, and build() rejects a builder where either was left unset.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class DnsSpoofingFindingDetailsResponse {

    @JsonProperty("finding")
    public abstract DnsSpoofingFindingResponse finding();

    /**
     * An empty list is accepted; only null is rejected.
     */
    @JsonProperty("victims")
    public abstract List<DnsSpoofingVictimResponse> victims();

    public static DnsSpoofingFindingDetailsResponse create(DnsSpoofingFindingResponse finding,
                                                           List<DnsSpoofingVictimResponse> victims) {
        return builder()
                .finding(finding)
                .victims(victims)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DnsSpoofingFindingDetailsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder finding(DnsSpoofingFindingResponse finding);
        public abstract Builder victims(List<DnsSpoofingVictimResponse> victims);
        public abstract DnsSpoofingFindingDetailsResponse build();
    }

}

/*
 * Envelope for a batch of DNS spoofing findings. create passes total and the findings list to an
 * AutoValue builder, and Jackson writes them under the keys total and findings.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class DnsSpoofingFindingsListResponse {

    /**
     * total is a separate argument, and nothing here ties it to findings.size(), so it can count
     * more findings than one response carries.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("findings")
    public abstract List<DnsSpoofingFindingResponse> findings();

    public static DnsSpoofingFindingsListResponse create(final long total,
                                                         final List<DnsSpoofingFindingResponse> findings) {
        return builder()
                .total(total)
                .findings(findings)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DnsSpoofingFindingsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);

        public abstract Builder findings(List<DnsSpoofingFindingResponse> findings);

        public abstract DnsSpoofingFindingsListResponse build();
    }
}

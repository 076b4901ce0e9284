/*
 * Holds a list of findings alongside a total count, and Jackson writes them as "total" and
 * "findings". create() sets both through the builder, which rejects a null list and fails if
 * either value is missing.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class FindingsListResponse {

    /**
     * Set independently of the list, so nothing here ties it to findings().size().
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("findings")
    public abstract List<FindingResponse> findings();

    public static FindingsListResponse create(long total, List<FindingResponse> findings) {
        return builder().total(total).findings(findings).build();
    }

    public static Builder builder() {
        return new AutoValue_FindingsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder total(long total);
        public abstract Builder findings(List<FindingResponse> findings);

        public abstract FindingsListResponse build();

    }

}

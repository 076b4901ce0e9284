/*
 * Top-level payload of the segmentation matrix. It holds the groups, the cells that point to
 * groups by id, the taps, and the policies that cells name by UUID. Two flags come with it: one
 * says the stored flows lag behind changed segments, the other says the finding counts are capped.
 * Clients resolve each cell's sourceGroup and destinationGroup against groups and its policyUuids
 * against policies. create() passes all seven values to the AutoValue builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class MatrixResponse {

    @JsonProperty("groups")
    public abstract List<MatrixGroupResponse> groups();

    @JsonProperty("cells")
    public abstract List<MatrixCellResponse> cells();

    @JsonProperty("taps")
    public abstract List<SegmentationTapResponse> taps();

    /**
     * Holds every policy that any cell names in its policyUuids, so a client can resolve each cell
     * UUID here.
     */
    @Schema(description = "The policies that cells refer to as having them in scope.")
    @JsonProperty("policies")
    public abstract List<PolicyReferenceResponse> policies();

    /**
     * While true, the cells still group flows by segment definitions from before the latest
     * change.
     */
    @Schema(description = "Segments were changed and the stored flows are not matched against them yet.")
    @JsonProperty("restamp_pending")
    public abstract boolean restampPending();

    @Schema(description = "Findings are counted per cell from at most this many findings, the most recent ones.")
    @JsonProperty("findings_limit")
    public abstract int findingsLimit();

    /**
     * With findingsLimit 1000 and 1500 findings in the time range, this is true and the 500 oldest
     * findings count toward no cell.
     */
    @Schema(description = "The time range has more findings than findings_limit, so finding counts of cells can be too low.")
    @JsonProperty("findings_limited")
    public abstract boolean findingsLimited();

    /**
     * All seven values are required; a null list makes the generated builder throw.
     */
    public static MatrixResponse create(final List<MatrixGroupResponse> groups,
                                        final List<MatrixCellResponse> cells,
                                        final List<SegmentationTapResponse> taps,
                                        final List<PolicyReferenceResponse> policies,
                                        final boolean restampPending,
                                        final int findingsLimit,
                                        final boolean findingsLimited) {
        return builder()
                .groups(groups)
                .cells(cells)
                .taps(taps)
                .policies(policies)
                .restampPending(restampPending)
                .findingsLimit(findingsLimit)
                .findingsLimited(findingsLimited)
                .build();
    }

    public static MatrixResponse.Builder builder() {
        return new AutoValue_MatrixResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract MatrixResponse.Builder groups(final List<MatrixGroupResponse> value);

        public abstract MatrixResponse.Builder cells(final List<MatrixCellResponse> value);

        public abstract MatrixResponse.Builder taps(final List<SegmentationTapResponse> value);

        public abstract MatrixResponse.Builder policies(final List<PolicyReferenceResponse> value);

        public abstract MatrixResponse.Builder restampPending(final boolean value);

        public abstract MatrixResponse.Builder findingsLimit(final int value);

        public abstract MatrixResponse.Builder findingsLimited(final boolean value);

        public abstract MatrixResponse build();

    }

}

/*
 * Immutable JSON page of scan targets together with the overall total, built through create.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Page of the targets of a scan, with the total for paging.
 */
@AutoValue
public abstract class ReconScanTargetsListResponse {

    /**
     * Set independently of the list, so it can exceed targets.size(). For example, a page of 50
     * targets out of 1200 carries total 1200 and 50 entries.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("targets")
    public abstract List<ReconScanTargetResponse> targets();

    public static ReconScanTargetsListResponse create(long total, List<ReconScanTargetResponse> targets) {
        return builder().total(total).targets(targets).build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanTargetsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder targets(List<ReconScanTargetResponse> targets);
        public abstract ReconScanTargetsListResponse build();
    }

}

/*
 * Immutable JSON page of scan details, together with the overall total and a count of scans per
 * type. All three values are built through create.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

/**
 * Page of scans, with the total for paging and the number of scans per type under the same
 * filters.
 */
@AutoValue
public abstract class ReconScansListResponse {

    @JsonProperty("total")
    public abstract long total();

    /**
     * Keys are scan type strings and values are their counts. The map is required, so a query with
     * no hits needs an empty map rather than null, for example total 0, an empty map and an empty
     * scans list.
     */
    @JsonProperty("counts_by_type")
    public abstract Map<String, Long> countsByType();

    @JsonProperty("scans")
    public abstract List<ReconScanDetailsResponse> scans();

    public static ReconScansListResponse create(long total, Map<String, Long> countsByType, List<ReconScanDetailsResponse> scans) {
        return builder().total(total).countsByType(countsByType).scans(scans).build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScansListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder countsByType(Map<String, Long> countsByType);
        public abstract Builder scans(List<ReconScanDetailsResponse> scans);
        public abstract ReconScansListResponse build();
    }

}

/*
 * Immutable JSON list of dashboards with a separate total count. The caller supplies total and the
 * list independently, and nothing here ties total to the number of entries in dashboards.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class DashboardsListResponse {

    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("dashboards")
    public abstract List<DashboardResponse> dashboards();

    /**
     * Both values are required, so passing a null list makes the builder throw instead of
     * producing a response without dashboards.
     */
    public static DashboardsListResponse create(long total, List<DashboardResponse> dashboards) {
        return builder()
                .total(total)
                .dashboards(dashboards)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DashboardsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder dashboards(List<DashboardResponse> dashboards);
        public abstract DashboardsListResponse build();
    }

}

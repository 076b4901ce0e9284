/*
 * Immutable JSON response that groups an asset-identity summary into three lists: duplicate-MAC
 * findings, identity-change findings and asset links, each serialized under its own property name,
 * with the totals of the two finding lists and the span in days they cover. Instances come from
 * create() or from the builder, and both have to fill every property.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class AssetIdentitySummaryResponse {

    @JsonProperty("duplicates")
    public abstract List<DuplicateMacFindingResponse> duplicates();

    @JsonProperty("duplicates_total")
    public abstract long duplicatesTotal();

    @JsonProperty("changes")
    public abstract List<IdentityChangeFindingResponse> changes();

    @JsonProperty("changes_total")
    public abstract long changesTotal();

    @JsonProperty("links")
    public abstract List<AssetLinkResponse> links();

    @JsonProperty("days")
    public abstract int days();

    /**
     * Every list is required: a null list throws from the builder setter, so callers pass an empty
     * list when there are no findings.
     */
    public static AssetIdentitySummaryResponse create(List<DuplicateMacFindingResponse> duplicates,
                                                      long duplicatesTotal,
                                                      List<IdentityChangeFindingResponse> changes,
                                                      long changesTotal,
                                                      List<AssetLinkResponse> links,
                                                      int days) {
        return builder()
                .duplicates(duplicates)
                .duplicatesTotal(duplicatesTotal)
                .changes(changes)
                .changesTotal(changesTotal)
                .links(links)
                .days(days)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetIdentitySummaryResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder duplicates(List<DuplicateMacFindingResponse> duplicates);
        public abstract Builder duplicatesTotal(long duplicatesTotal);
        public abstract Builder changes(List<IdentityChangeFindingResponse> changes);
        public abstract Builder changesTotal(long changesTotal);
        public abstract Builder links(List<AssetLinkResponse> links);
        public abstract Builder days(int days);
        public abstract AssetIdentitySummaryResponse build();
    }

}

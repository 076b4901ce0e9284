/*
 * Immutable JSON body for a paged link listing, built through create or the builder; Jackson
 * writes the two accessors under the keys total and links.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * One page of links with the total number of links that match.
 */
@AutoValue
public abstract class AssetLinksListResponse {

    /**
     * Passed in rather than computed, so it can exceed links().size(); 120 matching links served
     * 20 at a time give total 120 with 20 entries.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("links")
    public abstract List<AssetLinkResponse> links();

    public static AssetLinksListResponse create(long total, List<AssetLinkResponse> links) {
        return builder().total(total).links(links).build();
    }

    public static Builder builder() {
        return new AutoValue_AssetLinksListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);

        public abstract Builder links(List<AssetLinkResponse> links);

        public abstract AssetLinksListResponse build();
    }

}

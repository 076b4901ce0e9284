/*
 * Immutable JSON response for one asset tag. It holds the tag's identity, optional description and
 * how many assets carry it, the names of segmentation policies that refer to it, and its creation
 * and update times as Joda DateTime values. Instances come from create or the builder.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class AssetTagResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    @Nullable
    @JsonProperty("description")
    public abstract String description();

    /**
     * Given as a count, not as a list, so the assets themselves are read through
     * AssetTagAssetsListResponse.
     */
    @JsonProperty("asset_count")
    public abstract long assetCount();

    /**
     * Holds names, not UUIDs, of the referring policies.
     */
    @Schema(description = "Names of the segmentation policies that refer to the tag.")
    @JsonProperty("policies")
    public abstract List<String> policies();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    /**
     * Arguments follow the property order; only description may be null. createdAt and updatedAt
     * share a type, so swapping them still compiles.
     */
    public static AssetTagResponse create(UUID uuid, String name, String description, long assetCount, List<String> policies, DateTime createdAt, DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .assetCount(assetCount)
                .policies(policies)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetTagResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder name(String name);

        public abstract Builder description(String description);

        public abstract Builder assetCount(long assetCount);

        public abstract Builder policies(List<String> policies);

        public abstract Builder createdAt(DateTime createdAt);

        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract AssetTagResponse build();
    }
}

/*
 * Immutable JSON response for one suggestion to put a named tag on an asset. It names the tag, the
 * matching tag UUID if one exists, the asset as an AssetTagAssetResponse, the served ports that
 * led to the suggestion and a session count. AssetTagSuggestionsListResponse collects these
 * values.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class AssetTagSuggestionResponse {

    @Schema(description = "Name of the suggested tag.")
    @JsonProperty("tag")
    public abstract String tag();

    /**
     * Null means no tag of this name exists yet, so applying the suggestion must create the tag
     * first.
     */
    @Schema(description = "UUID of the tag of that name, if it exists already. Applying the suggestion then only puts the tag on the asset.")
    @Nullable
    @JsonProperty("tag_uuid")
    public abstract UUID tagUuid();

    /**
     * The same per-asset value used in tag asset lists, so clients can show both with one layout.
     */
    @JsonProperty("asset")
    public abstract AssetTagAssetResponse asset();

    @Schema(description = "The ports the asset serves that led to the suggestion.")
    @JsonProperty("ports")
    public abstract List<String> ports();

    /**
     * A count of sessions, as a long; the ports list says which ports were served.
     */
    @JsonProperty("sessions")
    public abstract long sessions();

    /**
     * tagUuid is the only argument that may be null; every other one is needed by the builder.
     */
    public static AssetTagSuggestionResponse create(String tag, @Nullable UUID tagUuid, AssetTagAssetResponse asset, List<String> ports, long sessions) {
        return builder()
                .tag(tag)
                .tagUuid(tagUuid)
                .asset(asset)
                .ports(ports)
                .sessions(sessions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetTagSuggestionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder tag(String tag);

        public abstract Builder tagUuid(UUID tagUuid);

        public abstract Builder asset(AssetTagAssetResponse asset);

        public abstract Builder ports(List<String> ports);

        public abstract Builder sessions(long sessions);

        public abstract AssetTagSuggestionResponse build();
    }
}
